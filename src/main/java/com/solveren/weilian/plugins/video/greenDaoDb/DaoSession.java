/*
 * Builds one session over an open SQLite database, holding a DAO for each of the two history
 * entities. Each DAO gets its own clone of the shared config, so its cache of loaded entities
 * belongs to this session alone, and clear() empties those caches.
 */
package com.solveren.weilian.plugins.video.greenDaoDb;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig videoHistoryPlayDaoConfig;
    private final DaoConfig videoSearchHistoryDaoConfig;

    private final VideoHistoryPlayDao videoHistoryPlayDao;
    private final VideoSearchHistoryDao videoSearchHistoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps identity scopes separate between sessions built from the same config map.
        // The map must hold entries for both DAO classes, or this line throws
        // NullPointerException.
        videoHistoryPlayDaoConfig = daoConfigMap.get(VideoHistoryPlayDao.class).clone();
        videoHistoryPlayDaoConfig.initIdentityScope(type);

        videoSearchHistoryDaoConfig = daoConfigMap.get(VideoSearchHistoryDao.class).clone();
        videoSearchHistoryDaoConfig.initIdentityScope(type);

        videoHistoryPlayDao = new VideoHistoryPlayDao(videoHistoryPlayDaoConfig, this);
        videoSearchHistoryDao = new VideoSearchHistoryDao(videoSearchHistoryDaoConfig, this);

        registerDao(VideoHistoryPlay.class, videoHistoryPlayDao);
        registerDao(VideoSearchHistory.class, videoSearchHistoryDao);
    }

    public void clear() {
        videoHistoryPlayDaoConfig.getIdentityScope().clear();
        videoSearchHistoryDaoConfig.getIdentityScope().clear();
    }

    public VideoHistoryPlayDao getVideoHistoryPlayDao() {
        return videoHistoryPlayDao;
    }

    public VideoSearchHistoryDao getVideoSearchHistoryDao() {
        return videoSearchHistoryDao;
    }

}
