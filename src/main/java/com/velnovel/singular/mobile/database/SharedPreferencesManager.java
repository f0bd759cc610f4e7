package com.velnovel.singular.mobile.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnovel.singular.mobile.constant.BaseConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The app's preferences file. Plain strings are kept under their own key (e.g. CurrentAccount).
 * The remembered users are two maps keyed by account: AccountList holds each one's icon path,
 * AccountNameList each one's display name; each map is stored as one JSON object string.
 */
public class SharedPreferencesManager {

    private static SharedPreferencesManager sInstance;
    private SharedPreferences mPreferences;

    private SharedPreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(BaseConstant.SP_APP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Returns null when the key was never stored.
     */
    public String getAppString(String key) {
        return mPreferences.getString(key, null);
    }

    public void putAppString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void removeAppString(String key) {
        mPreferences.edit().remove(key).apply();
    }

    /**
     * Account to icon path. Empty, never null, when no user is remembered.
     */
    public HashMap<String, String> getUsersList() {
        return readMap(BaseConstant.ACCOUNT_LIST);
    }

    /**
     * Account to display name.
     */
    public HashMap<String, String> getUsersNameList() {
        return readMap(BaseConstant.ACCOUNT_NAME_LIST);
    }

    /**
     * The icon path of a remembered user, or null when the user is not remembered.
     */
    public String getUserListString(String userId) {
        return getUsersList().get(userId);
    }

    /**
     * The name of a remembered user, or null when the user is not remembered.
     */
    public String getUserNameListString(String userId) {
        return getUsersNameList().get(userId);
    }

    public void putUser(String userId, String iconPath) {
        putEntry(BaseConstant.ACCOUNT_LIST, userId, iconPath);
    }

    public void putUserName(String userId, String name) {
        putEntry(BaseConstant.ACCOUNT_NAME_LIST, userId, name);
    }

    /**
     * Forgets the user in both maps.
     */
    public void removeUser(String userId) {
        putEntry(BaseConstant.ACCOUNT_LIST, userId, null);
        putEntry(BaseConstant.ACCOUNT_NAME_LIST, userId, null);
    }

    private synchronized HashMap<String, String> readMap(String key) {
        HashMap<String, String> map = new HashMap<String, String>();
        String json = mPreferences.getString(key, null);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String userId = keys.next();
                    map.put(userId, jsonObject.getString(userId));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * A null value removes the entry.
     */
    private synchronized void putEntry(String key, String userId, String value) {
        HashMap<String, String> map = readMap(key);
        if (value == null) {
            map.remove(userId);
        } else {
            map.put(userId, value);
        }
        mPreferences.edit().putString(key, new JSONObject(map).toString()).apply();
    }
}
