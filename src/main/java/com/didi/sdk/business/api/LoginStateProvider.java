package com.didi.sdk.business.api;

/** The sign-in result a caller waits for (mode settings: ModeSettingsKt.addLoginListener). */
public interface LoginStateProvider {
    interface Callback {
        void onSuccess(Result event);

        void onFailure(Result event);
    }

    final class Result {
    }
}
