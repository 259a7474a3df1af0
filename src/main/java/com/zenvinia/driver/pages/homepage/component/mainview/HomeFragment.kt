/*
 * Shows the driver home list and reacts to duty changes, payments and permission checks. A
 * HomeViewModel scoped to the host activity feeds two streams. List data goes into one retained
 * HomeListAdapter, and a permission flag starts a single permission request after a short delay.
 * If that request is granted while data is still loading, a loading dialog is shown and polling
 * restarts, and the first list update after loading ends closes the dialog. Broadcasts and
 * CarStatusManager callbacks are registered when the view is created and removed when it is
 * destroyed; they refresh the model or switch polling interval, service timer, location report
 * type and screen-on state.
 */
package com.zenvinia.driver.pages.homepage.component.mainview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.PollingService
import com.didi.sdk.foundation.tools.BroadcastUtils
import com.didi.sdk.foundation.tts.TtsManager
import com.didi.sdk.tools.utils.UiThreadHandler
import com.didi.sdk.tools.widgets.dialog.LoadingDialog
import com.zenvinia.driver.R
import com.zenvinia.driver.carstatus.CarStatusManager
import com.zenvinia.driver.config.SettingPreferences
import com.zenvinia.driver.msg.db.HomeMsgDb
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.pages.base.XBaseFragment
import com.zenvinia.driver.pages.homepage.HomeActivity
import com.zenvinia.driver.pages.homepage.HomeViewModel
import com.zenvinia.driver.pages.orderflow.ordercontrol.model.cache.OrderCache
import com.zenvinia.driver.permission.PermissionManager
import com.zenvinia.driver.permission.model.PermissionRepository
import com.zenvinia.driver.reportloc.LocationReportManager
import com.zenvinia.driver.timer.ServiceTimer
import com.zenvinia.driver.util.ActivityDialogUtils
import com.zenvinia.driver.util.ScreenUtil
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.widgets.DialogUtils
import com.zenvinia.driver.widgets.XLinearLayoutManager

class HomeFragment : XBaseFragment(), CarStatusManager.CarStatusListener {

    /**
     * Set from the activity's ViewModelProvider in onCreateView, so it is shared with anything
     * else scoped to that activity and must not be read before that call.
     */
    private lateinit var viewModel: HomeViewModel
    /**
     * Kept for the fragment's whole life and reused when the view is recreated; onDestroyView
     * detaches it because a RecyclerView rejects a layout manager that is still attached to
     * another one.
     */
    private val layoutManager by lazy {
        XLinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
    }
    /**
     * Created on the first list update and kept after the view is destroyed, so each new
     * RecyclerView gets the same adapter reattached.
     */
    private var adapter: HomeListAdapter? = null

    //权限检查的实时状态标识
    private var permissionChecked = false

    //加载对话框,在数据请求结束之后关闭
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
        // Observed with the view lifecycle owner, so updates arrive only while the view exists,
        // which is why requireView is usable here. The identity check reattaches the retained
        // adapter after the view has been recreated.
        viewModel.getHomeListData().observe(viewLifecycleOwner, Observer {
            if (adapter == null) {
                adapter = HomeListAdapter()
            }
            val listView = requireView().findViewById<RecyclerView>(R.id.homeListView)
            if (listView.adapter !== adapter) {
                listView.adapter = adapter
            }
            adapter?.notifyList(it)
            // Updates that arrive before the model reports loading done leave the dialog open.
            if (viewModel.isLoaded()) {
                //数据请求结束,关闭加载对话框
                DialogUtils.dismissLoading(activity)
                loadingDialog = null
            }
        })
        // A true value schedules requestPermission 500 ms later and false does nothing;
        // requestPermission itself ignores repeat triggers while a request is pending.
        viewModel.getPermissionCheckData().observe(viewLifecycleOwner, androidx.lifecycle.Observer { needCheck ->
            if (needCheck) {
                //稍微延迟一点才检测权限
                UiThreadHandler.post(Runnable { requestPermission() }, 500L)
            }
        })
        // Unregistered in onDestroyView, so each view creation pairs with one removal; each action
        // is handled in actionReceiver below.
        BroadcastUtils.register(
            actionReceiver, listOf(
                ACTION_STRIVE_SUCCESS,
                "action.get.dayinfo",
                ACTION_GET_PAYMENT,
                ACTION_STARTOFF_SUCCESS
            )
        )
        HomeMsgDb.init()
        // Removed in onDestroyView; the onStartOffDuty and onGoOnDuty overrides below are the
        // CarStatusListener callbacks.
        CarStatusManager.getInstance().addListener(this)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.homeListView).layoutManager = layoutManager
    }

    override fun onDestroyView() {
        // Uses view? instead of requireView. Detaching the layout manager lets the retained
        // instance be set on the next view's RecyclerView.
        view?.findViewById<RecyclerView>(R.id.homeListView)?.layoutManager = null
        BroadcastUtils.unregister(actionReceiver)
        CarStatusManager.getInstance().removeListener(this)
        super.onDestroyView()
    }

    //广播接收器
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_STRIVE_SUCCESS, "action.get.dayinfo" -> {
                    //刷新首页数据
                    viewModel.refresh()
                }
                ACTION_GET_PAYMENT -> {
                    //支付完成
                    viewModel.refresh()
                    // Without an order id extra the handler returns after the refresh, so no sound
                    // plays and no dialog is shown.
                    val oid = intent.getStringExtra("params_oid") ?: return
                    val payStatus = intent.getIntExtra("params_pay_status", -1)
                    if (payStatus == 1) {
                    }
                    //播放提示音
                    TtsManager.playSound(R.raw.c89)
                    ActivityDialogUtils.show(oid)
                }
                ACTION_STARTOFF_SUCCESS -> {
                    // Takes the same path as a successful CarStatusManager callback.
                    onStartOffDuty(true)
                }
            }
        }
    }

    //CarStatusListener 回调
    override fun onStartOffDuty(success: Boolean) {
        // Changes apply only on success: polling every 1000 ms, service timer stopped, report type
        // 9999 and screen kept on. It then speaks a message formatted with the stored display name
        // if one is set, otherwise a fixed message.
        if (success) {
            PollingService.getInstance().setInterval(1000L)
            ServiceTimer.getInstance().stop()
            LocationReportManager.getInstance().setReportType(9999)
            ScreenUtil.keepScreenOn(HomeActivity.getInstance())
            val settings = SettingPreferences.getInstance()
            val displayName = settings.getDisplayName()
            if (!StringUtils.isEmpty(displayName)) {
                TtsManager.speak(
                    StringUtils.getFormattedString(context, R.string.str_tts_off_work_greeting, displayName)
                )
            } else {
                TtsManager.speak(StringUtils.getString(context, R.string.str_be_off_work_booked))
            }
        }
    }

    override fun onGoOnDuty(success: Boolean) {
        // On success the screen-on flag is cleared and report type becomes 10000. The 36000 ms
        // polling interval and the timer start apply only when OrderCache has no current order;
        // otherwise the polling interval stays as it was.
        if (success) {
            ScreenUtil.clearKeepScreenOn(HomeActivity.getInstance())
            LocationReportManager.getInstance().setReportType(10000)
            val id = OrderCache.getInstance().getCurrentOrder()
            if (null == id) {
                PollingService.getInstance().setInterval(36000L)
                ServiceTimer.getInstance().start()
            }
        }
    }

    //请求权限
    private fun requestPermission() {
        // The flag stays true while a request is in flight, so a second trigger is dropped; both
        // callbacks reset it so a later trigger can ask again.
        if (!permissionChecked) {
            permissionChecked = true
            //发起权限检测
            PermissionManager.request(PermissionRepository.getRequiredPermissions(),
                object : PermissionManager.PermissionCallback {
                    override fun onDenied(permission: PermissionManager.Permission) {
                        permissionChecked = false
                    }

                    override fun onGranted(permission: PermissionManager.Permission) {
                        permissionChecked = false
                        // Skipped when data is already loaded or a dialog is showing, with a null
                        // dialog counting as not showing, so repeated grants don't stack dialogs.
                        if (!viewModel.isLoaded() && !(loadingDialog?.isShowing() ?: false)) {
                            loadingDialog = DialogUtils.showLoading(
                                activity,
                                DimenUtil.getString(R.string.common_operation_processing)
                            )
                            // The interval is forced to 1000 ms before restart is called. It is
                            // then set to 1000 ms when online and 36000 ms when offline.
                            PollingService.getInstance().setInterval(1000L)
                            PollingService.getInstance().restart()
                            PollingService.getInstance().setInterval(
                                if (CarStatusManager.getInstance().isOnline())
                                    1000L else 36000L
                            )
                        }
                    }
                })
        }
    }

    companion object {
        private const val ACTION_STRIVE_SUCCESS = "com.zenvinia.driver.action_strive_success"
        private const val ACTION_GET_PAYMENT = "ACTION_GET_PAYMENT"
        private const val ACTION_STARTOFF_SUCCESS = "action_start_off_success"
    }
}
