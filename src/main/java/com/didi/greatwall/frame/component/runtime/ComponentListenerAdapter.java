/*
 * Callback handed to each component that Protocol creates; it collects every step's result JSON
 * into one object and then either starts the next procedure or ends the run through the outer
 * listener. Built with another adapter as its listener, it takes over that adapter's result object
 * and outer listener, so a chain of steps shares one JSON and one final callback instead of
 * nesting. Codes 100 and 101 end the flow, an ActivityComponent ends it with its own code, and
 * anything else navigates to nextProcedureId.
 */
package com.didi.greatwall.frame.component.runtime;

import android.content.Context;

import com.didi.greatwall.api.Component;
import com.didi.greatwall.api.ComponentCallback;
import com.didi.greatwall.frame.component.act.ActivityComponent;
import com.didi.greatwall.logging.TaggedLogger;

import org.json.JSONObject;

public class ComponentListenerAdapter implements ComponentCallback {
    private final Context context;
    private final JSONObject resultJson;
    private final ComponentCallback nextListener;
    private final ComponentContext componentContext;
    private static TaggedLogger logger = TaggedLogger.createEmpty();

    public ComponentListenerAdapter(Context context, ComponentCallback nextListener, ComponentContext componentContext) {
        this.context = context;
        this.componentContext = componentContext;

        // Unwrapping keeps the chain flat: step B's adapter built from step A's shares A's
        // resultJson and outer listener, so A's and B's entries land in one object.
        if (nextListener instanceof ComponentListenerAdapter) {
            ComponentListenerAdapter adapter = (ComponentListenerAdapter) nextListener;
            resultJson = adapter.getResultJson();
            this.nextListener = adapter.getNextListener();
        } else {
            resultJson = new JSONObject();
            this.nextListener = nextListener;
        }
    }

    public static ComponentListenerAdapter create(Context context, ComponentCallback nextListener, ComponentContext componentContext) {
        return new ComponentListenerAdapter(context, nextListener, componentContext);
    }

    public ComponentCallback getNextListener() {
        return nextListener;
    }


    public JSONObject getResultJson() {
        return resultJson;
    }

    @Override
    public void onResult(int resultCode, JSONObject json) {
        // 101 或 100 结束整个流程，分别以 4 或 2 回调外部监听
        if (resultCode == 101 || resultCode == 100) {
            if (null != componentContext && null != componentContext.getComponentInstance()) {
                Component component = componentContext.getComponentInstance();
                ComponentLifecycle.refresh(component);
                ComponentLifecycle.destroy(component);
            }

            resultCode = resultCode == 101 ? 4 : 2;

            notifyComponent(resultCode, json);
            // The outer listener receives the accumulated result object, not the json passed to
            // this call.
            nextListener.onResult(resultCode, resultJson);

            logger.info("ComponentListenerAdapter finish resultCode: " + resultCode + " json : " + (resultJson != null ? resultJson.toString() : ""));

            return;
        }

        // Each step's JSON is stored under its component name; a later step with the same name
        // replaces the earlier entry, and a null json adds nothing.
        if (json != null) {
            try {
                resultJson.put(componentContext.getComponent().getComponentName(), json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An ActivityComponent ends the flow here, passing its result code through unchanged
        // instead of starting another procedure.
        if (null != componentContext && null != componentContext.getComponentInstance() && componentContext.getComponentInstance() instanceof ActivityComponent) {
            Component component = componentContext.getComponentInstance();

            ComponentLifecycle.refresh(component);
            // Forwarded before destroy, so the listener runs while the component still exists.
            nextListener.onResult(resultCode, resultJson);
            component.destroy();

            logger.info("ComponentListenerAdapter end resultCode: " + resultCode + " json : " + (resultJson != null ? resultJson.toString() : ""));

        } else {
            notifyComponent(resultCode, json);

            // 任务流程发起下一个任务
            try {
                // Passes this adapter on as the listener; a new adapter built from it unwraps it
                // and keeps the same result object and outer listener.
                Protocol.navigate(context, componentContext.getProcedureResult().procedureParam.nextProcedureId, componentContext, this);

                try {
                    logger.info("ComponentListenerAdapter execute next component nextProcedureId: " + componentContext.getProcedureResult().procedureParam.nextProcedureId + " currentComponent : " + componentContext.getComponent().getProcedureType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                logger.error("ComponentListenerAdapter onFinish => " + e.getMessage());
                if (nextListener != null) {
                    nextListener.onResult(4, null);
                }
            }
        }
    }

    /**
     * Sends the current step's callback report; any failure is printed and swallowed so flow
     * control continues.
     */
    private void notifyComponent(int resultCode, JSONObject json) {
        try {
            componentContext.getComponent().reportCallback(resultCode, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
