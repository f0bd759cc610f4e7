/*
 * Fetches the server's list of area names with a synchronous GET and returns them in the order the
 * server gives. Null means one of three things: no response, a code other than
 * CodeConstant.SUCCESS, or a JSON error such as a missing code, msg or areaName field. An empty
 * msg array gives an empty list, so callers must tell null apart from empty.
 */
package com.velnovel.singular.mobile.common.webInterface;

import android.content.Context;

import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.common.https.HttpsConnManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebCommonInterface {

    public static final    String TAG = "WebCommonInterface";

    public static final ArrayList<String> queryCountryList(Context context){
        String url = HttpConstant.SERVER_HOST + "system/queryArea.action";
        String response = HttpsConnManager.getInstance().doSyncGet(context, url);
        if (null == response) {
            return null;
        }
        printMsg(response);
        try {
            JSONObject object = new JSONObject(response);
            int code = object.getInt("code");
            if (CodeConstant.SUCCESS != code) {
                return null;
            }
            ArrayList<String> countryList = new ArrayList<String>();
            // Expects msg to be an array of objects. One bad element abandons the whole list and
            // yields null rather than a partial list.
            JSONArray countryInfos = object.getJSONArray("msg");
            int size = countryInfos.length();
            for (int i = 0; i < size; i++) {
                JSONObject tempObject = countryInfos.getJSONObject(i);
                String countryName = tempObject.getString("areaName");
                countryList.add(countryName);
            }
            return countryList;
        } catch (JSONException e) {
            Loglog.e(TAG, e.getMessage());
        }
        return null;
    }

    // Debug output is disabled.
    private static void printMsg(String msg) {
    }

}
