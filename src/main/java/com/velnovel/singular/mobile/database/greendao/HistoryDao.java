/*
 * Maps History entities to rows of the SQLite table HISTORY and back through greenDAO, with one
 * column per Properties entry. createTable and dropTable manage the schema. bindValues writes an
 * entity into a prepared statement for insert or update, readKey and the two readEntity methods
 * rebuild keys and entities from a cursor, and updateKeyAfterInsert stores the generated row id.
 * The "deep" methods add a LEFT JOIN to FILE_INFO on FILE_ID, so each History comes back with its
 * file record set through setHistoryFile. The position-based methods rely on one shared order, in
 * which the Properties ordinal, the CREATE TABLE column order, the bind index minus one and the
 * cursor offset all agree, and the deep queries need the DaoSession from the two-argument
 * constructor.
 */
package com.velnovel.singular.mobile.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "HISTORY".
 */
public class HistoryDao extends AbstractDao<History, Long> {

    /**
     * Table name used by the DDL below; the joined SELECT in getSelectDeep spells HISTORY out
     * literally, so renaming the table has to touch both places.
     */
    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal: the zero-based column position that readEntity adds
         * to its cursor offset and that bindValues uses plus one. The fourth argument, true, marks
         * Id as the primary key, stored in column "_id". Example: Id is ordinal 0, so it is read
         * at offset + 0 and bound as parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HistoryId = new Property(1, String.class, "historyId", false, "HISTORY_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property VirtualUserId = new Property(3, Long.class, "virtualUserId", false, "VIRTUAL_USER_ID");
        public final static Property VisitId = new Property(4, Integer.class, "visitId", false, "VISIT_ID");
        public final static Property Spo2 = new Property(5, Integer.class, "spo2", false, "SPO2");
        public final static Property Sis = new Property(6, Integer.class, "sis", false, "SIS");
        public final static Property Dia = new Property(7, Integer.class, "dia", false, "DIA");
        public final static Property Map = new Property(8, Integer.class, "map", false, "MAP");
        public final static Property HeartRate = new Property(9, Integer.class, "heartRate", false, "HEART_RATE");
        public final static Property Ph = new Property(10, Integer.class, "ph", false, "PH");
        public final static Property Hgb = new Property(11, Integer.class, "hgb", false, "HGB");
        public final static Property Hct = new Property(12, Integer.class, "hct", false, "HCT");
        public final static Property Rbc = new Property(13, Integer.class, "rbc", false, "RBC");
        public final static Property Co = new Property(14, Integer.class, "co", false, "CO");
        public final static Property Pco2 = new Property(15, Integer.class, "pco2", false, "PCO2");
        public final static Property Po2 = new Property(16, Integer.class, "po2", false, "PO2");
        public final static Property Hba1c = new Property(17, Integer.class, "hba1c", false, "HBA1C");
        public final static Property O2 = new Property(18, Integer.class, "o2", false, "O2");
        public final static Property Co2 = new Property(19, Integer.class, "co2", false, "CO2");
        public final static Property Sv = new Property(20, Integer.class, "sv", false, "SV");
        public final static Property Bv = new Property(21, Integer.class, "bv", false, "BV");
        public final static Property Cbg = new Property(22, Integer.class, "cbg", false, "CBG");
        /**
         * StartTime, EndTime and CreateTime are stored as TEXT, so SQL sorting or comparison on
         * them is by string, while LastViewTime at ordinal 37 is an INTEGER column.
         */
        public final static Property StartTime = new Property(23, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(24, String.class, "endTime", false, "END_TIME");
        public final static Property DeviceType = new Property(25, Integer.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property Duration = new Property(26, Integer.class, "duration", false, "DURATION");
        public final static Property Count = new Property(27, Integer.class, "count", false, "COUNT");
        public final static Property CreaterId = new Property(28, Long.class, "createrId", false, "CREATER_ID");
        public final static Property CreateTime = new Property(29, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Location = new Property(30, String.class, "location", false, "LOCATION");
        public final static Property Height = new Property(31, Double.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(32, Double.class, "weight", false, "WEIGHT");
        public final static Property Temperature = new Property(33, Double.class, "temperature", false, "TEMPERATURE");
        public final static Property IsShare = new Property(34, Integer.class, "isShare", false, "IS_SHARE");
        public final static Property IsDel = new Property(35, Integer.class, "isDel", false, "IS_DEL");
        public final static Property IsUpload = new Property(36, Integer.class, "isUpload", false, "IS_UPLOAD");
        public final static Property LastViewTime = new Property(37, Long.class, "lastViewTime", false, "LAST_VIEW_TIME");
        /**
         * FileId holds the _id of a FILE_INFO row; getSelectDeep joins on this column to fill the
         * entity's history file.
         */
        public final static Property FileId = new Property(38, Long.class, "fileId", false, "FILE_ID");
        public final static Property Wbc = new Property(39, Integer.class, "wbc", false, "WBC");
        public final static Property Plt = new Property(40, Integer.class, "plt", false, "PLT");
        public final static Property K = new Property(41, Integer.class, "k", false, "K");
        public final static Property Na = new Property(42, Integer.class, "na", false, "NA");
        public final static Property Ca = new Property(43, Integer.class, "ca", false, "CA");
        public final static Property Cl = new Property(44, Integer.class, "cl", false, "CL");
        public final static Property Tbili = new Property(45, Integer.class, "tbili", false, "TBILI");
        public final static Property Alb = new Property(46, Integer.class, "alb", false, "ALB");
        public final static Property Hpi = new Property(47, Integer.class, "hpi", false, "HPI");
        public final static Property Blvct = new Property(48, Integer.class, "blvct", false, "BLVCT");
        public final static Property Hco3 = new Property(49, Integer.class, "hco3", false, "HCO3");
        public final static Property Svo2 = new Property(50, Integer.class, "svo2", false, "SVO2");
        public final static Property Capabilities = new Property(51, String.class, "capabilities", false, "CAPABILITIES");
        public final static Property FileVersion = new Property(52, Integer.class, "fileVersion", false, "FILE_VERSION");
        public final static Property virtualArmCuff = new Property(53, Integer.class, "virtualArmCuff", false, "VIRTUAL_ARM_CUFF");
        /**
         * The last two constants start with a lower-case letter unlike the others, so code that
         * references them must use these exact names; ordinal 54 is the final column, which
         * bindValues binds at parameter 55.
         */
        public final static Property hemoglobinSensitivity = new Property(54, Integer.class, "hemoglobinSensitivity", false, "HEMOGLOBIN_SENSITIVITY");
    };

    /**
     * Session handed to each attached entity and used to reach the FileInfo DAO for the deep join;
     * it stays null with the one-argument constructor, so the deep methods need the two-argument
     * one.
     */
    private DaoSession daoSession;

    /**
     * Cached text of the joined SELECT, null until the first getSelectDeep call builds it, then
     * reused for every later deep query.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so attached entities receive a null session, and getSelectDeep and
     * loadCurrentDeep, which dereference it, must not be called on this instance.
     */
    public HistoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class and also keeps it here, because attachEntity and the
     * deep-load methods read this field.
     */
    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true yields "CREATE TABLE IF NOT EXISTS", so the call does nothing when the
        // table is already present; false makes SQLite report an error if it exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals noted at each line end, because
        // binds and reads go by position, not by name. AUTOINCREMENT on _id makes SQLite choose a
        // new id when an insert leaves _id NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HISTORY_ID\" TEXT," + // 1: historyId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"VIRTUAL_USER_ID\" INTEGER," + // 3: virtualUserId
                "\"VISIT_ID\" INTEGER," + // 4: visitId
                "\"SPO2\" INTEGER," + // 5: spo2
                "\"SIS\" INTEGER," + // 6: sis
                "\"DIA\" INTEGER," + // 7: dia
                "\"MAP\" INTEGER," + // 8: map
                "\"HEART_RATE\" INTEGER," + // 9: heartRate
                "\"PH\" INTEGER," + // 10: ph
                "\"HGB\" INTEGER," + // 11: hgb
                "\"HCT\" INTEGER," + // 12: hct
                "\"RBC\" INTEGER," + // 13: rbc
                "\"CO\" INTEGER," + // 14: co
                "\"PCO2\" INTEGER," + // 15: pco2
                "\"PO2\" INTEGER," + // 16: po2
                "\"HBA1C\" INTEGER," + // 17: hba1c
                "\"O2\" INTEGER," + // 18: o2
                "\"CO2\" INTEGER," + // 19: co2
                "\"SV\" INTEGER," + // 20: sv
                "\"BV\" INTEGER," + // 21: bv
                "\"CBG\" INTEGER," + // 22: cbg
                "\"START_TIME\" TEXT," + // 23: startTime
                "\"END_TIME\" TEXT," + // 24: endTime
                "\"DEVICE_TYPE\" INTEGER," + // 25: deviceType
                "\"DURATION\" INTEGER," + // 26: duration
                "\"COUNT\" INTEGER," + // 27: count
                "\"CREATER_ID\" INTEGER," + // 28: createrId
                "\"CREATE_TIME\" TEXT," + // 29: createTime
                "\"LOCATION\" TEXT," + // 30: location
                "\"HEIGHT\" REAL," + // 31: height
                "\"WEIGHT\" INTEGER," + // 32: weight
                "\"TEMPERATURE\" INTEGER," + // 33: temperature
                "\"IS_SHARE\" INTEGER," + // 34: isShare
                "\"IS_DEL\" INTEGER," + // 35: isDel
                "\"IS_UPLOAD\" INTEGER," + // 36: isUpload
                "\"LAST_VIEW_TIME\" INTEGER," + // 37: lastViewTime
                "\"FILE_ID\" INTEGER," + // 38: fileId
                "\"WBC\" INTEGER," + // 39: wbc
                "\"PLT\" INTEGER," + // 40: plt
                "\"K\" INTEGER," + // 41: k
                "\"NA\" INTEGER," + // 42: na
                "\"CA\" INTEGER," + // 43: ca
                "\"CL\" INTEGER," + // 44: cl
                "\"TBILI\" INTEGER," + // 45: tbili
                "\"ALB\" INTEGER," + // 46: alb
                "\"HPI\" INTEGER," + // 47: hpi
                "\"BLVCT\" INTEGER," + // 48: blvct
                "\"HCO3\" INTEGER," + // 49: hco3
                "\"SVO2\" INTEGER," + // 50: svo2
                "\"CAPABILITIES\" TEXT," + // 51: capabilities
                "\"FILE_VERSION\" INTEGER," + // 52: fileVersion
                "\"VIRTUAL_ARM_CUFF\" INTEGER," + // 53: virtualArmCuff
                "\"HEMOGLOBIN_SENSITIVITY\" INTEGER);"); // 54: hemoglobinSensitivity
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true adds "IF EXISTS", so dropping a table that is not there raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, History entity) {
        // Every parameter is reset to NULL first because the prepared statement can be reused
        // across entities; a null field is skipped below, and without this reset it would keep the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Each block binds parameter ordinal + 1, since SQLite parameters are one-based, so id at
        // ordinal 0 goes to parameter 1. A null id stays NULL, the AUTOINCREMENT column then gets
        // a fresh value, and updateKeyAfterInsert copies that value back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Strings go through bindString, and whole numbers of either Integer or Long type go
        // through bindLong, which widens an Integer without loss.
        String historyId = entity.getHistoryId();
        if (historyId != null) {
            stmt.bindString(2, historyId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Long virtualUserId = entity.getVirtualUserId();
        if (virtualUserId != null) {
            stmt.bindLong(4, virtualUserId);
        }
 
        Integer visitId = entity.getVisitId();
        if (visitId != null) {
            stmt.bindLong(5, visitId);
        }
 
        Integer spo2 = entity.getSpo2();
        if (spo2 != null) {
            stmt.bindLong(6, spo2);
        }
 
        Integer sis = entity.getSis();
        if (sis != null) {
            stmt.bindLong(7, sis);
        }
 
        Integer dia = entity.getDia();
        if (dia != null) {
            stmt.bindLong(8, dia);
        }
 
        Integer map = entity.getMap();
        if (map != null) {
            stmt.bindLong(9, map);
        }
 
        Integer heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindLong(10, heartRate);
        }
 
        Integer ph = entity.getPh();
        if (ph != null) {
            stmt.bindLong(11, ph);
        }
 
        Integer hgb = entity.getHgb();
        if (hgb != null) {
            stmt.bindLong(12, hgb);
        }
 
        Integer hct = entity.getHct();
        if (hct != null) {
            stmt.bindLong(13, hct);
        }
 
        Integer rbc = entity.getRbc();
        if (rbc != null) {
            stmt.bindLong(14, rbc);
        }
 
        Integer co = entity.getCo();
        if (co != null) {
            stmt.bindLong(15, co);
        }
 
        Integer pco2 = entity.getPco2();
        if (pco2 != null) {
            stmt.bindLong(16, pco2);
        }
 
        Integer po2 = entity.getPo2();
        if (po2 != null) {
            stmt.bindLong(17, po2);
        }
 
        Integer hba1c = entity.getHba1c();
        if (hba1c != null) {
            stmt.bindLong(18, hba1c);
        }
 
        Integer o2 = entity.getO2();
        if (o2 != null) {
            stmt.bindLong(19, o2);
        }
 
        Integer co2 = entity.getCo2();
        if (co2 != null) {
            stmt.bindLong(20, co2);
        }
 
        Integer sv = entity.getSv();
        if (sv != null) {
            stmt.bindLong(21, sv);
        }
 
        Integer bv = entity.getBv();
        if (bv != null) {
            stmt.bindLong(22, bv);
        }
 
        Integer cbg = entity.getCbg();
        if (cbg != null) {
            stmt.bindLong(23, cbg);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(24, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(25, endTime);
        }
 
        Integer deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindLong(26, deviceType);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(27, duration);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(28, count);
        }
 
        Long createrId = entity.getCreaterId();
        if (createrId != null) {
            stmt.bindLong(29, createrId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(30, createTime);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(31, location);
        }
 
        Double height = entity.getHeight();
        if (height != null) {
            // Height is the only field bound with bindDouble, matching its REAL column.
            stmt.bindDouble(32, height);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            // weight comes from the entity as an Integer and is bound as a whole number into its
            // INTEGER column.
            stmt.bindLong(33, weight);
        }
 
        Integer temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindLong(34, temperature);
        }
 
        Integer isShare = entity.getIsShare();
        if (isShare != null) {
            stmt.bindLong(35, isShare);
        }
 
        Integer isDel = entity.getIsDel();
        if (isDel != null) {
            stmt.bindLong(36, isDel);
        }
 
        Integer isUpload = entity.getIsUpload();
        if (isUpload != null) {
            stmt.bindLong(37, isUpload);
        }
 
        Long lastViewTime = entity.getLastViewTime();
        if (lastViewTime != null) {
            stmt.bindLong(38, lastViewTime);
        }
 
        Long fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindLong(39, fileId);
        }
 
        Integer wbc = entity.getWbc();
        if (wbc != null) {
            stmt.bindLong(40, wbc);
        }
 
        Integer plt = entity.getPlt();
        if (plt != null) {
            stmt.bindLong(41, plt);
        }
 
        Integer k = entity.getK();
        if (k != null) {
            stmt.bindLong(42, k);
        }
 
        Integer na = entity.getNa();
        if (na != null) {
            stmt.bindLong(43, na);
        }
 
        Integer ca = entity.getCa();
        if (ca != null) {
            stmt.bindLong(44, ca);
        }
 
        Integer cl = entity.getCl();
        if (cl != null) {
            stmt.bindLong(45, cl);
        }
 
        Integer tbili = entity.getTbili();
        if (tbili != null) {
            stmt.bindLong(46, tbili);
        }
 
        Integer alb = entity.getAlb();
        if (alb != null) {
            stmt.bindLong(47, alb);
        }
 
        Integer hpi = entity.getHpi();
        if (hpi != null) {
            stmt.bindLong(48, hpi);
        }
 
        Integer blvct = entity.getBlvct();
        if (blvct != null) {
            stmt.bindLong(49, blvct);
        }
 
        Integer hco3 = entity.getHco3();
        if (hco3 != null) {
            stmt.bindLong(50, hco3);
        }
 
        Integer svo2 = entity.getSvo2();
        if (svo2 != null) {
            stmt.bindLong(51, svo2);
        }
 
        String capabilities = entity.getCapabilities();
        if (capabilities != null) {
            stmt.bindString(52, capabilities);
        }
 
        Integer fileVersion = entity.getFileVersion();
        if (fileVersion != null) {
            stmt.bindLong(53, fileVersion);
        }
 
        Integer virtualArmCuff = entity.getVirtualArmCuff();
        if (virtualArmCuff != null) {
            stmt.bindLong(54, virtualArmCuff);
        }
 
        Integer hemoglobinSensitivity = entity.getHemoglobinSensitivity();
        if (hemoglobinSensitivity != null) {
            // hemoglobinSensitivity, ordinal 54, takes the last parameter, 55. A new column must
            // be appended with the next ordinal and the next parameter here, in the DDL, and in
            // both readEntity methods.
            stmt.bindLong(55, hemoglobinSensitivity);
        }
    }

    @Override
    protected void attachEntity(History entity) {
        // Runs the base attach first and then stores this DAO's session on the entity; with the
        // config-only constructor that session is null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first History column, at offset + 0, and it is checked with isNull first
        // so that a NULL _id comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Arguments are passed in ordinal order, and each is guarded by isNull so a NULL column
        // becomes a null wrapper. The offset lets the History columns start anywhere in a wider
        // row: in the deep join they start at 0, and the FILE_INFO columns follow from 55.
        History entity = new History( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // historyId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // virtualUserId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // visitId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // spo2
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // sis
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // dia
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // map
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // heartRate
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // ph
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // hgb
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // hct
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // rbc
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // co
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // pco2
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // po2
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // hba1c
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // o2
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // co2
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // sv
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // bv
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // cbg
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // startTime
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // endTime
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // deviceType
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // duration
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // count
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // createrId
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // createTime
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // location
            cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31), // height
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // weight
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // temperature
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // isShare
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // isDel
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // isUpload
            cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37), // lastViewTime
            cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38), // fileId
            cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39), // wbc
            cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40), // plt
            cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41), // k
            cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42), // na
            cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43), // ca
            cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44), // cl
            cursor.isNull(offset + 45) ? null : cursor.getInt(offset + 45), // tbili
            cursor.isNull(offset + 46) ? null : cursor.getInt(offset + 46), // alb
            cursor.isNull(offset + 47) ? null : cursor.getInt(offset + 47), // hpi
            cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48), // blvct
            cursor.isNull(offset + 49) ? null : cursor.getInt(offset + 49), // hco3
            cursor.isNull(offset + 50) ? null : cursor.getInt(offset + 50), // svo2
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // capabilities
            cursor.isNull(offset + 52) ? null : cursor.getInt(offset + 52), // fileVersion
            cursor.isNull(offset + 53) ? null : cursor.getInt(offset + 53), // virtualArmCuff
            cursor.isNull(offset + 54) ? null : cursor.getInt(offset + 54) // hemoglobinSensitivity
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Refreshes an existing instance in place, using the same positions as the constructor
        // path above. Every field is overwritten, and a field becomes null when its column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHistoryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setVirtualUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setVisitId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSpo2(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSis(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDia(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMap(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHeartRate(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setPh(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setHgb(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setHct(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setRbc(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCo(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setPco2(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setPo2(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setHba1c(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setO2(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setCo2(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setSv(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setBv(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setCbg(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setStartTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setEndTime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDeviceType(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setDuration(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setCount(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setCreaterId(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setCreateTime(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setLocation(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setHeight(cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31));
        entity.setWeight(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setTemperature(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setIsShare(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setIsDel(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setIsUpload(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setLastViewTime(cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37));
        entity.setFileId(cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38));
        entity.setWbc(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setPlt(cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40));
        entity.setK(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        entity.setNa(cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42));
        entity.setCa(cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43));
        entity.setCl(cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44));
        entity.setTbili(cursor.isNull(offset + 45) ? null : cursor.getInt(offset + 45));
        entity.setAlb(cursor.isNull(offset + 46) ? null : cursor.getInt(offset + 46));
        entity.setHpi(cursor.isNull(offset + 47) ? null : cursor.getInt(offset + 47));
        entity.setBlvct(cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48));
        entity.setHco3(cursor.isNull(offset + 49) ? null : cursor.getInt(offset + 49));
        entity.setSvo2(cursor.isNull(offset + 50) ? null : cursor.getInt(offset + 50));
        entity.setCapabilities(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setFileVersion(cursor.isNull(offset + 52) ? null : cursor.getInt(offset + 52));
        entity.setVirtualArmCuff(cursor.isNull(offset + 53) ? null : cursor.getInt(offset + 53));
        entity.setHemoglobinSensitivity(cursor.isNull(offset + 54) ? null : cursor.getInt(offset + 54));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(History entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Because _id is INTEGER PRIMARY KEY it equals
        // that row id, so it becomes the entity's key and is returned to the base class as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(History entity) {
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
        // Returning true lets the base class run updates for History rows.
        return true;
    }
    
    protected String getSelectDeep() {
        // The join text is built once and cached, and each later call returns the same string.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // appendColumns writes every HISTORY column prefixed with alias T, in getAllColumns
            // order, so the first 55 cursor columns line up with readEntity at offset 0.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // FILE_INFO's columns follow under alias T0, taken from the session's FileInfo DAO;
            // daoSession must be non-null at this point.
            SqlUtils.appendColumns(builder, "T0", daoSession.getFileInfoDao().getAllColumns());
            builder.append(" FROM HISTORY T");
            // LEFT JOIN keeps History rows whose FILE_ID is NULL or matches no FILE_INFO row, and
            // their T0 columns come back NULL.
            builder.append(" LEFT JOIN FILE_INFO T0 ON T.\"FILE_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected History loadCurrentDeep(Cursor cursor, boolean lock) {
        // History is read from position 0, and lock is passed on to loadCurrent. loadDeep passes
        // true, while the list loader passes false because it already holds the identity scope
        // lock.
        History entity = loadCurrent(cursor, 0, lock);
        // FILE_INFO columns start right after the History ones: with 55 History columns, the
        // FileInfo record is read from offset 55.
        int offset = getAllColumns().length;
 
        // loadCurrentOther builds the FileInfo through its own DAO, starting at that offset, and
        // the result is set on the entity.
        entity.setHistoryFile(loadCurrentOther(daoSession.getFileInfoDao(), cursor, offset));
 
        return entity;    
    }

    public History loadDeep(Long key) {
        // The WHERE clause below binds a single key value, so the entity must have exactly one
        // primary-key column.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // appendColumnsEqValue adds T."_id"=? for the single key column, so the final SQL is the
        // cached join followed by WHERE T."_id"=?.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its decimal string, for example 42L as "42", because rawQuery takes
        // only string arguments; SQLite converts it for comparison with the integer _id column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // If moveToFirst finds no row, the result is null. If there is a second row, an
            // IllegalStateException reports the row count, for example "count was 2".
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single read does not already hold the identity scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including both early returns and the thrown
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new History objects. */
    public List<History> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the cursor's row count up front; an empty cursor returns an empty
        // list without touching the identity scope.
        int count = cursor.getCount();
        List<History> list = new ArrayList<History>(count);
        
        if (cursor.moveToFirst()) {
            // identityScope is null when the DAO has none configured, and then no locking happens.
            if (identityScope != null) {
                // The scope is locked once for the whole loop and room is reserved for count
                // entries, so each row is read with lock false; the finally block releases the
                // lock even if reading a row throws.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                // A do-while is used because moveToFirst has already positioned the cursor on the
                // first row.
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // The cursor is left open, so closing it is the caller's job, which
        // loadDeepAllAndCloseCursor does.
        return list;
    }
    
    protected List<History> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor is closed whether loading succeeds or throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<History> queryDeep(String where, String... selectionArg) {
        // where is appended right after the join's trailing space, so it must begin with its own
        // keyword, such as WHERE or ORDER BY, for example "WHERE T.\"USER_ID\"=?" with one
        // selection argument. Columns should be qualified with T or T0, because both tables have
        // an "_id" column.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
