package com.didi.sdk.business.api;

/** Holds the callback of asking for the draw-over-apps permission. */
public final class OverlayPermissionService {
    private OverlayPermissionService() {
    }

    public interface Callback extends PermissionService.Callback {
    }
}
