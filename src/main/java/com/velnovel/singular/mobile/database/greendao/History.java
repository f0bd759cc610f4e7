/*
 * Holds one HISTORY row: a measurement record made of many nullable readings and metadata columns.
 * It also carries fields the constructor never sets: a cached link to a FileInfo, a second file
 * reference and display helpers. __setDaoSession gives it a session and the History DAO; with them
 * getHistoryFile loads the FileInfo whose id sits in fileId, and delete removes this row. The
 * linked file is cached together with the key it was loaded for, so a later change to fileId makes
 * the next getHistoryFile load again. setHistoryFile updates the object, fileId and that key
 * together under the same lock getHistoryFile uses.
 */
package com.velnovel.singular.mobile.database.greendao;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "HISTORY".
 */
public class History {
    private Long id;
    private String historyId;
    private Long userId;
    private Long virtualUserId;
    private Integer visitId;
    private Integer spo2;
    private Integer sis;
    private Integer dia;
    private Integer map;
    private Integer heartRate;
    private Integer ph;
    private Integer hgb;
    private Integer hct;
    private Integer rbc;
    private Integer co;
    private Integer pco2;
    private Integer po2;
    private Integer hba1c;
    private Integer o2;
    private Integer co2;
    private Integer sv;
    private Integer bv;
    private Integer cbg;
    private String startTime;
    private String endTime;
    private Integer deviceType;
    private Integer duration;
    private Integer count;
    private Long createrId;
    private String createTime;
    private String location;
    /**
     * The only floating-point field; the readings around it are Integer.
     */
    private Double height;
    private Integer weight;
    private Integer temperature;
    private Integer isShare;
    /**
     * Starts at 0 for the empty constructor; the full constructor overwrites it with its argument,
     * which may be null.
     */
    private Integer isDel = 0;
    private Integer isUpload;
    private Long lastViewTime;
    /**
     * Foreign key to a FileInfo row; getHistoryFile compares it with the resolved key to decide
     * when to reload historyFile.
     */
    private Long fileId;
    private Integer wbc;
    private Integer plt;
    private Integer k;
    private Integer na;
    private Integer ca;
    private Integer cl;
    private Integer tbili;
    private Integer alb;
    private Integer hpi;
    private Integer blvct;
    private Integer hco3;
    private Integer svo2;
    private String capabilities;
    private Integer fileVersion;
    private Integer virtualArmCuff;
    private Integer hemoglobinSensitivity;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient HistoryDao myDao;

    /**
     * Cached FileInfo for fileId, valid only while historyFile__resolvedKey equals fileId.
     */
    private FileInfo historyFile;
    /**
     * The fileId value that historyFile was last loaded or set for; getHistoryFile reloads
     * whenever it differs from fileId.
     */
    private Long historyFile__resolvedKey;

    /**
     * Not stored. The record file of a measurement that is not saved yet; saveHistory stores it
     * and links it as historyFile.
     */
    private transient FileInfo tempHistoryFile;
    /**
     * A primitive long, so it is 0 rather than null until setSourceUserId sets it.
     */
    private transient long sourceUserId;

    /** Not stored. Filled by the history and statistics screens from the capabilities. */
    private transient Integer maxParamNum;
    /**
     * Each position list starts empty, so its getter returns an empty list, not null, until a
     * setter replaces it.
     */
    private transient List<Integer> HEMODYNAMICS_POSITIONS = new ArrayList<Integer>();
    private transient List<Integer> BLOOD_GASES_POSITIONS = new ArrayList<Integer>();
    private transient List<Integer> HEMATOLOGY_POSITIONS = new ArrayList<Integer>();
    private transient List<Integer> BIOCHEMISTRY_POSITIONS = new ArrayList<Integer>();

    public History() {
    }

    /**
     * Sets only the fields that have arguments; the transient fields keep their initial values,
     * and isDel takes the argument even when it is null.
     */
    public History(Long id, String historyId, Long userId, Long virtualUserId, Integer visitId, Integer spo2, Integer sis, Integer dia, Integer map, Integer heartRate, Integer ph, Integer hgb, Integer hct, Integer rbc, Integer co, Integer pco2, Integer po2, Integer hba1c, Integer o2, Integer co2, Integer sv, Integer bv, Integer cbg, String startTime, String endTime, Integer deviceType, Integer duration, Integer count, Long createrId, String createTime, String location, Double height, Integer weight, Integer temperature, Integer isShare, Integer isDel, Integer isUpload, Long lastViewTime, Long fileId, Integer wbc, Integer plt, Integer k, Integer na, Integer ca, Integer cl, Integer tbili, Integer alb, Integer hpi, Integer blvct, Integer hco3, Integer svo2, String capabilities, Integer fileVersion, Integer virtualArmCuff, Integer hemoglobinSensitivity) {
        this.id = id;
        this.historyId = historyId;
        this.userId = userId;
        this.virtualUserId = virtualUserId;
        this.visitId = visitId;
        this.spo2 = spo2;
        this.sis = sis;
        this.dia = dia;
        this.map = map;
        this.heartRate = heartRate;
        this.ph = ph;
        this.hgb = hgb;
        this.hct = hct;
        this.rbc = rbc;
        this.co = co;
        this.pco2 = pco2;
        this.po2 = po2;
        this.hba1c = hba1c;
        this.o2 = o2;
        this.co2 = co2;
        this.sv = sv;
        this.bv = bv;
        this.cbg = cbg;
        this.startTime = startTime;
        this.endTime = endTime;
        this.deviceType = deviceType;
        this.duration = duration;
        this.count = count;
        this.createrId = createrId;
        this.createTime = createTime;
        this.location = location;
        this.height = height;
        this.weight = weight;
        this.temperature = temperature;
        this.isShare = isShare;
        this.isDel = isDel;
        this.isUpload = isUpload;
        this.lastViewTime = lastViewTime;
        this.fileId = fileId;
        this.wbc = wbc;
        this.plt = plt;
        this.k = k;
        this.na = na;
        this.ca = ca;
        this.cl = cl;
        this.tbili = tbili;
        this.alb = alb;
        this.hpi = hpi;
        this.blvct = blvct;
        this.hco3 = hco3;
        this.svo2 = svo2;
        this.capabilities = capabilities;
        this.fileVersion = fileVersion;
        this.virtualArmCuff = virtualArmCuff;
        this.hemoglobinSensitivity = hemoglobinSensitivity;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session clears myDao too, after which delete throws DaoException.
        this.daoSession = daoSession;
        // myDao is derived from the session here, so the two change together.
        myDao = daoSession != null ? daoSession.getHistoryDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getVirtualUserId() {
        return virtualUserId;
    }

    public void setVirtualUserId(Long virtualUserId) {
        this.virtualUserId = virtualUserId;
    }

    public Integer getVisitId() {
        return visitId;
    }

    public void setVisitId(Integer visitId) {
        this.visitId = visitId;
    }

    public Integer getSpo2() {
        return spo2;
    }

    public void setSpo2(Integer spo2) {
        this.spo2 = spo2;
    }

    public Integer getSis() {
        return sis;
    }

    public void setSis(Integer sis) {
        this.sis = sis;
    }

    public Integer getDia() {
        return dia;
    }

    public void setDia(Integer dia) {
        this.dia = dia;
    }

    public Integer getMap() {
        return map;
    }

    public void setMap(Integer map) {
        this.map = map;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public Integer getPh() {
        return ph;
    }

    public void setPh(Integer ph) {
        this.ph = ph;
    }

    public Integer getHgb() {
        return hgb;
    }

    public void setHgb(Integer hgb) {
        this.hgb = hgb;
    }

    public Integer getHct() {
        return hct;
    }

    public void setHct(Integer hct) {
        this.hct = hct;
    }

    public Integer getRbc() {
        return rbc;
    }

    public void setRbc(Integer rbc) {
        this.rbc = rbc;
    }

    public Integer getCo() {
        return co;
    }

    public void setCo(Integer co) {
        this.co = co;
    }

    public Integer getPco2() {
        return pco2;
    }

    public void setPco2(Integer pco2) {
        this.pco2 = pco2;
    }

    public Integer getPo2() {
        return po2;
    }

    public void setPo2(Integer po2) {
        this.po2 = po2;
    }

    public Integer getHba1c() {
        return hba1c;
    }

    public void setHba1c(Integer hba1c) {
        this.hba1c = hba1c;
    }

    public Integer getO2() {
        return o2;
    }

    public void setO2(Integer o2) {
        this.o2 = o2;
    }

    public Integer getCo2() {
        return co2;
    }

    public void setCo2(Integer co2) {
        this.co2 = co2;
    }

    public Integer getSv() {
        return sv;
    }

    public void setSv(Integer sv) {
        this.sv = sv;
    }

    public Integer getBv() {
        return bv;
    }

    public void setBv(Integer bv) {
        this.bv = bv;
    }

    public Integer getCbg() {
        return cbg;
    }

    public void setCbg(Integer cbg) {
        this.cbg = cbg;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Long getCreaterId() {
        return createrId;
    }

    public void setCreaterId(Long createrId) {
        this.createrId = createrId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public Integer getIsShare() {
        return isShare;
    }

    public void setIsShare(Integer isShare) {
        this.isShare = isShare;
    }

    public Integer getIsDel() {
        return isDel;
    }

    /**
     * Accepts null, which replaces the default of 0.
     */
    public void setIsDel(Integer isDel) {
        this.isDel = isDel;
    }

    public Integer getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Integer isUpload) {
        this.isUpload = isUpload;
    }

    public Long getLastViewTime() {
        return lastViewTime;
    }

    public void setLastViewTime(Long lastViewTime) {
        this.lastViewTime = lastViewTime;
    }

    public Long getFileId() {
        return fileId;
    }

    /**
     * Changing the key here leaves historyFile stale only until the next getHistoryFile, which
     * sees the mismatch and reloads; with no session the old object is kept.
     */
    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public Integer getWbc() {
        return wbc;
    }

    public void setWbc(Integer wbc) {
        this.wbc = wbc;
    }

    public Integer getPlt() {
        return plt;
    }

    public void setPlt(Integer plt) {
        this.plt = plt;
    }

    public Integer getK() {
        return k;
    }

    public void setK(Integer k) {
        this.k = k;
    }

    public Integer getNa() {
        return na;
    }

    public void setNa(Integer na) {
        this.na = na;
    }

    public Integer getCa() {
        return ca;
    }

    public void setCa(Integer ca) {
        this.ca = ca;
    }

    public Integer getCl() {
        return cl;
    }

    public void setCl(Integer cl) {
        this.cl = cl;
    }

    public Integer getTbili() {
        return tbili;
    }

    public void setTbili(Integer tbili) {
        this.tbili = tbili;
    }

    public Integer getAlb() {
        return alb;
    }

    public void setAlb(Integer alb) {
        this.alb = alb;
    }

    public Integer getHpi() {
        return hpi;
    }

    public void setHpi(Integer hpi) {
        this.hpi = hpi;
    }

    public Integer getBlvct() {
        return blvct;
    }

    public void setBlvct(Integer blvct) {
        this.blvct = blvct;
    }

    public Integer getHco3() {
        return hco3;
    }

    public void setHco3(Integer hco3) {
        this.hco3 = hco3;
    }

    public Integer getSvo2() {
        return svo2;
    }

    public void setSvo2(Integer svo2) {
        this.svo2 = svo2;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public Integer getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(Integer fileVersion) {
        this.fileVersion = fileVersion;
    }

    public Integer getVirtualArmCuff() {
        return virtualArmCuff;
    }

    public void setVirtualArmCuff(Integer virtualArmCuff) {
        this.virtualArmCuff = virtualArmCuff;
    }

    public Integer getHemoglobinSensitivity() {
        return hemoglobinSensitivity;
    }

    public void setHemoglobinSensitivity(Integer hemoglobinSensitivity) {
        this.hemoglobinSensitivity = hemoglobinSensitivity;
    }

    /**
     * To-one relationship, resolved on first access. A History that was never loaded from or
     * stored in the database (a new record) has no session and returns the file set on it.
     */
    public FileInfo getHistoryFile() {
        // Reads fileId once, so the check, the load and the recorded key all use the same value
        // even if fileId changes meanwhile.
        Long __key = this.fileId;
        // Reloads only when attached and the cached key no longer matches. With fileId 5 the first
        // call loads row 5 and records key 5, later calls return the cached object, and after
        // setFileId(7) the next call loads row 7.
        if (daoSession != null && (historyFile__resolvedKey == null || !historyFile__resolvedKey.equals(__key))) {
            FileInfoDao targetDao = daoSession.getFileInfoDao();
            // When fileId is null the recorded key stays null, so with a session each call runs
            // load again.
            FileInfo historyFileNew = targetDao.load(__key);
            // The load runs outside the lock; the block only keeps the object and its key updated
            // together.
            synchronized (this) {
                historyFile = historyFileNew;
                // Storing the key with the object is what lets later calls skip the query.
                historyFile__resolvedKey = __key;
            }
        }
        return historyFile;
    }

    public void setHistoryFile(FileInfo historyFile) {
        // Shares the lock with getHistoryFile, so the object, fileId and resolved key change in
        // one step.
        synchronized (this) {
            this.historyFile = historyFile;
            // Takes the id the file has now. A FileInfo not yet inserted has a null id, so fileId
            // becomes null and stays so after that file is inserted, until setHistoryFile is
            // called again.
            fileId = historyFile == null ? null : historyFile.getId();
            // Recording the key as resolved stops the next getHistoryFile from replacing the
            // object just set with a fresh load.
            historyFile__resolvedKey = fileId;
        }
    }

    /**
     * Independent of getHistoryFile; returns null until set.
     */
    public FileInfo getTempHistoryFile() {
        return tempHistoryFile;
    }

    public void setTempHistoryFile(FileInfo tempHistoryFile) {
        // Only holds the reference; it does not touch fileId or historyFile.
        this.tempHistoryFile = tempHistoryFile;
    }

    public void setSourceUserId(long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    /**
     * Null until set; the field has no initial value.
     */
    public Integer getMaxParamNum() {
        return maxParamNum;
    }

    public void setMaxParamNum(Integer maxParamNum) {
        this.maxParamNum = maxParamNum;
    }

    /**
     * Returns the list itself, so adding to it changes this entity's state.
     */
    public List<Integer> getHEMODYNAMICS_POSITIONS() {
        return HEMODYNAMICS_POSITIONS;
    }

    public void setHEMODYNAMICS_POSITIONS(List<Integer> HEMODYNAMICS_POSITIONS) {
        // Stores the given list itself rather than a copy, so later changes by the caller show
        // through the getter; null is accepted and then returned by the getter.
        this.HEMODYNAMICS_POSITIONS = HEMODYNAMICS_POSITIONS;
    }

    public List<Integer> getBLOOD_GASES_POSITIONS() {
        return BLOOD_GASES_POSITIONS;
    }

    public void setBLOOD_GASES_POSITIONS(List<Integer> BLOOD_GASES_POSITIONS) {
        this.BLOOD_GASES_POSITIONS = BLOOD_GASES_POSITIONS;
    }

    public List<Integer> getHEMATOLOGY_POSITIONS() {
        return HEMATOLOGY_POSITIONS;
    }

    public void setHEMATOLOGY_POSITIONS(List<Integer> HEMATOLOGY_POSITIONS) {
        this.HEMATOLOGY_POSITIONS = HEMATOLOGY_POSITIONS;
    }

    public List<Integer> getBIOCHEMISTRY_POSITIONS() {
        return BIOCHEMISTRY_POSITIONS;
    }

    public void setBIOCHEMISTRY_POSITIONS(List<Integer> BIOCHEMISTRY_POSITIONS) {
        // Like the other position setters, the list is stored as given.
        this.BIOCHEMISTRY_POSITIONS = BIOCHEMISTRY_POSITIONS;
    }

    /** Deletes this row through its DAO. The entity must be attached to a session. */
    public void delete() {
        // myDao is set only by __setDaoSession, so a History built with new and never attached
        // throws here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

}
