/*
 * Shows the reserve-order list: search, route, sort and tag-setting headers, plus a footer, an
 * empty/error view and a tips view, all served by one RecyclerView adapter. onCreateView builds
 * those view holders, onViewCreated wires the RecyclerView and refresh layout and starts loading,
 * and onActivityCreated observes the activity-scoped ReserveOrderListViewModel. Those observers
 * switch the page state, drive the refresh layout and show dialogs or toasts. Pull-to-refresh,
 * load-more and card callbacks all go back to the same view model. The skipRefresh flag is shared
 * by onStart, onActivityResult and the speeding branches, and makes the next onStart skip one
 * refresh.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.LocationService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType
import com.didi.sdk.business.orderselector.model.OrderSelectorSortType
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.business.orderselector.view.detail.ReserveOrderDetailActivity
import com.didi.sdk.business.orderselector.view.detail.detail.ReserveOrderDetailFragment
import com.didi.sdk.business.orderselector.view.dialog.OrderGrabFailDialogProvider
import com.didi.sdk.business.orderselector.view.dialog.PickerDialogFactory
import com.didi.sdk.business.orderselector.view.list.widgets.KfSmartRefreshLayout
import com.didi.sdk.business.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.didi.sdk.business.orderselector.view.list.widgets.PurchaseReserveRightButton
import com.didi.sdk.business.orderselector.view.list.widgets.RefreshResultTipsView
import com.didi.sdk.business.orderselector.view.speeding.SpeedingInterceptActivity
import com.didi.sdk.foundation.tools.FragmentHelper

/**
 * Implements both refresh-layout interfaces so the layout can call back into onRefresh() and onLoadMore() below.
 */
internal class ReserveOrderListFragment : Fragment(), OnReserveOrderClickListener, OnReserveOrderCancelListener,
    OnReserveOrderDetailListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    /**
     * The adapter gets lambdas, not views, so mHeaderViews and the lateinit holders are read only
     * when the adapter asks for them. It is first touched in onViewCreated, after onCreateView has
     * assigned every holder; touching it earlier would hit an uninitialized lateinit. The fragment
     * registers itself for all three card listeners, so card events come back through the override
     * methods at the end of the class.
     */
    private val mAdapter by lazy {
        ReserveOrderListAdapter({ mHeaderViews }, { mFooterView.view }, { mEmptyView.view }, { mTrTipsView.view }).apply {
            setOrderActionListener(this@ReserveOrderListFragment)
            setOrderAttachListener(this@ReserveOrderListFragment)
            setOrderClickListener(this@ReserveOrderListFragment)
        }
    }
    /**
     * Scoped to the host activity, so the same instance outlives this fragment's view and is
     * shared with other fragments of that activity.
     */
    private val mViewModel by activityViewModels<ReserveOrderListViewModel>()
    /**
     * Passed only to showLoading when loadingState asks for a loading dialog.
     */
    private val dialogHandler = PickerDialogFactory()
    /**
     * Passed only to type-1 dialogs from toastMessage; type-2 dialogs get their own click callback
     * instead.
     */
    private val dialogListener = OrderGrabFailDialogProvider()

    private lateinit var mSearchView: ReserveSearchPanel
    private lateinit var mSubscribeRouteView: ReserveRouteSection
    private lateinit var mTagSettingView: ReserveOrderListBinder
    private lateinit var mSortView: ReserveSortPresenter
    private lateinit var mEmptyView: ErrorViewHolder
    private lateinit var mFooterView: ReserveEntranceHolder
    private lateinit var mTrTipsView: ReserveTipsViewHolder

    /**
     * Order matters: search panel, route preview, sort bar, tag-setting panel; the adapter reads
     * this list through its first lambda.
     */
    private lateinit var mHeaderViews: List<View>

    // 记录抢单点击的卡片，在回调中使用
    private var clickedOrder: ReserveOrderListResponse.ReserveOrder? = null

    // 记录本次选中的排序类型
    var sortType: OrderSelectorSortType? = null

    /**
     * When true, the next onStart skips refreshOnStart. onStart resets it every time, so at most
     * one start is skipped. It is set before launching SpeedingInterceptActivity and in
     * onActivityResult when data arrives before STARTED.
     */
    private var skipRefresh = false

    /**
     * Handed to the footer, the empty view and the purchase button as a function reference, so
     * they fetch the view model on demand.
     */
    private fun acquireViewModel(): ReserveOrderListViewModel = mViewModel

    /**
     * Example: OVER_SPEEDING sets skipRefresh and opens the intercept screen. On return, onStart
     * sees true, skips refreshOnStart and clears the flag, so the following start refreshes
     * normally.
     */
    override fun onStart() {
        super.onStart()
        if (!skipRefresh) {
            acquireViewModel().refreshOnStart()
        }
        skipRefresh = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The callback is bound to viewLifecycleOwner and enabled from creation, so back finishes
        // the whole activity while this view exists. It is removed automatically when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                activity?.finish()
            }
        })
        // Header views are inflated with attachToRoot false because the adapter places them
        // itself. Each also block assigns its holder as a side effect, so every holder is set once
        // the list is built.
        mHeaderViews = listOf(
            inflater.inflate(R.layout.app_bf_view_reserve_order_list_filter_input, container, false).also {
                mSearchView = ReserveSearchPanel(it, this, mViewModel).apply {
                    // Empty settings give the panel a starting state before the searchSettings
                    // LiveData delivers real ones.
                    applySearchSettings(ReserveOrderListResponse.ExtraInfo.SearchSettings())
                }
            },
            inflater.inflate(R.layout.app_bf_item_route_list_preview, container, false).also {
                mSubscribeRouteView = ReserveRouteSection(this, it)
            },
            inflater.inflate(R.layout.app_bf_view_sort, container, false).also {
                // The lambdas look up the RecyclerView through requireView() at call time, because
                // the root view does not exist yet during onCreateView. The second lambda yields
                // null if the layout manager is not a LinearLayoutManager.
                mSortView = ReserveSortPresenter(it, this, mViewModel, { requireView().findViewById(R.id.recyclerView) }, { requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? LinearLayoutManager })
            },
            inflater.inflate(R.layout.app_bf_view_reserve_order_list_tag_setting_panel, container, false).also {
                mTagSettingView = ReserveOrderListBinder(this, it, mViewModel)
            }
        )
        mFooterView = inflater.inflate(R.layout.app_bf_view_reserve_order_list_footer_entrance, container, false).run {
            ReserveEntranceHolder(this, this@ReserveOrderListFragment::acquireViewModel)
        }
        mEmptyView = inflater.inflate(R.layout.app_bf_view_reserve_order_list_error, container, false).run {
            // Two callbacks look up the refresh layout when they run. The first disables
            // load-more, hides the footer, and clears the adapter's orders only when its flag is
            // true. The second re-enables load-more and clears the orders only when its flag is
            // true.
            ErrorViewHolder(this, this@ReserveOrderListFragment::acquireViewModel, { enableLoadMore ->
                requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setLoadMoreEnabled(false)
                mFooterView.setVisible(false)
                if (enableLoadMore) {
                    mAdapter.setOrdersWithStriven(null)
                }
            }, { updateStriven ->
                requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setLoadMoreEnabled(true)
                if (updateStriven) {
                    mAdapter.setOrdersWithStriven(null)
                }
            })
        }
        mTrTipsView = inflater.inflate(R.layout.app_bf_item_tr_tips, container, false).run {
            ReserveTipsViewHolder(this)
        }
        // This root layout must contain recyclerView, refreshLayout, succeedView and
        // btn_purchase_entrance, which are found by id throughout the class.
        return inflater.inflate(R.layout.app_bf_activity_reserve_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button receives the view model accessor as its session id provider, so it reads the
        // id when it needs it.
        requireView().findViewById<PurchaseReserveRightButton>(R.id.btn_purchase_entrance).setSessionIdProvider(this::acquireViewModel)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(requireView().context, LinearLayoutManager.VERTICAL, false)
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = mAdapter
        }
        // The fragment is both refresh and load-more listener, so onRefresh and onLoadMore below
        // run on user gestures. succeedView is the result view whose text updateSucceedTips sets;
        // all three are cleared in onDestroyView.
        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).let {
            it.setOnRefreshListener(this)
            it.setOnLoadMoreListener(this)
            it.setRefreshResultView(requireView().findViewById(R.id.succeedView))
        }
        // Sets tab 1 before loading; the pageType branches later overwrite it per page state.
        mViewModel.setOrderTab(1)
        // With no last known location, no POI is set and loading starts without one. Otherwise the
        // POI gets the coordinates, an empty name argument and the service's current address.
        LocationService.getInstance().lastLocation?.let { loc ->
            mViewModel.setPois(MapServiceProvider.Poi(loc.latitude, loc.longitude, "", LocationService.getInstance().address), null)
        }
        mViewModel.apply {
            // Binds to the fragment's own lifecycle, not the view's, before startLoading kicks off
            // the first request.
            bindLifecycle(this@ReserveOrderListFragment)
            startLoading()
        }
    }

    /**
     * These observers attach after onViewCreated has already called startLoading. LiveData still
     * hands its latest value to an observer once it becomes active, so a value set earlier is not
     * lost.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.apply {
            searchSettings.observe(viewLifecycleOwner) { mSearchView.applySearchSettings(it) }
            routeList.observe(viewLifecycleOwner) { mSubscribeRouteView.setRoutes(it) }
            orderList.observe(viewLifecycleOwner) { mTagSettingView.bindOrders(it) }
            sortState.observe(viewLifecycleOwner) { mSortView.updateSortState(it) }

            // Page event
            tipMessage.observe(viewLifecycleOwner) {
                ToastManager.getInstance().showToast(it)
            }
            loadingState.observe(viewLifecycleOwner) {
                if (it.showing) {
                    DialogManager.getInstance().showLoading(activity, it.message, false, dialogHandler)
                } else {
                    DialogManager.getInstance().dismissLoading(activity)
                }
            }
            // Type 1 shows the dialog with the shared listener. Type 2 adds a click callback that
            // grabs clickedOrder again when which is 1, using position 0 and a new
            // SelectorBroadOrder; nothing happens if no card was clicked. Any other type is
            // ignored. Both casts throw if data is not a DialogInfo.
            toastMessage.observe(viewLifecycleOwner) { pageEvent ->
                pageEvent?.let {
                    when (it.type) {
                        1 -> DialogManager.getInstance().showDialog(activity, it.data as DialogServiceProvider.DialogInfo, null, dialogListener)
                        2 -> DialogManager.getInstance().showDialog(activity, (it.data as DialogServiceProvider.DialogInfo).apply {
                            btnClickCallback = DialogServiceProvider.DialogClickListener { which, _, _ ->
                                if (which == 1) {
                                    clickedOrder?.let { order ->
                                        mViewModel.grabOrder(0, order, SelectorBroadOrder())
                                    }
                                }
                            }
                        })
                    }
                }
            }
            // The status is forwarded only while the lifecycle is at least RESUMED; values
            // delivered while merely STARTED are dropped.
            onlineStatus.observe(viewLifecycleOwner) { it ->
                it?.let {
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        OnlineStateManager.getInstance().handleSetOnlineStatusResponse(it)
                    }
                }
            }

            // Page state
            refreshState.observe(viewLifecycleOwner) {
                // Load-more is re-enabled after refresh success, load success, load failure and
                // unknown states, and disabled on either no-more state. A refresh failure leaves
                // it unchanged.
                requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).let { refreshLayout ->
                    when (it) {
                        OrderSelectorConstants.RefreshLayoutState.AUTO_REFRESH -> {
                            // The already-refreshing check keeps a second AUTO_REFRESH from
                            // restarting a refresh in progress; scrolling to 0 makes the refresh
                            // header visible.
                            if (!refreshLayout.isRefreshing()) {
                                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                                refreshLayout.startRefresh()
                            }
                        }
                        OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED -> {
                            refreshLayout.finishRefresh()
                            refreshLayout.setLoadMoreEnabled(true)
                        }
                        OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE -> {
                            refreshLayout.finishRefreshWithNoMoreData()
                            refreshLayout.setLoadMoreEnabled(false)
                        }
                        OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL -> {
                            Logger2.getInstance().let {
                                it.d("pre_orders -> ", "refreshLayoutState  REFRESH_FAIL")
                            }
                            refreshLayout.finishRefresh(false)
                        }
                        OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED -> {
                            refreshLayout.finishLoadMore()
                            refreshLayout.setLoadMoreEnabled(true)
                        }
                        OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE -> {
                            Logger2.getInstance().let {
                                it.d("pre_orders -> ", "refreshLayoutState  LOAD_SUCCEED_WITH_NO_MORE")
                            }
                            refreshLayout.finishLoadMoreWithNoMoreData()
                            refreshLayout.setLoadMoreEnabled(false)
                        }
                        OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL -> {
                            Logger2.getInstance().let {
                                it.d("pre_orders -> ", "refreshLayoutState  LOAD_FAIL")
                            }
                            refreshLayout.finishLoadMore(false)
                            refreshLayout.setLoadMoreEnabled(true)
                        }
                        else -> {
                            Logger2.getInstance().let {
                                it.d("pre_orders -> ", "refreshLayoutState  unknown")
                            }
                            refreshLayout.setLoadMoreEnabled(true)
                        }
                    }
                }
            }
            // Each branch sets an order tab, resets or fills the filter, the empty view, the tips
            // and the adapter for one page state.
            pageType.observe(viewLifecycleOwner) { it ->
                when (it.type) {
                    OrderSelectorPageType.Type.ORDER_LIST -> {
                        mViewModel.setOrderTab(0)
                        // This hard cast and the orderList!! below throw if ORDER_LIST arrives
                        // without a Data payload or with a null list.
                        val data = it.payload as ReserveOrderListResponse.Data
                        updateSucceedTips(data.extraInfo?.orderCount)
                        updateFilter(data.purchaseInfo)
                        // 显示订单信息
                        mEmptyView.showOrders(data.orderList!!, data.extraInfo?.tag.isNullOrBlank().not())
                        // The footer shows only at the end of a visible list. For example, if the
                        // empty view is hidden and hasNext() is false, it is visible; if hasNext()
                        // is true, it stays hidden.
                        mFooterView.setVisible(!mEmptyView.isShown && (!data.hasNext()))
                        mTrTipsView.bindTips(data.extraInfo?.effectiveRightInfo)
                        mAdapter.setOrdersWithStriven(data.orderList)
                    }
                    OrderSelectorPageType.Type.DEFAULT -> {
                        Logger2.getInstance().let { it.d("pre_orders -> ", "show pageInfo DEFAULT") }
                        (it.payload as? Boolean)?.also { isFilter ->
                            if (isFilter) {
                                mViewModel.setOrderTab(7)
                            }
                        }
                        updateFilter(null)
                        mEmptyView.showEmptyState(false)
                        mTrTipsView.bindTips(null)
                        mAdapter.setOrdersWithStriven(null)
                    }
                    OrderSelectorPageType.Type.EMPTY_ORDER_LIST -> {
                        mViewModel.setOrderTab(5)
                        // The safe cast means a missing payload still shows the error state, with
                        // a cleared filter, no tips and isStrived false. This branch leaves the
                        // adapter's orders as they are.
                        val data = it.payload as? ReserveOrderListResponse.Data
                        updateFilter(data?.purchaseInfo)
                        mTrTipsView.bindTips(data?.extraInfo?.effectiveRightInfo)
                        mEmptyView.showErrorState(isStrived = data?.extraInfo?.tag.isNullOrBlank().not())
                    }
                    OrderSelectorPageType.Type.NET_ERROR -> {
                        Logger2.getInstance().let { it.d("pre_orders -> ", "show pageInfo ERROR") }
                        mViewModel.setOrderTab(6)
                        updateFilter(null)
                        mEmptyView.showNetworkError(false)
                        mTrTipsView.bindTips(null)
                        mAdapter.setOrdersWithStriven(null)
                    }
                    // The page is cleared first. The intercept screen opens only while RESUMED,
                    // and skipRefresh is set before launch so returning does not refresh straight
                    // away; otherwise nothing is launched.
                    OrderSelectorPageType.Type.OVER_SPEEDING -> {
                        mViewModel.setOrderTab(4)
                        updateFilter(null)
                        mEmptyView.showEmptyState(false)
                        mTrTipsView.bindTips(null)
                        mAdapter.setOrdersWithStriven(null)
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            skipRefresh = true
                            SpeedingInterceptActivity.start(this@ReserveOrderListFragment, it.payload as OrderSelectorSpeedInterceptInfo)
                        }
                    }
                    // Unlike OVER_SPEEDING, the empty view and the adapter are left untouched, so
                    // the list that was on screen stays there.
                    OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER -> {
                        mViewModel.setOrderTab(4)
                        updateFilter(null)
                        mTrTipsView.bindTips(null)
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            skipRefresh = true
                            SpeedingInterceptActivity.start(this@ReserveOrderListFragment, it.payload as OrderSelectorSpeedInterceptInfo)
                        }
                    }
                    // The empty view shows the payload's title, content and button text. The
                    // payload must be an OrderSelectorSpeedInterceptInfo or the cast throws.
                    OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED -> {
                        mViewModel.setOrderTab(3)
                        updateFilter(null)
                        (it.payload as OrderSelectorSpeedInterceptInfo).let { info ->
                            mEmptyView.showMessage(info.title, info.content, info.btnText, false)
                        }
                        mTrTipsView.bindTips(null)
                        mAdapter.setOrdersWithStriven(null)
                    }
                    // Setting the event's type to NONE means that a later redelivery of the same
                    // object, such as when the view is recreated after navigating back, falls into
                    // else and does not navigate again.
                    OrderSelectorPageType.Type.DISALLOW -> {
                        mViewModel.setOrderTab(1)
                        // 处理掉该状态
                        it.type = OrderSelectorPageType.Type.NONE
                        mTrTipsView.bindTips(null)
                        updateFilter(null)
                        (it.payload as OrderSelectorDisableInfo).let { info ->
                            FragmentHelper.navigate(this@ReserveOrderListFragment, PreTimeFenceInterceptFragmentDirections.actionToTimeFenceInterceptFragment(info))
                        }
                    }
                    else -> {}
                }
            }
            // Each delivered search wording is shown as an info toast.
            searchText.observe(viewLifecycleOwner) { wording ->
                ToastManager.getInstance().showInfoToast(wording)
            }
        }
    }

    /**
     * Example: an orderCount of 12 fills the format string with "12"; null or 0 uses the text
     * without a count.
     */
    private fun updateSucceedTips(orderCount: Int?) {
        requireView().findViewById<RefreshResultTipsView>(R.id.succeedView).setText(
            if (orderCount != null && orderCount > 0) {
                getString(R.string.app_bf_str_pre_refresh_success_format, "$orderCount")
            } else {
                getString(R.string.app_bf_str_pre_refresh_success_without_count)
            }
        )
    }

    /**
     * A null purchaseInfo clears both the search panel's banner and the purchase button.
     */
    private fun updateFilter(purchaseInfo: ReserveOrderListResponse.PurchaseInfo?) {
        mSearchView.setBannerInfo(purchaseInfo)
        requireView().findViewById<PurchaseReserveRightButton>(R.id.btn_purchase_entrance).bind(purchaseInfo)
    }

    /**
     * Listeners, the result view and the adapter are detached while requireView() still works,
     * before super. Nulling the adapter lets the RecyclerView release the lazy adapter, which
     * lives as long as the fragment, not the view.
     */
    override fun onDestroyView() {
        mSearchView.release()
        mSortView.dismissSortDialog()
        mFooterView.release()
        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).let {
            it.setOnRefreshListener(null)
            it.setOnLoadMoreListener(null)
            it.setRefreshResultView(null)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        super.onDestroyView()
    }

    /**
     * The adapter outlives each view, so its action and attach listeners are cleared only when the
     * fragment itself goes away.
     */
    override fun onDestroy() {
        mAdapter.setOrderActionListener(null)
        mAdapter.setOrderAttachListener(null)
        mSearchView.unbind()
        super.onDestroy()
    }

    /**
     * If the empty view is showing, a full refreshOnStart runs; otherwise refreshSearch reloads
     * the current search. The outcome comes back through refreshState.
     */
    override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        OrderSelectorTracking.trackRefresh(mViewModel.sessionId, 1)
        if (mEmptyView.isShown) {
            mViewModel.refreshOnStart()
        } else {
            mViewModel.refreshSearch()
        }
    }

    /**
     * The result comes back through refreshState as one of the LOAD_* states, which finish the
     * footer animation.
     */
    override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        mViewModel.loadMore()
    }

    /**
     * Striven orders are tracked by concatOids and all others by mOid.
     */
    override fun onItemCancel(view: View?, position: Int, orderCard: ReserveOrderListResponse.ReserveOrder) {
        OrderSelectorTracking.trackOrderCancel(1, mViewModel.sessionId, if (orderCard is StrivedReserveOrder) orderCard.concatOids else orderCard.mOid)
    }

    /**
     * Tracking uses concatOids for striven orders, but the detail screen always opens with the
     * card's mOid, push token and travelId.
     */
    override fun onItemClick(view: View?, position: Int, orderCard: ReserveOrderListResponse.ReserveOrder) {
        OrderSelectorTracking.trackOrderClick(1, mViewModel.sessionId, if (orderCard is StrivedReserveOrder) orderCard.concatOids else orderCard.mOid, orderCard.orderStatus, mViewModel.isRequesting())
        ReserveOrderDetailActivity.launch(ReserveOrderDetailFragment.Source.ORDER_SELECTOR.ordinal, requireActivity(), orderCard.mOid, orderCard.mPushToken, travelId = orderCard.travelId)
    }

    /**
     * The grab button must be the source view, because its cheatModel goes into grabOrder; any
     * other view throws. clickedOrder is saved so a type-2 dialog can retry this card.
     */
    override fun onItemDetail(view: View?, position: Int, orderCard: ReserveOrderListResponse.ReserveOrder) {
        if (view !is OrderSelectorGrabButton) throw IllegalAccessException("Use OrderSelectorGrabButton instead")
        OrderSelectorTracking.trackGrabClick(1, mViewModel.sessionId, if (orderCard is StrivedReserveOrder) orderCard.concatOids else orderCard.mOid)
        mViewModel.grabOrder(position, orderCard, view.cheatModel)
        clickedOrder = orderCard
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returned data that arrives before onStart skips that refresh. The result is still
        // forwarded to the search panel.
        if (data != null && !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            skipRefresh = true
        }
        // Every result reaches the search panel, including ones with null data and ones that also
        // set skipRefresh.
        mSearchView.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}
