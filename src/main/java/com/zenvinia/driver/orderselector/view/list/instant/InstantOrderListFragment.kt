/*
 * Drives a pull-to-refresh, paged list of instant orders whose content and page state come from a
 * view model shared with the host activity. Widget listeners are wired in onCreateView and
 * onViewCreated. onActivityCreated then subscribes to the view model's LiveData streams and turns
 * each emission into view changes: countdown, loading and dialog display, refresh-layout
 * completion, and switching between the order list and an error view. User actions such as
 * refresh, grab, sort, retry and view more are forwarded back to the view model. Listeners and the
 * adapter are detached in onDestroyView and onDestroy so the fragment-scoped objects do not keep
 * the destroyed view alive.
 */
package com.zenvinia.driver.orderselector.view.list.instant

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
import com.didi.sdk.business.api.LogHelper
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.toast.ToastHelper
import com.zenvinia.driver.R
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.carstatus.CarStatusHelper
import com.zenvinia.driver.orderselector.OrderSelectorConstants.RefreshLayoutState
import com.zenvinia.driver.orderselector.model.InstantOrderListResponse
import com.zenvinia.driver.orderselector.model.OrderListState
import com.zenvinia.driver.orderselector.model.OrderSelectorDisableInfo
import com.zenvinia.driver.orderselector.model.OrderSelectorPageType.Type
import com.zenvinia.driver.orderselector.model.OrderSelectorSortType
import com.zenvinia.driver.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.orderselector.view.dialog.ConfirmDialog
import com.zenvinia.driver.orderselector.view.dialog.OrderDialogHelper
import com.zenvinia.driver.orderselector.view.dialog.OrderSortTypeDialog
import com.zenvinia.driver.orderselector.view.list.widgets.AutoRefreshCountDownView
import com.zenvinia.driver.orderselector.view.list.widgets.DoubleClickRelativeLayout
import com.zenvinia.driver.orderselector.view.list.widgets.KfSmartRefreshLayout
import com.zenvinia.driver.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.zenvinia.driver.orderselector.view.list.widgets.RefreshResultTipsView
import com.zenvinia.driver.orderselector.view.speeding.SpeedingInterceptActivity
import com.zenvinia.driver.util.NavigationUtils
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * The fragment implements every listener interface itself, so the same instance is registered on
 * the header, the filter label, the adapter, the refresh layout and the sort dialog.
 */
class InstantOrderListFragment : Fragment(), View.OnClickListener, OrderSortTypeDialog.OnSortSelectedListener,
  OnOrderClickListener, OnOrderBoundListener, DoubleClickRelativeLayout.DoubleClickListener,
  OnRefreshListener, OnLoadMoreListener {

  /**
   * Inflated in onCreateView and passed to the adapter as a footer only when the current page
   * reports no next page, so it must not be read before onCreateView runs.
   */
  private lateinit var mListFooterView: View

  /**
   * Scoped to the activity, so the same instance and its LiveData values outlive this fragment's
   * view and are redelivered to new observers when the view is recreated.
   */
  private val viewModel by activityViewModels<InstantOrderListViewModel>()
  /**
   * Built by SortTypeObserver only when the state asks for it; until then it is null and tapping
   * the filter label shows nothing.
   */
  private var sortDialog: OrderSortTypeDialog? = null

  /**
   * Stays null until getErrorView first inflates the error stub, so the hide call in the
   * order-list branch is a no-op before any error has been shown.
   */
  private var errorViewHolder: ErrorViewHolder? = null
  private val carStatusTracker = CarStatusHelper()
  /**
   * Handed to DialogUtils as the listener of the loading dialog, not the sort dialog.
   */
  private val sortDialogTracker = OrderDialogHelper()
  private val pageDialogTracker = ConfirmDialog()
  /**
   * Lazy and owned by the fragment rather than the view, so the same adapter and its orders
   * survive view recreation; its listeners are cleared only in onDestroy.
   */
  private val mAdapter: InstantOrderListAdapter by lazy {
    InstantOrderListAdapter()
      .apply {
        setClickListener(this@InstantOrderListFragment)
        setBindListener(this@InstantOrderListFragment)
      }
  }

  /**
   * Always enabled, so Back finishes the host activity instead of popping the fragment back stack.
   */
  private val backPressedCallback = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
      activity?.finish()
    }
  }

  companion object

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Tied to viewLifecycleOwner, so the callback is removed automatically when this view is
    // destroyed and registered again on recreation.
    activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)

    // Inflated with attachToRoot false so the adapter decides where it goes; only its view-more
    // text gets a click listener, which onClick handles.
    mListFooterView = inflater.inflate(R.layout.oss_item_order_footer, container, false).apply {
      findViewById<KfTextView>(R.id.oss_tv_view_more)?.setOnClickListener(this@InstantOrderListFragment)
    }
    return inflater.inflate(R.layout.oss_fragment_instant_order_list, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // A double tap on the header reaches onHeaderDoubleClick, which scrolls the list back to the
    // top.
    requireView().findViewById<DoubleClickRelativeLayout>(R.id.rl_order_header).setOnDoubleClickListener(this)
    requireView().findViewById<KfTextView>(R.id.tv_filter).setOnClickListener(this)

    requireView().findViewById<RecyclerView>(R.id.rv_orders).layoutManager =
      LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
    requireView().findViewById<RecyclerView>(R.id.rv_orders).itemAnimator = DefaultItemAnimator()
    requireView().findViewById<RecyclerView>(R.id.rv_orders).adapter = mAdapter

    requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setOnRefreshListener(this)
    requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setOnLoadMoreListener(this)
    // Handing the tips view to the refresh layout lets it show the text set in the order-list
    // branch of the page-type observer.
    requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh)
      .setRefreshResultView(requireView().findViewById<RefreshResultTipsView>(R.id.oss_rrt_result_tips))

    viewModel.bindLifecycle(this)
  }

  /**
   * Observers use viewLifecycleOwner, so they are removed with the view and re-added on recreation
   * without duplicates; requireView is valid here because the view already exists.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    viewModel.apply {
      filter.observe(viewLifecycleOwner, SortTypeObserver(this, this@InstantOrderListFragment))
      countDownState.observe(viewLifecycleOwner, Observer {
        // Mode 1 only shows the countdown view, mode 2 shows it and starts counting from
        // remainingSeconds out of totalSeconds, and any other mode hides and stops it.
        when (it.mode) {
          1 -> {
            requireView().findViewById<AutoRefreshCountDownView>(R.id.oss_aco_auto_refresh).visibility = View.VISIBLE
            requireView().findViewById<AutoRefreshCountDownView>(R.id.oss_aco_auto_refresh).show()
          }
          2 -> {
            requireView().findViewById<AutoRefreshCountDownView>(R.id.oss_aco_auto_refresh).visibility = View.VISIBLE
            requireView().findViewById<AutoRefreshCountDownView>(R.id.oss_aco_auto_refresh).startCountDown(it.remainingSeconds, it.totalSeconds)
          }
          else -> {
            requireView().findViewById<AutoRefreshCountDownView>(R.id.oss_aco_auto_refresh).visibility = View.GONE
            requireView().findViewById<AutoRefreshCountDownView>(R.id.oss_aco_auto_refresh).stop()
          }
        }
      })
      // Only updates a countdown in mode 2; hiding is left entirely to countDownState.
      statusLiveData.observe(viewLifecycleOwner, Observer {
        if (it.mode == 2) {
          requireView().findViewById<AutoRefreshCountDownView>(R.id.oss_aco_auto_refresh).visibility = View.VISIBLE
          requireView().findViewById<AutoRefreshCountDownView>(R.id.oss_aco_auto_refresh).updateCountDown(it.remainingSeconds, it.totalSeconds)
        }
      })
      // A stateless singleton, so one instance is safely shared by every fragment that observes
      // toasts.
      toast.observe(viewLifecycleOwner, ToastObserver)
      loading.observe(viewLifecycleOwner, Observer {
        if (it.isLoading) {
          DialogUtils.showLoading(activity, it.message, false, listener = sortDialogTracker)
        } else {
          DialogUtils.dismissLoading(activity)
        }
      })

      dialogInfo.observe(viewLifecycleOwner, Observer {
        DialogUtils.showDialog(activity, it, pageDialogTracker)
      })
      onlineStatus.observe(viewLifecycleOwner, Observer {
        // A status arriving while the fragment is started but not resumed is dropped, and LiveData
        // will not send it again unless the value changes or the observer becomes active anew.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
          carStatusTracker.updateStatus(true, it, null)
        }
      })

      // Maps each refresh state to a refresh-layout call. The success states also set whether
      // load-more is allowed from whether more pages exist, while REFRESH_FAIL leaves that setting
      // unchanged.
      refreshState.observe(viewLifecycleOwner, Observer {
        when (it) {
          RefreshLayoutState.AUTO_REFRESH -> {
            val refreshLayout = requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh)
            // Skipped while a refresh is already running; autoRefresh starts the refresh
            // animation, which ends up calling onRefresh.
            if (refreshLayout.isRefreshing.not()) {
              requireView().findViewById<RecyclerView>(R.id.rv_orders).scrollToPosition(0)
              requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).autoRefresh()
            }
          }
          RefreshLayoutState.REFRESH_SUCCEED -> {
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).finishRefresh()
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setEnableLoadMore(true)
          }
          RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE -> {
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).finishRefreshWithNoMore()
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setEnableLoadMore(false)
          }
          RefreshLayoutState.REFRESH_FAIL -> {
            LogHelper.getInstance().e("orders -> ", "refreshLayoutState  REFRESH_FAIL")
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).finishRefresh(false)
          }
          RefreshLayoutState.LOAD_SUCCEED -> {
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).finishLoadMore()
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setEnableLoadMore(true)
          }
          RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE -> {
            LogHelper.getInstance().e("orders -> ", "refreshLayoutState  LOAD_SUCCEED_WITH_NO_MORE")
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).finishLoadMoreWithNoMore()
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setEnableLoadMore(false)
          }
          RefreshLayoutState.LOAD_FAIL -> {
            LogHelper.getInstance().e("orders -> ", "refreshLayoutState  LOAD_FAIL")
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).finishLoadMore(false)
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setEnableLoadMore(true)
          }
          else -> {
            LogHelper.getInstance().e("orders -> ", "refreshLayoutState  unknown")
            requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setEnableLoadMore(true)
          }
        }
      })

      // Each branch records a tab number in the view model and casts extra to the type its page
      // uses. An extra of another type throws ClassCastException.
      pageType.observe(viewLifecycleOwner, Observer {
        when (it.pageType) {
          Type.ORDER_LIST -> {
            viewModel.selectedTab = 0
            errorViewHolder?.hide()
            val info = it.extra as InstantOrderListResponse.OrderInfo
            info.extraInfo?.let { extra ->
              requireView().findViewById<RefreshResultTipsView>(R.id.oss_rrt_result_tips).let { succeedView ->
                val text = if (extra.orderCount > 0) {
                  getString(
                    R.string.oss_refresh_succeed_with_count,
                    extra.orderCount.toString()
                  )
                } else {
                  DimenUtil.getText(R.string.oss_refresh_succeed_with_no_count)
                }
                succeedView.setText(text)
              }
            }
            // Passing null removes the footer, so it appears only on the last page.
            mAdapter.setFooterView(if (info.hasNext().not()) mListFooterView else null)
            mAdapter.setOrders(info.orderList)
          }
          Type.EMPTY_ORDER_LIST -> {
            viewModel.selectedTab = 5
            getErrorView()?.showLoadError()
          }
          Type.NET_ERROR -> {
            LogHelper.getInstance().e("orders -> ", "show pageInfo ERROR")
            viewModel.selectedTab = 6
            getErrorView()?.showEmptyState()
          }
          Type.SPEED_ACQUIRE_FAILED -> {
            viewModel.selectedTab = 3
            val info = it.extra as OrderSelectorSpeedInterceptInfo
            getErrorView()?.showError(info.title, info.content, info.btnText)
          }
          Type.DISALLOW -> {
            viewModel.selectedTab = 1
            // Resetting the shared emitted object to NONE makes a redelivery of the same value,
            // such as after view recreation, fall into the empty else branch instead of navigating
            // again.
            it.pageType = Type.NONE

            NavigationUtils.navigate(
              this@InstantOrderListFragment,
              InstantOrderListFragmentDirections.toDisableDirections(it.extra as OrderSelectorDisableInfo)
            )
          }
          Type.OVER_SPEEDING -> {
            viewModel.selectedTab = 4
            getErrorView()?.showTimeoutError()
            // The intercept screen opens only while resumed; the error view is still switched
            // either way.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
              SpeedingInterceptActivity.start(this@InstantOrderListFragment, it.extra as OrderSelectorSpeedInterceptInfo)
            }
          }
          Type.OVER_SPEEDING_ON_GRAB_ORDER -> {
            viewModel.selectedTab = 4
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
              SpeedingInterceptActivity.start(this@InstantOrderListFragment, it.extra as OrderSelectorSpeedInterceptInfo)
            }
          }
          Type.DEFAULT ->{
            LogHelper.getInstance().e("orders -> ", "show pageInfo DEFAULT")
            // The safe cast means a null or non-Boolean extra leaves selectedTab unchanged.
            if(it.extra as? Boolean == true){
              viewModel.selectedTab = 7
            }
            getErrorView()?.showTimeoutError()
          }
          else -> {}
        }
      })
    }
  }

  /**
   * Cleanup runs before super.onDestroyView because requireView stops returning the view after the
   * base class has released it.
   */
  override fun onDestroyView() {
    requireView().findViewById<DoubleClickRelativeLayout>(R.id.rl_order_header).setOnDoubleClickListener(null)
    requireView().findViewById<KfTextView>(R.id.tv_filter).setOnClickListener(null)
    // The dialog is dismissed and dropped so it never outlives this view or calls back into a
    // destroyed one.
    sortDialog?.apply {
      dismiss()
      setListener(null)
      sortDialog = null
    }
    mListFooterView.setOnClickListener(null)
    requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setOnRefreshListener(null)
    requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setOnLoadMoreListener(null)
    requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setRefreshResultView(null)
    // Detaching the fragment-scoped adapter keeps it from holding a reference to the old
    // RecyclerView.
    requireView().findViewById<RecyclerView>(R.id.rv_orders).adapter = null

    super.onDestroyView()
  }

  /**
   * The adapter lives as long as the fragment, so its listeners are released here rather than with
   * the view.
   */
  override fun onDestroy() {
    mAdapter.setClickListener(null)
    mAdapter.setBindListener(null)
    super.onDestroy()
  }

  override fun onRefresh(refreshLayout: RefreshLayout) {
    TrackUtil.trackRefresh(viewModel.orderSource, 0)
    // When the error view is showing, a full refresh is requested with true; otherwise the view
    // model resumes its normal refresh cycle.
    if (errorViewHolder?.isShowing() == true) {
      viewModel.requestRefresh(true)
    } else {
      viewModel.resumeRefresh()
    }
  }

  override fun onLoadMore(refreshLayout: RefreshLayout) {
    viewModel.cancelRequests()
  }

  /**
   * The adapter must pass the grab button itself together with a non-null order. Any other view or
   * a null order throws, and the button's cheatModel is forwarded with the grab.
   */
  override fun onGrabOrder(view: View?, position: Int, order: BroadOrder?) {
    if (view is OrderSelectorGrabButton && order != null) {
      TrackUtil.trackGrab(viewModel.orderSource, order.mOid, position)
      viewModel.grabOrder(position, order, view.cheatModel)
    } else {
      throw IllegalAccessException("Use OrderSelectorGrabButton instead")
    }
  }

  /**
   * Only records the click; opening the order is not handled here.
   */
  override fun onOrderItemClicked(view: View?, position: Int, order: BroadOrder?) {
    TrackUtil.trackOrderClick(
      0,
      viewModel.orderSource,
      order?.mOid
    )
  }

  override fun onSortSelected(item: OrderSelectorSortType, index: Int) {
    applySortType(item, index)
  }

  /**
   * Shared by the dialog callback and any outside caller: it records the choice, then lets the
   * view model apply it.
   */
  fun applySortType(item: OrderSelectorSortType, index: Int) {
    TrackUtil.trackSortSelected(viewModel.orderSource, item.name, 0, false)
    viewModel.selectSortType(item, index)
  }

  /**
   * Returns true, consuming the event, only when it came from the header.
   */
  override fun onHeaderDoubleClick(view: View?): Boolean {
    return if (view?.id == requireView().findViewById<DoubleClickRelativeLayout>(R.id.rl_order_header).id) {
      requireView().findViewById<RecyclerView>(R.id.rv_orders).smoothScrollToPosition(0)
      true
    } else {
      false
    }
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.tv_filter -> {
        TrackUtil.trackSortEntry(viewModel.orderSource, 0, false)
        // Does nothing until SortTypeObserver has built the dialog.
        sortDialog?.show(parentFragmentManager, "orderRankDialog")
      }
      // This id belongs to the error view's retry button; the fragment receives its clicks because
      // it is passed to ErrorViewHolder as the listener.
      R.id.oss_btn_retry_error_action -> {
        // The error title and message are read before the refresh request so the tracked values
        // describe the error the user retried from.
        TrackUtil.trackErrorRetry(
          viewModel.orderSource,
          0,
          getErrorView()?.getTitle(),
          getErrorView()?.getMessage()
        )
        viewModel.requestRefresh(false)
      }
      R.id.oss_tv_view_more -> {
        TrackUtil.trackRetryClick(viewModel.orderSource, 0)
        viewModel.requestOrderList()
      }
      else -> {}
    }
  }

  /**
   * Handles the sort state as one-shot events: each flag is reset to false once acted on, so a
   * redelivery of the same object after view recreation neither rebuilds the dialog nor reapplies
   * the label.
   */
  private class SortTypeObserver(
    private val model: InstantOrderListViewModel,
    private val fragment: InstantOrderListFragment
  ) : Observer<OrderListState> {

    override fun onChanged(t: OrderListState?) {
      // The non-null assertion makes a null emission throw.
      handleSortTypeState(t!!)
    }

    private fun handleSortTypeState(d: OrderListState) {
      if (d.showSortDialog) {
        d.showSortDialog = false
        fragment.sortDialog?.dismiss()
        // Any previous dialog is dismissed first so only one exists; with no sort type yet, the
        // first entry is preselected.
        val dialog = OrderSortTypeDialog(fragment).apply {
          setItems(d.sortTypeList)
          setSelectedIndices(IntArray(1).apply {
            set(0, d.sortType?.index ?: 0)
          })
        }
        fragment.sortDialog = dialog
      }

      // A null sortType hides the filter label rather than showing an empty one.
      if (d.sortTypeChanged) {
        d.sortTypeChanged = false
        val sortType = d.sortType
        if (sortType != null) {
          fragment.requireView().findViewById<KfTextView>(R.id.tv_filter).setText(sortType.name)
          fragment.requireView().findViewById<KfTextView>(R.id.tv_filter).visibility = View.VISIBLE
          // Both the stored selection and the live selection are updated so a dialog that is
          // already open matches the new choice.
          fragment.sortDialog?.setSelectedIndices(intArrayOf(sortType.index))
          fragment.sortDialog?.selectIndex(sortType.index)
        } else {
          fragment.requireView().findViewById<KfTextView>(R.id.tv_filter).visibility = View.GONE
        }
      }
    }
  }

  private object ToastObserver : Observer<String> {

    override fun onChanged(t: String?) {
      showToast(t)
    }

    private fun showToast(message: String?) {
      ToastHelper.show(message)
    }
  }

  // Inflates the error stub while it is still in the layout, or when no holder exists yet.
  private fun getErrorView(): ErrorViewHolder? {
    // Inflating the stub replaces it in the hierarchy, so later lookups find no stub and the
    // existing holder is reused.
    if (requireView().findViewById<ViewStub>(R.id.oss_vs_empty) != null || errorViewHolder == null) {
      // The first lambda shows the list and allows load-more, and the second hides both; the
      // holder decides when each one runs.
      errorViewHolder = ErrorViewHolder(
        requireView().findViewById<ViewStub>(R.id.oss_vs_empty).inflate(),
        this,
        {
          requireView().findViewById<RecyclerView>(R.id.rv_orders).visibility = View.VISIBLE
          requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setEnableLoadMore(true)
        },
        {
          requireView().findViewById<RecyclerView>(R.id.rv_orders).visibility = View.GONE
          requireView().findViewById<KfSmartRefreshLayout>(R.id.oss_smart_refresh).setEnableLoadMore(false)
        }
      )
    }
    return errorViewHolder
  }
}
