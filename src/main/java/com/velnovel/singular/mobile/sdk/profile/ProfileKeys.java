/*
 * Defines a fixed set of string constants naming profile data: ranges, regions, original data,
 * queried lists, original JSON arrays, units, language and country lists. The class holds no state
 * and no methods, so only its values matter.
 */
package com.velnovel.singular.mobile.sdk.profile;

/**
 * Each field is a public static final String set from a literal, so Java inlines it as a
 * compile-time constant into any code that uses it; a changed value reaches that code only once
 * that code is recompiled.
 */
public class ProfileKeys {
    public static final String RANGE_LIST = "RangeList";
    public static final String REGION_LIST = "RegionList";
    public static final String BIND_RANGE_LIST = "BindRangeList";
    public static final String PROFILE_DETAILS_BEAN = "ProfileDetailsBean";
    public static final String PROFILE_CODE = "ProfileCode";
    public static final String BIND_RANGE_DOCTOR_ID = "BindRangeDoctorID";
    public static final String PROFILE_ORIGINAL_DATA = "ProfileOriginalData";
    public static final String RANGE_ORIGINAL_DATA = "RangeOriginalData";
    public static final String BIND_RANGE_ORIGINAL_DATA = "BindRangeOriginalData";
    /**
     * Here, and at CODE_LIST, DATA_LIST and COUNTRY_REGION_LIST, the value does not match the
     * name, so code must rely on the literal; each of the 26 values differs from all the others.
     */
    public static final String UNIT_ORIGINAL_DATA = "ProfileUnitOriginalData";
    public static final String ADMIN_QUERIED_LIST = "AdminQueriedList";
    public static final String CONTACT_QUERIED_LIST = "ContactQueriedList";
    public static final String DOCTOR_QUERIED_LIST = "DoctorQueriedList";
    public static final String ALERT_QUERIED_LIST = "AlertQueriedList";
    public static final String ADMIN_ORIGINAL_JSON_ARRAY = "AdminOriginalJsonArray";
    public static final String CONTACT_ORIGINAL_JSON_ARRAY = "ContactOriginalJsonArray";
    public static final String DOCTOR_ORIGINAL_JSON_ARRAY = "DoctorOriginalJsonArray";
    public static final String ALERT_ORIGINAL_JSON_ARRAY = "AlertOriginalJsonArray";
    public static final String CODE_LIST = "CountryPhoneCodeList";
    public static final String LANGUAGE = "ProfileLanguage";
    public static final String UNIT_HEIGHT = "ProfileHeightUnit";
    public static final String UNIT_TEMPERATURE = "ProfileTemperatureUnit";
    public static final String UNIT_WEIGHT = "ProfileWeightUnit";
    public static final String DATA_LIST = "CountryDataList";
    public static final String COUNTRY_LIST = "CountryList";
    public static final String COUNTRY_REGION_LIST = "RegionsByCountry";
}
