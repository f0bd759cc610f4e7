/*
 * Moves files between the device and Azure Blob Storage and keeps their records with a file
 * service reached through HttpsConnManager.doSyncPost. Each blob operation first calls
 * queryAzureSas for a container SAS URL, passing isPublic (0 for general files, 1 for user
 * pictures), then works on a CloudBlobContainer built from that URL. Uploads store the blob under
 * a generated time-and-random name and register it through addFileInfo, which returns the file id
 * that queryFileInfo, downloadFile and deleteFile take. Results are status codes: -200 for missing
 * parameters, 202 when no SAS URL is obtained, 500 for most local failures, otherwise 200 or the
 * server's code.
 */
package com.velnovel.singular.mobile.sdk.file;

import android.content.Context;

import com.velnovel.singular.mobile.sdk.common.https.HttpsConnManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.common.utils.TimeTool;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsFile {

    public static final String TAG = "HttpsFile";

    /**
     * Builds a name stem from the current UTC time formatted by TimeTool.getFileTime, an
     * underscore, and a random number from 0 to 9999, for example "<time>_4821". Two calls within
     * the same formatted time can still collide when their random numbers match.
     */
    private static String getRuleString() {
        long time = TimeTool.getUtcTimeLong();
        String utcTime = TimeTool.getFileTime(time);
        Random random = new Random();
        int randomNumber = random.nextInt(10000);
        StringBuffer sb = new StringBuffer(utcTime);
        sb.append("_");
        sb.append(randomNumber);
        return sb.toString();
    }

    /**
     * Appends suffix directly to the stem, so callers pass it with its leading dot: ".jpg" gives
     * "<time>_4821.jpg".
     */
    private static String getTargetFileName(String suffix) {
        String ruleString = getRuleString();
        String fileName = new StringBuffer(ruleString).append(suffix).toString();
        Loglog.e(TAG, "fileName:" + fileName);
        return fileName;
    }

    /**
     * Asks the file service for a SAS URL for the container requested with isPublic. The
     * response's msg string is returned only when code is 200; a null response, any other code, or
     * an unparseable body gives null, which the blob methods turn into 202.
     */
    public static String queryAzureSas(Context context, String account, String pwd, String regionName, String countryCode, int isPublic, String authCode) {
        Loglog.d(TAG, "queryAzureUrl:account:" + account + "  isPublic:" + isPublic);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("isPublic", isPublic);
        params.put("regionName", regionName);
        params.put("countryCode", countryCode);

        printMsg("the url is:files/queryAzureSas.action");
        printMsg("the param is : " + new JSONObject(params).toString());

        String response = HttpsConnManager.getInstance().doSyncPost(context, HttpConstant.FILE_HOST + "files/queryAzureSas.action", new JSONObject(params).toString(), authCode);
        printMsg("response:" + response);

        if (response == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (200 == code) {
                String sasurl = jsonObject.getString("msg");
                return sasurl;
            }
            return null;
        } catch (Exception e) {
            Loglog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * upload file to azure storage
     */
    private static int uploadBlob(Context context, String account, String pwd, String regionName, String countryCode,
                                  File srcFile, String targetFileName, int isPublic,String authCode) {
        // Returns 202 without touching storage if no SAS URL was obtained, 200 after the stream is
        // uploaded, and 500 when building the URI or container, or the upload itself, throws.
        String sasUrl = queryAzureSas(context, account, pwd, regionName, countryCode, isPublic,authCode);
        if (sasUrl == null) {
            return 202;
        }
        try {
            // A container SAS URL both identifies the container and carries its access signature,
            // so no storage account key is used here.
            CloudBlobContainer cloudBlobContainer = new CloudBlobContainer(new URI(sasUrl));
            printMsg("upload file path:" + srcFile.getPath() + "  length:" + srcFile.length() + "   " + cloudBlobContainer.getName());
            CloudBlockBlob cloudBlockBlob = cloudBlobContainer.getBlockBlobReference(targetFileName);
            printMsg("targetFileName:" + targetFileName);
            printMsg("start upload:" + cloudBlockBlob.getUri());
            // try-with-resources closes the file stream even when upload throws; available()
            // supplies the length passed to upload.
            try (FileInputStream inputStream = new FileInputStream(srcFile)) {
                cloudBlockBlob.upload(inputStream, inputStream.available());
            }
            printMsg("end upload");
            return 200;
        } catch (Exception e) {
            printMsg(e.toString());
        }
        return 500;
    }

    private static int uploadBlob(Context context, String account, String pwd, String regionName, String countryCode, String authCode,
                                  byte[] data, String targetFileName, int isPublic) {
        // Same flow as the File overload, but reads from memory; in this overload authCode comes
        // before data in the parameter list.
        String sasUrl = queryAzureSas(context, account, pwd, regionName, countryCode, isPublic,authCode);
        if (sasUrl == null) {
            return 202;
        }
        try {
            CloudBlobContainer cloudBlobContainer = new CloudBlobContainer(new URI(sasUrl));
            CloudBlockBlob cloudBlockBlob = cloudBlobContainer.getBlockBlobReference(targetFileName);
            printMsg("targetFileName:" + targetFileName);
            printMsg("start upload:" + cloudBlockBlob.getUri());
            // For a byte array stream, available() equals data.length, so the whole array is the
            // upload length.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            cloudBlockBlob.upload(inputStream, inputStream.available());
            printMsg("end upload");
            return 200;
        } catch (Exception e) {
            printMsg(e.toString());
        }
        return 500;
    }

    /**
     * download file from azure
     *
     * @param fileName   name of the blob in azure
     * @param targetPath store path in local site
     * @param isPublic   0:private,1:public
     */
    private static int downloadBlob(Context context, String account, String pwd, String regionName, String countryCode,
                                    String fileName, String targetPath, String loaclFileName, int isPublic, String authCode) {
        // Resolves the SAS URL first; on failure it returns 202 before any local directory or file
        // is created.
        String sasUrl = queryAzureSas(context, account, pwd, regionName, countryCode, isPublic,authCode);
        if (sasUrl == null) {
            return 202;
        }
        try {
            CloudBlobContainer cloudBlobContainer = new CloudBlobContainer(new URI(sasUrl));
            printMsg("start download:" + targetPath + "  local name:" + loaclFileName + "  targetPath:" + fileName);
            CloudBlockBlob cloudBlockBlob = cloudBlobContainer.getBlockBlobReference(fileName);
            // Creates the target directory tree if needed. The mkdirs result is not checked, so a
            // failure shows up when the output stream opens and is reported as 500.
            File target = new File(targetPath);
            if (!target.exists()) {
                target.mkdirs();
            }
            // The local name is appended to targetPath without a separator, so targetPath must end
            // with one, e.g. "downloads/" plus "42.zip".
            File loaclFile = new File(targetPath + loaclFileName);
            if (loaclFile.exists()) {
                loaclFile.createNewFile();
            }
            // FileOutputStream truncates an existing file, so a download overwrites it; the stream
            // is closed even if download throws.
            try (FileOutputStream outputStream = new FileOutputStream(loaclFile)) {
                cloudBlockBlob.download(outputStream);
            }
            printMsg("end download");
            return 200;
        } catch (Exception e) {
            printMsg(e.toString());
        }
        return 500;
    }

    public static HashMap<String, Object> uploadFile(Context context, String account, String pwd, String regionName, String countryCode,
                                                     String file, int fileType,
                                                     long targetUserId, int isAdmin, String authCode) {
        // result starts at 500, so the early return for an unreadable file reports a generic
        // failure, while a missing account, pwd or file gives -200.
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("httpCode", 500);
        Loglog.d(TAG, "uploadFile:account:" + account + "  file:" + file);
        if (account == null || pwd == null || file == null) {
            Loglog.e(TAG, "loss mandatory param");
            result.put("httpCode", -200);
            return result;
        }
        File uploadFile = new File(file);
        // A missing or unreadable file returns 500 without contacting the server.
        if (!uploadFile.exists() || !uploadFile.canRead()) {
            Loglog.e(TAG, "file " + file + "not exists or can't read!");
            return result;
        }
        String fileName = uploadFile.getName();
        String targetFileName = "";
        printMsg("uploadUserPicture name:" + fileName);
        // Only the extension is kept for the blob name: "scan.final.pdf" keeps ".pdf". A name with
        // no dot is appended whole, so "report" becomes "<time>_4821report".
        if (fileName.lastIndexOf(".") == -1) {
            targetFileName = getTargetFileName(fileName);
        } else {
            String suffixName = fileName.substring(fileName.lastIndexOf("."));
            targetFileName = getTargetFileName(suffixName);
        }
        try {
            // 0 requests the non-public container. The blob result replaces the initial 500, so a
            // failed upload reports 202 or 500 from uploadBlob.
            int uploadCode = uploadBlob(context, account, pwd, regionName, countryCode, uploadFile, targetFileName, 0,authCode);
            result.put("httpCode", uploadCode);
            if (uploadCode == 200) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setName(fileName);
                fileInfo.setPath(file);
                fileInfo.setUrl(targetFileName);
                fileInfo.setSize(uploadFile.length());
                fileInfo.setType(fileType);
                fileInfo.setCreateTime(TimeTool.getUtcTime());
                // 0 and -1 both mean no target user, so the id is left unset here and left out of
                // the request below.
                if (targetUserId != -1 && targetUserId != 0) {
                    fileInfo.setUserId(targetUserId);
                }
                printMsg(fileInfo.toString());
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("account", account);
                params.put("pwd", pwd);
                params.put("regionName", regionName);
                params.put("countryCode", countryCode);

                params.put("fileName", fileName);
                // filePath carries the blob name, not the local path; queryFileInfo later reads it
                // back as the URL that downloads use.
                params.put("filePath", targetFileName);
                params.put("fileSize", fileInfo.getSize());
                params.put("fileType", fileInfo.getType());
                params.put("createTime", fileInfo.getCreateTime());
                params.put("isAdmin", isAdmin);
                if (targetUserId != -1 && targetUserId != 0) {
                    params.put("targetUserId", targetUserId);
                }
                printMsg("add file info url:files/addFileInfo.action");
                printMsg("the param is : " + new JSONObject(params).toString());

                String response = HttpsConnManager.getInstance().doSyncPost(context, HttpConstant.FILE_HOST + "files/addFileInfo.action", new JSONObject(params).toString(), authCode);
                printMsg("response:" + response);

                // If registration gets no response, the blob stays uploaded and httpCode remains
                // 200 from the upload, with no fileId entry.
                if (response == null) {
                    Loglog.e(TAG, "add file info with unknown error");
                    return result;
                }
                JSONObject jsonObject = new JSONObject(response);
                // The server's code overwrites the upload code; only on 200 is msg read as the new
                // file id and the FileInfo returned.
                result.put("httpCode", jsonObject.getInt("code"));
                if (200 == jsonObject.getInt("code")) {
                    long fileId = jsonObject.getLong("msg");
                    result.put("fileId", fileId);
                    fileInfo.setFileWebId(fileId);
                    result.put("fileInfo", fileInfo);
                }
            }
        } catch (JSONException e) {
            // A malformed response leaves httpCode at whatever value was last stored.
            Loglog.e(TAG, e.getMessage());
        } catch (Throwable e) {
            // any other failure returns the result collected so far
            Loglog.e(TAG, e.toString());
        }
        return result;

    }


    /**
     * Uploads bytes as a ".cm" blob in the non-public container without registering them with the
     * file service, so no fileId is produced. The caller gets httpCode and the generated
     * targetFileName, which is included even when the upload fails.
     */
    public static HashMap uploadRawData(Context context, String account, String pwd, String regionName, String countryCode,String authCode,byte[] data) {
        HashMap result = new HashMap<>();
        result.put("httpCode", 500);
        if (account == null || pwd == null || data == null) {
            Loglog.e(TAG, "upload raw data loss mandatory param");
            result.put("httpCode", -200);
            return result;
        }
        String targetFileName = getTargetFileName(".cm");
        int code = uploadBlob(context, account, pwd,regionName, countryCode,authCode, data, targetFileName, 0);
        result.put("httpCode", code);
        result.put("targetFileName", targetFileName);
        return result;
    }

    public static HashMap<String, Object> uploadUserPicture(Context context, String account, String pwd, String regionName, String countryCode,String file,
                                                            long targetUserId,String authCode) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        // Starts at 202 rather than 500, so an unreadable file is reported as 202 here.
        result.put("httpCode", 202);
        if (account == null || pwd == null || file == null) {
            Loglog.e(TAG, "loss mandatory param");
            result.put("httpCode", -200);
            return result;
        }
        printMsg("uploadUserPicture file:" + file + "  userId:" + targetUserId);
        File uploadFile = new File(file);
        if (!uploadFile.exists() || !uploadFile.canRead()) {
            Loglog.e(TAG, "file " + file + "not exists or can't read!");
            return result;
        }
        String fileName = uploadFile.getName();
        String targetFileName = "";
        if (fileName.lastIndexOf(".") == -1) {
            targetFileName = getTargetFileName(fileName);
        } else {
            String suffixName = fileName.substring(fileName.lastIndexOf("."));
            targetFileName = getTargetFileName(suffixName);
        }
        printMsg("uploadUserPicture name:" + fileName + "  target file:" + targetFileName);
        try {
            // 1 requests the public container. The picture is registered with type 1 and isAdmin
            // 0, and no local path is stored in the FileInfo.
            int uploadCode = uploadBlob(context, account, pwd, regionName, countryCode,uploadFile, targetFileName, 1,authCode);
            result.put("httpCode", uploadCode);
            if (uploadCode == 200) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setName(fileName);
                fileInfo.setUrl(targetFileName);
                fileInfo.setSize(uploadFile.length());
                fileInfo.setType(1);
                fileInfo.setCreateTime(TimeTool.getUtcTime());
                if (targetUserId != 0 && targetUserId != -1) {
                    fileInfo.setUserId(targetUserId);
                }
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("account", account);
                params.put("pwd", pwd);
                params.put("regionName", regionName);
                params.put("countryCode", countryCode);
                params.put("fileName", fileName);
                params.put("filePath", targetFileName);
                params.put("fileSize", fileInfo.getSize());
                params.put("fileType", fileInfo.getType());
                params.put("createTime", fileInfo.getCreateTime());
                params.put("isAdmin", 0);
                if (targetUserId != 0 && targetUserId != -1) {
                    params.put("targetUserId", targetUserId);
                }
                printMsg("add file info url:files/addFileInfo.action");
                printMsg("the param is : " + new JSONObject(params).toString());
                String response = HttpsConnManager.getInstance().doSyncPost(context, HttpConstant.FILE_HOST + "files/addFileInfo.action", new JSONObject(params).toString(), authCode);
                printMsg("response:" + response);
                if (response == null) {
                    Loglog.e(TAG, "add file info with unknow error");
                    return result;
                }
                JSONObject jsonObject = new JSONObject(response);
                result.put("httpCode", jsonObject.getInt("code"));
                if (200 == jsonObject.getInt("code")) {
                    long fileId = jsonObject.getLong("msg");
                    result.put("fileId", fileId);
                    fileInfo.setFileWebId(fileId);
                    result.put("fileInfo", fileInfo);
                }
            }
        } catch (Exception e) {
            // Parse errors and other exceptions leave httpCode as the upload code or the server
            // code already stored.
            Loglog.e(TAG, e.toString());
        } catch (Throwable e) {
            // any other failure returns the result collected so far
        }
        return result;
    }

    /**
     * Looks up a registered file by id. httpCode is 500 when there is no response, otherwise the
     * server's code; only a 200 with a complete msg object also puts a FileInfo built from it into
     * the map.
     */
    public static HashMap queryFileInfo(Context context, String account, String pwd,String authCode,String countryCode,long fileId) {
        HashMap result = new HashMap();
        result.put("httpCode", 500);
        if (account == null || pwd == null) {
            Loglog.e(TAG, "loss mandatory param");
            result.put("httpCode", -200);
            return result;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("fileId", fileId);
        // Unlike the upload calls, regionName is not sent with the lookup.
        params.put("countryCode",countryCode);
        printMsg("the url is:" + HttpConstant.FILE_HOST + "files/queryFile.action");
        printMsg("the param is : " + new JSONObject(params).toString());

        String response = HttpsConnManager.getInstance().doSyncPost(context, HttpConstant.FILE_HOST + "files/queryFile.action", new JSONObject(params).toString(), authCode);
        if (response == null) {
            result.put("httpCode", 500);
            return result;
        }
        printMsg("response:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            result.put("httpCode", jsonObject.getInt("code"));
            if (200 != jsonObject.getInt("code")) {
                return result;
            }
            JSONObject dataObj = jsonObject.getJSONObject("msg");
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileWebId(dataObj.getLong("fileId"));
            fileInfo.setName(dataObj.getString("fileName"));
            fileInfo.setUrl(dataObj.getString("filePath"));
            // fileSize is optional in the response. Every other field read here is required, and a
            // missing one throws JSONException, which ends parsing before fileInfo is stored.
            if (dataObj.has("fileSize")) {
                fileInfo.setSize(dataObj.getLong("fileSize"));
            }
            fileInfo.setType(dataObj.getInt("fileType"));
            fileInfo.setCreateTime(dataObj.getString("createTime"));
            fileInfo.setStatus(dataObj.getInt("fileType"));
            result.put("fileInfo", fileInfo);
        } catch (JSONException e) {
            Loglog.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Downloads a registered file in two steps: queryFileInfo resolves the id to its blob name,
     * then downloadBlob writes the blob to savePath + saveName from the non-public container. A
     * non-200 lookup code is returned as is; unlike the upload methods, authCode is required here.
     */
    public static int downloadFile(Context context, String account, String pwd, String regionName, String countryCode,String authCode,long fileId, String savePath, String saveName) {

        if (account == null || pwd == null || authCode == null || savePath == null || saveName == null) {
            Loglog.e(TAG, "loss mandatory param");
            return -200;
        }
        HashMap result = HttpsFile.queryFileInfo(context,account, pwd,authCode,countryCode, fileId);
        // queryFileInfo sets httpCode before any other step, so this unboxing cast never meets a
        // missing key.
        if (200 != (int) result.get("httpCode")) {
            return (int) result.get("httpCode");
        }
        FileInfo fileInfo = (FileInfo) result.get("fileInfo");
        // getUrl holds the blob name that was stored as filePath at registration.
        String fileName = fileInfo.getUrl();
        return downloadBlob(context, account, pwd, regionName, countryCode, fileName, savePath, saveName, 0,authCode);
    }

    /**
     * Same lookup as the overload above, but it picks the local name from the file id and stored
     * type, and returns both the download code and the FileInfo.
     */
    public static HashMap downloadFile(Context context, String account, String pwd, String regionName, String countryCode,String authCode,
                                       long fileId, String savePath) {
        HashMap result = new HashMap();
        if (account == null || pwd == null || authCode == null || savePath == null) {
            Loglog.e(TAG, "loss mandatory param");
            result.put("httpCode", -200);
            return result;
        }
        HashMap responseResult = HttpsFile.queryFileInfo(context,account, pwd,authCode,countryCode, fileId);
        if (200 != (int) responseResult.get("httpCode")) {
            result.put("httpCode", (int) responseResult.get("httpCode"));
            return result;
        }
        FileInfo fileInfo = (FileInfo) responseResult.get("fileInfo");
        String fileName = null;
        // Type 5 is saved as "<id>.zip", type 2 as "<id>.cm", and any other type as the bare id;
        // for fileId 42 and type 5 the file is savePath + "42.zip".
        if (fileInfo.getType() == 5) {
            fileName = fileId + ".zip";
        } else if (fileInfo.getType() == 2) {
            fileName = fileId + ".cm";
        } else {
            fileName = String.valueOf(fileId);
        }
        int code = downloadBlob(context, account, pwd, regionName, countryCode, fileInfo.getUrl(), savePath, fileName, 0, authCode);
        result.put("httpCode", code);
        // fileInfo is returned even when downloadBlob fails, so check httpCode first.
        result.put("fileInfo", fileInfo);
        return result;
    }

    /**
     * fileName is a blob name, such as the filePath registered by uploadUserPicture. It is read
     * from the public container with isPublic 1, and no file service lookup is made.
     */
    public static int downloadUserPicture(Context context, String account, String pwd, String regionName, String countryCode,String fileName,
                                          String savePath, String saveFileName, String authCode) {

        if (account == null || pwd == null || savePath == null || saveFileName == null) {
            Loglog.e(TAG, "loss mandatory param");
            return -200;
        }
        printMsg("filePath:" + fileName + "   dir:" + savePath + "  fileName:" + saveFileName);
        return downloadBlob(context, account, pwd, regionName, countryCode, fileName, savePath, saveFileName, 1,authCode);
    }

    /**
     * Asks the file service to delete the record for fileId and returns the server's code. It
     * returns 500 when there is no response or the body cannot be parsed, and -200 without
     * credentials. No blob is touched here.
     */
    public static int deleteFile(Context context, String account, String pwd, String authCode,String countryCode,long fileId) {
        if (account == null || pwd == null) {
            Loglog.e(TAG, "loss mandatory param");
            return -200;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("fileId", fileId);
        params.put("countryCode",countryCode);
        printMsg("the url is:" + HttpConstant.FILE_HOST + "deleteFile");
        printMsg("the param is : " + new JSONObject(params).toString());
        String response = HttpsConnManager.getInstance().doSyncPost(context, HttpConstant.FILE_HOST + "deleteFile", new JSONObject(params).toString(), authCode);
        if (response == null) {
            return 500;
        }
        printMsg("response:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            return jsonObject.getInt("code");
        } catch (JSONException e) {
            Loglog.e(TAG, e.getMessage());
        }
        return 500;
    }

    // Debug output is disabled.
    private static void printMsg(String msg) {
    }

}
