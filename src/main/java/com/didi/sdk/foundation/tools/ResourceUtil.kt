package com.didi.sdk.foundation.tools

/** Resources of the app context (see [FragmentHelper]). */
object ResourceUtil {
    @JvmStatic
    fun getString(resId: Int): String = FragmentHelper.getString(resId)

    @JvmStatic
    fun getColor(resId: Int): Int = FragmentHelper.getColor(resId)

    @JvmStatic
    fun getDimen(resId: Int): Int = FragmentHelper.getDimensionPixelSize(resId)

    /** A colour text parsed, or [default] when blank or bad. */
    @JvmStatic
    fun parseColor(color: String?, default: Int): Int = FragmentHelper.parseColor(color, default)
}

/** The same resource helpers under the other names callers use. */
object ResourceUtils {
    @JvmStatic
    fun getString(resId: Int): String = FragmentHelper.getString(resId)
}

object ResourcesHelper {
    @JvmStatic
    fun getString(resId: Int): String = FragmentHelper.getString(resId)
}

object ResourceHelper {
    @JvmStatic
    fun getString(resId: Int): String = FragmentHelper.getString(resId)
}

object ResUtils {
    @JvmStatic
    fun getString(resId: Int): String = FragmentHelper.getString(resId)

    @JvmStatic
    fun getColor(resId: Int): Int = FragmentHelper.getColor(resId)

    @JvmStatic
    fun dpToPx(dp: Number): Int = FragmentHelper.dpToPx(dp)

    @JvmStatic
    fun getDimensionPixelSize(resId: Int): Int = FragmentHelper.getDimensionPixelSize(resId)
}

object DisplayUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = FragmentHelper.dpToPx(dp)
}
