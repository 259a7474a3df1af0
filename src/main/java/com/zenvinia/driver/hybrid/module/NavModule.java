/*
 * Exposes navigation-bar and back-key controls to page script, and each bridge method records a
 * trace and then hands the request to the hybrid container. Title text and the right corner button
 * are set by passing an action string and two values from the JSON to the container's UI-update
 * handler, while the back button is reset from the whole JSON. requestBackPressedControl and
 * cancelBackPressedControl share the container's single back-press listener slot, so whichever
 * runs later decides what a back press does.
 */
package com.zenvinia.driver.hybrid.module;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.util.TraceLogger;

import org.json.JSONObject;

/**
 * Jsbridge 导航栏操作类
 *
 */

@HybridNavigator.HybridModule(value = "NavModule")
public class NavModule extends AbstractHybridModule {


    /**
     * All later calls reach the UI through getHybridContainer(), so this container is the one
     * every method acts on.
     */
    public NavModule(HybridContainer hybridContainer) {
        super(hybridContainer);

    }

    @HybridMethod(value = "resetBack")
    public void resetBack(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("resetBack");

        // A null argument ends the call before the back button is touched, and the page gets no
        // reply either way because jsCallback is never used here.
        if (jsonObject == null) {
            return;
        }
        getHybridContainer().resetBackButton(jsonObject);

    }

    @HybridMethod(value = "addCornerButton")
    public void addCornerButton(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("addCornerButton");

        if (jsonObject != null) {
            // optString turns missing keys into empty strings, so the update is sent even when
            // btnName is absent. The "jsCallback" value here is a string inside the payload, not
            // the callback parameter.
            getHybridContainer().getUpdateUIHandler().updateUI(
                    "com.zenvinia.driver.intent.action.SET_TITLE_BAR_RIGHT",
                    jsonObject.optString("btnName"),
                    jsonObject.optString("jsCallback"));
        }


    }

    @HybridMethod(value = "controllerTitle")
    public void controllerTitle(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("controllerTitle");

        if (jsonObject != null) {
            // Same pattern as the corner button, with the title text taken from the "vctitle" key.
            getHybridContainer().getUpdateUIHandler().updateUI(
                    "com.zenvinia.driver.intent.action.ACTION_SET_TITLE_BAR_NAME",
                    jsonObject.optString("vctitle"),
                    jsonObject.optString("jsCallback"));
        }


    }

    @HybridMethod(value = "requestBackPressedControl")
    public void requestBackPressedControl(JSONObject jsonObject, final JsCallback jsCallback) {
        TraceLogger.trace("requestBackPressedControl");

        // Replaces any listener set before, so only the newest page callback is tied to the back
        // key. The listener type comes from a different HybridContainer class than the imported
        // one.
        getHybridContainer().setOnBackPressListener(new com.didi.sdk.foundation.hybrid.view.HybridContainer.OnBackPressListener() {
            @Override
            public void onBackPressed() {
                // After the activity stops passing the inherited alive check, back presses no
                // longer call into the page; the page receives an empty JSON object as its signal.
                if (isActivityAlive("requestBackPressedControl")) {
                    jsCallback.invoke(new JSONObject());
                }

            }
        });

    }

    @HybridMethod(value = "cancelBackPressedControl")
    public void cancelBackPressedControl(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("cancelBackPressedControl");

        // Clearing the slot with null removes the listener that requestBackPressedControl
        // installed.
        getHybridContainer().setOnBackPressListener(null);
    }


}
