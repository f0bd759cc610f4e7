/*
 * Holds keys for passing a page, start time, end time and parameter to range pages, codes for
 * range status, time type and parameter type, small formatting strings and numbers, and arrays
 * grouping parameter keys taken from RangeConstant. The arrays reuse the key values from
 * RangeConstant, so editing a key there changes these arrays too.
 */
package com.velnovel.singular.mobile.constant;

public class StatisticsConstant {
    // range page keys
    public static final String PAGE_KEY = "PageKeySentToRange";
    public static final String START_KEY = "StartTimeSentToRange";
    public static final String END_KEY = "EndTimeSentToRange";
    public static final String PARAMETER_KEY = "ParameterKeySentToRange";
    public static final String RANGE_CIRCLE_PAGE_KEY = "CircleRangePage";
    public static final String RANGE_CIRCLE_START_KEY = "CircleRangeStartTime";
    public static final String RANGE_CIRCLE_END_KEY = "CircleRangeEndTime";
    public static final String RANGE_CIRCLE_PARAMETER_KEY = "CircleRangeParameter";
    public static final String RANGE_START_KEY = "RangeStartTime";
    public static final String RANGE_END_KEY = "RangeEndTime";
    public static final String RANGE_PARAMETER_KEY = "RangeParameter";
    // range status
    public static final int RANGE_BELOW = 0;
    public static final int RANGE_IN = 1;
    public static final int RANGE_ABOVE = 2;

    /**
     * Positions 0 to 5 for start and end year, month and day; TIME_TITLES, 6, equals how many
     * positions there are.
     */
    public static final int START_YEAR = 0;
    public static final int START_MONTH = 1;
    public static final int START_DAY = 2;
    public static final int END_YEAR = 3;
    public static final int END_MONTH = 4;
    public static final int END_DAY = 5;
    public static final int TIME_TITLES = 6;
    public static final String SPACE = " ";
    public static final String SLASH = "/";
    public static final String COMMA = ",";
    public static final String HYPHEN = "-";
    public static final String AHEAD_ZERO = "0";



    // parameter groups
    public static final String STATS_HEMODYNAMIC[] = {RangeConstant.OXYGEN_SATURATION, RangeConstant.SYSTOLIC_BP,
            RangeConstant.DIASTOLIC_BP, RangeConstant.MEAN_ARTERIAL_P, RangeConstant.HEART_RATE, RangeConstant.CARDIAC_OUTPUT, RangeConstant.STROKE_VOLUME,
            RangeConstant.BLOOD_VISCOSITY, RangeConstant.HEATE_PUMPING_INTENSITY, RangeConstant.BLOOD_VELOCITY};
    public static final String STATS_BLOOD_GASES[] = {RangeConstant.BLOOD_PH, RangeConstant.PCO2, RangeConstant.PO2,
            RangeConstant.O2, RangeConstant.CO2, RangeConstant.SVO2};
    public static final String STATS_HEMATOLOGY[] = {RangeConstant.HEMOGLOBIN, RangeConstant.HEMATOCRIT,
            RangeConstant.RED_BLOOD_CELLS, RangeConstant.WHITE_BLOOD_CELLS, RangeConstant.PLATELETS};
    /**
     * This biochemistry array lists cbg before hba1c, the reverse of
     * RangeConstant.GROUP_BIOCHEISTRY, so the two differ wherever order matters.
     */
    public static final String STATS_BIOCHEISTRY[] = {RangeConstant.BLOOD_GLUCOSE_LEVEL,
            RangeConstant.GLYCOSYLATE_HEMOGLOBIN, RangeConstant.POTASSIUM, RangeConstant.SODIUM,
            RangeConstant.CALCIUM, RangeConstant.CHLORIDE, RangeConstant.TOTAL_BILIRUBIN, RangeConstant.ALBUMIN, RangeConstant.BICARBONATE};
    public static final String STATS_OTHERS[] = {RangeConstant.WEIGHT, RangeConstant.TEMPERATURE};
    /**
     * Follows the group arrays in order, 10, 6, 5 and 9 keys, then weight, temperature and bmi, 33
     * in all; bmi sits in no group array here.
     */
    public static final String STATS_ALL_PARAMETER[] = {RangeConstant.OXYGEN_SATURATION, RangeConstant.SYSTOLIC_BP, RangeConstant.DIASTOLIC_BP,
            RangeConstant.MEAN_ARTERIAL_P, RangeConstant.HEART_RATE, RangeConstant.CARDIAC_OUTPUT, RangeConstant.STROKE_VOLUME,
            RangeConstant.BLOOD_VISCOSITY, RangeConstant.HEATE_PUMPING_INTENSITY, RangeConstant.BLOOD_VELOCITY, RangeConstant.BLOOD_PH,
            RangeConstant.PCO2, RangeConstant.PO2, RangeConstant.O2, RangeConstant.CO2, RangeConstant.SVO2, RangeConstant.HEMOGLOBIN,
            RangeConstant.HEMATOCRIT, RangeConstant.RED_BLOOD_CELLS, RangeConstant.WHITE_BLOOD_CELLS, RangeConstant.PLATELETS, RangeConstant.BLOOD_GLUCOSE_LEVEL,
            RangeConstant.GLYCOSYLATE_HEMOGLOBIN, RangeConstant.POTASSIUM, RangeConstant.SODIUM, RangeConstant.CALCIUM, RangeConstant.CHLORIDE,
            RangeConstant.TOTAL_BILIRUBIN, RangeConstant.ALBUMIN, RangeConstant.BICARBONATE, RangeConstant.WEIGHT, RangeConstant.TEMPERATURE, RangeConstant.BMI};

    // time type
    public static final int DAY = 0;
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    public static final int CUSTOM = 3;

    // parameter type
    public static final int HEMODYNAMICS = 0;
    public static final int BLOOD_GASES = 1;
    public static final int HEMATOLOGY = 2;
    public static final int BIOCHEMISTRY = 3;
    public static final int OTHERS = 4;

    // single decimal
    public static final int SINGLE_DECIMAL = 10;
    /**
     * A double literal, so dividing an int by it gives a fractional result instead of integer
     * division.
     */
    public static final double HUNDRED = (100.0);
    public static final int BMI_ROUND_MIN = 0;
    public static final int BMI_ROUND_MAX = 500;
    /**
     * In this pattern uppercase MM is month and lowercase dd is day of month; lowercase mm would
     * mean minutes.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd";

}
