/*
 * Hosts the booking-cancel screen. start passes the order id as the "cancel_order_id" extra, and
 * onCreate hands it on to a BookOrderCancelFragment. The title bar's left button calls that
 * fragment's goBack. The fragment is looked up by its class simple name, so a recreated activity
 * reuses the restored instance instead of adding another one.
 */
package com.zenvinia.driver.pages.orderflow.orderrunning.ordercontrol.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.pages.base.BaseRawActivity
import com.zenvinia.driver.pages.base.RawActivity
import com.zenvinia.driver.pages.orderflow.orderrunning.ordercontrol.manager.view.BookOrderCancelFragment
import com.zenvinia.driver.util.TrackUtil

class BookOrderCancelActivity : RawActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, orderId: String) {
            // With no context given, it falls back to the current activity and then to the
            // application context.
            val ctx = context ?: BaseRawActivity.getCurrentActivity() ?: DriverApplication.getInstance()
            ctx.startActivity(Intent(ctx, BookOrderCancelActivity::class.java).apply {
                putExtra("cancel_order_id", orderId)
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK, or Android throws.
                if (ctx !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }
    }

    private lateinit var mCancelFragment: BookOrderCancelFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_order_cancel)
        val restored = supportFragmentManager.findFragmentByTag(BookOrderCancelFragment::class.java.simpleName) as? BookOrderCancelFragment
        mCancelFragment = restored ?: BookOrderCancelFragment().apply {
            arguments = bundleOf("cancel_order_id" to intent.getStringExtra("cancel_order_id"))
        }
        // After recreation the restored fragment is kept and not added again, so only one copy
        // sits in the container.
        if (restored == null) {
            addFragment(this, R.id.book_order_cancel_activity_container, mCancelFragment)
        }
        TrackUtil.trackEvent("book_order_cancel")
        titleBar.setLeftButton(baseContext.resources.getString(R.string.back)) {
            mCancelFragment.goBack()
        }
    }

    fun addFragment(activity: FragmentActivity, container: Int, fragment: Fragment) {
        // The tag is the class simple name, the same tag onCreate searches for;
        // commitAllowingStateLoss lets the add go through even after state has been saved.
        activity.supportFragmentManager.beginTransaction().add(container, fragment, fragment.javaClass.simpleName).commitAllowingStateLoss()
    }

}
