package com.velnovel.singular.mobile.sdk.profile;

import android.content.Context;

import com.velnovel.singular.mobile.sdk.bean.Ranges;
import com.velnovel.singular.mobile.sdk.file.HttpsFile;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VelnovelProfileManager {
    private static final String TAG = "VelnovelProfileManager";
    /**
     * Profile manager main class singleton object.
     */
    private static VelnovelProfileManager sInstance;
    /**
     * host context reference.
     */
    private static Context mContext;
    /**
     * 人员信息管理帮助类
     */
    private ProfileManager mProfileManager;
    /**
     * 用户账号
     */
    private String mAccount = null;
    /**
     * 用户密码
     */
    private String mPwd = null;
    /**
     * 用户ID
     */
    private String mUserId = null;

    /**
     * 所在地区代码
     */
    private String mRegion = null;

    /**
     * 当前已登录的用户是以Email还是Mobile进行登录
     */
    private String mLoginMode = null;

    /**
     * 当前已登录的用户是居住哪个国家
     */
    private String mCountryCode = null;

    /**
     * The current user of authentication token
     */
    private String mAuthToken = null;

    /**
     * The current user of authentication token validity period
     */
    private String mExpires = null;

    private ArrayList<OnLogoutListener> onLogoutListeners;

    private VelnovelProfileManager(Context context) {
        // Only the application context is stored, so this singleton holds no reference to an
        // Activity. The field is static and shared by all callers.
        mContext = context.getApplicationContext();
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public void setOnLogoutListener(OnLogoutListener listener) {
        // The list is created on first registration. Entries keep registration order, and a
        // listener already present by equals() is not added again.
        synchronized (this) {
            if (onLogoutListeners == null) {
                onLogoutListeners = new ArrayList<>();
            }
            if (!onLogoutListeners.contains(listener)) {
                onLogoutListeners.add(listener);
            }
        }
    }

    /**
     * 个人信息管理类单例模式
     *
     * @param context
     * @return 返回的是单例模式的对象
     */
    public static VelnovelProfileManager getInstance(Context context) {
        // Only the first call builds the instance, so later calls ignore their context argument
        // and return the same object.
        if (sInstance == null) {
            sInstance = new VelnovelProfileManager(context);
        }
        return sInstance;
    }

    /**
     * 初始化参数
     *
     * @param account 用户账号
     * @param pwd     用户密码
     * @param userId  用户ID
     */
    public void init(String account, String pwd, String userId, String region, String loginMode, String countryCode, String authToken, String expires) {
        this.mAccount = account;
        this.mPwd = pwd;
        this.mUserId = userId;
        this.mRegion = region;
        this.mLoginMode = loginMode;
        this.mCountryCode = countryCode;
        this.mAuthToken = authToken;
        this.mExpires = expires;
        // The token is also passed here, but each delegating method below passes the current
        // mAuthToken again on every call.
        this.mProfileManager = new ProfileManager(mAccount, mPwd, mUserId, mAuthToken, mExpires);
    }

    /**
     * Get the user account
     */
    public String getUserAccount() {
        return this.mAccount;
    }

    /**
     * Get user password
     */
    public String getUserPassword() {
        return this.mPwd;
    }

    /**
     * Get the user ID
     */
    public String getUserId() {
        return this.mUserId;
    }

    /**
     * 获取当前登录用户所在地区
     */
    public String getUserRegion() {
        return this.mRegion;
    }

    /**
     * 获取当前登录用户是以Email还是以Mobile模式登录
     */
    public String getUserLoginMode() {
        return this.mLoginMode;
    }

    /**
     * 获取当前已登录的用户所在的国家
     */
    public String getUserCountryCode() {
        return this.mCountryCode;
    }

    /**
     * 获取当前已登录的用户的授权码
     */
    public String getUserAuthToken() {
        return this.mAuthToken;
    }

    /**
     * 获取当前已登录的用户的授权码剩余授权时间
     */
    public String getUserTokenExpires() {
        return this.mExpires;
    }

    /**
     * 注销当前登录的用户
     */
    public void logout() {
        // Fields become empty strings, not null. Getters therefore return null before init and ""
        // after logout.
        this.mAccount = "";
        this.mPwd = "";
        this.mUserId = "";
        this.mRegion = "";
        this.mLoginMode = "";
        this.mCountryCode = "";
        this.mAuthToken = "";
        this.mExpires = "";
        // A ProfileManager with empty credentials replaces the old one, so delegating methods
        // still find a non-null manager after logout.
        this.mProfileManager = new ProfileManager(mAccount, mPwd, mUserId, mAuthToken, mExpires);
        // Listeners run only after all state is cleared, so they already read empty values. Null
        // entries are skipped.
        if (onLogoutListeners == null) {
            return;
        }
        for (OnLogoutListener onLogoutListener : onLogoutListeners) {
            if (onLogoutListener != null) {
                onLogoutListener.onLogout();
            }
        }
    }

    /**
     * 修改密码
     *
     * @param oldPwd 用户旧密码
     * @param newPwd 用户新密码
     */
    public int changePassword(String oldPwd, String newPwd) {
        // Uses mProfileManager directly, so this throws NullPointerException if init has not run
        // yet.
        int code = this.mProfileManager.changePassword(mContext, oldPwd, newPwd, mAuthToken);
        if (code == 200) {
            this.mPwd = newPwd;
        }
        return code;
    }

    /**
     * 获取用户所使用的语言种类
     */
    public HashMap<String, Object> getUserLanguage() {
        return this.mProfileManager.getUserLanguage(mContext, mAuthToken);
    }

    /**
     * 设置用户所使用的语言
     */
    public int setUserLanguage(String language, HashMap<String, String> languageList) {
        return this.mProfileManager.setUserLanguage(mContext, language, languageList, mAuthToken);
    }

    /**
     * 获取用户所使用的单位
     */
    public HashMap<String, Object> getUserUnits() {
        return this.mProfileManager.getUserUnits(mContext, mAuthToken);
    }

    /**
     * 设置用户所选择的单位
     */
    public int setUserUnits(HashMap<String, String> unitList, String unitMap) {
        return this.mProfileManager.setUserUnits(mContext, unitList, unitMap, mAuthToken);
    }

    /**
     * Query the current user's profile information
     */
    public HashMap<String, Object> queryUserInfo() {
        return this.mProfileManager.queryUserInfo(mContext, mAuthToken);
    }

    /**
     * 编辑用户的个人资料信息
     */
    public int editUserInfo(HashMap<String, Object> userdetial) {
        return this.mProfileManager.editUserInfo(mContext, userdetial, mAuthToken);
    }

    /**
     * 编辑用户的体重信息
     */
    public int editUserWeight(String weight) {
        return this.mProfileManager.editUserWeight(mContext, weight, mAuthToken);
    }

    /**
     * Edit the user's virtual arm cuff
     */
    public int editUserVirtualArmCuff(int groupId) {
        return this.mProfileManager.editUserVirtualArmCuff(mContext, groupId, mAuthToken);
    }

    /**
     * Edit the user's hemoglobin sensitivity
     */
    public int editHemoglobinSensitivity(int id) {
        return this.mProfileManager.editUserHemoglobinSensitivity(mContext, id, mAuthToken);
    }

    /**
     * 查询用户的范围信息
     */
    public HashMap<String, Object> queryUserRange(Long doctorID) {
        return this.mProfileManager.queryUserRange(mContext, doctorID, mAuthToken);
    }

    /**
     * 修改用户的范围信息
     */
    public int editUserRange(HashMap<String, Ranges> revisionRanges) {
        return this.mProfileManager.editUserRange(mContext, revisionRanges, mAuthToken);
    }

    /**
     * 绑定医生范围信息
     */
    public int bindDoctorRange(Long doctorID) {
        return this.mProfileManager.bindDoctorRange(mContext, doctorID, mAuthToken);
    }

    /**
     * 查询与该用户相关的所有医生信息并进行分页处理
     *
     * @param pageNo   当前待查询的页码
     * @param pageSize 查询出页面展示的信息个数
     */
    public HashMap<String, Object> queryRelatedDoctors(int pageNo, int pageSize) {
        // Unlike most methods here, this returns null instead of throwing when init has not run.
        return this.mProfileManager == null ? null : this.mProfileManager.queryRelatedDoctors(mContext, pageNo, pageSize, mAuthToken);
    }

    /**
     * 更新测量报表的打印次数
     */
    public int updateMeasurementPrintTimes() {
        return this.mProfileManager.updateMeasurementPrintTimes(mContext, mAuthToken);
    }

    /**
     * 查询与当前登录用户范围值所绑定的医生
     */
    public HashMap<String, Object> queryDoctorWithRange() {
        return this.mProfileManager.queryDoctorWithRange(mContext, mAuthToken);
    }

    /**
     * 查询所有国家
     */
    public HashMap<String, Object> queryCountryList() {
        // Static call that needs no logged-in user or token, so it works before init and after
        // logout.
        return ProfileManager.queryCountryList(mContext);
    }

    /**
     * 查询所有地区列表
     */
    public HashMap<String, Object> queryRegionList() {
        return ProfileManager.queryRegionList(mContext);
    }

    /**
     * 查询指定国家的地区列表
     */
    public HashMap<String, Object> queryRegionsByCountry(String code) {
        return ProfileManager.queryRegionsByCountry(mContext, code);
    }

    /**
     * 获取与该用户相关联的用户列表
     *
     * @param pageNo 页码
     * @param pageSize 页大小
     * @param type 查询类型
     */
    public HashMap<String, Object> queryContacts(int pageNo, int pageSize, int type) {
        return this.mProfileManager.queryContacts(mContext, pageNo, pageSize, type, mAuthToken);
    }

    /**
     * Query the administrator
     *
     * @param pageNo   Need to query the page number
     * @param pageSize Size of the page needed to query
     */
    public HashMap<String, Object> queryAdmin(int pageNo, int pageSize) {
        // Returns null if init has not run, like queryRelatedDoctors.
        return this.mProfileManager == null ? null : this.mProfileManager.queryAdmin(mContext, pageNo, pageSize, mAuthToken);
    }

    /**
     * Query to associate with the user's alert contact doctor, and make paging processing
     *
     * @param pageNo   Need to query the page number
     * @param pageSize Size of the page needed to query
     */
    public HashMap<String, Object> queryAlertFromDoctors(int pageNo, int pageSize) {
        return this.mProfileManager.queryAlertFromDoctors(mContext, pageNo, pageSize, mAuthToken);
    }

    /**
     * 绑定邮箱账号
     *
     * @param email 待绑定的邮箱
     */
    public int bindEmailAccount(String email) {
        return this.mProfileManager.bindEmailAccount(mContext, email, mAuthToken);
    }

    /**
     * Change user phone number
     *
     * @param mobile   New mobile phone number
     * @param authCode Verification code
     */
    public int updateMobileAccount(String mobile, String authCode) {
        return this.mProfileManager.updateMobileAccount(mContext, mobile, authCode, mAuthToken);
    }

    /**
     * Send a verification code.
     *
     * @param mobile       The phone number of the user mobile phone
     * @param verifyMethod Verification code type
     * @param description  Description of the verification message
     */
    public int sendVerificationCode(String mobile, String verifyMethod, String description) {
        return this.mProfileManager.sendVerificationCode(mContext, mobile, verifyMethod, description, mAuthToken);
    }

    /**
     * Check the validity of authentication code
     *
     * @param mobile   user mobile phone
     * @param authCode Verification code
     * @param type     Validation code type
     */
    public int checkVerificationCode(String mobile, String authCode, String type) {
        return this.mProfileManager.checkVerificationCode(mContext, mobile, authCode, type, mAuthToken);
    }

    /**
     * 上传头像图片
     *
     * @param filePath 上传的头像图片文件路径
     * @param fileName 上传的头像新名称
     */
    public HashMap<String, Object> uploadUserIcon(String filePath, String fileName, String str, String width, String height, long fileSize) {
        // Goes through HttpsFile rather than mProfileManager, so it does not depend on init having
        // run. The current mAuthToken is still passed.
        return HttpsFile.uploadUserPicture(mContext, filePath, fileName, str, width, height, fileSize, mAuthToken);
    }

    /**
     * 下载用户头像的原始图片
     *
     * @param strUrl      原始图片的URL地址
     * @param filePath    下载图片需要保存的文件路径
     */
    public int downloadUserIcon(String strUrl, String filePath, String fileName, String token, String origPixel, String imgWidth, String imgHeight) {
        // The separate token parameter is passed along together with mAuthToken. Both reach
        // HttpsFile.
        return HttpsFile.downloadUserPicture(mContext, strUrl, filePath, fileName, token, origPixel, imgWidth, imgHeight, mAuthToken);
    }

    /**
     * Returns null when the input is null or is not valid JSON. The parse error is only printed.
     */
    private JSONObject getResponseJSON(String jsonString) {
        JSONObject data = null;
        try {
            if (jsonString != null) {
                data = new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
