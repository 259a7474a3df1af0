/*
 * Shows a pull-to-refresh list of instant orders and turns the state of an activity-scoped
 * InstantOrderListViewModel into UI. User actions go to the view model: pull refresh, load more,
 * retry, sort selection, grab clicks and header double-tap. The results come back through LiveData
 * observers registered in onActivityCreated on the view lifecycle owner. The page type value
 * decides whether orders go into the adapter, an error view inflated from a ViewStub is shown, or
 * the user is sent to a speeding or time-fence screen. The sort dialog is rebuilt by
 * SortStateObserver whenever the sort info is flagged, and onDestroyView sets those flags again so
 * that a recreated view rebuilds it. The view getters look up by id on every access, so they only
 * work while the fragment has a view.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.InstantOrderListResponse
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType
import com.didi.sdk.business.orderselector.model.OrderSelectorSortInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorSortType
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.orderselector.model.RefreshSettings
import com.didi.sdk.business.orderselector.model.ToggleState
import com.didi.sdk.business.orderselector.view.dialog.OrderGrabFailDialogProvider
import com.didi.sdk.business.orderselector.view.dialog.OrderSortTypeDialog
import com.didi.sdk.business.orderselector.view.dialog.PickerDialogFactory
import com.didi.sdk.business.orderselector.view.list.widgets.DoubleClickRelativeLayout
import com.didi.sdk.business.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.didi.sdk.business.orderselector.view.speeding.SpeedingInterceptActivity
import com.didi.sdk.foundation.tools.FragmentHelper
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.orderselector.view.list.widgets.AutoRefreshCountDownView
import com.didi.sdk.business.orderselector.view.list.widgets.KfSmartRefreshLayout
import com.didi.sdk.business.orderselector.view.list.widgets.RefreshResultTipsView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.util.ArrayList

class InstantOrderListFragment : Fragment(), View.OnClickListener,
    OrderSortTypeDialog.SelectListener, InstantOrderItemListener,
    DoubleClickRelativeLayout.DoubleClickListener,
    OnLoadMoreListener, OnRefreshListener {
    // Views of oc_view_list_instant.
    private val headerView get() = requireView().findViewById<DoubleClickRelativeLayout>(R.id.headerView)
    private val sortTypeView get() = requireView().findViewById<android.widget.TextView>(R.id.sortTypeView)
    private val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private val refreshLayout get() = requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
    private val succeedView get() = requireView().findViewById<RefreshResultTipsView>(R.id.succeedView)
    private val autoRefreshView get() = requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView)

    /**
     * Scoped to the activity, so the model and its LiveData values outlive this fragment's view; a
     * recreated view's observers receive the latest stored values again.
     */
    private val viewModelDelegate: InstantOrderListViewModel by activityViewModels()
    /**
     * Passed as the provider argument whenever the loading observer shows the loading dialog.
     */
    private val infoDialogHelper = PickerDialogFactory()
    /**
     * Passed to DialogManager.showDialog for every dialog the view model posts.
     */
    private val dialogCallbackHelper = OrderGrabFailDialogProvider()
    /**
     * Created once per fragment instance with this fragment as its item listener; onDestroyView
     * only detaches it from the RecyclerView, so it keeps its items across view recreation.
     */
    private val adapterDelegate by lazy {
        InstantOrderListAdapter().also {
            it.setListener(this)
        }
    }
    /**
     * Built by SortStateObserver when the sort info is flagged dirty; while it is null, tapping
     * the sort control does nothing.
     */
    private var sortTypeDialog: OrderSortTypeDialog? = null
    /**
     * Cached holder for the inflated error stub; cleared in onDestroyView so the next view
     * inflates its own stub.
     */
    private var errorViewHolder: ErrorViewHolder? = null

    /**
     * Enabled from creation, so Back always finishes the host activity rather than popping this
     * fragment.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            activity?.finish()
        }
    }

    /**
     * The sort dialog's selection callback, routed to the same handler the rest of the class uses.
     */
    override fun onSelect(type: OrderSelectorSortType, position: Int) {
        onSortItemSelected(type, position)
    }

    /**
     * UI Fragment callbacks
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // added again by the next onCreateView.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
        return inflater.inflate(R.layout.oc_view_list_instant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A double tap on the header reaches onDoubleClick, which scrolls the list back to the
        // top.
        headerView.setOnDoubleClickListener(this)
        sortTypeView.setOnClickListener(this)
        recyclerView.setLayoutManager(
                LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        )
        recyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter getter returns the lazily created adapterDelegate, so every view reuses the
        // same adapter instance.
        recyclerView.setAdapter(adapter)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        // succeedView shows the refresh result; its text is set from the order count in the
        // ORDER_LIST branch below.
        refreshLayout.setRefreshResultView(succeedView)

        // Receives the fragment itself, not the view lifecycle owner.
        viewModelInternal.bindLifecycle(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed. A
        // recreated view is re-registered here and receives each LiveData's current value.
        val viewModel = viewModelInternal
        // Rebuilds or updates the sort dialog and the sort label from the filter value; see
        // SortStateObserver below.
        viewModel.filter.observe(viewLifecycleOwner, SortStateObserver(viewModel, this))
        viewModel.closeRefreshStatus.observe(viewLifecycleOwner,
                                       Observer<RefreshSettings> {
                                           // maxCount selects a display mode here. 1 shows a
                                           // loading state, and 2 shows a countdown; for example,
                                           // durationSeconds 10 with descText counts down from 10.
                                           // Any other value hides and resets the view.
                                           when (it.maxCount) {
                                               1 -> {
                                                   autoRefreshView.visibility = View.VISIBLE
                                                   autoRefreshView.showLoading()
                                               }
                                               2 -> {
                                                   autoRefreshView.visibility = View.VISIBLE
                                                   autoRefreshView.showCountDown(
                                                           it.durationSeconds, it.descText
                                                   )
                                               }
                                               else -> {
                                                   autoRefreshView.visibility = View.GONE
                                                   autoRefreshView.reset()
                                               }
                                           }
                                       }
        )
        viewModel.autoRefresh.observe(viewLifecycleOwner,
                                Observer<RefreshSettings> {
                                    // Only maxCount 2 is handled; any other value leaves
                                    // autoRefreshView as the previous update left it.
                                    if (it.maxCount == 2) {
                                        autoRefreshView.visibility = View.VISIBLE
                                        autoRefreshView.showDoubleCountDown(
                                                it.durationSeconds, it.descText
                                        )
                                    }
                                }
        )
        viewModel.toast.observe(viewLifecycleOwner,
                                Observer<String?> {
                                    // The posted string is passed straight to the toast manager,
                                    // even when it is null.
                                    ToastManager.getInstance().show(it)
                                })
        viewModel.loading.observe(viewLifecycleOwner,
                            Observer<ToggleState> {
                                // When enabled, the loading dialog shows the state's label; when
                                // disabled, the current loading dialog is dismissed.
                                if (it.enabled) {
                                    DialogManager.getInstance()
                                            .showLoadingDialog(activity, it.label, false, infoDialogHelper)
                                } else {
                                    DialogManager.getInstance().dismissLoadingDialog(activity)
                                }
                            })
        viewModel.dialog.observe(viewLifecycleOwner,
                           Observer<DialogServiceProvider.DialogInfo?> {
                               DialogManager.getInstance().showDialog(activity, it, null, dialogCallbackHelper)
                           })
        viewModel.onlineStatus.observe(viewLifecycleOwner,
                                 Observer<OnlineStateServiceProvider.SetOnlineStatusResponse?> {
                                     // The response is applied only when it is non-null and the
                                     // fragment is at least RESUMED; otherwise this observer drops
                                     // it.
                                     if (it != null && lifecycle.currentState
                                                     .isAtLeast(Lifecycle.State.RESUMED)
                                     ) {
                                         OnlineStateManager.getInstance().handleStatusResponse(it)
                                     }
                                 })
        viewModel.refreshState.observe(viewLifecycleOwner,
                                 Observer<OrderSelectorConstants.RefreshLayoutState> {
                                     when (it) {
                                         // Scrolls to the top and starts a refresh only when none
                                         // is already running, so an ongoing pull is not
                                         // restarted.
                                         OrderSelectorConstants.RefreshLayoutState.AUTO_REFRESH -> if (!refreshLayout
                                                     .isRefreshing()
                                         ) {
                                             recyclerView.scrollToPosition(0)
                                             refreshLayout.startRefresh()
                                         }
                                         // A successful refresh re-enables load-more; the NO_MORE
                                         // variant below disables it so the footer stops paging.
                                         OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED -> {
                                             refreshLayout.finishRefresh()
                                             refreshLayout.setEnableLoadMore(true)
                                         }
                                         OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE -> {
                                             refreshLayout.finishRefreshWithNoMoreData()
                                             refreshLayout.setEnableLoadMore(false)
                                         }
                                         // A failed refresh closes the header with a failure
                                         // result and leaves the load-more setting unchanged.
                                         OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL -> {
                                             Logger2.getInstance().d("orders -> ", "refreshLayoutState  REFRESH_FAIL")
                                             refreshLayout.finishRefresh(false)
                                         }
                                         OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED -> {
                                             refreshLayout.finishLoadMore()
                                             refreshLayout.setEnableLoadMore(true)
                                         }
                                         OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE -> {
                                             Logger2.getInstance().d("orders -> ", "refreshLayoutState  LOAD_SUCCEED_WITH_NO_MORE")
                                             refreshLayout.finishLoadMoreWithNoMoreData()
                                             refreshLayout.setEnableLoadMore(false)
                                         }
                                         // A failed page load keeps load-more enabled so the user
                                         // can pull up again to retry.
                                         OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL -> {
                                             Logger2.getInstance().d("orders -> ", "refreshLayoutState  LOAD_FAIL")
                                             refreshLayout.finishLoadMore(false)
                                             refreshLayout.setEnableLoadMore(true)
                                         }
                                         else -> {
                                             // Any other state only logs and re-enables load-more.
                                             Logger2.getInstance().d("orders -> ", "refreshLayoutState  unknown")
                                             refreshLayout.setEnableLoadMore(true)
                                         }
                                     }
                                 })
        viewModel.pageType.observe(viewLifecycleOwner,
                             Observer<OrderSelectorPageType> {
                                 // Each page type first sets a fixed tab index: ORDER_LIST 0,
                                 // DISALLOW 1, SPEED_ACQUIRE_FAILED 3, OVER_SPEEDING and
                                 // OVER_SPEEDING_ON_GRAB_ORDER 4, EMPTY_ORDER_LIST 5, NET_ERROR 6,
                                 // and DEFAULT 7 only when the payload is true.
                                 when (it.type) {
                                     OrderSelectorPageType.Type.DEFAULT -> {
                                         Logger2.getInstance().d("orders -> ", "show pageInfo DEFAULT")
                                         // A safe cast: any payload that is not Boolean true,
                                         // including null, skips the index and only shows the
                                         // empty state.
                                         if ((it.payload as? Boolean) == true) {
                                             viewModelInternal.setTabIndex(7)
                                         }
                                         ensureErrorViewHolder()?.showEmptyState()
                                     }
                                     OrderSelectorPageType.Type.EMPTY_ORDER_LIST -> {
                                         viewModelInternal.setTabIndex(5)
                                         ensureErrorViewHolder()
                                                 ?.showWechatError((it.payload as? InstantOrderListResponse.OrderInfo)?.wechatInfo)
                                     }
                                     OrderSelectorPageType.Type.NET_ERROR -> {
                                         Logger2.getInstance().d("orders -> ", "show pageInfo ERROR")
                                         viewModelInternal.setTabIndex(6)
                                         ensureErrorViewHolder()?.showNetworkError()
                                     }
                                     OrderSelectorPageType.Type.OVER_SPEEDING -> {
                                         viewModelInternal.setTabIndex(4)
                                         ensureErrorViewHolder()?.showEmptyState()
                                         // The empty state is shown in every case, but the
                                         // speeding activity starts only while RESUMED, so a value
                                         // delivered in the background does not launch it.
                                         if (lifecycle.currentState
                                                         .isAtLeast(Lifecycle.State.RESUMED)
                                         ) {
                                             SpeedingInterceptActivity.start(
                                                     this, it.payload as OrderSelectorSpeedInterceptInfo
                                             )
                                         }
                                     }
                                     OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED -> {
                                         viewModelInternal.setTabIndex(3)
                                         (it.payload as OrderSelectorSpeedInterceptInfo).let { info ->
                                             ensureErrorViewHolder()?.showError(
                                                     info.title, info.content, info.btnText
                                             )
                                         }
                                     }
                                     OrderSelectorPageType.Type.DISALLOW -> {
                                         viewModelInternal.setTabIndex(1)
                                         // Mutates the object held by the LiveData, so when the
                                         // value is re-delivered to a recreated view it falls into
                                         // the empty else branch and does not navigate a second
                                         // time.
                                         it.type = OrderSelectorPageType.Type.NONE
                                         FragmentHelper.navigate(
                                                 this,
                                                 InstantListDirections.toTimeFenceIntercept(it.payload as OrderSelectorDisableInfo)
                                         )
                                     }
                                     // Unlike OVER_SPEEDING, this branch leaves the error view
                                     // untouched and only starts the speeding activity while
                                     // RESUMED.
                                     OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER -> {
                                         viewModelInternal.setTabIndex(4)
                                         if (lifecycle.currentState
                                                         .isAtLeast(Lifecycle.State.RESUMED)
                                         ) {
                                             SpeedingInterceptActivity.start(
                                                     this, it.payload as OrderSelectorSpeedInterceptInfo
                                             )
                                         }
                                     }
                                     OrderSelectorPageType.Type.ORDER_LIST -> {
                                         viewModelInternal.setTabIndex(0)
                                         // Uses the field directly, so if no error view was ever
                                         // inflated, nothing is inflated just to hide it.
                                         errorViewHolder?.hide()
                                         val info = it.payload as InstantOrderListResponse.OrderInfo

                                         // Set only when extraInfo exists. A count of 3 formats
                                         // oc_refresh_list_success with "3"; a count of 0 or less
                                         // uses the "no new orders" string.
                                         info.extraInfo?.let { extraInfo ->
                                             succeedView.text = (
                                                     if (extraInfo.orderCount > 0)
                                                         getString(R.string.oc_refresh_list_success, extraInfo.orderCount.toString())
                                                     else FragmentHelper.getString(R.string.oc_refresh_list_success_null)
                                                     )
                                         }
                                         // Built in order: an optional tips row, then one row per
                                         // order, then an optional footer.
                                         val oriOders =
                                             ArrayList<InstantOrderListAdapter.ListItem>()
                                         // The tips row is added only when its text is non-empty,
                                         // and it always carries index 0.
                                         if (!info.extraInfo?.effectiveRightInfo?.txt.isNullOrEmpty()) {
                                             oriOders.add(
                                                 InstantOrderListAdapter.ListItem(
                                                     InstantOrderListAdapter.DataType.TR_TIPS,
                                                     0, info.extraInfo?.effectiveRightInfo
                                                 )
                                             )
                                         }
                                         // The index is the position in orderList, not in the
                                         // adapter; with a tips row present, order 0 sits at
                                         // adapter position 1.
                                         info.orderList.forEachIndexed { index, order ->
                                             oriOders.add(
                                                 InstantOrderListAdapter.ListItem(
                                                     InstantOrderListAdapter.DataType.CONTENT,
                                                     index, order
                                                 )
                                             )
                                         }
                                         // The footer row, with payload true, is appended only
                                         // when the response reports another page.
                                         if (info.hasNext()) {
                                             oriOders.add(InstantOrderListAdapter.ListItem(InstantOrderListAdapter.DataType.FOOTER, 0, true))
                                         }
                                         // Replaces the whole adapter content, so a refresh result
                                         // never merges with earlier rows.
                                         adapter.replaceItems(oriOders)
                                     }
                                     else -> {
                                     }
                                 }
                             })
    }

    override fun onDestroyView() {
        // Clears the listeners that point back at this fragment before its view goes away.
        headerView.setOnDoubleClickListener(null)
        sortTypeView.setOnClickListener(null)
        // dismissAllowingStateLoss works even after state has been saved; clearing the listener
        // stops a late callback from reaching this fragment.
        sortTypeDialog?.apply {
            dismissAllowingStateLoss()
            listener = null
        }
        sortTypeDialog = null
        // Mark the sort info so the recreated view rebuilds the dialog and the sort control.
        viewModelInternal.filter.value?.apply {
            // SortStateObserver reads and clears both flags when the new view's observer receives
            // the stored filter value.
            isListDirty = true
            isSelectChanged = true
        }
        // Without this, ensureErrorViewHolder on the next view could keep a holder bound to the
        // destroyed view.
        errorViewHolder = null
        refreshLayout.setOnRefreshListener(null)
        refreshLayout.setOnLoadMoreListener(null)
        refreshLayout.setRefreshResultView(null)
        // Detaching the adapter unregisters the RecyclerView's observer, so the adapter, which
        // lives as long as the fragment, no longer references the old list.
        recyclerView.setAdapter(null)
        super.onDestroyView()
    }

    /**
     * SmartRefreshLayout callbacks
     */

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A pull refresh is tracked first, then handled according to whether the error view is
        // showing.
        OrderSelectorTracking.tracker.trackPullRefresh(viewModelInternal.sessionId, 0)
        if (errorViewHolder?.isShowing == true) {
            // While the error view is up, a pull reloads with flag true; otherwise stopRequest is
            // called, and the view model decides what follows.
            viewModelInternal.refreshWithFlag(true)
        } else {
            viewModelInternal.stopRequest()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Pull-up paging; the view model answers through refreshState with a LOAD_* state.
        viewModelInternal.loadNextPage()
    }

    /**
     * OrderListView callbacks
     */

    override fun onRefresh() {
        // A refresh requested from the list itself, as opposed to a pull, goes straight to
        // requestOrderList.
        OrderSelectorTracking.tracker.trackRefreshClick(viewModelInternal.sessionId, 0)
        viewModelInternal.requestOrderList()
    }

    override fun onItemClick(view: View, position: Int, order: BroadOrder?) {
        // Precondition: the clicked view must be an OrderSelectorGrabButton and the order
        // non-null, or IllegalAccessException is thrown; the button supplies cheatModel for the
        // grab.
        if (view !is OrderSelectorGrabButton || order == null) {
            throw IllegalAccessException("Use OrderSelectorGrabButton instead")
        }
        OrderSelectorTracking.tracker.trackGrabOrder(viewModelInternal.sessionId, order.mOid, position)
        // The position passed along is the order's index from the list row.
        viewModelInternal.grabOrder(position, order, view.cheatModel)
    }

    override fun onGrabClick(button: View, position: Int, order: BroadOrder?) {
        // Only tracks the click; the grab itself happens in onItemClick.
        OrderSelectorTracking.tracker.trackOrderClick(0, viewModelInternal.sessionId, order?.mOid)
    }

    /**
     *  OrderSortTypeDialog callbacks
     */

    fun onSortItemSelected(item: OrderSelectorSortType, index: Int) {
        // The selection is tracked by name first, then passed to the view model, which answers
        // through the filter LiveData.
        OrderSelectorTracking.tracker.trackSortTypeSelected(
                viewModelInternal.sessionId, item.name, 0, false
        )
        viewModelInternal.selectSortType(item, index)
    }

    /**
     * OnDoubleClickListener callbacks
     */

    override fun onDoubleClick(v: View?): Boolean {
        // Only a double tap on the header is consumed by returning true; any other view returns
        // false.
        if (v?.id == headerView.id) {
            recyclerView.smoothScrollToPosition(0)
            return true
        }
        return false
    }

    /**
     * OnClickListener callbacks
     */

    override fun onClick(v: View?) {
        // Both the main layout's sort control and the error view's retry button report here;
        // ErrorViewHolder is given this fragment as its second argument.
        when (v?.id) {
            R.id.sortTypeView -> {
                OrderSelectorTracking.tracker.trackSortTypeClick(
                        viewModelInternal.sessionId, 0, false
                )
                // Does nothing until SortStateObserver has built the dialog.
                sortTypeDialog?.show(parentFragmentManager, "orderRankDialog")
            }
            R.id.tv_retry -> {
                // Title and message are read from the error holder, which is inflated first if the
                // stub is still present.
                OrderSelectorTracking.tracker.trackErrorButtonClick(
                        viewModelInternal.sessionId, 0,
                        ensureErrorViewHolder()?.title,
                        ensureErrorViewHolder()?.message
                )
                // A retry passes false, while a pull over the error view passes true.
                viewModelInternal.refreshWithFlag(false)
            }
        }
    }

    /**
     * Internal
     */

    private fun ensureErrorViewHolder(): ErrorViewHolder? {
        // the stub is no longer found once it has been inflated
        if (view!!.findViewById<ViewStub>(R.id.errorView) != null || errorViewHolder == null) {
            // Inflating replaces the stub, so later calls no longer find it and reuse this holder;
            // a new view brings a fresh stub and a fresh holder. The first lambda restores the
            // list and load-more, the second hides both.
            errorViewHolder = ErrorViewHolder(
                    view!!.findViewById<ViewStub>(R.id.errorView)!!.inflate(),
                    this,
                    { recyclerView.visibility = View.VISIBLE
                      // Load-more is switched on together with the list and off when the list is
                      // hidden, so paging cannot run behind the error view.
                      refreshLayout.setEnableLoadMore(true)
                    },
                    { recyclerView.visibility = View.GONE
                      refreshLayout.setEnableLoadMore(false)
                    }
            )
        }
        return errorViewHolder
    }

    private val viewModelInternal: InstantOrderListViewModel
        /**
         * An alias for the activity-scoped view model delegate.
         */
        inline get() = viewModelDelegate

    private val adapter: InstantOrderListAdapter
        /**
         * An alias for the lazily built adapter.
         */
        inline get() = adapterDelegate

    companion object {
        /**
         * Holds the fragment explicitly because it is nested in the companion; it is registered
         * with the view lifecycle owner, so it is dropped with each view.
         */
        private class SortStateObserver(
                private val model: InstantOrderListViewModel,
                private val fragment: InstantOrderListFragment
        ) : Observer<OrderSelectorSortInfo> {
            override fun onChanged(info: OrderSelectorSortInfo) {
                // A dirty flag replaces the dialog with one holding the new items, preselecting
                // the chosen index or 0 when none is chosen; the flag is cleared so a repeat
                // delivery does not rebuild the dialog.
                if (info.isListDirty) {
                    info.isListDirty = false
                    fragment.sortTypeDialog?.dismiss()
                    fragment.sortTypeDialog =
                            OrderSortTypeDialog(fragment).also {
                                it.setItems(info.list)
                                it.setSelectedPositions(intArrayOf(info.selectedSortType?.index ?: 0))
                            }
                }
                // Runs after the rebuild above, so a freshly built dialog also receives the
                // current selection.
                if (info.isSelectChanged) {
                    info.isSelectChanged = false
                    info.selectedSortType.also {
                        if (it != null) {
                            // A selected type shows its name on the sort control and moves both
                            // dialog markers to its index.
                            fragment.sortTypeView.text = it.name
                            fragment.sortTypeView.visibility = View.VISIBLE
                            fragment.sortTypeDialog?.setSelectedPositions(intArrayOf(it.index))
                            fragment.sortTypeDialog?.setPosition(it.index)
                        } else {
                            // With no selected type the sort control is hidden.
                            fragment.sortTypeView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
}
