/*
 * Text view that shows a left icon and, on the right, one of two icons depending on whether it
 * holds text; every setText call picks that icon again. When there is text and a clear icon, a
 * touch release inside the right strip covering the padding and the icon empties the text. It then
 * notifies the registered OnClearClickListener. All other touches go to the normal TextView
 * handling.
 */
package com.zenvinia.driver.orderselector.view.list.widgets

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.register.DimenUtils

/*
  业务控件，带清除按钮的TextView。用TextViewWithClearBtn#setOnClearBtnClickListener加入清除点击的监听事件
 */
class TextViewWithClearBtn @JvmOverloads constructor(context: Context, set: AttributeSet? = null, i1: Int = 0) : KfTextView(context, set, i1) {

    interface OnClearClickListener {
        fun onClearClick(view: View)
    }

    // 10dp 对应的像素值
    private val dp10 by lazy {
        DimenUtils.dp(10)
    }
    private var iconLeft: Drawable? = null
    private var emptyIcon: Drawable? = null
    private var clearIcon: Drawable? = null
    //清除点击事件的监听器
    private var clearListener: OnClearClickListener? = null
    private val clearBounds = Rect()

    init {
        loadAttributes(context, set, i1)
    }

    private fun loadAttributes(context: Context, set: AttributeSet?, defStyleAttr: Int) {
        // Styleable indexes 0, 1 and 2 are read as the clear, left and empty icons; a missing
        // attribute leaves its field null.
        val array = context.obtainStyledAttributes(set, R.styleable.TextViewWithClearBtn)

        array.getDrawable(1)?.let {
            iconLeft = it
        }

        array.getDrawable(2)?.let {
            emptyIcon = it
        }

        array.getDrawable(0)?.let {
            clearIcon = it
        }

        array.recycle()
        // Needed because setText called from the TextView constructor runs before these fields are
        // loaded, when all icons are still null.
        updateCompoundDrawables()
    }


    /**
     * 设置输入/显示的文字内容
     *
     * @param text   要显示的文字
     * @param type   类型
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        updateCompoundDrawables()
    }

    private fun updateCompoundDrawables() {
        // Empty text shows emptyIcon, otherwise clearIcon; either may be null, which leaves no
        // right icon.
        val rightDrawable = if (length() < 1) {
            emptyIcon
        } else {
            clearIcon
        }
        setCompoundDrawablesWithIntrinsicBounds(iconLeft, null, rightDrawable, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (length() > 0 && clearIcon != null && event.action == MotionEvent.ACTION_UP) {
            getGlobalVisibleRect(clearBounds)
            // Example: a visible rect ending at right 500 with paddingRight 20 and a 40 px wide
            // icon gives left 440, so the hit area spans 440 to 500 across the full height.
            clearBounds.left = clearBounds.right - paddingRight - clearIcon!!.intrinsicWidth
            if (clearBounds.contains(event.rawX.toInt(), event.rawY.toInt())) {
                // This goes through the overridden setText, which also switches the right icon to
                // emptyIcon; returning true consumes the release.
                setText("")
                clearListener?.onClearClick(this)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 供外部调用，检测到清除按钮点击事件后的回调
     */
    fun setOnClearBtnClickListener(listener: OnClearClickListener) {
        clearListener = listener
    }

}
