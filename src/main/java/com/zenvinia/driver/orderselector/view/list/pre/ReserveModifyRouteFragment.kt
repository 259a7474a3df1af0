/*
 * Lets the driver pick a new start and end point for a reserve route, then opens the filter result
 * with the pair. Arguments read in onAttach seed the two pois, the session id, a minimum distance
 * and a status. Tapping an address opens the poi picker through Dialogs, whose results return in
 * onActivityResult under request codes 10 and 11. Picking a start chains straight into picking an
 * end, and once both are set the fragment navigates on. The end picker gets this fragment as
 * callback, so checkDistance can reject short routes with a dialog that onDestroyView dismisses.
 */
package com.zenvinia.driver.orderselector.view.list.pre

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
import com.didi.map.sdk.fullscreen.ScreenUtil
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.OrderSelectorConstants
import com.zenvinia.driver.orderselector.OrderSelectorHelper
import com.zenvinia.driver.orderselector.model.Poi
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.util.Dialogs
import com.zenvinia.driver.util.NavigationUtils
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogUtils

class ReserveModifyRouteFragment : Fragment(), View.OnClickListener, Dialogs.DialogCallback {
    private var fromPoi: Poi? = null
    private var toPoi: Poi? = null
    private var sessionId: String? = null
    /**
     * Status 1 or 2 makes back finish the activity; any other value navigates up instead.
     */
    private var status = 0
    private var dialog: DialogFragment? = null
    /**
     * The 3000 default is replaced by the "limit" argument in onAttach and is compared against the
     * distance passed to checkDistance.
     */
    private var limit = 3000

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // All five arguments must be present with the right type, because these non-null casts
        // throw otherwise.
        limit = arguments?.getSerializable("limit") as Int
        toPoi = arguments?.getSerializable("toPoi") as Poi
        fromPoi = arguments?.getSerializable("fromPoi") as Poi
        sessionId = arguments?.getSerializable("sessionId") as String
        status = arguments?.getSerializable("status") as Int
        TrackUtil.trackModifyRouteShow(mTrackingEnabled)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
        return inflater.inflate(R.layout.fragment_reserve_modify_route, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Caps the start address width at the screen width minus 200, in ScreenUtil's unit.
        requireView().findViewById<TextView>(R.id.fromAddress).maxWidth = (ScreenUtil.getScreenWidth(
            requireView().findViewById<TextView>(R.id.fromAddress).context) - 200
        )
        NavigationUtils.setText(requireView().findViewById(R.id.fromAddress), fromPoi?.name)
        requireView().findViewById<TextView>(R.id.fromAddress).setOnClickListener(this)
        NavigationUtils.setText(requireView().findViewById(R.id.tv_to_address), toPoi?.name)
        requireView().findViewById<TextView>(R.id.tv_to_address).setOnClickListener(this)

        requireView().findViewById<View>(R.id.back_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fromAddress -> {
                TrackUtil.trackModifyRouteFromClick(mTrackingEnabled)
                // Request code 10 passes no callback, so the distance check applies only to the
                // end-point picker.
                Dialogs.selectPoi(this, DimenUtil.getString(
                    R.string.reserve_modify_route_from_title), 10
                )
            }
            R.id.tv_to_address -> {
                TrackUtil.trackModifyRouteToClick(mTrackingEnabled)
                // Passes the current start as context for the picker and this fragment as the
                // DialogCallback that can veto a short route.
                Dialogs.selectPoi(this, DimenUtil.getString(R.string.reserve_modify_route_to_title), 11,
                    OrderSelectorHelper.toPoiInfo(fromPoi), callback = this)
            }
            R.id.back_btn -> {
                // Reuses the back-press logic, so the status decides between finishing and
                // navigating up.
                backPressedCallback.handleOnBackPressed()
            }
        }
    }

    // Rejects routes shorter than the allowed limit and tells the driver why.
    override fun checkDistance(context: Context, distance: Int, requestCode: Int): Boolean {
        // Example: with limit 3000, a distance of 2500 shows the dialog and returns true; 3000 or
        // more returns false.
        if (distance < limit) {
            // A context that is not an Activity reaches showDialog as null.
            showDistanceDialog(context as? Activity, requestCode)
            return true
        }
        return false
    }

    private fun showDistanceDialog(context: Activity?, type: Int) {
        // The handle is kept so onDestroyView can dismiss the dialog.
        dialog = DialogUtils.showDialog(context, OrderSelectorHelper.createDialogInfo(
            1, OrderSelectorConstants.DialogType.RESERVE_DISTANCE_TOO_SHORT.value,
            sessionId, title = DimenUtil.getString(R.string.RFD_Distance_Fail_Title),
            buttonText = DimenUtil.getString(R.string.RFD_I_Know)
        ))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            when (requestCode) {
                // Clicking the end address right away opens the end picker and also logs the
                // end-click tracking event.
                10 -> {
                    fromPoi = OrderSelectorHelper.toPoi(Dialogs.parseResult(data))
                    requireView().findViewById<TextView>(R.id.tv_to_address).performClick()
                }
                11 -> {
                    toPoi = OrderSelectorHelper.toPoi(Dialogs.parseResult(data))
                    // If the result maps to no poi, or no start is set, the screen stays as it is.
                    val to = toPoi ?: return
                    val from = fromPoi ?: return
                    // The route argument is null, so the result screen works from the two pois.
                    val action = ReserveModifyRouteFragmentDirections.actionToFilterResult(null, from, to)
                    NavigationUtils.navigate(this, action)
                }
            }
        } else {
            // With no result data for any request code, such as a cancelled picker, fromPoi is
            // reset to the argument value, discarding a start picked earlier.
            fromPoi = arguments?.getSerializable("fromPoi") as Poi
        }
    }

    /**
     * This property initializer runs at construction, before onCreateView registers it, despite
     * being declared later.
     */
    private val backPressedCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (status == 2 || status == 1) {
                activity?.finish()
            } else {
                NavigationUtils.navigateUp(this@ReserveModifyRouteFragment)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissed here so the distance dialog does not outlive the fragment's view.
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        /**
         * A companion field, so one value is shared by every instance and is set through
         * setTrackingEnabled before the tracking calls read it.
         */
        private var mTrackingEnabled = false

        fun setTrackingEnabled(enabled: Boolean) {
            mTrackingEnabled = enabled
        }
    }
}
