/*
 * Stores VideoSearchHistory entities in the VIDEO_SEARCH_HISTORY table through greenDAO's
 * AbstractDao, with the same ten columns and the same hook logic as VideoHistoryPlayDao. The base
 * class calls createTable/dropTable for the schema, bindValues when writing, readKey and both
 * readEntity forms when loading, and updateKeyAfterInsert after an insert. Properties ordinals,
 * createTable column order, bind indices (ordinal + 1) and cursor offsets (offset + ordinal) form
 * one contract and must change together; all non-key columns are nullable TEXT, including the time
 * and count fields.
 */
package com.solveren.weilian.plugins.video.greenDaoDb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;


import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table VIDEO_SEARCH_HISTORY (greenDAO generated-code style).
 */
public class VideoSearchHistoryDao extends AbstractDao<VideoSearchHistory, Long> {

    /**
     * Must equal the table name repeated as a literal inside createTable and dropTable.
     */
    public static final String TABLENAME = "VIDEO_SEARCH_HISTORY";

    /**
     * Properties of entity VideoSearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; Id is
         * the only key and lives in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoName = new Property(1, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property VideoId = new Property(2, String.class, "videoId", false, "VIDEO_ID");
        public final static Property VideoTitle = new Property(3, String.class, "videoTitle", false, "VIDEO_TITLE");
        public final static Property VideoProgramId = new Property(4, String.class, "videoProgramId", false, "VIDEO_PROGRAM_ID");
        public final static Property VideoImage = new Property(5, String.class, "videoImage", false, "VIDEO_IMAGE");
        public final static Property VideoLastPlayedTime = new Property(6, String.class, "videoLastPlayedTime", false, "VIDEO_LAST_PLAYED_TIME");
        public final static Property VideoPlayedTime = new Property(7, String.class, "videoPlayedTime", false, "VIDEO_PLAYED_TIME");
        public final static Property VideoPlayTimes = new Property(8, String.class, "videoPlayTimes", false, "VIDEO_PLAY_TIMES");
        public final static Property VideoAnthologyType = new Property(9, String.class, "videoAnthologyType", false, "VIDEO_ANTHOLOGY_TYPE");
    };

    /**
     * Both constructors hand config, which carries the database and column metadata, to
     * AbstractDao; the second also binds a DaoSession.
     */
    public VideoSearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public VideoSearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true makes creation a no-op for an existing table; false turns that case
        // into an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is AUTOINCREMENT, so an insert that leaves it unbound gets a key chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'VIDEO_SEARCH_HISTORY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'VIDEO_NAME' TEXT ," + // 1: videoName
                "'VIDEO_ID' TEXT ," + // 2: videoId
                "'VIDEO_TITLE' TEXT ," + // 3: videoTitle
                "'VIDEO_PROGRAM_ID' TEXT ," + // 4: videoProgramId
                "'VIDEO_IMAGE' TEXT ," + // 5: videoImage
                "'VIDEO_LAST_PLAYED_TIME' TEXT ," + // 6: videoLastPlayedTime
                "'VIDEO_PLAYED_TIME' TEXT ," + // 7: videoPlayedTime
                "'VIDEO_PLAY_TIMES' TEXT ," + // 8: videoPlayTimes
                "'VIDEO_ANTHOLOGY_TYPE' TEXT );"); // 9: videoAnthologyType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIDEO_SEARCH_HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VideoSearchHistory entity) {
        // The statement is reused across entities, so old bindings are cleared first; otherwise a
        // null field here would inherit the last entity's value instead of NULL.
        stmt.clearBindings();

        // A null id stays unbound, which lets SQLite assign _id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Indices are ordinal + 1 since SQLiteStatement counts from 1: videoName (ordinal 1) binds
        // at 2, videoAnthologyType (ordinal 9) at 10.
        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(2, videoName);
        }

        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(3, videoId);
        }

        String videoTitle = entity.getVideoTitle();
        if (videoTitle != null) {
            stmt.bindString(4, videoTitle);
        }

        String videoProgramId = entity.getVideoProgramId();
        if (videoProgramId != null) {
            stmt.bindString(5, videoProgramId);
        }

        String videoImage = entity.getVideoImage();
        if (videoImage != null) {
            stmt.bindString(6, videoImage);
        }

        String videoLastPlayedTime = entity.getVideoLastPlayedTime();
        if (videoLastPlayedTime != null) {
            stmt.bindString(7, videoLastPlayedTime);
        }

        String videoPlayedTime = entity.getVideoPlayedTime();
        if (videoPlayedTime != null) {
            stmt.bindString(8, videoPlayedTime);
        }

        String videoPlayTimes = entity.getVideoPlayTimes();
        if (videoPlayTimes != null) {
            stmt.bindString(9, videoPlayTimes);
        }

        String videoAnthologyType = entity.getVideoAnthologyType();
        if (videoAnthologyType != null) {
            stmt.bindString(10, videoAnthologyType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start, nonzero in joined rows; isNull keeps a
        // NULL _id as null instead of getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public VideoSearchHistory readEntity(Cursor cursor, int offset) {
        // Field n is read from column offset + n, e.g. with offset 2 videoImage (ordinal 5) comes
        // from column 7.
        VideoSearchHistory entity = new VideoSearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // videoName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // videoProgramId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // videoImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // videoLastPlayedTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // videoPlayedTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // videoPlayTimes
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // videoAnthologyType
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoSearchHistory entity, int offset) {
        // Overwrites every field of an existing instance, id included, using the same column
        // positions as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoProgramId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideoImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideoLastPlayedTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideoPlayedTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideoPlayTimes(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVideoAnthologyType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VideoSearchHistory entity, long rowId) {
        // Writes the SQLite row id back into the entity so getKey returns it for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(VideoSearchHistory entity) {
        // Null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true matches the setters used by updateKeyAfterInsert and the in-place readEntity.
        return true;
    }

}
