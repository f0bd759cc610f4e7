/*
 * Holds field names and int codes for sharing data with receivers, lists of received shares, share
 * alerts and doctor details. Several keys share a value across sections, so a lookup by value
 * cannot tell which section a key came from.
 */
package com.velnovel.singular.mobile.constant;

public class ShareConstant {
    public static final String STATUS = "status";
    public static final String CREATE_TIME = "createTime";


    // ======================== share my data constant ========================
    public static final String SHARE_ID = "id";
    public static final String RECEIVER_FIRST_NAME = "receiverFirstName";
    public static final String RECEIVER_LAST_NAME = "receiverLastName";
    /**
     * The only snake_case value in this class, "user_code".
     */
    public static final String SHARE_RECEIVER_CODE = "user_code";
    public static final String RECEIVER_ID = "receiverId";
    public static final String SHARE_SSN = "ssn";
    public static final String RECEIVER_HEAD_IMAGE = "receiverHeadImg";
    public static final String RECEIVER_DISPLAY_NAME = "receiverDisplayName";
    public static final String RECEIVER_IS_EXIST = "isExists";
    public static final String IS_RELATED = "isRelated";
    /**
     * Values paired with the IS_RELATED key: 1 for related, 0 for unrelated.
     */
    public static final int SHARE_RELATED = 1;
    public static final int SHARE_UNRELATED = 0;


    // ======================= receive share from others constant ================
    public static final int REQUESTED_LIST_STATUS = 0;
    public static final int SHARE_LIST_STATUS = 1;

    // ======================= get share alert constant ==========================
    public static final String ALERT_PARAMETER = "parameter";
    public static final String ALERT_STATUS = "status";
    /**
     * ALERT_STATUS repeats the value of STATUS, "status"; open is 1 and close is 0.
     */
    public static final int ALERT_STATUS_OPEN = 1;
    public static final int ALERT_STATUS_CLOSE = 0;
    /**
     * The alert maximum and minimum use "maxValue" and "minValue", the same text as
     * RangeConstant.KEY_MAX_VALUE and KEY_MIN_VALUE.
     */
    public static final String ALERT_MAXIMUM_NUMBER = "maxValue";
    public static final String ALERT_MINIMUM_NUMBER = "minValue";
    public static final String ALERT_CONTENT = "content";
    public static final String ALERT_CREATE_TIME = "createTime";
    public static final String ALERT_RECEIVER_ID = "receiverId";
    public static final String ALERT_NOTIFY_TYPE = "notifyType";
    /**
     * The measurement id lives under the key "dataId".
     */
    public static final String ALERT_MEASUREMENT_ID = "dataId";

    // ======================= Doctor constant ====================================
    public static final String DOCTOR_ID = "doctorId";
    public static final String DOCTOR_MOBILE = "mobile";
    public static final String DOCTOR_EMAIL = "email";
    public static final String DOCTOR_CLINIC_PHONE = "clinicPhone";
    public static final String DOCTOR_HOUSE_NUM = "houseNumber";
    public static final String DOCTOR_SPECIALTY = "specialty";
    public static final String DOCTOR_STREET = "street";
    public static final String DOCTOR_CITY = "city";
    public static final String DOCTOR_STATE = "state";
    public static final String DOCTOR_ZIPCODE = "zipcode";
    public static final String DOCTOR_COUNTRY = "country";
    public static final String DOCTOR_ID_NUM = "idNum";
}
