/*
 * Shows the order selector screen, with a title bar whose one action closes it, and passes
 * touch-down events to an OrderSelectorViewModel. It registers with AppStateManager in onCreate
 * and unregisters in onDestroy. In between, status changes 1 and 2 become tracking calls that use
 * the view model's page name and parameters, and leaving the page is tracked on destroy. The
 * static start helper launches the screen from any context, or from the application when none is
 * given.
 */
package com.zenvinia.driver.orderselector.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import androidx.lifecycle.ViewModelProvider
import com.zenvinia.driver.R
import com.zenvinia.driver.app.AppStateManager
import com.zenvinia.driver.app.AppStateManager.AppStateListener
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.orderselector.view.list.OrderSelectorViewModel
import com.zenvinia.driver.pages.base.BaseRawActivity
import com.zenvinia.driver.pages.base.BaseRawActivity.ActivityConfig
import com.zenvinia.driver.util.TrackUtil

class OrderSelectorActivity : BaseRawActivity(), OnClickListener, AppStateListener {

    private lateinit var viewModel: OrderSelectorViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersive = true
        activityConfig = ActivityConfig.Builder(ActivityConfig.getDefaultConfig())
            .setTitleBarVisible(true)
            .build()
        setContentView(R.layout.activity_order_selector)
        titleBar.setClickListener(R.string.order_selector_close, this)
        // This must be assigned here, before any touch event arrives, because dispatchTouchEvent
        // reads this lateinit field.
        viewModel = ViewModelProvider(this).get(OrderSelectorViewModel::class.java)
        AppStateManager.getInstance().addListener(this)

    }


    override fun onClick(v: View?) {
        // The clicked view is ignored, since the title bar action is the only view given this
        // listener.
        finish()
    }

    // Only touch-down events are forwarded to the view model
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            viewModel.onTouch(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // Removes the listener added in onCreate, so AppStateManager stops calling into a
        // destroyed activity.
        AppStateManager.getInstance().removeListener(this)

        TrackUtil.trackPageLeave(viewModel.pageName, viewModel.trackParams)

        super.onDestroy()
    }

    override fun onStatusChanged(status: Int) {
        // Any status other than 1 or 2 is ignored.
        when (status) {
            2 -> {
                TrackUtil.trackStatusTwo(viewModel.pageName, viewModel.trackParams)

            }
            1 -> {
                TrackUtil.trackStatusOne(viewModel.pageName, viewModel.trackParams)
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?): Context? {
            val context1 = context ?: DriverApplication.getInstance()
            val intent = Intent(context1, OrderSelectorActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as the application fallback.
            if (context1 !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context1.startActivity(intent)
            // Returns the context actually used, which is the application when null was passed.
            return context1
        }
    }
}
