package com.velnovel.singular.mobile.sdk.profile;

import android.content.Context;

import com.velnovel.singular.mobile.sdk.bean.CountryBean;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.bean.Ranges;
import com.velnovel.singular.mobile.sdk.bean.RegionBean;
import com.velnovel.singular.mobile.sdk.common.https.HttpsConnManager;
import com.velnovel.singular.mobile.sdk.common.utils.JSONUtils;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;
import com.velnovel.singular.mobile.sdk.constants.UserConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile requests of the logged-in user. Each one posts a JSON body holding account and pwd to
 * SERVER_HOST with the auth token, and answers 200 on success, the server's code otherwise, or
 * 202 when there is no reply or it is not JSON. Queries return a map with that code under
 * ProfileKeys.PROFILE_CODE and, on 200, the reply's "msg".
 */
class ProfileManager {

    private String mAccount;
    private String mPwd;

    /**
     * Only account and pwd are kept: each request is given the current token.
     */
    ProfileManager(String account, String pwd, String userId, String token, String expires) {
        this.mAccount = account;
        this.mPwd = pwd;
    }

    int changePassword(Context context, String oldPwd, String newPwd, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.NEW_PWD, newPwd);
        // UserConstant.OLD_PWD is "pwd": the current password goes where every request has it
        params.put(UserConstant.OLD_PWD, oldPwd);
        int code = code(post(context, HttpConstant.USER_UPDATE_PASSWORD, params, token));
        if (code == 200) {
            mPwd = newPwd;
        }
        return code;
    }

    HashMap<String, Object> getUserLanguage(Context context, String token) {
        HashMap<String, Object> result = getUserUnits(context, token);
        JSONObject units = (JSONObject) result.get(ProfileKeys.UNIT_ORIGINAL_DATA);
        if (units != null) {
            result.put(ProfileKeys.LANGUAGE, JSONUtils.getString(units, UserConstant.SETTING_LANGUAGE));
        }
        return result;
    }

    int setUserLanguage(Context context, String language, HashMap<String, String> languageList, String token) {
        return setUserUnits(context, languageList, language, token);
    }

    HashMap<String, Object> getUserUnits(Context context, String token) {
        return query(context, HttpConstant.USER_QUERY_UNIT, new HashMap<String, Object>(), token,
                ProfileKeys.UNIT_ORIGINAL_DATA);
    }

    /**
     * @param unitList units under ProfileKeys.UNIT_WEIGHT, UNIT_HEIGHT and UNIT_TEMPERATURE
     */
    int setUserUnits(Context context, HashMap<String, String> unitList, String language, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.SETTING_WEIGHT, unitList.get(ProfileKeys.UNIT_WEIGHT));
        params.put(UserConstant.SETTING_HEIGHT, unitList.get(ProfileKeys.UNIT_HEIGHT));
        params.put(UserConstant.SETTING_TEMPERATURE, unitList.get(ProfileKeys.UNIT_TEMPERATURE));
        params.put(UserConstant.SETTING_LANGUAGE, language);
        return code(post(context, HttpConstant.USER_EDIT_UNIT, params, token));
    }

    HashMap<String, Object> queryUserInfo(Context context, String token) {
        return query(context, HttpConstant.USER_QUERY_INFO, new HashMap<String, Object>(), token,
                ProfileKeys.PROFILE_ORIGINAL_DATA);
    }

    int editUserInfo(Context context, HashMap<String, Object> userInfo, String token) {
        return code(post(context, HttpConstant.USER_UPDATE_INFO, new HashMap<>(userInfo), token));
    }

    int editUserWeight(Context context, String weight, String token) {
        return editUserField(context, UserConstant.WEIGHT, weight, token);
    }

    int editUserVirtualArmCuff(Context context, int virtualArmCuff, String token) {
        return editUserField(context, UserConstant.VIRTUAL_ARM_CUFF, virtualArmCuff, token);
    }

    int editUserHemoglobinSensitivity(Context context, int sensitivity, String token) {
        return editUserField(context, UserConstant.HEMOGLOBIN_SENSITIVITY, sensitivity, token);
    }

    /**
     * @param userId whose ranges, null for the user's own
     * @return RANGE_ORIGINAL_DATA (the JSONArray) and RANGE_LIST (its RangeBeans) on 200
     */
    HashMap<String, Object> queryUserRange(Context context, Long userId, String token) {
        HashMap<String, Object> params = new HashMap<>();
        if (userId != null) {
            params.put(UserConstant.USER_ID, userId);
        }
        HashMap<String, Object> result = query(context, HttpConstant.USER_QUERY_RANGE, params, token,
                ProfileKeys.RANGE_ORIGINAL_DATA);
        result.put(ProfileKeys.RANGE_LIST, toRangeList((JSONArray) result.get(ProfileKeys.RANGE_ORIGINAL_DATA)));
        return result;
    }

    /**
     * Sends every range as {parameter, minValue, maxValue}, the selected bounds scaled by the
     * parameter's show rate.
     */
    int editUserRange(Context context, HashMap<String, Ranges> ranges, String token) {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, Ranges> entry : ranges.entrySet()) {
            float rate = RangeBean.getShowRate(entry.getValue().getKey());
            HashMap<String, Object> range = new HashMap<>();
            range.put("parameter", entry.getKey());
            range.put("minValue", Math.round(entry.getValue().getSelectedMin() * rate));
            range.put("maxValue", Math.round(entry.getValue().getSelectedMax() * rate));
            array.put(new JSONObject(range));
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("params", array);
        return code(post(context, HttpConstant.USER_EDIT_RANGE, params, token));
    }

    /**
     * @param userId whose ranges apply to the user from now on, the user's own id for his own
     */
    int bindDoctorRange(Context context, Long userId, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("doctorId", userId);
        return code(post(context, HttpConstant.USER_EDIT_BIND_RANGE, params, token));
    }

    /**
     * @return BIND_RANGE_ORIGINAL_DATA (the JSONArray) and BIND_RANGE_LIST (its RangeBeans) on 200
     */
    HashMap<String, Object> queryDoctorWithRange(Context context, String token) {
        HashMap<String, Object> result = query(context, HttpConstant.USER_QUERY_BIND_RANGE,
                new HashMap<String, Object>(), token, ProfileKeys.BIND_RANGE_ORIGINAL_DATA);
        result.put(ProfileKeys.BIND_RANGE_LIST,
                toRangeList((JSONArray) result.get(ProfileKeys.BIND_RANGE_ORIGINAL_DATA)));
        return result;
    }

    /**
     * Related doctors are the contacts of type 1.
     */
    HashMap<String, Object> queryRelatedDoctors(Context context, int startIndex, int indexSize, String token) {
        return query(context, HttpConstant.USER_QUERY_CONTACTS, page(startIndex, indexSize, 1), token,
                ProfileKeys.DOCTOR_ORIGINAL_JSON_ARRAY);
    }

    HashMap<String, Object> queryContacts(Context context, int startIndex, int indexSize, int type, String token) {
        return query(context, HttpConstant.USER_QUERY_CONTACTS, page(startIndex, indexSize, type), token,
                ProfileKeys.CONTACT_ORIGINAL_JSON_ARRAY);
    }

    HashMap<String, Object> queryAdmin(Context context, int startIndex, int indexSize, String token) {
        return query(context, HttpConstant.QUERY_ADMIN, page(startIndex, indexSize, null), token,
                ProfileKeys.ADMIN_ORIGINAL_JSON_ARRAY);
    }

    HashMap<String, Object> queryAlertFromDoctors(Context context, int startIndex, int indexSize, String token) {
        return query(context, HttpConstant.ALERT_QUERY_ALERT_SETTING, page(startIndex, indexSize, null), token,
                ProfileKeys.ALERT_ORIGINAL_JSON_ARRAY);
    }

    int updateMeasurementPrintTimes(Context context, String token) {
        return code(post(context, HttpConstant.USER_UPDATE_PRINT_TIMES, new HashMap<String, Object>(), token));
    }

    int bindEmailAccount(Context context, String email, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.EMAIL, email);
        return code(post(context, HttpConstant.USER_BIND_EMAIL, params, token));
    }

    int updateMobileAccount(Context context, String mobile, String countryCode, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.MOBILE_NUMBER, mobile);
        params.put(UserConstant.COUNTRY_CODE, countryCode);
        return code(post(context, HttpConstant.USER_UPDATE_MOBILE, params, token));
    }

    /**
     * @param language two letters (en, zh, pt, it): the language of the text message
     */
    int sendVerificationCode(Context context, String mobile, String countryCode, String language, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.MOBILE_NUMBER, mobile);
        params.put(UserConstant.COUNTRY_CODE, countryCode);
        params.put(UserConstant.LOCALE, language);
        return code(post(context, HttpConstant.USER_VERI_CODE, params, token));
    }

    int checkVerificationCode(Context context, String mobile, String countryCode, String verificationCode, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(UserConstant.MOBILE_NUMBER, mobile);
        params.put(UserConstant.COUNTRY_CODE, countryCode);
        params.put(UserConstant.VERIFICATION_CODE, verificationCode);
        return code(post(context, HttpConstant.USER_CHECK_VERI_CODE, params, token));
    }

    /**
     * @return COUNTRY_LIST, the CountryBeans of the server's area list, on 200
     */
    static HashMap<String, Object> queryCountryList(Context context) {
        HashMap<String, Object> result = new HashMap<>();
        JSONArray countries = queryAreas(context, result);
        if (countries != null) {
            ArrayList<CountryBean> list = new ArrayList<>();
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = countries.optJSONObject(i);
                if (country != null) {
                    list.add(new CountryBean(country));
                }
            }
            result.put(ProfileKeys.COUNTRY_LIST, list);
        }
        return result;
    }

    /**
     * @return REGION_LIST, the RegionBeans of every country, on 200
     */
    static HashMap<String, Object> queryRegionList(Context context) {
        return queryRegions(context, null, ProfileKeys.REGION_LIST);
    }

    /**
     * @param countryName a country's countryName (not its display name)
     * @return COUNTRY_REGION_LIST, the RegionBeans of that country, on 200
     */
    static HashMap<String, Object> queryRegionsByCountry(Context context, String countryName) {
        return queryRegions(context, countryName, ProfileKeys.COUNTRY_REGION_LIST);
    }

    /**
     * Regions are the "items" of each country of the area list.
     */
    private static HashMap<String, Object> queryRegions(Context context, String countryName, String listKey) {
        HashMap<String, Object> result = new HashMap<>();
        JSONArray countries = queryAreas(context, result);
        if (countries != null) {
            ArrayList<RegionBean> list = new ArrayList<>();
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = countries.optJSONObject(i);
                if (country == null || (countryName != null
                        && !countryName.equals(country.optString(UserConstant.GS_COUNTRY_NAME)))) {
                    continue;
                }
                JSONArray regions = country.optJSONArray(UserConstant.GS_ITEMS);
                for (int j = 0; regions != null && j < regions.length(); j++) {
                    JSONObject region = regions.optJSONObject(j);
                    if (region != null) {
                        list.add(new RegionBean(region));
                    }
                }
            }
            result.put(listKey, list);
        }
        return result;
    }

    /**
     * The area list needs no login: [{countryName, displayName, internationalPhoneCode,
     * items: [{regionName, displayName}]}].
     *
     * @return the list on 200, else null; the code goes into result
     */
    private static JSONArray queryAreas(Context context, HashMap<String, Object> result) {
        JSONObject reply = send(context, HttpConstant.COMMON_QUERY_COUNTRY_LIST, new HashMap<String, Object>(), null);
        int code = code(reply);
        result.put(ProfileKeys.PROFILE_CODE, code);
        return code == 200 ? reply.optJSONArray(UserConstant.JSON_MSG) : null;
    }

    private int editUserField(Context context, String key, Object value, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        return code(post(context, HttpConstant.USER_UPDATE_INFO, params, token));
    }

    private static HashMap<String, Object> page(int startIndex, int indexSize, Integer type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("startIndex", startIndex);
        params.put("indexSize", indexSize);
        if (type != null) {
            params.put("type", type);
        }
        return params;
    }

    /**
     * @return a RangeBean for each {id, parameter, userId, minValue, maxValue[, defaultMin,
     * defaultMax]} of ranges, null when ranges is null
     */
    private static ArrayList<RangeBean> toRangeList(JSONArray ranges) {
        if (ranges == null) {
            return null;
        }
        ArrayList<RangeBean> list = new ArrayList<>();
        for (int i = 0; i < ranges.length(); i++) {
            JSONObject range = ranges.optJSONObject(i);
            if (range == null) {
                continue;
            }
            list.add(new RangeBean(JSONUtils.getLong(range, "id"), JSONUtils.getString(range, "parameter"),
                    JSONUtils.getLong(range, "userId"),
                    JSONUtils.getInt(range, "minValue"), JSONUtils.getInt(range, "maxValue"),
                    JSONUtils.getInt(range, "defaultMin", RangeBean.INVALID_VALUE),
                    JSONUtils.getInt(range, "defaultMax", RangeBean.INVALID_VALUE)));
        }
        return list;
    }

    /**
     * The reply's code under PROFILE_CODE and, on 200, its "msg" under dataKey.
     */
    private HashMap<String, Object> query(Context context, String path, HashMap<String, Object> params,
                                          String token, String dataKey) {
        JSONObject reply = post(context, path, params, token);
        HashMap<String, Object> result = new HashMap<>();
        int code = code(reply);
        result.put(ProfileKeys.PROFILE_CODE, code);
        if (code == 200) {
            result.put(dataKey, reply.opt(UserConstant.JSON_MSG));
        }
        return result;
    }

    /**
     * Posts params with the user's account (and pwd, unless params already hold one).
     */
    private JSONObject post(Context context, String path, HashMap<String, Object> params, String token) {
        params.put(UserConstant.ACCOUNT, mAccount);
        if (!params.containsKey(UserConstant.PWD)) {
            params.put(UserConstant.PWD, mPwd);
        }
        return send(context, path, params, token);
    }

    /**
     * @return the reply, null when there is none or it is not JSON
     */
    private static JSONObject send(Context context, String path, HashMap<String, Object> params, String token) {
        String response = HttpsConnManager.getInstance().doSyncPost(context,
                HttpConstant.SERVER_HOST + path, new JSONObject(params).toString(), token);
        return JSONUtils.getResponseJSON(response);
    }

    private static int code(JSONObject reply) {
        return reply == null ? 202 : JSONUtils.getInt(reply, "code", 202);
    }
}
