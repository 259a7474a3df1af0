/*
 * Answers three named calls from the hybrid web container with native login actions. "exitLogin"
 * logs the driver out without a bundle and, when parameters arrive, speaks their "tts" text.
 * "faceRecognize" starts face verification with the page's business code and session, then either
 * returns the result to the page or, in exit mode, takes the driver offline on failure.
 * "registSuccess" only traces and logs.
 */
package com.zenvinia.driver.passport.hybrid;

import android.os.Bundle;

import com.didi.onehybrid.container.HybridContainer;
import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.FaceManager;
import com.didi.sdk.business.api.FaceServiceProvider;
import com.didi.sdk.business.api.FaceServiceProvider.FaceResult;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.hybrid.module.AbstractHybridModule;
import com.zenvinia.driver.passport.LoginManager;
import com.zenvinia.driver.util.TraceLogger;

import org.json.JSONObject;

@HybridNavigator.HybridModule(name = "LoginModule")
public class LoginModule extends AbstractHybridModule {
    private static final String TAG = "LoginModule -> ";

    public LoginModule(HybridContainer container) {
        super(container);
    }

    @HybridMethod(name = "exitLogin")
    public void signOut(JSONObject params, JsCallback callback) {
        TraceLogger.trace("exitLogin");
        Logger.getInstance().info("LoginModule -> logout. (called by bridge named 'exitLogin')");
        // Logout runs before params is checked, so it happens even when the page sends no
        // parameters.
        LoginManager.logout((Bundle) null);
        if (params != null) {
            TtsManager.speak(params.optString("tts"));
        }
        Logger.getInstance().info(" Web -->JavascriptBridge = exitLogin");
    }

    @HybridMethod(name = "faceRecognize")
    public void faceRecognize(JSONObject params, final JsCallback callback) {
        TraceLogger.trace("faceRecognize");
        // The finish action is reset to 0 on every call, before the null check, so it changes even
        // when no face check is started.
        getHybridContainer().setFinishAction(0);
        if (params == null) {
            return;
        }
        // Without an "exitFaceAction" key the value is 0, which means the result is returned to
        // the page.
        final int exitFaceAction = params.optInt("exitFaceAction", 0);
        // A missing bizCode falls back to optInt's default of 0 and a missing sessionId to an
        // empty string, so the request is always built.
        FaceManager.getInstance().startFace(new FaceServiceProvider.FaceRequest.Builder().setBizCode(params.optInt("bizCode")).setSession(params.optString("sessionId", "")).build(), new FaceServiceProvider.FaceCallback() {
            @Override
            public void onResult(FaceResult result) {
                // With exitFaceAction 1 the page gets no answer; only a failed result is acted on.
                if (exitFaceAction != 1) {
                    // The result is sent only while the hosting activity is alive; otherwise it is
                    // dropped.
                    if (LoginModule.this.isActivityAlive("faceRecognize")) {
                        callback.invoke(FaceResult.toJson(result));
                    }
                } else if (!result.isSuccess()) {
                    // In exit mode a successful check does nothing at all.
                    OnlineStateManager.getInstance().goOffline();
                }
            }
        });
    }

    @HybridMethod(name = "registSuccess")
    public void registSuccess(JSONObject params, JsCallback callback) {
        TraceLogger.trace("registSuccess");
        // The callback is never invoked, so the page receives no answer.
        Logger.getInstance().info(" Web -->JavascriptBridge = registSuccess");
    }
}
