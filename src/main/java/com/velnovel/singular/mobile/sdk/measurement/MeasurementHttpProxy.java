/*
 * Talks to the measurement server for an SDK: it uploads a measurement file and then registers its
 * values, changes a record's location, adds, edits, deletes and pages through notes, reads history
 * records one page at a time or from an exported zip, and queries weight history. Each request
 * builds a HashMap of parameters, turns it into JSON, posts it with the caller's auth token, and
 * reads the server's "code", plus "msg" when the code is 200. Results come back either as a bare
 * int code or as a HashMap keyed "ResultCode"/"ResultData" ("httpCode" for weight history). A
 * missing or unusable response is reported as 202. The measurement info is posted only after the
 * file upload returns 200, because the info must carry the uploaded file's web id.
 */
package com.velnovel.singular.mobile.sdk.measurement;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velnovel.singular.mobile.sdk.bean.NoteBean;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.bean.RecordBean;
import com.velnovel.singular.mobile.sdk.bean.WeightHistoryBean;
import com.velnovel.singular.mobile.sdk.common.https.BackgroundConnManager;
import com.velnovel.singular.mobile.sdk.common.https.HttpsConnManager;
import com.velnovel.singular.mobile.sdk.common.utils.FileUtils;
import com.velnovel.singular.mobile.sdk.common.utils.JSONUtils;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.common.utils.TimeTool;
import com.velnovel.singular.mobile.sdk.common.utils.ZipUtils;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;
import com.velnovel.singular.mobile.sdk.file.FileInfo;
import com.velnovel.singular.mobile.sdk.file.FileProxy;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class holds no state beyond TAG and every member is static. Calls therefore share nothing
 * with each other, and each one stands on its own parameters and the server's reply.
 */
class MeasurementHttpProxy {
    private static final String TAG = "MeasurementProxy";

    // upload one measurement file to server, then add its measurement info
    static HashMap<String, Object> uploadOneMeasurement(Context context, String account, String pwd,
                                                        String regionName, String code, String auth,
                                                        long userId, MeasurementDataManager mdManager,
                                                        String unzipPath, String mIdentifyPathId,
                                                        String mIdentifyFileUniqueName) {
        // On success the map gets ResultCode, MeasurementId and ResultData (the uploaded
        // FileInfo). The early exits for a local file error (500) and for missing measure params
        // (501) put only ResultCode in it.
        HashMap<String, Object> result = new HashMap<>();

                // No separator is added between the two parts, so mIdentifyPathId must already end
                // with one. A name holding ".cm" is cut at its last ".cm", so "dir/" + "rec.cm"
                // becomes "dir/rec".
                String filePathString = mIdentifyPathId + mIdentifyFileUniqueName;
                try {
                    if (mIdentifyFileUniqueName.contains(".cm")) {
                        filePathString = mIdentifyPathId + mIdentifyFileUniqueName.substring(0, mIdentifyFileUniqueName.lastIndexOf(".cm"));
                    }

                    Log.i(TAG, "newPath: " + filePathString);
                    // The original file is renamed to the stripped path and then copied back to a
                    // ".cm" name, so a ".cm" file stays next to the stripped one. Because the
                    // listener returns true, an existing ".cm" target is replaced. The stripped
                    // file is then zipped into "<path>.zip", and that zip is the file that gets
                    // uploaded.
                    renameFile(mIdentifyPathId + mIdentifyFileUniqueName, filePathString);
                    FileUtils.copyFile(filePathString, filePathString + ".cm", new FileUtils.OnReplaceListener() {
                        @Override
                        public boolean onReplace() {
                            return true;
                        }
                    });
                    ZipUtils.zip(filePathString, filePathString + ".zip");
                    Loglog.i(TAG, "ZipUtils success: " + filePathString);

                } catch (IOException e) {
                    e.printStackTrace();
                    result.put("ResultCode", 500);
                    Loglog.i(TAG, "ZipUtils failed");
                    return result;

                }

                // The upload result must hold "httpCode" as an Integer, since it is cast without a
                // check. When the code is not 200, the upload's own map is returned with
                // ResultCode copied from httpCode, so the caller also sees any other keys the
                // upload put there.
                HashMap fileInfo = FileProxy.uploadFile(context, account, pwd, regionName, code, filePathString + ".zip",
                        0x05, userId, 0, auth);
                Log.i(TAG, "fileInfo: " + fileInfo.toString());


                if (200 != (int) fileInfo.get("httpCode")) {
                    Loglog.e(TAG, "uploadMeasurementOld  upload file failed");
                    fileInfo.put("ResultCode", (int) fileInfo.get("httpCode"));
                    return fileInfo;
                }
                FileInfo file = (FileInfo) fileInfo.get("fileInfo");
                // The manager's map is cloned, so the rounding, rescaling and added account, pwd
                // and fileId below change only a shallow copy. If the manager has no params, the
                // result is 501, even though the zip has already been uploaded by then.
                HashMap<String, Object> paramsT = mdManager.getMeasureParams();
                HashMap<String, Object> params = null;
                if (paramsT != null)
                    params = (HashMap<String, Object>) paramsT.clone();

                if (null == params) {
                    result.put("ResultCode", 501);
                    return result;
                }

                // Replacing the value of an existing key while iterating keySet is allowed,
                // because the map's structure does not change. New keys are put in only after the
                // loop ends.
                for (String paramsKey : params.keySet()) {
                    Loglog.i(TAG, "uploadOneMeasurement  key: " + paramsKey + "  Value: " + params.get(paramsKey));
                    float fRate = RangeBean.getShowRate(paramsKey);
                    // Weight and temperature must be Doubles. They are rounded to two places and
                    // sent as strings, so 65.456 is sent as "65.46".
                    if (paramsKey.equals("weight") || paramsKey.equals("temperature")) {
                        Double dAlb = (Double) params.get(paramsKey);
                        int round = 2;
                        double newDouble = round(dAlb.doubleValue(), round);
                        params.put(paramsKey, String.valueOf(newDouble));
                    } else if (fRate > 1) {    // adjust the  measurement according to rate
                        int nWeight_temp = (int) ((float) params.get(paramsKey) * fRate);
                        params.put(paramsKey, nWeight_temp);
                    }
                }

                // These are added after the loop so they are never rounded or scaled. The fileId
                // ties the measurement to the zip uploaded above.
                params.put("account", account);
                params.put("pwd", pwd);
                params.put("fileId", file.getFileWebId());   //need to put file Web ID to the measurement info

                JSONObject jsonObject = new JSONObject(params);
                String addInfoJson = jsonObject.toString();
                String strUrl = HttpConstant.SERVER_HOST + "info/addHistoryData.action";
                String response = HttpsConnManager.getInstance()
                        .doSyncPost(context, strUrl, addInfoJson, auth);

                Loglog.i(TAG, "INFO_ADD_HISTORY Measurement: " + response);
                // the password is left out of the logged parameters
                HashMap<String, Object> logParams = new HashMap<>(params);
                logParams.remove("pwd");
                Loglog.i(TAG, "INFO_ADD_HISTORY Measurement param: " + new JSONObject(logParams).toString());

                // resultCode stays 202 when there is no response or it cannot be parsed. measureId
                // is read from "msg" only when the code is 200. In every other case MeasurementId
                // is null, while ResultData still holds the uploaded file.
                String measureId = null;
                int resultCode = 202;
                if (null != response) {
                    String codeKey = "code";
                    String msgKey = "msg";
                    JSONObject jobject = JSONUtils.getResponseJSON(response);
                    if (null != jobject) {
                        resultCode = JSONUtils.getInt(jobject, codeKey);
                        if (200 == resultCode) {
                            measureId = JSONUtils.getString(jobject, msgKey);
                        }
                    }
                }
                result.put("ResultCode", resultCode);
                result.put("MeasurementId", measureId);
                result.put("ResultData", file);

        return result;
    }

    /**
     * Builds a FileInfo for raw bytes and registers it with addFileInfo.action. Only bytes.length
     * is used, as the size; the bytes themselves are not sent here. params must hold
     * "targetFileName", which becomes both the URL and the filePath. The method returns null when
     * there is no response.
     */
    private static FileInfo saveRawFile(Context context, String account, String pwd, String regionName,
                                        String code, String auth, long userId,
                                        String path, String fileName, HashMap params, byte[] bytes) {
        String targetFileName = (String) params.get("targetFileName");

        // A null name is replaced by the current time in milliseconds plus ".cm", for example
        // "1700000000000.cm".
        if (null == fileName) {
            fileName = System.currentTimeMillis() + ".cm";
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(fileName);
        fileInfo.setPath(path);
        fileInfo.setUrl(targetFileName);
        fileInfo.setSize((long) bytes.length);
        fileInfo.setType(5);
        String createTime = TimeTool.getUtcTime();
        fileInfo.setCreateTime(createTime);
        fileInfo.setUserId(userId);

        HashMap<String, Object> headInfoMap = new HashMap<>();

        headInfoMap.put("account", account);
        headInfoMap.put("pwd", pwd);
        headInfoMap.put("regionName", regionName);
        headInfoMap.put("countryCode", code);
        headInfoMap.put("fileName", fileName);
        headInfoMap.put("filePath", targetFileName);
        headInfoMap.put("fileSize", fileInfo.getSize());
        headInfoMap.put("fileType", fileInfo.getType());
        headInfoMap.put("createTime", fileInfo.getCreateTime());
        headInfoMap.put("isAdmin", 0);
        // targetUserId is sent only for a real user id. The values -1 and 0 leave it out.
        if (-1 != userId && 0 != userId) {
            headInfoMap.put("targetUserId", userId);
        }
        String strUrl = HttpConstant.FILE_HOST + "files/addFileInfo.action";
        JSONObject json = new JSONObject(headInfoMap);
        String response = HttpsConnManager.getInstance()
                .doSyncPost(context, strUrl, json.toString(), auth);
        if (null == response) {
            Loglog.e(TAG, "add file info with unknown error");
            return null;
        }

        // fileWebId stays -1 when the code is not 200 or the reply is not valid JSON. In that case
        // the FileInfo is still returned, so the caller must check the id.
        long fileWebId = -1;
        try {
            JSONObject jobj = new JSONObject(response);
            int successCode = jobj.getInt("code");
            if (200 == successCode) {
                fileWebId = jobj.getLong("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fileInfo.setFileWebId(fileWebId);

        return fileInfo;
    }

    // return: the result code of the server, 202 when there is no valid response
    static int updateMeasurementLocation(Context context, String account, String pwd, String auth,
                                          String strRecordWebID, String hospital) {
        HashMap map = new HashMap();
        map.put("account", account);
        map.put("pwd", pwd);
        // The record web id is sent as the string it was given, while the note calls send numeric
        // ids.
        map.put("id", strRecordWebID);
        map.put("location", hospital);
        JSONObject jsonObject = new JSONObject(map);
        String addInfoJson = jsonObject.toString();
        String strUrl = HttpConstant.SERVER_HOST + "info/updateHistoryLocation.action";
        String result = HttpsConnManager.getInstance()
                .doSyncPost(context, strUrl, addInfoJson, auth);

        int code = 202;
        // code stays 202 whenever getResponseJSON yields null. Otherwise the server's "code" is
        // returned as is.
        JSONObject jobject = JSONUtils.getResponseJSON(result);

        if (null != jobject) {
            code = JSONUtils.getInt(jobject, "code");
        }

        return code;
    }

    // return: the result code of the server, 202 when there is no valid response
    static int addMeasurementNote(Context context, String account, String pwd, String auth,
                                   String recordWebID, String note, String createtime) {
        // A missing record id or note returns -201 without any request being sent.
        if (null == recordWebID || null == note) {
            return -201;
        }

        HashMap map = new HashMap();
        map.put("account", account);
        map.put("pwd", pwd);
        // The record id is sent as a number. A non-numeric id throws NumberFormatException, which
        // is not caught here.
        map.put("measuredId", Long.parseLong(recordWebID));
        map.put("content", note);
        // createTime is sent only when given, otherwise it is left out of the JSON altogether.
        if (null != createtime) {
            map.put("createTime", createtime);
        }
        JSONObject jsonObject = new JSONObject(map);
        String addInfoJson = jsonObject.toString();
        String strUrl = HttpConstant.SERVER_HOST + "note/addNotes.action";
        String result = HttpsConnManager.getInstance()
                .doSyncPost(context, strUrl, addInfoJson, auth);

        int code = 202;
        JSONObject jobject = JSONUtils.getResponseJSON(result);

        if (null != jobject) {
            code = JSONUtils.getInt(jobject, "code");
        }
        return code;
    }

    // return: the result code of the server, 202 when there is no valid response
    static int updateMeasurementNote(Context context, String account, String pwd,
                                      String auth, long recordWebID, String note) {
        // Mirrors addMeasurementNote but posts to modifyNotes with the id as a long and no
        // createTime. A null note leaves "content" out, because JSONObject drops null map values.
        HashMap map = new HashMap();
        map.put("account", account);
        map.put("pwd", pwd);
        map.put("id", recordWebID);
        map.put("content", note);
        JSONObject jsonObject = new JSONObject(map);
        String addInfoJson = jsonObject.toString();
        String strUrl = HttpConstant.SERVER_HOST + "note/modifyNotes.action";
        String result = HttpsConnManager.getInstance()
                .doSyncPost(context, strUrl, addInfoJson, auth);

        int code = 202;
        JSONObject jobject = JSONUtils.getResponseJSON(result);

        if (null != jobject) {
            code = JSONUtils.getInt(jobject, "code");
        }
        return code;
    }

    // return: the result code of the server, 202 when there is no valid response
    static int deleteMeasurementNote(Context context, String userId, String pwd,
                                      String auth, long recordWebID) {
        HashMap map = new HashMap();
        // The userId parameter is sent under the key "account", the same key the other calls fill
        // from their account argument.
        map.put("account", userId);
        map.put("pwd", pwd);
        map.put("id", recordWebID);
        JSONObject jsonObject = new JSONObject(map);
        String addInfoJson = jsonObject.toString();
        String strUrl = HttpConstant.SERVER_HOST + "note/deleteNotes.action";
        String result = HttpsConnManager.getInstance()
                .doSyncPost(context, strUrl, addInfoJson, auth);

        int code = 202;
        JSONObject jobject = JSONUtils.getResponseJSON(result);

        if (null != jobject) {
            code = JSONUtils.getInt(jobject, "code");
        }
        return code;
    }

    /**
     * Pulls every note of a record, page by page. Each page asks for 30 notes starting at the
     * number already collected. Example: 65 notes gives requests at 0, 30 and 60; the third page
     * adds 5, so the loop stops and returns 200 with 65 notes.
     */
    static HashMap<String, Object> getMeasurementNotes(Context context, String account, String pwd,
                                                        String auth, long recordWebID) {
        HashMap map = new HashMap();
        map.put("account", account);
        map.put("pwd", pwd);
        map.put("measuredId", recordWebID);
        int indexSize = 30;
        map.put("indexSize", indexSize);

        HashMap<String, Object> result = new HashMap<>();
        ArrayList<NoteBean> noteList = new ArrayList<>();
        //loop for pulling all notes page by page
        boolean bContinue = true;

        while (bContinue) {
            // startIndex is the size of the deduplicated list, not a page counter. If the server
            // returns duplicates, the next request therefore starts earlier than a plain page
            // count would.
            map.put("startIndex", noteList.size());
            JSONObject jsonObject = new JSONObject(map);
            String addInfoJson = jsonObject.toString();
            String strUrl = HttpConstant.SERVER_HOST + "note/queryNotes.action";
            String response = HttpsConnManager.getInstance()
                    .doSyncPost(context, strUrl, addInfoJson, auth);

            // With no response, only ResultCode 202 is returned, even if earlier pages had already
            // added notes.
            if (null == response) {

                result.put("ResultCode", 202);
                return result;
            }

            JSONObject jobject = JSONUtils.getResponseJSON(response);
            int resultCode = JSONUtils.getInt(jobject, "code");

            // A code of 20 after at least one page is treated as 200. An exact multiple of 30
            // notes can end this way, with the collected list. Any other code, or 20 on the first
            // page, is returned as is, with whatever has been collected.
            if (200 != resultCode) {
                if (20 == resultCode && 0 < noteList.size()) {
                    resultCode = 200;
                }

                result.put("ResultCode", resultCode);
                result.put("ResultData", noteList);
                return result;
            }

            // A 200 reply without a "msg" array, or with a non-object element, returns 502
            // together with the notes gathered so far.
            JSONArray jsonArray = JSONUtils.getJSONArray(jobject, "msg");
            if (null == jsonArray) {
                result.put("ResultCode", 502);
                result.put("ResultData", noteList);
                return result;
            }

            int validCount = 0;

            // An empty array leaves validCount at 0, which ends the loop below.
            if (0 == jsonArray.length()) {   // no data return
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject recordJson = JSONUtils.getJSONObject(jsonArray, i);
                    if (null == recordJson) {
                        result.put("ResultCode", 502);
                        result.put("ResultData", noteList);
                        return result;
                    }
                    NoteBean noteBean = new NoteBean(recordJson);
                    if (addNoteToList(noteBean, noteList)) {
                        validCount++;
                    }
                }
            }

            // Only newly added notes count. A page that is short, empty, or partly made of notes
            // already held therefore stops the loop, so a server that repeats a page cannot keep
            // it running.
            if (validCount != indexSize) {
                bContinue = false;
            }
        }

        result.put("ResultCode", 200);
        result.put("ResultData", noteList);

        return result;
    }

    /**
     * A linear scan by id. It returns false and leaves the list untouched when the id is already
     * there; otherwise it appends the note, keeping the server's order.
     */
    private static boolean addNoteToList(NoteBean noteBean, ArrayList<NoteBean> noteList) {
        for (NoteBean bean : noteList) {
            if (noteBean.getId() == bean.getId()) {
                return false;
            }
        }

        noteList.add(noteBean);
        return true;
    }

    /**
     * Reads one page of history records from queryHistoryData using doBackgroundPost rather than
     * doSyncPost. createrId and createTime act as filters only when they are non-null.
     */
    static HashMap<String, Object> getHistories(Context context, String userId, String pwd,
                                                 String auth, long targetUserId,
                                                 String createrId, String createTime,
                                                 int startIndex, int count) {
        HashMap<String, Object> result = new HashMap<>();
        ArrayList<RecordBean> recordList = new ArrayList<>();

        int code = 202;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", userId);
        params.put("pwd", pwd);
        if (null != createrId) {
            params.put("createrId", createrId);
        }
        if (null != createTime) {
            params.put("createTime", createTime);
        }
        params.put("startIndex", startIndex);
        params.put("indexSize", count);

        final JSONObject jsonObj = new JSONObject(params);
        final String postJson = jsonObj.toString();

        String strUrl = HttpConstant.SERVER_HOST + "info/queryHistoryData.action";

        String response = HttpsConnManager.getInstance()
                .doBackgroundPost(context, strUrl, postJson, auth);

        Loglog.i(TAG, "INFO_GET_HISTORY: " + response);
        // Codes: 202 for no response, 502 for an unparseable reply or a 200 reply without a "msg"
        // array, otherwise the server's code. ResultData is always present, possibly empty.
        if (null != response) {
            String codeKey = "code";
            String msgKey = "msg";
            JSONObject jobject = JSONUtils.getResponseJSON(response);
            if (null != jobject) {
                code = JSONUtils.getInt(jobject, codeKey);
                if (200 == code) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(jobject, msgKey);
                    if (null != jsonArray) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject historyObj = JSONUtils.getJSONObject(jsonArray, i);
                            // Elements that are not objects, or that jsonToRecordBean turns into
                            // null, are skipped silently without changing the code.
                            if (null != historyObj) {
                                RecordBean recordBean = RecordBean.jsonToRecordBean(
                                        historyObj, targetUserId);
                                if (null != recordBean) {
                                    recordList.add(recordBean);
                                }
                            }
                        }
                    } else {
                        code = 502;
                    }
                }
            } else {
                code = 502;
            }
        }

        result.put("ResultCode", code);
        result.put("ResultData", recordList);

        return result;
    }

    /**
     * Downloads the user's exported history as "Data.zip" into localPath, unzips it there and
     * deletes the zip. Each extracted file is then read as lines and parsed into RecordBeans.
     */
    static HashMap<String, Object> getMeasurementHistories(Context context, String auth,
                                                      long targetUserId, String localPath) {
        HashMap<String, Object> result = new HashMap<>();
        ArrayList<RecordBean> recordList = new ArrayList<>();

        int code = 202;

        ContentValues values = new ContentValues();
        values.put("userId", String.valueOf(targetUserId));

        HashMap downParams = new HashMap();
        downParams.put("userId", String.valueOf(targetUserId));

        String path = localPath;

        String fileName = "Data.zip";

        String strUrl = HttpConstant.FILE_HOST + "info/exportMeasureData.action";

        String filePath = BackgroundConnManager.getInstance()
                .doBackgroundDownload(context, strUrl, downParams, path, fileName, auth);

        // A failed download returns ResultCode 500 with no ResultData.
        if (null == filePath) {
            Loglog.e(TAG, "queryAllHistory error");
            result.put("ResultCode", 500);
            return result;
        }

        File file = new File(filePath);

        ArrayList<String> filePathList = FileUtils.upZipFile(file, path, true);

        FileUtils.deleteLocalFile(filePath);
        // An export that unzips to no files gives 101221 with an empty list.
        if (null == filePathList || 0 >= filePathList.size()) {
            code = 101221;
        } else {
            // code is overwritten per file. A parsed file sets 200 and a failed parse sets -201,
            // so the last non-empty file decides the code, while records from every file that
            // parsed are kept. If every file is empty, the code stays 202.
            for (String filePathName : filePathList) {
                ArrayList<String> historyInfoList = FileUtils.readFileHistory(context, filePathName);

                if (0 < historyInfoList.size()) {
                    ArrayList<RecordBean> recordBeanList = parseHistoryRecords(targetUserId, historyInfoList);
                    if (null == recordBeanList) {
                        code = -201;
                        continue;
                    }

                    recordList.addAll(recordBeanList);

                    code = 200;
                }
            }
        }

        result.put("ResultCode", code);
        result.put("ResultData", recordList);

        return result;
    }

    /**
     * A decimal column scaled by its show rate to the stored int, truncated. Decimal arithmetic
     * keeps 0.29 at rate 100 as 29, where float arithmetic gives 28.
     */
    private static int scaleToStored(Double value, Float rate) {
        // BigDecimal.valueOf uses the double's shortest decimal string, and the rate goes through
        // Float.toString, so 100.0f enters as exactly 100.0. intValue truncates toward zero, so
        // -1.57 at rate 10 gives -15.
        return BigDecimal.valueOf(value).multiply(new BigDecimal(rate.toString())).intValue();
    }

    /**
     * Parses pipe-separated history lines into RecordBeans. Only lines with 27, 28, 29, 31 or 44
     * columns are used; others are skipped. Any exception in any row returns null for the whole
     * call and drops the rows already parsed, which the caller reports as -201.
     */
    private static ArrayList<RecordBean> parseHistoryRecords(long targetUserId, ArrayList<String> historyInfoList) {
        ArrayList<RecordBean> recordBeanList = new ArrayList<>();
        for (String strRecord : historyInfoList) {
            // The pipe is escaped because split takes a regex. The limit -1 keeps trailing empty
            // columns, such as an empty capabilities column.
            String[] params = strRecord.split("\\|", -1);
            Log.i(TAG, "params.length: " + params.length);
            if (params.length != 28 && params.length != 27 && params.length != 29 && params.length != 44 &&
                    params.length != 31) {
                continue;
            }

            RecordBean recordBean = new RecordBean();

            try {
                // Columns 0 to 25 are set only when non-empty. An empty column leaves the bean's
                // own default for that field.
                if (!TextUtils.isEmpty(params[0])) {
                    recordBean.setHistoryId(params[0]);
                }
                // The user id always comes from the argument, never from the file.
                recordBean.setUserId(targetUserId);
                if (!TextUtils.isEmpty(params[1])) {
                    // A file id in column 1 is stored both on the record and on a FileInfo
                    // attached as its temp history file, with type 2 and the same user.
                    FileInfo fileInfo = new FileInfo();
                    recordBean.setFileId(Long.valueOf(params[1]));
                    fileInfo.setFileWebId(Long.valueOf(params[1]));
                    fileInfo.setUserId(targetUserId);
                    fileInfo.setType(2);
                    recordBean.setTempHistoryFile(fileInfo);
                }
                if (!TextUtils.isEmpty(params[2])) {
                    recordBean.setSpo2(Integer.valueOf(params[2]));
                }
                if (!TextUtils.isEmpty(params[3])) {
                    recordBean.setSis(Integer.valueOf(params[3]));
                }
                if (!TextUtils.isEmpty(params[4])) {
                    recordBean.setDia(Integer.valueOf(params[4]));
                }
                if (!TextUtils.isEmpty(params[5])) {
                    recordBean.setMap(Integer.valueOf(params[5]));
                }
                if (!TextUtils.isEmpty(params[6])) {
                    recordBean.setHeartRate(Integer.valueOf(params[6]));
                }
                if (!TextUtils.isEmpty(params[7])) {
                    recordBean.setPh(Integer.valueOf(params[7]));
                }
                if (!TextUtils.isEmpty(params[8])) {
                    recordBean.setHgb(Integer.valueOf(params[8]));
                }
                if (!TextUtils.isEmpty(params[9])) {
                    recordBean.setHct(Integer.valueOf(params[9]));
                }
                if (!TextUtils.isEmpty(params[10])) {
                    recordBean.setRbc(Integer.valueOf(params[10]));
                }
                if (!TextUtils.isEmpty(params[11])) {
                    recordBean.setCo(Integer.valueOf(params[11]));
                }
                if (!TextUtils.isEmpty(params[12])) {
                    recordBean.setPco2(Integer.valueOf(params[12]));
                }
                if (!TextUtils.isEmpty(params[13])) {
                    recordBean.setPo2(Integer.valueOf(params[13]));
                }
                if (!TextUtils.isEmpty(params[14])) {
                    recordBean.setHba1c(Integer.valueOf(params[14]));
                }
                if (!TextUtils.isEmpty(params[15])) {
                    recordBean.setO2(Integer.valueOf(params[15]));
                }
                if (!TextUtils.isEmpty(params[16])) {
                    recordBean.setCo2(Integer.valueOf(params[16]));
                }
                if (!TextUtils.isEmpty(params[17])) {
                    recordBean.setSv(Integer.valueOf(params[17]));
                }
                if (!TextUtils.isEmpty(params[18])) {
                    recordBean.setBv(Integer.valueOf(params[18]));
                }
                if (!TextUtils.isEmpty(params[19])) {
                    recordBean.setCbg(Integer.valueOf(params[19]));
                }
                if (!TextUtils.isEmpty(params[20])) {
                    recordBean.setStartTime(params[20]);
                }
                if (!TextUtils.isEmpty(params[21])) {
                    // The end time also drives the last view time, through TimeTool.getTime.
                    recordBean.setEndTime(params[21]);
                    recordBean.setLastViewTime(TimeTool.getTime(params[21]));
                }
                if (!TextUtils.isEmpty(params[22])) {
                    recordBean.setDeviceType(Integer.valueOf(params[22]));
                }
                if (!TextUtils.isEmpty(params[23])) {
                    recordBean.setDuration(Integer.valueOf(params[23]));
                }
                if (!TextUtils.isEmpty(params[24])) {
                    recordBean.setCount(Integer.valueOf(params[24]));
                }
                if (!TextUtils.isEmpty(params[25])) {
                    recordBean.setCreaterId(Long.valueOf(params[25]));
                }
                // Unlike the columns above, the create time in column 26 is set even when it is
                // empty.
                recordBean.setCreateTime(params[26]);
                // A 27-column line has no location column, so the location becomes an empty
                // string. Every longer format takes it from column 27. Column 28 is never read.
                if (params.length == 27) {
                    recordBean.setLocation("");
                } else {
                    recordBean.setLocation(params[27]);
                }
                // Every parsed row is marked with isUpload 1 and isDel 0.
                recordBean.setIsUpload(1);
                recordBean.setIsDel(0);

                // The 44-column format carries weight and temperature in columns 29 and 30, lab
                // values in 31 to 42, and capabilities in 43. An empty value column gives 0.
                // Weight, temperature and wbc are scaled through BigDecimal; plt to svo2 use a
                // double-times-float product cast to int, which also truncates toward zero.
                if (params.length == 44) {
                    if (TextUtils.isEmpty(String.valueOf(params[29]))) {
                        recordBean.setWeight(0);
                    } else {
                        Double dWeight = Double.valueOf(params[29]);
                        Float fWeightRate = Float.valueOf(RangeBean.getShowRate("weight"));
                        int nWeight = scaleToStored(dWeight, fWeightRate);
                        recordBean.setWeight(nWeight);
                    }

                    // An empty temperature column gives a temperature of 0.
                    if (TextUtils.isEmpty(params[30])) {
                        recordBean.setTemperature(0);
                    } else {
                        Double dTemperature = Double.valueOf(params[30]);
                        Float fTemperatureRate = Float.valueOf(RangeBean.getShowRate("temperature"));
                        int nTemparature = scaleToStored(dTemperature, fTemperatureRate);
                        recordBean.setTemperature(nTemparature);
                    }

                    if (TextUtils.isEmpty(params[31])) {
                        recordBean.setWbc(0);
                    } else {
                        Double dWbc = Double.valueOf(params[31]);
                        Float fWbcRate = Float.valueOf(RangeBean.getShowRate("wbc"));
                        int nWBC = scaleToStored(dWbc, fWbcRate);
                        recordBean.setWbc(nWBC);
                    }

                    if (TextUtils.isEmpty(params[32])) {
                        recordBean.setPlt(0);
                    } else {
                        Double dPlt = Double.valueOf(params[32]);
                        Float fPltRate = Float.valueOf(RangeBean.getShowRate("plt"));
                        int nPlt = (int) (dPlt * fPltRate);
                        recordBean.setPlt(nPlt);
                    }

                    if (TextUtils.isEmpty(params[33])) {
                        recordBean.setK(0);
                    } else {
                        Double dK = Double.valueOf(params[33]);
                        Float fKRate = Float.valueOf(RangeBean.getShowRate("k"));
                        int nK = (int) (dK * fKRate);
                        recordBean.setK(nK);
                    }

                    if (TextUtils.isEmpty(params[34])) {
                        recordBean.setNa(0);
                    } else {
                        Double dNa = Double.valueOf(params[34]);
                        Float fNaRate = Float.valueOf(RangeBean.getShowRate("na"));
                        int nNa = (int) (dNa * fNaRate);
                        recordBean.setNa(nNa);
                    }

                    if (TextUtils.isEmpty(params[35])) {
                        recordBean.setCa(0);
                    } else {
                        Double dCa = Double.valueOf(params[35]);
                        Float fCaRate = Float.valueOf(RangeBean.getShowRate("ca"));
                        int nCa = (int) (dCa * fCaRate);
                        recordBean.setCa(nCa);
                    }

                    if (TextUtils.isEmpty(params[36])) {
                        recordBean.setCl(0);
                    } else {
                        Double dCl = Double.valueOf(params[36]);
                        Float fClRate = Float.valueOf(RangeBean.getShowRate("cl"));
                        int nCl = (int) (dCl * fClRate);
                        recordBean.setCl(nCl);
                    }

                    if (TextUtils.isEmpty(params[37])) {
                        recordBean.setTbili(0);
                    } else {
                        Double dTbili = Double.valueOf(params[37]);
                        Float fTbiliRate = Float.valueOf(RangeBean.getShowRate("bili"));
                        int nTbili = (int) (dTbili * fTbiliRate);
                        recordBean.setTbili(nTbili);
                    }

                    if (TextUtils.isEmpty(params[38])) {
                        recordBean.setAlb(0);
                    } else {
                        Double dAlb = Double.valueOf(params[38]);
                        Float fAlbRate = Float.valueOf(RangeBean.getShowRate("alb"));
                        int nAlb = (int) (dAlb * fAlbRate);
                        recordBean.setAlb(nAlb);
                    }

                    if (TextUtils.isEmpty(params[39])) {
                        recordBean.setHpi(0);
                    } else {
                        Double dHpi = Double.valueOf(params[39]);
                        Float fHpiRate = Float.valueOf(RangeBean.getShowRate("hpi"));
                        int nHpi = (int) (dHpi * fHpiRate);
                        recordBean.setHpi(nHpi);
                    }

                    if (TextUtils.isEmpty(params[40])) {
                        recordBean.setBlvct(0);
                    } else {
                        Double dBlvct = Double.valueOf(params[40]);
                        Float fBlvctRate = Float.valueOf(RangeBean.getShowRate("bloodvelocity"));
                        int nBlvct = (int) (dBlvct * fBlvctRate);
                        recordBean.setBlvct(nBlvct);
                    }

                    if (TextUtils.isEmpty(params[41])) {
                        recordBean.setHco3(0);
                    } else {
                        Double dHco3 = Double.valueOf(params[41]);
                        Float fHco3Rate = Float.valueOf(RangeBean.getShowRate("bicarbonate"));
                        int nHco3 = (int) (dHco3 * fHco3Rate);
                        recordBean.setHco3(nHco3);
                    }

                    if (TextUtils.isEmpty(params[42])) {
                        recordBean.setSvo2(0);
                    } else {
                        Double dSvo2 = Double.valueOf(params[42]);
                        Float fSvo2Rate = Float.valueOf(RangeBean.getShowRate("svo2"));
                        int nSvo2 = (int) (dSvo2 * fSvo2Rate);
                        recordBean.setSvo2(nSvo2);
                    }

                    // An empty capabilities column takes one of two fixed defaults, picked by
                    // whether the device type equals 0x0502, and file version 1. A non-empty
                    // column is kept as is, with file version 2.
                    if (TextUtils.isEmpty(params[43])) {
                        if (recordBean.getDeviceType().equals(0x0502)) {
                            recordBean.setCapabilities("0101010100010101010101010101010101010000000000000000000000000000");
                        } else {
                            recordBean.setCapabilities("0101010100000000000000000000000000000000000000000000000000000000");
                        }

                        recordBean.setFileVersion(1);
                    } else {
                        recordBean.setCapabilities(params[43]);
                        recordBean.setFileVersion(2);
                    }
                } else if (params.length == 31) {
                    if (TextUtils.isEmpty(String.valueOf(params[29]))) {
                        recordBean.setWeight(0);
                    } else {
                        Double dWeight = Double.valueOf(params[29]);
                        Float fWeightRate = Float.valueOf(RangeBean.getShowRate("weight"));
                        int nWeight = scaleToStored(dWeight, fWeightRate);
                        recordBean.setWeight(nWeight);
                    }

                    if (TextUtils.isEmpty(params[30])) {
                        recordBean.setTemperature(0);
                    } else {
                        Double dTemperature = Double.valueOf(params[30]);
                        Float fTemperatureRate = Float.valueOf(RangeBean.getShowRate("temperature"));
                        int nTemparature = scaleToStored(dTemperature, fTemperatureRate);
                        recordBean.setTemperature(nTemparature);
                    }

                    recordBean.setWbc(0);
                    recordBean.setPlt(0);
                    recordBean.setK(0);
                    recordBean.setNa(0);
                    recordBean.setCa(0);
                    recordBean.setCl(0);
                    recordBean.setTbili(0);
                    recordBean.setAlb(0);
                    recordBean.setHpi(0);
                    recordBean.setBlvct(0);
                    recordBean.setHco3(0);
                    recordBean.setSvo2(0);

                    if (recordBean.getDeviceType().equals(0x0502)) {
                        recordBean.setCapabilities("0101010100010101010101010101010101010000000000000000000000000000");
                    } else {
                        recordBean.setCapabilities("0101010100000000000000000000000000000000000000000000000000000000");
                    }

                    recordBean.setFileVersion(1);
                }
            } catch (Exception e) {
                return null;
            }

            recordBeanList.add(recordBean);
        }

        return recordBeanList;
    }

    /**
     * Queries one page of weight history. The returned map uses "httpCode" rather than ResultCode,
     * and on 200 it also holds "weightList" (parsed beans) and "msg" (the raw array).
     */
    static HashMap queryWeightHistory(Context context, String auth, long userId, String createTime, String createTimeEnd, int startIndex, int indexSize) {
        HashMap map = new HashMap();
        int code = 202; //default code

        // auth is required
        if (auth == null) {
            // A null auth returns -200 without a request.
            map.put("httpCode", -200);
            return map;
        }

        // build parameters
        HashMap postMap = new HashMap();
        // Every parameter is sent as a string, including the numeric user id and the paging
        // values.
        postMap.put("userId", String.valueOf(userId));
        postMap.put("createTime", createTime);
        postMap.put("createTimeEnd", createTimeEnd);
        postMap.put("startIndex", startIndex + "");
        postMap.put("indexSize", indexSize + "");

        // send the query to server
        String serviceUrl = HttpConstant.SERVER_HOST + "weight/queryWeightHistory.action";

        String response = HttpsConnManager.getInstance()
                .doSyncPost(context, serviceUrl, JSONUtils.mapToString(postMap), auth);

        // This string is built only for the log line below; the request itself is the JSON post
        // above.
        String  httpUrl = HttpConstant.SERVER_HOST + "weight/queryWeightHistory.action";
        for (Map.Entry entry : (Set<Map.Entry>) postMap.entrySet()) {
            httpUrl += "&" + entry.getKey() + "=" + entry.getValue();
        }

        Log.i(TAG, "queryWeightHistory: " + httpUrl);

        if (null == response) {
            Loglog.e(TAG, "null == response");
            map.put("httpCode", 202);
            return map;
        }

        Loglog.i(TAG, "queryWeightHistory response:  " + response);

        //analysis Response json
        try {
            JSONObject jobj = new JSONObject(response);
            code = jobj.getInt("code");
            map.put("httpCode", code);
            if (200 == code) {//successful
                JSONArray msgArray = jobj.getJSONArray("msg");
                ArrayList<WeightHistoryBean> weightList = new ArrayList<>();
                int num = msgArray.length();
                for (int i = 0; i < num; i++) {
                    WeightHistoryBean bean = new WeightHistoryBean(
                            msgArray.getJSONObject(i));
                    weightList.add(bean);
                    Log.i(TAG, "WeightHistoryBean: " + bean.toString());
                }
                map.put("weightList", weightList);
                map.put("msg", msgArray);
            }
        } catch (JSONException e) {
            Loglog.e(TAG, e.getMessage());
            map.put("httpCode", 500);
            return map;
        }

        return map;
    }

    //rename the file by FileNewPath
    public static void renameFile(String oldPath, String newPath) {
        //create new file object
        File file = new File(oldPath);
        //if file exist
        if (file.exists() && !file.isDirectory()) {
            // The rename is tried only when the old path is an existing plain file. The outcome is
            // printed to stdout, not returned, so uploadOneMeasurement always goes on to copy and
            // zip whatever exists at the new path.
            File newNamefile = new File(newPath);
            boolean success = file.renameTo(newNamefile);
            if (success) {
                System.out.println("File has been renamed.");
            } else {
                System.out.println("Error renmaing file");
            }
        } else {
            System.out.println("File does not exist: " + oldPath);
        }
    }

    /**
     * Scales by 10 to the power of places, rounds to the nearest long (ties go up), and divides
     * back: 65.456 with 2 places gives 6545.6, then 6546, then 65.46. Negative places throw
     * IllegalArgumentException. Math.round caps products beyond the long range at Long.MAX_VALUE
     * or Long.MIN_VALUE. Values whose binary form lies just below a half, such as 1.005, round
     * down to 1.0.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
