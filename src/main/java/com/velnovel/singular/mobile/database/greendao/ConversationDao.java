/*
 * Maps Conversation objects to the CONVERSATION table for greenDAO. It creates and drops the
 * table, binds an entity's fields to statement parameters on write, and rebuilds entities from
 * cursor rows on read. Column position ties these together: the Properties ordinal, the CREATE
 * TABLE order, the bind index (ordinal plus one) and the cursor offset must all match. The DAO
 * also keeps the session it was built with and gives it to each entity it attaches, which is what
 * lets Conversation.getMessages reach MessageDao.
 */
package com.velnovel.singular.mobile.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION".
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * only Id is the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SessionId = new Property(1, String.class, "sessionId", false, "SESSION_ID");
        public final static Property SenderUserId = new Property(2, Long.class, "senderUserId", false, "SENDER_USER_ID");
        public final static Property ReceiverUserId = new Property(3, Long.class, "receiverUserId", false, "RECEIVER_USER_ID");
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Mark = new Property(5, Integer.class, "mark", false, "MARK");
    };

    /**
     * Kept so attachEntity can pass it to each Conversation.
     */
    private DaoSession daoSession;


    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, ifNotExists true yields CREATE TABLE IF NOT EXISTS "CONVERSATION" (...),
        // while false makes SQLite fail if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_ID\" TEXT," + // 1: sessionId
                "\"SENDER_USER_ID\" INTEGER," + // 2: senderUserId
                "\"RECEIVER_USER_ID\" INTEGER," + // 3: receiverUserId
                "\"CREATE_TIME\" TEXT," + // 4: createTime
                "\"MARK\" INTEGER);"); // 5: mark
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Conversation entity) {
        // Resets every parameter to NULL first, so a field skipped below as null stays NULL rather
        // than keeping a value from an earlier bind on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT primary key gets a fresh row id,
        // which updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }

        Long senderUserId = entity.getSenderUserId();
        if (senderUserId != null) {
            stmt.bindLong(3, senderUserId);
        }

        Long receiverUserId = entity.getReceiverUserId();
        if (receiverUserId != null) {
            stmt.bindLong(4, receiverUserId);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }

        Integer mark = entity.getMark();
        if (mark != null) {
            // The Integer mark widens to long for bindLong and lands in the INTEGER column.
            stmt.bindLong(6, mark);
        }
    }

    @Override
    protected void attachEntity(Conversation entity) {
        // Sets the session after the base class attach; without it getMessages throws
        // DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; the key is that first
        // column, and a NULL reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // senderUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // receiverUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // mark
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSenderUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setReceiverUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMark(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Copies SQLite's row id into the entity after insert; for this INTEGER PRIMARY KEY table
        // the row id is the _id value.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Conversation entity) {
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
