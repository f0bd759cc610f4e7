/*
 * Sends three kinds of notification records to the server and, on success, pushes a matching
 * message to the receiver. Each public method queues a runnable on ThreadPool and returns at once.
 * The runnable builds a JSON body with credentials, receiver and user ids, a notify type code, a
 * data id and a UTC timestamp. It posts that body with the stored auth token to the addAlertNotify
 * endpoint and calls a PushManagerProxy publish method only when the reply code equals
 * CodeConstant.SUCCESS. A missing reply ends the task silently and parse errors are only logged,
 * so callers get neither a result nor an error.
 */
package com.velnovel.singular.mobile.common.webInterface;

import android.content.Context;

import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.bean.AlertBean;
import com.velnovel.singular.mobile.common.push.PushManagerProxy;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.common.https.HttpsConnManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebInterface {

    private static final String TAG = "webInterface";

    private static WebInterface sInstance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized WebInterface getInstance() {
        if(null==sInstance) {
            sInstance = new WebInterface();
        }
        return sInstance;
    }

    /**
     * Returns null for a null response or for text that is not valid JSON.
     */
    private JSONObject getResponseJSON(String response) {
        JSONObject object=null;
        if(null!=response) {
            try {
                object=new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }


    /**
     * The arguments go straight into the runnable's constructor in the same order. receiverId and
     * receiverName become the doctor fields, userId and userName the patient fields, and dataId
     * the record id.
     */
    public void pairRemovedNotify(Context context, String account, String encodePwd, long receiverId, String receiverName, long userId, String userName, long dataId){
        ThreadPool.execute(new pairRemovedRunnable(context, account, encodePwd, receiverId, receiverName,  userId,  userName, dataId));
    }

    /**
     * The runnable keeps the caller's alertBeans reference and reads it later on the pool thread.
     * A null list makes the task throw before any request is sent.
     */
    public void alertNotify(Context context, String account, String pwd, long receiverId, String receiverName, long userId, String userName, long dataId,List<AlertBean> alertBeans) {
        ThreadPool.execute(new alertNotifyRunnable(context,account,pwd,receiverId,receiverName,userId,userName,dataId,alertBeans));
    }

    public void pairRequestNotify(Context context, String account, String encodePwd, long receiverId, String receiverName, long userId, String userName, long dataId){
        ThreadPool.execute(new pairRequest(context,account,encodePwd,receiverId,receiverName,userId,userName,dataId));
    }

    private class pairRequest implements Runnable{
        private String account;
        private String password;
        private long doctorId;
        private long patientId;
        private Context context;
        private long reqId;
        private String doctorName;
        private String patientName;


        private pairRequest(Context context,final String account, String password, long doctorId, String doctorName, long patientId, String patientName, long reqId) {
            this.context = context;
            this.account = account;
            this.password = password;
            this.doctorId = doctorId;
            this.doctorName = doctorName;
            this.patientId = patientId;
            this.patientName  = patientName;
            this.reqId    = reqId;
        }

        @Override
        public void run() {
            HashMap<String, Object> paramsMaps = new HashMap<String, Object>();
            paramsMaps.put("account", account);
            paramsMaps.put("pwd", password);
            paramsMaps.put("receiverId", doctorId);
            paramsMaps.put("userId", patientId);
            // The notify type is the only body field that tells the three runnables apart; all
            // three post to the same action.
            paramsMaps.put("notifyType", 51);
            paramsMaps.put("content", "");
            paramsMaps.put("dataId", reqId);
            paramsMaps.put("createTime", TimeTool.getUtcTime());

            String url = HttpConstant.SERVER_HOST+ "alert/addAlertNotify.action";
            printMsg("the url is " + url);
            printMsg("the param is" + new JSONObject(paramsMaps).toString());
            String token = VelnovelProfileManager.getInstance(context).getUserAuthToken();
            // This pool thread waits until the post returns. The body is rebuilt from the same
            // map, so it matches the logged text.
            String response = HttpsConnManager.getInstance().doSyncPost(context, url, new JSONObject(paramsMaps).toString(),token);
            if (null == response) {
                return;
            }
            printMsg(response);
            try {
                JSONObject object = new JSONObject(response);
                int code = object.getInt("code");
                if (CodeConstant.SUCCESS == code) {
                    String doctorIdStr = String.valueOf(doctorId);
                    Loglog.e("test1111",doctorIdStr);
                    // The push is addressed by the receiver id as a string and carries the request
                    // id plus both parties' ids and names.
                    PushManagerProxy.pushlishNewPairRequest(doctorIdStr,reqId,patientId,patientName,doctorId,doctorName);
                }
            } catch (Exception e) {
                Loglog.e(TAG, e.getMessage());
            }
        }
    }


    private class alertNotifyRunnable implements Runnable {

        private Context         context;
        private  long           alertId;
        private  String         account;
        private  String         password;
        private  long           doctorId;
        private  long           patientId;
        private  String         patientName;
        private  String         doctorName;
        private  List<AlertBean> alertBeans;

        private alertNotifyRunnable(Context context,final String account, String password, long doctorId, String doctorName, long patientId, String patientName, long alertId, List<AlertBean> alertBeans) {
            this.context  = context;
            this.account = account;
            this.password = password;
            this.doctorId = doctorId;
            this.doctorName = doctorName;
            this.patientId   = patientId;
            this.patientName  = patientName;
            this.alertId   = alertId;
            this.alertBeans= alertBeans;
        }

        @Override
        public void run() {
            HashMap<String, Object> paramsMaps = new HashMap<String, Object>();
            paramsMaps.put("account", account);
            paramsMaps.put("pwd", password);
            paramsMaps.put("receiverId", doctorId);
            paramsMaps.put("userId", patientId);
            paramsMaps.put("notifyType", 11);
            paramsMaps.put("dataId", alertId);
            paramsMaps.put("content", "");
            paramsMaps.put("createTime", TimeTool.getUtcTime());

            // Each bean becomes a one-key object that maps its parameter name to an empty object.
            // For example, beans named x and y give [{"x":{}},{"y":{}}].
            JSONArray alertParamArr = new JSONArray();
            for (AlertBean bean :alertBeans){
                try {
                    JSONObject json = new JSONObject();
                    json.put(bean.getParameter(),new JSONObject());
                    alertParamArr.put(json);
                }catch (JSONException e){
                    e.printStackTrace();
                    // If JSONObject rejects a bean's parameter name, such as a null name, the
                    // whole notification is abandoned before any request is made.
                    return;
                }
            }
            // The array is stored as its text, so the body carries parameters as a JSON string
            // value rather than a nested array.
            paramsMaps.put("parameters", alertParamArr.toString());

            String url = HttpConstant.SERVER_HOST+ "alert/addAlertNotify.action";
            printMsg("the url is " + url);
            printMsg("the param is" + new JSONObject(paramsMaps).toString());
            String token = VelnovelProfileManager.getInstance(context).getUserAuthToken();
            String response = HttpsConnManager.getInstance().doSyncPost(context, url, new JSONObject(paramsMaps).toString(),token);
            if (null == response) {
                return;
            }
            printMsg(response);
            try {
                JSONObject object = new JSONObject(response);
                int code = object.getInt("code");
                if (CodeConstant.SUCCESS == code) {
                    PushManagerProxy.pushlishUserAlert(String.valueOf(doctorId),alertId,patientId,patientName,doctorId,doctorName);
                }
            } catch (Exception e) {
                Loglog.e(TAG, e.getMessage());
            }
        }
    }

    private class pairRemovedRunnable implements Runnable{

        private  Context        context;
        private  long           alertId;
        private  String         account;
        private  String         password;
        private  long           doctorId;
        private  long           patientId;
        private  String         patientName;
        private  String         doctorName;

        /**
         * The last argument is stored as alertId. Like the other runnables' record ids, it is sent
         * as dataId and passed to the push.
         */
        private pairRemovedRunnable(Context context, final String account, String password, long doctorId, String doctorName, long patientId, String patientName, long alertId) {
            this.context = context;
            this.account = account;
            this.password = password;
            this.doctorId = doctorId;
            this.doctorName = doctorName;
            this.patientId = patientId;
            this.patientName = patientName;
            this.alertId   = alertId;
        }

        @Override
        public void run() {
            HashMap<String, Object> paramsMaps = new HashMap<String, Object>();
            paramsMaps.put("account", account);
            paramsMaps.put("pwd", password);
            paramsMaps.put("receiverId", doctorId);
            paramsMaps.put("userId", patientId);
            paramsMaps.put("notifyType", 54);
            paramsMaps.put("dataId", alertId);
            paramsMaps.put("content", "");
            paramsMaps.put("createTime", TimeTool.getUtcTime());

            String url = HttpConstant.SERVER_HOST+ "alert/addAlertNotify.action";
            printMsg("the url is " + url);
            printMsg("the param is" + new JSONObject(paramsMaps).toString());
            String token = VelnovelProfileManager.getInstance(context).getUserAuthToken();
            String response = HttpsConnManager.getInstance().doSyncPost(context, url, new JSONObject(paramsMaps).toString(),token);
            if (null == response) {
                return;
            }
            printMsg(response);
            try {
                JSONObject object = new JSONObject(response);
                int code = object.getInt("code");
                if (CodeConstant.SUCCESS == code) {
                    PushManagerProxy.pushlishPairRemove(String.valueOf(doctorId),alertId,patientId,patientName,doctorId,doctorName);
                }
            } catch (Exception e) {
                Loglog.e(TAG, e.getMessage());
            }
        }
    }

    // Debug output is disabled.
    private void printMsg(String msg) {
    }

}
