/*
 * Keeps the signed-in user's profile, icon and unit settings in step between the profile service
 * (VelnovelProfileManager) and the local store in UserManager, and reports each outcome to a UI
 * listener. Each public request first registers the caller's listener, then does its network work
 * on ThreadPool, writes local state only after the service reports success, and ends in exactly
 * one responseUIListener or responseUIListenerError call carrying a request code. Icon changes
 * also update AppManager's current icon and UserManager's cached bitmap. The isSetMeasurementLimit
 * flag is shared state that each saveUserInfoToLocal call rewrites.
 */
package com.velnovel.singular.mobile.module.settings;

import android.app.Application;
import android.text.TextUtils;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.JSONUtils;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.common.manager.AppManager;
import com.velnovel.singular.mobile.common.manager.BaseModuleManager;
import com.velnovel.singular.mobile.common.manager.CacheManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.PhotoManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.file.FileInfo;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * User info settings module.
 */
public class SettingsManager extends BaseModuleManager {
	private static final String TAG = "SettingsManager";
	private static SettingsManager sInstance;

	/**
	 * Lazily creates the single instance on the first call; later calls return that same instance
	 * and ignore their context argument.
	 */
	public static SettingsManager getInstance(Application context) {
		if (sInstance == null) {
			sInstance = new SettingsManager(context);
		}
		return sInstance;
	}

	/**
	 * Set by saveUserInfoToLocal and read through isSetMeasurementLimit(); it is true only if the
	 * most recently saved profile contained a measurementPrintLimit key.
	 */
	private boolean isSetMeasurementLimit = false;

	private SettingsManager(Application context) {
		super(context);
	}

	/**
	 * get user setting
	 * 
	 * @param type
	 * @return
	 */
	public String getSetting(String type) {
		// Reads from the local UserManager store only, so the value is whatever the last save
		// wrote; units are kept under "unit_"-prefixed keys such as "unit_weight".
		return UserManager.getInstance(sContext).getUserInfo(type);
	}

	public void setIconAndInfo(String filePath, HashMap<String, Object> hashMap, IResponseUIListener listener) {
		// The listener is registered before any work so that even the immediate errors raised
		// below reach this caller.
		registerResponseUIListener(listener);
		// With a path, the profile edit is followed by an icon upload; without one, only the map
		// is sent, and setInfo reports PARAM_MISSING if that map is null.
		if (filePath != null) {
			uploadIconAndSetInfo(filePath, hashMap);
		} else {
			setInfo(hashMap, null);
		}
	}

	private void uploadIconAndSetInfo(String filePath, HashMap<String, Object> hashMap) {
		File file = new File(filePath);
		// A missing file is reported at once on the calling thread, under REQUEST_UPDATE_ICON, and
		// nothing is scheduled.
		if (!file.exists()) {
			responseUIListenerError(CodeConstant.ERROR_FILE_NO_EXIST, CodeConstant.REQUEST_UPDATE_ICON, 0);
			return;
		}
		// The pooled task only calls setInfo, which schedules the real work as a second pooled
		// task.
		ThreadPool.execute(new HttpsUploadRunnable(filePath, hashMap));

	}

	public void uploadUserIcon(final String filePath, IResponseUIListener listener) {
		registerResponseUIListener(listener);
		File file = new File(filePath);
		if (!file.exists()) {
			responseUIListenerError(CodeConstant.ERROR_FILE_NO_EXIST, CodeConstant.REQUEST_UPDATE_ICON, 0);
			return;
		}
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				int uploadCode = doUploadIcon(filePath);
				// Success here is the raw HTTP status 200 returned by doUploadIcon, not
				// CodeConstant.SUCCESS; any other status is passed through as the error code.
				if (uploadCode == 200) {
					responseUIListener(null, CodeConstant.REQUEST_UPDATE_ICON, 0);
				} else {
					responseUIListenerError(uploadCode, CodeConstant.REQUEST_UPDATE_ICON, 0);
				}
			}
		});

	}

	public void deleteUserIcon(final HashMap<String, Object> hashMap, IResponseUIListener listener) {
		registerResponseUIListener(listener);
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// This writes into the caller's own map, so that map holds picture "" after the
				// call.
				hashMap.put("picture", "");
				int code = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).editUserInfo(hashMap);
				if (code == CodeConstant.SUCCESS) {
					// The local picture is cleared only after the service accepts the edit; on
					// failure the stored picture is left unchanged.
					UserManager.getInstance(sContext).setUserInfo("picture", "");
					responseUIListener(null, 301001, 0);
				} else {
					responseUIListenerError(code, 301001, 0);
				}
			}
		});

	}

	/**
	 * Uploads the icon at the given path and stores its local path and URL.
	 * 
	 * @return the HTTP code of the upload
	 */
	public int doUploadIcon(String pathName) {
		// Runs on the calling thread and blocks until the upload returns, so callers in this class
		// invoke it from pooled tasks.
		String userName = UserManager.getInstance(sContext).getCurrentUserName();
		String userPwd = UserManager.getInstance(sContext).getCurrentUserPwd();
		long sso = UserManager.getInstance(sContext).getCurrentUserId();
		String region = VelnovelProfileManager.getInstance(sContext).getUserRegion();
		String countryCode = VelnovelProfileManager.getInstance(sContext).getUserCountryCode();
		HashMap<String,Object> iconResponseMap = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).uploadUserIcon(userName, userPwd, region, countryCode, pathName, sso);
		// The upload result map carries the HTTP status under "httpCode" and, on success, a
		// FileInfo under "fileInfo".
		int code = (Integer) iconResponseMap.get("httpCode");
		if(code == 200){
			FileInfo fileInfo = (FileInfo) iconResponseMap.get("fileInfo");
			// On 200 the local path and the returned URL are both recorded; storing the URL as
			// localIconUrl lets syncIcon see that the local file already matches the server
			// picture and skip a download.
			UserManager.getInstance(sContext).setUserInfo("localIconPath", pathName);
			UserManager.getInstance(sContext).setUserInfo("picture", fileInfo.getUrl());
			UserManager.getInstance(sContext).setUserInfo("localIconUrl", fileInfo.getUrl());
			UserManager.getInstance(sContext).refreshIconBitmap();
			AppManager.getInstance(sContext).changeCurrentIcon(pathName);
		}
		return code;
	}

	/**
	 * Carries the path and settings map into the pool so that setInfo runs off the caller's
	 * thread.
	 */
	class HttpsUploadRunnable implements Runnable {
		private HashMap settingMap;
		private String filePath;

		public HttpsUploadRunnable(String pathName, HashMap hashMap) {
			filePath = pathName;
			settingMap = hashMap;
		}

		@Override
		public void run() {
			setInfo(settingMap, filePath);
		}
	}

	/**
	 * Reports PARAM_MISSING for a null map. Otherwise the profile edit happens first, and
	 * settingMap is saved locally only after every remote step succeeds; a failed icon upload
	 * leaves the local profile unsaved.
	 */
	private void setInfo(final HashMap<String, Object> settingMap, final String filePath) {
		if (settingMap != null) {
			ThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					int code = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).editUserInfo(settingMap);
					if (code == CodeConstant.SUCCESS) {
						if (!TextUtils.isEmpty(filePath)) {
							// The icon upload happens only after the profile edit succeeds, so a
							// failed edit never uploads the file.
							int mapCode = doUploadIcon(filePath);
							if (mapCode == 200) {
								UserManager.getInstance(sContext).saveUserInfo(settingMap);
								responseUIListener(null, CodeConstant.REQUEST_SET_INFO, 0);
							} else {
								responseUIListenerError(mapCode, CodeConstant.REQUEST_SET_INFO, 0);
							}
						} else {
							UserManager.getInstance(sContext).saveUserInfo(settingMap);
							// A missing or empty picture entry means the user has no icon, so
							// every local icon key is cleared and the app icon is set to "NoIcon".
							// Example: a map without "picture" clears localIconPath and
							// localIconUrl.
							if(TextUtils.isEmpty((String)settingMap.get("picture"))){
								UserManager.getInstance(sContext).setUserInfo("picture", null);
								UserManager.getInstance(sContext).setUserInfo("localIconPath", null);
								UserManager.getInstance(sContext).setUserInfo("localIconUrl", null);
								UserManager.getInstance(sContext).clearIconBitmap();
								AppManager.getInstance(sContext).changeCurrentIcon("NoIcon");
							}
							responseUIListener(null, CodeConstant.REQUEST_SET_INFO, 0);
						}
					} else {
						responseUIListenerError(code, CodeConstant.REQUEST_SET_INFO, 0);
					}

				}
			});

		} else {
			responseUIListenerError(CodeConstant.PARAM_MISSING, CodeConstant.REQUEST_SET_INFO, 0);
		}
	}

	/**
	 * Does the same as setInfo's success path but for a JSON string response: code starts as
	 * NO_RESPONSE, so an unparsable result is reported with that code.
	 */
	private void onUpdateInfoResponse(String result, String type, final HashMap<String, Object> settingMap, final String filePath) {
		int code = CodeConstant.NO_RESPONSE;
		JSONObject json = getResponseJSON(result);
		if (json != null) {
			code = JSONUtils.getInt(json, "code");
			Loglog.e(TAG, " code=" + code+" filePath="+filePath);
			if (code == CodeConstant.SUCCESS) {
				if (!TextUtils.isEmpty(filePath)) {
					int mapCode = doUploadIcon(filePath);
					Loglog.e(TAG, "　mapCode="+mapCode);
					if (mapCode == 200) {
						UserManager.getInstance(sContext).saveUserInfo(settingMap);
						responseUIListener(null, CodeConstant.REQUEST_SET_INFO, 0);
					} else {
						responseUIListenerError(mapCode, CodeConstant.REQUEST_SET_INFO, 0);
					}
				} else {
					UserManager.getInstance(sContext).saveUserInfo(settingMap);
					responseUIListener(null, CodeConstant.REQUEST_SET_INFO, 0);
				}
				return;
			}
		}
		responseUIListenerError(code, CodeConstant.REQUEST_SET_INFO, 0);
	}

	public void getUserInfo(IResponseUIListener listener) {
		registerResponseUIListener(listener);
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> hashMap = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).queryUserInfo();
				// The profile query returns its status under "ProfileCode" and the raw profile
				// JSON under "ProfileOriginalData".
				int code = (Integer) hashMap.get("ProfileCode");
				if(code == CodeConstant.SUCCESS){
					JSONObject result = (JSONObject) hashMap.get("ProfileOriginalData");
					saveUserInfoToLocal(result);
					// The success of a profile fetch is reported under REQUEST_PRINT_LIMIT_TIMES,
					// so listeners match on that code.
					responseUIListener(null, CodeConstant.REQUEST_PRINT_LIMIT_TIMES, 0);
				}else{
					responseUIListenerError(code, CodeConstant.REQUEST_PRINT_LIMIT_TIMES, 0);
				}
			}
		});
	}

	/**
	 * Parses a JSON string response whose "code" gives the status and whose "msg" object holds the
	 * profile; any failure to parse is reported as NO_RESPONSE.
	 */
	public void onQueryUserInfoResponse(String result) {
		int code = CodeConstant.NO_RESPONSE;
		JSONObject json = getResponseJSON(result);
		if (json != null) {
			code = JSONUtils.getInt(json, "code");
			if (code == CodeConstant.SUCCESS) {
				JSONObject resultJSON = JSONUtils.getJSONObject(json, "msg");
				saveUserInfoToLocal(resultJSON);
				responseUIListener(null, CodeConstant.REQUEST_PRINT_LIMIT_TIMES, 0);
				return;
			}
		}
		responseUIListenerError(code, CodeConstant.REQUEST_PRINT_LIMIT_TIMES, 0);
	}

	public void getUserInfoBackground(String info, String amount) {
		// No pool is used here, so the caller's thread waits for the query, and a failure is
		// silently ignored.
		HashMap<String,Object> hashMap = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).queryUserInfo();
		if((Integer)hashMap.get("ProfileCode") == CodeConstant.SUCCESS){
			JSONObject result = (JSONObject) hashMap.get("ProfileOriginalData");
			saveUserInfoToLocal(result);
		}
	}

	public void saveUserInfoToLocal(JSONObject msg) {

		// The flag is reset before the null check, so a null profile also leaves it false.
		isSetMeasurementLimit = false;
		if (msg == null)
			return;
		for (Iterator<String> iter = msg.keys(); iter.hasNext();) {
			String key = iter.next();
			String value = JSONUtils.getString(msg, key);
			// The key match ignores case, so both "MeasurementPrintLimit" and
			// "measurementPrintLimit" set the flag.
			if ("measurementPrintLimit".equalsIgnoreCase(key)) {
				isSetMeasurementLimit = true;
			}
			Loglog.e(TAG, " isSetMeasurementLimit=" + isSetMeasurementLimit);
			// Empty values are skipped, so a blank field from the server does not overwrite the
			// value already stored for that key.
			if (!TextUtils.isEmpty(value))
				UserManager.getInstance(sContext).setUserInfo(key, value);
		}
        // A non-empty displayName is also pushed to AppManager so the shown name follows the
        // profile.
        String displayName = JSONUtils.getString(msg, "displayName");
        if (!TextUtils.isEmpty(displayName))
            AppManager.getInstance(sContext).changeCurrentName(displayName);
	}

	public boolean isSetMeasurementLimit() {
		return isSetMeasurementLimit;
	}

	public void setUnit(final HashMap<String, String> settingMap, IResponseUIListener listener) {
		registerResponseUIListener(listener);

		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// The caller uses the keys weight, height, temperature and language; the first
				// three are renamed to the service's Profile*Unit keys and language is passed
				// separately.
				String language = settingMap.get("language");
				HashMap<String, String> unitSettingMap = new HashMap<String, String>();
				String weight_unit = settingMap.get("weight");
				String height_unit = settingMap.get("height");
				String temp_unit = settingMap.get("temperature");
				unitSettingMap.put("ProfileWeightUnit", weight_unit);
				unitSettingMap.put("ProfileHeightUnit", height_unit);
				unitSettingMap.put("ProfileTemperatureUnit", temp_unit);
				int code = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).setUserUnits(unitSettingMap, language);
				if (code == CodeConstant.SUCCESS) {
					// The clone is a shallow copy, so removing account and pwd leaves the caller's
					// map untouched and keeps those two entries out of the local unit keys.
					HashMap<String, String> map = (HashMap<String, String>) settingMap.clone();
					map.remove("account");
					map.remove("pwd");
					Set<Map.Entry<String, String>> set = map.entrySet();
					for (Map.Entry<String, String> entry : set) {

						// Each remaining entry is stored with a "unit_" prefix, including
						// language. Example: {"weight":"lb","language":"en"} stores unit_weight=lb
						// and unit_language=en, the keys UnitsActivity reads.
						String settingKey = "unit_" + entry.getKey();
						String settingValue = entry.getValue();
						UserManager.getInstance(sContext).setUserInfo(settingKey, settingValue);
					}

					responseUIListener(null, 0, 0);
				} else {
					responseUIListenerError(code, 0, 0);
				}
			}
		});
	}

	/**
	 * Same local storage as setUnit's success path, but driven by a JSON string response; a null
	 * response is reported as NO_RESPONSE.
	 */
	private void onEditUnitResponse(String result, String type, HashMap<String, String> settingMap) {
		int code = CodeConstant.NO_RESPONSE;
		JSONObject json = getResponseJSON(result);
		if (json != null) {
			code = JSONUtils.getInt(json, "code");
			if (code == CodeConstant.SUCCESS) {
				HashMap<String, String> map = (HashMap<String, String>) settingMap.clone();
				map.remove("account");
				map.remove("pwd");
				Set<Map.Entry<String, String>> set = map.entrySet();
				for (Map.Entry<String, String> entry : set) {
					String settingKey = "unit_" + entry.getKey();
					String settingValue = entry.getValue();
					UserManager.getInstance(sContext).setUserInfo(settingKey, settingValue);
				}
				responseUIListener(null, 0, 0);
				return;
			}
		}
		responseUIListenerError(code, 0, 0);
	}

	public void getUserUnit(IResponseUIListener listener) {
		registerResponseUIListener(listener);
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				HashMap<String,Object> result = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).getUserUnits();
				// Unit queries use the same "ProfileCode" status key, with the raw units under
				// "ProfileUnitOriginalData"; requests for units report under request code 0.
				int code = (Integer) result.get("ProfileCode");
				if(code == CodeConstant.SUCCESS){
					JSONObject unit = (JSONObject) result.get("ProfileUnitOriginalData");
					saveUserUnitToLocal(unit);
					responseUIListener(null,0,0);
				}else{
					responseUIListenerError(code, 0,0);
				}
			}
		});

	}

	private void onQueryUserUnitResponse(String result) {
		int code = CodeConstant.NO_RESPONSE;
		JSONObject json = getResponseJSON(result);
		if (json != null) {
			code = JSONUtils.getInt(json, "code");
			if (code == CodeConstant.SUCCESS) {
				JSONObject resultJSON = JSONUtils.getJSONObject(json, "msg");
				saveUserUnitToLocal(resultJSON);
				responseUIListener(null, 0, 0);
				return;
			}
		}
		responseUIListenerError(code, 0, 0);
	}

	public void getUserUnitBackground(String type, String key) {
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				HashMap<String,Object> result = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).getUserUnits();
				int code = (Integer) result.get("ProfileCode");
				if(code == CodeConstant.SUCCESS){
					JSONObject unit = (JSONObject) result.get("ProfileUnitOriginalData");
					// Unlike getUserUnit, the raw unit JSON is also written to CacheManager under
					// "userUnit" before being split into local keys, and nothing is reported to
					// any listener.
					CacheManager.getInstance(sContext).write("userUnit", unit);
					saveUserUnitToLocal(unit);
				}
			}
		});

	}

	private void saveUserUnitToLocal(JSONObject msg) {
		if (msg == null)
			return;
		for (Iterator<String> iter = msg.keys(); iter.hasNext();) {
			String key = iter.next();
			String value = JSONUtils.getString(msg, key);
			// Server keys get the same "unit_" prefix that setUnit uses, so both paths fill the
			// same local entries; empty values are skipped.
			String settingKey = "unit_" + key;
			if (!TextUtils.isEmpty(value))
				UserManager.getInstance(sContext).setUserInfo(settingKey, value);
		}
	}

	public void syncIcon() {
		long userId = UserManager.getInstance(sContext).getCurrentUserId();
		final String iconUrl = UserManager.getInstance(sContext).getUserInfo("picture");
		String localUrl = UserManager.getInstance(sContext).getUserInfo("localIconUrl");
		// A missing localIconUrl becomes the marker "NoIcon", which never matches a real URL in
		// the comparison below.
		if (localUrl == null) {
			localUrl = "NoIcon";
		}

		String localPic = UserManager.getInstance(sContext).getUserInfo("localIconPath");
		if (localPic != null) {
			File file = new File(localPic);
			// A recorded local path whose file is gone counts as no local icon, which forces the
			// picture to be downloaded again.
			if (!file.exists()) {
				localUrl = "NoIcon";
			}
		}

		// The literal text "null" counts as having no picture, as does a null value.
		if (iconUrl != null && (!iconUrl.equalsIgnoreCase("null"))) {
			// A download starts only when the URL contains a dot and differs, ignoring case, from
			// the local URL. Example: picture "a.jpg" with localIconUrl "a.jpg" but the file
			// deleted leads to a download, because localUrl became "NoIcon".
			if (iconUrl.contains(".") && !iconUrl.equalsIgnoreCase(localUrl)) {
				PhotoManager.getInstance(sContext).getDownloadPhotoPath(userId, iconUrl, new IResponseUIListener() {

					@Override
					public void onResponse(Object obj, int requestCode, int responseCode) {
						if (obj != null) {
							// The new path and URL go to both UserManager and CacheManager before
							// the app icon and bitmap are refreshed, so the next syncIcon call
							// finds them equal and skips the download.
							UserManager.getInstance(sContext).setUserInfo("localIconPath", obj.toString());
							UserManager.getInstance(sContext).setUserInfo("localIconUrl", iconUrl);
                            CacheManager.getInstance(sContext).write("localIconPath", obj.toString());
                            CacheManager.getInstance(sContext).write("localIconUrl", iconUrl);
							AppManager.getInstance(sContext).changeCurrentIcon(obj.toString());
							UserManager.getInstance(sContext).refreshIconBitmap();
						}

					}

					@Override
					public void onErrorResponse(int error, int requestCode, int responseCode) {
						// Download errors are only logged; syncIcon has no caller listener to
						// report them to.
						Loglog.e(TAG, "syncIcon ERROR:" + error);
					}
				});
			}
		}

	}

	public void editUserWeight(final String weight,IResponseUIListener listener) {
        registerResponseUIListener(listener);
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				int code = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).editUserWeight(weight);
				if (code == CodeConstant.SUCCESS) {
                    // On success the weight itself is returned as the response object; nothing is
                    // written to the local store.
                    responseUIListener(weight,CodeConstant.REQUEST_EDIT_WEIGHT,0);
				} else {
					responseUIListenerError(code,CodeConstant.REQUEST_EDIT_WEIGHT,0);
				}
			}
		});

	}

	public void editVirtualArmCuff(final int virtualArmCuff,IResponseUIListener listener) {
        registerResponseUIListener(listener);
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				int code = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).editUserVirtualArmCuff(virtualArmCuff);
				if (code == CodeConstant.SUCCESS) {
                    // The sent value is echoed back as the response object under request code
                    // 140000; editHemoglobinSeneitivity below does the same under 150000.
                    responseUIListener(virtualArmCuff,140000,0);
				} else {
                    responseUIListenerError(code,140000,0);
				}
			}
		});

	}

	public void editHemoglobinSeneitivity(final int sensitivity,IResponseUIListener listener) {
        registerResponseUIListener(listener);
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				int code = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).editHemoglobinSensitivity(sensitivity);
				if (code == CodeConstant.SUCCESS) {
					responseUIListener(sensitivity,150000,0);
				} else {
                    responseUIListenerError(code,150000,0);
				}
			}
		});

	}

}
