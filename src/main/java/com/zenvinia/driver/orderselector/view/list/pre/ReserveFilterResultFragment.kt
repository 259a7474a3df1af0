/*
 * Shows a filtered list of reserve orders for one route and hands list gestures and
 * pull-to-refresh or load-more to an activity-scoped ReserveOrderListViewModel. onCreateView
 * inflates the layout once and keeps it in rootView. On that first pass it also builds the header,
 * footer and empty-state holders, which the adapter reads through lambdas. onViewCreated binds
 * observers that turn the view model's LiveData into view updates: route status, filter, sort,
 * refresh state, page type, loading, dialogs and toasts. onActivityCreated starts the page only on
 * the first pass, and each grab click is kept in lastGrabOrder so a later dialog button can grab
 * it again.
 */
package com.zenvinia.driver.orderselector.view.list.pre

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
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo.DialogButtonInfo
import com.didi.sdk.business.api.LogHelper
import com.didi.sdk.tools.widgets.toast.ToastConfig
import com.zenvinia.driver.R
import com.zenvinia.driver.carstatus.CarStatusHelper
import com.zenvinia.driver.orderselector.OrderSelectorConstants
import com.zenvinia.driver.orderselector.model.CheatConfig
import com.zenvinia.driver.orderselector.model.OrderSelectorPageType
import com.zenvinia.driver.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.zenvinia.driver.orderselector.model.Poi
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse.CurrentRouteInfo.StatusInfo
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse.ExtraInfo.SearchSettings
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse.OrderInfo
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse.ReserveOrder
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder
import com.zenvinia.driver.orderselector.model.Route
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.orderselector.view.detail.ReserveOrderDetailActivity
import com.zenvinia.driver.orderselector.view.detail.detail.ReserveOrderDetailFragment
import com.zenvinia.driver.orderselector.view.dialog.ConfirmDialog
import com.zenvinia.driver.orderselector.view.dialog.OrderDialogHelper
import com.zenvinia.driver.orderselector.view.list.widgets.KfSmartRefreshLayout
import com.zenvinia.driver.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.zenvinia.driver.orderselector.view.list.widgets.PurchaseReserveRightButton
import com.zenvinia.driver.orderselector.view.list.widgets.RefreshResultTipsView
import com.zenvinia.driver.orderselector.view.speeding.SpeedingInterceptActivity
import com.zenvinia.driver.util.PreOrderTrackUtil
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.widgets.DialogUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_reserve_filter_result.*

class ReserveFilterResultFragment : Fragment(),
    View.OnClickListener, OrderClickListener, ItemAttachListener, OrderActionListener,
    OnLoadMoreListener, OnRefreshListener {
    // The header, footer and empty views are passed as lambdas, not values, because the adapter is
    // created when the recycler view is set up, before mHeaderViews, mFooterView and mEmptyView
    // are assigned further down onCreateView. Reading those lateinit fields before that point
    // would throw UninitializedPropertyAccessException.
    private val mAdapter by lazy<ReserveOrderListAdapter> {
        ReserveOrderListAdapter({ mHeaderViews }, { mFooterView.view },
            { mEmptyView.rootView }).apply {
            setClickListener(this@ReserveFilterResultFragment)
            setAttachListener(this@ReserveFilterResultFragment)
            setOrderCallback(this@ReserveFilterResultFragment)
        }
    }

    // Assigned only on the first inflation in onCreateView. A later onCreateView returns the
    // cached rootView early, so these holders stay bound to the first set of views.
    private lateinit var mHeaderViews: List<View>
    private lateinit var mReminderView: ReminderView
    private lateinit var mSearchView: SearchBarView
    private lateinit var mSortView: SortView
    private lateinit var mEmptyView: ErrorViewHolder
    private lateinit var mFooterView: FooterView

    // Once set, route keeps its value on later attaches because onAttach only fills it when it is
    // null, while fromPoi and toPoi are read from the arguments on every attach.
    private var route: Route? = null
    // Also read by the search bar setup in onCreateView, where it seeds the first SearchSettings.
    var fromPoi: Poi? = null
    private var toPoi: Poi? = null

    // view
    private var rootView: View? = null

    // initialize once
    private var loaded = false
    // Holds the order from the most recent grab click so the key-2 grab dialog's confirm button
    // can grab it again.
    private var lastGrabOrder: ReserveOrder? = null
    // Scoped to the activity, so it outlives this fragment's view and is shared with anything else
    // in the same activity that asks for this view model.
    private val viewModel by activityViewModels<ReserveOrderListViewModel>()

    // status of the current route
    private var pageType: Int = 0
    // True only when the current route's status is 1; it is passed to every tracking call so
    // events from the two route states can be told apart.
    val pageTypeTag: Boolean get() = pageType == 1
    // Each of these three helpers is created once per fragment instance and passed to the handlers
    // that need it: the online-status observer, the loading dialog and the key-1 grab dialog.
    private val carStatusHelper = CarStatusHelper()
    private val orderDialogHelper = OrderDialogHelper()
    private val confirmDialog = ConfirmDialog()

    companion object {

    }

    // These two getters are passed as function references, so the view holders ask for the view
    // model or fragment when they need it instead of keeping a value taken at construction.
    private fun acquireViewModel(): ReserveOrderListViewModel = viewModel

    private fun acquireFragment(): ReserveFilterResultFragment = this

    // The as? casts mean a missing argument or one of the wrong type leaves the field null rather
    // than throwing.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        route = route ?: arguments?.getSerializable("route") as? Route
        fromPoi = arguments?.getSerializable("fromPoi") as? Poi
        toPoi = arguments?.getSerializable("toPoi") as? Poi
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // When the view is recreated, the cached root is detached from its old parent, because a
        // View can have only one parent. It is then returned as it is, so its listeners and
        // holders are reused.
        rootView?.run {
            (parent as? ViewGroup)?.removeView(this)
            return this
        }
        return inflater
            .inflate(R.layout.fragment_reserve_filter_result, container, false)
            .also { rootView = it }
            .apply {
                // The close button goes to onClick, which tracks the back action and finishes the
                // activity.
                findViewById<View>(R.id.close).setOnClickListener(this@ReserveFilterResultFragment)
                findViewById<PurchaseReserveRightButton>(R.id.btn_purchase_single).apply {
                    // The purchase button gets the view model getter so it can read the session
                    // when it needs it.
                    setSessionIdProvider(::acquireViewModel)
                }
                // recycler view
                findViewById<RecyclerView>(R.id.recycler_view).apply {
                    val ctx = context
                    // A vertical list that is not reversed, so position 0 is the top, which the
                    // AUTO_REFRESH branch scrolls to.
                    layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
                    itemAnimator = DefaultItemAnimator()
                    adapter = mAdapter
                }

                // The refresh layout reports pulls and load-more back to this fragment's onRefresh
                // and onLoadMore.
                val resultView = findViewById<RefreshResultTipsView>(R.id.succeedView)
                findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)?.apply {
                    setOnRefreshListener(this@ReserveFilterResultFragment)
                    setOnLoadMoreListener(this@ReserveFilterResultFragment)
                    setRefreshResultView(resultView)
                }

                // create view holders
                mHeaderViews = listOf(
                    inflater.inflate(R.layout.layout_reserve_auto_refresh, container, false).also {
                        // The reminder header starts with a StatusInfo of -1 until the
                        // currentRoute observer supplies the route's real status.
                        mReminderView = ReminderView(it,
                            route, getEventSource = ::acquireFragment,
                            getViewModel = ::acquireViewModel
                        ).apply {
                            setStatus(StatusInfo(-1))
                        }
                    },
                    inflater.inflate(R.layout.layout_order_selector_reserve_search_bar,
                        container, false).also {
                        // The search bar is seeded with the POIs read in onAttach; the filter
                        // observer later replaces these settings with the view model's.
                        mSearchView = SearchBarView(it, route,
                            getEventSource = ::acquireFragment,
                            getViewModel = ::acquireViewModel)
                            .apply {
                                setSearchSettings(
                                    SearchSettings(
                                        fromPoi = this@ReserveFilterResultFragment.fromPoi,
                                        toPoi = this@ReserveFilterResultFragment.toPoi
                                    )
                                )
                            }
                    },
                    inflater.inflate(R.layout.layout_order_selector_reserve_sort, container, false).also {
                        mSortView = SortView(it,
                            getEventSource = ::acquireFragment,
                            getViewModel = ::acquireViewModel)
                    }
                )

                // footer
                mFooterView = inflater.inflate(
                    R.layout.layout_order_selector_reserve_footer,
                    container, false
                ).let {
                    // The footer only gets the view model getter; its visibility is set from the
                    // ORDER_LIST branch and from the empty view's setLoading callback.
                    FooterView(it, getViewModel = ::acquireViewModel)
                }

                // empty view
                mEmptyView = inflater.inflate(
                    R.layout.layout_order_selector_reserve_error,
                    container, false
                ).let {
                    // Both callbacks clear the adapter's orders only when clearList is true.
                    // setLoading passes false to refreshLayout.b and also calls
                    // mFooterView.hide(false), while setLoaded passes true.
                    ErrorViewHolder(
                        it,
                        getViewModel = ::acquireViewModel,
                        setLoading = { clearList ->
                            this@ReserveFilterResultFragment.refreshLayout.b(false)
                            mFooterView.hide(false)
                            if (clearList) {
                                mAdapter.setOrdersWithStriven(null)
                            }
                        },
                        setLoaded = { clearList ->
                            this@ReserveFilterResultFragment.refreshLayout.b(true)
                            if (clearList) {
                                mAdapter.setOrdersWithStriven(null)
                            }
                        }
                    )
                }

            }

    }

    // Observers and the back callback are tied to viewLifecycleOwner, so they are removed with the
    // view. Each new view gets its own set instead of stacking duplicates.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.run {
            bindLifecycleOwner(viewLifecycleOwner)
            bindObservers(this)
        }
        activity?.apply {
            onBackPressedDispatcher.addCallback(viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // Back does the same as the close button: it tracks the back action with
                        // pageTypeTag, then finishes the whole activity.
                        PreOrderTrackUtil.trackBack(pageTypeTag)
                        activity?.finish()
                    }
                })
        }

    }

    // The loaded flag makes the view model setup and startPage run once per fragment instance,
    // even if the view is destroyed and created again.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.takeIf { !loaded }?.let { model ->
            model.setTabType(2)
            model.setRoute(route)
            // setPois takes non-null values, so it is called only when both POIs came from the
            // arguments; otherwise the view model keeps whatever POIs it already had.
            if (fromPoi != null && toPoi != null) {
                viewModel.setPois(fromPoi!!, toPoi!!)
            }
            model.startPage()
            loaded = true
        }
    }

    // Every observer here uses viewLifecycleOwner, so updates reach only a live view.
    private fun bindObservers(model: ReserveOrderListViewModel) = model.apply {
        currentRoute.observe(viewLifecycleOwner) {
            // A null route status becomes 0, which makes pageTypeTag false.
            this@ReserveFilterResultFragment.pageType = it?.status ?: 0
            mReminderView.setStatus(it)
            mSortView.setStatus(it)
        }
        filter.observe(viewLifecycleOwner) {
            mSearchView.setSearchSettings(it)
            mSortView.setSearchSettings(it)
        }
        sort.observe(viewLifecycleOwner) {
            mSortView.setSort(it)
        }
        refreshState.observe(viewLifecycleOwner) { state ->
            when (state) {
                // An automatic refresh acts only when refreshLayout.g() returns false. It scrolls
                // the list to the top before calling refreshLayout.a().
                OrderSelectorConstants.RefreshLayoutState.AUTO_REFRESH -> {
                    if (!refreshLayout.g()) {
                        // scroll to the top and trigger a refresh
                        recycler_view.scrollToPosition(0)
                        refreshLayout.a()
                    }
                }
                OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED -> {
                    refreshLayout.c()
                    refreshLayout.b(true)
                }
                // The WITH_NO_MORE states pass false to refreshLayout.b, while the plain success
                // states, LOAD_FAIL and unknown states pass true.
                OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE -> {
                    refreshLayout.e()
                    refreshLayout.b(false)
                }
                OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL -> {
                    LogHelper.getInstance().e("pre_orders -> ", "refreshLayoutState  REFRESH_FAIL")
                    refreshLayout.e(false)
                }
                OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED -> {
                    refreshLayout.d()
                    refreshLayout.b(true)
                }
                OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE -> {
                    LogHelper.getInstance().e("pre_orders -> ", "refreshLayoutState  LOAD_SUCCEED_WITH_NO_MORE")
                    refreshLayout.f()
                    refreshLayout.b(false)
                }
                OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL -> {
                    LogHelper.getInstance().e("pre_orders -> ", "refreshLayoutState  LOAD_FAIL")
                    refreshLayout.f(false)
                    refreshLayout.b(true)
                }
                else -> {
                    LogHelper.getInstance().e("pre_orders -> ", "refreshLayoutState  unknown")
                    refreshLayout.b(true)
                }
            }
        }
        // Each branch records a page result code through trackPageResult and then sets the empty
        // view, footer and adapter to match the new page.
        pageType.observe(viewLifecycleOwner) { event ->
            when (event.peekedType) {
                OrderSelectorPageType.Type.ORDER_LIST -> {
                    trackPageResult(0)
                    (event.peekedData as OrderInfo).run {
                        showRefreshResult(extraInfo?.orderCount)
                        mEmptyView.showOrderList(orderList!!)
                        // The footer is hidden only when the empty view is not shown and no next
                        // page exists. Example: empty view hidden and hasNext() false gives
                        // hide(true); if either is true, hide(false) is called.
                        mFooterView.hide(!(mEmptyView.isShown || hasNext()))
                        mAdapter.setOrdersWithStriven(orderList)
                    }
                }
                OrderSelectorPageType.Type.EMPTY_ORDER_LIST -> {
                    trackPageResult(5)
                    mEmptyView.showEmpty()
                }
                OrderSelectorPageType.Type.NET_ERROR -> {
                    LogHelper.getInstance().e("pre_orders -> ", "show pageInfo ERROR")
                    trackPageResult(6)
                    mEmptyView.showError(false)
                    mAdapter.setOrdersWithStriven(null)
                }
                OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED -> {
                    trackPageResult(3)
                    (event.peekedData as OrderSelectorSpeedInterceptInfo).let { speedInfo ->
                        mEmptyView.showContent(
                            speedInfo.title, speedInfo.content, speedInfo.btnText,
                            false
                        )
                        mAdapter.setOrdersWithStriven(null)
                    }
                }
                OrderSelectorPageType.Type.DISALLOW -> {
                    trackPageResult(1)
                    // The event's type is switched to NONE, a type with no branch here, before the
                    // close is scheduled.
                    event.setPageType(OrderSelectorPageType.Type.NONE)
                    // After 500 ms the close button is clicked in code, which goes through
                    // onClick; if the view or button is already gone, the safe calls skip it.
                    view?.postDelayed({
                        close?.performClick()
                    }, 500)
                }
                OrderSelectorPageType.Type.OVER_SPEEDING -> {
                    trackPageResult(4)
                    mEmptyView.showFailure(false)
                    mAdapter.setOrdersWithStriven(null)
                    // The speeding screen is launched only while the fragment is at least RESUMED;
                    // otherwise the launch is skipped, not queued.
                    lifecycle.currentState.takeIf { it.isAtLeast(Lifecycle.State.RESUMED) }
                        ?.run {
                            SpeedingInterceptActivity.launch(
                                this@ReserveFilterResultFragment,
                                event.peekedData as OrderSelectorSpeedInterceptInfo
                            )
                        }
                }
                // Unlike OVER_SPEEDING, this case leaves the list and empty view unchanged and
                // only launches the speeding screen.
                OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER -> {
                    trackPageResult(4)
                    lifecycle.currentState.takeIf { it.isAtLeast(Lifecycle.State.RESUMED) }
                        ?.run {
                            SpeedingInterceptActivity.launch(
                                this@ReserveFilterResultFragment,
                                event.peekedData as OrderSelectorSpeedInterceptInfo
                            )
                        }
                }
                OrderSelectorPageType.Type.DEFAULT -> {
                    LogHelper.getInstance().e("pre_orders -> ", "show pageInfo DEFAULT")
                    // Result 7 is tracked only when the payload is the Boolean true; any other or
                    // missing payload skips tracking but still shows the failure state.
                    if ((event.peekedData as? Boolean) == true) {
                        trackPageResult(7)
                    }
                    mEmptyView.showFailure(false)
                    mAdapter.setOrdersWithStriven(null)
                }
                else -> {
                }
            }
        }
        // A true payload shows a loading dialog with the event's type and orderDialogHelper as
        // listener; false dismisses it.
        loadingState.observe(viewLifecycleOwner) {
            if (it.peekedData) {//加载中
                DialogUtils.showLoading(activity, it.peekedType, false, listener = orderDialogHelper)
            } else {//处理完成
                DialogUtils.dismiss(activity)
            }
        }

        errorToastSource.observe(viewLifecycleOwner) {
            ToastConfig.show(it)
        }
        grabDialog.observe(viewLifecycleOwner) {
            // A null dialog event is ignored, and any key other than 1 or 2 shows nothing.
            it ?: return@observe
            when (it.key) {
                1 -> {
                    DialogUtils.show(activity, it.peekedType as DialogInfo, confirmDialog)
                }
                2 -> {
                    (it.peekedType as DialogInfo).apply {
                        btnClickCallback = DialogServiceProvider.OnDialogClickListener { id, _, _ ->
                            if (id == 1) {
                                lastGrabOrder?.run {
                                    viewModel.grabOrderWithCheat(
                                        position = 0,
                                        selectedOrder = this,
                                        cheatConfig = CheatConfig()
                                    )
                                }
                            }
                        }
                    }.run {
                        DialogUtils.show(activity, this)
                    }
                }
            }
        }

        // The online-status response is handled only while the fragment is at least RESUMED; data
        // that arrives at other times is dropped.
        setOnlineStatus.observe(viewLifecycleOwner) { data ->
            lifecycle.currentState.takeIf { it.isAtLeast(Lifecycle.State.RESUMED) }
                ?.run {
                    carStatusHelper.handleOnlineStatusResponse(true, data, null)
                }
        }
        toast.observe(viewLifecycleOwner) {
            // Empty messages are skipped; any other message opens a dialog with one button from
            // R.string.c_framework_i_know.
            if (StringUtils.isEmpty(it)) {
                return@observe
            }
            DialogManager.getInstance().show(activity,
                DialogInfo.Builder().setMessage(it).setButton(
                    DialogButtonInfo.Builder()
                        .setText(DimenUtil.getString(R.string.c_framework_i_know))
                        .setType(1)
                        .setEnabled(true).build()
                ).build(), object : DialogServiceProvider.OnDialogClickListener {
                    // Any button click on this dialog finishes the activity.
                    override fun onClick(id: Int, extraInt: Int, extraString: String?) {
                        activity?.finish()
                    }
                })
        }
    }

    // Example: a count of 12 gives the count string filled with "12"; a count of 0, a negative
    // count or null falls back to the default text.
    private fun showRefreshResult(count: Int?) {
        succeedView.text = count?.takeIf { it > 0 }
            ?.let { getString(R.string.order_selector_refresh_result_count, it.toString()) }
            ?: getString(R.string.order_selector_refresh_result_default)
    }

    // The root is detached here so the cached view has no parent when onCreateView returns it
    // again.
    override fun onDestroyView() {
        rootView?.run {
            (parent as? ViewGroup)?.removeView(this)
        }
        super.onDestroyView()
    }

    // Listeners and the adapter are released here rather than in onDestroyView because the view is
    // cached and reused while the fragment instance is alive.
    override fun onDestroy() {
        mSortView.clear()
        mFooterView.clear()

        refreshLayout?.run {
            setOnRefreshListener(null)
            setOnLoadMoreListener(null)
            setRefreshResultView(null)
        }
        mAdapter.run {
            setClickListener(null)
            setAttachListener(null)
        }
        recycler_view?.run {
            adapter = null
        }
        super.onDestroy()
    }

    // While the empty view is shown, the pull asks the view model for an automatic refresh instead
    // of fetching orders directly.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        PreOrderTrackUtil.trackRefresh(viewModel.cityId, 1)
        if (mEmptyView.isShown) {
            viewModel.setAutoRefresh(true)
        } else {
            viewModel.fetchOrders()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        viewModel.loadMore()
    }

    // Striven orders are tracked by their joined concatOids; all other orders are tracked by mOid.
    override fun onItemAttach(v: View?, position: Int, order: ReserveOrder) {
        PreOrderTrackUtil.trackOrderShow(
            1,
            viewModel.cityId,
            if (order is StrivedReserveOrder) order.concatOids else order.mOid,
            pageTypeTag
        )
    }

    override fun onOrderClick(v: View?, position: Int, order: ReserveOrder) {
        PreOrderTrackUtil.trackOrderClick(
            1,
            viewModel.cityId,
            if (order is StrivedReserveOrder) order.concatOids else order.mOid,
            order.orderStatus,
            viewModel.sortType,
            pageTypeTag
        )
        // Requests are paused before the detail screen opens. The detail screen gets the source as
        // an ordinal int along with the order's id, push token, route id and travel id.
        viewModel.pauseRequests()
        ReserveOrderDetailActivity.start(
            ReserveOrderDetailFragment.Source.ORDER_SELECTOR.ordinal, requireActivity(),
            order.mOid, order.mPushToken, route?.routeId, order.travelId
        )
    }

    override fun onGrabClick(v: View?, position: Int, order: ReserveOrder) {
        // Grab clicks must come from an OrderSelectorGrabButton, whose cheatModel becomes the
        // grab's cheatConfig; any other view throws IllegalAccessException.
        val grabButton = v as? OrderSelectorGrabButton
            ?: throw IllegalAccessException("Use OrderSelectorGrabButton instead")

        PreOrderTrackUtil.trackGrab(
            1,
            viewModel.cityId,
            if (order is StrivedReserveOrder) order.concatOids else order.mOid,
            pageTypeTag
        )
        viewModel.grabOrderWithCheat(
            position = position,
            selectedOrder = order.apply { relatedRouteId = route?.routeId },
            cheatConfig = grabButton.cheatModel
        )
        lastGrabOrder = order
    }

    // Results are forwarded to the search bar holder, which was given this fragment as its event
    // source.
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        mSearchView.onActivityResult(requestCode, resultCode, intent)
    }

    // Every page result is tagged with the city and pageTypeTag.
    private fun trackPageResult(result: Int) {
        PreOrderTrackUtil.trackPageResult(viewModel.cityId, result, pageTypeTag)
    }

    // Only the close button is handled here; clicks from any other view are ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close -> {
                PreOrderTrackUtil.trackBack(pageTypeTag)
                activity?.finish()
            }
        }
    }
}
