/*
 * Wraps account operations behind callback-style methods: account name check, password recovery
 * and change, login, registration, verification codes, email and mobile binding, and country and
 * region lookups. Most methods register the caller's listener with the base manager and run the
 * SDK request on a worker thread. Each then compares the returned code with HTTP 200 and reports
 * through responseUIListener or responseUIListenerError, tagged with a request code that names the
 * operation. login stores its arguments in fields before the request, and onLoginSuccess later
 * reads them together with the token and device settings from the response. A one-minute
 * CountDownTimer, started by setTimerCountdown, forwards its ticks to a single optional listener.
 */
package com.velnovel.singular.mobile.module.passport;

import android.app.Application;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.JSONUtils;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.blankj.utilcode.util.LogUtils;
import com.velnovel.singular.mobile.common.manager.AppManager;
import com.velnovel.singular.mobile.common.manager.BaseModuleManager;
import com.velnovel.singular.mobile.common.manager.CacheManager;
import com.velnovel.singular.mobile.common.manager.RangeManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.syncmanager.SyncDataService;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.FileStorageConfig;
import com.velnovel.singular.mobile.module.settings.SettingsManager;
import com.velnovel.singular.mobile.sdk.bean.CountryBean;
import com.velnovel.singular.mobile.sdk.bean.DetailsBean;
import com.velnovel.singular.mobile.sdk.bean.RegionBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.passport.VelnovelPassportManager;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class PassportManager extends BaseModuleManager {
    private static final String TAG = "PassportManager";
    private static PassportManager sInstance;
    private static final long SECOND = 1000; // 秒
    /**
     * 60 × 1000 = 60000 ms, which is the total length of the countdown.
     */
    private static final long MINUTE = SECOND * 60; // 分
    public static final int PHONE_CODE_FROM_FORGET = 0;
    public static final int PHONE_CODE_FROM_REGISTER = 1;
    public static final int PHONE_CODE_FROM_MOBILE = 2;
    /**
     * Set to true by setTimerCountdown and set back to false only when the timer finishes on its
     * own.
     */
    private boolean isCountDownStart = false;

    /**
     * Filled by login on the caller's thread before the request is posted, then read by
     * onLoginSuccess on the worker thread to persist the session; a later login call overwrites
     * them.
     */
    private String mAccount;
    private String mPwd;
    private String mRegion;
    private String mLoginMode;
    private String mCountryCode;
    /**
     * mAuthToken and mExpires are set only from a login response whose code is 200.
     */
    private String mAuthToken;
    private String mExpires;
    private int mVirtualArmCuff;
    private int mHemoglobinSeneitivity;
    private String mCountryName;
    private String mRegionDisplayName;
    private String mCountryDisplayName;

    /**
     * Null until the first country query returns 200. It is set to an empty list before the data
     * is checked, so a missing or empty result leaves it empty and the next query goes to the
     * server again.
     */
    private ArrayList<CountryBean> countriesBeanList;

    /**
     * Future of the latest server country fetch. It stays unchanged when a query is answered from
     * memory, and is null before any fetch.
     */
    private Future<?> countryRegionTask = null;

    public Future<?> getCountryRegionTask() {
        return countryRegionTask;
    }

    /**
     * Private, so instances are created only through getInstance.
     */
    private PassportManager(Application context) {
        super(context);
    }

    /**
     * tick 每一秒调用一次
     */
    private OnCountdownListener onCountdownListener;

    /**
     * 对外提供回调接口
     */
    public interface OnCountdownListener {
        public void onTick(long millisUntilFinished);

        public void onFinish();
    }

    /**
     * 设置listener
     */
    public void setOnCountdownListener(OnCountdownListener onCountdownListener) {
        // Only one listener is held: each call replaces the previous one, and null stops tick
        // forwarding.
        this.onCountdownListener = onCountdownListener;
    }

    /**
     * 倒计时: 总时长一分钟, 每秒tick一次
     */
    private CountDownTimer mTimer = new CountDownTimer(MINUTE, SECOND) {
        @Override
        public void onTick(final long millisUntilFinished) {
            if (onCountdownListener != null) {
                onCountdownListener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if(onCountdownListener != null){
                onCountdownListener.onFinish();
            }
            // The flag is cleared after the listener runs, so isCountDownStart still returns true
            // inside the listener's onFinish.
            isCountDownStart = false;
        }
    };

    /**
     * 开启mTimer
     */
    public void setTimerCountdown(){
        mTimer.start();
        // The flag is raised only after start, so a caller that checks isCountDownStart sees true
        // once the timer is running.
        isCountDownStart = true;
    }

    /**
     * 判断mTimer是否已经开始倒计时
     */
    public boolean isCountDownStart(){
        return  isCountDownStart;
    }

    /**
     * Creates the instance lazily and keeps the Application passed on the first call; contexts
     * passed later are ignored. The SDK subscription key is set once, when the instance is
     * created.
     */
    public static PassportManager getInstance(Application context) {
        if (sInstance == null) {
            sInstance = new PassportManager(context);
            // 初始化singular sdk
            VelnovelPassportManager.getInstance(context).setSubscriptionKey("YOUR_SUBSCRIPTION_KEY");
        }
        return sInstance;
    }

    /**
     * 检查账号是否已存在
     * @param loginName 登录名
     * @param region 区域
     * @param countryCode 国家码
     * @param listener 回调接口对象
     */
    public void checkAccountName(final String loginName, final String region, final String countryCode, IResponseUIListener listener) {
        // The listener is registered before the task is posted, so the worker's result has
        // somewhere to go. The same pattern appears in every asynchronous method here.
        registerResponseUIListener(listener);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int resultCode = VelnovelPassportManager.getInstance(sContext.getApplicationContext()).checkAccountName(loginName, region, countryCode);
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    // On success the result code itself is passed as the response object.
                    responseUIListener(resultCode, CodeConstant.REQUEST_CHECK_ACCOUNT, 0);
                } else {
                    responseUIListenerError(resultCode, CodeConstant.REQUEST_CHECK_ACCOUNT, 0);
                }
            }
        });
    }

    /**
     * 通过邮箱找回密码
     * @param email 邮箱
     * @param region 区域
     * @param listener 回调接口对象
     */
    public void forgetPasswordByEmail(final String email, final String region, IResponseUIListener listener) {
        registerResponseUIListener(listener);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int resultCode = VelnovelPassportManager.getInstance(sContext.getApplicationContext()).forgetPasswordByEmail(email, region);
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    // Both outcomes use request code 0, the same code that modifyPassword and
                    // login report with.
                    responseUIListener(null, 0, 0);
                } else {
                    responseUIListenerError(resultCode, 0, 0);
                }
            }
        });
    }

    /**
     * 通过手机找回密码
     * @param phone 手机号
     * @param region 区域
     * @param countryCode 国家码
     * @param listener 回调接口对象
     */
    public void forgetPasswordByPhone(final String phone, final String region, final String countryCode, IResponseUIListener listener) {
        registerResponseUIListener(listener);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int resultCode = VelnovelPassportManager.getInstance(sContext.getApplicationContext()).forgetPasswordByPhone(phone, region, countryCode);
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    responseUIListener(null, CodeConstant.REQUEST_FORGET_PASSWORD_MOBILE, 0);
                } else {
                    responseUIListenerError(resultCode, CodeConstant.REQUEST_FORGET_PASSWORD_MOBILE, 0);
                }
            }
        });
    }

    /**
     * Changes the password through the profile SDK, so it needs an initialized session from a
     * successful login.
     */
    public void modifyPassword(final String oldPwd, final String newPwd, IResponseUIListener listener) {

        registerResponseUIListener(listener);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int resultCode = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).changePassword(oldPwd, newPwd);
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    // The remembered password is updated before the listener is notified, so
                    // stored credentials match the server when the caller reacts.
                    UserManager.getInstance(sContext).updateRememberPwd(newPwd);
                    responseUIListener(null, 0, 0);
                } else {
                    responseUIListenerError(resultCode, 0, 0);
                }
            }
        });

    }


    /**
     * 登录
     * @param account 账号
     * @param pwd 密码
     * @param region 区域
     * @param loginMode 登录模式
     * @param countryCode 国家码
     * @param rememberPassword 记住密码
     * @param countryName 国家名
     * @param regionDisplayName 区域显示名
     * @param countryDisplayName 国家显示名
     * @param listener 回调接口对象
     */
    public void login(final String account, final String pwd, final String region, final String loginMode, final String countryCode,
                      final boolean rememberPassword, final String countryName, final String regionDisplayName, final String countryDisplayName,
                      IResponseUIListener listener) {

        // All arguments are copied into fields before the task runs, because onLoginSuccess reads
        // them from there rather than from parameters.
        registerResponseUIListener(listener);
        mAccount = account;
        mPwd = pwd;
        mRegion = region;
        mLoginMode = loginMode;
        mCountryCode = countryCode;
        mCountryName = countryName;
        mCountryDisplayName = countryDisplayName;
        mRegionDisplayName = regionDisplayName;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The device IMEI is sent with the credentials and is read on the worker thread.
                String imei = UserManager.getInstance(sContext).getDeviceIMEI();
                HashMap<String, Object> loginResultMap = VelnovelPassportManager.getInstance(sContext.getApplicationContext())
                        .login(account, pwd, region, imei, loginMode, countryCode);
                // The SDK returns a map holding the code, the raw JSON, a DetailsBean and, on
                // success, the token and its expiry under fixed keys.
                int resultCode = (int) loginResultMap.get("PassportCode");
                JSONObject jsonObject = (JSONObject) loginResultMap.get("LoginOriginalJsonObject");
                DetailsBean bean = (DetailsBean) loginResultMap.get("LoginDetailsBean");
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    // tokenauth
                    mAuthToken = (String) loginResultMap.get("LoginTokenAuth");
                    mExpires = (String) loginResultMap.get("LoginTokenExpires");
                    // virtualArmcuff
                    mVirtualArmCuff = bean.getVirtualArmCuff();
                    // hemoglobin Sensitivity
                    mHemoglobinSeneitivity = bean.getHemoglobinSensitivity();
                    // login success
                    onLoginSuccess(rememberPassword, jsonObject);
                } else {
                    // On failure nothing is persisted, but the fields set above keep this
                    // attempt's values.
                    responseUIListenerError(resultCode, 0, 0);
                }
            }
        });
    }

    /**
     * 登录成功. 执行任务包括: 同步user信息和icon, 启动sync service
     * @param rememberPassword 是否记住密码
     * @param jsonObject 登录返回的原始数据
     */
    private void onLoginSuccess(boolean rememberPassword, JSONObject jsonObject) {

        // init user manager
        UserManager.getInstance(sContext).init(mAccount, mPwd);
        // init file storage config
        FileStorageConfig.initFileStorageConfig(sContext);
        // app manager
        if (rememberPassword) {
            // A user with no local icon is stored with the marker "NoIcon".
            String iconPath = UserManager.getInstance(sContext).getUserInfo("localIconPath");
            if (iconPath == null) {
                iconPath = "NoIcon";
            }
            // The remembered branch stores the full account: password, region, mode and country
            // details.
            AppManager.getInstance(sContext).addUser(mAccount, iconPath);
            AppManager.getInstance(sContext).addAccount(mAccount, mPwd, mRegion, mLoginMode, mCountryCode, mCountryName, mCountryDisplayName, mRegionDisplayName);
            CacheManager.getInstance(sContext).write("loginType", "loginTypeRemember");
        } else {
            // Without remembering, the user's remembered entry is removed and the account is
            // stored with only its name.
            AppManager.getInstance(sContext).removeRememberUser(mAccount);
            AppManager.getInstance(sContext).addAccount(mAccount, null, null, null, null, null, null, null);
            CacheManager.getInstance(sContext).write("loginType", "loginTypeUnremember");
        }

        // cache manager
        jsonObject = JSONUtils.getJSONObject(jsonObject, "msg");
        // The "msg" sub-object replaces the raw response; it is what gets cached as userInfo and
        // where userId is read.
        LogUtils.i("userInfo: " + jsonObject);
        CacheManager.getInstance(sContext).write("userInfo", jsonObject);
        CacheManager.getInstance(sContext).write("userAccount", mAccount);
        CacheManager.getInstance(sContext).write("userPwd", mPwd);
        CacheManager.getInstance(sContext).write("userRegion", mRegion);
        CacheManager.getInstance(sContext).write("userLoginMode", mLoginMode);
        CacheManager.getInstance(sContext).write("userAuthToken", mAuthToken);
        CacheManager.getInstance(sContext).write("userExpires", mExpires);

        // global variables in sdk
        String userId = JSONUtils.getString(jsonObject, "userId");
        // userId is cached even when it is empty.
        CacheManager.getInstance(sContext).write("userId", userId);
        // The profile SDK is initialized only when userId, token and expiry are all non-empty.
        // Otherwise its session stays uninitialized, yet login still reports success below.
        if (!TextUtils.isEmpty(userId)
                && !TextUtils.isEmpty(mAuthToken)
                && !TextUtils.isEmpty(mExpires)) {
            VelnovelProfileManager.getInstance(sContext.getApplicationContext()).init(mAccount, mPwd, userId, mRegion, mLoginMode, mCountryCode, mAuthToken, mExpires);
        }

        // settings manager
        SettingsManager.getInstance(sContext).saveUserInfoToLocal(jsonObject);

        // 获取user unit, 回调listener
        SettingsManager.getInstance(sContext).getUserUnit(new IResponseUIListener() {
            @Override
            public void onResponse(Object response, int requestCode, int extra) {
                // The login listener is notified here. Both outcomes of the unit request report
                // success with a null response and code 0, so a failed unit fetch does not fail
                // the login.
                responseUIListener(null, 0, 0);
            }

            @Override
            public void onErrorResponse(int res, int requestCode, int extra) {
                responseUIListener(null, 0, 0);
            }
        });

        // 获取icon
        SettingsManager.getInstance(sContext).syncIcon();

        // userInfo
        UserManager.getInstance(sContext).setUserInfo("emailLastLoginTime", UserManager.getInstance(sContext).getUserInfo("lastLoginTime"));
        UserManager.getInstance(sContext).setUserInfo("loginMode", mLoginMode);
        // This must stay after the emailLastLoginTime copy above, which saves the previous value
        // that this line replaces.
        UserManager.getInstance(sContext).setUserInfo("lastLoginTime", String.valueOf(System.currentTimeMillis()));
        UserManager.getInstance(sContext).setUserInfo("virtualArmCuff", String.valueOf(mVirtualArmCuff));
        UserManager.getInstance(sContext).setUserInfo("hemoglobinSensitivity", String.valueOf(mHemoglobinSeneitivity));

        AppManager.getInstance(sContext).clearUsers();
        // Passing null means the bind range result is not reported to any listener.
        RangeManager.getInstance(sContext).getBindRange(null);

        Loglog.i(TAG, "On Login Success!");

        Loglog.e(TAG, "start sync data service");
        //start sync data service
        Intent service = new Intent(sContext, SyncDataService.class);
        // The sync service starts last, after the cache, the SDK session and the user info have
        // all been written.
        sContext.startService(service);

    }

    /**
     * 用户注册
     * @param params 注册用到的参数
     * @param imagePath 图片路径
     * @param region 区域
     * @param listener 回调接口对象
     */
    public void register(HashMap<String, String> params, String imagePath, String region, IResponseUIListener listener) {
        registerResponseUIListener(listener);
        // The runnable works on a shallow copy, so changes the caller makes to its map after this
        // call do not reach the submitted request.
        HashMap<String, String> registerParams = (HashMap<String, String>) params.clone();
        ThreadPool.execute(new RegisterRunnable(registerParams, imagePath, region));
    }

    /**
     * 注册提交任务
     */
    private class RegisterRunnable implements Runnable {
        /**
         * As an inner class, it uses the outer manager's context and listener methods to report
         * the result.
         */
        private HashMap<String, String> registerMap;
        private String iconPath;
        private String region;

        protected RegisterRunnable(HashMap<String, String> object, String iconPath, String region) {
            registerMap = object;
            this.iconPath = iconPath;
            this.region = region;
        }

        @Override
        public void run() {
            int resultCode = VelnovelPassportManager.getInstance(sContext.getApplicationContext()).register(registerMap, iconPath, region);
            if (resultCode == HttpURLConnection.HTTP_OK) {
                // Both outcomes are tagged REQUEST_REGISTER so the listener can match them.
                responseUIListener(null, CodeConstant.REQUEST_REGISTER, 0);
            } else {
                responseUIListenerError(resultCode, CodeConstant.REQUEST_REGISTER, 0);
            }
        }
    }

    /**
     * 获取国家列表
     * @param listener 回调接口对象
     */
    public void queryCountryList(IResponseUIListener listener) {
        registerResponseUIListener(listener);

        // 本地有存储
        if (countriesBeanList != null && countriesBeanList.size() > 0) {
            // When a non-empty list is held, the reply is synchronous on the caller's thread and
            // no task is created.
            responseUIListener(countriesBeanList, CodeConstant.REQUEST_COUNTRY_LIST, 0);
        } else { // 本地无存储 直接请求服务器
            // A dedicated single-thread executor is used so its Future can be exposed through
            // getCountryRegionTask. The shutdown below lets the thread end after the task without
            // cancelling it.
            ExecutorService countryExecutor = Executors.newSingleThreadExecutor();
            countryRegionTask = countryExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> countryListMap = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).queryCountryList();
                    int resultCode = (int)countryListMap.get("ProfileCode");
                    if (resultCode == HttpURLConnection.HTTP_OK) {
                        ArrayList<CountryBean> countryListResult = (ArrayList<CountryBean>) countryListMap.get("CountryList");

                        countriesBeanList = new ArrayList<CountryBean>();
                        if (countryListResult == null || countryListResult.size() == 0) { // 数据无效
                            // An empty list is reported as an error with res equal to 200, so
                            // listeners must not treat res alone as the cause.
                            responseUIListenerError(resultCode, CodeConstant.REQUEST_COUNTRY_LIST, 0);

                        } else {
                            countriesBeanList = countryListResult;
                            responseUIListener(countryListResult, CodeConstant.REQUEST_COUNTRY_LIST, 0);
                        }

                    } else { // 服务器错误
                        responseUIListenerError(resultCode, CodeConstant.REQUEST_COUNTRY_LIST, 0);
                    }
                }
            });
            countryExecutor.shutdown();
        }
    }

    /**
     * 查询地区列表
     * @param listener 回调接口
     */
    public void queryRegionList(IResponseUIListener listener) {
        registerResponseUIListener(listener);

        // Region lists are not held in memory; every call queries the server.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> regionListMap = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).queryRegionList();

                int resultCode = (int)regionListMap.get("ProfileCode");
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    ArrayList<RegionBean> regionListResult = (ArrayList<RegionBean>) regionListMap.get("RegionList");
                    // As with countries, a 200 response with no regions is reported as an error
                    // carrying code 200.
                    if (regionListResult == null || regionListResult.size() == 0) {
                        responseUIListenerError(resultCode, CodeConstant.REQUEST_REGION_LIST, 0);
                    } else {
                        responseUIListener(regionListResult, CodeConstant.REQUEST_REGION_LIST, 0);
                    }
                } else {
                    responseUIListenerError(resultCode, CodeConstant.REQUEST_REGION_LIST, 0);
                }

            }
        });
    }

    /**
     * 根据国家列表获取地区列表
     * @param countryName 国家名
     * @param listener 回调接口对象
     */
    public void queryRegionsByCountry(final String countryName, IResponseUIListener listener) {
        registerResponseUIListener(listener);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                HashMap<String, Object> regionListMap = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).queryRegionsByCountry(countryName);

                int resultCode = (int)regionListMap.get("ProfileCode");
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    // The list is read under "RegionsByCountry", not the "RegionList" key used by
                    // queryRegionList.
                    ArrayList<RegionBean> regionListResult = (ArrayList<RegionBean>) regionListMap.get("RegionsByCountry");
                    if (regionListResult == null || regionListResult.size() == 0) {
                        responseUIListenerError(resultCode, CodeConstant.REQUEST_REGIONS_BY_COUNTRY, 0);
                    } else {
                        responseUIListener(regionListResult, CodeConstant.REQUEST_REGIONS_BY_COUNTRY, 0);
                    }
                } else {
                    responseUIListenerError(resultCode, CodeConstant.REQUEST_REGIONS_BY_COUNTRY, 0);
                }

            }
        });
    }

    /**
     * 发送验证码
     * @param regionName 区域名
     * @param phone 手机号
     * @param countryCode 国家码
     * @param locale 语言
     * @param hasLogin 是否已登录
     * @param listener 回调接口对象
     */
    public void sendVerificationCode(final String regionName, final String phone, final String countryCode, final String locale,
                                     final boolean hasLogin, IResponseUIListener listener) {
        registerResponseUIListener(listener);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int resultCode;
                // When logged in, the profile SDK sends the code within the current session and
                // regionName is not used. Otherwise the passport SDK needs the region name.
                if (hasLogin) {
                    resultCode = VelnovelProfileManager.getInstance(sContext.getApplicationContext())
                            .sendVerificationCode(phone, countryCode, locale);
                } else {
                    resultCode = VelnovelPassportManager.getInstance(sContext.getApplicationContext()).sendVerificationCode(regionName, phone, countryCode, locale);
                }
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    responseUIListener(null, CodeConstant.REQUEST_SEND_VERI_SMS, 0);
                } else {
                    responseUIListenerError(resultCode, CodeConstant.REQUEST_SEND_VERI_SMS, 0);
                }
            }
        });
    }

    /**
     * 绑定邮箱
     * @param email 邮箱
     * @param listener 回调接口
     */
    public void bindEmailAccount(final String email, IResponseUIListener listener) {
        registerResponseUIListener(listener);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Goes through the profile SDK, so it relies on the session initialized at login.
                int resultCode = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).bindEmailAccount(email);
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    responseUIListener(null, CodeConstant.REQUEST_BIND_EMAIL, 0);
                } else {
                    responseUIListenerError(resultCode, CodeConstant.REQUEST_BIND_EMAIL, 0);
                }
            }
        });
    }

    /**
     * 绑定手机号
     * @param mobile 手机号
     * @param countryCode 国家码
     * @param listener 回调接口
     */
    public void updateMobileAccount(final String mobile,
                                    final String countryCode, IResponseUIListener listener) {
        registerResponseUIListener(listener);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Like bindEmailAccount, this uses the logged-in profile session.
                int resultCode = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).updateMobileAccount(mobile, countryCode);
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    responseUIListener(null, CodeConstant.REQUEST_UPDATE_MOBILE, 0);
                } else {
                    responseUIListenerError(resultCode, CodeConstant.REQUEST_UPDATE_MOBILE, 0);
                }
            }
        });
    }

    /**
     * 校验验证码
     * @param regionName 区域
     * @param mobile 手机号
     * @param countryCode 国家码
     * @param verificationCode 验证码
     * @param hasLogin 是否已登录
     * @param listener 回调接口
     *
     */
    public void checkVerificationCode(final String regionName, final String mobile, final String countryCode,
                                      final String verificationCode, final boolean hasLogin,
                                      IResponseUIListener listener) {
        registerResponseUIListener(listener);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int resultCode;
                // Uses the same split as sendVerificationCode: the session path when logged in,
                // the region-based passport path otherwise.
                if (hasLogin) {
                    resultCode = VelnovelProfileManager.getInstance(sContext.getApplicationContext())
                            .checkVerificationCode(mobile, countryCode, verificationCode);
                } else {
                    resultCode = VelnovelPassportManager.getInstance(sContext.getApplicationContext()).checkVerificationCode(regionName, mobile, countryCode, verificationCode);
                }
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    responseUIListener(null, CodeConstant.REQUEST_CHECK_VERI_CODE, 0);
                } else {
                    responseUIListenerError(resultCode, CodeConstant.REQUEST_CHECK_VERI_CODE, 0);
                }
            }
        });
    }

    /**
     * 更新用户邮箱
     * @param email 邮箱
     */
    public void EditAccountEmail(String email) {
        // Updates only the local user info, synchronously, with no server request or listener.
        UserManager.getInstance(sContext).setUserInfo("email", email);
    }
}
