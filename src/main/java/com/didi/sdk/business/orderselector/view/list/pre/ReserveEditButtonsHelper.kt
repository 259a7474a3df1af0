/*
 * Drives a description label and one action button inside a given view. bindRouteInfo sets the
 * label text, the button style and the button tag from a status value. A click reads the view
 * model's edit settings and current route status, then either shows a pending dialog (or goes
 * straight to the add scene) or navigates to reserve settings in the update scene. Every click
 * ends by reporting the status kept in the button tag. The fragment and view model are fetched
 * through the supplied functions at click time, not at construction.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.graphics.Color
import android.view.View
import com.didi.sdk.business.R
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ReserveEditSettings
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.CurrentRouteInfo.StatusInfo
import com.didi.sdk.business.orderselector.model.Route
import com.didi.sdk.foundation.tools.colorOf
import com.didi.sdk.foundation.tools.displayTextOrInvisible
import com.didi.sdk.foundation.tools.drawableOf
import com.didi.sdk.foundation.tools.navigateSafely
import com.didi.sdk.foundation.tools.stringOf
import com.didi.sdk.tools.widgets.KfTextView

/**
 * 编辑预约单控件
 */
internal class ReserveEditButtonsHelper(private val view: View, private val route: Route?,
                                        private val getFragment: ()-> ReserveFilterResultFragment,
                                        private var getViewModel: ()-> ReserveOrderListViewModel) :
    View.OnClickListener {
    private val titleView: KfTextView? = view.findViewById(R.id.reserve_edit_helper_desc)
    /**
     * The click listener is registered only when the button exists in the layout; without it the
     * helper never receives clicks.
     */
    private val button: KfTextView? = view.findViewById<KfTextView?>(R.id.reserve_edit_helper_btn)?.also {
        it.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val vm = getViewModel.invoke()
        // When edit settings are null nothing navigates, but the tracking call below still runs.
        vm.editSettings.value?.also {
            val routeInfo = vm.currentRoute.value
            val status = routeInfo?.status
            // Branches on the view model's current route status, not on the status last passed to
            // bindRouteInfo, so the two can differ.
            when (status) {
                0->{
                    val handler = DialogClickHandler(it, vm, this)
                    val info = vm.getPendingDialogInfo()
                    // If there is no pending dialog info, or showDialog returns null, the handler
                    // is called directly with which = 1, so the user reaches the add scene without
                    // a dialog.
                    info?.takeIf {
                        DialogManager.getInstance().showDialog(view.context, info, handler) != null
                    } ?: kotlin.run {
                        handler.onClick(1, 0, "")
                    }
                }
                2,1->{
                    // Update navigation needs both stored search settings and the constructor's
                    // route; if either is null the click only tracks.
                    if (vm.searchSettings.value != null && route != null
                    ) {
                        val fragment = getFragment.invoke()
                        val scene = OrderSelectorConstants.ReserveSettingScene.UPDATE.value
                        val searchSettings = it.applySearchSettingsWithRoute(vm.searchSettings.value!!, route)
                        navigateSafely(
                            fragment,
                            PreListDirections.toReserveSettings(
                                scene,
                                searchSettings
                            )
                        )
                    }
                }
                else -> {

                }
            }
        }

        val sTag = button?.tag
        // The tag holds the last status set by bindRouteInfo; before any bind, or if the tag is
        // not an Int, 0 is reported.
        val sStatus = if (sTag is Int) {
            sTag
        } else {
            0
        }
        val btnText = button?.text?.toString()
        OrderSelectorTracking.trackDirectRouteSetClick(sStatus, btnText)
    }

    /**
     * Navigates to reserve settings in the add scene only when the dialog reports which == 1 and
     * search settings are present; other choices do nothing.
     */
    private class DialogClickHandler(private val settings: ReserveEditSettings,
                                     private val vm: ReserveOrderListViewModel,
                                     private val helper: ReserveEditButtonsHelper
        ): DialogServiceProvider.DialogClickListener{
        override fun onClick(which: Int, l: Int, data: String?) {
            if (which == 1 && vm.searchSettings.value != null) {
                navigateSafely(
                    helper.getFragment(),
                    PreListDirections.toReserveSettings(
                        OrderSelectorConstants.ReserveSettingScene.ADD.value,
                        settings.applySearchSettings(vm.searchSettings.value!!)
                    )
                )
            }
        }
    }

    /**
     * Returns its argument unchanged so calls can be chained; a null input leaves both views
     * untouched.
     */
    fun bindRouteInfo(route: StatusInfo?): StatusInfo? {
        route?.also {
            // Statuses 0 and -1 share the first title, and any other status gets the second.
            titleView?.text = stringOf(when (it.status) {
                0, -1 -> R.string.SDK_ReserveOrderList_Reserve_Top
                else -> R.string.SDK_ReserveOrderList_Reserve_Top2
            })

            button?.also {btn->

                displayTextOrInvisible(btn, it.text)

                // Stored so onClick can report which state the button was in when tapped.
                btn.tag = it.status
                // -1 hides the button, 0 gives white text with the plus drawable, and any other
                // value uses the modification style; each branch sets visibility explicitly so an
                // earlier bind never leaks through.
                if (it.status == -1) {
                    btn.visibility = View.GONE
                } else if (it.status == 0) {
                    btn.setTextColor(Color.WHITE)
                    btn.setBackgroundResource(R.drawable.s_btn_order_reserve)
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableOf(R.drawable.s_reserve_plus), null)
                    btn.visibility = View.VISIBLE
                } else {
                    btn.setTextColor(colorOf(R.color.reserve_edit_btn_text))
                    btn.setBackgroundResource(R.drawable.s_btn_order_reserve_corner)
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableOf(R.drawable.s_reserve_modification), null)
                    btn.visibility = View.VISIBLE
                }
            }
        }
        return route
    }

    companion object

}
