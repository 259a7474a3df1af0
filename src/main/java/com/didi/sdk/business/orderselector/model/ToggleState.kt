package com.didi.sdk.business.orderselector.model

/**
 * 表示切换开关状态的数据类
 */
class ToggleState(
        var enabled: Boolean,
        var label: String?
)
