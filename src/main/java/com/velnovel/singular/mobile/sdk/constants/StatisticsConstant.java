/*
 * Holds compile-time constants for a statistics view: separators and a date pattern for building
 * time text, period and category codes, string keys for passing ranges and parameters, and
 * minimum/maximum bounds for clinical readings grouped by category. There are no methods or
 * instance state. Every field is a static final primitive or String set to a constant, so the Java
 * compiler copies each value into the classes that use it, and a changed value only takes effect
 * once those classes are recompiled.
 */
package com.velnovel.singular.mobile.sdk.constants;

public class StatisticsConstant {
    /**
     * Each separator is a one-character string for joining time parts; HYPHEN is the same
     * separator TIME_FORMAT puts between year, month and day.
     */
    public static final String HYPHEN = "-";
    public static final String COMMA = ",";
    public static final String SLASH = "/";
    public static final String SPACE = " ";
    /**
     * Putting this "0" in front of a single digit such as "7" gives "07", the two-digit width that
     * the MM and dd fields of TIME_FORMAT produce.
     */
    public static final String AHEAD_ZERO = "0";
    /**
     * Equals the number of index constants START_YEAR through END_DAY (0 to 5), so an array of
     * this length has exactly one slot for each of them.
     */
    public static final int TIME_TITLES = 6;
    /**
     * A date pattern with a four-digit year, then a two-digit month and a two-digit day, joined by
     * hyphens.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd";

    /**
     * Distinct period codes 0, 1 and 2; code that uses them compares by these values, so two of
     * them must never share a value.
     */
    public static final int DAY = 0;
    public static final int WEEK = 1;
    public static final int MONTH = 2;

	// The position of time text in the text array
	public static final int START_YEAR = 0;
	public static final int START_MONTH = 1;
	public static final int START_DAY = 2;
	public static final int END_YEAR = 3;
	public static final int END_MONTH = 4;
	public static final int END_DAY = 5;

	/**
	 * Only the string values act as keys: renaming a Java constant is harmless, but changing a
	 * string changes the key that every writer and reader of that entry must use.
	 */
	public static final String START_KEY = "StartTimeSentToRange";
	public static final String END_KEY = "EndTimeSentToRange";
	public static final String PARAMETER_KEY = "ParameterKeySentToRange";
    public static final String PAGE_KEY = "PageKeySentToRange";

	/**
	 * These five keys follow the same rule as the range keys above: whoever stores a value and
	 * whoever reads it must use the same string.
	 */
	public static final String STATS_PARAM_NAME_KEY = "StatisticsParameterName";
	public static final String STATS_PARAM_DATA_KEY = "StatisticsParameterData";
    public static final String STATS_PARAM_RANGE_KEY = "StatisticsParameterRange";
    public static final String STATS_PARAM_START_TIME_KEY = "StatisticsParameterStartTime";
    public static final String STATS_PARAM_END_TIME_KEY = "StatisticsParameterEndTime";

    public static final String WEIGHT_LIST = "weightList";

	/**
	 * This is a double, so an int divided by it keeps its fraction: 45 / HUNDRED gives 0.45,
	 * whereas 45 / 100 in int arithmetic gives 0.
	 */
	public static final double HUNDRED = 100;
    /**
     * Multiplying by 10, rounding and dividing by 10 keeps one decimal place: 3.14 becomes 31.4,
     * rounds to 31, and gives 3.1.
     */
    public static final int SINGLE_DECIMAL = 10;
	/**
	 * The codes 0 to 4 follow the numbered section headings of the bounds below: 0 hemodynamics, 1
	 * blood gases, 2 hematology, 3 biochemistry.
	 */
	public static final int HEMODYNAMICS = 0;
	public static final int BLOOD_GASES = 1;
	public static final int HEMATOLOGY = 2;
    public static final int BIOCHEMISTRY = 3;
    public static final int CUSTOM = 3;
    public static final int OTHERS = 4;

    /**
     * The CIRCLE variants are a second set of start, end, parameter and page keys, with string
     * values distinct from the plain RANGE keys.
     */
    public static final String RANGE_START_KEY = "RangeStartTime";
    public static final String RANGE_END_KEY = "RangeEndTime";
    public static final String RANGE_PARAMETER_KEY = "RangeParameter";
    public static final String RANGE_CIRCLE_START_KEY = "CircleRangeStartTime";
    public static final String RANGE_CIRCLE_END_KEY = "CircleRangeEndTime";
    public static final String RANGE_CIRCLE_PARAMETER_KEY = "CircleRangeParameter";
    public static final String RANGE_CIRCLE_PAGE_KEY = "CircleRangePage";

    /**
     * These codes name the bands below, inside and above a MIN/MAX pair. For example, against the
     * heart-rate bounds 0 to 330, a value of 350 lies in the above band.
     */
    public static final int RANGE_BELOW = 0;
    public static final int RANGE_IN = 1;
    public static final int RANGE_ABOVE = 2;

// 0 Hemodynamics
	//Heart rate, range 0~330.
	public static final int HEART_RATE_ROUND_MIN = 0;
	public static final int HEART_RATE_ROUND_MAX = 330;
	
	//Weight, range 0~300.
	public static final float WEIGHT_ROUND_MIN = 0;
	public static final float WEIGHT_ROUND_MAX = 300;

    /**
     * These three values form three bands rather than one MIN/MAX pair: 18.5 < 24.9 < 30. A value
     * of 27 lies above MAX but still below OBESE.
     */
    public static final float BMI_ROUND_MIN = 18.5f;
    public static final float BMI_ROUND_OBESE = 30f;
    public static final float BMI_ROUND_MAX = 24.9f;

	//Temperature
	public static final float TEMPERATURE_ROUND_MIN = 30;
	public static final float TEMPERATURE_ROUND_MAX = 50;
	
	//Blood pressure, range 20~380.
	public static final int SYSTOLIC_BP_ROUND_MIN = 20;
	public static final int SYSTOLIC_BP_ROUND_MAX = 380;
	
	//Blood pressure, range 0~220.
	public static final int DIASTOLIC_BP_ROUND_MIN = 0;
	public static final int DIASTOLIC_BP_ROUND_MAX = 220;
	
	//Mean arterial pressure, range 10~220.
	public static final int MEAN_ARTERIAL_P_ROUND_MIN = 10;
	public static final int MEAN_ARTERIAL_P_ROUND_MAX = 220;
	
	//Tissue oxygen saturation, range 40%~105%.
	public static final int OXYGEN_SATURATION_ROUND_MIN = 40;
	public static final int OXYGEN_SATURATION_ROUND_MAX = 105;
    //Stroke volume, range 0~220.
    public static final float STROKE_VOLUME_ROUND_MIN = 0;
    public static final float STROKE_VOLUME_ROUND_MAX = 220;
    //Cardiac output, range 0.3~12.3.
    public static final float CARDIAC_OUTPUT_ROUND_MIN = 0.3f;
    public static final float CARDIAC_OUTPUT_ROUND_MAX = 12.3f;

//1 Blood gases
    //pH, range 6.3~8.7
    public static final float BLOOD_PH_ROUND_MIN = 6.3f;
    public static final float BLOOD_PH_ROUND_MAX = 8.7f;

	//PO2(arterial oxygen partial pressure), range 30~130.
	public static final int  PO2_ROUND_MIN = 30;
	public static final int  PO2_ROUND_MAX = 130;
	
	//PCO2(Carbon dioxide partial pressure), range 3~71.
	public static final int  PCO2_ROUND_MIN = 3;
	public static final int  PCO2_ROUND_MAX = 71;
	
	//Na(Sodium ion), range 135~145.
	public static final int  NA_ROUND_MIN = 135;
	public static final int  NA_ROUND_MAX = 145;
	
	//K(Potassium ion), range 3.5~5.0.
	public static final float  K_ROUND_MIN = 3.5f;
	public static final float  K_ROUND_MAX = 5.0f;
	
	//Ca(Calcium ion), range 8.7~10.2.
	public static final float  CA_ROUND_MIN = 8.7f;
	public static final float  CA_ROUND_MAX = 10.2f;
	
	//CL(Chloride Ions), range 102~109.
	public static final int  CL_ROUND_MIN = 102;
	public static final int  CL_ROUND_MAX = 109;
	
	//CO2, range 0~55.
	public static final int  CO2_ROUND_MIN = 0;
	public static final int  CO2_ROUND_MAX = 55;
	
	//HCO3, range 22~30.
	public static final float  HCO3_ROUND_MIN = 22;
	public static final float  HCO3_ROUND_MAX = 30;
	
	//O2, range 0~55.
	public static final float  O2_ROUND_MIN = 0;
	public static final float  O2_ROUND_MAX = 55;
	
	//SVO2, range 60%~80%.
	public static final int  SVO2_ROUND_MIN = 60;
	public static final int  SVO2_ROUND_MAX = 80;

//	2 Hematology
	//Hemoglobin, range 4.5~25.5.
	public static final float  HEMOGLOBIN_ROUND_MIN = 4.5f;
	public static final float  HEMOGLOBIN_ROUND_MAX = 25.5f;
	
	//RBC(Red Blood Cells), range 1~9.
	public static final float  RED_BLOOD_CELLS_ROUND_MIN = 1;
	public static final float  RED_BLOOD_CELLS_ROUND_MAX = 9;
	
	//HCT range 10~65.
	public static final int  HEMATOCRIT_ROUND_MIN = 10;
	public static final int  HEMATOCRIT_ROUND_MAX = 65;
	
	//Blood viscosity, range 10~110.
	public static final int BLOOD_VISCOSITY_ROUND_MIN = 10;
	public static final int BLOOD_VISCOSITY_ROUND_MAX = 110;

	//BLVCT, range 100~150.
	public static final int  BLVCT_ROUND_MIN = 100;
	public static final int  BLVCT_ROUND_MAX = 150;

	//HPI, range 70~100.
	public static final int  HPI_ROUND_MIN = 70;
	public static final int  HPI_ROUND_MAX = 100;

	//WBC, range 3.54~9.06.
	public static final float  WBC_ROUND_MIN = 3.54f;
	public static final float  WBC_ROUND_MAX = 9.06f;
	
	//PLT, range 165~415
	public static final int  PLT_ROUND_MIN = 165;
	public static final int  PLT_ROUND_MAX = 415;

//3 Biochemistry
	//ALB, range 4~5.
	public static final int  ALB_ROUND_MIN = 4;
	public static final int  ALB_ROUND_MAX = 5;
	
	//BILI, range 0.3~1.3.
	public static final float  BILI_ROUND_MIN = 0.3f;
	public static final float  BILI_ROUND_MAX = 1.3f;
	
	//Blood glucose level, range 0~700.
	public static final int  BLOOD_GLUCOSE_LEVEL_ROUND_MIN = 0;
	public static final int  BLOOD_GLUCOSE_LEVEL_ROUND_MAX = 700;
	
	//Glycosylated haemoglobin, range 2~11.
	public static final float  GLYCOSYLATED_HEMOGLOBIN_ROUND_MIN = 2;
	public static final float  GLYCOSYLATED_HEMOGLOBIN_ROUND_MAX = 11;
}
