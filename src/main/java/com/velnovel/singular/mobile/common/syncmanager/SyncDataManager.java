/*
 * Runs one background sync pass for the signed-in user: it refreshes shares and contacts, uploads
 * history records not yet on the server, then queries history from the server. SyncDataManager is
 * a process-wide singleton. Its volatile isSynching flag stops executeSync from queuing a second
 * pass; the flag is set before the pass is submitted and cleared in a finally when the pass ends.
 * Each history upload first makes sure the record's measurement file is on the file server and
 * stores the returned file id locally. Only then does it post the measured values and mark the
 * record uploaded.
 */
package com.velnovel.singular.mobile.common.syncmanager;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvitro.iotg.common.utils.JSONUtils;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.common.manager.BaseModuleManager;
import com.velnovel.singular.mobile.common.manager.ContactManager;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.FileInfoDataManager;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.database.greendao.FileInfo;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.module.history.HistoryManager;
import com.velnovel.singular.mobile.module.record.RecordManager;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.common.https.HttpsConnManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;
import com.velnovel.singular.mobile.sdk.file.FileProxy;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SyncDataManager extends BaseModuleManager {
    private static final String TAG = "SyncDataManager";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SyncDataManager sInstance;

    /**
     * True from executeSync until the running pass ends; volatile so the pool thread's reset is
     * seen by isSynching callers on other threads.
     */
    private volatile boolean isSynching = false;

    private SyncDataManager(Application application) {
        super(application);
    }

    /**
     * Once the instance exists, later calls return it and ignore the Application they pass.
     */
    public static SyncDataManager getInstance(Application context) {
        if (sInstance == null) {
            Loglog.e(TAG, "SyncDataManager Init");
            sInstance = new SyncDataManager(context);
        }

        return sInstance;
    }

    /**
     * Synchronized so two callers cannot both see the flag false and queue two passes; a call
     * while a pass is queued or running does nothing.
     */
    public synchronized void executeSync() {
        if (!isSynching) {
            isSynching = true;
            Loglog.e(TAG, "SyncDataRunnable");
            ThreadPool.execute(new SyncDataRunnable(sContext));
        }
    }

    public boolean isSynching() {
        return isSynching;
    }

    /**
     * Lets the service force the flag; clearing it while a pass still runs lets executeSync queue
     * another pass alongside it.
     */
    public void setSynching(boolean synching) {
        isSynching = synching;
    }

    private class SyncDataRunnable implements Runnable {

        Application context;

        public SyncDataRunnable(Application context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Pool threads may have no Looper, so one is prepared here before the refresh and
            // upload steps run on this thread.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Loglog.e(TAG, "SyncDataRunnable start");
            isSynching = true;
            // Local records are uploaded before the server history is queried, so the query runs
            // after this pass's uploads. An exception in any step skips the later steps, but the
            // finally still clears the flag.
            try {
                Loglog.e(TAG, "sync share");
                ShareManager.getInstance(context).refreshShare(30, null);
                Loglog.e(TAG, "sync contact");
                ContactManager.getInstance(context).refreshContact(30, null);
                Loglog.e(TAG, "sync locale data");
                uploadLocalData(context);
                Loglog.e(TAG, "sync web data");
                HistoryManager.getInstance(context).queryHistoryData(null);
            } finally {
                isSynching = false;
            }
            Loglog.e(TAG, "SyncDataRunnable end");
        }
    }

    private void uploadLocalData(Application application) {
        // The stored userId must be a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException, which ends the pass through run's finally.
        int userId = Integer.valueOf(UserManager.getInstance(application).getUserInfo("userId"));
        List<History> data = HistoryDataManager.getInstance(application).needUploadHistoryList(userId);
        if (data != null && data.size() > 0) {
            for (History history : data) {
                // Records go up one at a time; the contact alert refresh runs once per record
                // whose upload returns HTTP 200, so three successes trigger three refreshes.
                if (uploadOneData(history) == HttpURLConnection.HTTP_OK) {
                    RecordManager.getInstance(application).refreshContactAlert(30);
                }
            }
        }
    }

    private int uploadOneData(History history) {

        Loglog.i(TAG, "Upload One Data!");

        // A record whose local file is gone cannot be uploaded, so it is deleted from the database
        // instead of being tried again on every pass.
        if (!HistoryDataManager.getInstance(sContext).existsHistoryFile(history)) {
            HistoryDataManager.getInstance(sContext).deleteHistory(history);
            return CodeConstant.ERROR_FILE_NO_EXIST;
        }

        // If the history has a web id, check its file on the server.
        int checkType = 0;
        // checkType stays 0 when the record has no history id, which forces the file upload below.
        // A result of 202 means the check got no usable answer (see checkFileExist), so this
        // record is given up for this pass.
        if (!TextUtils.isEmpty(history.getHistoryId())) {
            checkType = checkFileExist(history.getHistoryFile().getFileWebId());
            if (checkType == HttpURLConnection.HTTP_ACCEPTED) {
                return checkType;
            }
        }

        FileInfo file = history.getHistoryFile();

        // 1. If the file is not on the server, upload it.
        if (checkType != HttpURLConnection.HTTP_OK) {
            VelnovelProfileManager manager = VelnovelProfileManager.getInstance(sContext);
            String token = manager.getUserAuthToken();
            String userName = manager.getUserAccount();
            String pwd = manager.getUserPassword();
            String region = manager.getUserRegion();
            String countryCode = manager.getUserCountryCode();

            long userId = UserManager.getInstance(sContext).getCurrentUserId();
            // Directory and name are joined with no separator, so getPath must already end with
            // one.
            String path = file.getPath() + file.getName();
            // The upload uses the account, password and token from the profile manager, while the
            // info post below sends the user manager's name and password.
            HashMap<String, Object> result = FileProxy.uploadFile(
                sContext,
                userName,
                pwd,
                region,
                countryCode,
                path,
                5,
                userId,
                0,
                token);

            if (HttpURLConnection.HTTP_OK != (Integer)result.get("httpCode")) {
                return CodeConstant.ERROR_POST_FILE_FAILURE;
            }

            // The server's file id is stored on the FileInfo and persisted before the info post,
            // so it is kept even if that post fails.
            long webReturnId = (Long)result.get("fileId");

            file.setFileWebId(webReturnId);
            FileInfoDataManager.getInstance(sContext).updateFileInfo(file);
        }

        // 2. Add Info.
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", UserManager.getInstance(sContext).getCurrentUserName());
        params.put("pwd", UserManager.getInstance(sContext).getCurrentUserPwd());
        params.put("fileId", file.getFileWebId());

        params.put("spo2", history.getSpo2());
        params.put("sis", history.getSis());
        params.put("dia", history.getDia());
        params.put("map", history.getMap());
        params.put("heartRate", history.getHeartRate());
        params.put("ph", history.getPh());
        params.put("hgb", history.getHgb());
        params.put("hct", history.getHct());
        params.put("rbc", history.getRbc());
        params.put("co", history.getCo());
        params.put("pco2", history.getPco2());
        params.put("po2", history.getPo2());
        params.put("hba1c", history.getHba1c());
        params.put("o2", history.getO2());
        params.put("co2", history.getCo2());
        params.put("sv", history.getSv());
        params.put("bv", history.getBv());
        params.put("cbg", history.getCbg());
        params.put("endTime", history.getEndTime());
        params.put("deviceType", history.getDeviceType());
        params.put("duration", history.getDuration());
        params.put("measuredStartTime", history.getStartTime());
        params.put("location", history.getLocation());
        // stored ×10: sent as the decimals that Save sends (MeasurementHttpProxy)
        params.put("weight", String.valueOf((double) history.getWeight() / RangeBean.getShowRate("weight")));
        params.put("temperature", String.valueOf((double) history.getTemperature() / RangeBean.getShowRate("temperature")));
        params.put("hemoglobinSensitivity", history.getHemoglobinSensitivity());
        params.put("virtualArmCuff", history.getVirtualArmCuff());
        params.put("wbc", history.getWbc());
        params.put("plt", history.getPlt());
        params.put("k", history.getK());
        params.put("na", history.getNa());
        params.put("ca", history.getCa());
        params.put("cl", history.getCl());
        params.put("bili", history.getTbili());
        params.put("alb", history.getAlb());
        params.put("hpi", history.getHpi());
        params.put("bloodvelocity", history.getBlvct());
        params.put("bicarbonate", history.getHco3());
        params.put("svo2", history.getSvo2());
        params.put("measureAbility", history.getCapabilities());

        // Each put above becomes one field of the JSON body, keyed by the name given.
        JSONObject jsonIn = new JSONObject(params);
        String jsonStr = jsonIn.toString();

        String url = HttpConstant.SERVER_HOST + "info/addHistoryData.action";

        String token = VelnovelProfileManager.getInstance(sContext).getUserAuthToken();
        String jsonResult = HttpsConnManager.getInstance().doBackgroundPost(sContext, url, jsonStr, token);

        Loglog.i(TAG, "Upload One Data, 3.Update local status.");
        Loglog.i(TAG, "INFO_ADD_HISTORY SyncData: " + jsonResult);

        // Only a response code of 200 sets isUpload to 1 and saves the record. Any other code is
        // returned unchanged, and a null or unparseable response returns 202, the same "no answer"
        // value that checkFileExist uses.
        if (jsonResult != null) {
            JSONObject json = getResponseJSON(jsonResult);
            if (json != null) {
                int code = JSONUtils.getInt(json, "code");
                if (code == HttpURLConnection.HTTP_OK) {
                    // 3. Update local status.
                    history.setIsUpload(1);
                    HistoryDataManager.getInstance(sContext).updateHistory(history);
                }
                return code;
            }
        }
        return HttpURLConnection.HTTP_ACCEPTED;
    }

    /**
     * Posts the current user's name, password and the file id to the file host's queryFile action
     * and returns the response string from doBackgroundPost, unparsed.
     */
    public String getCheckFileResponse(long fileId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", UserManager.getInstance(sContext).getCurrentUserName());
        params.put("pwd", UserManager.getInstance(sContext).getCurrentUserPwd());
        params.put("fileId", fileId);

        JSONObject jsonIn = new JSONObject(params);
        String jsonStr = jsonIn.toString();

        String token = VelnovelProfileManager.getInstance(sContext).getUserAuthToken();

        // URL
        String url = HttpConstant.FILE_HOST + "files/queryFile.action";
        return HttpsConnManager.getInstance().doBackgroundPost(sContext, url, jsonStr, token);
    }

    /**
     * Returns the response's code field, or 202 when the response is null or does not parse as
     * JSON; uploadOneData stops on 202 and continues on any other code.
     */
    private int checkFileExist(long fileId) {

        String jsonResult = getCheckFileResponse(fileId);
        if (jsonResult != null) {
            JSONObject json = getResponseJSON(jsonResult);
            return json != null ? JSONUtils.getInt(json, "code") : HttpURLConnection.HTTP_ACCEPTED;
        }
        return HttpURLConnection.HTTP_ACCEPTED;
    }
}
