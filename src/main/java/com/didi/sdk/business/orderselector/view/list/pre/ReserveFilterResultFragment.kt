/*
 * Shows a refreshable list of reserve orders for one route and a from/to address pair, with three
 * header views, a footer and an empty/error view arranged around the rows by
 * ReserveOrderListAdapter. The activity-scoped ReserveOrderListViewModel is the single source of
 * data: LiveData observers push route info, search settings, sort state, refresh results and page
 * types into the header holders, the adapter and the refresh layout. User actions (pull to
 * refresh, load more, row click, grab, cancel, close) go back into the view model and into
 * OrderSelectorTracking. Lifecycle order matters: onAttach reads the arguments, onCreateView
 * inflates or reuses the cached root, onViewCreated binds the observers, and onActivityCreated
 * starts the first load exactly once. Header and footer holders get function references to
 * acquireFragment and acquireViewModel rather than the objects themselves.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.MapServiceProvider.Poi
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.OrderSelectorConstants.RefreshLayoutState
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ReserveOrder
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder
import com.didi.sdk.business.orderselector.model.Route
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
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Acts as its own listener for the close button, the adapter's row callbacks and the refresh
 * layout's refresh and load-more callbacks.
 */
class ReserveFilterResultFragment : Fragment(), View.OnClickListener, OnReserveOrderClickListener,
    OnReserveOrderCancelListener, OnReserveOrderDetailListener, OnRefreshListener,
    OnLoadMoreListener {
    /**
     * Filled from the "route" argument in onAttach only while still null, so a route already held
     * survives a later attach.
     */
    private var route: Route? = null
    private var fromPoi: Poi? = null
    private var toPoi: Poi? = null
    /**
     * Any value set here before attach is replaced in onAttach, which reassigns fromPoi from the
     * arguments, or null when the key is absent.
     */
    fun setFromPoi(fromPoi: Poi?) {
        this.fromPoi = fromPoi
    }
    /**
     * True when the last currentRoute status was 1; passed as a flag to every tracking call in
     * this class.
     */
    val isPageStateOne: Boolean
        get() = pageState == 1

    /**
     * Assigned in onCreateView; the order is reminder, search, sort, and the adapter reads the
     * list through a lambda.
     */
    private lateinit var mHeaderViews: List<View>
    private lateinit var mReminderView: ReserveEditButtonsHelper       // 状态(头部选项)
    private lateinit var mSearchView: ReserveAddressHolder             // 地址(头部 1)
    private lateinit var mSortView: ReserveFilterBarPresenter          // 筛选(头部 2)
    private lateinit var mEmptyView: ErrorViewHolder
    private lateinit var mFooterView: ReserveEntranceHolder            // 尾部

    /**
     * Kept across view destruction so onCreateView can hand back the same hierarchy instead of
     * inflating again.
     */
    private var rootView: View? = null
    /**
     * Set once the first load has been started, so a recreated activity or view does not reset
     * sort, route and POIs and load again.
     */
    private var initialized = false
    /**
     * The order most recently passed to grabOrder; the confirm button of a type 2 toast dialog
     * grabs it again.
     */
    private var lastClickedOrder: ReserveOrder? = null

    /**
     * Created when the RecyclerView is wired in onCreateView, before the header, footer and empty
     * holders are assigned further down, so those are passed as lambdas read on demand rather than
     * as values.
     */
    private val mAdapter: ReserveOrderListAdapter by lazy {
        ReserveOrderListAdapter({ mHeaderViews }, { mFooterView.view }, { mEmptyView.view }).apply {
            setOrderActionListener(this@ReserveFilterResultFragment)
            setOrderAttachListener(this@ReserveFilterResultFragment)
            setOrderClickListener(this@ReserveFilterResultFragment)
        }
    }

    // FragmentViewModelLazy: Essentially, delegates the data request to activity ViewModelProvider
    private val viewModel: ReserveOrderListViewModel by activityViewModels()

    /**
     * Defaults to 0 and becomes the status of each currentRoute value, or 0 when that value or its
     * status is null.
     */
    private var pageState = 0

    private val pickerDialogFactory = PickerDialogFactory()
    private val orderGrabFailDialogProvider = OrderGrabFailDialogProvider()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The Elvis keeps a route already held; fromPoi and toPoi below are always overwritten
        // from the arguments.
        route = route ?: (arguments?.getSerializable("route") as? Route)
        fromPoi = arguments?.getSerializable("fromPoi") as? Poi
        toPoi = arguments?.getSerializable("toPoi") as? Poi
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // reuse the view inflated before, detached from its old parent
        rootView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            return view
        }

        val rootView = inflater.inflate(R.layout.order_selector_list_pre_layout, container, false)
        this.rootView = rootView
        rootView.findViewById<View>(R.id.orderSelectorCloseIV).setOnClickListener(this)
        // Passes a reference to acquireViewModel, so the button reaches the activity-scoped view
        // model only when it needs the session.
        rootView.findViewById<PurchaseReserveRightButton>(R.id.reserveRightButton)
            .setSessionIdProvider(::acquireViewModel)

        rootView.findViewById<RecyclerView>(R.id.orderSelectorList).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }

        (rootView.findViewById<KfSmartRefreshLayout>(R.id.refreshLayout))?.apply {
            setOnLoadMoreListener(this@ReserveFilterResultFragment)
            setOnRefreshListener(this@ReserveFilterResultFragment)
            setRefreshResultView(rootView.findViewById<RefreshResultTipsView>(R.id.succeedView))
        }

        val reminderRoot = inflater.inflate(R.layout.order_selector_list_edit_button_layout, container, false).also {
            mReminderView = ReserveEditButtonsHelper(it, route, ::acquireFragment, ::acquireViewModel).apply {
                // Binds a route status of -1 before any currentRoute value arrives through
                // observeViewModel.
                bindRouteInfo(ReserveOrderListResponse.CurrentRouteInfo.StatusInfo(-1))
            }
        }

        val searchRoot = inflater.inflate(R.layout.order_selector_list_fake_address_layout, container, false).also {
            mSearchView = ReserveAddressHolder(it, route, ::acquireFragment, ::acquireViewModel).apply {
                // Seeds the address header from the POIs read in onAttach; later searchSettings
                // values replace them.
                bindSearchSettings(ReserveOrderListResponse.ExtraInfo.SearchSettings(fromPoi = fromPoi, toPoi = toPoi))
            }
        }

        val sortRoot = inflater.inflate(R.layout.order_selector_list_sort_bar_layout, container, false).also {
            mSortView = ReserveFilterBarPresenter(it, ::acquireFragment, ::acquireViewModel)
        }

        mHeaderViews = arrayOf(reminderRoot, searchRoot, sortRoot).asList()
        mFooterView = ReserveEntranceHolder(
            inflater.inflate(R.layout.order_selector_list_footer_layout, container, false), ::acquireViewModel)
        // The first callback hides the footer and disables load more; the second re-enables load
        // more. In both, a true argument also clears the adapter's orders.
        mEmptyView = ErrorViewHolder(inflater.inflate(
            R.layout.order_selector_reserve_empty_result_layout, container, false), ::acquireViewModel, {
            requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            mFooterView.setVisible(false)
            if (it) mAdapter.setOrders(null)
        }, {
            requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            if (it) mAdapter.setOrders(null)
        })
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses viewLifecycleOwner so the bindings and observers end with this view, not with the
        // fragment.
        viewModel.bindLifecycle(viewLifecycleOwner)
        observeViewModel(viewModel)
        // Registered per view lifecycle, so a reused root gets a fresh callback that is removed in
        // onDestroyView.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, BackPressCallback(true))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sort type 2 is set before route and POIs, and POIs are passed only when both ends are
        // known; then loading starts.
        if (!initialized) {
            viewModel.run {
                setSortType(2)
                setRoute(route)
                if (fromPoi != null && toPoi != null) {
                    setPois(fromPoi, toPoi)
                }
                startLoading()
                initialized = true
            }
        }
    }

    private fun observeViewModel(source: ReserveOrderListViewModel) {
        // Each route update refreshes pageState first, so trackings triggered afterwards see the
        // new status.
        source.currentRoute.observe(viewLifecycleOwner) {
            pageState = it?.status ?: 0
            mReminderView.bindRouteInfo(it)
            mSortView.setRouteInfo(it)
        }

        source.searchSettings.observe(viewLifecycleOwner) {
            mSearchView.bindSearchSettings(it)
            mSortView.setSearchSettings(it)
        }

        source.sortState.observe(viewLifecycleOwner) {
            mSortView.applyFilterState(it)
        }

        // Maps each view model refresh result onto the refresh layout: failures stop the spinner
        // with a failure flag, NO_MORE states stop it and disable load more, and the other success
        // states re-enable load more.
        source.refreshState.observe(viewLifecycleOwner) {
            requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).run {
                when (it) {
                    RefreshLayoutState.LOAD_FAIL -> {
                        Logger2.getInstance().d("pre_orders -> ", "refreshLayoutState  LOAD_FAIL")
                        // A failed load more stays enabled so the user can pull up again.
                        finishLoadMore(false)
                        setEnableLoadMore(true)
                    }
                    RefreshLayoutState.REFRESH_FAIL -> {
                        Logger2.getInstance().d("pre_orders -> ", "refreshLayoutState  REFRESH_FAIL")
                        finishRefresh(false)
                    }

                    // 无更多, 加载全部下来
                    RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE -> {
                        Logger2.getInstance().d("pre_orders -> ", "refreshLayoutState  LOAD_SUCCEED_WITH_NO_MORE")
                        finishLoadMoreWithNoMoreData()
                        setEnableLoadMore(false)
                    }
                    RefreshLayoutState.LOAD_SUCCEED -> {
                        finishLoadMore()
                        setEnableLoadMore(true)
                    }
                    RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE -> {
                        finishRefreshWithNoMoreData()
                        setEnableLoadMore(false)
                    }
                    RefreshLayoutState.REFRESH_SUCCEED -> {
                        finishRefresh()
                        setEnableLoadMore(true)
                    }

                    // Skipped while a refresh is already running, so an automatic request cannot
                    // start a second overlapping refresh; otherwise the list jumps to the top
                    // first so the header is visible.
                    RefreshLayoutState.AUTO_REFRESH -> {
                        if (!isRefreshing) {
                            requireView().findViewById<RecyclerView>(R.id.orderSelectorList).scrollToPosition(0)
                            startRefresh()
                        }
                    }
                    else -> {
                        Logger2.getInstance().d("pre_orders -> ", "refreshLayoutState  unknown")
                        setEnableLoadMore(true)
                    }
                }
            }
        }

        // Each page type first reports a numeric page state to tracking, then swaps between the
        // order rows and the empty view's message.
        source.pageType.observe(viewLifecycleOwner) { type ->
            when (type.type) {
                OrderSelectorPageType.Type.DEFAULT -> {
                    Logger2.getInstance().d("pre_orders -> ", "show pageInfo DEFAULT")
                    // State 7 is reported only when the payload is exactly Boolean true; any other
                    // payload skips the report.
                    if (type.payload as? Boolean == true) reportPageState(7)

                    mEmptyView.showNetworkError(false)
                    mAdapter.setOrders(null)
                }
                OrderSelectorPageType.Type.ORDER_LIST -> {
                    reportPageState(0)
                    val page = type.payload as ReserveOrderListResponse.ReserveOrderPage
                    val extraInfo = page.extraInfo
                    setSucceedText(extraInfo?.orderCount)
                    // The non-null assertion throws if an ORDER_LIST page arrives without an order
                    // list.
                    mEmptyView.showOrders(page.orderList!!)

                    // The footer shows only when the empty view is hidden and there is no next
                    // page; a page with hasNext() true keeps it hidden until the last page.
                    mFooterView.setVisible(!(mEmptyView.isShown || page.hasNext()))
                    mAdapter.setOrders(page.orderList)
                }
                OrderSelectorPageType.Type.EMPTY_ORDER_LIST -> {
                    reportPageState(5)
                    mEmptyView.showErrorState()
                }
                OrderSelectorPageType.Type.OVER_SPEEDING -> {
                    reportPageState(4)
                    mEmptyView.showNetworkError(false)
                    mAdapter.setOrders(null)
                    // The speeding screen is launched only while the fragment is resumed; a value
                    // delivered in the background is reported but does not open it.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        SpeedingInterceptActivity.start(this@ReserveFilterResultFragment,
                            type.payload as OrderSelectorSpeedInterceptInfo)
                    }
                }
                OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER -> {
                    reportPageState(4)
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        SpeedingInterceptActivity.start(this@ReserveFilterResultFragment,
                            type.payload as OrderSelectorSpeedInterceptInfo)
                    }
                }
                OrderSelectorPageType.Type.DISALLOW -> {
                    reportPageState(1)
                    // The type is changed on the delivered object itself, so a repeat delivery of
                    // the same value after the view is recreated falls into the else branch. The
                    // close click posted 500 ms later goes through onClick, which tracks the close
                    // and finishes the activity.
                    type.type = OrderSelectorPageType.Type.NONE // no need to handle repeatedly
                    view?.postDelayed({ view?.findViewById<View>(R.id.orderSelectorCloseIV)?.performClick() }, 500)
                }
                OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED -> {
                    reportPageState(3)
                    val message = type.payload as OrderSelectorSpeedInterceptInfo
                    mEmptyView.showMessage(message.title, message.content, message.btnText, false)
                    mAdapter.setOrders(null)
                }
                OrderSelectorPageType.Type.NET_ERROR -> {
                    Logger2.getInstance().d("pre_orders -> ", "show pageInfo ERROR")
                    reportPageState(6)
                    mEmptyView.showNetworkError(false)
                    mAdapter.setOrders(null)
                }
                else -> {}
            }
        }

        source.loadingState.observe(viewLifecycleOwner) {
            // The picker dialog factory is reused for every loading dialog; a non-showing state
            // dismisses whatever dialog the manager holds for the activity.
            if (it.showing) DialogManager.getInstance().show(activity, it.message, false, pickerDialogFactory)
            else DialogManager.getInstance().dismiss(activity)
        }

        // A single stateless observer object shows every tip message as a toast.
        source.tipMessage.observe(viewLifecycleOwner, MessageObserver)

        source.toastMessage.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // Type 1 shows the grab-fail dialog, type 2 a confirm dialog; other types are ignored.
            when (it.type) {
                1 -> DialogManager.getInstance().show(activity, it.data as DialogServiceProvider.DialogInfo, null, orderGrabFailDialogProvider)
                2 -> {
                    val dialog = it.data as DialogServiceProvider.DialogInfo
                    dialog.btnClickCallback = object : DialogServiceProvider.DialogClickListener {
                        override fun onClick(state: Int, id: Int, tag: String?) {
                            // Only state 1 triggers a retry, which grabs the remembered order
                            // again at position 0 with a fresh SelectorBroadOrder.
                            if (state != 1) return
                            lastClickedOrder?.let {
                                viewModel.grabOrder(0, it, SelectorBroadOrder())
                            }
                        }
                    }
                    DialogManager.getInstance().show(activity, dialog)
                }
            }
        }

        source.onlineStatus.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // Status responses that arrive while the fragment is not resumed are dropped, not
            // queued.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                OnlineStateManager.getInstance().onStatusResponse(it)
            }
        }

        source.searchText.observe(viewLifecycleOwner) {
            // Blank text shows nothing; any other text opens a one-button dialog whose click
            // finishes the activity.
            if (SpannableUtilsKt.helper.isBlankText(it)) return@observe
            DialogManager.getInstance().show(
                activity,
                DialogServiceProvider.DialogInfo.DialogInfoBuilder().setMessage(it).setButton(DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder().setText(FragmentHelper.getString(R.string.dialog_btn_title_know_it)).setStyle(1).setCancelable(true).build()).build(),
                object : DialogServiceProvider.DialogClickListener {
                    override fun onClick(state: Int, id: Int, tag: String?) {
                        activity?.run { finish() }
                    }
                }
            )
        }
    }

    /**
     * Picks the text for the refresh result tips: an orderCount of 3 fills the count format with
     * "3", while null or 0 falls back to the plain success text.
     */
    private fun setSucceedText(orderCount: Int?) {
        requireView().findViewById<RefreshResultTipsView>(R.id.succeedView).setText(
            when {
                orderCount != null && orderCount > 0 -> getString(R.string.order_selector_refresh_succeed, orderCount.toString())
                else -> getString(R.string.order_selector_refresh_succeed_text)
            }
        )
    }

    override fun onDestroyView() {
        (rootView?.parent as? ViewGroup)?.removeView(rootView)
        super.onDestroyView()
    }

    /**
     * Releases the sort bar and footer holders and drops the adapter's action and attach
     * listeners; the refresh layout and list lookups run only when a view is still present.
     */
    override fun onDestroy() {
        mSortView.release()
        mFooterView.release()
        view?.findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)?.apply {
            setOnLoadMoreListener(null)
            setOnRefreshListener(null)
            setRefreshResultView(null)
        }
        mAdapter.setOrderActionListener(null)
        mAdapter.setOrderAttachListener(null)
        view?.findViewById<RecyclerView>(R.id.orderSelectorList)?.adapter = null
        super.onDestroy()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The 1 passed to tracking marks a user pull on this page.
        OrderSelectorTracking.tracker.trackRefresh(viewModel.sessionId, 1)
        // While the empty view is shown, a pull goes through the auto refresh instead of the
        // search refresh.
        if (mEmptyView.isShown) viewModel.refreshOnStart()
        else viewModel.refreshSearch()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Paging state is kept in the view model; the result returns through refreshState.
        viewModel.loadMore()
    }

    override fun onItemCancel(view: View?, position: Int, order: ReserveOrder) {
        // A strived order is tracked by its concatenated order ids, any other order by its own
        // mOid.
        val attachedOid = if (order is StrivedReserveOrder) order.concatOids else order.mOid
        OrderSelectorTracking.tracker.trackCancel(1, viewModel.sessionId, attachedOid, isPageStateOne)
    }

    override fun onItemClick(view: View?, position: Int, order: ReserveOrder) {
        val implicitId = if (order is StrivedReserveOrder) order.concatOids else order.mOid
        OrderSelectorTracking.tracker.trackItemClick(1, viewModel.sessionId, implicitId, order.orderStatus, viewModel.isRequesting(), isPageStateOne)
        // Marks a pending refresh before leaving for the detail screen, letting the view model
        // reload once the user comes back.
        viewModel.markPendingRefresh()
        ReserveOrderDetailActivity.launch(ReserveOrderDetailFragment.Source.ORDER_SELECTOR.ordinal, requireActivity(), order.mOid, order.mPushToken, route?.routeId, order.travelId)
    }

    override fun onItemDetail(view: View?, position: Int, order: ReserveOrder) {
        // Only a grab button can trigger this callback; any other view throws, because the grab
        // needs the button's cheatModel.
        if (view !is OrderSelectorGrabButton) throw IllegalAccessException("Use OrderSelectorGrabButton instead")
        val concatedIds = if (order is StrivedReserveOrder) order.concatOids else order.mOid
        OrderSelectorTracking.tracker.trackGrab(1, viewModel.sessionId, concatedIds, isPageStateOne)
        // Stamps the current route id onto the order before the grab so the request carries it,
        // then remembers the order for a retry from the type 2 dialog.
        order.relatedRouteId = route?.routeId
        viewModel.grabOrder(position, order, view.cheatModel)
        lastClickedOrder = order
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the address header, which handles its own request codes.
        mSearchView.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Codes used above: 0 order list, 1 disallow, 3 speed acquire failed, 4 over speeding, 5 empty
     * list, 6 network error, 7 default with a true payload.
     */
    private fun reportPageState(state: Int) {
        OrderSelectorTracking.tracker.trackPageState(viewModel.sessionId, state, isPageStateOne)
    }

    override fun onClick(v: View?) {
        // Ignores every view but the close icon, which the DISALLOW branch also clicks
        // programmatically.
        if (v?.id != R.id.orderSelectorCloseIV) return
        OrderSelectorTracking.tracker.trackClose(isPageStateOne)
        activity?.run { finish() }
    }
    /**
     * Created enabled, so back press always tracks a close and finishes the activity instead of
     * popping this fragment.
     */
    private inner class BackPressCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
        override fun handleOnBackPressed() {
            OrderSelectorTracking.tracker.trackClose(isPageStateOne)
            activity?.run { finish() }
        }
    }
    /**
     * Holds no state, so one instance is shared by every fragment instance.
     */
    private object MessageObserver : Observer<String> {
        override fun onChanged(message: String?) {
            ToastManager.getInstance().show(message)
        }
    }
    /**
     * Passed to helpers as a function reference, so they read the view model through this fragment
     * when called.
     */
    private fun acquireViewModel(): ReserveOrderListViewModel {
        return viewModel
    }
    /**
     * Lets helpers reach this fragment for starting activities and results without keeping it as a
     * constructor value.
     */
    private fun acquireFragment(): ReserveFilterResultFragment {
        return this
    }

    companion object
}
