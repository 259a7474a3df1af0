/*
 * Shows a trip-end card for one order: passenger name and count, start time, origin and
 * destination, IM and phone buttons, cancel-fee details, a customer-service link, a ban button and
 * a price card. Callers pass the data to bind, and bindViews then fills each section in turn,
 * hiding any section whose data is blank or missing. The contact and ban sections share one
 * background and one divider line, so bindBanButton has to run after bindContactButton, because it
 * only hides the background once it sees the contact text is gone. The cancel-fee buttons and the
 * ban dialog start network requests, and their callbacks change the same views again later. The
 * view must be built with an Activity context, because several steps cast context to Activity.
 */
package com.didi.sdk.business.order_serving.tripend.view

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
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.ApiProvider
import com.didi.sdk.business.api.ContactConfigManager
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.DeviceInfoService
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.NavigationRequest
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.order_serving.ServingTracker
import com.didi.sdk.business.order_serving.serving.model.NOrderReceiveCancelFeeResponse
import com.didi.sdk.business.order_serving.serving.net.OrderStatusApi
import com.didi.sdk.business.order_serving.tripend.pojo.CustomerServiceDetail
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndOrderDetail
import com.didi.sdk.business.order_serving.tripend.rating.BanData
import com.didi.sdk.business.order_serving.tripend.rating.request.BanRequest
import com.didi.sdk.business.order_serving.tripend.rating.base.callback.BanCallback
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcBan
import com.didi.sdk.business.view.contact.ContactButtonHelper
import com.didi.sdk.foundation.im.ImUnReadMsgCountView
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.AndroidUtil
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.util.ColorUtil
import com.didi.sdk.util.DensityUtil
import com.didi.sdk.util.ToastHelper

class PassengerCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until bind runs. Every section reads it through safe calls, so a null order hides
     * most sections and does not crash.
     */
    private var orderDetail: TripEndOrderDetail? = null
    /**
     * Only bindContactButton reads this. A null value, or a blank link, hides the customer-service
     * text.
     */
    private var serviceDetail: CustomerServiceDetail? = null

    init {
        // Fails with IllegalArgumentException for any other context type. The later casts of
        // context to Activity depend on this check.
        require(context is Activity)
        LayoutInflater.from(context).inflate(R.layout.view_passenger_card, this)
    }

    /**
     * Can be called again with new data. Most sections set their visibility in both branches, so a
     * rebind shows or hides them to match the new values.
     */
    fun bind(orderDetailModel: TripEndOrderDetail?, serviceDetailModel: CustomerServiceDetail?) {
        orderDetail = orderDetailModel
        serviceDetail = serviceDetailModel
        bindViews()
    }

    private fun bindViews() {
        val originLl = findViewById<LinearLayout>(R.id.fragment_trip_end_from)!!
        val destinationLl = findViewById<LinearLayout>(R.id.fragment_trip_end_to)!!
        val contentLl = findViewById<LinearLayout>(R.id.fragment_trip_end_info)!!
        val originTv = findViewById<KfTextView>(R.id.fragment_trip_end_from_text)!!
        val destinationTv = findViewById<KfTextView>(R.id.fragment_trip_end_to_text)!!
        val passengerTv = findViewById<KfTextView>(R.id.fragment_trip_end_passcount)!!
        val startTimeTv = findViewById<KfTextView>(R.id.fragment_trip_start_time)!!
        // Builds the line as nickname, then " · ", then the count and "人". For nickname "Lee" and
        // passengerCount "2" the text is "Lee · 2人". A blank count leaves just "Lee".
        if (SpannableUtilsKt.helper.isBlankText(orderDetail?.nickname)) {
            passengerTv.visibility = GONE
        } else {
            passengerTv.visibility = VISIBLE
            val nickname = orderDetail?.nickname
            val sb = nickname?.let { StringBuilder(it) }
            if (!SpannableUtilsKt.helper.isBlankText(orderDetail?.passengerCount) && sb != null) {
                sb.append(" · ")
                sb.append(orderDetail?.passengerCount)
                sb.append("人")
            }
            passengerTv.text = sb?.toString()
        }

        // A blank start time hides the whole info row that holds the start-time text, not only the
        // text itself.
        if (SpannableUtilsKt.helper.isBlankText(orderDetail?.startTime)) {
            contentLl.visibility = GONE
        } else {
            contentLl.visibility = VISIBLE
            startTimeTv.text = context?.getString(R.string.contact_start_time, orderDetail?.startTime)
        }

        // Adds or removes the tip icon and its click handler on the origin text. This happens even
        // when the origin row is hidden just below.
        bindTip(orderDetail?.mMurkyTip, originTv)

        if (SpannableUtilsKt.helper.isBlankText(orderDetail?.startName)) {
            originLl.visibility = GONE
        } else {
            originTv.text = orderDetail?.startName
            originLl.visibility = VISIBLE
        }

        if (SpannableUtilsKt.helper.isBlankText(orderDetail?.endName)) {
            destinationLl.visibility = GONE
        } else {
            destinationTv.text = orderDetail?.endName
            destinationLl.visibility = VISIBLE
        }
        bindImButton()
        bindPhoneButton()
        bindCancelInfo()
        bindContactButton()
        bindBanButton()
        bindPriceCard()
    }

    private fun bindTip(
        tipText: String?,
        originTv: KfTextView
    ) {
        // Clearing both the listener and the drawable matters on a rebind, so an icon from an
        // earlier order with a tip does not stay on screen.
        if (TextUtils.isEmpty(tipText)) {
            originTv.setOnClickListener(null)
            originTv.setCompoundDrawables(null, null, null, null)
        } else {
            val drawableRight = context?.getDrawable(R.drawable.trip_icon_tip)
            // setCompoundDrawables draws the drawable inside its own bounds, so the bounds must be
            // set here to a 15dp square, or the icon will not size correctly.
            drawableRight?.setBounds(
                0,
                0,
                DensityUtil.dp2px(context, 15F).toInt(),
                DensityUtil.dp2px(context, 15F).toInt()
            )
            originTv.setCompoundDrawables(null, null, drawableRight, null)
            originTv.setOnClickListener(TipClickListener(originTv, tipText))
        }
    }

    private fun bindImButton() {
        val contactGroup = findViewById<RelativeLayout>(R.id.passenger_card_msg_btn_layout)!!
        val communicateView = findViewById<ImUnReadMsgCountView>(R.id.passenger_card_communicate_view)!!
        val imInfo = orderDetail?.imControlInfo
        // Without IM control info the whole message group is hidden and nothing is wired up.
        if (imInfo == null) {
            contactGroup.visibility = GONE
            return
        }
        contactGroup.visibility = VISIBLE
        // The helper gets the group, the unread-count view, a click handler that starts contact
        // for this order, the control info and a Runnable that logs the IM click for tracking.
        ContactButtonHelper.bindContactButton(contactGroup,
            communicateView,
            OnClickListener { view: View? ->
                ContactConfigManager.getInstance().startContact(context, orderDetail)
            },
            orderDetail?.imControlInfo,
            Runnable {
                ServingTracker.trackImClick(
                    "trip_cancel",
                    orderDetail?.oid,
                    orderDetail?.type ?: 0
                )
            })
    }

    private fun bindPhoneButton() {
        // Looks the button up from rootView, the top of the whole view hierarchy, rather than from
        // this card.
        val phoneView = rootView.findViewById<ImageView>(R.id.passenger_card_phone_btn)!!
        val controlInfo = orderDetail?.phoneControlInfo
        if (controlInfo == null) {
            phoneView.visibility = GONE
            return
        }
        // Prepares the call for this order before the button is shown. This runs again on every
        // bind that has phone control info.
        ApiProvider.getInstance().initCall(context as Activity, orderDetail)
        phoneView.visibility = VISIBLE
        ContactButtonHelper.bindButtonWithControl(phoneView,
            OnClickListener { view: View? ->
                ApiProvider.getInstance().callPhone(context as Activity, orderDetail)
            },
            controlInfo,
            Runnable {
                ServingTracker.trackPhoneCall(
                    "trip_cancel",
                    orderDetail?.oid,
                    orderDetail?.type ?: 0
                )
            })
    }

    /**
     * Fills the cancellation block from cancelInfo. The cancel buttons send cancelInfo's button
     * type to requestCancelFee, and the rule row opens a web page.
     */
    private fun bindCancelInfo() {
        val cancelInfoLayout = rootView.findViewById<LinearLayout>(R.id.tp_trip_cancel_info_ll)!!
        val buttonContainr = rootView.findViewById<LinearLayout>(R.id.tp_trip_cancel_btn_ll)!!
        val cancelRuleRl = rootView.findViewById<LinearLayout>(R.id.tp_trip_cancel_rule)!!
        val title = rootView.findViewById<KfTextView>(R.id.tp_trip_cancel_info_title)!!
        val subTitleTv = rootView.findViewById<KfTextView>(R.id.tp_trip_cancel_info_sub_title)!!
        val cancelRuleTv = rootView.findViewById<KfTextView>(R.id.tp_trip_cancel_rule_tv)!!
        val cancelBtn1 = rootView.findViewById<KfTextView>(R.id.tp_trip_cancel_btn_continue_tv)!!
        val continueBtn = rootView.findViewById<KfTextView>(R.id.tp_trip_cancel_btn_cancel_tv)!!
        val cancelInfo = orderDetail?.cancelInfo
        if (cancelInfo != null) {
            cancelInfoLayout.visibility = VISIBLE
            if (SpannableUtilsKt.helper.isBlankText(cancelInfo.titleTxt)) {
                title.visibility = GONE
            } else {
                title.visibility = VISIBLE
                title.text = cancelInfo.titleTxt
            }
            if (SpannableUtilsKt.helper.isBlankText(cancelInfo.content)) {
                subTitleTv.visibility = GONE
            } else {
                subTitleTv.visibility = VISIBLE
                val themeColor = AppInfoService.getInstance().getThemeColorHex()
                subTitleTv.text = Html.fromHtml(SpannableUtilsKt.helper.toColorHtml(cancelInfo.content, themeColor))
            }

            // The container is shown if either button object exists, and is hidden again only when
            // both buttons turn out hidden. For example, a first button with blank text and no
            // second button hides both buttons and then the container. A visible first button with
            // no second button keeps the container shown.
            if (cancelInfo.firstButton != null || cancelInfo.secondButton != null) {
                buttonContainr.visibility = VISIBLE
                // bindButton
                if (cancelInfo.firstButton != null && !SpannableUtilsKt.helper.isBlankText(cancelInfo.firstButton!!.mButtonText)) {
                    cancelBtn1.visibility = VISIBLE
                    cancelBtn1.text = cancelInfo.firstButton!!.mButtonText
                    cancelBtn1.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            // An order with no oid sends an empty string. A button type of 1 is
                            // tracked as a free-penalty tap, and any other type as a
                            // penalty-required tap.
                            requestCancelFee(
                                if (orderDetail?.oid == null) "" else orderDetail!!.oid,
                                cancelInfo.firstButton!!.mType
                            )
                            if (cancelInfo.firstButton!!.mType == 1) {
                                ServingTracker.trackTripFreePenalty(
                                    "trip_cancel",
                                    orderDetail?.oid
                                )
                            } else {
                                ServingTracker.trackTripNeedPenalty(
                                    "trip_cancel",
                                    orderDetail?.oid
                                )
                            }
                        }
                    })
                } else {
                    cancelBtn1.visibility = GONE
                }
                if (cancelInfo.secondButton != null && !SpannableUtilsKt.helper.isBlankText(cancelInfo.secondButton!!.mButtonText)) {
                    continueBtn.visibility = VISIBLE
                    continueBtn.text = cancelInfo.secondButton!!.mButtonText
                    continueBtn.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            // Works the same way as the first button, but sends the second
                            // button's type.
                            requestCancelFee(
                                if (orderDetail?.oid == null) "" else orderDetail!!.oid,
                                cancelInfo.secondButton!!.mType
                            )
                            if (cancelInfo.secondButton!!.mType == 1) {
                                ServingTracker.trackTripFreePenalty(
                                    "trip_cancel",
                                    orderDetail?.oid
                                )
                            } else {
                                ServingTracker.trackTripNeedPenalty(
                                    "trip_cancel",
                                    orderDetail?.oid
                                )
                            }
                        }
                    })
                } else {
                    continueBtn.visibility = GONE
                    // This check only runs in the branch where the second button is hidden. It
                    // works because the first button's visibility has already been decided above.
                    if (cancelBtn1.visibility == GONE) {
                        buttonContainr.visibility = GONE
                    }
                }
            } else {
                buttonContainr.visibility = GONE
            }
            // The rule row is shown only when a rule URL exists. A blank rule text leaves the row
            // visible with empty text.
            if (SpannableUtilsKt.helper.isBlankText(cancelInfo.ruleUrl)) {
                cancelRuleRl.visibility = GONE
            } else {
                cancelRuleRl.visibility = VISIBLE
                cancelRuleTv.text =
                    if (SpannableUtilsKt.helper.isBlankText(cancelInfo.ruleText)) "" else cancelInfo.ruleText
                cancelRuleRl.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View?) {
                        // Opens the rule page only when the tap is not a rapid repeat and the
                        // Activity is still alive, and logs the tap only in that case.
                        if (cancelInfo.ruleUrl != null && !ClickThrottle.isRapidTap() && !AndroidUtil.isActivityDestroyed(
                                context as Activity?
                            )
                        ) {
                            WebNavigator.getInstance().openWeb(context, cancelInfo.ruleUrl)
                            ServingTracker.trackTripCancelRule()
                        }
                    }
                })
            }
        } else {
            cancelInfoLayout.visibility = GONE
        }
    }

    private fun bindContactButton() {
        val contactBg = findViewById<LinearLayout>(R.id.fragment_trip_end_contact_bg)!!
        val contactTv = findViewById<KfTextView>(R.id.fragment_trip_end_contact)!!
        val line = findViewById<View>(R.id.contact_interval_line)!!
        // This branch hides the text and the divider but leaves the shared background alone.
        // bindBanButton hides the background later if the ban button is also not shown.
        if (serviceDetail == null || SpannableUtilsKt.helper.isBlankText(serviceDetail!!.mLinkUrl)) {
            line.visibility = GONE
            contactTv.visibility = GONE
        } else {
            contactBg.visibility = VISIBLE
            // Uses the server title when it is present, and otherwise the built-in
            // customer-service string.
            contactTv.text = (if (SpannableUtilsKt.helper.isBlankText(serviceDetail!!.mTitle)) ColorUtil.getText(
                context,
                R.string.customer_service
            ) else serviceDetail!!.mTitle)
            contactTv.visibility = VISIBLE
            contactTv.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // Reads serviceDetail again at tap time, so a rebind with new data changes
                    // which link opens.
                    if (!ClickThrottle.isRapidTap() && serviceDetail?.mLinkUrl != null && !AndroidUtil.isActivityDestroyed(
                            context as Activity?
                        )
                    ) {
                        WebNavigator.getInstance().openWeb(context, serviceDetail!!.mLinkUrl)
                        ServingTracker.trackContactService(
                            "trip_cancel",
                            orderDetail?.oid
                        )
                    }
                }
            })
        }
    }

    private fun bindBanButton() {
        val contactBg = findViewById<LinearLayout>(R.id.fragment_trip_end_contact_bg)!!
        val defenseBtn = findViewById<KfTextView>(R.id.passenger_card_defense_btn)!!
        val contactTv = findViewById<KfTextView>(R.id.fragment_trip_end_contact)!!
        val line = findViewById<View>(R.id.contact_interval_line)!!
        // The ban button shows only when banInfo exists and isShow is exactly 1. Any other value
        // hides it, along with the divider, and also hides the background if the contact text is
        // already gone.
        if (orderDetail?.banInfo == null || orderDetail?.banInfo?.isShow != 1) {
            defenseBtn.visibility = GONE
            line.visibility = GONE
            if (contactTv.visibility == GONE) {
                contactBg.visibility = GONE
            }
        } else {
            // Copies the order id into banInfo, because submitBan reads the id from there and not
            // from orderDetail.
            orderDetail?.banInfo?.orderId = orderDetail?.oid
            contactBg.visibility = VISIBLE
            defenseBtn.visibility = VISIBLE
            defenseBtn.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    showBanDialog()
                }
            })
            // Before a ban, the button is enabled and shows the server text or the default. Once
            // hasBaned is 1, it shows the banned title or its default and is disabled, so it
            // cannot be tapped again.
            if (orderDetail?.banInfo == null || orderDetail?.banInfo?.hasBaned != 1) {
                if (SpannableUtilsKt.helper.isBlankText(orderDetail?.banInfo?.notBanButtonText)) {
                    defenseBtn.setText(R.string.trip_defense_title)
                } else {
                    defenseBtn.text = orderDetail?.banInfo?.notBanButtonText
                }
                defenseBtn.isEnabled = true
            } else {
                if (!SpannableUtilsKt.helper.isBlankText(orderDetail?.banInfo?.hasBanedTitle)) {
                    defenseBtn.text = orderDetail?.banInfo?.hasBanedTitle
                } else {
                    defenseBtn.setText(R.string.trip_defense_sure)
                }
                defenseBtn.isEnabled = false
            }
        }
    }

    private fun bindPriceCard() {
        val priceCardContainer = rootView.findViewById<LinearLayout>(R.id.tp_passenger_price_card_rl)!!
        val orderFee = rootView.findViewById<KfTextView>(R.id.tp_passenger_price_card_label_tv)!!
        val payStatusTv = rootView.findViewById<KfTextView>(R.id.tp_passenger_price_card_pay_status_tv)!!
        val orderFeeUnit = rootView.findViewById<KfTextView>(R.id.tp_passenger_price_orderfee_unit)!!
        val ivDetail = rootView.findViewById<ImageView>(R.id.tp_passenger_price_card_detail_iv)!!

        val orderInfo = orderDetail
        // The price card needs a non-blank totalFee and isTypeOne true, and it also needs
        // cancelInfo to be null. So the price card and the cancellation block are never shown
        // together.
        val hasData = !SpannableUtilsKt.helper.isBlankText(orderInfo?.totalFee) && orderInfo != null && orderInfo.isTypeOne
        val isVisibility = if (!hasData || orderInfo!!.cancelInfo != null) {
            GONE
        } else {
            VISIBLE
        }

        if (isVisibility == VISIBLE && orderInfo != null) {
            priceCardContainer.visibility = VISIBLE

            orderFee.text = orderInfo.totalFee
            // The detail arrow only appears when there is a fee page to open. The card itself
            // still gets its click listener either way.
            if (SpannableUtilsKt.helper.isBlankText(orderInfo.orderFeeUrl)) {
                ivDetail.visibility = GONE
            } else {
                ivDetail.visibility = VISIBLE
            }
            // A blank priceUnit leaves whatever unit text the layout or an earlier bind set.
            if (!SpannableUtilsKt.helper.isBlankText(orderInfo.priceUnit)) {
                orderFeeUnit.text = orderInfo.priceUnit
            }
            // isPay of exactly 1 shows the paid text in green. Any other value, including 0, shows
            // the unpaid text in red.
            payStatusTv.setText(if (orderInfo.isPay == 1) R.string.tp_passenger_pay_status_yes else R.string.tp_passenger_pay_status_no)
            val colorId =
                if (orderInfo.isPay == 1) context.resources.getColor(R.color.tp_color_price_green) else context.resources.getColor(
                    R.color.tp_color_price_red
                )
            payStatusTv.setTextColor(colorId)
            priceCardContainer.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // Reads orderDetail again at tap time. The tracking call runs once the URL is
                    // non-blank, whether or not the Activity check lets the page open.
                    if (!ClickThrottle.isRapidTap() && orderDetail?.orderFeeUrl != null) {
                        if (!SpannableUtilsKt.helper.isBlankText(orderDetail?.orderFeeUrl)) {
                            if (!AndroidUtil.isActivityDestroyed(context as Activity?)) {
                                val url: String? = orderDetail!!.orderFeeUrl
                                val builder: NavigationRequest.NavigationRequestParams.NavigationParamsBuilder =
                                    NavigationRequest.NavigationRequestParams.NavigationParamsBuilder().title(
                                        FragmentHelper.getString(
                                            R.string.order_fee_title
                                        )
                                    )
                                // Passes the order to the fee page as the query string
                                // "oid=<oid>", for example "oid=123".
                                val arguments = StringBuilder().append("oid=").append(orderDetail?.oid).toString()
                                val params: NavigationRequest.NavigationRequestParams =
                                    builder.query(arguments).build()!!
                                WebNavigator.getInstance().openWeb(context, url, params)
                            }
                            ServingTracker.trackOrderDetailSuccess(orderDetail?.oid)
                        }
                    }
                }
            })
        } else {
            priceCardContainer.visibility = GONE
        }
    }

    /**
     * Logs the ban entry, then shows the confirm dialog described by banConfirmInfo. The shown
     * event is logged only if showDialog returns a dialog.
     */
    private fun showBanDialog() {
        ServingTracker.trackTripFinishBlack("trip_cancel", orderDetail?.oid)
        val dialog = DialogManager.getInstance().showDialog(
            context,
            orderDetail?.banInfo?.banConfirmInfo,
            object : DialogServiceProvider.DialogClickListener {
                override fun onClick(type: Int, index: Int, tag: String?) {
                    // A click type of 1 confirms and sends the ban request. Any other type is
                    // logged as a cancel.
                    if (type == 1) {
                        submitBan()
                        ServingTracker.trackTripFinishBlackCardConfirm(
                            "trip_cancel",
                            orderDetail?.oid
                        )
                    } else {
                        ServingTracker.trackTripFinishBlackCardCancel(
                            "trip_cancel",
                            orderDetail?.oid
                        )
                    }
                }
            }
        )
        if (dialog != null) {
            ServingTracker.trackTripFinishBlackCardShown("trip_cancel", orderDetail?.oid)
        }
    }

    /**
     * Sends the chosen button type for this order behind a loading dialog. Both outcomes dismiss
     * the loading dialog and hide the button container, so the user cannot send the same request
     * again from this card.
     */
    private fun requestCancelFee(orderId: String, type: Int) {
        val buttonContainr = findViewById<LinearLayout>(R.id.tp_trip_cancel_btn_ll)!!
        val subTitleTv = findViewById<KfTextView>(R.id.tp_trip_cancel_info_sub_title)!!
        DialogManager.getInstance().showLoading(context as Activity?)
        val statusApi = OrderStatusApi()
        statusApi.receiveCancelFee(orderId, type, object : NetCallback<NOrderReceiveCancelFeeResponse> {
            override fun onSuccess(tag: String?, response: NOrderReceiveCancelFeeResponse?) {
                if (context == null) {
                    return
                }
                DialogManager.getInstance().dismissLoading(context as Activity?)
                buttonContainr.visibility = GONE
                // On success, the subtitle is replaced with the server's updated content, using
                // the same theme-color HTML as bindCancelInfo, and any tip is shown as a toast. If
                // the response has no cancelInfo, only the buttons are hidden.
                if (response?.data?.cancelInfo != null) {
                    val cancelInfo = response.data!!.cancelInfo
                    if (SpannableUtilsKt.helper.isBlankText(cancelInfo.content)) {
                        subTitleTv.visibility = GONE
                    } else {
                        subTitleTv.visibility = VISIBLE
                        val themeColor = AppInfoService.getInstance().getThemeColorHex()
                        subTitleTv.text =
                            Html.fromHtml(SpannableUtilsKt.helper.toColorHtml(cancelInfo.content, themeColor))
                    }
                    if (!SpannableUtilsKt.helper.isBlankText(cancelInfo.tip)) {
                        ToastManager.getInstance().showToast(cancelInfo.tip)
                    }
                }
            }

            override fun onFailure(tag: String?, baseNetResponse: BaseNetResponse) {
                if (rootView == null) {
                    return
                }
                DialogManager.getInstance().dismissLoading(context as Activity?)
                buttonContainr.visibility = GONE
            }
        })
    }

    /**
     * Sends a ban for the order id stored in banInfo, with channel value 8, the device language
     * and the driver token.
     */
    private fun submitBan() {
        val banApi = BanRequest(context)
        val request = BanData()
        request.banChannel = 8
        request.lang = DeviceInfoService.getInstance().getLanguage()
        request.oid = orderDetail?.banInfo?.orderId
        request.token = DriverInfoService.getInstance().getToken()
        banApi.send(request, object : BanCallback<RpcBan?> {
            override fun onSuccess(rpcBan: RpcBan?) {
                // A null response is dropped silently, with no toast.
                if (rpcBan == null) {
                    return
                }
                // A non-zero errno counts as a failure. It shows the server's errmsg, or the
                // default failure string when errmsg is empty, and leaves the button unchanged.
                if (rpcBan.errno != 0) {
                    val errMsg = if (!TextUtils.isEmpty(rpcBan.errmsg)) {
                        rpcBan.errmsg
                    } else {
                        ContextProviderService.getInstance().getAppContext().getString(R.string.trip_defense_failed)
                    }
                    ToastManager.getInstance().showError(errMsg)
                    return
                }
                val data = rpcBan.data
                if (!TextUtils.isEmpty((data?.toastText))) {
                    ToastHelper.showToast(context, rpcBan.data?.toastText)
                }
                // Only a status of 1 marks the order as banned. Rebinding the ban button then
                // disables it and shows the banned title. Other statuses only show the toast text,
                // if there is any.
                if (rpcBan.data?.status == 1) {
                    orderDetail?.banInfo?.hasBaned = 1
                    bindBanButton()
                }
            }

            override fun onFailure(e: Throwable) {
                // On a transport failure, the error toast is skipped when the Activity is already
                // destroyed.
                if (!AndroidUtil.isActivityDestroyed(context as Activity?)) {
                    ToastHelper.showErrorToast(context, R.string.trip_defense_failed)
                }
            }
        })
    }
}
