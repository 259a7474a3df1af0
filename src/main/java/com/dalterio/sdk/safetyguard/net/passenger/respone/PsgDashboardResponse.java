/*
 * Passenger dashboard payload parsed by Gson. It holds the tools list, guard mode info, an
 * authorization flag, and a top-card carousel with its display duration. Equality and hashing
 * consider tools alone, so changes to any other field, including the carousel, do not make two
 * responses unequal.
 */
package com.dalterio.sdk.safetyguard.net.passenger.respone;

import com.google.gson.annotations.SerializedName;
import com.dalterio.sdk.safetyguard.model.PsgGuardModeInfo;
import com.dalterio.sdk.safetyguard.net.BaseDashBoardResponse;
import com.dalterio.sdk.safetyguard.net.ToolsBean;

import java.util.Arrays;
import java.util.List;

/**
 * Dashboard response.
 *
 */
public class PsgDashboardResponse extends BaseDashBoardResponse {

    @SerializedName("topBoardTitle")
    public String topBoardTitle;
    @SerializedName("tools")
    public List<ToolsBean> tools;
    @SerializedName("guardModeInfo")
    public PsgGuardModeInfo psgGuardModeInfo;
    @SerializedName("driverGuardTravelAuthorization")
    public int driverGuardTravelAuthorization;
    @SerializedName("topBoardShowDuration")
    public int topBoardShowDuration; //顶部卡片展示时长
    @SerializedName("topBoardList")
    public List<PsgDashboardResponse.TopBoard> topBoardList;

    /**
     * One card of the top carousel. As an inner class, each instance is tied to an enclosing
     * response.
     */
    public class TopBoard {
        @SerializedName("background")
        public String background;//顶部卡片背景图
        @SerializedName("link")
        public String link;//点击 跳转 链接
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{tools});
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof PsgDashboardResponse) {
            PsgDashboardResponse dst = (PsgDashboardResponse) object;
            // Wrapping each list in a one-element array makes Arrays.equals compare the lists
            // null-safely. Two null lists are equal; null against a non-null list is not.
            return Arrays.equals(new Object[]{tools}, new Object[]{dst.tools});
        }
        return super.equals(object);
    }

    @Override
    public String toString() {
        // Prints only the title and tools; guard mode, authorization and carousel fields are left
        // out.
        return "PsgDashboardResponse{" +
                "topBoardTitle='" + topBoardTitle + '\'' +
                ", tools=" + tools +
                '}';
    }
}
