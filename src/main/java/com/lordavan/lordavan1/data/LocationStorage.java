package com.lordavan.lordavan1.data;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Queue of captured Timespace rows, kept until they are marked as uploaded.
 */
public class LocationStorage {
    private static LocationStorage instance;

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private TimespaceDao timespaceDao;

    /**
     * Lazily creates one shared instance; the context passed after the first call is ignored.
     */
    public static LocationStorage instance(Context context) {
        if(instance == null) {
            instance = new LocationStorage(context);
        }
        return instance;
    }

    /**
     * Constructor
     * @param context Context of the application
     */
    private LocationStorage(Context context) {
        SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(context, "locations-db", null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        timespaceDao = daoSession.getTimespaceDao();
    }

    /**
     * Add a new timespace to the internal storage
     * @param timespace Timespace to be stored locally
     */
    public void addNew(Timespace timespace) {
        timespaceDao.insert(timespace);
    }

    public void clearAll() {
        timespaceDao.deleteAll();
    }

    /**
     * Returns all the location objects which aren't uploaded yet.
     * @return List containing all the locations that have not yet been uploaded to the cloud.
     */
    public List<Timespace> findAllToUpload() {
        // Rows whose UPLOADED column is null do not match false and are never returned here.
        List<Timespace> list = timespaceDao.queryBuilder().where(
            TimespaceDao.Properties.Uploaded.eq(false)
        ).list();
        return list;
    }

    /**
     * Each entity is written back one at a time, so a failure partway leaves earlier ones marked.
     */
    public void markAsUploaded(List<Timespace> uploaded) {
        for(Timespace ts : uploaded) {
            ts.setUploaded(true);
            timespaceDao.update(ts);
        }
    }
}
