/*
 * One tool entry in a dashboard tools list, filled by Gson from the JSON keys named in the
 * annotations. Equality and hashing use only id, title, actionDesc, link and actionDescColor, so
 * two entries that differ only in subtitle or iconLink compare equal. The dashboard responses
 * compare their tools lists element by element through this equals.
 */
package com.dalterio.sdk.safetyguard.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Dashboard toolsbean.
 *
 */
public class ToolsBean implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("subtitle")
    public String subtitle;///子标题内容
    @SerializedName("actionDesc")
    public String actionDesc;
    @SerializedName("actionDescColor")
    public String actionDescColor;//字体颜色
    @SerializedName("iconLink")
    public String iconLink;
    @SerializedName("link")
    public String link;

    @Override
    public int hashCode() {
        // Arrays.hashCode boxes id and hashes null strings as 0. It stays consistent with equals
        // because it uses the same five fields.
        return Arrays.hashCode(new Object[]{id, title, actionDesc, link, actionDescColor});
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ToolsBean) {
            ToolsBean dst = (ToolsBean) object;
            return this.id == dst.id && same(this.title, dst.title)
                    && same(this.actionDesc, dst.actionDesc) && same(this.link, dst.link)
                    && same(this.actionDescColor, dst.actionDescColor);
        }
        // For any argument that is not a ToolsBean, this falls back to Object identity, which
        // gives false for another object or for null.
        return super.equals(object);
    }

    private static boolean same(String a, String b) {
        // Null-safe comparison in which two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "ToolsBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", actionDesc='" + actionDesc + '\'' +
                ", actionDescColor='" + actionDescColor + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
