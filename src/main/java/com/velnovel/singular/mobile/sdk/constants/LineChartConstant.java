/*
 * Constants for ECG, BP and PPW charts: buffer and result sizes, file suffixes, redraw and axis
 * settings, byte offsets into a data record, string keys, chart type codes and a table of result
 * positions. The byte offsets come in two layouts, a current one and an "OLD_1" one, each with its
 * own length and result start. getDevicePosition is the only method and reorders an index from 0
 * to 29 into one of the *_POSITION slots.
 */
package com.velnovel.singular.mobile.sdk.constants;

public class LineChartConstant {
    //Data Manager
    public static final int DATA_BUFFER_SIZE = 64;
    /**
     * RESULT_LENGTH equals RESULT_END minus RESULT_START (954 − 570 = 384). The OLD_1 values keep
     * the same relation (694 − 442 = 252), so changing any one of these values means adjusting the
     * others to match.
     */
    public static final int RESULT_LENGTH = 384;
    public static final int RESULT_LENGTH_OLD_1 = 252;

    public static final String ZIP_SUFFIX = ".zip";
    public static final String CM_SUFFIX = ".cm";

    public static final int DEFAULT_SEGMENTS = 4;

    //ECG View
    public static final int LINE_X_COUNT = 50;
    public static final int REFRESH_MILLISECONDS = 34;
    public static final int VELOCITY_ADJUST = 6;
    public static final int DATA_BYTE_LENGTH = 954;
    public static final int DATA_BYTE_LENGTH_OLD_1 = 694;
    public static final int RESULT_START = 570;
    public static final int RESULT_START_OLD_1 = 442;
    /**
     * The end offsets point to the byte lengths themselves, so in either layout the result slice
     * always ends at the full data length.
     */
    public static final int RESULT_END = DATA_BYTE_LENGTH;
    public static final int RESULT_END_OLD_1 = DATA_BYTE_LENGTH_OLD_1;

    //BP View
    public static final int CLCA_START = 144;
    public static final int CLCA_END = 310;
    public static final int BPWF_START = 310;
    public static final int BPWF_END = 442;

    //PPW View
    public static final int WAVE_DATA_START = 0;
    public static final int WAVE_DATA_END = 128;
    public static final int WAVE_X_COUNT = 300;
    public static final int WAVE_X_DISTANCE = 30;

    public static final String ECG_DATA = "ecgData";
    public static final String BP_DATA = "bpData";
    public static final String PPW_DATA = "ppwData";

    //chart type
    public static final int CHART_TYPE_ECG = 1001;
    public static final int CHART_TYPE_BP = 1002;
    public static final int CHART_TYPE_PPW = 1003;

    //intent type
    public static final String IS_REPLAY = "isReplay";
    public static final String IS_PAUSE = "isPause";
    public static final String IS_MEASURING = "isMeasuring";
    public static final String HISTORY_FILE_PATH = "historyFilePath";
    public static final String HISTORY_BEAN = "historyBean";
    public static final String PROGRESS = "progress";
    public static final String RESULT_DATA = "resultData";

    //position
    public static final int PARAMETER_START = 0;
    public static final int PARAMETER_END = 12;
    public static final int PARAMETER_OFFSET = 12;

    /**
     * The slots run from 0 to 29 with no gaps or repeats.
     */
    public static final int HR_POSITION = 0;
    public static final int SPO2_POSITION = 1;
    public static final int SYS_POSITION = 2;
    public static final int DIA_POSITION = 3;
    public static final int CBG_POSITION = 4;
    public static final int HGB_POSITION = 5;
    public static final int PO2_POSITION = 6;
    public static final int PCO2_POSITION = 7;
    public static final int HCT_POSITION = 8;
    public static final int BV_POSITION = 9;
    public static final int CO_POSITION = 10;
    public static final int MAP_POSITION = 11;
    public static final int PH_POSITION = 12;
    public static final int CO2_POSITION = 13;
    public static final int RBC_POSITION = 14;
    public static final int SV_POSITION = 15;
    public static final int HGBA1C_POSITION = 16;
    public static final int O2_POSITION = 17;
    public static final int WBC_POSITION = 18;
    public static final int PLT_POSITION = 19;
    public static final int K_POSITION = 20;
    public static final int NA_POSITION = 21;
    public static final int CA_POSITION = 22;
    public static final int CL_POSITION = 23;
    public static final int TBILI_POSITION = 24;
    public static final int ALB_POSITION = 25;
    public static final int HPI_POSITION = 26;
    public static final int BLVCT_POSITION = 27;
    public static final int HCO3_POSITION = 28;
    public static final int SVO2_POSITION = 29;

    // param type
    public static final int TYPE_PARAM_UNKNOWN = -1;
    /**
     * TYPE_PARAM_MAX (29) is the highest slot, but TYPE_PARAM_BP is 32, so a bounds check against
     * TYPE_PARAM_MAX alone treats the BP type as out of range.
     */
    public static final int TYPE_PARAM_BP = 32;
    public static final int TYPE_PARAM_MAX = 29;

    // Maps the given index to its parameter position; unknown indexes give HR_POSITION.
    public static int getDevicePosition(int type) {
        // Cases 0 to 29 each return a different slot, and together they cover every slot from 0 to
        // 29 exactly once, so the mapping is a pure reordering. For example, 0 gives SPO2_POSITION
        // (1), 3 gives MAP_POSITION (11) and 4 gives HR_POSITION (0). Because the default also
        // returns HR_POSITION, a result of 0 cannot tell case 4 apart from an out-of-range input
        // such as -1 or 32.
        switch (type) {
            case 0:
                return SPO2_POSITION;
            case 1:
                return SYS_POSITION;
            case 2:
                return DIA_POSITION;
            case 3:
                return MAP_POSITION;
            case 4:
                return HR_POSITION;
            case 5:
                return CO_POSITION;
            case 6:
                return SV_POSITION;
            case 7:
                return BV_POSITION;
            case 8:
                return HPI_POSITION;
            case 9:
                return BLVCT_POSITION;
            case 10:
                return PH_POSITION;
            case 11:
                return PCO2_POSITION;
            case 12:
                return PO2_POSITION;
            case 13:
                return O2_POSITION;
            case 14:
                return CO2_POSITION;
            case 15:
                return SVO2_POSITION;
            case 16:
                return HGB_POSITION;
            case 17:
                return HCT_POSITION;
            case 18:
                return RBC_POSITION;
            case 19:
                return WBC_POSITION;
            case 20:
                return PLT_POSITION;
            case 21:
                return HGBA1C_POSITION;
            case 22:
                return CBG_POSITION;
            case 23:
                return K_POSITION;
            case 24:
                return NA_POSITION;
            case 25:
                return CA_POSITION;
            case 26:
                return CL_POSITION;
            case 27:
                return TBILI_POSITION;
            case 28:
                return ALB_POSITION;
            case 29:
                return HCO3_POSITION;
            default:
                return HR_POSITION;
        }
    }
}
