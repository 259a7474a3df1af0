package com.didi.sdk.tools.utils

// Other names Kotlin callers give the text helpers of SpannableUtilsKt.
typealias TextHelper = SpannableUtilsKt
typealias TextSpanUtil = SpannableUtilsKt
typealias KfStringUtils = SpannableUtilsKt
typealias SpanHelper = SpannableUtilsKt
