/*
 * Tracks whether the current driver's audit has passed. The constructor seeds the flag from a
 * preference cached per user ID, defaulting to false. fetchAuditStatus sends an RPC from a
 * background executor; on success it updates the flag, reports it through the callback and writes
 * it back to the cache.
 */
package com.zenvinia.driver.assistantwindow;

import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.log.AppLogger;
import com.zenvinia.driver.passport.Passport;
import com.zenvinia.driver.util.AppParams;
import com.zenvinia.driver.util.BackgroundExecutor;
import com.zenvinia.driver.util.storage.PreferenceStore;
import com.zenvinia.driver.util.tnet.NBaseResponse;
import com.zenvinia.driver.util.tnet.RequestSender;
import com.zenvinia.driver.util.tnet.ResponseCallback;
import com.zenvinia.driver.util.tnet.RpcRequest;

class DriverState {

    public interface AuditCallback {
        public void onResult(boolean isAudited);
    }

    private PreferenceStore preferences;
    private AuditCallback callback;

    /**
     * Package-visible, and holds the cached value until a response arrives.
     */
    boolean auditPassed = false;

    DriverState(PreferenceStore preferences, AuditCallback callback) {
        this.preferences = preferences;
        this.callback = callback;
        this.auditPassed = preferences.getBoolean(cacheKey(), false);
    }

    public void fetchAuditStatus() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RpcRequest request = new RpcRequest.RpcRequestBuilder()
                        .setUrl(AppParams.getApiUrl())
                        .setApi("dGetAuditStatus")
                        .setThreadType(ThreadType.MAIN)
                        .setPost(true)
                        .build();

                RequestSender.getInstance().send(request, new ResponseCallback<Response>() {
                    @Override
                    public void onReceiveError(String requestId, NBaseResponse response) {
                        // Errors are only logged: the flag, the cache and the callback are left
                        // untouched.
                        AppLogger.getInstance().info("DriverState -> onReceiveError");
                    }

                    @Override
                    public void onReceiveResponse(String requestId, Response response) {
                        AppLogger.getInstance().info("DriverState -> onReceiveResponse: " + response);
                        auditPassed = response.isAudited();
                        // The callback fires before the new value is persisted.
                        DriverState.this.callback.onResult(auditPassed);
                        preferences.putBoolean(cacheKey(), auditPassed);
                    }
                });
            }
        });
    }

    /**
     * The key includes the user ID so each account on the device keeps its own flag.
     */
    private String cacheKey() {
        return "isAccessible" + Passport.getInstance().getUid();
    }

    private static class Response extends NBaseResponse {
        AuditData data;

        boolean isAudited() {
            // A response without data counts as audited; otherwise only an audit value of 1 does,
            // so 0 or 2 gives false.
            return data == null || data.state == 1;
        }

        static class AuditData {
            @SerializedName("audit")
            int state;
        }
    }
}
