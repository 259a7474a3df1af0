/*
 * Shows an intercept page driven by TimeFenceViewModel. Each non-null OrderSelectorDisableInfo
 * posted to disableInfo fills the header, advantage grid, available-item rows and tips, then posts
 * an enter animation. A null value instead plays an exit animation whose end calls b() on the
 * NavController. Views are fetched through getCachedView, an id-to-view map that onDestroyView
 * clears after cancelling both animators. Tapping an available row or an advantage cell opens its
 * url through HybridNavigator, while back finishes the activity; formatDuration is a standalone
 * millisecond-to-HH:mm:ss helper.
 */
package com.zenvinia.driver.orderselector.view.timefence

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
import androidx.navigation.fragment.findNavController
import com.didi.sdk.tools.utils.SystemBarUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.didi.sdk.tools.widgets.NoScrollGridView
import com.zenvinia.driver.R
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.orderselector.OrderSelectorConstants
import com.zenvinia.driver.orderselector.model.OrderSelectorDisableInfo
import com.zenvinia.driver.util.DimenUtil
import com.zenvinia.driver.util.StringUtil
import java.text.DecimalFormat

class TimeFenceInterceptFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onCreate, so nothing may touch it earlier; onViewCreated hands the fragment to
     * it.
     */
    private lateinit var mViewModel: TimeFenceViewModel
    /**
     * Created lazily on first lookup and cleared in onDestroyView, so views from a destroyed
     * layout are not returned for the next one.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The enter set, kept so later binds replay the same animator and onDestroyView can stop it.
     */
    private var animator: Animator? = null
    /**
     * Held only so onDestroyView can detach and cancel a running exit set.
     */
    private var exitAnimator: Animator? = null

    /**
     * Enabled from creation; it finishes the whole hosting activity instead of popping this
     * fragment.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = viewModels<TimeFenceViewModel>().value
        // Observed with the fragment as owner, so updates can arrive while no view exists;
        // getCachedView then yields null and the bind steps do nothing.
        mViewModel.disableInfo.observe(this, Observer<OrderSelectorDisableInfo> {
            if (it != null) {
                bindPageInfo(it)
            } else {
                playExitAnimation()
            }
        })
        mViewModel.message.observe(this, Observer<String> {
            // A null message clears the text instead of keeping the previous one.
            getCachedView<KfTextView>(R.id.msgView)?.text = it ?: ""
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed and added again with each new view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)
        return inflater.inflate(R.layout.fragment_time_fence_intercept, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model receives the fragment only once the layout is inflated.
        mViewModel.attach(this)
    }

    override fun onDestroyView() {
        // Listeners are removed before cancel() because cancelling fires onAnimationEnd, which for
        // the exit set would run the navigation call on a view that is going away.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        exitAnimator?.removeAllListeners()
        exitAnimator?.cancel()
        exitAnimator = null
        super.onDestroyView()
        // Done after super so the next onCreateView starts with fresh lookups.
        clearViewCache()
    }

    override fun onClick(v: View?) {
        // The tag cast relies on bindAvailableItems storing the item as the row's tag before
        // attaching this listener.
        if (v == null) return
        when (v.id) {
            R.id.available_info_layout -> {
                val context = v.context
                val item = v.tag as OrderSelectorDisableInfo.AvailableInfoItem
                HybridNavigator.start(context, item.url, getString(R.string.open_tab_url_prefer_webview))
            }
        }
    }

    /**
     * Binds in a fixed order: header, advantages, rows, tips, then the enter animation is posted
     * so it runs after these changes are laid out.
     */
    fun bindPageInfo(pageInfo: OrderSelectorDisableInfo) {
        bindHeader(
            pageInfo.openStatus == OrderSelectorConstants.OpenStatus.OPEN.value,
            pageInfo.headerInfo
        )
        bindAdvantage(pageInfo.advantageInfo)
        bindAvailableItems(pageInfo.availableList)
        bindTips(pageInfo.tips)
        postEnterAnimation()
    }

    private fun bindHeader(open: Boolean, headerInfo: OrderSelectorDisableInfo.HeaderInfo?) {
        // A null header leaves the previous icon and title in place.
        if (headerInfo != null) {
            val resId = if (open) R.drawable.bg_time_fence_state_open else R.drawable.bg_time_fence_state_close
            getCachedView<NetImageView>(R.id.state_icon)?.setImage(resId, animated = true)
            getCachedView<KfTextView>(R.id.titleView)?.text = headerInfo.title
        }
    }

    private fun bindAvailableItems(list: ArrayList<OrderSelectorDisableInfo.AvailableInfoItem>) {
        // Cleared first so repeated binds do not stack duplicate rows; an empty list leaves the
        // container empty.
        getCachedView<LinearLayout>(R.id.available_info_container)?.removeAllViews()
        for (item in list) {
            getCachedView<LinearLayout>(R.id.available_info_container)?.let {
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_time_fence_available_info_item, it, false)
                    .apply {
                        findViewById<TextView>(R.id.title).text = item.title
                        findViewById<TextView>(R.id.time).apply {
                            text = item.desc
                            // Rows with a url get a trailing drawable and are limited to one line;
                            // rows without one have their compound drawables cleared.
                            if (!StringUtil.isEmpty(item.url)) {
                                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.bd_time_fence_drawable_right, 0)
                                setSingleLine(true)
                                maxLines = 1
                            } else {
                                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                            }
                        }
                        findViewById<ImageView>(R.id.icon).isSelected = item.selected
                        tag = item
                        // Only rows with a non-empty url are given this fragment as click
                        // listener, which is what makes the tag cast in onClick hold.
                        setOnClickListener(if (!StringUtil.isEmpty(item.url)) this@TimeFenceInterceptFragment else null)
                        getCachedView<LinearLayout>(R.id.available_info_container)?.addView(
                            this,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
            }
        }
    }

    private fun bindTips(tips: String?) {
        // Null tips clear the text.
        getCachedView<TextView>(R.id.tipsView)?.text = tips ?: ""
    }

    private fun bindAdvantage(advantage: OrderSelectorDisableInfo.AdvantageInfo?) {
        if (advantage != null) {
            // The grid is filled only when the item list is non-empty; the title is overwritten
            // only when non-null.
            advantage.items?.takeIf { it.isNotEmpty() }?.let { items ->
                advantage.title?.let {
                    getCachedView<TextView>(R.id.advantageTitleView)?.text = it
                }

                getCachedView<LinearLayout>(R.id.advantageDivider)?.visibility = View.VISIBLE
                getCachedView<NoScrollGridView>(R.id.advantagesView)?.visibility = View.VISIBLE
                bindAdvantageItems(items)
                return
            }
        }
        // With no advantage or no items the grid gets an empty list, and the divider's and grid's
        // visibility are left unchanged.
        bindAdvantageItems(ArrayList())
    }

    private fun bindAdvantageItems(items: List<OrderSelectorDisableInfo.AdvantageInfo.Item>) {
        // Capped at three columns: 2 items give 2 columns, 5 items give 3 columns over two rows,
        // and 0 items give 0.
        getCachedView<NoScrollGridView>(R.id.advantagesView)?.numColumns = if (items.size < 3) items.size else 3
        getCachedView<NoScrollGridView>(R.id.advantagesView)?.let {
            // The adapter is created once and refilled on later binds; the cast assumes only
            // AdvantageListAdapter is ever set on this grid.
            if (it.adapter != null) {
                ((it.adapter) as AdvantageListAdapter).resetList(items)
                it.onItemClickListener = AdvantageItemClickListener(items)
            } else {
                AdvantageListAdapter().also { adapter ->
                    adapter.resetList(items)
                }.let { adapter ->
                    it.adapter = adapter
                    // Every bind sets a click listener that holds the current list.
                    it.onItemClickListener = AdvantageItemClickListener(items)
                }
            }
        }
    }

    private fun postEnterAnimation() {
        // Posted to headerView so the animation starts after layout, when the measured heights it
        // uses are known.
        getCachedView<LinearLayout>(R.id.headerView)?.post {
            playEnterAnimation()
        }
    }

    private fun playEnterAnimation() {
        // The enter animator is built once per view and reused, so the translation distances
        // measured on the first play are kept for every later bind of that view.
        animator = animator ?: AnimatorSet().apply {
            val toolbarHeight = SystemBarUtil.getStatusBarHeight()
            // With a 2000 px screen, 80 px status bar and 600 px recycler_view_height this gives
            // 1320 px; minus a 300 px header the content starts 1020 px lower and slides up to 0.
            val totaHeight = DimenUtil.getScreenHeight() - toolbarHeight - resources.getDimensionPixelSize(R.dimen.recycler_view_height)
            val translationDelta = (totaHeight - getCachedView<LinearLayout>(R.id.headerView)!!.measuredHeight).toFloat()
            val duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
            val titleDuration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            // Content fades and rises over the long duration; the header fades in over the medium
            // duration and slides down from one header height above, starting after the short
            // delay.
            playTogether(
                ObjectAnimator.ofFloat(getCachedView<ConstraintLayout>(R.id.contentView), "alpha", 0f, 1f)
                    .setDuration(duration),
                ObjectAnimator.ofFloat(getCachedView<ConstraintLayout>(R.id.contentView), "translationY", translationDelta, 0f)
                    .setDuration(duration),
                ObjectAnimator.ofFloat(getCachedView<LinearLayout>(R.id.headerView), "alpha", 0f, 1f)
                    .setDuration(titleDuration),
                ObjectAnimator.ofFloat(
                    getCachedView<LinearLayout>(R.id.headerView),
                    "translationY",
                    -getCachedView<LinearLayout>(R.id.headerView)!!.measuredHeight.toFloat(),
                    0f
                ).apply {
                    this.duration = titleDuration
                    startDelay = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                }
            )
            // Set on the AnimatorSet, so it applies to every child animator.
            interpolator = AccelerateDecelerateInterpolator()

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    // Makes contentView visible only once the set begins.
                    getCachedView<ConstraintLayout>(R.id.contentView)?.visibility = View.VISIBLE
                }
            })
        }
        animator?.let {
            // A running set is cancelled first so a rebind replays from the start values.
            if (it.isRunning) {
                it.cancel()
            }
            it.start()
        }
    }

    private fun playExitAnimation() {
        // Built fresh on each exit as the reverse of the enter set: content fades and sinks by the
        // same distance, the header fades and rises by its own height, all over the long duration.
        AnimatorSet().apply {
            val toolbarHeight = SystemBarUtil.getStatusBarHeight()
            val totaHeight = DimenUtil.getScreenHeight() - toolbarHeight - resources.getDimensionPixelSize(R.dimen.recycler_view_height)
            val translationDelta = (totaHeight - getCachedView<LinearLayout>(R.id.headerView)!!.measuredHeight).toFloat()
            val duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
            playTogether(
                ObjectAnimator.ofFloat(getCachedView<ConstraintLayout>(R.id.contentView), "alpha", 1f, 0f)
                    .setDuration(duration),
                ObjectAnimator.ofFloat(getCachedView<ConstraintLayout>(R.id.contentView), "translationY", 0f, translationDelta)
                    .setDuration(duration),
                ObjectAnimator.ofFloat(getCachedView<LinearLayout>(R.id.headerView), "alpha", 1f, 0f)
                    .setDuration(duration),
                ObjectAnimator.ofFloat(
                    getCachedView<LinearLayout>(R.id.headerView),
                    "translationY",
                    0f,
                    -getCachedView<LinearLayout>(R.id.headerView)!!.measuredHeight.toFloat()
                ).setDuration(duration)
            )
            interpolator = DecelerateInterpolator()

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    findNavController().b()
                }
            })
        }.let {
            // Stored so onDestroyView can cancel it and drop its end listener.
            exitAnimator = it
            it.start()
        }
    }

    /**
     * A wrong T is not caught here; the unchecked cast fails only where the caller uses the result
     * as T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> getCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v: View? = viewCache!![id]
        // Null lookups are stored but not trusted, so a missing id is searched again on every
        // call.
        if (v == null) {
            // Returns null without touching the cache when no view exists.
            val root = view ?: return null
            v = root.findViewById(id)
            viewCache!![id] = v
        }
        return v as T?
    }

    private fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Holds the exact list given to the adapter on the same bind, so positions match cells.
     */
    private class AdvantageItemClickListener(
        private val items: List<OrderSelectorDisableInfo.AdvantageInfo.Item>
    ): AdapterView.OnItemClickListener {
        override fun onItemClick(
            parent: AdapterView<*>?,
            view: View,
            position: Int,
            id: Long
        ) {
            // Each cell opens its own url, using the item's title as the second argument.
            HybridNavigator.start(view.context, items[position].url, items[position].title)
        }
    }

    companion object {
        /** Formats a duration in milliseconds as HH:mm:ss, rounding up to whole seconds. */
        fun formatDuration(duration: Long, sb: StringBuilder, fmt: DecimalFormat): String {
            val defaultTxt = "00:00:00"
            // Zero or negative durations return the fixed default without touching sb.
            if (duration <= 0) {
                return defaultTxt
            }
            // sb belongs to the caller and is reused, so it is cleared on every formatting call.
            sb.clear()
            // Rounds up to whole seconds: 1 ms becomes 1 s, and 3,600,001 ms becomes 3601 s.
            val max = Math.ceil(duration * 1.0 / 1000).toLong()
            val h = max / (60 * 60)
            // Single-digit hours go through fmt, so their padding depends on the caller's pattern;
            // hours of two or more digits, such as 125, are printed in full.
            sb.append(if (h.toString().length < 2) fmt.format(h).toString() else h.toString())
            sb.append(":")
            // Seconds within the current hour: 3725 s gives h = 1 and min = 125, which splits into
            // 2 minutes and 5 seconds for 01:02:05 with a two-digit pattern.
            val min = max % (60 * 60)
            sb.append(fmt.format(min / 60).toString())
            sb.append(":")
            sb.append(fmt.format(min % 60).toString())
            return sb.toString()
        }
    }

}
