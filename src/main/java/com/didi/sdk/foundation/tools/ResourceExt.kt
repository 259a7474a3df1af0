@file:JvmName("ResourceExt")

package com.didi.sdk.foundation.tools

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import com.didi.sdk.foundation.tools.FragmentHelper.applyColors
import com.didi.sdk.tools.utils.SpannableUtilsKt

// Kotlin shorthands over FragmentHelper: resources of the app context, colors, texts.

fun getColor(resId: Int): Int = FragmentHelper.getColor(resId)
fun colorOf(resId: Int): Int = FragmentHelper.getColor(resId)
fun getDimen(resId: Int): Int = FragmentHelper.getDimensionPixelSize(resId)
fun dimenOf(resId: Int): Int = FragmentHelper.getDimensionPixelSize(resId)
fun dimenPx(resId: Int): Int = FragmentHelper.getDimensionPixelSize(resId)
fun drawableOf(resId: Int): Drawable? = FragmentHelper.getDrawable(resId)
fun stringOf(resId: Int): String = FragmentHelper.getString(resId)

/** The string, or "" when there is no context or no such string. */
fun safeString(resId: Int): String = runCatching { FragmentHelper.getString(resId) }.getOrDefault("")

fun Int.getAsString(): String = FragmentHelper.getString(this)

/** This dp value in pixels. */
fun Number.getAsDimension(): Int = FragmentHelper.dpToPx(this)

/** `6.dp`: this dp value in pixels. */
val Number.dp: Int get() = FragmentHelper.dpToPx(this)

/** This color text parsed, or [default] when blank or bad. */
fun String?.parseColor(default: Int = Color.TRANSPARENT): Int = FragmentHelper.parseColor(this, default)

/** This color text parsed, or the color resource [defaultRes] (transparent without one). */
fun String?.parseColorOrDefault(defaultRes: Int = 0): Int =
    FragmentHelper.parseColor(this, if (defaultRes != 0) runCatching { FragmentHelper.getColor(defaultRes) }.getOrDefault(Color.TRANSPARENT) else Color.TRANSPARENT)

fun inflateLayout(layoutId: Int, parent: ViewGroup?, attachToRoot: Boolean = parent != null): View =
    FragmentHelper.inflate(layoutId, parent, attachToRoot)

/** Sets the text; null becomes "". */
fun TextView?.setTextSafely(text: CharSequence?) = FragmentHelper.setText(this, text)

/** Sets a non-blank [text] and returns it; null (text untouched) when blank. */
fun setTextIfNotEmpty(view: TextView?, text: CharSequence?): CharSequence? {
    if (view == null || SpannableUtilsKt.isBlankText(text)) return null
    view.text = text
    return text
}

/** Shows a non-blank [text], else makes the view INVISIBLE. */
fun displayTextOrInvisible(view: TextView?, text: CharSequence?) = FragmentHelper.setTextOrHide(view, text)

/** Navigates unless the fragment has no navigation controller or the move is not allowed from where it is. */
fun navigateSafely(fragment: Fragment, directions: NavDirections): Boolean =
    runCatching { FragmentHelper.navigate(fragment, directions) }.isSuccess

/** Fills with [colors] (a gradient when there are several) and rounds each corner. */
fun GradientDrawable.updateCorners(
    colors: List<String?>?,
    topLeft: Int = 0,
    topRight: Int = 0,
    bottomLeft: Int = 0,
    bottomRight: Int = 0
): GradientDrawable {
    orientation = GradientDrawable.Orientation.LEFT_RIGHT
    applyColors(colors)
    val tl = topLeft.toFloat(); val tr = topRight.toFloat(); val br = bottomRight.toFloat(); val bl = bottomLeft.toFloat()
    cornerRadii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
    return this
}
