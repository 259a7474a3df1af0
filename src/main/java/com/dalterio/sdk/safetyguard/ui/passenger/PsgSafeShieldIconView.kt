/*
 * Shows a passenger safety banner that slides out beside a shield ball and cycles through the
 * shield items returned by the server. refresh asks a presenter for data, and refreshFromServer
 * stores the item list and shows its first item through dispatch. dispatch picks a layout from the
 * item's uiType and may post dispatchNextRunnable on a main-thread handler to show the next item
 * after a delay. getNextShieldInfo walks the list with a wrapping index and uses up each item's
 * showTimes, so the banner closes once every count reaches zero. Button taps can dispatch a
 * follow-up item, send a report and open a link or action.
 */
package com.dalterio.sdk.safetyguard.ui.passenger

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.dalterio.sdk.safetyguard.R
import com.dalterio.sdk.safetyguard.api.ISceneParameters
import com.dalterio.sdk.safetyguard.api.SafetyGuardView
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewInterface
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewPsgPresenter
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgSafetyGuardResponse
import com.dalterio.sdk.safetyguard.ui.base.BaseSafetyGuardView

/**
 * When showBanner is false, the response is still stored, so openDashboard can use its links, but
 * no banner is ever dispatched from it.
 */
class PsgSafeShieldIconView(private val view: SafetyGuardView, private val showBanner: Boolean = true) : BaseSafetyGuardView(view) {
    /**
     * Bound to the main looper, so delayed dispatches run on the UI thread; the only thing it
     * posts is dispatchNextRunnable.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    // The layout has to be inflated before the child views below are looked up
    init {
        View.inflate(mContext, R.layout.sdk_sg_layout_psg_shield_banner, view)
    }

    /**
     * Each lookup uses !!, so construction throws if the inflated layout lacks any of these ids.
     */
    private val mLayoutBanner: LinearLayout = view.findViewById<LinearLayout>(R.id.layout_banner)!!
    private val mTitle: BannerTextSwitcher = view.findViewById<BannerTextSwitcher>(R.id.text_title)!!
    private val mSubTitle: TextView = view.findViewById<TextView>(R.id.text_subtitle)!!
    private val mLayoutBtnContainer: LinearLayout = view.findViewById<LinearLayout>(R.id.btn_container)!!
    private val mIcon: ImageView = view.findViewById<ImageView>(R.id.icon_drv_shield)!!

    init {
        // Taps on the ball are passed to mView, which acts as the click listener.
        view.findViewById<FrameLayout>(R.id.layout_ball)!!.setOnClickListener(mView)
    }

    /**
     * Set by the expand and close methods as soon as each animation starts, not when it ends.
     */
    var isBubbleExpanded = false
        private set
    private var mBubbleCallback: ((expand: Boolean) -> Unit)? = null

    private var mDashboardLink: String? = null
    private var mLinkUrl: String? = null
    private var mShieldInfoList: List<PsgSafetyGuardResponse.ShieldInfo>? = null
    /**
     * Only ever grows and is read modulo the list size, so it wraps around the list.
     */
    private var mCurrentShieldIndex = 0

    private val dispatchNextRunnable = Runnable {
        dispatch(getNextShieldInfo())
    }

    fun setBubbleListener(callback: (expand: Boolean) -> Unit) {
        this.mBubbleCallback = callback
    }

    override fun refresh(parameters: ISceneParameters?) {
        getPresenter().requestServer(parameters)
    }

    override fun refreshFromServer(response: PsgSafetyGuardResponse?) {
        mDashboardLink = response?.dashboardLink
        mShieldInfoList = response?.shieldInfoList
        // A new response restarts the cycle at the first item, and the showTimes counts are read
        // from the new list.
        mCurrentShieldIndex = 0
        if (showBanner) {
            dispatch(mShieldInfoList?.getOrNull(0))
        }

    }

    internal fun dispatch(currentShieldInfo: PsgSafetyGuardResponse.ShieldInfo?) {
        mHandler.run {
            // Removing any pending runnable first means at most one timed advance is queued, even
            // when a button tap dispatches an item early.
            removeCallbacks(dispatchNextRunnable)
            // A null item or a destroyed Activity closes the banner; the close path also reports
            // false to the bubble callback, even if the banner is already hidden.
            if (currentShieldInfo == null || (mContext as? Activity)?.isDestroyed == true) {
                startCloseBannerAnim()
                return
            }
            if (mLayoutBanner.visibility == View.GONE) {
                startExpandBannerAnim()
            }

            mLinkUrl = currentShieldInfo.linkAction?.linkUrl
            updatePsgSafeUI(currentShieldInfo)
            mLayoutBanner.setOnClickListener(mView)
            // A missing or unrecognised uiType falls through to the same single-line layout as
            // SAFEGUARD.
            when (currentShieldInfo.uiType?.let {
                PsgSafetyGuardResponse.UIType.getByValue(
                        it
                )
            }) {
                PsgSafetyGuardResponse.UIType.SAFEGUARD -> {
                    showSingle(currentShieldInfo)
                }
                PsgSafetyGuardResponse.UIType.EXPAND_BUTTON -> {
                    showContentView(currentShieldInfo)
                }
                else -> {
                    showSingle(currentShieldInfo)
                }
            }
            // The next item is scheduled only when showDuration is positive and a subtitle exists;
            // for example, a showDuration of 5 posts the advance after 5000 ms. Otherwise the item
            // stays until something else calls dispatch.
            if (currentShieldInfo.showDuration > 0 && currentShieldInfo.subTitle != null) {
                postDelayed(dispatchNextRunnable, currentShieldInfo.showDuration.toLong() * 1000)
            }
        }
    }

    private fun updatePsgSafeUI(currentShieldInfo: PsgSafetyGuardResponse.ShieldInfo?) {
        currentShieldInfo?.apply {
            iconBall?.takeIf { it.isNotBlank() }?.apply {
                Glide.with(mContext).load(this).placeholder(R.drawable.ic_sg_passenger_shield_icon_placeholder_small)
                        .error(R.drawable.ic_sg_passenger_shield_icon_placeholder_small).into(mIcon)
            }
        }

        // Color.parseColor throws on an unparseable string. If bgColor is bad, setColor is
        // skipped, so the drawable keeps its resource colour, and all title colours fall back to
        // the default in the catch.
        val drawable = ResourcesCompat.getDrawable(mContext.resources, R.drawable.bg_sg_banner_icon_layout, null)
                as GradientDrawable?
        try {
            drawable?.run {
                setColor(Color.parseColor(currentShieldInfo?.bgColor?.takeIf { it.isNotBlank() } ?: "#E6E6FF"))
            }
            mLayoutBanner.background = drawable
            mSubTitle.setTextColor(Color.parseColor(currentShieldInfo?.titleColorNew?.takeIf { it.isNotBlank() }
                    ?: "#3338FF"))
            (mTitle.currentView as? TextView)?.setTextColor(Color.parseColor(currentShieldInfo?.titleColorNew?.takeIf { it.isNotBlank() }
                    ?: "#3338FF"))
            (mTitle.nextView as? TextView)?.setTextColor(Color.parseColor(currentShieldInfo?.titleColorNew?.takeIf { it.isNotBlank() }
                    ?: "#3338FF"))
        } catch (e: Exception) {
            mLayoutBanner.background = drawable
            mSubTitle.setTextColor(Color.parseColor("#3338FF"))
            (mTitle.currentView as? TextView)?.setTextColor(Color.parseColor("#3338FF"))
            (mTitle.nextView as? TextView)?.setTextColor(Color.parseColor("#3338FF"))
        }
    }

    private fun showContentView(currentShieldInfo: PsgSafetyGuardResponse.ShieldInfo?) {
        // If a title is present, the title goes in the switcher and the subtitle in its own line.
        // Otherwise, the subtitle alone moves into the switcher. Either way, the item's buttons
        // are rebuilt.
        if (currentShieldInfo?.title.isNullOrBlank().not()) {
            if (currentShieldInfo?.title?.isBlank() == false) {
                mTitle.visibility = View.VISIBLE
                mTitle.setCurrentText(currentShieldInfo?.title)
                mSubTitle.visibility = View.VISIBLE
                mSubTitle.text = currentShieldInfo?.subTitle
            }
            loadBtnLayout(mLayoutBtnContainer, currentShieldInfo?.buttonsList)
            return
        }
        if (currentShieldInfo?.subTitle.isNullOrBlank().not()) {
            mTitle.visibility = View.VISIBLE
            // The current text is cleared before setText, so the switcher changes from an empty
            // line to the subtitle.
            mTitle.setCurrentText("")
            mTitle.setText(currentShieldInfo?.subTitle)
            mSubTitle.visibility = View.GONE
        } else {
            mTitle.visibility = View.GONE
            mSubTitle.visibility = View.GONE
        }
        loadBtnLayout(mLayoutBtnContainer, currentShieldInfo?.buttonsList)
    }

    /**
     * The single layout shows only the subtitle, in the switcher, and clears and hides every
     * button.
     */
    private fun showSingle(currentShieldInfo: PsgSafetyGuardResponse.ShieldInfo?) {
        if (currentShieldInfo?.subTitle.isNullOrBlank().not()) {
            mTitle.visibility = View.VISIBLE
            mTitle.setCurrentText("")
            mTitle.setText(currentShieldInfo?.subTitle)
        } else {
            mTitle.visibility = View.GONE
        }
        mSubTitle.visibility = View.GONE
        mLayoutBtnContainer.removeAllViews()
        mLayoutBtnContainer.visibility = View.GONE
    }


    /**
     * Example: with showTimes [2, 0, 1] and the index at 0, the index moves to 1. Item 1 has 0
     * left, so the index moves to 2, where item 2 drops to 0 and is returned. On the next call the
     * index becomes 3, so item 0 is returned with 1 left. The list is scanned at most once, and
     * null is returned when every entry it checks is at 0.
     */
    private fun getNextShieldInfo(): PsgSafetyGuardResponse.ShieldInfo? {

        if (mShieldInfoList.isNullOrEmpty()) return null
        mCurrentShieldIndex++
        for (i in mShieldInfoList!!.indices) {
            if (mShieldInfoList?.get(mCurrentShieldIndex % mShieldInfoList!!.size)?.showTimes == 0) {
                mCurrentShieldIndex++
            } else {
                // The count is decremented on the response object itself, so it stays used up
                // until a new response replaces the list; the first item shown by
                // refreshFromServer is not counted.
                mShieldInfoList?.get(mCurrentShieldIndex % mShieldInfoList!!.size)!!.showTimes--
                return mShieldInfoList?.get(mCurrentShieldIndex % mShieldInfoList!!.size)
            }
        }

        return null
    }

    /**
     * Rebuilds the container from scratch on every dispatch and hides it when there are no
     * buttons.
     */
    private fun loadBtnLayout(layout: LinearLayout, buttonInfoList: List<PsgSafetyGuardResponse.ButtonInfo>?) {
        layout.removeAllViews()
        if (buttonInfoList.isNullOrEmpty()) {
            layout.visibility = View.GONE
        } else {
            layout.visibility = View.VISIBLE
        }
        buttonInfoList?.forEach { buttonInfo ->
            val button = View.inflate(mContext, R.layout.sdk_sg_layout_psg_shield_banner_btn, null)
            val text = button.findViewById<TextView>(R.id.tv_btn_item)!!
            text.text = buttonInfo.text
            // mutate() gives each button its own drawable state, so one button's colours do not
            // change the others that share the resource.
            val gradientDrawable = ResourcesCompat.getDrawable(mContext.resources, R.drawable.bg_sg_banner_btn, null)?.mutate() as? GradientDrawable

            try {
                text.setTextColor(Color.parseColor(buttonInfo.textColor?.takeIf { it.isNotBlank() } ?: "#3338FF"))
                gradientDrawable?.run {
                    setColor(Color.parseColor(buttonInfo.bgColor?.takeIf { it.isNotBlank() } ?: "#00000000"))
                }
                gradientDrawable?.run {
                    // The border width is given in pixels, and a bad colour anywhere in this block
                    // leaves the default text colour and whatever drawable state had already been
                    // applied.
                    setStroke(1, Color.parseColor(buttonInfo.borderColor?.takeIf { it.isNotBlank() } ?: "#3338FF"))
                }
                text.background = gradientDrawable
            } catch (e: Exception) {
                text.setTextColor(Color.parseColor("#3338FF"))
                text.background = gradientDrawable
            }
            text.setOnClickListener {
                // The first onClick entry, when it is not null, is shown as the next banner item
                // before the tap is reported.
                buttonInfo.onClick[0]?.apply {
                    dispatch(this)
                }
                psgClick(buttonInfo)
            }
            layout.addView(button)
        }

    }

    /**
     * The report carries the session token, order id, order status, the button's value and
     * reportKey, and a fixed platform string. A non-empty clickAction is then routed through
     * handleLink.
     */
    internal fun psgClick(buttonInfo: PsgSafetyGuardResponse.ButtonInfo) {
        (getPresenter() as SafetyGuardViewPsgPresenter).sendDrunkReportRequest(mView.parametersCallback.token, mView.parametersCallback.orderId,
                buttonInfo.buttonValue, mView.parametersCallback.orderStatus.value(), "android", buttonInfo.reportKey)
        if (!TextUtils.isEmpty(buttonInfo.clickAction)) {
            handleLink(buttonInfo.clickAction, buttonInfo.reportKey)
        }
    }

    /**
     * A new presenter is built on every call, so refresh and psgClick each use their own instance.
     */
    override fun getPresenter(): SafetyGuardViewInterface.Presenter {
        return SafetyGuardViewPsgPresenter(mView, mContext)
    }

    private fun startExpandBannerAnim() {
        // Slides in from one banner-width to the left. The view becomes visible at animation
        // start, and if the width is still 0 the slide has no visible distance.
        ObjectAnimator.ofFloat(mLayoutBanner, "translationX", -mLayoutBanner.width.toFloat(), 0f).run {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    mLayoutBanner.visibility = View.VISIBLE
                }
            })
            duration = 1000
            start()
        }
        // The callback fires right away, while the one-second animation is still running.
        mBubbleCallback?.invoke(true)
        isBubbleExpanded = true
    }
    private fun startCloseBannerAnim() {
        ObjectAnimator.ofFloat(mLayoutBanner, "translationX", 0f, -mLayoutBanner.width.toFloat()).run {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mLayoutBanner.visibility = View.GONE
                }
            })
            duration = 1000
            start()
        }
        mBubbleCallback?.invoke(false)
        isBubbleExpanded = false
    }

    override fun getStickyBorderSide(): Int {
        return 1
    }
    override fun getShieldView(): View? {
        return null;
    }

    override fun canDrag(): Boolean {
        return false
    }

    override fun openDashboard(): Boolean {
        // Order of preference: the dashboard link opens in a web view with keepTop true, then the
        // current item's linkUrl goes through handleLink, then the base behaviour applies.
        return if (!mDashboardLink.isNullOrBlank()) {
            mView.sceneEventListener.onOpenWebView(mDashboardLink, "", true)
            true
        } else if (!mLinkUrl.isNullOrBlank()) {

            handleLink(mLinkUrl, "")
            true
        } else
            super.openDashboard()

    }

    private fun handleLink(clickAction: String?, reportKey: String?, keepTop: Boolean = false) {
        // Any value starting with "http", which includes "https", opens in a web view. Anything
        // else, including null, is treated as an action name.
        if (clickAction != null && clickAction.startsWith("http")) {
            mView.sceneEventListener.onOpenWebView(clickAction, reportKey, keepTop)
        } else {
            handleAction(clickAction)
        }
    }


    private fun handleAction(clickAction: String?) {
        // Only these two action names do anything; any other value is ignored.
        if ("add_guard_travel" == clickAction) {
            mView.sceneEventListener.onOpenUpdateDialog()
        } else if ("share_panel" == clickAction) {
            mView.sceneEventListener.onShareClick("", 0)
        }
    }
}
