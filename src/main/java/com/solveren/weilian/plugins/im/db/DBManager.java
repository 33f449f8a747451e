/*
 * Creates one DaoSession for the whole process, on first use, over the writable database file.
 */
package com.solveren.weilian.plugins.im.db;

import android.content.Context;

/**
 * 数据库管理：单例持有 DaoSession
 */
public class DBManager {

    /**
     * 数据库名，同 IMApplication.IM_DATABASENAME
     */
    private static final String DB_NAME = "im_weilian_db";

    private static DBManager instance;

    private final DaoSession daoSession;

    private DBManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        // Opening the writable database creates the tables on first run. A schema version change
        // goes through DevOpenHelper, which deletes all rows.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no Activity.
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
