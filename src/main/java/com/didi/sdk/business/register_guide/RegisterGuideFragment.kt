/*
 * Drives a register-guide page: a RecyclerView shows two header rows (a status view and a search
 * bar), then the orders, and an error view the adapter receives as its empty view. The view model
 * publishes search settings, messages and page types through LiveData, and each page type sets the
 * title, the status binding, the error state, whether search is enabled and the order list. After
 * each list change, the bottom padding is recomputed once layout has settled so the header can
 * scroll fully out of view. ScrollListener flips the title bar's selected state as the status view
 * passes under it, and order clicks run the action chosen from the registration status. onStop and
 * onStart pair up to mark a refresh as pending and then run it.
 */
package com.didi.sdk.business.register_guide

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.ToastHelper
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.register_guide.model.ActivityInfo
import com.didi.sdk.business.register_guide.model.RegisterGuideResponse
import com.didi.sdk.business.register_guide.widgets.DownloadTipsDialog
import com.didi.sdk.business.register_guide.widgets.RegisterGuideDialog
import com.didi.sdk.business.register_guide.widgets.RegisterGuideView
import com.didi.sdk.foundation.tools.ResourceUtil
import com.didi.sdk.tools.utils.DisplayUtils
import com.didi.sdk.tools.utils.FastClickUtils
import com.didi.sdk.tools.utils.StatusBarUtils
import com.didi.sdk.tools.utils.StringUtils

/**
 * Serves as its own back-button click listener and as the adapter's order click listener.
 */
class RegisterGuideFragment : Fragment(), View.OnClickListener, OrderClickListener {

    companion object {}
    /**
     * These three lateinit views are assigned only in onCreateView, so any earlier read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var statusView: RegisterGuideView
    private lateinit var searchView: SearchViewHelper
    private lateinit var emptyView: ErrorViewHolder
    /**
     * Holds the status view, then the search bar; the adapter gets it through a lambda, not as a
     * fixed list.
     */
    private lateinit var headerViews: List<View>
    /**
     * Both dialogs are kept so onDestroyView can dismiss any that are still showing.
     */
    private var infoDialog: RegisterGuideDialog? = null
    private var tipsDialog: DownloadTipsDialog? = null
    private lateinit var viewModel: RegisterGuideViewModel
    /**
     * Uses requireView, so the first access must come after the root view exists; onViewCreated is
     * the first caller.
     */
    private val layoutManagerLazy: LinearLayoutManager by lazy {
        LinearLayoutManager(
            requireView().context,
            LinearLayoutManager.VERTICAL,
            false
        )
    }
    /**
     * Lives as long as the fragment, not its view; its lambdas read headerViews and emptyView when
     * called, so a recreated view supplies its new header and empty views.
     */
    private val adapterLazy: RegisterGuideAdapter by lazy {
        RegisterGuideAdapter(
            { headerViews },
            { emptyView.getView() }
        ).apply {
            setOrderClickListener(this@RegisterGuideFragment)
        }
    }
    private val scrollListener = ScrollListener()

    /** Click action target */
    private var actionInfo: Any? = null

    /**
     * Computed once per fragment as screen height plus status bar height, e.g. 2200 + 80 = 2280.
     */
    private val windowHeightLazy: Int by lazy {
        DisplayUtils.getScreenHeight() + StatusBarUtils.getStatusBarHeight(context)
    }
    private val getWindowHeight: Int
        get() = windowHeightLazy

    private fun getLayoutManager(): LinearLayoutManager {
        return layoutManagerLazy
    }

    private fun getAdapter(): RegisterGuideAdapter {
        return adapterLazy
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the fragment, so the same view model survives a view being destroyed and
        // recreated.
        viewModel = ViewModelProvider(this).get(RegisterGuideViewModel::class.java)
        // Tied to viewLifecycleOwner, so the back callback is removed along with the view.
        activity?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    activity?.finish()
                }
            })
        headerViews = listOf<View>(
            RegisterGuideView(requireContext()).apply {
                // Assigned inside apply so the { statusView } lambda passed to SearchViewHelper
                // below reads a set field.
                statusView = this
                layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            },
            inflater.inflate(R.layout.drg_search_bar, container, false).apply {
                // The view lookups are passed as lambdas because the root view does not exist
                // until onCreateView returns.
                searchView = SearchViewHelper(this,
                    { requireView().findViewById<View>(R.id.btn_search) },
                    this@RegisterGuideFragment,
                    { viewModel },
                    { requireView().findViewById<RecyclerView>(R.id.recycle_view) },
                    {
                        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!.layoutManager
                                as? LinearLayoutManager
                    },
                    { statusView }
                )
            }
        )
        // Both callbacks act only on true, and then clear the orders through setOrderList(null).
        emptyView = ErrorViewHolder(
            inflater.inflate(R.layout.drg_loading_error_view, container, false),
            viewModel,
            {
                if (it) {
                    setOrderList(null)
                }
            },
            {
                if (it) {
                    setOrderList(null)
                }
            },
        )
        return inflater.inflate(R.layout.drg_fragment_register_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // push the title bar below the status bar
        requireView().findViewById<RelativeLayout>(R.id.title_bar)!!.setPadding(
            requireView().findViewById<RelativeLayout>(R.id.title_bar)!!.paddingLeft,
            DisplayUtils.getStatusBarHeight(),
            requireView().findViewById<RelativeLayout>(R.id.title_bar)!!.paddingRight,
            requireView().findViewById<RelativeLayout>(R.id.title_bar)!!.paddingBottom
        )
        // finish page when click return key
        requireView().findViewById<ImageView>(R.id.title_left_imgBtn)!!.setOnClickListener(this)
        // searchView must already exist here, since its scroll listener is added before the
        // fragment's own.
        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!.apply {
            layoutManager = this@RegisterGuideFragment.getLayoutManager()
            itemAnimator = DefaultItemAnimator()
            adapter = this@RegisterGuideFragment.getAdapter()
            addOnScrollListener(searchView.onScrollListener)
            addOnScrollListener(scrollListener)
        }
        viewModel.bindLifecycle(this)
    }

    /**
     * Observers use viewLifecycleOwner, so they stop with the view and are registered again when
     * it is recreated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.searchSettingsData.observe(viewLifecycleOwner,
            Observer<ReserveOrderListResponse.ExtraInfo.SearchSettings> {
                searchView.updateSearchSettings(it)
            })
        viewModel.messageData.observe(viewLifecycleOwner, MessageObserver)
        viewModel.pageTypeData.observe(viewLifecycleOwner, Observer { pageType: OrderSelectorPageType ->
            when (pageType.type) {
                OrderSelectorPageType.Type.ORDER_LIST,
                OrderSelectorPageType.Type.EMPTY_ORDER_LIST -> {
                    // For these two types the payload must be a ResponseData; any other payload
                    // throws ClassCastException.
                    val responseData = pageType.payload as RegisterGuideResponse.ResponseData
                    requireView().findViewById<TextView>(R.id.tv_title)!!.text =
                        responseData.pageTitle ?: ResourceUtil.getString(R.string.drg_take_order_guide)
                    // An empty list shows the service error and binds the status view without
                    // tips.
                    if (pageType.type == OrderSelectorPageType.Type.EMPTY_ORDER_LIST) {
                        emptyView.showServiceError(false)
                        statusView.bind(responseData.activityInfo, null, null)
                    } else {
                        emptyView.hideError(false)
                        statusView.bind(
                            responseData.activityInfo,
                            responseData.orderInfo?.totalTips,
                            responseData.orderInfo?.totalTipsHighlightColor
                        )
                    }
                    // Search is enabled and userScrolling is reset, so the title bar follows the
                    // status view's position.
                    searchView.setSearchEnabled(true)
                    scrollListener.setUserScrolling(false)
                    setOrderList(responseData.orderInfo?.orderList)
                    // Runs after the list is set, so later clicks use the action from this
                    // response.
                    updateActionInfo(responseData)
                }
                OrderSelectorPageType.Type.NET_ERROR,
                OrderSelectorPageType.Type.DEFAULT -> {
                    // The status view is cleared, then the error view shows a network error or a
                    // data error.
                    statusView.bind(null, null, null)
                    if (pageType.type == OrderSelectorPageType.Type.NET_ERROR) {
                        emptyView.showNoNetwork(false)
                    } else {
                        emptyView.showDataError(false)
                    }
                    searchView.setSearchEnabled(false)
                    // With userScrolling true, ScrollListener keeps the title bar selected on
                    // every scroll.
                    scrollListener.setUserScrolling(true)
                    // The default title is written only when the title is empty, so a title that
                    // was loaded earlier stays.
                    requireView().findViewById<TextView>(R.id.tv_title)!!.let {
                        if (StringUtils.isEmpty(it.text.toString())) it else null
                    }?.text = ResourceUtil.getString(R.string.drg_take_order_guide)
                    setOrderList(null)
                }
                else -> {}
            }
        })
    }

    /**
     * Resets the bottom padding to 0 and swaps the orders, then computes the real padding after
     * two posts: one waits on the status view's queue, the next on the RecyclerView's.
     */
    private fun setOrderList(list: List<ReserveOrderListResponse.ReserveOrder>?) {
        setRecyclerBottomPadding(0)
        getAdapter().setOrders(list)
        statusView.post {
            // The posts can run after onDestroyView; without this check, requireView would throw.
            if (view == null) return@post
            requireView().findViewById<RecyclerView>(R.id.recycle_view)!!.post {
                if (view == null) return@post
                // make sure the bottom height able to slide the whole status view entirely
                setRecyclerBottomPadding(
                    if (requireView().findViewById<RecyclerView>(R.id.recycle_view)!!.height < getWindowHeight) {
                        getWindowHeight - requireView().findViewById<RecyclerView>(R.id.recycle_view)!!.height + statusView.contentViewHeight
                    } else {
                        // Otherwise it is the status view height minus its content top margin,
                        // e.g. 600 - 200 = 400.
                        statusView.height - statusView.contentViewTopMargin
                    }
                )
            }
        }
    }

    /**
     * @param bottom bottom height
     */
    private fun setRecyclerBottomPadding(bottom: Int) =
        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, bottom)
        }

    override fun onStart() {
        super.onStart()
        // Pairs with markRefreshPending in onStop, so this call follows a previous stop.
        viewModel.refreshIfPending()
    }

    override fun onStop() {
        super.onStop()
        viewModel.markRefreshPending()
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while requireView still returns the view.
        searchView.release()
        infoDialog?.dismiss()
        tipsDialog?.dismiss()
        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!.removeOnScrollListener(searchView.onScrollListener)
        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!.removeOnScrollListener(scrollListener)
        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!.adapter = null
        // The lazy layout manager and adapter outlive this view; a LinearLayoutManager attached to
        // one RecyclerView cannot be set on another, so it is detached for a recreated view.
        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!.layoutManager = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Drops the adapter's reference back to this fragment.
        getAdapter().setOrderClickListener(null)
        super.onDestroy()
    }

    /**
     * Runs the action bound to the current register status when an order is clicked
     */
    override fun onOrderClick(view: View?, position: Int, order: ReserveOrderListResponse.ReserveOrder) {
        // Repeated taps within FastClickUtils' window are ignored.
        if (FastClickUtils.isFastClick()) {
            return
        }
        when (actionInfo) {
            is String -> ToastHelper.getInstance().show(actionInfo as String)
            is ActivityInfo.RegisterGuideDialogInfo -> {
                showRegisterGuideDialog(actionInfo as ActivityInfo.RegisterGuideDialogInfo)
            }
            is ActivityInfo.DownloadTipsDialogInfo -> {
                showDownloadTipsDialog(actionInfo as ActivityInfo.DownloadTipsDialogInfo)
            }
        }
    }

    /**
     * The dialog gets the status view's checkbox state, or false when that checkbox is missing.
     */
    private fun showRegisterGuideDialog(info: ActivityInfo.RegisterGuideDialogInfo) {
        infoDialog = RegisterGuideDialog(requireContext(), info).apply {
            show(
                statusView.findViewById<CheckBox>(R.id.cb_do_reg)?.isChecked ?: false
            )
        }
    }

    private fun showDownloadTipsDialog(info: ActivityInfo.DownloadTipsDialogInfo) {
        tipsDialog = DownloadTipsDialog(requireContext(), info).apply { show() }
    }

    /**
     * UNREGISTERED maps to unregisteredAction, ACCESSING and ACCESS_FAIL share accessingAction,
     * and REGISTERED maps to registeredAction; a null response, null activityInfo or unknown
     * status sets actionInfo to null.
     */
    private fun updateActionInfo(responseData: RegisterGuideResponse.ResponseData?) {
        responseData?.activityInfo?.let { info ->
            when (info.status) {
                /* not register */
                RegisterGuideConstants.RegisterStatus.UNREGISTERED.value -> info.unregisteredAction

                /* accessing */
                RegisterGuideConstants.RegisterStatus.ACCESSING.value,
                /* register failed */
                RegisterGuideConstants.RegisterStatus.ACCESS_FAIL.value -> info.accessingAction

                /* registered */
                RegisterGuideConstants.RegisterStatus.REGISTERED.value -> info.registeredAction

                else -> null
            }
        }.let {
            // Runs even when activityInfo is null, so a stale action from an earlier response is
            // cleared.
            actionInfo = it
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on so search can handle the ones it started.
        searchView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.title_left_imgBtn -> activity?.finish()
            else -> {}
        }
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        private var userScrolling = false
        fun setUserScrolling(b: Boolean) {
            userScrolling = b
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The when has only an else branch, so this check runs on every scroll.
            when (getLayoutManager()) {

                // when entity transparent bg is selected and reserve guide is covered by title, change to opaquely
                // when deselected and reserve guide is visible
                else -> if (!userScrolling
                    && statusView.top * -1 < DisplayUtils.getStatusBarHeight()
                ) {
                    // Checking first avoids redundant setSelected calls during continuous
                    // scrolling.
                    if (requireView().findViewById<RelativeLayout>(R.id.title_bar)!!.isSelected) requireView().findViewById<RelativeLayout>(
                        R.id.title_bar
                    )!!.isSelected = false
                } else {
                    if (!requireView().findViewById<RelativeLayout>(R.id.title_bar)!!.isSelected) requireView().findViewById<RelativeLayout>(
                        R.id.title_bar
                    )!!.isSelected = true
                }
            }
        }
    }
}
