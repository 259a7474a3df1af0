package com.dalterio.sdk.safetyguard.business;

import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.api.SafetyEventListener;

/** What a dashboard gets from the shield that opens it. */
public abstract class SafetyGuardViewParameters {
    public interface OnDismissListener {
        void onDismiss();
    }

    public abstract ISceneParameters getParametersCallback();

    public abstract SafetyEventListener getSceneEventListener();

    public abstract OnDismissListener getOnDismissListener();
}
