/*
 * Builds one greenDAO session over a SQLite database that serves two DAOs: one for friend request
 * records and one for VoIP call records. For each DAO the constructor copies its config from the
 * given map, sets an identity scope of the requested type on the copy, builds the DAO on that copy
 * and registers it under its entity class. clear() then empties both identity scopes.
 */
package com.solveren.weilian.plugins.im.db;

import android.database.sqlite.SQLiteDatabase;

import com.solveren.weilian.basic.ui.activity.voip.bean.VoipRecord;
import com.solveren.weilian.basic.ui.activity.voip.bean.VoipRecordDao;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig friendRequestVODaoConfig;
    private final FriendRequestVODao friendRequestVODao;

    private final DaoConfig voipRecordDaoConfig;
    private final VoipRecordDao voipRecordDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<?
            extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope set on the next line belongs to this session,
        // and the map entry stays as it was. If the map has no entry for this class, get returns
        // null and the clone call throws NullPointerException.
        friendRequestVODaoConfig = daoConfigMap.get(FriendRequestVODao.class).clone();
        friendRequestVODaoConfig.initIdentityScope(type);

        friendRequestVODao = new FriendRequestVODao(friendRequestVODaoConfig, this);


        voipRecordDaoConfig = daoConfigMap.get(VoipRecordDao.class).clone();
        voipRecordDaoConfig.initIdentityScope(type);

        voipRecordDao = new VoipRecordDao(voipRecordDaoConfig, this);

        // Registering each DAO lets the base session's generic entity methods find the right DAO
        // from an object's class.
        registerDao(FriendRequestVO.class, friendRequestVODao);
        registerDao(VoipRecord.class, voipRecordDao);
    }

    /**
     * Only the cached entities are dropped. Database rows stay, and later loads read them from the
     * database again.
     */
    public void clear() {
        friendRequestVODaoConfig.getIdentityScope().clear();
        voipRecordDaoConfig.getIdentityScope().clear();
    }

    public FriendRequestVODao getFriendRequestVODao() {
        return friendRequestVODao;
    }

    public VoipRecordDao getVoipRecordDao() {
        return voipRecordDao;
    }
}
