/*
 * Launch screen that, on creation, either shows a consult dialog or starts login verification
 * directly. Intent extras supply the ticket, phone number and dialog texts, and a config store
 * holds a consent flag for each uid. Login failure is reported through the verify callback.
 * Success arrives as a broadcast, which shows the registration guide and binds the push connection
 * service. While the activity is alive, CurrentActivity holds a weak reference to it, and the
 * connected flag decides whether onDestroy unbinds.
 */
package com.zenvinia.driver.psg.home

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.fragment.app.DialogFragment
import com.didi.sdk.business.api.ConfigManager
import com.didi.sdk.business.api.PreferenceStore
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.LocationService
import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.foundation.tools.BroadcastUtils
import com.didi.sdk.tools.utils.StatusBarUtils
import com.zenvinia.driver.R
import com.zenvinia.driver.psg.CurrentActivity
import com.zenvinia.driver.psg.LocationProvider
import com.zenvinia.driver.psg.analytics.EventTracker
import com.zenvinia.driver.psg.base.BaseDriverActivity
import com.didi.sdk.business.view.dialog.normal.KfDialogFragment
import com.zenvinia.driver.psg.service.DriverConnService
import com.zenvinia.driver.psg.service.PushConnParam
import com.zenvinia.driver.register.LoginVerifier
import com.didi.sdk.business.register_guide.RegisterGuideFragment
import java.lang.ref.WeakReference

class DriverHomeActivity : BaseDriverActivity() {

    /**
     * Set only by the serviceConnection callbacks, so onDestroy unbinds only after
     * onServiceConnected has fired.
     */
    private var connected = false
    private var psgTicket: String = ""
    private var psgPhoneNumber: String = ""
    private var windowTitle: String = ""
    private var windowContent: String = ""
    private var windowButtonText: String = ""
    /**
     * Null when the config store lookup gives nothing; isUserAgreed then returns false and the
     * consent write in dialogClickListener is skipped.
     */
    private var kfEntrance: PreferenceStore.PreferenceValue? = null

    /**
     * Lazy, so one receiver instance is created on registration and the same instance is handed to
     * unregister.
     */
    private val loginStatusReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action.equals("didi.intent.action.login_success.driver")) {
                    loadingDialog?.dismissAllowingStateLoss()
                    // When a fragment tagged "test" exists, the receiver stops after dismissing
                    // the loading dialog, so no guide is shown and no service is bound.
                    supportFragmentManager.findFragmentByTag("test")?.let {
                        return
                    }
                    showRegisterGuide()
                    bindConnService()
                }
            }
        }
    }

    companion object {
        private const val AGREE_CONFIG_KF_KEY = "isUserAgreeAcountAuth"
        private const val KF_ENTRANCE_CONFIG_KEY = "kf_driver_entrance"
    }

    /**
     * Closing the consult dialog ends the activity.
     */
    private var finishListener: DialogServiceProvider.DialogInfo.OnCloseListener = object : DialogServiceProvider.DialogInfo.OnCloseListener {
        override fun onClose() {
            finish()
        }
    }

    private var dialogClickListener: DialogServiceProvider.OnDialogClickListener = object : DialogServiceProvider.OnDialogClickListener {
        override fun onClick(code: Int, type: Int, bundle: String?) {
            // Code 1 writes false under the per-uid key, for example "isUserAgreeAcountAuth42" for
            // uid 42, so the dialog is skipped next time, and then verifies login. Code 2
            // finishes, and other codes do nothing.
            when (code) {
                1 -> {
                    kfEntrance?.let {
                        val id = DriverInfoService.getInstance().uid
                        kfEntrance?.putBoolean("$AGREE_CONFIG_KF_KEY$id", false)
                    }
                    verifyLogin()
                }
                2 -> finish()
            }
        }
    }

    override fun onDestroy() {
        // Cleared unconditionally, even if a later instance has already replaced the reference.
        CurrentActivity.activityRef = null
        unregisterLoginReceiver()
        // unbindService throws IllegalArgumentException for a connection that is not bound, hence
        // the guard.
        if (connected) {
            unbindConnService()
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CurrentActivity.activityRef = WeakReference(this)
        StatusBarUtils.setStatusBarMode(this, false)
        setContentView(R.layout.activity_driver_home)
        loadIntentExtras()
        loadKfEntrance()
        // If building or showing the dialog throws, the code falls back to login verification so
        // the screen is not left idle.
        if (isUserAgreed()) {
            try {
                showKfDialog(windowTitle, windowContent, windowButtonText)
            } catch (e: Exception) {
                e.printStackTrace()
                verifyLogin()
            }
        } else {
            verifyLogin()
        }
        // Registered after verifyLogin has started, and the action string matches the one checked
        // in loginStatusReceiver.
        registerLoginReceiver()
    }

    override fun onResume() {
        super.onResume()
        // Skips re-wrapping when the reference already points to this instance.
        if (CurrentActivity.activityRef?.get() == this) {
            return
        }
        CurrentActivity.activityRef = WeakReference(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // getIntent keeps the first intent unless it is replaced, and loadIntentExtras reads it.
        setIntent(intent)
        loadIntentExtras()
    }

    /**
     * Each missing extra becomes an empty string, never null.
     */
    fun loadIntentExtras() {
        psgTicket = intent?.getStringExtra("psgTicket") ?: ""
        psgPhoneNumber = intent?.getStringExtra("psgPhoneNumber") ?: ""
        windowTitle = intent?.getStringExtra("window_title") ?: ""
        windowContent = intent?.getStringExtra("window_content") ?: ""
        windowButtonText = intent?.getStringExtra("window_button_text") ?: ""
    }

    private fun registerLoginReceiver() {
        BroadcastUtils.register(loginStatusReceiver, "didi.intent.action.login_success.driver")
    }

    private fun unregisterLoginReceiver() {
        BroadcastUtils.unregister(loginStatusReceiver)
    }

    /**
     * Returns false without a store; otherwise returns the stored flag, which defaults to true
     * when nothing has been written for this uid.
     */
    private fun isUserAgreed(): Boolean {
        kfEntrance?.let {
            val id = DriverInfoService.getInstance().uid
            return kfEntrance?.getBoolean("$AGREE_CONFIG_KF_KEY$id", true) ?: true
        } ?: return false
    }

    private fun loadKfEntrance() {
        kfEntrance = ConfigManager.getInstance().getStore(KF_ENTRANCE_CONFIG_KEY)
    }

    /**
     * The builder is given null callbacks; the close and click listeners are set on the fragment
     * instead.
     */
    fun showKfDialog(title: String, subTitle: String, buttonText: String) {
        val dialogInfo = DialogServiceProvider.DialogInfo.Builder()
        dialogInfo.setTitle(title)
                .setContent(subTitle)
                .setType(1)
                .setButtonStyle(1)
                .setButton(DialogServiceProvider.DialogInfo.DialogButtonInfo.Builder()
                        .setText(buttonText)
                        .setType(1)
                        .setDismiss(true)
                        .build())
                .setCloseCallback(null)
                .setClickListener(null)
        val dialog = KfDialogFragment.newInstance(dialogInfo.build())
        dialog.setCloseCallback(finishListener)
        dialog.setResultListener(dialogClickListener)
        dialog.show(supportFragmentManager, "KfDialogFragment")
        EventTracker.analyticsTracker.trackKfShown()
    }

    /**
     * Replaces whatever occupies R.id.content; commitAllowingStateLoss lets the commit run from
     * the receiver even after state is saved.
     */
    private fun showRegisterGuide() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.content, RegisterGuideFragment(), "RegisterGuideFragment")
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .commitAllowingStateLoss()
    }

    private fun bindConnService() {
        val driverInfoService = DriverInfoService.getInstance()
        val requestEnvService = RequestEnvService.getInstance()
        val locationService = LocationService.getInstance()

        val phone = driverInfoService.phone
        val accessKey = driverInfoService.token

        val pushUrl = requestEnvService.pushHost
        val pushPort = requestEnvService.pushPort

        // When no last location exists, both latitude and longitude are sent as 0.0.
        val connParam = PushConnParam(phone, accessKey, pushUrl, pushPort,
                2,
                locationService.lastLocation?.latitude ?: 0.0,
                locationService.lastLocation?.longitude ?: 0.0)

        val bundle = Bundle()
        bundle.putSerializable("conn_param", connParam)

        // A failing bindService is only logged, and connected stays false.
        try {
            Intent(this, DriverConnService::class.java).putExtras(bundle)
                    .let {
                        bindService(it, serviceConnection, Context.BIND_AUTO_CREATE)
                    }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unbindConnService() {
        unbindService(serviceConnection)
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            connected = false
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            connected = true
        }
    }

    /**
     * Assigned by verifyLogin and dismissed either on error or when the login-success broadcast
     * arrives.
     */
    private var loadingDialog: DialogFragment? = null

    private fun verifyLogin() {
        // Shown first: an empty ticket fails at once, inside verify.
        loadingDialog = LocationProvider.showLoading(this, "验证登录状态中...")
        // Only failure is handled here; success is signalled by the broadcast.
        LoginVerifier.getInstance().verify(psgTicket, psgPhoneNumber, object : LoginVerifier.VerifyCallback {
            override fun onError(errorMsg: String, errorNo: String) {
                loadingDialog?.dismissAllowingStateLoss()
                ToastManager.getInstance().showToast(errorMsg)
            }
        })
    }
}
