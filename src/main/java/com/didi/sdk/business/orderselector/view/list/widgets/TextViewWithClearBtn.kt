/*
 * A text view with a start icon and an end icon. The end icon is a clear button while there is
 * text and an empty-state icon when there is none. The three drawables come from styled
 * attributes, and every setText call applies the end icon again. A tap released over the clear
 * icon empties the text and notifies the registered listener instead of passing the event on.
 */
package com.didi.sdk.business.orderselector.view.list.widgets

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R

class TextViewWithClearBtn : KfTextView {
    private var clearDrawable: Drawable? = null
    private var startDrawable: Drawable? = null
    private var emptyDrawable: Drawable? = null
    private val clearBounds = Rect()
    private val dp10 by lazy { FragmentHelper.dp(10) }

    private var clearListener: OnClearBtnClickListener? = null

    constructor(context: Context) : super(context) {
        //从style中读取参数
        initAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initAttributes(context, attrs, defStyle)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // An attribute missing from the XML leaves the matching drawable null, so that slot shows
        // nothing.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithClearBtn)

        ta.getDrawable(R.styleable.TextViewWithClearBtn_startDrawable)?.let {
            startDrawable = it
        }
        ta.getDrawable(R.styleable.TextViewWithClearBtn_emptyDrawable)?.let {
            emptyDrawable = it
        }
        ta.getDrawable(R.styleable.TextViewWithClearBtn_clearDrawable)?.let {
            clearDrawable = it
        }
        ta.recycle()
        // Applies the drawables once the attributes are read; any setText call made earlier had
        // none to apply.
        updateDrawables()
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        super.setText(text, type)
        updateDrawables()
    }

    private fun updateDrawables() {
        val endDrawable = if (length() >= 1) clearDrawable else emptyDrawable
        setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, endDrawable, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_UP is tested, so down and move events still reach super and the normal
        // pressed handling runs until release.
        if (length() > 0 && clearDrawable != null && event.action == MotionEvent.ACTION_UP) {
            //获取x，y位置
            getGlobalVisibleRect(clearBounds)
            // The hit area runs from the right edge of the visible rect, less paddingRight and the
            // icon width, to that edge. For example, right 500, paddingRight 20 and icon width 40
            // give left 440, so a release with rawX 440 to 499 inside the view's vertical extent
            // clears the text.
            clearBounds.left = clearBounds.right - paddingRight - clearDrawable!!.intrinsicWidth
            if (clearBounds.contains(event.rawX.toInt(), event.rawY.toInt())) {
                //清空text
                text = ""
                clearListener?.onClear(this)
                return true
            }
        }

        return super.onTouchEvent(event)
    }

    fun setOnClearBtnClickListener(listener: OnClearBtnClickListener) {
        this.clearListener = listener
    }


    interface OnClearBtnClickListener {
        fun onClear(editText: View)
    }
}
