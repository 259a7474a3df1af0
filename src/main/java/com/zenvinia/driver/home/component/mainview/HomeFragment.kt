/*
 * Hosts the driver home list and ties it to the activity-scoped HomePageViewModel, to online and
 * offline changes, and to order events. onCreateView registers observers, a broadcast receiver and
 * listeners, and onDestroyView removes the receiver, the listeners, the adapter and the layout
 * manager. The shared AppContext refresh interval is written from several places: 3000 at start,
 * 1000 when online, 36000 when offline with no current order, and again after location permission
 * is granted. The loading dialog state is kept here but is driven by LoadingObserver through
 * loadingDialog and dismissLoadingTask.
 */
package com.zenvinia.driver.home.component.mainview

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.AppContext
import com.didi.sdk.business.api.ApiProvider
import com.didi.sdk.business.api.ConnectionManager
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.ModeSettingsService
import com.didi.sdk.business.api.OnlineStateService
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.OrderEventDispatcher
import com.didi.sdk.business.api.OrderStatusEvents
import com.didi.sdk.business.api.OrderStatusManager
import com.didi.sdk.business.api.PermissionService
import com.didi.sdk.business.api.TtsPlayer
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.business.broadorder.BroadOrderManager
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.foundation.tools.KeepAliveManager
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar
import com.didi.sdk.tools.utils.StringUtil
import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.widgets.recyclerview.KfLinearLayoutManager
import com.zenvinia.driver.R
import com.zenvinia.driver.home.HomeActivity
import com.zenvinia.driver.home.HomePageViewModel
import com.zenvinia.driver.home.component.mainview.widgets.redenvelope.RedEnvelopeManager
import com.zenvinia.driver.msg.db.HomeMsgDb

class HomeFragment : Fragment(), OnlineStateServiceProvider.OnlineStateListener, OrderStatusEvents.OrderStatusListener {

    companion object

    /**
     * Set in onCreateView; the receiver, listeners and permission callback all read it, so none of
     * them may run before that.
     */
    private lateinit var viewModel: HomePageViewModel
    /**
     * Null until the first item list reaches a view, and reset in onDestroyView so each new view
     * builds its own adapter.
     */
    private var adapter: HomeListAdapter? = null
    /**
     * The layout manager is created once per fragment instance, is assigned to the list in
     * onViewCreated and is released from it in onDestroyView.
     */
    private val layoutManager: KfLinearLayoutManager by lazy {
        KfLinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }
    /**
     * Stops overlapping permission requests; both callbacks clear it so a later loading signal can
     * ask again.
     */
    private var permissionRequested = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoping to the activity lets the model outlive this view, so its LiveData hands the
        // latest values to the observers of the next view.
        viewModel = ViewModelProvider(requireActivity())[HomePageViewModel::class.java]

        viewModel.bannerItems.observe(viewLifecycleOwner, Observer { items ->
            submitItems(items)
        })
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer { shouldCheck ->
            handleShouldCheck(shouldCheck)
        })
        // refreshingData drives the loading dialog, and LoadingObserver writes its state back into
        // this fragment's loadingDialog.
        viewModel.refreshingData.observe(viewLifecycleOwner, LoadingObserver(viewModel, this))

        // Unregistered in onDestroyView; onCreateView runs again for each new view, so
        // registrations and removals must stay paired.
        SafeBroadcastRegistrar.registerActions(locationReceiver, listOf(BroadOrderManager.ACTION))
        OrderStatusManager.getInstance().addListener(this)
        HomeMsgDb.clearExpired()

        // Inside with, this is the service, so the fragment has to be named as this@HomeFragment.
        with(OnlineStateService.getInstance()) {
            addListener(this@HomeFragment)
        }

        RedEnvelopeManager.attach(activity)

        // Only sets the shared interval to 3000; the online, offline and permission callbacks
        // overwrite it later.
        startTimer()

        return inflater.inflate(R.layout.home_fragment_layout, container, false)
    }

    private fun handleShouldCheck(shouldCheck: Boolean) {
        // A false value does nothing; true asks for location permission after a 500 delay.
        if (shouldCheck) {
            ThreadUtils.postMainDelayed(object : Runnable {
                override fun run() {
                    checkLocationPermission()
                }
            }, 500)
        }
    }

    /**
     * The adapter is created on the first item list of each view. requireView() is valid here
     * because this runs from an observer tied to the view lifecycle, which starts after
     * onViewCreated.
     */
    private fun submitItems(items: List<HomeListAdapter.HomeListItem>) {
        // The local copy gives a non-null value to call submitList on, since the field is a
        // nullable var.
        var currentAdapter = adapter
        if (currentAdapter == null) {
            currentAdapter = HomeListAdapter()
            adapter = currentAdapter
            val recyclerView = requireView().requireViewById<RecyclerView>(R.id.homeListView)
            recyclerView.adapter = currentAdapter
        }
        currentAdapter.submitList(items)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lazy layout manager is reused across views; a LayoutManager can belong to only one
        // RecyclerView at a time, which is why onDestroyView detaches it.
        view.requireViewById<RecyclerView>(R.id.homeListView).layoutManager = layoutManager
    }

    override fun onDestroyView() {
        // Detaching here lets the next view take the same layout manager instance.
        view?.requireViewById<RecyclerView>(R.id.homeListView)?.layoutManager = null
        adapter = null
        SafeBroadcastRegistrar.unregister(locationReceiver)
        OrderStatusManager.getInstance().removeListener(this)
        OnlineStateService.getInstance().removeListener(this)
        super.onDestroyView()
    }

    /**
     * Going online sets the interval to 1000 and pauses ConnectionManager; onOffline undoes both
     * only when no order is current.
     */
    override fun onOnline(success: Boolean, bundle: Bundle?) {
        AppContext.getInstance().refreshInterval = 1000
        ConnectionManager.getInstance().pause()
        OrderEventDispatcher.getInstance().dispatchEvent(9999)

        ModeSettingsService.getInstance().settings.apply {
            KeepAliveManager.startKeepAlive(HomeActivity.getInstance())
            // Inside apply, this is the settings object; a non-blank modeName is spoken in the
            // mode message, otherwise the generic online message is played.
            if (!StringUtil.helper.isBlankText(this.modeName)) {
                TtsPlayer.getInstance().speak(context?.resources?.getString(R.string.livingu_service_mode_is, this.modeName), 0)
            } else {
                TtsPlayer.getInstance()
                    .speak(FragmentHelper.getString(R.string.livingu_you_are_in_online), 0)
            }
        }
    }

    override fun onOffline(success: Boolean, bundle: Bundle?) {
        KeepAliveManager.stopKeepAlive(HomeActivity.getInstance())
        OrderEventDispatcher.getInstance().dispatchEvent(10000)
        val orderCache = OrderServingService.getInstance().orderCache
        // 没有服务中的订单时才放慢刷新并恢复连接
        if (orderCache.currentOrder() == null) {
            AppContext.getInstance().refreshInterval = 36000L
            ConnectionManager.getInstance().resume()
        }
    }

    private fun startTimer() {
        AppContext.getInstance().refreshInterval = 3000L
    }

    private fun checkLocationPermission() {
        // A second call during a pending request returns here without asking again.
        if (permissionRequested) return
        permissionRequested = true
        PermissionService.getInstance().requestPermission(PermissionService.getInstance().locationPermission.permission, object : PermissionService.Callback {
            override fun onGranted(activity: Activity?) {
                permissionRequested = false
                // Setting refreshingData to true also shows the loading dialog through
                // LoadingObserver; nothing is refreshed once the model is loaded.
                if (!viewModel.isLoaded) {
                    viewModel.refreshingData.value = true
                }
                // Uses the same values as onOnline and onOffline, but without onOffline's
                // current-order check.
                AppContext.getInstance().refreshInterval =
                    if (OnlineStateService.getInstance().isOnline) 1000L else 36000L
            }

            override fun onDenied(activity: Activity?) {
                permissionRequested = false
            }
        })
    }

    /**
     * Every order event calls onPageHidden, but only an arriving order, with isCome true, plays
     * the sound and notifies ApiProvider.
     */
    override fun onOrderEvent(orderId: String, isCome: Boolean, extra: String?) {
        viewModel.onPageHidden()
        if (isCome) {
            TtsPlayer.getInstance().play(listOf(R.raw.livingu_talk_you_have_a_new_order), 3)
            ApiProvider.getInstance().notifyOrder(orderId)
        }
    }

    private val locationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only BroadOrderManager.ACTION is registered in onCreateView, and only that action
            // calls onPageHidden.
            if ((BroadOrderManager.ACTION == intent.action)) {
                viewModel.onPageHidden()
            }
        }
    }

    /**
     * Internal so LoadingObserver can read and replace it; dismissLoadingTask clears it after
     * dismissing.
     */
    internal var loadingDialog: DialogServiceProvider.LoadingDialog? = null
    /**
     * Kept as one instance because removeMainCallbacks needs the same Runnable reference to cancel
     * a pending dismiss.
     */
    internal val dismissLoadingTask = object : Runnable {
        override fun run() {
            DialogManager.getInstance().dismissLoading(activity)
            loadingDialog = null
        }
    }
}
