/*
 * Shows the order list held by the activity-scoped OrderSelectorViewModel and reacts to its
 * LiveData streams: sort options, the auto-refresh countdown, toasts, loading and info dialogs,
 * refresh-layout results and page content. User input flows back the other way, and pull gestures,
 * grabs, sort choices, footer taps and retries all become view-model calls. Observers are
 * registered in onCreate against the fragment's lifecycle and reach views through requireView().
 * Listeners are wired in onViewCreated and cleared in onDestroyView. The adapter and the error
 * holder are fields that outlive a single view, and ensureErrorViewHolder builds a new holder
 * whenever a new view brings a fresh stub.
 */
package com.zenvinia.driver.orderselector.view.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.foundation.logger.Logger
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.orderselector.OrderSelectorConstants
import com.zenvinia.driver.orderselector.model.AutoRefreshState
import com.zenvinia.driver.orderselector.model.DialogState
import com.zenvinia.driver.orderselector.model.OrderSelectorDisableInfo
import com.zenvinia.driver.orderselector.model.OrderSelectorPageInfo
import com.zenvinia.driver.orderselector.model.OrderSelectorResponse
import com.zenvinia.driver.orderselector.model.SortTypeState
import com.zenvinia.driver.orderselector.model.SpeedInterceptInfo
import com.zenvinia.driver.orderselector.view.dialog.DialogCallback
import com.zenvinia.driver.orderselector.view.dialog.DialogListener
import com.zenvinia.driver.orderselector.view.dialog.SortTypeDialog
import com.zenvinia.driver.orderselector.view.list.widgets.AutoRefreshCountDownView
import com.zenvinia.driver.orderselector.view.list.widgets.DoubleClickRelativeLayout
import com.zenvinia.driver.orderselector.view.list.widgets.KfSmartRefreshLayout
import com.zenvinia.driver.orderselector.view.list.widgets.OptionalOrderGrabButton
import com.zenvinia.driver.orderselector.view.list.widgets.RefreshResultTipsView
import com.zenvinia.driver.orderselector.view.speeding.SpeedingInterceptActivity
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogFactory
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo

/**
 * Implements the two refresh-layout interfaces through the overrides a and b below; onViewCreated
 * registers this instance for both.
 */
class OrderCardsFragment : Fragment(), View.OnClickListener,
    SortTypeDialog.SelectedListener,
    OnItemClickListener, OnItemBindListener, DoubleClickRelativeLayout.DoubleClickListener,
    com.scwang.smart.refresh.layout.b.e, com.scwang.smart.refresh.layout.b.g {

    companion object

    private lateinit var viewModel: OrderSelectorViewModel

    /**
     * Created on first access and kept for the fragment's whole life, so its data survives view
     * recreation. onDestroyView only detaches it from the RecyclerView, and onDestroy clears the
     * listeners set here.
     */
    private val adapterLazy: OrderListAdapter by lazy {
        OrderListAdapter()
            .apply {
                setItemClickListener(this@OrderCardsFragment)
                setItemBindListener(this@OrderCardsFragment)
            }
    }
    /**
     * Inflated anew in each onCreateView and given to the adapter as footer only when the current
     * page reports no next page.
     */
    private lateinit var listFooterView: View
    /**
     * Null until the first sort state arrives and rebuilt whenever the sort list changes.
     */
    private var sortTypeDialog: SortTypeDialog? = null
    private var errorViewHolder: ErrorViewHolder? = null

    private val dialogCallback = DialogCallback()
    private val dialogListener = DialogListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every fragment of that activity receives the same view model
        // instance and shares its state.
        viewModel = ViewModelProvider(requireActivity()).get(OrderSelectorViewModel::class.java)
        viewModel.sortTypeState.observe(this, Observer<SortTypeState> { typeState ->
            if (typeState.isSortListChanged) {
                // Clearing the flag consumes the change, so redelivery of the same state object
                // when the observer becomes active again does not rebuild the dialog. Without a
                // selected type the dialog starts at position 0; with index 3 it starts at [3].
                typeState.isSortListChanged = false
                sortTypeDialog?.dismiss()
                sortTypeDialog = SortTypeDialog(this@OrderCardsFragment).apply {
                    setData(typeState.sortTypes)
                    setSelectedPositions(intArrayOf(typeState.selectedType?.index ?: 0))
                }
            }
            if (typeState.isSelectedTypeChanged) {
                // Consumed the same way. A null selected type hides the label instead of leaving a
                // stale name shown.
                typeState.isSelectedTypeChanged = false
                val selectedType = typeState.selectedType
                if (selectedType != null) {
                    requireView().findViewById<KfTextView>(R.id.sortTypeView).run {
                        text = selectedType.name
                        visibility = View.VISIBLE
                    }
                    sortTypeDialog?.setSelectedPositions(intArrayOf(selectedType.index))
                    sortTypeDialog?.setSelectedPosition(selectedType.index)
                } else {
                    requireView().findViewById<KfTextView>(R.id.sortTypeView).visibility = View.GONE
                }
            }
        })
        viewModel.autoRefreshState.observe(this, Observer<AutoRefreshState> { state ->
            when (state.status) {
                // Status 1 shows the loading form of the countdown view and 2 the countdown with
                // total and remaining time. Any other value hides the view and resets it.
                1 -> {
                    requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).run {
                        visibility = View.VISIBLE
                        showLoading()
                    }
                }
                2 -> {
                    requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).run {
                        visibility = View.VISIBLE
                        showCountdown(state.duration, state.remaining)
                    }
                }
                else -> {
                    requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).run {
                        visibility = View.GONE
                        resetCountdown()
                    }
                }
            }
        })
        // Ticks arrive here apart from the status changes above. Only status 2 ticks update the
        // view; other values are ignored and left to the autoRefreshState observer.
        viewModel.countDownUpdate.observe(this, Observer<AutoRefreshState> { state ->
            if (state.status == 2) {
                requireView().findViewById<AutoRefreshCountDownView>(R.id.autoRefreshView).run {
                    visibility = View.VISIBLE
                    showCountdownFormatted(state.duration, state.remaining)
                }
            }
        })
        // ToastMessageObserver is one shared object, so every message on this stream is shown as a
        // toast.
        viewModel.toastMessage.observe(this, ToastMessageObserver)
        viewModel.loadingState.observe(this, Observer<DialogState> { dialogInfo ->
            if (dialogInfo.isShowing) {
                DialogFactory.showLoadingDialog(activity, dialogInfo.message, false, listener = dialogCallback)
            } else {
                DialogFactory.dismissLoadingDialog(activity)
            }
        })
        // Tracks each delivered dialog with the view model's source before showing it.
        viewModel.dialogInfo.observe(this, Observer<KfDialogInfo> { dialog ->
            TrackUtil.trackDialogShow(viewModel.source, dialog.title, dialog.content)
            DialogFactory.showDialog(activity, dialog, dialogListener)
        })
        viewModel.refreshLayoutState.observe(this, Observer<OrderSelectorConstants.RefreshLayoutState> { refreshLayoutState ->
            when (refreshLayoutState) {
                OrderSelectorConstants.RefreshLayoutState.AUTO_REFRESH -> {
                    // Skipped when g() on the layout returns true. Otherwise the list is scrolled
                    // back to the first item before a() is called on the layout.
                    if (!requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).g()) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).a()
                    }
                }
                OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED -> {
                    // Each result state pairs a finishing call with b(). The no-more states pass
                    // false; success, LOAD_FAIL and unknown states pass true; REFRESH_FAIL makes
                    // no b() call.
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).c()
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).b(true)
                }
                OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE -> {
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).e()
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).b(false)
                }
                OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL -> {
                    Logger.getLogger().info("orders -> ", "refreshLayoutState  REFRESH_FAIL")
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).e(false)
                }
                OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED -> {
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).d()
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).b(true)
                }
                OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE -> {
                    Logger.getLogger().info("orders -> ", "refreshLayoutState  LOAD_SUCCEED_WITH_NO_MORE")
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).f()
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).b(false)
                }
                OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL -> {
                    Logger.getLogger().info("orders -> ", "refreshLayoutState  LOAD_FAIL")
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).f(false)
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).b(true)
                }
                else -> {
                    Logger.getLogger().info("orders -> ", "refreshLayoutState  unknown")
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).b(true)
                }
            }
        })
        // Each page type casts pageInfo.data to the class it expects, so data of another class
        // throws ClassCastException. Every handled branch reports a numeric page status to the
        // view model before changing the UI.
        viewModel.pageInfo.observe(this, Observer<OrderSelectorPageInfo> { pageInfo ->
            when (pageInfo.type) {
                OrderSelectorPageInfo.Type.ORDER_LIST -> {
                    viewModel.updatePageStatus(0)
                    errorViewHolder?.hide()
                    (pageInfo.data as OrderSelectorResponse.OrderInfo).run {
                        // The tip text is left unchanged when the count is null. A count of 5
                        // gives the common message with "5", and zero or less gives the empty
                        // message.
                        extraInfo?.orderCount?.let { orderCount ->
                            requireView().findViewById<RefreshResultTipsView>(R.id.succeedView)
                                .text = if (orderCount > 0) {
                                getString(R.string.one_card_msg_common, orderCount.toString())
                            } else {
                                getString(R.string.one_card_msg_empty)
                            }
                        }
                        // With hasNext() true the footer is removed, so it appears only under the
                        // last page.
                        adapterLazy.setFooterView(if (hasNext()) null else listFooterView)
                        adapterLazy.setData(orderList)
                    }
                }
                OrderSelectorPageInfo.Type.EMPTY_ORDER_LIST -> {
                    viewModel.updatePageStatus(5)
                    ensureErrorViewHolder()?.showServerError()
                }
                OrderSelectorPageInfo.Type.NET_ERROR -> {
                    Logger.getLogger().info("orders -> ", "show pageInfo ERROR")
                    viewModel.updatePageStatus(6)
                    ensureErrorViewHolder()?.showNetworkError()
                }
                OrderSelectorPageInfo.Type.SPEED_ACQUIRE_FAILED -> {
                    viewModel.updatePageStatus(3)
                    (pageInfo.data as SpeedInterceptInfo).run {
                        ensureErrorViewHolder()?.showError(title, content, btnText)
                    }
                }
                OrderSelectorPageInfo.Type.DISALLOW -> {
                    viewModel.updatePageStatus(1)
                    // Leaves this fragment through the navigation graph, passing the disable info
                    // as the argument of the generated direction.
                    NavHostFragment.findNavController(this).navigate(OrderCardsFragmentDirections.toDisableFragment(
                        pageInfo.data as OrderSelectorDisableInfo
                    ))
                }
                OrderSelectorPageInfo.Type.OVER_SPEEDING -> {
                    viewModel.updatePageStatus(4)
                    ensureErrorViewHolder()?.showEmptyState()
                    SpeedingInterceptActivity.launch(this, pageInfo.data as SpeedInterceptInfo)
                }
                OrderSelectorPageInfo.Type.OVER_SPEEDING_ON_GRAB_ORDER -> {
                    // Unlike OVER_SPEEDING, this leaves the list and the error view untouched and
                    // only opens the interception screen.
                    viewModel.updatePageStatus(4)
                    SpeedingInterceptActivity.launch(this, pageInfo.data as SpeedInterceptInfo)
                }
                OrderSelectorPageInfo.Type.DEFAULT -> {
                    Logger.getLogger().info("orders -> ", "show pageInfo DEFAULT")
                    viewModel.updatePageStatus(7)
                    ensureErrorViewHolder()?.showEmptyState()
                }
                else -> {}
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tied to the view lifecycle owner, so the callback is removed along with the view. While
        // it is registered, back finishes the activity instead of the default back handling.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
        // Inflated with attachToRoot false, so the container does not receive it; the adapter
        // places it.
        listFooterView = inflater.inflate(R.layout.layout_list_footer, container, false)
        listFooterView.findViewById<KfTextView>(R.id.tv_show_moving_orders)?.setOnClickListener(this)
        return inflater.inflate(R.layout.fragment_order_cards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView()) {
            findViewById<DoubleClickRelativeLayout>(R.id.headerView).setOnDoubleClickListener(this@OrderCardsFragment)
            findViewById<KfTextView>(R.id.sortTypeView).setOnClickListener(this@OrderCardsFragment)
            findViewById<RecyclerView>(R.id.recyclerView).run {
                layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
                itemAnimator = DefaultItemAnimator()
                adapter = adapterLazy
            }
            findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).apply {
                // The casts choose the a() overload for each of the two listener interfaces this
                // fragment implements.
                a(this@OrderCardsFragment as com.scwang.smart.refresh.layout.b.g)
                a(this@OrderCardsFragment as com.scwang.smart.refresh.layout.b.e)
                setRefreshResultView(this@with.findViewById<RefreshResultTipsView>(R.id.succeedView))
            }
        }
        // Called last, once every view and listener is in place.
        viewModel.attach(this)
    }

    override fun onDestroyView() {
        // Listener removal runs before super.onDestroyView, while requireView() still returns the
        // view.
        with(requireView()) {
            findViewById<DoubleClickRelativeLayout>(R.id.headerView).setOnDoubleClickListener(null)
            findViewById<KfTextView>(R.id.sortTypeView).setOnClickListener(null)
        }
        sortTypeDialog?.dismiss()
        listFooterView.setOnClickListener(null)
        requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).run {
            a(null as com.scwang.smart.refresh.layout.b.g?)
            a(null as com.scwang.smart.refresh.layout.b.e?)
            setRefreshResultView(null)
        }
        // Detaching matters because adapterLazy outlives this view and would otherwise stay
        // attached to the old RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Listeners are cleared only here because the adapter lives as long as the fragment, not
        // its view.
        adapterLazy.apply {
            setItemClickListener(null)
            setItemBindListener(null)
        }
        super.onDestroy()
    }

    override fun b(refreshLayout: com.scwang.smart.refresh.layout.a.f) {
        viewModel.loadMore()
    }

    /**
     * While the error view is showing, a pull reloads with true instead of refreshing the current
     * list; the retry button below reloads with false.
     */
    override fun a(refreshLayout: com.scwang.smart.refresh.layout.a.f) {
        if (errorViewHolder?.isShowing() == true) {
            viewModel.reload(true)
        } else {
            viewModel.refresh()
        }
    }

    override fun onItemClick(view: View?, position: Int, order: BroadOrder?) {
        // Only clicks from an OptionalOrderGrabButton with a non-null order are accepted; anything
        // else throws IllegalAccessException. The button's cheat model is passed along with the
        // grab request.
        if (view !is OptionalOrderGrabButton || order == null) {
            throw IllegalAccessException("Use broadOrderButton instead")
        }
        TrackUtil.trackGrabClick(viewModel.source, order.mOid, position)
        viewModel.grabOrder(position, order, view.getCheatModel())
    }

    override fun onItemBind(view: View?, position: Int, order: BroadOrder?) {
        // Runs on every bind, so an order scrolled back into view is tracked again; a null order
        // passes a null id.
        TrackUtil.trackOrderShow(viewModel.source, order?.mOid)
    }

    override fun onSortTypeSelected(
        item: OrderSelectorResponse.SortType,
        position: Int
    ) {
        TrackUtil.trackSortTypeSelect(viewModel.source, item.name)
        viewModel.selectSortType(item, position)
    }

    override fun onDoubleClick(v: View?): Boolean {
        // Returns true only for the header, consuming that double click after a smooth scroll to
        // the top.
        return when (v?.id) {
            R.id.headerView -> {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
                true
            }
            else -> false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sortTypeView -> {
                TrackUtil.trackSortTypeClick(viewModel.source)
                // Does nothing until a sort state has created the dialog.
                sortTypeDialog?.show(parentFragmentManager, "orderRankDialog")
            }
            R.id.retryButton -> {
                viewModel.reload(false)
            }
            R.id.tv_show_moving_orders -> {
                TrackUtil.trackFooterClick(viewModel.source)
                viewModel.showMovingOrders()
            }
            else -> {}
        }
    }

    /**
     * Created enabled and never disabled in this class.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            activity?.finish()
        }
    }

    // Inflates the error stub on first use, or again after the view was recreated.
    private fun ensureErrorViewHolder(): ErrorViewHolder? {
        if (requireView().findViewById<ViewStub>(R.id.errorView) != null ||
            errorViewHolder == null) {
            // The first callback makes the list visible and calls b(true) on the layout; the
            // second hides the list and calls b(false). The holder decides when each one runs.
            errorViewHolder = ErrorViewHolder(
                requireView().findViewById<ViewStub>(R.id.errorView).inflate(),
                this,
                {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                        View.VISIBLE
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).b(true)
                },
                {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                        View.GONE
                    requireView().findViewById<KfSmartRefreshLayout>(R.id.refreshLayout).b(false)
                }
            )
        }
        return errorViewHolder
    }

    override fun onStart() {
        super.onStart()
        // onPageStart runs after super and onPageStop before super, so both view-model calls fall
        // inside the fragment's started period.
        viewModel.onPageStart()
    }

    override fun onStop() {
        viewModel.onPageStop()
        super.onStop()
    }
}
