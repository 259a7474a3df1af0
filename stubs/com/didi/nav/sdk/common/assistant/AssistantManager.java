// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.assistant;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.didi.map.outer.model.LatLng;
import com.didi.map.sdk.assistant.AssistantSdkParam;
import com.didi.map.sdk.assistant.TextContentCallback;
import com.didi.map.sdk.assistant.net.bubble.TextContent;
import com.didi.map.sdk.assistant.ui.AssistantView;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The voice assistant: keeps the pages it serves, the page's actions, the destination and the
 * position. No speech engine or tip server here: activate opens the assistant on the page in front,
 * and no tips arrive.
 */
public final class AssistantManager {
    private static final AssistantManager INSTANCE = new AssistantManager();
    private final Map<String, MainPageCallback> pages = new HashMap<>();
    private AssistantActionCallback actionCallback;
    private RpcPoiBaseInfo endPoi;
    private LatLng location;
    private String currentPage = "main_page";
    private String uid;
    private boolean paused = true;
    private boolean on;
    private AssistantView view;

    public static AssistantManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String uid, String token, String phone, String terminalId, String accKey) {
        this.uid = uid;
    }

    public synchronized void setActionCallback(AssistantActionCallback callback) {
        actionCallback = callback;
    }

    public synchronized AssistantActionCallback getActionCallback() {
        return actionCallback;
    }

    /** The page shown now; a null callback marks a page the assistant does not serve. */
    public synchronized void registerPageCallback(String page, MainPageCallback callback) {
        pages.put(page, callback);
        currentPage = page;
    }

    public synchronized void resume(String tag) {
        paused = false;
    }

    public synchronized void pause(String tag) {
        paused = true;
    }

    public synchronized void release() {
        pages.clear();
        actionCallback = null;
        endPoi = null;
        view = null;
        setOn(false);
    }

    public synchronized void setEndPoi(RpcPoiBaseInfo poi) {
        endPoi = poi;
    }

    public synchronized RpcPoiBaseInfo getEndPoi() {
        return endPoi;
    }

    public synchronized void updateLocation(LatLng latLng) {
        location = latLng;
    }

    /** Tips come from the assistant's server, which this stand-in does not have: none are given. */
    public void requestTips(TextContentCallback callback) {
    }

    public SpannableStringBuilder buildTipsText(TextContent content) {
        return content == null || content.text == null ? null : new SpannableStringBuilder(content.text);
    }

    public void setGuideFinished(Context context, boolean finished) {
        context.getSharedPreferences("nav_assistant", Context.MODE_PRIVATE).edit().putBoolean("guide_finished", finished).apply();
    }

    /** Opens the assistant on the page in front (when it serves one and is not paused). */
    public void activate() {
        MainPageCallback page;
        synchronized (this) {
            page = paused ? null : pages.get(currentPage);
        }
        if (page != null) {
            AssistantSdkParam param = new AssistantSdkParam();
            param.scene = page.getScene();
            page.onShowAssistant(true, param);
        }
    }

    public synchronized void showAssistantView(String page, AssistantView assistantView, boolean isControlSwitch, AssistantSdkParam param) {
        view = assistantView;
        setOn(true);
    }

    public synchronized void onAssistantDismissed(int from) {
        view = null;
        setOn(false);
    }

    private void setOn(boolean value) {
        on = value;
        MainPageCallback page = pages.get(currentPage);
        if (page != null) {
            page.onAssistantStateChanged(value);
        }
    }
}
