/*
 * Keeps each user's recommended places in a local SQLite table through greenDAO, and stores the
 * full place object separately through HomeCompanyManager under the key "rec_" plus the poi_id
 * that each row carries. init must run before anything else; until it does, recDao is null, so
 * saves and deletes do nothing and getRecPoiList returns null. getRecPoiList picks rows by city,
 * address type and user, newest first, and PoiListUtils rebuilds RpcPoi objects from the keys in
 * those rows. Deleting by id removes every row for that poi_id and the object stored under the
 * first row's key. Address type 5 is stored and queried as 2.
 */
package com.sdk.poibase.data;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.data.auto.DaoMaster;
import com.sdk.poibase.data.auto.PoiBaseLibDataBaseEntityForRecDao;
import com.sdk.poibase.homecompany.HomeCompanyManager;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.PoiLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * A process-wide single instance; the DAO and context it holds are shared by every caller.
 */
public class PoiDataManager {

    /**
     * Stays null until init has run; every data method checks it before touching the table.
     */
    private PoiBaseLibDataBaseEntityForRecDao recDao;
    /**
     * The application context, which init compares by identity and which is also passed to
     * HomeCompanyManager.
     */
    private Context context;

    /**
     * InstanceHolder is loaded on the first call here, and the JVM runs its static initializer
     * once, so only one instance is ever created.
     */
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
     * Opens the place store of the app ("poibase.db"): its DAO and the context the rows are read
     * with. Opened again only for another application.
     */
    public synchronized void init(Context context) {
        // Using the application context means calls from different Activities of one app reach the
        // early return below instead of reopening the database.
        Context app = context.getApplicationContext();
        if (recDao != null && this.context == app) {
            return;
        }
        this.context = app;
        recDao = new DaoMaster(new DaoMaster.OpenHelper(app, "poibase.db").getWritableDb()).newSession()
                .getPoiBaseLibDataBaseEntityForRecDao();
    }

    /**
     * Keeps a picked place as a recommended one for its city, the address type and the user (the
     * same keys getRecPoiList reads by), newest save first; a place kept before is moved up.
     */
    public void saveRecPoi(RpcPoi poi, int addressType, String userId) {
        // The city and user checks are the same ones getRecPoiList applies, so a row saved here
        // can always be found by that method.
        if (recDao == null || poi == null || !poi.isBaseInfoValid() || poi.base_info.city_id < 1 || TextUtils.isEmpty(userId)) {
            return;
        }
        // Uses the same mapping as getRecPoiList: a place saved with type 5 is stored as 2, so a
        // later query with type 2 or 5 finds it.
        addressType = addressType == 5 ? 2 : addressType;
        String key = "rec_" + poi.base_info.poi_id;
        // Removes any earlier row for the same poi, type and user in any city. Each combination
        // therefore keeps at most one row, and the new save time from the insert below moves the
        // place to the top of the newest-first list.
        recDao.queryBuilder().where(PoiBaseLibDataBaseEntityForRecDao.Properties.Poi_id.eq(poi.base_info.poi_id)
                , PoiBaseLibDataBaseEntityForRecDao.Properties.AddressType.eq(addressType)
                , PoiBaseLibDataBaseEntityForRecDao.Properties.User_id.eq(userId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The key depends only on poi_id, so rows for the same place under other types or users
        // point at this same stored entry.
        HomeCompanyManager.getInstance(context).putPoiByKey(key, poi);
        // A null rowId leaves _id unbound, so SQLite assigns it and updateKeyAfterInsert writes it
        // back into the entity.
        recDao.insert(new RecPoiEntity(null, poi.base_info.poi_id, poi.base_info.displayname, poi.base_info.address,
                poi.base_info.city_id, System.currentTimeMillis(), userId, addressType, poi.base_info.city_name, key));
    }

    private static class InstanceHolder {
        static PoiDataManager instance = new PoiDataManager();
    }

    /**
     * Returns the recommended places for one city, address type and user, newest save first. It
     * returns null when cityId is below 1, userId is empty, init has not run or the query throws,
     * and an empty list when no rows match. An entry is null when nothing is stored under that
     * row's key.
     */
    public ArrayList<RpcPoi> getRecPoiList(int cityId, int addressType, String userId) {
        PoiLogger.log("PoiBaseLibDataManger", "getPoiListForRecData cityId：" + cityId + " addressType：" + addressType + " userId：" + userId);
        // 城市Id需要有效，用户id不能为空什么操作都操作不了
        if (cityId < 1 || TextUtils.isEmpty(userId)) {
            PoiLogger.log("PoiBaseLibDataManger", "getPoiListForRecData userId is empty return null");
            return null;
        }


        // Type 5 becomes 2 to match how saveRecPoi stored it.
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
                // Rows carry only the key; the full place objects come from HomeCompanyManager
                // inside toRpcPoiList.
                return PoiListUtils.toRpcPoiList(recPois, context);
            } catch (Exception e) {
                PoiLogger.log("PoiBaseLibDataManger", " getPoiList--e.getMessage()" + (e != null ? e.getMessage() : ""));
                return null;
            }
        }

        return null;
    }

    /**
     * Deletes every row with this poi_id in every city, address type and user. Rows written by
     * saveRecPoi all share one key for a given poi_id, so removing the first row's key removes the
     * stored object for all of them.
     */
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
                // This runs after the key has been read, because once the rows are gone the key
                // can no longer be looked up.
                recDao.queryBuilder().where(PoiBaseLibDataBaseEntityForRecDao.Properties.Poi_id.eq(poiId)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

        } catch (Exception e) {
            PoiLogger.log("PoiBaseLibDataManger", "deletePoiList-fail -e.getMessage()" + (e != null ? e.getMessage() : ""));
        }
    }

    /**
     * Ignores a null poi or one without valid base info; otherwise deletes by its poi_id.
     */
    public void deletePoi(RpcPoi poi) {
        if (poi == null || !poi.isBaseInfoValid()) {
            return;
        }
        deletePoiById(poi.base_info.poi_id);
    }

}
