/*
 * Overlays a red-packet card with a cover image, a title and a brace-styled price, and pops the
 * card in by scaling it from 0 to 1 with an elastic overshoot. bindContent fills the views, wires
 * tap-to-close and starts the entrance animation. The view turns visible when the animation starts
 * and posts a 3 s auto-hide when it ends. hide sets the view gone and notifies the finish
 * listener, which must be set before hiding for the caller to hear about it.
 */
package com.didi.sdk.business.order_serving.tripend.view.overtime

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.sdk.tools.utils.SpannableUtils
import com.didi.sdk.tools.widgets.NetImageView
import kotlin.math.pow
import kotlin.math.sin

class OvertimeDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView: View
    private val coverImage: NetImageView
    private val contentView: LinearLayout
    private val titleView: TextView
    private val priceView: TextView
    private val closeButton: ImageView

    private var finishListener: OnFinishListener? = null

    /** The auto-hide posted 3 s after the entrance animation ends, held so only it is removed. */
    private val autoHide = Runnable {
        if (visibility == View.VISIBLE) {
            hide()
        }
    }

    /**
     * The animator is created lazily and shared across binds: a 400 ms start delay, then 1.5 s
     * from 0 to 1.
     */
    private val mRedPackageAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1500L
            startDelay = 400L
            interpolator = ElasticInterpolator
        }
    }

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.kf_sdk_tripend_overtime_dialog_view, this, true)
        coverImage = rootView.findViewById(R.id.img_cover_image)
        contentView = rootView.findViewById(R.id.ll_redpackage)
        titleView = rootView.findViewById(R.id.tvOvertimeTitle)
        priceView = rootView.findViewById(R.id.tvOvertimeAmout)
        closeButton = rootView.findViewById(R.id.btn_close_red)
    }

    fun setFinishListener(listener: OnFinishListener) {
        finishListener = listener
    }

    fun bindContent(title: String?, price: String?, imageUrl: String?) {
        // A null URL leaves whatever image was loaded before.
        imageUrl?.let { url ->
            coverImage.loadImage(url, R.drawable.kf_sdk_tripend_default)
        }
        titleView.text = title
        priceView.text = SpannableUtils.styleBraces(price, 0x30, 0, false)

        // Taps are ignored while the card is scaling so it cannot close mid-pop. isRunning stays
        // false during the 400 ms start delay, so taps in that window are accepted.
        closeButton.setOnClickListener { v ->
            if (!isAnimatorRunning) {
                hide()
            }
        }

        rootView.setOnClickListener { v ->
            if (!isAnimatorRunning) {
                hide()
            }
        }

        playEntranceAnimation()
    }

    fun hide() {
        // The listener is notified even when the view was already gone, so each call reports a
        // finish.
        if (visibility != View.GONE) {
            visibility = View.GONE
        }
        finishListener?.onFinish()
    }

    private val isAnimatorRunning: Boolean
        get() = mRedPackageAnimator.isRunning

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending auto-hide so it cannot fire after the view leaves the window.
        removeCallbacks(autoHide)
    }

    private fun playEntranceAnimation() {
        // The card starts at scale 0 so it grows from nothing once the delay ends.
        contentView.scaleX = 0f
        contentView.scaleY = 0f

        // Listeners and an earlier bind's pending auto-hide are cleared first so repeated binds do
        // not stack duplicate callbacks on the shared animator nor hide the new content early.
        removeCallbacks(autoHide)
        mRedPackageAnimator.removeAllListeners()
        mRedPackageAnimator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: android.animation.Animator) {
                visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: android.animation.Animator) {
                postDelayed(autoHide, 3000L)
            }
        })

        mRedPackageAnimator.removeAllUpdateListeners()
        mRedPackageAnimator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Float
            contentView.scaleX = value
            contentView.scaleY = value
        }

        mRedPackageAnimator.start()
    }

    interface OnFinishListener {
        fun onFinish()
    }

    private object ElasticInterpolator : TimeInterpolator {
        override fun getInterpolation(input: Float): Float {
            val factor = 0.4
            // Computes 2^(−10t)·sin((t − 0.1)·2π/0.4) + 1. At t=0 the sine term is sin(−π/2) = −1,
            // giving 0. At t=0.2 the result is 0.25·1 + 1 = 1.25, an overshoot. At t=1 it is about
            // 1.001, settling at full size.
            return (2.0.pow((-10 * input).toDouble()) * sin((input - factor / 4) * (2 * Math.PI) / factor) + 1).toFloat()
        }
    }
}
