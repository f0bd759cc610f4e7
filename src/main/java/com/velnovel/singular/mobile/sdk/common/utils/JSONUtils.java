/*
 * Wraps org.json getters so that a missing key or an unconvertible value returns a fallback
 * instead of throwing. Each getter catches JSONException, logs a warning with the key or index,
 * and returns the default, or null for objects, arrays and strings. A null jsonObject is not
 * caught.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	private final static String TAG = "JSONUtils";

	public static String getString(JSONObject jsonObject, String key){
		String value = null;
    	try {
			value = jsonObject.getString(key);
	    } catch (JSONException e) {
	    	Loglog.w(TAG, "Get String Failure, key:" + key);
	    }
    	
	    return value;
	}
	
	public static int getInt(JSONObject jsonObject, String key){
    	// The fallback is 0, so a stored 0 and a missing key look the same.
    	return getInt(jsonObject, key, 0);
    }
	
	public static int getInt(JSONObject jsonObject, String key, int defaultValue){
		int value =  defaultValue;
		
    	try {
			value = jsonObject.getInt(key);
	    } catch (JSONException e) {
	    	Loglog.w(TAG, "Get Int Failure, key:" + key);
	    }
    	
	    return value;
    }

	public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue){
		boolean value =  defaultValue;
		
    	try {
			value = jsonObject.getBoolean(key);
	    } catch (JSONException e) {
	    	Loglog.w(TAG, "Get Boolean Failure, key:" + key);
	    }
    	
	    return value;
    }

	public static long getLong(JSONObject jsonObject, String key){
    	// As with getInt, a missing key reads as 0.
    	return getLong(jsonObject, key, 0);
    }
	
	public static long getLong(JSONObject jsonObject, String key, long defaultValue){
		long value =  defaultValue;
		
    	try {
			value = jsonObject.getLong(key);
	    } catch (JSONException e) {
	    	Loglog.w(TAG, "Get Int Failure, key:" + key);
	    }
    	
	    return value;
    }
	
	public static JSONObject getJSONObject(JSONObject jsonObject, String key){
		JSONObject newJson = null;		
		try {
			newJson = jsonObject.getJSONObject(key);
		} catch (JSONException e) {
			Loglog.w(TAG, "Get JSONObject Failure, key:" + key);
		}
		
		return newJson;
    }
	
	/**
	 * 从响应字符串中提取json对象
	 * 
	 * @param result
	 * @return jsonObject
	 */
	public static JSONObject getResponseJSON(String result) {
		// A null result and unparseable text both give null; the parse failure prints a stack
		// trace instead of going to Loglog.
		JSONObject json = null;
		if (null != result) {
			try {
				json = new JSONObject(result);				
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		
		return json;
	}
	
	public static JSONObject getJSONObject(JSONArray jsonArray, int i){
		JSONObject newJson = null;
		
		try {
			// An index outside the array, or an entry that isn't an object, gives null.
			newJson = jsonArray.getJSONObject(i);
		} catch (JSONException e) {
			Loglog.w(TAG, "Get JSONObject Failure, i:" + i);
		}
		
		return newJson;
    }
    
	public static JSONArray getJSONArray(JSONObject jsonObject, String key){
		JSONArray newJsonArray = null;
		
		try {
			newJsonArray = jsonObject.getJSONArray(key);
		} catch (JSONException e) {
			Loglog.w(TAG, "Get JSONArray Failure, key:" + key);
		}
		
		return newJsonArray;
	}
	
	public static String mapToString(HashMap<String, String> params) {
		// Every value is a String, so numbers come out quoted: a map of "n" to "1" gives
		// {"n":"1"}. Key order is the HashMap's iteration order, not insertion order.
		JSONObject json = new JSONObject(params);
		
		return json.toString();
	}
	
	/**
	 * Same fallback rule as getInt; org.json converts numeric strings, so "2.5" stored as a string
	 * also reads as 2.5.
	 */
	public static double getDouble(JSONObject jsonObject, String key, double defaultValue){
		double value =  defaultValue;
		
    	try {
			value = jsonObject.getDouble(key);
	    } catch (JSONException e) {
	    	Loglog.w(TAG, "Get Double Failure, key:" + key);
	    }
    	
	    return value;
    }
}
