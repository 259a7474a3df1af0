/*
 * Shows an order-intercept page driven by TimeFenceViewModel: a non-null disableInfo fills the
 * header, the available-item rows, the tips and the advantage grid, then schedules a slide-in
 * animation, while a null value plays a slide-out that removes the fragment when it ends. The tip
 * LiveData writes straight into the message view. Both observers call requireView, so they depend
 * on the view existing whenever a value is delivered, and the view model receives the fragment
 * through bindFragment only once the view is created. Back presses finish the hosting activity,
 * and tapping a linked row or an advantage cell opens its jumpUrl through WebNavigator.
 */
package com.didi.sdk.business.orderselector.view.timefence

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.DimenUtil
import com.didi.sdk.tools.utils.ScreenUtils
import com.didi.sdk.tools.utils.SpannableUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.didi.sdk.tools.widgets.NoScrollGridView
import java.text.DecimalFormat
import kotlin.math.ceil

class TimeFenceInterceptFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onCreate, before any view callback reads it.
     */
    private lateinit var viewModel: TimeFenceViewModel
    /**
     * The show animation, built on the first show and kept until onDestroyView clears it.
     */
    private var slideAnimator: Animator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // value forces the lazy viewModels delegate right away, giving a view model scoped to this
        // fragment.
        viewModel = viewModels<TimeFenceViewModel>().value

        // Observers use the fragment as owner and are added once in onCreate, so recreating the
        // view does not register them a second time.
        viewModel.disableInfo.observe(this, object : Observer<OrderSelectorDisableInfo?> {
            override fun onChanged(info: OrderSelectorDisableInfo?) {
                bindInfo(info)
            }

            private fun bindInfo(info: OrderSelectorDisableInfo?) {
                // A null info is the signal to leave the page rather than to clear it.
                if (info != null) {
                    bindPageInfo(info)
                } else {
                    playHideAnimation()
                }
            }
        })
        viewModel.tip.observe(this, object : Observer<String?> {
            override fun onChanged(info: String?) {
                bindMessage(info)
            }

            private fun bindMessage(tip: String?) {
                val textView = requireView().findViewById<KfTextView>(R.id.msgView)
                // A null tip clears the message text.
                textView.text = tip ?: ""
            }
        })
    }

    /**
     * The back callback below is tied to viewLifecycleOwner, so it is dropped with this view and
     * added again if the view is recreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // intercept back press
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)

        return inflater.inflate(
            R.layout.f_safe_intercept,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called only after the view exists, because the observers it may trigger look up child
        // views.
        viewModel.bindFragment(this)
    }

    override fun onDestroyView() {
        // Listeners go first so cancelling cannot call back into a view that is being torn down;
        // clearing the field makes the next show rebuild the animator from the new view's sizes.
        slideAnimator?.removeAllListeners()
        slideAnimator?.cancel()
        slideAnimator = null
        super.onDestroyView()

    }

    /**
     * Only available-item rows are handled; the tag is the AvailableInfoItem stored in
     * bindAvailableItems, and a missing item or null jumpUrl does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.item_available -> {
                val item = view.tag as? OrderSelectorDisableInfo.AvailableInfoItem
                val url = item?.jumpUrl
                if (url != null) {
                    WebNavigator.getInstance().openUrl(view.context, url, getString(R.string.common_code_url_title_order_safe))
                }
            }
        }
    }

    /**
     * Enabled from the start, so back always finishes the whole activity instead of popping this
     * fragment.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            activity?.finish()
        }
    }

    /**
     * All content is bound before the show animation is scheduled, so the header height it
     * measures includes the new title.
     */
    private fun bindPageInfo(pageInfo: OrderSelectorDisableInfo) {
        bindHeader(
            pageInfo.openState == OrderSelectorConstants.OpenStatus.OPEN.value,
            pageInfo.headInfo
        )
        bindAvailableItems(pageInfo.collectAvailableItems())
        bindTips(pageInfo.tips)
        bindAdvantages(pageInfo.advantageInfo)

        scheduleShowAnimation()
    }

    private fun bindHeader(isOpen: Boolean, headInfo: OrderSelectorDisableInfo.HeaderInfo?) {
        // Without headInfo the header image and title keep whatever they showed before.
        if (headInfo == null) return
//            bind header background
        run {
            val headerImg = requireView().findViewById<NetImageView>(R.id.time_fence_header_image)
            // The open state only chooses which header background drawable is loaded.
            headerImg.loadImage(if (isOpen) R.drawable.time_fence_intercept_open_bg_header else R.drawable.time_fence_intercept_bg_header)
        }

//                bind header text
        run {
            val headline = requireView().findViewById<KfTextView>(R.id.titleView)
            headline.text = headInfo.title
        }
    }

    /**
     * Rows are rebuilt from scratch on every bind, so an empty list leaves the container empty.
     */
    private fun bindAvailableItems(availableItems: ArrayList<OrderSelectorDisableInfo.AvailableInfoItem>) {
        val parent = requireView().findViewById<LinearLayout>(R.id.available)
        parent.removeAllViews()
        for (item in availableItems) {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.li_available_item, parent, false)
            val tvTitle = itemView.findViewById<TextView>(R.id.title)
            tvTitle.text = item.title
            val ctvDesc = itemView.findViewById<TextView>(R.id.item_desc)
            ctvDesc.text = item.content

            val ivSelected = itemView.findViewById<ImageView>(R.id.icon)
            ivSelected.isSelected = item.isAllow
            // A value of 0 means no end drawable is set.
            var trailIcon = 0
            // Rows with a link get a trailing arrow and a single-line description; rows without
            // one keep multi-line text.
            if (!SpannableUtils.isBlankText(item.jumpUrl)) {
                trailIcon = R.drawable.nologin_safe_right_arrow
                ctvDesc.isSingleLine = true
                ctvDesc.maxLines = 1
            }
            ctvDesc.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, trailIcon, 0)

            itemView.tag = item
            // Passing null removes click handling from rows that have no link.
            itemView.setOnClickListener(if (!SpannableUtils.isBlankText(item.jumpUrl)) this else null)
            parent.addView(
                itemView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    private fun bindTips(tips: String?) {
        val tipsTv = requireView().findViewById<KfTextView>(R.id.tipsView)
        tipsTv.text = tips ?: ""
    }

    private fun bindAdvantages(advantageInfo: OrderSelectorDisableInfo.AdvantageInfo?) {
        val advs: List<OrderSelectorDisableInfo.AdvantageInfo.Item>? = advantageInfo?.advantages
        // With no advantages the grid is emptied through an empty list, and the title and
        // visibility are left unchanged.
        if (advantageInfo == null || advs.isNullOrEmpty()) {
            bindAdvantageItems(ArrayList())
            return
        }
        // A null title leaves the previous title text in place.
        if (advantageInfo.title != null) {
            requireView().findViewById<KfTextView>(R.id.advantageTitleView).text = advantageInfo.title

        }
        requireView().findViewById<LinearLayout>(R.id.advantageDivider).visibility =
            View.VISIBLE
        requireView().findViewById<NoScrollGridView>(R.id.advantagesView).visibility =
            View.VISIBLE
        bindAdvantageItems(advs)
    }

    private fun bindAdvantageItems(advs: List<OrderSelectorDisableInfo.AdvantageInfo.Item>) {
        val gv = requireView().findViewById<NoScrollGridView>(R.id.advantagesView)
        // Columns are capped at three: 2 items give 2 columns, 5 items give 3 columns over two
        // rows, and an empty list gives 0.
        gv.numColumns = if (advs.size < 3) advs.size else 3
        // An existing adapter is reused and refilled rather than replaced.
        if (requireView().findViewById<NoScrollGridView>(R.id.advantagesView).adapter != null) {
            (requireView().findViewById<NoScrollGridView>(R.id.advantagesView).adapter as AdvantageListAdapter)
                .update(advs)
        } else {
            requireView().findViewById<NoScrollGridView>(R.id.advantagesView).adapter =
                AdvantageListAdapter().apply { update(advs) }
        }
        // The listener is set on every bind and reads the list passed at that time.
        requireView().findViewById<NoScrollGridView>(R.id.advantagesView)
            .onItemClickListener = AdapterView.OnItemClickListener { _, view, position, _ ->
            val url = advs[position].jumpUrl
            // A null link does nothing; the item's desc becomes the page title, or an empty one
            // when absent.
            if (url != null) {
                WebNavigator.getInstance().openUrl(view.context, url, advs[position].desc ?: "")
            }
        }
    }

    /**
     * Posting defers the show until after layout, so measuredHeight is set when the animator reads
     * it.
     */
    private fun scheduleShowAnimation() {
        val headHeight = requireView().findViewById<LinearLayout>(R.id.headerView)
        headHeight.post {
            // The posted action can run after the fragment is detached or being removed, when
            // requireView would throw.
            if (isAdded && !isRemoving) {
                playShowAnimation()
            }
        }
    }

    private fun playShowAnimation() {
        // Built once per view, so the heights measured on the first show are reused by every later show.
        if (slideAnimator == null) {
            slideAnimator = AnimatorSet().apply {
                // Usable height below the status bar and top margin, e.g. 2000 − 60 − 100 = 1840
                // px.
                val safeViewHeight =
                    DimenUtil.getScreenHeight() - ScreenUtils.getStatusBarHeight() - resources.getDimensionPixelSize(
                        R.dimen.intercept_view_margin_top
                    )
                val headerView = (requireView().findViewById<LinearLayout>(R.id.headerView))!!
                // Space under the header: with a 400 px header, 1840 − 400 = 1440 px, which is how
                // far below its final place the content starts.
                val headerHeight = (safeViewHeight - headerView.measuredHeight)

                val translationShortDuration =
                    resources.getInteger(android.R.integer.config_longAnimTime).toLong()
                val alphaDuration =
                    resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
                val alphaPropertyName = "alpha"
                val viewContent = (requireView().findViewById<ConstraintLayout>(R.id.contentView))!!
                // The content fades in over the long animation time while sliding up from
                // headerHeight to 0.
                val alphaAnimator1 =
                    ObjectAnimator.ofFloat(viewContent, alphaPropertyName, 0f, 1f).apply {
                        duration = translationShortDuration
                    }
                val translationPropertyName = "translationY"
                val translationYAnimator1 =
                    ObjectAnimator.ofFloat(
                            viewContent,
                            translationPropertyName,
                            headerHeight.toFloat(),
                            0f
                        )
                        .apply {
                            duration = translationShortDuration
                        }
                val alphaAnimator2 = ObjectAnimator.ofFloat(
                    headerView,
                    alphaPropertyName, 0f, 1f
                )
                    .apply {
                        duration = alphaDuration
                    }
                // The header drops in from one header height above its place and starts after the
                // short delay, so it trails the content.
                val translationYAnimator2 =
                    ObjectAnimator.ofFloat(
                            headerView,
                            translationPropertyName,
                            -headerView.measuredHeight.toFloat(), 0f
                        )
                        .apply {
                            duration = alphaDuration
                            startDelay = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                        }
                playTogether(
                    alphaAnimator1, translationYAnimator1,
                    alphaAnimator2, translationYAnimator2
                )
                // The set's interpolator is applied to all four child animators.
                interpolator = AccelerateDecelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    // The content is made visible at start, so it shows only once the fade and
                    // slide begin.
                    override fun onAnimationStart(animation: Animator?) {
                        requireView().findViewById<ConstraintLayout>(R.id.contentView).visibility = View.VISIBLE
                    }
                })
            }
        }
        // If a show is already running it is cancelled and restarted from the beginning.
        slideAnimator.run {
            if (this != null) {
                if (isRunning) {
                    cancel()
                }
                start()
            }
        }
    }

    /**
     * A new animator is built on every hide and is not cached, so onDestroyView does not cancel
     * it.
     */
    private fun playHideAnimation() {
        AnimatorSet().apply {
            val safeViewHeight =
                DimenUtil.getScreenHeight() - ScreenUtils.getStatusBarHeight() - resources.getDimensionPixelSize(
                    R.dimen.intercept_view_margin_top
                )
            val headerView = (requireView().findViewById<LinearLayout>(R.id.headerView))!!
            // The same distance as in the show, so the content slides back down to where it
            // started.
            val headerHeight = (safeViewHeight - headerView.measuredHeight)
            val translationYPropertyValue = headerHeight

            val translationDuration =
                resources.getInteger(android.R.integer.config_longAnimTime).toLong()
            val alphaPropertyName = "alpha"
            val translationYPropertyName = "translationY"
            val viewContent = (requireView().findViewById<ConstraintLayout>(R.id.contentView))!!
            val animatorAlpha =
                ObjectAnimator.ofFloat(viewContent, alphaPropertyName, 1f, 0f).apply {
                    duration = translationDuration
                }
            val animatorTranslationY =
                ObjectAnimator.ofFloat(
                        viewContent, translationYPropertyName,
                        0f,
                        translationYPropertyValue.toFloat()
                    )
                    .apply {
                        duration = translationDuration
                    }
            val animatorHeaderAlpha = ObjectAnimator.ofFloat(
                headerView,
                alphaPropertyName, 1f, 0f
            )
                .apply {
                    duration = translationDuration
                }
            val animatorHeaderTranslationY =
                ObjectAnimator.ofFloat(
                        headerView,
                        translationYPropertyName,
                        0f, -headerView.measuredHeight.toFloat()
                    )
                    .apply {
                        duration = translationDuration
                    }
            playTogether(
                animatorAlpha, animatorTranslationY,
                animatorHeaderAlpha, animatorHeaderTranslationY
            )
            // A decelerate curve is used here, unlike the accelerate-decelerate curve of the show.
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // Runs when the set ends, including after a cancel, and removes the fragment
                    // from its host.
                    FragmentHelper.removeFragment(this@TimeFenceInterceptFragment)
                }
            })

        }.start()
    }


    companion object {
        /**
         * Rounds up to whole seconds and returns hours:minutes:seconds; e.g. 3 661 001 ms → 3662 s
         * → "01:01:02" when df pads to two digits.
         */
        fun formatDuration(durationMs: Long, sb: StringBuilder, df: DecimalFormat): String {
            // Zero or negative input returns all zeros without touching sb.
            if (durationMs <= 0) {
                return "00:00:00"
            }
            // The caller's buffer is cleared and reused, so earlier content is lost.
            sb.clear()

            // Any partial second counts as a full one: 1 ms gives 1 s.
            val durationSeconds = ceil(durationMs * 1.0 / 1000).toLong()

            var time = durationSeconds / 3600
            // One-digit hours go through df; hours with two or more digits are appended as they
            // are, e.g. 125 gives "125".
            if (time.toString().length < 2) {
                sb.append(df.format(time).toString()) //小时
            } else {
                sb.append(time.toString()) //小时
            }
            sb.append(":")
            // time now holds the seconds left over after whole hours, split next into minutes and
            // seconds.
            time = durationSeconds % 3600
            sb.append(df.format(time / 60).toString()) //分钟
            sb.append(":")
            sb.append(df.format(time % 60).toString()) //秒
            return sb.toString()
        }
    }
}
