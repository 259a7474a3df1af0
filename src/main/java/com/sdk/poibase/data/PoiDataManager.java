package com.sdk.poibase.data;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.data.auto.PoiBaseLibDataBaseEntityForRecDao;
import com.sdk.poibase.homecompany.HomeCompanyManager;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.PoiLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Singleton that reads and deletes saved recommended POIs. Row contents are turned into RpcPoi
 * through HomeCompanyManager by poi key.
 */
public class PoiDataManager {

    private PoiBaseLibDataBaseEntityForRecDao recDao;
    private Context context;

    public static PoiDataManager getInstance() {
        return PoiDataManager.InstanceHolder.instance;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private PoiDataManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, made thread-safe by
     * class initialization.
     */
    private static class InstanceHolder {
        static PoiDataManager instance = new PoiDataManager();
    }

    /**
     * Returns null, not an empty list, when cityId is below 1, userId is empty, recDao is unset or
     * the query throws, so callers must check for null. A successful result is ordered newest
     * first.
     */
    public ArrayList<RpcPoi> getRecPoiList(int cityId, int addressType, String userId) {
        PoiLogger.log("PoiBaseLibDataManger", "getPoiListForRecData cityId：" + cityId + " addressType：" + addressType + " userId：" + userId);
        // 城市Id需要有效，用户id不能为空什么操作都操作不了
        if (cityId < 1 || TextUtils.isEmpty(userId)) {
            PoiLogger.log("PoiBaseLibDataManger", "getPoiListForRecData userId is empty return null");
            return null;
        }


        // Type 5 is queried as type 2, so both read the same rows.
        addressType = addressType == 5 ? 2 : addressType;
        if (recDao != null) {
            try {
                QueryBuilder<RecPoiEntity> queryBuilder = recDao.queryBuilder();
                queryBuilder.where(PoiBaseLibDataBaseEntityForRecDao.Properties.City_id.eq(cityId)
                                , PoiBaseLibDataBaseEntityForRecDao.Properties.AddressType.eq(addressType)
                                // 加入登录用户条件操作
                                , PoiBaseLibDataBaseEntityForRecDao.Properties.User_id.eq(userId)
                        )
                        .orderDesc(PoiBaseLibDataBaseEntityForRecDao.Properties.SaveTime);
                List<RecPoiEntity> recPois = queryBuilder.list();
                return PoiListUtils.toRpcPoiList(recPois, context);
            } catch (Exception e) {
                PoiLogger.log("PoiBaseLibDataManger", " getPoiList--e.getMessage()" + (e != null ? e.getMessage() : ""));
                return null;
            }
        }

        return null;
    }

    public void deletePoiById(String poiId) {
        if (TextUtils.isEmpty(poiId)) {
            PoiLogger.log("PoiBaseLibDataManger", "deletePoiList--key is empty");
            return;
        }
        PoiLogger.log("PoiBaseLibDataManger", "deletePoiList--" + poiId);
        try {
            if (recDao != null) {
                // 删除时同时删除数据库和home company中的数据
                List<RecPoiEntity> recPois = recDao.queryBuilder().where(PoiBaseLibDataBaseEntityForRecDao.Properties.Poi_id.eq(poiId)).list();
                if (!CollectionUtil.isEmpty(recPois)) {
                    RecPoiEntity recPoi = recPois.get(0);
                    if (recPoi != null) {
                        HomeCompanyManager.getInstance(context).removePoiByKey(recPoi.getPoiKey());
                    }
                }
                // Deletes in SQL without detaching entities, so RecPoiEntity objects already
                // loaded stay in the session.
                recDao.queryBuilder().where(PoiBaseLibDataBaseEntityForRecDao.Properties.Poi_id.eq(poiId)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

        } catch (Exception e) {
            PoiLogger.log("PoiBaseLibDataManger", "deletePoiList-fail -e.getMessage()" + (e != null ? e.getMessage() : ""));
        }
    }

    /**
     * Ignored when poi is null or its base info is invalid, since the id comes from base_info.
     */
    public void deletePoi(RpcPoi poi) {
        if (poi == null || !poi.isBaseInfoValid()) {
            return;
        }
        deletePoiById(poi.base_info.poi_id);
    }

}
