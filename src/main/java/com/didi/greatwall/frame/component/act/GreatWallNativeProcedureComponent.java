/*
 * Reads a page address from the step's result_params JSON when created. On start it parses that
 * address as an intent URI and launches the activity in a new task. Success reports 0 with the
 * address under "page". A bad URI, no matching activity or a missing address reports 1 with no
 * JSON.
 */
package com.didi.greatwall.frame.component.act;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.greatwall.component.BaseComponent;
import com.didi.greatwall.component.ComponentCallback;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.JsonUtils;
import com.didichuxing.foundation.service.annotation.ServiceId;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

/**
 * A native step: opens the app page the step names (an intent URI or a deep link). The step is
 * done once the page is opened (0), or fails (1) when no page answers.
 */
@ServiceId(name = "NATIVE_PAGE_PROCEDURE")
public class GreatWallNativeProcedureComponent extends BaseComponent {
    private Context context;
    private ComponentCallback callback;
    private String url;

    @Override
    public void onCreate(Context context, Bundle bundle, ComponentCallback callback) {
        this.context = context;
        this.callback = callback;
        ProcedureResult result = JsonUtils.fromJson(bundle.getString("result_params"), ProcedureResult.class);
        // A missing result or procedureParam leaves url null for start to deal with.
        url = result == null || result.procedureParam == null ? null : result.procedureParam.url;
    }

    @Override
    public void start() {
        JSONObject json = new JSONObject();
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // NEW_TASK lets the page start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            json.put("page", url);
            // The result is reported right after the launch, not when the page closes, so the
            // chain moves on while the page is still showing.
            callback.onResult(0, json);
        } catch (URISyntaxException | ActivityNotFoundException | NullPointerException | JSONException e) {
            // Each caught failure ends the step with 1 and no JSON.
            callback.onResult(1, null);
        }
    }
}
