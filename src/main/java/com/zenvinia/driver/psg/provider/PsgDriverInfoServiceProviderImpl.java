/*
 * Supplies driver identity and session data to the SDK, reading most values from the
 * DriverPassport singleton and the dChouse id from LocationProvider. The nested AccessStateImpl
 * reports whether the driver may work and refreshes that flag: refresh hands the work to
 * ThreadUtils.execute, which sends the dGetAuditStatus request. On success or failure the result
 * is written back into DriverPassport, and the caller's callback fires only when the stored value
 * changes. Logout clears the passport and then broadcasts a logout-success action.
 */
package com.zenvinia.driver.psg.provider;

import android.os.Bundle;

import com.didi.sdk.business.api.DriverInfoService;
import com.didi.sdk.business.api.LogHelper;
import com.didi.sdk.business.api.RequestEnvService;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.foundation.passport.DriverPassport;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.sdk.foundation.tools.BroadcastUtils;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.psg.location.LocationProvider;

@ServiceProvider
public class PsgDriverInfoServiceProviderImpl implements DriverInfoService {
    /**
     * One instance is created with the provider and returned by every getAccessState call; its
     * state lives in DriverPassport, not in the object.
     */
    private final DriverInfoService.AccessState accessState = new AccessStateImpl();

    @Override
    public boolean isLoggedIn() {
        return PassportManager.isLoggedIn();
    }

    @Override
    public void logout(Bundle bundle) {
        DriverPassport.getInstance().logout();
        // The broadcast is sent only after the passport logout has been requested.
        BroadcastUtils.send("didi.intent.action.loginOut_success");
    }

    @Override
    public void addListener(DriverInfoService.Listener callback) {
    }

    @Override
    public long getUid() {
        return DriverPassport.getInstance().getUid();
    }

    @Override
    public String getToken() {
        return DriverPassport.getInstance().getToken();
    }

    @Override
    public String getTicket() {
        return DriverPassport.getInstance().getTicket();
    }

    @Override
    public String getPhone() {
        return DriverPassport.getInstance().getPhone();
    }

    @Override
    public String getCarNumber() {
        return DriverPassport.getInstance().getCarNumber();
    }

    @Override
    public String getCountryId() {
        // The numeric country id is turned into text, e.g. 86 becomes "86".
        return String.valueOf(DriverPassport.getInstance().getCountryId());
    }

    @Override
    public int getRole() {
        return DriverPassport.getInstance().getRole();
    }

    @Override
    public String getDChouseId() {
        return LocationProvider.getDChouseId();
    }

    /**
     * Any parse failure yields 0, including a null or empty id or text such as "abc", so 0 also
     * stands for an unknown id.
     */
    @Override
    public long getDChouseIdLong() {
        long dChouseId;
        try {
            dChouseId = Long.parseLong(getDChouseId());
        } catch (Exception e) {
            dChouseId = 0;
        }
        return dChouseId;
    }

    @Override
    public String getSerialNumber() {
        return "";
    }

    @Override
    public String getNickName() {
        return DriverPassport.getInstance().getNickName();
    }

    @Override
    public void setNickName(String str) {
        DriverPassport.getInstance().setNickName(str);
    }

    @Override
    public DriverInfoService.AccessState getAccessState() {
        return this.accessState;
    }

    private static class AccessStateImpl implements DriverInfoService.AccessState {
        @Override
        public boolean isAccessible() {
            return DriverPassport.getInstance().isAccessible();
        }

        @Override
        public void refresh(final DriverInfoService.AccessState.Callback callback) {
            // refresh returns at once; the network call starts from the task that
            // ThreadUtils.execute runs.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    AccessStateImpl.this.refreshAuditStatus(callback);
                }
            });
        }

        private void refreshAuditStatus(final DriverInfoService.AccessState.Callback callback) {
            // Calls the dGetAuditStatus api on the environment's base url, with ThreadType.MAIN
            // set on the request.
            NetRequest request = new NetRequest.Builder().setUrl(RequestEnvService.getInstance().getBaseUrl()).setApi("dGetAuditStatus").setThreadType(ThreadType.MAIN).build();
            NetClient.getInstance().send(request, new NetCallback<Response>() {
                @Override
                public void onSuccess(String location, Response response) {
                    LogHelper.getInstance().e("DriverInfoService -> refreshed access state: " + response);
                    // A null body counts as not permitted, while a body whose data field is
                    // missing counts as permitted (see isPermitted).
                    saveAccess(response != null && response.isPermitted());
                }

                @Override
                public void onFailure(String location, BaseNetResponse error) {
                    LogHelper.getInstance().e("DriverInfoService -> failed to refresh access state.");
                    // A failed request stores false, so a network error can switch the driver to
                    // inaccessible and fire the callback.
                    saveAccess(false);
                }

                // Writes and notifies only on change: if the stored flag is already true and the
                // server answers true, nothing is stored and callback is not called.
                private void saveAccess(boolean state) {
                    DriverPassport store = DriverPassport.getInstance();
                    if (state != store.isAccessible()) {
                        store.setAccessible(state);
                        callback.onChanged(state);
                    }
                }
            });
        }

        private static class Response extends BaseNetResponse {
            @SerializedName("data")
            AuditData data;

            private static class AuditData {
                @SerializedName("audit")
                int state;
            }

            /**
             * Missing data is treated as permitted; otherwise only audit code 1 grants access, so
             * audit 0 returns false.
             */
            boolean isPermitted() {
                AuditData data = this.data;
                return data == null || data.state == 1;
            }

            @Override
            public String toString() {
                // Prints only the permission result, which is what the success log line shows.
                return String.valueOf(isPermitted());
            }
        }
    }
}
