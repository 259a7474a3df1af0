package com.didi.sdk.business.api.push;

import com.didi.sdk.business.api.callback.CommonPushListener;

/** A common-push listener under the name some callers use. */
public interface PushMessageListener extends CommonPushListener {
}
