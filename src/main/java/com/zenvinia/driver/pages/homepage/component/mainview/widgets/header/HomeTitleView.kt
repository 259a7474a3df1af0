/*
 * Top title bar of the home page. It pads itself below the status bar, inflates its layout and
 * listens for taps on two image buttons. One button reports a click and posts a
 * PersonalCenterMessage on the default EventBus. The other reports a click, opens the message box
 * and hides the message red dot. Taps that ClickUtil treats as too fast are ignored, and child
 * views are looked up through findCachedView after inflation.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver

import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.msg.msgbox.MsgBoxActivity
import com.zenvinia.driver.pages.homepage.HomeView
import com.zenvinia.driver.pages.homepage.component.mainview.widgets.msg.HomeMsgRedDotView
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.ImmersiveUtil
import com.zenvinia.driver.util.TrackUtil

import org.greenrobot.eventbus.EventBus

/**
 * 首页顶部标题按钮
 */
class HomeTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener,
    LifecycleObserver {

    /**
     * Map from view id to the view found for it; created on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Top padding equals the status bar height, so the content starts below it.
        setPadding(0, ImmersiveUtil.getStatusBarHeight(context), 0, 0)

        // Inflation must run before the findCachedView calls below, since they search this view's
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_home_title_widget, this, true)

        (findCachedView(R.id.act_home_top_menu_brain) as NetImageView).setOnClickListener(this)
        (findCachedView(R.id.iv_home_msg_box) as NetImageView).setOnClickListener(this)

        setBackgroundResource(R.drawable.bg_top_area_home_page)
    }

    override fun onClick(v: View?) {
        // A fast tap makes id null, so no branch runs.
        val id = v?.id?.takeIf { !ClickUtil.isFastClick() }

        when (id) {
            R.id.act_home_top_menu_brain -> {
                TrackUtil.reportPersonalCenterClick()
                // The personal center is not opened here; a message is posted for subscribers of
                // the default EventBus.
                EventBus.getDefault().post(HomeView.PersonalCenterMessage())
            }
            R.id.iv_home_msg_box -> {
                TrackUtil.reportMsgBoxClick()
                // After the message box is opened, the red dot is made INVISIBLE, so it keeps its
                // space in the layout.
                MsgBoxActivity.start(context)
                (findCachedView(R.id.v_msg_box_red_point) as HomeMsgRedDotView).visibility =
                    View.INVISIBLE
            }
        }
    }

    /**
     * Looks up a child view by id and keeps it for later lookups.
     */
    fun findCachedView(id: Int): View? {
        // The map is created on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A null from the map triggers findViewById, whose result, even null, is then stored.
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById<View>(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
