/*
 * Lets the user change the start and end points of a reserve route, then opens the filter result
 * screen for the new pair. Arguments read in onAttach set the distance limit, the initial points,
 * the session id and the status; the status decides how back behaves. Picking a start point
 * (request 10) automatically opens the end-point search (request 11). That search passes this
 * fragment as a RouteInterceptor, so check can block routes shorter than the limit and show a
 * dialog. When the end result arrives and both points are set, the fragment navigates to the
 * filter result fragment. The companion flag dialogEnabled is shared by every instance and is only
 * passed to tracking.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.MapServiceManager
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.DisplayUtil

class ReserveModifyRouteFragment : Fragment(), View.OnClickListener, MapServiceProvider.RouteInterceptor {
    /**
     * The default is replaced in onAttach; check compares route distances against it.
     */
    private var limit: Int = 3000
    private var mToPoi: MapServiceProvider.Poi? = null
    private var mFromPoi: MapServiceProvider.Poi? = null
    private var sessionId: String? = null
    private var status: Int = 0
    /**
     * A reference to the dialog is kept so onDestroyView can dismiss it along with the view.
     */
    private var dialog: DialogFragment? = null
    /**
     * This callback runs for the system back key and is also called directly by the title back
     * button, so both paths behave the same.
     */
    private var backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Statuses 1 and 2 close the whole page, others go back one step
            if (status != 2 && status != 1)
            {
                FragmentHelper.navigateBack(this@ReserveModifyRouteFragment)
            } else
            {
                activity?.finish()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        limit = arguments?.getSerializable("limit") as Int
        mToPoi = arguments?.getSerializable("toPoi") as MapServiceProvider.Poi
        mFromPoi = arguments?.getSerializable("fromPoi") as MapServiceProvider.Poi
        sessionId = arguments?.getSerializable("sessionId") as String
        // The status read here is what the back callback checks: 1 or 2 finishes the activity.
        status = arguments?.getSerializable("status") as Int

        OrderSelectorTracking.tracker.trackModifyRouteShow(dialogEnabled)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        // The callback is bound to viewLifecycleOwner, so it is removed when the view is destroyed
        // and added again each time the view is created.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)

        return inflater.inflate(R.layout.fragment_reserve_modify_route, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.fromAddress).apply {
            // Limits the start address to the screen width minus 200 pixels.
            maxWidth = com.didi.sdk.tools.utils.DimenUtil.getScreenWidth() - 200
            FragmentHelper.bindText(this, mFromPoi?.name)
            setOnClickListener(this@ReserveModifyRouteFragment)
        }
        requireView().findViewById<TextView>(R.id.reserve_end_edit).apply {
            FragmentHelper.bindText(this, mToPoi?.name)
            setOnClickListener(this@ReserveModifyRouteFragment)
        }
        requireView().findViewById<View>(R.id.reserve_title_back_btn).setOnClickListener(this@ReserveModifyRouteFragment)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.reserve_title_back_btn -> backPressedCallback.handleOnBackPressed()
            R.id.fromAddress -> {
                OrderSelectorTracking.tracker.trackFromAddressClick(dialogEnabled)
                // Request code 10 is handled in onActivityResult, which then chains into the
                // end-point search.
                MapServiceManager.getInstance().startPoiSearch(this, 10,
                    FragmentHelper.getString(R.string.service_in_poi_reserve))
            }
            R.id.reserve_end_edit -> {
                OrderSelectorTracking.tracker.trackToAddressClick(dialogEnabled)
                // Request code 11. The search is anchored at the current start point, and passing
                // this lets check reject the route.
                MapServiceManager.getInstance()
                    .startRoutePoiSearch(this, 11,
                        FragmentHelper.getString(R.string.select_resever_start_addr),
                        OrderSelectorCallbacks.toLatLng(mFromPoi), this)
            }
        }
    }

    // Routes shorter than the limit are blocked and a hint dialog is shown
    override fun check(context: Context, distance: Int, duration: Int): Boolean {
        // For example, with a limit of 3000, a distance of 2500 shows the dialog and returns true,
        // while 3000 returns false and lets the route through.
        return if (distance < limit) {
            showDistanceTooShortDialog(context as? Activity, duration)
            true
        } else false
    }

    private fun showDistanceTooShortDialog(activity: Activity?, duration: Int) {
        // The shown dialog is stored so it can be dismissed in onDestroyView.
        dialog = DialogManager.getInstance().showDialog(activity,
            OrderSelectorCallbacks.buildDialogInfo(1,
                OrderSelectorConstants.DialogType.RESERVE_DISTANCE_TOO_SHORT.value, sessionId,
                title = FragmentHelper.getString(R.string.service_distance_error_msg),
                btnText = FragmentHelper.getString(R.string.cancel)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result, such as a cancelled search, resets mFromPoi to the argument for any
        // request code. This discards a start point picked just before in the same flow.
        if (data != null) {
            when(requestCode) {
                10 -> {
                    mFromPoi = MapServiceManager.getInstance().parsePoi(data)
                    // Clicking the end field right away starts the request 11 search, anchored at
                    // the newly picked start point.
                    requireView().findViewById<TextView>(R.id.reserve_end_edit).performClick()
                }
                11 -> {
                    mToPoi = MapServiceManager.getInstance().parsePoi(data)
                    // Navigation happens only when both points are non-null, and the route
                    // argument is passed as null.
                    mToPoi?.let { mToPoi ->
                        mFromPoi?.let { mFromPoi ->
                            FragmentHelper.navigate(this,
                                ReserveFilterResultFragmentDirections.actionToReserveFilterResultFragment(
                                    null, mFromPoi, mToPoi)) }
                    }
                }
            }
        } else {
            mFromPoi = arguments?.getSerializable("fromPoi") as MapServiceProvider.Poi
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        /**
         * This flag is static, so setDialogEnabled affects all instances; here it is only passed
         * to the tracking calls.
         */
        private var dialogEnabled = false

        fun setDialogEnabled(enabled: Boolean) {
            dialogEnabled = enabled
        }
    }
}
