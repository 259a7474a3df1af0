/*
 * Moves the shared icon view between two banners in two animated steps: the current banner
 * switches to the icon, the icon is reloaded through Glide, then the icon switches into the target
 * banner. currentState is set only in the final completion callback, so it always names the last
 * state that was fully reached. A request made while an animation runs replaces a single
 * pendingState, and setCurrentState replays it afterwards. Images load with the current activity
 * and are skipped when that activity is destroyed.
 */
package com.didi.sdk.business.order_serving.serving.component.overtime.internal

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
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.tools.utils.AndroidUtil
import com.zenvinia.bucket.apng.APngDrawable

internal class StateManager(
    private val iconView: ImageView,
    private val processingBanner: View,
    private val coinAnimView: ImageView,
    private val finishedBanner: View,
) {

    /**
     * value is what changeState compares to decide whether a request is a no-op.
     */
    enum class State(val value: Int) {
        UNDEFINED(0),
        PROCESSING(1),
        FINISH(2)
    }


    fun isCurrent(state: State): Boolean {
        return state == this.currentState
    }

    var processingIconUrl: String = ""
    var finishIconUrl: String = ""
    var coinAnimUrl: String = ""

    /**
     * The animator is owned here, and release cancels its animations.
     */
    private val animator = IconBannerAnimator()
    private var currentState = State.UNDEFINED
    private var pendingState: State? = null

    fun release() {
        animator.cancelAnimations()
    }

    /**
     * A request is not checked against currentState before it is queued. For example, asking for
     * PROCESSING during a PROCESSING to FINISH switch reaches FINISH first and then animates back
     * to PROCESSING.
     */
    fun changeState(targetState: State) {
        // a request arriving during an animation is applied once the animation ends
        if (animator.isAnimating()) {
            pendingState = targetState
            return
        }
        // Outside an animation, asking for the state already reached does nothing.
        if (targetState.value == currentState.value) return

        when (targetState) {
            State.UNDEFINED -> resetToUndefined()
            // The icon is reloaded between the two animation steps, so the new image is set before
            // the icon opens into the processing banner. The placeholder and error drawables keep
            // a bundled image when the URL is empty or fails.
            State.PROCESSING ->
                animator.switchBannerToIcon(iconView, finishedBanner) {
                    currentContext()?.let {
                        Glide.with(it).load(processingIconUrl).placeholder(R.drawable.price_protection_anim)
                            .error(R.drawable.price_protection_anim).into(iconView)
                    }
                    animator.switchIconToBanner(iconView, processingBanner) {
                        setCurrentState(targetState)
                    }
                }

            // Here the icon leaves the processing banner. The coin animation starts once the
            // finished banner is showing.
            State.FINISH ->
                animator.switchBannerToIcon(iconView, processingBanner) {
                    currentContext()?.let {
                        Glide.with(it).load(finishIconUrl).placeholder(R.drawable.price_protection_done)
                            .error(R.drawable.price_protection_done).into(iconView)
                    }
                    animator.switchIconToBanner(iconView, finishedBanner) {
                        loadCoinAnimation()
                        setCurrentState(targetState)
                    }
                }

            else -> {}
        }
    }

    /**
     * The state is recorded before the replay, so changeState compares the queued request against
     * the state just reached. pendingState is cleared after the replay has started.
     */
    private fun setCurrentState(state: State) {
        currentState = state
        pendingState?.let {
            changeState(it)
            pendingState = null
        }
    }

    /**
     * Only a showing banner is animated away, and from UNDEFINED nothing happens.
     */
    private fun resetToUndefined() {
        when (currentState) {
            State.PROCESSING ->
                animator.switchBannerToIcon(iconView, processingBanner) {
                    setCurrentState(State.UNDEFINED)
                }

            State.FINISH ->
                animator.switchBannerToIcon(iconView, finishedBanner) {
                    setCurrentState(State.UNDEFINED)
                }

            else -> {}
        }
    }

    /**
     * submit loads with no view target, so the coin view is changed only in the listener and only
     * when the result is an APngDrawable. A loop limit of 1 plays the animation once, then the end
     * callback hides the view again.
     */
    private fun loadCoinAnimation() {
        val animView = coinAnimView
        currentContext()?.let {
            Glide.with(it)
                .load(coinAnimUrl)
                .listener(ApngLoadListener { aPngDrawable ->
                    aPngDrawable.reset()
                    animView.visibility = View.VISIBLE
                    aPngDrawable.setLoopLimit(1)
                    animView.setImageDrawable(aPngDrawable)
                    aPngDrawable.start()
                    aPngDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            animView.visibility = View.GONE
                        }
                    })
                }).submit()
        }
    }

    /**
     * Returning false in both callbacks leaves Glide's normal handling of the result unchanged.
     */
    class ApngLoadListener(
        private val onLoadSuccess: (APngDrawable) -> Unit
    ) : RequestListener<Drawable?> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable?>?,
            isFirstResource: Boolean
        ) : Boolean  {
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable?>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ) : Boolean  {
            (resource as? APngDrawable)?.let {
                onLoadSuccess.invoke(it)
            }
            return false
        }
    }

    /**
     * Returns null when the current activity is destroyed, and callers then skip the Glide load.
     */
    private fun currentContext(): Context? {
        val activity = BaseRawActivity.getCurrentActivity()
        if (AndroidUtil.isActivityDestroyed(activity)) {
            return null
        }
        return activity
    }

}
