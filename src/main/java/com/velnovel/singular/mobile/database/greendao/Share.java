/*
 * Holds one share entry: the receiver's names, image, status, timestamps, contact and address
 * fields, plus two JSON-array strings, range and alert, that are turned on demand into maps keyed
 * by each element's "parameter" value. The strings are the source of truth and the maps are
 * derived from them: getRangeBeanHashMap and getAlertBeanHashMap rebuild their cached map from the
 * current string on every call. addAlert merges one alert into that map and writes the whole map
 * back into the alert string. The bitmap and both maps exist only on the object and are set by no
 * constructor.
 */
package com.velnovel.singular.mobile.database.greendao;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lorvitro.iotg.common.utils.JSONUtils;
import com.velnovel.singular.mobile.bean.AlertBean;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Share {

    /**
     * Log tag used by the two parse-failure messages in the map getters.
     */
    private static final String TAG = "Share";

    private Long id;
    private Long shareId;
    private Long userId;
    private Long receiverId;
    private String receiverFirstName;
    private String receiverLastName;
    private String receiverDisplayName;
    private String receiverHeadImage;
    /**
     * In-memory image only; no constructor sets it and toString leaves it out.
     */
    private Bitmap bitmap;
    private Integer status;
    private String createTime;
    private String idNum;

    /**
     * JSON array text whose elements getRangeBeanHashMap turns into RangeBean entries.
     */
    private String range;
    /**
     * JSON array text read by getAlertBeanHashMap and rewritten in full by addAlert.
     */
    private String alert;
    private Integer isRelated;
    private Boolean isExists;
    private Integer gender;
    private String photoPath;
    private String updateTime;

    private String email;
    private String specialty;
    private String mobile;
    private String clinicPhone;
    private String country;
    private String state;
    private String city;
    private String street;
    private String houseNumber;
    private String zipCode;

    /**
     * Cache built from range; cleared and refilled on each getRangeBeanHashMap call while range is
     * non-empty, and null until the first such call.
     */
    private HashMap<String, RangeBean> rangeBeanHashMap;
    /**
     * Cache built from alert, kept the same way as rangeBeanHashMap and also filled by addAlert.
     */
    private HashMap<String, AlertBean> alertBeanHashMap;

    public Share(Long id) {
        this.id = id;
    }

    public Share() {
    }

    /**
     * Sets only the existence flag, the receiver id, names, head image and idNum; every other
     * field stays null.
     */
    public Share(boolean isExist, Long contactId, String firstName, String lastName, String displayName, String headImage, String idNum) {
        this.isExists = isExist;
        this.receiverId = contactId;
        this.receiverFirstName = firstName;
        this.receiverLastName = lastName;
        this.receiverDisplayName = displayName;
        this.receiverHeadImage = headImage;
        this.idNum = idNum;
    }

    /**
     * Fills the share id, receiver details, status, creation time and idNum, leaving userId,
     * range, alert and the contact and address fields null.
     */
    public Share(Long shareId, Long receiverId, String receiverFirstName, String receiverLastName, String receiverDisplayName, String receiverHeadImage, Integer status, String createTime, String idNum) {
        this.shareId = shareId;
        this.receiverId = receiverId;
        this.receiverFirstName = receiverFirstName;
        this.receiverLastName = receiverLastName;
        this.receiverDisplayName = receiverDisplayName;
        this.receiverHeadImage = receiverHeadImage;
        this.status = status;
        this.createTime = createTime;
        this.idNum = idNum;
    }

    /**
     * Takes every field except bitmap and the two parsed maps, in the order the fields are
     * declared.
     */
    public Share(Long id, Long shareId, Long userId, Long receiverId, String receiverFirstName, String receiverLastName, String receiverDisplayName, String receiverHeadImage, Integer status, String createTime, String idNum, String range, String alert, Integer isRelated, Boolean isExists, Integer gender, String photoPath, String updateTime, String email, String specialty, String mobile, String clinicPhone, String country, String state, String city, String street, String houseNumber, String zipCode) {
        this.id = id;
        this.shareId = shareId;
        this.userId = userId;
        this.receiverId = receiverId;
        this.receiverFirstName = receiverFirstName;
        this.receiverLastName = receiverLastName;
        this.receiverDisplayName = receiverDisplayName;
        this.receiverHeadImage = receiverHeadImage;
        this.status = status;
        this.createTime = createTime;
        this.idNum = idNum;
        this.range = range;
        this.alert = alert;
        this.isRelated = isRelated;
        this.isExists = isExists;
        this.gender = gender;
        this.photoPath = photoPath;
        this.updateTime = updateTime;
        this.email = email;
        this.specialty = specialty;
        this.mobile = mobile;
        this.clinicPhone = clinicPhone;
        this.country = country;
        this.state = state;
        this.city = city;
        this.street = street;
        this.houseNumber = houseNumber;
        this.zipCode = zipCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getShareId() {
        return shareId;
    }

    public void setShareId(Long shareId) {
        this.shareId = shareId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverFirstName() {
        return receiverFirstName;
    }

    public void setReceiverFirstName(String receiverFirstName) {
        this.receiverFirstName = receiverFirstName;
    }

    public String getReceiverLastName() {
        return receiverLastName;
    }

    public void setReceiverLastName(String receiverLastName) {
        this.receiverLastName = receiverLastName;
    }

    public String getReceiverDisplayName() {
        return receiverDisplayName;
    }

    public void setReceiverDisplayName(String receiverDisplayName) {
        this.receiverDisplayName = receiverDisplayName;
    }

    public String getReceiverHeadImage() {
        return receiverHeadImage;
    }

    public void setReceiverHeadImage(String receiverHeadImage) {
        this.receiverHeadImage = receiverHeadImage;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getRange() {
        return range;
    }

    /**
     * The range map is not touched here; it only follows the new text on the next
     * getRangeBeanHashMap call, and not at all if the text is empty.
     */
    public void setRange(String range) {
        this.range = range;
    }

    public String getAlert() {
        return alert;
    }

    /**
     * Like setRange, this leaves alertBeanHashMap alone until getAlertBeanHashMap or addAlert
     * re-parses the string.
     */
    public void setAlert(String alert) {
        this.alert = alert;
    }

    public Integer getIsRelated() {
        return isRelated;
    }

    public void setIsRelated(Integer isRelated) {
        this.isRelated = isRelated;
    }

    public Boolean getIsExists() {
        return isExists;
    }

    public void setIsExists(Boolean isExists) {
        this.isExists = isExists;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClinicPhone() {
        return clinicPhone;
    }

    public void setClinicPhone(String clinicPhone) {
        this.clinicPhone = clinicPhone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Parses range afresh and returns the cached map. For example, range
     * [{"id":1,"parameter":"hr","userId":7,"minValue":50,"maxValue":120}] gives a map holding "hr"
     * mapped to RangeBean(1, "hr", 7, 50, 120). When range is null or empty nothing is parsed, and
     * the map from an earlier call, or null if there was none, is returned as is.
     */
    public HashMap<String, RangeBean> getRangeBeanHashMap() {
        if (!TextUtils.isEmpty(range)) {
            try {
                if (rangeBeanHashMap == null) {
                    rangeBeanHashMap = new HashMap<>();
                }
                // Clearing before refilling keeps parameters that are no longer in the string from
                // surviving an earlier parse. It also means that if the text below is not a valid
                // JSON array, the returned map is empty rather than left over.
                rangeBeanHashMap.clear();

                JSONArray jsonArray = new JSONArray(range);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = JSONUtils.getJSONObject(jsonArray, i);
                    // Elements for which JSONUtils gives back no object are skipped rather than
                    // stored.
                    if (jsonObject != null) {
                        int id = JSONUtils.getInt(jsonObject, "id");
                        String parameter = JSONUtils.getString(jsonObject, "parameter");
                        int userId = JSONUtils.getInt(jsonObject, "userId");
                        int minValue = JSONUtils.getInt(jsonObject, "minValue");
                        int maxValue = JSONUtils.getInt(jsonObject, "maxValue");

                        RangeBean r = new RangeBean(id, parameter, userId, minValue, maxValue);
                        // Keyed by parameter, so when two elements share a parameter the later one
                        // in the array wins.
                        rangeBeanHashMap.put(parameter, r);
                    }
                }
            } catch (JSONException e) {
                // The failure is only logged; the method still returns the map, with whatever was
                // put in before the error.
                Loglog.e(TAG, "contact getRange : " + e.toString());
            }
        }
        return rangeBeanHashMap;
    }

    /**
     * Same parse-and-cache scheme as getRangeBeanHashMap, applied to the alert string, with each
     * element converted by jsonToAlertBean. Empty or null alert returns the existing map or null.
     * Duplicate parameters keep the last element.
     */
    public HashMap<String, AlertBean> getAlertBeanHashMap() {
        if (!TextUtils.isEmpty(alert)) {
            try {
                if (alertBeanHashMap == null) {
                    alertBeanHashMap = new HashMap<>();
                }
                alertBeanHashMap.clear();

                JSONArray jsonArray = new JSONArray(alert);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = JSONUtils.getJSONObject(jsonArray, i);
                    if (jsonObject != null) {
                        AlertBean alertBean = jsonToAlertBean(jsonObject);
                        alertBeanHashMap.put(alertBean.getParameter(), alertBean);
                    }
                }
            } catch (JSONException e) {
                Loglog.e(TAG, "contact getAlert : " + e.toString());
            }
        }

        return alertBeanHashMap;
    }

    /**
     * Reads the seven alert keys from one JSON element. The AlertBean constructor takes both
     * values before both statuses, so the arguments are passed in a different order from the one
     * they are read in.
     */
    private AlertBean jsonToAlertBean(JSONObject jsonObject) {
        int id = JSONUtils.getInt(jsonObject, "id");
        int doctorId = JSONUtils.getInt(jsonObject, "doctorId");
        String parameter = JSONUtils.getString(jsonObject, "parameter");
        int minValue = JSONUtils.getInt(jsonObject, "minValue");
        int minStatus = JSONUtils.getInt(jsonObject, "minStatus");
        int maxValue = JSONUtils.getInt(jsonObject, "maxValue");
        int maxStatus = JSONUtils.getInt(jsonObject, "maxStatus");

        return new AlertBean(id, doctorId, parameter, minValue, maxValue, minStatus, maxStatus);
    }

    /**
     * Inverse of jsonToAlertBean for the same seven keys. Because the map is String to String,
     * every number is written as a JSON string, so an id of 5 becomes "5" in the stored text.
     */
    private JSONObject alertBeanToJson(AlertBean alertBean) {
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("id", String.valueOf(alertBean.getId()));
        jsonMap.put("doctorId", String.valueOf(alertBean.getDoctorId()));
        jsonMap.put("parameter", alertBean.getParameter());
        jsonMap.put("minValue", String.valueOf(alertBean.getMinValue()));
        jsonMap.put("minStatus", String.valueOf(alertBean.getMinStatus()));
        jsonMap.put("maxValue", String.valueOf(alertBean.getMaxValue()));
        jsonMap.put("maxStatus", String.valueOf(alertBean.getMaxStatus()));

        return new JSONObject(jsonMap);
    }


    /**
     * Merges one alert into the stored set. For example, if alert holds an "hr" element and the
     * new object has parameter "spo2", the rewritten alert array holds both. A second "hr" object
     * would instead replace the first. If the stored alert text is not valid JSON, the re-parse
     * leaves the map empty and the rewritten string holds only the new alert.
     */
    public void addAlert(JSONObject jsonObject) {
        // Brings the cached map in line with the current alert string before anything is merged.
        getAlertBeanHashMap();
        AlertBean alertBean = jsonToAlertBean(jsonObject);

        // Parses the alert string again, so the map reflects the string as it stands just before
        // the put.
        getAlertBeanHashMap();
        // With an empty or null alert string the getter never creates the map, so it is made here
        // for the first alert.
        if (alertBeanHashMap == null) {
            alertBeanHashMap = new HashMap<>();
        }
        // Put by parameter, replacing any alert already held for that parameter.
        alertBeanHashMap.put(alertBean.getParameter(), alertBean);
        // Serialize the merged alerts back into the stored JSON string
        JSONArray jsonArray = new JSONArray();
        // Element order in the new array follows HashMap iteration, not the order alerts were
        // added or stored.
        for (AlertBean alertBean1 : alertBeanHashMap.values()) {
            jsonArray.put(alertBeanToJson(alertBean1));
        }
        // Writing the string back keeps it the source of truth; later getAlertBeanHashMap calls
        // rebuild the same entries from it.
        setAlert(jsonArray.toString());
    }

    @Override
    public String toString() {
        // Lists the persisted-style fields, including the raw range and alert strings; bitmap,
        // isExists and the two parsed maps are not shown.
        return "Contact{" +
                "id=" + id +
                ", shareId=" + shareId +
                ", userId=" + userId +
                ", receiverId=" + receiverId +
                ", receiverFirstName=" + receiverFirstName +
                ", receiverLastName=" + receiverLastName +
                ", receiverDisplayName=" + receiverDisplayName +
                ", receiverHeadImage=" + receiverHeadImage +
                ", status=" + status +
                ", photoPath=" + photoPath +
                ", createTime=" + createTime +
                ", idNum=" + idNum +
                ", range=" + range +
                ", alert=" + alert +
                ", isRelated=" + isRelated +
                ", gender=" + gender +
                ", updateTime=" + updateTime +
                ", email=" + email +
                ", specialty=" + specialty +
                ", mobile=" + mobile +
                ", clinicPhone=" + clinicPhone +
                ", country=" + country +
                ", state=" + state +
                ", city=" + city +
                ", street=" + street +
                ", houseNumber=" + houseNumber +
                ", zipCode=" + zipCode +
                "}";
    }
}
