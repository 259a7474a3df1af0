/*
 * Builds the dialog model that reports the outcome of a destination change, either from a raw push
 * payload or from a ModifyDestinationReplyResponse. Both paths fill this model and
 * DialogMessageBase's shared fields, then call applyDefaults so a missing display time becomes 10.
 */
package com.zenvinia.driver.modifydestination.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ModifyDestinationResultModel extends DialogMessageBase implements Serializable {

    public double toLat;
    public double toLng;
    public String toName;
    public String toast;
    public String showTips;
    /**
     * Only fromReplyResponse changes this, so models parsed from a push stay accepted.
     */
    public boolean isAccept=true;

    public static ModifyDestinationResultModel parseFromJson(String pushPayload) {
        ModifyDestinationResultModel model = null;
        try {
            // A null or malformed payload throws here before the model exists, so the method
            // returns null. The later optX calls don't throw, so once this succeeds a model is
            // returned. Missing keys give empty strings, NaN for the coordinates and 0 for
            // show_time.
            JSONObject jsonObject = new JSONObject(pushPayload);
            model = new ModifyDestinationResultModel();
            model.oid = jsonObject.optString("oid");
            model.toLat = jsonObject.optDouble("to_lat");
            model.toLng = jsonObject.optDouble("to_lng");
            model.toName = jsonObject.optString("to_name");
            model.toast = jsonObject.optString("toast");
            model.tts = jsonObject.optString("tts");
            model.showTitle = jsonObject.optString("title");
            model.showContent = jsonObject.optString("content");
            model.showTips = jsonObject.optString("tips");
            model.showTime = jsonObject.optInt("show_time");

            if (jsonObject.has("not_bring_to_front")) {
                // A value of 0 turns bringToFront on and any other number turns it off. An absent
                // key leaves the inherited value.
                model.bringToFront = jsonObject.optInt("not_bring_to_front") == 0;
            }
        } catch (Exception ignored) {

        }

        if (model != null) {
            model = model.applyDefaults();
        }

        return model;
    }

    public static ModifyDestinationResultModel fromReplyResponse(ModifyDestinationReplyResponse response) {
        // Never returns null: a null response or null data still yields a model, with showTime
        // defaulted to 10.
        ModifyDestinationResultModel model = new ModifyDestinationResultModel();
        if(response!=null && response.data!=null){
            model.oid = response.data.oid;
            model.toast = response.data.toast;
            model.tts = response.data.tts;
            model.showTitle = response.data.title;
            model.showContent = response.data.content;
            model.showTime = response.data.show_time;
            model.toLat = response.data.to_lat;
            model.toLng = response.data.to_lng;
            model.toName = response.data.to_name;
            model.isAccept = response.data.update_status == 1 ?true:false;
        }

        model = model.applyDefaults();
        return model;
    }

    private ModifyDestinationResultModel applyDefaults() {
        // For example, show_time 0 or -3 becomes 10, while 7 is kept.
        if (this.showTime <= 0) this.showTime = 10;
        return this;
    }
}
