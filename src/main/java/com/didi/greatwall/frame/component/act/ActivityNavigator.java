/*
 * Hands a chain step to ProtocolNavigator with the given procedure id and the current component
 * context, wrapping the listener in a ProtocolCallback, the callback type the navigator takes.
 */
package com.didi.greatwall.frame.component.act;

import android.content.Context;

import com.didi.greatwall.api.ComponentCallback;
import com.didi.greatwall.frame.component.navigation.ProtocolCallback;
import com.didi.greatwall.frame.component.navigation.ProtocolNavigator;
import com.didi.greatwall.frame.component.runtime.ComponentContext;

/** Moves a running chain to its next step. */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void navigate(Context context, String procedureId, ComponentContext current, ComponentCallback listener) {
        ProtocolNavigator.navigate(context, procedureId, current, new ProtocolCallback(listener));
    }
}
