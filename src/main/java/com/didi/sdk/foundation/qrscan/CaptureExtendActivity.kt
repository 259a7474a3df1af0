/*
 * Runs a camera QR scan screen. onCreate builds the camera interface, the Preview and a
 * MainActivityHandler, which starts a DecodeThread. The handler keeps a three-state machine:
 * restart_preview asks Preview for a frame routed to the decode thread, a failed decode asks for
 * another frame, and a successful decode stops preview mode and passes the Result to handleResult.
 * The cleaned text goes to QrParseUtil, whose outcome returns through handleParseResult and either
 * schedules a rescan or finishes with parsedCode. Image URIs from onActivityResult go to the
 * decode thread for a single decode, and onDestroy tells the handler to stop that thread.
 */
package com.didi.sdk.foundation.qrscan

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.renderscript.RenderScript
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.didi.sdk.business.api.LogHelper
import com.didi.sdk.tools.widgets.KfTextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.Result
import com.zenvinia.driver.R
import com.didi.sdk.business.api.broadorder.BroadOrderServiceProvider
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.foundation.qrscan.decode.DecodeThread
import com.zenvinia.driver.scannerqr.camera3.CameraApplicationInterface
import com.zenvinia.driver.scannerqr.camera3.preview.Preview
import com.zenvinia.driver.util.AppSettingsUtil
import com.didi.sdk.business.view.dialog.KfDialog

/**
 * The class listens for dialog dismissal so that closing a dialog restarts scanning, and for
 * clicks on the torch and back icons.
 */
@BroadOrderServiceProvider.OrderFiltering(policy = BroadOrderServiceProvider.OrderFilteringPolicy.DISCARD)
open class CaptureExtendActivity : BaseRawActivity(), DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Assigned in onCreate; any member that touches it before then throws.
     */
    private lateinit var cameraInterface: CameraApplicationInterface
    private lateinit var preview: Preview

    /**
     * Built only once in onCreate and null before that, so callers of getHandler use safe calls.
     */
    private var mainHandler: MainActivityHandler? = null

    private var chargeUrl: String? = null

    /** The text the last accepted QR code holds; handed back to the caller. */
    private var parsedCode: String? = null

    /**
     * Must be called before handleParseResult(2); otherwise the finished result carries a null
     * code.
     */
    fun setParsedCode(code: String) {
        parsedCode = code
    }

    companion object {}

    /**
     * Lazy because preview is only assigned in onCreate; the first use is in handleResult, after
     * scanning has started.
     */
    private val qrParseUtil by lazy {
        QrParseUtil(preview)
    }

    /**
     * Not cancelable, so only its buttons close it: positive opens the app's settings and negative
     * finishes the screen. onDestroy calls dismissDialog on it, which creates the dialog there if
     * it was never built.
     */
    private val exitDialog by lazy {
        KfDialog(this).apply {
            setTitle(getString(R.string.ent_alert_tip))
            setMessage(getString(R.string.exception_qr_permission))
            setCancelable(false)
            setButtonClickListener(object : KfDialog.ButtonClickListener {
                override fun onPositiveClick() {
                    AppSettingsUtil.openAppSettings(this@CaptureExtendActivity)
                }

                override fun onNegativeClick() {
                    finish()
                }
            })
        }
    }


    /**
     * Order matters: Preview needs cameraInterface, and the handler's init reads activity.preview,
     * so the handler must come last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.capture_main)

        cameraInterface = CameraApplicationInterface(this, savedInstanceState)
        resetBrightness()

        preview = Preview(cameraInterface, findViewById<View>(R.id.preview) as ViewGroup)
        if (mainHandler == null) {
            // Only TRY_HARDER is set, with a null value; formats and character set are passed as
            // null.
            val hints = HashMap<DecodeHintType, Any?>(2)
            hints[DecodeHintType.TRY_HARDER] = null
            mainHandler = MainActivityHandler(this, null, hints, null)
        }

        // An optional extra replaces the prompt text; empty or missing leaves the layout's text.
        val scanMsg = intent.getStringExtra("scan_msg")
        if (!TextUtils.isEmpty(scanMsg)) {
            val title: KfTextView = findViewById<KfTextView>(R.id.mMsgTextView)!!
            title.text = scanMsg
        }

        // A missing or empty extra falls back to a fixed address.
        chargeUrl = intent.getStringExtra("scan_charge_url")
        if (TextUtils.isEmpty(chargeUrl)) {
            chargeUrl = "https://charge-portal.example/web-app/handelInput.html"
        }

        findViewById<AppCompatImageView>(R.id.top_image_switch)!!.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.top_image_back)!!.setOnClickListener(this)
    }

    /**
     * The quit message is posted, so quitSynchronously runs on the main looper after this method
     * returns, once the camera has already been released.
     */
    override fun onDestroy() {
        preview.destroy()
        cameraInterface.onDestroy()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RenderScript.releaseAllContexts()
        }
        getHandler()?.sendEmptyMessage(R.id.qr_code_quit)
        exitDialog.dismissDialog()
        super.onDestroy()
    }

    /**
     * Each resume restarts scanning at once and redraws the torch icon from the current torch
     * state.
     */
    override fun onResume() {
        super.onResume()
        val topLayout: View = window.decorView
        topLayout.rootView.setBackgroundColor(Color.BLACK)
        preview.resume()

        sendDelayedPreview(0)
        if (preview.isTorchOn) {
            findViewById<AppCompatImageView>(R.id.top_image_switch)!!.setImageResource(R.drawable.sld_faxian_saoyisao_sd_lj)
        } else {
            findViewById<AppCompatImageView>(R.id.top_image_switch)!!.setImageResource(R.drawable.sld_faxian_saoyisao_sd_ljgb)
        }
    }

    override fun onPause() {
        super.onPause()
        preview.pause()
    }

    /**
     * Any dismissed dialog that uses this listener resumes frame requests through the handler.
     */
    override fun onDismiss(di: DialogInterface?) {
        getHandler()?.sendEmptyMessage(R.id.restart_preview)
    }

    /**
     * Only request code 1001 with RESULT_OK and a data URI is handled; the URI goes to the
     * handler, which forwards it to the decode thread.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && intent != null) {
            val uri = intent.data
            if (uri != null) {
                val message = Message.obtain()
                message.obj = uri
                message.what = R.id.qr_code_decode_only
                getHandler()?.sendMessage(message)
            }
        }
    }

    open fun getPreview(): Preview {
        return preview
    }

    fun getHandler(): Handler? {
        return mainHandler
    }

    /**
     * Views are matched by identity with those found by id.
     */
    override fun onClick(view: View?) {
        if (view === findViewById<View>(R.id.top_image_switch)) {
            preview.toggleTorch()
            val resId = if (preview.isTorchOn) {
                R.drawable.sld_faxian_saoyisao_sd_lj
            } else {
                R.drawable.sld_faxian_saoyisao_sd_ljgb
            }
            findViewById<AppCompatImageView>(R.id.top_image_switch)!!.setImageResource(resId)
        } else if (view === findViewById<View>(R.id.top_image_back)) {
            onBackPressed()
        }
    }

    /**
     * Does not flip the torch: it applies the flash mode that matches the current isTorchOn and
     * updates the icon.
     */
    fun toggleFlash() {
        val resId: Int
        if (preview.isTorchOn) {
            preview.setFlashMode("torch")
            resId = R.drawable.sld_faxian_saoyisao_sd_lj
        } else {
            preview.setFlashMode("off")
            resId = R.drawable.sld_faxian_saoyisao_sd_ljgb
        }
        findViewById<AppCompatImageView>(R.id.top_image_switch)!!.setImageResource(resId)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        preview.onConfigurationChanged()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * 1f forces full brightness and -1f returns the window to its default. The attributes are read
     * on the calling thread but written on the UI thread.
     */
    fun setScreenBrightness(bright: Boolean) {
        val layoutParams = window.attributes
        layoutParams.screenBrightness = if (bright) 1f else -1f
        runOnUiThread { window.attributes = layoutParams }
    }

    fun resetBrightness() {
        setScreenBrightness(false)
    }

    override fun onSaveInstanceState(state: Bundle) {
        super.onSaveInstanceState(state)
        cameraInterface.onSaveInstanceState(state)
    }

    /**
     * Characters whose code is 65535 are dropped, so a 5-char text with one such char reaches the
     * parser as 4 chars. A null or empty text schedules no rescan, and the state stays SUCCESS
     * until a restart_preview message arrives.
     */
    private fun handleResult(rawResult: Result?) {
        if (rawResult != null) {
            val charSet = rawResult.text
            if (charSet != null && !TextUtils.isEmpty(charSet)) {
                val sb = StringBuilder()
                charSet.forEach {
                    if (it.toInt() != 65535) {
                        sb.append(it)
                    }
                }
                qrParseUtil.parse(this, sb.toString(), 0)
            }
        }
    }

    /**
     * 1 rescans after 1000 ms; 2 finishes with parsedCode. Any other value does nothing and leaves
     * scanning stopped.
     */
    fun handleParseResult(result: Int) {
        when (result) {
            1 -> {
                LogHelper.getLogger().d(this::class.java.simpleName + " - fail to parse qr result")
                // Nothing usable in that code: scan the next frames.
                sendDelayedPreview(1000)
            }

            2 -> {
                LogHelper.getLogger().d(this::class.java.simpleName + " - success to parse qr result")
                finishWithResult(0, parsedCode)
            }
        }
    }

    fun sendDelayedPreview(time: Long) {
        mainHandler?.sendEmptyMessageDelayed(R.id.restart_preview, time)
    }

    /**
     * Returns the scan result to the caller and finishes.
     */
    private fun finishWithResult(resultCode: Int, code: String?) {
        val intent = Intent()
        intent.putExtra("intent_qr_result", code)
        intent.putExtra("intent_qr_result_code", resultCode)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The no-arg Handler constructor binds to the looper of the creating thread, here the main
     * thread in onCreate.
     */
    private class MainActivityHandler(
        private val activity: CaptureExtendActivity,
        decodeFormats: Collection<BarcodeFormat>?,
        baseHints: Map<DecodeHintType, *>?,
        characterSet: String?
    ) : Handler() {

        private val preview: Preview
        private val decodeThread: DecodeThread
        private var state: State

        /**
         * The decode thread starts in the constructor. State begins at SUCCESS so the first
         * restart_preview can move it to PREVIEW.
         */
        init {
            preview = activity.preview
            decodeThread = DecodeThread(activity, decodeFormats, baseHints, characterSet)
            decodeThread.start()
            state = State.SUCCESS
        }

        companion object {}

        override fun handleMessage(message: Message) {
            when (message.what) {
                // Forces SUCCESS so restartPreviewAndDecode always requests a new frame, even if a
                // request is already pending.
                R.id.restart_preview -> {
                    state = State.SUCCESS
                    restartPreviewAndDecode()
                }

                // A ready-made result intent is returned as is, bypassing finishWithResult.
                R.id.return_scan_result -> {
                    activity.setResult(Activity.RESULT_OK, message.obj as Intent)
                    activity.finish()
                }

                // Only while in PREVIEW, so failures that arrive after success or quit do not
                // restart the frame loop.
                R.id.qr_code_decode_failed -> {
                    if (state == State.PREVIEW) {
                        preview.requestPreviewFrame(decodeThread.handler, R.id.qr_code_decode)
                    }
                }

                // The state change to SUCCESS ensures that only the first success among queued
                // results is handled.
                R.id.qr_code_decode_succeeded -> {
                    if (state == State.PREVIEW) {
                        state = State.SUCCESS
                        preview.setPreviewMode(0)
                        activity.handleResult(message.obj as Result)
                    }
                }

                // Relays the URI to the decode thread regardless of state.
                R.id.qr_code_decode_only -> {
                    val handler = decodeThread.handler
                    val msg = Message.obtain(handler, R.id.qr_code_decode_only)
                    msg.obj = message.obj
                    handler.sendMessage(msg)
                }

                R.id.qr_code_quit -> quitSynchronously()
                // Exceptions from restarting the preview are swallowed, and the state is not
                // changed.
                R.id.restart_preview_for_failed -> {
                    if (state == State.PREVIEW) {
                        try {
                            preview.restartPreview()
                        } catch (e: Exception) {
                        }
                    }
                }

                // DONE blocks every state-guarded branch until restart_preview resets it.
                R.id.end_preview -> state = State.DONE
                else -> {}
            }
        }

        /**
         * DONE is set first so that results arriving after the quit are ignored. The wait on the
         * thread is capped at 500 ms, and any queued results are then dropped.
         */
        fun quitSynchronously() {
            state = State.DONE
            Message.obtain(decodeThread.handler, R.id.qr_code_quit).sendToTarget()
            try {
                decodeThread.join(500L)
            } catch (e: InterruptedException) {
            }

            removeMessages(R.id.qr_code_decode_succeeded)
            removeMessages(R.id.qr_code_decode_failed)
        }

        /**
         * The guard lets only a SUCCESS state request a frame, so repeated calls do not stack
         * requests.
         */
        private fun restartPreviewAndDecode() {
            if (state == State.SUCCESS) {
                state = State.PREVIEW
                preview.requestPreviewFrame(decodeThread.handler, R.id.qr_code_decode)
            }
        }

        /**
         * PREVIEW means a frame request is pending, SUCCESS means idle after a result or at start,
         * and DONE means scanning has ended.
         */
        private enum class State {
            PREVIEW,
            SUCCESS,
            DONE
        }
    }
}
