/*
 * Holds one detection result parsed from a push JSON object: an overall status, a summary, the
 * sub-items revealed one by one, and the detail rows shown in the bottom sheet. parse reads every
 * field with org.json opt getters, so missing keys give defaults instead of exceptions. Array
 * entries that are not JSON objects are skipped.
 */
package com.didi.sdk.business.statedetect;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检测结果实体
 */
public class StateDetectResult {

    public static StateDetectResult parse(JSONObject object) {
        StateDetectResult result = new StateDetectResult();
        // optInt gives 0 when the key is missing or not numeric, so an absent status becomes 0,
        // which the detail rows show with the warning icon. The field's -1 default only holds for
        // results not built by parse.
        result.status = object.optInt("status");
        result.summary = object.optString("summary");//上报状态信息提示

        JSONArray array = object.optJSONArray("subitems");
        // A missing or non-array "subitems" leaves the list empty, and StateDetectActivity then
        // shows a toast and finishes.
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject itemObj = array.optJSONObject(i);
                if (itemObj == null) {
                    continue;
                }
                StateSubItem item = new StateSubItem();
                item.desc = itemObj.optString("desc");
                // A sub-item without a status gets -1, which StateItemAdapter treats like any
                // non-zero value and shows with the success icon.
                item.status = itemObj.optInt("status", -1);
                result.subItems.add(item);//往数组内添加上信息
            }
        }

        array = object.optJSONArray("details");
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject detailItemObject = array.optJSONObject(i);
                if (detailItemObject == null) {
                    continue;
                }
                StateDetailItem detail = new StateDetailItem();
                detail.title = detailItemObject.optString("title");
                // optString gives an empty string for a missing key. Color.parseColor then throws
                // on it, so the row keeps its layout title color.
                detail.titleColor = detailItemObject.optString("title_color");
                detail.content = detailItemObject.optString("content");
                detail.subtitle = detailItemObject.optString("subtitle");
                detail.utilType = detailItemObject.optInt("util_type");
                detail.utilUrl = detailItemObject.optString("util_url");
                detail.utilTitle = detailItemObject.optString("util_title");
                result.details.add(detail);
            }
        }
        return result;
    }

    public int status = -1;
    public String summary = "";
    /**
     * Both lists start empty, so a fresh result has zero sub-items and zero details.
     */
    public ArrayList<StateSubItem> subItems = new ArrayList<>();
    public ArrayList<StateDetailItem> details = new ArrayList<>();

    public StateDetectResult() {

    }

    public static class StateSubItem {
        public String desc = "";
        public int status;

    }

    public static class StateDetailItem {
        public String title;
        public String titleColor;
        public String content;
        public String subtitle;
        public int utilType;
        public String utilUrl;
        public String utilTitle;

    }
}
