/*
 * Shows the end-of-trip or cancelled-trip screen for one order. It reads a scene number and an
 * order id from the fragment arguments, asks TripEndViewModel to load data, and redraws sections
 * whenever the view model's LiveData emit. applyTripState uses a state code from "1" to "4" to
 * pick which show methods run, and each one toggles and fills views of the fragment_trip_end
 * layout from a TripEndDetail. The bottom buttons and the clear-destination dialog send user
 * choices back through the view model's onPrimaryClick and onSecondaryClick. Payment results
 * arrive on a separate stream and update either one passenger card, found by its tag, or the
 * header pay status.
 */
package com.zenvinia.driver.pages.tripend.view

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.HybridUrlBuilder
import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.ActivityUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.carstatus.CarStatusManager
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.modesetting.ModeSettingManager
import com.zenvinia.driver.pages.base.BaseRawActivity
import com.zenvinia.driver.pages.orderflow.tripend.pojo.ClearDestInfo
import com.zenvinia.driver.pages.orderflow.tripend.pojo.OrderDetail
import com.zenvinia.driver.pages.orderflow.tripend.pojo.OvertimeInfo
import com.zenvinia.driver.pages.orderflow.tripend.pojo.TripEndDetail
import com.zenvinia.driver.pages.orderflow.tripend.pojo.TripEndOrderDetail
import com.zenvinia.driver.pages.tripend.TripEndTextUtils
import com.zenvinia.driver.pages.tripend.component.evaluate.model.EvaluateInfo
import com.zenvinia.driver.pages.tripend.view.overtime.OvertimeDialogView
import com.zenvinia.driver.permission.PermissionManager
import com.zenvinia.driver.permission.model.PermissionType
import com.zenvinia.driver.ui.banner.util.BannerLayoutUtils
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogUtils

import kotlinx.android.synthetic.main.fragment_trip_end.*

/**
 * 行程结束页
 *
 * 展示：
 * - 行程费用 / 支付状态 / 加价标签
 * - 评价、红包、管控提示、顶部提示、乘客卡片
 * - 底部按钮（按出车状态与权限切换样式）
 */
class TripEndNewFragment : Fragment(), View.OnClickListener {

    // The bundle keys must match the ones readArguments uses. Because the values are kept in
    // arguments, they are restored when the system recreates the fragment.
    companion object Factory {
        fun newInstance(scene: Int, orderId: String): TripEndNewFragment {
            val fragment = TripEndNewFragment()
            val bundle = Bundle()
            bundle.putInt("params_scene", scene)
            bundle.putString("params_oid", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Serves as the prefix of each passenger card's view tag, so index 2 gives
    // "TripEndNewFragment2". applyPayState builds the same string to find the card again.
    private val tag = "TripEndNewFragment"
    // Marks inflated red packet rows, so a refresh removes only those rows and leaves the layout's
    // static children, such as the "more" text, in place.
    private val redPacketRowTag = "TripEndNewFragmentRedPacketRow"
    // Scene 2 turns on the overtime popup and the clear-destination checks, and scene 3 changes
    // the close-tracking label. A missing argument leaves 0, which matches neither case.
    private var scene = 0
    private var orderId = ""
    // Used for findViewById lookups in the overtime and payment code. It is null until
    // onCreateView runs.
    private var rootView: View? = null
    private var viewModel: TripEndViewModel? = null

    // ==================== 点击 ====================

    /** 处理费用明细与顶部提示的点击跳转 */
    override fun onClick(view: View?) {
        // A null view gives a null id, which falls through to the else branch.
        when (view?.id) {
            // These three views get this listener only in showOrderPayInfo. The showTripCost
            // variant of the header therefore does not open the fee detail page.
            R.id.txt_cost_value, R.id.txt_cost_unit, R.id.iv_cost_detail -> {
                // The return leaves onClick entirely, so a rapid second tap neither opens a page
                // nor records a click.
                if (ClickUtil.isFastClick()) return
                // The page opens only while the activity is alive, but the click is tracked either
                // way. An order id of "123" sends the query "oid=123".
                if (!ActivityUtils.isDestroyed(activity)) {
                    HybridNavigator.open(
                        activity,
                        RequestEnvService.getInstance().baseUrl,
                        HybridUrlBuilder.Params.Builder()
                            .setUrl(StringUtils.getString(activity, R.string.h5_url_passenger_detail))
                            .setQuery("oid=$orderId")
                            .build()
                    )
                }
                TrackUtil.trackOrderClick(orderId)
            }
            // The URL comes from the view tag set in showTopTextBox, which adds this listener only
            // when that URL is non-empty.
            R.id.ll_pay_tips -> {
                if (ClickUtil.isFastClick()) return
                HybridNavigator.open(
                    ll_pay_tips.context,
                    ll_pay_tips.tag as String
                )
            }
            else -> Unit
        }
    }

    // ==================== 生命周期 ====================

    /** 初始化 ViewModel 并拉取数据 */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model is scoped to this fragment's ViewModelStore, so it outlives a rebuild of
        // the fragment's view.
        viewModel = ViewModelProvider(this).get(TripEndViewModel::class.java)
        // The layout is inflated without a parent, and the result becomes the fragment's view when
        // it is returned below.
        rootView = layoutInflater.inflate(R.layout.fragment_trip_end, null)

        // Must run before loadData, which takes orderId and scene as arguments.
        readArguments()

        // Loading starts before any observer is attached. The observers added in onViewCreated
        // still get the latest value, because LiveData delivers it to each new observer.
        viewModel?.loadData(orderId, scene, activity)

        return rootView
    }

    /** 订阅 ViewModel 数据与关单事件 */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Using viewLifecycleOwner stops delivery after onDestroyView, so the synthetic view
        // references are never touched after the views are gone.
        viewModel?.stateLiveData?.observe(viewLifecycleOwner, Observer { state ->
            applyTripState(state)
        })

        viewModel?.payLiveData?.observe(viewLifecycleOwner, Observer { state ->
            applyPayState(state)
        })

        // A null event is ignored, and the evaluate card keeps whatever it last showed.
        viewModel?.evaluateLiveData?.observe(viewLifecycleOwner, Observer { event ->
            if (event != null) {
                showEvaluate(event.evaluateInfo, event.travelId)
            }
        })

        // Only a true value closes the host activity; false does nothing.
        viewModel?.finishLiveData?.observe(viewLifecycleOwner, Observer { finish ->
            if (finish) {
                activity?.finish()
            }
        })
    }

    // ==================== 参数 ====================

    fun readArguments() {
        // Without arguments, scene becomes 0 and orderId becomes an empty string.
        scene = arguments?.getInt("params_scene", 0) ?: 0
        orderId = arguments?.getString("params_oid", "") ?: ""
    }

    // ==================== 展示 ====================

    fun showOvertimeCard(info: OvertimeInfo?) {
        // A null info leaves the card's visibility and contents unchanged.
        if (info == null) return
        // Returns when there is no root view yet or the layout has no card with this id.
        val card = rootView?.findViewById<ViewGroup>(R.id.order_fee_layout_new) ?: return
        card.visibility = View.VISIBLE

        val overtimeIcon = card.findViewById<NetImageView>(R.id.iv_overtime_icon)
        val overtimeTitle = card.findViewById<TextView>(R.id.tv_overtime_title)
        val overtimeSubtitle = card.findViewById<TextView>(R.id.tv_overtime_subtitle)
        val overtimeAmount = card.findViewById<TextView>(R.id.tv_overtime_amount)
        val overtimeArrow = card.findViewById<ImageView>(R.id.iv_overtime_arrow)

        // The arrow is shown, and opens the rule page, only when a rule URL exists.
        if (!TextUtils.isEmpty(info.overtimeRuleUrl)) {
            overtimeArrow.visibility = View.VISIBLE
            overtimeArrow.setOnClickListener(OvertimeRuleClickListener(card, info))
        } else {
            overtimeArrow.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(info.overtimeIconUrl)) {
            // The top activity from BaseRawActivity supplies the loader context. If it is null or
            // destroyed, the icon is not loaded and keeps its current image.
            val activity = BaseRawActivity.getTopActivity()
            if (activity != null && !ActivityUtils.isDestroyed(activity)) {
                ImageLoader.load(
                    activity,
                    overtimeIcon,
                    info.overtimeIconUrl,
                    R.drawable.trip_end_overtime_price_icon
                )
            }
        }

        overtimeTitle.text = info.title
        overtimeSubtitle.text = info.subTile
        // The amount is written only when overtimeStatus is 3 and a price exists. In any other
        // case the text view keeps its existing text.
        if (info.overtimeStatus == 3 && info.price != null) {
            overtimeAmount.text = StringUtils.formatPrice(info.price, 24)
        }
    }

    // ==================== 动效 ====================

    fun showOvertimePopup(detail: TripEndDetail?): Boolean {
        // Returns true only when the popup is shown. applyTripState then skips the
        // clear-destination dialog, so one state update opens at most one of the two.
        if (detail == null) return false
        val overtimeDialog = rootView?.findViewById<OvertimeDialogView>(R.id.overtime_dialog)
        // The close listener is set again on every call, whether or not the popup is shown.
        overtimeDialog?.setOnCloseListener(OvertimeCloseListener())
        // Only scene 2 with popup info shows the dialog. For example, scene 3 with popup info
        // hides it and returns false.
        return if (scene == 2 && detail.overtimePopupInfo != null) {
            overtimeDialog?.show(
                detail.overtimePopupInfo.animationTitle,
                detail.overtimePopupInfo.animationSubtitle,
                detail.overtimePopupInfo.animationUrl
            )
            true
        } else {
            overtimeDialog?.hide()
            false
        }
    }

    // ==================== 清空目的地 ====================

    fun showClearDest(detail: TripEndDetail?) {
        // No scene check is made here. In state "2", applyTripState calls this directly whenever
        // no overtime popup was shown.
        val clearDestInfo = detail?.clearDestInfo
        if (clearDestInfo != null) {
            showClearDestDialog(clearDestInfo)
        }
    }

    // The bottom buttons call this first. A true result means the dialog was shown in place of the
    // button's own action. The check reads the detail captured when the button was bound, so in
    // scene 2 every tap repeats the dialog while that detail holds clearDestInfo.
    fun tryShowClearDest(detail: TripEndDetail?): Boolean {
        val hasClearDest = detail?.clearDestInfo != null && 2 == scene
        if (!hasClearDest) return false
        showClearDest(detail)
        return true
    }

    private fun showClearDestDialog(clearDestInfo: ClearDestInfo) {
        // The mode setting is reset each time the dialog is built, before it is shown.
        ModeSettingManager.resetModeSetting()
        val btnList = clearDestInfo.buttonList
        val builder = DialogServiceProvider.DialogInfo.Builder()
            .setTitle(clearDestInfo.clearDestTitle)
            .setShowEvent(clearDestInfo.pageShowEvent)
        // Buttons are added in list order, and an empty list gives a dialog with no buttons.
        for (btnInfo in btnList) {
            // A type of 1 stays 1, and every other value, such as 0 or 3, becomes 2.
            val type = if (btnInfo.mType == 1) 1 else 2
            val btn = DialogServiceProvider.DialogInfo.DialogButtonInfo.Builder()
                .setText(btnInfo.mButtonText)
                .setUrl(btnInfo.mUrl)
                .setType(type)
                .setHighLight(btnInfo.mIsHighLight)
                .setClickEvent(btnInfo.mClickEvent)
                .build()
            builder.addButton(btn)
        }

        // Confirm and cancel trigger the same view model actions as the end and cancel bottom
        // buttons. The callback arguments are not used.
        val listener = object : DialogUtils.DialogListener {
            override fun onConfirm(s: String?, vo: BaseNetResponse?, s1: String?) {
                viewModel?.onPrimaryClick()
            }

            override fun onCancel(s: String?, vo: BaseNetResponse?, s1: String?) {
                viewModel?.onSecondaryClick()
            }
        }
        DialogUtils.show(
            context,
            builder.build(),
            listener
        )
    }

    // ==================== 顶部提示 ====================

    fun showTopTextBox(detail: TripEndDetail?) {
        // The tips row is shown only when the top text is non-empty.
        val orderDetail = detail?.orderDetail
        if (!StringUtils.isEmpty(orderDetail?.mTopTextBox)) {
            ll_pay_tips?.visibility = View.VISIBLE
            top_text_box_tv?.text = orderDetail?.mTopTextBox

            // The URL is kept in the view tag, where onClick reads it. The arrow appears only when
            // a URL is present.
            if (!StringUtils.isEmpty(orderDetail?.mTopTextBoxUrl)) {
                ll_pay_tips?.tag = orderDetail?.mTopTextBoxUrl
                ll_pay_tips?.setOnClickListener(this)
                top_text_box_arrow?.visibility = View.VISIBLE
            }
        } else {
            // An empty top text hides the whole tips row.
            ll_pay_tips.visibility = View.GONE
        }
    }

    // A null evaluate info hides the card. Otherwise bind runs before the content is chosen, even
    // if the card ends up hidden.
    fun showEvaluate(evaluateInfo: EvaluateInfo?, travelId: String?) {
        if (evaluateInfo == null) {
            component_evaluate_card.visibility = View.GONE
            return
        }

        component_evaluate_card.bind(activity, orderId, travelId, scene)

        // Questionnaires take precedence: when both questionnaires and satisfaction are present,
        // only the questionnaires and the evaluate info are shown. The show event is tracked only
        // in this branch.
        if (StringUtils.isNotEmpty(evaluateInfo.feedbackQuestionnaireList)) {
            component_evaluate_card.visibility = View.VISIBLE
            component_evaluate_card.showQuestionnaires(true, evaluateInfo.feedbackQuestionnaireList, 0)
            component_evaluate_card.showEvaluateInfo(evaluateInfo)
            TrackUtil.trackQuestionnaireShow(orderId)
        } else if (evaluateInfo.feedbackSatisfaction != null) {
            component_evaluate_card.visibility = View.VISIBLE
            component_evaluate_card.showSatisfaction(evaluateInfo.feedbackSatisfaction)
        } else {
            // With neither questionnaires nor satisfaction, the card stays hidden.
            component_evaluate_card.visibility = View.GONE
        }
    }

    // ==================== 红包 ====================

    fun showRedPackets(detail: TripEndDetail?) {
        // The section is redrawn only for a non-empty list. A null or empty list leaves its
        // visibility and rows unchanged.
        val redPacket = detail?.redPacket
        val redPacketList = redPacket?.redPacketList

        if (redPacket != null && redPacketList != null && redPacketList.size != 0) {
            layout_red_list.visibility = View.VISIBLE
            // Iterating from the end keeps the indices still to be visited valid while rows are
            // removed. For example, with children [row, row, more], index 1 is removed and then
            // index 0.
            for (i in layout_red_list.childCount - 1 downTo 0) {
                if (layout_red_list.getChildAt(i).tag == redPacketRowTag) layout_red_list.removeViewAt(i)
            }
            // Each row is inflated with the list as parent for layout params but is not attached
            // yet, so it can be inserted at a chosen position below.
            for (item in redPacketList) {
                val viewTemp = LayoutInflater.from(layout_red_list.context)
                    .inflate(R.layout.item_red_packet, layout_red_list, false)
                val viewRedPacket = viewTemp as RelativeLayout
                viewRedPacket.tag = redPacketRowTag

                (viewRedPacket.findViewById<View>(R.id.red_packet_icon_img) as NetImageView).apply {
                    loadUrl(item.iconUrl, R.drawable.default_user_icon)
                }

                viewRedPacket.findViewById<KfTextView>(R.id.red_packet_time_title_tv).apply {
                    // An empty field leaves the row's text as the layout default. The same holds
                    // for the time, fee and currency fields below.
                    if (!StringUtils.isEmpty(item.title)) {
                        text = item.title
                    }
                }

                viewRedPacket.findViewById<KfTextView>(R.id.red_packet_time_tv).apply {
                    if (!StringUtils.isEmpty(item.payTime)) {
                        text = item.payTime
                    }
                }

                viewRedPacket.findViewById<KfTextView>(R.id.red_packet_total_fee_tv).apply {
                    if (!StringUtils.isEmpty(item.totalFee)) {
                        text = item.totalFee
                    }
                }

                viewRedPacket.findViewById<KfTextView>(R.id.red_packet_fee_unit_tv).apply {
                    if (!StringUtils.isEmpty(item.currencySymbol)) {
                        text = item.currencySymbol
                    }
                }
                // Inserting at childCount - 1 keeps the last static child at the end. Starting
                // from [more], the first row goes to index 0 and the second to index 1, giving
                // [row1, row2, more] in list order.
                layout_red_list.addView(viewRedPacket, layout_red_list.childCount - 1)
            }

            // The "more" text appears only when redPacketNext is 1 and the text is non-empty. It
            // becomes clickable only when a URL is also present.
            if (redPacket.redPacketNext == 1 && !StringUtils.isEmpty(redPacket.redPacketMoreTxt)) {
                val redPacketMoreTv = layout_red_list.findViewById<KfTextView>(R.id.red_packet_more_txt_tv)
                redPacketMoreTv.visibility = View.VISIBLE
                redPacketMoreTv.text = redPacket.redPacketMoreTxt
                if (!StringUtils.isEmpty(redPacket.redPacketMoreUrl)) {
                    redPacketMoreTv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            HybridNavigator.open(layout_red_list.context, redPacket.redPacketMoreUrl)
                        }
                    })
                }
            }
        }
    }

    fun setupTitleBar(detail: TripEndDetail?) {
        // The cast gives null for any host other than TripEndActivity, and then no title bar is
        // set.
        val activity = this@TripEndNewFragment.activity as? TripEndActivity
        val utils = TripEndTextUtils()
        // Nothing is done without a context. The title comes from pageTitle and scene through
        // TripEndTextUtils.
        context?.let { ctx ->
            val title = utils.getTitle(ctx, detail?.pageTitle, scene)
            if (utils.shouldShowCloseButton(scene, detail)) {
                // The close button first finishes the activity and then tracks the click. Scene 3
                // is labelled "trip_cancel" and every other scene "trip_end".
                activity?.setTitleBar(title, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        activity.finish()
                        if (scene == 3) {
                            TrackUtil.trackTitleClose("trip_cancel", detail?.orderDetail?.oid)
                        } else {
                            TrackUtil.trackTitleClose("trip_end", detail?.orderDetail?.oid)
                        }
                    }
                })
            } else {
                // A null listener sets the title without a close action.
                activity?.setTitleBar(title, null)
            }
        }
    }

    // ==================== 费用区域 ====================

    fun showOrderHeader(detail: TripEndDetail?) {
        // isTypeOne chooses between the trip-info cost and the order pay info. Both paths then
        // draw the price tag, and the flag is passed on so the tag list comes from the matching
        // source. A null orderDetail hides the header.
        val orderDetail = detail?.orderDetail
        if (orderDetail != null) {
            if (orderDetail.isTypeOne) {
                showTripCost(detail.tripInfo)
                showPriceAccelerate(orderDetail.isTypeOne, detail)
            } else {
                showOrderPayInfo(orderDetail)
                showPriceAccelerate(orderDetail.isTypeOne, detail)
            }
        } else {
            detail_header.visibility = View.GONE
        }
    }

    // ==================== 取消原因 ====================

    fun showCancelTips(detail: TripEndDetail?) {
        // Only the first control info line is shown, so ["a", "b"] shows "a". A null or empty list
        // hides the message.
        val cancelControlDetail = detail?.controlDetail
        if (cancelControlDetail != null) {
            cancel_header.visibility = View.VISIBLE
            txt_tips_title.text = cancelControlDetail.controlTitle

            val inof = cancelControlDetail.controlInfos
            if (inof != null && inof.isNotEmpty()) {
                txt_tips_msg.text = inof[0]
                txt_tips_msg.visibility = View.VISIBLE
            } else {
                txt_tips_msg.visibility = View.GONE
            }
        } else {
            cancel_header.visibility = View.GONE
        }
    }

    // The header is hidden when tripInfo is null or totalFee is not above zero. This covers 0.0,
    // negative values and NaN, since !(NaN > 0.0) is true.
    private fun showTripCost(tripInfo: TripEndDetail.TripInfo?) {
        if (tripInfo == null || !(tripInfo.totalFee > 0.0)) {
            detail_header.visibility = View.GONE
        } else {
            // No click listeners are set in this variant, and the detail icon stays hidden.
            iv_cost_detail.visibility = View.GONE
            detail_header.visibility = View.VISIBLE

            // The Double is shown as Kotlin formats it, so 12.5 gives "12.5" and 12.0 gives
            // "12.0".
            txt_cost_value.text = tripInfo.totalFee.toString()
            if (!StringUtils.isEmpty(tripInfo.title)) {
                txt_pay_status.visibility = View.VISIBLE
                txt_pay_status.text = tripInfo.title
            } else {
                txt_pay_status.visibility = View.GONE
            }

            if (!StringUtils.isEmpty(tripInfo.unit)) {
                txt_cost_unit.visibility = View.VISIBLE
                txt_cost_unit.text = tripInfo.unit
            } else {
                txt_cost_unit.visibility = View.GONE
            }

            // The price tag is hidden here, but showOrderHeader calls showPriceAccelerate right
            // afterwards, which may show it again.
            tv_fee_loading_tripend.visibility = View.GONE
            layout_price_accelerate.visibility = View.GONE
            tv_pay_notice.visibility = View.GONE
        }
    }

    private fun showOrderPayInfo(orderDetail: TripEndOrderDetail) {
        // These listeners make the amount, the unit and the icon open the fee detail page in
        // onClick.
        txt_cost_value.setOnClickListener(this)
        txt_cost_unit.setOnClickListener(this)
        iv_cost_detail.setOnClickListener(this)
        detail_header.visibility = View.VISIBLE

        txt_pay_status.text = TripEndTextUtils.getPayStatusText(orderDetail.isPaid, orderDetail.payTypeTxt)
        // isSelected is true when the order is unpaid, which drives the view's selected state.
        txt_pay_status.isSelected = !orderDetail.isPaid

        // A non-empty paidFeeTxt replaces both the amount and the pay status with that single
        // text.
        if (!StringUtils.isEmpty(orderDetail.paidFeeTxt)) {
            layout_cost.visibility = View.GONE
            txt_pay_status.visibility = View.GONE
            tv_fee_loading_tripend.visibility = View.VISIBLE
            tv_fee_loading_tripend.text = orderDetail.paidFeeTxt
        } else {
            tv_fee_loading_tripend.visibility = View.GONE
            txt_cost_value.text = orderDetail.totalFee
            layout_cost.visibility = View.VISIBLE
            txt_pay_status.visibility = View.VISIBLE
        }

        if (!StringUtils.isEmpty(orderDetail.payTypeNotice)) {
            // The notice is passed through formatHtml and then rendered as HTML.
            tv_pay_notice.text =
                Html.fromHtml(StringUtils.formatHtml(orderDetail.payTypeNotice))
            tv_pay_notice.visibility = View.VISIBLE
        } else {
            tv_pay_notice.visibility = View.GONE
        }
    }

    // newType picks the tag list from tripInfo or from orderDetail. Only the first tag is used,
    // and only if its text is non-empty. For example, a first tag with empty text gives no tag,
    // even when the second tag has text.
    private fun showPriceAccelerate(newType: Boolean, detail: TripEndDetail?) {
        var tagInfo: OrderDetail.TagInfo? = null

        if (newType) {
            val tagList = detail?.tripInfo?.tagInfo
            if (tagList != null && tagList.size > 0 && !StringUtils.isEmpty(tagList[0].tagText)) {
                tagInfo = tagList[0]
            }
        } else {
            val tagList = detail?.orderDetail?.tagInfo
            if (tagList != null && tagList.size > 0 && !StringUtils.isEmpty(tagList[0].tagText)) {
                tagInfo = tagList[0]
            }
        }

        if (tagInfo != null) {
            layout_price_accelerate.visibility = View.VISIBLE
            BannerLayoutUtils.setCornerRadius(
                layout_price_accelerate,
                DriverApplication.getInstance().resources.getDimensionPixelSize(
                    R.dimen.order_detail_price_tag_corner
                )
            )

            tv_price_accelerate.text = tagInfo.tagText
            // parseColor throws on a missing or malformed color string, and the catch then falls
            // back to the default accelerate background color.
            val tagColor = try {
                Color.parseColor(tagInfo.tagBackgroundColor)
            } catch (e: Exception) {
                DriverApplication.getInstance().resources
                    .getColor(R.color.order_detail_accelerate_background)
            }
            layout_price_accelerate.setBackgroundColor(tagColor)
            // The icon is shown only when the tag has an icon URL.
            if (!StringUtils.isEmpty(tagInfo.tagIconUrl)) {
                iv_price_accelerate.visibility = View.VISIBLE
                iv_price_accelerate.loadUrl(tagInfo.tagIconUrl)
            } else {
                iv_price_accelerate.visibility = View.GONE
            }
        } else {
            layout_price_accelerate.visibility = View.GONE
        }
    }

    // ==================== 乘客卡片 ====================

    fun showPassengers(detail: TripEndDetail?) {
        val passengers = detail?.orders
        // Old passenger cards are removed from the end backwards, with the same index reasoning as
        // the red packet rows. One new card is then added per order, in list order.
        if (StringUtils.isNotEmpty(passengers)) {
            passenger_container.visibility = View.VISIBLE
            for (i in passenger_container.childCount - 1 downTo 0) {
                if (passenger_container.getChildAt(i) is PassengerCardView) passenger_container.removeViewAt(i)
            }
            passengers?.forEachIndexed { index, order ->
                val passengerCard = PassengerCardView(passenger_container.context)
                passengerCard.bindDetails(order, detail?.mCustomerServiceDetail)
                // The tag prefix plus the list index is the key that applyPayState later looks up.
                passengerCard.tag = tag + index
                passenger_container.addView(passengerCard)
            }
        } else {
            passenger_container.visibility = View.GONE
        }
    }

    // ==================== 结束/取消行程按钮 ====================

    /** 仅在行程结束(2)或取消(3)场景下按状态设置底部按钮，其余隐藏 */
    fun updateBottomButtons(detail: TripEndDetail?, scene: Int) {
        // The scene parameter shadows the field, and callers pass the field. Any scene other than
        // 2 or 3 sets style 0.
        if (detail != null && (scene == 2 || scene == 3)) {
            bottom_buttons_view.setStyle(resolveButtonStyle(detail))
        } else {
            bottom_buttons_view.setStyle(0)
        }
    }

    /** 根据出车状态与权限决定按钮样式：2 单按钮；3 双按钮 */
    private fun resolveButtonStyle(detail: TripEndDetail?): Int {
        // Offline gives style 2 with a single close button. Online with the DEFAULT permissions
        // gives style 3 with end and cancel buttons. Online without them also gives style 2.
        val style: Int
        val statusManager = CarStatusManager.getInstance()
        val isOnline = statusManager.isOnline()
        if (!isOnline) {
            style = 2
            bindCancelButton(detail)
        } else if (PermissionManager.checkPermission(PermissionType.DEFAULT.permissions(), true)) {
            bindEndButtons(detail)
            style = 3
        } else {
            style = 2
            bindCancelButton(detail)
        }
        return style
    }

    /** 底部单按钮：关闭页面 */
    private fun bindCancelButton(detail: TripEndDetail?) {
        // The clear-destination check runs first. This button's click is tracked as "trip_cancel"
        // in every scene.
        bottom_buttons_view?.setPrimaryButton(R.string.ih_common_order_close) {
            if (tryShowClearDest(detail)) return@setPrimaryButton
            activity?.finish()
            TrackUtil.trackCloseButtonClick("trip_cancel")
        }
    }

    private fun bindEndButtons(detail: TripEndDetail?) {
        // Both buttons defer to the clear-destination dialog first, then call the view model. Both
        // clicks are tracked with the "trip_cancel" label.
        bottom_buttons_view?.setPrimaryButton(R.string.ih_common_order_end) {
            if (tryShowClearDest(detail)) return@setPrimaryButton
            viewModel?.onPrimaryClick()
            TrackUtil.trackPrimaryButtonClick("trip_cancel", orderId)
        }
        bottom_buttons_view?.setSecondaryButton(R.string.ih_common_order_cancel) {
            if (tryShowClearDest(detail)) return@setSecondaryButton
            viewModel?.onSecondaryClick()
            TrackUtil.trackSecondaryButtonClick("trip_cancel", orderId)
        }
        // Runs after both buttons are bound, each time style 3 is chosen.
        viewModel?.refreshBottomStatus()
    }

    // ==================== ViewModel 状态应用 ====================

    private fun applyTripState(state: TripEndViewModel.StateEvent?) {
        val tripState = state?.tripState
        val detail = tripState?.tripDetail
        // A null state returns before anything is drawn. A null detail is passed through, and each
        // show method handles it.
        val stateCode = state?.state ?: return
        // States "1" and "3" draw the same sections, except that "1" also draws red packets. State
        // "2" draws the most. State "4" draws the header, tips and passengers. Any other code is
        // ignored.
        when (stateCode) {
            "1" -> {
                setupTitleBar(detail)
                showCancelTips(detail)
                showTopTextBox(detail)
                showRedPackets(detail)
                showPassengers(detail)
                updateBottomButtons(detail, scene)
            }
            "2" -> {
                setupTitleBar(detail)
                showOrderHeader(detail)
                showTopTextBox(detail)
                // The evaluate data comes from tripState.orderDetail, not from the TripEndDetail.
                val evaluateInfo = tripState?.orderDetail?.evaluateInfo
                val travelId = tripState?.orderDetail?.travel_id
                showEvaluate(evaluateInfo, travelId)
                showRedPackets(detail)
                // The clear-destination dialog opens only when the overtime popup did not.
                if (!showOvertimePopup(detail)) {
                    showClearDest(detail)
                }
                showOvertimeCard(detail?.overtimeInfo)
                showPassengers(detail)
                updateBottomButtons(detail, scene)
            }
            "3" -> {
                setupTitleBar(detail)
                showCancelTips(detail)
                showTopTextBox(detail)
                showPassengers(detail)
                updateBottomButtons(detail, scene)
            }
            "4" -> {
                setupTitleBar(detail)
                showOrderHeader(detail)
                showTopTextBox(detail)
                showPassengers(detail)
                updateBottomButtons(detail, scene)
            }
            else -> Unit
        }
    }

    private fun applyPayState(event: TripEndViewModel.PayEvent?) {
        // On success, the passenger card whose tag is the prefix plus event.index is updated. A
        // missing card or status view is skipped.
        if (event?.success == true) {
            val view = rootView ?: return
            val passengerCard = view.findViewWithTag<View>(tag + event.index)
            if (passengerCard != null) {
                val payInfoTv = passengerCard.findViewById<KfTextView>(R.id.order_fee_paystatus)
                if (payInfoTv != null) {
                    // The paid or unpaid text and the color are both chosen from event.paid.
                    payInfoTv.setText(if (event.paid) R.string.ih_established_payment_paid else R.string.ih_established_payment_status_unpaid)
                    payInfoTv.setTextColor(
                        if (event.paid) {
                            resources.getColor(R.color.trip_end_text_color_black_title)
                        } else {
                            resources.getColor(R.color.trip_end_text_color_price_alert)
                        }
                    )
                }
            }
        } else if (event?.success == false) {
            txt_pay_status.text = TripEndTextUtils.getPayStatusText(event.paid, event.payTypeTxt)
            txt_pay_status.isSelected = !event.paid
            ll_pay_tips.visibility =
                if (event.paid || StringUtils.isEmpty(top_text_box_tv?.text.toString())) {
                    // 已支付，或顶部提示文案为空时隐藏
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
    }

    // Opens the overtime rule URL using the card's context. showOvertimeCard attaches it only when
    // that URL is non-empty.
    class OvertimeRuleClickListener(
        private val group: ViewGroup,
        private val info: OvertimeInfo
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            HybridNavigator.open(group.context, info.overtimeRuleUrl)
        }
    }

    class OvertimeCloseListener : OvertimeDialogView.OnCloseListener {
        override fun onOvertimeClosed() {
        }
    }
}
