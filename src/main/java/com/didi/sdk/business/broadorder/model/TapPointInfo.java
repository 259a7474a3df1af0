/*
 * Holds where, and with which tool, the screen was tapped, and writes it together with the grab
 * scene and an optional operate type as a JSON string from toString.
 */
package com.didi.sdk.business.broadorder.model;

import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class TapPointInfo {
    public int toolType = 0;
    public float rawX; // 见 MotionEvent#RawX
    public float rawY;
    public int operateType = 0;

    public int grabScene = 0;

    /**
     * Reads pointer index 0 only, so other pointers of a multi-touch event are ignored.
     */
    public TapPointInfo fromMotionEvent(MotionEvent e) {
        toolType = e.getToolType(0);
        rawX = e.getRawX();
        rawY = e.getRawY();
        return this;
    }

    /**
     * Copies only position and tool type; operateType and grabScene keep this object's values.
     */
    public TapPointInfo copyFrom(TapPointInfo other) {
        toolType = other.toolType;
        rawX = other.rawX;
        rawY = other.rawY;
        return this;
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("tap_point_x", rawX);
            o.put("tap_point_y", rawY);
            o.put("tap_tool_type", toolType);
            o.put("grab_scene", grabScene);

            // Zero is treated as unset, so the key is left out.
            if (operateType != 0) {
                o.put("operate_type", operateType);
            }
        } catch (JSONException ignore) { }
        return o.toString();
    }
}
