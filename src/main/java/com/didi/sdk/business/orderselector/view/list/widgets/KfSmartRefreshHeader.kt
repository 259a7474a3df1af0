/*
 * Pull-down refresh header that swaps between a pull panel (arrow plus prompt) and a refreshing
 * panel (progress plus second title), and shows a last-update time. The refresh layout drives it:
 * onMoving turns the arrow while dragging, onStateChanged picks the visible panel and its text,
 * and onFinish writes the result text and stamps a new time. The time text is set only by
 * setLastUpdateTime, which also saves the time in a preference store, so a header later built for
 * the same activity class can start from it.
 */
package com.didi.sdk.business.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.PreferenceProvider
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.widgets.KfTextView
import com.scwang.smart.refresh.classics.ClassicsAbstract
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class KfSmartRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ClassicsAbstract<KfSmartRefreshHeader>(context, attrs, 0), RefreshHeader {
    /**
     * The store key ends with the hosting context's class name, so each activity class reads and
     * writes its own last-update time.
     */
    protected val KEY_LAST_UPDATE_TIME = "LAST_UPDATE_TIME" + context.javaClass.name
    protected val mTextPulling = resources.getString(R.string.pull_down_to_refresh)
    protected val mTextRefreshing =
        resources.getString(R.string.pull_to_refresh_loading)
    /**
     * Loading and refreshing show the same string.
     */
    protected val mTextLoading = mTextRefreshing
    protected val mTextRelease = resources.getString(R.string.release_to_refresh_kf)
    protected val mTextFinish = resources.getString(R.string.pull_to_refresh_succeed)
    protected val mTextFailed =
        resources.getString(R.string.pull_to_refresh_fail)
    protected val mTextUpdate =
        resources.getString(R.string.pull_to_refresh_date)
    protected val mTextUpdateToday =
        resources.getString(R.string.pull_to_refresh_date_today)
    protected var mPullLayout: ViewGroup
    protected var mRefreshLayout: ViewGroup
    protected var mTitleText2: KfTextView
    protected var mLastUpdateText: KfTextView
    /**
     * Both formats use string resources as SimpleDateFormat patterns in the default locale;
     * setLastUpdateTime picks one by the age of the date.
     */
    protected var mLastUpdateFormat: DateFormat = SimpleDateFormat(mTextUpdate, Locale.getDefault())
    protected var mLastUpdateTodayFormat: DateFormat = SimpleDateFormat(mTextUpdateToday, Locale.getDefault())
    protected var mLastTime: Date? = null
    /**
     * Created on first use, which is the setLastUpdateTime call at the end of init.
     */
    protected val mShared by lazy { PreferenceProvider.getInstance().getStore("orderSelectorConfig") }

    init {
        // Top and bottom padding are both set to the top-shadow dimension; left and right keep
        // their current values.
        setPadding(
            paddingLeft, resources.getDimensionPixelSize(R.dimen.global_business_sdk_top_shadow_height), paddingRight,
            resources.getDimensionPixelSize(R.dimen.global_business_sdk_top_shadow_height)
        )

        // The layout must be inflated into this view before the lookups below can find its
        // children.
        View.inflate(context, R.layout.sw_header_large_kf, this)

        mPullLayout = findViewById(R.id.pullLayout)
        // mArrowView, mTitleText and mProgressView are fields inherited from ClassicsAbstract, so
        // the base class works on these views.
        mArrowView = findViewById(R.id.image_arrow)
        mTitleText = findViewById(R.id.text_pulling)
        mRefreshLayout = findViewById(R.id.refreshLayout)
        mTitleText2 = findViewById(R.id.srl_classics_title2)
        mLastUpdateText = findViewById(R.id.srl_classics_update)
        mProgressView = findViewById(R.id.progress)
        mBackgroundColor = FragmentHelper.getColor(R.color.global_business_sdk_color_30CC99)
        mProgressView.animate()
            .setInterpolator(null)
        // Takes the first entry of the library's SpinnerStyle.values array.
        mSpinnerStyle = SpinnerStyle.values[0]
        // In milliseconds; super.onFinish returns this value to the refresh layout.
        mFinishDuration = 3000

        // Shows the current time when the activity already holds fragments, otherwise the stored time.
        var hasFragment = false
        // The safe cast yields null for a context that is not a FragmentActivity, leaving
        // hasFragment false; a thrown error is printed and also leads to the stored-time branch.
        try {
            (context as? FragmentActivity)?.supportFragmentManager?.run {
                if (fragments.isNotEmpty()) {
                    hasFragment = true
                    setLastUpdateTime(Date())
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        if (!hasFragment) {
            // Falls back to the current time when nothing is stored; setLastUpdateTime then writes
            // the value back to the store.
            setLastUpdateTime(Date(mShared.getLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis())))
        }
    }

    /**
     * Success sets the finish text and, once a time has been set, moves the time to now; failure
     * only sets the failure text and keeps the old time.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        if (success) {
            mTitleText.text = mTextFinish
            if (mLastTime != null) {
                setLastUpdateTime(Date())
            }
        } else {
            mTitleText.text = mTextFailed
        }
        return super.onFinish(layout, success)
    }

    /**
     * Only the listed states change the views; any other state leaves panels and texts as they
     * are. INVISIBLE keeps the hidden panel's space in the layout.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                mPullLayout.visibility = View.VISIBLE
                mRefreshLayout.visibility = View.INVISIBLE
                // Resets the rotation that onMoving applied during the drag.
                mArrowView.animate().rotation(0f)
                mTitleText.text = mTextPulling
            }
            // The arrow keeps whatever rotation onMoving last gave it.
            RefreshState.ReleaseToRefresh -> {
                mPullLayout.visibility = View.VISIBLE
                mRefreshLayout.visibility = View.INVISIBLE
                mTitleText.text = mTextRelease
            }
            RefreshState.Refreshing, RefreshState.RefreshReleased -> {
                mPullLayout.visibility = View.INVISIBLE
                mRefreshLayout.visibility = View.VISIBLE
                mTitleText2.text = mTextRefreshing
            }
            else -> {
            }
        }
    }

    /**
     * Turns the arrow only while dragging with percent in [0.5, 1.5): 360 * (percent - 0.5) maps
     * 0.5 to 0°, 1.0 to 180° and 1.25 to 270°. Outside that range the last rotation stays.
     */
    override fun onMoving(
        isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        if (isDragging && percent >= 0.5f && percent < 1.5f) {
            mArrowView.rotation = (360 * (percent - 0.5f)).toFloat()
        }
    }

    /**
     * Records the date in mLastTime, shows it in one of the two formats and saves its milliseconds
     * in the store.
     */
    private fun setLastUpdateTime(date: Date): KfSmartRefreshHeader {
        mLastTime = date
        // 86400000 ms is 24 hours: a date 3 hours old uses the today format, one 30 hours old the
        // full format. A future date gives a negative difference and also takes the today format.
        mLastUpdateText.text =
            (if (System.currentTimeMillis() - date.time < 86400000) mLastUpdateTodayFormat else mLastUpdateFormat).format(
                date
            )
        // Skipped in the layout editor preview, where isInEditMode is true.
        if (mShared != null && !isInEditMode) {
            mShared.putLong(KEY_LAST_UPDATE_TIME, date.time)
        }
        return this
    }
}
