package com.didi.greatwall.frame.component.navigation;

import android.content.Context;

import com.didi.greatwall.callback.ResultCallback;
import com.didi.greatwall.frame.component.act.GreatWallProgressActivity;
import com.didi.greatwall.frame.component.runtime.ComponentContext;
import com.didi.greatwall.frame.component.runtime.Protocol;
import com.didi.greatwall.frame.http.data.ProcedureResult;

/** Asks the backend for a step (through the progress page), then runs it. */
public final class ProtocolNavigator {
    private ProtocolNavigator() {
    }

    /** Queries the step procedureId ("" for the first) after the given one. */
    public static void navigate(Context context, String procedureId, final ComponentContext current, ResultCallback callback) {
        GreatWallProgressActivity.start(context, procedureId == null ? "" : procedureId, new NavigationCallback() {
            @Override
            public ComponentContext getComponentContext() {
                return current;
            }
        }, callback);
    }

    public static void startProcedure(Context context, NavigationCallback navigation, ProcedureResult result, ResultCallback callback) {
        Protocol.navigateWithResult(context, navigation == null ? null : navigation.getComponentContext(), result, callback);
    }
}
