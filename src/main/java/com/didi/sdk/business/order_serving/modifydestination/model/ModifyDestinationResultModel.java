/*
 * Builds the result popup model either from a pushed JSON string or from a reply response, then
 * fills in a default display time. Both paths end in applyDefaults, so any model returned has a
 * positive showTime.
 */
package com.didi.sdk.business.order_serving.modifydestination.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ModifyDestinationResultModel extends ModifyDestinationBaseModel implements Serializable {

    /**
     * Defaults to true; only fromReplyResponse changes it, to true exactly when update_status is
     * 1.
     */
    public boolean isAccept = true;

    public String toast;

    public String showTips;

    public double toLat;

    public double toLng;

    public String toName;

    /**
     * Returns null when content is not valid JSON, because the JSONObject constructor throws
     * before the model is created. Missing keys give empty strings, NaN coordinates and a show
     * time of 0, which applyDefaults raises to 10.
     */
    public static ModifyDestinationResultModel parseResult(String content) {
        ModifyDestinationResultModel model = null;
        try {
            JSONObject jsonObject = new JSONObject(content);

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
            // An absent key keeps the default true; a value of 0 keeps it true, and any other
            // number, e.g. 1, sets it false.
            if (jsonObject.has("not_bring_to_front")) {
                model.bringToFront = jsonObject.optInt("not_bring_to_front") == 0;
            }
        } catch (Exception e) {
            //解析异常时忽略
        }
        if (model != null) {
            model.applyDefaults();
        }
        return model;
    }

    public static ModifyDestinationResultModel fromReplyResponse(ModifyDestinationReplyResponse reply) {
        ModifyDestinationResultModel resultModel = new ModifyDestinationResultModel();
        resultModel.oid = reply.data.oid;
        resultModel.toast = reply.data.toast;
        resultModel.tts = reply.data.tts;
        resultModel.showTitle = reply.data.title;
        resultModel.showContent = reply.data.content;
        resultModel.showTime = reply.data.show_time;

        resultModel.toLat = reply.data.to_lat;
        resultModel.toLng = reply.data.to_lng;
        resultModel.toName = reply.data.to_name;

        if (reply != null && reply.data != null) {
            resultModel.isAccept = reply.data.update_status == 1;
        }

        return resultModel.applyDefaults();
    }

    /**
     * Example: show_time 0 or -3 becomes 10 seconds, while 6 stays 6.
     */
    private ModifyDestinationResultModel applyDefaults() {
        if (showTime <= 0) {
            showTime = 10;
        }

        return this;
    }
}
