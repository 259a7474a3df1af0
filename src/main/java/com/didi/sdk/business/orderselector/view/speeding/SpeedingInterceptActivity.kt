/*
 * A full-screen, immersive page for a speeding intercept. It hands its launch intent to an
 * activity-scoped SpeedingInterceptViewModel, from which SpeedingInterceptFragment reads the info.
 * Back presses do nothing, and every finish reports RESULT_CANCELED. start skips launching when
 * this activity is already the current one.
 */
package com.didi.sdk.business.orderselector.view.speeding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.Fragment
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.view.BaseRawActivity

class SpeedingInterceptActivity : BaseRawActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hasTitleBar = false
        activityConfig = BaseRawActivity.ActivityConfig.ActivityConfigBuilder()
            .setImmersive(true)
            .setColor(R.color.ct_text_green)
            .setLightStatusBar(true)
            .build()

        setContentView(R.layout.oc_activity_speeding)
        // Scoped to this activity so it survives configuration changes; each onCreate reloads the
        // value from the intent.
        val vm = ViewModelProvider(this).get(SpeedingInterceptViewModel::class.java)
        vm.loadFromIntent(intent)
    }

    override fun onBackPressed() {
        // Back press is ignored on this page
    }

    override fun finish() {
        // Both fragment buttons end here through activity?.finish(), so the caller always receives
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        super.finish()
    }

    companion object {
        fun start(fragment: Fragment, pageInfo: OrderSelectorSpeedInterceptInfo, requestCode: Int = 0) {

            val context = ContextProviderService.getInstance().getCurrentActivity()

            // Stops a second instance from stacking on top of one already showing.
            if (context is SpeedingInterceptActivity) {
                return
            }

            // Uses the fragment's activity as the intent context, or the current activity if it
            // has none. The result goes back to the fragment with requestCode, which is 0 by
            // default. The info is put under "pageInfo", the key the ViewModel reads.
            fragment.startActivityForResult(
                Intent(fragment.activity ?: context, SpeedingInterceptActivity::class.java)
                    .putExtra("pageInfo", pageInfo as android.os.Parcelable),
                requestCode

            )
        }
    }
}
