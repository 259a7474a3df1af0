/*
 * A trip-end view that shows either a chain of feedback questions or a satisfaction rating row,
 * and sends the user's choice to the server. setup must run before anything else, because it
 * supplies the activity, order id, trip id and trip status that the click handlers, dialogs and
 * reload depend on. renderQuestionnaire posts a chosen answer through FeedbackRequest and then
 * redraws from the updated model. renderSatisfaction and renderEvaluateInfo open evaluation
 * dialogs whose confirm callbacks call loadEvaluateInfo. loadEvaluateInfo fetches fresh trip
 * detail, then either only refreshes the stored satisfaction (when questionnaires exist) or
 * redraws the satisfaction row.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.order_serving.ServingTracker
import com.didi.sdk.business.order_serving.dialog.DialogFragmentHelper
import com.didi.sdk.business.order_serving.tripend.component.evaluate.request.FeedbackRequest
import com.didi.sdk.business.order_serving.tripend.component.evaluate.listener.OnConfirmListener
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.ContentEvaluate
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.EvaluateInfo
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.FeedbackQuestionnaire
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.FeedbackSatisfaction
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.QuestionItem
import com.didi.sdk.business.order_serving.tripend.component.evaluate.view.DialogEvaluateFragment
import com.didi.sdk.business.order_serving.tripend.component.evaluate.view.DialogUnEvaluateFragment
import com.didi.sdk.business.order_serving.tripend.component.evaluate.view.EvaluateContentView
import com.didi.sdk.business.order_serving.tripend.model.NTripDetailResponse
import com.didi.sdk.business.order_serving.tripend.net.TripEndApi
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didi.sdk.tools.widgets.KfTextView

class EvaluateComponent : ConstraintLayout {

    /**
     * Every constructor calls initViews, so the lateinit views exist before any render method
     * runs.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr){
        initViews()
    }

    private lateinit var mRootView: View

    private lateinit var mTvEvaluateTitle: KfTextView

    private lateinit var mContentContainer: LinearLayout

    private lateinit var mDetailEntrance: KfTextView

    /**
     * Used for the loading dialog and for the fragment manager that shows the evaluation dialogs;
     * the dialog paths assert that it is non-null.
     */
    private var mActivity: FragmentActivity? = null

    private var orderId: String? = null

    private var tripId: String? = null

    /**
     * Compared with 1 and 3 in loadEvaluateInfo to build the detail request.
     */
    private var tripStatus: Int = 0

    /**
     * The detail entrance listener reads this at click time, so a later loadEvaluateInfo changes
     * what that click opens.
     */
    private var mSatisfaction: FeedbackSatisfaction? = null

    private fun initViews(){
        // Because the layout is attached to this, inflate returns this component, so the lookups
        // below search the component's own children.
        mRootView = LayoutInflater.from(context).inflate(2131493749, this, true)
        mTvEvaluateTitle = mRootView.findViewById<KfTextView>(2131296721)!!
        mContentContainer = mRootView.findViewById<LinearLayout>(2131296719)!!

        mDetailEntrance = mRootView.findViewById<KfTextView>(R.id.component_tv_toDetail)!!
    }

    fun setup(activity: FragmentActivity?, oid: String?, tripId: String?, tripStatus: Int){
        mActivity = activity
        orderId = oid
        this.tripId = tripId
        this.tripStatus = tripStatus
    }

    /**
     * Draws question qPos of the list; with showNext true, an answered question hands on to the
     * next one recursively.
     */
    fun renderQuestionnaire(showNext: Boolean, questionnaireList: List<FeedbackQuestionnaire>, qPos: Int){
        // An index past the end stops the recursion; for example, qPos 2 in a two-item list
        // returns with the view untouched.
        if (qPos >= questionnaireList.size) return
        val questionnaire = questionnaireList[qPos]

        mTvEvaluateTitle.text = questionnaire.questionBody
        val chosenStatus = questionnaire.questionAnswerStatus//0无选中，1选中

        if (mContentContainer.childCount > 0) {
            // Each render replaces the previous question's answers instead of appending to them.
            mContentContainer.removeAllViews()
        }
        for (answer: QuestionItem? in questionnaire.answerList) {
            // A null answer ends the loop, so the answers after it are not drawn.
            if (answer == null) break
            // With status 0, every unchosen answer shows as an option; with status 1, only the
            // chosen answer shows.
            if (chosenStatus != answer.answerIsChosen)//只渲染选中的项
                continue
            with(EvaluateContentView(mContentContainer.context)) {
                // Zero width with weight 1 makes the answers share the row equally.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F)

                setOid(orderId)
                setStateIcon(chosenStatus, answer.answerState, answer.answerText, questionnaire.questionId)
                setExplainText(answer.answerText)
                if (chosenStatus == 1) {
                    // An answered question is shown disabled so it cannot be submitted again.
                    isEnabled = false
                    mContentContainer.addView(this)

                    if (showNext) {
                        // This call clears the container and title and draws the next question;
                        // for example, with questions 0 and 1 answered and 2 unanswered, starting
                        // at 0 ends on question 2's options.
                        renderQuestionnaire(showNext, questionnaireList, qPos + 1)
                    }
                } else {

                    isEnabled = true
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ClickThrottle.isInvalid()) {
                                return
                            }
                            val request = FeedbackRequest()
                            // orderId must have been set by setup; the answer's state and text are
                            // sent with the question's id, body and stage.
                            request.submitQuestion(orderId!!, questionnaire.questionId, questionnaire.questionBody
                                    , questionnaire.questionStage, answer.answerState, answer.answerText
                                    , object : NetCallback<BaseNetResponse> {
                                override fun onSuccess(url: String?, result: BaseNetResponse?) {
                                    handleSuccess(url, result)
                                }

                                fun handleSuccess(url: String?, result: BaseNetResponse?) {
                                    // 更新原问题状态
                                    answer.answerIsChosen = 1
                                    questionnaire.questionAnswerStatus = 1
                                    // Redraws this question with only the chosen answer, and
                                    // showNext false stops the chain here.
                                    renderQuestionnaire(false, questionnaireList, qPos)

                                    // If another question follows, this clears the container and
                                    // shows it; at the last question it returns at once and the
                                    // answered one stays visible.
                                    renderQuestionnaire(false, questionnaireList, qPos + 1)
                                }

                                override fun onFailure(url: String?, result: BaseNetResponse?) {
                                    // On failure the model is left unchanged, so the options stay
                                    // clickable.
                                    Logger2.getInstance().error("fail to upload feedback question data")
                                }
                            })
                        }
                    });

                    mContentContainer.addView(this)
                }
            }
        }


    }

    /**
     * Sets up the detail entrance from evaluateInfo: it is hidden when the change text is blank or
     * there is no satisfaction data, and otherwise becomes a link that opens the matching dialog.
     */
    fun renderEvaluateInfo(evaluateInfo: EvaluateInfo){
        mSatisfaction = evaluateInfo.feedbackSatisfaction
        if(SpannableUtilsKt.helper.isBlankText(evaluateInfo.feedbackChangeText)
                || mSatisfaction == null){
            mDetailEntrance.visibility = View.GONE
        } else {
            mDetailEntrance.visibility = View.VISIBLE
            mDetailEntrance.text = evaluateInfo.feedbackChangeText
            mDetailEntrance.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (ClickThrottle.isInvalid()) {
                        return
                    }
                    // Nothing opens when the satisfaction title is blank.
                    if (!SpannableUtilsKt.helper.isBlankText(mSatisfaction?.titleEvaluate)) {
                        if (mSatisfaction?.isReplied == 0) {
                            //未评价
                            val dialog = DialogUnEvaluateFragment()
                            // The dialog receives the whole satisfaction object and the order id;
                            // confirming reloads so the view reflects the new evaluation.
                            val args = Bundle()
                            args.putSerializable("data_feedbackSatisfaction", mSatisfaction)
                            args.putString("order_id", orderId)
                            dialog.arguments = args
                            dialog.setListener(object : OnConfirmListener {
                                override fun onConfirm() {
                                    loadEvaluateInfo()
                                }
                            })
                            DialogFragmentHelper.getInstance().show(mActivity!!.supportFragmentManager, dialog, 0)
                        } else if (mSatisfaction?.isReplied == 1) {
                            //已评价
                            var evaluation: ContentEvaluate = mSatisfaction!!.contentEvaluateCollection[0]
                            // Comparing isChosen with isReplied, which is 1 here, picks the first
                            // chosen item; if none is chosen, the first item is kept.
                            for (contentItem in mSatisfaction!!.contentEvaluateCollection) {
                                if (contentItem.isChosen == mSatisfaction!!.isReplied) {
                                    evaluation = contentItem
                                    break
                                }
                            }
                            openEvaluateDialog(mSatisfaction?.isReplied!!, evaluation)
                        }
                    }
                }
            })
        }
    }

    /**
     * Draws the satisfaction row, showing only the items whose isChosen matches isReplied.
     */
    fun renderSatisfaction(feedbackSatisfaction: FeedbackSatisfaction){
        mTvEvaluateTitle.text = feedbackSatisfaction.titleEvaluate
        if (mContentContainer.childCount > 0) {
            mContentContainer.removeAllViews()
        }
        for(evaluate: ContentEvaluate? in feedbackSatisfaction.contentEvaluateCollection){
            if (evaluate != null) {
                if (evaluate.isChosen == feedbackSatisfaction.isReplied) {
                    with(EvaluateContentView(mContentContainer.context)) {
                        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F)
                        setIcon(evaluate.stateEvaluate, evaluate.iconUnchoseUrl)
                        // When not yet rated, the items are clickable options in grey and the
                        // detail entrance is hidden.
                        if (feedbackSatisfaction.isReplied == 0) {
                            // 未评价
                            setExplainText(evaluate.iconText)
                            setExplainTextColor(R.color.color_666666)
                            setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (ClickThrottle.isInvalid()) {
                                        return
                                    }
                                    openEvaluateDialog(feedbackSatisfaction.isReplied, evaluate!!)

                                    // Tracks with id 1 when stateEvaluate is 1, and with 0
                                    // otherwise.
                                    EvaluateActions.reportStatus(evaluate.stateEvaluate)
                                }

                            })
                            mDetailEntrance.visibility = View.GONE
                        } else {
                            // 已评价
                            setExplainText(evaluate.explainText)
                            setExplainTextColor(R.color.color_333333)
                            // Each rated item resets this listener, so with several chosen items
                            // the entrance opens the last one drawn.
                            mDetailEntrance.setText(R.string.tripend_view_evaluation_detail);
                            mDetailEntrance.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (ClickThrottle.isInvalid()) {
                                        return
                                    }

                                    openEvaluateDialog(feedbackSatisfaction.isReplied, evaluate!!)
                                    ServingTracker.trackCommentDetail(mActivity!!.resources.getString(R.string.tripend_view_evaluation_detail))
                                }
                            })
                            mDetailEntrance.visibility = View.VISIBLE
                        }

                        mContentContainer.addView(this)
                    }
                }
            }
        }
    }

    /**
     * Opens DialogEvaluateFragment for one item, passing the replied flag, the item and the order
     * id; mActivity must be set, and a submit reloads the evaluation.
     */
    private fun openEvaluateDialog(isReplied: Int, evaluate: ContentEvaluate){
        // 评价
        val dialog = DialogEvaluateFragment()
        val args = Bundle()
        args.putInt("is_evaluated", isReplied)
        args.putSerializable("data_evaluate", evaluate)
        args.putString("order_id", orderId)
        dialog.arguments = args
        dialog.setSubmitCallback(object : OnConfirmListener {
            override fun onConfirm() {
                loadEvaluateInfo()
            }
        })
        DialogFragmentHelper.getInstance().show(mActivity!!.supportFragmentManager, dialog, 0)
    }

    /**
     * Fetches the trip detail again and refreshes the evaluation area; it does nothing when the
     * order id or trip id is blank.
     */
    fun loadEvaluateInfo() {
        if (SpannableUtilsKt.helper.isBlankText(orderId) || SpannableUtilsKt.helper.isBlankText(tripId)) return
        DialogManager.getInstance().showLoading(mActivity)
        val api = TripEndApi()

            // The third argument is "1" for any tripStatus other than 1, and the fourth is true
            // only for tripStatus 3; for example, status 3 sends "1" and true.
            api.getOrderFinalDetail(orderId!!, tripId!!, if (tripStatus != 1) "1" else "", tripStatus == 3, object : NetCallback<NTripDetailResponse> {
                override fun onSuccess(url: String?, nTripDetailResponse: NTripDetailResponse?) {
                    // Loading is hidden on both the success and failure paths, matching the
                    // showLoading call above.
                    DialogManager.getInstance().hideLoading()
                    val evaluateInfo = nTripDetailResponse?.data?.orderDetail?.evaluateInfo
                    // A missing evaluateInfo leaves the view as it was.
                    if (evaluateInfo != null)
                        // When questionnaires are present, only the stored satisfaction is updated
                        // and the question view stays as drawn; otherwise the satisfaction row is
                        // redrawn.
                        if (evaluateInfo.feedbackQuestionnaireList != null && !evaluateInfo.feedbackQuestionnaireList.isEmpty()) {
                            mSatisfaction = evaluateInfo.feedbackSatisfaction
                        }
                        else {
                            renderSatisfaction(evaluateInfo.feedbackSatisfaction)
                        }
                }

                override fun onFailure(url: String?, response: BaseNetResponse) {
                    DialogManager.getInstance().hideLoading()
                }
            }
            )
    }
}
