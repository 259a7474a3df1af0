/*
 * Exposes the logged-in driver's account data through DriverInfoService by passing reads, the
 * phone setter and logout straight to the PassportManager and LoginManager singletons. Access
 * state is a separate object whose accessible flag lives in PassportManager. Its refresh hands
 * work to a background executor, which sends a "dGetAuditStatus" request with callbacks on the
 * main thread. The audit value in the reply, or false on failure, becomes the new flag. The
 * listener hears only of actual changes.
 */
package com.didi.sdk.foundation.passport;

import android.os.Bundle;

import com.didi.sdk.business.api.DriverInfoService;
import com.didi.sdk.business.api.ServiceConfig;
import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.foundation.net.ResponseCallback;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.passport.LoginManager;

import com.zenvinia.driver.util.BackgroundExecutor;

@ServiceProvider
public class DriverInfoServiceProviderImpl implements DriverInfoService {
    /**
     * Created once with the provider and returned on every getAccessState call; it holds no
     * fields, so all state is read from and written to PassportManager.
     */
    private DriverInfoService.AccessState accessState = new AccessStateImpl();

    @Override
    public void logout(Bundle bundle) {
        LoginManager.logout(bundle);
    }

    @Override
    public long getDriverId() {
        return PassportManager.getInstance().getDriverId();
    }

    @Override
    public String getToken() {
        return PassportManager.getInstance().getToken();
    }

    @Override
    public String getPhone() {
        return PassportManager.getInstance().getPhone();
    }

    @Override
    public String getName() {
        return PassportManager.getInstance().getName();
    }

    @Override
    public String getCityId() {
        // The city id is turned into text with String.valueOf, so an id of 42 is returned as "42".
        return String.valueOf(PassportManager.getInstance().getCityId());
    }

    @Override
    public String getHeadUrl() {
        return PassportManager.getInstance().getHeadUrl();
    }

    @Override
    public String getCompany() {
        return PassportManager.getInstance().getCompany();
    }

    @Override
    public void setPhone(String phone) {
        PassportManager.getInstance().setPhone(phone);
    }

    @Override
    public DriverInfoService.AccessState getAccessState() {
        return this.accessState;
    }

    private static class AccessStateImpl implements DriverInfoService.AccessState {
        @Override
        public boolean isAccessible() {
            return PassportManager.getInstance().isAccessible();
        }

        @Override
        public void refresh(final DriverInfoService.AccessState.Listener listener) {
            // refresh returns at once; the request is built and sent on the BackgroundExecutor
            // thread, and the listener is called later from the network callback.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    AccessStateImpl.this.refreshAccessState(listener);
                }
            });
        }

        private void refreshAccessState(final DriverInfoService.AccessState.Listener listener) {
            // Because the callback thread is ThreadType.MAIN, updateAccessState and
            // listener.onAccessChanged run on the main thread.
            NetClient.getInstance().send(new NetRequest.Builder().setHost(ServiceConfig.getInstance().getApiHost()).setApi("dGetAuditStatus").setCallbackThread(ThreadType.MAIN).build(), new ResponseCallback<Response>() {
                @Override
                public void onSuccess(String tag, Response response) {
                    Logger.getInstance().track("DriverInfoService -> refreshed access state: " + response);
                    // A null response counts as not audited and so tries to set the flag to false.
                    updateAccessState(response != null && response.isAudited());
                }

                @Override
                public void onFailure(String tag, BaseNetResponse baseNetResponse) {
                    Logger.getInstance().track("DriverInfoService -> failed to refresh access state.");
                    // Any failed request sets the flag to false, so the listener fires only if the
                    // driver was accessible before.
                    updateAccessState(false);
                }

                // Stores the new state and notifies the listener only when it changed.
                private void updateAccessState(boolean accessible) {
                    PassportManager manager = PassportManager.getInstance();
                    // Example: stored true and an audited reply gives no write and no callback;
                    // stored true and a failure writes false and calls onAccessChanged(false).
                    if (accessible != manager.isAccessible()) {
                        manager.setAccessible(accessible);
                        listener.onAccessChanged(accessible);
                    }
                }
            });
        }

        /**
         * Gson fills data from the JSON "data" object; the status fields come from
         * BaseNetResponse.
         */
        private static class Response extends BaseNetResponse {
            @SerializedName("data")
            AuditData data;

            // Missing data counts as audited.
            boolean isAudited() {
                // Only an audit value of 1 passes, so {"data":{"audit":0}} yields false.
                return this.data == null || this.data.state == 1;
            }

            @Override
            public String toString() {
                // Prints just "true" or "false", which is what the success log line shows.
                return String.valueOf(isAudited());
            }

            private static class AuditData {
                @SerializedName("audit")
                int state;
            }
        }
    }
}
