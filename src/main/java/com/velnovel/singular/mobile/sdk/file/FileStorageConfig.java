/*
 * Holds fixed export paths and file suffixes, plus an app-specific storage root that
 * initFileStorageConfig must set before getHistoryDir or getIconDir is used; until then both
 * return paths beginning with "null".
 */
package com.velnovel.singular.mobile.sdk.file;

import android.content.Context;
import android.os.Environment;

public class FileStorageConfig {
    public static String sd_storage_path;

    /**
     * Built once at class load from the shared external storage root, unlike the app-specific
     * directories below.
     */
    public static final String SD_CARD_EXPORT_PATH =
            Environment.getExternalStorageDirectory() + "/Velnovel Reports/";
    public static final String EXPORT_DIR = SD_CARD_EXPORT_PATH;
    public static final String HISTORY_DIR = "/history/";
    public static final String ICON_DIR = "/image/";
    public static final String EXPORT_JPG_FORMAT = ".jpg";
    public static final String EXPORT_PDF_FORMAT = ".pdf";
    public static final String ALL_HISTORY_NAME = "Data.zip";

    public static void initFileStorageConfig(Context context) {
        sd_storage_path = context.getExternalFilesDir(null).toString();
    }

    public static String getHistoryDir() {
        return sd_storage_path + HISTORY_DIR;
    }

    public static String getIconDir() {
        return sd_storage_path + ICON_DIR;
    }
}
