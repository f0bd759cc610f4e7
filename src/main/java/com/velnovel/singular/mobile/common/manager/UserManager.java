/*
 * Caches the signed-in user's name, password, Account object, profile icon and device id, filling
 * each lazily from SharedPreferences, AccountManager, the icon file or TelephonyManager. init sets
 * the name and password and saves the name under CurrentAccount, so after a restart
 * getCurrentUserName recovers it and the Account is rebuilt from it on first use. Other managers
 * read ids, folders and credentials from here, with getCurrentUserId as the key of their per-user
 * rows.
 */
package com.velnovel.singular.mobile.common.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velnovel.singular.mobile.database.FileStorageConfig;
import com.velnovel.singular.mobile.database.SharedPreferencesManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Process-wide singleton that holds the signed-in account and reads and writes its data through
 * AccountManager under the account type "com.velnovel.singular.mobile".
 */
public class UserManager {
    private static final String TAG = "User Manager";
    /**
     * Singleton
     */
    private static UserManager sInstance = null;
    private Application sContext;
    private AccountManager mAccountManager = null;
    private String mCurrentName;
    private String mCurrentPwd;
    private Account mCurrentAccount;

    /**
     * Copy of the last map handed to saveUserInfo.
     */
    private HashMap<String, String> mSaveMap;

    private Bitmap mIconBitmap;
    private int mProfileTab;

    private String mDeviceId;

    /**
     * Later calls ignore their argument.
     */
    public static UserManager getInstance(Application context) {
        if (sInstance == null) {
            sInstance = new UserManager(context);
        }
        return sInstance;
    }

    private UserManager(Application context) {
        sContext = context;
        mAccountManager = AccountManager.get(sContext);
    }

    /**
     * Replaces the cached name, password and Account, so reads and writes after it go to this
     * account, then reloads the icon from that account's localIconPath.
     */
    public void init(String currentName, String currentPwd) {
        mCurrentName = currentName;
        mCurrentPwd = currentPwd;
        mCurrentAccount = new Account(mCurrentName, "com.velnovel.singular.mobile");
        SharedPreferencesManager.getInstance(sContext).putAppString("CurrentAccount", mCurrentName);

        refreshIconBitmap();
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well, so -1 comes back both when no
     * userId is stored and when the stored value is not numeric.
     */
    public long getCurrentUserId() {
        try {
            return Long.parseLong(getUserInfo("userId"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Builds the Account from the saved name on first use. Any exception is printed and null
     * returned, the same as for a missing key.
     */
    public String getUserInfo(String key) {
        String value = null;
        try {
            if (mCurrentAccount == null) {
                String currentAccount = getCurrentUserName();
                mCurrentAccount = new Account(currentAccount, "com.velnovel.singular.mobile");
            }

            value = mAccountManager.getUserData(mCurrentAccount, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Unlike getUserInfo, this lets exceptions from AccountManager propagate.
     */
    public void setUserInfo(String key, String value) {
        if (mCurrentAccount == null) {
            String currentAccount = getCurrentUserName();
            mCurrentAccount = new Account(currentAccount, "com.velnovel.singular.mobile");
        }
        mAccountManager.setUserData(mCurrentAccount, key, value);
    }

    @SuppressWarnings("unchecked")
	public void saveUserInfo(HashMap<String, Object> infoMap) {
        String value;
        String key;
        String currentAccount;

        if (mCurrentAccount == null) {
            currentAccount = getCurrentUserName();
            mCurrentAccount = new Account(currentAccount, "com.velnovel.singular.mobile");
        }

        // Each value is stored as its toString text; a Long 42 becomes "42", which
        // getCurrentUserId parses back.
        mSaveMap = (HashMap) infoMap.clone();
        for (Iterator iterator = mSaveMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();

            key = (String) entry.getKey();
            value = entry.getValue().toString();
            mAccountManager.setUserData(mCurrentAccount, key, value);
        }
    }

    /**
     * Falls back to the name init saved under CurrentAccount. While none is saved the result stays
     * null and is read again on the next call.
     */
    public String getCurrentUserName() {
        if (mCurrentName == null) {
            mCurrentName = SharedPreferencesManager.getInstance(sContext).getAppString("CurrentAccount");
        }
        return mCurrentName;
    }

    /**
     * A null password from AccountManager is not cached, so each later call asks again.
     */
    public String getCurrentUserPwd() {
        if (mCurrentPwd == null) {
            if (mCurrentAccount == null) {
                String currentAccount = getCurrentUserName();
                mCurrentAccount = new Account(currentAccount, "com.velnovel.singular.mobile");
            }
            mCurrentPwd = mAccountManager.getPassword(mCurrentAccount);
        }
        return mCurrentPwd;
    }

    public Bitmap getIconBitmap() {
        if (mIconBitmap == null) {
            refreshIconBitmap();
        }
        return mIconBitmap;
    }

    /**
     * Keeps the previous bitmap when the path is empty or the file is gone; BitmapFactory yields
     * null when the file cannot be decoded.
     */
    public void refreshIconBitmap() {
        String path = getUserInfo("localIconPath");
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            mIconBitmap = BitmapFactory.decodeFile(path);
        }
    }

    /**
     * Recycles before dropping the reference, so the next getIconBitmap decodes the file again.
     */
    public void clearIconBitmap() {
        if (mIconBitmap != null) {
            if (!mIconBitmap.isRecycled())
                mIconBitmap.recycle();
            mIconBitmap = null;
        }
    }

    public String getDisplayName() {
        String firstName = getUserInfo("firstName");
        String lastName = getUserInfo("lastName");

        return getDisplayName(firstName, lastName);
    }

    /**
     * language stays en unless unit_language is empty, in which case it comes from the device
     * locale. Each branch joins first name, a space and last name, so A and B give "A B", and a
     * null part prints as null.
     */
    public String getDisplayName(String firstName, String lastName) {
        String displayName;

        String language = "en";
        String unitStr = getUserInfo("unit_language");
        if (TextUtils.isEmpty(unitStr)) {
            language = sContext.getResources().getConfiguration().locale.getLanguage();
        }
        if (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("en")) {
            displayName = firstName + " " + lastName;
        } else if (language.equalsIgnoreCase("pt")) {

            displayName = firstName + " " + lastName;
        } else {
            displayName = firstName + " " + lastName;
        }

        return displayName;
    }

    /**
     * The new password is always cached but is written to the account only when one is already
     * stored there, so an account without a remembered password keeps none.
     */
    public void updateRememberPwd(String pwd) {
        mCurrentPwd = pwd;
        if (mCurrentAccount == null) {
            String currentAccount = getCurrentUserName();
            mCurrentAccount = new Account(currentAccount, "com.velnovel.singular.mobile");
        }

        String checked = mAccountManager.getPassword(mCurrentAccount);
        if (!TextUtils.isEmpty(checked)) {
            mAccountManager.setPassword(mCurrentAccount, pwd);
        }
    }

    public String getHistoryDir() {
        return FileStorageConfig.getHistoryDir() + getUserInfo("userId") + File.separator;
    }

    public String getExportDir() {
        return FileStorageConfig.EXPORT_DIR + getUserInfo("userId") + File.separator;
    }

    public void setProfileTab(int tab) {
        this.mProfileTab = tab;
    }

    public int getProfileTab() {
        return mProfileTab;
    }


    /**
     * Cached for the instance. When TelephonyManager throws or returns null, the current
     * System.nanoTime text is used, which lasts only for this process.
     */
    public String getDeviceIMEI() {
        if (mDeviceId == null) {
            try {
                mDeviceId = ((TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                Loglog.e(TAG, "GetDeviceIMEI Error: " + e.toString());
            }
            if (mDeviceId == null) {
                mDeviceId = String.valueOf(System.nanoTime());
            }
        }

        return mDeviceId;
    }

}
