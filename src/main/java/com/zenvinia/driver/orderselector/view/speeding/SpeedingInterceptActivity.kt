/*
 * Shows a full-screen speed warning that the back key cannot dismiss. It is opened for a result
 * from a fragment, with a SpeedInterceptInfo under the "pageInfo" extra. onCreate passes the
 * intent to an activity-scoped SpeedingInterceptViewModel.
 */
package com.zenvinia.driver.orderselector.view.speeding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.model.SpeedInterceptInfo
import com.zenvinia.driver.pages.base.BaseRawActivity

class SpeedingInterceptActivity : BaseRawActivity() {
    companion object {
        
        fun launch(fragment: Fragment, pageInfo: SpeedInterceptInfo, requestCode: Int = 0) {
            // requestCode defaults to 0, and the Intent falls back to the app context when the
            // fragment has no activity.
            fragment.startActivityForResult(
                Intent(
                    fragment.activity ?: getAppContext(), SpeedingInterceptActivity::class.java
                ).putExtra("pageInfo" , pageInfo), requestCode
            )
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFloatWindow = false
        activityConfig = BaseRawActivity.ActivityConfig.Builder()
            .immersive(true)
            .statusBarColor(R.color.global_white)
            .lightStatusBar(true)
            .build()
        setContentView(R.layout.od_speeding_intercept_activity)
        
        val viewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory)[SpeedingInterceptViewModel::class.java]
        viewModel.handleIntent(intent)
        
    }
    
    override fun finish() {
        // Any result set earlier is overwritten here, so the caller always receives
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        super.finish()
    }
    
    /**
     * Not calling super swallows the back key, leaving the fragment's close and confirm buttons as
     * the way out.
     */
    override fun onBackPressed() {
        // 禁止返回
    }
}
