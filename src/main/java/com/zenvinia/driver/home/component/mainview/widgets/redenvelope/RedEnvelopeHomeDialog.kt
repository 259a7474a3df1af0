/*
 * Shows a full-screen transparent dialog that plays a red-envelope reveal over a looping
 * background Lottie and then hands the subsidy to RedEnvelopeView. showWithSubsidy stores the
 * subsidy and either shows the fragment or refreshes it in place. When the views are inflated,
 * refreshView starts the loop and then either the intro chain or the envelope directly. The intro
 * chain runs playIntro, then startCounter when the second Lottie ends, then playCloseAnimation,
 * then unlockAndShowEnvelope. isLocked swallows the back key until that last step, and a failure
 * of the intro Lottie views jumps straight to it.
 */
package com.zenvinia.driver.home.component.mainview.widgets.redenvelope

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.airbnb.lottie.LottieAnimationView
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.tools.utils.ScreenUtils
import com.didi.sdk.tools.widgets.BaseDialogFragment
import com.zenvinia.driver.R
import com.zenvinia.driver.home.model.HomePopInfo

import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * des:  首页红包全屏交互图提示框
 * 负责红包动画编排。
 */
class RedEnvelopeHomeDialog : BaseDialogFragment() {

    companion object

    /**
     * Called when the close button is clicked and when back is pressed once unlocked; the fragment
     * does not dismiss itself on these paths.
     */
    interface DismissListener {
        fun onDismiss()
    }

    /** 循环动画 Lottie */
    private var loopAnimation: LottieAnimationView? = null
    /** 开场动画 Lottie */
    private var openAnimation: LottieAnimationView? = null
    /** 开启及关闭动画 Lottie */
    private var closeAnimation: LottieAnimationView? = null
    /** 金额计数动画文本 */
    private var amountText: TextView? = null
    /** 红包视图 */
    private var envelopeView: RedEnvelopeView? = null

    /**
     * Set by showWithSubsidy before the dialog is shown, then read by refreshView, findStage and
     * every Lottie URL load.
     */
    private var subsidy: HomePopInfo.WaitSubsidy? = null
    /**
     * Chooses in refreshView between playing the intro sequence and showing the envelope
     * immediately.
     */
    private var introEnabled = false
    /**
     * Kept so stopAndHide and cancelAnimations can stop a running amount roll.
     */
    private var counterAnimator: ValueAnimator? = null
    /**
     * Set right after show() so that a second call arriving before the dialog is up refreshes the
     * views instead of adding the fragment twice; reset in onDestroy.
     */
    private var showRequested = false

    var dismissListener: DismissListener? = null
    /**
     * Starts true so back is ignored until unlockAndShowEnvelope; playIntro sets it to true again
     * on each replay.
     */
    private var isLocked: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme_Transparent_NoTitleBar_Bg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.home_red_envelope_dialog_layout, container)
        // bindViews ends with refreshView, so subsidy and introEnabled must already be set, which
        // showWithSubsidy does before calling show.
        bindViews(view)
        bindEnvelopeListener()
        return view
    }

    override fun onStart() {
        super.onStart()
        val d = dialog
        d?.run {
            // The back key is always consumed: while locked nothing happens, and afterwards it
            // only notifies dismissListener; other keys return false and pass through.
            setOnKeyListener { _, keyCode, _ ->
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        if (isLocked) {
                            true
                        } else {
                            dismissListener?.onDismiss()
                            true
                        }
                    }
                    else -> false
                }
            }
            val window = window
            // Makes the window full screen with a transparent background, no decor padding and a
            // 40% dim behind it.
            window?.run {
                attributes = attributes?.apply {
                    dimAmount = 0.4f
                    flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                }
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                decorView.setPadding(0, 0, 0, 0)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            }
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDestroy() {
        // Clearing showRequested lets this instance be shown again by a later showWithSubsidy
        // call.
        cancelAnimations()
        showRequested = false
        super.onDestroy()
    }

    private fun bindViews(view: View) {
        this.loopAnimation = view.findViewById(R.id.home_red_loop_animation)
        this.openAnimation = view.findViewById(R.id.home_red_open_animation)
        this.closeAnimation = view.findViewById(R.id.home_red_close_animation)
        this.amountText = view.findViewById(R.id.home_red_amount_text)
        this.envelopeView = view.findViewById(R.id.home_red_envelope_view)
        // A failed loop only hides the background, while failures of the open and close views go
        // through stopAndHide so the user is not left locked.
        loopAnimation?.setFailureListener {
            loopAnimation?.cancelAnimation()
            loopAnimation?.visibility = View.GONE
        }
        openAnimation?.setFailureListener { stopAndHide() }
        closeAnimation?.setFailureListener { stopAndHide() }
        // Sizing runs before refreshView starts any playback.
        resizeAnimations()
        refreshView()
    }

    /**
     * Abandons the intro chain at whatever stage it has reached and goes straight to the unlocked
     * envelope.
     */
    private fun stopAndHide() {
        openAnimation?.cancelAnimation()
        openAnimation?.setVisibility(View.GONE)
        closeAnimation?.cancelAnimation()
        closeAnimation?.setVisibility(View.GONE)
        counterAnimator?.cancel()
        amountText?.setVisibility(View.GONE)
        unlockAndShowEnvelope()
    }

    private fun bindEnvelopeListener() {
        envelopeView?.setOnOperateListener(object : RedEnvelopeView.OperateListener {
            override fun onOpenClicked(url: String?) {
                // Returns silently once the fragment is detached; null or empty URLs are ignored.
                val context = context ?: return
                if (!url.isNullOrEmpty()) {
                    WebNavigator.getInstance().openUrl(context, url)
                }
            }

            override fun onCloseClicked() {
                dismissListener?.onDismiss()
            }
        })
    }

    /**
     * Each height is the screen width divided by a fixed constant; on a 1080 px wide screen the
     * open view becomes 1735 px tall and the close view 1238 px.
     */
    private fun resizeAnimations() {
        openAnimation?.apply {
            val width = ScreenUtils.getScreenWidth()
            layoutParams = layoutParams?.apply {
                height = (width / 0.6224066390041494).roundToInt()
            }
        }

        closeAnimation?.apply {
            val width = ScreenUtils.getScreenWidth()
            layoutParams = layoutParams?.apply {
                height = (width / 0.872093023255814).roundToInt()
            }
        }

    }

    fun showWithSubsidy(manager: FragmentManager, subsidy: HomePopInfo.WaitSubsidy?, introEnabled: Boolean) {
        // An invalid subsidy is dropped without touching the current state or views.
        if (!RedEnvelopeValidator.isValid(subsidy)) return
        this.introEnabled = introEnabled
        this.subsidy = subsidy
        if (!showRequested && !isShowingDialog()) {
            super.show(manager, RedEnvelopeHomeDialog::class.java.canonicalName)
            showRequested = true
        } else {
            refreshView()
        }
    }

    /**
     * True only when the dialog object exists and is currently showing.
     */
    fun isShowingDialog(): Boolean {
        return (dialog != null) && (dialog?.isShowing == true)
    }

    private fun refreshView() {
        loopAnimation?.apply {
            visibility = View.VISIBLE
            // Loops until cancelAnimations stops it.
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            setAnimationFromUrl(subsidy?.lottieUrls?.loopUrl)
            playAnimation()
        }

        if (introEnabled)
            playIntro()
        else
            unlockAndShowEnvelope()
    }

    /**
     * 播放开场动画序列：引入 → 开启 → 滚动金额
     */
    private fun playIntro() {
        isLocked = true
        openAnimation?.apply {
            visibility = View.VISIBLE
            setAnimationFromUrl(subsidy?.lottieUrls?.introUrl)
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    openAnimation?.pauseAnimation()
                    openAnimation?.visibility = View.GONE
                }
            })
            playAnimation()
        }

        // Plays alongside the first Lottie; the reveal moves on only when this one ends.
        closeAnimation?.apply {
            visibility = View.VISIBLE
            setAnimationFromUrl(subsidy?.lottieUrls?.openUrl)
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    closeAnimation?.pauseAnimation()
                    // Removing this listener matters because playCloseAnimation reuses the same
                    // view, and otherwise its end would start the counter a second time.
                    closeAnimation?.removeAnimatorListener(this)
                    startCounter()
                }
            })
            playAnimation()
        }
    }

    private fun startCounter() {
        val currentStage = findStage()
        // With no matching stage and no endStage the dialog closes; a null totalAmount stops the
        // chain here.
        if (currentStage == null) {
            dismiss()
            return
        }
        val finalTotalAmount = currentStage.totalAmount ?: return
        // Counts from 40% of the total, floored, up to the total: a total of 25 rolls from 10.0 to
        // 25.0 over 560 ms.
        val from = floor((finalTotalAmount.toFloat() * 0.40f)).toFloat()
        val to = finalTotalAmount.toFloat()
        counterAnimator = ValueAnimator.ofFloat(from, to).apply {
            duration = 560L
            addUpdateListener {
                // Each frame shows the floored whole number, so an animated value of 17.8 displays
                // as 17.
                val floor = floor(it.animatedValue.toString().toDouble())
                val value = floor.toInt().toString()
                amountText?.setText(RedEnvelopeAmountFormatter.formatAmount(value, currentStage.totalUnit))
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    amountText?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The final text is formatted from the raw totalAmount rather than from the
                    // last counter frame.
                    amountText?.setText(RedEnvelopeAmountFormatter.formatAmount(currentStage.totalAmount, currentStage.totalUnit))
                    // Holds the final amount for 520 ms, then hides it and starts the close
                    // Lottie.
                    amountText?.postDelayed({
                        amountText?.visibility = View.GONE
                        playCloseAnimation()
                    }, 520L)
                }
            })
            start()
        }
    }

    /**
     * Adds up each stage period and picks the first stage whose running sum exceeds
     * getElapsedSeconds(); with periods 60 and 120 and 90 elapsed, 60 is not above 90 but 180 is,
     * so the second stage wins. When elapsed reaches the full sum, or stageList is null, endStage
     * is used.
     */
    private fun findStage(): HomePopInfo.Stage? {
        var stageSelected: HomePopInfo.Stage? = null
        subsidy?.apply {
            var totalPeriod = 0
            val lastSeconds = getElapsedSeconds()
            for (stage in stageList.orEmpty()) {
                totalPeriod += stage.period
                if (stageSelected == null && lastSeconds < totalPeriod) {
                    stageSelected = stage
                }
            }
        }
        if (null == stageSelected) {
            stageSelected = subsidy?.endStage
        }
        return stageSelected
    }

    private fun playCloseAnimation() {
        closeAnimation?.setAnimationFromUrl(subsidy?.lottieUrls?.closeUrl)
        closeAnimation?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                closeAnimation?.pauseAnimation()
                closeAnimation?.visibility = View.GONE
            }
        })
        closeAnimation?.playAnimation()
        // The envelope unlocks 440 ms after the close Lottie starts, whether or not it has
        // finished.
        closeAnimation?.postDelayed({
            unlockAndShowEnvelope()
        }, 440)
    }

    private fun unlockAndShowEnvelope() {
        isLocked = false
        // 将补贴信息交给 RedEnvelopeView 展示
        envelopeView?.showSubsidy(subsidy)
    }

    /**
     * Stops all three Lottie views and the counter; called from onDestroy.
     */
    private fun cancelAnimations() {
        openAnimation?.cancelAnimation()
        closeAnimation?.cancelAnimation()
        loopAnimation?.cancelAnimation()
        counterAnimator?.cancel()
    }
}
