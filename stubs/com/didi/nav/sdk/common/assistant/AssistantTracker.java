// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.assistant;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.sdk.common.utils.EventTracker;

/** The voice assistant's events: where the driver was, who, and what was shown or tapped. */
public final class AssistantTracker {
    private AssistantTracker() {
    }

    private static EventTracker event(String id, LatLng at, String uid) {
        EventTracker e = EventTracker.create(id).put("uid", uid);
        if (at != null) {
            e.put("lat", at.latitude).put("lng", at.longitude);
        }
        return e;
    }

    public static void trackVoiceButtonShow(LatLng at, String uid, String scene) {
        event("map_voiceassist_button_sw", at, uid).put("scene", scene).send();
    }

    public static void trackTipsShow(LatLng at, String uid, String text) {
        event("map_voiceassist_tips_sw", at, uid).put("text", text).send();
    }

    public static void trackTipsClick(LatLng at, String uid, String text) {
        event("map_voiceassist_tips_ck", at, uid).put("text", text).send();
    }

    public static void trackGuideShow(LatLng at, String uid) {
        event("map_voiceassist_guide_sw", at, uid).send();
    }

    public static void trackGuideOpen(LatLng at, String uid) {
        event("map_voiceassist_guide_open", at, uid).send();
    }

    public static void trackGuideClose(LatLng at, String uid) {
        event("map_voiceassist_guide_close", at, uid).send();
    }
}
