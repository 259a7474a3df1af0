/*
 * Builds a scrolling page in which a recycler view shows a status header, a search bar, an error
 * view and a list of reserve orders. onCreateView gets the view model and creates the header and
 * error views. onViewCreated wires up the list, and onActivityCreated observes the view model and
 * redraws the title, headers, search state and orders for each page type. A click on an order
 * shows a toast or a dialog, chosen from the dialog info stored from the last order-list response.
 * onStart and onStop pass refresh timing to the view model.
 */
package com.zenvinia.driver.register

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
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.tools.utils.ScreenUtils
import com.didi.sdk.tools.utils.SystemBarUtils
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.model.OrderSelectorPageType
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.psg.biz.model.RegisterGuideActivityInfo
import com.zenvinia.driver.psg.biz.model.RegisterGuideResponse
import com.zenvinia.driver.register.widgets.DownloadTipsDialog
import com.zenvinia.driver.register.widgets.GuideDialog
import com.zenvinia.driver.register.widgets.RegisterGuideView
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.StringUtils

class RegisterGuideFragment : Fragment(), View.OnClickListener, ItemClickListener {

    /**
     * The first access must come after the view exists, because requireView is called;
     * onViewCreated is the first place it is read.
     */
    private val layoutManager by lazy {
        LinearLayoutManager(requireView().context, RecyclerView.VERTICAL, false)
    }
    private val adapter by lazy {
        // The adapter gets lambdas rather than values because mHeaderViews and emptyView are
        // lateinit. Each call reads the current field, so after the view is recreated the adapter,
        // created only once per fragment, sees the new header views.
        RegisterGuideAdapter({ mHeaderViews }, { emptyView.mView })
            .apply { setItemClickListener(this@RegisterGuideFragment) }
    }
    private lateinit var statusView: RegisterGuideView
    private lateinit var searchView: SearchController
    private lateinit var emptyView: ErrorViewHolder
    private lateinit var mHeaderViews: List<View>
    /**
     * A single instance is kept per fragment, so onDestroyView can remove the same object it
     * added.
     */
    private val scrollListener = TitleBarScrollListener()
    private val windowHeight by lazy {
        // This is computed once, on first use. It is the screen height plus the navigation bar
        // height, which showOrders uses as the target height.
        ScreenUtils.getScreenHeight() + SystemBarUtils.getNavigationBarHeight(context)
    }
    private var guideDialog: GuideDialog? = null
    private var downloadDialog: DownloadTipsDialog? = null
    private lateinit var mViewModel: RegisterGuideViewModel
    /**
     * Holds a String, a RegisterGuideDialogInfo or a DownloadTipsDialogInfo set by
     * updateRegisterInfo; any other value makes order clicks do nothing.
     */
    private var registerDialogInfo: Any? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Scoped to the fragment rather than its view, so the same view model is returned when the
        // view is recreated.
        mViewModel = ViewModelProvider(this).get(RegisterGuideViewModel::class.java)

        // Back finishes the activity. The callback is bound to the view lifecycle, so it is
        // removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    activity?.finish()
                }
            }
        )

        statusView = RegisterGuideView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val searchBar = inflater.inflate(R.layout.search_bar, container, false)
        // The suppliers put off findViewById until later: the root view is not yet returned here,
        // so requireView would fail now.
        searchView = SearchController(
            searchBar,
            { requireView().findViewById(R.id.cityEditLayout) },
            this,
            { mViewModel },
            { requireView().findViewById(R.id.recyclerView) },
            { requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? LinearLayoutManager },
            { statusView }
        )
        mHeaderViews = listOf(statusView, searchBar)

        val errorView = inflater.inflate(R.layout.layout_error_view, container, false)
        // Both callbacks clear the order list, but only when their flag is true.
        emptyView = ErrorViewHolder(errorView, mViewModel, { l -> if (l) showOrders(null) }, { l -> if (l) showOrders(null) })
        return inflater.inflate(R.layout.fragment_register_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.titleBar).apply {
            // The top padding equals the status bar height, so the title bar content sits below
            // the status bar.
            setPadding(paddingStart, ScreenUtils.getStatusBarHeight(), paddingRight, paddingBottom)
        }
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = this@RegisterGuideFragment.layoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = this@RegisterGuideFragment.adapter
            addOnScrollListener(searchView.scrollListener)
            addOnScrollListener(this@RegisterGuideFragment.scrollListener)
        }
        mViewModel.onViewCreate(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observers use viewLifecycleOwner, so they are registered again for each new view and
        // stop when it is destroyed.
        mViewModel.searchSettings.observe(viewLifecycleOwner, Observer {
            searchView.updateSettings(it)
        })

        mViewModel.message.observe(viewLifecycleOwner, Observer {
            ToastManager.getInstance().show(it)
        })

        mViewModel.pageType.observe(viewLifecycleOwner, Observer {
            // NET_ERROR and DEFAULT differ only in which error state emptyView shows. Both clear
            // the header, turn off search, force the title bar into its selected state and empty
            // the list.
            when (it.pageType) {
                OrderSelectorPageType.Type.NET_ERROR -> {
                    statusView.bind(null, null, null)
                    emptyView.showError(false)
                    searchView.setSearchEnabled(false)
                    scrollListener.setScrolling(true)
                    requireView().findViewById<TextView>(R.id.pageTitleView).apply {
                        // The default title is set only if no title is shown yet, so a title from
                        // an earlier response stays.
                        if (StringUtils.isEmpty(text.toString())) {
                            setText(DimenUtils.getString(R.string.global_guide_dialog_order_title))
                        }
                    }
                    showOrders(null)
                }
                OrderSelectorPageType.Type.DEFAULT -> {
                    statusView.bind(null, null, null)
                    emptyView.showNetworkFailure(false)
                    searchView.setSearchEnabled(false)
                    scrollListener.setScrolling(true)
                    requireView().findViewById<TextView>(R.id.pageTitleView).apply {
                        if (StringUtils.isEmpty(text.toString())) {
                            setText(DimenUtils.getString(R.string.global_guide_dialog_order_title))
                        }
                    }
                    showOrders(null)
                }
                OrderSelectorPageType.Type.ORDER_LIST,
                OrderSelectorPageType.Type.EMPTY_ORDER_LIST -> {
                    // This cast expects a RegisterGuideResponse.Data for both list types; any
                    // other extra throws ClassCastException.
                    val data = it.extra as RegisterGuideResponse.Data
                    requireView().findViewById<TextView>(R.id.pageTitleView).apply {
                        setText(data.pageTitle ?: DimenUtils.getString(R.string.global_guide_dialog_order_title))
                    }
                    // An empty list binds only the activity info and leaves out the tip total and
                    // its colour.
                    if (it.pageType == OrderSelectorPageType.Type.EMPTY_ORDER_LIST) {
                        emptyView.showLoadFailure(false)
                        statusView.bind(data.activityInfo, null, null)
                    } else {
                        emptyView.hideError(false)
                        statusView.bind(
                            data.activityInfo,
                            data.orderInfo?.totalTips,
                            data.orderInfo?.totalTipsHighlightColor
                        )
                    }
                    searchView.setSearchEnabled(true)
                    scrollListener.setScrolling(false)
                    showOrders(data.orderInfo?.orderList)
                    // The dialog info is refreshed only here, so error pages keep the info from
                    // the last successful response.
                    updateRegisterInfo(data)
                }
                else -> return@Observer
            }
        })
    }

    /**
     * The bottom padding is reset to 0 before the new data is laid out. The outer post waits for
     * the status view and the inner one for the recycler view; only then are their heights read.
     */
    private fun showOrders(orders: List<ReserveOrderListResponse.ReserveOrder>?) {
        padRecyclerView(0)
        adapter.setOrders(orders)
        statusView.post {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.post {
                // A short list is padded to fill the window. For example, with windowHeight 2400,
                // a recycler height of 2000 and contentViewHeight 300, the bottom padding is 2400
                // - 2000 + 300 = 700.
                val bottom = if (recyclerView.height < windowHeight) {
                    windowHeight - recyclerView.height + statusView.contentViewHeight
                } else {
                    statusView.height - statusView.contentViewTopMargin
                }
                padRecyclerView(bottom)
            }
        }
    }

    private fun padRecyclerView(bottom: Int) = requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
        setPadding(paddingLeft, paddingTop, paddingRight, bottom)
    }

    override fun onStart() {
        super.onStart()
        // Paired with markPending in onStop, so the view model can refresh when the page becomes
        // visible again.
        mViewModel.refreshIfPending()
    }

    override fun onStop() {
        super.onStop()
        mViewModel.markPending()
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while requireView still works. The listeners, adapter
        // and layout manager are detached so the recycler view does not keep fragment-owned
        // objects.
        searchView.release()
        guideDialog?.dismiss()
        downloadDialog?.dismiss()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            removeOnScrollListener(searchView.scrollListener)
            removeOnScrollListener(scrollListener)
            this.adapter = null
            this.layoutManager = null
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The adapter outlives each view, so the click listener is cleared only when the fragment
        // itself is destroyed.
        adapter.setItemClickListener(null)
        super.onDestroy()
    }

    override fun onOrderItemClick(view: View?, pos: Int, order: ReserveOrderListResponse.ReserveOrder) {
        // Fast repeat clicks are dropped. The action depends only on registerDialogInfo, not on
        // which order was tapped.
        if (ClickUtil.isFastDoubleClick()) return
        when(val info = registerDialogInfo) {
            is String -> ToastManager.getInstance().show(info)
            is RegisterGuideActivityInfo.RegisterGuideDialogInfo -> showRegisterDialog(info)
            is RegisterGuideActivityInfo.DownloadTipsDialogInfo -> showDownloadTipsDialog(info)
            else -> {}
        }
    }

    private fun showRegisterDialog(info: RegisterGuideActivityInfo.RegisterGuideDialogInfo) {
        // Each click builds a new dialog, and only the newest one, kept in this field, is
        // dismissed in onDestroyView.
        guideDialog = GuideDialog(requireContext(), info).also {
            val checkBox = statusView.findViewById<CheckBox>(R.id.btn_check_status)
            // Copies the status view's checkbox state into the dialog, falling back to false if
            // that checkbox is not found.
            it.setChecked(checkBox?.isChecked ?: false)
            it.show()
        }
    }

    private fun showDownloadTipsDialog(info: RegisterGuideActivityInfo.DownloadTipsDialogInfo) {
        downloadDialog = DownloadTipsDialog(requireContext(), info).also {
            it.show()
        }
    }

    private fun updateRegisterInfo(data: RegisterGuideResponse.Data) {
        val activityInfo = data.activityInfo
        // UNREGISTERED, the two access states and REGISTERED each pick their own dialog info. A
        // null activityInfo or any other status stores null, which turns off click actions.
        registerDialogInfo = when (activityInfo?.status) {
            RegisterGuideConstants.RegisterStatus.UNREGISTERED.value -> activityInfo?.unregisteredDialogInfo
            RegisterGuideConstants.RegisterStatus.ACCESSING.value,
            RegisterGuideConstants.RegisterStatus.ACCESS_FAIL.value -> activityInfo?.accessDialogInfo
            RegisterGuideConstants.RegisterStatus.REGISTERED.value -> activityInfo?.registeredDialogInfo
            else -> null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the search controller, which decides whether it applies.
        searchView.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_back -> activity?.finish()
            else -> return
        }
    }

    /**
     * Turns the title bar's selected state on or off as the list scrolls.
     */
    private inner class TitleBarScrollListener : RecyclerView.OnScrollListener() {
        private var scrolling = false

        fun setScrolling(scrolling: Boolean) {
            this.scrolling = scrolling
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = layoutManager
            // The bar is selected when forced or when the status view has scrolled above the
            // status bar. For example, with a status bar height of 60 and statusView.top at -80,
            // 80 >= 60, so it is selected.
            if (scrolling || -statusView.top >= ScreenUtils.getStatusBarHeight()) {
                requireView().findViewById<RelativeLayout>(R.id.titleBar).apply {
                    // The state is changed only when it differs, so repeated scroll events cause
                    // no redundant updates.
                    if (!isSelected) {
                        isSelected = true
                    }
                }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.titleBar).apply {
                    if (isSelected) {
                        isSelected = false
                    }
                }
            }
        }
    }

    companion object
}
