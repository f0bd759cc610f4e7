/*
 * Maps Message entities to the three-column MESSAGE table for greenDAO's AbstractDao, which calls
 * bindValues when writing, readEntity and readKey when reading a cursor row, and
 * updateKeyAfterInsert to copy the generated _id back into the entity. Column order follows the
 * Properties ordinals in createTable, in the bind indexes (ordinal + 1) and in the cursor offsets.
 * Each attached entity receives this DAO's session so it can load its attachments lazily.
 * _queryConversation_Messages reuses one compiled query and rebinds the session id on each call.
 */
package com.velnovel.singular.mobile.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "MESSAGE".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InboxId = new Property(1, Long.class, "inboxId", false, "INBOX_ID");
        public final static Property SessionId = new Property(2, String.class, "sessionId", false, "SESSION_ID");
    };

    /**
     * Handed to every entity in attachEntity; a Message without it throws a DaoException from
     * getAttachments.
     */
    private DaoSession daoSession;

    /**
     * Compiled lazily on the first _queryConversation_Messages call and shared by all later calls;
     * it is never rebuilt.
     */
    private Query<Message> conversation_MessagesQuery;

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INBOX_ID\" INTEGER," + // 1: inboxId
                "\"SESSION_ID\" TEXT);"); // 2: sessionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long inboxId = entity.getInboxId();
        if (inboxId != null) {
            stmt.bindLong(2, inboxId);
        }

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(3, sessionId);
        }
    }

    @Override
    protected void attachEntity(Message entity) {
        super.attachEntity(entity);
        // The base class does its own attach handling first; the session set here is what
        // Message.getAttachments later uses to reach AttachmentDao.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // With offset 0 the row's columns 0, 1 and 2 become id, inboxId and sessionId; each NULL
        // column becomes a null field.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // inboxId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // sessionId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInboxId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSessionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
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

    /** Internal query to resolve the "messages" to-many relationship of Conversation. */
    public List<Message> _queryConversation_Messages(String sessionId) {
        // Only building the shared query is locked, so two threads arriving together compile it
        // once.
        synchronized (this) {
            if (conversation_MessagesQuery == null) {
                QueryBuilder<Message> queryBuilder = queryBuilder();
                // eq(null) just declares parameter 0; the real session id is bound on each call.
                queryBuilder.where(Properties.SessionId.eq(null));
                conversation_MessagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy, so the setParameter below cannot
        // alter a query another thread is running.
        Query<Message> query = conversation_MessagesQuery.forCurrentThread();
        query.setParameter(0, sessionId);
        return query.list();
    }

}
