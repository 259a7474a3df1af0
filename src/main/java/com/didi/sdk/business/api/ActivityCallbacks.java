package com.didi.sdk.business.api;

/** Activity lifecycle callbacks under the name some callers use. */
public abstract class ActivityCallbacks extends SimpleActivityLifecycleCallbacks {
}
