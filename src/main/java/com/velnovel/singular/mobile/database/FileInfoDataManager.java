/*
 * Manages file info rows through a greenDAO FileInfoDao and, on deletion, the local files they
 * point to through FileStorageManager. getInstance keeps one shared instance but swaps in the
 * given context and a fresh DAO on every call. Rows are told apart by a numeric type: getPhotoById
 * reads type 1 rows, while the history queries read type 2 rows that have a path. updateUseTime
 * stamps a row with the current UTC time, and getUselessFileInfo returns the type 2 row with the
 * oldest stamp.
 */
package com.velnovel.singular.mobile.database;

import android.content.Context;

import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.database.greendao.FileInfo;
import com.velnovel.singular.mobile.database.greendao.FileInfoDao;

import java.util.List;

/**
 * Operating file info table
 */
public class FileInfoDataManager {

    private static final String TAG = FileInfoDataManager.class.getSimpleName();
    private static FileInfoDataManager sFileInfoDataManager;

    private FileInfoDao mFileInfoDao;

    protected static Context sContext;

    private FileInfoDataManager() {

    }

    public static FileInfoDataManager getInstance(Context context) {
        if (sFileInfoDataManager == null) {
            sFileInfoDataManager = new FileInfoDataManager();
        }
        sContext = context;
        sFileInfoDataManager.mFileInfoDao = DbService.getDaoSession(sContext).getFileInfoDao();
        return sFileInfoDataManager;
    }

    public void updateFileInfo(FileInfo fileInfo) {
        mFileInfoDao.update(fileInfo);
    }

    public FileInfo queryFileInfoById(long userId, int webId) {
        List<FileInfo> fileInfos = mFileInfoDao.queryBuilder()
                .where(FileInfoDao.Properties.UserId.eq(userId),
                        FileInfoDao.Properties.FileWebId.eq(webId))
                .list();
        // More than one row can match; only the first in query order is returned, or null if none
        // match.
        if (fileInfos != null && fileInfos.size() >= 1) {
            return fileInfos.get(0);
        }
        return null;
    }

    /**
     * Delete information table of the picture/history record file and local file
     * @param fileInfo
     */
    public void deleteFileInfo(FileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        String path = fileInfo.getPath();
        String name = fileInfo.getName();
        // The local file is removed only when both path and name are set, but the table row is
        // deleted either way.
        if (path != null && name != null) {
            /* delete local file */
            FileStorageManager.deleteLocalFile(path, name);
        }

        /* delete data table info */
        mFileInfoDao.delete(fileInfo);
    }

    public long insertFileInfo(FileInfo fileInfo) {
        return mFileInfoDao.insert(fileInfo);
    }

    public long insertOrReplaceFileInfo(FileInfo fileInfo) {
        return mFileInfoDao.insertOrReplace(fileInfo);
    }

    /**
     * Query already downloaded local record File Count
     * @return
     */
    public long getHistoryFileCount() {
        // Rows of type 2 with a null path are left out of the count, the same filter
        // getUselessFileInfo uses.
        return mFileInfoDao.queryBuilder()
                .where(FileInfoDao.Properties.Type.eq(2),
                        FileInfoDao.Properties.Path.isNotNull())
                .count();
    }

    public FileInfo getUselessFileInfo() {
        // Sorted by LastUseTime ascending and limited to one row, so this is the row used longest
        // ago; a row refreshed by updateUseTime moves to the end of this order.
        List<FileInfo> fileInfos = mFileInfoDao.queryBuilder()
                .where(FileInfoDao.Properties.Type.eq(2),
                        FileInfoDao.Properties.Path.isNotNull())
                .orderAsc(FileInfoDao.Properties.LastUseTime)
                .limit(1)
                .list();
        if (fileInfos != null && fileInfos.size() > 0) {
            return fileInfos.get(0);
        }
        return null;
    }

    /**
     * Delete local data file and delete local data table info
     * @param fileInfo
     */
    public void deleteLocaleFile(FileInfo fileInfo) {
        if(fileInfo == null) {
            return;
        }
        String path = fileInfo.getPath();
        String name = fileInfo.getName();
        if (path != null && name != null) {
            FileStorageManager.deleteLocalFile(path, name);
        }
        mFileInfoDao.delete(fileInfo);
    }

    public void updateUseTime(FileInfo fileInfo) {
        // A row with no id has not been inserted yet, so nothing happens, not even the timestamp
        // change.
        if (fileInfo.getId() != null) {
            fileInfo.setLastUseTime(TimeTool.getUtcTimeLong());
            mFileInfoDao.update(fileInfo);
        }
    }

    /**
     * Query the user's photo file infos
     * @param userId
     * @return
     */
    public List<FileInfo> getPhotoById(long userId) {
        List<FileInfo> fileInfos = mFileInfoDao.queryBuilder()
                .where(FileInfoDao.Properties.UserId.eq(userId),
                        FileInfoDao.Properties.Type.eq(1))
                .list();
        return fileInfos;
    }

    public void deletePhoto(long userId) {
        List<FileInfo> allPhoto = getPhotoById(userId);
        if (allPhoto != null && allPhoto.size() > 0) {
            for (FileInfo info : allPhoto) {
                // Each photo goes through deleteFileInfo, so its local file is removed as well
                // whenever path and name are set.
                deleteFileInfo(info);
            }
        }
    }
}
