/*
 * Decides whether a privacy protocol must be shown for a scene, then shows a dialog, signs without
 * one, or reports that nothing is needed, and records what was signed. One object owns three
 * parts. LocalStorage holds shared preferences plus an in-memory login flag. ProtocolBiz keeps
 * in-memory caches filled from storage and a pop-list request. DialogController remembers the
 * latest created activity and turns cache lookups into dialog or sign calls. A request goes from
 * requestShow* to DialogController, then to a ProtocolBiz lookup, then to the dialog or a sign
 * request; results return through ShowCallbackWrapper and AppProtocolCallbackWrapper, which
 * persists signatures for the two app scenes. preloadPrivacyProtocol chains local signing, cache
 * preload and the "app" dialog, retrying every 30 seconds on failure.
 */
package com.zenvinia.driver.other.privacy

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.util.Log
import androidx.core.content.edit
import com.didi.sdk.business.api.ActivityLifecycleBase
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.business.api.PrivacyApi
import com.didi.sdk.business.api.ProtocolDoc
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.passport.PassportManager
import com.didi.sdk.tools.utils.ThreadUtils
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.launcher.privacy.PrivacyProtocolDialog
import com.zenvinia.driver.other.privacy.biz.PrivacyProtocolApi
import com.zenvinia.driver.other.privacy.biz.PrivacyProtocolsResponse
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/** 隐私协议管理 */
internal object PrivacyProtocolManager : BroadcastReceiver() {

    val webHandler: WebHandler by lazy { WebHandler() }

    val tracker: Tracker by lazy { Tracker() }

    private val sLocalStorage: LocalStorage

    private val sProtocolBiz: ProtocolBiz

    private val sDialogController: DialogController

    /**
     * Order matters here: ProtocolBiz's init calls resetCache, which reads the manager's
     * sLocalStorage, and DialogController needs both earlier objects, so storage must be assigned
     * first.
     */
    init {
        logDebug("init start")
        val app = DriverApplication.getInstance()
        sLocalStorage = LocalStorage(app)
        sProtocolBiz = ProtocolBiz(app, sLocalStorage)
        sDialogController = DialogController(app, sLocalStorage, sProtocolBiz)
        logDebug("init finish")
    }

    /**
     * In release builds this is always true; only debug builds report the stored silent-sign
     * state, as decided in LocalStorage.getLocalAppProtocolLocalSignFlag.
     */
    fun hasLocalSignFlag(): Boolean = sLocalStorage.getLocalAppProtocolLocalSignFlag()

    /** True once the local app protocol is signed (read from storage, or signed in this process). */
    fun hasSignedLocalProtocol(): Boolean = sLocalStorage.localProtocol.isSigned

    /**
     * Runs three steps in order: sign the local app protocol on the server, refill the cache with
     * unsigned protocols, then request the "app" dialog. A failure in either of the first two
     * steps restarts the whole chain.
     */
    fun preloadPrivacyProtocol(scene: String?) {
        sProtocolBiz.requestDoSignLocalAppProtocol(scene, object : ProtocolBiz.SignCallback {
            override fun onSignSucceed(signedScene: String, protocol: ProtocolDoc.Protocol) {
                sProtocolBiz.preloadUnSignedProtocols(object : ProtocolBiz.PreloadCallback {
                    override fun onPreloadFailed() {
                        // There is no retry limit: each failure posts a fresh full attempt 30 000
                        // ms later on the main thread, starting again from the local sign step.
                        ThreadUtils.postMainDelayed({
                            logDebug("preloadPrivacyProtocol -> retry")
                            preloadPrivacyProtocol(scene)
                        }, 30 * 1000L)
                    }

                    override fun onPreloadSucceeded() {
                        // Reached only after the pop-list is cached, so the "app" lookup sees the
                        // fetched or saved protocol and not an empty map.
                        requestShowAppPrivacyProtocol("app")
                    }
                })
            }

            // This includes the case where the local protocol is still unsigned, so the chain
            // keeps retrying every 30 seconds until the user signs it locally.
            override fun onSignFailed(signedScene: String, protocol: ProtocolDoc.Protocol) {
                logDebug("preloadPrivacyProtocol -> requestDoSignLocalAppPrivacyProtocol -> fail")
                ThreadUtils.postMainDelayed({
                    logDebug("preloadPrivacyProtocol -> requestDoSignLocalAppPrivacyProtocol -> retry")
                    preloadPrivacyProtocol(scene)
                }, 30 * 1000L)
            }
        })
    }

    /**
     * Only the two app scenes are accepted; any other scene throws IllegalAccessException. Other
     * scenes must go through requestShowPrivacyProtocol.
     */
    fun requestShowAppPrivacyProtocol(scene: String, callback: ProtocolDialogCallback? = null) {
        logDebug("requestShowAppPrivacyProtocol $scene")
        if (scene != "app_local" && scene != "app") {
            throw IllegalAccessException("Only SCENE_APP_* is allowed")
        }
        logDebug("requestShowAppPrivacyProtocol -> requestShowPrivacyProtocol")
        // The driver id is captured now and later keys the saved "app" protocol, so a successful
        // signature is stored under the id seen at request time.
        val driverId = DriverInfoService.getInstance().driverId.toString()

        sDialogController.showProtocolDialog(
            scene, AppProtocolCallbackWrapper(driverId, callback)
        )
    }

    /**
     * The caller's callback is passed unwrapped, so nothing is persisted on this path; the caller
     * gets the raw ShowCallback events.
     */
    fun requestShowPrivacyProtocol(scene: String, callback: PrivacyApi.ShowCallback) {
        logDebug("requestShowPrivacyProtocol $scene -> requestShowPrivacyProtocol")

        sDialogController.showProtocolDialog(scene, callback)
    }

    fun logDebug(msg: String) {
        Log.d("PrivacyProtocolManager -> ", msg)
    }

    private var loginReceiverRegistered = false

    fun registerLoginReceiver() {
        // loggedIn stays false until this registration delivers a login broadcast. Registered
        // once per process (the application and the start page both ask for it).
        if (loginReceiverRegistered) return
        loginReceiverRegistered = true
        PassportManager.register(this)
    }

    /**
     * Other actions are ignored. Logout clears the in-memory login flag and rebuilds the cache,
     * leaving only the "app_local" entry until the next preload.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "didi.intent.action.login_success") {
            logDebug("onReceive ACTION_ACCOUNT_LOGIN_SUCCESS")
            sLocalStorage.markLoggedIn()
        } else if (intent?.action == "didi.intent.action.loginOut_success") {
            logDebug("onReceive ACTION_ACCOUNT_LOGOUT_SUCCESS")
            sLocalStorage.markLoggedOut()
            sProtocolBiz.resetCache()
        }
    }

    /**
     * protocolMap maps a scene name to a protocol id and sceneMap maps that id to the protocol, so
     * a lookup goes scene, then id, then protocol. cacheLoaded tells getPrivacyProtocol whether a
     * missing scene means "none" or "still loading".
     */
    internal class ProtocolBiz(app: DriverApplication, localStorage: LocalStorage) {
        private val protocolMap = ConcurrentHashMap<String, String>()
        private val sceneMap = ConcurrentHashMap<String, ProtocolDoc.Protocol>()
        private val cacheLoaded = AtomicBoolean(false)

        init {
            resetCache()
        }

        /**
         * Calls exactly one callback method, synchronously. Example: scene "order" has no entry
         * while cacheLoaded is false, so onCacheLoading is called; after a successful preload the
         * same call gives onNoProtocol. "app" and "app_local" never report loading, because they
         * come from storage and not from the fetch.
         */
        fun getPrivacyProtocol(scene: String, callback: ProtocolSceneCallback) {
            val savedProtocolId = protocolMap[scene]
            val protocol = savedProtocolId?.let { sceneMap[it] }

            if (protocol != null) {
                logDebug("BaiChuanProtocolBiz getPrivacyProtocol -> scene = $scene, protocol = $protocol")
                callback.onProtocolFound(scene, protocol)
            } else if (scene == "app_local" || scene == "app" || cacheLoaded.get()) {
                logDebug("BaiChuanProtocolBiz getPrivacyProtocol $scene -> onGetNoneProtocol")
                callback.onNoProtocol(scene)
            } else {
                logDebug("BaiChuanProtocolBiz getPrivacyProtocol $scene -> onCacheLoading")
                callback.onCacheLoading(scene)
            }
        }

        /**
         * 重新拉取未签署协议
         *
         * @param callback 拉取完成回调
         * */
        fun preloadUnSignedProtocols(callback: PreloadCallback?) {
            ThreadUtils.repostMain {
                // When logged out, this returns without calling the callback, so
                // preloadPrivacyProtocol schedules no retry.
                if (!DriverInfoService.getInstance().isLogin()) {
                    logDebug("preloadUnSignedPrivacyProtocols -> cancel. (logout)")
                    return@repostMain
                }
                // The cache is rebuilt with the local protocol under "app_local", then the
                // driver's saved protocol under "app". If nothing is saved, "app" stays absent
                // until the response supplies it.
                resetCache()
                loadProtocolToCache(sLocalStorage.getLatestProtocol(), "app")
                // resetCache leaves this flag alone, so it is cleared here; during the request,
                // lookups of other scenes report loading.
                cacheLoaded.set(false)
                // The ids of cached signed protocols are sent with the request. Example: a signed
                // local protocol plus a signed saved "app" protocol sends both ids.
                val signedIds = sceneMap.values.filter { it.isSigned }.map { it.id }
                PrivacyProtocolApi.fetchPopList(signedProtocolIds = signedIds, netCallback = object :
                    NetCallback<PrivacyProtocolsResponse> {
                    override fun onSuccess(sceneName: String?, response: PrivacyProtocolsResponse?) {
                        // If the user logged out while the request was in flight, the result is
                        // dropped and no callback is made.
                        if (DriverInfoService.getInstance().isLogin()) {
                            if (response != null && response.hasProtocols()) {
                                // Response entries overwrite cached entries with the same key;
                                // cached entries with other keys stay.
                                protocolMap.putAll(response.data!!.sceneMap!!)
                                sceneMap.putAll(response.data!!.protocolMap!!)
                            }
                            logDebug("BaiChuanProtocolBiz Succeed in preloadUnSignedPrivacyProtocols. \n" +
                                    "_sceneMap = $protocolMap \n _protocolMap = $sceneMap")

                            // Set even when the response has no protocols, so unknown scenes then
                            // get onNoProtocol instead of loading.
                            cacheLoaded.set(true)
                            callback?.onPreloadSucceeded()
                        }
                    }

                    override fun onFailure(sceneName: String?, response: BaseNetResponse?) {
                        if (DriverInfoService.getInstance().isLogin()) {
                            logDebug("BaiChuanProtocolBiz Failed to preloadUnSignedPrivacyProtocols")
                            callback?.onPreloadFailed()
                        }
                    }
                })
            }
        }

        /**
         * "app_local" is signed locally with no network call; persisting that signature is left to
         * AppProtocolCallbackWrapper. Every other scene is signed on the server.
         */
        fun requestDoSignPrivacyProtocol(
            scene: String,
            protocol: ProtocolDoc.Protocol,
            callback: SignCallback
        ) {
            if (scene == "app_local") {
                logDebug("BaiChuanProtocolBiz requestDoSignPrivacyProtocol $scene -> onProtocolSignSucceed")
                callback.onSignSucceed(scene, protocol)
            } else {
                requestDoSignProtocolAsync(scene, protocol, callback)
            }
        }

        /**
         * Success needs both onSuccess and errno 0; a null response or a non-zero errno counts as
         * a failure.
         */
        private fun requestDoSignProtocolAsync(
            scene: String,
            protocol: ProtocolDoc.Protocol,
            callback: SignCallback
        ) {
            ThreadUtils.repostMain {
                logDebug("BaiChuanProtocolBiz requestDoSignPrivacyProtocol $scene -> start")
                PrivacyProtocolApi.signProtocol(scene, protocol.id, object : NetCallback<BaseNetResponse> {
                    override fun onSuccess(sceneName: String?, response: BaseNetResponse?) {
                        if (response != null && response.errno == 0) {
                            logDebug("BaiChuanProtocolBiz requestDoSignPrivacyProtocol $scene -> onReceiveResponse -> onProtocolSignSucceed")
                            callback.onSignSucceed(scene, protocol)
                        } else {
                            logDebug("BaiChuanProtocolBiz requestDoSignPrivacyProtocol $scene -> onReceiveResponse -> onProtocolSignFail")
                            callback.onSignFailed(scene, protocol)
                        }
                    }

                    override fun onFailure(sceneName: String?, response: BaseNetResponse?) {
                        logDebug("BaiChuanProtocolBiz requestDoSignPrivacyProtocol $scene -> onReceiveError")
                        callback.onSignFailed(scene, protocol)
                    }
                })
            }
        }

        /**
         * Has three outcomes: fail when the local protocol is unsigned, succeed at once when this
         * scene's flag is stored, or sign "app" on the server. Callbacks always report "app" as
         * the scene.
         */
        fun requestDoSignLocalAppProtocol(scene: String?, callback: SignCallback) {
            val protocol = sLocalStorage.localProtocol

            if (protocol.isUnsignedLocal()) {
                logDebug("BaiChuanProtocolBiz requestDoSignLocalAppPrivacyProtocol cancel.(protocol unsigned local)")
                callback.onSignFailed("app", protocol)
            } else if (sLocalStorage.getLocalAppProtocolSignFlag(scene)) {
                logDebug("BaiChuanProtocolBiz requestDoSignLocalAppPrivacyProtocol cancel.(protocol signed)")
                callback.onSignSucceed("app", protocol)
            } else {
                logDebug("BaiChuanProtocolBiz requestDoSignLocalAppPrivacyProtocol")
                requestDoSignProtocolAsync("app", protocol, object : SignCallback {
                    override fun onSignSucceed(signedScene: String, protocol: ProtocolDoc.Protocol) {
                        // The flag is written only after the server accepts, so a failed attempt
                        // is tried again on the next preload.
                        sLocalStorage.setLocalSignFlag(scene)
                        callback.onSignSucceed(signedScene, protocol)
                    }

                    override fun onSignFailed(signedScene: String, protocol: ProtocolDoc.Protocol) {
                        callback.onSignFailed(signedScene, protocol)
                    }
                })
            }
        }

        /**
         * cacheLoaded is left unchanged here; preloadUnSignedProtocols resets it.
         */
        fun resetCache() {
            logDebug("BaiChuanProtocolBiz -> resetCache")
            protocolMap.clear()
            sceneMap.clear()
            kotlin.run {
                loadProtocolToCache(sLocalStorage.localProtocol, "app_local")
            }
        }

        /**
         * A null protocol leaves the scene absent, so a lookup of an app scene then yields
         * onNoProtocol.
         */
        private fun loadProtocolToCache(protocol: ProtocolDoc.Protocol?, scene: String) {
            if (protocol != null) {
                logDebug("BaiChuanProtocolBiz -> load protocol to cache. scene = $scene")
                protocolMap[scene] = protocol.id
                sceneMap[protocol.id] = protocol
            } else {
                logDebug("BaiChuanProtocolBiz -> load null protocol to cache. scene = $scene")
            }
        }

        interface PreloadCallback {

            fun onPreloadFailed()

            fun onPreloadSucceeded()
        }

        interface SignCallback {
            fun onSignSucceed(scene: String, protocol: ProtocolDoc.Protocol)

            fun onSignFailed(scene: String, protocol: ProtocolDoc.Protocol)
        }

        /**
         * getPrivacyProtocol calls exactly one of these per lookup.
         */
        interface ProtocolSceneCallback {

            fun onProtocolFound(scene: String, protocol: ProtocolDoc.Protocol)

            fun onNoProtocol(scene: String)

            fun onCacheLoading(scene: String)

        }
    }

    /**
     * Holds the sign flags and saved protocols in one preferences file, plus a login flag kept
     * only in memory.
     */
    internal class LocalStorage(val app: DriverApplication) {

        private val preferences =
            app.getSharedPreferences(PRIVACY_PREF, Context.MODE_PRIVATE)
        /**
         * Starts false in every process and changes only through the login and logout broadcasts
         * handled in onReceive.
         */
        private var loggedIn = false
        /**
         * Built once, on first access, from the persisted silent-sign flag. Later writes do not
         * rebuild it; signing within the process shows only because ShowCallbackWrapper sets
         * isSigned on this same instance.
         */
        private val defaultProtocol: ProtocolDoc.Protocol by lazy {
            PrivacyProtocolsResponse.buildLocalProtocol(
                app,
                preferences.getBoolean(LOCAL_SIGN_FLAG, false)// 是否静默签署过协议
            )
        }

        val localProtocol: ProtocolDoc.Protocol
            get() = defaultProtocol

        /**
         * Returns only the per-driver saved protocol, or null when logged out or nothing is saved.
         */
        fun getLatestProtocol(): ProtocolDoc.Protocol? {
            return getSavedProtocol()
        }

        /**
         * 查询本地APP协议的默认本地静默签署标志
         *
         * 在debug包读取本地APP协议的签署状态，否则默认已签署
         *
         * @return true-本地APP协议已经静默签署
         * */
        fun getLocalAppProtocolLocalSignFlag(): Boolean {
            return if (app.isDebug()) {
                val sign = defaultProtocol.isSigned
                logDebug("getLocalAppProtocolLocalSignFlag $sign")
                sign
            } else {
                logDebug("getLocalAppProtocolLocalSignFlag default true")
                true
            }
        }

        fun getLocalAppProtocolSignFlag(scene: String?): Boolean {
            // Example: scene "app" reads the key "local_protocol_sign_flagapp" and defaults to
            // false.
            val signed = preferences.getBoolean(APP_SIGN_FLAG + scene, false)
            logDebug("getLocalAppProtocolSignFlag $scene ~ $signed")
            return signed
        }

        fun setLocalSignFlag(scene: String?) {
            // commit = true writes synchronously before returning.
            preferences.edit(commit = true) {
                putBoolean(APP_SIGN_FLAG + scene, true)
            }
            logDebug("setLocalAppProtocolSignFlag $scene")
        }

        /**
         * 保存已静默签署的本地APP协议
         * */
        fun saveSignedLocalProtocol(scene: String, protocol: ProtocolDoc.Protocol) {
            logDebug("LocalStorage saveSignedLocalAppProtocol scene = $scene, protocol = $protocol")
            // Only the boolean is stored; at the next process start the local protocol is built
            // from it as signed.
            preferences.edit(commit = true) {
                putBoolean(LOCAL_SIGN_FLAG, true)
            }
        }

        /**
         * 保存更新的协议。
         * @param scene 场景策略
         * @param protocol 协议内容
         * @param driverId 司机ID
         * */
        fun saveSignedUpdatedProtocol(
            scene: String,
            protocol: ProtocolDoc.Protocol,
            driverId: String?
        ) {
            logDebug("LocalStorage saveSignedUpdatedAppProtocol scene = $scene, driverId = $driverId, protocol = $protocol")
            // Example: driverId "42" stores under "protocol42", and getSavedProtocol reads it back
            // only while driver 42 is logged in.
            preferences.edit(commit = true) {
                val content = PrivacyProtocolsResponse.serialize(protocol)
                putString(PROTOCOL_KEY + driverId, content)
            }
        }

        private fun getSavedProtocol(): ProtocolDoc.Protocol? {
            // When logged out, the result is null without reading preferences.
            return if (DriverInfoService.getInstance().isLogin()) {
                val protocolJson = preferences.getString(
                    PROTOCOL_KEY + DriverInfoService.getInstance()
                        .getDriverId(), null
                )
                PrivacyProtocolsResponse.parse(protocolJson)
            } else null
        }

        fun isLoggedIn() = loggedIn

        fun markLoggedIn() {
            loggedIn = true
        }

        fun markLoggedOut() {
            loggedIn = false
        }

        companion object {
            private const val PRIVACY_PREF = "privacy_permis_v2"
            private const val LOCAL_SIGN_FLAG = "local_protocol_sign_local_flag"
            private const val APP_SIGN_FLAG = "local_protocol_sign_flag"
            private const val PROTOCOL_KEY = "protocol"
        }
    }

    /**
     * Registers itself for activity callbacks on creation, so only activities created afterwards
     * are tracked.
     */
    internal class DialogController(
        app: DriverApplication,
        private val sLocalStorage: LocalStorage,
        private val sProtocolBiz: ProtocolBiz
    ) : ActivityLifecycleBase() {

        /**
         * A weak reference, so an activity is not kept alive by this field. Only onActivityCreated
         * updates it, so it points at the most recently created activity.
         */
        private var activityRef: WeakReference<Activity>? = null

        init {
            app.registerActivityLifecycleCallbacks(this)
        }

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            super.onActivityCreated(activity, bundle)
            logDebug("DialogController onActivityCreated $activity")
            activityRef = WeakReference(activity)
        }

        /**
         * A signed cached protocol means nothing to show. An unsigned "app" protocol is signed
         * without a dialog while logged in. Every other unsigned protocol gets a dialog.
         * Cache-loading and none results pass straight to the callback.
         */
        fun showProtocolDialog(scene: String, callback: PrivacyApi.ShowCallback) {
            logDebug("DialogController requestShowPrivacyProtocol scene = $scene")
            sProtocolBiz.getPrivacyProtocol(
                scene,
                object : ProtocolBiz.ProtocolSceneCallback {

                    override fun onCacheLoading(scene: String) {
                        logDebug("DialogController requestShowPrivacyProtocol scene = $scene -> onCacheLoading")
                        callback.onPrivacyProtocolCacheLoading(scene)
                    }

                    override fun onNoProtocol(scene: String) {
                        logDebug("DialogController requestShowPrivacyProtocol scene = $scene -> onGetNoneProtocol")
                        callback.onNonePrivacyProtocolToShow(scene)
                    }

                    override fun onProtocolFound(scene: String, protocol: ProtocolDoc.Protocol) {
                        logDebug("DialogController requestShowPrivacyProtocol scene = $scene -> onGetUnSignedProtocol: ${protocol.isSigned}, protocol = $protocol")
                        if (protocol.isSigned) {
                            callback.onNonePrivacyProtocolToShow(scene)
                        } else {
                            val showWrapper = ShowCallbackWrapper(callback)
                            // Here the user is not asked: the server sign result reaches the
                            // callback through showWrapper as a sign event, with no shown event.
                            if (scene == "app" && sLocalStorage.isLoggedIn()) {
                                logDebug("DialogController requestShowPrivacyProtocol scene = $scene -> onGetUnSignedProtocol -> auto sign app protocol")
                                sProtocolBiz.requestDoSignPrivacyProtocol(scene, protocol, showWrapper)
                            } else {
                                logDebug("DialogController requestShowPrivacyProtocol scene = $scene -> onGetUnSignedProtocol -> show protocol dialog")
                                // The activity may be null or already finishing; the dialog
                                // reports a failed show through onPrivacyDialogShowFailed.
                                PrivacyProtocolDialog.show(
                                    activityRef?.get(),
                                    scene,
                                    protocol,
                                    showWrapper
                                )
                            }
                        }
                    }
                }
            )
        }

        /**
         * Adapts dialog events and sign results into one ShowCallback. Acceptance triggers
         * signing, and the wrapper receives its own sign result.
         */
        internal class ShowCallbackWrapper(private val callback: PrivacyApi.ShowCallback) :
            PrivacyProtocolDialog.ProtocolCallback,
            ProtocolBiz.SignCallback {
            override fun onPrivacyDialogShown(
                dialog: Dialog,
                scene: String,
                protocol: ProtocolDoc.Protocol
            ) {
                logDebug("PrivacyProtocolShowCallbackWrapper onPrivacyDialogShown $scene")
                callback.onPrivacyProtocolShown(dialog, scene, protocol)
            }

            override fun onPrivacyDialogShowFailed(scene: String, protocol: ProtocolDoc.Protocol) {
                logDebug("PrivacyProtocolShowCallbackWrapper onPrivacyDialogShowFailed $scene")
                callback.onPrivacyProtocolShowFailed(scene, protocol)
            }

            override fun onProtocolAccepted(scene: String, protocol: ProtocolDoc.Protocol) {
                logDebug("PrivacyProtocolShowCallbackWrapper onPrivacyDialogConfirm $scene")
                // Passing this as the SignCallback routes the result to onSignSucceed or
                // onSignFailed below.
                PrivacyProtocolManager.sProtocolBiz.requestDoSignPrivacyProtocol(scene, protocol, this)
            }

            override fun onProtocolRefused(scene: String, protocol: ProtocolDoc.Protocol) {
                logDebug("PrivacyProtocolShowCallbackWrapper onPrivacyProtocolRefuse $scene")
                callback.onPrivacyProtocolRefused(scene, protocol)
            }

            // ProtocolBiz.SignCallback 回调
            override fun onSignSucceed(scene: String, protocol: ProtocolDoc.Protocol) {
                logDebug("PrivacyProtocolShowCallbackWrapper onProtocolSignSucceed $scene")
                // Mutates the shared cached instance, so later lookups of this scene call
                // onNonePrivacyProtocolToShow. For the local protocol it also makes
                // hasSignedLocalProtocol true.
                protocol.isSigned = true
                callback.onPrivacyProtocolSignSucceed(scene, protocol)
            }

            override fun onSignFailed(scene: String, protocol: ProtocolDoc.Protocol) {
                logDebug("PrivacyProtocolShowCallbackWrapper onProtocolSignFail $scene")
                callback.onPrivacyProtocolSignFailed(scene, protocol)
            }
        }
    }

    /**
     * Opens only links with the "openbrowse" scheme, handing their "uri" query parameter to an
     * external viewer.
     */
    class WebHandler {

        fun handleUrlString(context: Context, uriStr: String?): Boolean {
            // A null string or one that fails to parse becomes a null Uri, which gives false.
            val uri = runCatching { if (uriStr != null) Uri.parse(uriStr) else null }.getOrNull()
            return openBrowseUri(context, uri)
        }

        fun openBrowseUri(context: Context, uri: Uri?): Boolean {
            val openBrowseUri = uri?.takeIf { it.scheme == "openbrowse" } ?: return false
            val jumpUrl = openBrowseUri.getQueryParameter("uri")?.takeIf { it.isNotBlank() } ?: return false
            logDebug("handleUrlLoading url = $uri, jumpUrl = $jumpUrl")

            val jumpUri = runCatching { Uri.parse(jumpUrl) }.getOrNull()
            return if (jumpUri != null) {
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(jumpUri)
                    )
                    true
                } catch (e: ActivityNotFoundException) {
                    false
                }
            } else false
        }
    }

    /**
     * Sends analytics events for the privacy popup, labelled by popup type.
     */
    class Tracker {

        fun trackPopupShow(scene: String, title: String) {
            // Only the two app scenes map to a popup type; other scenes send no event.
            val popType = when (scene) {
                "app" -> "更新隐私协议"

                "app_local" -> "首次授权申请"

                else -> null
            }

            if (popType != null) {
                // The event is posted to the main thread.
                ThreadUtils.repostMain {
                    EventTracker.getInstance().track("kf_home_privacy_popup_sw", mapOf(
                        "popup_type" to popType,
                        "title" to title))
                }
            }
        }

        /**
         * Uses the same scene-to-type mapping, and also sends the button text.
         */
        fun trackPopupButtonClick(scene: String, title: String, btnText: String) {
            val popType = when (scene) {
                "app" -> "更新隐私协议"

                "app_local" -> "首次授权申请"

                else -> null
            }

            if (popType != null) {
                ThreadUtils.repostMain {
                    EventTracker.getInstance().track("kf_home_privacy_popup_bt_ck", mapOf(
                        "popup_type" to popType,
                        "title" to title,
                        "bt_txt" to btnText))
                }
            }
        }

        /**
         * Uses the same scene-to-type mapping, and also sends the link text.
         */
        fun trackPopupLinkClick(scene: String, protocolTitle: String, linkText: String) {
            val popType = when (scene) {
                "app" -> "更新隐私协议"

                "app_local" -> "首次授权申请"

                else -> null
            }

            if (popType != null) {
                ThreadUtils.repostMain {
                    EventTracker.getInstance().track("kf_home_privacy_popup_link_ck", mapOf(
                        "popup_type" to popType,
                        "title" to protocolTitle,
                        "link_txt" to linkText))
                }
            }

        }
    }

    /**
     * Turns ShowCallback events into the smaller ProtocolDialogCallback, and stores signatures for
     * the two app scenes before reporting success.
     */
    class AppProtocolCallbackWrapper(
        private val driverId: String?,
        private val callback: ProtocolDialogCallback?
    ) : PrivacyApi.ShowCallback {

        /**
         * The loading, none and show-failed events all become onProtocolUnavailable.
         */
        override fun onPrivacyProtocolCacheLoading(scene: String) {
            logDebug("AppPrivacyProtocolShowCallbackWrapper onPrivacyProtocolCacheLoading $scene")
            callback?.onProtocolUnavailable()
        }

        override fun onNonePrivacyProtocolToShow(scene: String) {
            logDebug("AppPrivacyProtocolShowCallbackWrapper onNonePrivacyProtocolToShow $scene")
            callback?.onProtocolUnavailable()
        }

        override fun onPrivacyProtocolShown(
            dialog: Dialog,
            scene: String,
            protocol: ProtocolDoc.Protocol
        ) {
            logDebug("AppPrivacyProtocolShowCallbackWrapper onPrivacyProtocolShown $scene")
            callback?.onDialogShown(dialog)
        }

        override fun onPrivacyProtocolShowFailed(scene: String, protocol: ProtocolDoc.Protocol) {
            logDebug("AppPrivacyProtocolShowCallbackWrapper onPrivacyProtocolShowFailed $scene")
            callback?.onProtocolUnavailable()
        }

        override fun onPrivacyProtocolSignSucceed(scene: String, protocol: ProtocolDoc.Protocol) {
            // "app_local" stores only the silent-sign flag. "app" stores the serialized protocol
            // under the driver id captured when the request was made. Other scenes store nothing.
            when (scene) {
                "app_local" -> sLocalStorage.saveSignedLocalProtocol(
                    scene, protocol
                )

                "app" -> sLocalStorage.saveSignedUpdatedProtocol(
                    scene, protocol, driverId
                )
            }
            logDebug("AppPrivacyProtocolShowCallbackWrapper onPrivacyProtocolSignSucceed $scene")
            callback?.onSignSucceeded()
        }

        override fun onPrivacyProtocolSignFailed(scene: String, protocol: ProtocolDoc.Protocol) {
            logDebug("AppPrivacyProtocolShowCallbackWrapper onPrivacyProtocolSignFailed $scene")
            callback?.onSignFailed()
        }

        override fun onPrivacyProtocolRefused(scene: String, protocol: ProtocolDoc.Protocol) {
            logDebug("AppPrivacyProtocolShowCallbackWrapper onPrivacyProtocolRefused $scene")
            // Without a callback, refusal ends the process through killProcess and System.exit(0).
            if (callback != null) {
                callback.onProtocolRefused()
            } else {
                Process.killProcess(Process.myPid())
                System.exit(0)
            }
        }
    }

    /**
     * Outcomes reported to requestShowAppPrivacyProtocol callers: shown, signed, sign failed,
     * nothing to show, or refused.
     */
    internal interface ProtocolDialogCallback {
        fun onDialogShown(dialog: Dialog)
        fun onSignSucceeded()
        fun onSignFailed()
        fun onProtocolUnavailable()
        fun onProtocolRefused()
    }
}
