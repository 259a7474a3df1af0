/*
 * Shows the list of recommended reserve orders and opens the detail page for the tapped one. The
 * list comes from a ViewModel shared across the activity: it is observed while the view exists and
 * handed to the adapter. The title bar's left action, the back key and a cancelled order all pop
 * this fragment. The cancel listener is added in onCreateView and removed in onDestroyView, so it
 * is registered only while the view exists.
 */
package com.didi.sdk.business.orderselector.view.detail.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.view.detail.ReserveOrderDetailViewModel
import com.didi.sdk.business.orderselector.view.detail.detail.ReserveOrderDetailFragment
import com.didi.sdk.business.orderselector.view.list.pre.OnReserveOrderClickListener
import com.didi.sdk.business.orderselector.view.list.pre.ReserveOrderListAdapter
import com.didi.sdk.business.view.titlebar.TitleBar
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.ClickThrottle

class RecommendReserveOrdersFragment : Fragment(), View.OnClickListener, Observer<Any?>,
        ReserveOrderDetailViewModel.OrderCancelListener, OnReserveOrderClickListener {

    /**
     * Scoped to the activity, so this page reads the same order list, route id and cancel
     * listeners as the other pages hosted there.
     */
    private val viewModel by activityViewModels<ReserveOrderDetailViewModel>()
    private lateinit var mAdapter: ReserveOrderListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Registered under the current order id. onDestroyView removes it by looking the id up
        // again.
        viewModel.addOrderCancelListener(viewModel.currentOrderId(), this)
        return inflater.inflate(R.layout.business_os_fragment_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TitleBar>(R.id.title_bar)
                .setTitleWithLeftAction(getString(R.string.os_recommend_orders_title),
                        this)
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(requireContext(),
                LinearLayoutManager.VERTICAL,
                false)
        // The adapter is rebuilt with every view. Its click listener is set here and cleared in
        // onDestroy.
        mAdapter = ReserveOrderListAdapter(enabled = false)
        mAdapter.setOrderActionListener(this)
        list.adapter = mAdapter

        // Tied to viewLifecycleOwner, so the callback is dropped with the view. It is enabled from
        // the start, so the back key pops this fragment instead of running the activity's default.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        closePage()
                    }
                })
        EventTracker.getInstance().trackPage(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner ends delivery when the view is destroyed, so onChanged
        // never touches a stale adapter.
        viewModel.recommendOrderList().observe(viewLifecycleOwner, this)
    }

    /**
     * The observed value is cast to the order list, and null passes through as a null list.
     */
    override fun onChanged(value: Any?) {
        val orders: ArrayList<ReserveOrderListResponse.ReserveOrder>? =
                value as ArrayList<ReserveOrderListResponse.ReserveOrder>?
        setOrders(orders)
    }

    /**
     * Tracks the page show with the order ids, which are null when the list is null, then gives
     * the same list to the adapter.
     */
    fun setOrders(list: ArrayList<ReserveOrderListResponse.ReserveOrder>?) {
        val orderIds = list?.map { it.mOid }
        OrderSelectorTracking.trackTripSharePageShow(orderIds)
        mAdapter.setOrdersWithStriven(list)
    }

    override fun onClick(v: View) {
        closePage()
    }

    override fun onItemClick(view: View?, position: Int, order: ReserveOrderListResponse.ReserveOrder) {
        // The throttle drops rapid repeat taps, so a double tap does not push two detail pages.
        if (!ClickThrottle.isRapidTap()) {
            OrderSelectorTracking.trackTripShareOrderCardClick(order.mOid)
            // source is sent as the enum's ordinal, so the detail page has to map it back by
            // position. Reordering the Source constants changes what an existing value means.
            FragmentHelper.navigate(this,
                    R.id.fragment_container,
                    bundleOf("source" to ReserveOrderDetailFragment.Source.RECOMMEND.ordinal,
                            "oid" to order.mOid,
                            "token" to order.mPushToken,
                            "route_id" to viewModel.routeId()))
        }
    }

    private fun closePage() {
        FragmentHelper.popBack(this)
    }

    override fun onDestroyView() {
        viewModel.removeOrderCancelListener(viewModel.currentOrderId(), this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        mAdapter.setOrderActionListener(null)
        super.onDestroy()
    }

    /**
     * Reloads the shared order list before popping, so the page underneath shows it without the
     * cancelled order.
     */
    override fun onOrderCancelled(oid: String) {
        viewModel.refreshOrders()
        FragmentHelper.popBack(this)
    }

    /**
     * Closes the page whether result is true or false. oid is not used.
     */
    override fun onOrderCancelResult(oid: String, result: Boolean) {
        // Only leave the page while its view is visible.
        if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            closePage()
        }
    }
}
