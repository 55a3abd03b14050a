/*
 * Builds one session over an open SQLite database, holding a DAO for Timespace rows and one for
 * DeviceBattery rows. For each, the constructor copies the config from the given map, gives the
 * copy an identity scope of the requested type, builds the DAO on it and registers it under its
 * entity class. The getters then return those same DAO objects.
 */
package com.lordavan.lordavan1.data;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig timespaceDaoConfig;
    private final DaoConfig deviceBatteryDaoConfig;

    private final TimespaceDao timespaceDao;
    private final DeviceBatteryDao deviceBatteryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up below private to this session and leaves the
        // map's config unchanged.
        timespaceDaoConfig = daoConfigMap
            .get(TimespaceDao.class)
            .clone();
        timespaceDaoConfig.initIdentityScope(type);

        deviceBatteryDaoConfig = daoConfigMap.get(DeviceBatteryDao.class).clone();
        deviceBatteryDaoConfig.initIdentityScope(type);

        timespaceDao = new TimespaceDao(timespaceDaoConfig, this);
        deviceBatteryDao = new DeviceBatteryDao(deviceBatteryDaoConfig, this);

        registerDao(Timespace.class, timespaceDao);
        registerDao(DeviceBattery.class, deviceBatteryDao);
    }

    /**
     * Empties only the in-memory identity caches of both DAOs; stored rows stay.
     */
    public void clear() {
        timespaceDaoConfig.getIdentityScope().clear();
        deviceBatteryDaoConfig.getIdentityScope().clear();
    }

    public TimespaceDao getTimespaceDao() {
        return timespaceDao;
    }

    public DeviceBatteryDao getDeviceBatteryDao() {
        return deviceBatteryDao;
    }

}
