/*
 * Shows a red-dot image that registers itself as a HomeMsgDb observer when attached to a window
 * and unregisters when detached. An inserted message that is not a system message makes the dot
 * visible. Nothing in this class hides the dot again, and removals are ignored.
 */
package com.zenvinia.driver.home.component.mainview.widgets.msg

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.msg.db.HomeMsg
import com.zenvinia.driver.msg.db.HomeMsgDb

class HomeMsgRedDotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), HomeMsgDb.HomeMsgObserver {

    init {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(R.drawable.driver_home_msg_red_dot)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        HomeMsgDb.getInstance().addObserver(this)
    }

    override fun onDetachedFromWindow() {
        HomeMsgDb.getInstance().removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun onInserted(msg: HomeMsg) {
        // System messages never reveal the dot; only other kinds switch it to VISIBLE.
        if (!msg.isSystemMsg()) {
            visibility = View.VISIBLE
        }
    }

    override fun onRemoved(msg: HomeMsg) {
        // Nothing to do.
    }
}
