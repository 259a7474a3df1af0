package com.didi.safety.god.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.didi.greatwall.component.BaseComponent;
import com.didi.greatwall.component.ComponentCallback;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didichuxing.foundation.service.annotation.ServiceId;
import com.didichuxing.security.ocr.OcrDetector;
import com.didichuxing.security.ocr.bankcard.BankcardStrategy;
import com.didichuxing.security.ocr.doorgod.DoorGodStrategy;
import com.didichuxing.security.ocr.shannon.ShannonErrorPresenter;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card capture step of the verification chain (ID card or door plate, and bank card, with
 * quality checks): the first card of the step's list is captured on the camera's frames. A
 * captured card ends the step with 0 and the picture (JPEG, Base64); a capture whose frames run
 * out first ends it with 1, the strategy's code, its summary and the last tip. A card of
 * algoType 0 is a bank card.
 */
@ServiceId(name = "DOORGOD")
public class SafetyGodComponent extends BaseComponent {
    private Context context;
    private Bundle bundle;
    private ComponentCallback callback;

    @Override
    public void onCreate(Context context, Bundle bundle, ComponentCallback callback) {
        this.context = context;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void start() {
        JSONObject cardJson;
        try {
            cardJson = new JSONArray(bundle.getString("cards", "[]")).optJSONObject(0);
        } catch (JSONException e) {
            cardJson = null;
        }
        final JSONObject json = new JSONObject();
        if (cardJson == null) {
            put(json, "code", 1);
            put(json, "msg", "no card to capture");
            callback.onResult(1, json);
            return;
        }
        GuideResponseResult.Card card = new GuideResponseResult.Card();
        card.cardName = cardJson.optString("cardName");
        card.cardImgDesc = cardJson.optString("cardImgDesc");
        card.algoType = cardJson.optInt("algoType");
        OcrDetector.Config config = new OcrDetector.Config();
        config.algoType = card.algoType;
        put(json, "keeperId", bundle.getString("keeperId"));
        put(json, "cardName", card.cardName);
        OcrDetector detector = new OcrDetector(context, card, config, new OcrDetector.Listener() {
            private String lastTip;

            @Override
            public void onTip(String text) {
                lastTip = text;
            }

            @Override
            public void onVoice(int resId) {
            }

            @Override
            public void onCaptured(Bitmap image) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                put(json, "code", 0);
                put(json, "img", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
                callback.onResult(0, json);
            }

            @Override
            public void onFailed(int code, String summary) {
                put(json, "code", code);
                put(json, "msg", summary);
                put(json, "tip", lastTip);
                callback.onResult(1, json);
            }
        });
        detector.setStrategy(card.algoType == 0 ? new BankcardStrategy(detector.getOcrContext())
                : new DoorGodStrategy(detector.getOcrContext()));
        detector.setErrorPresenter(new ShannonErrorPresenter(detector.getOcrContext()));
        detector.start();
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // plain values
        }
    }
}
