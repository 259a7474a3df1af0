/*
 * Reads a page url and title from the step's result_params JSON at create and, on start, opens
 * them in GreatWallPageActivity. The step ends only when that page is closed, and then reports 0
 * with the url. A missing or empty url ends it at once with 1 and no JSON.
 */
package com.didi.greatwall.frame.component.act;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.component.BaseComponent;
import com.didi.greatwall.component.ComponentCallback;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.JsonUtils;
import com.didichuxing.foundation.service.annotation.ServiceId;

import org.json.JSONException;
import org.json.JSONObject;

/** An H5 step: opens the step's page; when the user leaves it the step is done (0, with the url). */
@ServiceId(name = "H5_PAGE_PROCEDURE")
public class GreatWallWebComponent extends BaseComponent {
    private Context context;
    private ComponentCallback callback;
    private String url;
    private String title;

    @Override
    public void onCreate(Context context, Bundle bundle, ComponentCallback callback) {
        this.context = context;
        this.callback = callback;
        ProcedureResult result = JsonUtils.fromJson(bundle.getString("result_params"), ProcedureResult.class);
        // Without result or procedureParam both fields stay null, and start then fails the step.
        if (result != null && result.procedureParam != null) {
            url = result.procedureParam.url;
            title = result.procedureParam.title;
        }
    }

    @Override
    public void start() {
        if (url == null || url.isEmpty()) {
            callback.onResult(1, null);
            return;
        }
        // The listener holds this component's callback until the page closes; closing the page is
        // the only way this step reports success.
        GreatWallPageActivity.open(context, url, title, new GreatWallPageActivity.Listener() {
            @Override
            public void onClosed() {
                JSONObject json = new JSONObject();
                // put with a non-null key and a string value does not fail here; the catch only
                // meets the checked exception.
                try {
                    json.put("url", url);
                } catch (JSONException e) {
                    // plain value
                }
                callback.onResult(0, json);
            }
        });
    }
}
