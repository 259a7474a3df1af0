/*
 * Holds one session's DAO for the recommended-place table, built from the config the master
 * registered.
 */
package com.sdk.poibase.data.auto;

import com.sdk.poibase.data.RecPoiEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** A session over the place store: gives its DAOs. */
public class DaoSession extends AbstractDaoSession {
    private final PoiBaseLibDataBaseEntityForRecDao recDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that the identity scope set next belongs to this session alone
        // and leaves the master's shared config untouched.
        DaoConfig recConfig = daoConfigMap.get(PoiBaseLibDataBaseEntityForRecDao.class).clone();
        recConfig.initIdentityScope(type);
        recDao = new PoiBaseLibDataBaseEntityForRecDao(recConfig, this);
        // Registering the DAO under the entity class lets the session's generic insert, load and
        // delete calls find it.
        registerDao(RecPoiEntity.class, recDao);
    }

    public PoiBaseLibDataBaseEntityForRecDao getPoiBaseLibDataBaseEntityForRecDao() {
        return recDao;
    }
}
