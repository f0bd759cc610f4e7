/*
 * Holds the status of an add-on device and lets it pass between Android components as a
 * Parcelable. make fills the four fields from the first eight bytes of a response, one byte pair
 * per field, passing the odd-indexed byte first to UInt16.getIntValue. The Parcel constructor and
 * writeToParcel must read and write the fields in the same order. Several constants share values:
 * 0 is both None and NotConnected, 1 both Connected and ValidationInProcess, 2 both Ready and
 * Used.
 */
package com.velnovel.singular.mobile.sdk.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnovel.singular.mobile.sdk.bean.UInt16;

/**
 * Add-on device status, bean
 */
public class AddonStatus implements Parcelable {
    public static final int None = 0;
    public static final int NotConnected = 0;
    public static final int Connected = 1;

    public static final int ValidationInProcess = 1;
    public static final int Ready = 2;
    public static final int Used = 2;
    public static final int NotUsed = 3;


    private int modelStatus;
    private int stripStatus;
    private boolean calibrationMode;
    private boolean measurementInProcess;

    /**
     * Reads the fields in the exact order writeToParcel wrote them; each boolean travels as one
     * byte, and any nonzero byte reads back as true.
     */
    protected AddonStatus(Parcel in) {
        modelStatus = in.readInt();
        stripStatus = in.readInt();
        calibrationMode = in.readByte() != 0;
        measurementInProcess = in.readByte() != 0;
    }

    public AddonStatus() {

    }

    /**
     * The buffer needs at least 8 bytes, or an ArrayIndexOutOfBoundsException is thrown. Example:
     * if bytes 4 and 5 are both 0, calibrationMode becomes false; any other value in that pair
     * makes it true.
     */
    public void make(byte[] buffer){
        this.modelStatus = UInt16.getIntValue(buffer[1],buffer[0]);
        this.stripStatus = UInt16.getIntValue(buffer[3],buffer[2]);
        this.calibrationMode = UInt16.getIntValue(buffer[5],buffer[4]) !=0;
        this.measurementInProcess = UInt16.getIntValue(buffer[7],buffer[6]) !=0;
    }

    public int getModelStatus() {
        return modelStatus;
    }

    public void setModelStatus(int modelStatus) {
        this.modelStatus = modelStatus;
    }

    public int getStripStatus() {
        return stripStatus;
    }

    public void setStripStatus(int stripStatus) {
        this.stripStatus = stripStatus;
    }

    public boolean isCalibrationMode() {
        return calibrationMode;
    }

    public void setCalibrationMode(boolean calibrationMode) {
        this.calibrationMode = calibrationMode;
    }

    public boolean isMeasurementInProcess() {
        return measurementInProcess;
    }

    public void setMeasurementInProcess(boolean measurementInProcess) {
        this.measurementInProcess = measurementInProcess;
    }

    /**
     * The write order here (two ints, then two bytes) must match the read order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(modelStatus);
        dest.writeInt(stripStatus);
        dest.writeByte((byte) (calibrationMode ? 1 : 0));
        dest.writeByte((byte) (measurementInProcess ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild an AddonStatus from a Parcel through the protected
     * constructor.
     */
    public static final Creator<AddonStatus> CREATOR = new Creator<AddonStatus>() {
        @Override
        public AddonStatus createFromParcel(Parcel in) {
            return new AddonStatus(in);
        }

        @Override
        public AddonStatus[] newArray(int size) {
            return new AddonStatus[size];
        }
    };
}
