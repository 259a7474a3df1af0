/*
 * Contract for opening an order selector with a type, a Context and tip content, and for reading
 * its config. It also defines Gson-mapped models for selector tabs, a diversion banner and the tab
 * list.
 */
package com.didi.sdk.business.api.orderselector;

import android.content.Context;

import com.didi.sdk.business.api.BusinessConfigs;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public interface OrderSelectorServiceProvider {
    void open(int orderType,
              Context context,
              String tipsIconUrl,
              String tipsText,
              String tipsLink,
              String tipsSource);
    BusinessConfigs.Config getConfig();

    /**
     * Gson-mapped tab; equality and hash use both type and name, so tabs can be compared and kept
     * in hash sets.
     */
    class Tab {

        public Tab() {
            type = 0;
        }

        @SerializedName("type")
        public int type;

        @SerializedName("name")
        public String name;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Tab)) return false;

            Tab tab = (Tab) obj;

            if (type != tab.type) return false;
            // Two tabs with null names and the same type are equal.
            return name != null ? name.equals(tab.name) : tab.name == null;
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals, keeping equal tabs' hashes equal; a null name adds
            // 0.
            int result = type;
            result = 31 * result + (name != null ? name.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "OrderSelectorTab{" +
                    "type=" + type +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Serializable, Gson-mapped banner data; the JSON key time_interval fills
     * refreshIntervalInSeconds.
     */
    class CyborgDiversionInfo implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("icon_url")
        public String iconUrl;
        @SerializedName("bg_start_color")
        public String bgStartColor;
        @SerializedName("bg_end_color")
        public String bgEndColor;
        @SerializedName("arrows_icon_url")
        public String arrowsIconUrl;
        @SerializedName("time_interval")
        public long refreshIntervalInSeconds;

        /**
         * Intervals below 10 seconds, including a missing field that reads as 0, fall back to 180
         * seconds: 5 gives 180000 ms, while 10 gives 10000 ms and 60 gives 60000 ms.
         */
        public long getRefreshIntervalMillis() {
            if (refreshIntervalInSeconds < 10) {
                return 180L * 1000;
            } else {
                return refreshIntervalInSeconds * 1000L;
            }
        }
    }

    /**
     * Gson target for the tab list; imageUrl reads from the choose_order_diversion_url key.
     */
    class TabsConfig {
        @SerializedName("tabs")
        public List<Tab> tabs;
        @SerializedName("choose_order_diversion_url")
        public String imageUrl;
    }
}
