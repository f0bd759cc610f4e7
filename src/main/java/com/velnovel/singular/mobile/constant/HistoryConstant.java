/*
 * Holds layout pattern ids, file version numbers, measurement name strings and measurement
 * category ids. The names are case-sensitive strings in mixed styles, such as "BP", "Heart Rate"
 * and "bicarbonate", so they must be matched exactly as written.
 */
package com.velnovel.singular.mobile.constant;

public class HistoryConstant {

    /**
     * Layout ids: 1 for cards, 2 for list.
     */
    public final static int PATTERN_CARDS = 1;
    public final static int PATTERN_LIST = 2;

    public static final String BLOOD_PRESSURE = "BP";
    public static final String HEART_RATE_SERVER = "Heart Rate";

    /**
     * The two file version values are 1 and 2.
     */
    public final static int FILE_VERSION_1 = 1;
    public final static int FILE_VERSION_2_4 = 2;

    public static final String BLOOD_GLUCOSE_LEVEL = "CBG";

    public static final String PCO2 = "pCO2";
    public static final String PO2 = "pO2";
    public static final String BLOOD_PH = "pH";
    public static final String HCO3 = "bicarbonate";
    public static final String BLVCT = "bloodvelocity";
    public static final String WBC = "wbc";
    public static final String PLT = "plt";
    /**
     * CO2 and O2 differ from PCO2 and PO2 only by the lowercase p prefix.
     */
    public static final String CO2 = "CO2";
    public static final String O2 = "O2";

    public static final String OXYGEN_SATURATION = "SpO2";


    public static final String NA = "na";
    public static final String K = "k";
    public static final String CL = "cl";
    public static final String CA = "ca";
    public static final String BILI = "bili";
    public static final String ALB = "alb";
    public static final String HPI = "hpi";
    public static final String SVO2 = "svo2";
    public static final String HEMATOCRIT = "Hct";
    public static final String HEMOGLOBIN = "Hgb";
    public static final String GLYCOSYLATE_HEMOGLOBIN = "HbA1C";
    public static final String BLOOD_VISCOSITY = "BV";
    public static final String RED_BLOOD_CELLS = "RBC";

    /**
     * CARDIAC_OUTPUT "CO" and CARDIAC_POINT_OUTPUT "C.O" differ only by the dot.
     */
    public static final String CARDIAC_OUTPUT = "CO";
    public static final String CARDIAC_POINT_OUTPUT = "C.O";
    public static final String STROKE_VOLUME = "SV";
    public static final String MEAN_ARTERIAL_P = "MAP";

    public static final String CREATER_ID="createrId";
    public static final String CAPABILITIES="measureAbility";
    /**
     * Category ids run 0 to 3 without gaps.
     */
    public static final int  HEMODYNAMICS=0;
    public static final int BLOOD_GASES=1;
    public static final int HEMATOLOGY=2;
    public static final int BIOCHEMISTRY=3;

}
