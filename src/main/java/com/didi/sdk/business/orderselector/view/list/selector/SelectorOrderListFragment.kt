/*
 * Shows the order list page and turns the state published by an activity-scoped view model into
 * what is on screen. The view model drives the refresh layout, the auto-refresh countdown, loading
 * and info dialogs, a lazily inflated error view, the sort dialog and navigation away from the
 * page. User actions are sent back to the view model after a tracking event is recorded: pull,
 * load more, header taps, sort choice, tag toggles and grab-button taps. The order of setup
 * matters. onCreateView registers the back handler, onViewCreated wires the widgets and attaches
 * the view model, onActivityCreated adds the observers, and onDestroyView unhooks the listeners
 * and drops the sort dialog. Two mutable fields, sortDialog and errorViewHolder, are shared
 * between the observers and the click handlers.
 */
package com.didi.sdk.business.orderselector.view.list.selector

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
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType
import com.didi.sdk.business.orderselector.model.OrderSelectorSortInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorSortType
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.orderselector.model.SelectorOrderListResponse
import com.didi.sdk.business.orderselector.view.dialog.OrderGrabFailDialogProvider
import com.didi.sdk.business.orderselector.view.dialog.OrderSortTypeDialog
import com.didi.sdk.business.orderselector.view.dialog.PickerDialogFactory
import com.didi.sdk.business.orderselector.view.list.widgets.AutoRefreshCountDownView
import com.didi.sdk.business.orderselector.view.list.widgets.DoubleClickRelativeLayout
import com.didi.sdk.business.orderselector.view.list.widgets.KfSmartRefreshLayout
import com.didi.sdk.business.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.didi.sdk.business.orderselector.view.list.widgets.RefreshResultTipsView
import com.didi.sdk.business.orderselector.view.speeding.SpeedingInterceptActivity
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.widgets.KfTextView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 订单选择器订单列表页面
 */
class SelectorOrderListFragment : Fragment(), View.OnClickListener,
    OrderSortTypeDialog.SelectListener,
    OrderSelectorAdapter.OnItemActionListener, DoubleClickRelativeLayout.DoubleClickListener,
    OnRefreshListener, OnLoadMoreListener {

    companion object

    /**
     * 排序条件dialog
     */
    private var sortDialog: OrderSortTypeDialog? = null
    /**
     * Stays null until ensureErrorViewHolder first runs for a non-list page type. onRefresh checks
     * it, together with isShowing, to choose which view-model refresh call a pull makes.
     */
    private var errorViewHolder: ErrorViewHolder? = null


    /**
     * Scoped to the host activity, so this fragment shares one SelectorOrderListViewModel instance
     * with anything else in that activity that requests it. Its LiveData fields drive every state
     * change observed in onActivityCreated.
     */
    private val viewModel by activityViewModels<SelectorOrderListViewModel>()
    /**
     * Passed as the callback argument each time the loadingStatusLiveData observer shows the
     * loading dialog.
     */
    private val dialogCallback = PickerDialogFactory()
    /**
     * Passed as the listener for every dialog shown from dialogInfoLiveData.
     */
    private val dialogListener = OrderGrabFailDialogProvider()
    /**
     * Created on first access, which happens in onViewCreated, with this fragment set as its
     * listener. Card actions therefore arrive in onItemClick, onItemLongClick and onOrderSelected.
     */
    private val adapter by lazy { OrderSelectorAdapter().apply { setListener(this@SelectorOrderListFragment) } }

    /**
     * Enabled from construction, so while it is registered the back key never pops the fragment
     * back stack and instead finishes the whole activity.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // 返回键直接结束activity
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tied to viewLifecycleOwner, so the dispatcher removes the callback when the view is
        // destroyed, and a recreated view registers it again without stacking duplicates.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backPressCallback
        )
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_selector_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Double taps on the header are handled in onDoubleClick, which smooth-scrolls the list
        // back to the first item.
        requireView().findViewById<DoubleClickRelativeLayout>(R.id.headerView).setOnDoubleClickListener(this)
        // Taps on the sort label go to onClick. That opens the sort dialog only once
        // SortTypeObserver has built one.
        requireView().findViewById<KfTextView>(R.id.sortTypeView).setOnClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // This fragment handles both pull-to-refresh and load-more. Both only forward to the view
        // model, and their outcome comes back later as a value on refreshStateLiveData.
        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)

        // succeedView is the result view of the refresh layout. Its text is set from the order
        // count in the ORDER_LIST branch of the pageType observer.
        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setRefreshResultView(
            requireView().findViewById(
                R.id.succeedView
            )
        )

        // The view model receives this fragment only after the list, the adapter and the refresh
        // listeners are in place. The LiveData observers are added afterwards, in
        // onActivityCreated.
        viewModel.attach(this)
    }

    /**
     * Every observer here is bound to viewLifecycleOwner, so it stops receiving values at
     * onDestroyView and is added again for each new view. LiveData also redelivers the latest
     * value to each new observer.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        with(viewModel) {
            // SortTypeObserver rebuilds or updates the sort dialog and the sort label. It keeps
            // explicit references to the view model and this fragment.
            filterStateLiveData.observe(viewLifecycleOwner, SortTypeObserver(viewModel, this@SelectorOrderListFragment))
            getCountDownState().observe(viewLifecycleOwner) {
                // maxCount selects the widget mode. A value of 1 shows loading, and 2 shows a
                // countdown. Any other value, such as 0, hides the widget and resets it. For
                // example, maxCount 2 with durationSeconds 10 makes the widget visible and passes
                // 10 and descText to showCountDown.
                when (it.maxCount) {
                    1 -> {
                        requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).visibility = View.VISIBLE
                        requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).showLoading()
                    }
                    2 -> {
                        requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).visibility = View.VISIBLE
                        requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).showCountDown(it.durationSeconds, it.descText)
                    }
                    else -> {
                        requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).visibility = View.GONE
                        requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).reset()
                    }
                }
            }
            getCloseRefreshStatusLiveData().observe(viewLifecycleOwner) {
                // Only a maxCount of 2 changes the widget here. Other values leave it as the
                // countdown observer last set it.
                if (it.maxCount == 2) {
                    requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).visibility = View.VISIBLE
                    requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).showDoubleCountDown(it.durationSeconds, it.descText)
                }

            }
            // MessageObserver is a stateless singleton, so reusing it across view recreations
            // keeps no reference to an old view.
            toastMessageLiveData.observe(viewLifecycleOwner, MessageObserver)

            loadingStatusLiveData.observe(viewLifecycleOwner) {
                // The loading dialog is shown and dismissed against the activity rather than this
                // view. Only a later state with enabled false removes it.
                if (it.enabled) {
                    DialogManager.getInstance()
                        .showLoading(activity, it.label, false, dialogCallback)
                } else {
                    DialogManager.getInstance().dismissLoading(activity)
                }
            }

            dialogInfoLiveData.observe(viewLifecycleOwner) {
                // Each emitted dialog info goes straight to DialogManager, with null as the third
                // argument and dialogListener as the listener. The let only names the listener.
                dialogListener.let { l ->
                    DialogManager.getInstance()
                        .showDialog(activity, it, null, l)
                }
            }

            onlineStatusLiveData.observe(viewLifecycleOwner) {
               it?.also {
                   // The response reaches OnlineStateManager only while the fragment is resumed. A
                   // value that arrives while the fragment is started but not resumed is dropped,
                   // and LiveData will not deliver it again on resume.
                   if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                       OnlineStateManager
                           .getInstance().handleSetOnlineStatusResponse(it)
                   }
               }
            }

            // Maps refresh and load-more outcomes onto the refresh layout. Success states turn
            // load-more on or off depending on whether more data exists. Failure states end the
            // animation with false, and the two refresh-failure paths leave the load-more setting
            // untouched.
            refreshStateLiveData.observe(viewLifecycleOwner) { state ->
                when (state) {
                    OrderSelectorConstants.RefreshLayoutState.AUTO_REFRESH -> {
                        // An auto refresh is skipped while the layout is already refreshing, so a
                        // pull in progress is not started again. Otherwise the list jumps to
                        // position 0 before startRefresh runs.
                        if (!requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                            requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).startRefresh()
                        }
                    }
                    OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED -> {
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    }
                    OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE -> {
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).finishRefreshWithNoMoreData()
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }
                    OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL -> {
                        Logger2.getInstance().d("orders -> ", "refreshLayoutState  REFRESH_FAIL")
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    }
                    OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED -> {
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    }
                    OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE -> {
                        Logger2.getInstance().d("orders -> ", "refreshLayoutState  LOAD_SUCCEED_WITH_NO_MORE")
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }
                    OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL -> {
                        Logger2.getInstance().d("orders -> ", "refreshLayoutState  LOAD_FAIL")
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    }
                    else -> {
                        Logger2.getInstance().d("orders -> ", "refreshLayoutState  unknown")
                        // An unrecognised state only re-enables load-more and leaves any running
                        // animation alone.
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    }
                }
            }
            // The page type decides the content. ORDER_LIST fills the adapter and hides the error
            // view. EMPTY_ORDER_LIST, NET_ERROR, SPEED_ACQUIRE_FAILED, OVER_SPEEDING and DEFAULT
            // show the error view, and DISALLOW navigates away. OVER_SPEEDING can also start an
            // intercept activity, and OVER_SPEEDING_ON_GRAB_ORDER does only that. Each branch
            // first calls setSelectedTab with its own fixed number, and the type of the payload
            // depends on the branch.
            pageType.observe(viewLifecycleOwner) { pageType ->
                when (pageType.type) {
                    // 订单列表
                    OrderSelectorPageType.Type.ORDER_LIST -> {
                        viewModel.setSelectedTab(0)
                        if (errorViewHolder != null) {
                            errorViewHolder?.hide()
                        }
                        // An unchecked cast, so posting ORDER_LIST with any other payload throws
                        // ClassCastException here.
                        val orders = pageType.payload as SelectorOrderListResponse.OrderInfo

                        // The result text is updated only when extraInfo is present; otherwise
                        // succeedView keeps its previous text. An orderCount of 5 gives the
                        // refresh text filled with "5", and a count of 0 or less gives the none
                        // text.
                        if ((orders.extraInfo != null)) {
                            val orderCount = orders.extraInfo!!.orderCount
                            requireView().findViewById<RefreshResultTipsView>(R.id.succeedView).setText(
                                if (orderCount > 0) getString(R.string.kf_order_list_refresh_text, orders.extraInfo!!.orderCount.toString()) else
                                    FragmentHelper.getString(R.string.kf_order_list_refresh_none_text)
                            )
                        }

                        // Rows are appended in a fixed order: an optional tag row, an optional
                        // effective-price row, one row per order, and an optional trailing row
                        // when hasNext is true. For example, a non-empty tagSetList, an empty
                        // effectiveRightInfo text, three orders and hasNext true give first
                        // arguments 0, 2, 2, 2, 3. After the first block, each let receives Unit
                        // and appends to insertList directly.
                        val insertList = ArrayList<OrderSelectorAdapter.AdapterItem>()
                        insertList.let {// 标签
                            if (!orders.tagSetList.isNullOrEmpty()) {
                                it.add(
                                    OrderSelectorAdapter.AdapterItem(
                                        0,
                                        0,
                                        orders.tagSetList
                                    )
                                )
                            }
                        }.let {// 有效金额
                            val validPriceTitle = orders.extraInfo?.effectiveRightInfo?.txt
                            if (validPriceTitle?.isNotEmpty() == true) {
                                insertList.add(
                                    OrderSelectorAdapter.AdapterItem(
                                        1,
                                        0,
                                        orders.extraInfo?.effectiveRightInfo
                                    )
                                )
                            }
                        }.let {// 订单列表
                            // The second argument is the index within orderList, not the adapter
                            // position. The adapter position is shifted by any tag and price rows
                            // placed before it.
                            orders.orderList.forEachIndexed { index, order ->
                                insertList.add(
                                    OrderSelectorAdapter.AdapterItem(
                                        2,
                                        index,
                                        order
                                    )
                                )
                            }
                        }.let {// 加载更多提示语
                            if (orders.hasNext()) {
                                insertList.add(
                                    OrderSelectorAdapter.AdapterItem(
                                        3
                                    )
                                )
                            }
                        }
                        // Every ORDER_LIST emission replaces the whole adapter content with the
                        // rebuilt list.
                        adapter.setItems(insertList)
                    }
                    // 无订单
                    OrderSelectorPageType.Type.EMPTY_ORDER_LIST -> {
                        viewModel.setSelectedTab(5)
                        // The holder is created on demand, so the error view is inflated only when
                        // the first non-list page type arrives.
                        ensureErrorViewHolder()?.showRetryError()
                    }
                    // 网路错误
                    OrderSelectorPageType.Type.NET_ERROR -> {
                        Logger2.getInstance().d("orders -> ", "show pageInfo ERROR")
                        viewModel.setSelectedTab(6)
                        ensureErrorViewHolder()?.showDefaultError()
                    }
                    // 测速失败
                    OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED -> {
                        viewModel.setSelectedTab(3)
                        val info = pageType.payload as OrderSelectorSpeedInterceptInfo
                        ensureErrorViewHolder()?.showMessage(info.title, info.content, info.btnText)
                    }
                    //禁止听单
                    OrderSelectorPageType.Type.DISALLOW -> {
                        viewModel.setSelectedTab(1)
                        // The type is set to NONE on the delivered object before navigating. If
                        // LiveData redelivers that same object to a re-registered observer, it
                        // falls into the empty else branch instead of navigating a second time.
                        pageType.type = (OrderSelectorPageType.Type.NONE) // 重置为 NONE 状态
                        FragmentHelper.navigate(
                            this@SelectorOrderListFragment,
                            SelectorTimeFenceInterceptFragmentDirections.actionToTimeFenceInterceptFragment(
                                pageType.payload as OrderSelectorDisableInfo
                            )
                        )
                    }
                    // 测速拦截
                    OrderSelectorPageType.Type.OVER_SPEEDING -> {
                        viewModel.setSelectedTab(4)
                        ensureErrorViewHolder()?.showNoDataError()
                        // The intercept activity starts only while the fragment is resumed.
                        // Otherwise this emission just shows the no-data error view and launches
                        // nothing.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            SpeedingInterceptActivity.start(
                                this@SelectorOrderListFragment,
                                pageType.payload as OrderSelectorSpeedInterceptInfo
                            )
                        }
                    }
                    //抢单跳转拦截
                    OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER -> {
                        // Unlike OVER_SPEEDING, this branch leaves the error view and the list as
                        // they are and only may start the intercept activity.
                        viewModel.setSelectedTab(4)
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            SpeedingInterceptActivity.start(
                                this@SelectorOrderListFragment,
                                pageType.payload as OrderSelectorSpeedInterceptInfo
                            )
                        }
                    }
                    // 空视图
                    OrderSelectorPageType.Type.DEFAULT -> {
                        Logger2.getInstance().d("orders -> ", "show pageInfo DEFAULT")
                        // Only a payload that is exactly the Boolean true selects tab 7. A null
                        // payload or any other type leaves the tab unchanged, while the no-data
                        // error view is shown either way.
                        if (pageType.payload as? Boolean == true) {
                            viewModel.setSelectedTab(7)
                        }

                        ensureErrorViewHolder()?.showNoDataError()
                    }
                    else -> {}
                }
            }
        }
    }


    /**
     * Unhooks the widget listeners and the adapter so the views stop referring to this fragment.
     * The sort dialog is dismissed and released, and a new one is built only when SortTypeObserver
     * next sees isListDirty.
     */
    override fun onDestroyView() {
        requireView().findViewById<DoubleClickRelativeLayout>(R.id.headerView).setOnDoubleClickListener(null)
        requireView().findViewById<KfTextView>(R.id.sortTypeView).setOnClickListener(null)
        sortDialog?.also {
            it.dismiss()
            it.listener = null
            sortDialog = null
        }
        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(null)
        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(null)
        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setRefreshResultView(null)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        super.onDestroyView()
    }

    /**
     * Each user pull records a tracking event with the session id before asking for data. The
     * layout's refresh animation finishes only when a REFRESH_* state arrives.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        OrderSelectorTracking.tracker.trackRefreshPullDownClick(
            viewModel.sessionId, 0
        )
        // While the error view is showing, a pull to refresh goes through refreshWithCheatModel()
        // instead of refresh().
        if (errorViewHolder != null && errorViewHolder!!.isShowing()) {
            viewModel.refreshWithCheatModel()
        } else {
            viewModel.refresh()
        }
    }

    /**
     * Passes false to loadMore. The footer stops when a LOAD_* state comes back through
     * refreshStateLiveData.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        viewModel.loadMore(false)
    }

    /**
     * A header tap always calls the plain refresh, even while the error view is showing, unlike
     * the pull path in onRefresh.
     */
    override fun onHeaderClick() {
        OrderSelectorTracking.tracker.trackRefreshClick(
            viewModel.sessionId, 0
        )
        viewModel.refresh()
    }

    override fun onItemClick(view: View, position: Int, order: BroadOrder) {
        // Only a grab button may trigger a grab, because its cheatModel is handed to grabOrder.
        // Any other view type throws IllegalAccessException.
        if (view !is OrderSelectorGrabButton || order == null) {
            throw IllegalAccessException("Use OrderSelectorGrabButton instead")
        }
        OrderSelectorTracking.tracker.trackChooseOrderCardPick(
            viewModel.sessionId, order.mOid, position
        )
        viewModel.grabOrder(position, order, view.cheatModel)
    }

    /**
     * Returns true only for a double tap on the header, after starting a smooth scroll to the top.
     * A null view or any other view returns false.
     */
    override fun onDoubleClick(view: View?): Boolean {
        val id = view?.id
        if (id != null && id == requireView().findViewById<DoubleClickRelativeLayout>(R.id.headerView).id) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
            return true
        }
        return false
    }

    /**
     * A long press only records a tracking event with the order id, which may be null, and
     * triggers no other action.
     */
    override fun onItemLongClick(view: View, position: Int, order: BroadOrder?) {
        OrderSelectorTracking.tracker.trackChooseOrderCardShow(
            0, viewModel.sessionId, order?.mOid
        )
    }

    override fun onSelect(item: OrderSelectorSortType, position: Int) {
        applySortType(item, position)
    }

    /**
     * Records the sort choice for tracking, then lets the view model apply it. The label and
     * dialog selection change later, when SortTypeObserver sees isSelectChanged.
     */
    fun applySortType(item: OrderSelectorSortType, position: Int) {
        OrderSelectorTracking.tracker.trackSortItemClick(
            viewModel.sessionId, item.name, 0, false
        )
        viewModel.selectSortType(item, position)
    }


    /**
     * Checking a tag requests with its type, and unchecking passes null. The current sort is
     * reloaded right after, so the new tag filter is set before the reload uses it.
     */
    override fun onOrderSelected(selected: SelectorOrderListResponse.SortOption, checked: Boolean) {
        OrderSelectorTracking.tracker.trackTagClick(
            viewModel.sessionId, 0, selected.name, this.tag, checked
        )
        viewModel.requestWithTag(if (checked) selected.type else null)
        viewModel.reloadCurrentSort()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.sortTypeView -> {
                OrderSelectorTracking.tracker.trackSortListClick(
                    viewModel.sessionId, 0, false
                )
                // sortDialog is null until SortTypeObserver has received a dirty sort list, and
                // after onDestroyView. In that case the tap only records tracking.
                sortDialog?.show(
                    this@SelectorOrderListFragment.parentFragmentManager,
                    "orderRankDialog"
                )
            }
            // Retry refreshes plainly, unlike the pull-to-refresh path taken while the error view is
            // showing.
            R.id.list_state_retry_btn -> {
                OrderSelectorTracking.tracker.trackWrongRefreshClick(
                    viewModel.sessionId, 0, ensureErrorViewHolder()?.title, ensureErrorViewHolder()?.msg
                )
                // Retry always uses the plain refresh, and the result returns through pageType and
                // refreshStateLiveData.
                viewModel.refresh()

            }
        }
    }

    private fun ensureErrorViewHolder(): ErrorViewHolder? {
        // A new holder is built from the inflated stub when the stub is still found in the layout
        // or when no holder exists yet; otherwise the existing one is returned. The holder
        // receives two lambdas. One shows the list and enables load-more, and the other hides the
        // list and disables load-more.
        if (requireView().findViewById<ViewStub>(R.id.errorView) != null || errorViewHolder == null) {
            errorViewHolder = ErrorViewHolder(
                requireView().findViewById<ViewStub>(R.id.errorView).inflate(), this,
                {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                },
                {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                }
            )
        }
        return errorViewHolder
    }

    /**
     * A private nested class without inner, so it reaches the fragment only through its explicit
     * field. It lives only as long as viewLifecycleOwner.
     */
    private class SortTypeObserver(
        private val model: SelectorOrderListViewModel,
        private val fragment: SelectorOrderListFragment
    ) : Observer<OrderSelectorSortInfo> {
        override fun onChanged(sortInfo: OrderSelectorSortInfo) {
            // Each flag is cleared on the delivered OrderSelectorSortInfo object, so a given
            // change is acted on only once, even if the same object is delivered again.
            if (sortInfo.isListDirty) {
                sortInfo.isListDirty = false
                fragment.sortDialog?.dismiss()
                // Any previous dialog is dismissed and replaced. The new one preselects the index
                // of selectedSortType, or 0 when no type is selected.
                fragment.sortDialog = OrderSortTypeDialog(fragment).apply {
                    setItems(sortInfo.list)
                    setSelectedPositions(intArrayOf(sortInfo.selectedSortType?.index ?: 0))
                }
            }

            // A null selection hides the sort label. Otherwise the label shows the type's name,
            // and the dialog, if one exists, is moved to the same index.
            if (sortInfo.isSelectChanged) {
                sortInfo.isSelectChanged = false
                val selectedType = sortInfo.selectedSortType
                if (selectedType != null) {
                    fragment.requireView().findViewById<KfTextView>(R.id.sortTypeView).text = selectedType.name

                    fragment.requireView().findViewById<KfTextView>(R.id.sortTypeView).visibility = View.VISIBLE
                    fragment.sortDialog?.setSelectedPositions(intArrayOf(selectedType.index))
                    fragment.sortDialog?.setPosition(selectedType.index)

                } else {
                    fragment.requireView().findViewById<KfTextView>(R.id.sortTypeView).visibility = View.GONE
                }
            }
        }
    }
    /**
     * A shared singleton that passes each message unchanged to ToastManager.
     */
    private object MessageObserver : Observer<String> {
        override fun onChanged(message: String) {
            ToastManager.getInstance().show(message)
        }
    }
}
