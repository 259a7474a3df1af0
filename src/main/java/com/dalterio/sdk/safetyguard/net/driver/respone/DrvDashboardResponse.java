/*
 * Driver dashboard payload parsed by Gson: a top title plus a list of tool entries. Equality looks
 * only at tools, compared element by element through ToolsBean.equals. A response that changes
 * only topBoardTitle or inherited fields therefore compares equal to the previous one.
 */
package com.dalterio.sdk.safetyguard.net.driver.respone;

import com.google.gson.annotations.SerializedName;
import com.dalterio.sdk.safetyguard.net.BaseDashBoardResponse;
import com.dalterio.sdk.safetyguard.net.ToolsBean;

import java.util.Arrays;
import java.util.List;

/**
 * Dashboard response.
 *
 */
public class DrvDashboardResponse extends BaseDashBoardResponse {
    @SerializedName("topBoardTitle")
    public String topBoardTitle;
    @SerializedName("tools")
    public List<ToolsBean> tools;

    @Override
    public int hashCode() {
        // Hashes only the tools list, matching equals; a null list hashes to a fixed value.
        return Arrays.hashCode(new Object[]{tools});
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof DrvDashboardResponse) {
            DrvDashboardResponse dst = (DrvDashboardResponse) object;
            // Null-safe: two null lists are equal, and null never equals a non-null list.
            return tools == null ? dst.tools == null : tools.equals(dst.tools);
        }
        return super.equals(object);
    }

    @Override
    public String toString() {
        return "DrvDashboardResponse{" +
                "topBoardTitle='" + topBoardTitle + '\'' +
                ", tools=" + tools +
                '}';
    }
}
