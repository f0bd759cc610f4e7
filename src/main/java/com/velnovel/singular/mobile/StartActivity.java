/*
 * Launch screen that sets the app locale from the device language, asks for location and
 * phone-state permissions, then decides where to go. Once permissions are settled, the stored
 * account and the per-user settings in AppManager choose the route. Missing or incomplete data
 * opens StartPageActivity; otherwise PassportManager logs in automatically. The login listener
 * then opens ReloadLanguageActivity on success or LoginActivity on error. Each route it opens ends
 * by finishing this activity, and a denied permission just finishes it.
 */
package com.velnovel.singular.mobile;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.blankj.utilcode.util.Utils;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.AppManager;
import com.velnovel.singular.mobile.module.passport.LoginActivity;
import com.velnovel.singular.mobile.module.passport.PassportManager;
import com.velnovel.singular.mobile.module.passport.StartPageActivity;
import com.velnovel.singular.mobile.module.settings.ReloadLanguageActivity;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;
import java.util.Locale;

public class StartActivity extends BaseActivity {
    private static final String TAG = "StartActivity";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; only
     * this code is acted on.
     */
    private static final int PERMISSIONS_REQUEST = 0x7f;

    /**
     * Permissions not yet granted, rebuilt on each getPermissions call and filled by
     * addPermission.
     */
    ArrayList<String> mPermissionsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the status bar for the launch screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        checkPhoneLanguage();
        // The blankj utility library needs the Application before its helpers are used.
        Utils.init(getApplication());

        // Runtime permission requests exist only from API 23; older versions grant declared
        // permissions at install, so the flow continues directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissions();
        } else {
            onPermissionGranted();
        }
    }

    /**
     * Maps the device language to one of four supported locales, and any other language falls back
     * to English. Example: a device set to "de" hits the default branch and gets Locale.ENGLISH.
     * "zh" maps to Locale.CHINA, which also fixes the country part.
     */
    private void checkPhoneLanguage() {
        String language = getResources().getConfiguration().locale.getLanguage();
        Resources resources = getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        switch (language) {
            case "en":
                config.setLocale(Locale.ENGLISH);
                break;
            case "it":
                config.setLocale(Locale.ITALIAN);
                break;
            case "zh":
                config.setLocale(Locale.CHINA);
                break;
            case "pt":
                config.setLocale(new Locale("pt"));
                break;
            default:
                config.setLocale(Locale.ENGLISH);
                break;
        }
        // Writes the chosen locale back into this Resources object so later string lookups through
        // it use that locale.
        resources.updateConfiguration(config, dm);
    }

    @TargetApi(23)
    private void getPermissions() {
        mPermissionsList = new ArrayList<>();

        //fine location
        addPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        //coarse permission
        addPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        addPermission(Manifest.permission.READ_PHONE_STATE);

        //判断是否已经设置全部，如果全部设置则进行回调
        if (mPermissionsList.size() > 0) {
            requestPermissions(mPermissionsList.toArray(new String[mPermissionsList.size()]), PERMISSIONS_REQUEST);
        } else {
            onPermissionGranted();
        }
    }

    @TargetApi(23)
    private void addPermission(String permission) {
        // Adds the permission only when it is not yet granted; it is added whether or not a
        // rationale should be shown, and no rationale is displayed.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {
                mPermissionsList.add(permission);
            } else {
                mPermissionsList.add(permission);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sums the grant codes: PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum
        // stays 0 only when every permission was granted. Example: results 0, -1, 0 sum to -1 and
        // take the denied path. An empty result, as when the request is interrupted, also sums to
        // 0.
        int permissionSum = 0;
        for (int i = 0; i < permissions.length; i++) {
            permissionSum += grantResults[i];
            Loglog.i(TAG, permissions[i] + ":" + grantResults[i]);
        }
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                if (permissionSum == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted();
                } else {
                    onPermissionDenied();
                }
                break;
        }
    }

    /**
     * Receives the outcome of the automatic login started in onPermissionGranted. Each callback
     * posts its navigation to the UI thread, so it works from whichever thread the login reports
     * on.
     */
    private IResponseUIListener mIResponseUIListener = new IResponseUIListener() {

        @Override
        public void onResponse(Object response, int requestCode, int source) {
            StartActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A successful login continues to ReloadLanguageActivity and closes this
                    // screen.
                    Intent intent = new Intent(StartActivity.this, ReloadLanguageActivity.class);
                    startActivity(intent);
                    StartActivity.this.finish();
                }
            });

        }

        @Override
        public void onErrorResponse(int errorCode, int requestCode, int source) {
            StartActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                    // On failure the user falls back to LoginActivity, with rememberMe passed as
                    // true.
                    intent.putExtra("rememberMe", true);
                    startActivity(intent);
                    StartActivity.this.finish();
                }
            });
        }
    };

    /**
     * Chooses between the start page and an automatic login. Both must hold: a stored account of
     * this app's type exists, and the last logged-in user name is in AppManager's user list.
     * Otherwise the start page opens.
     */
    private void onPermissionGranted() {
        AccountManager mAccountManager = AccountManager.get(this);
        Account[] accounts = mAccountManager.getAccountsByType("com.velnovel.singular.mobile");
        String lastLoginUserName = AppManager.getInstance(getApplication()).getCurrentUserName();
        if (accounts.length == 0 || !isRememberedUser(lastLoginUserName)) {
            Intent intent = new Intent(StartActivity.this, StartPageActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The account is rebuilt from the last user name and the app's account type so
            // AccountManager can return its stored password.
            Account account = new Account(lastLoginUserName, "com.velnovel.singular.mobile");
            String userPassWord = mAccountManager.getPassword(account);
            String userLoginparams = AppManager.getInstance(getApplication()).getUserRegion(account.name);
            String userLoginMode = AppManager.getInstance(getApplication()).getUserLoginMode(account.name);
            String userCountryCode = AppManager.getInstance(getApplication()).getUserCountryCode(account.name);
            String userCountryName = AppManager.getInstance(getApplication()).getUserCountryName(account.name);
            String userCountryZhDisplayName = AppManager.getInstance(getApplication()).getUserCountryDisplayName(account.name);
            String userRegionDisplayName = AppManager.getInstance(getApplication()).getUserRegionDisplayName(account.name);

            // Every stored field must be non-empty, except the country code, which is required
            // only when the login mode is "Mobile" in any letter case. The isEmpty check on
            // userLoginMode comes first, so equalsIgnoreCase is never reached with an empty or
            // null mode. Example: any other mode with an empty country code still proceeds to
            // login.
            if (TextUtils.isEmpty(userPassWord) || TextUtils.isEmpty(userLoginparams) || TextUtils.isEmpty(userLoginMode) || (TextUtils.isEmpty(userCountryCode) && userLoginMode.equalsIgnoreCase("Mobile"))
                    || TextUtils.isEmpty(userCountryName) || TextUtils.isEmpty(userCountryZhDisplayName) || TextUtils.isEmpty(userRegionDisplayName)) {
                Intent intent = new Intent(StartActivity.this, StartPageActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The result arrives in mIResponseUIListener, and this activity stays open until
                // one of its callbacks runs.
                PassportManager.getInstance(getApplication()).login(
                        account.name, userPassWord, userLoginparams, userLoginMode, userCountryCode, true
                        , userCountryName, userRegionDisplayName, userCountryZhDisplayName, mIResponseUIListener);
            }
        }
    }

    private void onPermissionDenied() {
        // Any denied permission ends the launch without opening another screen.
        Loglog.e(TAG, "On Permission Denied!");
        finish();
    }

    private boolean isRememberedUser(String userName) {
        // True only when the name is a key of AppManager's user list.
        return AppManager.getInstance(getApplication()).getUsersList().containsKey(userName);
    }
}
