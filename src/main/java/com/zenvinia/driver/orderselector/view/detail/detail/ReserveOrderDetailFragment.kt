/*
 * Shows one group of reserved orders as a map, a list header, an order list, an optional recommend
 * card and either a grab button or a slide-to-grab bar. onCreateView picks the view model: a
 * recommend source gets its own fragment-scoped ReserveOrderDetailViewModel, and every other
 * source reuses the activity-shared OrderDetailViewModel. That view model's LiveData streams drive
 * the page: results render or report errors, actions go through ActionObserver, messages become
 * toasts, and loading state shows or hides a dialog. Active orders are subscribed through the
 * shared view model, which reports back through onOrderStateChanged and onOrderRemoved. The view
 * model must be assigned in onCreateView before onViewCreated and onActivityCreated use it.
 */
package com.zenvinia.driver.orderselector.view.detail.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.beatles.im.manager.IMManager
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo
import com.didi.sdk.business.api.DialogServiceProvider.OnDialogClickListener
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.toast.ToastConfig
import com.zenvinia.driver.R
import com.zenvinia.driver.carstatus.CarStatusHelper
import com.zenvinia.driver.carstatus.model.SetOnlineStatusResponse
import com.zenvinia.driver.im.ImManager
import com.zenvinia.driver.orderselector.model.CheatConfig
import com.zenvinia.driver.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.zenvinia.driver.orderselector.model.ReserveOrderDetail
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.orderselector.view.detail.OrderDetailViewModel
import com.zenvinia.driver.orderselector.view.detail.widgets.ReserveOrderBottomBarView
import com.zenvinia.driver.orderselector.view.detail.widgets.ReserveOrderMapView
import com.zenvinia.driver.orderselector.view.dialog.ConfirmDialog
import com.zenvinia.driver.orderselector.view.dialog.OrderDialogHelper
import com.zenvinia.driver.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.zenvinia.driver.orderselector.view.speeding.SpeedingInterceptActivity
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.NavigationUtils
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogUtils

/**
 * Implements OrderDetailViewModel.Callback, so every order subscribed in subscribeOrders reports
 * its state changes and removals back to this fragment.
 */
class ReserveOrderDetailFragment : Fragment(), OrderDetailViewModel.Callback {

    /**
     * Stored as an ordinal Int under EXTRA_SOURCE, so reordering these entries changes what
     * existing argument values mean.
     */
    enum class Source {
        ORDER_SELECTOR,
        RECOMMEND,
        DMC_MSG
    }

    /**
     * SELECTING shows the grab button on a yellow header; SELECTED shows the bottom slide bar on a
     * dark header. UNKNOWN matches neither branch of updateGrabButton, so it leaves both views as
     * they are.
     */
    enum class PieceOrderType {
        SELECTING,
        SELECTED,
        UNKNOWN
    }

    /**
     * Argument keys read in onCreateView and initViewModel.
     */
    companion object {
        private const val ORDER_ID = "oid"
        private const val EXTRA_TOKEN = "token"
        private const val EXTRA_ROUTE_ID = "route_id"
        private const val EXTRA_SOURCE = "source"
    }

    /**
     * Assigned in onCreateView; any use before that, such as a back press or tracking call, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ReserveOrderDetailViewModel
    private var rootView: View? = null
    /**
     * Defaults to ORDER_SELECTOR when the arguments carry no source.
     */
    private var source = Source.ORDER_SELECTOR.ordinal
    /**
     * Tracking label: "book_order_pick" for the recommend source, otherwise "book_order_traveled".
     */
    private var sourceTag: String? = null

    /**
     * The activity-scoped delegate shares one OrderDetailViewModel with other fragments in the
     * activity. It holds the order subscriptions and is reloaded when the recommend path returns
     * to orderDetailFragment.
     */
    private val viewModelDelegate = activityViewModels<OrderDetailViewModel>()
    private val orderDetailViewModel: OrderDetailViewModel
        get() = viewModelDelegate.value

    private val dialogHelper = OrderDialogHelper()
    private val dialogManager = ConfirmDialog()

    private val carStatusManager = CarStatusHelper()
    private val orderAdapter = OrderListAdapter(this)

    /**
     * Makes onActivityCreated refresh only once per fragment instance, even if the view is
     * recreated.
     */
    private var firstLoad = true
    /**
     * True only until the first result event. A first error is shown as a toast; any later error
     * finishes the activity instead.
     */
    private var canGoBack = true
    /**
     * Enabled from the start, so every back press goes through closePage for tracking and
     * back-stack handling.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            closePage()
        }
    }

    /**
     * Ids subscribed through orderDetailViewModel, kept so each can be unsubscribed exactly as
     * many times as it was added.
     */
    private val pendingOrderIds: MutableList<String> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered against the view lifecycle, so the callback is removed when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
        // Keeps the default when arguments are null.
        source = arguments?.getInt(EXTRA_SOURCE, Source.ORDER_SELECTOR.ordinal) ?: source
        sourceTag = if (isRecommendSource()) {
            "book_order_pick"
        } else {
            "book_order_traveled"
        }
        // viewModel
        viewModel = initViewModel().apply {
            // Unsubscribing before every result means a re-render subscribes only the orders
            // active in the new data, so subscriptions do not pile up.
            resultEvents.observe(
                viewLifecycleOwner
            ) { event ->
                unsubscribePendingOrders()
                when (event?.type) {
                    // Type 0 carries the detail data, and types 1 and 2 carry an error message
                    // string. Other types only clear subscriptions and set canGoBack.
                    0 -> renderOrderDetail(
                        event.data as ReserveOrderDetail.Data
                    )
                    1, 2 -> {
                        if (canGoBack) {
                            ToastConfig.showError(event.data as String)
                        } else {
                            requireActivity().finish()
                        }
                    }
                }
                canGoBack = false
            }

            actionEvents.observe(
                viewLifecycleOwner,
                ActionObserver(this, this@ReserveOrderDetailFragment)
            )
            messageEvents.observe(
                viewLifecycleOwner,
                MessageObserver(this, this@ReserveOrderDetailFragment)
            )
            // Updates that arrive while the fragment is below STARTED are dropped, so a dialog
            // shown earlier can stay until a later state arrives while started.
            loadingState.observe(
                viewLifecycleOwner,
                { state ->
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        if (state.isShow) {
                            DialogUtils.show(
                                activity,
                                state.message,
                                false,
                                listener = dialogHelper
                            )
                        } else {
                            DialogUtils.dismiss(activity)
                        }
                    }
                }
            )
        }
        // The observers above are tied to viewLifecycleOwner, so they stop with this inflated
        // view.
        rootView = inflater.inflate(R.layout.kf_reserve_order_detail_fragment, container, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first.
        ImManager.refresh()
    }

    private fun isOrderSelectorSource() =
        source == Source.ORDER_SELECTOR.ordinal

    private fun isRecommendSource() =
        source == Source.RECOMMEND.ordinal

    /**
     * The recommend path builds its own view model and loads it with the argument oid and token;
     * the !! throws if either is missing. It passes ORDER_SELECTOR as the source. The other path
     * reloads the shared view model with its own current tag, orderId, token and routeId. Both
     * paths use apply, so the loaded view model itself is returned.
     */
    private fun initViewModel(): ReserveOrderDetailViewModel = if (isRecommendSource()) {
        ViewModelProvider(this).get(ReserveOrderDetailViewModel::class.java).apply {
            load(
                viewLifecycleOwner,
                orderDetailViewModel.tag,
                arguments?.getString(ORDER_ID)!!,
                arguments?.getString(EXTRA_TOKEN)!!,
                arguments?.getString(EXTRA_ROUTE_ID),
                Source.ORDER_SELECTOR.ordinal
            )
        }
    } else {
        orderDetailViewModel.apply {
            load(viewLifecycleOwner, tag, orderId, token, routeId, source)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the map view follow the view lifecycle events.
        viewLifecycleOwner.lifecycle.addObserver(rootView!!.findViewById<ReserveOrderMapView>(R.id.map_view))
        val bottomBar =
            rootView!!.findViewById<ReserveOrderBottomBarView>(R.id.bottom_bar)
        bottomBar.setSlideText(DimenUtil.getString(R.string.kf_slide));
        // SlideFullListener fires the slide grab once the bar is slid fully.
        bottomBar.setSlideFullListener(
            SlideFullListener(bottomBar, this)
        )
        // Tracks the button text with the current order ids, then grabs using the cheatModel the
        // button carries.
        rootView!!.findViewById<OrderSelectorGrabButton>(R.id.grabBtn)
            .setOnClickListener {
                val text = (it as TextView).text.toString()
                TrackUtil.trackGrabClick(
                    sourceTag,
                    text,
                    viewModel.getOrderList()?.map { orderItem -> orderItem.mOid })
                viewModel.grab((it as OrderSelectorGrabButton).cheatModel)
            }

        rootView!!.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager =
                LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = orderAdapter
        }
        // ClickUtil.isFastClick drops rapid repeat taps before tracking and navigation.
        rootView!!.findViewById<ConstraintLayout>(R.id.recommendLayout).setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                TrackUtil.trackCardClick(viewModel.getOrderList()?.map { orderItem -> orderItem.mOid })
                val navController = findNavController()
                val currentDestination = navController.currentDestination
                // Skips navigating when the current destination already is the action's target.
                // runCatching swallows any exception from navigate, so a rejected navigation does
                // not crash.
                val recommendAction = currentDestination?.getAction(R.id.action_detailFragment_to_recommendOrderDetailFragment)
                // Navigation also does not happen when the current destination does not define
                // this action; a null current destination always attempts it.
                if (currentDestination == null || (recommendAction != null && currentDestination.id != recommendAction.destinationId)) {
                    runCatching { navController.navigate(R.id.action_detailFragment_to_recommendOrderDetailFragment) }
                }
            }
        }
        // The close icon takes the same path as a back press.
        rootView?.let {
            it.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
                closePage()
            }
        }
    }

    /**
     * The first refresh runs here, after onCreateView has registered the observers, so its result
     * is received and rendered.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (firstLoad) {
            firstLoad = false
            viewModel.refresh()
        }
    }

    /**
     * Clears subscriptions before the view goes away. IM session holders are cleared only when a
     * session model exists.
     */
    override fun onDestroyView() {
        unsubscribePendingOrders()
        if (IMManager.getInstance().sessionModel != null) {
            IMManager.getInstance().sessionModel!!.clearHolders()
        }
        super.onDestroyView()
    }

    /**
     * The !! on orderList throws if the response has no order list. The page-show tag depends on
     * pieceOrderType: SELECTING gives "book_order_pick", anything else "book_order_traveled".
     */
    private fun renderOrderDetail(data: ReserveOrderDetail.Data) {
        // 页面打点
        TrackUtil.trackPageShow(
            when (viewModel.pieceOrderType) {
                PieceOrderType.SELECTING -> "book_order_pick"
                else -> "book_order_traveled"
            }
        )

        // 1. reset grab button
        OrderSelectorGrabButton.reset()

        // 2. render map
        rootView!!.findViewById<ReserveOrderMapView>(R.id.map_view).showOrders(
            routes = data.routePlanList ?: ArrayList(),
            poi = data.searchSettings?.poi,
            orders = *data.orderList!!.toTypedArray()
        )

        // 3. render list header
        updateListHeader(data.title ?: "", data.subTitle ?: "", data.totalPrice ?: "")

        // 4. insert orders and subscribe
        val orderList = data.orderList!!
        updateOrderList(orderList)

        // 5. other views
        updateRecommend(data.recommend)
        // Example: orders with bonusType [0, 1] give true, so a SELECTING page uses the
        // disabled-style button background.
        val isRobBefore = orderList.firstOrNull { it.bonusType == 1 } != null
        updateGrabButton(viewModel.pieceOrderType, data.grabButtonTxt, isRobBefore)
    }

    /**
     * An empty description hides the description view and lets the header wrap its content.
     * Otherwise the description is shown and the header is fixed at 70dp. The price is formatted
     * with the yuan unit string.
     */
    private fun updateListHeader(title: String, desc: String, totalPrice: String) {
        rootView!!.findViewById<TextView>(R.id.listHeaderTitleView).text = title
        val descNotNull = if (StringUtils.isEmpty(desc)) null else desc
        if (descNotNull != null) {
            rootView!!.findViewById<TextView>(R.id.listHeaderDescView).text = descNotNull
            rootView!!.findViewById<TextView>(R.id.listHeaderDescView).visibility = View.VISIBLE
            (rootView!!.findViewById<ConstraintLayout>(R.id.listHeaderView).layoutParams)
                .height = DimenUtil.dp(70)
        } else {
            rootView!!.findViewById<TextView>(R.id.listHeaderDescView).visibility = View.GONE
            (rootView!!.findViewById<ConstraintLayout>(R.id.listHeaderView).layoutParams)
                .height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Needed because the height was changed directly on the existing layoutParams, which does
        // not trigger a new layout pass on its own.
        rootView!!.findViewById<ConstraintLayout>(R.id.listHeaderView).requestLayout()
        rootView!!.findViewById<TextView>(R.id.listHeaderPriceView).text =
            StringUtils.formatPrice(totalPrice, DimenUtil.getString(R.string.kf_yuan), 0.66f)
        rootView!!.findViewById<ConstraintLayout>(R.id.listHeaderView).visibility = View.VISIBLE
    }

    private fun updateOrderList(orderList: List<ReserveOrderListResponse.ReserveOrder>) {
        // The adapter receives the piece type along with the list, so items can render per mode.
        orderAdapter.update(orderList, viewModel.pieceOrderType)

        // 订阅预约单状态
        subscribeOrders(orderList)
    }

    /**
     * Only active orders are subscribed. A duplicate id is added and subscribed twice, and is
     * later unsubscribed twice.
     */
    private fun subscribeOrders(orderList: List<ReserveOrderListResponse.ReserveOrder>) {
        for (order in orderList) {
            if (order.isActive) {
                pendingOrderIds.add(order.mOid)
                orderDetailViewModel.subscribe(order.mOid, this)
            }
        }
    }

    /**
     * Removing through the iterator empties the list while each id is unsubscribed, with no
     * concurrent-modification error.
     */
    private fun unsubscribePendingOrders() {
        val iterator = pendingOrderIds.iterator()
        while (iterator.hasNext()) {
            orderDetailViewModel.unsubscribe(iterator.next(), this)
            iterator.remove()
        }
    }

    /**
     * The card is shown only when a non-empty title exists, and a show event is tracked on every
     * render that shows it.
     */
    private fun updateRecommend(recommend: ReserveOrderDetail.Recommend?) {
        if (recommend != null && !StringUtils.isEmpty(recommend.recommendTitle)) {
            rootView!!.findViewById<ConstraintLayout>(R.id.recommendLayout).visibility =
                View.VISIBLE
            rootView!!.findViewById<KfTextView>(R.id.recommendTitleView).text = recommend.recommendTitle!!
            rootView!!.findViewById<KfTextView>(R.id.recommendDescView).text =
                recommend.recommendSubTitle ?: ""
            TrackUtil.trackRecommendShow(
                viewModel.getOrderList()?.map { orderItem -> orderItem.mOid })
        } else {
            rootView!!.findViewById<ConstraintLayout>(R.id.recommendLayout).visibility = View.GONE
        }
    }

    /**
     * Only one of the grab button and the bottom bar is visible at a time, and the header
     * background follows the mode.
     */
    private fun updateGrabButton(pieceOrderType: PieceOrderType, btnText: String?, isRobBefore: Boolean) {
        when (pieceOrderType) {
            PieceOrderType.SELECTING -> {
                rootView!!.findViewById<OrderSelectorGrabButton>(R.id.grabBtn).apply {
                    text = btnText ?: ""
                    visibility = View.VISIBLE
                    background = if (isRobBefore) {
                        DimenUtil.getDrawable(R.drawable.kf_dr_bg_btn_refuse_order_disable)
                    } else {
                        DimenUtil.getDrawable(R.drawable.kf_order_detail_select_btn_bg_selector)
                    }
                }
                rootView!!.findViewById<ReserveOrderBottomBarView>(R.id.bottom_bar)?.apply {
                    visibility = View.GONE
                }
                rootView!!.findViewById<ConstraintLayout>(R.id.listHeaderView)
                    .setBackgroundResource(R.drawable.kf_shape_bg_alert_yellow)
            }

            PieceOrderType.SELECTED -> {
                rootView!!.findViewById<OrderSelectorGrabButton>(R.id.grabBtn).apply {
                    visibility = View.GONE
                }
                rootView!!.findViewById<ReserveOrderBottomBarView>(R.id.bottom_bar)?.apply {
                    visibility = View.VISIBLE
                }
                rootView!!.findViewById<ConstraintLayout>(R.id.listHeaderView)
                    .setBackgroundResource(R.drawable.kf_shape_bg_alert_dark)
            }
        }
    }

    /**
     * The recommend source refreshes the shared view model and navigates back to
     * orderDetailFragment. The order-selector source refreshes in place, and DMC_MSG does nothing.
     */
    private fun refreshOrderState() {
        if (isRecommendSource()) {
            orderDetailViewModel.refresh()
            NavigationUtils.navigate(this, R.id.orderDetailFragment, false)
        } else if (isOrderSelectorSource()) {
            viewModel.refresh()
        }
    }

    /**
     * Reached from the close button of an action-6 dialog. The order selector finishes the
     * activity, the recommend source goes back to orderDetailFragment, and DMC_MSG does nothing.
     */
    private fun handleClose() {
        if (isOrderSelectorSource()) {
            activity?.finish()
        } else if (isRecommendSource()) {
            orderDetailViewModel.refresh()
            NavigationUtils.navigate(this, R.id.orderDetailFragment, false)
        }
    }

    /**
     * A SELECTED page always finishes the activity; because of the short-circuit, popBackStack is
     * not tried for it. Any other page pops the back stack and finishes only if nothing was
     * popped.
     */
    private fun closePage() {
        TrackUtil.trackClose(
            sourceTag,
            viewModel.getOrderList()?.map { orderItem -> orderItem.mOid }
        )
        if (viewModel.pieceOrderType == PieceOrderType.SELECTED
                || !findNavController().popBackStack()
        ) {
            if (activity != null) {
                activity!!.finish()
            }
        }
    }

    /**
     * Any state change of a subscribed order reloads the whole detail.
     */
    override fun onOrderStateChanged(oid: String) {
        viewModel.refresh()
    }

    /**
     * The removed id is dropped from tracking and unsubscribed, then removed from the view model's
     * order list in place. No re-render happens here; for order-selector pages in SELECTING mode
     * nothing else follows.
     */
    override fun onOrderRemoved(oid: String, showDialog: Boolean) {
        pendingOrderIds.remove(oid)
        orderDetailViewModel.unsubscribe(oid, this)

        val orderList = viewModel.getOrderList()
        if (orderList != null) {
            // 移除当前单
            val currentOrder = orderList.firstOrNull { it.mOid == oid }
            if (currentOrder != null) {
                orderList.remove(currentOrder)
            }

            // Order selector in SELECTED mode: an empty list refreshes, and otherwise the first
            // remaining order is loaded. Example: with [A, B] and A removed, the list is [B], so
            // B's travelId, oid and push token are loaded.
            if (isOrderSelectorSource()) {
                if (viewModel.pieceOrderType === ReserveOrderDetailFragment.PieceOrderType.SELECTED) {
                    if (orderList.size == 0) {
                        viewModel.refresh()
                    } else if (orderList.firstOrNull { it.mOid != oid } != null) {
                        val next = orderList.firstOrNull { it.mOid != oid }
                        viewModel.run {
                            load(viewLifecycleOwner, next!!.travelId, next.mOid, next.mPushToken,
                                    this.routeId, Source.ORDER_SELECTOR.ordinal)
                            refresh()
                        }
                    } else {
                        activity?.finish()
                    }
                    return
                }
            }

            // Recommend in SELECTING mode goes back to orderDetailFragment. In SELECTED mode, the
            // first remaining order is loaded into the shared view model before navigating. If no
            // order remains, or navigate returns null, the activity finishes.
            if (isRecommendSource()) {
                if (viewModel.pieceOrderType === PieceOrderType.SELECTING) {
                    orderDetailViewModel.refresh()
                    NavigationUtils.navigate(this, R.id.orderDetailFragment, false)
                } else if (viewModel.pieceOrderType === PieceOrderType.SELECTED) {
                    if (orderList.firstOrNull { it.mOid != oid } != null) {
                        val next = orderList.firstOrNull { it.mOid != oid }
                        orderDetailViewModel.run {
                            load(viewLifecycleOwner, next!!.travelId, next.mOid, next.mPushToken, viewModel.routeId, Source.ORDER_SELECTOR.ordinal)
                            refresh()
                        }
                        if (NavigationUtils.navigate(
                                        this,
                                        R.id.orderDetailFragment,
                                        false
                                ) != null
                        ) {
                            return
                        }
                    }
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Holds the bar and fragment explicitly because it is a nested class without an outer
     * reference. It tracks the slide text with the value 1 and the order ids, then starts the
     * slide grab.
     */
    private class SlideFullListener(
        private val ui: ReserveOrderBottomBarView,
        private val owner: ReserveOrderDetailFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            TrackUtil.trackSlideGrab(
                owner.sourceTag,
                ui.slideText,
                1,
                owner.viewModel.getOrderList()?.map { orderItem -> orderItem.mOid }
            )
            owner.viewModel.slideGrab()
        }
    }

    /**
     * Shows the toast only while the fragment is at least STARTED. It always resets the value to
     * null, so a re-observing view does not get the same message again; the null that follows is
     * ignored.
     */
    private class MessageObserver(
        private val viewModel: ReserveOrderDetailViewModel,
        private val fragment: ReserveOrderDetailFragment
    ) : Observer<String?> {

        override fun onChanged(message: String?) {
            showMessage(message)
        }

        private fun showMessage(message: String?) {
            if (message != null) {
                if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    ToastConfig.showMessage(message)
                }
                viewModel.messageEvents.value = null
            }
        }
    }

    /**
     * Dispatches on the action type, then resets actionEvents to null so the action is not
     * replayed to a new observer; the null that follows is ignored.
     */
    private class ActionObserver(
        private val viewModel: ReserveOrderDetailViewModel,
        private val fragment: ReserveOrderDetailFragment
    ) : Observer<ReserveOrderDetailViewModel.Action?> {

        override fun onChanged(action: ReserveOrderDetailViewModel.Action?) {
            handleAction(action)
        }

        private fun handleAction(action: ReserveOrderDetailViewModel.Action?) {
            if (action != null) {
                when (action.type) {
                    1 -> fragment.refreshOrderState()
                    2 -> fragment.activity?.finish()
                    // Type 3 applies the returned online-status response through CarStatusHelper.
                    3 -> fragment.carStatusManager.updateStatus(
                        true,
                        action.data as SetOnlineStatusResponse,
                        null
                    )
                    // Type 4 opens the speeding intercept screen with its info.
                    4 -> SpeedingInterceptActivity.start(
                        fragment, action.data as OrderSelectorSpeedInterceptInfo
                    )
                    // Types 5 to 8 all show dialogs. Type 6 closes the page through handleClose
                    // when button type 2 is clicked. Type 7 uses the ConfirmDialog listener. Type
                    // 8 shows through DialogManager and grabs again with a new CheatConfig when
                    // button type 1 is clicked.
                    5 -> DialogUtils.show(
                        fragment.activity,
                        action.data as DialogInfo
                    )
                    6 -> {
                        val info = action.data as DialogInfo
                        info.btnClickCallback = object : OnDialogClickListener {
                            override fun onClick(type: Int, data: Int, render: String) {
                                if (type == 2) {
                                    fragment.handleClose()
                                }
                            }
                        }
                        DialogUtils.show(fragment.activity, info, fragment.dialogManager)
                    }
                    7 -> DialogUtils.show(
                        fragment.activity,
                        action.data as DialogInfo,
                        fragment.dialogManager
                    )
                    8 -> {
                        val info = action.data as DialogInfo
                        info.btnClickCallback = object : OnDialogClickListener {
                            override fun onClick(type: Int, data: Int, render: String) {
                                if (type == 1) {
                                    fragment.viewModel.grab(CheatConfig())
                                }
                            }
                        }
                        DialogManager.getInstance().show(fragment.activity, info)
                    }
                    else -> {
                    }
                }
                viewModel.actionEvents.value = null
            }
        }
    }

}
