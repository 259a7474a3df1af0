/*
 * Turns an action on a home message into navigation. handleMsgAction takes the url and portal type
 * from the action button (1), the bottom (2) or the message itself (3). A non-empty url goes to
 * scheme dispatch or to a web page; otherwise dispatchPortalType maps the type to a screen or
 * action. Web pages open through WebNavigator with the application context. Type 16 adds a digest
 * parameter, and other types read title bar visibility from the extend JSON.
 */
package com.zenvinia.driver.msg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.MapServiceManager;
import com.didi.sdk.business.api.NavigationRequest;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.SchemeManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didichuxing.foundation.util.DigestUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.db.HomeMsg;
import com.zenvinia.driver.msg.msgbox.MsgBoxActivity;
import com.zenvinia.driver.settings.SettingsActivity;

public final class MsgJumpHelper {

    public static void handleMsgAction(Context context, HomeMsg msg, int actionForJumpType) {
        if (msg == null) {
            return;
        }
        // Any other actionForJumpType keeps the url empty and the message's own portal type, so it
        // goes straight to dispatchPortalType.
        String url = "";
        int portalType = msg.mPortalType;

        if (actionForJumpType == 1) {
            if (msg.mActionButton != null && !SpannableUtilsKt.isBlankText(msg.mActionButton.mUrl)) {
                url = msg.mActionButton.mUrl;
            }
            // The button's type is used even when its url is blank; a null button gives type 0,
            // which the switch ignores.
            portalType = msg.mActionButton != null ? msg.mActionButton.mType : 0;
        } else if (actionForJumpType == 2) {
            if (msg.mBottom != null && !SpannableUtilsKt.isBlankText(msg.mBottom.mUrl)) {
                url = msg.mBottom.mUrl;
            }
            portalType = msg.mBottom != null ? msg.mBottom.mType : 0;
        } else if (actionForJumpType == 3) {
            url = msg.mPortalUrl;
            portalType = msg.mPortalType;
        }

        // a url wins over the portal type: type 18 is handled as a scheme, others open as a web page
        if (!TextUtils.isEmpty(url)) {
            if (portalType == 18) {
                SchemeManager.getInstance().dispatch(Uri.parse(url));
                return;
            }
            openWebPage(url, portalType, msg);
            return;
        }

        // Reached only when the chosen url is empty.
        dispatchPortalType(context, portalType, msg);
    }

    public static void dispatchPortalType(Context context, int portalType, HomeMsg msg) {
        if (msg == null || context == null) {
            return;
        }
        // Types not listed here do nothing.
        switch (portalType) {
            case 7:
                SettingsActivity.start(context);
                break;
            case 8:
                openMsgBox(context, msg.mMsgId);
                break;
            case 11:
                showContactDialog(context);
                break;
            case 15:
                PopupManager.getInstance().showPopup();
                break;
            case 99:
                jumpToOrder(context, msg);
                break;
            case 1001:
                triggerExtendAction(msg);
                break;
            case 16:
                // Reached when the chosen url was empty, so a button or bottom of type 16 falls
                // back to the message's own portal url.
                openWebPage(msg.mPortalUrl, portalType, msg);
                break;
            default:
                // none
        }
    }

    public static void jumpToOrder(Context context, HomeMsg msg) {
        try {
            Gson gson = new Gson();
            // A parse error is caught below, and a null result or a missing order id leads to no
            // navigation.
            HomeMsg.OrderJump jumpInfo = gson.fromJson(msg.mExtendValue, HomeMsg.OrderJump.class);
            if (jumpInfo != null && jumpInfo.hasOrderId()) {
                openOrder(context, jumpInfo.orderId, jumpInfo.jumpType);
            }
        } catch (Exception e) {
            // none
        }
    }

    public static void openOrder(Context context, String orderId, int pageType) {
        if (!SpannableUtilsKt.isBlankText(orderId)) {
            OrderServingService.getInstance().getOrderNavigator().navigate(context, pageType, orderId);
        }
    }

    public static void openMsgBox(Context context, String sourceMsgId) {
        if (context == null) {
            return;
        }
        Intent intentToInbox = new Intent(context, MsgBoxActivity.class);
        // The message box reads the source message id from the "idx" extra.
        intentToInbox.putExtra("idx", sourceMsgId);
        context.startActivity(intentToInbox);
    }

    public static void showContactDialog(Context context) {
        if (context == null) {
            return;
        }
        // Opens the configured customer service url, titled with the localized contact string.
        WebNavigator.getInstance().open(context, AppConfig.getInstance().getUrlConfig().getCustomerServiceUrl(),
                context.getString(R.string.str_msg_contact_customer));
    }

    public static void triggerExtendAction(HomeMsg msg) {
        MapServiceManager.getInstance().handle(msg.mExtendValue);
    }

    public static void openWebPage(String url, int portalType, HomeMsg msg) {
        if (SpannableUtilsKt.isBlankText(url)) {
            return;
        }
        // Blank urls are ignored above. The web page always opens with the application context
        // from AppContextProvider, not the caller's context.
        if (16 != portalType) {
            WebNavigator.getInstance().open(
                    AppContextProvider.getInstance().getContext(),
                    url,
                    new NavigationRequest.Options.Builder().title(msg.mTitle).showTitleBar(isTitleBarShown(msg)).build());
        } else {
            // For type 16, extraParams is "t=" plus the upper-cased digest of this value, or null
            // when the value is empty.
            String ticket = UserInfoProvider.getInstance().getTicket();
            WebNavigator.getInstance().open(
                    AppContextProvider.getInstance().getContext(),
                    url,
                    new NavigationRequest.Options.Builder().title(msg.mTitle).extraParams(TextUtils.isEmpty(ticket) ?
                            null : "t="+ DigestUtil.digest(ticket).toUpperCase()).build());
        }
    }

    /**
     * Returns false only when the extend value sets "showTitleBar" to 0.
     */
    private static boolean isTitleBarShown(HomeMsg msg) {
        // Any failure keeps the bar shown, including a missing key, non-object JSON or an empty
        // extend value. For example, {"showTitleBar":0} hides it, while {"showTitleBar":1} shows
        // it.
        boolean hideTitleBar = false;
        try {
            JsonObject object = new JsonParser().parse(msg.mExtendValue).getAsJsonObject();
            int isShow = object.get("showTitleBar").getAsInt();
            if (isShow == 0) {
                hideTitleBar = true;
            }
        } catch (Throwable t) {
            Logger2.getInstance().info("Failed to isShowH5TitleBar");
        }
        return !hideTitleBar;
    }
}
