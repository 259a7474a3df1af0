/*
 * Renders the passenger card at the end of a trip: the nickname and passenger count, the start
 * time, the addresses, the chat and phone buttons, a cancel section, the customer-service and ban
 * links, and a fare row. bindDetails stores the order and customer-service details, and refreshAll
 * then reads both fields to set each section's visibility, text and click listeners. Most click
 * handlers read orderDetail when they fire, so a later bindDetails changes what they act on.
 * Cancel buttons go through loadCancelFee, which rewrites the subtitle from the network reply. The
 * ban link goes through a confirm dialog to requestBan, whose success re-runs bindBanEntry.
 */
package com.zenvinia.driver.pages.tripend.view

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.didi.sdk.business.api.HybridUrlBuilder
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.passport.DriverInfoStorage
import com.didi.sdk.tools.utils.ActivityUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.toast.ToastConfig
import com.didi.sdk.util.DensityUtils
import com.didi.sdk.util.ResourceUtils
import com.didi.sdk.util.ToastUtil
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.im.ImManager
import com.zenvinia.driver.im.ImUnReadMsgCountView
import com.zenvinia.driver.lang.LanguageManager
import com.zenvinia.driver.pages.orderflow.common.PhoneCallHelper
import com.zenvinia.driver.pages.orderflow.common.net.GetBookingOrderRequest
import com.zenvinia.driver.pages.orderflow.common.net.model.NOrderReceiveCancelFeeResponse
import com.zenvinia.driver.pages.orderflow.tripend.pojo.CustomerServiceDetail
import com.zenvinia.driver.pages.orderflow.tripend.pojo.TripEndOrderDetail
import com.zenvinia.driver.rating.BanData
import com.zenvinia.driver.rating.base.callback.ResponseCallback
import com.zenvinia.driver.rating.net.entity.RpcBan
import com.zenvinia.driver.rating.request.BanRequester
import com.zenvinia.driver.util.ActivityDialogUtils
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.ContactButtonBinder
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogUtils

class PassengerCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set only by bindDetails; when it is null, every section that depends on the order ends up
     * hidden.
     */
    private var orderDetail: TripEndOrderDetail? = null
    /**
     * Supplies the customer-service link; a null value or an empty mLinkUrl hides that link.
     */
    private var customerServiceDetail: CustomerServiceDetail? = null


    init {
        // require throws IllegalArgumentException for a non-Activity context; later code casts
        // context to Activity for dialogs, calls and destroyed checks.
        require(context is Activity)
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_trip_end_passenger, this)
    }

    /**
     * Either argument may be null; each call replaces the stored details and redraws every
     * section.
     */
    fun bindDetails(orderDetail: TripEndOrderDetail?, customerServiceDetail: CustomerServiceDetail?) {
        this.orderDetail = orderDetail
        this.customerServiceDetail = customerServiceDetail
        refreshAll()
    }

    /**
     * Each section is shown or hidden from the current orderDetail, so a second call fully
     * overrides the state left by the first.
     */
    private fun refreshAll() {
        val startLoc = findViewById<LinearLayout>(R.id.ll_trip_end_from_address)
        val endLoc = findViewById<LinearLayout>(R.id.ll_trip_end_to_address)
        val orderTime = findViewById<LinearLayout>(R.id.ll_trip_end_time)
        val startAddress = findViewById<KfTextView>(R.id.tv_trip_end_from_address)!!
        val endAddress = findViewById<KfTextView>(R.id.tv_trip_end_to_address)!!
        val nickName = findViewById<KfTextView>(R.id.tv_trip_end_nick_name)!!
        val time = findViewById<KfTextView>(R.id.tv_trip_end_time)!!

        val tripEndOrderDetail = this.orderDetail
        // Example: nickname "Sam" with passengerCount "2" becomes "Sam · 2" followed by the unit
        // character; without a count, only "Sam" is shown.
        if (StringUtils.isEmpty(tripEndOrderDetail?.nickname)) {
            nickName.visibility = View.GONE
        } else {
            nickName.visibility = View.VISIBLE
            // The !! holds because the isEmpty check above failed, so nickname is non-empty.
            val nickStr = StringBuilder(tripEndOrderDetail?.nickname!!)
            if (!StringUtils.isEmpty(tripEndOrderDetail?.passengerCount)) {
                nickStr.append(" · ")
                nickStr.append(tripEndOrderDetail?.passengerCount)
                nickStr.append("人")
            }
            nickName.text = nickStr.toString()
        }
        if (StringUtils.isEmpty(tripEndOrderDetail?.startTime)) {
            orderTime.visibility = View.GONE
        } else {
            orderTime.visibility = View.VISIBLE
            time.text =
                context.getString(R.string.trip_end_order_time_format, tripEndOrderDetail?.startTime)
        }
        // The tip arrow is set or cleared before the address check, so a stale tip listener is
        // removed even when the from-address row ends up hidden.
        bindFromAddress(tripEndOrderDetail?.mMurkyTip, startAddress)
        if (!StringUtils.isEmpty(tripEndOrderDetail?.getFromAddress())) {
            startAddress.text = tripEndOrderDetail?.getFromAddress()
            startLoc.visibility = View.VISIBLE
        } else {
            startLoc.visibility = View.GONE
        }
        if (!StringUtils.isEmpty(tripEndOrderDetail?.getToAddress())) {
            endAddress.text = tripEndOrderDetail?.getToAddress()
            endLoc.visibility = View.VISIBLE
        } else {
            endLoc.visibility = View.GONE
        }

        // bindContactEntry must run before bindBanEntry, because bindBanEntry hides the shared
        // parent only when the service link is already gone.
        bindImEntry()
        bindPhoneEntry()
        bindCancelInfo()
        bindContactEntry()
        bindBanEntry()
        bindPriceCard()
    }

    // A non-empty tip adds an arrow to the address that opens the tip popup on click.
    private fun bindFromAddress(text: String?, textView: KfTextView) {
        if (TextUtils.isEmpty(text)) {
            // Clearing the listener and the drawable keeps a tip from an earlier bind off an
            // address that no longer has one.
            textView.setOnClickListener(null)
            textView.setCompoundDrawables(null, null, null, null)
            return
        }
        // setCompoundDrawables draws a drawable only with explicit bounds, unlike the
        // intrinsic-bounds variant, so a 15dp square is set here.
        val rightDrawable = context.getDrawable(R.drawable.address_arrow_right)
        rightDrawable?.setBounds(
            0,
            0,
            DensityUtils.dpToPx(context, 15f).toInt(),
            DensityUtils.dpToPx(context, 15f).toInt()
        )
        textView.setCompoundDrawables(null, null, rightDrawable, null)
        // The !! holds because TextUtils.isEmpty(text) returned false above.
        textView.setOnClickListener(TipClickListener(textView, text!!))
    }

    /**
     * The entrance shows only when imControlInfo exists; ContactButtonBinder then gets the
     * container, the unread counter, an open-chat click handler, the control info and a tracking
     * Runnable.
     */
    private fun bindImEntry() {
        val imEntry = findViewById<RelativeLayout>(R.id.rl_im_entrance)
        val unReadView = findViewById<ImUnReadMsgCountView>(R.id.im_un_read_count_view)!!
        val info = orderDetail?.imControlInfo ?: run {
            imEntry.visibility = View.GONE
            return
        }
        imEntry.visibility = View.VISIBLE
        ContactButtonBinder.bindWithUnreadCount(
            imEntry,
            unReadView,
            View.OnClickListener {
                // Passes the order as it stands at click time, not at bind time.
                ImManager.openChat(context, orderDetail)
            },
            info,
            Runnable {
                val oid: String? = orderDetail?.oid
                val type: Int = orderDetail?.type ?: 0
                TrackUtil.trackImClick("trip_cancel", oid, type)
            }
        )
    }

    /**
     * rootView is the top of the view hierarchy, so this lookup searches the whole window rather
     * than only this card.
     */
    private fun bindPhoneEntry() {
        val phoneView = rootView.findViewById<ImageView>(R.id.imageview_phone)
        val phoneInfo = orderDetail?.phoneControlInfo ?: run {
            phoneView.visibility = View.GONE
            return
        }
        // Call info is prepared when the icon is bound and built again from the current
        // orderDetail on each click.
        ActivityDialogUtils.preparePhoneCall(context as Activity, PhoneCallHelper.buildCallInfo(orderDetail))
        phoneView.visibility = View.VISIBLE
        ContactButtonBinder.bind(
            phoneView,
            View.OnClickListener {
                PhoneCallHelper.getInstance().call(context as Activity, PhoneCallHelper.buildCallInfo(orderDetail))
            },
            phoneInfo,
            Runnable {
                val oid: String? = orderDetail?.oid
                val type: Int = orderDetail?.type ?: 0
                TrackUtil.trackPhoneClick("trip_cancel", oid, type)
            }
        )
    }

    /**
     * The lookups go through rootView; without cancelInfo, only the outer container is hidden and
     * the inner views are left untouched.
     */
    private fun bindCancelInfo() {
        val container = rootView.findViewById<LinearLayout>(R.id.ll_trip_end_cancel)
        val btnContainer = rootView.findViewById<LinearLayout>(R.id.ll_tripend_cancel_buttons)
        val cancelRuleEntry = rootView.findViewById<LinearLayout>(R.id.ll_tripend_cancel_rule)
        val cancelTitle = rootView.findViewById<KfTextView>(R.id.txtv_tripend_cancel_title)
        val cancelSubTitle = rootView.findViewById<KfTextView>(R.id.txtv_tripend_cancel_subtitle)
        val confirmTv = rootView.findViewById<KfTextView>(R.id.txtv_tripend_cancel_confirm)
        val oppositeBtn = rootView.findViewById<KfTextView>(R.id.txtv_tripend_cancel_oppo_btn)
        val cancelRule = rootView.findViewById<KfTextView>(R.id.txtv_tripend_cancel_rule)
        val cancelInfo = orderDetail?.cancelInfo ?: run {
            container.visibility = View.GONE
            return
        }

        container.visibility = View.VISIBLE
        cancelTitle.apply {
            if (StringUtils.isEmpty(cancelInfo.titleTxt)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = cancelInfo.titleTxt
            }
        }
        cancelSubTitle.apply {
            if (StringUtils.isEmpty(cancelInfo.content)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // The content is rendered as HTML; toNonNull hands fromHtml a non-null string.
                text = Html.fromHtml(StringUtils.toNonNull(cancelInfo.content))
            }
        }
        // The button row shows if either button object exists, and each button shows only with
        // non-empty text. Example: a first button with text and a null second one leaves the
        // confirm button and the row visible. Two buttons with empty texts hide both and then the
        // row, via the check on the opposite button's branch.
        if (cancelInfo.firstButton != null || cancelInfo.secondButton != null) {
            btnContainer.visibility = View.VISIBLE
            if (cancelInfo.firstButton != null && !StringUtils.isEmpty(cancelInfo.firstButton!!.mButtonText)) {
                confirmTv.visibility = View.VISIBLE
                confirmTv.text = cancelInfo.firstButton!!.mButtonText
                confirmTv.setOnClickListener {
                    // The oid falls back to "" because loadCancelFee takes a non-null String.
                    val oid = orderDetail?.let {
                        it.oid
                    } ?: ""
                    loadCancelFee(
                        oid,
                        cancelInfo.firstButton!!.mType
                    )
                    // A button of type 1 is tracked by its own event; every other type shares the
                    // second event.
                    if (cancelInfo.firstButton!!.mType == 1) {
                        TrackUtil.trackCancelButtonClickTypeOne("trip_cancel", orderDetail?.oid)
                    } else {
                        TrackUtil.trackCancelButtonClickOther("trip_cancel", orderDetail?.oid)
                    }
                }
            } else {
                confirmTv.visibility = View.GONE
            }
            if (cancelInfo.secondButton != null && !StringUtils.isEmpty(cancelInfo.secondButton!!.mButtonText)) {
                oppositeBtn.visibility = View.VISIBLE
                oppositeBtn.text = cancelInfo.secondButton!!.mButtonText
                oppositeBtn.setOnClickListener {
                    val oid = orderDetail?.let {
                        it.oid
                    } ?: ""
                    loadCancelFee(
                        oid,
                        cancelInfo.secondButton!!.mType
                    )
                    if (cancelInfo.secondButton!!.mType == 1) {
                        TrackUtil.trackCancelButtonClickTypeOne("trip_cancel", orderDetail?.oid)
                    } else {
                        TrackUtil.trackCancelButtonClickOther("trip_cancel", orderDetail?.oid)
                    }
                }
            } else {
                oppositeBtn.visibility = View.GONE
                // The row is hidden only when both buttons ended up gone, because the confirm
                // button's visibility was settled just above.
                if (confirmTv.visibility == View.GONE) {
                    btnContainer.visibility = View.GONE
                }
            }
        } else {
            btnContainer.visibility = View.GONE
        }
        if (StringUtils.isEmpty(cancelInfo.ruleUrl)) {
            cancelRuleEntry.visibility = View.GONE
        } else {
            cancelRuleEntry.visibility = View.VISIBLE
            // With a rule URL but no rule text, the entry stays clickable with an empty label.
            cancelRule.text = if (StringUtils.isEmpty(cancelInfo.ruleText)) "" else cancelInfo.ruleText
            cancelRuleEntry.setOnClickListener {
                // Double taps are ignored, and nothing opens once the Activity is destroyed.
                if (ClickUtil.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                if (ActivityUtils.isDestroyed(context as Activity)) {
                    return@setOnClickListener
                }
                HybridNavigator.open(context, cancelInfo.ruleUrl)
                TrackUtil.trackCancelRuleClick()
            }
        }
    }

    private fun bindContactEntry() {
        val parentLayout = findViewById<LinearLayout>(R.id.tripend_cancel_service_parent)
        val linkerTv = findViewById<KfTextView>(R.id.tripend_cancel_service)
        val businessLine = findViewById<View>(R.id.tripend_cancel_service_line)
        val customerServiceDetailInfo = customerServiceDetail
        // Only the link and its divider are hidden here; whether the shared parent hides is
        // decided later in bindBanEntry.
        if (customerServiceDetailInfo == null || StringUtils.isEmpty(customerServiceDetailInfo.mLinkUrl)) {
            businessLine.visibility = View.GONE
            linkerTv.visibility = View.GONE
        } else {
            parentLayout.visibility = View.VISIBLE
            // An empty mTitle falls back to the default customer-service string.
            linkerTv.text = if (StringUtils.isEmpty(customerServiceDetailInfo.mTitle)) {
                ResourceUtils.getString(context, R.string.tripend_custom_service)
            } else {
                customerServiceDetailInfo.mTitle
            }
            linkerTv.visibility = View.VISIBLE
            linkerTv.setOnClickListener {
                if (ClickUtil.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                if (ActivityUtils.isDestroyed(context as Activity)) {
                    return@setOnClickListener
                }
                // Reads the field at click time, so a later bindDetails changes the link that
                // opens.
                HybridNavigator.open(context, customerServiceDetail?.mLinkUrl)
                TrackUtil.trackCustomerServiceClick("trip_cancel", orderDetail?.oid)
            }
        }
    }

    /**
     * Shares a parent and divider with the customer-service link, and servicerLine is the same
     * view that bindContactEntry uses as its link.
     */
    private fun bindBanEntry() {
        val parent = findViewById<LinearLayout>(R.id.tripend_cancel_service_parent)
        val buinessView = findViewById<KfTextView>(R.id.tv_tripend_business)
        val servicerLine = findViewById<KfTextView>(R.id.tripend_cancel_service)
        val serviceLine = findViewById<View>(R.id.tripend_cancel_service_line)
        val banInfo = orderDetail?.banInfo
        // The entry shows only when isShow is exactly 1; any other value, or a null banInfo, hides
        // it.
        if (banInfo == null || banInfo.isShow != 1) {
            buinessView.visibility = View.GONE
            serviceLine.visibility = View.GONE
            if (servicerLine.visibility == View.GONE) {
                parent.visibility = View.GONE
            }
            return
        }

        // orderId is copied into banInfo because requestBan reads the order id from there.
        banInfo.orderId = orderDetail?.oid
        parent.visibility = View.VISIBLE
        buinessView.visibility = View.VISIBLE
        buinessView.setOnClickListener { showBanConfirmDialog() }
        // Once hasBaned is 1, the view is disabled, so its click listener no longer fires; each
        // label falls back to a string resource when the server text is empty.
        if (banInfo.hasBaned == 1) {
            if (!StringUtils.isEmpty(banInfo.hasBanedTitle)) {
                buinessView.text = banInfo.hasBanedTitle
            } else {
                buinessView.setText(R.string.tripend_business_has_banned)
            }
            buinessView.isEnabled = false
        } else {
            if (StringUtils.isEmpty(banInfo.notBanButtonText)) {
                buinessView.setText(R.string.tripend_business_not_banned)
            } else {
                buinessView.text = banInfo.notBanButtonText
            }
            buinessView.isEnabled = true
        }
    }

    /**
     * The dialog content comes from banInfo.toDialogInfo(). Only the positive button calls
     * requestBan, and the show event is tracked only when DialogUtils returns a dialog.
     */
    private fun showBanConfirmDialog() {
        TrackUtil.trackBanClick("trip_cancel", orderDetail?.oid)
        val dialog = DialogUtils.showDialog(context,
            orderDetail?.banInfo?.toDialogInfo(),
            object : DialogUtils.DialogListenerAdapter() {
                override fun onPositiveClick(
                    dialogtype: String,
                    response: BaseNetResponse?,
                    followbuttonname: String
                ) {
                    requestBan()
                    TrackUtil.trackBanDialogConfirm("trip_cancel", orderDetail?.oid)
                }

                override fun onNegativeClick(dialogtype: String, response: BaseNetResponse?, buttontype: String) {
                    TrackUtil.trackBanDialogCancel("trip_cancel", orderDetail?.oid)
                }
            })
        if (dialog != null) {
            TrackUtil.trackBanDialogShow("trip_cancel", orderDetail?.oid)
        }
    }

    /**
     * The views are looked up before the request, so the callbacks use those captured references.
     * Both callbacks hide the loading dialog and the button row, so the buttons cannot be pressed
     * again after any reply.
     */
    private fun loadCancelFee(orderId: String, type: Int) {
        val btnContainer = findViewById<LinearLayout>(R.id.ll_tripend_cancel_buttons)
        val cancelSubTitle = findViewById<KfTextView>(R.id.txtv_tripend_cancel_subtitle)
        DialogUtils.showLoading(context as Activity)
        GetBookingOrderRequest().requestCancelFee(orderId, type, object :
            NetCallback<NOrderReceiveCancelFeeResponse>() {
            override fun onFailure(
                requestId: String?,
                response: BaseNetResponse
            ) {
                if (rootView == null) {
                    return
                }
                DialogUtils.hideLoading(context as Activity?)
                btnContainer.visibility = View.GONE
            }

            override fun onSuccess(
                requestId: String?,
                response: NOrderReceiveCancelFeeResponse?
            ) {
                if (context == null) {
                    return
                }
                DialogUtils.hideLoading(context as Activity?)
                btnContainer.visibility = View.GONE
                // Without cancelInfo in the reply, the subtitle keeps the text from bindCancelInfo
                // and no toast is shown.
                val cancelFeeInfo = response?.data?.cancelInfo
                if (cancelFeeInfo != null) {
                    if (StringUtils.isEmpty(cancelFeeInfo.content)) {
                        cancelSubTitle.visibility = View.GONE
                    } else {
                        cancelSubTitle.visibility = View.VISIBLE
                        cancelSubTitle.text = Html.fromHtml(StringUtils.toNonNull(cancelFeeInfo.content))
                    }
                    if (!StringUtils.isEmpty(cancelFeeInfo.tip)) {
                        ToastConfig.showInfo(cancelFeeInfo.tip)
                    }
                }
            }
        })
    }

    /**
     * The fare row shows only with a non-empty totalFee, isTypeOne() true and no cancelInfo, so
     * this code never shows the fare row and the cancel section together.
     */
    private fun bindPriceCard() {
        val container = rootView.findViewById<LinearLayout>(R.id.ll_tripend_fare)
        val priceTV = rootView.findViewById<KfTextView>(R.id.txtv_fee)
        val payStatusTV = rootView.findViewById<KfTextView>(R.id.txtv_pay_status)
        val priceUnitTV = rootView.findViewById<KfTextView>(R.id.txtv_price_unit)
        val arrowImg = rootView.findViewById<ImageView>(R.id.imgvArrow)
        val tripendOrderDetail =
            orderDetail?.takeIf { !StringUtils.isEmpty(it.totalFee) && it.isTypeOne() }
                ?: run {
                    container.visibility = View.GONE
                    return
                }

        if (tripendOrderDetail.cancelInfo != null) {
            container.visibility = View.GONE
            return
        }

        container.visibility = View.VISIBLE
        priceTV.text = tripendOrderDetail.totalFee
        // The arrow reflects orderFeeUrl at bind time, and the click handler checks it again at
        // click time.
        arrowImg.visibility = if (StringUtils.isEmpty(tripendOrderDetail.orderFeeUrl)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // An empty priceUnit leaves the unit label with whatever text it already has.
        if (!StringUtils.isEmpty(tripendOrderDetail.priceUnit)) {
            priceUnitTV.text = tripendOrderDetail.priceUnit
        }
        // Only isPay == 1 counts as paid; any other value shows the unpaid text and color.
        payStatusTV.setText(if (tripendOrderDetail.isPay == 1) R.string.tripend_paid else R.string.tripend_un_paid)

        payStatusTV.setTextColor(if (tripendOrderDetail.isPay == 1) context.resources.getColor(
            R.color.color_ffff9633
        ) else context.resources.getColor(R.color.color_ffd30000))
        container.setOnClickListener {
            if (ClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(orderDetail?.orderFeeUrl)) {
                return@setOnClickListener
            }
            if (!ActivityUtils.isDestroyed(context as Activity)) {
                // The page opens with a bill title and the query "oid=<oid>"; for example, oid
                // "123" gives "oid=123".
                HybridNavigator.openWithConfig(
                    context,
                    orderDetail?.orderFeeUrl,
                    HybridUrlBuilder.Config.Builder()
                        .setTitle(StringUtils.getString(context, R.string.tripend_order_bill))
                        .setQuery("oid=" + orderDetail?.oid).build()
                )
            }

            // Tracked whenever the URL check passes, including when the Activity was destroyed and
            // no page opened.
            TrackUtil.trackFeeDetailClick(orderDetail?.oid)
        }
    }

    /**
     * BanData carries a fixed channel value of 8, the current language, the order id stored by
     * bindBanEntry and the driver's token.
     */
    private fun requestBan() {
        val ban = BanRequester(context)
        val banData = BanData()
        banData.banChannel = 8
        banData.lang = LanguageManager.getInstance().getLang()
        banData.oid = orderDetail?.banInfo?.orderId
        banData.token = DriverInfoStorage.getInstance().getToken()

        ban.ban(banData, object : ResponseCallback<RpcBan> {
            override fun onSuccess(rpcBan: RpcBan?) {
                // A reply with no data ends silently, before errno is looked at.
                if (rpcBan == null || rpcBan.data == null) {
                    return
                }

                // A non-zero errno shows the server's errmsg, or the default failure string when
                // errmsg is empty.
                if (rpcBan.errno != 0) {
                    val errMsg = if (!TextUtils.isEmpty(rpcBan.errmsg)) {
                        rpcBan.errmsg
                    } else {
                        ResourceUtils.getString(DriverApplication.getInstance(), R.string.tripend_ban_failed)
                    }
                    ToastConfig.showError(errMsg)
                    return
                }

                if (!TextUtils.isEmpty(rpcBan.data?.toastText)) {
                    ToastUtil.showText(context, rpcBan.data?.toastText)
                }
                // Status 1 marks the ban locally, and rebinding switches the link to its banned
                // text and disables it without refetching.
                if (rpcBan.data != null && rpcBan.data?.status == 1) {
                    orderDetail?.banInfo?.hasBaned = 1
                    bindBanEntry()
                }
            }

            override fun onFailure(t: Throwable) {
                // The failure toast is skipped once the Activity is destroyed.
                if (ActivityUtils.isDestroyed(context as Activity)) {
                    return
                }
                ToastUtil.showFailure(context, R.string.tripend_ban_failed)
            }
        })
    }
}
