/*
 * Shows a bottom-anchored dialog listing evaluation options and, when one is tapped, opens the
 * detailed evaluation dialog for it. The dialog reads an order id and a FeedbackSatisfaction from
 * its arguments in onCreateView. onViewCreated then adds one equal-width option view per matching
 * ContentEvaluate item. A tap on an option passes the reply flag, the chosen item, the order id
 * and the stored listener to a new DialogEvaluateFragment, reports the option's status, and
 * dismisses this dialog. setListener has to be called before any option is tapped, because the
 * listener is handed over only at that moment.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.didi.sdk.business.order_serving.dialog.DialogFragmentHelper
import com.didi.sdk.business.order_serving.tripend.component.evaluate.EvaluateActions
import com.didi.sdk.business.order_serving.tripend.component.evaluate.listener.OnConfirmListener
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.ContentEvaluate
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.FeedbackSatisfaction
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.widgets.KfTextView

internal class DialogUnEvaluateFragment : DialogFragment(), View.OnClickListener {

    private var orderId : String? = null
    lateinit var feedbackSatisfaction : FeedbackSatisfaction

    lateinit var rootView: View
    private var listener : OnConfirmListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.Theme_Simulate_Base_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.business_order_serving_dialog_evaluate_status)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        // The window may be null. A transparent background lets the layout draw its own shape.
        // Bottom gravity, full width and the animation style make the window slide up like a
        // bottom sheet.
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.windowAnimations = R.style.BottomSheetAnimationStyle
            window.attributes = params
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initArguments runs here so that feedbackSatisfaction is set before onViewCreated reads
        // it. Reading it any earlier would hit an uninitialized lateinit.
        rootView =
            LayoutInflater.from(context).inflate(R.layout.business_order_serving_dialog_unevaluate, null, false)
        initArguments()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvDialogTitle = requireView().findViewById<KfTextView>(R.id.mTvUnevaluateQuestion)!!
        tvDialogTitle.text = feedbackSatisfaction.titleEvaluate
        val ivCancelEvaluateContent = requireView().findViewById<AppCompatImageView>(R.id.ivCancel)!!
        ivCancelEvaluateContent.setOnClickListener(this)
        // Only non-null items whose isChosen equals isReplied get a view. For example, with
        // isReplied 0, only items with isChosen 0 are listed.
        for (item in feedbackSatisfaction.contentEvaluateCollection) {
            if (item != null && item.isChosen == feedbackSatisfaction.isReplied) {
                val evaluateContentView = EvaluateContentView(view.context)
                // Width 0 with weight 1 splits llStatus evenly, so three options each take a third
                // of the row.
                evaluateContentView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
                evaluateContentView.setIcon(
                    item.stateEvaluate, item.iconUnchoseUrl
                )
                evaluateContentView.setExplainText(item.iconText)
                evaluateContentView.setExplainTextColor(R.color.global_color_text_main)
                evaluateContentView.setOnClickListener {
                    // The throttle drops rapid repeat taps, which keeps one option from opening
                    // several evaluation dialogs.
                    if(!ClickThrottle.isFastClick()) {
                        this@DialogUnEvaluateFragment.showEvaluateDialog(feedbackSatisfaction.isReplied, item)
                        EvaluateActions.reportStatus(item.stateEvaluate)
                        dismiss()
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.llStatus)!!.addView(evaluateContentView)
            }
        }

    }

    private fun initArguments() {
        orderId = arguments?.getString("order_id")
        // The non-null cast throws if the argument is missing or of another type. This dialog must
        // therefore always be created with this key set.
        feedbackSatisfaction = arguments?.getSerializable("data_feedbackSatisfaction") as FeedbackSatisfaction
    }

    /**
     * The follow-up dialog gets the same order id and whatever listener is stored now. That
     * listener is null if setListener was not called first.
     */
    private fun showEvaluateDialog(isEvaluate: Int, contentEvaluate: ContentEvaluate) {
        val bundle = Bundle()
        bundle.putInt("is_evaluated", isEvaluate)
        bundle.putSerializable("data_evaluate", contentEvaluate)
        bundle.putString("order_id", orderId)
        val dialogEvaluateFragment = DialogEvaluateFragment()
        dialogEvaluateFragment.setSubmitCallback(listener)
        dialogEvaluateFragment.arguments = bundle
        DialogFragmentHelper.getInstance().show(activity?.supportFragmentManager, dialogEvaluateFragment, 0)
    }

    override fun onClick(v: View) {
        when (v) {
            // The clicked view is compared with a fresh lookup of ivCancel, so the cancel icon is
            // the only click this handler acts on.
            view?.findViewById<AppCompatImageView>(R.id.ivCancel) -> {
                dialog?.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    fun setListener(confirmListener: OnConfirmListener) {
        listener = confirmListener
    }
}
