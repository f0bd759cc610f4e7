/*
 * Checks external storage state and free space, and deletes or tests for local files and directory
 * trees.
 */
package com.velnovel.singular.mobile.sdk.file;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.io.File;

public class FileStorageTools {
    private static final String TAG = "FileStorageTools";
    private static final int MB = 1024 * 1024;

    /**
     * size is in megabytes; free bytes are the available block count times the block size, cut
     * down to whole megabytes. The check is strict: with 4096-byte blocks and 512 free blocks,
     * 2,097,152 bytes become 2 MB, so size 2 returns false and size 1 returns true.
     */
    public static boolean isSDCardSizeEnough(int size) {
        File file = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(file.getPath());

        long blockSize = statfs.getBlockSizeLong();
        long totalBlocks = statfs.getAvailableBlocksLong() * blockSize / MB;
        Loglog.d(TAG, "Remainder space:" + totalBlocks);

        return totalBlocks > size;
    }

    public static boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Delete the local file
     *
     * @param path:The path of file
     * @param fileName:The name of file
     */
    public static void deleteLocalFile(String path, String fileName) {
        File file = new File(path, fileName);
        deleteFile(file);
    }

    /**
     * The same as above
     * @param path
     */
    public static void deleteLocalFile(String path) {
        File file = new File(path);
        deleteFile(file);
    }

    /**
     * Deletes depth first: a directory's children are removed before the directory itself, because
     * File.delete fails on a non-empty directory. A path that does not exist is ignored, and the
     * results of delete are not checked.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File subFiles[] = file.listFiles();
                for (File subFile : subFiles) {
                    deleteFile(subFile);
                }
            }
            file.delete();
        }
    }

    /**
     * Does the file exist in local.
     *
     * @param path
     * @param fileName
     */
    public static boolean existsFile(String path, String fileName) {
        // A null or empty path or name reports false without touching the file system.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return false;
        } else {
            File file = new File(path, fileName);
            return file.exists();
        }
    }
}
