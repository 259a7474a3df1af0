package com.didi.sdk.foundation.tools

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.tools.utils.SpannableUtilsKt

/**
 * Resources of the app context, text binding and fragment navigation for views and fragments.
 * Java calls the static members; Kotlin also the extensions and `FragmentHelper.Helper`.
 */
object FragmentHelper {

    /** The same object, for callers that name it `FragmentHelper.Helper`. */
    @JvmField
    val Helper = this

    @JvmStatic
    fun context(): Context = AppContextProvider.getInstance().context
        ?: throw IllegalStateException("no application context yet")

    @JvmStatic
    fun getString(resId: Int): String = context().getString(resId)

    @JvmStatic
    fun getString(resId: Int, vararg args: Any?): String = context().getString(resId, *args)

    @JvmStatic
    fun getColor(resId: Int): Int = ContextCompat.getColor(context(), resId)

    @JvmStatic
    fun getDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(context(), resId)

    @JvmStatic
    fun getDimension(resId: Int): Float = context().resources.getDimension(resId)

    @JvmStatic
    fun getDimensionPixelSize(resId: Int): Int = context().resources.getDimensionPixelSize(resId)

    @JvmStatic
    fun getDimen(resId: Int): Int = getDimensionPixelSize(resId)

    @JvmStatic
    fun dimen(resId: Int): Int = getDimensionPixelSize(resId)

    /** dp to pixels with the app's display density. */
    @JvmStatic
    fun dpToPx(dp: Number): Int = (dp.toFloat() * context().resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Number): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Number): Int = dpToPx(dp)

    @JvmStatic
    fun toPx(dp: Number): Int = dpToPx(dp)

    @JvmStatic
    @JvmOverloads
    fun inflate(layoutId: Int, parent: ViewGroup?, attachToRoot: Boolean = parent != null): View =
        LayoutInflater.from(parent?.context ?: context()).inflate(layoutId, parent, attachToRoot)

    @JvmStatic
    @JvmOverloads
    fun inflate(parent: ViewGroup, layoutId: Int, attachToRoot: Boolean = false): View =
        inflate(layoutId, parent, attachToRoot)

    /** `R.layout.x.inflate(parent)`. */
    @JvmName("inflateLayoutId")
    fun Int.inflate(parent: ViewGroup, attachToRoot: Boolean = false): View = inflate(this, parent, attachToRoot)

    /** "#RRGGBB" (or a color name) to a color; [defaultColor] when it is blank or bad. */
    @JvmStatic
    @JvmOverloads
    fun parseColor(color: String?, defaultColor: Int = Color.TRANSPARENT): Int {
        if (color == null || SpannableUtilsKt.isBlankText(color)) return defaultColor
        return try {
            Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }

    /** Sets the text; null becomes "". */
    @JvmStatic
    fun setText(view: TextView?, text: CharSequence?) {
        view?.text = text ?: ""
    }

    @JvmStatic
    fun bindText(view: TextView?, text: CharSequence?) = setText(view, text)

    /** Shows [text], or hides the view (GONE) when it is blank; then [onShown] when shown. */
    fun TextView.bindText(text: CharSequence?, onShown: ((TextView) -> Unit)? = null) {
        if (SpannableUtilsKt.isBlankText(text)) {
            visibility = View.GONE
        } else {
            this.text = text
            visibility = View.VISIBLE
            onShown?.invoke(this)
        }
    }

    /** Shows [text], or GONE when blank. */
    @JvmStatic
    fun setTextOrGone(view: TextView?, text: CharSequence?) {
        view?.bindText(text)
    }

    /** Shows [text], or INVISIBLE (keeping its room) when blank. */
    @JvmStatic
    fun setTextOrHide(view: TextView?, text: CharSequence?) {
        if (view == null) return
        if (SpannableUtilsKt.isBlankText(text)) {
            view.visibility = View.INVISIBLE
        } else {
            view.text = text
            view.visibility = View.VISIBLE
        }
    }

    /** Like [bindText], with [onShown] called on the shown view. */
    @JvmStatic
    fun setTextWithVisibility(view: TextView?, text: CharSequence?, onShown: (TextView) -> Unit) {
        view?.bindText(text, onShown)
    }

    /** [text] as HTML with its "{...}" parts in [color]. */
    @JvmStatic
    fun colorize(text: String?, color: String?): CharSequence = SpannableUtilsKt.toHtml(text, color) ?: ""

    @JvmStatic
    fun highlight(text: String?, color: String?): CharSequence = colorize(text, color)

    /** [drawable] as a gradient of [colors] (blank ones skipped, one color fills) with the four corner radii. */
    @JvmStatic
    fun gradientBackground(
        drawable: GradientDrawable,
        colors: List<String?>?,
        orientation: GradientDrawable.Orientation,
        topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float
    ): GradientDrawable {
        drawable.orientation = orientation
        drawable.applyColors(colors)
        drawable.cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        return drawable
    }

    /** Left-to-right gradient of [colors] with one corner [radius]. */
    fun GradientDrawable.applyGradient(colors: List<String?>?, radius: Float = 0f): GradientDrawable {
        orientation = GradientDrawable.Orientation.LEFT_RIGHT
        applyColors(colors)
        cornerRadius = radius
        return this
    }

    internal fun GradientDrawable.applyColors(colors: List<String?>?) {
        val parsed = colors.orEmpty().filter { !SpannableUtilsKt.isBlankText(it) }.map { parseColor(it) }
        when {
            parsed.size >= 2 -> this.colors = parsed.toIntArray()
            parsed.size == 1 -> setColor(parsed[0])
        }
    }

    @JvmStatic
    fun navigate(fragment: Fragment, directions: NavDirections) {
        NavHostFragment.findNavController(fragment).navigate(directions)
    }

    @JvmStatic
    @JvmOverloads
    fun navigate(fragment: Fragment, destinationId: Int, args: Bundle? = null) {
        NavHostFragment.findNavController(fragment).navigate(destinationId, args)
    }

    /** Pops back to [destinationId]; null when the fragment has no navigation controller. */
    @JvmStatic
    fun popBackStack(fragment: Fragment, destinationId: Int, inclusive: Boolean): Boolean? =
        runCatching { NavHostFragment.findNavController(fragment).popBackStack(destinationId, inclusive) }.getOrNull()

    @JvmStatic
    fun popBackStack(fragment: Fragment): Boolean =
        runCatching { NavHostFragment.findNavController(fragment).popBackStack() }.getOrDefault(false)

    @JvmStatic
    fun popBack(fragment: Fragment): Boolean = popBackStack(fragment)

    @JvmStatic
    fun navigateBack(fragment: Fragment): Boolean =
        runCatching { NavHostFragment.findNavController(fragment).navigateUp() }.getOrDefault(false)

    /** Removes [fragment] from its fragment manager. */
    @JvmStatic
    fun removeFragment(fragment: Fragment) {
        if (fragment.isAdded) {
            fragment.parentFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    /** A fragment's HTML text, for callers that pass plain text through Html. */
    @JvmStatic
    fun fromHtml(text: String?): CharSequence = Html.fromHtml(text ?: "")
}
