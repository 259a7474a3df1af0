// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.assistant.bean;

/** A destination the assistant understood. */
public class EndPoiData {
    public BaseInfo base_info;

    public static class BaseInfo {
        public String poi_id;
        public String displayname;
        public String address;
        public String addressAll;
        public String srctag;
        public String city_name;
        public int city_id;
        public double lat;
        public double lng;
    }
}
