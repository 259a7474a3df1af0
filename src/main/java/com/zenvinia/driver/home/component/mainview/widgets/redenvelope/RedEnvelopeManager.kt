/*
 * Process-wide singleton that follows the wait-subsidy observable and shows either the full
 * RedEnvelopeHomeDialog or a collapsed RedEnvelopeHideView over one attached activity. attach must
 * run first, because updates arriving without an activity are dropped. pendingState records which
 * display should come back after a pause (0 collapsed, 1 dialog, -1 none). A pause removes the
 * views but keeps the data and pendingState, and resume rebuilds them. Data with no stages, going
 * offline or destroying the activity releases everything and resets pendingState.
 */
package com.zenvinia.driver.home.component.mainview.widgets.redenvelope

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.utils.AndroidUtil.AppStateUtil
import com.zenvinia.driver.R
import com.zenvinia.driver.home.HomePageManager
import com.zenvinia.driver.home.model.HomePopInfo

/**
 * 展示管理器：持有弹框实例，监听前后台，处理 null 时 release
 */
object RedEnvelopeManager : LifecycleObserver,
        Observer<Any?>,
        OnlineStateServiceProvider.OnlineStateListener,
        RedEnvelopeHomeDialog.DismissListener {

    // 当前等待数据状态
    private var waitSubsidy: HomePopInfo.WaitSubsidy? = null
    /**
     * Only one activity is held; a later attach with a non-null activity replaces it.
     */
    private var activity: FragmentActivity? = null
    private var homeDialog: RedEnvelopeHomeDialog? = null
    private var hideView: RedEnvelopeHideView? = null
    
    // 前后台状态记录：-1=待展示，0=待收起展示，1=待恢复展示
    private var pendingState = -1

    // 收起点击监听器
    private val HideOperateListener = object : RedEnvelopeHideView.OperateListener {
        // Tapping the collapsed view removes it and reopens the dialog at once, without a delay or
        // the loading animation; this sets pendingState back to 1.
        override fun hide() {
            hideView?.hide()
            activity?.let {
                showHomeDialog(
                    it.supportFragmentManager,
                    waitSubsidy,
                    isShowLoadingByAnimationEnd = false,
                    0L
                )
            }
        }
    }

    /**
     * 绑定 Activity 并注册监听
     */
    fun attach(act: FragmentActivity?) {
        // A null argument returns early and keeps any earlier activity and its registrations.
        activity = act ?: return
        activity?.lifecycle?.addObserver(this)
        OnlineStateManager.getInstance().addOnlineStateListener(this)
        HomePageManager.getWaitSubsidyObservable().observeForever(this)
    }

    /**
     * 等待数据状态监听回调
     */
    override fun onChanged(data: Any?) {
        updateWaitSubsidy(data as HomePopInfo.WaitSubsidy?)
    }

    /**
     * 更新等待数据状态
     */
    fun updateWaitSubsidy(subsidy: HomePopInfo.WaitSubsidy?) {
        // Updates before attach or after onDestroy are ignored.
        if (activity == null) {
            return
        }
        waitSubsidy = subsidy
        // 校验新到的数据是否可用
        if (subsidy == null || !subsidy.hasStages()) {
            // The default release also passes null to HomePageManager.setWaitSubsidy.
            release()
            pendingState = -1
            return
        }
        // 当前 App 在前台，展示或刷新弹框/收起View
        val topActivity = ContextProviderService.getInstance().getCurrentActivity()
        // The app counts as foreground only if the current top activity is the attached one and
        // the app is not in the background.
        if (topActivity == activity && !AppStateUtil.isAppInBackground(activity!!)) {
            refreshDisplay()
            return
        }
        // App 在后台，记录待恢复展示
        if (pendingState == -1) {
            pendingState = 1
        }
    }

    /**
     * 刷新展示
     */
    private fun refreshDisplay() {
        // The first show waits getRemainingHoldMillis() and plays the loading animation.
        if (isIdle()) {
            // showHomeDialog sets pendingState to 1, so later updates take the refresh path
            // instead of this first show.
            activity?.let {
                showHomeDialog(
                    it.supportFragmentManager,
                    waitSubsidy,
                    isShowLoadingByAnimationEnd = true,
                    waitSubsidy?.getRemainingHoldMillis() ?: 0L
                )
            }
            return
        }
        // 已有展示，只刷新展示的内容
        if (homeDialog?.isShowingDialog() == true) {
            // An update to an open dialog is applied at once, without the loading animation.
            activity?.let {
                showHomeDialog(
                    it.supportFragmentManager,
                    waitSubsidy,
                    isShowLoadingByAnimationEnd = false,
                    0L
                )
            }
        }
        // The collapsed view is checked separately and updated in place.
        if (hideView?.isShowing() == true) {
            showHideView(waitSubsidy)
        }
    }

    /**
     * 判断当前是否空闲（无弹框、无收起View、无待展示状态）
     */
    private fun isIdle(): Boolean {
        // After a pause, both views are null but pendingState still holds 0 or 1, so the manager
        // is not idle and the next update does not replay the delayed first show.
        return homeDialog == null && hideView == null && pendingState == -1
    }

    /**
     * 收起真实弹框，显示等待中手绘View
     */
    override fun onDismiss() {
        // The collapsed view is built before the dialog is dismissed. homeDialog keeps its
        // reference, so isIdle stays false while the view is collapsed.
        showHideView(waitSubsidy)
        homeDialog?.dismiss()
    }

    private fun showHomeDialog(
        fm: FragmentManager,
        subsidy: HomePopInfo.WaitSubsidy?,
        isShowLoadingByAnimationEnd: Boolean,
        duration: Long
    ) {
        // One dialog instance is reused across shows until release clears it.
        if (homeDialog == null) {
            homeDialog = RedEnvelopeHomeDialog()
            homeDialog?.dismissListener = this
        }
        // homeDialog is read when the runnable runs, so if release clears it during the delay,
        // nothing is shown. pendingState becomes 1 when the show is scheduled.
        pendingState = 1
        // fm and subsidy are taken when the show is scheduled, not when it runs.
        ThreadUtils.repostMainDelayed(
            Runnable {
                homeDialog?.showWithSubsidy(fm, subsidy, isShowLoadingByAnimationEnd)
            }, duration
        )
    }

    private fun showHideView(subsidy: HomePopInfo.WaitSubsidy?) {
        // Recording 0 makes a later resume restore the collapsed view instead of the dialog.
        this.pendingState = 0
        // 展示迷你View
        if (hideView == null) {
            createHideView()
        }
        hideView?.updateSubsidy(subsidy)
    }

    private fun createHideView() {
        // The view is added on top of the activity's content at the bottom-start corner, with the
        // dimension resource as its bottom margin.
        hideView = RedEnvelopeHideView(activity)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM or Gravity.START
        layoutParams.bottomMargin = FragmentHelper.getDimensionPixelSize(R.dimen.red_envelope_hide_view_margin_bottom)
        activity?.addContentView(hideView, layoutParams)
        hideView?.setOnOperateListener(HideOperateListener)
    }

    /**
     * 前台通知
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Resume rebuilds whatever the pause removed: 0 shows the collapsed view, 1 shows the
        // dialog with no delay or animation, and -1 shows nothing.
        when {
            // 处理之前等待收起的展示状态
            pendingState == 0 -> showHideView(waitSubsidy)
            pendingState == 1 -> activity?.let {
                showHomeDialog(
                    it.supportFragmentManager,
                    waitSubsidy,
                    isShowLoadingByAnimationEnd = false,
                    0L
                )
            }
        }
    }

    /**
     * 后台通知
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Views go away but waitSubsidy and pendingState stay, so onResume can restore the same
        // display.
        release(clearWaitSubsidy = false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Listeners are removed and activity is cleared before release, so later subsidy updates
        // are dropped.
        activity?.lifecycle?.removeObserver(this)
        OnlineStateManager.getInstance().removeOnlineStateListener(this)
        HomePageManager.getWaitSubsidyObservable().removeObserver(this)
        activity = null
        release()
        pendingState = -1
    }

    override fun onOnline(success: Boolean, extra: Bundle?) {
        // Coming online only asks HomePageManager to update the wait-subsidy pop state.
        HomePageManager.updatePopState(HomePageManager.FLAG_WAIT_SUBSIDY)
    }

    override fun onOffline(success: Boolean, extra: Bundle?) {
        // 释放展示并重置状态
        release()
        pendingState = -1
    }

    /**
     * 释放资源
     */
    private fun release(clearWaitSubsidy: Boolean = true) {
        // The dialog's listener is cleared so the released instance no longer calls back into this
        // manager.
        homeDialog?.dismiss()
        homeDialog?.dismissListener = null
        homeDialog = null
        hideView?.hide()
        // The collapsed view is detached from whatever parent holds it before the reference is
        // dropped.
        if (hideView?.parent is ViewGroup) {
            (hideView!!.parent as ViewGroup).removeView(hideView)
        }
        hideView?.setOnOperateListener(null)
        hideView = null
        // Only onPause passes false, so the shared subsidy data survives a trip to the background.
        if (clearWaitSubsidy) {
            HomePageManager.setWaitSubsidy(null)
        }
    }
}
