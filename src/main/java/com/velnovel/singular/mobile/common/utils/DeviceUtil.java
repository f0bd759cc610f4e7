/*
 * Derives what kind of device is connected from the firmware id that AppDeviceManager reports, and
 * builds the label and image shown for it. Small helpers check flat support, whether location
 * services are on, and whether a setting value is in range.
 */
package com.velnovel.singular.mobile.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.module.device.AppDeviceManager;
import com.velnovel.singular.mobile.sdk.constants.DeviceConstant;

public class DeviceUtil {

    /**
     * Compared against the firmware id shifted right by 8 in getDeviceKind.
     */
    private static final int[] VSM_POSSIBLE_DEVICES = {0x01, 0xa1, 0xa7, 0xa8, 0xa3, 0xa6};

    /**
     * Packs version parts two decimal digits each: {"1","2","3"} gives ((1*100)+2)*100+3 = 10203.
     * An empty array gives 0, a non-numeric part throws NumberFormatException, and five parts of
     * 99 exceed the int range and wrap.
     */
    public static int buildVersionNumber(String[] version_array) {
        int[] ver = new int[version_array.length];
        for (int i = 0; i < version_array.length; ++i) {
            ver[i] = Integer.parseInt(version_array[i]);
        }
        int ver_num = 0;
        for (int item : ver) {
            ver_num = ver_num * 100 + item;
        }
        return ver_num;
    }

    public static int getDeviceType(Context context) {
        if (AppDeviceManager.getInstance(context).getDeviceInfo() != null) {
            // Keeps only the bits above the low 12: a firmware id of 0xC123 gives 0xC = 12, which
            // getDeviceTypeString and getDeviceImage treat as Flat.
            return AppDeviceManager.getInstance(context).getDeviceInfo().getFirmwareId() >> 12;
        } else {
            // Returned when no device info is available; it matches neither 12 nor 5 in the
            // callers.
            return 0x999;
        }

    }

    /*
     *  Device numbers listed in VSM_POSSIBLE_DEVICES are all VSM devices.
     */
    private static boolean isVsmDevice(int deviceType) {
        for (int i : VSM_POSSIBLE_DEVICES) {
            if (i == deviceType) {
                return true;
            }
        }
        return false;
    }

    public static int getDeviceKind(Context context) {
        if (AppDeviceManager.getInstance(context).getDeviceInfo() != null) {
            int mFirmwareId = AppDeviceManager.getInstance(context).getDeviceInfo().getFirmwareId();
            // Keeps the bits above the low 8: 0xA1xx gives 0xA1, a listed VSM code, so the method
            // returns 1; 0xC5xx gives 0xC5, whose low nibble 5 is returned and read as MTX.
            int mDeviceType = mFirmwareId >> 8;
            if (isVsmDevice(mDeviceType)) {
                return 1;
            }
            return (mDeviceType & 0xf);
        } else {
            return 0x999;
        }

    }

    /**
     * Type 12 and kind 5 give "Flat MTX"; with no device info both checks fail and the result is
     * "VSM".
     */
    public static String getDeviceTypeString(Context context) {
        String mDeviceType = "";
        if (getDeviceType(context) == 12) {
            mDeviceType += "Flat" + " ";
        }
        if (getDeviceKind(context) == 5) {
            mDeviceType += "MTX";
        } else {
            mDeviceType += "VSM";
        }
        return mDeviceType;
    }

    public static Drawable getDeviceImage(Context context) {
        int mDeviceType = getDeviceType(context);
        // Every other type, including the no-device value, gets the mtx image.
        if (mDeviceType == 12) {
            return context.getResources().getDrawable(R.drawable.flat);
        } else {
            return context.getResources().getDrawable(R.drawable.mtx);
        }
    }

    public static boolean isFlatSupported(Context context) {
        AppDeviceManager deviceManager = AppDeviceManager.getInstance(context);
        return deviceManager.getDeviceSupportType() == DeviceConstant.deviceSupportType.FLAT_SUPPORTED;
    }

    public static Boolean isLocationEnabled(Context context){
        // From API 28 the LocationManager answers directly; older versions read the secure
        // LOCATION_MODE setting, which counts as off when it is missing.
        if (Build.VERSION.SDK_INT >= 28) {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            int locationMode = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    public static boolean isVacHsValidValue(int value) {
        // Inclusive 0 to 3, the four indexes DialogUtil uses for its options.
        return value >= 0 && value <= 3;
    }
}
