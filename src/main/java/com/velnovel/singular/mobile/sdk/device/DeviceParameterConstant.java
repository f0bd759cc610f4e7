/*
 * Defines the short string keys for measured parameters and two arrays that group them by device
 * type. VelnovelDeviceManager.getParamByDeviceType returns one of these arrays for a numeric
 * device type.
 */
package com.velnovel.singular.mobile.sdk.device;

public class DeviceParameterConstant {

    public static final String OXYGEN_SATURATION = "spo2";
    public static final String SYSTOLIC_BP = "sis";
    public static final String DIASTOLIC_BP = "dia";
    public static final String MEAN_ARTERIAL_P = "map";
    public static final String HEART_RATE = "heart_rate";
    public static final String CARDIAC_OUTPUT = "co";
    public static final String STROKE_VOLUME = "sv";
    public static final String BLOOD_VISCOSITY = "bv";
    public static final String BLOOD_PH = "ph";
    public static final String PCO2 = "pco2";
    public static final String PO2 = "po2";
    public static final String O2 = "o2";
    public static final String CO2 = "co2";
    public static final String HEMOGLOBIN = "hgb";
    public static final String HEMATOCRIT = "hct";
    public static final String RED_BLOOD_CELLS = "rbc";

    /**
     * Of these three keys, only GLYCOSYLATE_HEMOGLOBIN appears in either array; HEART_RATE_SERVER
     * and BLOOD_GLUCOSE_LEVEL are in neither.
     */
    public static final String HEART_RATE_SERVER = "heartRate";
    public static final String BLOOD_GLUCOSE_LEVEL = "cbg";
    public static final String GLYCOSYLATE_HEMOGLOBIN = "hba1c";

    /**
     * Four keys, returned by getParamByDeviceType for device type 770. Callers receive this same
     * array instance, not a copy.
     */
    public static final String[] STATS_VSM = {
            OXYGEN_SATURATION,
            SYSTOLIC_BP,
            DIASTOLIC_BP,
            HEART_RATE};

    /**
     * Seventeen keys, returned for device type 1282: the first sixteen constants above plus hba1c.
     */
    public static final String[] STATS_MTX_ALL = {
            OXYGEN_SATURATION,
            SYSTOLIC_BP,
            DIASTOLIC_BP,
            MEAN_ARTERIAL_P,
            HEART_RATE,
            CARDIAC_OUTPUT,
            STROKE_VOLUME,
            BLOOD_VISCOSITY,
            BLOOD_PH,
            PCO2,
            PO2,
            O2,
            CO2,
            HEMOGLOBIN,
            HEMATOCRIT,
            RED_BLOOD_CELLS,
            GLYCOSYLATE_HEMOGLOBIN
    };

}
