/*
 * The instance observes itself forever, so each non-null value is followed by a posted null and
 * later observers receive null, not the old event.
 */
package com.didi.sdk.foundation.tools

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 唯一发生值发送, 在第一次发生是不可空,
 * 之后可空将自动重置为空, 防止第二次消息事件观察者响应
 *
 * 适用于消息事件.
 */
class ResettingLiveData<T> : MutableLiveData<T>(), Observer<T> {

    init {
        observeForever(this)
    }

    override fun onChanged(t: T?) {
        if (null != t) {
            super.postValue(null)
        }
    }
}
