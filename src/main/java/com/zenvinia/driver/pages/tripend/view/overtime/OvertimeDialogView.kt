/*
 * Shows a pop-in card with a cover image, title and formatted price, then dismisses it by tap or
 * by a timer. bind fills the views and starts the scale animation. The animator's start listener
 * makes the view visible and its end listener schedules the auto-close runnable. hide sets the
 * view gone and notifies the finish listener. Taps are ignored while the animator runs, and a
 * pending auto-close is dropped on detach and on each new bind.
 */
package com.zenvinia.driver.pages.tripend.view.overtime

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.util.StringUtil

class OvertimeDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
{

    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_overtime_dialog, this, true)
    private val coverImage = rootView.findViewById<NetImageView>(R.id.overtime_icon_img)
    private val contentView = rootView.findViewById<LinearLayout>(R.id.content_layout)
    private val titleView = rootView.findViewById<TextView>(R.id.overtime_title_tv)
    private val priceView = rootView.findViewById<TextView>(R.id.overtime_price_tv)
    private val closeView = rootView.findViewById<ImageView>(R.id.base_dialog_close_btn)

    private var onFinishListener: OnFinishListener? = null

    /** The auto-close posted 3 s after the animation ends, held so only it is removed. */
    private val autoClose = Runnable {
        // 时延内无点击，自动关闭
        if (visibility == View.VISIBLE) {
            hide()
        }
    }

    /**
     * Writing RedPackageAnimatorProvider() invokes the provider object, so each view lazily gets
     * its own new ValueAnimator on first use, which later bind calls reuse.
     */
    private val redPackageAnimator by lazy { RedPackageAnimatorProvider() }

    fun setOnFinishListener(finishListener: OnFinishListener) {
        this.onFinishListener = finishListener
    }

    fun bind(title: String?, price: String?, imageUrl: String?) {
        // With a null URL the cover view is left untouched.
        if (imageUrl != null) {
            coverImage.setImageUrl(imageUrl, R.drawable.bg_overtime_default_cover)
        }
        titleView.text = title
        priceView.text = StringUtil.formatPrice(price, 48)
        // Both the close button and the whole card dismiss, but only once the pop-in animation is
        // no longer running.
        closeView.setOnClickListener {
            if (!isAnimating()) {
                hide()
            }
        }
        rootView.setOnClickListener {
            if (!isAnimating()) {
                hide()
            }
        }
        showRedPackage()
    }

    fun hide() {
        if (visibility != View.GONE) {
            visibility = View.GONE
        }
        // The listener is notified on every call, even when the view was already gone.
        onFinishListener?.onFinish()
    }

    private fun isAnimating(): Boolean {
         return redPackageAnimator.isRunning
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(autoClose)
    }

    private fun showRedPackage() {
        // Starting at zero scale keeps the content invisible through the 400 ms start delay. The
        // update listener then sets both axes to the interpolated value, which reaches 1.25 a
        // fifth of the way through before settling near 1.
        contentView.scaleX = 0f
        contentView.scaleY = 0f
        // Listeners and a pending auto-close are cleared before being added again, so repeated
        // bind calls don't stack several auto-close timers.
        removeCallbacks(autoClose)
        redPackageAnimator.removeAllListeners()
        redPackageAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                // With the 1500 ms duration, an untouched card closes about 4.9 s after bind: 400
                // ms delay + 1500 ms animation + 3000 ms.
                postDelayed(autoClose, 3000)
            }
        })
        redPackageAnimator.removeAllUpdateListeners()
        redPackageAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            contentView.scaleX = value
            contentView.scaleY = value
        }
        redPackageAnimator.start()
    }

    interface OnFinishListener {
        fun onFinish()
    }

}
