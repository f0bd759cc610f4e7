/*
 * Holds the user module's shared constants: the key strings under which profile fields, login
 * choices, unit settings and device data are stored or exchanged, numeric codes for screens,
 * options and profile sections, unit conversion factors, DecimalFormat patterns, and arrays of
 * string resource ids. Nothing here is computed at run time except the unit keys, which are joined
 * from a prefix and the setting names when the class loads. The values are the exact keys and
 * codes, so changing a string changes what is read or written under it. Several constants share
 * one value (HEIGHT and SETTING_HEIGHT, for example), so changing one does not change the other.
 */
package com.velnovel.singular.mobile.constant;

import com.velnovel.singular.mobile.R;

/**
 * User module data constant
 */

public class UserConstant {
    public static final String SSN = "ssn";
    /**
     * The export styles and the profile codes below use opposite numbers: here extended is 0 and
     * basic is 1, while PROFILE_BASIC is 0 and PROFILE_EXTENDED is 1, so one set can't stand in
     * for the other.
     */
    public static final int STYLE_EXPORT_EXTENDED = 0;
    public static final int STYLE_EXPORT_BASIC = 1;

    /**
     * Gender codes are strings, not ints, so they must be compared with equals, as in
     * GENDER_MALE.equals(gender).
     */
    public static final String GENDER_MALE = "1";
    public static final String GENDER_FEMALE = "2";

    /**
     * NULL is the four-letter text "null", so it matches only a string spelled that way, never a
     * null reference.
     */
    public static final String NULL = "null";
    /**
     * Holds one space character, so it is not equal to "" and TextUtils.isEmpty returns false for
     * it.
     */
    public static final String EMPTY_STRING = " ";

    public static final String CM = "cm";
    /**
     * Multiplying centimetres by this factor gives feet: 180 cm × 0.0328084 ≈ 5.906 ft.
     */
    public static final float CM_CONVERT_FEET = 0.0328084f;
    /**
     * Multiplying kilograms by this factor gives pounds: 70 kg × 2.2046225 ≈ 154.32 lb.
     */
    public static final float KG_CONVERT_LB = 2.2046225f;

    public static final String KG = "kg";

    /**
     * Profile field keys. The stored text often differs from the constant name (HOME_NUMBER is
     * "phone", ICON is "picture", BIND_RANGE_USERID is "bingRangeUserId"), so match on the value,
     * not the name.
     */
    public static final String ACCOUNT = "account";
    public static final String EMAIL = "email";
    public static final String HOME_NUMBER = "phone";
    public static final String MOBILE_NUMBER = "mobile";
    public static final String PHONE_CODE_NAME = "phoneCode";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String ADDRESS = "address";
    public static final String COUNTRY = "country";
    public static final String STATUS = "status";
    public static final String HEIGHT = "height";
    public static final String WEIGHT = "weight";
    public static final String GENDER = "gender";
    public static final String AGE = "age";
    public static final String BIRTH_DATE = "dateBirth";
    public static final String BIRTH_PLACE = "placeBirth";
    public static final String ZIP_CODE = "zipcode";
    public static final String COUNTRY_CODE = "countryCode";
    public static final String REGION = "regionName";
    public static final String ICON = "picture";
    public static final String DISPLAY_NAME = "displayName";
    public static final String LAST_CONNECT_ADDRESS = "lastAddress";
    public static final String LAST_LOGIN_TIME = "lastLoginTime";
    public static final String SYNC_TIME = "syncTime";
    public static final String CREATE_TIME = "createTime";
    public static final String MODIFY_TIME = "modifyTime";
    public static final String ID = "id";
    public static final String IS_DEL = "isDel";
    public static final String BIND_RANGE_USERID = "bingRangeUserId";
    public static final String VIRTUAL_ARM_CUFF = "virtualArmCuff";
    public static final String HEMOGLOBIN_SENSITIVITY = "hemoglobinSensitivity";
    public static final String DISPLAY_NAVIGATION = "displayNavigation";
    public static final String LICENSE_NUMBER = "licenseNumber";
    public static final String ID_NUM = "idNum";
    public static final String RANGE_SETTING = "rangeSetting";

    /**
     * OLD_PWD and PWD hold the same text, so both name the same key.
     */
    public static final String OLD_PWD = "pwd";
    public static final String NEW_PWD = "newPwd";
    public static final String PWD = "pwd";

    public static final int PASSWORD_NUM = 8;

    /**
     * hyper link
     */
    public static final int HYPERLINK_TYPE_LOGIN = 1;
    public static final int HYPERLINK_TYPE_RECORD = 2;
    public static final int HYPERLINK_TYPE_INBOX = 3;

    /*
     * login screen
     */
    public static final String REMEMBER_ME = "rememberMe";
    /**
     * PASSWORD is "password", a different key from the "pwd" held by PWD and OLD_PWD.
     */
    public static final String PASSWORD = "password";

    public static final String USER_ID = "userId";
    public static final String DISPLAY_NAVIGATION_KEY = "displayNavigationKey";

    /**
     * The WEB_ tags join a language and a region with an underscore. The LANGUAGE_ codes below are
     * their language parts alone, in the same order, so en_US pairs with en and pt_BR with pt.
     */
    public static final String WEB_LANGUAGE_ENGLISH = "en_US";
    public static final String WEB_LANGUAGE_CHINESE = "zh_CN";
    public static final String WEB_LANGUAGE_ITALIAN = "it_IT";
    public static final String WEB_LANGUAGE_PORTUGAL = "pt_BR";
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_CHINESE = "zh";
    public static final String LANGUAGE_ITALIAN = "it";
    public static final String LANGUAGE_PORTUGAL = "pt";

    /**
     * Fallback sync time, kept as text in year-month-day hour:minute:second form rather than as a
     * number.
     */
    public static final String DEFAULT_SYNC_TIME = "2016-06-01 00:00:00";

    public static final String SETTING_HEIGHT = "height";
    public static final String SETTING_WEIGHT = "weight";
    public static final String SETTING_TEMPERATURE = "temperature";
    public static final String SETTING_LANGUAGE = "language";

    public static final String UNIT_PREFIX = "unit_";
    /**
     * Each unit key is the prefix plus a setting name, so UNIT_HEIGHT is "unit_height"; renaming a
     * SETTING_ value also renames its unit key.
     */
    public static final String UNIT_HEIGHT = UNIT_PREFIX + SETTING_HEIGHT;
    public static final String UNIT_WEIGHT = UNIT_PREFIX + SETTING_WEIGHT;
    public static final String UNIT_TEMPERATURE = UNIT_PREFIX + SETTING_TEMPERATURE;
    public static final String UNIT_LANGUAGE = UNIT_PREFIX + SETTING_LANGUAGE;

    public static final String LOGIN_COUNTRY_SOURCE = "LoginCountrySource";
    public static final String LOGIN_COUNTRY_CHOSEN = "LoginChosenCountry";
    public static final String LOGIN_COUNTRY_DISPLAY_CHOSEN = "LoginChosenDisplayCountry";
    public static final String LOGIN_REGION_CHOSEN = "LoginChosenRegion";
    public static final String LOGIN_REGION_DISPLAY_CHOSEN = "LoginChosenDisplayRegion";
    public static final String LOGIN_PHONE_NUMBER = "LoginPhoneNumber";
    public static final String LOGIN_EMAIL = "LoginEmail";
    public static final String LOGIN_EMAIL_OR_PHONE = "LoginOption";

    /*
     * Profile parts
     */
    public static final int PROFILE_BASIC = 0;
    public static final int PROFILE_EXTENDED = 1;
    public static final int PROFILE_BIO = 2;

    /*
     * email regex
     */
    public static final String EMAIL_FORMAT = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";

    public static final String TEMPERATURE = "°C";
    /**
     * These two values match the standard relation C = (F − 32) / 1.8: 98.6 °F gives (98.6 − 32) /
     * 1.8 = 37 °C, and the reverse is C × 1.8 + 32.
     */
    public static final int F_TO_C_BASE = 32;
    public static final float F_TO_C_MULTIPLE = 1.8f;

    public static final double WEIGHT_HEIGHT_MIN = 0.1;
    public static final double WEIGHT_HEIGHT_MAX = 999.0;

    public static final int RESET_PASSWORD_RESULT = 1;

    /*
     * ALPHA
     */
    public static final float USER_ITEM_ALPHA_SELECTED = 1.0f;
    public static final float USER_ITEM_ALPHA_UNSELECTED = 0.5f;
    public static final float USER_ITEM_ALPHA_SLIDE = 0.1f;
    public static final float USER_IMAGE_SMALL = 0.9f;
    public static final float USER_IMAGE_BIG = 1.0f;

    /*
     * Reset password source
     */
    public static final int COUNTRY_SOURCE_NEW = 1002;
    public static final int COUNTRY_SOURCE_FORGOT = 1003;

    /*
     * option
     */
    public static final int OPTION_EMAIL_CODE = 700;
    public static final int OPTION_PHONE_CODE = 400;

    /*
     * local icon user data
     */
    public static final String LOCAL_ICON_ID = "localIconId";
    public static final String LOCAL_ICON_URL = "localIconUrl";
    public static final String LOCAL_ICON_PATH = "localIconPath";

    public static final int PHONE_CODE_EDIT_NUMBER = 2;
    /**
     * sample virtual arm cuff sensitivity array
     */
    // local virtual arm cuff array, first item display virtual arm cuff large
    public static final int[] mVirualArmCuffArray = {R.string.virtual_arm_cuff_large,
            R.string.virtual_arm_cuff_medium, R.string.virtual_arm_cuff_small,
            R.string.virtual_arm_cuff_auto, R.string.record_unknown_value};

    // local hemoglobin sensitivity array, first item display hemoglobin sensitivity range low
    public static final int[] mHemoglobinSensitivityArray = {
            R.string.hemoglobin_sensitivity_range_low, R.string.hemoglobin_sensitivity_range_normal,
            R.string.hemoglobin_sensitivity_range_upper, R.string.hemoglobin_sensitivity_range_auto,
            R.string.record_unknown_value};

    // local virtual arm cuff shortcat array, first item display virtual arm cuff large
    public static final int[] mVirualArmCuffShortcatsArray = {R.string.virtual_arm_cuff_large_shortcat,
            R.string.virtual_arm_cuff_medium_shortcat, R.string.virtual_arm_cuff_small_shortcat,
            R.string.virtual_arm_cuff_auto_shortcat};

    // local hemoglobin sensitivity array, first item display hemoglobin sensitivity range low
    public static final int[] mHemoglobinSensitivityShortcatsArray = {R.string.hemoglobin_sensitivity_range_low_shortact,
            R.string.hemoglobin_sensitivity_range_normal_shortact, R.string.hemoglobin_sensitivity_range_upper_shortact,
            R.string.hemoglobin_sensitivity_range_auto_shortact};

    // index of the unknown item in the arrays above
    public static final int mUnknownVirtualArmCuff = 4;
    /**
     * Index 4 exists only in the two full arrays, which have five entries each. The two shortcut
     * arrays stop at index 3, so passing this index to them would go out of bounds.
     */
    public static final int mUnknownHemoglobinSensitivity = 4;


    /**
     * measurement print limit and printed times keys
     */
    public static final String MEASUREMENT_PRINTF_LIMITS = "measurementPrintLimit";
    public static final String MEASUREMENT_PRINTED_TIMES = "measurementPrintTimes";

    /**
     * key flagging the first entry into statistics
     */
    public static final String STATS_FIRST_FLAG = "StatisticsFirstEnter";

    /*
     * DecimalFormat string
     */
    public static final String CM_DECIMAL_FORMAT = "####";
    /**
     * CM_DECIMAL_FORMAT shows no fraction, so 175.6 becomes "176". The "##.#" patterns allow at
     * most one fraction digit and drop a trailing zero, so 70.26 becomes "70.3" and 70.0 becomes
     * "70". The leading # signs do not limit the integer digits, so 123.4 stays "123.4".
     */
    public static final String KG_DECIMAL_FORMAT = "##.#";
    public static final String INCH_DECIMAL_FORMAT = "##.#";
    public static final String LB_DECIMAL_FORMAT = "##.#";

    public static final String TEMPERATURE_DECIMAL_FORMAT = "##.#";
    /**
     * Allows up to two fraction digits and drops trailing zeros, so 2.346 becomes "2.35" and 1.50
     * becomes "1.5".
     */
    public static final String DURATION_DECIMAL_FORMAT = "##.##";

    public static final String PAIRED_DEVICES = "PairedDevices";
    public static final String PAIRED_DEVICES_CAPABILITIES = "PairedDevicesCapabilities";
}
