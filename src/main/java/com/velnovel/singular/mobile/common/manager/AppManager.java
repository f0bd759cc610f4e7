/*
 * Process-wide singleton that keeps per-user login data in two stores. The Android AccountManager
 * holds one account per email under a fixed account type, with the password and region and country
 * user data. SharedPreferencesManager holds the remembered-user icon and name maps plus the
 * CurrentAccount key. Each getter rebuilds an Account from the user id and reads one field, so the
 * id passed in must equal the stored account name. clearUsers starts a background task that
 * removes accounts, database rows, icons and history files for users whose last login is more than
 * 60 days old.
 */
package com.velnovel.singular.mobile.common.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Application;
import android.text.TextUtils;

import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.database.FileStorageConfig;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.database.InboxDataManager;
import com.velnovel.singular.mobile.database.SharedPreferencesManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.io.File;
import java.util.HashMap;

public class AppManager {
    private static final String TAG = "AppManager";
    private static AppManager sInstance;
    /**
     * Static, so every method and the inner cleanup task share the Application passed on first
     * creation.
     */
    private static Application sContext;
    private AccountManager mAccountManager;

    private AppManager(Application context) {
        sContext = context;
        this.mAccountManager = AccountManager.get(sContext);
    }

    /**
     * Creates the instance lazily; the context argument is used only on the first call and ignored
     * afterwards.
     */
    public static AppManager getInstance(Application context) {
        if (null == sInstance) {
            sInstance = new AppManager(context);
        }
        return sInstance;
    }

    public HashMap<String, String> getUsersList() {
        return SharedPreferencesManager.getInstance(sContext).getUsersList();
    }

    public HashMap<String, String> getUsersNameList() {
        return SharedPreferencesManager.getInstance(sContext).getUsersNameList();
    }

    /**
     * Stores the user with the placeholder name UnknownName, which gives changeCurrentName an
     * existing name entry to replace.
     */
    public void addUser(String userId, String iconPath) {
        SharedPreferencesManager.getInstance(sContext).putUser(userId, iconPath);
        SharedPreferencesManager.getInstance(sContext).putUserName(userId, "UnknownName");
    }

    /**
     * Creates or updates the account for this email, then writes the password and all six
     * user-data fields in both cases.
     */
    public void addAccount(String email, String password, String region, String loginMode, String countryCode, String countryName, String displayCountryName, String displayRegion) {
        boolean isNewAccount = true;
        Account[] accounts = this.mAccountManager.getAccountsByType("com.velnovel.singular.mobile");
        // Default for a new email; the loop replaces it with the matching existing account, so
        // that account's stored name casing is kept.
        Account account2 = new Account(email, "com.velnovel.singular.mobile");
        for (Account account : accounts) {
            // A case-insensitive match means an email that differs only in case updates the
            // existing account instead of adding a second one.
            if (account.name.equalsIgnoreCase(email)) {
                isNewAccount = false;
                account2 = account;
                break;
            }
        }
        if (isNewAccount) {
            this.mAccountManager.addAccountExplicitly(account2, password, null);
        }
        // Runs for existing accounts too, so their stored password is replaced by the one given
        // here.
        this.mAccountManager.setPassword(account2, password);
        this.mAccountManager.setUserData(account2, "AccountRegion", region);
        this.mAccountManager.setUserData(account2, "AccountLoginMode", loginMode);
        this.mAccountManager.setUserData(account2, "AccountCountryCode", countryCode);
        this.mAccountManager.setUserData(account2, "AccountCountryName", countryName);
        this.mAccountManager.setUserData(account2, "AccountDisplayCountryName", displayCountryName);
        this.mAccountManager.setUserData(account2, "AccountDisplayRegionName", displayRegion);
    }

    public void removeRememberUser(String userId) {
        SharedPreferencesManager.getInstance(sContext).removeUser(userId);
    }

    public String getCurrentUserName() {
        return SharedPreferencesManager.getInstance(sContext).getAppString("CurrentAccount");
    }

    public String getUserPwd(String userId) {
        Account account = new Account(userId, "com.velnovel.singular.mobile");
        return this.mAccountManager.getPassword(account);
    }

    public String getUserRegion(String userId) {
        Account account = new Account(userId, "com.velnovel.singular.mobile");
        return this.mAccountManager.getUserData(account, "AccountRegion");
    }

    public String getUserLoginMode(String userId) {
        Account account = new Account(userId, "com.velnovel.singular.mobile");
        return this.mAccountManager.getUserData(account, "AccountLoginMode");
    }

    public String getUserCountryCode(String userId) {
        Account account = new Account(userId, "com.velnovel.singular.mobile");
        return this.mAccountManager.getUserData(account, "AccountCountryCode");
    }

    /**
     * Only drops the CurrentAccount key; the account and the remembered-user entries stay.
     */
    public void logoutCurrentUser() {
        SharedPreferencesManager.getInstance(sContext).removeAppString("CurrentAccount");
    }

    /**
     * Updates the icon only when the current user already has an entry in the remembered-user
     * list, so it never adds a user implicitly.
     */
    public void changeCurrentIcon(String path) {
        String userId = getCurrentUserName();
        if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance(sContext).getUserListString(userId))) {
            SharedPreferencesManager.getInstance(sContext).putUser(userId, path);
        }
    }

    public void changeCurrentName(String name) {
        String userId = getCurrentUserName();
        if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance(sContext).getUserNameListString(userId))) {
            SharedPreferencesManager.getInstance(sContext).putUserName(userId, name);
        }
    }

    /**
     * Runs the expiry cleanup on ThreadPool, so this returns before any account is removed.
     */
    public void clearUsers() {
        ThreadPool.execute(new ClearUserDataRunnable(sContext));
    }

    public String getUserCountryName(String userId) {
        Account mAccount = new Account(userId, "com.velnovel.singular.mobile");
        return this.mAccountManager.getUserData(mAccount, "AccountCountryName");
    }

    public String getUserCountryDisplayName(String userId) {
        Account mAccount = new Account(userId, "com.velnovel.singular.mobile");
        return this.mAccountManager.getUserData(mAccount, "AccountDisplayCountryName");
    }

    public String getUserRegionDisplayName(String userId) {
        Account mAccount = new Account(userId, "com.velnovel.singular.mobile");
        return this.mAccountManager.getUserData(mAccount, "AccountDisplayRegionName");
    }

    private class ClearUserDataRunnable implements Runnable {
        /**
         * 5,184,000,000 ms, that is 60 days of 86,400,000 ms each.
         */
        private final long MAX_TIME = 5184000000L;
        private final Application context;

        public ClearUserDataRunnable(Application context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Each account's lastLoginTime user data is read as a millisecond timestamp. A login
            // 61 days ago exceeds MAX_TIME and is cleared; one exactly 60 days ago is kept,
            // because the test is strictly greater.
            long now = System.currentTimeMillis();
            Account[] accounts = mAccountManager.getAccountsByType("com.velnovel.singular.mobile");
            long lastLoginTime;
            long interval;
            for (Account account : accounts) {
                lastLoginTime = Long.valueOf(mAccountManager.getUserData(account, "lastLoginTime"));
                interval = now - lastLoginTime;
                if (interval > MAX_TIME) {
                    clearUser(account);
                }
            }
        }

        /**
         * Removes one account's local traces in order: the remembered-user entry, then the history
         * and inbox rows and the history directory keyed by the userId user data (skipped when
         * absent), then contacts and the local icon file, and finally the account itself.
         */
        private void clearUser(Account account) {
            AppManager.this.removeRememberUser(account.name);
            String userId = mAccountManager.getUserData(account, "userId");
            if (userId != null) {
                HistoryDataManager.getInstance(sContext).deleteAllByUserId(Long.valueOf(userId));
                InboxDataManager.getInstance(sContext).deleteAllByUserId(Long.valueOf(userId));
            }
            // ContactManager keys this delete on UserManager's current user id, not on this
            // account's userId.
            ContactManager.getInstance(sContext).deleteAllContact();

            String localPath = mAccountManager.getUserData(account, "localIconPath");
            if (localPath != null) {
                File localIcon = new File(localPath);
                if (localIcon.exists()) {
                    localIcon.delete();
                }
            }
            if (userId != null) {
                // The path is the history root with the user id appended directly, e.g. root plus
                // 42.
                deleteDirectory(new File(FileStorageConfig.getHistoryDir() + userId));
            }
            // Removal is asynchronous; the callback only collects the result so that a failure
            // gets logged.
            mAccountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> future) {
                    try {
                        future.getResult();
                    } catch (Exception e) {
                        Loglog.e(TAG, e.getMessage());
                    }
                }
            }, null);
        }

        /**
         * Deletes files first and recurses into subdirectories, because a directory must be empty
         * before File.delete can remove it.
         */
        private void deleteDirectory(File directory) {
            if (directory.exists()) {
                File[] files = directory.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    } else {
                        file.delete();
                    }
                }
            }
            directory.delete();
        }
    }
}
