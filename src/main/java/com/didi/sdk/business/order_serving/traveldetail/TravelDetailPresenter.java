/*
 * Drives the travel detail page. It loads the trip detail for an order through NetDetailLoader,
 * keeps the last good response in tripInfo, and tells the view to show it, toast or close. Taps
 * pass through onOperationClick, which may first show a confirm dialog built from the operation's
 * alert, and then through dispatchOperation. dispatchOperation routes by page_type to web pages,
 * cancellation, contact service or the drunk-report submit. Broadcasts forwarded by the fragment
 * close the page when they name an order in tripInfo, so those checks can only match after a
 * successful load. onDestroy dismisses any dialog the presenter still holds.
 */
package com.didi.sdk.business.order_serving.traveldetail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.business.api.ContactConfigManager;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.NavigationRequest;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.cancel.OrderCancelManager;
import com.didi.sdk.business.order_serving.cancel.model.DriverCancelModel;
import com.didi.sdk.business.order_serving.modifydestination.ModifyDestinationHelper;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationResultModel;
import com.didi.sdk.business.order_serving.modifydestination.model.RequestModifyDestinationModel;
import com.didi.sdk.business.order_serving.serving.component.drunkreport.DrunkReportManager;
import com.didi.sdk.business.order_serving.serving.component.drunkreport.model.DrunkReportResult;
import com.didi.sdk.business.order_serving.serving.model.NGetOrderCancelTipsResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderCancelResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.net.OrderRequestApi;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.order_serving.traveldetail.loader.DetailCallback;
import com.didi.sdk.business.order_serving.traveldetail.loader.DetailLoader;
import com.didi.sdk.business.order_serving.traveldetail.loader.NetDetailLoader;
import com.didi.sdk.business.order_serving.traveldetail.model.TravelDetailWrapper;
import com.didi.sdk.business.order_serving.tripend.model.NTripInfoResponse;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.dialog.TipDialog;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.ClickThrottle;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.ArrayList;
import java.util.List;

public class TravelDetailPresenter implements TravelDetailContract.ContractPresenter {
    private final TravelDetailContract.ContractView view;
    private final DetailLoader repository;

    private TipDialog loadingDialog;
    /**
     * Last dialog opened by showAlertDialog, kept so dismissDialogs can close it when the page is
     * destroyed.
     */
    private DialogFragment cancelDialog;
    /**
     * Wrapper of the last successful response. While it is null, findTravelOrder returns null and
     * containsOrder returns false, so cancellation (page_type 10) and broadcast-driven closing do
     * nothing.
     */
    private TravelDetailWrapper tripInfo;

    /**
     * Registers itself with the view, so the presenter must be built before the fragment's
     * onCreateView, which calls loadTripInfo on it.
     */
    public TravelDetailPresenter(TravelDetailContract.ContractView view) {
        this.view = view;
        repository = new NetDetailLoader();
        view.setPresenter(this);
    }

    @Override
    public void loadTripInfo(String orderId) {
        // A blank id closes the page without sending any request.
        if (SpannableUtilsKt.isBlankText(orderId)) {
            view.closePage();
            return;
        }
        view.showLoading();
        // The loader answers with onSuccess or onEmpty, and both hide the loading dialog first.
        repository.loadDetail(orderId, new DetailCallback<NTripInfoResponse>() {
            @Override
            public void onSuccess(NTripInfoResponse response) {
                view.hideLoading();
                // A null response, or a host activity that is already gone, is handled like no
                // data: a toast, then the page closes.
                if (response == null || view.getHostActivity() == null) {
                    view.showToast();
                    view.closePage();
                } else {
                    // Each success replaces tripInfo, so later order lookups see the latest load.
                    tripInfo = new TravelDetailWrapper(response);
                    view.showTripInfo(tripInfo.getResponse());
                }
            }

            @Override
            public void onEmpty() {
                view.hideLoading();
                view.showToast();
                view.closePage();
            }
        });
    }

    @Override
    public void onOperationClick(final NTripInfoResponse.Operation operation, final String orderId) {
        // Taps that ClickThrottle counts as rapid are dropped before any alert or dispatch.
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        // Without an alert the operation runs straight away, as if the confirm button (index 1)
        // were pressed.
        if (!operation.hasAlert()) {
            dispatchOperation(operation, orderId, 1);
            return;
        }
        final NTripInfoResponse.OperationAlert alert = operation.alert;
        // The alert's tts is spoken for every alert type, including type 4 and unknown types.
        TtsPlayer.getInstance().speak(alert.tts);
        switch (alert.type) {
            case 1:
            case 2:
            case 3:
                // showAlertDialog returns false only when DialogManager gives back no dialog; the
                // operation then runs directly with button 1.
                boolean result = showAlertDialog(operation, orderId, alert);
                if (!result){
                    dispatchOperation(operation, orderId, 1);
                }
                break;
            // Type 4 only speaks the tts.
            case 4:
                break;

            // Unknown types show alert.msg, or a generic string resource when the message is
            // blank, and dispatch nothing.
            default:
                if (!SpannableUtilsKt.isBlankText(alert.msg)) {
                    ToastManager.getInstance().showToast(alert.msg);
                } else {
                    ToastManager.getInstance().showToastRes(2131756442);
                }
        }
    }

    // dialogBtnType is the clicked dialog button, reported with the drunk report answer
    private void dispatchOperation(NTripInfoResponse.Operation operation, final String orderId, int dialogBtnType) {
        // Routes by page_type; any type not listed shows a generic toast. Only page_type 20 uses
        // dialogBtnType.
        switch (operation.page_type) {
            case 16:
                // Opens the customer service page with the oid of OrderCache2's current order and
                // the product id, not with the orderId argument.
                WebNavigator.getInstance().openPage(view.getHostActivity()
                        , ServiceUrlProvider.getInstance().getCustomerServiceUrl()
                        , new NavigationRequest.NavigationRequestBuilder.NavigationParamsBuilder().setQuery("oid=" + OrderCache2.getCurrentOrderId() + "&product=" + AppInfoService.getInstance().getProductId()).build());
                ServingTracker.trackOrderServingMoreClick();
                break;


            case 6:
                view.onNoData();
                break;
            case 10:
                // Cancellation tips are requested only for an order present in the loaded trip.
                // The tracked order type falls back to 2 when OrderCache has no such order.
                if (findTravelOrder(orderId) != null) {
                    Logger2.getInstance().debug("TravelDetailPresenter -> requestCancelOrderTips " + orderId);
                    requestCancelTips(operation, orderId);
                    NOrderInfo orderInfo = OrderCache.getInstance().getOrder(orderId);
                    ServingTracker.trackTripCancel("order_serving_more", orderId
                            , orderInfo != null ? orderInfo.mOrderType : 2);
                }
                break;
            case 21:
                if (view != null) {
                    // Opens the cancel screen directly, with no tips request.
                    view.openCancelOrder();
                    NOrderInfo cancelOrderInfo = OrderCache.getInstance().getOrder(orderId);
                    ServingTracker.trackTripCancel("order_serving_more", orderId
                            , cancelOrderInfo != null ? cancelOrderInfo.mOrderType : 2);
                }
                break;
                case 9:
                    // Builds oidList from OrderCache2. A carpool order gives every order of the
                    // same travel, any other cached order gives its single id, and an uncached id
                    // gives the current order's serialOid.
                    NOrderInfo info = OrderCache2.getOrder(orderId);
                    String oidList = "";
                    if (info != null) {
                        if (info.isCarPool()) {
                            // @formatter:off
                            ArrayList<NOrderInfo> allPassengers = OrderCache2.getOrdersByTravel(info.mTravelId);
                            if (allPassengers != null && allPassengers.size() > 0) {
                                // For carpool orders a and b this yields "orderId=a|b"; the
                                // trailing separator is deleted below.
                                StringBuilder allAssignOrdersOid = new StringBuilder("orderId=");
                                for (NOrderInfo orderItem : allPassengers) {
                                    allAssignOrdersOid.append(orderItem.getOrderId()).append("|");
                                }
                                allAssignOrdersOid.deleteCharAt(allAssignOrdersOid.length() - 1);
                                oidList = allAssignOrdersOid.toString();
                            }
                            // @formatter:on
                        } else {
                            oidList = info.getOrderId();
                        }
                    } else {
                        info = OrderCache.getInstance().getCurrentOrder();
                        if (info != null && !SpannableUtilsKt.isBlankText(info.serialOid)) {
                            oidList = info.serialOid;
                        }
                    }
                    // With no usable id, the method returns without tracking or opening a page.
                    if (SpannableUtilsKt.isBlankText(oidList)) {
                        return;
                    }
                    ServingTracker.trackContactService("order_serving_more", oidList);
                    WebNavigator.getInstance().openPage(view.getHostActivity()
                            , operation.url
                            , new NavigationRequest.NavigationRequestBuilder.NavigationParamsBuilder().setQuery("orderId=" + oidList).build());
                    break;
                case 20:
                // Sends the drunk-report answer with the extra info's question id (null when
                // extraInfo is missing) and the clicked button index as a string, so 1 becomes
                // "1".
                DrunkReportManager.submitReportAnswer(orderId, operation.extraInfo == null ? null : operation.extraInfo.drunkReportQuestionId, dialogBtnType + "", new DrunkReportManager.DefaultResultCallback() {
                    @Override
                    public void onSubmitSucceed(DrunkReportResult.Data data) {
                        super.onSubmitSucceed(data);
                        // A successful submit reloads the trip, so the page is rebuilt from a
                        // fresh response.
                        loadTripInfo(orderId);
                    }

                    @Override
                    public void onSubmitFailed() {
                        ToastManager.getInstance().showToastRes(2131755474);
                    }

                });
                break;
            default: ToastManager.getInstance().showToastRes(2131756442);
        }
    }

    private boolean showAlertDialog(final NTripInfoResponse.Operation operation, final String orderId,
                                 final NTripInfoResponse.OperationAlert alert) {
        // Starts as true, so a destroyed host or one that is not a FragmentActivity shows nothing,
        // and the caller then dispatches nothing either.
        boolean result = true;
        Activity activity = view.getHostActivity();
        if (!AndroidUtil.isActivityDestroyed(activity) && activity instanceof FragmentActivity) {
            // A hook_info supplied by the server is used as is. Otherwise a two-button dialog is
            // built from the alert, with cancel at index 2 and submit at index 1.
            DialogInfo dialogInfo = alert.hook_info;
            if (dialogInfo == null) {
                // The submit button's action type is -1 when submit_url is set; the click callback
                // below turns that into opening the URL.
                dialogInfo = new DialogInfo.DialogInfoBuilder()
                        .setMessage(alert.msg)
                        .setDialogType(1)
                        .setButtonStyle(1)
                        .setContentType(1)
                        .addButton(new DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                                .setHighlight(false)
                                .setText(alert.btn_cancel)
                                .setButtonIndex(2)
                                .build())
                        .addButton(new DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                                .setHighlight(true)
                                .setText(alert.btn_submit)
                                .setButtonIndex(1)
                                .setActionType(!SpannableUtilsKt.isBlankText(alert.submit_url) ? -1 : 0)
                                .build())
                        .build();
            }
            // The click callback is set on both kinds of dialog, replacing any callback the
            // hook_info already carried.
            dialogInfo.btnClickCallback = new DialogServiceProvider.DialogClickListener() {
                @Override
                public void onClick(int whichButtonClicked, int buttonType, String buttonText) {
                    // For page_type 20 every button dispatches, passing the clicked index as the
                    // drunk-report answer. The answer is tracked as yes when that index is 1 and
                    // as no otherwise.
                    if (operation.page_type == 20) {
                        dispatchOperation(operation, orderId, whichButtonClicked);
                        if (whichButtonClicked == 1) {
                            ServingTracker.trackPassengerDrunkConfirmYes(orderId);
                        } else {
                            ServingTracker.trackPassengerDrunkConfirmNo(orderId);
                        }
                        return;
                    }
                    // Other operations act only on button 1; any other button does nothing here.
                    if (whichButtonClicked == 1) {
                        if (buttonType == -1) { // 打开链接
                            WebNavigator.getInstance().openUrl(AppContextProvider.getInstance().getContext(), alert.submit_url);
                        } else {
                            dispatchOperation(operation, orderId, whichButtonClicked);
                        }
                    }
                }
            };
            // Kept in cancelDialog so onDestroy can dismiss it; a null result makes the method
            // return false.
            cancelDialog = DialogManager.getInstance().showDialog(activity, dialogInfo);
            if (operation.page_type == 20) {
                ServingTracker.trackPassengerDrunkConfirmShown(orderId);
            }
            result = cancelDialog != null;
        }

        return result;
    }

    /**
     * Called only from onDestroy. Each dialog is dismissed and cleared only if it is showing or
     * visible; otherwise the reference is kept.
     */
    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (cancelDialog != null && cancelDialog.isVisible()) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
    }

    private void requestCancelTips(final NTripInfoResponse.Operation operation, final String orderId) {
        // 请求接口, 对话框形式展现内容
        OrderRequestApi repository = new OrderRequestApi();
        // A missing response or data shows errmsg if there is one. errno 0 with hookInfo opens the
        // cancel dialog. errno 0 without hookInfo, or a network failure, shows the generic
        // warning. Any other errno shows errmsg, or the generic warning when errmsg is blank.
        repository.getReassignOrder(orderId, new NetCallback<NGetOrderCancelTipsResponse>() {
            @Override
            public void onSuccess(String requestId, NGetOrderCancelTipsResponse response) {
                if (response == null || response.data == null) {
                    showError(response != null ? response.errmsg : null);
                } else if (response.errno == 0) {
                    if (response.data.hookInfo != null) {
                        Logger2.getInstance().debug("TravelDetailPresenter -> showCancelOrderInterceptDialog " + orderId);
                        showCancelDialog(response.data.hookInfo, operation, orderId);
                    } else {
                        showError(null);
                    }
                } else {
                    showError(response.errmsg);
                }
            }

            @Override
            public void onFailure(String requestId, BaseNetResponse err) {
                showError(null);
            }

            // Falls back to a warning string resource when the server message is blank.
            private void showError(String message) {
                if (!SpannableUtilsKt.isBlankText(message)) {
                    ToastManager.getInstance().showError(message);
                } else {
                    ToastManager.getInstance().showWarningRes(2131755475);
                }
            }
        });
    }

    private void showCancelDialog(DialogInfo info, final NTripInfoResponse.Operation operation, final String orderId) {
        info.orderId = orderId;
        // Shown on the top activity rather than on the view's host. Confirming sends the cancel
        // request, and the shown event is tracked only when showDialogWithListener reports
        // success.
        if (DialogManager.getInstance().showDialogWithListener(BaseRawActivity.getTopActivity(), info, new DialogServiceProvider.DialogListener() {
            @Override
            public void onConfirm(String name, Object extraContent, String extraInfo) {
                cancelOrder(operation, orderId);
                ServingTracker.trackTripCancelCardConfirm();
            }

            @Override
            public void onCancel(String name, Object extraContent, String extraInfo) {
                ServingTracker.trackTripCancelCardCancel();
            }
        })) {
            ServingTracker.trackTripCancelCardShown();
        }
    }

    /**
     * Exact, case-sensitive match on order_detail.oid; returns the first matching order in any
     * travel, or null.
     */
    private NTripInfoResponse.OrderInfo findTravelOrder(String orderId) {
        if (tripInfo == null) {
            return null;
        }
        List<NTripInfoResponse.TravelDetail> travelList = tripInfo.getTravelList();
        if (travelList == null) {
            return null;
        }
        for (NTripInfoResponse.TravelDetail travel : travelList) {
            if (travel.order_list == null) {
                continue;
            }
            for (NTripInfoResponse.OrderInfo orderInfo : travel.order_list) {
                if (orderInfo.order_detail == null) {
                    continue;
                }
                if (TextUtils.equals(orderId, orderInfo.order_detail.oid)) {
                    return orderInfo;
                }
            }
        }
        return null;
    }

    /**
     * Sends the cancel (reassign) request with the user id and the current latitude and longitude
     * while the loading dialog shows.
     */
    private void cancelOrder(final NTripInfoResponse.Operation operation, final String orderId) {
        view.showLoading();
        OrderRequestApi repository = new OrderRequestApi();
        UserInfoProvider userInfoProvider = UserInfoProvider.getInstance();
        repository.reassignOrder(orderId, userInfoProvider.getUserId(), AppContext.getInstance().getLatitude(), AppContext.getInstance().getLongitude(),
                new NetCallback<NOrderCancelResponse>() {
                    @Override
                    public void onSuccess(String requestId, NOrderCancelResponse response) {
                        view.hideLoading();
                        // A nonzero errno keeps the page open with an error toast. errno 0 closes
                        // the page and then hands the response to OrderCancelManager.
                        if (response.errno != 0) {
                            view.showToast();
                        } else {
                            view.closePage();
                            OrderCancelManager.getInstance().handleDriverCancel(new DriverCancelModel(response, orderId));
                        }
                    }

                    @Override
                    public void onFailure(String requestId, BaseNetResponse err) {
                        view.hideLoading();
                        view.showToast();
                    }
                });
    }

    @Override
    public void handleBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Each action here closes the page only when its order id belongs to the loaded trip,
        // except action_serial_view_show, which closes it unconditionally.
        switch (action) {
            case "action_order_canceled_by_driver":
            case "action_order_cancel_by_passenger":
            case "action_show_order_safety_tips":
                finishIfOrderGone(intent.getStringExtra("params_oid"));
                // fall through: the modify-destination payload is checked as well
            case "action_request_modify_destination":
                // Also read for the three actions above; when their intent has no "dataModel"
                // extra, this step does nothing.
                RequestModifyDestinationModel modifyDestinationModel = (RequestModifyDestinationModel) intent
                        .getSerializableExtra("dataModel");
                if (modifyDestinationModel != null) {
                    finishIfOrderGone(modifyDestinationModel.oid);
                }
                break;
            case "action_destination_modified_by_passenger":
                // ModifyDestinationHelper extracts the result model; a null model leaves the page
                // open.
                ModifyDestinationResultModel resultModel = ModifyDestinationHelper.extractResultModel(intent);
                if (resultModel != null) {
                    finishIfOrderGone(resultModel.oid);
                }
                break;

            case "action_serial_view_show":
                finishPage();
                break;

            default:
        }
    }

    private void finishPage() {
        if (view != null) {
            view.closePage();
        }
    }

    private void finishIfOrderGone(String orderId) {
        Logger2.getInstance().debug("FragmentHolderBackStackImmediate = ========  received");
        // Before the first successful load tripInfo is null, so no broadcast can close the page
        // this way.
        if (containsOrder(orderId) && view != null) {
            Logger2.getInstance().debug("FragmentHolderBackStackImmediate = ========  finish");
            view.closePage();
        }
    }

    @Override
    public void onDestroy() {
        dismissDialogs();
    }

    private boolean containsOrder(String orderId) {
        if (SpannableUtilsKt.isBlankText(orderId) || tripInfo == null) {
            return false;
        }
        List<NTripInfoResponse.TravelDetail> travelList = tripInfo.getTravelList();
        if (travelList == null) {
            return false;
        }
        for (NTripInfoResponse.TravelDetail travelDetail : travelList) {
            if (travelDetail == null || travelDetail.order_list == null) {
                continue;
            }
            for (NTripInfoResponse.OrderInfo orderInfo : travelDetail.order_list) {
                if (orderInfo == null || orderInfo.order_detail == null) {
                    continue;
                }
                // Case-insensitive, unlike findTravelOrder: a broadcast id "ABC" matches a loaded
                // oid "abc". Null travels and null orders are skipped.
                if (orderId.equalsIgnoreCase(orderInfo.order_detail.oid)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // Called from the fragment's onResume and after every render, binding ContactConfigManager
        // to the current host activity.
        ContactConfigManager.getInstance().attach(view.getHostActivity());
    }

    @Override
    public void onPause() {
    }

    @Override
    public void callPassenger(String orderId)
    {
        // Unknown or blank ids end here without placing a call.
        final NOrderInfo currentOrder = findOrder(orderId);
        if (currentOrder == null)
        {
            return;
        }
        Logger2.getInstance().info("TravelDetailPresenter -> callPassenger:  " + currentOrder.mOrderId + "  ; " + currentOrder.mDrvBindData);



        ApiProvider.getInstance().callPassenger(view.getHostActivity(), currentOrder);
    }

    @Override
    public void openChat(NOrderInfo currentOrder)
    {
        ContactConfigManager.getInstance().openChat(view.getHostActivity(), currentOrder);
    }

    @Override
    public NOrderInfo findOrder(String currentOrderId)
    {
        // Blank ids return null without touching OrderCache2; other ids return whatever
        // OrderCache2 holds, which may be null.
        if (SpannableUtilsKt.isBlankText(currentOrderId))
        {
            return null;
        }

        NOrderInfo currentOrder = OrderCache2.getOrder(currentOrderId);

        return currentOrder;
    }
}
