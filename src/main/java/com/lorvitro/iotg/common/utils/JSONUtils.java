package com.lorvitro.iotg.common.utils;

import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each getter logs a warning and returns null or a default instead of throwing JSONException for a
 * missing key or wrong type. A null jsonObject still throws NullPointerException.
 */
public class JSONUtils {

    private static final String TAG = "JSONUtils";

    /**
     * 获取 JSONObject String 数据
     *
     * @param jsonObject
     * @param name
     * @return
     */
    public static String getString(JSONObject jsonObject, String name) {
        String result = null;
        try {
            // org.json coerces non-string values, so a number comes back as its text form.
            result = jsonObject.getString(name);
        } catch (JSONException e) {
            Loglog.w(TAG, "Get String Failure, key:" + name);
        }
        return result;
    }

    /**
     * 获取 JSONObject int 数据
     *
     * @param jsonObject
     * @param name
     * @return
     */
    public static int getInt(JSONObject jsonObject, String name) {
        // A missing key reads as 0, indistinguishable from a stored 0.
        return getInt(jsonObject, name, 0);
    }

    public static int getInt(JSONObject jsonObject, String name, int defaultValue) {
        int result = defaultValue;
        try {
            // Numeric strings are accepted and doubles truncated, e.g. 3.9 becomes 3.
            result = jsonObject.getInt(name);
        } catch (JSONException e) {
            Loglog.w(TAG, "Get Int Failure, key:" + name);
        }
        return result;
    }

    /**
     * 获取 JSONObject boolean 数据
     *
     * @param jsonObject
     * @param name
     * @param defaultValue
     * @return
     */
    public static boolean getBoolean(JSONObject jsonObject, String name, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            // Also accepts the strings "true" and "false" in any case.
            result = jsonObject.getBoolean(name);
        } catch (JSONException e) {
            Loglog.w(TAG, "Get Boolean Failure, key:" + name);
        }
        return result;
    }

    /**
     * 获取 JSONObject long 数据
     *
     * @param jsonObject
     * @param name
     * @return
     */
    public static long getLong(JSONObject jsonObject, String name) {
        // A missing key reads as 0L, indistinguishable from a stored 0.
        return getLong(jsonObject, name, 0L);
    }

    public static long getLong(JSONObject jsonObject, String name, long defaultValue) {
        long result = defaultValue;
        try {
            result = jsonObject.getLong(name);
        } catch (JSONException e) {
            Loglog.w(TAG, "Get Int Failure, key:" + name);
        }
        return result;
    }

    /**
     * 获取 JSONObject 子对象数据
     *
     * @param jsonObject
     * @param name
     * @return
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String name) {
        JSONObject result = null;
        try {
            result = jsonObject.getJSONObject(name);
        } catch (JSONException e) {
            Loglog.w(TAG, "Get JSONObject Failure, key:" + name);
        }
        return result;
    }

    /**
     * 获取 JSONArray 中的 JSONObject 数据
     *
     * @param jsonObject
     * @param i
     * @return
     */
    public static JSONObject getJSONObject(JSONArray jsonObject, int i) {
        JSONObject result = null;
        try {
            // An index out of range or a non-object element gives null.
            result = jsonObject.getJSONObject(i);
        } catch (JSONException e) {
            Loglog.w(TAG, "Get JSONObject Failure, i:" + i);
        }
        return result;
    }

    /**
     * 获取 JSONArray 数据
     *
     * @param jsonObject
     * @param name
     * @return
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String name) {
        JSONArray result = null;
        try {
            result = jsonObject.getJSONArray(name);
        } catch (JSONException e) {
            Loglog.w(TAG, "Get JSONArray Failure, key:" + name);
        }
        return result;
    }

    /**
     * 参数map集合转换为json串
     *
     * @param paramsMap
     * @return 转换后的json串
     */
    public static String mapToString(HashMap<String, String> paramsMap) {
        // Every value is emitted as a JSON string, since the map holds only strings.
        return new JSONObject(paramsMap).toString();
    }


}
