package com.didi.sdk.business.api;

/** Another name for the SchemeManager facade. */
public final class JumpService {
    private JumpService() {
    }

    public static SchemeManager getInstance() {
        return SchemeManager.getInstance();
    }
}
