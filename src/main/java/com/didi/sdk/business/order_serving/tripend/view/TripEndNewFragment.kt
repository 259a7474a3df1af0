/*
 * Renders the end-of-trip screen for one order and keeps it in step with a TripEndViewModel. The
 * scene type and order id are read from the fragment arguments and passed to initTrip. Four
 * LiveData streams are then observed. Status events choose which sections to draw, payment events
 * update either the top pay status or one passenger card, detail events restyle the bottom
 * buttons, and a finished event closes the host activity. Passenger cards are tagged with the
 * fragment tag string plus their index so that later payment events can find them. Bottom-button
 * handlers check for a clear-destination dialog before asking the view model to continue or
 * finish.
 */
package com.didi.sdk.business.order_serving.tripend.view

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.NavigationRequest
import com.didi.sdk.business.api.OnlineStateService
import com.didi.sdk.business.api.PermissionService
import com.didi.sdk.business.api.PopupManager
import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.order_serving.ServingTracker
import com.didi.sdk.business.order_serving.tripend.TripEndHelper
import com.didi.sdk.business.order_serving.tripend.component.evaluate.EvaluateComponent
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.EvaluateInfo
import com.didi.sdk.business.order_serving.tripend.pojo.ClearDestInfo
import com.didi.sdk.business.order_serving.tripend.pojo.OvertimeInfo
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndDetail
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndOrderDetail
import com.didi.sdk.business.order_serving.tripend.view.overtime.OvertimeDialogView
import com.didi.sdk.business.order_serving.tripend.widget.BottomButtonsView
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.AndroidUtil
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.didi.sdk.tools.widgets.tag.TagFlowLayout
import com.didi.sdk.tools.widgets.tag.TagInfo2
import java.util.ArrayList

/**
 * Implements View.OnClickListener so that one onClick handles both the fee views wired in
 * showOrderCost and the pay-tips box wired in showTopTextBox.
 */
class TripEndNewFragment : Fragment(), View.OnClickListener {

    /**
     * Prefix for passenger card view tags; with an index appended it gives for example
     * "TripEndNewFragment0" for the first card, and handlePayState searches for the same string.
     */
    private val tag: String = "TripEndNewFragment"
    /**
     * Stays 0 until initArguments runs. Value 2 enables the overtime dialog and the
     * clear-destination checks, 2 and 3 enable the styled bottom buttons, and 3 selects the
     * "trip_cancel" back-tracking label.
     */
    private var sceneType: Int = 0
    private var orderId: String = ""
    private var viewModel: TripEndViewModel? = null
    private var rootView: View? = null

    companion object {
        private const val ARGS_SCENE = "params_scene"
        private const val ARGS_OID = "params_oid"

        /**
         * Builds the fragment with the scene type and order id stored in its arguments Bundle,
         * which is where initArguments reads them back.
         */
        @JvmStatic
        fun create(entry: Int, orderId: String): TripEndNewFragment {
            return TripEndNewFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARGS_SCENE, entry)
                    putString(ARGS_OID, orderId)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is fetched before initArguments and initTrip, because initTrip needs both
        // orderId and sceneType already set.
        viewModel = ViewModelProvider(this).get(TripEndViewModel::class.java)
        rootView = layoutInflater.inflate(R.layout.sdk_order_serving_trip_end, null)
        initArguments()
        // Loading starts before the observers in onViewCreated exist; LiveData hands its latest
        // value to an observer when it becomes active, so a result that is already posted is still
        // rendered.
        viewModel?.initTrip(orderId, sceneType, activity)
        return rootView as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All observers are bound to viewLifecycleOwner, so they stop receiving events once the
        // fragment view is destroyed.
        viewModel?.statusLiveData?.observe(viewLifecycleOwner, Observer(::handleStatus))
        viewModel?.paymentLiveData?.observe(viewLifecycleOwner, Observer(::handlePayState))
        // Detail events restyle the bottom buttons using the event's own mode rather than the
        // fragment's sceneType.
        viewModel?.detailLiveData?.observe(viewLifecycleOwner, Observer {
            it?.apply { showBottomButtons(detail, mode) }
        })
        // Only a true value closes the activity; false is ignored.
        viewModel?.finishedLiveData?.observe(viewLifecycleOwner, Observer { finished ->
            if (finished) activity?.finish()
        })
    }

    /**
     * With no arguments the defaults stay in place. getString with a default is still typed
     * nullable, so the elvis operator keeps orderId non-null.
     */
    fun initArguments() {
        arguments?.apply {
            sceneType = getInt(ARGS_SCENE, 0)
            orderId = getString(ARGS_OID, "") ?: ""
        }
    }

    /**
     * The status string picks the sections and their order. "1" and "3" show the control-tips
     * header, "2" and "4" show the order header, and "1" and "2" add red packets. Only "2" shows
     * evaluation, the overtime dialog and card, and the clear-destination dialog. Every listed
     * status draws the title, top text box, passengers and bottom buttons. A null event or any
     * other status draws nothing.
     */
    private fun handleStatus(event: TripEndViewModel.StatusEvent?) {
        val details = event?.tripEndInfo?.tripEndDetail
        when (event?.status) {
            "1" -> {
                setupTitle(details)
                showControlTips(details)
                showTopTextBox(details)
                showRedPackets(details)
                showPassengers(details)
                showBottomButtons(details, sceneType)
            }
            "2" -> {
                setupTitle(details)
                showOrderHeader(details)
                showTopTextBox(details)
                val evaluateInfo = event?.tripEndInfo?.orderDetail?.evaluateInfo
                val travelId = event?.tripEndInfo?.orderDetail?.travel_id
                showEvaluate(evaluateInfo, travelId)
                showRedPackets(details)
                // The clear-destination dialog is offered only when the overtime dialog did not
                // show, so the two never appear together from this path.
                val overTimeShow = showOvertimeDialog(details)
                if (!overTimeShow) {
                    maybeShowClearDest(details)
                }
                showOvertimeCard(details?.overtimeInfo)
                showPassengers(details)
                showBottomButtons(details, sceneType)
            }
            "3" -> {
                setupTitle(details)
                showControlTips(details)
                showTopTextBox(details)
                showPassengers(details)
                showBottomButtons(details, sceneType)
            }
            "4" -> {
                setupTitle(details)
                showOrderHeader(details)
                showTopTextBox(details)
                showPassengers(details)
                showBottomButtons(details, sceneType)
            }
        }
    }

    /**
     * isMatched 为 true 时更新对应乘客卡片的支付状态，为 false 时更新顶部支付状态
     */
    private fun handlePayState(event: TripEndViewModel.PaymentEvent?) {
        // A null matched flag with a non-null event changes nothing. True targets one passenger
        // card and false targets the top status.
        if (event == null) return
        if (event.matched == true) {
            val container = rootView ?: return
            // The card is found by the same tag string plus index that showPassengers set. For
            // example, index 1 looks for "TripEndNewFragment1". If no such card exists, nothing is
            // updated.
            container.findViewWithTag<View>(tag + event.index)?.apply {
                findViewById<KfTextView>(R.id.tv_end_multi_psg_pay_state)?.apply {
                    // Success picks the complete text and the first color resource; otherwise the
                    // uncomplete text and the second color resource are used.
                    setText(if (event.success) R.string.sdk_order_serving_trip_end_pay_complete else R.string.sdk_order_serving_trip_end_pay_uncomplete)
                    setTextColor(if (event.success) resources.getColor(R.color.sdk_business_color_00B487) else resources.getColor(R.color.sdk_business_color_FF7E02))
                }
            }
        } else if (event.matched == false) {
            // isSelected is set when payment did not succeed, so the view's selected state
            // reflects an unpaid order.
            requireView().findViewById<KfTextView>(R.id.txt_pay_status)!!.apply {
                text = TripEndHelper.getPayTip(event.success, event.message)
                isSelected = !event.success
            }
            // The tips box is hidden after a successful payment or when the text box text is
            // blank. It is shown only for a failed payment that has text to show.
            requireView().findViewById<RelativeLayout>(R.id.ll_pay_tips)!!.apply {
                visibility = if (event.success || SpannableUtilsKt.helper.isBlankText(
                        (requireView().findViewById<KfTextView>(R.id.trip_end_text_box_txt)?.text).toString()
                    )
                ) View.GONE else View.VISIBLE
            }
        }
    }

    // 根据在线状态和录音权限决定底部按钮样式
    private fun resolveBottomStyle(details: TripEndDetail?): Int {
        return when {
            !OnlineStateService.getInstance().isDriverOnline -> {
                showCancelButton(details)
                2
            }
            PermissionService.getInstance().hasPermissions(
                PermissionService.getInstance().recordPermission.permissions, true) -> {
                showConfirmButtons(details)
                3
            }
            else -> {
                showCancelButton(details)
                2
            }
        }
    }

    /**
     * Does nothing unless the fragment has a context, and the title bar is set only when the host
     * is a TripEndActivity. In normal scenes the back action finishes the activity and tracks
     * "trip_cancel" for scene 3 or "trip_end" otherwise. In other scenes the title is set with no
     * back handler.
     */
    fun setupTitle(details: TripEndDetail?) {
        val activity = activity as? TripEndActivity
        val helper = TripEndHelper()
        context?.also {
            val title = helper.getTipText(requireContext(), details?.pageTitle, sceneType)
            when {
                helper.isNormalSceneFor(sceneType, details) -> activity?.setTitleBar(title) {
                    activity.finish()
                    if (sceneType == 3) {
                        ServingTracker.trackTripFinishBack(
                            "trip_cancel", details?.orderDetail?.oid)
                    } else {
                        ServingTracker.trackTripFinishBack(
                            "trip_end", details?.orderDetail?.oid)
                    }
                }
                else -> activity?.setTitleBar(title, null)
            }
        }
    }

    /**
     * No dialog is shown when the details or their clearDestInfo are null.
     */
    fun maybeShowClearDest(details: TripEndDetail?) {
        details?.clearDestInfo?.let { showClearDestDialog(it) }
    }

    /**
     * Style is 0 when details are null or the scene is neither 2 nor 3. For example, scene 1 gives
     * 0, and scene 2 with an online driver holding the record permission gives 3 through
     * resolveBottomStyle.
     */
    fun showBottomButtons(details: TripEndDetail?, sceneType: Int) {
        val style = if (details == null || (sceneType != 2 &&
                        sceneType != 3)) 0
            else resolveBottomStyle(details)
        (requireView().findViewById<BottomButtonsView>(R.id.btn_container)).setStyle(style)
    }

    // 展示清除目的地弹窗
    private fun showClearDestDialog(clearDestInfo: ClearDestInfo) {
        // Called before the dialog is built and shown, ahead of every clear-destination dialog.
        PopupManager.getInstance().showImmediately()
        val buttons = clearDestInfo.buttonList
        val infoBuilder: DialogServiceProvider.DialogInfo.DialogInfoBuilder =
            DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                .setTitle(clearDestInfo.clearDestTitle)
                .setShowEvent(clearDestInfo.pageShowEvent)
        // Button types are mapped so that mType 1 stays 1 and any other value becomes 2. The click
        // handler below branches on that type.
        for (button in buttons) {
            var type = 2
            if (button.mType == 1) {
                type = 1
            }
            infoBuilder.addButton(
                DialogServiceProvider.DialogInfo.DialogButtonInfo
                    .DialogButtonInfoBuilder()
                    .setText(button.mButtonText)
                    .setUrl(button.mUrl).setType(type)
                    .setHighLight(button.mIsHighLight)
                    .setClickEvent(button.mClickEvent).build()
            )
        }
        val dialogInfo = infoBuilder.build()
        DialogManager.getInstance()
            .showDialog(context, dialogInfo, object : DialogServiceProvider.DialogClickListener {
                // Type 1 continues through onAutoJumpTimeout and any other type ends the trip
                // through finishTrip.
                override fun onClick(type: Int, btnId: Int, tips: String?) {
                    if (type == 1) {
                        viewModel?.onAutoJumpTimeout()
                    } else {
                        viewModel?.finishTrip()
                    }
                }
            })
    }

    /**
     * A blank top text hides the tips box. Otherwise the text is shown, and if a URL is present it
     * is stored as the box's view tag and the box's clicks go to onClick, which reads the tag back
     * as a String. The right arrow is made visible only in that URL case.
     */
    fun showTopTextBox(details: TripEndDetail?) {
        val orderDetail = details?.orderDetail
        if (SpannableUtilsKt.helper.isBlankText(orderDetail?.mTopTextBox)) {
            val c = requireView().findViewById<RelativeLayout>(R.id.ll_pay_tips)!!
            c.visibility = View.GONE
        } else {
            val c = requireView().findViewById<RelativeLayout>(R.id.ll_pay_tips)!!
            c?.visibility = View.VISIBLE
            val textBoxView = requireView().findViewById<KfTextView>(R.id.trip_end_text_box_txt)!!
            textBoxView?.text = orderDetail?.mTopTextBox
            if (!SpannableUtilsKt.helper.isBlankText(orderDetail?.mTopTextBoxUrl)) {
                val container = requireView().findViewById<RelativeLayout>(R.id.ll_pay_tips)!!
                container?.apply {
                    // Inside apply this assigns the container's View tag, not the fragment's tag
                    // field.
                    tag = orderDetail?.mTopTextBoxUrl
                    setOnClickListener(this@TripEndNewFragment)
                }
                val arrow = requireView().findViewById<AppCompatImageView>(R.id.trip_end_text_box_icon_right)!!
                arrow?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * A null evaluateInfo hides the card. Otherwise the card is set up with the order, travel and
     * scene before rendering. A non-empty questionnaire list takes precedence over a satisfaction
     * entry. With neither present the card is hidden again.
     */
    fun showEvaluate(evaluateInfo: EvaluateInfo?, travelId: String?) {
        if (evaluateInfo == null) {
            val c = requireView().findViewById<EvaluateComponent>(R.id.component_evaluate_card)!!
            c.visibility = View.GONE
            return
        }
        requireView().findViewById<EvaluateComponent>(R.id.component_evaluate_card)!!
                .setup(activity, orderId, travelId, sceneType)
        when {
            !evaluateInfo.feedbackQuestionnaireList.isNullOrEmpty() -> initQuestionAndShow(evaluateInfo)
            evaluateInfo.feedbackSatisfaction != null -> initEvaluateAndShow(evaluateInfo)
            else -> {
                val c = requireView().findViewById<EvaluateComponent>(R.id.component_evaluate_card)!!
                c.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the card with the questionnaire and the evaluate info, then records that the mask was
     * shown; the satisfaction path does not record this.
     */
    private fun initQuestionAndShow(evaluateInfo: EvaluateInfo) {
        requireView().findViewById<EvaluateComponent>(R.id.component_evaluate_card)!!.apply {
            visibility = View.VISIBLE
            renderQuestionnaire(true, evaluateInfo.feedbackQuestionnaireList, 0)
            renderEvaluateInfo(evaluateInfo)
        }
        ServingTracker.trackTripFinishMaskShown(orderId)
    }

    private fun initEvaluateAndShow(evaluateInfo: EvaluateInfo) {
        requireView().findViewById<EvaluateComponent>(R.id.component_evaluate_card)!!.apply {
            visibility = View.VISIBLE
            renderSatisfaction(evaluateInfo.feedbackSatisfaction)
        }
    }

    /**
     * Returns without changing visibility when there is no red packet data or the list is empty.
     * Otherwise each item gets its own row. Blank fields leave the row layout's default text.
     */
    fun showRedPackets(details: TripEndDetail?) {
        val redPacket = details?.redPacket
        val redPacketList = redPacket?.redPacketList
        if (redPacket == null || redPacketList == null || redPacketList.size == 0) return
        (requireView().findViewById<LinearLayout>(R.id.layout_red_list)).visibility = View.VISIBLE
        for (item in redPacketList) {
            // Inflated with attachToRoot false so that the row can be inserted at a chosen
            // position below.
            val line = LayoutInflater.from((requireView().findViewById<LinearLayout>(R.id.layout_red_list)).context).inflate(
                R.layout.redpacket_item_layout,
                (requireView().findViewById<LinearLayout>(R.id.layout_red_list)), false) as RelativeLayout

            line.apply {
                val ivIcon = findViewById<NetImageView>(R.id.iv_redpacket_icon)!!
                ivIcon.loadImage(item.iconUrl, R.drawable.bg_selected)

                val tvTitle = findViewById<KfTextView>(R.id.tv_redpacket_title)!!
                if (!SpannableUtilsKt.helper.isBlankText(item.title)) {
                    tvTitle.text = item.title
                }

                val tvTime = findViewById<KfTextView>(R.id.tv_redpacket_pay_time)!!
                if (!SpannableUtilsKt.helper.isBlankText(item.payTime)) {
                    tvTime.text = item.payTime
                }

                val tvFee = findViewById<KfTextView>(R.id.tv_order_fee)!!
                if (!SpannableUtilsKt.helper.isBlankText(item.totalFee)) {
                    tvFee.text = item.totalFee
                }

                val tvFeeUnit = findViewById<KfTextView>(R.id.tv_order_fee_unit)!!
                if (!SpannableUtilsKt.helper.isBlankText(item.currencySymbol)) {
                    tvFeeUnit.text = item.currencySymbol
                }

                (requireView().findViewById<LinearLayout>(R.id.layout_red_list)).run {
                    // Inserting at childCount - 1 keeps the list's last existing child at the end.
                    // For example, with one child the first row goes to index 0 and the second to
                    // index 1.
                    addView(line, childCount - 1)
                }
            }
        }

        // The "more" text appears only when redPacketNext is 1 and the text is not blank. A click
        // handler is attached only when the URL is also not blank.
        if (redPacket.redPacketNext == 1 && !SpannableUtilsKt.helper.isBlankText(redPacket.redPacketMoreTxt)) {
            val redpacketMoreTextView = (requireView().findViewById<LinearLayout>(R.id.layout_red_list)).findViewById<KfTextView>(R.id.redpacket_more_txt)!!
            redpacketMoreTextView.visibility = View.VISIBLE
            redpacketMoreTextView.text = redPacket.redPacketMoreTxt

            if (!SpannableUtilsKt.helper.isBlankText(redPacket.redPacketMoreUrl)) {
                redpacketMoreTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        WebNavigator.getInstance().open((requireView().findViewById<LinearLayout>(R.id.layout_red_list)).context, redPacket.redPacketMoreUrl)
                    }
                })
            }
        }
    }

    /**
     * A null overtimeInfo or a missing rootView leaves the card untouched. The rule icon is shown
     * only when a rule URL exists.
     */
    fun showOvertimeCard(overtimeInfo: OvertimeInfo?) {
        overtimeInfo ?: return
        (rootView?.findViewById<ViewGroup>(R.id.cl_trip_end_overtime_container))?.run {
            visibility = View.VISIBLE
            val icon = findViewById<NetImageView>(R.id.iv_trip_end_overtime_icon)!!
            val title = findViewById<TextView>(R.id.tv_trip_end_overtime_title)!!
            val subTitle = findViewById<TextView>(R.id.tv_trip_end_overtime_subtitle)!!
            val fee = findViewById<TextView>(R.id.tv_trip_end_overtime_fee)!!

            val iconRule = findViewById<ImageView>(R.id.iv_trip_end_overtime_rule_icon)!!
            if (!TextUtils.isEmpty(overtimeInfo.overtimeRuleUrl)) {
                iconRule.visibility = View.VISIBLE
                iconRule.setOnClickListener(OvertimeRuleClickListener(this, overtimeInfo))
            } else {
                iconRule.visibility = View.GONE
            }

            // The icon is loaded through the current activity, with a placeholder drawable, and
            // only when that activity exists and is not destroyed.
            if (!TextUtils.isEmpty(overtimeInfo.overtimeIconUrl)) {
                val activity = BaseRawActivity.getCurrentActivity()
                activity?.takeIf { !AndroidUtil.isActivityDestroyed(it) }?.apply {
                    ImageLoader.load(this, icon, overtimeInfo.overtimeIconUrl, R.drawable.sdk_order_serving_overtime_icon)
                }
            }

            title.text = overtimeInfo.title
            subTitle.text = overtimeInfo.subTile
            // The fee text is set only for overtimeStatus 3 with a non-null price; in other cases
            // it keeps whatever it showed before.
            if (overtimeInfo.overtimeStatus == 3 &&
                overtimeInfo.price != null) {
                fee.text = SpannableUtilsKt.helper.styleBraces(overtimeInfo.price, 24, 0, true)
            }
        }
    }

    /**
     * Keeps the card container so that its context can be used to open the rule URL when clicked.
     */
    private class OvertimeRuleClickListener(private val group: ViewGroup, private val info: OvertimeInfo) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            WebNavigator.getInstance().open(group.context, info.overtimeRuleUrl)
        }
    }

    /**
     * Returns true only when details are non-null, sceneType is 2 and overtimePopupInfo exists,
     * after binding its title, subtitle and animation URL; otherwise the view is hidden.
     * handleStatus uses the result to skip the clear-destination dialog.
     */
    fun showOvertimeDialog(details: TripEndDetail?): Boolean {
        details ?: return false
        var shouldShow = false
        val dialogView = rootView?.findViewById<OvertimeDialogView>(R.id.ovdv_overtime_view)!!
        // A do-nothing finish listener is attached on every call, before the branch.
        dialogView?.setFinishListener(NoOpOvertimeListener())
        val overtimePopupInfo = details.overtimePopupInfo
        if (sceneType == 2 && overtimePopupInfo != null) {
            dialogView?.bindContent(overtimePopupInfo.animationTitle,
                    overtimePopupInfo.animationSubtitle, overtimePopupInfo.animationUrl)
            shouldShow = true
        } else {
            dialogView?.hide()
        }

        return shouldShow
    }

    /**
     * Type-one orders take their cost and tags from tripInfo; other orders take them from
     * orderDetail. When details or orderDetail is null the header is hidden.
     */
    fun showOrderHeader(details: TripEndDetail?) {
        val orderDetail = details?.orderDetail
        if (details != null && orderDetail != null) {
            when {
                orderDetail.isTypeOne -> {
                    showTripCost(details.tripInfo)
                    showTags(orderDetail.isTypeOne, details)
                }
                else -> {
                    showOrderCost(orderDetail)
                    showTags(orderDetail.isTypeOne, details)
                }
            }
        } else {
            val container = requireView().findViewById<LinearLayout>(R.id.detail_header)!!
            container.visibility = View.GONE
        }
    }

    /**
     * With controlDetail present, the header shows the title and only the first control info line,
     * or hides that line when the list is null or empty. The elvis branch hides the header when
     * details or controlDetail is null.
     */
    fun showControlTips(details: TripEndDetail?) {
        details?.controlDetail?.also {
            val header = requireView().findViewById<LinearLayout>(R.id.cancel_header)!!
            header?.apply {
                visibility =  View.VISIBLE
                findViewById<KfTextView>(R.id.txt_tips_title)?.also { tv ->
                    tv.text = it.controlTitle
                }
                val infos = it.controlInfos
                if (!infos.isNullOrEmpty()) {
                    val controlDesc = findViewById<KfTextView>(R.id.txt_tips_msg)!!
                    controlDesc.text = infos[0]
                    controlDesc.visibility = View.VISIBLE
                } else {
                    val controlDesc = findViewById<KfTextView>(R.id.txt_tips_msg)!!
                    controlDesc.visibility = View.GONE
                }
            }
        } ?: (requireView().findViewById<LinearLayout>(R.id.cancel_header)).run {
            visibility = View.GONE
        }
    }

    /**
     * A missing tripInfo or totalFee of zero or less hides the header. For example, totalFee 12
     * shows "12" through toString. The detail arrow, paid-fee text and notice are hidden, and no
     * fee click listeners are attached here.
     */
    private fun showTripCost(tripInfo:TripEndDetail.TripInfo?) {
        if (tripInfo == null || tripInfo.totalFee <= 0) {
            val container = requireView().findViewById<LinearLayout>(R.id.detail_header)!!
            container.visibility = View.GONE
            return
        } else {
            val ivTip = requireView().findViewById<AppCompatImageView>(R.id.iv_cost_detail)!!
            ivTip.visibility = View.GONE
            val container = requireView().findViewById<LinearLayout>(R.id.detail_header)!!
            container.visibility = View.VISIBLE
            val totalFee = requireView().findViewById<KfTextView>(R.id.txt_cost_value)!!
            totalFee.text = tripInfo.totalFee.toString()

            if (!SpannableUtilsKt.helper.isBlankText(tripInfo.title)) {
                // The pay-status view is reused here to show the trip title.
                val tagTxt = requireView().findViewById<KfTextView>(R.id.txt_pay_status)!!
                tagTxt.visibility = View.VISIBLE
                tagTxt.text = tripInfo.title
            } else {
                val tagTxt = requireView().findViewById<KfTextView>(R.id.txt_pay_status)!!
                tagTxt.visibility = View.GONE
            }

            if (!SpannableUtilsKt.helper.isBlankText(tripInfo.unit)) {
                val tripFeeUnit = requireView().findViewById<KfTextView>(R.id.txt_cost_unit)!!
                tripFeeUnit.visibility = View.VISIBLE
                tripFeeUnit.text = tripInfo.unit
            } else {
                val tripFeeUnit = requireView().findViewById<KfTextView>(R.id.txt_cost_unit)!!
                tripFeeUnit.visibility = View.GONE
            }

            val totalPayFee = requireView().findViewById<KfTextView>(R.id.tv_fee_loading_tripend)!!
            totalPayFee.visibility = View.GONE

            val tagView = requireView().findViewById<KfTextView>(R.id.tv_pay_notice)!!
            tagView.visibility = View.GONE
        }
    }

    /**
     * The value, unit and arrow all open fee details through onClick. The status text comes from
     * isPaid and payTypeTxt, and it is marked selected when unpaid.
     */
    private fun showOrderCost(orderDetail: TripEndOrderDetail) {
        requireView().findViewById<KfTextView>(R.id.txt_cost_value)!!.setOnClickListener(this)
        requireView().findViewById<KfTextView>(R.id.txt_cost_unit)!!.setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_cost_detail)!!.setOnClickListener(this)

        val container = requireView().findViewById<LinearLayout>(R.id.detail_header)!!
        container.visibility = View.VISIBLE

        val tagView = requireView().findViewById<KfTextView>(R.id.txt_pay_status)!!
        tagView.text = TripEndHelper.getPayTip(orderDetail.isPaid, orderDetail.payTypeTxt)
        tagView.isSelected = !orderDetail.isPaid

        //支付完成
        if (!SpannableUtilsKt.helper.isBlankText(orderDetail.paidFeeTxt)) {
            val payTypeLayout = requireView().findViewById<RelativeLayout>(R.id.layout_cost)!!
            payTypeLayout.visibility = View.GONE

            val successView = requireView().findViewById<KfTextView>(R.id.txt_pay_status)!!
            successView.visibility = View.GONE

            val totalPayFee = requireView().findViewById<KfTextView>(R.id.tv_fee_loading_tripend)!!
            totalPayFee.visibility = View.VISIBLE
            totalPayFee.text = orderDetail.paidFeeTxt

        } else {
            val totalPayFee = requireView().findViewById<KfTextView>(R.id.tv_fee_loading_tripend)!!
            totalPayFee.visibility = View.GONE
            val totalFee = requireView().findViewById<KfTextView>(R.id.txt_cost_value)!!
            totalFee.text = orderDetail.totalFee

            val payTypeLayout = requireView().findViewById<RelativeLayout>(R.id.layout_cost)!!
            payTypeLayout.visibility = View.VISIBLE

            val successView = requireView().findViewById<KfTextView>(R.id.txt_pay_status)!!
            successView.visibility = View.VISIBLE
        }

        if (!SpannableUtilsKt.helper.isBlankText(orderDetail.payTypeNotice)) {
            val tagMsg = requireView().findViewById<KfTextView>(R.id.tv_pay_notice)!!
            // The notice is wrapped in HTML color markup using the app highlight color, then
            // parsed with Html.fromHtml.
            tagMsg.text = Html.fromHtml(SpannableUtilsKt.helper.toColorHtml(orderDetail.payTypeNotice,
                    AppInfoService.getInstance().highlightColor))
            tagMsg.visibility = View.VISIBLE
        } else {
            val tagMsg = requireView().findViewById<KfTextView>(R.id.tv_pay_notice)!!
            tagMsg.visibility = View.GONE
        }
    }

    /**
     * Tags come from tripInfo for type-one orders and from orderDetail otherwise. A null or empty
     * source passes an empty list to setTags.
     */
    private fun showTags(typeOne: Boolean, details: TripEndDetail?) {
        val tags = ArrayList<TagInfo2>()
        if (typeOne) {
            val info = details?.tripInfo?.tagInfo
            if (info != null && info.size > 0) {
                tags.addAll(info)
            }
        } else {
            val info = details?.orderDetail?.tagInfo
            if (info != null && info.size > 0) {
                tags.addAll(info)
            }
        }
        (requireView().findViewById<TagFlowLayout>(R.id.tag_container)).setTags(tags)
    }

    /**
     * Hides the container when there are no orders. Otherwise one PassengerCardView per order is
     * bound with the customer-service detail and appended. Each card is tagged with the prefix
     * plus its index in orders, which handlePayState matches against event.index.
     */
    fun showPassengers(details: TripEndDetail?) {
        val orders = details?.orders
        if (details == null || orders == null || orders.isEmpty()) {
            val container = requireView().findViewById<LinearLayout>(R.id.passenger_container)!!
            container.visibility = View.GONE
            return
        }

        requireView().findViewById<LinearLayout>(R.id.passenger_container)!!.visibility = View.VISIBLE
        orders.forEachIndexed { index, order ->
            val container = requireView().findViewById<LinearLayout>(R.id.passenger_container)!!
            container?.context?.also {
                val passengerCard =
                    PassengerCardView(it)
                passengerCard.bind(order, details.mCustomerServiceDetail)
                passengerCard.tag = tag + index

                val container = requireView().findViewById<LinearLayout>(R.id.passenger_container)!!
                container.addView(passengerCard)
            }
        }
    }

    /**
     * Fast repeated clicks are dropped by the throttle. Fee views open the fee-detail URL with
     * query "oid=" plus the order id, for example "oid=123", and only while the activity is not
     * destroyed. The price click is tracked even when the page is not opened.
     */
    override fun onClick(v: View) {
        when {
            v.id == R.id.txt_cost_unit ||
            v.id == R.id.txt_cost_value ||
            v.id == R.id.iv_cost_detail -> {
                if (!ClickThrottle.throttler.isFastClick()) {
                    if (!AndroidUtil.isActivityDestroyed(activity)) {
                        WebNavigator.getInstance().openWithParams(v.context, RequestEnvService.getInstance().feeDetailUrl,
                            NavigationRequest.NavigationRequestBuilder.NavigationParamsBuilder()
                                .setTitle(v.resources.getString(R.string.order_serving_dialog_title))
                                .setQuery("oid=" + orderId)
                                .build()!!
                        )
                    }
                    ServingTracker.trackTripFinishPrice(orderId)
                }
            }

            // The tag read here is the URL stored by showTopTextBox, which attaches this listener
            // only when that URL is not blank.
            v.id == R.id.ll_pay_tips -> {
                if (!ClickThrottle.throttler.isFastClick()) {
                    WebNavigator.getInstance().open((requireView().findViewById<RelativeLayout>(R.id.ll_pay_tips)).context,
                        (requireView().findViewById<RelativeLayout>(R.id.ll_pay_tips)).tag as String)
                }
            }
        }
    }

    /**
     * In both handlers a shown clear-destination dialog stops the action. Otherwise primary
     * continues through onAutoJumpTimeout and secondary ends the trip through finishTrip, each
     * with its own tracking. scheduleAutoJump is requested once the buttons are wired.
     */
    private fun showConfirmButtons(details: TripEndDetail?) {
        (requireView().findViewById<BottomButtonsView>(R.id.btn_container))
                ?.setPrimaryButton(R.string.sdk_order_serving_continue_service) {
                    if (showClearDestIfNeeded(details)) return@setPrimaryButton
                    viewModel?.onAutoJumpTimeout()
                    ServingTracker.trackTripFinishContinueOnline("trip_cancel", orderId)
                }

        (requireView().findViewById<BottomButtonsView>(R.id.btn_container))
                ?.setSecondaryButton(R.string.sdk_order_serving_go_offline) {
                    if (showClearDestIfNeeded(details)) return@setSecondaryButton
                    viewModel?.finishTrip()
                    ServingTracker.trackTripFinishOffline("trip_cancel", orderId)
                }
        viewModel?.scheduleAutoJump()
    }

    /**
     * The single back button closes the activity unless a clear-destination dialog is shown
     * instead.
     */
    private fun showCancelButton(details: TripEndDetail?) {
        (requireView().findViewById<BottomButtonsView>(R.id.btn_container))
                ?.setPrimaryButton(R.string.sdk_order_serving_back) {
                    if(showClearDestIfNeeded(details)) return@setPrimaryButton
                    activity?.finish()
                    ServingTracker.trackTripFinishOffYet("trip_cancel")
                }
    }

    /**
     * Returns true and shows the dialog only when clearDestInfo exists and sceneType is 2. For
     * example, scene 3 with clearDestInfo returns false, so the caller goes on with its own
     * action.
     */
    fun showClearDestIfNeeded(details: TripEndDetail?): Boolean {
        return if (details?.clearDestInfo != null && sceneType == 2) {
            maybeShowClearDest(details)
            true
        } else {
            false
        }
    }

    /**
     * Finish listener whose onFinish does nothing; showOvertimeDialog attaches it to the overtime
     * view.
     */
    class NoOpOvertimeListener : OvertimeDialogView.OnFinishListener {
        override fun onFinish() {
        }
    }
}
