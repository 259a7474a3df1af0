/*
 * Renders a pull-up loading footer for the smart refresh library. init inflates a layout and binds
 * its arrow, progress and title views. The refresh layout then drives the footer through onMoving,
 * onStateChanged and onFinish. Two child groups are swapped by visibility: a pull group with
 * arrow, spinner and title, and a result-tips group showing a single message. mNoMoreData is
 * shared state set through setNoMoreData; while it is true, state changes are ignored and onFinish
 * leaves the tips alone, so the no-more-data message stays until setNoMoreData(false) restores the
 * pull group.
 */
package com.zenvinia.driver.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenvinia.driver.R
import com.scwang.smart.refresh.classics.ClassicsAbstract
import com.scwang.smart.refresh.layout.a.c_2
import com.scwang.smart.refresh.layout.a.f
import com.scwang.smart.refresh.layout.constant.RefreshState

class KfSmartRefreshFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ClassicsAbstract<KfSmartRefreshFooter>(context, attrs, 0), c_2 {

    protected var mTextPulling: String
    protected var mTextRelease: String
    protected var mTextLoading: String
    protected var mTextRefreshing: String
    protected var mTextFinish: String
    protected var mTextFailed: String
    protected var mTextNothing: String

    /**
     * Only setNoMoreData changes this flag; while true it suppresses onStateChanged and the finish
     * message.
     */
    protected var mNoMoreData: Boolean = false

    /**
     * Created on the first findViewByIdCached call; keys are view ids.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        mTextPulling = resources.getString(R.string.pull_up_load)
        mTextRelease = resources.getString(R.string.release_load)
        mTextLoading = resources.getString(R.string.pull_to_refresh_loading)
        mTextRefreshing = mTextLoading
        mTextFinish = resources.getString(R.string.pull_up_load_succeed)
        mTextFailed = resources.getString(R.string.pull_up_load_fail)
        mTextNothing = resources.getString(R.string.pull_up_load_nothing)

        // Keeps the existing horizontal padding and replaces top and bottom with dimension
        // resources.
        setPadding(
            paddingLeft,
            getResources().getDimensionPixelSize(R.dimen.order_selector_list_footer_padding_top),
            paddingRight,
            resources.getDimensionPixelSize(R.dimen.order_selector_list_footer_padding_bottom)
        )

        // Inflates into this view itself, so the findViewById calls below and every
        // findViewByIdCached lookup must come after it.
        View.inflate(context, R.layout.kf_smartrefresh_footer_layout, this)

        mArrowView = findViewById(R.id.arrow_animation_imv) as ImageView
        mProgressView = findViewById(R.id.progress_animation_imv) as ImageView
        mTitleText = findViewById(R.id.title_tv_animation_text) as TextView

        m = 0
        l = resources.getColor(R.color.order_selector_gray1)
        O = com.scwang.smart.refresh.layout.constant.b.f[0]

        mProgressView.animate().interpolator = null
    }

    /**
     * Calls super first. Then, unless no-more-data is set, it swaps the pull group for the tips
     * group and shows the finish or failed text. The layout must contain pullLayout,
     * resultTipsLayout and titleText2, because the !! and the cast throw on a missing view.
     * Returns m, which init sets to 0, or a literal 0 in the no-more-data case.
     */
    override fun onFinish(refreshLayout: f, success: Boolean): Int {
        super.onFinish(refreshLayout, success)
        return if (!mNoMoreData) {
            findViewByIdCached(R.id.pullLayout)!!.setVisibility(View.GONE)
            findViewByIdCached(R.id.resultTipsLayout)!!.setVisibility(View.VISIBLE)
            (findViewByIdCached(R.id.titleText2) as TextView).text = if (success) mTextFinish else mTextFailed
            m
        } else {
            0
        }
    }

    /**
     * Does nothing when the flag is unchanged, so repeated calls don't reset the text, and always
     * returns true. Setting true shows the nothing-more text in the tips group. Setting false
     * restores the pull group with the arrow shown and the spinner hidden.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        if (this.mNoMoreData != noMoreData) {
            this.mNoMoreData = noMoreData
            if (noMoreData) {
                findViewByIdCached(R.id.pullLayout)!!.setVisibility(View.GONE)
                findViewByIdCached(R.id.resultTipsLayout)!!.setVisibility(View.VISIBLE)
                (findViewByIdCached(R.id.titleText2) as TextView).text = mTextNothing
            } else {
                findViewByIdCached(R.id.resultTipsLayout)!!.setVisibility(View.GONE)
                findViewByIdCached(R.id.pullLayout)!!.setVisibility(View.VISIBLE)
                mTitleText.text = mTextPulling
                mArrowView.setVisibility(View.VISIBLE)
                mProgressView.setVisibility(View.GONE)
            }
        }
        return true
    }

    /**
     * Maps each new state to one pull-group arrangement. None and PullUpToLoad show the pulling
     * text and animate the arrow back to 0 degrees. The loading states hide the arrow and show the
     * spinner, and ReleaseToLoad shows the release text. Other states leave the views as they are.
     */
    override fun onStateChanged(refreshLayout: f, oldState: RefreshState, newState: RefreshState) {
        if (!mNoMoreData) {
            when (newState) {
                RefreshState.None, RefreshState.PullUpToLoad -> {
                    findViewByIdCached(R.id.resultTipsLayout)!!.setVisibility(View.GONE)
                    findViewByIdCached(R.id.pullLayout)!!.setVisibility(View.VISIBLE)
                    mTitleText.text = mTextPulling
                    mArrowView.setVisibility(View.VISIBLE)
                    mProgressView.setVisibility(View.GONE)
                    mArrowView.animate().rotation(0f)
                }
                RefreshState.Loading, RefreshState.LoadReleased, RefreshState.Refreshing -> {
                    findViewByIdCached(R.id.resultTipsLayout)!!.setVisibility(View.GONE)
                    findViewByIdCached(R.id.pullLayout)!!.setVisibility(View.VISIBLE)
                    mArrowView.setVisibility(View.GONE)
                    mTitleText.text = mTextLoading
                    mProgressView.setVisibility(View.VISIBLE)
                }
                RefreshState.ReleaseToLoad -> {
                    findViewByIdCached(R.id.resultTipsLayout)!!.setVisibility(View.GONE)
                    findViewByIdCached(R.id.pullLayout)!!.setVisibility(View.VISIBLE)
                    mArrowView.setVisibility(View.VISIBLE)
                    mTitleText.text = mTextRelease
                    mProgressView.setVisibility(View.GONE)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Rotates the arrow with drag progress in the 0.1 to 1.1 band: percent 0.35 gives (0.35 - 0.1)
     * * 360 = 90 degrees. Outside the band, or when not dragging, the last rotation stays.
     */
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        if (isDragging && percent >= 0.1f && percent < 1.1f) {
            mArrowView.setRotation((percent - 0.1f) * 360)
        }
    }

    /**
     * Looks up a view once and keeps it by id. A null result is stored too, but a stored null
     * reads the same as a miss, so a missing id triggers findViewById again on every call.
     */
    fun findViewByIdCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cache = viewCache!!
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view
    }
}
