/*
 * Parses a pushed destination-change request into a popup model with title, content, countdown
 * length, answer buttons and an optional hook dialog for a second confirmation. Plain fields come
 * from org.json, while the button list and hook info are decoded with Gson in separate try blocks,
 * so one failing does not drop the other.
 */
package com.didi.sdk.business.order_serving.modifydestination.model;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 修改目的地 通知model解析
 */
public class RequestModifyDestinationModel extends ModifyDestinationBaseModel implements Serializable {
    public String updateId;

    public DialogServiceProvider.DialogInfo hookInfo;

    public ArrayList<InterceptDialogButtonInfo> buttons;

    public static RequestModifyDestinationModel parseRequest(String content) {
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        RequestModifyDestinationModel model = null;
        try {
            jsonObject = new JSONObject(content);

            model = new RequestModifyDestinationModel();
            model.oid = jsonObject.optString("oid");
            model.updateId = jsonObject.optString("update_id");
            model.tts = jsonObject.optString("tts");
            model.showTitle = jsonObject.optString("title");
            model.showContent = jsonObject.optString("content");
            model.showTime = jsonObject.optInt("show_time");

            if (jsonObject.has("not_bring_to_front")) {
                model.bringToFront = jsonObject.optInt("not_bring_to_front") == 0;
            }
            // Throws when the button array is absent, since optJSONArray then returns null; the
            // catch keeps the already-filled model with buttons left null.
            model.buttons = gson.fromJson(jsonObject.optJSONArray("button").toString(), new TypeToken<ArrayList<InterceptDialogButtonInfo>>() {
            }.getType());

        } catch (Exception e) {
            //解析异常时忽略
        }
        if (content != null && model != null) {
            //二次弹窗hookinfo
            try {
                // A missing hook_info object throws here in the same way, leaving hookInfo null.
                model.hookInfo = gson.fromJson(jsonObject.optJSONObject("hook_info").toString(), DialogServiceProvider.DialogInfo.class);
            } catch (Exception e) {
                //解析异常时忽略
            }
        }

        if (model != null) {
            model.applyDefaults();
        }
        return model;
    }

    private RequestModifyDestinationModel applyDefaults() {
        // Requests fall back to 20 seconds, twice the result default, e.g. show_time 0 becomes a
        // 20 s countdown.
        if (showTime <= 0) {
            showTime = 20;
        }

        return this;
    }

    /**
     * Gson maps keys by these field names: is_highlight picks the confirm role and colour,
     * show_count_down puts the timer on this button, and show_hook attaches the hook dialog on
     * refusal.
     */
    public static class InterceptDialogButtonInfo implements Serializable {
        public String text;
        public boolean is_highlight;
        public boolean show_count_down;

        public boolean show_hook;
    }
}
