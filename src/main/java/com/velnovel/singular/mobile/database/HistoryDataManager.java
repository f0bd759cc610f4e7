/*
 * Keeps a user's viewing history in the greenDAO History table, each row optionally linked to a
 * FileInfo record handled by FileInfoDataManager. getInstance must be called before anything else:
 * it builds the single instance once and, on every call, replaces the shared context and DAO from
 * DbService. saveHistory is the main write path. It stores any temporary file first, then finds
 * the stored row by historyId and deletes, updates or inserts it according to the isDel flag.
 * Every delete in this class goes through deleteHistory, so the linked file record is removed
 * along with the row.
 */
package com.velnovel.singular.mobile.database;

import android.content.Context;
import android.text.TextUtils;

import com.velnovel.singular.mobile.database.greendao.DaoSession;
import com.velnovel.singular.mobile.database.greendao.FileInfo;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.database.greendao.HistoryDao;
import com.velnovel.singular.mobile.sdk.bean.ParameterByteBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataManager {

	private static final String TAG = "HistoryDataManager";
	/**
	 * Overwritten on every getInstance call; saveHistory, deleteHistory and updateUseTime hand it
	 * to FileInfoDataManager.
	 */
	protected static Context sContext;
	private static HistoryDataManager sHistoryDataManager;
	private HistoryDao mHistoryDao;

	/**
	 * Static list created only when the singleton is first built; if the setter stores null,
	 * clearMByteBeans and addMByteBeans throw NullPointerException.
	 */
	private static ArrayList<ParameterByteBean> mByteBeans;

	public static ArrayList<ParameterByteBean> getMByteBeans() {
		return mByteBeans;
	}

	public static void setMByteBeans(ArrayList<ParameterByteBean> mByteBeans) {
		HistoryDataManager.mByteBeans = mByteBeans;
	}

	/**
	 * Later calls reuse the instance but still reset the context and re-read the DAO, so the most
	 * recent caller's context is the one used afterwards.
	 */
	public static HistoryDataManager getInstance(Context context) {
		if (sHistoryDataManager == null) {
			sHistoryDataManager = new HistoryDataManager();
			mByteBeans = new ArrayList<>();
		}
		sContext = context;

		DaoSession daoSession = DbService.getDaoSession(sContext);
		sHistoryDataManager.mHistoryDao = daoSession.getHistoryDao();
		return sHistoryDataManager;
	}

	private HistoryDataManager() {

	}

	private Long insertOrReplace(History history) {
		return mHistoryDao.insertOrReplace(history);
	}

	/**
	 * Decision table. A stored row with isDel 1 is deleted. A stored row with isDel 0 is updated
	 * after taking the stored primary key. No stored row and isDel not 1 inserts. Example:
	 * historyId "42", isDel 0, and the stored row's id is 7, so the incoming history gets id 7 and
	 * updates that row. A stored row with any other isDel value is left unchanged.
	 */
	public void saveHistory(History history) {
		FileInfo file = history.getTempHistoryFile();
		if (file != null) {
			FileInfoDataManager.getInstance(sContext).insertOrReplaceFileInfo(file);
			history.setHistoryFile(file);
		}
		History mDbHistory = null;
		String historyId = history.getHistoryId();
		// The literal text "null" counts as no id; a non-numeric id makes Long.valueOf throw out
		// of saveHistory.
		if (!TextUtils.isEmpty(historyId) && !historyId.equals("null")) {
			long dbId = Long.valueOf(historyId);
			mDbHistory = getHistoryById(dbId);
		}
		if (mDbHistory != null && history.getIsDel() == 1) {
			deleteHistory(mDbHistory);
		} else if (mDbHistory != null && history.getIsDel() == 0) {
			// The lookup matches the HistoryId column, so the primary key has to be copied across
			// for update to hit the existing row.
			history.setId(mDbHistory.getId());
			updateHistory(history);
		} else if (mDbHistory == null && history.getIsDel() != 1) {
			insertOrReplace(history);
		}

	}

	/**
	 * The linked file record is removed through FileInfoDataManager before the history row itself.
	 */
	public void deleteHistory(History history) {

		FileInfo fileInfo = history.getHistoryFile();
		if (fileInfo != null) {
			FileInfoDataManager.getInstance(sContext).deleteFileInfo(fileInfo);
		}
		mHistoryDao.delete(history);
	}

	public void updateHistory(History history) {
		mHistoryDao.update(history);
	}

	/**
	 * Newest LastViewTime first; any query exception is printed and null returned, so callers must
	 * handle null as well as an empty list.
	 */
	public List<History> getAllHistory(long userId) {

		try {
			QueryBuilder<History> builder = mHistoryDao.queryBuilder().where(HistoryDao.Properties.UserId.eq(userId))
					.orderDesc(HistoryDao.Properties.LastViewTime);
			List<History> listHistory = builder.list();
			Loglog.d(TAG, "getAllHistory:" + listHistory);
			return listHistory;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * If several rows share a HistoryId, the one viewed most recently wins; null when none match
	 * or the query fails.
	 */
	public History getHistoryById(long historyId) {

		try {

			List<History> history = mHistoryDao.queryBuilder().where(HistoryDao.Properties.HistoryId.eq(historyId))
					.orderDesc(HistoryDao.Properties.LastViewTime).list();

			if (history != null && history.size() > 0) {
				return history.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean hasDeviceRecord(long userId, int deviceType) {
		long queryCount = mHistoryDao.queryBuilder().where(HistoryDao.Properties.UserId.eq(userId), HistoryDao.Properties.DeviceType.eq(deviceType)).count();
		return queryCount > 0;
	}

	public long getLocalHistoryCount(long userId) {
		return mHistoryDao.queryBuilder().where(HistoryDao.Properties.UserId.eq(userId)).count();
	}

	/**
	 * available files
	 */
	public boolean existsHistoryFile(History history) {
		// False for a null history or one with no linked file; otherwise checks the stored path
		// and name on storage.
		if (history != null) {
			FileInfo fileInfo = history.getHistoryFile();
			if (fileInfo != null) {
				return FileStorageManager.existsFile(fileInfo.getPath(), fileInfo.getName());
			}
		}
		return false;
	}

	/**
	 * Filters getAllHistory in memory, keeping isUpload 0 rows in newest-first order; returns an
	 * empty list rather than null, even when the query fails.
	 */
	public List<History> needUploadHistoryList(long userId) {
		List<History> list = new ArrayList<History>();

		List<History> histories = getAllHistory(userId);
		if (histories != null && histories.size() > 0) {
			for (History history : histories) {
				if (history.getIsUpload() == 0) {
					list.add(history);
				}
			}
		}
		return list;
	}

	/**
	 * endtime must equal the stored value exactly; the first match is returned in no defined
	 * order.
	 */
	public History getHistoryByEndtime(long userId, String endtime) {
		List<History> history = mHistoryDao.queryBuilder().where(HistoryDao.Properties.UserId.eq(userId), HistoryDao.Properties.EndTime.eq(endtime)).list();
		if (history != null && history.size() > 0) {
			return history.get(0);
		}
		return null;
	}

	/**
	 * Each row goes through deleteHistory so its file record is removed as well.
	 */
	public void deleteAllByUserId(long userId) {
		List<History> list = mHistoryDao.queryBuilder().where(HistoryDao.Properties.UserId.eq(userId)).list();
		if (list != null && list.size() > 0) {
			for (History history : list) {
				deleteHistory(history);
			}
		}
	}

	/**
	 * Only rows matching both the creator id and the user id are deleted.
	 */
	public void deleteDataByCreaterId(long userId, long createrId) {
		List<History> list = mHistoryDao.queryBuilder().where(HistoryDao.Properties.CreaterId.eq(createrId), HistoryDao.Properties.UserId.eq(userId)).list();
		if (list != null && list.size() > 0) {
			for (History history : list) {
				deleteHistory(history);
			}
		}
	}


	/**
	 * update use time
	 */
	public void updateUseTime(History history) {
		if (history == null)
			return;
		// A history without a linked file passes null on to FileInfoDataManager unchecked.
		FileInfo fileInfo = history.getHistoryFile();
		FileInfoDataManager.getInstance(sContext).updateUseTime(fileInfo);
	}

	public void clearMByteBeans() {
		mByteBeans.clear();
	}

	public void addMByteBeans(ParameterByteBean byteBean) {
		mByteBeans.add(byteBean);
	}
}
