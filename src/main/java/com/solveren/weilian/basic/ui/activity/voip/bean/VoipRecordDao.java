/*
 * Maps VoipRecord objects to rows of the SQLite table VOIP_RECORD through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. The base class calls bindValues to fill insert and
 * update statements, readEntity and readKey to turn cursor rows back into objects, and
 * updateKeyAfterInsert to copy the generated row id into the entity. Every one of these uses the
 * same column order: id, phoneNum, name, createDate, extendKeyA, extendKeyB, which is also the
 * order of the Properties ordinals.
 */
package com.solveren.weilian.basic.ui.activity.voip.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.solveren.weilian.plugins.im.db.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table VOIP_RECORD (greenDAO generated-code style).
 */
public class VoipRecordDao extends AbstractDao<VoipRecord, Long> {

    public static final String TABLENAME = "VOIP_RECORD";

    /**
     * Properties of entity VoipRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name; only Id is the key, and it is stored in the column named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneNum = new Property(1, String.class, "phoneNum", false, "PHONE_NUM");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property CreateDate = new Property(3, Long.class, "createDate", false, "CREATE_DATE");
        public final static Property ExtendKeyA = new Property(4, String.class, "extendKeyA", false, "EXTEND_KEY_A");
        public final static Property ExtendKeyB = new Property(5, String.class, "extendKeyB", false, "EXTEND_KEY_B");
    };

    public VoipRecordDao(DaoConfig config) {
        super(config);
    }

    public VoipRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'VOIP_RECORD'
        // (...), so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'VOIP_RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PHONE_NUM' TEXT ," + // 1: phoneNum
                "'NAME' TEXT ," + // 2: name
                "'CREATE_DATE' INTEGER ," + // 3: createDate
                "'EXTEND_KEY_A' TEXT ," + // 4: extendKeyA
                "'EXTEND_KEY_B' TEXT );"); // 5: extendKeyB
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VOIP_RECORD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VoipRecord entity) {
        // A null field is skipped below, so clearing first leaves its parameter NULL rather than
        // any value bound earlier.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so each column's index is its Properties ordinal plus one.
            stmt.bindLong(1, id);
        }

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(2, phoneNum);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Long createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(4, createDate);
        }

        String extendKeyA = entity.getExtendKeyA();
        if (extendKeyA != null) {
            stmt.bindString(5, extendKeyA);
        }

        String extendKeyB = entity.getExtendKeyB();
        if (extendKeyB != null) {
            stmt.bindString(6, extendKeyB);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, 0 for a plain query; the
        // key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public VoipRecord readEntity(Cursor cursor, int offset) {
        // Columns are read in the constructor's argument order; a NULL column yields null rather
        // than 0 or an empty string.
        VoipRecord entity = new VoipRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNum
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // extendKeyA
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // extendKeyB
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VoipRecord entity, int offset) {
        // Refills an existing instance in place, using the same column order as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setExtendKeyA(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtendKeyB(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VoipRecord entity, long rowId) {
        // Copies the row id that SQLite assigned to the AUTOINCREMENT _id column into the entity,
        // so getId returns it after the insert.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(VoipRecord entity) {
        // A null entity has no key and yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
