/*
 * Renders the pull-down refresh header and tracks when the list was last refreshed. init loads
 * texts and date formats, inflates the layout and binds views. It then sets the last-update label
 * from either the current time or a time saved in storage. The refresh layout calls onMoving to
 * rotate the arrow, onStateChanged to swap between the pull group and the refreshing group, and
 * onFinish to show the result and, on success, stamp a new update time. setLastUpdateTime formats
 * the label and persists the time under a key that includes the context's class name.
 */
package com.zenvinia.driver.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.foundation.storage.StorageFactory
import com.zenvinia.driver.R
import com.scwang.smart.refresh.classics.ClassicsAbstract
import com.scwang.smart.refresh.layout.a.d
import com.scwang.smart.refresh.layout.a.f
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class KfSmartRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ClassicsAbstract<KfSmartRefreshHeader>(context, attrs, 0), d {
    protected var mPullLayout: ViewGroup

    protected var mRefreshLayout: ViewGroup
    protected var mTitleText2: TextView


    protected var mLastUpdateText: TextView
    /**
     * Suffixing the context's class name gives each host class its own saved time, for example the
     * prefix followed by the activity's fully qualified name.
     */
    protected val KEY_LAST_UPDATE_TIME = "LAST_UPDATE_TIME" + context.javaClass.name
    protected var mLastTime: Date? = null
    protected var mLastUpdateFormat: DateFormat
    protected var mLastUpdateTodayFormat: DateFormat
    /**
     * Created on first access, which happens inside init through setLastUpdateTime or the
     * saved-time read.
     */
    protected val mShared by lazy { StorageFactory().getStorage("orderSelectorConfig") }

    protected val mTextPulling: String
    protected val mTextRefreshing: String
    protected val mTextLoading: String
    protected val mTextRelease: String
    protected val mTextFinish: String
    protected val mTextFailed: String
    protected val mTextUpdate: String
    protected val mTextUpdateToday: String

    init {
        mTextPulling = resources.getString(R.string.pull_down_to_refresh)
        mTextRefreshing = resources.getString(R.string.pull_to_refresh_loading)
        mTextLoading = mTextRefreshing
        mTextRelease = resources.getString(R.string.release_to_refresh_kf)
        mTextFinish = resources.getString(R.string.pull_to_refresh_succeed)
        mTextFailed = resources.getString(R.string.pull_to_refresh_fail)
        mTextUpdate = resources.getString(R.string.pull_to_refresh_date)
        mTextUpdateToday = resources.getString(R.string.pull_to_refresh_date_today)
        // The two resource strings are used as SimpleDateFormat patterns, so they must be valid
        // patterns or construction throws IllegalArgumentException.
        mLastUpdateFormat = SimpleDateFormat(mTextUpdate, Locale.getDefault())
        mLastUpdateTodayFormat = SimpleDateFormat(mTextUpdateToday, Locale.getDefault())

        setPadding(
            paddingLeft,
            getResources().getDimensionPixelSize(R.dimen.order_selector_header_padding_vertical_5),
            paddingRight,
            getResources().getDimensionPixelSize(R.dimen.order_selector_header_padding_vertical_5)
        )



        // Views are bound right after inflating. mLastUpdateText must be bound before
        // setLastUpdateTime runs below, because that method writes into it.
        View.inflate(context, R.layout.kf_smartrefresh_header_layout, this)
        mPullLayout = findViewById(R.id.pullLayout)
        mArrowView = findViewById(R.id.arrow_animation_imv) as ImageView
        mTitleText = findViewById(R.id.title_tv_animation_text) as TextView
        mRefreshLayout = findViewById(R.id.refreshLayout)
        mTitleText2 = findViewById(R.id.srl_classics_title2) as TextView
        mLastUpdateText = findViewById(R.id.srl_classics_update) as TextView
        mProgressView = findViewById(R.id.progress_animation_imv) as ImageView


        l = resources.getColor(R.color.order_selector_gray1)


        mProgressView.animate().interpolator = null
        O = com.scwang.smart.refresh.layout.constant.b.f[0]
        m = 3000

        // 宿主Activity已有Fragment时以当前时间作为最后刷新时间，否则读取保存的时间
        var hasLastUpdateTime = false
        // Any error while inspecting fragments is printed and swallowed, leaving hasLastUpdateTime
        // false so the saved time is used instead.
        try {
            if (context is FragmentActivity) {
                val fm = (context as FragmentActivity).supportFragmentManager
                val fragments = fm.fragments
                if (fragments.size > 0) {
                    hasLastUpdateTime = true
                    setLastUpdateTime(Date())
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        if (!hasLastUpdateTime) {
            // With no saved value the default is the current time, so a first run shows now.
            setLastUpdateTime(Date(mShared.getLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis())))
        }
    }

    /**
     * Sets the title before delegating and returns whatever the base class returns. init sets
     * mLastTime on both of its paths, so a successful finish restamps and persists the current
     * time.
     */
    override fun onFinish(layout: f, success: Boolean): Int {
        if (success) {
            mTitleText.text = mTextFinish
            if (mLastTime != null) {
                setLastUpdateTime(Date()) // 如果加载成功则更新最后刷新时间
            }
        } else {
            mTitleText.text = mTextFailed
        }
        return super.onFinish(layout, success)
    }

    /**
     * Uses INVISIBLE rather than GONE, so both groups keep their layout space and swapping them
     * doesn't change the header's measured height. None, PullDownToRefresh and ReleaseToRefresh
     * change only the pull title, while the refreshing states write to the second title instead.
     * Other states leave the views unchanged.
     */
    override fun onStateChanged(refreshLayout: f, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                mPullLayout.visibility = View.VISIBLE
                mRefreshLayout.visibility = View.INVISIBLE
                mArrowView.animate().rotation(0f)

                mTitleText.text = mTextPulling
            }
            RefreshState.ReleaseToRefresh -> {
                mPullLayout.visibility = View.VISIBLE
                mRefreshLayout.visibility = View.INVISIBLE
                mTitleText.text = mTextRelease

            }
            RefreshState.Refreshing, RefreshState.RefreshReleased -> {
                mPullLayout.visibility = View.INVISIBLE
                mRefreshLayout.visibility = View.VISIBLE
                mTitleText2.setText(mTextRefreshing)
            }
            else -> {
            }
        }
    }

    /**
     * Arrow rotation starts at half the drag threshold: percent 0.75 gives (0.75 - 0.5) * 360 = 90
     * degrees, and a value just under 1.5 gives nearly a full turn.
     */
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        if (isDragging && percent >= .5f && percent < 1.5f) {
            mArrowView.setRotation((percent - .5f) * 360)
        }
    }



    /**
     * 设置最后更新时间
     */
    private fun setLastUpdateTime(date: Date): KfSmartRefreshHeader {
        // Chooses the format by elapsed time, not by calendar day. A date 30 hours old passes the
        // one-day check and uses the full format, while one 23 hours old uses the today format
        // even if it fell on the previous day.
        this.mLastTime = date
        // 如果时间间隔大于等于1天，使用日期格式
        val text = if (System.currentTimeMillis() - date.time >= TimeUnit.DAYS.toMillis(1)) {
            mLastUpdateFormat.format(date)
        } else {
            mLastUpdateTodayFormat.format(date)
        }
        mLastUpdateText.text = text
        // 存储可用且不在编辑模式时，保存时间
        if (mShared != null && !isInEditMode) {
            // Skipped in the layout editor's preview, where isInEditMode is true, so previews
            // don't write storage.
            mShared.putLong(KEY_LAST_UPDATE_TIME, date.time)
        }
        return this
    }


}
