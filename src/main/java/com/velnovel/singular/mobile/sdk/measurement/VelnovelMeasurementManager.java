/*
 * Gives app code one lazily created, shared entry point for measurements. Device status and
 * records come from a MeasurementDataManager, replay settings go to a RecordReplayManager, and
 * server work goes through MeasurementHttpProxy and HttpsFile. Most server calls first re-read the
 * account name, token and user id from the profile manager, so they act for the current login. The
 * instance registers itself for logout; on logout it destroys both managers and drops the shared
 * instance, so the next getInstance builds a new one.
 */
package com.velnovel.singular.mobile.sdk.measurement;

import android.content.Context;
import android.text.TextUtils;

import com.velnovel.singular.mobile.sdk.bean.RecordBean;
import com.velnovel.singular.mobile.sdk.device.DeviceStatus;
import com.velnovel.singular.mobile.sdk.file.FileStorageConfig;
import com.velnovel.singular.mobile.sdk.file.HttpsFile;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.io.File;
import java.util.HashMap;

public class VelnovelMeasurementManager implements VelnovelProfileManager.OnLogoutListener {

	private static final String TAG = "VelnovelMeasurementManager";

	/**
	 * The shared instance is created by the first getInstance and cleared by onLogout.
	 */
	private static VelnovelMeasurementManager sInstance = null;
	private Context context;

	private MeasurementDataManager mMeasurementDataManager;
	private RecordReplayManager mRecordReplayManager;

	/**
	 * These credentials are cached by getUserInfo, which always sets pwd to the empty string.
	 */
	private String name;
	private String pwd;
	private String token;
	private long userId;

	/**
	 * Refreshes the cached fields from the profile manager. An empty id leaves userId at its
	 * previous value, which is 0 if it was never set. A non-numeric id makes parseLong throw
	 * NumberFormatException.
	 */
	private void getUserInfo() {
		name = VelnovelProfileManager.getInstance(context).getUserAccount();
		pwd = "";
		token = VelnovelProfileManager.getInstance(context).getUserAuthToken();
		String userIdStr = VelnovelProfileManager.getInstance(context).getUserId();
		if (!TextUtils.isEmpty(userIdStr)) {
			userId = Long.parseLong(userIdStr);
		}
	}

	private VelnovelMeasurementManager(Context context) {
		this.context = context;
		getUserInfo();
		mMeasurementDataManager = MeasurementDataManager.getInstance(context);
		mRecordReplayManager = RecordReplayManager.getInstance(context);
		// Registering here lets a logout tear this instance down through onLogout.
		VelnovelProfileManager.getInstance(context).setOnLogoutListener(this);
	}

	public void initFileVersion(int fileVersion) {
		mRecordReplayManager.setFileVersion(fileVersion);
	}

	@Override
	public void onLogout() {
		if (mMeasurementDataManager != null) {
			// Callers holding this object should call getInstance again after logout to get a new
			// instance.
			mMeasurementDataManager.onDestroy();
			mMeasurementDataManager = null;
		}

		if (mRecordReplayManager != null) {
			mRecordReplayManager.onDestroy();
			mRecordReplayManager = null;
		}

		sInstance = null;
	}

	/**
	 * The context given on the first call is kept for the life of the instance, and later calls
	 * ignore their argument.
	 */
	public static VelnovelMeasurementManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VelnovelMeasurementManager(context);
		}
		return sInstance;
	}

	/**
	 * @return the current measurement status, or 3 when no device status is
	 *         available
	 */
	public int getMeasurementStatus() {
		// Returns 3 when the data manager is gone after logout or has no device status yet.
		if (mMeasurementDataManager == null
				|| mMeasurementDataManager.getDeviceStatus() == null)
			return 3;

		return mMeasurementDataManager.getDeviceStatus().getMedicalStatus();
	}

	/**
	 * @return the device status, the DeviceStatus data structure include light
	 *         status, electromagnet status, battery status, bluetooth status
	 *         and so on.
	 */
	public DeviceStatus getDeviceStatus() {

		return mMeasurementDataManager.getDeviceStatus();
	}

	/**
	 * @return the measurement count
	 */
	public int getDataCount() {

		return mMeasurementDataManager.getDataCount();
	}

	/**
	 * @return the latest record
	 */
	public RecordBean getLastRecord() {

		return mMeasurementDataManager.getLastRecord();
	}

	/**
	 * Set measurement notification listener, if new measurement data come, the
	 * interface onDataAvailable will be called. If measurement is completed,
	 * the interface onMeasurementFinished will be called.
	 * 
	 * @param l
	 */
	public void setMeasurementListener(IMeasurementListener l) {
		if (l == null)
			return;

		mMeasurementDataManager.regMeasurementListener(l);
	}

	public void unRegMeasurementListener(IMeasurementListener l) {
		if (l == null)
			return;

		mMeasurementDataManager.unregMeasurementListener(l);
	}

	/**
	 * Being private, this can only be used from inside this class.
	 */
	private void setRecordReplayListener(IRecordReplayListener l) {
		if (l == null)
			return;
		mRecordReplayManager.regRecordReplayListener(l);
	}

	private void unRegRecordReplayListener(IRecordReplayListener l) {
		if (l == null)
			return;
		mRecordReplayManager.unregRecordReplayListener(l);
	}

	/**
	 * Clear the medical data, only used after upload the measurement to server.
	 */
	public void clearMeasurement() {
		mMeasurementDataManager.clearMeasurement();
	}

	HashMap<String, Object> uploadMeasurement() {
		// Uploads with a null place, a null id and file name, and zero for every number.
		return uploadMeasurement((String) null);
	}

	public HashMap<String, Object> uploadMeasurement(String place) {
		return uploadOneMeasurement(null, place, 0.0, 0.0, 0 ,0,null);
	}

	public HashMap<String, Object> uploadMeasurement(HashMap<String, Object> param) {
		// Reads values from the map: the two Double entries default to 0 when absent.
		// virtualArmCuff and hemoglobinSensitivity must be present as Integers, because unboxing a
		// null throws NullPointerException.
		String measurementId = (String)param.get("MeasurementId");
		Double weighDob = (Double) param.get("MeasurementWeight");
		double weight = weighDob==null?0 :weighDob.doubleValue();
		Double tempDob = (Double) param.get("MeasurementTemp");
		double temperature = tempDob==null?0:tempDob.doubleValue();
		int armCuff = (Integer) param.get("virtualArmCuff");
		int hemogloninSensitivity = (Integer) param.get("hemoglobinSensitivity");
		String place =(String)param.get("MeasurementPlace");
		String fileName = (String) param.get("MeasurementFileName");
		return uploadOneMeasurement(measurementId, place, weight, temperature, armCuff, hemogloninSensitivity,fileName);
	}

	private HashMap<String, Object> uploadOneMeasurement(String measurementId, String place,
			double weight, double temperature, int armCuff, int hemogloninSensitivity,String fileName) {

		// Refreshes token and userId, which are passed to the proxy below.
		getUserInfo();

		String account = VelnovelProfileManager.getInstance(context)
				.getUserAccount();
		String password = VelnovelProfileManager.getInstance(context)
				.getUserPassword();
		String userRegion = VelnovelProfileManager.getInstance(context)
				.getUserRegion();
		String countryCode = VelnovelProfileManager.getInstance(context)
				.getUserCountryCode();
		// The extra values are written to the shared data manager before the upload call.
		MeasurementDataManager.getInstance(context).setMeasureDoubleValue(
				"weight", weight);
		MeasurementDataManager.getInstance(context).setMeasureDoubleValue(
				"temperature", temperature);
		MeasurementDataManager.getInstance(context).setMeasureStringValue(
				"location", place);
		MeasurementDataManager.getInstance(context).setMeasureIntValue(
				"virtualArmCuff", armCuff);
		MeasurementDataManager.getInstance(context).setMeasureIntValue(
				"hemoglobinSensitivity", hemogloninSensitivity);

		return MeasurementHttpProxy.uploadOneMeasurement(context, account, password, userRegion,
				countryCode, token, userId, mMeasurementDataManager, measurementId,
				getRawFileDir(), fileName);
	}

	/**
	 * Builds the per-user history folder from the configured history dir, the user id and a
	 * separator. For example, id 42 gives the history dir followed by "42/" on Android. A userId
	 * that was never set yields a folder named 0.
	 */
	public String getRawFileDir() {
		getUserInfo();
		FileStorageConfig.initFileStorageConfig(context);
		return FileStorageConfig.getHistoryDir() + userId + File.separator;
	}

	/**
	 * The userId argument shadows the field, so the file is fetched for the given user while name
	 * and token come from the current login.
	 */
	public int downloadRawFile(long userId,String sourceName, String savePath) {
		getUserInfo();
		String region = VelnovelProfileManager.getInstance(context)
				.getUserRegion();
		String password = VelnovelProfileManager.getInstance(context).getUserPassword();
		String countryCode = VelnovelProfileManager.getInstance(context).getUserCountryCode();
		return HttpsFile.downloadFile(context, name, password, region, countryCode,
				token, userId, sourceName, savePath);
	}

	public HashMap downloadFile(long fileId, String saveFolder) {
		getUserInfo();
		return HttpsFile
				.downloadFile(context,
						name,
						VelnovelProfileManager.getInstance(context)
								.getUserPassword(),
						VelnovelProfileManager.getInstance(context)
								.getUserRegion(),
						VelnovelProfileManager.getInstance(context)
								.getUserCountryCode(), token, fileId, saveFolder);
	}

	public int updateMeasurementLocation(String measurementId, String location) {
		getUserInfo();
		return MeasurementHttpProxy.updateMeasurementLocation(context, name,
				pwd, token, measurementId, location);
	}

	/**
	 * Unlike the other note calls, this one does not refresh the credentials first, so it uses
	 * those cached at the last refresh; ext is sent as null.
	 */
	public int addMeasurementNote(String measurementId, String note){
		return MeasurementHttpProxy.addMeasurementNote(context, name, pwd, token, measurementId, note, null);
	}

	public int addMeasurementNote(String measurementId, String note, String ext){
		getUserInfo();
		return MeasurementHttpProxy.addMeasurementNote(context, name, pwd, token, measurementId, note, ext);
	}

	public int updateMeasurementNote(long id, String note){
		getUserInfo();
		return MeasurementHttpProxy.updateMeasurementNote(context, name, pwd, token, id, note);
	}

	public int deleteMeasurementNote(long id){
		getUserInfo();
		return MeasurementHttpProxy.deleteMeasurementNote(context, name, pwd, token, id);
	}

	public HashMap<String, Object> getMeasurementNotes(long measurementId){
		getUserInfo();
		return MeasurementHttpProxy.getMeasurementNotes(context, name, pwd, token, measurementId);
	}

	public HashMap<String, Object> getHistoriesAfterSpecifiedTime(String startTime, int page, int pageCount) {
		return getHistories(null, startTime, page, pageCount);
	}

	public HashMap<String, Object> getHistoriesByCreatorId(String inviterAccountID, int page, int pageCount) {
		return getHistories(inviterAccountID, null, page, pageCount);
	}

	/**
	 * Each of the two public wrappers sets one filter and leaves the other null.
	 */
	private HashMap<String, Object> getHistories(String inviterAccountID,
			String startTime, int page, int pageCount) {
		getUserInfo();
		return MeasurementHttpProxy.getHistories(context, name, pwd, token,
				userId, inviterAccountID, startTime, page, pageCount);
	}

	public HashMap<String, Object> getMeasurementHistories() {
		getUserInfo();
		return MeasurementHttpProxy.getMeasurementHistories(context, token, userId, getRawFileDir());
	}

	public HashMap queryWeightHistory(String startTime, String endTime,
			int offset, int limit) {
		getUserInfo();
		return MeasurementHttpProxy.queryWeightHistory(context, token, userId,
				startTime, endTime, offset, limit);
	}

	/**
	 * Picks a display scale factor by type. For example, type 10 gives 10.0f, type 12 gives
	 * 100.0f, and any type not listed gives 1.0f.
	 */
	public static float getShowRate(int type) {
		float scale = 1.0f;
		switch (type) {
		case 5:
		case 10:
		case 15:
		case 16:
		case 17:
					 scale = 10.0f;
					 break;	
		case 8:
		case 12:
		case 14:
			scale = 100.0f;
			break;
		default:
			scale = 1.0f;
		}
		return scale;
	}
}
