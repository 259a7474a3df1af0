/*
 * Shows a list of reserve orders backed by a `ReserveOrderListViewModel` scoped to the host
 * activity, so the view model outlives this fragment's view. `onCreateView` inflates the header,
 * footer, empty/error and tips views, and the adapter reads them through lambdas. `onViewCreated`
 * wires up the list and the refresh layout, hands the view model its tab type and last location,
 * and starts the page. `onActivityCreated` observes the view model's LiveData and maps page types,
 * refresh states, dialogs and messages onto those views. Pulls, impressions, clicks and grab
 * presses are tracked and sent back to the view model or to the detail screen, while
 * `skipNextStart` and `pendingOrder` carry state across lifecycle callbacks and dialog replies.
 */
package com.zenvinia.driver.orderselector.view.list.pre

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
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.LocationService
import com.didi.sdk.business.api.LogHelper
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.tools.widgets.toast.ToastHelper
import com.zenvinia.driver.R
import com.zenvinia.driver.carstatus.CarStatusHelper
import com.zenvinia.driver.orderselector.OrderSelectorConstants.RefreshLayoutState
import com.zenvinia.driver.orderselector.model.CheatConfig
import com.zenvinia.driver.orderselector.model.OrderSelectorDisableInfo
import com.zenvinia.driver.orderselector.model.OrderSelectorPageType
import com.zenvinia.driver.orderselector.model.OrderSelectorSortType
import com.zenvinia.driver.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.zenvinia.driver.orderselector.model.Poi
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse.ReserveOrder
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder
import com.zenvinia.driver.orderselector.view.detail.ReserveOrderDetailActivity
import com.zenvinia.driver.orderselector.view.detail.detail.ReserveOrderDetailFragment
import com.zenvinia.driver.orderselector.view.dialog.ConfirmDialog
import com.zenvinia.driver.orderselector.view.dialog.OrderDialogHelper
import com.zenvinia.driver.orderselector.view.list.widgets.KfSmartRefreshLayout
import com.zenvinia.driver.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.zenvinia.driver.orderselector.view.list.widgets.PurchaseReserveRightButton
import com.zenvinia.driver.orderselector.view.list.widgets.RefreshResultTipsView
import com.zenvinia.driver.orderselector.view.speeding.SpeedingInterceptActivity
import com.zenvinia.driver.util.NavigationUtils
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogUtils

/**
 * Serves as the adapter's click, attach and order callback, and as the two listener types
 * registered on the refresh layout in `onViewCreated` and cleared in `onDestroyView`; the
 * overrides `a` and `b` near the end belong to those two listener types.
 */
class ReserveOrderListFragment : Fragment(), OrderClickListener, ItemAttachListener, OrderActionListener,
    com.scwang.smart.refresh.layout.b.e, com.scwang.smart.refresh.layout.b.g {

    /**
     * Holds the four header views in a fixed order: search, subscribe route, sort, tag setting.
     * The adapter reads this list through a lambda, so it must be assigned in `onCreateView`
     * before the adapter asks for it.
     */
    private lateinit var mHeaderViews: List<View>

    private lateinit var mSearchView: SearchView

    private lateinit var mSortView: SortView

    private lateinit var mEmptyView: ErrorViewHolder

    private lateinit var mFooterView: FooterView

    private lateinit var mTrTipsView: TrTipsView

    private lateinit var mSubscribeRouteView: SubscribeRouteView

    /**
     * Lets `onStart` skip exactly one auto-refresh. It is set when this fragment starts
     * `SpeedingInterceptActivity` or gets a non-null result `Intent`, so coming back from those
     * screens does not turn auto refresh on again.
     */
    private var skipNextStart = false

    /**
     * The last order sent to `grabOrderWithCheat` from a grab button, kept so a type 2 dialog
     * event answered on dialog id 1 can retry the grab for the same order.
     */
    private var pendingOrder: ReserveOrder? = null

    private lateinit var mTagSettingView: TagSettingView

    var sortType: OrderSelectorSortType? = null

    /**
     * Built on first use, which happens in `onViewCreated` when it is attached to the
     * RecyclerView. The four lambdas read the lateinit views only when the adapter calls them, so
     * the adapter cannot ask for those views before `onCreateView` has assigned them.
     */
    private val mAdapter by lazy {
        ReserveOrderListAdapter({
            mHeaderViews
        }, {
            mFooterView.getView()
        }, {
            mEmptyView.getView()
        }, {
            mTrTipsView.getView()
        }).apply {
            setClickListener(this@ReserveOrderListFragment)
            setAttachListener(this@ReserveOrderListFragment)
            setOrderCallback(this@ReserveOrderListFragment)
        }
    }

    /**
     * Scoped to the activity, so the same instance, with its LiveData and session, survives this
     * fragment's view being destroyed and recreated.
     */
    private val viewModel: ReserveOrderListViewModel by activityViewModels()

    private val carStatusHelper = CarStatusHelper()

    private val selectDialog = OrderDialogHelper()

    private val confirmDialog = ConfirmDialog()

    /**
     * Passed as a function reference to the footer, error view and purchase button, so each reads
     * the view model when it needs it rather than holding it at construction.
     */
    private fun acquireViewModel(): ReserveOrderListViewModel = viewModel

    override fun onStart() {
        super.onStart()
        // Example: after `SpeedingInterceptActivity` returns, `skipNextStart` is true, so auto
        // refresh is not turned on; the flag is then cleared, so the next start turns it on as
        // usual.
        if (skipNextStart.not()) {
            acquireViewModel().setAutoRefresh(true)
        }
        skipNextStart = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 监听返回事件，确认结束Fragment关闭Activity
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // The callback is tied to `viewLifecycleOwner`, so it is removed with the view; while
            // it is active, back finishes the whole activity instead of popping this fragment.
            override fun handleOnBackPressed() {
                activity?.finish()
            }
        })
        // Each header layout is inflated without attaching it to the container, wrapped in its
        // helper class, and then returned unchanged by `let`, so the list holds the raw views
        // while the helpers keep the fields. The search view starts with empty default settings
        // until `searchSettings` emits.
        mHeaderViews = listOf<View>(
            inflater.inflate(
                R.layout.os_view_fragment_base_search,
                container,
                false
            ).let {
                mSearchView = SearchView(it, this@ReserveOrderListFragment, viewModel)
                mSearchView.setSearchSettings(ReserveOrderListResponse.ExtraInfo.SearchSettings())
                it
            },
            inflater.inflate(
                R.layout.os_view_fragment_base_subscribe_route,
                container,
                false
            ).let {
                mSubscribeRouteView = SubscribeRouteView(this@ReserveOrderListFragment, it)
                it
            },
            inflater.inflate(
                R.layout.os_view_fragment_base_sort,
                container,
                false
            ).let {
                // The two lookups behave differently once the view is gone: the first returns null
                // through `view?.`, while the second calls `requireView()` and throws. Both look
                // up the RecyclerView only when `SortView` calls them.
                mSortView = SortView(
                    it, this@ReserveOrderListFragment, viewModel, {
                    view?.findViewById<RecyclerView>(R.id.recyclerView)
                }, {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager
                        as? LinearLayoutManager
                })
                it
            },
            inflater.inflate(
                R.layout.os_view_fragment_base_tag_setting,
                container,
                false
            ).let {
                mTagSettingView = TagSettingView(this@ReserveOrderListFragment, it, viewModel)
                it
            }
        )
        // The footer gets the view-model function reference and no view model instance.
        mFooterView = FooterView(inflater.inflate(R.layout.os_view_footer_view, container, false), this::acquireViewModel)

        // Both callbacks clear the adapter's orders only when `isCache` is true. The first passes
        // false to the refresh layout and hides the footer; the second passes true and leaves the
        // footer alone.
        mEmptyView =
            ErrorViewHolder(inflater.inflate(R.layout.os_view_error_view, container, false), this::acquireViewModel,
                { isCache ->
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                        .b(false)
                    mFooterView.setVisible(false)
                    if (isCache) {
                        mAdapter.submitOrders(null)
                    }
                }, { isCache ->
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                        .b(true)
                    if (isCache) {
                        mAdapter.submitOrders(null)
                    }
                })

        mTrTipsView = TrTipsView(inflater.inflate(R.layout.os_view_tr_tips, container, false))

        // The header, footer and other views above live inside the adapter's rows, so this root
        // layout only provides the RecyclerView, the refresh layout, the result tips view and the
        // purchase button.
        return inflater.inflate(R.layout.os_fragment_pre_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button gets the view-model function reference and no view model instance.
        requireView().findViewById<PurchaseReserveRightButton>(R.id.purchase_reserve_right_top_button)
            .setSessionIdProvider(this::acquireViewModel)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(requireView().context, RecyclerView.VERTICAL, false)
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = mAdapter
        }

        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).let {
            // The casts pick which overload of `a` receives this fragment, one for each listener
            // type it implements.
            it.a(this as com.scwang.smart.refresh.layout.b.g)
            it.a(this as com.scwang.smart.refresh.layout.b.e)
            it.setRefreshResultView(requireView().findViewById(R.id.succeedView))
        }
        viewModel.setTabType(1)

        // Pois are set only when the last location has both latitude and longitude. The poi gets
        // an empty name and the driver's city id; if there is no fix, no poi is set before the
        // page starts.
        LocationService.getInstance().lastLocation?.latitude?.let { latitude ->
            LocationService.getInstance().lastLocation?.longitude?.let { longitude ->
                val poi = Poi(
                    latitude,
                    longitude,
                    "",
                    DriverInfoService.getInstance().cityId
                )
                viewModel.setPois(poi, null)
            }
        }
        // Tab type and pois are set just above, so they are in place by the time `startPage` runs.
        viewModel.bindLifecycleOwner(this)
        viewModel.startPage()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every observer uses `viewLifecycleOwner`, so it stops with the view and is added again
        // when the view is recreated. LiveData then delivers each stream's latest value again.
        viewModel.let { viewModel ->
            viewModel.searchSettings.observe(viewLifecycleOwner, Observer {
                mSearchView.setSearchSettings(it)
            })
            viewModel.subscribeRoutes.observe(viewLifecycleOwner, Observer {
                mSubscribeRouteView.bind(it)
            })
            viewModel.tagSettings.observe(viewLifecycleOwner, Observer {
                mTagSettingView.bind(it)
            })
            viewModel.sortInfo.observe(viewLifecycleOwner, Observer {
                mSortView.bind(it)
            })
            viewModel.toastMessage.observe(viewLifecycleOwner, Observer {
                ToastHelper.show(it)
            })
            // A state with `isShow` false dismisses whatever dialog `DialogUtils` is showing for
            // this activity, not only the one opened here.
            viewModel.dialogState.observe(viewLifecycleOwner, Observer {
                if (it.isShow) {
                    DialogUtils.showDialog(activity, it.content, false, listener = selectDialog)
                } else {
                    DialogUtils.dismissDialog(activity)
                }
            })
            // Null events are ignored, as are types other than 1 and 2. Type 1 shows the dialog
            // info as it is. Type 2 first sets a click callback on the same info object and then
            // shows it.
            viewModel.dialogEvent.observe(viewLifecycleOwner, Observer {
                it ?: return@Observer
                when (it.type) {
                    1 -> {
                        DialogUtils.showDialog(
                            activity,
                            it.data as DialogServiceProvider.DialogInfo,
                            confirmDialog
                        )
                    }
                    2 -> {
                        (it.data as DialogServiceProvider.DialogInfo).apply {
                            btnClickCallback = object : DialogServiceProvider.OnDialogClickListener {
                                override fun onClick(dialogId: Int, btnType: Int, extra: String?) {
                                    when (dialogId) {
                                        1 -> {
                                            // Retries only when an earlier grab set
                                            // `pendingOrder`, and passes position 0 with a default
                                            // `CheatConfig` rather than the original position and
                                            // the button's cheat model.
                                            pendingOrder?.also { order ->
                                                viewModel.grabOrderWithCheat(
                                                    0,
                                                    order,
                                                    CheatConfig()
                                                )
                                            }
                                        }
                                        else -> {

                                        }
                                    }
                                }
                            }
                        }.also { info ->
                            DialogUtils.showDialog(activity, info)
                        }
                    }
                }
            })
            //在线状态提交
            viewModel.onlineStatusResult.observe(viewLifecycleOwner, Observer { response ->
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    // Online-status results are handled only while the fragment is resumed, so a
                    // result that arrives while it is paused or stopped is dropped.
                    carStatusHelper.handleOnlineStatus(
                        true,
                        response,
                        null
                    )
                }
            })
            viewModel.refreshLayoutState.observe(viewLifecycleOwner, Observer { state ->
                when (state) {
                    // Acts only when the layout's `g()` returns false: the list is scrolled to the
                    // top, then `a()` is called on the layout.
                    RefreshLayoutState.AUTO_REFRESH -> {
                        if (!requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                                .g()
                        ) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                .scrollToPosition(0)
                            requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                                .a()
                        }
                    }
                    // In the success branches, the "no more" variants pass false to `b` and the
                    // others pass true. `REFRESH_FAIL` calls only `e(false)`, and unknown states
                    // pass true, so a new state added here should follow the same pairing.
                    RefreshLayoutState.REFRESH_SUCCEED -> {
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .c()
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .b(true)
                    }
                    RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE -> {
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .e()
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .b(false)
                    }
                    RefreshLayoutState.REFRESH_FAIL -> {
                        LogHelper.getInstance()
                            .e("pre_orders -> ", "refreshLayoutState " + " REFRESH_FAIL")
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .e(false)
                    }
                    RefreshLayoutState.LOAD_SUCCEED -> {
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .d()
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .b(true)
                    }
                    RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE -> {
                        LogHelper.getInstance()
                            .e("pre_orders -> ", "refreshLayoutState " + " LOAD_SUCCEED_WITH_NO_MORE")
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .f()
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .b(false)
                    }
                    RefreshLayoutState.LOAD_FAIL -> {
                        LogHelper.getInstance()
                            .e("pre_orders -> ", "refreshLayoutState " + " LOAD_FAIL")
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .f(false)
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .b(true)
                    }
                    else -> {
                        LogHelper.getInstance().e("pre_orders -> ", "refreshLayoutState " + " unknown")
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout)
                            .b(true)
                    }
                }
            })
            // Each page type records a code with `setLastOperationType`: list 0, empty 5, network
            // error 6, speed acquire failed 3, disallow 1, both over-speeding cases 4, and default
            // 7 only when its data is `true`.
            viewModel.pageType.observe(viewLifecycleOwner, Observer {
                when (it.type) {
                    OrderSelectorPageType.Type.ORDER_LIST -> {
                        viewModel.setLastOperationType(0)
                        // `ORDER_LIST` data must be a `ReserveOrderListResponse.Data` with
                        // non-null `orders`; a null list throws at the `!!` below.
                        val pageInfo = it.data as ReserveOrderListResponse.Data
                        setSearchPoiCount(pageInfo.extraInfo?.passengerCount)

                        updatePurchaseRight(pageInfo.purchaseRight)
                        mEmptyView.showOrders(
                            pageInfo.orders!!,
                            pageInfo.extraInfo?.searchTips.isNullOrBlank().not()
                        )
                        // Example: if `hasMore` is false and no error is shown, the footer is
                        // visible; if `hasMore` is true or the error view is showing, it is
                        // hidden.
                        mFooterView.setVisible(mEmptyView.isErrorShown().not() && pageInfo.hasMore.not())

                        mTrTipsView.bind(pageInfo.extraInfo?.effectiveRightInfo)
                        mAdapter.submitOrders(pageInfo.orders)
                    }
                    // The safe cast lets an empty list come with no data, in which case the
                    // purchase right and tips are cleared and no search tips are flagged. The
                    // adapter's orders are not cleared here.
                    OrderSelectorPageType.Type.EMPTY_ORDER_LIST -> {
                        viewModel.setLastOperationType(5)
                        (it.data as? ReserveOrderListResponse.Data).also { pageInfo ->
                            updatePurchaseRight(pageInfo?.purchaseRight)
                            mTrTipsView.bind(pageInfo?.extraInfo?.effectiveRightInfo)
                            mEmptyView.showEmpty(
                                hasSearchTips = pageInfo?.extraInfo?.searchTips.isNullOrBlank().not()
                            )
                        }
                    }
                    OrderSelectorPageType.Type.NET_ERROR -> {
                        LogHelper.getInstance().e("pre_orders -> ", "show pageInfo ERROR")
                        viewModel.setLastOperationType(6)
                        updatePurchaseRight(null)
                        mEmptyView.showNetError(false)
                        mTrTipsView.bind(null)
                        mAdapter.submitOrders(null)
                    }
                    OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED -> {
                        viewModel.setLastOperationType(3)
                        updatePurchaseRight(null)
                        (it.data as OrderSelectorSpeedInterceptInfo).let { info ->
                            mEmptyView.showSpeedAcquireFailed(info.title, info.content, info.buttonText, false)
                        }
                        mTrTipsView.bind(null)
                        mAdapter.submitOrders(null)
                    }
                    OrderSelectorPageType.Type.DISALLOW -> {
                        viewModel.setLastOperationType(1)
                        // Setting the emitted object's type to `NONE` means that when LiveData
                        // delivers this same object again to a new view's observer, it falls into
                        // the `else` branch and does not navigate a second time.
                        it.type = OrderSelectorPageType.Type.NONE
                        mTrTipsView.bind(null)
                        updatePurchaseRight(null)
                        (it.data as OrderSelectorDisableInfo).let { info ->
                            NavigationUtils.navigate(
                                this@ReserveOrderListFragment,
                                ReserveFragmentDirections.actionToDisallow(info)
                            )
                        }
                    }
                    // The list and tips are always cleared, but the intercept screen opens only
                    // while the fragment is resumed. Starting it sets `skipNextStart`, so
                    // returning from it does not trigger auto refresh.
                    OrderSelectorPageType.Type.OVER_SPEEDING -> {
                        viewModel.setLastOperationType(4)
                        updatePurchaseRight(null)
                        mEmptyView.showBlank(false)
                        mTrTipsView.bind(null)
                        mAdapter.submitOrders(null)
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            skipNextStart = true
                            SpeedingInterceptActivity.start(
                                this@ReserveOrderListFragment,
                                it.data as OrderSelectorSpeedInterceptInfo
                            )
                        }
                    }
                    // Unlike `OVER_SPEEDING`, this keeps the current list and error view on screen
                    // and only clears the tips and purchase right before opening the intercept
                    // screen.
                    OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER -> {
                        viewModel.setLastOperationType(4)
                        updatePurchaseRight(null)
                        mTrTipsView.bind(null)
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            skipNextStart = true
                            SpeedingInterceptActivity.start(
                                this@ReserveOrderListFragment,
                                (it.data as OrderSelectorSpeedInterceptInfo)
                            )
                        }
                    }
                    OrderSelectorPageType.Type.DEFAULT -> {
                        LogHelper.getInstance().e("pre_orders -> ", "show pageInfo DEFAULT")
                        // The data is read as an optional Boolean; anything other than `true`,
                        // including null, leaves the last operation type unchanged.
                        if ((it.data as? Boolean) == true) {
                            viewModel.setLastOperationType(7)
                        }
                        updatePurchaseRight(null)
                        mEmptyView.showBlank(false)
                        mTrTipsView.bind(null)
                        mAdapter.submitOrders(null)
                    }
                    else -> {
                        // do nothing
                    }
                }
            })

            viewModel.notifyMessage.observe(viewLifecycleOwner, Observer {
                ToastManager.getInstance().showText(it)
            })
        }
    }

    //初始化poi数
    private fun setSearchPoiCount(cnt: Int?) {
        // Example: a count of 3 formats the count string with "3"; null, 0 or a negative count
        // falls back to the default text.
        requireView().findViewById<RefreshResultTipsView>(R.id.succeedView)
            .setText(
                if (cnt != null && cnt > 0) {
                    getString(R.string.purchase_reserve_refresh_tips_count, "$cnt")
                } else {
                    getString(R.string.purchase_reserve_refresh_tips_default)
                }
            )
    }

    /**
     * Keeps the search header and the top-right button in sync; null clears both, which every
     * non-list page type does.
     */
    private fun updatePurchaseRight(info: ReserveOrderListResponse.PurchaseRight?) {
        mSearchView.setPurchaseRight(info)
        requireView().findViewById<PurchaseReserveRightButton>(R.id.purchase_reserve_right_top_button)
            .setPurchaseRight(info)
    }

    /**
     * These steps run before `super.onDestroyView()`, while `requireView()` still returns the old
     * view.
     */
    override fun onDestroyView() {
        mSearchView.release()
        mSortView.release()
        mFooterView.release()
        // The typed nulls select the same two `a` overloads used at registration, so each listener
        // is cleared separately.
        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).let {
            it.a(null as com.scwang.smart.refresh.layout.b.g?)
            it.a(null as com.scwang.smart.refresh.layout.b.e?)
            it.setRefreshResultView(null)
        }
        // The adapter is a fragment field that outlives the view, so it is detached from the old
        // RecyclerView here and attached again to the new one in `onViewCreated`.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            it.adapter = null
        }

        super.onDestroyView()
    }

    /**
     * Listeners are cleared on the adapter only when the fragment itself is destroyed, since the
     * adapter is kept across view recreation.
     */
    override fun onDestroy() {
        mAdapter.setClickListener(null)
        mAdapter.setAttachListener(null)
        mSearchView.destroy()
        super.onDestroy()
    }

    /**
     * The refresh is tracked with the current session id before either path runs.
     */
    override fun a(refreshLayout: com.scwang.smart.refresh.layout.a.f) {
        TrackUtil.trackRefresh(
            viewModel.sessionId,
            1
        )
        // While an error page is shown, pulling down restarts the list through auto refresh;
        // otherwise the list is reloaded with the current search.
        if (mEmptyView.isErrorShown()) {
            viewModel.setAutoRefresh(true)
        } else {
            viewModel.searchOrders()
        }
    }

    override fun b(refreshLayout: com.scwang.smart.refresh.layout.a.f) {
        // Pulling up loads the next page.
        viewModel.loadMore()
    }

    /**
     * For a `StrivedReserveOrder` the id reported is `realOid`; every other order reports `mOid`.
     */
    override fun onAttachedToWindow(root: View?, position: Int, data: ReserveOrder) {
        // Track order impression
        TrackUtil.trackImpression(
            1,
            viewModel.sessionId,
            if (data is StrivedReserveOrder) data.realOid else data.mOid
        )
    }

    override fun onClick(root: View?, position: Int, data: ReserveOrder) {
        // Tracking uses `realOid` for strived orders, but the detail screen below always opens
        // with `mOid` and `mPushToken`.
        TrackUtil.trackClick(
            1,
            viewModel.sessionId,
            if (data is StrivedReserveOrder) data.realOid else data.mOid,
            data.trackingInfo,
            viewModel.trackParam
        )
        // Redirect to order detail activity
        ReserveOrderDetailActivity.launch(
            ReserveOrderDetailFragment.Source.ORDER_SELECTOR.ordinal,
            requireActivity(),
            data.mOid,
            data.mPushToken,
            extraParams = data.detailParams
        )
    }

    override fun onGrabClick(view: View?, position: Int, data: ReserveOrder) {
        // The cheat model comes from the grab button itself, so any other view type throws before
        // anything is tracked or grabbed.
        if (view !is OrderSelectorGrabButton) {
            throw IllegalAccessException("Use OrderSelectorGrabButton instead")
        }
        // Record begin track grab data
        TrackUtil.trackGrab(
            1,
            viewModel.sessionId,
            if (data is StrivedReserveOrder) data.realOid else data.mOid
        )
        viewModel.grabOrderWithCheat(position, data, view.getCheatModel())
        // Stored after the grab request so a later type 2 dialog on id 1 can retry this order.
        pendingOrder = data
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-null result `Intent` skips the auto-refresh in the following `onStart`, whatever
        // the request or result code. The search view still gets every result, including null
        // data.
        if (data != null) {
            skipNextStart = true
        }
        mSearchView.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}
