/*
 * Defines device-side codes: byte device type ids, command codes for device settings and
 * self-test, result and status values for self-test, battery, charger, chamber and temperature,
 * connection states, and device type names as text. Several groups reuse small values such as 0, 1
 * and 2, so a value only has meaning together with the group it is compared against.
 */
package com.velnovel.singular.mobile.constant;

public class DeviceConstant {

    /**
     * Device type ids are bytes; 0x0c is 12.
     */
    public static final byte DEVICE_TYPE_VSM = 0x01;
    public static final byte DEVICE_TYPE_COG = 0x02;
    public static final byte DEVICE_TYPE_MTX=0X05;
    public static final byte DEVICE_TYPE_FLAT=0X0c;
    /**
     * Computed as 2304 | 144 | 9 = 2457 (0x999); being above the byte maximum of 127, it never
     * equals any of the byte type ids.
     */
    public static final int  DEVICE_TYPE_UNKNOWN=9<<8|9<<4|9;
    /**
     * Shift binds tighter than OR, so this is 256 | 2 = 258 (0x102).
     */
    public static final int DEVICE_VSM_NUMBER=1<<8|2;

    /**
     * Command codes come in set/get pairs, the set ending in 1 and the get in 2, e.g. 12001 and
     * 12002 for the arm cuff.
     */
    public static final int DEVICE_SET_ARM_CUFF               = 12001;
    public static final int DEVICE_GET_ARM_CUFF               = 12002;

    public static final int DEVICE_SET_HEMOGLOBIN_SENEITIVITY = 13001;
    public static final int DEVICE_GET_HEMOGLOBIN_SENEITIVITY = 13002;

    public static final int DEVICE_GET_STATUS                 = 14001;
    public static final int DEVICE_GET_INFORMATION            = 15001;

    public static final int DEVICE_START_SELF_TEST            = 16001;
    public static final int DEVICE_OK_END_SELF_TEST           = 16002;

    public static final int MTX_FINAL_PAIRING_REQUEST_MIN         =   3972200;

    /**
     * DEVICE_CODE_SUCCESS and DEVICE_ERROR_CODE_SUCCESS are both 0.
     */
    public static final int DEVICE_CODE_SUCCESS = 0;

/************************
 **** DEVICE_ERROR_CODE******
 ************************/

    public static final int DEVICE_ERROR_CODE_SUCCESS             = 0;
    public static final int DEVICE_ERROR_CODE_BAD_PARAM           = 1;

/************************
 **** SELF_TEST_CODE ******
 ************************/

    public static final int SELF_TEST_INSERT_ARC                = 0;
    public static final int SELF_TEST_REMOVE_FINGER             = 1;
    public static final int SELF_TEST_CONNECT_CHARGER           = 2;
    public static final int SELF_TEST_RUNNING                   = 3;
    public static final int SELF_TEST_ALREADY_RUNNING           = 4;
    public static final int SELF_TEST_SKIPPED                   = 5;
    public static final int SELF_TEST_LATER                     = 6;

/************************
 **** SELF_TEST_TYPE ******
 ************************/

    public static final int SELF_TEST_TYPE_ARC                  = 0;
    public static final int SELF_TEST_TYPE_CLASSIC              = 1;
    public static final int SELF_TEST_TYPE_SKIP                 = 2;
    public static final int SELF_TEST_TYPE_LATER                = 3;


/************************
 **** BATTERY_STATUS******
 ************************/

    public static final int BATTERY_STATUS_CRITICAL               = 0x00;
    public static final int BATTERY_STATUS_LOW                    = 0x01;
    public static final int BATTERY_STATUS_NORMAL                 = 0x02;


/***************************
 **MEDICAL_STATUS_LOW_BATTERY**
 ***************************/

    public static final int MEDICAL_STATUS_LOW_BATTERY            = 5;


    /************************
     **** CHARGER_STATUS ******
     ************************/

    public static final int CHARGER_STATUS_NO_CHARGING            = 0x00;
    public static final int CHARGER_STATUS_CHARGING_PROCESS       = 0x01;
    public static final int CHARGER_STATUS_CHARGING_COMPLETED     = 0x02;

    /************************
     **** CHAMBER_TYPE *********
     ************************/

    public static final int DEVICE_CHAMBER_COLD                   = 0x01;
    public static final int DEVICE_CHAMBER_HOT                    = 0x02;

    public static final int DEVICE_TEMPERATURE_HIGH               = 0x01;
    public static final int DEVICE_TEMPERATURE_EXTREMELY_HIGH     = 0x02;




    public static final String TYPE_MTX = "MTX";
    public static final String TYPE_VSM = "VSM";
    public static final String TYPE_FLAT = "Flat";


    public static final int DEVICE_STATUS_CONNECTED     = 1001;
    public static final int DEVICE_STATUS_DISCONNECTED  = 1002;
    public static final int DEVICE_STATUS_CONNECT_FAIL  = 1003;
}
