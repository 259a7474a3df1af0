/*
 * Runs one vehicle-photo step of a component chain. onCreate stores the context, bundle and
 * callback, so it must run before start, which reads all three. start takes the first card from
 * the bundle's "cards" JSON, sets the HTTP token and keeper id, registers a listener with the
 * GodManager singleton and launches VehicleCheckActivity with the card's fields. The step's result
 * reaches the callback either from end, when no card can be read, or from the listener's
 * onFinished, where only code 100000 gives result code 0.
 */
package com.didi.safety.god2020.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.greatwall.component.BaseComponent;
import com.didi.greatwall.component.ComponentCallback;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.manager.ServiceHelper;
import com.didi.safety.god2020.vehicle.VehicleCheckActivity;
import com.didichuxing.foundation.service.annotation.ServiceId;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vehicle photo check (VehicleCheckFlow) step of the verification chain: it opens the check
 * of the first card of "cards" (a JSON array of {cardName, cardType, cardImgDesc}) and ends the
 * step with the check's verdict: 0 when it passed (code 100000, with the card's OCR data), 1 with
 * the exit code and reason otherwise.
 */
@ServiceId(name = "OCR_SDK_PROCEDURE")
public class SafetyGod2020Component extends BaseComponent {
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
        JSONObject card;
        try {
            // The "[]" default turns a missing key into an empty array, where getJSONObject(0)
            // throws and the step ends with code 1; malformed JSON or a first element that is not
            // an object ends the same way, and any cards after the first are ignored.
            card = new JSONArray(bundle.getString("cards", "[]")).getJSONObject(0);
        } catch (JSONException e) {
            end(1, 1, "no card to check");
            return;
        }
        // These are set before the check starts, so requests made during the check carry the token
        // and keeper id.
        SafetyHttp.setCommonParams(bundle.getString("token"), bundle.getString("keeperId"));
        ServiceHelper.init(context);
        // The listener is registered before the activity is started.
        GodManager.getInstance().start(new GodManager.Config(), bundle.getString("initPage"), new GodManager.Listener() {
            @Override
            public void onFinished(int code, JSONObject result) {
                try {
                    // The exit code goes into the result beside the verdict; for example, a user
                    // close reports 102 and gives result code 1 with "code":102.
                    result.put("code", code);
                } catch (JSONException e) {
                    // plain values
                }
                callback.onResult(code == 100000 ? 0 : 1, result);
            }
        });
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity. A
        // missing string extra becomes "" and a missing cardType becomes 0.
        Intent intent = new Intent(context, VehicleCheckActivity.class)
                .putExtra(VehicleCheckActivity.EXTRA_CARD_NAME, card.optString("cardName"))
                .putExtra(VehicleCheckActivity.EXTRA_CARD_TYPE, card.optInt("cardType"))
                .putExtra(VehicleCheckActivity.EXTRA_CARD_DESC, card.optString("cardImgDesc"))
                .putExtra(VehicleCheckActivity.EXTRA_TASK_ID, bundle.getString("keeperId"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds {"code": code, "msg": msg}; for example, end(1, 1, "no card to check") reports result
     * 1 with code 1.
     */
    private void end(int resultCode, int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            // plain values
        }
        callback.onResult(resultCode, json);
    }
}
