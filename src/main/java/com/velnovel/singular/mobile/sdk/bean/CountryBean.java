package com.velnovel.singular.mobile.sdk.bean;

import com.velnovel.singular.mobile.sdk.common.utils.JSONUtils;
import com.velnovel.singular.mobile.sdk.constants.UserConstant;

import org.json.JSONObject;

/**
 * A country of the server's area list: its name as sent back to the server, the name shown to
 * the user and the international phone code.
 */
public class CountryBean {

    private String countryName;
    private String displayName;
    private String interCode;

    public CountryBean(JSONObject j) {
        this.countryName = JSONUtils.getString(j, UserConstant.GS_COUNTRY_NAME);
        this.displayName = JSONUtils.getString(j, UserConstant.GS_DISPLAY_NAME);
        this.interCode = JSONUtils.getString(j, UserConstant.GS_PHONE_CODE);
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getInterCode() {
        return interCode;
    }
}
