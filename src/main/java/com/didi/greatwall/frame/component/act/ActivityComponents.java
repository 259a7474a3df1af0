/*
 * Copies the launched chain's task and caller from GreatWallState into GreatWallSession, then
 * opens GreatWallMiddleActivity. The session fields are set before that page starts.
 */
package com.didi.greatwall.frame.component.act;

import android.content.Context;

import com.didi.greatwall.callback.ResultCallback;
import com.didi.greatwall.component.ComponentCallback;
import com.didi.greatwall.frame.component.session.GreatWallSession;
import com.didi.greatwall.frame.component.state.GreatWallState;
import com.didi.greatwall.frame.model.GreatWallTask;

import org.json.JSONObject;

/** Starts a launched chain: the session takes the task and the caller, then the host page opens. */
public final class ActivityComponents {
    private ActivityComponents() {
    }

    public static void setup(Context context) {
        // With no ACTION_STRIVE_SUCCESS value the session task is null.
        GreatWallSession.task = GreatWallState.ACTION_STRIVE_SUCCESS == null ? null
                : GreatWallTask.from(GreatWallState.ACTION_STRIVE_SUCCESS);
        // The caller is read once, here. The wrapper forwards each result to it and drops results
        // when it is null.
        final ComponentCallback caller = GreatWallState.INSTANCE;
        GreatWallSession.callback = new ResultCallback() {
            @Override
            public void onResult(int resultCode, JSONObject json) {
                if (caller != null) {
                    caller.onResult(resultCode, json);
                }
            }
        };
        GreatWallMiddleActivity.start(context);
    }
}
