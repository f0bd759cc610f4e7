/*
 * Plain compile-time constants with no behaviour: paging sizes, start year, month and day, version
 * flags, tags, and string keys for preferences, image placeholders and request parameters.
 */
package com.velnovel.singular.mobile.constant;

public class BaseConstant {

    //region Common
    public final static boolean IS_DEBUG = false;
    public final static int START_YEAR = 2015;
    public final static int START_MONTH = 9;
    public final static int START_DAY = 1;
    public final static int TYPE_HISTORY = 101;
    public final static int DEFAULT_PAGE_INDEX = 1;
    public final static int DEFAULT_PAGE_SIZE = 10;

    /**
     * One larger than DEFAULT_PAGE_SIZE (11 vs 10).
     */
    public final static int DEFAULT_LOAD_PAGE_SIZE = 11;
    public final static int DEFAULT_MAX_PAGE_SIZE = 30;

    /**
     * A float, so dividing a byte count by it keeps the fraction: 1536 / 1024 gives 1.5 rather
     * than the integer 1.
     */
    public  final  static  float FILE_SIZE_RATIO=1024;
    public final static String KEY = "YOUR_KEY";
    /**
     * VERSION_NEW and VERSION_SYNCHRONIZED are the strings "0" and "1", not ints.
     */
    public final static String VERSION_NEW = "0";
    public final static String VERSION_SYNCHRONIZED = "1";
    public final static String COMMON_TAG = "Velnovel Medical";
    //endregion

    //region SharePreference
    public final static String SP_APP_NAME = "Velnovel";
    public final static String ACCOUNT_LIST = "AccountList";
    public final static String ACCOUNT_NAME_LIST = "AccountNameList";
    public final static String CURRENT_ACCOUNT = "CurrentAccount";
    //endregion

    //region Locale Image Url
    public final static String NO_ICON = "NoIcon";
    public final static String UNKNOWN_Name = "UnknownName";
    //endregion

    //region Related to Internet
    public final static String START_INDEX = "startIndex";
    public final static String INDEX_SIZE = "indexSize";
    public final static String AREA_NAME="areaName";
    //endregion
}
