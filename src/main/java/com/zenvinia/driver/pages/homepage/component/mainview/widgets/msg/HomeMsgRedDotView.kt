/*
 * Shows a red-dot image and listens to the HomeMsgDb singleton while the view is attached to a
 * window. It becomes visible when an updated message is unread.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.msg

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.msg.db.HomeMsg
import com.zenvinia.driver.msg.db.HomeMsgDb

class HomeMsgRedDotView : AppCompatImageView, HomeMsgDb.HomeMsgObserver {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // FIT_CENTER scales the dot drawable to fit the view bounds while keeping its aspect
        // ratio.
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(R.drawable.home_bottom_tab_msg_red_dot)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adding on attach and removing on detach keeps this view registered only while it is
        // attached to a window.
        HomeMsgDb.getInstance().addObserver(this)
    }

    override fun onDetachedFromWindow() {
        HomeMsgDb.getInstance().removeObserver(this)
        super.onDetachedFromWindow()
    }

    // Shows the red dot as soon as an unread message arrives.
    override fun onHomeMsgUpdated(m: HomeMsg) {
        // A read message leaves visibility unchanged, and nothing in this class hides the dot
        // again.
        if (!m.isRead()) {
            visibility = View.VISIBLE
        }
    }

    override fun onHomeMsgRemoved(m: HomeMsg) {

    }
}
