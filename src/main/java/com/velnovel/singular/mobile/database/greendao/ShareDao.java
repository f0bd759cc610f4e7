/*
 * Maps Share entities to the 28-column SHARE table and back for greenDAO's AbstractDao, which
 * calls the overridden hooks. bindValues copies an entity's fields into a prepared statement,
 * readEntity and readKey rebuild an entity or its key from a cursor row, and updateKeyAfterInsert
 * stores the generated row id in the entity. The Properties ordinals fix the column order, and
 * that order must hold in createTable, in bindValues (bind index = ordinal + 1) and in the cursor
 * reads (offset + ordinal), so adding or moving a column means changing all four together.
 */
package com.velnovel.singular.mobile.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SHARE".
 */
public class ShareDao extends AbstractDao<Share, Long> {

    public static final String TABLENAME = "SHARE";

    /**
     * Properties of entity Share.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property lists ordinal, Java type, field name, primary-key flag and column name, in
         * that order. Only Id is the primary key, on the _id column; query conditions built from
         * these constants use the column names, so Properties.Email refers to EMAIL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ShareId is a plain nullable INTEGER column with no uniqueness rule, separate from the
         * local _id key, so two rows may hold the same ShareId.
         */
        public final static Property ShareId = new Property(1, Long.class, "shareId", false, "SHARE_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property ReceiverId = new Property(3, Long.class, "receiverId", false, "RECEIVER_ID");
        public final static Property ReceiverFirstName = new Property(4, String.class, "receiverFirstName", false, "RECEIVER_FIRST_NAME");
        public final static Property ReceiverLastName = new Property(5, String.class, "receiverLastName", false, "RECEIVER_LAST_NAME");
        public final static Property ReceiverDisplayName = new Property(6, String.class, "receiverDisplayName", false, "RECEIVER_DISPLAY_NAME");
        public final static Property ReceiverHeadImage = new Property(7, String.class, "receiverHeadImage", false, "RECEIVER_HEAD_IMAGE");
        /**
         * Status, IsRelated and Gender are Integer fields in INTEGER columns; bindValues widens
         * them with bindLong and the readers narrow them back with getInt.
         */
        public final static Property Status = new Property(8, Integer.class, "status", false, "STATUS");
        public final static Property CreateTime = new Property(9, String.class, "createTime", false, "CREATE_TIME");
        public final static Property IdNum = new Property(10, String.class, "idNum", false, "ID_NUM");
        public final static Property Range = new Property(11, String.class, "range", false, "RANGE");
        public final static Property Alert = new Property(12, String.class, "alert", false, "ALERT");
        public final static Property IsRelated = new Property(13, Integer.class, "isRelated", false, "IS_RELATED");
        /**
         * IsExists is the only Boolean; SQLite has no boolean type, so it is kept in an INTEGER
         * column as 1 or 0.
         */
        public final static Property IsExists = new Property(14, Boolean.class, "isExists", false, "IS_EXISTS");
        public final static Property Gender = new Property(15, Integer.class, "gender", false, "GENDER");
        public final static Property PhotoPath = new Property(16, String.class, "photoPath", false, "PHOTO_PATH");
        public final static Property UpdateTime = new Property(17, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Email = new Property(18, String.class, "email", false, "EMAIL");
        public final static Property Specialty = new Property(19, String.class, "specialty", false, "SPECIALTY");
        public final static Property Mobile = new Property(20, String.class, "mobile", false, "MOBILE");
        public final static Property ClinicPhone = new Property(21, String.class, "clinicPhone", false, "CLINIC_PHONE");
        public final static Property Country = new Property(22, String.class, "country", false, "COUNTRY");
        public final static Property State = new Property(23, String.class, "state", false, "STATE");
        public final static Property City = new Property(24, String.class, "city", false, "CITY");
        public final static Property Street = new Property(25, String.class, "street", false, "STREET");
        public final static Property HouseNumber = new Property(26, String.class, "houseNumber", false, "HOUSE_NUMBER");
        /**
         * ZipCode has the highest ordinal, 27, so it is read at offset + 27 and bound at parameter
         * index 28.
         */
        public final static Property ZipCode = new Property(27, String.class, "zipCode", false, "ZIP_CODE");
    };


    /**
     * This DAO keeps no reference to the session and does not override attachEntity, so this class
     * never hands a session to Share entities.
     */
    public ShareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS "SHARE" (...), which does nothing when the table
        // is present; false makes a second call fail with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here matches the Properties ordinals noted at the end of each line; _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a NULL id gets a fresh row id that
        // is never reused, and every other column is nullable with no default.
        db.execSQL("CREATE TABLE " + constraint + "\"SHARE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SHARE_ID\" INTEGER," + // 1: shareId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"RECEIVER_ID\" INTEGER," + // 3: receiverId
                "\"RECEIVER_FIRST_NAME\" TEXT," + // 4: receiverFirstName
                "\"RECEIVER_LAST_NAME\" TEXT," + // 5: receiverLastName
                "\"RECEIVER_DISPLAY_NAME\" TEXT," + // 6: receiverDisplayName
                "\"RECEIVER_HEAD_IMAGE\" TEXT," + // 7: receiverHeadImage
                "\"STATUS\" INTEGER," + // 8: status
                "\"CREATE_TIME\" TEXT," + // 9: createTime
                "\"ID_NUM\" TEXT," + // 10: idNum
                "\"RANGE\" TEXT," + // 11: range
                "\"ALERT\" TEXT," + // 12: alert
                "\"IS_RELATED\" INTEGER," + // 13: isRelated
                "\"IS_EXISTS\" INTEGER," + // 14: isExists
                "\"GENDER\" INTEGER," + // 15: gender
                "\"PHOTO_PATH\" TEXT," + // 16: photoPath
                "\"UPDATE_TIME\" TEXT," + // 17: updateTime
                "\"EMAIL\" TEXT," + // 18: email
                "\"SPECIALTY\" TEXT," + // 19: specialty
                "\"MOBILE\" TEXT," + // 20: mobile
                "\"CLINIC_PHONE\" TEXT," + // 21: clinicPhone
                "\"COUNTRY\" TEXT," + // 22: country
                "\"STATE\" TEXT," + // 23: state
                "\"CITY\" TEXT," + // 24: city
                "\"STREET\" TEXT," + // 25: street
                "\"HOUSE_NUMBER\" TEXT," + // 26: houseNumber
                "\"ZIP_CODE\" TEXT);"); // 27: zipCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHARE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Share entity) {
        // Clearing is needed because prepared statements are reused across entities: a field that
        // is null below is simply not bound, and only a cleared parameter reads as NULL instead of
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An id left null stays unbound, so on insert SQLite assigns the key; bind index 1 is
            // Id's ordinal 0 plus one.
            stmt.bindLong(1, id);
        }

        Long shareId = entity.getShareId();
        if (shareId != null) {
            stmt.bindLong(2, shareId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        Long receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindLong(4, receiverId);
        }

        String receiverFirstName = entity.getReceiverFirstName();
        if (receiverFirstName != null) {
            stmt.bindString(5, receiverFirstName);
        }

        String receiverLastName = entity.getReceiverLastName();
        if (receiverLastName != null) {
            stmt.bindString(6, receiverLastName);
        }

        String receiverDisplayName = entity.getReceiverDisplayName();
        if (receiverDisplayName != null) {
            stmt.bindString(7, receiverDisplayName);
        }

        String receiverHeadImage = entity.getReceiverHeadImage();
        if (receiverHeadImage != null) {
            stmt.bindString(8, receiverHeadImage);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is widened to long for bindLong; the INTEGER column stores the same
            // number.
            stmt.bindLong(9, status);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }

        String idNum = entity.getIdNum();
        if (idNum != null) {
            stmt.bindString(11, idNum);
        }

        String range = entity.getRange();
        if (range != null) {
            stmt.bindString(12, range);
        }

        String alert = entity.getAlert();
        if (alert != null) {
            stmt.bindString(13, alert);
        }

        Integer isRelated = entity.getIsRelated();
        if (isRelated != null) {
            stmt.bindLong(14, isRelated);
        }

        Boolean isExists = entity.getIsExists();
        if (isExists != null) {
            // true is written as 1 and false as 0, while a null Boolean leaves the column NULL, so
            // the column can hold three states.
            stmt.bindLong(15, isExists ? 1L: 0L);
        }

        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(16, gender);
        }

        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(17, photoPath);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(18, updateTime);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(19, email);
        }

        String specialty = entity.getSpecialty();
        if (specialty != null) {
            stmt.bindString(20, specialty);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(21, mobile);
        }

        String clinicPhone = entity.getClinicPhone();
        if (clinicPhone != null) {
            stmt.bindString(22, clinicPhone);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(23, country);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(24, state);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(25, city);
        }

        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(26, street);
        }

        String houseNumber = entity.getHouseNumber();
        if (houseNumber != null) {
            stmt.bindString(27, houseNumber);
        }

        String zipCode = entity.getZipCode();
        if (zipCode != null) {
            // Last bind; the parameter count, 28, equals the number of columns created in
            // createTable.
            stmt.bindString(28, zipCode);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; NULL maps to null rather than to whatever getLong
        // returns for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Share readEntity(Cursor cursor, int offset) {
        // offset is where SHARE's columns start in the cursor row: with offset 0 the fields come
        // from columns 0 to 27, and if a joined table's 5 columns come first, offset 5 reads
        // columns 5 to 32. Every NULL column becomes a null field, and IS_EXISTS is true for any
        // nonzero stored value, so 1 gives true, 0 gives false and 2 also gives true.
        Share entity = new Share( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // shareId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // receiverId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // receiverFirstName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // receiverLastName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // receiverDisplayName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // receiverHeadImage
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // createTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // idNum
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // range
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // alert
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // isRelated
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isExists
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // gender
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // photoPath
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // updateTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // email
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // specialty
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // mobile
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // clinicPhone
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // country
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // state
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // city
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // street
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // houseNumber
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // zipCode
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Share entity, int offset) {
        // Same mapping as the constructing variant, but writes into an existing instance so
        // references already held to it see the row's current values; a NULL column overwrites the
        // field with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShareId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setReceiverId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setReceiverFirstName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReceiverLastName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceiverDisplayName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReceiverHeadImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIdNum(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRange(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAlert(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsRelated(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        // getShort(...) != 0 turns the stored INTEGER back into a Boolean; NULL stays null rather
        // than becoming false.
        entity.setIsExists(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setGender(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setPhotoPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUpdateTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setEmail(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSpecialty(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setMobile(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setClinicPhone(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCountry(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setState(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCity(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setStreet(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setHouseNumber(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setZipCode(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Share entity, long rowId) {
        // For a table keyed by INTEGER PRIMARY KEY, the SQLite row id is the _id value, so storing
        // rowId in the entity makes later updates and deletes by key reach the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Share entity) {
        // A null entity and an entity not yet inserted both yield a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Share has setters for every column, and returning true matches that entities can be
        // written into, as updateKeyAfterInsert and the two-argument readEntity do.
        return true;
    }

}
