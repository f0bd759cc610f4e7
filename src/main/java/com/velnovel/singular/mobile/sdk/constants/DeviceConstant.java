/*
 * Holds the fixed values the SDK uses when talking to a device: device type codes, connection
 * status and error codes, expected message lengths, string keys naming each request, int codes for
 * settings such as cuff size, self-test stage and hemoglobin unit, and keys for device information
 * fields. Nothing here runs; apart from one nested enum, every member is a public static final
 * field. Java inlines primitive and String constants into the code that reads them, so callers
 * compiled against an old value keep that value until they are recompiled.
 */
package com.velnovel.singular.mobile.sdk.constants;

/**
 * Every member is static, so callers read values through the class name and never need an
 * instance.
 */
public class DeviceConstant {

    //device type
    public static final int    DEVICE_TYPE_VSM      = 0x0001;
    /**
     * Codes 3 and 4 are left unassigned among the current device types, and the test type above
     * this group is 0x0999, which is 2457 in decimal, far above them.
     */
    public static final int    DEVICE_TYPE_COG      = 0x0002;
    public static final int    DEVICE_TYPE_MTX      = 0x0005;
    //Device type -test
    public static final int    DEVICE_TYPE_UNKNOWN  = 0x0999;

    //DEVICE_TYPE_FLAT of Type
    public static final byte   DEVICE_TYPE_FLAT     = 0x0c;

    /**
     * The historical codes 0x0302 (770) and 0x0502 (1282) share no value with the current
     * DEVICE_TYPE_ codes, so a raw type value can match at most one of the two sets.
     */
    public static final int    HISTORICAL_DEVICE_TYPE_VSM = 0x0302;
    public static final int    HISTORICAL_DEVICE_TYPE_MTX = 0x0502;

    //file version
    public static final int FILE_VERSION_2_4            = 2;


    //device configuration message type
    public static final int DEVICE_STATUS_CONNECTED     = 1001;
    /**
     * These status codes run from 1001 to 1003, outside the 0 to 14 range of the error codes
     * below, so a bare int from one set can never be mistaken for a code from the other.
     */
    public static final int DEVICE_STATUS_DISCONNECTED  = 1002;
    public static final int DEVICE_STATUS_CONNECT_FAIL  = 1003;

    /**
     * The interval is a long while the retry count is an int; six attempts spaced at this interval
     * add up to 3000 in the interval's unit.
     */
    public static final long REQUESTS_INTERVAL          = 500;
    public static final int REQUESTS_RETRY_TIMES        = 6;
    public static final int MTX_FINAL_PAIRING_REQUEST_MIN = 3972200;


    // measurement capabilities
    public static final String TYPE_MTX_CAPABILITIES            = "0101010100010101010101010101010101010000000000000000000000000000";
    /**
     * Both capability strings are fixed literals, one per device type.
     * MEASUREMENT_CAPABILITIES_SIZE is a separate count and is not derived from either string, so
     * editing a string does not update it.
     */
    public static final String TYPE_VSM_CAPABILITIES            = "0101010100000000000000000000000000000000000000000000000000000000";
    public static final int MEASUREMENT_CAPABILITIES_SIZE       = 32;

    //battery status
    public static final int BATTERY_STATUS_CRITICAL             = 0;
    /**
     * The values rise from critical at 0 to normal at 2.
     */
    public static final int BATTERY_STATUS_LOW                  = 1;
    public static final int BATTERY_STATUS_NORMAL               = 2;

    //charger status
    public static final int CHARGER_STATUS_NO_CHARGING          = 0;
    /**
     * Charger codes reuse the numbers 0 to 2 from the battery codes, so a bare 2 means a normal
     * battery or a completed charge depending on which field it came from.
     */
    public static final int CHARGER_STATUS_CHARGING_PROCESS     = 1;
    public static final int CHARGER_STATUS_CHARGING_COMPLETED   = 2;

    //hemoglobin sensitivity range
    public static final int HEMOGLOBIN_SENSITIVITY_RANGE_LOW    = 0;
    /**
     * Sensitivity codes run from 0 to 3, with automatic mode at 3, the same layout as the arm cuff
     * sizes below.
     */
    public static final int HEMOGLOBIN_SENSITIVITY_RANGE_NORMAL = 1;
    public static final int HEMOGLOBIN_SENSITIVITY_RANGE_UPPER  = 2;
    public static final int HEMOGLOBIN_SENSITIVITY_RANGE_AUTO   = 3;

    // message sizes
    public static final int DEVICE_INFO_MSG_SIZE              = 448;
    /**
     * Many command sizes below share the value 14, so a mistake in choosing one of them goes
     * unnoticed; pick the constant named for the exact message.
     */
    public static final int PAIRING_INFO_MSG_SIZE             = 16;
    public static final int DEVICE_STATUS_MSG_SIZE            = 18;
    /**
     * The status response length of 22 differs from the 18 used both by the status message above
     * and by the status notification below.
     */
    public static final int DEVICE_STATUS_RESPONSE_MSG_SIZE   = 22;
    public static final int SELF_TEST_MESSAGE                 = 4;
    public static final int SELF_TEST_RESULT_MESSAGE          = 5;
    public static final int MSG_TYPE_3ARC_NEXT_STAGE_SIZE     = 14;
    public static final int ARC_TEST_STAGE_NOTIFICATION_SIZE  = 10;
    public static final int MSG_TYPE_3ARC_RESULT_SIZE         = 400;
    public static final int MSG_TYPE_TURN_ON_SIZE             = 14;
    public static final int MSG_TYPE_TURN_OFF_SIZE            = 14;
    public static final int MSG_TYPE_RESTORE_FACTORY_DEFAULTS_SIZE    = 14;
    public static final int MSG_TYPE_SET_HEMOGLOBIN_SENSITIVITY_SIZE  = 14;
    public static final int MSG_TYPE_SET_HGB_SIZE             = 14;
    public static final int MSG_TYPE_START_MEASUREMENT_SIZE   = 14;
    public static final int MSG_TYPE_STOP_MEASUREMENT_SIZE    = 14;
    public static final int MSG_TYPE_START_SELF_TEST_SIZE     = 14;
    public static final int MSG_TYPE_SELF_TEST_OK_BUTTON_SIZE = 14;
    public static final int MSG_TYPE_GET_ARM_CUFF_SIZE        = 14;
    public static final int MSG_TYPE_SET_ARM_CUFF_SIZE        = 14;
    public static final int MSG_TYPE_GET_HGB_SIZE             = 14;
    public static final int MSG_TYPE_GET_HEMOGLOBIN_SENSITIVITY_SIZE  = 14;
    public static final int MSG_TYPE_SET_TIME_AND_DATE_SIZE   = 14;
    /**
     * The get-time length of 16 differs from the 14 used by the matching set-time message.
     */
    public static final int MSG_TYPE_GET_TIME_AND_DATE_SIZE   = 16;
    public static final int MSG_TYPE_RESET_DEVICE_SIZE        = 14;
    /**
     * 4 * 4 is folded to 16 at compile time, like the chamber size on the next line.
     */
    public static final int MSG_TYPE_GET_DEVICE_TEMP_SIZE     = 4 * 4;
    public static final int MSG_TYPE_GET_CHAMBER_TEMP_SIZE    = 4 * 4;
    public static final int MSG_TYPE_GET_LAST_INVASIVE_RESULT_SIZE    = 14;
    /**
     * 4 * 5 is folded to 20 at compile time.
     */
    public static final int MSG_TYPE_GET_ADDON_STATUS_SIZE    = 4 * 5;
    public static final int MEASUREMENT_CAPABILITIES_MSG_SIZE = 44;
    public static final int AUTHENTICATION_CHALLENGE_MSG_SIZE = 12;
    public static final int NOTIFICATION_HEMOGLOBIN_SENSITIVITY_SIZE  = 10;
    public static final int NOTIFICATION_SELF_TEST_RESULT_SIZE        = 42;
    public static final int NOTIFICATION_SELF_TEST_REQUIRED_SIZE      = 8;
    public static final int NOTIFICATION_ARM_CUFF_SIZE                = 10;
    public static final int NOTIFICATION_DEVICE_STATUS_SIZE           = 18;
    public static final int NOTIFICATION_MED_LIB_ERROR_SIZE           = 10;
    public static final int NOTIFICATION_FINGER_TEMPERATURE_LEVEL_SIZE= 10;
    public static final int NOTIFICATION_CHAMBER_TEMPERATURE_SIZE     = 12;
    public static final int NOTIFICATION_ADDON_STATUS_SIZE            = 12;
    public static final int NOTIFICATION_SYSTEM_ERROR_SIZE            = 10;
    /**
     * The full result size of 964 and the content size of 954 differ by 10, so changing one of
     * them without the other changes that gap.
     */
    public static final int MEASUREMENT_RESULT_MSG_SIZE       = 964;
    public static final int MEASUREMENT_RESULT_MSG_CONTENT    = 954;

    // request keys
    public static final String MSG_TYPE_DEVICE_INFO_REQUEST   = "msg_type_device_info_request";
    /**
     * Request keys are plain strings compared by value, and each value in this group is distinct.
     * String.equals is case-sensitive, so callers should match through these constants and not
     * retype the text.
     */
    public static final String MSG_TYPE_DEVICE_INFO_FLAT_SUPPORTED_REQUEST    = "msg_type_device_info_flat_supported_request";
    public static final String MSG_TYPE_DEVICE_STATUS_REQUEST = "msg_type_device_status_request";
    public static final String MSG_TYPE_GET_CAPABILITIES_REQUEST      = "msg_type_get_capabilities_request";
    public static final String MSG_TYPE_GET_PAIRING_CODE_REQUEST      = "msg_type_get_pairing_code_request";
    public static final String MSG_TYPE_GET_PAIRING_CODE_FLAT_SUPPORTED_REQUEST = "msg_type_get_pairing_code_flat_supported_request";
    public static final String MSG_TYPE_RESET_DEVICE_REQUEST  = "msg_type_reset_device_request";
    public static final String MSG_TYPE_SEND_FINAL_PAIRING_REQUEST    = "msg_type_send_final_pairing_request";
    public static final String MSG_TYPE_SET_TIME_AND_DATE_REQUEST     = "msg_type_set_time_and_date_request";
    public static final String MSG_TYPE_SET_HEMOGLOBIN_SENSITIVITY_REQUEST    = "msg_type_set_hemoglobin_sensitivity_request";
    public static final String MSG_TYPE_GET_HEMOGLOBIN_SENSITIVITY_REQUEST    = "msg_type_get_hemoglobin_sensitivity_request";
    public static final String MSG_TYPE_SET_ARM_CUFF_REQUEST  = "msg_type_set_arm_cuff_request";
    public static final String MSG_TYPE_GET_ARM_CUFF_REQUEST  = "msg_type_get_arm_cuff_request";
    public static final String MSG_TYPE_START_SELF_TEST_REQUEST       = "msg_type_start_self_test_request";
    public static final String MSG_TYPE_SELF_TEST_OK_BUTTON_REQUEST   = "msg_type_self_test_ok_button_request";
    public static final String MSG_TYPE_START_MEASUREMENT_REQUEST     = "msg_type_start_measurement_request";
    public static final String MSG_TYPE_STOP_MEASUREMENT_REQUEST      = "msg_type_stop_measurement_request";
    public static final String MSG_TYPE_SET_HGB_REQUEST       = "msg_type_set_hgb_request";
    public static final String MSG_TYPE_GET_HGB_REQUEST       = "msg_type_get_hgb_request";
    public static final String MSG_TYPE_NEXT_STAGE_3ARC_TEST_REQUEST  = "msg_type_next_stage_3arc_test_request";
    public static final String MSG_TURN_ON_DSP_REQUEST        = "msg_turn_on_dsp_request";
    /**
     * This value is spelled with a mixed-case "oFF", so a lowercase string typed by hand will not
     * match it.
     */
    public static final String MSG_TURN_OFF_DSP_REQUEST       = "msg_turn_oFF_dsp_request";
    public static final String MSG_TYPE_GET_TIME_AND_DATE_REQUEST     = "msg_type_get_time_and_date_request";
    public static final String MSG_TYPE_RESTORE_FACTORY_DEFAULTS_REQUEST  = "msg_type_restore_factory_defaults_request";
    public static final String MSG_GET_DEVICE_TEMP_REQUEST    = "msg_get_device_temp_request";
    public static final String MSG_GET_CHAMBER_TEMP_REQUEST   = "msg_get_chamber_temp_request";
    /**
     * The value leaves out the word "result" that appears in the field name, so match on the
     * constant and not on a string built from the name.
     */
    public static final String MSG_GET_LAST_INVASIVE_RESULT_REQUEST   = "msg_get_last_invasive_request";
    public static final String MSG_GET_ADD_ON_STATUS_REQUEST  = "msg_get_add_on_status_request";
    /**
     * The message ids are declared out of numeric order: device information is 1, arm cuff is 2
     * and hemoglobin sensitivity is 3.
     */
    public static final int DEVICE_INFORMATION_MESSAGE         = 1;
    public static final int HEMOGLOBIN_SENSITIVITY_MESSAGE     = 3;
    public static final int ARM_CUFF_MESSAGE                   = 2;
    /**
     * Cuff sizes run from 0 to 3, with 3 as the automatic choice.
     */
    public static final int ARM_CUFF_SIZE_SMALL                = 0;
    public static final int ARM_CUFF_SIZE_MEDIUM               = 1;
    public static final int ARM_CUFF_SIZE_LARGE                = 2;
    public static final int ARM_CUFF_SIZE_AUTO_RESPECTIVELY    = 3;
    /**
     * Self-test types run from 0 to 2. The self-test stage codes that follow reuse 0 to 4, so a
     * bare number needs its field to be read correctly.
     */
    public static final int SELF_TEST_TYPE_ARC_TEST            = 0;
    public static final int SELF_TEST_TYPE_CLASSIC_TEST        = 1;
    public static final int SELF_TEST_TYPE_SKIP_TEST           = 2;
    public static final int SELF_TEST_REQUIRE                  = 0;
    public static final int SELF_TEST_INSERT_ARC               = 1;
    public static final int SELF_TEST_STARTED_PLEASE_WAIT      = 2;
    /**
     * Stages 3 and 4 are the two outcomes of a finished self-test.
     */
    public static final int SELF_TEST_COMPLETED_SUCCESSFULLY   = 3;
    public static final int SELF_TEST_COMPLETE_WITH_FAILURE    = 4;
    /**
     * Hemoglobin unit codes run from 0 to 2.
     */
    public static final int HGB_UNIT_G_DL                      = 0;
    public static final int HGB_UNIT_G_L                       = 1;
    public static final int HGB_UNIT_MMOL_L                    = 2;


    // Notification Types
    public static final int StripInserted                      = 0x02;
    public static final int StripRemoved                       = 0x03;
    public static final int UsedStripInserted                  = 0x04;
    public static final int UnusedStripInserted                = 0x05;
    public static final int TemperatureOutOfRange              = 0x06;
    public static final int BatteryDead                        = 0x07;
    public static final int AddOnConnected                     = 0x00;
    public static final int AddOnDisconnected                  = 0x01;
    public static final int AddOnReady                         = 0x08;
    public static final int NumberOfAddOn_Event                = 0x12;
    public static final int CalibrationModeStarted             = 0x0A;
    public static final int CalibrationModeAborted             = 0x0C;
    public static final int CalibrationResultReceived          = 0x0F;
    public static final int LastMeasurementResultReceived      = 0x10;
    public static final int eCalibrationModeFailed             = 0x0B;
    public static final int eFirmwareVersionReceived           = 0x0D;
    public static final int eMeasurementResultReceived         = 0x0E;
    public static final int MeasurementStarted                 = 0x09;
    public static final int TemperatureReceived                = 0x11;
    /**
     * Error codes start with success at 0 and run from 1 to 14 with no gaps.
     */
    public static final int DEVICE_ERROR_CODE_SUCCESS               = 0;
    public static final int DEVICE_ERROR_CODE_BAD_PARAM             = 1;
    public static final int DEVICE_ERROR_CODE_NOT_VALID_VALUE       = 2;
    public static final int DEVICE_ERROR_CODE_OUT_OF_VALUE_RANGE    = 3;
    public static final int DEVICE_ERROR_CODE_TIMEOUT               = 4;
    public static final int DEVICE_ERROR_CODE_NOT_INITIALIZED       = 5;
    public static final int DEVICE_ERROR_CODE_ALREADY_INITIALIZED   = 6;
    public static final int DEVICE_ERROR_CODE_ITEM_FULL             = 7;
    public static final int DEVICE_ERROR_CODE_ITEM_NOT_FOUND        = 8;
    public static final int DEVICE_ERROR_CODE_CRC_ERROR             = 9;
    public static final int DEVICE_ERROR_CODE_OPERATION_FAILED      = 10;
    public static final int DEVICE_ERROR_CODE_OUT_OF_MEMORY         = 11;
    public static final int DEVICE_ERROR_CODE_NOT_SUPPORTED_REQUEST = 12;
    public static final int DEVICE_ERROR_CODE_BUSY                  = 13;
    public static final int DEVICE_ERROR_CODE_UNKNOWN_ERROR         = 14;

    //device information keys
    public static final String DEVICE_INFORMATION_KEY_MEDICAL_LIB_VERSION = "MedicalLibVersion";
    public static final String DEVICE_INFORMATION_KEY_FIRMWARE_NAME       = "FirmwareName";
    public static final String DEVICE_INFORMATION_KEY_FIRMWARE_VERSION    = "FirmwareVersion";
    public static final String DEVICE_INFORMATION_KEY_MODEL_VERSION       = "ModelVersion";
    public static final String DEVICE_INFORMATION_KEY_MODEL_DISPLAY_NAME  = "ModelDisplayName";
    public static final String DEVICE_INFORMATION_KEY_MODEL_ID            = "modelID";

    //device support Flat
    public enum deviceSupportType{
        /**
         * UNKNOWN gives a third state beside the supported and not-supported answers, so a boolean
         * could not hold this enum's values without losing that state.
         */
        FLAT_SUPPORTED,
        FLAT_NOT_SUPPORTED,
        UNKNOWN
    }

}
