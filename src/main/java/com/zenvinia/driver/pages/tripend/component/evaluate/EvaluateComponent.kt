/*
 * Renders a trip-end evaluation card whose single title and answer row are reused for either a
 * questionnaire or a satisfaction evaluation, plus a link that opens evaluation dialogs. bind must
 * run before any click or refresh, because the handlers read activity and orderId with non-null
 * assertions. When a questionnaire answer is submitted, the card re-renders itself from the same
 * list and moves on to the next question. When a dialog reports an evaluation, fetchEvaluateInfo
 * reloads trip detail and either stores the new satisfaction data or redraws it. Every render
 * clears the shared container first, so whichever render runs last decides what is shown.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.LogHelper
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.pages.orderflow.common.net.model.NTripDetailResponse
import com.zenvinia.driver.pages.orderflow.common.net.request.TripDetailRequest
import com.zenvinia.driver.pages.tripend.component.evaluate.listener.EvaluateListener
import com.zenvinia.driver.pages.tripend.component.evaluate.model.ContentEvaluate
import com.zenvinia.driver.pages.tripend.component.evaluate.model.EvaluateInfo
import com.zenvinia.driver.pages.tripend.component.evaluate.model.FeedbackQuestionnaire
import com.zenvinia.driver.pages.tripend.component.evaluate.model.FeedbackSatisfaction
import com.zenvinia.driver.pages.tripend.component.evaluate.request.FeedbackSubmitter
import com.zenvinia.driver.pages.tripend.component.evaluate.view.DialogEvaluateFragment
import com.zenvinia.driver.pages.tripend.component.evaluate.view.DialogUnEvaluateFragment
import com.zenvinia.driver.pages.tripend.component.evaluate.view.EvaluateContentView
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.DialogManager
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogUtils

class EvaluateComponent : ConstraintLayout {

    /**
     * orderId is sent with feedback submissions and placed in dialog arguments; orderId and tripId
     * must both be non-empty for a refresh.
     */
    private var orderId: String? = null
    private var tripId: String? = null
    /**
     * Only the codes 1 and 3 change the trip-detail request parameters.
     */
    private var source: Int = 0
    private lateinit var rootView: View
    private lateinit var tvEvaluateTitle: KfTextView
    private lateinit var contentContainer: LinearLayout
    /**
     * Held for fragment dialogs and resources; it is dereferenced with !! so bind must supply a
     * non-null value before any click.
     */
    private var activity: FragmentActivity? = null

    //满意度评价相关字段
    private lateinit var detailEntrance: KfTextView
    /**
     * Written by showEvaluateInfo and by fetchEvaluateInfo, and read by the detail link's click
     * handler when it fires, so a refresh updates what the next click opens.
     */
    private var feedbackSatisfaction: FeedbackSatisfaction? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        // The layout is inflated with this view as its parent and attached directly, so the found
        // children live inside this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_component_evaluate, this, true)
        tvEvaluateTitle = rootView.findViewById(R.id.component_tv_evaluate_title)
        contentContainer = rootView.findViewById(R.id.component_container_evaluate_content)

        detailEntrance = rootView.findViewById(R.id.component_tv_toDetail)
    }

    /**
     * Only stores values; it triggers no render or request.
     */
    fun bind(activity: FragmentActivity?, orderId: String?, tripId: String?, source: Int) {
        this.activity = activity
        this.orderId = orderId
        this.tripId = tripId
        this.source = source
    }


    /**
     * Shows the question at index pos. With isParentFirst true, already answered questions are
     * skipped so the first unanswered one ends up visible.
     */
    fun showQuestionnaires(isParentFirst: Boolean, data: List<FeedbackQuestionnaire>, pos: Int) {
        // An index past the end stops the recursive walk to the next question.
        if (pos >= data.size) {
            return
        }
        val questionnaire = data[pos]
        tvEvaluateTitle.text = questionnaire.questionBody
        val status: Int = questionnaire.questionAnswerStatus
        // Clearing first stops a re-render of the same or the next question from stacking its
        // answers onto the old ones.
        if (contentContainer.childCount > 0) {
            contentContainer.removeAllViews()
        }
        val answerList = questionnaire.answerList

        for (item in answerList) {
            if (item == null) {
                // A null entry ends the loop, so answers after it are not shown.
                break
            }
            //只显示对应状态的答案
            if (status != item.answerIsChosen) {
                // Only answers whose chosen flag equals the question status are drawn. With status
                // 0, all answers flagged 0 appear as options. With status 1, only the chosen
                // answer appears.
                continue
            }
            val contentView = EvaluateContentView(DriverApplication.getInstance().baseContext)
            // Zero width with weight 1 gives each answer an equal share of the row.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            contentView.layoutParams = params
            contentView.setOid(orderId)
            contentView.setQuestionAnswer(status, item.answerState, item.answerText, questionnaire.questionId)
            contentView.setContentText(item.answerText)
            //如果未回复/已回复
            if (status != 1) {
                contentView.isEnabled = true
                contentView.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View?) {
                        if (!ClickUtil.isFastDoubleClick()) {
                            val submitter = FeedbackSubmitter()
                            // The answer is submitted against the bound orderId; the view changes
                            // only after the server succeeds.
                            submitter.submit(orderId!!, questionnaire.questionId, questionnaire.questionBody, questionnaire.questionStage, item.answerState, item.answerText, object : NetCallback<BaseNetResponse> {
                                override fun onFailure(s: String?, response: BaseNetResponse?) {
                                    // On failure nothing changes locally, so the answer stays
                                    // clickable.
                                    LogHelper.getInstance().log("fail to upload feedback question data")
                                }

                                override fun onSuccess(s: String?, response: BaseNetResponse?) {
                                    // The local model is marked answered so re-renders show only
                                    // this choice, disabled.
                                    item.answerIsChosen = 1
                                    questionnaire.questionAnswerStatus = 1
                                    // Redraws this question as answered, then the next call
                                    // replaces it with question pos+1. Example: with three
                                    // questions, answering question 0 shows question 1. Answering
                                    // question 2 leaves it shown as answered, because index 3
                                    // returns at once.
                                    showQuestionnaires(false, data, pos)
                                    showQuestionnaires(false, data, pos + 1)
                                }
                            })

                        }

                    }
                })
            } else {
                //说明当前题目已经回复过了，直接跳到下一题
                contentView.isEnabled = false
                contentContainer.addView(contentView)
                // During the initial walk, an answered question hands off to the next one, whose
                // render clears the container and replaces this content.
                if (isParentFirst) {
                    showQuestionnaires(true, data, pos + 1)
                }
                continue
            }

            contentContainer.addView(contentView)
        }

    }

    /**
     * Controls the detail link, which is hidden when its text is empty or there is no satisfaction
     * data.
     */
    fun showEvaluateInfo(evaluateInfo: EvaluateInfo) {
        feedbackSatisfaction = evaluateInfo.feedbackSatisfaction
        if (StringUtils.isEmpty(evaluateInfo.feedbackChangeText) || feedbackSatisfaction == null) {
            detailEntrance.visibility = GONE
            return
        } else {
            detailEntrance.visibility = VISIBLE
            detailEntrance.text = evaluateInfo.feedbackChangeText
            detailEntrance.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return
                    }
                    // The click does nothing unless the satisfaction title is non-empty.
                    if (!StringUtils.isEmpty(feedbackSatisfaction?.titleEvaluate)) {
                        // isReplied 0 opens the not-yet-evaluated dialog with the whole
                        // satisfaction object; its completion callback reloads the data.
                        if (feedbackSatisfaction != null && feedbackSatisfaction!!.isReplied == 0) {
                            //还没评价
                            val dialogUnEvaluateFragment = DialogUnEvaluateFragment()
                            val bundle = Bundle()
                            bundle.putSerializable("data_feedbackSatisfaction", feedbackSatisfaction)
                            bundle.putString("order_id", orderId)
                            dialogUnEvaluateFragment.arguments = bundle
                            dialogUnEvaluateFragment.setListener(object : EvaluateListener {
                                override fun onEvaluated() {
                                    fetchEvaluateInfo()
                                }
                            })

                            // DialogManager shows the dialog through the bound activity's fragment
                            // manager.
                            DialogManager.getInstance().showDialog(activity!!.supportFragmentManager, dialogUnEvaluateFragment, 0)

                        } else if (feedbackSatisfaction != null && feedbackSatisfaction!!.isReplied == 1) {
                            //已经评价
                            var copyEvaluate = feedbackSatisfaction!!.contentEvaluateCollection[0]
                            // Looks for the entry whose chosen flag matches isReplied (1),
                            // starting from the first entry as the default.
                            for (item in feedbackSatisfaction!!.contentEvaluateCollection) {
                                if (item.isChosen == feedbackSatisfaction!!.isReplied) {
                                    //找到已选择的评价内容
                                    copyEvaluate = item
                                    break
                                }
                            }
                            showEvaluateDialog(feedbackSatisfaction!!.isReplied, copyEvaluate)
                        }

                    }
                }

            })
        }
    }


    /**
     * Draws the satisfaction entries into the shared title and container, keeping only entries
     * whose chosen flag matches isReplied.
     */
    fun showSatisfaction(feedbackSatisfaction: FeedbackSatisfaction) {
        tvEvaluateTitle.text = feedbackSatisfaction.titleEvaluate
        if (contentContainer.childCount > 0) {
            contentContainer.removeAllViews()
        }

        for (item in feedbackSatisfaction.contentEvaluateCollection) {
            if (item == null || item.isChosen != feedbackSatisfaction.isReplied) {
                continue
            }
            val contentView = EvaluateContentView(DriverApplication.getInstance().baseContext)
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            contentView.layoutParams = params
            // Each entry's icon comes from its state and unchosen icon URL.
            contentView.setEvaluateIcon(item.stateEvaluate, item.iconUnchoseUrl)
            //未评价 显示立即评价
            if (feedbackSatisfaction.isReplied == 0) {
                contentView.setContentText(item.iconText)
                contentView.setContentTextColor(R.color.trip_end_evaluate_immediate)
                contentView.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View?) {
                        if (!ClickUtil.isFastDoubleClick()) {
                            showEvaluateDialog(feedbackSatisfaction.isReplied, item)
                            EvaluateTracker.trackSatisfactionClick(item.stateEvaluate)
                        }
                    }
                })
                // The detail link is hidden while the satisfaction is unanswered.
                detailEntrance.visibility = GONE
            } else {
                // 已评价 显示推荐理由
                contentView.setContentText(item.explainText)
                contentView.setContentTextColor(R.color.trip_end_evaluate_detail)
                // For an answered satisfaction, the detail link opens that entry. If several
                // entries matched, the listener set last wins.
                detailEntrance.setText(R.string.evaluate_detail)
                detailEntrance.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View?) {
                        if (!ClickUtil.isFastDoubleClick()) {
                            showEvaluateDialog(feedbackSatisfaction.isReplied, item)
                            TrackUtil.trackEvaluateDetailClick(activity!!.resources.getString(R.string.evaluate_detail))
                        }
                    }
                })
                detailEntrance.visibility = VISIBLE
            }
            // If no entry matches isReplied, the container stays empty and the detail link keeps
            // its previous visibility.
            contentContainer.addView(contentView)
        }
    }

    /**
     * Passes the evaluated flag, the chosen entry and the order to the dialog via arguments. Its
     * completion callback reloads the data so the card reflects the new evaluation.
     */
    private fun showEvaluateDialog(isEvaluated: Int, copyEvaluate: ContentEvaluate) {
        var dialogEvaluateFragment = DialogEvaluateFragment()
        val bundle = Bundle()
        bundle.putInt("is_evaluated", isEvaluated)
        bundle.putSerializable("data_evaluate", copyEvaluate)
        bundle.putString("order_id", orderId)
        dialogEvaluateFragment.arguments = bundle
        dialogEvaluateFragment.setListener(object : EvaluateListener {
            override fun onEvaluated() {
                fetchEvaluateInfo()
            }
        })

        DialogManager.getInstance().showDialog(activity!!.supportFragmentManager, dialogEvaluateFragment, 0)
    }

    fun fetchEvaluateInfo() {
        // Without both ids no request is made and no loading indicator is shown.
        if (StringUtils.isEmpty(orderId) || StringUtils.isEmpty(tripId)) {
            return;
        }
        DialogUtils.showLoading(activity)
        // When source is 1, an empty string is sent instead of "1"; the boolean argument is true
        // only when source is 3.
        TripDetailRequest().request(orderId!!, tripId!!, if (source == 1) "" else "1", source == 3, object : NetCallback<NTripDetailResponse?> {
            // The loading indicator is dismissed on both outcomes. A failure leaves the current
            // view and stored data unchanged.
            override fun onFailure(s: String?, response: BaseNetResponse) {
                DialogUtils.dismissLoading()
            }

            override fun onSuccess(s: String?, response: NTripDetailResponse?) {
                DialogUtils.dismissLoading()
                // A response without evaluation info is ignored apart from dismissing the loading
                // indicator.
                if (response?.data?.orderDetail?.evaluateInfo != null) {
                    //问卷为空时只更新满意度数据，否则刷新满意度视图
                    if (StringUtils.isEmptyList(response.data.orderDetail.evaluateInfo.feedbackQuestionnaireList)) {
                        // Only the stored satisfaction changes here; the visible card is not
                        // redrawn, but the next detail-link click uses this data.
                        feedbackSatisfaction = response.data.orderDetail.evaluateInfo.feedbackSatisfaction;
                    } else {
                        //连同问卷一起返回的时候
                        showSatisfaction(response.data.orderDetail.evaluateInfo.feedbackSatisfaction)
                    }
                }
            }
        })
    }


}
