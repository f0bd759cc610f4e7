package com.velnovel.singular.mobile.sdk.bean;

import com.velnovel.singular.mobile.sdk.common.utils.JSONUtils;
import com.velnovel.singular.mobile.sdk.constants.UserConstant;

import org.json.JSONObject;

/**
 * A region of a country: its name as sent back to the server and the name shown to the user.
 */
public class RegionBean {

    private String regionName;
    private String displayName;

    public RegionBean(JSONObject j) {
        this.regionName = JSONUtils.getString(j, UserConstant.GS_REGION_NAME);
        this.displayName = JSONUtils.getString(j, UserConstant.GS_DISPLAY_NAME);
    }

    public String getRegionName() {
        return regionName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
