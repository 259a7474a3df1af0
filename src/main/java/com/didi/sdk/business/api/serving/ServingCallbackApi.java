package com.didi.sdk.business.api.serving;

/** Callbacks of the serving flow; all optional. */
public interface ServingCallbackApi {
}
