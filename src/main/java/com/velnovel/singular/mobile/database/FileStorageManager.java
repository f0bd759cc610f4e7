/*
 * Static helpers for files under the app's history directory and for external storage checks.
 * Paths come from FileStorageConfig.getHistoryDir; if initFileStorageConfig has not run, the path
 * begins with the text "null". storeFile overwrites an existing file with a string's bytes and
 * refreshes its modified time. The delete helpers remove a single file, or a directory together
 * with its direct children.
 */
package com.velnovel.singular.mobile.database;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Document operation class
 */
public class FileStorageManager {

    private static final String TAG = "FileStorageManager";

    private static final int MB = 1048576;

    public static String obtainFilePath(String folderName, String fileName) {
        // The history dir already ends in a slash, so folder "a" and file "b" give <history
        // dir>a/b; the caller's extension is appended later by storeFile.
        String filePath = FileStorageConfig.getHistoryDir() + folderName + "/" + fileName;
        Loglog.d(TAG, "obtained file path:" + filePath);
        return filePath;
    }

    public static boolean storeFile(String folderName, String fileName, String type, String base64Encode) {
        File file = new File(obtainFilePath(folderName, fileName) + type);
        // Writes only into a file that already exists; a missing file and an IOException both
        // return false.
        if (file.exists()) {
            try {
                return storeFile(file, base64Encode);
            } catch (IOException e) {
                e.printStackTrace();
                Loglog.e(TAG, e.toString());
            }
        }
        return false;
    }

    public static boolean storeFile(File file, String base64Encode) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // getBytes() uses the platform default charset, and opening the stream replaces any
            // earlier content.
            fos.write(base64Encode.getBytes());
        } finally {
            fos.close();
        }

        /*Refresh the file creation time(Lastmodified attribute)*/
        long fileSize = getFileSize(file);
        long modifyTime = System.currentTimeMillis();
        file.setLastModified(modifyTime);
        Loglog.d(TAG, "save a file：" + fileSize + "&&" + modifyTime);
        return true;
    }

    /**
     * Get the file and modify the file creation time
     * @param filePath
     * @param fileName
     * @return
     */
    public static File getFile(String filePath, String fileName) {
        // The two strings are joined with no separator, so filePath must end with one. The
        // modified time is set even when no such file exists, in which case setLastModified
        // returns false.
        File file = new File(filePath + fileName);
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    private static long getFileSize(File f) throws IOException {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                size = fis.available();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }

        return size;
    }


    public static boolean isSDCardSizeEnough(int storeSize) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long blockAvailable = statFs.getAvailableBlocksLong();
        // Free space in whole megabytes, truncated: 4096-byte blocks × 262144 available blocks =
        // 1024 MB. storeSize is read in the same unit and must be strictly smaller to return true.
        long spaceHolder = blockSize * blockAvailable / MB;
        Loglog.d(TAG, "Remainder space:" + spaceHolder);
        return spaceHolder > storeSize;
    }

    /**
     * Judging whether the SDCard installed
     * @return
     */
    public static boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void deleteLocalFile(String path, String name) {
        // File(parent, child) inserts the separator itself, unlike getFile.
        File deleteFile = new File(path, name);
        deleteFile(deleteFile);
    }

    public static void deleteLocalFile(String path) {
        File deleteFile = new File(path);
        deleteFile(deleteFile);
    }

    public static void deleteFile(File deleteFile) {
        if (deleteFile.exists()) {
            if (deleteFile.isFile()) {
                deleteFile.delete();
            } else if (deleteFile.isDirectory()) {
                File[] files = deleteFile.listFiles();
                // Only direct children are deleted. A non-empty subdirectory stays, and then the
                // directory itself stays too, because File.delete fails on a directory that is not
                // empty.
                for (File file1 : files) {
                    file1.delete();
                }
            }
            // For a plain file this second delete finds nothing and returns false.
            deleteFile.delete();
        }
    }

    public static boolean existsFile(String path, String name) {
        // A null or empty path or name returns false without touching the disk.
        return !TextUtils.isEmpty(path) && !TextUtils.isEmpty(name) && new File(path, name).exists();
    }

}
