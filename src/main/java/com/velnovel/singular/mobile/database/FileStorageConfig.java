package com.velnovel.singular.mobile.database;

import android.content.Context;
import android.os.Environment;

/**
 * Management of the report directory
 */
public class FileStorageConfig {

    public static final String HISTORY_DIR = "/history/";
    public static final String ALL_HISTORY_NAME = "Data.zip";
    public static final String ICON_DIR = "/image/";

    public static final String EXPORT_JPG_FORMAT = ".jpg";
    public static final String EXPORT_PDF_FORMAT = ".pdf";

    /*app's external files directory, base of the history and icon directories*/
    public static String sd_storage_path;

    /*export path on the SD card*/
    public static final String SD_CARD_EXPORT_PATH = Environment.getExternalStorageDirectory() + "/Velnovel Reports/";

    /*path for export directory in SD card*/
    public static final String EXPORT_DIR = SD_CARD_EXPORT_PATH;

    /**
     * Must run before getHistoryDir or getIconDir, or their paths start with "null".
     * getExternalFilesDir returns null when shared storage is unavailable, and toString then
     * throws.
     */
    public static void initFileStorageConfig(Context context) {
        sd_storage_path = context.getExternalFilesDir(null).toString();
    }

    public static String getHistoryDir() {
        // The base path plus "/history/", so callers append a folder name directly without a
        // leading slash.
        return sd_storage_path + HISTORY_DIR;
    }

    public static String getIconDir() {
        return sd_storage_path + ICON_DIR;
    }

}
