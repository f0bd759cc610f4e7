/*
 * Holds one measurement record: identity, the measured parameters as scaled ints, timing, device
 * details and local flags. jsonToRecordBean fills a new instance from one server entry in a fixed
 * order. It first reads the four required keys and gives up if any is missing. It then links the
 * record to its server file through a FileInfo and reads every other value with a default. Last it
 * settles capabilities and file version together. Everything else is plain get and set.
 */
package com.velnovel.singular.mobile.sdk.bean;

import android.text.TextUtils;

import com.velnovel.singular.mobile.sdk.common.utils.TimeTool;
import com.velnovel.singular.mobile.sdk.file.FileInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One measurement record. Parameter values are ints scaled by RangeBean.getShowRate (ph 7.35 is
 * 735), weight and temperature too (72.5 kg is 725).
 */
public class RecordBean {

    /**
     * The server's "id", kept as a string even when the JSON holds a number, since getString
     * coerces it.
     */
    private String historyId;
    private long userId;
    /**
     * Boxed so a record without a server file can hold null; jsonToRecordBean always sets it and
     * copies it into tempHistoryFile.
     */
    private Long fileId;
    /**
     * Built by jsonToRecordBean with type 2 and this record's userId; it names the file on the
     * server, not a local copy.
     */
    private FileInfo tempHistoryFile;
    private int spo2;
    private int sis;
    private int dia;
    private int map;
    private int heartRate;
    private int ph;
    private int hgb;
    private int hct;
    private int rbc;
    private int co;
    private int pco2;
    private int po2;
    private int hba1c;
    private int o2;
    private int co2;
    private int sv;
    private int bv;
    private int cbg;
    private int wbc;
    private int plt;
    private int k;
    private int na;
    private int ca;
    private int cl;
    private int tbili;
    private int alb;
    private int hpi;
    private int blvct;
    private int hco3;
    private int svo2;
    private String startTime;
    private String endTime;
    /**
     * Boxed, but jsonToRecordBean always stores a value (0 when the key is absent), so its equals
     * call there never meets null; beans built otherwise may hold null.
     */
    private Integer deviceType;
    private int duration;
    private int count;
    /**
     * Null when the server sent no "createrId", which keeps "absent" apart from an id of 0.
     */
    private Long createrId;
    private String createTime;
    private String location;
    private Double height;
    /**
     * Scaled like the parameters, but derived from a decimal in the JSON rather than read as an
     * int.
     */
    private int weight;
    private int temperature;
    private int isDel;
    /**
     * 1 for every record read from the server.
     */
    private int isUpload;
    private long lastViewTime;
    /**
     * When the server sends none, one of two fixed default strings chosen by deviceType.
     */
    private String capabilities;
    /**
     * 1 when the default capabilities were used, otherwise the server's "fileVersion" or 2.
     */
    private int fileVersion;
    /**
     * Null when the key is absent, as with the next field.
     */
    private Integer virtualArmCuff;
    private Integer hemoglobinSeneitivity;
    private long sourceUserId;

    public RecordBean() {
    }

    /**
     * Builds a record from one entry of info/queryHistoryData.action. The keys are those the app
     * uploads with info/addHistoryData.action ("bili", "bloodvelocity", "bicarbonate",
     * "measureAbility", "measuredStartTime", weight and temperature as decimals), plus the
     * server's "id", "createrId", "createTime" and "isDel". Missing values are 0.
     *
     * @param userId the user the record belongs to
     * @return null when id, fileId, endTime or createTime is missing
     */
    public static RecordBean jsonToRecordBean(JSONObject json, long userId) {
        // The bean exists before the required reads, but on failure it is dropped and null is
        // returned, so no half-filled record leaks out.
        RecordBean bean = new RecordBean();
        // getString and getLong throw JSONException when the key is missing or cannot be coerced,
        // e.g. "fileId":"abc"; any one failure rejects the whole entry.
        try {
            bean.historyId = json.getString("id");
            bean.fileId = json.getLong("fileId");
            bean.endTime = json.getString("endTime");
            bean.createTime = json.getString("createTime");
        } catch (JSONException e) {
            return null;
        }
        // Taken from the caller, not the JSON, so the record is owned by whoever asked for it.
        bean.userId = userId;
        // the record's file, to be downloaded when the record is opened
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileWebId(bean.fileId);
        fileInfo.setUserId(userId);
        // Type 2 marks the raw measurement file in FileInfo's type codes.
        fileInfo.setType(2);
        bean.tempHistoryFile = fileInfo;

        // optInt yields 0 for a missing or non-numeric value, so an absent parameter and a real
        // reading of 0 look the same afterwards.
        bean.spo2 = json.optInt("spo2");
        bean.sis = json.optInt("sis");
        bean.dia = json.optInt("dia");
        bean.map = json.optInt("map");
        bean.heartRate = json.optInt("heartRate");
        bean.ph = json.optInt("ph");
        bean.hgb = json.optInt("hgb");
        bean.hct = json.optInt("hct");
        bean.rbc = json.optInt("rbc");
        bean.co = json.optInt("co");
        bean.pco2 = json.optInt("pco2");
        bean.po2 = json.optInt("po2");
        bean.hba1c = json.optInt("hba1c");
        bean.o2 = json.optInt("o2");
        bean.co2 = json.optInt("co2");
        bean.sv = json.optInt("sv");
        bean.bv = json.optInt("bv");
        bean.cbg = json.optInt("cbg");
        bean.wbc = json.optInt("wbc");
        bean.plt = json.optInt("plt");
        bean.k = json.optInt("k");
        bean.na = json.optInt("na");
        bean.ca = json.optInt("ca");
        bean.cl = json.optInt("cl");
        // Server key and field name differ here and for blvct and hco3 below; renaming a key
        // breaks the mapping silently, because optInt just returns 0.
        bean.tbili = json.optInt("bili");
        bean.alb = json.optInt("alb");
        bean.hpi = json.optInt("hpi");
        bean.blvct = json.optInt("bloodvelocity");
        bean.hco3 = json.optInt("bicarbonate");
        bean.svo2 = json.optInt("svo2");
        // The int cast truncates toward zero rather than rounding: 72.5 × 10 gives 725, but 72.59
        // × 10 = 725.9 also gives 725; missing weight gives 0.
        bean.weight = (int) (json.optDouble("weight", 0) * RangeBean.getShowRate("weight"));
        bean.temperature = (int) (json.optDouble("temperature", 0) * RangeBean.getShowRate("temperature"));

        // The explicit null fallback leaves startTime null when absent, unlike location below,
        // which becomes "".
        bean.startTime = json.optString("measuredStartTime", null);
        // Derived from endTime, which is guaranteed present by the required block above.
        bean.lastViewTime = TimeTool.getTime(bean.endTime);
        bean.deviceType = json.optInt("deviceType");
        bean.duration = json.optInt("duration");
        bean.count = json.optInt("count");
        // has() is checked first because optLong would turn a missing key into 0.
        bean.createrId = json.has("createrId") ? Long.valueOf(json.optLong("createrId")) : null;
        bean.location = json.optString("location");
        bean.isDel = json.optInt("isDel");
        // Marks the record as already on the server, since it came from there.
        bean.isUpload = 1;
        bean.virtualArmCuff = json.has("virtualArmCuff") ? Integer.valueOf(json.optInt("virtualArmCuff")) : null;
        bean.hemoglobinSeneitivity = json.has("hemoglobinSensitivity")
                ? Integer.valueOf(json.optInt("hemoglobinSensitivity")) : null;

        // Without capabilities the record is an old one (file version 1), with the default
        // capabilities of its device type, as for the exported history.
        bean.capabilities = json.optString("measureAbility");
        if (TextUtils.isEmpty(bean.capabilities)) {
            // The int literal is boxed to Integer, so equals compares values; deviceType 0x0502
            // (1282) gets the longer default, any other type, including 0, the shorter one.
            if (bean.deviceType.equals(0x0502)) {
                bean.capabilities = "0101010100010101010101010101010101010000000000000000000000000000";
            } else {
                bean.capabilities = "0101010100000000000000000000000000000000000000000000000000000000";
            }
            // Any "fileVersion" in the JSON is ignored in this branch.
            bean.fileVersion = 1;
        } else {
            // Read only when capabilities came from the server; a missing key gives 2.
            bean.fileVersion = json.optInt("fileVersion", 2);
        }
        return bean;
    }

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public FileInfo getTempHistoryFile() {
        return tempHistoryFile;
    }

    public void setTempHistoryFile(FileInfo tempHistoryFile) {
        this.tempHistoryFile = tempHistoryFile;
    }

    public int getSpo2() {
        return spo2;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }

    public int getSis() {
        return sis;
    }

    public void setSis(int sis) {
        this.sis = sis;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public int getMap() {
        return map;
    }

    public void setMap(int map) {
        this.map = map;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getPh() {
        return ph;
    }

    public void setPh(int ph) {
        this.ph = ph;
    }

    public int getHgb() {
        return hgb;
    }

    public void setHgb(int hgb) {
        this.hgb = hgb;
    }

    public int getHct() {
        return hct;
    }

    public void setHct(int hct) {
        this.hct = hct;
    }

    public int getRbc() {
        return rbc;
    }

    public void setRbc(int rbc) {
        this.rbc = rbc;
    }

    public int getCo() {
        return co;
    }

    public void setCo(int co) {
        this.co = co;
    }

    public int getPco2() {
        return pco2;
    }

    public void setPco2(int pco2) {
        this.pco2 = pco2;
    }

    public int getPo2() {
        return po2;
    }

    public void setPo2(int po2) {
        this.po2 = po2;
    }

    public int getHba1c() {
        return hba1c;
    }

    public void setHba1c(int hba1c) {
        this.hba1c = hba1c;
    }

    public int getO2() {
        return o2;
    }

    public void setO2(int o2) {
        this.o2 = o2;
    }

    public int getCo2() {
        return co2;
    }

    public void setCo2(int co2) {
        this.co2 = co2;
    }

    public int getSv() {
        return sv;
    }

    public void setSv(int sv) {
        this.sv = sv;
    }

    public int getBv() {
        return bv;
    }

    public void setBv(int bv) {
        this.bv = bv;
    }

    public int getCbg() {
        return cbg;
    }

    public void setCbg(int cbg) {
        this.cbg = cbg;
    }

    public int getWbc() {
        return wbc;
    }

    public void setWbc(int wbc) {
        this.wbc = wbc;
    }

    public int getPlt() {
        return plt;
    }

    public void setPlt(int plt) {
        this.plt = plt;
    }

    public int getK() {
        return k;
    }

    public void setK(int k) {
        this.k = k;
    }

    public int getNa() {
        return na;
    }

    public void setNa(int na) {
        this.na = na;
    }

    public int getCa() {
        return ca;
    }

    public void setCa(int ca) {
        this.ca = ca;
    }

    public int getCl() {
        return cl;
    }

    public void setCl(int cl) {
        this.cl = cl;
    }

    public int getTbili() {
        return tbili;
    }

    public void setTbili(int tbili) {
        this.tbili = tbili;
    }

    public int getAlb() {
        return alb;
    }

    public void setAlb(int alb) {
        this.alb = alb;
    }

    public int getHpi() {
        return hpi;
    }

    public void setHpi(int hpi) {
        this.hpi = hpi;
    }

    public int getBlvct() {
        return blvct;
    }

    public void setBlvct(int blvct) {
        this.blvct = blvct;
    }

    public int getHco3() {
        return hco3;
    }

    public void setHco3(int hco3) {
        this.hco3 = hco3;
    }

    public int getSvo2() {
        return svo2;
    }

    public void setSvo2(int svo2) {
        this.svo2 = svo2;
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

    /**
     * Null only for beans not built by jsonToRecordBean.
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * For server records this is TimeTool.getTime of endTime unless a caller overwrites it.
     */
    public long getLastViewTime() {
        return lastViewTime;
    }

    public void setLastViewTime(long lastViewTime) {
        this.lastViewTime = lastViewTime;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(int fileVersion) {
        this.fileVersion = fileVersion;
    }

    /**
     * Null when the server entry lacked the key, so callers must check before unboxing; the same
     * holds for the next getter.
     */
    public Integer getVirtualArmCuff() {
        return virtualArmCuff;
    }

    public Integer getHemoglobinSeneitivity() {
        return hemoglobinSeneitivity;
    }

    public long getSourceUserId() {
        return sourceUserId;
    }
}
