/*
 * Builds analytics events for the order-serving screens and hands each one, as a name plus a map
 * of fields, to OmegaSDK.trackEvent, or to EventTracker for the last three methods. Every other
 * method either calls ThreadUtils.executeExecutor or delegates to a method that does. In those
 * methods the map is built, and the business id, car level and current order are read, when the
 * executor runs the task rather than when the caller returns. The IM and phone methods treat an
 * order type of 2 or a blank order id as a cue to fill those fields from the current order.
 * trackTripStepSlide flattens its list of ids through joinOrderIds.
 */
package com.didi.sdk.business.order_serving;

import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods. Each public method sends one named event, and joinOrderIds is the
 * only private helper.
 */
public final class ServingTracker {
    /**
     * The parameters are final because the anonymous Runnable captures them. orderIds is read on
     * the executor thread, so if the caller changes the list after this call returns, the changed
     * contents may be the ones joined.
     */
    public static void trackTripStepSlide(final String page, final String slideId, final int type, final List<String> orderIds) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tripStepSlideMap = new HashMap<>();
                tripStepSlideMap.put("page", page);
                tripStepSlideMap.put("slide_id", slideId);
                tripStepSlideMap.put("type", type);
                tripStepSlideMap.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                // order_id holds the joined ids, for example ["a","b"] becomes "a,b", and it is
                // null for a null or empty list.
                tripStepSlideMap.put("order_id", joinOrderIds(orderIds));
                tripStepSlideMap.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_trip_step_sd", tripStepSlideMap);
            }
        });
    }

    /**
     * Sends kf_110_ck with the fixed page order_serving_more. The order id comes from whatever
     * order the order manager reports as current when the task runs, not when this method is
     * called.
     */
    public static void trackOrderServingMoreClick() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> orderServingMore = new HashMap<>();
                orderServingMore.put("page", "order_serving_more");
                orderServingMore.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                // With no current order, order_id is put as null. HashMap accepts null values, so
                // the key is still present in the map.
                ServingOrderInfo servingOrderInfo = OrderServingService.getInstance().getOrderManager().getCurrentOrder();
                orderServingMore.put("order_id", servingOrderInfo != null ? servingOrderInfo.getOrderId() : null);
                orderServingMore.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_110_ck", orderServingMore);
            }
        });
    }

    /**
     * Passes a null order id and type 2, which makes trackImClick fill both order_id and
     * order_type from the current order.
     */
    public static void trackImClickByType(String page) {
        trackImClick(page, null, 2);
    }

    /**
     * Fills missing details from the current order: an order type of 2 is replaced with the
     * current order's type, and a blank order id is replaced with its id.
     */
    public static void trackImClick(final String page, final String orderId, final int type) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> imClick = new HashMap<>();
                imClick.put("page", page);
                imClick.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                // The parameters are copied into locals because the captured parameters are final
                // and cannot be reassigned inside run.
                String oid = orderId;
                int otype = type;
                // The current order is fetched only when one of the two fields needs filling. A
                // call with a non-blank id and a type other than 2 never touches the order
                // manager.
                if (otype == 2 || SpannableUtilsKt.isBlankText(oid)) {
                    ServingOrderInfo servingOrderInfo = OrderServingService.getInstance().getOrderManager().getCurrentOrder();
                    // Trace: type 2 with a current order of type 1 sends order_type 1, while type
                    // 2 with no current order keeps 2.
                    if (otype == 2 && servingOrderInfo != null) {
                        servingOrderInfo.getOrderType();
                        otype = servingOrderInfo.getOrderType();
                    }
                    // A blank id with no current order becomes null, so order_id is sent as null
                    // rather than as the blank text passed in.
                    if (SpannableUtilsKt.isBlankText(oid)) {
                        oid = servingOrderInfo != null ? servingOrderInfo.getOrderId() : null;
                    }
                }
                imClick.put("order_id", oid);
                imClick.put("order_type", otype);
                imClick.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_im_ck", imClick);
            }
        });
    }

    /**
     * Unlike the IM and phone methods, this sends order_id and type exactly as given, without
     * looking at the current order.
     */
    public static void trackTripCancel(final String page, final String orderId, final int type) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tripCancel = new HashMap<>();
                tripCancel.put("page", page);
                tripCancel.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                tripCancel.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                tripCancel.put("order_id", orderId);
                tripCancel.put("type", type);
                OmegaSDK.trackEvent("kf_tripCancel_ck", tripCancel);
            }
        });
    }

    /**
     * Sends the same fields as trackOrderServingMoreClick, read the same way, but under the event
     * name kf_more_ck.
     */
    public static void trackOrderServingMoreButton() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> orderServingMoreButton = new HashMap<>();
                orderServingMoreButton.put("page", "order_serving_more");
                orderServingMoreButton.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                ServingOrderInfo servingOrderInfo = OrderServingService.getInstance().getOrderManager().getCurrentOrder();
                orderServingMoreButton.put("order_id", servingOrderInfo != null ? servingOrderInfo.getOrderId() : null);
                orderServingMoreButton.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_more_ck", orderServingMoreButton);
            }
        });
    }

    /**
     * Mirrors trackImClickByType for phone taps: it passes a null id and type 2, so both values
     * come from the current order.
     */
    public static void trackPhoneClickByType(String page) {
        trackPhoneCall(page, null, 2);
    }

    /**
     * Resolves the order id and type like trackImClick, with one difference. When there is no
     * current order, both stay as passed, so a blank id is sent blank instead of being replaced by
     * null.
     */
    public static void trackPhoneCall(final String page, final String oid, final int ot) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> phoneClick = new HashMap<>();
                phoneClick.put("page", page);
                phoneClick.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                String orderId = oid;
                int orderType = ot;
                if (orderType == 2 || SpannableUtilsKt.isBlankText(orderId)) {
                    ServingOrderInfo orderInfo = OrderServingService.getInstance().getOrderManager().getCurrentOrder();
                    if (orderInfo != null) {
                        // Example: trackPhoneClickByType("p") with a current order whose id is
                        // "o1" sends order_id o1 together with that order's own type.
                        if (orderType == 2) {
                            orderType = orderInfo.getOrderType();
                        }
                        if (SpannableUtilsKt.isBlankText(orderId)) {
                            orderId = orderInfo != null ? orderInfo.getOrderId() : null;
                        }
                    }
                }
                phoneClick.put("order_id", orderId);
                phoneClick.put("order_type", orderType);
                phoneClick.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_phone_ck", phoneClick);
            }
        });
    }

    /**
     * Sends the given order id unchanged. Page, business id and car level complete the common
     * field set shared by many events in this class.
     */
    public static void trackContactService(final String page, final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> contactService = new HashMap<>();
                contactService.put("page", page);
                contactService.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                contactService.put("order_id", orderId);
                contactService.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_contactService_ck", contactService);
            }
        });
    }

    /**
     * Uses the fixed page order_serving_more and takes the order id from the current order. The
     * card cancel and confirm methods below send the same fields under their own event names.
     */
    public static void trackTripCancelCardShown() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tripCancelCardShown = new HashMap<>();
                tripCancelCardShown.put("page", "order_serving_more");
                tripCancelCardShown.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                ServingOrderInfo orderInfo = OrderServingService.getInstance().getOrderManager().getCurrentOrder();
                tripCancelCardShown.put("order_id", orderInfo != null ? orderInfo.getOrderId() : null);
                tripCancelCardShown.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_tripMoreOpr_tripCancelCard_sw", tripCancelCardShown);
            }
        });
    }

    /**
     * Same fields and the same current-order lookup as trackTripCancelCardShown; only the event
     * name differs.
     */
    public static void trackTripCancelCardCancel() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tripCancelCardCancel = new HashMap<>();
                tripCancelCardCancel.put("page", "order_serving_more");
                tripCancelCardCancel.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                ServingOrderInfo orderInfo = OrderServingService.getInstance().getOrderManager().getCurrentOrder();
                tripCancelCardCancel.put("order_id", orderInfo != null ? orderInfo.getOrderId() : null);
                tripCancelCardCancel.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_tripMoreOpr_tripCancelCardCancel_ck", tripCancelCardCancel);
            }
        });
    }

    /**
     * Again the same fields as trackTripCancelCardShown, sent under the confirm event name.
     */
    public static void trackTripCancelCardConfirm() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tripCancelCardConfirm = new HashMap<>();
                tripCancelCardConfirm.put("page", "order_serving_more");
                tripCancelCardConfirm.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                ServingOrderInfo orderInfo = OrderServingService.getInstance().getOrderManager().getCurrentOrder();
                tripCancelCardConfirm.put("order_id", orderInfo != null ? orderInfo.getOrderId() : null);
                tripCancelCardConfirm.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_tripMoreOpr_tripCancelCardOK_ck", tripCancelCardConfirm);
            }
        });
    }

    /**
     * The caller supplies both page and order id, and nothing is read from the current order.
     */
    public static void trackTripFinishOffline(final String page, final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tripFinishOffline = new HashMap<>();
                tripFinishOffline.put("page", page);
                tripFinishOffline.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                tripFinishOffline.put("order_id", orderId);
                tripFinishOffline.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_tripFinish_offline_ck", tripFinishOffline);
            }
        });
    }

    /**
     * Same field set as trackTripFinishOffline, with a different event name.
     */
    public static void trackTripFinishContinueOnline(final String page, final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tripFinishContinueOnline = new HashMap<>();
                tripFinishContinueOnline.put("page", page);
                tripFinishContinueOnline.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                tripFinishContinueOnline.put("order_id", orderId);
                tripFinishContinueOnline.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_tripFinish_continueOnline_ck", tripFinishContinueOnline);
            }
        });
    }

    /**
     * Sends only the page, without business id, car level or order id.
     */
    public static void trackTripFinishOffYet(final String page) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> finishOffYet = new HashMap<>();
                finishOffYet.put("page", page);
                OmegaSDK.trackEvent("kf_tripFinish_offYet_ck", finishOffYet);
            }
        });
    }

    /**
     * The page is fixed to trip_end, and the order id comes from the caller rather than from the
     * order manager.
     */
    public static void trackTripFinishPrice(final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> finishPrice = new HashMap<>();
                finishPrice.put("page", "trip_end");
                finishPrice.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                finishPrice.put("order_id", orderId);
                finishPrice.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_tripFinish_price_ck", finishPrice);
            }
        });
    }

    /**
     * Sends page and order id only; business id and car level are not added.
     */
    public static void trackTripFinishBack(final String page, final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> finishBack = new HashMap<>();
                finishBack.put("page", page);
                finishBack.put("order_id", orderId);
                OmegaSDK.trackEvent("kf_trip_finish_back_bt_ck", finishBack);
            }
        });
    }

    /**
     * Carries no fields: the single-argument trackEvent call sends the event name alone.
     */
    public static void trackTripCancelRule() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                OmegaSDK.trackEvent("kf_end_trip_cancle_rule_ck");
            }
        });
    }

    /**
     * Sends page and order id only, like trackTripNeedPenalty below, which differs just in the
     * event name.
     */
    public static void trackTripFreePenalty(final String page, final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> freePenalty = new HashMap<>();
                freePenalty.put("page", page);
                freePenalty.put("order_id", orderId);
                OmegaSDK.trackEvent("kf_trip_free_penalty_ck", freePenalty);
            }
        });
    }

    public static void trackTripNeedPenalty(final String page, final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> needPenalty = new HashMap<>();
                needPenalty.put("page", page);
                needPenalty.put("order_id", orderId);
                OmegaSDK.trackEvent("kf_trip_need_penalty_ck", needPenalty);
            }
        });
    }

    /**
     * This method and the three black-card methods after it all send the same four fields: page,
     * business id, order id and car level. Page and order id come from the caller, and the other
     * two come from UserInfoProvider.
     */
    public static void trackTripFinishBlack(final String page, final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> finishBlack = new HashMap<>();
                finishBlack.put("page", page);
                finishBlack.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                finishBlack.put("order_id", orderId);
                finishBlack.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_tripFinish_black_ck", finishBlack);
            }
        });
    }

    public static void trackTripFinishBlackCardShown(final String page, final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> finishBlackCardShown = new HashMap<>();
                finishBlackCardShown.put("page", page);
                finishBlackCardShown.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                finishBlackCardShown.put("order_id", orderId);
                finishBlackCardShown.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_tripFinish_blackCard_sw", finishBlackCardShown);
            }
        });
    }

    /**
     * Same four fields as trackTripFinishBlackCardShown, under the card-cancel event name.
     */
    public static void trackTripFinishBlackCardCancel(final String page, final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> finishBlackCardCancel = new HashMap<>();
                finishBlackCardCancel.put("page", page);
                finishBlackCardCancel.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                finishBlackCardCancel.put("order_id", orderId);
                finishBlackCardCancel.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_tripFinish_blackCardCancel_ck", finishBlackCardCancel);
            }
        });
    }

    /**
     * Same four fields again, under the card-confirm event name.
     */
    public static void trackTripFinishBlackCardConfirm(final String page, final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> finishBlackCardConfirm = new HashMap<>();
                finishBlackCardConfirm.put("page", page);
                finishBlackCardConfirm.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                finishBlackCardConfirm.put("order_id", orderId);
                finishBlackCardConfirm.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_tripFinish_blackCardOK_ck", finishBlackCardConfirm);
            }
        });
    }

    /**
     * Records which input was tapped on the fixed page order_serving_bill, and adds the current
     * order's status and id.
     */
    public static void trackTripFinishBillingFee(final String inputId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("page", "order_serving_bill");
                map.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                map.put("input_id", inputId);
                // A single lookup feeds both order_status and order_id, so the two always describe
                // the same order; both are null when there is no current order.
                ServingOrderInfo servingOrderInfo = OrderServingService.getInstance().getOrderManager().getCurrentOrder();
                map.put("order_status", servingOrderInfo != null ? servingOrderInfo.getOrderStatus() : null);
                map.put("order_id", servingOrderInfo != null ? servingOrderInfo.getOrderId() : null);
                map.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                OmegaSDK.trackEvent("kf_tripFinishBilling_fee_ck", map);
            }
        });
    }

    /**
     * Sends just the current order's id, or null when the order manager has no current order.
     */
    public static void trackPassengerVerifyCode() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                ServingOrderInfo servingOrderInfo = OrderServingService.getInstance().getOrderManager().getCurrentOrder();
                map.put("order_id", servingOrderInfo != null ? servingOrderInfo.getOrderId() : null);
                OmegaSDK.trackEvent("kf_pas_verify_code_pg_sw", map);
            }
        });
    }

    /**
     * Sends only the from value, with no user or order fields attached.
     */
    public static void trackAutoArrival(final String from) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("from", from);
                OmegaSDK.trackEvent("tech_auto_arrival", map);
            }
        });
    }

    /**
     * Records the question text that was shown, together with the order id.
     * trackSecurityInquiryAnswer sends the same two fields plus the chosen answer under a second
     * event.
     */
    public static void trackSecurityInquiryShown(final String orderId, final String askTxt) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", orderId);
                map.put("ask_txt", askTxt);
                OmegaSDK.trackEvent("kf_secur_dri_inquiry_sw", map);
            }
        });
    }

    public static void trackSecurityInquiryAnswer(final String orderId, final String askTxt, final String answerTxt) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", orderId);
                map.put("ask_txt", askTxt);
                map.put("answer_txt", answerTxt);
                OmegaSDK.trackEvent("kf_secur_dri_inquiry_ck", map);
            }
        });
    }

    /**
     * This method and the three drunk-confirm methods below each send only the caller's order id,
     * and differ only by event name.
     */
    public static void trackPassengerDrunk(final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", orderId);
                OmegaSDK.trackEvent("kf_secur_pas_drunk_ck", map);
            }
        });
    }

    public static void trackPassengerDrunkConfirmShown(final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", orderId);
                OmegaSDK.trackEvent("kf_secur_pas_drunk_confirm_card_sw", map);
            }
        });
    }

    public static void trackPassengerDrunkConfirmYes(final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", orderId);
                OmegaSDK.trackEvent("kf_secur_pas_drunk_confirm_yes_ck", map);
            }
        });
    }

    /**
     * Counterpart of trackPassengerDrunkConfirmYes, with the same single field under its own event
     * name.
     */
    public static void trackPassengerDrunkConfirmNo(final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", orderId);
                OmegaSDK.trackEvent("kf_secur_pas_drunk_confirm_no_ck", map);
            }
        });
    }

    /**
     * Sends the numeric emoji id, which is boxed to an Integer when it is put into the map.
     */
    public static void trackCommentEmojiCard(final int emojiId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("emoji_id", emojiId);
                OmegaSDK.trackEvent("kf_tripfinish_comtemoji_card_ck", map);
            }
        });
    }

    /**
     * Sends the event name only, with no fields.
     */
    public static void trackCommentClose() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                OmegaSDK.trackEvent("kf_tripfinish_comt_close_ck");
            }
        });
    }

    /**
     * Button text that isBlankText reports as blank is replaced with an empty string before
     * sending. trackCommentMore and trackCommentDetail below apply the same rule.
     */
    public static void trackCommentSubmit(final String btTxt) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("bt_txt", SpannableUtilsKt.isBlankText(btTxt) ? "" : btTxt);
                OmegaSDK.trackEvent("kf_tripfinish_comt_submit_ck", map);
            }
        });
    }

    public static void trackCommentMore(final String btTxt) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("bt_txt", SpannableUtilsKt.isBlankText(btTxt) ? "" : btTxt);
                OmegaSDK.trackEvent("kf_tripfinish_comt_more_ck", map);
            }
        });
    }

    public static void trackCommentDetail(final String btTxt) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("bt_txt", SpannableUtilsKt.isBlankText(btTxt) ? "" : btTxt);
                OmegaSDK.trackEvent("kf_tripfinish_comt_detail_ck", map);
            }
        });
    }

    /**
     * The page is fixed to trip_end, and an order id that isBlankText reports as blank is sent as
     * an empty string.
     */
    public static void trackTripFinishMaskShown(final String orderId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("page", "trip_end");
                map.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                map.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                map.put("order_id", !SpannableUtilsKt.isBlankText(orderId) ? orderId : "");
                OmegaSDK.trackEvent("kf_tripfinish_mask_sw", map);
            }
        });
    }

    /**
     * The three text fields follow the same blank-to-empty rule, while answerStage is sent as the
     * number given.
     */
    public static void trackTripFinishMaskAnswer(final String orderId, final int oType, final String answerTxt, final String questionId, final int answerStage) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("page", "trip_end");
                map.put("business_id", UserInfoProvider.getInstance().getBusinessId());
                map.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
                map.put("order_id", !SpannableUtilsKt.isBlankText(orderId) ? orderId : "");
                map.put("answer_txt", !SpannableUtilsKt.isBlankText(answerTxt) ? answerTxt : "");
                map.put("question_id", !SpannableUtilsKt.isBlankText(questionId) ? questionId : "");
                map.put("answer_stage", answerStage);
                OmegaSDK.trackEvent("kf_tripfinish_mask_answer_ck", map);
            }
        });
    }

    /**
     * The page is fixed to preorder_cancel. The order type is sent as given, not resolved from the
     * current order.
     */
    public static void trackPreorderCancelShown(final String orderId, final int oType) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("page", "preorder_cancel");
                map.put("order_id", !SpannableUtilsKt.isBlankText(orderId) ? orderId : "");
                map.put("order_type", oType);
                OmegaSDK.trackEvent("kf_cancle_trip_pg_sw", map);
            }
        });
    }

    /**
     * Adds the cancel type to the fields of trackPreorderCancelShown, under the refuse event.
     */
    public static void trackPreorderCancelRefuse(final String orderId, final int oType, final int cType) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("page", "preorder_cancel");
                map.put("order_id", !SpannableUtilsKt.isBlankText(orderId) ? orderId : "");
                map.put("order_type", oType);
                map.put("cancel_type", cType);
                OmegaSDK.trackEvent("kf_cancle_trip_refuse_ck", map);
            }
        });
    }

    /**
     * Like trackPreorderCancelRefuse plus the button text, which is sent as an empty string when
     * blank.
     */
    public static void trackPreorderCancelConfirm(final String orderId, final String txt, final int oType, final int cType) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("page", "preorder_cancel");
                map.put("order_id", !SpannableUtilsKt.isBlankText(orderId) ? orderId : "");
                map.put("bt_txt", !SpannableUtilsKt.isBlankText(txt) ? txt : "");
                map.put("order_type", oType);
                map.put("cancel_type", cType);
                OmegaSDK.trackEvent("kf_cancle_trip_confirm_ck", map);
            }
        });
    }

    /**
     * Sends the event name only.
     */
    public static void trackReserveOrderRuleShown() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                OmegaSDK.trackEvent("kf_trip_reserve_order_rule_sw");
            }
        });
    }

    /**
     * Turns the list into one order_id value. It returns null for a null or empty list, the sole
     * element for a one-item list, and otherwise the elements joined by commas.
     */
    private static String joinOrderIds(List<String> dispatchIds) {
        if (dispatchIds == null || dispatchIds.isEmpty()) {
            return null;
        }

        // Returns directly, so a single id is sent exactly as stored without passing through the
        // builder.
        if (dispatchIds.size() == 1) {
            return dispatchIds.get(0);
        }

        // Appends a comma after every element, so for ["a","b","c"] the builder holds "a,b,c,"
        // until the last character is removed, giving "a,b,c". A null element is appended as the
        // text null.
        StringBuilder builder = new StringBuilder();
        // The list has at least two elements here, so the builder is never empty and removing its
        // last character always succeeds.
        for (String orderId : dispatchIds) {
            builder.append(orderId).append(",");
        }

        // remove the last comma
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * The page is fixed to order_serving. A blank order id becomes an empty string, and the order
     * type is sent as given.
     */
    public static void trackPickNextOrder(final String orderId, final int oType) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("page", "order_serving");
                map.put("order_id", !SpannableUtilsKt.isBlankText(orderId) ? orderId : "");
                map.put("order_type", oType);
                OmegaSDK.trackEvent("kf_pick_next_order_ck", map);
            }
        });
    }

    /**
     * This method and the two comguide methods below each send only the page, under their own
     * event names.
     */
    public static void trackComguidePopupShown(final String page) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tripReserveIdentitySw = new HashMap<>();
                tripReserveIdentitySw.put("page", page);
                OmegaSDK.trackEvent("kf_end_comguide_popup_sw", tripReserveIdentitySw);
            }
        });
    }

    public static void trackComguideNext(final String page) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tripReserveIdentityNext = new HashMap<>();
                tripReserveIdentityNext.put("page", page);
                OmegaSDK.trackEvent("kf_end_comguide_next_ck", tripReserveIdentityNext);
            }
        });
    }

    public static void trackComguideLike(final String page) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tripReserveIdentityLike = new HashMap<>();
                tripReserveIdentityLike.put("page", page);
                OmegaSDK.trackEvent("kf_end_comguide_like_ck", tripReserveIdentityLike);
            }
        });
    }

    /**
     * Runs on the calling thread and reports through EventTracker instead of OmegaSDK, with no
     * executor hop. The map is built and handed over before this method returns.
     */
    public static void trackDrunkCardShown(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        EventTracker.getInstance().trackEvent("kf_trip_drunkcard_sw", map);
    }

    /**
     * Follows the same path as trackDrunkCardShown, with the click event name.
     */
    public static void trackDrunkCardClick(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        EventTracker.getInstance().trackEvent("kf_trip_drunkcard_ck", map);
    }

    /**
     * Uses the key oid for the order id, unlike the order_id key used by every other method in
     * this class.
     */
    public static void trackOrderDetailSuccess(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("oid", orderId);
        EventTracker.getInstance().trackEvent("kf_orderdetail_succ_en", map);
    }
}
