/*
 * Runs protocol navigation for the task held in GreatWallSession and relays the outcome to the
 * callback stored there. initData takes the task and callback from the session as local copies.
 * When the navigator answers, the activity finishes and the result gets the task's greatId. Codes
 * 100 and 101 are remapped, then the result goes to the callback and is reported as event "49". If
 * navigate throws, the callback gets 101 and nothing is reported.
 */
package com.didi.greatwall.frame.component.act;

import android.content.Context;
import android.content.Intent;

import com.didi.greatwall.base.log.GreatWallLogger;
import com.didi.greatwall.callback.ResultCallback;
import com.didi.greatwall.frame.component.navigation.ProtocolNavigator;
import com.didi.greatwall.frame.component.session.GreatWallSession;
import com.didi.greatwall.frame.model.GreatWallTask;
import com.didi.greatwall.frame.report.GreatWallReporter;
import com.didichuxing.dfbasesdk.act.DFBaseAct;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the protocol navigation for the current session task and forwards its result.
 */
public class GreatWallMiddleActivity extends DFBaseAct {

    private GreatWallLogger logger = GreatWallLogger.getInstance();

    public static void start(Context context) {
        Intent intent = new Intent(context, GreatWallMiddleActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initData() {
        final GreatWallTask task = GreatWallSession.task;
        final ResultCallback callback = GreatWallSession.callback;
        // The session slot is cleared at once; only the local copy captured below can still be
        // called.
        GreatWallSession.callback = null;
        try {
            logger.info("GreatWallMiddleActivity Protocol.navigation " + (task != null ? task.toString() : ""));
            ProtocolNavigator.navigate(this, "", null, new ResultCallback() {
                @Override
                public void onResult(int errorCode, JSONObject result) {
                    // Guards against calling finish() again when the activity is already closing.
                    if (!isFinishing()) {
                        finish();
                    }
                    // The greatId is attached before the code is remapped. attachGreatId never
                    // returns null, so the callback and report always get a JSON object on this
                    // path.
                    result = attachGreatId(result, task);
                    errorCode = mapErrorCode(errorCode);
                    if (callback != null) {
                        callback.onResult(errorCode, result);
                    }
                    // The report runs after the callback and carries the remapped code.
                    reportResult(errorCode, result);
                }
            });
        } catch (Exception ex) {
            logger.error("GreatWallMiddleActivity  => " + ex.getMessage());
            if (callback != null) {
                // This path passes the raw 101 and a null result; unlike the navigator path, the
                // code is not remapped and no report is sent.
                callback.onResult(101, null);
            }
        }
    }

    /**
     * "code" is always set, and "result" only when non-null.
     */
    private void reportResult(int errorCode, JSONObject result) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", errorCode);
        if (result != null) {
            params.put("result", result);
        }
        GreatWallReporter.getInstance().report("49", params);
    }


    /**
     * For example, 100 becomes 2 and 101 becomes 4. Any other code, such as 0, passes through
     * unchanged.
     */
    private int mapErrorCode(int errorCode) {
        if (errorCode == 100) {
            errorCode = 2;
        } else if (errorCode == 101) {
            errorCode = 4;
        }
        return errorCode;
    }

    /**
     * A null result becomes a new empty object. A null task gives an empty greatId. A
     * JSONException is only printed, and the object is returned anyway.
     */
    private JSONObject attachGreatId(JSONObject result, GreatWallTask task) {
        if (result == null) {
            result = new JSONObject();
        }
        try {
            result.put("greatId", task != null ? task.getGreatId() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
