/*
 * Keeps the post-sign-in actions from the passport in one static list shared by the process. It
 * answers two questions: which action belongs to a page state, and which page comes next.
 * setActions replaces the whole list and parses each action's raw config into JSON first. Every
 * method synchronizes on the class, so a replace never interleaves with a lookup.
 */
package com.didi.unifylogin.base.flow;

import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.utils.LoginState;

import java.util.ArrayList;
import java.util.List;

/** The pages the passport asked for after sign-in, in order; nextState walks them. */
public final class ActionHelper {
    private static final List<ActionResponse.Action> ACTIONS = new ArrayList<>();

    private ActionHelper() {
    }

    public static synchronized void setActions(List<ActionResponse.Action> actions) {
        ACTIONS.clear();
        if (actions != null) {
            for (ActionResponse.Action a : actions) {
                // Only actions without a parsed config are parsed; text that fails to parse leaves
                // config null instead of failing the whole list.
                if (a != null && a.configData != null && a.config == null) {
                    try {
                        a.config = new org.json.JSONObject(a.configData.toString());
                    } catch (org.json.JSONException e) {
                        a.config = null;
                    }
                }
            }
            ACTIONS.addAll(actions);
        }
    }

    /** The action of a page, or null. */
    public static synchronized ActionResponse.Action getAction(LoginState state) {
        if (state == null) {
            return null;
        }
        for (ActionResponse.Action a : ACTIONS) {
            if (a.state == state.getStateId()) {
                return a;
            }
        }
        return null;
    }

    /** The page after current (null: the first), or null when none is left. */
    public static synchronized LoginState nextState(LoginState current) {
        int i = 0;
        if (current != null) {
            for (int k = 0; k < ACTIONS.size(); k++) {
                if (ACTIONS.get(k).state == current.getStateId()) {
                    i = k + 1;
                    break;
                }
            }
        }
        // Action states that LoginState.fromId does not know are skipped. For example, with states
        // [3, 99, 5] and 99 unknown, the page after 3 is 5. If current is not in the list, the
        // walk starts again from the first action.
        for (; i < ACTIONS.size(); i++) {
            LoginState s = LoginState.fromId(ACTIONS.get(i).state);
            if (s != null) {
                return s;
            }
        }
        return null;
    }
}
