/*
 * Connects the IP calling library to the app's own services. init hands the library an activity
 * source, the class of the current top activity, a network handler and a UI feedback handler. The
 * bridge registers itself with EventService when the object is first loaded, and service status
 * changes turn calling on or off. Calls start through CallController, either without a result or
 * with the result passed back to an H5 page that is still alive. Library network requests go out
 * through NetClient, UI requests become toasts, speech and a loading dialog, and call events post
 * or cancel system notifications.
 */
package com.didi.sdk.business.ipcall

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.ActivityService
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.EventService
import com.didi.sdk.business.api.H5Service
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.business.api.ServiceStatus
import com.didi.sdk.business.api.TtsCallbacks
import com.didi.sdk.business.api.TtsPlayer
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.didi.sdk.foundation.tools.NotificationHelper
import com.didi.sdk.tools.utils.ThreadUtils
import com.garvidor.didi.ipcall.callback.AudioCallCallback
import com.garvidor.didi.ipcall.callback.CallActionListener
import com.garvidor.didi.ipcall.callback.CallStateListener
import com.garvidor.didi.ipcall.callback.CallUiListener
import com.garvidor.didi.ipcall.callback.ResponseCallback
import com.garvidor.didi.ipcall.manager.CallController
import com.garvidor.didi.ipcall.manager.IpCallFacade
import com.garvidor.didi.ipcall.nmodel.NAudioCallResponse
import com.garvidor.didi.ipcall.nmodel.NBaseResponse
import org.json.JSONObject

object IpCallBridge : ServiceStatus.ServiceListener, CallStateListener {

    /**
     * Runs once, on first access to the object, so registration happens even if init(app) is never
     * called; this object never removes the listener.
     */
    init {
        EventService.getInstance().addListener(this)
    }

    fun init(app: Application) {
        IpCallFacade.init(app, 2, ActivityProvider)
        ActivityService.getInstance().let {
            // The class is taken from whatever activity is on top when init runs; with no top
            // activity, null is passed.
            IpCallFacade.setCallActivity(it.topActivity?.javaClass, this)
        }
        IpCallFacade.setServiceCallback(ApiRequestHandler)
        IpCallFacade.setNotifyCallback(UiFeedbackHandler())
    }

    override fun onStatusChanged(callState: Int) {
        // Calling is switched off only while the status is 2
        IpCallFacade.setCallingState(callState != 2)
    }

    /**
     * Uses the nested extendParams object when present, otherwise the whole request; a null
     * request starts the call with null params and no result listener.
     */
    fun startCallUp(requestParams: JSONObject?) {
        val callParams = requestParams?.optJSONObject("extendParams") ?: requestParams
        CallController.getInstance().startCall(1, callParams?.toString(), null)
    }

    /**
     * Unlike startCallUp, there is no fallback to the whole request, so without extendParams the
     * params are null. The status reaches the page only if the callback exists and its page is
     * alive, e.g. status 3 is sent as {"status":3}.
     */
    fun startCallUpWithCallback(requestParams: JSONObject?, callback: H5Service.H5Callback?) {
        val callParams = requestParams?.optJSONObject("extendParams")
        CallController.getInstance().startCall(2, callParams?.toString(), object : CallController.CallResultListener {
            override fun onResult(status: Int) {
                if (callback == null || !callback.isPageAlive) {
                    return
                }
                Logger2.getInstance().d("callUpFromH5 callback -> $status  ~ callback = $callback")
                val json = JSONObject(mapOf("status" to status))
                callback.onCallback(json)
            }
        })
    }


    /**
     * The notification is shown under notifyId, so a later cancel with the same id removes it.
     */
    override fun notifyCallEvent(contentTitle: String, content: String, targetClass: Class<*>?, keepPush: Boolean,
                                 notifyId: Int) {

        val notifyItem = NotificationHelper.NotificationInfo(content, keepPush, contentTitle = contentTitle, targetClass = targetClass)
        NotificationHelper.showNotification(notifyId, notification = NotificationHelper.buildNotification(notifyItem))
    }

    /**
     * The status value is used as the notification id, so this only clears a notification posted
     * with that same id.
     */
    override fun onCallStatus(status: Int) {
        NotificationHelper.cancelNotification(status)
    }

    object ActivityProvider : com.garvidor.didi.ipcall.callback.ActivityProvider {
        /**
         * Returns the activity that ContextProviderService currently holds; getTopActivity returns
         * the same activity.
         */
        override fun getActivity(): FragmentActivity = ContextProviderService.getInstance().currentActivity

        fun getTopActivity(): Activity = getActivity()

    }

    object ApiRequestHandler : AudioCallCallback {
        override fun requestAudioCall(apiName: String?, params: Map<String, Any>?,
                                      listener: ResponseCallback<NAudioCallResponse>?) {
            // Building and sending are posted to the main thread, whichever thread the library
            // calls from.
            ThreadUtils.repostMain {
                val request = NetRequest.NetRequestBuilder()
                request.setApiName(apiName)
                request.setHost(RequestEnvService.getInstance().apiHost)
                // A null params map sends the request with no extra parameters.
                params?.forEach {
                    request.addParam(it.key, it.value)
                }
                NetClient.getInstance().send(request.build(), object : NetCallback<NAudioCallResponse> {
                    override fun onFailure(api: String?, response: BaseNetResponse?) {
                        // Copies errno and errmsg into a new library response; a null response is
                        // passed on as null.
                        listener?.onFailure(response?.let {
                            NBaseResponse().also { base -> base.errno = it.errno; base.errmsg = it.errmsg }
                        })
                    }

                    override fun onSuccess(api: String?, response: NAudioCallResponse?) {
                        listener?.onSuccess(response)
                    }

                })
            }
        }
    }

    class UiFeedbackHandler : CallActionListener {

        /**
         * Holds the most recent dialog; each showDialog replaces it, so onAction dismisses only
         * that one.
         */
        private var dialog: DialogServiceProvider.LoadingDialog? = null

        override fun onMessage(message: String) {
            ToastManager.getInstance().showToast(message)
        }

        override fun onActionCode(status: Int) {
            ToastManager.getInstance().showToastRes(status)
        }

        override fun onError(message: String) {
            ToastManager.getInstance().showErrorToast(message)
        }

        override fun onMessageWithCallback(message: String, listener: CallUiListener?) {
            // The message is spoken rather than shown, and playback events reach the listener
            // through the adapter.
            TtsPlayer.getInstance().speak(message, 1, DialogCallbackAdapter(listener))
        }

        override fun onStatus(res: Int) {
            TtsPlayer.getInstance().speakResource(res)
        }

        override fun showDialog(context: Context, isTop: Boolean, msg: String) {
            // Non-activity contexts show nothing and leave the stored dialog unchanged.
            if (context is Activity) {
                dialog = DialogManager.getInstance().showProgressDialog(context, msg, isTop)
            }

        }

        override fun onAction() {
            dialog?.dismiss()
        }

        override fun onWarning(message: String) {
            Logger2.getInstance().d(message)
        }


        /**
         * Completion and error both report the duration as a line change, interruption toggles
         * off, and start passes the delay; with a null listener each event does nothing.
         */
        class DialogCallbackAdapter(private val listener: CallUiListener?) : TtsCallbacks.Callback {
            override fun onComplete(duration: Int) = listener?.onLineChange(duration) ?: Unit

            override fun onInterrupt(delayMs: Int) = listener?.onToggle(false) ?: Unit

            override fun onStart(delayMs: Int) = listener?.onSwitch(delayMs) ?: Unit

            override fun onError(duration: Int) = listener?.onLineChange(duration) ?: Unit
        }
    }

}
