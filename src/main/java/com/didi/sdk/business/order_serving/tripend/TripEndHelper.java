/*
 * Scene and text rules for the trip-end page, used by TripEndPresenter. A server tip or pay tip is
 * used when it is not blank; otherwise a string resource is chosen by scene or by payment result.
 * The scene is forced to 3 for certain order statuses.
 */
package com.didi.sdk.business.order_serving.tripend;

import android.content.Context;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndDetail;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public class TripEndHelper {

    public String getTipText(Context context, String tipText, int sceneType) {

        if (!SpannableUtilsKt.isBlankText(tipText)) return tipText;

        // Scenes 1, 2 and 3 each map to their own string resource, and any other scene yields
        // null.
        switch (sceneType) {
            case 1:
                return context.getString(2131757221);

            case 2:
                return context.getString(2131757222);

            case 3:
                return context.getString(2131757220);

            default:
                return null;
        }
    }

    public static String getPayTip(boolean payFinished, String payTip) {

        if (!SpannableUtilsKt.isBlankText(payTip)) return payTip;

        Context context = AppContextProvider.getInstance().getContext();
        return payFinished ? context.getString(2131757244) : context.getString(2131757246);
    }

    // 订单状态为 7、11、12 时，场景矫正为 3
    public int resolveScene(int tripScene, TripEndDetail data) {
        // Example: tripScene 1 with orderDetail.status 11 resolves to 3, and status 5 keeps 1. A
        // null orderDetail keeps tripScene unchanged.
        return data.orderDetail != null
                && (7 == data.orderDetail.status
                || 11 == data.orderDetail.status
                || 12 == data.orderDetail.status) ? 3 : tripScene;
    }

    public boolean isNormalScene(int tripScene) {
        return tripScene == 1;
    }

    public boolean isNormalSceneFor(int sceneType, TripEndDetail data) {
        // The result depends only on sceneType; data is not read.
        return sceneType == 1;
    }
}
