package com.sdk.poibase.model.recsug;

import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;

/** A suggestion answer: the places found and how the picker is to treat them. */
public class RpcRecSug implements Serializable {
    public ArrayList<RpcPoi> rec_poi_list;

    public static class RecSugInfo implements Serializable {
        public String searchId;
        public boolean directSelect;
    }
}
