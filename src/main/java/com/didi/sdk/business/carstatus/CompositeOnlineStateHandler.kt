/*
 * Routes the server's reply to a request to go online or offline through two handlers in a fixed
 * order: an interceptor that acts on the intercept data the server sends, and a fallback that acts
 * on the error code. The composite tries the interceptor first and calls the fallback only when
 * the interceptor returns false, so a response never gets both treatments. The interceptor picks a
 * presentation from the intercept type: a toast, a hook dialog, a generic dialog, a web page or
 * face verification. It attaches dialog callbacks that may resume the state manager, switch to the
 * end-off state or toggle the off-intervene flag, and it then speaks some errors and notifies the
 * listener. The fallback logs, dispatches per error code, notifies the listener and refreshes
 * online data. All shared state lives in singleton managers, not in fields.
 */
package com.didi.sdk.business.carstatus

import android.app.Activity
import com.didi.sdk.business.api.ActivityService
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.FaceVerifyManager
import com.didi.sdk.business.api.FaceVerifyRequest
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.OnlineFlagManager
import com.didi.sdk.business.api.OnlineRefreshManager
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse.InterceptData
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse.InterceptOtherData
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse.SetOnlineStatusData
import com.didi.sdk.business.api.DialogServiceProvider.DialogCallback
import com.didi.sdk.business.api.DialogServiceProvider.SimpleDialogCallback
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo.DialogButtonInfo
import com.didi.sdk.business.api.PermissionService
import com.didi.sdk.business.api.PopupManager
import com.didi.sdk.business.api.RecordService
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.api.TtsPlayer
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.view.dialog.KfDialog
import com.didi.sdk.business.view.dialog.TipDialog
import com.didi.sdk.tools.utils.AndroidUtil
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.google.gson.Gson

/**
 * 组合在线状态处理器，负责协调和委托给其他子处理器
 */
class CompositeOnlineStateHandler : OnlineStatusHandler() {
    /**
     * Returns false when the response has no intercept data, has intercept type 0, or when no
     * dialog, page or verification could be started.
     */
    private val interceptHandler: OnlineStatusHandler = InterceptHandler()
    /**
     * Returns true for every non-null response, so the composite returns false only when the
     * response is null.
     */
    private val defaultHandler: OnlineStatusHandler = DefaultResponseHandler()

    /**
     * startOff true means the going-online path, which reports through notifyOnlineStatus; false
     * means going offline, which reports through notifyOfflineStatus.
     */
    override fun handleResponse(startOff: Boolean, response: SetOnlineStatusResponse?, listener: OnlineStatusListener?): Boolean {
        // 先尝试拦截处理器，如果拦截成功则返回true，否则尝试默认处理器
        val intercepted = interceptHandler.handleResponse(startOff, response, listener)
        if (intercepted) {
            return true
        }
        return defaultHandler.handleResponse(startOff, response, listener)
    }


    /**
     * 处理拦截逻辑的处理器
     */
    private class InterceptHandler : OnlineStatusHandler() {
        public override fun handleResponse(startOff: Boolean, response: SetOnlineStatusResponse?, listener: OnlineStatusListener?): Boolean {
            // Intercept type 0 is left entirely to the fallback handler, which shows a toast for
            // it.
            if (response?.interceptData == null || response.interceptData!!.type == 0) {
                return false
            }

            // TTS and listener notification run only after the intercept action succeeded. A
            // failed intercept returns false, so the default handler then toasts and notifies the
            // listener instead, and the listener is never told twice.
            val intercepted = handleIntercept(response)
            if (intercepted) {
                showErrorToast(response)
                notifyOnlineStateResult(response, startOff, listener)
            }
            return intercepted
        }

        // 播报错误提示
        private fun showErrorToast(response: SetOnlineStatusResponse) {
            val errno: Int = response.errno
            // Only these four codes are spoken aloud; other intercepted codes get only their
            // dialog or page.
            if (errno == 2003 || errno == 2181 || errno == 2212 || errno == 22213) {
                TtsPlayer.instance().play(getErrorMessage(response))
            }
        }

        // 获取合适的错误信息
        private fun getErrorMessage(response: SetOnlineStatusResponse): String? {
            // Uses errmsg when there is no hook info. Otherwise a blank content falls back to the
            // title, except for 2212. For example, blank content with errno 2181 speaks the title,
            // while errno 2212 speaks the content even when it is blank.
            val hookInfo = response.interceptData!!.hookInfo ?: return response.errmsg
            // 优先使用内容，如果内容为空则使用标题
            return if ((SpannableUtilsKt.helper.isBlankText(hookInfo.content) && response.errno != 2212))
                hookInfo.title
            else
                hookInfo.content
        }

        // 通知在线状态结果
        private fun notifyOnlineStateResult(response: SetOnlineStatusResponse, startOff: Boolean, listener: OnlineStatusListener?) {
            if (startOff) {
                listener?.notifyOnlineStatus(response.errno == 0)
            } else{
                // When going offline with errno 2212 the listener is not told at all. Every other
                // case reports success as errno == 0.
                if((response.errno != 2212)){
                    listener?.notifyOfflineStatus(response.errno == 0)
                }
            }
            Logger2.instance().info((if (startOff) "startOff" else "endOff")+" | errno |" + response.errno + "| errMsg: " + response.errmsg)
        }

        private fun handleIntercept(response: SetOnlineStatusResponse): Boolean {
            // Most codes end in showInterceptDialog with no callback. 22252 first disables the
            // online flag, and 2212 and 2181 attach their own callbacks. Any unlisted code takes
            // the same plain path as the listed dialog codes.
            when (response.errno) {
                22222 -> return handleSimpleIntercept(response)
                22252 -> return handleGoOffline(response)
                2003, 5711, 22213, 2188 -> return showInterceptDialog(response, null)
                22256, 22261, 2182 -> return showInterceptDialog(response, null)
                2212 -> {
                    val result = showEndOffInterveneDialog(response)
                    Logger2.instance().trace("showEndOffInterveneDialog--end")
                    return result
                }
                2181 -> {
                    val result = showStartOffInterveneDialog(response)
                    Logger2.instance().trace("showStartOffInterveneDialog--end")
                    return result
                }
            }
            return showInterceptDialog(response, null)
        }

        // 显示出车拦截弹窗
        private fun showStartOffInterveneDialog(response: SetOnlineStatusResponse): Boolean {
            var resumeCallback: DialogCallback<Any>? = null // 初始化回调为null
            val hookInfo: DialogInfo? = response.interceptData!!.hookInfo
            if ((hookInfo != null) && (hookInfo.button != null)) {
                var shouldApplyResumeCallback = false // 标志是否应该应用 ResumeCallback

                // 设置按钮的 clickEvent，并确定是否需要 ResumeCallback
                for (buttonInfo in hookInfo.button) {
                    // Each button is changed in place on the response's hook info, so the tracking
                    // event travels with the DialogInfo into whichever dialog shows it.
                    if (buttonInfo == null) {
                        continue  // 跳过 null 按钮
                    }

                    // A non-highlighted button without a url gets the working click event and
                    // marks the dialog as resumable; every other button gets the block event.
                    if (!buttonInfo.is_highlight && SpannableUtilsKt.helper.isBlankText(buttonInfo.url)) {
                        buttonInfo.clickEvent = DialogInfo.TrackEvent("gulf_d_x_workingblocker_working_ck")
                        shouldApplyResumeCallback = true
                    } else {
                        buttonInfo.clickEvent = DialogInfo.TrackEvent("gulf_d_x_workblocking_block_ck")
                    }
                }

                // 仅拦截类型为 1 时使用 ResumeCallback
                if (response.interceptData!!.type == 1 &&
                    shouldApplyResumeCallback
                ) {
                    // ResumeCallback is attached only for type 1, the hook dialog path, and only
                    // when at least one plain, url-less button exists. Type 2 with the same
                    // buttons shows the generic dialog with no callback.
                    resumeCallback = ResumeCallback()
                }

            }

            return showInterceptDialog(response, resumeCallback)
        }

        private fun showEndOffInterveneDialog(response: SetOnlineStatusResponse): Boolean {
            // interceptData is non-null here because handleResponse returned early otherwise.
            val interceptData: InterceptData = response.interceptData
            val finalInterceptData: InterceptData = interceptData
            val callback: DialogCallback<Any>? = InterceptDismissCallback(finalInterceptData)
            // Raises the off-intervene flag before the dialog appears. InterceptDismissCallback
            // lowers it again on either button.
            OffInterveneDialog.applyOffState(true)
            return showInterceptDialog(response, callback)
        }

        class InterceptDismissCallback(private val interceptData: InterceptData) : SimpleDialogCallback<Any>() {
            /**
             * Switches the state manager to the end-off state only for type 1 intercepts, and
             * clears the off-intervene flag in both branches.
             */
            override fun onPositive(key: String?, data: Any?, extra: String?) {
                if (interceptData.type == 1) {
                    OnlineStateManager.instance().setState(OnlineStateServiceProvider.OnlineStateOption.endOffState())
                }
                OffInterveneDialog.applyOffState(false)
            }

            override fun onNegative(key: String?, data: Any?, extra: String?) {
                OffInterveneDialog.applyOffState(false)
            }
        }

        // 确认时调用 OnlineStateManager.resume() 的回调
        private class ResumeCallback : SimpleDialogCallback<Any>() {
            /**
             * Only onPositive resumes; the negative path keeps SimpleDialogCallback's behaviour.
             * In the two-button hook dialog onPositive is fired from
             * DualButtonClickCallback.onCancel, which carries the non-highlighted button.
             */
            override fun onPositive(key: String?, data: Any?, extra: String?) {
                OnlineStateManager.instance().resume()
            }
        }

        private fun handleSimpleIntercept(response: SetOnlineStatusResponse): Boolean {
            return showInterceptDialog(response, null)
        }

        private fun handleGoOffline(response: SetOnlineStatusResponse): Boolean {
            // The flag is disabled before the dialog and regardless of whether the dialog could be
            // shown.
            OnlineFlagManager.instance().setEnabled(false)
            return showInterceptDialog(response, null)
        }

        /**
         * 显示拦截弹窗
         *
         * @param response 上下线响应数据
         * @param callback 弹窗回调
         * @return 是否已处理拦截弹窗
         */
        private fun showInterceptDialog(response: SetOnlineStatusResponse, callback: DialogCallback<Any>?): Boolean {
            val activity: Activity? = ContextProviderService.getInstance().currentActivity() as Activity?
            var currentActivity = activity
            // Falls back from the current activity to the top activity. The type branches below
            // then check the result with isActivityDestroyed before using it.
            if (currentActivity == null) {
                currentActivity = ActivityService.getInstance().topActivity() as Activity?
            }

            // A true result means something was shown or started. Types 1 to 5 return false when
            // the activity is destroyed or the data they need is missing, which hands the response
            // to the default handler. Unknown types, including a null type, only toast errmsg.
            when (response.interceptData?.type) {
                0 -> {
                    ToastManager.instance().show(response.errmsg)
                    return true
                }

                1 -> {
                    if (!AndroidUtil.isActivityDestroyed(currentActivity)) {
                        return showHookDialog(currentActivity!!, response, callback)
                    }
                }

                2, 3 -> {
                    if (response.interceptData!!.hookInfo != null && !AndroidUtil.isActivityDestroyed(currentActivity)) {
                        // Forces windowSize to 1 on the response's own hook info before handing it
                        // to DialogManager.
                        response.interceptData?.hookInfo?.windowSize = 1
                        DialogManager.instance().showWithCallback(currentActivity!!, response.interceptData!!.hookInfo, callback)
                        return true
                    }
                }

                4 -> {
                    val otherData: InterceptOtherData? = response.interceptData!!.otherData
                    if (otherData != null && !(SpannableUtilsKt.helper.isBlankText(otherData.interruptUrl))) {
                        if (!AndroidUtil.isActivityDestroyed(currentActivity)) {
                            // Only errno 2182 opens the interrupt url with openInActivity; every
                            // other code uses open.
                            if (response.errno == 2182) {
                                WebNavigator.instance().openInActivity(currentActivity!!, otherData.interruptUrl)
                            } else {
                                WebNavigator.instance().open(currentActivity!!, otherData.interruptUrl)
                            }
                            return true
                        }
                    }
                }

                5 -> {
                    val otherData: InterceptOtherData? = response.interceptData!!.otherData
                    if (otherData != null) {
                        // The request uses scene 800002 and the server's face session. The result
                        // callback is null, so the verification outcome never reaches this
                        // handler.
                        val faceVerifyRequest = FaceVerifyRequest.Builder.ParamsBuilder()
                            .setScene(800002)
                            .setSession(otherData.faceSession)
                            .build()
                        FaceVerifyManager.instance().verify(faceVerifyRequest, null)
                        return true
                    }
                }

                else -> {
                    ToastManager.instance().show(response.errmsg)
                    return true
                }
            }
            return false
        }

        /**
         * 显示Hook弹窗
         *
         * @param activity 当前Activity
         * @param response 上下线响应数据
         * @param callback 弹窗回调
         * @return 是否成功显示弹窗
         */
        private fun showHookDialog(activity: Activity, response: SetOnlineStatusResponse, callback: DialogCallback<Any>?): Boolean {
            val hookInfo: DialogInfo = response.interceptData!!.hookInfo ?: return false

            if (AndroidUtil.isActivityDestroyed(activity)) {
                return false
            }

            var title = hookInfo.title
            var msg: String? = null
            if (SpannableUtilsKt.helper.isBlankText(title)) {
                title = hookInfo.content
            } else {
                msg = hookInfo.content
            }

            if (SpannableUtilsKt.helper.isBlankText(title)) {
                return false
            }

            // 获取确认和取消按钮
            var confirmBtn: DialogInfo.DialogButtonInfo? = null
            var cancelBtn: DialogInfo.DialogButtonInfo? = null

            if (hookInfo.button != null) {
                // Buttons are sorted by is_highlight. If several buttons share the same value, the
                // last one in the list wins.
                for (buttonInfo in hookInfo.button) {
                    if (buttonInfo == null) continue
                    if (buttonInfo.is_highlight) { // 明确检查是否为 true
                        confirmBtn = buttonInfo
                    } else {
                        cancelBtn = buttonInfo
                    }
                }
            }

            val tipDialog = TipDialog(activity)

            // Built before the layout is chosen but used only for the one- and two-button layouts
            // that have a confirm button.
            val confirmCallback =
                DualButtonClickCallback(confirmBtn, callback, activity, tipDialog, cancelBtn)

            // The two-button layout needs both buttons with text. A highlighted button alone gets
            // a single confirm button. Otherwise the cancel text is used, or the default string
            // resource when the cancel text is blank.
            val dialog: KfDialog?
            if (confirmBtn != null && cancelBtn != null &&
                (!SpannableUtilsKt.helper.isBlankText(confirmBtn.text) &&
                        !SpannableUtilsKt.helper.isBlankText(cancelBtn.text))) {
                // 双按钮情况
                dialog = tipDialog.createTwoButtons(title, msg, confirmBtn.text, cancelBtn.text, false, confirmCallback)
            } else if (confirmBtn != null && !SpannableUtilsKt.helper.isBlankText(confirmBtn.text)) {
                // 单确认按钮
                dialog = tipDialog.create(title, msg, confirmBtn.text, null, confirmCallback)
            } else {
                // 单取消按钮或默认按钮
                val btnText = if (cancelBtn != null &&
                    !SpannableUtilsKt.helper.isBlankText(cancelBtn.text)) cancelBtn.text
                else activity.getString(R.string.wsdk_online_iknow)

                // cancelBtn may be null here. ButtonClickCallback then only dismisses and never
                // calls the outer callback.
                dialog = tipDialog.create(title, msg, btnText, null, ButtonClickCallback(cancelBtn, callback, activity, tipDialog))
            }
            // Success is judged only by the factory returning a dialog.
            return dialog != null
        }

        // 单按钮回调
    class ButtonClickCallback(
            private val info: DialogButtonInfo?,
            private val callback: DialogCallback<Any>?,
            private val activity: Activity,
            private val tip: TipDialog
        ) : KfDialog.ButtonListener {
            override fun onConfirm() {
                // With button info present, onPositive fires before the url opens. The dialog is
                // dismissed in both cases.
                info?.let {
                    // 触发外部回调
                    callback?.onPositive(null, null, null)
                    // 处理外部跳转
                    if (!SpannableUtilsKt.helper.isBlankText(it.url)) {
                        WebNavigator.instance().open(activity, it.url)
                    }
                }
                tip.dismiss()
            }

            /**
             * Intentionally does nothing, so the outer callback receives no negative event from
             * single-button dialogs.
             */
            override fun onCancel() {
              //不处理
            }
        }

        // 双按钮回调
        class DualButtonClickCallback(
            private val info: DialogButtonInfo?,
            private val callback: DialogCallback<Any>?,
            private val activity: Activity,
            private val tip: TipDialog,
            private val secondInfo:DialogButtonInfo?
        ) : KfDialog.ButtonListener {
            /**
             * info is the highlighted button, and onConfirm reports onNegative to the outer
             * callback. secondInfo is the plain button, and onCancel reports onPositive. Both open
             * their own url when it is not blank, then dismiss.
             */
            override fun onConfirm() {
                info?.let {
                    // 触发外部回调
                    callback?.onNegative(null, null, null)
                    if (!SpannableUtilsKt.helper.isBlankText(it.url)) {
                        WebNavigator.instance().open(activity, it.url)
                    }
                }
                tip.dismiss()
            }

            override fun onCancel() {
                // ResumeCallback and InterceptDismissCallback act on onPositive, so they act
                // through this branch.
                secondInfo?.let {
                    callback?.onPositive(null, null, null)

                    if (!SpannableUtilsKt.helper.isBlankText(it.url)) {
                        WebNavigator.instance().open(activity, it.url)
                    }
                }
                tip.dismiss()
            }

        }

    }

    /**
     * 默认响应处理器
     */
    private class DefaultResponseHandler : OnlineStatusHandler() {
        override fun handleResponse(startOff: Boolean, response: SetOnlineStatusResponse?, listener: OnlineStatusListener?): Boolean {
            // A null response is the only case this handler declines.
            if (response == null) {
                return false
            }
            // On the going-online path the error dispatch runs before the listener is notified,
            // and the online data is refreshed last.
            if (startOff) {
                Logger2.instance().info("startOff | errno |" + response.errno + "| errMsg: " + response.errmsg)
                dispatchErrorCode(response)
                listener?.notifyOnlineStatus(response.errno == 0)
                OnlineRefreshManager.instance().refresh()
            } else {
                if (response.errno == 2212) {  // 2212：保存收车干预数据
                    // This branch neither notifies the listener nor toasts; it stores the data and
                    // refreshes.
                    saveEndOffIntervene(response)
                    OnlineRefreshManager.instance().refresh()
                } else {
                    listener?.notifyOfflineStatus(response.errno == 0)
                    // Error 118100 is logged and reported to the listener but gets no toast.
                    if (response.errno != 118100) {
                        ToastManager.instance().show(response.errmsg)
                    }
                    Logger2.instance().info("endOff | errno |" + response.errno + "| errMsg: " + response.errmsg)
                }

            }
            return true
        }

        private fun dispatchErrorCode(response: SetOnlineStatusResponse) {
            // Reached only on the going-online path. Unlisted codes toast errmsg, just as 2212
            // does.
            when (response.errno) {
                22261 -> showEndOffDialog(response)
                5711, 22256 -> showSetOnlineDialog(response.data)
                22252 -> resetAndShowError(response)
                // 22222 dismisses the popup and shows no toast.
                22222 -> PopupManager.instance().dismiss()
                2181 -> showStartOffIntervene(response)
                2003, 22213 -> {
                    TtsPlayer.instance().play(response.errmsg)
                    ToastManager.instance().show(response.errmsg)
                }

                2182 -> {
                    openProtocolUrl(response.serviceProtocolUrl)
                }

                2188 -> checkRecordPermission()
                2212 -> ToastManager.instance().show(response.errmsg)
                else -> ToastManager.instance().show(response.errmsg)
            }
        }

        /**
         * Needs intervene data and a live current activity. Unlike the interceptor, there is no
         * fallback to the top activity, so the method silently returns when either is missing.
         */
        private fun showStartOffIntervene(response: SetOnlineStatusResponse) {
            if (response.startOffInterveneData == null) {
                return
            }
            var activity: Activity? = ContextProviderService.getInstance().currentActivity() as Activity?
            if (activity != null && AndroidUtil.isActivityDestroyed(activity)) {
                activity = null
            }
            if (activity == null) {
                return
            }

            val data = response.startOffInterveneData

            // The left button gets action type 1, and its target is 3 when it has no url,
            // otherwise 0. A button with blank text becomes null.
            val leftBtnInfo: DialogInfo.DialogButtonInfo? = if (SpannableUtilsKt.helper.isBlankText(data!!.btnLeft)) null else DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                .setActionType(1)
                .setText(data.btnLeft)
                .setUrl(data.leftUrl)
                .setTarget(if (SpannableUtilsKt.helper.isBlankText(data.leftUrl)) 3 else 0)
                .build()
            // The right button gets action type 2 and is highlighted. It is added before the left
            // one, and msg serves as both title and content.
            val rightBtnInfo: DialogInfo.DialogButtonInfo? = if (SpannableUtilsKt.helper.isBlankText(data.btnRight)) null else DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                .setActionType(2)
                .setHighlight(true)
                .setText(data.btnRight)
                .setUrl(data.rightUrl)
                .build()


            DialogManager.instance().show(
                activity,
                DialogInfo.DialogInfoBuilder()
                    .setTitle(data.msg)
                    .setWindowSize(1)
                    .setContent(data.msg)
                    .addButton(rightBtnInfo)
                    .addButton(leftBtnInfo)
                    .build()
            )
        }

        private fun resetAndShowError(response: SetOnlineStatusResponse) {
            OnlineFlagManager.instance().setEnabled(false)
            ToastManager.instance().show(response.errmsg)
        }

        private fun showEndOffDialog(response: SetOnlineStatusResponse) {
            if (response.data == null) {
                ToastManager.instance().show(response.errmsg)
            } else {
                showVerifyOrMessage(response)
            }
        }

        /**
         * 显示上线弹窗
         */
        private fun showSetOnlineDialog(data: SetOnlineStatusData?) {
            if (data == null) {
                return
            }
            // A destroyed activity is replaced with null and still passed to DialogManager. A null
            // activity does not stop the call.
            var activity: Activity? = ContextProviderService.getInstance().currentActivity() as Activity?
            if (activity != null && AndroidUtil.isActivityDestroyed(activity)) {
                activity = null
            }

            // Both buttons get action type 2 and only the right one is highlighted. The dialog
            // sets only a title from dialog_msg and no content.
            val rightBtnInfo: DialogInfo.DialogButtonInfo? = if (SpannableUtilsKt.helper.isBlankText(data.btn_right)) null else DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                .setActionType(2)
                .setHighlight(true)
                .setText(data.btn_right)
                .setUrl(data.right_url)
                .build()
            val leftBtnInfo: DialogInfo.DialogButtonInfo? = if (SpannableUtilsKt.helper.isBlankText(data.btn_left)) null else DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                .setActionType(2)
                .setText(data.btn_left)
                .setUrl(data.left_url)
                .build()


            DialogManager.instance().show(
                activity,
                DialogInfo.DialogInfoBuilder()
                    .setTitle(data.dialog_msg)
                    .setWindowSize(1)
                    .addButton(rightBtnInfo)
                    .addButton(leftBtnInfo)
                    .build()
            )
        }

        /**
         * 打开协议URL
         */
        private fun openProtocolUrl(url: String?) {
            // Opens only a non-blank url in a live current activity; otherwise nothing happens.
            if (!SpannableUtilsKt.helper.isBlankText(url)) {
                val activity: Activity? = ContextProviderService.getInstance().currentActivity() as Activity?
                if (activity != null && !AndroidUtil.isActivityDestroyed(activity)) {
                    WebNavigator.instance().openInActivity(activity, url)
                }
            }
        }

        private fun saveEndOffIntervene(response: SetOnlineStatusResponse) {
            try {
                // Any serialization exception is logged and swallowed, so the caller's refresh
                // still runs.
                val json: String = Gson().toJson(response.offInterveneData)
                if (!SpannableUtilsKt.helper.isBlankText(json)) {
                    OffInterveneDialog.showEndOffIntervene(json)
                }
            } catch (e: Exception) {
                Logger2.instance().error("Failed to serialize endOffIntervene data to json string. ", e)
            }
        }

        /**
         * 显示验证或消息
         */
        private fun showVerifyOrMessage(response: SetOnlineStatusResponse) {
            // Called only when response.data is non-null, which showEndOffDialog checks.
            // need_verify == 1 starts face verification with scene 800002; any other value toasts
            // dialog_msg.
            if (response.data.need_verify == 1) {
                val faceVerifyRequest = FaceVerifyRequest.Builder.ParamsBuilder()
                    .setScene(800002)
                    .setSession(response.data.faceSession)
                    .build()
                FaceVerifyManager.instance().verify(faceVerifyRequest, null)
            } else {
                ToastManager.instance().show(response.data.dialog_msg)
            }
        }

        private fun checkRecordPermission() {
            val recorder = RecordService.getInstance().getRecorder()
            // The current recorder is released before the record permission is requested. The
            // permission result callback is null, so nothing here reacts to the user's choice.
            recorder.release()
            PermissionService.getInstance().requestPermission(PermissionService.getInstance().recordPermission.type(), null)
        }

    }

}
