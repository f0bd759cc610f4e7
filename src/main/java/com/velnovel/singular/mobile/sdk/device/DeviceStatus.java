/*
 * Decodes a device status response into five 16-bit values and provides constants for reading
 * them. The medical status runs from 1 to 9, and both charge level and charger status run from 0
 * to 2. make fills every field from the first ten bytes, one byte pair per field, passing the
 * odd-indexed byte first to UInt16.getIntValue. chargeLevel and chargerStatus have no setters and
 * change only through make.
 */
package com.velnovel.singular.mobile.sdk.device;

import com.velnovel.singular.mobile.sdk.bean.UInt16;

public class DeviceStatus {
    public static final int MEDICAL_STATUS_IDLE = 1;
    public static final int MEDICAL_STATUS_MEASURING = 2;
    public static final int MEDICAL_STATUS_ERROR = 3;
    public static final int MEDICAL_STATUS_INSERT_FINGER_AND_CLOSE_LID_REQUIRED = 4;
    public static final int MEDICAL_STATUS_LOW_BATTERY_CONNECT_CHARGER = 5;
    public static final int MEDICAL_STATUS_TIME_NEEDS_TO_BE_SET = 6;
    public static final int MEDICAL_STATUS_DATE_NEEDS_TO_BE_SET = 7;
    public static final int MEDICAL_STATUS_LANGUAGE_NEEDS_TO_BE_SET = 8;
    public static final int MEDICAL_STATUS_TEMPERATURE_EXTREMELY_HIGH = 9;

    public static final int CHARGE_LEVEL_CRITICAL = 0;
    public static final int CHARGE_LEVEL_LOW = 1;
    public static final int CHARGE_LEVEL_NORMAL = 2;

    public static final int CHARGE_STATUS_NO_CHARGING = 0;
    public static final int CHARGE_STATUS_CHARGING_PROCESS = 1;
    public static final int CHARGE_STATUS_CHARGING_COMPLETED = 2;

    private int medicalStatus;
    private int chargeLevel;
    private int chargerStatus;
    /**
     * Returned by getStatusOfCharge and set by setStatusOfCharge, despite the different member
     * name.
     */
    private int stateOfCharge;
    private int generalStatus;

    /**
     * The buffer needs at least 10 bytes. Bytes 0–1 hold the medical status, 2–3 the charge level,
     * 4–5 the charger status, 6–7 the state of charge and 8–9 the general status.
     */
    public void make(byte[] buffer){
        this.medicalStatus = UInt16.getIntValue(buffer[1],buffer[0]);
        this.chargeLevel = UInt16.getIntValue(buffer[3],buffer[2]);
        this.chargerStatus = UInt16.getIntValue(buffer[5],buffer[4]);
        this.stateOfCharge = UInt16.getIntValue(buffer[7],buffer[6]);
        this.generalStatus = UInt16.getIntValue(buffer[9],buffer[8]);
    }

    public int getMedicalStatus() {
        return medicalStatus;
    }

    public int getChargeLevel() {
        return chargeLevel;
    }

    public int getChargerStatus() {
        return chargerStatus;
    }

    public int getStatusOfCharge() {
        return stateOfCharge;
    }

    public int getGeneralStatus() {
        return generalStatus;
    }

    public void setGeneralStatus(int generalStatus) {
        this.generalStatus = generalStatus;
    }

    public void setStatusOfCharge(int stateOfCharge) {
        this.stateOfCharge = stateOfCharge;
    }

    public void setMedicalStatus(int medicalStatus) {
        this.medicalStatus = medicalStatus;
    }
}
