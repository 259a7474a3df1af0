/*
 * Test screen with two buttons that each fetch the reserve order list and, on a successful errno,
 * open ReserveSettingsFragment in panelContainer. The first button passes the edit settings and
 * search settings, and the second also passes the first subscribed route and does nothing when
 * there is none. Each response is normalized before use, and nothing is shown unless both settings
 * objects are present. Failures, including a missing data body, end in empty onFail handlers, so
 * the screen stays unchanged.
 */
package com.zenvinia.driver.orderselector

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.request.ReserveOrderListRequest
import com.zenvinia.driver.orderselector.model.ReserveEditSettings
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.orderselector.model.Route
import com.zenvinia.driver.orderselector.view.reservesettings.ReserveSettingsFragment
import kotlinx.android.synthetic.main.activity_for_test.*

class ZbyTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_for_test)
        btn.setOnClickListener {
            ReserveOrderListRequest().execute(callback = object : NetCallback<ReserveOrderListResponse> {
                override fun onSuccess(t: String?, response: ReserveOrderListResponse?) {
                    // A null response makes errno null, so the comparison is false and the
                    // callback ends without action.
                    if (response?.errno == OrderSelectorConstants.ErrorCode.SUCCESS.toInt()) {
                        // onFail returns Unit, so returning its result exits onSuccess, with -1 as
                        // the code for a body that has no data.
                        val data = response.data ?: return onFail("-1", null)
                        data.normalize()
                        if (data.editSettings != null && data.extraInfo?.searchSettings != null) {
                            showReserveSettings(data.editSettings!!, data.extraInfo?.searchSettings!!)
                        }
                    }
                }

                override fun onFail(code: String?, response: BaseNetResponse?) {}
            })
        }
        btnUpdate.setOnClickListener {
            ReserveOrderListRequest().execute(callback = object : NetCallback<ReserveOrderListResponse> {
                override fun onSuccess(t: String?, response: ReserveOrderListResponse?) {
                    if (response?.errno == OrderSelectorConstants.ErrorCode.SUCCESS.toInt()) {
                        val data = response.data ?: return onFail("-1", null)
                        data.normalize()
                        if (data.editSettings != null && data.extraInfo?.searchSettings != null) {
                            // getOrNull(0) yields null for an empty list and the safe call yields
                            // null for a null list, so no fragment is shown without a route.
                            data.subscribeRouteList?.getOrNull(0)?.apply {
                                showReserveSettingsWithRoute(data.editSettings!!, data.extraInfo?.searchSettings!!, this)
                            }
                        }
                    }
                }

                override fun onFail(t: String?, response: BaseNetResponse?) {}
            })
        }
    }

    fun showReserveSettings(settings: ReserveEditSettings
                            , searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings) {
        // Each tap replaces the panel and adds a back-stack entry that Back reverses;
        // commitAllowingStateLoss lets the commit go through even when the network reply arrives
        // after the activity saved its state, at the cost of that transaction not being restored.
        supportFragmentManager.beginTransaction().replace(R.id.panelContainer,
                ReserveSettingsFragment.newInstance(settings, searchSettings))
                .addToBackStack("add")
                .commitAllowingStateLoss()
    }

    fun showReserveSettingsWithRoute(settings: ReserveEditSettings
                                     , searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings
                                     , route: Route) {
        supportFragmentManager.beginTransaction().replace(R.id.panelContainer,
                ReserveSettingsFragment.newInstance(settings, searchSettings, route))
                .addToBackStack("update")
                .commitAllowingStateLoss()
    }
}
