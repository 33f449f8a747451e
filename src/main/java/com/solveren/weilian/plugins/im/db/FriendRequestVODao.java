/*
 * Maps FriendRequestVO to the FRIEND_REQUEST_VO table, keyed by a Long in the _id column.
 * Properties gives each of the eleven columns an ordinal, and three positions must agree with it.
 * These are the column order in createTable, the 1-based bind index in bindValues (ordinal + 1),
 * and the cursor offset in both readEntity methods. Booleans are stored as 0/1 integers, and null
 * fields stay SQL NULL, so every field, null included, round-trips. After an insert the row id is
 * written back into the entity, so getKey works for later updates and deletes.
 */
package com.solveren.weilian.plugins.im.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.solveren.weilian.plugins.im.models.FriendRequestVO;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table FRIEND_REQUEST_VO (greenDAO generated-code style).
 */
public class FriendRequestVODao extends AbstractDao<FriendRequestVO, Long> {

    public static final String TABLENAME = "FRIEND_REQUEST_VO";

    /**
     * Properties of entity FriendRequestVO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; its column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserJid = new Property(1, String.class, "userJid", false, "USER_JID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property IconUrl = new Property(4, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Owner = new Property(5, String.class, "owner", false, "OWNER");
        public final static Property Readed = new Property(6, Boolean.class, "readed", false, "READED");
        public final static Property Showable = new Property(7, Boolean.class, "showable", false, "SHOWABLE");
        public final static Property Receivetime = new Property(8, String.class, "receivetime", false, "RECEIVETIME");
        public final static Property Sendtime = new Property(9, String.class, "sendtime", false, "SENDTIME");
        /**
         * The value stored here is an int; FriendRequestVO.ReqStatus lists the values with their
         * meanings.
         */
        public final static Property AcceptStatus = new Property(10, Integer.class, "acceptStatus", false, "ACCEPT_STATUS");
    };

    public FriendRequestVODao(DaoConfig config) {
        super(config);
    }

    public FriendRequestVODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When true, creating an existing table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. No column is NOT NULL, so
        // any field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND_REQUEST_VO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_JID' TEXT ," + // 1: userJid
                "'NAME' TEXT ," + // 2: name
                "'DESCRIPTION' TEXT ," + // 3: description
                "'ICON_URL' TEXT ," + // 4: iconUrl
                "'OWNER' TEXT ," + // 5: owner
                "'READED' INTEGER ," + // 6: readed
                "'SHOWABLE' INTEGER ," + // 7: showable
                "'RECEIVETIME' TEXT ," + // 8: receivetime
                "'SENDTIME' TEXT ," + // 9: sendtime
                "'ACCEPT_STATUS' INTEGER );"); // 10: acceptStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND_REQUEST_VO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendRequestVO entity) {
        // The statement is reused across entities, and a null field is skipped below rather than
        // bound. Without clearing, it would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id stays NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userJid = entity.getUserJid();
        if (userJid != null) {
            stmt.bindString(2, userJid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(6, owner);
        }

        Boolean readed = entity.getReaded();
        if (readed != null) {
            // True binds 1 and false binds 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(7, readed ? 1l: 0l);
        }

        Boolean showable = entity.getShowable();
        if (showable != null) {
            stmt.bindLong(8, showable ? 1l: 0l);
        }

        String receivetime = entity.getReceivetime();
        if (receivetime != null) {
            stmt.bindString(9, receivetime);
        }

        String sendtime = entity.getSendtime();
        if (sendtime != null) {
            stmt.bindString(10, sendtime);
        }

        Integer acceptStatus = entity.getAcceptStatus();
        if (acceptStatus != null) {
            // Bind index 11 is one past the acceptStatus ordinal of 10, like every index above.
            stmt.bindLong(11, acceptStatus);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start later in a wider cursor; the key is always
        // the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FriendRequestVO readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which is the column order. With offset 0,
        // readed comes from column 6 and is true for any nonzero value.
        FriendRequestVO entity = new FriendRequestVO( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userJid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // owner
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // readed
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // showable
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // receivetime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sendtime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // acceptStatus
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendRequestVO entity, int offset) {
        // Overwrites every field of an existing entity, setting to null each field whose column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOwner(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReaded(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setShowable(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setReceivetime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSendtime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAcceptStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FriendRequestVO entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so the same object can later
        // be updated or deleted.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FriendRequestVO entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows update calls for this entity type.
        return true;
    }

}
