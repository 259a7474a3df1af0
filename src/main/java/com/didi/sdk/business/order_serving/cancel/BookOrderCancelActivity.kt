/*
 * Opens a screen that hosts a BookOrderCancelFragment for an order id passed as the extra
 * "params_oid". start uses the given context, falling back to the top activity and then the app
 * context. onCreate reuses a fragment that the fragment manager restored under its class-name tag,
 * or else adds a new one with the intent extras as arguments, so a recreated activity does not
 * stack a second copy. The title bar's left action forwards to the fragment's triggerBackPress.
 */
package com.didi.sdk.business.order_serving.cancel

import com.didi.sdk.business.view.titlebar.TitleBar
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.business.view.BaseRawActivity

/**
 * orderCancelActivity
 */

class BookOrderCancelActivity : BaseRawActivity() {
    private lateinit var mCancelFragment: BookOrderCancelFragment
    companion object {
        @JvmStatic
        fun start(context: Context?, orderId: String) {
            (context ?: BaseRawActivity.getTopActivity() ?: ContextProviderService.getInstance().appContext).apply startContext@{
                val intent = Intent(this, BookOrderCancelActivity::class.java).apply {
                    putExtra("params_oid", orderId)
                    if (this@startContext !is Activity) {
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a non-Activity context such as the app context.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                }
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_order_cancel)
        val restoredFragment = supportFragmentManager.findFragmentByTag(BookOrderCancelFragment::class.java.simpleName) as? BookOrderCancelFragment
        if (restoredFragment != null) {
            mCancelFragment = restoredFragment
        } else {
            mCancelFragment = BookOrderCancelFragment().apply {
                arguments = intent.extras
            }
            addFragment(this, R.id.id_contentlayout, mCancelFragment)
        }

        EventTracker.getInstance().track(this)
        findViewById<TitleBar>(R.id.title_bar)!!.setTitleWithLeftAction(baseContext.resources.getString(R.string.bookcnacel_cancel_order_res_0x7f0f02a9), object : View.OnClickListener {
            override fun onClick(view: View?) {

                mCancelFragment.triggerBackPress()

            }

        })
    }

    @Throws(Exception::class)
    fun addFragment(activity: FragmentActivity, rid: Int, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction().apply {
            // The tag must match the simple-name lookup in onCreate; if either one changes alone,
            // recreation adds a duplicate fragment.
            add(rid, fragment, fragment.javaClass.simpleName)
            commit()
        }
    }
}
