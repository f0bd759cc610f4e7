/*
 * Maps Contact objects to the twelve-column CONTACT table for the greenDAO AbstractDao base class.
 * createTable and dropTable issue the DDL. bindValues copies fields into a statement, and the two
 * readEntity methods copy a cursor row into a new or an existing Contact. updateKeyAfterInsert
 * stores the new row id, and getKey returns it. All of these rely on one column order: property
 * ordinal n is cursor offset offset + n and statement index n + 1, so adding or moving a column
 * means changing each of them together.
 */
package com.velnovel.singular.mobile.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONTACT".
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the "_id" primary key; queries on ContactDao.Properties use these column
         * names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CONTACT_ID is a plain column separate from the local key "_id"; nothing in this class
         * makes it unique.
         */
        public final static Property ContactId = new Property(1, Long.class, "contactId", false, "CONTACT_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property DisplayName = new Property(5, String.class, "displayName", false, "DISPLAY_NAME");
        /**
         * Stored as INTEGER; the Integer value is widened to long when bound and read back with
         * getInt.
         */
        public final static Property Gender = new Property(6, Integer.class, "gender", false, "GENDER");
        public final static Property IsRelated = new Property(7, Integer.class, "isRelated", false, "IS_RELATED");
        public final static Property IsAdmin = new Property(8, Integer.class, "isAdmin", false, "IS_ADMIN");
        public final static Property Picture = new Property(9, String.class, "picture", false, "PICTURE");
        public final static Property PhotoPath = new Property(10, String.class, "photoPath", false, "PHOTO_PATH");
        public final static Property SyncTime = new Property(11, String.class, "syncTime", false, "SYNC_TIME");
    };


    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The flag chooses whether creating an existing table is skipped or fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only "_id" has a constraint; every other column accepts NULL, which matches the boxed
        // and String fields of Contact.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_ID\" INTEGER," + // 1: contactId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"LAST_NAME\" TEXT," + // 4: lastName
                "\"DISPLAY_NAME\" TEXT," + // 5: displayName
                "\"GENDER\" INTEGER," + // 6: gender
                "\"IS_RELATED\" INTEGER," + // 7: isRelated
                "\"IS_ADMIN\" INTEGER," + // 8: isAdmin
                "\"PICTURE\" TEXT," + // 9: picture
                "\"PHOTO_PATH\" TEXT," + // 10: photoPath
                "\"SYNC_TIME\" TEXT);"); // 11: syncTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // Null fields are skipped below rather than bound to NULL, so clearing makes them NULL.
        // Without it, a reused statement would carry the previous contact's value into a contact
        // with, for example, a null picture.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left as NULL, so on insert AUTOINCREMENT assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(2, contactId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(6, displayName);
        }

        // bindLong takes a long, so the Integer is widened. Gender 1 is bound as 1L and read back
        // as 1 by getInt.
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(7, gender);
        }

        Integer isRelated = entity.getIsRelated();
        if (isRelated != null) {
            stmt.bindLong(8, isRelated);
        }

        Integer isAdmin = entity.getIsAdmin();
        if (isAdmin != null) {
            stmt.bindLong(9, isAdmin);
        }

        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(10, picture);
        }

        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(11, photoPath);
        }

        String syncTime = entity.getSyncTime();
        if (syncTime != null) {
            // Index 12 is the last one, matching ordinal 11 for syncTime.
            stmt.bindString(12, syncTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, for example so an existing object can be
        // looked up before a whole row is read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Each column is tested for NULL first, because getLong and getInt return 0 for NULL and
        // the field would then read 0 instead of null.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // displayName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // gender
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // isRelated
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // isAdmin
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // picture
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // photoPath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // syncTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Fills an existing Contact from the row instead of creating one; it must set the same
        // offsets as the constructor call above. The bitmap field is left untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIsRelated(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIsAdmin(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPicture(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhotoPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSyncTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Copies the new row id into the entity so the same object can later be updated or
        // deleted.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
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
        // Reports that a Contact can be refilled in place through its setters, which the
        // three-argument readEntity does.
        return true;
    }

}
