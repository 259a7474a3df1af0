/*
 * Drives the three banner states: changeState hides the old banner, loads the matching icon into
 * the shared icon view through Glide, shows the new banner, and only then commits currentState.
 * While the transitioner is busy, a request is not run but kept in pendingState, and a later
 * request replaces an earlier one; setCurrentState replays it once the running transition has
 * committed. The owning view sets the icon and animation URLs before calling changeState, since
 * they are read inside the transition callbacks. Images load only when the top activity is not
 * destroyed.
 */
package com.zenvinia.driver.pages.tripin.component.overtime.internal

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.didi.sdk.tools.utils.ActivityUtils
import com.zenvinia.bucket.apng.ApngDrawable
import com.zenvinia.driver.R
import com.zenvinia.driver.pages.base.BaseRawActivity

/**
 * 处理状态切换
 */
internal class StateManager(
        private val iconView: ImageView,
        private val processingBanner: View,
        private val coinAnimView: ImageView,
        private val finishedBanner: View) {


    //当前状态
    private var currentState = State.UNDEFINED

    /**
     * Latest state requested while a transition was running; each new request during that time
     * overwrites the previous one.
     */
    private var pendingState: State? = null

    //切换状态的帮助类
    private val transitioner = BannerTransitioner()

    /**
     * 计费中的IconUrl
     */
    var processingIconUrl: String = ""

    /**
     * 完成的IconUrl
     */
    var finishedIconUrl: String = ""

    /**
     * 完成的金币动画URL
     */
    var coinAnimUrl: String = ""

    /**
     * 状态
     *
     */
    enum class State(val value: Int) {

        /**
         * 等待中
         */
        UNDEFINED(0),

        /**
         * 计费中
         */
        PROCESSING(1),

        /**
         * 已完成
         */
        FINISH(2)
    }

    /**
     * 判断当前状态
     */
    fun isCurrentState(state: State): Boolean {
        return state == currentState
    }

    fun release() {
        transitioner.cancel()
    }

    /**
     * 切换到目标状态
     */
    fun changeState(targetState: State) {

        // Checked before the equality test, so a request made mid-transition is queued even if it
        // matches the old currentState, and is judged again against the committed state.
        if (transitioner.isBusy()) {
            pendingState = targetState
            return
        }

        // The same target as the current state means nothing to do.
        if (targetState.value == currentState.value) {
            return
        }
        when (targetState) {
            State.UNDEFINED -> hideCurrentBanner()
            // Entering PROCESSING always starts by hiding the finished banner, whatever the
            // current state, then loads the icon and shows the processing banner.
            State.PROCESSING -> transitioner.hideBanner(iconView, finishedBanner) {
                // The drive icon serves as both placeholder and error image; with no live activity
                // no load happens and the icon keeps its previous image.
                getActivityContext()?.let {
                    Glide.with(it)
                            .load(processingIconUrl)
                            .placeholder(R.drawable.sg_icon_drive)
                            .error(R.drawable.sg_icon_drive)
                            .into(iconView)
                }
                transitioner.showBanner(iconView, processingBanner) {
                    // currentState changes only after the show finishes, so during the whole
                    // transition isCurrentState stays false for the target, and repeated show
                    // calls from the view get queued, then dropped by the equality check.
                    setCurrentState(targetState)
                }
            }
            State.FINISH -> transitioner.hideBanner(iconView, processingBanner) {
                getActivityContext()?.let {
                    Glide.with(it)
                            .load(finishedIconUrl)
                            .placeholder(R.drawable.sg_icon_finish)
                            .error(R.drawable.sg_icon_finish)
                            .into(iconView)
                }
                transitioner.showBanner(iconView, finishedBanner) {
                    // The coin animation starts only once the finished banner is fully shown.
                    playCoinAnimation()
                    setCurrentState(targetState)
                }
            }
        }
    }

    private fun setCurrentState(state: State) {
        // State is committed before the pending request is replayed, so the replay compares
        // against the new state; for example PROCESSING queued during a move to FINISH runs as a
        // fresh FINISH-to-PROCESSING switch.
        currentState = state
        with(pendingState) {
            if (this != null) {
                changeState(this)
                pendingState = null
            }
        }
    }

    private fun hideCurrentBanner() {
        // From UNDEFINED there is no banner to hide, and currentState is left unchanged.
        when (currentState) {
            State.PROCESSING -> transitioner.hideBanner(iconView, processingBanner) {
                setCurrentState(State.UNDEFINED)
            }
            State.FINISH -> transitioner.hideBanner(iconView, finishedBanner) {
                setCurrentState(State.UNDEFINED)
            }
            else -> {}
        }
    }

    /**
     * Uses submit instead of a view target, so the listener alone puts the drawable into
     * coinAnimView.
     */
    private fun playCoinAnimation() {
        getActivityContext()?.also {
            //加载金币 Apng 动画
            Glide.with(it)
                    .load(coinAnimUrl)
                    .listener(ApngLoadListener {
                        // The drawable is reset and limited to one loop, shown only for that run,
                        // and hidden again by the end callback registered right after start.
                        it.reset()
                        coinAnimView.visibility = View.VISIBLE
                        it.loopCount = 1
                        coinAnimView.setImageDrawable(it)
                        it.start()
                        it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable?) {
                                //动画播放完成后, 隐藏
                                coinAnimView.visibility = View.GONE
                            }
                        })
                    })
                    .submit()
        }
    }

    /**
     * Glide is bound to the top activity rather than the views' own context; null is returned when
     * that activity is destroyed, so no load is started for it.
     */
    private fun getActivityContext(): Context? {
        val currentActivity = BaseRawActivity.getTopActivity()
        return if (ActivityUtils.isDestroyed(currentActivity)) {
            null
        } else {
            currentActivity
        }
    }

    /**
     * Passes the loaded resource on only when it is an ApngDrawable; any other drawable type or a
     * failure is ignored. Both callbacks return false, leaving Glide's own handling of the result
     * in place.
     */
    class ApngLoadListener(private val onLoadSuccess: (ApngDrawable) -> Unit) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            val drawable = resource as? ApngDrawable
            if (drawable != null) {
                onLoadSuccess(drawable)
            }
            return false
        }

    }
}
