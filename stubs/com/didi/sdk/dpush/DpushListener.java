package com.didi.sdk.dpush;

/** The DPush listener under its older name. */
public interface DpushListener extends PushObserver {
}
