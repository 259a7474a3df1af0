/*
 * Shows a full-width, bottom-anchored dialog that asks a satisfaction question and lists answer
 * choices built from the FeedbackSatisfaction in its arguments. onCreateView reads the arguments
 * first, and onViewCreated then fills the question and adds one choice view per matching entry.
 * Tapping a choice opens DialogEvaluateFragment with the reply flag, that choice and the order id,
 * tracks the click and dismisses this dialog. The close icon only dismisses. setListener must be
 * called before a choice is tapped, or a null listener is passed on.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate.view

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
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.pages.tripend.component.evaluate.listener.EvaluateListener
import com.zenvinia.driver.pages.tripend.component.evaluate.model.ContentEvaluate
import com.zenvinia.driver.pages.tripend.component.evaluate.model.FeedbackSatisfaction
import com.zenvinia.driver.pages.tripend.component.evaluate.track.EvaluateTracker
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.DialogManager

class DialogUnEvaluateFragment : DialogFragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView and read by onViewCreated.
     */
    lateinit var rootView: View
    /**
     * Set by initArguments, so it may not be read before onCreateView has run.
     */
    lateinit var feedbackSatisfaction: FeedbackSatisfaction
    private var orderId: String? = null
    private var listener: EvaluateListener? = null

    /**
     * The arguments bundle must hold a FeedbackSatisfaction under "data_feedbackSatisfaction",
     * because the non-null cast throws when that entry is absent; "order_id" may be missing and
     * leaves orderId null.
     */
    private fun initArguments() {
        orderId = arguments?.getString("order_id")
        feedbackSatisfaction =
            arguments?.getSerializable("data_feedbackSatisfaction") as FeedbackSatisfaction
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), 2131820753).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(2131493133)
            // A tap outside the dialog does not dismiss it, so it closes only through the close
            // icon or a choice.
            setCanceledOnTouchOutside(false)
            // Full-width dialog anchored to the bottom of the screen
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val params = attributes
                params.gravity = Gravity.BOTTOM
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.windowAnimations = 2131821379
                // Assigning the modified params back to attributes is what makes the window apply
                // the new gravity, width and animation.
                attributes = params
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView =
            LayoutInflater.from(context).inflate(2131493134, null, false)

        // Runs here rather than in onViewCreated so that feedbackSatisfaction is filled before
        // onViewCreated reads it.
        initArguments()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<KfTextView>(R.id.mTvUnevaluateQuestion).apply {
            text = feedbackSatisfaction.titleEvaluate
        }
        requireView().findViewById<AppCompatImageView>(R.id.acivClose).apply {
            setOnClickListener(this@DialogUnEvaluateFragment)
        }
        for (contentEvaluate in feedbackSatisfaction.contentEvaluateCollection) {
            // Skips null entries and shows only entries whose isChosen equals the reply flag; with
            // isReplied 1, for example, only entries with isChosen 1 get a view.
            if (contentEvaluate == null || contentEvaluate.isChosen != feedbackSatisfaction.isReplied) {
                continue
            }
            val context = DriverApplication.getInstance().baseContext
            var evaluateContent: EvaluateContentView = EvaluateContentView(context).apply {
                // Zero size with weight 1 gives every choice an equal share along the container's
                // orientation, so three choices take a third each.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
                )
            }

            evaluateContent.setStateIcon(
                contentEvaluate.stateEvaluate,
                contentEvaluate.iconUnchoseUrl
            )
            evaluateContent.setTitle(contentEvaluate.iconText)
            evaluateContent.setTitleColor(2131099762)
            evaluateContent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Ignores a tap that follows the previous one too closely, so a double tap
                    // cannot open two evaluate dialogs.
                    if (ClickUtil.isFastDoubleClick()) {
                        return
                    }

                    // The next dialog is shown and the click tracked before this dialog dismisses
                    // itself.
                    showEvaluateDialog(feedbackSatisfaction.isReplied, contentEvaluate)
                    EvaluateTracker.trackEvaluateClick(contentEvaluate.stateEvaluate)
                    dismiss()
                }
            })
            // Choices are appended in the order of contentEvaluateCollection.
            requireView().findViewById<LinearLayout>(R.id.llContainer).apply {
                addView(evaluateContent)
            }
        }
    }

    /**
     * i is the reply flag, and the listener set here is handed on to the new dialog so it reaches
     * the next step.
     */
    private fun showEvaluateDialog(i: Int, contentEvaluate: ContentEvaluate) {
        val bundle = Bundle().apply {
            putInt("is_evaluated", i)
            putSerializable("data_evaluate", contentEvaluate)
            putString("order_id", orderId)
        }
        val dialog = DialogEvaluateFragment().apply {
            setListener(listener)
            arguments = bundle
        }
        DialogManager.getInstance().show(activity?.supportFragmentManager, dialog, 0)
    }

    override fun onClick(v: View?) {
        when (v) {
            // Compares by identity against the close icon; clicks from any other view do nothing.
            view?.findViewById<AppCompatImageView>(R.id.acivClose) -> {
                dialog?.dismiss()
            }
        }
    }

    /** 设置监听器 */
    fun setListener(listener: EvaluateListener) {
        this.listener = listener
    }
}
