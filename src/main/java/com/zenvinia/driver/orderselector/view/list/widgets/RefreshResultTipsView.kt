/*
 * Shows a tip after a refresh by implementing KfSmartRefreshLayout.RefreshResultView. Rebound
 * start hides the tip and rebound end shows it, and both transitions animate.
 * shouldInterceptRebound returns true only while the view holds non-empty text.
 */
package com.zenvinia.driver.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.util.StringUtil

/**
 * 刷新完成后给出提示的View。
 * 自动实现view接口并接收[KfSmartRefreshLayout]的刷新事件自动出现与收起。
 * */
class RefreshResultTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : KfTextView(context, attrs, defStyleAttr),
    KfSmartRefreshLayout.RefreshResultView {

    override fun shouldInterceptRebound(): Boolean {
        return !StringUtil.isEmpty(text.toString())
    }

    override fun onReboundEnd() {
        showWithAnimation()
    }

    override fun onReboundStart() {
        hideWithAnimation()
    }

    fun showWithAnimation() {
        // An already visible tip is not re-animated; otherwise any running animation is cleared
        // before the show animation loads.
        if (visibility == View.VISIBLE) return

        clearAnimation()
        val animator = AnimationUtils.loadAnimation(context, R.anim.safe_refresh_show)
        animator.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
                // Visibility switches at animation start so the animation plays on a visible view.
                visibility = View.VISIBLE
            }
        })
        startAnimation(animator)
    }

    fun hideWithAnimation() {
        // This guard keeps a GONE or INVISIBLE tip from replaying the hide animation.
        if (visibility != View.VISIBLE) return

        clearAnimation()

        val animator = AnimationUtils.loadAnimation(context, R.anim.safe_refresh_hide)
        animator?.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Clearing the text makes shouldInterceptRebound return false until new text is
                // set.
                visibility = View.GONE
                text = ""
            }

            override fun onAnimationStart(animation: Animation?) {
                // Going INVISIBLE at start makes a second hideWithAnimation call return early
                // while this one runs.
                visibility = View.INVISIBLE
            }
        })
        startAnimation(animator)
    }
}
