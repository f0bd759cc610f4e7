package com.velnovel.singular.mobile.sdk.passport;

import android.content.Context;
import android.text.TextUtils;

import com.velnovel.singular.mobile.sdk.bean.DetailsBean;
import com.velnovel.singular.mobile.sdk.common.https.HttpsConnManager;
import com.velnovel.singular.mobile.sdk.common.utils.JSONUtils;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;
import com.velnovel.singular.mobile.sdk.constants.UserConstant;
import com.velnovel.singular.mobile.sdk.file.FileInfo;
import com.velnovel.singular.mobile.sdk.file.HttpsFile;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Account requests made before login: check, register, log in, verification codes, forgotten
 * password. Each one posts a JSON body to SERVER_HOST and answers 200 on success, the server's
 * code otherwise, or 202 when there is no reply or it is not JSON.
 */
public class VelnovelPassportManager {
    private static final String TAG = "VelnovelPassportManager";

    private static VelnovelPassportManager sInstance;
    private Context mContext;

    private VelnovelPassportManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static VelnovelPassportManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VelnovelPassportManager(context);
        }
        return sInstance;
    }

    public void setSubscriptionKey(String key) {
        HttpsConnManager.getInstance().setSubscriptionKey(key);
    }

    /**
     * @return 200 when the account name is free, 205 when it is taken
     */
    public int checkAccountName(String account, String region, String countryCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.ACCOUNT, account);
        params.put(UserConstant.REGION, region);
        params.put(UserConstant.COUNTRY_CODE, countryCode);
        return code(post(HttpConstant.USER_CHECK_ACCOUNT, params));
    }

    public int forgetPasswordByEmail(String email, String region) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.EMAIL, email);
        params.put(UserConstant.REGION, region);
        return code(post(HttpConstant.USER_FORGET_PASSWORD_EMAIL, params));
    }

    public int forgetPasswordByPhone(String phone, String region, String countryCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.MOBILE_NUMBER, phone);
        params.put(UserConstant.REGION, region);
        params.put(UserConstant.COUNTRY_CODE, countryCode);
        return code(post(HttpConstant.USER_FORGET_PASSWORD_PHONE, params));
    }

    /**
     * @param language two letters (en, zh, pt, it): the language of the text message
     */
    public int sendVerificationCode(String region, String phone, String countryCode, String language) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.REGION, region);
        params.put(UserConstant.MOBILE_NUMBER, phone);
        params.put(UserConstant.COUNTRY_CODE, countryCode);
        params.put(UserConstant.LOCALE, language);
        return code(post(HttpConstant.USER_VERI_CODE, params));
    }

    public int checkVerificationCode(String region, String phone, String countryCode, String verificationCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.REGION, region);
        params.put(UserConstant.MOBILE_NUMBER, phone);
        params.put(UserConstant.COUNTRY_CODE, countryCode);
        params.put(UserConstant.VERIFICATION_CODE, verificationCode);
        return code(post(HttpConstant.USER_CHECK_VERI_CODE, params));
    }

    /**
     * Registers the account given by userInfo ("email" or "mobile", "password" and the profile
     * fields). The icon, when there is one, is then uploaded with the new account and set as its
     * picture; the registration stands even if that fails.
     */
    public int register(HashMap<String, String> userInfo, String iconPath, String region) {
        HashMap<String, Object> params = new HashMap<String, Object>(userInfo);
        params.put(UserConstant.REGION, region);
        int code = code(post(HttpConstant.USER_REGISTER, params));
        if (code == 200 && !TextUtils.isEmpty(iconPath)) {
            String account = TextUtils.isEmpty(userInfo.get(UserConstant.EMAIL))
                    ? userInfo.get(UserConstant.MOBILE_NUMBER) : userInfo.get(UserConstant.EMAIL);
            String pwd = userInfo.get(UserConstant.PASSWORD);
            HashMap<String, Object> upload = HttpsFile.uploadUserPicture(mContext, account, pwd, region,
                    userInfo.get(UserConstant.COUNTRY_CODE), iconPath, 0, null);
            FileInfo icon = (FileInfo) upload.get("fileInfo");
            if (icon != null) {
                HashMap<String, Object> picture = new HashMap<>();
                picture.put(UserConstant.ACCOUNT, account);
                picture.put(UserConstant.PWD, pwd);
                picture.put(UserConstant.ICON, icon.getUrl());
                Loglog.i(TAG, "register icon: " + code(post(HttpConstant.USER_UPDATE_INFO, picture)));
            }
        }
        return code;
    }

    /**
     * @return PassportCode; on 200 also LoginOriginalJsonObject (the reply, user fields in its
     * "msg"), LoginDetailsBean, and LoginTokenAuth / LoginTokenExpires (msg's authToken and
     * expires)
     */
    public HashMap<String, Object> login(String account, String pwd, String region, String imei,
                                         String loginMode, String countryCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.ACCOUNT, account);
        params.put(UserConstant.PWD, pwd);
        params.put(UserConstant.REGION, region);
        params.put(UserConstant.IMEI, imei);
        params.put(UserConstant.LOGIN_MODE, loginMode);
        params.put(UserConstant.COUNTRY_CODE, countryCode);
        JSONObject reply = post(HttpConstant.USER_LOGIN, params);
        HashMap<String, Object> result = new HashMap<>();
        int code = code(reply);
        JSONObject msg = code == 200 ? JSONUtils.getJSONObject(reply, UserConstant.JSON_MSG) : null;
        if (code == 200 && msg == null) {
            code = 202;
        }
        result.put("PassportCode", code);
        if (msg != null) {
            result.put("LoginOriginalJsonObject", reply);
            result.put("LoginDetailsBean", new DetailsBean(msg));
            result.put("LoginTokenAuth", JSONUtils.getString(msg, UserConstant.TOKEN_AUTH));
            result.put("LoginTokenExpires", JSONUtils.getString(msg, UserConstant.TOKEN_EXPIRES));
        }
        return result;
    }

    /**
     * @return the reply, null when there is none or it is not JSON
     */
    private JSONObject post(String path, HashMap<String, Object> params) {
        String response = HttpsConnManager.getInstance().doSyncPost(mContext,
                HttpConstant.SERVER_HOST + path, new JSONObject(params).toString(), null);
        return JSONUtils.getResponseJSON(response);
    }

    private static int code(JSONObject reply) {
        return reply == null ? 202 : JSONUtils.getInt(reply, "code", 202);
    }
}
