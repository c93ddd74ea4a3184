/*
 * Process-wide access point to the greenDAO session for the "driver_db" database, with one getter
 * for each DAO. The session is opened on first use and then reused, so every helper shares the
 * same DAOs and identity caches.
 */
package com.dradetor.burro_driver.db;

import android.database.sqlite.SQLiteDatabase;

import com.dradetor.framework.FrameworkApp;

public class DaoHelper {
    private static DaoHelper instance;

    private DaoSession session;

    /**
     * The first call opens the database with DevOpenHelper, which drops and recreates all tables
     * on a schema upgrade, and caches the session; later calls return the cached session.
     */
    public DaoSession getDaoSession() {
        if (session != null) {
            return session;
        } else {
            String dbName = "driver_db";
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(FrameworkApp.getAppContext(), dbName, null);
            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(writableDatabase);
            session = daoMaster.newSession();
            return session;
        }

    }

    /**
     * Lazily creates the one instance; the session itself opens only when a DAO getter runs.
     */
    public static DaoHelper getInstance() {
        if (instance == null) {
            instance = new DaoHelper();
        }
        return instance;
    }

    public UserDao getUserDao() {
        return getDaoSession().getUserDao();
    }

    public ActionDao getActionDao() {
        return getDaoSession().getActionDao();
    }
    
    public CityDao getCityDao() {
    	return getDaoSession().getCityDao();
    }
    
    public CommonDataDao getCommonDataDao() {
    	return getDaoSession().getCommonDataDao();
    }

    public NewGoodsDao getNewGoodsDao() {
        return getDaoSession().getNewGoodsDao();
    }

    public HXMessageDao getHXMessageDao() {
        return getDaoSession().getHXMessageDao();
    }
}
