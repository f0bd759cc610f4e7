/*
 * Singleton wrapper over an ACache obtained from the Application. Typed write overloads store JSON
 * objects, arrays, strings and booleans under a key. The matching read methods fetch a value back
 * by that same key, so a value must be read with the getter that fits how it was written.
 */
package com.velnovel.singular.mobile.common.manager;

import android.app.Application;

import com.velnovel.singular.mobile.common.utils.ACache;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheManager extends BaseModuleManager {

    private String TAG = "CacheManager";
    private static CacheManager sInstance;
    private ACache mCache;

    private CacheManager(Application context) {
        super(context);
        // ACache.get runs once, when the singleton is built; every later call shares this cache.
        mCache = ACache.get(context);
    }

    public static CacheManager getInstance(Application context) {
        if (null == sInstance) {
            sInstance = new CacheManager(context);
        }
        return sInstance;
    }

    public void write(String key, JSONObject jsonObject) {
        mCache.put(key, jsonObject);
    }

    public void write(String key, JSONArray jsonArray) {
        mCache.put(key, jsonArray);
    }

    public void write(String key, String value) {
        mCache.put(key, value);
    }

    public void write(String key, boolean value) {
        mCache.put(key, value);
    }

    public JSONObject readJSONObject(String key) {
        return mCache.getAsJSONObject(key);
    }

    public JSONArray readJSONArray(String key) {
        return mCache.getAsJSONArray(key);
    }

    public String readString(String key) {
        return mCache.getAsString(key);
    }

    /**
     * Casts the cached object to Boolean and unboxes it, so the key must have been written through
     * the boolean overload.
     */
    public boolean readBoolean(String key) {
        return (Boolean) mCache.getAsObject(key);
    }

    /**
     * Passes through the cache's own flag saying whether the removal succeeded.
     */
    public boolean removeKey(String key) {
        return mCache.remove(key);
    }

    /**
     * Empties the whole cache, not only the keys written through this class.
     */
    public void clear() {
        mCache.clear();
    }

}
