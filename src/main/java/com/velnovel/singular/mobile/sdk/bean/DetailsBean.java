package com.velnovel.singular.mobile.sdk.bean;

import com.velnovel.singular.mobile.sdk.common.utils.JSONUtils;
import com.velnovel.singular.mobile.sdk.constants.UserConstant;

import org.json.JSONObject;

/**
 * The device options of a user profile: virtual arm cuff group and hemoglobin sensitivity, both
 * option indexes (0 when the profile has none).
 */
public class DetailsBean {

    private int virtualArmCuff;
    private int hemoglobinSensitivity;

    public DetailsBean(JSONObject j) {
        this.virtualArmCuff = JSONUtils.getInt(j, UserConstant.VIRTUAL_ARM_CUFF);
        this.hemoglobinSensitivity = JSONUtils.getInt(j, UserConstant.HEMOGLOBIN_SENSITIVITY);
    }

    public int getVirtualArmCuff() {
        return virtualArmCuff;
    }

    public int getHemoglobinSensitivity() {
        return hemoglobinSensitivity;
    }
}
