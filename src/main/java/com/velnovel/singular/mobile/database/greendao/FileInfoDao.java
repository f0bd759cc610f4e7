/*
 * Maps FileInfo objects to the FILE_INFO table for greenDAO. It creates and removes the table,
 * writes an entity's ten fields into a statement, and reads a cursor row back into a new or
 * existing entity. Field position links all of these: the Properties ordinal, the CREATE TABLE
 * column order, the bind index (ordinal plus one) and the cursor offset must stay in step, so
 * adding a column means changing each of them. Unlike ConversationDao it keeps no session and does
 * not override attachEntity, and FileInfo has no relations that would need one.
 */
package com.velnovel.singular.mobile.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FILE_INFO".
 */
public class FileInfoDao extends AbstractDao<FileInfo, Long> {

    public static final String TABLENAME = "FILE_INFO";

    /**
     * Properties of entity FileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key and maps to the "_id" column; the other column names
         * are the field names in upper snake case.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property FileWebId = new Property(2, Long.class, "fileWebId", false, "FILE_WEB_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Size = new Property(6, Long.class, "size", false, "SIZE");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property CreateTime = new Property(8, String.class, "createTime", false, "CREATE_TIME");
        public final static Property LastUseTime = new Property(9, Long.class, "lastUseTime", false, "LAST_USE_TIME");
    };


    /**
     * The session goes only to the base class; nothing here keeps it.
     */
    public FileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but _id is nullable with no default, matching the null checks in bindValues
        // and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"FILE_WEB_ID\" INTEGER," + // 2: fileWebId
                "\"NAME\" TEXT," + // 3: name
                "\"PATH\" TEXT," + // 4: path
                "\"URL\" TEXT," + // 5: url
                "\"SIZE\" INTEGER," + // 6: size
                "\"TYPE\" INTEGER," + // 7: type
                "\"CREATE_TIME\" TEXT," + // 8: createTime
                "\"LAST_USE_TIME\" INTEGER);"); // 9: lastUseTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FileInfo entity) {
        // Without this reset, a null field skipped below would keep the value bound for a previous
        // entity on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT id on
            // insert.
            stmt.bindLong(1, id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        Long fileWebId = entity.getFileWebId();
        if (fileWebId != null) {
            stmt.bindLong(3, fileWebId);
        }

        String name = entity.getName();
        if (name != null) {
            // For example, an entity with id null, name "a" and all else null binds "a" to
            // parameter 4 and NULL to parameters 1 to 3 and 5 to 10.
            stmt.bindString(4, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(7, size);
        }

        Integer type = entity.getType();
        if (type != null) {
            // type is an Integer, widened to long for bindLong.
            stmt.bindLong(8, type);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }

        Long lastUseTime = entity.getLastUseTime();
        if (lastUseTime != null) {
            stmt.bindLong(10, lastUseTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, at offset; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FileInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL becomes null instead of whatever
        // getLong or getInt would return for it.
        FileInfo entity = new FileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // fileWebId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // size
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createTime
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // lastUseTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // constructor path above, so an object can be refreshed without creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFileWebId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastUseTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FileInfo entity, long rowId) {
        // Writes the row id SQLite returned for the insert back into the entity; for this table
        // the row id is the _id value.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FileInfo entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update and refresh rows through this DAO.
        return true;
    }

}
