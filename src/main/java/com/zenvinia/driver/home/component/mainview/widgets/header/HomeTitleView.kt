/*
 * Draws the home title bar, with a personal-center button and a message-center button, and shows
 * or hides a message guide bubble beside the message button. The bubble follows titleBubble on the
 * activity-scoped HomePageViewModel, which is observed only while the view is attached. Each value
 * goes to updateGuide, which creates the MsgGuidePopup on first use. Clicks are throttled, then
 * either post a ShowPersonalCenterEvent on the default EventBus or open the message box and hide
 * the red dot.
 */
package com.zenvinia.driver.home.component.mainview.widgets.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.ScreenUtil
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.home.HomePageViewModel
import com.zenvinia.driver.home.HomeView
import com.zenvinia.driver.home.component.mainview.widgets.msg.HomeMsgRedDotView
import com.zenvinia.driver.home.model.NIndexMenuResponse.IndexMenuData.TitleMsgBubble
import com.zenvinia.driver.msg.msgbox.MsgBoxActivity
import com.zenvinia.driver.util.AnalyticsTracker
import org.greenrobot.eventbus.EventBus

class HomeTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, LifecycleObserver, Observer<TitleMsgBubble?> {

    private var guidePopup: MsgGuidePopup? = null
    private val viewModel: HomePageViewModel

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 按id缓存查找到的View
     */
    fun findCachedView(id: Int): View? {
        // A lookup that returns null is not remembered, because getOrPut treats a null value as
        // absent and searches again on the next call.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        return cache.getOrPut(id) {
            findViewById(id)
        }
    }

    init {
        // The activity is needed both to scope the view model and, later, as the LifecycleOwner
        // for observing titleBubble.
        if (context !is FragmentActivity) {
            throw IllegalArgumentException("The type of context must be FragmentActivity.")
        } else {
            viewModel = ViewModelProvider(context).get(HomePageViewModel::class.java)
        }
        // Top padding equal to the status bar height keeps the inflated content below the status
        // bar.
        setPadding(0, ScreenUtil.getStatusBarHeight(context), 0, 0)
        LayoutInflater.from(context).inflate(R.layout.f_home_page_title_layout, this, true)
        (findCachedView(R.id.iv_home_page_personal_center) as NetImageView).setOnClickListener(this)
        (findCachedView(R.id.msgCenterBtn) as NetImageView).setOnClickListener(this)
        setBackgroundResource(R.drawable.bg_home_top_title_bar)
    }

    override fun onChanged(t: TitleMsgBubble?) {
        updateGuide(t)
    }

    override fun onAttachedToWindow() {
        val t = viewModel.titleBubble
        // Observed with the activity's lifecycle; onDetachedFromWindow removes this observer, so a
        // detached view stops receiving bubbles.
        t.observe(context as LifecycleOwner, this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        viewModel.titleBubble.removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun onClick(view: View?) {
        (if (view != null) if (ClickThrottle.throttler.isRapidTap()) null else view.id else null).let {
            when (it) {
                R.id.iv_home_page_personal_center -> {
                    AnalyticsTracker.trackHomePersonalClick()
                    val eventBus = EventBus.getDefault()
                    val event = HomeView.ShowPersonalCenterEvent()
                    eventBus.post(event)
                }
                R.id.msgCenterBtn -> {
                    AnalyticsTracker.trackHomeMsgClick()
                    // After the message box opens, the red dot is set INVISIBLE, which keeps its
                    // space in the layout.
                    MsgBoxActivity.start(context)
                    (findCachedView(R.id.msgRedDotView) as HomeMsgRedDotView).visibility = View.INVISIBLE
                }
            }
        }
    }

    fun updateGuide(bubble: TitleMsgBubble?) {
        if (guidePopup == null) {
            // Anchored on msgCenterBtn and created once, then reused for every later bubble.
            guidePopup = MsgGuidePopup((findCachedView(R.id.msgCenterBtn) as NetImageView?)!!)
        }
        // A null bubble, or a null or empty imageUrl, dismisses the guide; otherwise the guide is
        // shown with the bubble's jumpUrl, and an empty string is used when that is null.
        bubble?.imageUrl.takeIf { it.isNullOrEmpty().not() }?.let {
            guidePopup?.showGuide(it, bubble?.jumpUrl ?: "")
        } ?: run {
            guidePopup?.dismiss()
        }
    }
}
