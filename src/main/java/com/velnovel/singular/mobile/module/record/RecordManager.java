/*
 * Handles measurement records for the current user. createNewRecord copies a RecordBean into an
 * in-memory History, and saveRecord stores it locally, then hands it to a background upload. After
 * a successful upload, the task writes the server's measurement id and file details back into the
 * local History and FileInfo. It then reloads doctor alert settings page by page into the
 * shared-contact map and sends a notification to each doctor whose open thresholds the new values
 * cross. Note, print-count and location requests also run on ThreadPool, and every background
 * result reaches the caller only through the listener registered just before its task is queued.
 */
package com.velnovel.singular.mobile.module.record;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.JSONUtils;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.bean.AlertBean;
import com.velnovel.singular.mobile.common.manager.BaseModuleManager;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.webInterface.WebInterface;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.FileInfoDataManager;
import com.velnovel.singular.mobile.database.FileStorageManager;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.database.ShareDataManager;
import com.velnovel.singular.mobile.database.greendao.FileInfo;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.database.greendao.Share;
import com.velnovel.singular.mobile.sdk.bean.NoteBean;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.bean.RecordBean;
import com.velnovel.singular.mobile.sdk.common.https.HttpsConnManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;
import com.velnovel.singular.mobile.sdk.measurement.VelnovelMeasurementManager;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordManager extends BaseModuleManager {

	private static final String TAG = "RecordManager";

	/**
	 * Record built by createNewRecord or set by setCurrentRecord. saveRecord clears it as soon as
	 * the upload is queued, so a deleteRecord call after saveRecord finds nothing to delete.
	 */
	private History mCurrentRecord;
	private static RecordManager sInstance;
	/**
	 * Status values compared with an AlertBean's min and max status in queryAlertNotify. Only
	 * ALERT_OPEN enables a bound; any other status leaves that bound ignored.
	 */
	private static int ALERT_OPEN = 1;
	private static int ALERT_CLOSE = 0;
	/**
	 * Shares keyed by doctor id, because addAlertToLocale looks entries up by each alert's
	 * "doctorId". It stays null until refreshContactAlert fills it, and each refresh replaces the
	 * whole map.
	 */
	private HashMap<Long, Share> mSharedList = null;

	private Application mContext;
	/**
	 * Replaced by QueryNotesRunnable with the list from the latest note request.
	 */
	private ArrayList<NoteBean> mNoteList;

	protected RecordManager(Application context) {
		super(context);
		mNoteList = new ArrayList<NoteBean>();
		this.mContext = context;
	}

	/**
	 * Lazily creates the single instance. The context from the first call is kept, and contexts
	 * passed to later calls are ignored.
	 */
	public static RecordManager getInstance(Application context) {
		if (sInstance == null) {
			sInstance = new RecordManager(context);
		}

		return sInstance;
	}

	/**
	 * Builds the History only in memory, with no database write, so the record is kept only if
	 * saveRecord is called later. The current user id is written as the file owner, the record
	 * owner and the creator.
	 */
	public void createNewRecord(RecordBean recordbean) {

		Long userId = UserManager.getInstance(sContext).getCurrentUserId();
		FileInfo fileInfo = new FileInfo();
		fileInfo.setUserId(userId);
		// Type 2 is the same value uploadOneData writes back onto the FileInfo after a successful
		// upload.
		fileInfo.setType(2);
		fileInfo.setPath(recordbean.getTempHistoryFile().getPath());
		fileInfo.setName(recordbean.getTempHistoryFile().getName());
		History history = new History();
		history.setTempHistoryFile(fileInfo);
		history.setCount(recordbean.getCount());
		history.setDuration(recordbean.getDuration());
		history.setIsUpload(0); // 没有上传

		history.setDeviceType(recordbean.getDeviceType());
		history.setEndTime(recordbean.getEndTime());
		history.setLastViewTime(recordbean.getLastViewTime());
		history.setStartTime(recordbean.getStartTime());
		history.setUserId(userId);
		history.setCreaterId(userId);
		history.setCapabilities(recordbean.getCapabilities());
		history.setSpo2(recordbean.getSpo2());
		history.setSis(recordbean.getSis());
		history.setDia(recordbean.getDia());
		history.setMap(recordbean.getMap());
		history.setHeartRate(recordbean.getHeartRate());
		history.setPh(recordbean.getPh());
		history.setHgb(recordbean.getHgb());
		history.setHct(recordbean.getHct());
		history.setRbc(recordbean.getRbc());
		history.setCo(recordbean.getCo());
		history.setPco2(recordbean.getPco2());
		history.setPo2(recordbean.getPo2());
		history.setHba1c(recordbean.getHba1c());
		history.setO2(recordbean.getO2());
		history.setCo2(recordbean.getCo2());
		history.setSv(recordbean.getSv());
		history.setBv(recordbean.getBv());
		history.setCbg(recordbean.getCbg());
		history.setWbc(recordbean.getWbc());
		history.setPlt(recordbean.getPlt());
		history.setK(recordbean.getK());
		history.setNa(recordbean.getNa());
		history.setCa(recordbean.getCa());
		history.setCl(recordbean.getCl());
		history.setTbili(recordbean.getTbili());
		history.setAlb(recordbean.getAlb());
		history.setHpi(recordbean.getHpi());
		history.setBlvct(recordbean.getBlvct());
		history.setHco3(recordbean.getHco3());
		history.setSvo2(recordbean.getSvo2());
		history.setFileVersion(recordbean.getFileVersion());
		history.setSourceUserId(recordbean.getSourceUserId());

		this.mCurrentRecord = history;
	}

	/**
	 * 存储检测记录
	 * 
	 * @param history
	 */
	public void saveRecord(History history, IResponseUIListener uiListener) {
		// A null history returns before the listener is registered, so that listener never
		// receives a callback for this call.
		if (history == null) {
			return;
		}

		// Registered before the upload is queued so the success or error callback from
		// uploadOneData reaches this listener.
		registerResponseUIListener(uiListener);

		// Storing locally first keeps the record even if the upload fails; on success
		// uploadOneData saves the same History again with its server id.
		HistoryDataManager.getInstance(sContext).saveHistory(history);

		executeSave(history);

		// Clearing is safe for the upload because the task already holds its own reference to the
		// History.
		mCurrentRecord = null;
	}

	/**
	 * Removes only the current record's file from the user's history directory. The database row
	 * and any server copy are left in place.
	 */
	public void deleteRecord() {
		if (mCurrentRecord != null && mCurrentRecord.getTempHistoryFile() != null) {
			String fileName = mCurrentRecord.getTempHistoryFile().getName();

			FileStorageManager.deleteLocalFile(UserManager.getInstance(sContext).getHistoryDir(), fileName);

		}
	}

	public void setCurrentRecord(History history) {
		mCurrentRecord = history;
	}

	public History getCurrentRecord() {
		return mCurrentRecord;
	}

	/**
	 * 删除云端文件获取返回结果
	 * 
	 * @param fileId
	 */
	public String getDeleteFileResponse(int fileId) {
		// Sends the account, password, file id and country code as a JSON body, with the auth
		// token, to the "deleteFile" endpoint. The raw response string is returned unparsed;
		// deleteFile null-checks it.
		HashMap<String, Object> map = new HashMap<String, Object>();
		VelnovelProfileManager profileManager = VelnovelProfileManager.getInstance(sContext);
		map.put("account", profileManager.getUserAccount());
		map.put("pwd", profileManager.getUserPassword());
		map.put("fileId", fileId);
		map.put("countryCode", profileManager.getUserCountryCode());
		String token = profileManager.getUserAuthToken();
		JSONObject jo = new JSONObject(map);
		String response = HttpsConnManager.getInstance().doSyncPost(sContext, HttpConstant.FILE_HOST + "deleteFile",
				jo.toString(), token);
		return response;
	}

	/**
	 * 删除同步到云端的文件
	 * 
	 * @param fileId
	 * @param fileName
	 */
	private boolean deleteFile(int fileId, String fileName) {
		// The server is first asked for the file's record. A NO_DATA reply counts as success,
		// because there is nothing left to delete. A SUCCESS reply leads to a delete only when the
		// stored name matches. Any other code, or a missing or unparsable reply, returns false.
		boolean result = false;
		String strResp = getCheckFileResponse(fileId);
		if (strResp != null) {
			JSONObject respJson = getResponseJSON(strResp);
			if (respJson != null) {
				int code = JSONUtils.getInt(respJson, "code");
				if (CodeConstant.NO_DATA == code) {
					result = true;
				} else if (CodeConstant.SUCCESS == code) {
					JSONObject jsonObj = respJson;
					String name = JSONUtils.getString(jsonObj, "fileName");
					// Names are compared ignoring case, so "A.DAT" matches "a.dat" and the delete
					// request is sent. A different name returns true without sending any delete,
					// leaving the server file untouched.
					if (fileName.equalsIgnoreCase(name)) {
						strResp = getDeleteFileResponse(fileId);
						if (strResp != null) {
							respJson = getResponseJSON(strResp);
							if (respJson != null) {
								code = JSONUtils.getInt(respJson, "code");
								if (CodeConstant.SUCCESS == code) {
									result = true;
								}
							}
						}
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Uses the same body fields as the delete request, but posts to "files/queryFile.action" and
	 * takes the id as a long.
	 */
	public String getCheckFileResponse(long fileId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		VelnovelProfileManager profileManager = VelnovelProfileManager.getInstance(sContext);
		map.put("account", profileManager.getUserAccount());
		map.put("pwd", profileManager.getUserPassword());
		map.put("fileId", fileId);
		map.put("countryCode", profileManager.getUserCountryCode());
		String token = profileManager.getUserAuthToken();

		JSONObject jo = new JSONObject(map);
		String response = HttpsConnManager.getInstance().doSyncPost(sContext,
				HttpConstant.FILE_HOST + "files/queryFile.action", jo.toString(), token);
		return response;
	}

	private int checkFileExist(long fileId) {
		// NO_RESPONSE is kept when the reply is null or cannot be parsed; otherwise the server's
		// "code" is returned.
		int code = CodeConstant.NO_RESPONSE;
		String strResp = getCheckFileResponse(fileId);
		if (strResp != null) {
			JSONObject respJson = getResponseJSON(strResp);
			if (respJson != null) {
				code = JSONUtils.getInt(respJson, "code");
			}
		}
		return code;
	}

	/**
	 * 上传一条测量数据
	 */
	private int uploadOneData(History history) {
		// Sends one History to the measurement service and, on success, writes the server's
		// measurement id and file details back into the local database. It returns the service's
		// result code, which the upload task uses to decide whether to check alerts.
		Loglog.i(TAG, "Upload One Data!");

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("MeasurementPlace", history.getLocation());

		// The double cast applies to the quotient of the weight's integer part and the show rate,
		// not to the operands, so the division is done in the operands' own types before
		// conversion.
		parameters.put("MeasurementWeight", (double)(history.getWeight().intValue()/RangeBean.getShowRate("weight")));

		Log.i(TAG,"before upload measurement weight: "+(double)(history.getWeight().intValue()/RangeBean.getShowRate("weight")));

		parameters.put("MeasurementTemp", (double)(history.getTemperature().intValue()/RangeBean.getShowRate("temperature")));

		parameters.put("MeasurementFileName", history.getTempHistoryFile().getName());
		parameters.put("MeasurementFilePath", history.getTempHistoryFile().getPath());

		parameters.put("virtualArmCuff", history.getVirtualArmCuff());
		parameters.put("hemoglobinSensitivity", history.getHemoglobinSensitivity());
		// The returned map is read for three keys: "ResultCode", "MeasurementId" and "ResultData"
		// (an SDK FileInfo).
		HashMap<String, Object> ret = VelnovelMeasurementManager.getInstance(sContext).uploadMeasurement(parameters);
		Loglog.i(TAG, "Upload One Data, 3.Update local status.");
		// Unboxing into an int throws NullPointerException if the map has no "ResultCode" entry.
		int resultCode = (Integer) ret.get("ResultCode");
		String measurementId = (String) ret.get("MeasurementId");
		com.velnovel.singular.mobile.sdk.file.FileInfo fileInfo = (com.velnovel.singular.mobile.sdk.file.FileInfo) ret
				.get("ResultData");
		if (resultCode == CodeConstant.SUCCESS) {
			// The listener gets the new measurement id before the local rows below are updated.
			responseUIListener(measurementId, CodeConstant.SAVE_RECORD, 0);
			history.setHistoryId(measurementId);
			history.setIsUpload(1);
			FileInfo oldFileInfo = history.getTempHistoryFile();

			// The server's file id, URL, size, creation time and user id overwrite the local
			// FileInfo. Its last-use time becomes the current UTC time before it is written back.
			oldFileInfo.setFileWebId(fileInfo.getFileWebId());
			Log.i(TAG, "sdk file info: " + fileInfo.toString());
			Log.i(TAG, "new record file path: " + oldFileInfo.getPath());
			Log.i(TAG, "new record file name: " + oldFileInfo.getName());

			oldFileInfo.setUrl(fileInfo.getUrl());
			oldFileInfo.setSize(fileInfo.getSize());
			oldFileInfo.setType(2);
			oldFileInfo.setCreateTime(fileInfo.getCreateTime());
			oldFileInfo.setUserId(fileInfo.getUserId());
			oldFileInfo.setLastUseTime(TimeTool.getUtcTimeLong());
			FileInfoDataManager.getInstance(sContext).updateFileInfo(oldFileInfo);

			// Second save of the same History, now holding the server id as historyId and isUpload
			// set to 1.
			HistoryDataManager.getInstance(sContext).saveHistory(history);

		} else {

			// The error is reported here, so the upload task's run needs no error branch of its
			// own.
			responseUIListenerError(resultCode, CodeConstant.SAVE_RECORD, 0);
			return resultCode;
		}
		return resultCode;
	}

	public UserManager getUserManager() {
		return UserManager.getInstance(sContext);
	}

	/**
	 * 执行上传记录
	 */
	private void executeSave(History history) {
		// Runs the upload on ThreadPool, so saveRecord returns before any network work finishes.
		ThreadPool.execute(new UploadMeasurementRunnable(sContext, history));
	}

	/**
	 * 上传历史记录
	 * 
	 */
	private class UploadMeasurementRunnable implements Runnable {

		private final Application context;
		private final History history;
		/**
		 * Account and password are read when the task is built, on the calling thread. If either
		 * is empty, run sends no alert notifications.
		 */
		private String mAccount;
		private String mPwd;
		private UserManager mUserManager;
		private WebInterface mWebInterface = WebInterface.getInstance();

		public UploadMeasurementRunnable(Application context, History history) {
			mUserManager = UserManager.getInstance(context);
			mAccount = mUserManager.getCurrentUserName();
			mPwd = mUserManager.getCurrentUserPwd();
			this.context = context;
			this.history = history;
		}

		@Override
		public void run() {

			// After a successful upload, alert settings are refreshed. Each share's thresholds are
			// then checked against this History, and crossings are sent to that share's receiver.
			int resultCode = uploadOneData(history);
			if (resultCode == CodeConstant.SUCCESS) {
				// Must run before the loop below because it fills mSharedList, the map the loop
				// iterates.
				refreshContactAlert(30);

				for (Share share : mSharedList.values()) {
					HashMap<String, AlertBean> alertHashMaps = share.getAlertBeanHashMap();
					Loglog.i(TAG, "history = " + history + "--share = " + share.toString());
					if (share != null && alertHashMaps != null && !"null".equals(alertHashMaps)) {
						if (history != null) {
							List<AlertBean> alertNotify = queryAlertNotify(alertHashMaps, history);
							Loglog.d(TAG, "need alert notify:" + (alertNotify.size() > 0));

							// A notification goes out only when at least one threshold was crossed
							// and both stored credentials are non-empty.
							if ((alertNotify.size() > 0) && !TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPwd)) {

								Loglog.d(TAG, "Start alert notify:");
								String doctorName;
								// If the receiver's display name is empty or the literal text
								// "null", the doctor name is built from the receiver's first and
								// last names.
								if (TextUtils.isEmpty(share.getReceiverDisplayName())
										|| "null".equals(share.getReceiverDisplayName())) {
									String doctorfirstName = share.getReceiverFirstName();
									String doctorlastName = share.getReceiverLastName();

									doctorName = mUserManager.getDisplayName(doctorfirstName, doctorlastName);
								} else {
									doctorName = share.getReceiverDisplayName();
								}
								Loglog.d(TAG, "doctorName:" + doctorName);

								String userName = mUserManager.getUserInfo("displayName");
								// The same fallback applies to the user's own name: a null or
								// "null" display name is rebuilt from first and last name.
								if (userName == null || userName.equals("null")) {
									String firstName = mUserManager.getUserInfo("firstName");
									String lastName = mUserManager.getUserInfo("lastName");
									userName = mUserManager.getDisplayName(firstName, lastName);
								}
								Loglog.d(TAG, "userName:" + userName);

								try {
									// historyId holds the server's measurement id set in
									// uploadOneData. A non-numeric id throws
									// NumberFormatException, which is caught, so only this share's
									// notification is skipped and the loop continues.
									long measureId = Long.valueOf(history.getHistoryId());
									Loglog.i(TAG, "告警参数：" + mAccount + "-" + share.getReceiverId() + "-"
											+ doctorName + "-" + share.getUserId() + "-" + userName + "-" + measureId);
									mWebInterface.alertNotify(context, mAccount, mPwd, share.getReceiverId(), doctorName,
											share.getUserId(), userName, measureId, alertNotify);

								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} else {
				// uploadOneData has already reported the error to the listener.
			}
		}
	}

	/**
	 * 删除云端文件
	 * 
	 * 
	 */
	private class DeleteFileRunnable implements Runnable {

		private final Application context;
		private final int fileId;
		private final String fileName;

		public DeleteFileRunnable(Application context, int fileId, String fileName) {
			this.context = context;
			this.fileId = fileId;
			this.fileName = fileName;
		}

		@Override
		public void run() {
			// The boolean from deleteFile is dropped, so neither success nor failure is reported
			// to any listener.
			deleteFile(fileId, fileName);
		}
	}

	/**
	 * Reloads the share map, then requests alert pages until a page brings back no items or fails.
	 * Each page is merged into the matching shares by addAlertToLocale.
	 */
	public void refreshContactAlert(int pageSize) {
		int offSet = 0;
		int total = pageSize;
		int records = 0;
		mSharedList = ShareManager.getInstance(sContext).getRelatedShareList();
		Loglog.e(TAG,"refreshContactAlert current share list:" + mSharedList.toString());
		// With pageSize 30, a first page of 30 moves offSet to 30, a page of 12 moves it to 42,
		// and an empty page returns 0 and ends the loop. A failed page returns -1, which also ends
		// it. A short page such as 12 does not stop paging by itself.
		while (total > 0) {
			records = getAlert(offSet, pageSize);
			total = records;
			offSet = offSet + records;
		}
	}

	/**
	 * Returns the number of alerts in the page after merging them, or -1 when the profile call
	 * fails or the page has no alert array.
	 */
	private int getAlert(int from, int pageSize) {

		VelnovelProfileManager profileManager = VelnovelProfileManager.getInstance(sContext.getApplicationContext());

		HashMap<String, Object> ret = profileManager.queryAlertFromDoctors(from, pageSize);

		// Unboxing throws NullPointerException if the result map has no "ProfileCode" entry.
		int profileCode = (Integer) (ret.get("ProfileCode"));
		if (profileCode == CodeConstant.SUCCESS) {
			JSONArray jsonAlertOriginalJsonArray = (JSONArray) ret
					.get("AlertOriginalJsonArray");
			if (jsonAlertOriginalJsonArray != null) {
				int recordNumber = jsonAlertOriginalJsonArray.length();

				addAlertToLocale(jsonAlertOriginalJsonArray);
				return recordNumber;
			}
		}
		return -1;
	}

	private int onGetAlertResponse(String ret) {
		// Same contract as getAlert, but reads a raw JSON reply: a SUCCESS code with a "msg" array
		// is merged and its length is returned. Any other code, an unparsable reply or a missing
		// array gives -1.
		JSONObject jsonAlertResult = getResponseJSON(ret);

		if (jsonAlertResult == null) {
			return -1;
		}

		int code = JSONUtils.getInt(jsonAlertResult, "code");

		switch (code) {
		case CodeConstant.SUCCESS:
			JSONArray jsonAlertOriginalJsonArray = JSONUtils.getJSONArray(jsonAlertResult, "msg");
			if (jsonAlertOriginalJsonArray != null) {
				int recordNumber = jsonAlertOriginalJsonArray.length();

				addAlertToLocale(jsonAlertOriginalJsonArray);
				return recordNumber;
			}

			break;

		default:

			break;

		}
		return -1;
	}

	/**
	 * Each alert is matched to a share by its "doctorId". The long id is boxed to Long to match
	 * the map's keys. Alerts from doctors without a share are dropped, and every matched share is
	 * updated in the database. mSharedList must already be filled by refreshContactAlert.
	 */
	private void addAlertToLocale(JSONArray jsonAlertOriginalJsonArray) {
		for (int i = 0; i < jsonAlertOriginalJsonArray.length(); i++) {
			JSONObject jhistroy = JSONUtils.getJSONObject(jsonAlertOriginalJsonArray, i);

			if (jhistroy != null) {
				long doctorId = JSONUtils.getLong(jhistroy, "doctorId");
				if (mSharedList.containsKey(doctorId)) {
					Share share = mSharedList.get(doctorId);
					share.addAlert(jhistroy);
					ShareDataManager.getInstance(sContext).updateShare(share);
				}
			}
		}
	}

	/**
	 * 按measureID请求记录中的批注
	 * 
	 * @param measureId
	 */
	public void requestNotes(long measureId, IResponseUIListener uiListener) {
		// The listener is registered before the query starts so the note result reaches it.
		registerResponseUIListener(uiListener);

		ThreadPool.execute(new QueryNotesRunnable(measureId));
	}

	private class QueryNotesRunnable implements Runnable {

		long measureId;

		private QueryNotesRunnable(long measureId) {
			this.measureId = measureId;
		}

		@Override
		public void run() {
			// A new list is built for each request so notes from an earlier measurement are not
			// returned. The listener receives this list, which also becomes mNoteList.
			ArrayList<NoteBean> noteList = new ArrayList<NoteBean>();
			HashMap<String, Object> ret = VelnovelMeasurementManager.getInstance(sContext).getMeasurementNotes(measureId);
			int resultCode = (Integer) ret.get("ResultCode");
			ArrayList<NoteBean> data = (ArrayList<NoteBean>) ret.get("ResultData");
			if (data != null) {
				noteList.addAll(0, data);
			}
			mNoteList = noteList;
			// A failed call still reports success if any notes came back. For example, an error
			// code with 3 notes delivers those 3 notes; an error code with none reports the error
			// code.
			if (resultCode == CodeConstant.SUCCESS) {
				responseUIListener(noteList, CodeConstant.REQUEST_NOTE_LIST, 0);
			} else {
				if (noteList.size() > 0) {
					responseUIListener(noteList, CodeConstant.REQUEST_NOTE_LIST, 0);
				} else {
					responseUIListenerError(resultCode, CodeConstant.REQUEST_NOTE_LIST, 0);
				}
			}

		}
	}

	/**
	 * 添加新的批注
	 */
	public void addNewNote(final String measurementID, final String content, final String createTime,
			IResponseUIListener uiListener) {
		// The service returns only a code, so on success the listener receives null data under
		// ADD_NEW_NOTE.
		registerResponseUIListener(uiListener);

		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {

				int ret = VelnovelMeasurementManager.getInstance(sContext).addMeasurementNote(measurementID, content,
						createTime);
				if (ret == CodeConstant.SUCCESS) {
					responseUIListener(null, CodeConstant.ADD_NEW_NOTE, 0);
				} else {
					responseUIListenerError(ret, CodeConstant.ADD_NEW_NOTE, 0);
				}
			}
		});
	}

	/**
	 * 编辑批注
	 * 
	 * @param noteID
	 * @param content
	 */
	public void editNote(final long noteID, final String content, IResponseUIListener uiListener) {
		// On success the listener receives null data under EDIT_NOTE; otherwise the service's code
		// is reported.
		registerResponseUIListener(uiListener);

		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				int ret = VelnovelMeasurementManager.getInstance(sContext).updateMeasurementNote(noteID, content);
				if (ret == CodeConstant.SUCCESS) {
					responseUIListener(null, CodeConstant.EDIT_NOTE, 0);
				} else {
					responseUIListenerError(ret, CodeConstant.EDIT_NOTE, 0);
				}
			}
		});
	}

	/**
	 * 删除批注
	 * 
	 * @param noteID
	 */
	public void deleteNote(final long noteID, IResponseUIListener uiListener) {
		// On success the listener receives null data under DELETE_NOTE; otherwise the service's
		// code is reported.
		registerResponseUIListener(uiListener);

		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				int ret = VelnovelMeasurementManager.getInstance(sContext).deleteMeasurementNote(noteID);
				if (ret == CodeConstant.SUCCESS) {
					responseUIListener(null, CodeConstant.DELETE_NOTE, 0);
				} else {
					responseUIListenerError(ret, CodeConstant.DELETE_NOTE, 0);
				}
			}
		});
	}

	/**
	 * Maps this record's values to the keys used in a share's alert settings. Some keys differ
	 * from their getters: "heart_rate" for getHeartRate, "bloodvelocity" for getBlvct, "bili" for
	 * getTbili and "bicarbonate" for getHco3. A value is skipped when it or its setting is
	 * missing.
	 */
	private List<AlertBean> queryAlertNotify(final HashMap<String, AlertBean> alertNorifySets, History history) {
		HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
		hashMap.put("spo2", history.getSpo2());
		hashMap.put("sis", history.getSis());
		hashMap.put("dia", history.getDia());
		hashMap.put("map", history.getMap());
		hashMap.put("heart_rate", history.getHeartRate());
		hashMap.put("co", history.getCo());
		hashMap.put("sv", history.getSv());
		hashMap.put("bv", history.getBv());
		hashMap.put("hpi", history.getHpi());
		hashMap.put("bloodvelocity", history.getBlvct());
		hashMap.put("ph", history.getPh());
		hashMap.put("pco2", history.getPco2());
		hashMap.put("po2", history.getPo2());
		hashMap.put("o2", history.getO2());
		hashMap.put("co2", history.getCo2());
		hashMap.put("svo2", history.getSvo2());
		hashMap.put("hgb", history.getHgb());
		hashMap.put("hct", history.getHct());
		hashMap.put("rbc", history.getRbc());
		hashMap.put("wbc", history.getWbc());
		hashMap.put("plt", history.getPlt());
		hashMap.put("hba1c", history.getHba1c());
		hashMap.put("cbg", history.getCbg());
		hashMap.put("k", history.getK());
		hashMap.put("na", history.getNa());
		hashMap.put("ca", history.getCa());
		hashMap.put("cl", history.getCl());
		hashMap.put("bili", history.getTbili());
		hashMap.put("alb", history.getAlb());
		hashMap.put("bicarbonate", history.getHco3());

		List<AlertBean> alertBeans = new ArrayList<AlertBean>();

		// Bounds are exclusive, and each must be open to count. With max 120 and max status 1, the
		// value 130 is added but 120 is not. A value of 50 under min 60 with min status 1 is
		// added. Results follow HashMap iteration order.
		for (String key : hashMap.keySet()) {
			Integer value = hashMap.get(key);
			AlertBean alertBean = alertNorifySets.get(key);
			if ((value != null) && (alertBean != null) && (((value > alertBean.getMaxValue())
					&& (alertBean.getMaxStatus() == ALERT_OPEN))
					|| ((value < alertBean.getMinValue()) && (alertBean.getMinStatus() == ALERT_OPEN)))) {

				alertBeans.add(alertBean);
				Loglog.e(TAG, key + "----history = " + value + "--minValue = " + alertBean.getMinValue() + "--maxValue = "
						+ alertBean.getMaxValue());
			}
		}

		return alertBeans;
	}
	
	
	/**
	 * update the count of printed reports
     */
	public void updatePrintTimes(IResponseUIListener uiListener){
		// Registers the listener, then asks the profile service to update the print count. The
		// outcome is reported under REQUEST_UPDATE_PRINT_TIMES.
		registerResponseUIListener(uiListener);
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				int ret = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).updateMeasurementPrintTimes();
				if (ret == CodeConstant.SUCCESS) {
					responseUIListener(null, CodeConstant.REQUEST_UPDATE_PRINT_TIMES, 0);
				} else {
					responseUIListenerError(ret, CodeConstant.REQUEST_UPDATE_PRINT_TIMES, 0);
				}
			}
		});
	}
	
	/**
	 * handle the response json object
	 * @param jsonStr
     */
	private void updatePrintTimesResponse(String jsonStr){
		// A null or unparsable reply reports NO_RESPONSE as the error code; a non-SUCCESS code is
		// reported as it stands.
		JSONObject jsonObject = getResponseJSON(jsonStr);
		int code = CodeConstant.NO_RESPONSE;
		if (jsonObject != null) {
			code = JSONUtils.getInt(jsonObject, "code");
			if(code == CodeConstant.SUCCESS){
				responseUIListener(null, CodeConstant.REQUEST_UPDATE_PRINT_TIMES, 0);
				return;
			}

		}
		responseUIListenerError(code, CodeConstant.REQUEST_UPDATE_PRINT_TIMES, 0);
	}


	/**
	 * edit measurement location
	 * @param recordId
	 * @param location
	 */
	public void editLocation(final String recordId, final String location, IResponseUIListener uiListener) {
		// Registers the listener, then sends the new location for the record id. The outcome is
		// reported under EDIT_LOCATION, with null data on success.
		registerResponseUIListener(uiListener);
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				int ret = VelnovelMeasurementManager.getInstance(sContext).updateMeasurementLocation(recordId, location);
				if (ret == CodeConstant.SUCCESS) {
					responseUIListener(null, CodeConstant.EDIT_LOCATION, 0);
				} else {
					responseUIListenerError(ret, CodeConstant.EDIT_LOCATION, 0);
				}
		}});
	}

}
