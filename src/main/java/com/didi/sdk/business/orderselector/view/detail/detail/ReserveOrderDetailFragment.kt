/*
 * Shows the detail page of a reserved order group (map, list header, order list, recommendation
 * banner and bottom bar) and lets the driver grab or confirm the orders. The data comes from a
 * ReserveOrderViewModel. For the recommend source the fragment makes its own instance from its
 * arguments; otherwise it reuses the activity-scoped view model. Observers set up in onCreateView
 * send detail results to bindOrderDetail, UI events to ActionObserver, toasts to StringObserver
 * and loading state to a dialog, and onResume starts a refresh. Selected orders of each bound
 * detail get a cancel listener on the activity-scoped view model, and onOrderCancelled decides
 * whether to refresh, switch to another order, pop back or finish.
 */
package com.didi.sdk.business.orderselector.view.detail.detail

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
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.PageLifecycleManager
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.api.orderselector.model.RouteOrder
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.orderselector.model.ReserveOrderDetail
import com.didi.sdk.business.orderselector.model.ReserveOrderInterceptResponse
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.business.orderselector.view.detail.ReserveOrderDetailViewModel
import com.didi.sdk.business.orderselector.view.detail.widgets.ReserveOrderBottomBarView
import com.didi.sdk.business.orderselector.view.detail.widgets.ReserveOrderMapView
import com.didi.sdk.business.orderselector.view.dialog.OrderGrabFailDialogProvider
import com.didi.sdk.business.orderselector.view.dialog.PickerDialogFactory
import com.didi.sdk.business.orderselector.view.list.widgets.OrderInterceptView
import com.didi.sdk.business.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.didi.sdk.business.orderselector.view.speeding.SpeedingInterceptActivity
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.DimenUtil
import com.didi.sdk.tools.utils.TextUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.recyclerview.MaxHeightRecyclerView
import java.util.ArrayList

/**
 * Implements OrderCancelListener so that the activity-scoped view model can call back when an
 * order registered in subscribeOrders is cancelled.
 */
class ReserveOrderDetailFragment : Fragment(), ReserveOrderDetailViewModel.OrderCancelListener {
    /**
     * Scoped to the activity, so it is shared with other fragments of that activity. It holds the
     * order-listener registry and, for non-recommend sources, is also the view model this page
     * binds to.
     */
    private val viewModel: ReserveOrderDetailViewModel by activityViewModels()
    /**
     * Assigned in onCreateView and dereferenced with !! everywhere else, so every method and
     * listener that touches it must run after onCreateView.
     */
    private var selfViewModel: ReserveOrderViewModel? = null
    private var rootView: View? = null
    /**
     * Tracking key, chosen once in onCreateView from the source and sent with every click and show
     * event.
     */
    private var pageKey: String? = null
    /**
     * Provider passed to DialogManager for the loading dialog.
     */
    private val confirmDialog = PickerDialogFactory()
    /**
     * Provider passed to DialogManager for the dialogs of UI event types 6 and 7.
     */
    private val dialogManager = OrderGrabFailDialogProvider()

    /**
     * Read from selfViewModel.pieceOrderType. It chooses the bottom bar layout, the back behaviour
     * and the branch taken in onOrderCancelled.
     */
    enum class PieceOrderType {
        SELECTING,  // 选单中
        SELECTED,   // 选单完成
        UNKNOWN
    }
    /**
     * Stores a Source ordinal, not the enum itself, so reordering the Source entries changes the
     * meaning of ints already passed in arguments.
     */
    private var source: Int = Source.ORDER_SELECTOR.ordinal
    private val isOrderSelectorSource: Boolean
        get() = source == Source.ORDER_SELECTOR.ordinal

    private val isRecommendSource: Boolean
        get() = source == Source.RECOMMEND.ordinal


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Bound to viewLifecycleOwner, so the callback goes away with the view. It is created
        // enabled, so system back is routed to finishPage while the view lives.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)
        // With no arguments, or no "source" key, the ORDER_SELECTOR default stays in place.
        source = arguments?.getInt("source", Source.ORDER_SELECTOR.ordinal) ?: source
        // For example, a RECOMMEND source gives "book_order_pick" and every other source gives
        // "book_order_traveled".
        pageKey = if (isRecommendSource) "book_order_pick" else "book_order_traveled"

        selfViewModel = setupViewModel()

        // Detail results are the only path into bindOrderDetail.
        selfViewModel!!.detailResult.observe(viewLifecycleOwner, object : Observer<ReserveOrderViewModel.DetailResult> {
            override fun onChanged(event: ReserveOrderViewModel.DetailResult?) {
                handleEvent(event)
            }
            fun handleEvent(event: ReserveOrderViewModel.DetailResult?){
                // Drops the listeners registered for the previous list before rebinding, so
                // repeated refreshes don't stack up registrations. bindList registers the new
                // selected orders again.
                unregisterPendingOrders()
                // Code 0 carries a ReserveOrderDetail.Data and codes 1 and 2 carry a String
                // message. Any other code only resets keepPage.
                when (event?.code) {
                    0 -> bindOrderDetail(event?.data as ReserveOrderDetail.Data)

                    1, 2 -> {
                        // keepPage starts true and is set false after any result. So a failure on
                        // the first result shows a toast and stays on the page, while a failure on
                        // a later result finishes the activity.
                        if (keepPage) {
                            ToastManager.getInstance().showErrorToast(event?.data as String)
                        } else {
                            requireActivity().finish()
                        }
                    }
                }
                keepPage = false
            }
        })

        // The observer clears uiEvent after handling, so an event is acted on once and not
        // replayed when the view is recreated.
        selfViewModel!!.uiEvent.observe(viewLifecycleOwner, ActionObserver(selfViewModel!!,this))

        selfViewModel!!.toastMessage.observe(viewLifecycleOwner, StringObserver(selfViewModel!!,this))

        // Show and dismiss requests that arrive before the fragment is STARTED are ignored, so a
        // dialog is never attached to an activity that is not visible.
        selfViewModel!!.loadingState.observe(viewLifecycleOwner, Observer { toggle ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                if (toggle.enabled) {
                    DialogManager.getInstance().showDialog(
                        activity,
                        toggle.label, false, confirmDialog
                    )
                } else {
                    DialogManager.getInstance().dismissDialog(activity)
                }
            }
        })

        // A null response is passed through to OrderInterceptView.setData as is.
        selfViewModel!!.interceptResponse.observe(viewLifecycleOwner, Observer { response -> showIntercept(response) })


        // Observers are registered before inflation, but LiveData only delivers once the view
        // lifecycle is started, so findViewById in the handlers finds an inflated view.
        rootView = inflater.inflate(R.layout.layout_reserve_order_detail_page, container, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        PageLifecycleManager.getInstance().onPageResume()
        // Refreshes on every resume, including returns from SpeedingInterceptActivity, so the page
        // reloads after any screen it opened.
        selfViewModel!!.refresh()
    }

    /**
     * Maps UiEvent.type to an action: 1 refreshes, 2 finishes the activity, 3 forwards an
     * online-status response, 4 opens the speeding intercept screen, and 5 to 8 show dialogs. Each
     * type casts ev.data to its own payload type, and unknown types are only consumed.
     */
    class ActionObserver(private val viewModel: ReserveOrderViewModel, private val fragment: ReserveOrderDetailFragment) : Observer<ReserveOrderViewModel.UiEvent> {
        override fun onChanged(event: ReserveOrderViewModel.UiEvent?) {
            handleAction(event)
        }

        fun handleAction(event: ReserveOrderViewModel.UiEvent?){
            event?.let {ev ->
                when (ev.type) {
                    1 -> fragment.refreshOrders()
                    2 -> fragment.activity?.finish()
                    3 -> OnlineStateManager.getInstance().setOnlineStatus(ev.data as OnlineStateServiceProvider.SetOnlineStatusResponse)
                    4 -> {
                        SpeedingInterceptActivity.start(fragment, ev.data as OrderSelectorSpeedInterceptInfo)
                    }
                    5 -> {
                        DialogManager.getInstance().showDialog(
                            fragment.activity,
                            ev.data as DialogServiceProvider.DialogInfo
                        )
                    }

                    6 -> {
                        val info = ev.data as DialogServiceProvider.DialogInfo

                        info.btnClickCallback = object : DialogServiceProvider.DialogClickListener{
                            override fun onClick(
                                index: Int,
                                total: Int,
                                text: String?
                            ) {
                                // Only the button at index 2 closes the page through handleClose;
                                // other buttons add nothing here.
                                if(index == 2){
                                    fragment.handleClose()
                                }
                            }
                        }
                        DialogManager.getInstance().showDialog(
                            fragment.activity,
                            info,
                            null,
                            fragment.dialogManager
                        )
                    }
                    7 -> {
                        DialogManager.getInstance()
                            .showDialog(
                                fragment.activity,
                                ev.data as DialogServiceProvider.DialogInfo,
                                null,
                                fragment.dialogManager
                            )
                    }
                    8 -> {
                        val info = ev.data as DialogServiceProvider.DialogInfo
                        info.btnClickCallback = object : DialogServiceProvider.DialogClickListener{
                            override fun onClick(
                                index: Int,
                                total: Int,
                                text: String?
                            ) {
                                if(index == 1){
                                    // Button index 1 retries the grab with a fresh
                                    // SelectorBroadOrder rather than the grab button's cheatModel.
                                    fragment.selfViewModel!!.grabOrder(SelectorBroadOrder())
                                }
                            }

                        }
                        DialogManager.getInstance()
                            .showDialog(
                                fragment.activity,
                                info
                            )
                    }
                }
                // 消费掉事件
                viewModel.uiEvent.value = null
            }
        }
    }

    /**
     * Shows toast messages from the view model and then clears the value, so a message is shown at
     * most once.
     */
    class StringObserver(private val viewModel: ReserveOrderViewModel, private val fragment: ReserveOrderDetailFragment) : Observer<String> {
        override fun onChanged(oid: String?) {
            handleOid(oid)
        }
        fun handleOid(oid: String?){
            oid?.let { code ->
                // 确保在生命周期有效期内处理
                if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    ToastManager.getInstance().showToast(code)
                }
                // Cleared even when the fragment is not STARTED, so a message that arrives while
                // the page is in the background is dropped, not shown later. Setting null calls
                // this observer again, and the let block skips it.
                viewModel.toastMessage.value = null
            }
        }
    }

    /**
     * The recommend source gets a fragment-scoped view model built from the arguments "oid",
     * "token" and "route_id". Every other source reconfigures and returns the activity-scoped view
     * model itself.
     */
    private fun setupViewModel(): ReserveOrderViewModel {
        return if (isRecommendSource) {
            // oid and token are required: if either argument is missing, !! throws a
            // NullPointerException while the view is being created.
            val oid = arguments?.getString("oid")!!
            val token = arguments?.getString("token")!!
            val autoOpenDriverCenter = arguments?.getString("route_id")
            ViewModelProvider(this).get(ReserveOrderViewModel::class.java).apply {
                // productId comes from the activity-scoped view model, and the source passed is
                // ORDER_SELECTOR even though this fragment's own source is RECOMMEND.
                configure(viewLifecycleOwner, viewModel.productId, oid,
                    token, autoOpenDriverCenter, Source.ORDER_SELECTOR.ordinal)
            }
        } else viewModel.apply {
            // Reconfigures the shared view model with its own stored values and this fragment's
            // viewLifecycleOwner.
            configure(viewLifecycleOwner, productId, orderId, pushToken, routeId, navSource)
        }
    }

    private var initialized = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // map view
        viewLifecycleOwner.lifecycle.addObserver(view.findViewById<ReserveOrderMapView>(R.id.reserve_oder_detail_map))

        // The full slide on the bottom bar is handled by SlideClickListener, which tracks the
        // slide text and calls confirmSlide.
        view.findViewById<ReserveOrderBottomBarView>(R.id.position_btn_bar).apply {
            setSlideText(FragmentHelper.getString(2131755644))
            setSlideFullListener(SlideClickListener(this,this@ReserveOrderDetailFragment))
        }

        // Tracks the button text with the current order ids, then grabs using the cheatModel held
        // by the button.
        view.findViewById<OrderSelectorGrabButton>(R.id.grabBtn).setOnClickListener {
            val kmBtnText = (it as TextView).text.toString()
            val orderIds = selfViewModel!!.orderList?.map { order -> order.mOid }
            OrderSelectorTracking.Tracker.trackTripReserveDetailClick(pageKey, kmBtnText, orderIds)
            selfViewModel!!.grabOrder((it as OrderSelectorGrabButton).cheatModel)
        }

        // order detail list
        view.findViewById<MaxHeightRecyclerView>(R.id.order_detail_list).apply {
            layoutManager =
                LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = this@ReserveOrderDetailFragment.adapter
            // Caps the list at half the screen height; for example, a 2000 px screen gives a
            // maximum of 1000 px, and the list scrolls beyond that.
            setMaxHeight((DimenUtil.getScreenHeight() * 0.5f).toInt())
        }


        // ClickThrottle drops rapid repeat taps before any tracking or navigation.
        view.findViewById<ConstraintLayout>(R.id.recommendLayout).setOnClickListener {
            if (!ClickThrottle.isFastClick()) {
                var orderList = selfViewModel!!.orderList
                val orderIds = orderList?.map { order -> order.mOid }

                OrderSelectorTracking.Tracker.trackHomeChooseOrderClick()
                val navController = NavHostFragment.findNavController(this)
                var currentDestination = navController.currentDestination
                // Navigation happens only when the current destination is not already the
                // action's target. runCatching swallows the exception the navigation library throws
                // when the action is not reachable from the current destination.
                val recommendAction = currentDestination?.getAction(R.id.action_order_detail_quality_reminder)
                // When there is a current destination but it has no such action, recommendAction
                // is null and nothing happens. When there is no current destination, the navigate
                // call is still attempted inside runCatching.
                if (currentDestination == null || (recommendAction != null && currentDestination.id != recommendAction.destinationId)) {
                    runCatching {
                        navController.navigate(R.id.action_order_detail_quality_reminder)
                    }
                }
            }
        }

        // The toolbar back icon shares finishPage with system back, so both track the same event
        // and follow the same exit rules.
        view.findViewById<AppCompatImageView>(R.id.nba_back).setOnClickListener {
            finishPage()
        }
    }

    override fun onDestroyView() {
        // Unregisters order listeners before the view goes away, so onOrderCancelled is not called
        // on a fragment whose view is gone.
        unregisterPendingOrders()
        PageLifecycleManager.getInstance().onPageDestroy()

        super.onDestroyView()
    }

    /**
     * Binds one detail result in a fixed order: map, header, list, recommendation banner, then
     * bottom bar. data.orderList must be non-null, or the !! throws.
     */
    private fun bindOrderDetail(data: ReserveOrderDetail.Data) {
        EventTracker.getInstance().setCurrentPage(
            if (selfViewModel!!.pieceOrderType == PieceOrderType.SELECTING) "book_order_pick" else "book_order_traveled"
        )
        OrderSelectorGrabButton.flush()

        // bind map
        requireView().findViewById<ReserveOrderMapView>(R.id.reserve_oder_detail_map).setOrders(
            data.orderList!!.toTypedArray<RouteOrder>(), routes = data.routeList ?: ArrayList(),
            origin = data.searchSettings?.fromPoi
        )

        // bind list header
        bindListHeader(data.title ?: "", data.subTitle ?: "", data.totalPrice ?: "")

        // bind list
        bindList(data.orderList!!)

        // bind quality reminder
        bindRecommend(data.recommend)

        // bind bottom bar
        updateBottomBar(selfViewModel!!.pieceOrderType, data.grabButtonTxt, data.orderList?.any { it.extraType == 1 } ?: false)
    }

    /**
     * A non-empty subtitle shows the description line and fixes the header at 70dp. An empty or
     * null one hides it and lets the header wrap its content; requestLayout then applies the new
     * height.
     */
    private fun bindListHeader(title: String, subTitle: String?, price: String) {
        requireView().findViewById<TextView>(R.id.listHeaderTitleView).text = title

        val processedSubTitle = subTitle.takeIf { !TextUtil.isEmpty(it) }
        if (processedSubTitle != null) {
            requireView().findViewById<TextView>(R.id.listHeaderDescView).apply {
                text = processedSubTitle
                visibility = View.VISIBLE
            }
            requireView().findViewById<ConstraintLayout>(R.id.listHeaderView).layoutParams.height = FragmentHelper.dp(70)
        } else {
            requireView().findViewById<TextView>(R.id.listHeaderDescView).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.listHeaderView).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        requireView().findViewById<ConstraintLayout>(R.id.listHeaderView).requestLayout()
        requireView().findViewById<TextView>(R.id.listHeaderPriceView).text = TextUtil.buildPriceText(price, FragmentHelper.getString(2131757371), 0.66f)
        requireView().findViewById<ConstraintLayout>(R.id.listHeaderView).visibility = View.VISIBLE
    }

    /**
     * Created with the fragment instance rather than the view, so it survives view recreation and
     * is attached again to the new RecyclerView in onViewCreated.
     */
    private val adapter = ReserveOrderDetailAdapter(this)
    private fun bindList(subOrders: List<ReserveOrderListResponse.ReserveOrder>) {
        adapter.setOrders(subOrders, selfViewModel!!.pieceOrderType)
        subscribeOrders(subOrders)
    }

    /**
     * Mirrors the oids registered with viewModel so that unregisterPendingOrders and
     * onOrderCancelled can remove exactly those registrations.
     */
    private val pendingOids = mutableListOf<String>()
    /**
     * Only orders whose isSelected() is true are registered. An oid that appears twice in the list
     * is added and registered twice.
     */
    private fun subscribeOrders(orders: List<ReserveOrderListResponse.ReserveOrder>) {
        orders.forEach { order ->
            if (order.isSelected()) {
                pendingOids.add(order.mOid)
                viewModel.registerOrderListener(order.mOid, this)
            }
        }
    }

    private fun showIntercept(data: ReserveOrderInterceptResponse?) {
        requireView().findViewById<OrderInterceptView>(R.id.order_selector_intercept).setData(data)
    }

    private fun unregisterPendingOrders() {
        pendingOids.forEach { oid ->
            viewModel.unregisterOrderListener(oid, this)
        }
        pendingOids.clear()
    }

    /**
     * Holds the bar and the fragment explicitly rather than capturing them in a lambda; it reads
     * the current slide text at click time, after the bar has been bound.
     */
    class SlideClickListener(private val bar: ReserveOrderBottomBarView, private val fragment: ReserveOrderDetailFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            val slideText = bar.getSlideText()
            val orderIds = fragment.selfViewModel!!.orderList?.map { it.mOid }
            OrderSelectorTracking.Tracker.trackTripStepShow(fragment.pageKey, slideText, 1, orderIds)
            fragment.selfViewModel!!.confirmSlide()
        }
    }

    /**
     * Hides the banner when there is no recommend block or its title is empty; otherwise it shows
     * the title, with an empty string for a missing subtitle, and tracks the show event.
     */
    private fun bindRecommend(data: ReserveOrderDetail.Recommend?) {
        if (data == null || TextUtil.isEmpty(data.recommendTitle)) {
            requireView().findViewById<ConstraintLayout>(R.id.recommendLayout).visibility = View.GONE
            return
        }

        requireView().findViewById<ConstraintLayout>(R.id.recommendLayout).visibility = View.VISIBLE
        requireView().findViewById<KfTextView>(R.id.recommendTitleView).text = data.recommendTitle!!
        requireView().findViewById<KfTextView>(R.id.recommendDescView).text = data.recommendSubTitle ?: ""

        val orderIds = selfViewModel!!.orderList?.map { it.mOid }
        OrderSelectorTracking.Tracker.trackHomeChooseOrderShow()
    }

    /**
     * SELECTING shows the grab button with the countdown text and hides the slide bar. SELECTED
     * does the reverse. Each state also sets its own header background, and UNKNOWN leaves the
     * views unchanged.
     */
    private fun updateBottomBar(
        type: PieceOrderType,
        countdownText: String?,
        isExtra:Boolean
    ) {
        when (type) {
            PieceOrderType.SELECTING -> {
                requireView().findViewById<OrderSelectorGrabButton>(R.id.grabBtn).apply {
                    text = countdownText ?: ""
                    visibility = View.VISIBLE
                    // isExtra is true when any order in the bound list has extraType 1, which
                    // switches the grab button to the alternate background.
                    if(isExtra){
                        background = FragmentHelper.getDrawable(R.drawable.bg_order_card_grab_btn_ext)
                    }else{
                        background = FragmentHelper.getDrawable(R.drawable.bg_order_card_grab_btn)
                    }
                }
                requireView().findViewById<ReserveOrderBottomBarView>(R.id.position_btn_bar)?.visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.listHeaderView).setBackgroundResource(R.drawable.bg_order_detail_header_track)
            }

            PieceOrderType.SELECTED -> {
                requireView().findViewById<OrderSelectorGrabButton>(R.id.grabBtn).visibility = View.GONE
                requireView().findViewById<ReserveOrderBottomBarView>(R.id.position_btn_bar)?.apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<ConstraintLayout>(R.id.listHeaderView).setBackgroundResource(R.drawable.bg_order_detail_header_picked)
            }
            else -> {

            }
        }
    }

    /**
     * A SELECTED page always closes the whole activity. Otherwise the navigation back stack is
     * popped, and the activity finishes only if there was nothing to pop.
     */
    private fun finishPage() {
        val orderIds = selfViewModel!!.orderList?.map { it.mOid }
        OrderSelectorTracking.Tracker.trackTripReserveBackClick(pageKey, orderIds)
        if (selfViewModel!!.pieceOrderType == PieceOrderType.SELECTED) {
            activity?.finish()
            return
        }
        if (!NavHostFragment.findNavController(this).popBackStack()) {
            activity?.finish()
        }
    }

    /**
     * Decides whether a failed detail result keeps the page with a toast or finishes the activity;
     * see the result observer in onCreateView.
     */
    private var keepPage = true
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finishPage()
        }
    }

    /**
     * RECOMMEND refreshes the shared activity view model and pops back to a fixed destination.
     * ORDER_SELECTOR only refreshes this page. DMC_MSG matches neither branch, so nothing happens.
     */
    private fun refreshOrders() {
        if (isRecommendSource) {
            viewModel.refresh()
            FragmentHelper.popBackStack(this, 2131298232, false)
        } else if (isOrderSelectorSource) {
            selfViewModel!!.refresh()
        }
    }

    /**
     * Same source split as refreshOrders, but ORDER_SELECTOR finishes the activity instead of
     * refreshing. DMC_MSG again does nothing.
     */
    private fun handleClose() {
        if (isOrderSelectorSource) {
            activity?.finish()
        } else if (isRecommendSource) {
            viewModel.refresh()
            FragmentHelper.popBackStack(this, 2131298232, false)
        }
    }

    /**
     * The single-argument callback reloads this page's detail.
     */
    override fun onOrderCancelled(oid: String) {
        selfViewModel!!.refresh()
    }

    /**
     * Per-order cancel callback. It drops the registration for that oid, removes the order from
     * selfViewModel.orderList in place, then picks the next step from the source and the
     * pieceOrderType. If orderList is null it stops after unregistering.
     */
    override fun onOrderCancelled(oid: String, isCancelled: Boolean) {
        pendingOids.remove(oid)
        viewModel.unregisterOrderListener(oid, this)

        val orders = selfViewModel!!.orderList ?: return

        orders.firstOrNull { it.mOid == oid }?.let { orders.remove(it) }


        // Example: orders [A, B] with A cancelled leaves [B], so the page is reconfigured to B and
        // refreshed. Orders [A] leave an empty list, which just refreshes.
        if (isOrderSelectorSource && selfViewModel!!.pieceOrderType == PieceOrderType.SELECTED) {
            if (orders.isEmpty()) {
                selfViewModel!!.refresh()
                return
            }
            // A is already removed from the list, so this normally picks the first remaining
            // order. The activity finishes only if every remaining entry has the cancelled oid.
            val next = orders.firstOrNull { it.mOid !=  oid  }
            if (next == null) {
                activity?.finish()
                return
            }
            // Reconfigures this page's view model to the next order, passing its travelId in the
            // product-id position and keeping the current routeId.
            selfViewModel!!.configure(viewLifecycleOwner, next.travelId, next.mOid, next.mPushToken, selfViewModel!!.routeId, Source.ORDER_SELECTOR.ordinal)
            selfViewModel!!.refresh()
            return
        } else if (isRecommendSource) {

            // While picking from a recommendation, a cancel sends the driver back to the refreshed
            // list at a fixed destination.
            if (selfViewModel!!.pieceOrderType == PieceOrderType.SELECTING) {
                viewModel.refresh()
                FragmentHelper.popBackStack(this, 2131298232, false)
                return
            } else if (selfViewModel!!.pieceOrderType == PieceOrderType.SELECTED) {
                val next = orders.firstOrNull { it.mOid != oid }
                if (next == null) {
                    activity?.finish()
                    return
                }

                // Unlike the ORDER_SELECTOR branch, this reconfigures and refreshes the
                // activity-scoped view model, which the page behind the pop binds to.
                viewModel.configure(viewLifecycleOwner, next.travelId, next.mOid, next.mPushToken, selfViewModel!!.routeId, Source.ORDER_SELECTOR.ordinal)
                viewModel.refresh()
                // A non-null result from popBackStack means the pop went ahead. Otherwise there
                // was nothing to return to, and the activity is finished.
                if(FragmentHelper.popBackStack(this, 2131298232, false) != null){
                    return
                }
                activity?.finish()
                return
            }
        }
    }

    /**
     * Ordinals of this enum are passed in the "source" argument. DMC_MSG matches neither
     * isOrderSelectorSource nor isRecommendSource, so it gets only the default behaviour wherever
     * the code checks the source.
     */
    enum class Source {
        ORDER_SELECTOR,
        RECOMMEND,
        DMC_MSG,
    }
}
