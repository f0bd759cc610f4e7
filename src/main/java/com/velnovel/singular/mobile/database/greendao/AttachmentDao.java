/*
 * Maps Attachment objects to the ATTACHMENT table for the greenDAO AbstractDao base class.
 * createTable and dropTable issue the DDL, bindValues writes an entity into an insert or update
 * statement, and the readEntity methods read a cursor row back. After an insert, the key is copied
 * into the entity. Column position ties the parts together: property ordinal n is cursor offset n
 * and statement index n + 1. _queryMessage_Attachments keeps one lazily built query for listing
 * attachments by inboxId.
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
 * DAO for table "ATTACHMENT".
 */
public class AttachmentDao extends AbstractDao<Attachment, Long> {

    public static final String TABLENAME = "ATTACHMENT";

    /**
     * Properties of entity Attachment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The "_id" column is the primary key; its ordinal 0 is cursor offset 0 and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InboxId = new Property(1, Long.class, "inboxId", false, "INBOX_ID");
    };

    /**
     * Built once on first use, then shared by every caller through per-thread copies.
     */
    private Query<Attachment> message_AttachmentsQuery;

    public AttachmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The flag chooses whether creating an existing table is silently skipped or fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ATTACHMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INBOX_ID\" INTEGER);"); // 1: inboxId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTACHMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Attachment entity) {
        // Null fields are skipped below rather than bound, so clearing is what makes them NULL.
        // Without it, a reused statement would keep the previous entity's value, for example
        // writing inboxId 5 for an attachment whose inboxId is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound and so is NULL, which lets AUTOINCREMENT assign the key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long inboxId = entity.getInboxId();
        if (inboxId != null) {
            stmt.bindLong(2, inboxId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset says where this entity's columns begin in the cursor row, so the same reader
        // works when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Attachment readEntity(Cursor cursor, int offset) {
        Attachment entity = new Attachment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // inboxId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Attachment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInboxId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Attachment entity, long rowId) {
        // Writes the database's row id back into the entity, so later updates and deletes of the
        // same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Attachment entity) {
        // A null entity yields a null key instead of throwing.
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

    /** Internal query to resolve the "attachments" to-many relationship of Message. */
    public List<Attachment> _queryMessage_Attachments(Long inboxId) {
        // Locking on the DAO means two threads calling at once build the shared query only once.
        synchronized (this) {
            if (message_AttachmentsQuery == null) {
                QueryBuilder<Attachment> queryBuilder = queryBuilder();
                // The eq(null) condition creates parameter 0, which each call replaces with its
                // own inboxId.
                queryBuilder.where(Properties.InboxId.eq(null));
                message_AttachmentsQuery = queryBuilder.build();
            }
        }
        // Each thread works on its own copy of the query, so setting the parameter on one thread
        // does not change another thread's search.
        Query<Attachment> query = message_AttachmentsQuery.forCurrentThread();
        query.setParameter(0, inboxId);
        return query.list();
    }

}
