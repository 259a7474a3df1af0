/*
 * Converts dp and sp to whole pixels and reads the screen size, all from the system Resources'
 * display metrics, which the metrics getter fetches afresh on each use. All the other names
 * (dpToPx, dp2px, spToPx, sp2px) end in the same two conversions.
 */
package com.didi.sdk.tools.utils

import android.content.res.Resources
import android.util.TypedValue
import android.view.View

/** Pixel conversions and screen size from the system display metrics. */
class DimenUtil {
    companion object {
        private val metrics get() = Resources.getSystem().displayMetrics

        /**
         * toInt truncates, so 1.5 dp at density 3.0 is 4.5 px and becomes 4. sp works the same
         * way, with the font scale included.
         */
        @JvmStatic
        fun dp(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()

        @JvmStatic
        fun dpToPx(dp: Int): Int = dp(dp.toFloat())

        @JvmStatic
        fun dpToPx(dp: Float): Int = dp(dp)

        @JvmStatic
        fun sp(sp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics).toInt()

        @JvmStatic
        fun spToPx(sp: Int): Int = sp(sp.toFloat())

        @JvmStatic
        fun dp2px(dp: Float): Int = dp(dp)

        @JvmStatic
        fun sp2px(sp: Float): Int = sp(sp)

        /** A string of the app (empty without an app context yet). */
        @JvmStatic
        fun getString(resId: Int): String =
            com.didi.sdk.business.api.AppContextProvider.getInstance().context?.getString(resId) ?: ""

        @JvmStatic
        fun getScreenWidth(): Int = metrics.widthPixels

        @JvmStatic
        fun getScreenHeight(): Int = metrics.heightPixels

        @JvmStatic
        fun screenWidth(): Int = getScreenWidth()

        /**
         * A null view is ignored, and the left, right and bottom paddings are kept as they are.
         */
        @JvmStatic
        fun setPaddingTop(view: View?, top: Int) {
            view?.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
        }
    }
}
