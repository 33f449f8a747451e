/*
 * Opens the video database once per process and hands out one shared DaoSession.
 */
package com.solveren.weilian.plugins.video.greenDaoDb;

import android.content.Context;

/**
 * 数据库管理：单例持有 DaoSession
 */
public class DBManager {

    private static DBManager instance;

    private final DaoSession daoSession;

    private DBManager(Context context) {
        // DevOpenHelper drops and recreates all tables on a schema upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "video-db", null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /**
     * Synchronized so concurrent first calls create one instance; the application context is kept
     * so no Activity is held.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
