/*
 * Keeps the current user's measurement history in step between the server and the local database,
 * serves time-filtered slices of the cached list, fetches each record's data file, and deletes
 * records on the server and then locally. Most work runs on ThreadPool, and every result goes to
 * the registered listeners through responseUIListener or responseUIListenerError, tagged with a
 * CodeConstant request code. queryHistoryData chooses between a full download and a paged
 * incremental sync based on the local record count. The "syncTime" user-info value is shared
 * state: it is written by parseHistoryFiles and syncHistoryToLocale and read by
 * doQueryHistoryData. The cached mHistories and mLastHistory feed getLastHistory.
 */
package com.velnovel.singular.mobile.module.history;

import android.app.Application;
import android.text.TextUtils;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.JSONUtils;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.manager.BaseModuleManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.utils.ZipUtils;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.FileInfoDataManager;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.database.greendao.FileInfo;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.module.record.RecordManager;
import com.velnovel.singular.mobile.sdk.bean.RecordBean;
import com.velnovel.singular.mobile.sdk.common.https.HttpsCallback;
import com.velnovel.singular.mobile.sdk.common.https.HttpsConnManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;
import com.velnovel.singular.mobile.sdk.measurement.VelnovelMeasurementManager;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HistoryManager extends BaseModuleManager {

	private static final String TAG = "HistoryManager";

	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static HistoryManager sInstance;

	/**
	 * Set by DownloadFileRunnable once a record's file is local, so getLastHistory can match it
	 * without scanning the cache.
	 */
	private History mLastHistory;
	private int mNumber;
	/**
	 * Replaced wholesale by refreshHistroyList; it stays empty until the first refresh, so
	 * getLastHistory finds nothing before then.
	 */
	private List<History> mHistories = new ArrayList<>();
	/**
	 * Holds the six values from setTimeInterval, in argument order.
	 */
	private int[] mTime = new int[6];

	private HistoryManager(Application context) {
		super(context);
	}

	public static HistoryManager getInstance(Application context) {
		if (sInstance == null) {
			sInstance = new HistoryManager(context);
		}
		return sInstance;
	}

	/**
	 * Keeps records whose createTime lies in the inclusive range [beginTime, endTime], then
	 * returns a prefix of that list starting at index 0. For example, from=20, number=10 and 45
	 * matches returns the first 30; with 25 matches it returns all 25.
	 */
	public void getLocalHistoryList(final int number,final int from, final long beginTime,
									final long endTime, IResponseUIListener listener) {

		if (listener != null) {
			registerResponseUIListener(listener);
		}

		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				List<History> Histories = new ArrayList<History>();

				// Shares the lock that refreshHistroyList takes, so no other refresh can swap
				// mHistories out while it is being scanned.
				synchronized (HistoryManager.this) {
					refreshHistroyList();

					for (int i = 0; i < mHistories.size(); i++) {
						long time = TimeTool.getTime(mHistories.get(i).getCreateTime());

						if (time >= beginTime && time <= endTime) {
							Histories.add(mHistories.get(i));
						}
					}
				}

				int size = Histories.size();
				List<History> histories1 = new ArrayList<>();

				for (int i = 0; i < Math.min(from + number, size); i++) {
					histories1.add(Histories.get(i));
				}

				Loglog.e(TAG, "getLocalHistoryList:" + histories1.toString());
				// from is passed back unchanged as the third argument.
				responseUIListener(histories1, CodeConstant.QUERY_HISTORY_LIST, from);
			}
		});
	}

	/**
	 * Reloads the current user's records from the database; the old list object is emptied and
	 * then dropped.
	 */
	private synchronized void refreshHistroyList() {
		long userId = UserManager.getInstance(sContext).getCurrentUserId();
		mHistories.clear();
		mHistories = HistoryDataManager.getInstance(sContext).getAllHistory(userId);
	}

	/**
	 * The download runs asynchronously, but clearHistoryFile runs at once on the calling thread,
	 * so pruning happens before the new file can be counted.
	 */
	public void getHistoryDataFile(History history, IResponseUIListener listener) {
		registerResponseUIListener(listener);
		ThreadPool.execute(new DownloadFileRunnable(sContext, history));
		clearHistoryFile();
	}

	/**
	 * Matches on the endTime string. Without a break, the last matching entry in the cache wins.
	 * Returns null when nothing matches.
	 */
	public History getLastHistory(String endTime) {
		History history = null;
		if (mLastHistory != null && mLastHistory.getEndTime().equals(endTime)) {
			history = mLastHistory;
		} else if (mHistories != null && mHistories.size() > 0) {
			for (int i = 0; i < mHistories.size(); i++) {
				if (mHistories.get(i).getEndTime().equals(endTime)) {
					history = mHistories.get(i);
				}
			}
		}
		return history;
	}

	/**
	 * With a listener, the count check and the sync run on a worker thread and report through it.
	 * Without one, everything runs synchronously on the caller's thread while holding this lock.
	 */
	public void queryHistoryData(final IResponseUIListener listener) {
		synchronized (this) {
			final long userId = UserManager.getInstance(sContext)
					.getCurrentUserId();
			if (listener != null) {
				registerResponseUIListener(listener);
				ThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						long historyCount = HistoryDataManager.getInstance(
								sContext).getLocalHistoryCount(userId);
						if (historyCount == 0) {
							// asyncAllHistory posts yet another task, so the full download runs on
							// a second pooled thread.
							asyncAllHistory(listener);
						} else {
							doQueryHistoryData();
						}
					}
				});

			} else {
				long historyCount = HistoryDataManager.getInstance(sContext)
						.getLocalHistoryCount(userId);
				if (historyCount == 0) {
					// The full download's count is not reported; only the incremental branch ends
					// with a listener response.
					downloadAllHistory();
				} else {
					doQueryHistoryData();
				}
			}
		}

	}

	private void doQueryHistoryData() {
		// Trace for 65 server records: the pages return 30, 30 and 5 with startIndex 0, 30 and 60,
		// and the loop stops. For exactly 60 records, a third request returns 0 and ends it.
		int pageSize = 30;
		int total = pageSize;
		int startIndex = 0;
		// Every page is asked from the sync time read before the first page, because each page
		// moves the stored sync time.
		String historyTime = UserManager.getInstance(sContext).getUserInfo("syncTime");
		// Keep requesting pages until a page comes back shorter than pageSize
		while (total == pageSize) {
			total = requestServerData(historyTime, startIndex, pageSize);
			startIndex += total;
		}
		// Reports the whole refreshed cache, not only the records fetched by this sync.
		refreshHistroyList();
		responseUIListener(mHistories, CodeConstant.DOWNLOAD_HISTORY_RECORD, 0);
	}

	/**
	 * Returns the raw count of beans the server sent, which drives the paging loop. A missing
	 * ResultData counts as an empty page.
	 */
	private int requestServerData(String historyTime, int startIndex, int pageSize) {

		if (TextUtils.isEmpty(historyTime)) {
			historyTime = "2016-06-01 00:00:00";
		}
		HashMap<String, Object> map = VelnovelMeasurementManager.getInstance(
				sContext).getHistoriesAfterSpecifiedTime(historyTime,
				startIndex, pageSize);
		ArrayList<RecordBean> temp = (ArrayList<RecordBean>) map
				.get("ResultData");

		List<History> histories = new ArrayList<>();

		if (temp == null) {
			temp = new ArrayList<>();
		}
		for (RecordBean bean : temp) {
			histories.add(recordBeanToHistory(bean));
		}

		// syncHistoryToLocale reads the first element, so it is called only for non-empty pages.
		if (histories.size() > 0) {
			syncHistoryToLocale(histories);
		}

		return temp.size();
	}

	/**
	 * Matches each server record to a local row by user and endTime. Unknown records are saved
	 * with isUpload=1. A known row is changed only to fill in a missing createTime. Rows the
	 * server flags as deleted lose their temp file and history file and are then deleted.
	 */
	private void syncHistoryToLocale(List<History> histories) {

		UserManager userManager = UserManager.getInstance(sContext);
		HistoryDataManager historyDataManager = HistoryDataManager
				.getInstance(sContext);

		History h;

		long userId = userManager.getCurrentUserId();

		for (History history : histories) {

			h = historyDataManager.getHistoryByEndtime(userId,
					history.getEndTime());

			// 本地虽然有数据但可能没有createTime
			if (h == null) {
				history.setIsUpload(1);
				HistoryDataManager.getInstance(sContext).saveHistory(history);
			} else if (TextUtils.isEmpty(h.getCreateTime())) {
				h.setIsUpload(1);
				h.setCreateTime(history.getCreateTime());
				HistoryDataManager.getInstance(sContext).updateHistory(h);
			}

			if (history.getIsDel() == 1 && h != null) // 接口返回的标志位是1，说明数据已删除，查询本地是否存在
			{
				FileInfo tempFileInfo = h.getTempHistoryFile();// 同时删除临时文件
				if (tempFileInfo != null) {
					FileInfoDataManager.getInstance(sContext).deleteLocaleFile(
							tempFileInfo);
				}

				FileInfo fileInfo = h.getHistoryFile();
				if (fileInfo != null) {
					FileInfoDataManager.getInstance(sContext).deleteLocaleFile(
							fileInfo);
				}
				h.delete();
			}
		}

		// The stored sync time becomes the first entry's createTime as the server ordered the
		// page, not a computed maximum.
		String lastTime = histories.get(0).getCreateTime();
		userManager.setUserInfo("syncTime", lastTime);
	}

	/**
	 * Saves everything before reporting. The listener receives the raw RecordBean list whenever
	 * the code is SUCCESS or any beans came back. An error with the server code is sent only when
	 * both checks fail.
	 */
	private void asyncAllHistory(final IResponseUIListener listener) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> map = VelnovelMeasurementManager
						.getInstance(sContext).getMeasurementHistories();
				int code = (Integer) map
						.get("ResultCode");
				ArrayList<RecordBean> beans = (ArrayList<RecordBean>) map
						.get("ResultData");
				parseHistoryFiles(beans);
				if (code == CodeConstant.SUCCESS) {
					responseUIListener(beans,
							CodeConstant.DOWNLOAD_HISTORY_RECORD, 0);
				} else if (beans != null && beans.size() > 0) {
					responseUIListener(beans,
							CodeConstant.DOWNLOAD_HISTORY_RECORD, 0);
				} else {
					responseUIListenerError(code,
							CodeConstant.DOWNLOAD_HISTORY_RECORD, 0);
				}
			}
		});
	}

	/**
	 * Synchronous counterpart of asyncAllHistory; returns the number of records saved, or 0 when
	 * ResultData is missing.
	 */
	private int downloadAllHistory() {
		HashMap<String, Object> map = VelnovelMeasurementManager.getInstance(
				sContext).getMeasurementHistories();

		ArrayList<RecordBean> beans = (ArrayList<RecordBean>) map
				.get("ResultData");
		if (beans == null) {
			return 0;
		}
		parseHistoryFiles(beans);
		return beans.size();
	}

	/**
	 * Saves every bean and moves syncTime forward to the greatest createTime seen. Times are
	 * compared with String.compareTo, which follows time order only for fixed-width timestamps
	 * like the default in requestServerData. A null createTime is skipped unless syncTime is still
	 * empty.
	 */
	private int parseHistoryFiles(ArrayList<RecordBean> beans) {
		if (beans == null) {
			return 0;
		}

		String latestTime = UserManager.getInstance(sContext).getUserInfo(
				"syncTime");

		for (RecordBean bean : beans) {

			HistoryDataManager.getInstance(sContext).saveHistory(
					recordBeanToHistory(bean));

			if (TextUtils.isEmpty(latestTime)) {
				UserManager.getInstance(sContext).setUserInfo("syncTime",
						bean.getCreateTime());
				latestTime = bean.getCreateTime();
			} else if (bean.getCreateTime() != null
					&& bean.getCreateTime().compareTo(latestTime) > 0) {
				UserManager.getInstance(sContext).setUserInfo("syncTime",
						bean.getCreateTime());
				latestTime = bean.getCreateTime();
			}
		}

		return beans.size();
	}

	/**
	 * Convert the RecordBean of singular-sdk to history bean for app
	 * 
	 * @param bean
	 *            bean of singular-sdk
	 * @return history of singular-mobile
	 */
	public static History recordBeanToHistory(RecordBean bean) {
		// Requires bean.getTempHistoryFile() to be non-null.
		History history = new History();
		// Only the web id, user id and type are copied to the temp file info; its path and name
		// stay unset until the file is downloaded.
		FileInfo info = new FileInfo();
		info.setFileWebId(bean.getTempHistoryFile().getFileWebId());
		info.setUserId(bean.getTempHistoryFile().getUserId());
		info.setType(bean.getTempHistoryFile().getType());
		history.setTempHistoryFile(info);
		history.setIsUpload(bean.getIsUpload());
		history.setDuration(bean.getDuration());
		history.setCount(bean.getCount());
		history.setLocation(bean.getLocation());
		history.setHeight(bean.getHeight());
		history.setWeight(bean.getWeight());
		history.setTemperature(bean.getTemperature());
		history.setHistoryId(bean.getHistoryId());
		history.setUserId(bean.getUserId());
		history.setSpo2(bean.getSpo2());
		history.setSis(bean.getSis());
		history.setDia(bean.getDia());
		history.setMap(bean.getMap());
		history.setHeartRate(bean.getHeartRate());
		history.setPh(bean.getPh());
		history.setHgb(bean.getHgb());
		history.setHct(bean.getHct());
		history.setRbc(bean.getRbc());
		history.setCo(bean.getCo());
		history.setPco2(bean.getPco2());
		history.setPo2(bean.getPo2());
		history.setHba1c(bean.getHba1c());
		history.setO2(bean.getO2());
		history.setCo2(bean.getCo2());
		history.setSv(bean.getSv());
		history.setBv(bean.getBv());
		history.setCbg(bean.getCbg());
		history.setEndTime(bean.getEndTime());
		history.setLastViewTime(bean.getLastViewTime());
		history.setCreateTime(bean.getCreateTime());
		history.setDeviceType(bean.getDeviceType());
		history.setCreaterId(bean.getCreaterId());
		history.setStartTime(bean.getStartTime());
		history.setIsDel(bean.getIsDel());
		history.setVirtualArmCuff(bean.getVirtualArmCuff());
		history.setHemoglobinSensitivity(bean.getHemoglobinSeneitivity());
		history.setWbc(bean.getWbc());
		history.setPlt(bean.getPlt());
		history.setK(bean.getK());
		history.setNa(bean.getNa());
		history.setCa(bean.getCa());
		history.setCl(bean.getCl());
		history.setTbili(bean.getTbili());
		history.setAlb(bean.getAlb());
		history.setHpi(bean.getHpi());
		history.setBlvct(bean.getBlvct());
		history.setHco3(bean.getHco3());
		history.setSvo2(bean.getSvo2());
		history.setCapabilities(bean.getCapabilities());
		history.setFileVersion(bean.getFileVersion());

		return history;
	}

	/**
	 * Returns the "msg" object of the stored check-file response for this serial number, and only
	 * when the response parses and its code equals SUCCESS; otherwise it returns null.
	 */
	private JSONObject getFileInfo(long sn) {
		JSONObject fileinfo_json = null;
		String checkFileResponse = RecordManager.getInstance(sContext)
				.getCheckFileResponse(sn);
		if (checkFileResponse != null) {

			JSONObject jsonObject = getResponseJSON(checkFileResponse);

			if (jsonObject != null
					&& CodeConstant.SUCCESS == JSONUtils.getInt(jsonObject, "code")) {
				fileinfo_json = JSONUtils.getJSONObject(jsonObject, "msg");
			}
		}
		return fileinfo_json;
	}

	/**
	 * Posts account, pwd and the history id as JSON with the user's auth token. Local data is
	 * removed only after the server reports SUCCESS.
	 */
	public void deleteHistoryById(final History history,
			IResponseUIListener listener) {
		registerResponseUIListener(listener);
		String id = history.getHistoryId();

		VelnovelProfileManager manager = VelnovelProfileManager
				.getInstance(sContext);
		String token = manager.getUserAuthToken();

		Map<String, String> objectMap = new HashMap<String, String>();
		objectMap.put("account", manager.getUserAccount());
		objectMap.put("pwd", manager.getUserPassword());
		objectMap.put("id", id);

		JSONObject jsonObject = new JSONObject(objectMap);
		String param = jsonObject.toString();
		String host = HttpConstant.SERVER_HOST + "info/deleteHistoryData.action";

		HttpsConnManager.getInstance().doAsyncPost(sContext, host, param,
				new HttpsCallback() {

					@Override
					public void onResponse(String retMsg, String sParams) {
						JSONObject jsonObject;
						if (retMsg != null) {
							jsonObject = getResponseJSON(retMsg);
							if (jsonObject != null) {
								int code = JSONUtils.getInt(jsonObject, "code");
								if (code == CodeConstant.SUCCESS) {
									FileInfo fileInfo = history
											.getHistoryFile();
									// The file info is read before the history row is deleted, and
									// its database entry is removed afterwards.
									HistoryDataManager.getInstance(sContext)
											.deleteHistory(history);

									if (null != fileInfo) {
										FileInfoDataManager.getInstance(
												sContext).deleteFileInfo(
												fileInfo);
									}
									responseUIListener(code,
											CodeConstant.DELETE_HISTORY, 0);
									return;
								} else {
									responseUIListenerError(code,
											CodeConstant.DELETE_HISTORY, 0);
									return;
								}
							}
							// Reached when retMsg is present but getResponseJSON gives null.
							responseUIListenerError(
									-201,
									CodeConstant.DELETE_HISTORY, 0);
						} else {
							// -201 signals that the server gave no usable response.
							responseUIListenerError(
									-201,
									CodeConstant.DELETE_HISTORY, 0);
						}
					}
				}, token);

	}

	/**
	 * Counts the files once, then deletes the entry from getUselessFileInfo and decrements the
	 * local count, without recounting. For example, a limit of 20 with 23 files means three
	 * deletions.
	 */
	public void clearHistoryFile() {
		int maxFile = sContext.getResources().getInteger(
				R.integer.locale_file_count);
		FileInfoDataManager manager = FileInfoDataManager.getInstance(sContext);
		long count = manager.getHistoryFileCount();
		while (count > maxFile) {
			manager.deleteLocaleFile(manager.getUselessFileInfo());
			count--;
		}
	}

	public void setTimeInterval(int timeone, int timetwo, int timethree,
			int timefour, int timefive, int timesix) {
		mTime[0] = timeone;
		mTime[1] = timetwo;
		mTime[2] = timethree;
		mTime[3] = timefour;
		mTime[4] = timefive;
		mTime[5] = timesix;
	}

	/**
	 * Returns the internal array itself, so changes the caller makes alter the stored values.
	 */
	public int[] getTimeInterval() {
		return mTime;
	}

	/**
	 * An inner class, so it writes the outer mLastHistory and reports through the outer listeners.
	 */
	private class DownloadFileRunnable implements Runnable {

		private Application context;
		private History history;

		public DownloadFileRunnable(Application context, History history) {
			this.context = context;
			this.history = history;
		}

		@Override
		public void run() {

			HistoryDataManager hDataManager = HistoryDataManager
					.getInstance(context);
			boolean isExist = hDataManager.existsHistoryFile(history);
			// A file already on disk skips the network. It only refreshes the use time and reports
			// the record's endTime, which getLastHistory can later match.
			if (isExist) {

				Loglog.i(TAG, "Local file!");

				hDataManager.updateUseTime(history);
				mLastHistory = history;
				responseUIListener(history.getEndTime(),
						CodeConstant.DOWNLOAD_FILE, 0);
			} else {
				FileInfo historyFileInfo = history.getHistoryFile();

				Long fileId = null;
				if (historyFileInfo != null) {
					fileId = historyFileInfo.getFileWebId();
				}
				// Stays 500 unless every step succeeds: a history file info exists, its web id is
				// neither null nor -1, httpCode is 200, and the type gives a file name.
				int code = 500;
				if (fileId != null && fileId.longValue() != -1l) {

					String historyDir = UserManager.getInstance(sContext)
							.getHistoryDir();

					HashMap<String, Object> result = VelnovelMeasurementManager
							.getInstance(sContext).downloadFile(fileId,
									historyDir);

					com.velnovel.singular.mobile.sdk.file.FileInfo fileInfo = (com.velnovel.singular.mobile.sdk.file.FileInfo) result
							.get("fileInfo");

					String fileName = null;
					if ((Integer) result
							.get("httpCode") == 200) {
						// Type 5 is a zip archive, type 2 a plain .cm file
						if (fileInfo.getType() == 5) {
							// The archive is expected at historyDir + fileId + ".zip", so id 42
							// gives "<historyDir>42.zip". The extracted name is then read from
							// ZipUtils after unzipping.
							String zipFile = historyDir + fileId + ".zip";
							try {
								ZipUtils.unzip(zipFile,
										historyDir);
								fileName = ZipUtils.getFileName();
							} catch (IOException e) {
								// A failed unzip leaves fileName null, which leads to the 500
								// error below.
								e.printStackTrace();
							}
						} else if (fileInfo.getType() == 2) {
							fileName = fileId + ".cm";
						}

						if (TextUtils.isEmpty(fileName)) {
							code = 500;
						} else {
							// Records where the file now lives and marks the row uploaded, so the
							// next existsHistoryFile check can find it.
							historyFileInfo.setPath(UserManager.getInstance(
									context).getHistoryDir());
							historyFileInfo.setName(fileName);
							history.setIsUpload(1);
							HistoryDataManager.getInstance(context).updateHistory(
									history);
							code = CodeConstant.SUCCESS;
						}
					}
				}

				// On success, mLastHistory is set before the listener hears the endTime, so a
				// getLastHistory call made with that endTime hits the fast path.
				if (code == CodeConstant.SUCCESS) {
					mLastHistory = history;
					hDataManager.updateUseTime(history);
					responseUIListener(history.getEndTime(),
							CodeConstant.DOWNLOAD_FILE, 0);
				} else {
					responseUIListenerError(code,
							CodeConstant.DOWNLOAD_FILE, 0);
				}
			}
		}
	}

}
