/*
 * Holds fixed keys and limits for measured health parameters. For each parameter it gives a
 * lowercase key string, often a display symbol and a unit, a lower and an upper bound, and a
 * two-element normal range, plus String arrays that group the keys into categories and lists.
 * There is no behavior: every member is a public static final field that callers read directly.
 * The primitive and String fields are compile-time constants, which the Java compiler copies into
 * each class that uses them, so a changed value reaches those classes only after they are
 * recompiled. The arrays are read at run time, and final fixes only the array reference, so a
 * change to an element is seen by every reader.
 */
package com.velnovel.singular.mobile.sdk.constants;

public class RangeConstant {
    /**
     * The String keys are matched by exact, case-sensitive text, so "param" here, "parameter" in
     * KEY_PARAM and "param4" in PARAM4 are three unrelated keys even though they share a prefix.
     */
    public static final String KEY_SET_PARAMS = "param";
    /**
     * The two int codes are 1 and 2, so a caller can tell them apart; a code added beside them
     * needs a value not already used.
     */
    public static final int KEY_RANGE_EDIT = 1;
    public static final int KEY_EDIT_SUCCESS = 2;
    public static final String KEY_PARAM = "parameter";
    public static final String KEY_ID = "id";
    /**
     * Status and value keys come in max/min pairs, and KEY_MAX_VALUE and KEY_MIN_VALUE hold the
     * same text as ShareConstant.ALERT_MAXIMUM_NUMBER and ALERT_MINIMUM_NUMBER.
     */
    public static final String KEY_MAX_STATUS = "maxStatus";
    public static final String KEY_MIN_STATUS = "minStatus";
    public static final String KEY_MIN_VALUE = "minValue";
    public static final String KEY_MAX_VALUE = "maxValue";
    public static final String KEY_DEFAULT_MAX = "defaultMax";
    public static final String KEY_DEFAULT_MIN = "defaultMin";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_DOCTOR_ID = "doctorId";

    /**
     * TWO is the String "2", not the int 2, so it equals only other String text "2" and never an
     * Integer.
     */
    public static final String TWO = "2";

    /**
     * PARAM4 and PARAM5 have no bounds or ranges here, and they appear only in
     * PARAM_EXPLANATION_ALL, where they are written as literals with the same text.
     */
    public static final String PARAM4 = "param4";
    public static final String PARAM5 = "param5";

    /**
     * Blood Pressure
     */
    public static final String BLOOD_PRESSURE = "BP";

    /**
     * Each parameter block follows one pattern: MIN and MAX bounds, a SYMBOL label, a UNIT label
     * and a lowercase key. For diastolic pressure that is 10 to 200 mmHg under the key "dia" and
     * the label "Dia", which differ only in case, so a case-sensitive comparison between key and
     * label fails.
     */
    public static final int DIASTOLIC_BP_MAX = 200;
    public static final int DIASTOLIC_BP_MIN = 10;
    public static final String DIASTOLIC_BP_UNIT = "mmHg";
    public static final String DIASTOLIC_BP = "dia";
    public static final String DIASTOLIC_BP_SYMBOL = "Dia";

    /**
     * The systolic bounds overlap the diastolic ones; 120, for example, lies in both 50..350 and
     * 10..200.
     */
    public static final int SYSTOLIC_BP_MIN = 50;
    public static final int SYSTOLIC_BP_MAX = 350;
    public static final String SYSTOLIC_BP_SYMBOL = "Sis";
    public static final String SYSTOLIC_BP_UNIT = "mmHg";
    public static final String SYSTOLIC_BP = "sis";

    /**
     * The mean arterial bounds, 30 to 200, contain its normal range of 70 to 105.
     */
    public static final int MEAN_ARTERIAL_P_MAX = 200;
    public static final int MEAN_ARTERIAL_P_MIN = 30;
    public static final String MEAN_ARTERIAL_P_SYMBOL = "MAP";
    public static final String MEAN_ARTERIAL_P_UNIT = "mmHg";
    public static final String MEAN_ARTERIAL_P = "map";

    public static final int HEART_RATE_MIN = 15;
    public static final int HEART_RATE_MAX = 300;
    public static final String HEART_RATE_SYMBOL = "Heart Rate";
    /**
     * Heart rate has two keys, "heartRate" here and "heart_rate" in HEART_RATE, and they are
     * unequal strings. Only HEART_RATE appears in the group arrays below, and the symbol contains
     * a space.
     */
    public static final String HEART_RATE_SERVER = "heartRate";
    public static final String HEART_RATE_UNIT = "beats/min";
    public static final String HEART_RATE = "heart_rate";

    /**
     * Blood Gases
     */
    public static final float BLOOD_PH_MAX = 8.50f;
    /**
     * The pH bounds are float because the scale is fractional: 6.50 to 8.50, with the normal range
     * of 7.38 to 7.44 inside it.
     */
    public static final float BLOOD_PH_MIN = 6.50f;
    public static final String BLOOD_PH_SYMBOL = "pH";
    /**
     * The unit is a single space rather than an empty string, so it has length one, and text built
     * as value plus unit ends in a space.
     */
    public static final String BLOOD_PH_UNIT = " ";
    public static final String BLOOD_PH = "ph";

    public static final int PCO2_MAX = 65;
    public static final int PCO2_MIN = 9;
    public static final String PCO2_SYMBOL = "pCO2";
    public static final String PCO2_UNIT = "mmHg";
    public static final String PCO2 = "pco2";

    public static final int PO2_MAX = 120;
    public static final int PO2_MIN = 40;
    public static final String PO2_SYMBOL = "pO2";
    public static final String PO2_UNIT = "mmHg";
    public static final String PO2 = "po2";

    /**
     * The O2 bounds are float while the CO2 bounds just below are int. Both hold whole numbers,
     * and an int widens to float in mixed arithmetic, so CO2_MAX 50 compares equal to O2_MAX
     * 50.0f.
     */
    public static final float O2_MAX = 50;
    public static final float O2_MIN = 5;
    public static final String O2_SYMBOL = "O2";
    public static final String O2_UNIT = "mL/dL";
    public static final String O2 = "o2";

    public static final int CO2_MAX = 50;
    public static final int CO2_MIN = 5;
    public static final String CO2_SYMBOL = "CO2";
    public static final String CO2_UNIT = "mmol/L";
    public static final String CO2 = "co2";

    /**
     * Hematology
     */
    public static final float HEMOGLOBIN_MIN = 5;
    public static final float HEMOGLOBIN_MAX = 25;
    public static final String HEMOGLOBIN_SYMBOL = "Hgb";
    public static final String HEMOGLOBIN_UNIT = "g/dL";
    public static final String HEMOGLOBIN = "hgb";

    public static final float HEMATOCRIT_MIN = 15;
    public static final float HEMATOCRIT_MAX = 60;
    public static final String HEMATOCRIT_SYMBOL = "Hct";
    public static final String HEMATOCRIT_UNIT = "%";
    public static final String HEMATOCRIT = "hct";

    public static final float RED_BLOOD_CELLS_MIN = 1;
    public static final float RED_BLOOD_CELLS_MAX = 8;
    public static final String RED_BLOOD_CELLS_SYMBOL = "RBC";
    public static final String RED_BLOOD_CELLS_UNIT = "M/\u00b5l";
    public static final String RED_BLOOD_CELLS = "rbc";

    /**
     * HPI, SVO2 and blood velocity get only bounds, a key and a normal range, with no symbol or
     * unit constants; their keys are listed in both ALL_PARAMETER and PARAM_EXPLANATION_ALL.
     */
    public static final float HPI_MAX = 100;
    public static final float HPI_MIN = 0.1f;
    public static final String HEATE_PUMPING_INTENSITY = "hpi";

    /**
     * The text "svo2" is also written as a literal in ALL_PARAMETER and PARAM_EXPLANATION_ALL, so
     * changing this value leaves those entries unchanged.
     */
    public static final float SVO2_MAX = 100;
    public static final float SVO2_MIN = 1;
    public static final String SVO2 = "svo2";

    /**
     * Hemodynamic
     */
    public static final int BLOOD_VISCOSITY_MIN = 20;
    public static final int BLOOD_VISCOSITY_MAX = 100;
    public static final String BLOOD_VISCOSITY_SYMBOL = "BV";
    public static final String BLOOD_VISCOSITY_UNIT = "%";
    public static final String BLOOD_VISCOSITY = "bv";

    public static final float CARDIAC_OUTPUT_MIN = 1.5f;
    public static final float CARDIAC_OUTPUT_MAX = 12.0f;
    public static final String CARDIAC_OUTPUT_SYMBOL = "C.O";
    public static final String CARDIAC_OUTPUT_UNIT = "L/min";
    public static final String CARDIAC_OUTPUT = "co";

    public static final float STROKE_VOLUME_MIN = 20;
    public static final float STROKE_VOLUME_MAX = 200;
    public static final String STROKE_VOLUME_SYMBOL = "SV";
    public static final String STROKE_VOLUME_UNIT = "mL/beat";
    public static final String STROKE_VOLUME = "sv";

    /**
     * The blood velocity bounds use the BLVCT prefix while the key is BLOOD_VELOCITY; its normal
     * range of 100 to 150 lies inside 1..250.
     */
    public static final float BLVCT_MIN = 1;
    public static final float BLVCT_MAX = 250;
    public static final String BLOOD_VELOCITY = "bloodvelocity";

    /**
     * Biochemistry
     */
    public static final int BLOOD_GLUCOSE_LEVEL_MIN = 25;
    /**
     * The glucose normal range is named BLOOD_GLUCOSE_LEVEL_NRMIN, but like the NRANGE arrays it
     * holds both ends, 70 and 140, inside the bounds of 25 to 650.
     */
    public static final int BLOOD_GLUCOSE_LEVEL_MAX = 650;
    public static final String BLOOD_GLUCOSE_LEVEL_SYMBOL = "CBG";
    public static final String BLOOD_GLUCOSE_LEVEL_UNIT = "mg/dL";
    public static final String BLOOD_GLUCOSE_LEVEL = "cbg";

    public static final String GLYCOSYLATE_HEMOGLOBIN_SYMBOL = "HbA1C";
    public static final String GLYCOSYLATE_HEMOGLOBIN_UNIT = "%";
    /**
     * The HbA1C bounds of 3.0 to 16.5 enclose the normal range of 4 to 6.
     */
    public static final float GLYCOSYLATE_HEMOGLOBIN_MIN = 3.0f;
    public static final float GLYCOSYLATE_HEMOGLOBIN_MAX = 16.5f;
    public static final String GLYCOSYLATE_HEMOGLOBIN = "hba1c";

    /**
     * Physical
     */
    public static final String BP = "bp";

    /**
     * Weight, temperature and BMI have bounds and keys but no unit constants. They are the only
     * physical entries in ALL_PARAMETER, and none of them is in PARAM_EXPLANATION_ALL. The BP key
     * above is "bp", which a case-sensitive comparison treats as different from BLOOD_PRESSURE
     * "BP".
     */
    public static final float WEIGHT_MIN = 10;
    public static final float WEIGHT_MAX = 300;
    public static final String WEIGHT_SYMBOL = "Weight";
    public static final String WEIGHT = "weight";

    public static final float TEMPERATURE_MIN = 30;
    public static final float TEMPERATURE_MAX = 50;
    public static final String TEMPERATURE_SYMBOL = "Body Temperature";
    public static final String TEMPERATURE = "temperature";

    public static final float BMI_MIN = 1;
    public static final float BMI_MAX = 50;
    public static final String BMI = "bmi";

    /**
     * Hematology
     */
    public static final float WBC_MIN = 0.1f;
    /**
     * The white cell bounds run from 0.1 to 110, a span of about three orders of magnitude.
     */
    public static final float WBC_MAX = 110;
    public static final String WHITE_BLOOD_CELLS = "wbc";

    public static final float PLT_MIN = 1;
    public static final float PLT_MAX = 1500;
    public static final String PLATELETS = "plt";

    /**
     * Blood Chemistry
     */
    public static final float K_MIN = 1.8f;
    /**
     * The blood chemistry entries have float bounds, a key and a normal range only; for potassium
     * the bounds of 1.8 to 9 enclose the normal range of 3.5 to 5.0.
     */
    public static final float K_MAX = 9;
    public static final String POTASSIUM = "k";

    public static final float NA_MIN = 100;
    public static final float NA_MAX = 175;
    public static final String SODIUM = "na";

    public static final float CA_MIN = 1;
    public static final float CA_MAX = 16;
    public static final String CALCIUM = "ca";

    public static final float CL_MIN = 85;
    public static final float CL_MAX = 140;
    public static final String CHLORIDE = "cl";

    public static final float BILI_MIN = 0.1f;
    public static final float BILI_MAX = 10.0f;
    public static final String TOTAL_BILIRUBIN = "bili";

    public static final float ALB_MIN = 1;
    public static final float ALB_MAX = 20;
    public static final String ALBUMIN = "alb";

    public static final float HCO3_MIN = 1;
    public static final float HCO3_MAX = 50;
    /**
     * The text "bicarbonate" is also written as a literal in ALL_PARAMETER and
     * PARAM_EXPLANATION_ALL rather than through this constant, so changing it leaves those entries
     * unchanged.
     */
    public static final String BICARBONATE = "bicarbonate";


    /**
     * The SpO2 bounds are whole percentages from 45 to 100, and its normal range of 95 to 100
     * shares the upper end.
     */
    public static final int OXYGEN_SATURATION_MIN = 45;
    public static final int OXYGEN_SATURATION_MAX = 100;
    public static final String OXYGEN_SATURATION_SYMBOL = "SpO2";
    public static final String OXYGEN_SATURATION_UNIT = "%";
    public static final String OXYGEN_SATURATION = "spo2";


    /**
     * Normal Range
     */
    public static final float[] OXYGEN_SATURATION_NRANGE = {95, 100};
    /**
     * Each normal-range array holds two elements, with the low end at index 0 and the high end at
     * index 1, whether it is named NRANGE or NRMIN. Systolic pressure, for example, gives 100 and
     * 125. Hemoglobin, hematocrit and red cell counts have separate F and M arrays, so a caller
     * has to pick one of each pair.
     */
    public static final float[] SYSTOLIC_BP_NRANGE = {100, 125};
    public static final float[] DIASTOLIC_BP_NRANGE = {60, 80};
    public static final float[] MEAN_ARTERIAL_P_NRANGE = {70, 105};
    public static final float[] HEART_RATE_NRANGE = {60, 80};
    public static final float[] BLOOD_PH_NRANGE = {7.38f, 7.44f};
    public static final float[] HEMOGLOBIN_F_NRANGE = {12.3f, 15.7f};
    public static final float[] HEMOGLOBIN_M_NRMIN = {14.0f, 17.4f};
    public static final float[] HEMATOCRIT_F_NRANGE = {38f, 46f};
    public static final float[] HEMATOCRIT_M_NRANGE = {42f, 54f};
    public static final float[] RED_BLOOD_CELLS_F_NRANGE = {3.5f, 4.5f};
    public static final float[] RED_BLOOD_CELLS_M_NRANGE = {4.4f, 5.7f};
    public static final float[] BLOOD_VISCOSITY_NRANGE = {65, 85};
    public static final float[] CARDIAC_OUTPUT_NRANGE = {4, 8};
    public static final float[] PCO2_NRMIN = {35, 45};
    public static final float[] PO2_NRMIN = {75, 105};
    public static final float[] GLYCOSYLATE_HEMOGLOBIN_NRANGE = {4, 6};
    public static final float[] O2_NRANGE = {16f, 22f};
    public static final float[] CO2_NRANGE = {23f, 29f};
    public static final float[] STROKE_VOLUME_NRANGE = {60, 100};
    public static final float[] BLOOD_GLUCOSE_LEVEL_NRMIN = {70, 140};

    /**
     * Each GROUP_ array lists the same keys in the same order as its STATS_MTX_ twin, but they are
     * separate array objects, so an edit to one has to be copied to the other. GROUP_BIOCHEISTRY
     * holds only the HbA1C key, not the glucose key.
     */
    public static final String[] GROUP_HEMODYNAMIC = new String[]{OXYGEN_SATURATION, SYSTOLIC_BP, DIASTOLIC_BP, MEAN_ARTERIAL_P, HEART_RATE, CARDIAC_OUTPUT, STROKE_VOLUME, BLOOD_VISCOSITY};
    public static final String[] GROUP_BLOOD_GASES = new String[]{BLOOD_PH, PCO2, PO2, O2, CO2};
    public static final String[] GROUP_HEMATOLOGY = new String[]{HEMOGLOBIN, HEMATOCRIT, RED_BLOOD_CELLS};
    public static final String[] GROUP_BIOCHEISTRY = new String[]{GLYCOSYLATE_HEMOGLOBIN};

    /**
     * STATS_VSM is a four-key subset: SpO2, systolic, diastolic and heart rate.
     */
    public static final String[] STATS_VSM = new String[]{OXYGEN_SATURATION, SYSTOLIC_BP, DIASTOLIC_BP, HEART_RATE};
    /**
     * STATS_MTX_ALL is the hemodynamic, blood gas, hematology and biochemistry lists joined in
     * that order, 8 + 5 + 3 + 1 = 17 keys. It is written out again rather than built from those
     * lists, so it has to be kept in step by hand.
     */
    public static final String[] STATS_MTX_ALL = new String[]{OXYGEN_SATURATION, SYSTOLIC_BP, DIASTOLIC_BP, MEAN_ARTERIAL_P, HEART_RATE, CARDIAC_OUTPUT, STROKE_VOLUME, BLOOD_VISCOSITY, BLOOD_PH, PCO2, PO2, O2, CO2, HEMOGLOBIN, HEMATOCRIT, RED_BLOOD_CELLS, GLYCOSYLATE_HEMOGLOBIN};
    public static final String[] STATS_MTX_HEMODYNAMICS = new String[]{OXYGEN_SATURATION, SYSTOLIC_BP, DIASTOLIC_BP, MEAN_ARTERIAL_P, HEART_RATE, CARDIAC_OUTPUT, STROKE_VOLUME, BLOOD_VISCOSITY};
    public static final String[] STATS_MTX_BLOOD_GASES = new String[]{BLOOD_PH, PCO2, PO2, O2, CO2};
    public static final String[] STATS_MTX_HEMATOLOGY = new String[]{HEMOGLOBIN, HEMATOCRIT, RED_BLOOD_CELLS};
    public static final String[] STATS_MTX_BIOCHEMISTRY = new String[]{GLYCOSYLATE_HEMOGLOBIN};

    /**
     * The temperature normal range equals its bounds, 30 to 50, and the weight and BMI ranges both
     * start at 0.
     */
    public static final float[] WEIGHT_NRANGE = {0, 300};
    public static final float[] TEMPERATURE_NRANGE = {30, 50};
    public static final float[] BMI_NRANGE = {0, 50};

    public static final float[] WBC_NRANGE = {3.54f, 9.06f};
    public static final float[] PLT_NRANGE = {165, 415};
    public static final float[] K_NRANGE = {3.5f, 5.0f};
    public static final float[] NA_NRANGE = {135, 145};
    public static final float[] CA_NRANGE = {8.7f, 10.2f};
    public static final float[] CL_NRANGE = {102, 109};
    public static final float[] BILI_NRANGE = {0.3f, 1.3f};
    public static final float[] ALB_NRANGE = {4f, 5f};


    public static final float[] HPI_NRANGE = {70, 100};
    public static final float[] BLVCT_NRANGE = {100, 150};
    public static final float[] HCO3_NRANGE = {22f, 30f};
    public static final float[] SVO2_NRANGE = {60, 80};


    /**
     * PARAM_EXPLANATION_ALL holds 33 keys in an order different from ALL_PARAMETER. It includes
     * param4, param5 and bp, which have no bounds here, and leaves out weight, temperature and
     * BMI.
     */
    public static final String[] PARAM_EXPLANATION_ALL = {HEART_RATE, OXYGEN_SATURATION,
            SYSTOLIC_BP, DIASTOLIC_BP, BLOOD_GLUCOSE_LEVEL, HEMOGLOBIN, PO2, PCO2,
            HEMATOCRIT, BLOOD_VISCOSITY, CARDIAC_OUTPUT, MEAN_ARTERIAL_P, BLOOD_PH, CO2,
            RED_BLOOD_CELLS, STROKE_VOLUME, GLYCOSYLATE_HEMOGLOBIN, O2, WHITE_BLOOD_CELLS, PLATELETS,
            POTASSIUM, SODIUM, CALCIUM, CHLORIDE, TOTAL_BILIRUBIN, ALBUMIN, HEATE_PUMPING_INTENSITY, BLOOD_VELOCITY,
            "bicarbonate", "svo2", "param4", "param5", BP};

    /**
     * ALL_PARAMETER also has 33 keys, ordered by category: hemodynamic including HPI and blood
     * velocity, blood gases with svo2, hematology, biochemistry and chemistry, then weight,
     * temperature and BMI.
     */
    public static final String[] ALL_PARAMETER = new String[]{OXYGEN_SATURATION, SYSTOLIC_BP, DIASTOLIC_BP, MEAN_ARTERIAL_P,
            HEART_RATE, CARDIAC_OUTPUT, STROKE_VOLUME, BLOOD_VISCOSITY, HEATE_PUMPING_INTENSITY, BLOOD_VELOCITY,
            BLOOD_PH, PCO2, PO2, O2, CO2, "svo2", HEMOGLOBIN, HEMATOCRIT, RED_BLOOD_CELLS, WHITE_BLOOD_CELLS, PLATELETS,
            GLYCOSYLATE_HEMOGLOBIN, BLOOD_GLUCOSE_LEVEL, POTASSIUM, SODIUM, CALCIUM, CHLORIDE, TOTAL_BILIRUBIN, ALBUMIN, "bicarbonate",
            WEIGHT, TEMPERATURE, BMI};

}
