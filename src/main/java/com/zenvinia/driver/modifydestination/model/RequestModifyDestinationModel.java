/*
 * Parses a push asking the driver to approve a destination change into a dialog model with an
 * update id, a list of buttons and optional hook-dialog info. Buttons and hook_info are decoded
 * with Gson from their JSON fragments, and a missing display time defaults to 20.
 */
package com.zenvinia.driver.modifydestination.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class RequestModifyDestinationModel extends DialogMessageBase implements Serializable {

    public String updateId;
    public ArrayList<InterceptDialogButtonInfo> buttons;
    public KfDialogInfo hookInfo;

    /**
     * Gson fills these by field name, so text, is_highlight, show_count_down and show_hook must
     * match the keys in each button object.
     */
    public static class InterceptDialogButtonInfo implements Serializable {
        public String text;
        public boolean is_highlight;
        public boolean show_count_down;
        public boolean show_hook;
    }

    public static RequestModifyDestinationModel parseFromJson(String pushPayload) {
        JSONObject jsonObject = null;
        RequestModifyDestinationModel model = null;
        Gson gson = new Gson();
        try {
            jsonObject = new JSONObject(pushPayload);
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
            // When "button" is missing, optJSONArray returns null and toString throws. The catch
            // leaves buttons null while the fields already set keep their values.
            model.buttons = gson.fromJson(jsonObject.optJSONArray("button").toString(), new TypeToken<ArrayList<InterceptDialogButtonInfo>>() {
            }.getType());
        } catch (Exception ignored) {

        }

        // Decoded in its own try, so a missing or bad hook_info leaves hookInfo null without
        // touching the rest. The model is non-null only if jsonObject was built, so jsonObject is
        // usable here.
        if (pushPayload != null && model != null) {
            try {
                model.hookInfo = gson.fromJson(jsonObject.optJSONObject("hook_info").toString(), KfDialogInfo.class);
            } catch (Exception e) {}
        }

        if (model != null) {
            model = model.applyDefaults();
        }

        return model;
    }

    private RequestModifyDestinationModel applyDefaults() {
        if (this.showTime <= 0) this.showTime = 20;
        return this;
    }
}
