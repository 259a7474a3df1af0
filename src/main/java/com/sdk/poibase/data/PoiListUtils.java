/*
 * Rebuilds place objects from stored recommendation rows and merges a caller's list with the
 * stored places, putting the stored ones first and dropping duplicates by poi_id.
 */
package com.sdk.poibase.data;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.homecompany.HomeCompanyManager;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiExtendInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiListUtils {
    /**
     * The output has the same size and order as recPois. An entry is null when nothing is stored
     * under that row's key. Each object that is found gets the recommended-place left icon written
     * into its extend_info, which is created if it is missing.
     */
    public static ArrayList<RpcPoi> toRpcPoiList(List<RecPoiEntity> recPois, Context context) {
        ArrayList<RpcPoi> retList = new ArrayList<>();
        // A null or empty input gives an empty list, never null.
        if (CollectionUtil.isEmpty(recPois)) {
            return retList;
        }
        RpcPoi poi;
        HomeCompanyManager homeCompanyManager = HomeCompanyManager.getInstance(context);

        for (int i = 0; i < recPois.size(); i++) {
            poi = homeCompanyManager.getPoiByKey(recPois.get(i).getPoiKey());
            if (poi != null) {
                if(poi.extend_info ==null){
                    poi.extend_info = new RpcPoiExtendInfo();
                }
                poi.extend_info.poi_left_icon ="https://static.example/img/rec_poi_left_icon.png";
            }
            retList.add(poi);
        }
        return retList;
    }
    /**
     * Puts the stored places first (newest first) and then each item of inList whose poi_id
     * matches no stored place, in inList order. Example: stored [A, B] and inList [B, C] give [A,
     * B, C]. When inList is empty the stored list is returned, and that may be null. When no
     * places are stored, inList itself is returned.
     */
    public static ArrayList<RpcPoi> mergeWithDbPois(ArrayList<RpcPoi> inList, int cityId, int addressType, String userId) {
        ArrayList<RpcPoi> dbPois = PoiDataManager.getInstance().getRecPoiList(cityId, addressType,userId);
        //本次返回为空，使用db返回
        if (CollectionUtil.isEmpty(inList)) {
            return dbPois;
        }
        //db为空，使用传入列表
        if (CollectionUtil.isEmpty(dbPois)) {
            return inList;
        }
        //本次加上数据库
        ArrayList<RpcPoi> retList = new ArrayList<>();
        retList.addAll(dbPois);
        for (int i = 0; i < inList.size(); i++) {
            boolean isHas = false;
            for (int j = 0; j < dbPois.size(); j++) {
                // An item with invalid base info or an empty poi_id never matches, so it is always
                // appended. Duplicates within inList itself are kept.
                if (inList.get(i).isBaseInfoValid() && dbPois.get(j) != null && dbPois.get(j).isBaseInfoValid()
                        && !TextUtils.isEmpty(inList.get(i).base_info.poi_id)
                        && inList.get(i).base_info.poi_id.equals(dbPois.get(j).base_info.poi_id)) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                retList.add(inList.get(i));
            }
        }
        return retList;
    }
}
