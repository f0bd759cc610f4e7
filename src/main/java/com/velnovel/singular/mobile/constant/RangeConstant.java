/*
 * Gathers, as public static final fields with no methods, the names and limits of measured
 * parameters: lowercase keys, display symbols and units, MIN and MAX bounds, two-element float
 * arrays, and string arrays that group keys. The grouping arrays at the end are built from the key
 * constants, so a key's value appears in every array that lists it. A few string field keys such
 * as doctorId, minValue and maxStatus sit at the top with two int codes.
 */
package com.velnovel.singular.mobile.constant;

public class RangeConstant {
    /**
     * Two distinct int codes; any code compared against them relies on 1 and 2 staying different.
     */
    public static final int KEY_RANGE_EDIT = 1;
    public static final int KEY_EDIT_SUCCESS = 2;

    /**
     * Field-name keys; KEY_PARAM is "parameter" while KEY_SET_PARAMS is "param", so the two are
     * easy to swap by mistake and are not interchangeable.
     */
    public static final String KEY_DOCTOR_ID = "doctorId";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_PARAM = "parameter";
    public static final String KEY_SET_PARAMS = "param";
    public static final String KEY_MIN_VALUE = "minValue";
    public static final String KEY_MAX_VALUE = "maxValue";
    /**
     * Each status key pairs with a value key above: minStatus with minValue, maxStatus with
     * maxValue.
     */
    public static final String KEY_MIN_STATUS = "minStatus";
    public static final String KEY_MAX_STATUS = "maxStatus";
    /**
     * defaultMin and defaultMax are keys separate from minValue and maxValue, so a default and a
     * current limit are stored under different names.
     */
    public static final String KEY_DEFAULT_MIN = "defaultMin";
    public static final String KEY_DEFAULT_MAX = "defaultMax";
    public static final String KEY_ID = "id";

    /**
     * TWO is the String "2", not an int, so it matches other strings through equals and never
     * equals an int 2.
     */
    public static final String TWO = "2";

    /**
     * The spo2 key and its two-element array sit here rather than with the other bounds further
     * down.
     */
    public static final String OXYGEN_SATURATION = "spo2";
    /**
     * Each NRANGE-style array holds two floats, lower value first; here the upper 100 equals
     * OXYGEN_SATURATION_MAX, and 95 lies above OXYGEN_SATURATION_MIN of 45.
     */
    public static final float[] OXYGEN_SATURATION_NRANGE = new float[]{95, 100};
    /**
     * The key "heart_rate" differs from HEART_RATE_SERVER "heartRate", so code moving heart rate
     * between the two spellings has to translate one into the other.
     */
    public static final String HEART_RATE = "heart_rate";
    public static final float[] HEART_RATE_NRANGE = new float[]{60, 80};
    public static final String TEMPERATURE = "temperature";
    /**
     * TEMPERATURE and BMI, like WEIGHT below, have keys only: this class gives them no MIN, MAX,
     * symbol, unit or two-element array.
     */
    public static final String BMI = "bmi";

    // server field name
    public static final String HEART_RATE_SERVER = "heartRate";

    // value symbol
    public static final String OXYGEN_SATURATION_SYMBOL = "SpO2";
    /**
     * Symbols differ in case from the keys, for example "SpO2" against "spo2" and "Sis" against
     * "sis", so a symbol cannot stand in for a key; BLOOD_PRESSURE has a symbol but no unit or key
     * constant.
     */
    public static final String BLOOD_PRESSURE = "BP";
    public static final String SYSTOLIC_BP_SYMBOL = "Sis";
    public static final String DIASTOLIC_BP_SYMBOL = "Dia";
    public static final String MEAN_ARTERIAL_P_SYMBOL = "MAP";
    public static final String HEART_RATE_SYMBOL = "Heart Rate";
    public static final String CARDIAC_OUTPUT_SYMBOL = "C.O";
    public static final String STROKE_VOLUME_SYMBOL = "SV";
    public static final String BLOOD_VISCOSITY_SYMBOL = "BV";
    public static final String BLOOD_PH_SYMBOL = "pH";
    public static final String PO2_SYMBOL = "pO2";
    public static final String PCO2_SYMBOL = "pCO2";
    public static final String O2_SYMBOL = "O2";
    public static final String CO2_SYMBOL = "CO2";
    public static final String HEMOGLOBIN_SYMBOL = "Hgb";
    public static final String HEMATOCRIT_SYMBOL = "Hct";
    public static final String RED_BLOOD_CELLS_SYMBOL = "RBC";
    public static final String GLYCOSYLATE_HEMOGLOBIN_SYMBOL = "HbA1C";
    public static final String BLOOD_GLUCOSE_LEVEL_SYMBOL = "CBG";

    // value unit
    public static final String OXYGEN_SATURATION_UNIT = "%";
    /**
     * Several units repeat "mmHg" or "%", yet each parameter has its own constant, so one unit can
     * change without touching the others.
     */
    public static final String SYSTOLIC_BP_UNIT = "mmHg";
    public static final String DIASTOLIC_BP_UNIT = "mmHg";
    public static final String MEAN_ARTERIAL_P_UNIT = "mmHg";
    public static final String HEART_RATE_UNIT = "beats/min";
    public static final String CARDIAC_OUTPUT_UNIT = "L/min";
    public static final String STROKE_VOLUME_UNIT = "mL/beat";
    public static final String BLOOD_VISCOSITY_UNIT = "%";
    /**
     * A single space rather than an empty string, so pH has a unit constant like the rest while
     * carrying no unit letters.
     */
    public static final String BLOOD_PH_UNIT = " ";
    public static final String PO2_UNIT = "mmHg";
    public static final String PCO2_UNIT = "mmHg";
    public static final String O2_UNIT = "mL/dL";
    public static final String CO2_UNIT = "mmol/L";
    public static final String HEMOGLOBIN_UNIT = "g/dL";
    public static final String HEMATOCRIT_UNIT = "%";
    public static final String RED_BLOOD_CELLS_UNIT = "M/\u00b5l";
    public static final String GLYCOSYLATE_HEMOGLOBIN_UNIT = "%";
    public static final String BLOOD_GLUCOSE_LEVEL_UNIT = "mg/dL";

    // parameter key
    public static final String SYSTOLIC_BP = "sis";
    public static final String DIASTOLIC_BP = "dia";
    public static final String MEAN_ARTERIAL_P = "map";
    public static final String CARDIAC_OUTPUT = "co";
    public static final String STROKE_VOLUME = "sv";
    public static final String BLOOD_VISCOSITY = "bv";
    public static final String BLOOD_PH = "ph";
    public static final String PO2 = "po2";
    public static final String PCO2 = "pco2";
    public static final String O2 = "o2";
    public static final String CO2 = "co2";
    public static final String HEMOGLOBIN = "hgb";
    public static final String HEMATOCRIT = "hct";
    public static final String RED_BLOOD_CELLS = "rbc";
    public static final String GLYCOSYLATE_HEMOGLOBIN = "hba1c";
    public static final String BLOOD_GLUCOSE_LEVEL = "cbg";
    public static final String WEIGHT = "weight";
    public static final String WHITE_BLOOD_CELLS = "wbc";
    public static final String PLATELETS = "plt";
    public static final String POTASSIUM = "k";
    public static final String SODIUM = "na";
    public static final String CALCIUM = "ca";
    public static final String CHLORIDE = "cl";
    public static final String TOTAL_BILIRUBIN = "bili";
    public static final String ALBUMIN = "alb";
    public static final String HEATE_PUMPING_INTENSITY = "hpi";
    public static final String BLOOD_VELOCITY = "bloodvelocity";
    public static final String BICARBONATE = "bicarbonate";
    public static final String SVO2 = "svo2";

    /**
     * For each parameter a MAX, a MIN and a two-element array follow; in every such set here the
     * array lies inside MIN to MAX, for example pH 7.38 to 7.44 inside 6.5 to 8.5.
     */
    public static final float BLOOD_PH_MAX = (8.5f);
    public static final float BLOOD_PH_MIN = (6.5f);
    public static final float[] BLOOD_PH_NRANGE = new float[]{7.38f, 7.44f};
    /**
     * Some bounds are int and some float; an int bound used in float arithmetic widens exactly, as
     * 100 becomes 100.0f, so the mix shifts no value.
     */
    public static final int OXYGEN_SATURATION_MAX = (100);
    public static final int OXYGEN_SATURATION_MIN = (45);
    public static final int HEART_RATE_MAX = (300);
    public static final int HEART_RATE_MIN = (15);
    public static final int SYSTOLIC_BP_MAX = (350);
    public static final int SYSTOLIC_BP_MIN = (50);
    public static final int DIASTOLIC_BP_MAX = (200);
    public static final int DIASTOLIC_BP_MIN = (10);
    public static final int MEAN_ARTERIAL_P_MAX = (200);
    public static final int MEAN_ARTERIAL_P_MIN = (30);
    public static final float[] MEAN_ARTERIAL_P_NRANGE = new float[]{70, 105};
    public static final float[] DIASTOLIC_BP_NRANGE = new float[]{60, 80};
    public static final float[] SYSTOLIC_BP_NRANGE = new float[]{100, 125};
    public static final float CARDIAC_OUTPUT_MAX = (12.0f);
    public static final float CARDIAC_OUTPUT_MIN = (1.5f);
    /**
     * (float) 4.0 narrows a double literal to float and gives the same value as 4.0f; most arrays
     * below use this cast form.
     */
    public static final float[] CARDIAC_OUTPUT_NRANGE = new float[]{(float) 4.0, (float) 8.0};
    public static final float STROKE_VOLUME_MAX = (200.f);
    public static final float STROKE_VOLUME_MIN = (20.0f);
    public static final float[] STROKE_VOLUME_NRANGE = new float[]{(float) 60, (float) 100};
    public static final int BLOOD_VISCOSITY_MAX = (100);
    public static final int BLOOD_VISCOSITY_MIN = (20);
    public static final float[] BLOOD_VISCOSITY_NRANGE = new float[]{(float) 65.0, (float) 85.0};
    public static final int PO2_MAX = (120);
    public static final int PO2_MIN = (40);
    /**
     * Despite the NRMIN name this array has the same two-value shape as the NRANGE ones: 75 as the
     * lower and 105 as the upper; the other NRMIN arrays follow the same shape.
     */
    public static final float[] PO2_NRMIN = new float[]{(float) 75.0, (float) 105.0};
    public static final int PCO2_MAX = (65);
    public static final int PCO2_MIN = (9);
    public static final float[] PCO2_NRMIN = new float[]{(float) 35.0, (float) 45.0};
    public static final float O2_MAX = (50.f);
    public static final float O2_MIN = (5.0f);
    public static final float[] O2_NRANGE = new float[]{(float) 16, (float) 22};
    public static final int CO2_MAX = (50);
    public static final int CO2_MIN = (5);
    public static final float[] CO2_NRANGE = new float[]{(float) 23, (float) 29};
    public static final float HEMOGLOBIN_MAX = (25.0f);
    public static final float HEMOGLOBIN_MIN = (5.f);
    /**
     * Hemoglobin, hematocrit and red blood cells each get an F and an M array sharing one MIN and
     * MAX; nothing in this class picks between them.
     */
    public static final float[] HEMOGLOBIN_F_NRANGE = new float[]{(float) 12.3, (float) 15.7};
    public static final float[] HEMOGLOBIN_M_NRMIN = new float[]{(float) 14.0, (float) 17.4};
    public static final float HEMATOCRIT_MAX = (60.f);
    public static final float HEMATOCRIT_MIN = (15.0f);
    public static final float[] HEMATOCRIT_F_NRANGE = new float[]{(float) 38.0, (float) 46.0};
    public static final float[] HEMATOCRIT_M_NRANGE = new float[]{(float) 42.0, (float) 54.0};
    public static final float RED_BLOOD_CELLS_MAX = (8.0f);
    public static final float RED_BLOOD_CELLS_MIN = (1.f);
    public static final float[] RED_BLOOD_CELLS_F_NRANGE = new float[]{(float) 3.5, (float) 4.5};
    public static final float[] RED_BLOOD_CELLS_M_NRANGE = new float[]{(float) 4.4, (float) 5.7};
    public static final float GLYCOSYLATE_HEMOGLOBIN_MAX = (16.5f);
    public static final float GLYCOSYLATE_HEMOGLOBIN_MIN = (3.f);
    public static final float[] GLYCOSYLATE_HEMOGLOBIN_NRANGE = new float[]{(float) 4.0, (float) 6.0};
    public static final int BLOOD_GLUCOSE_LEVEL_MAX = (650);
    public static final int BLOOD_GLUCOSE_LEVEL_MIN = (25);
    public static final float[] BLOOD_GLUCOSE_LEVEL_NRMIN = new float[]{(float) 70.0, (float) 140.0};
    public static final float WHITE_BLOOD_CELLS_MAX = (110.f);
    public static final float WHITE_BLOOD_CELLS_MIN = (0.1f);
    public static final float[] WHITE_BLOOD_CELLS_NRANGE = new float[]{3.54f, 9.06f};
    public static final int PLATELETS_MAX = (1500);
    public static final int PLATELETS_MIN = (1);
    public static final float[] PLATELETS_NRANGE = new float[]{(float) 165.0, (float) 415.0};
    public static final float POTASSIUM_MAX = (9.0f);
    public static final float POTASSIUM_MIN = (1.8f);
    public static final float[] POTASSIUM_NRANGE = new float[]{(float) 3.5, (float) 5.0};
    public static final int SODIUM_MAX = (175);
    public static final int SODIUM_MIN = (100);
    public static final float[] SODIUM_NRANGE = new float[]{(float) 135, (float) 145};
    public static final float CALCIUM_MAX = (16.f);
    public static final float CALCIUM_MIN = (1.0f);
    public static final float[] CALCIUM_NRANGE = new float[]{(float) 8.7, (float) 10.2};
    public static final int CHLORIDE_MAX = (140);
    public static final int CHLORIDE_MIN = (85);
    public static final float[] CHLORIDE_NRANGE = new float[]{(float) 102, (float) 109};
    public static final float TOTAL_BILIRUBIN_MAX = (10.f);
    public static final float TOTAL_BILIRUBIN_MIN = (0.1f);
    public static final float[] TOTAL_BILIRUBIN_NRANGE = new float[]{(float) 0.3, (float) 1.3};
    public static final int ALBUMIN_MAX = (20);
    public static final int ALBUMIN_MIN = (1);
    public static final float[] ALBUMIN_NRANGE = new float[]{(float) 4.0, (float) 5.0};
    /**
     * Here MIN is a float, 0.1f, while MAX is an int, 100, the only MIN and MAX pair in this class
     * with mixed types.
     */
    public static final float HEATE_PUMPING_INTENSITY_MIN = (0.1f);
    public static final int HEATE_PUMPING_INTENSITY_MAX = (100);
    public static final float[] HEATE_PUMPING_INTENSITY_NRANGE = new float[]{(float) 70.0, (float) 100.0};
    public static final int BLOOD_VELOCITY_MAX = (250);
    public static final int BLOOD_VELOCITY_MIN = (1);
    public static final float[] BLOOD_VELOCITY_NRANGE = new float[]{(float) 100, (float) 150};
    public static final int BICARBONATE_MAX = (50);
    public static final int BICARBONATE_MIN = (1);
    public static final float[] BICARBONATE_NRANGE = new float[]{(float) 22, (float) 30};
    public static final int SVO2_MAX = (100);
    public static final int SVO2_MIN = (1);
    public static final float[] SVO2_NRANGE = new float[]{(float) 60, (float) 80};
    /**
     * Four grouping arrays of 10, 6, 5 and 9 keys; no key sits in two of them, and together they
     * hold 30 keys. final fixes only each array reference, so their elements stay writable by any
     * caller that reaches them.
     */
    public static final String GROUP_HEMODYNAMIC[] = {OXYGEN_SATURATION, SYSTOLIC_BP, DIASTOLIC_BP,
            MEAN_ARTERIAL_P, HEART_RATE, CARDIAC_OUTPUT, STROKE_VOLUME, BLOOD_VISCOSITY, HEATE_PUMPING_INTENSITY,
            BLOOD_VELOCITY};
    public static final String GROUP_BLOOD_GASES[] = {BLOOD_PH, PCO2, PO2, O2, CO2, SVO2};
    public static final String GROUP_HEMATOLOGY[] = {HEMOGLOBIN, HEMATOCRIT, RED_BLOOD_CELLS, WHITE_BLOOD_CELLS,
            PLATELETS};
    public static final String GROUP_BIOCHEISTRY[] = {GLYCOSYLATE_HEMOGLOBIN, BLOOD_GLUCOSE_LEVEL, POTASSIUM, SODIUM,
            CALCIUM, CHLORIDE, TOTAL_BILIRUBIN, ALBUMIN, BICARBONATE};
    /**
     * ALL_PARAMETER has 33 keys: each of the 30 group keys once plus WEIGHT, TEMPERATURE and BMI,
     * in an order that does not follow the groups.
     */
    public static final String ALL_PARAMETER[] = {OXYGEN_SATURATION, SYSTOLIC_BP, DIASTOLIC_BP, MEAN_ARTERIAL_P,
            HEART_RATE, CARDIAC_OUTPUT, STROKE_VOLUME, BLOOD_PH, PCO2, PO2, O2, HEMOGLOBIN, HEMATOCRIT, RED_BLOOD_CELLS,
            BLOOD_VISCOSITY, GLYCOSYLATE_HEMOGLOBIN, CO2, BLOOD_GLUCOSE_LEVEL, WHITE_BLOOD_CELLS, PLATELETS, POTASSIUM,
            SODIUM, CALCIUM, CHLORIDE, TOTAL_BILIRUBIN, ALBUMIN, HEATE_PUMPING_INTENSITY, BLOOD_VELOCITY, BICARBONATE,
            SVO2, WEIGHT, TEMPERATURE, BMI};
    /**
     * Four keys only: spo2, sis, dia and heart_rate.
     */
    public static final String STATS_VSM[] = {OXYGEN_SATURATION, SYSTOLIC_BP, DIASTOLIC_BP, HEART_RATE};

    /**
     * 17 keys, fewer than ALL_PARAMETER; it leaves out keys such as wbc, plt and svo2, so it is
     * not the union of the STATS_MTX group arrays below.
     */
    public static final String STATS_MTX_ALL[] = {OXYGEN_SATURATION, SYSTOLIC_BP, DIASTOLIC_BP, MEAN_ARTERIAL_P,
            HEART_RATE, CARDIAC_OUTPUT, STROKE_VOLUME, BLOOD_VISCOSITY, BLOOD_PH, PCO2, PO2, O2, CO2, HEMOGLOBIN,
            HEMATOCRIT, RED_BLOOD_CELLS, GLYCOSYLATE_HEMOGLOBIN};
    /**
     * The hemodynamics, blood gases, hematology and biochemistry STATS_MTX arrays match the GROUP
     * arrays above key for key and in order, so a change to a group has to be made in both copies.
     */
    public static final String STATS_MTX_HEMODYNAMICS[] = {OXYGEN_SATURATION, SYSTOLIC_BP, DIASTOLIC_BP,
            MEAN_ARTERIAL_P, HEART_RATE, CARDIAC_OUTPUT, STROKE_VOLUME, BLOOD_VISCOSITY, HEATE_PUMPING_INTENSITY,
            BLOOD_VELOCITY};
    public static final String STATS_MTX_BLOOD_GASES[] = {BLOOD_PH, PCO2, PO2, O2, CO2, SVO2};

    public static final String STATS_MTX_HEMATOLOGY[] = {HEMOGLOBIN, HEMATOCRIT, RED_BLOOD_CELLS, WHITE_BLOOD_CELLS,
            PLATELETS};
    public static final String STATS_MTX_BIOCHEMISTRY[] = {GLYCOSYLATE_HEMOGLOBIN, BLOOD_GLUCOSE_LEVEL, POTASSIUM,
            SODIUM, CALCIUM, CHLORIDE, TOTAL_BILIRUBIN, ALBUMIN, BICARBONATE};

    /**
     * Lists weight and temperature but not bmi, although ALL_PARAMETER includes bmi.
     */
    public static final String STATS_MTX_OTHERS[] = {WEIGHT, TEMPERATURE};
}
