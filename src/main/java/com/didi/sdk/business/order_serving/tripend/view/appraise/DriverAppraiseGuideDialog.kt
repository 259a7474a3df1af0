/*
 * Shows a full-screen appraisal guide popup whose image, text and buttons come from a server
 * response. The companion's launch requests that content through TripEndApi. Only a success with
 * errno 0 and non-blank content leads to the dialog being built, with sceneType and data in its
 * arguments, and handed to DialogManager. On view creation the dialog reads those arguments back,
 * dismisses itself if either is missing, and fills the image, text and up to two buttons. Button
 * taps post the chosen button's type back through the same API, send a tracking event, and the
 * second button also opens this app's store listing.
 */
package com.didi.sdk.business.order_serving.tripend.view.appraise

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.order_serving.ServingTracker
import com.didi.sdk.business.order_serving.tripend.model.ImprovePraiseResponse
import com.didi.sdk.business.order_serving.tripend.net.TripEndApi
import com.didi.sdk.business.view.DialogManager
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.tools.ToolsFacade
import com.didi.sdk.tools.utils.AndroidUtil
import com.didi.sdk.tools.utils.SpannableUtils
import com.didi.sdk.tools.widgets.BaseDialogFragment
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import java.io.PrintWriter
import java.io.StringWriter

class DriverAppraiseGuideDialog : BaseDialogFragment(), View.OnClickListener {

    private var closeLayout: FrameLayout? = null
    private var contentLayout: FrameLayout? = null
    private var topImage: NetImageView? = null
    private var contentText: KfTextView? = null
    private var primaryButton: KfTextView? = null
    private var secondaryButton: KfTextView? = null

    private var sceneType: String? = null
    private var data: ImprovePraiseResponse.Data? = null

    /**
     * Used only to post click events; launch makes its own instance because it runs before any
     * dialog exists.
     */
    private val repository = TripEndApi()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment only applies setStyle when it is called before the dialog is created,
        // which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppraiseGuideDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.kf_sdk_driver_appraise_operation_dialog, container)
        bindViews(root)
        setClickListeners()
        // bindData runs last because it may dismiss at once, and the views and listeners must be
        // in place before it fills them.
        bindData()
        return root
    }

    private fun bindViews(root: View) {
        closeLayout = root.findViewById<FrameLayout>(R.id.im_close_help)
        contentLayout = root.findViewById<FrameLayout>(R.id.fl_content)
        topImage = root.findViewById<NetImageView>(R.id.iv_top_image)
        contentText = root.findViewById<KfTextView>(R.id.tv_content)
        primaryButton = root.findViewById<KfTextView>(R.id.tv_ok)
        secondaryButton = root.findViewById<KfTextView>(R.id.tv_like)
    }

    private fun setClickListeners() {
        closeLayout?.setOnClickListener(this)
        contentLayout?.setOnClickListener(this)
        primaryButton?.setOnClickListener(this)
        secondaryButton?.setOnClickListener(this)
    }

    private fun bindData() {
        // A missing key gives "" and missing arguments give null; the blank check below rejects
        // both.
        sceneType = arguments?.getString("sceneType", "")
        data = arguments?.getSerializable("data") as? ImprovePraiseResponse.Data
        if (SpannableUtils.isBlankText(sceneType) || data == null) {
            dismiss()
            return
        }

        // data is a mutable property and cannot be smart-cast, so it is copied into a local before
        // use.
        val imageData = data ?: return
        topImage?.loadImage(imageData.topImageUrl)
        contentText?.text = imageData.content

        // Set primary button
        imageData.buttons?.getOrNull(0)?.let { button ->
            button.text?.let { text -> primaryButton?.text = text }
            // When the server's text is null the layout's own text stays, but the background still
            // follows bHighlight: solid when true, bordered when false.
            primaryButton?.setBackgroundResource(getButtonBackgroundRes(button.bHighlight))
        }

        // Set secondary button
        imageData.buttons?.getOrNull(1)?.let { button ->
            button.text?.let { text -> secondaryButton?.text = text }
            secondaryButton?.setBackgroundResource(getButtonBackgroundRes(button.bHighlight))
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return

        // fl_content has a listener but matches no branch, so taps on it are consumed and do
        // nothing.
        when (v.id) {
            R.id.im_close_help -> dismiss()
            R.id.tv_ok -> {
                dismiss()
                // If there is no first button, type 0 is posted.
                repository.postImprovePraiseEvent(
                    sceneType,
                    data?.buttons?.getOrNull(0)?.type ?: 0,
                    null
                )
                ServingTracker.trackComguideNext(getTrackingScene())
            }
            R.id.tv_like -> {
                // If there is no second button, type 1 is posted; this event is sent before
                // dismissing, unlike the primary branch.
                repository.postImprovePraiseEvent(
                    sceneType,
                    data?.buttons?.getOrNull(1)?.type ?: 1,
                    null
                )
                dismiss()
                openAppStore()
                ServingTracker.trackComguideLike(getTrackingScene())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                val layoutParams = window.attributes
                // Sets a 40% dim behind the dialog and adds FLAG_DIM_BEHIND so the dim actually
                // applies.
                layoutParams?.dimAmount = 0.4f
                if (layoutParams != null) {
                    layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                }
                window.attributes = layoutParams
                // A transparent background, zero decor padding and MATCH_PARENT make the layout
                // fill the screen with no frame.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.decorView.setPadding(0, 0, 0, 0)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            dialog.setCanceledOnTouchOutside(false)
        }
        // This runs on every onStart, so a dialog that is restarted, for example after the app
        // returns from the background, reports "shown" again.
        ServingTracker.trackComguidePopupShown(getTrackingScene())
    }

    private fun getTrackingScene(): String {
        // "withdraw" maps to "purse"; any other value, including null, maps to "trip_end".
        return when (sceneType) {
            "withdraw" -> "purse"
            else -> "trip_end"
        }
    }

    private fun openAppStore() {
        try {
            val packageName = ToolsFacade.accessor.getPackageName()
            // The market: URI asks any installed store app to show this app's own package page.
            val marketUri = Uri.parse("market://details?id=$packageName")
            val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
            // With no activity attached this does nothing.
            activity?.startActivity(marketIntent)
        } catch (e: ActivityNotFoundException) {
            // If no app handles the URI, the stack trace is logged at debug level and the user
            // sees nothing.
            val stringWriter = StringWriter()
            e.printStackTrace(PrintWriter(stringWriter, true))
            Logger2.getInstance().debug(stringWriter.toString())
        }
    }

    private fun getButtonBackgroundRes(isHighlight: Boolean): Int {
        return if (isHighlight) R.drawable.kf_sdk_driver_appraise_btn_solid else R.drawable.kf_sdk_driver_appraise_btn_border
    }

    companion object {
        /**
         * Fire-and-forget: a network failure, a null response, a non-zero errno or blank content
         * all end with no dialog and no callback to the caller. For example, errno 0 with a blank
         * content still shows nothing.
         */
        @JvmStatic
        fun launch(activity: FragmentActivity, sceneType: String, tripPhase: String?, errorCode: String?) {
            val repository = TripEndApi()
            repository.requestImprovePraise(sceneType, tripPhase, errorCode, object : NetCallback<ImprovePraiseResponse> {
                override fun onSuccess(responseJson: String?, response: ImprovePraiseResponse?) {
                    if (response == null || response.errno != 0 || SpannableUtils.isBlankText(response.mData?.content)) {
                        return
                    }
                    showDialog(activity, sceneType, response.mData)
                }

                override fun onFailure(errorMsg: String?, response: BaseNetResponse?) {
                    // Silently fail
                }
            })
        }

        private fun showDialog(activity: FragmentActivity, sceneType: String, data: ImprovePraiseResponse.Data) {
            // The response can arrive after the activity is gone, and showing a fragment on a
            // destroyed activity would fail.
            if (AndroidUtil.isActivityDestroyed(activity)) return

            val dialog = DriverAppraiseGuideDialog()
            val bundle = Bundle().apply {
                putString("sceneType", sceneType)
                putSerializable("data", data)
            }
            dialog.arguments = bundle
            DialogManager.getInstance().show(activity.supportFragmentManager, dialog)
        }
    }
}
