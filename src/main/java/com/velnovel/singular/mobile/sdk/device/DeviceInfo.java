/*
 * Decodes a device-information response buffer into names, versions, identifiers and GUID strings,
 * then exposes them through getters and setters. make reads fixed byte offsets. Most text fields
 * are read as two-byte slots, and only the odd-indexed byte of each slot is kept as the character.
 * The firmware display name, firmware version and firmware GUID instead join each byte pair
 * through UInt16.getIntValue. All fields are assigned at the end of make, and the buffer must be
 * at least 445 bytes long because the last field ends at byte 444.
 */
package com.velnovel.singular.mobile.sdk.device;

import com.velnovel.singular.mobile.sdk.bean.UInt16;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    private String serialNumber;
    private String modelDisplayName;
    private String modelVersion;
    private int cfuId;
    private String cfuDisplayName;
    private String cfuVersion;
    private String cfuMainInterfaceGuid;
    private int firmwareId;
    private String firmwareDisplayName;
    private String firmwareVersion;
    private String firmwareMainInterfaceGuid;
    private String medicalLibraryVersion;
    private String dataDictionaryVersion;

    public static final String TAG = "DeviceInfo";

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getModelDisplayName() {
        return modelDisplayName;
    }

    public void setModelDisplayName(String modelDisplayName) {
        this.modelDisplayName = modelDisplayName;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public int getCfuId() {
        return cfuId;
    }

    public void setCfuId(int cfuId) {
        this.cfuId = cfuId;
    }

    public String getCfuDisplayName() {
        return cfuDisplayName;
    }

    public void setCfuDisplayName(String cfuDisplayName) {
        this.cfuDisplayName = cfuDisplayName;
    }

    public String getCfuVersion() {
        return cfuVersion;
    }

    public void setCfuVersion(String cfuVersion) {
        this.cfuVersion = cfuVersion;
    }

    public String getCfuMainInterfaceGuid() {
        return cfuMainInterfaceGuid;
    }

    public void setCfuMainInterfaceGuid(String cfuMainInterfaceGuid) {
        this.cfuMainInterfaceGuid = cfuMainInterfaceGuid;
    }

    public int getFirmwareId() {
        return firmwareId;
    }

    public void setFirmwareId(int firmwareId) {
        this.firmwareId = firmwareId;
    }

    public String getFirmwareDisplayName() {
        return firmwareDisplayName;
    }

    public void setFirmwareDisplayName(String firmwareDisplayName) {
        this.firmwareDisplayName = firmwareDisplayName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareMainInterfaceGuid() {
        return firmwareMainInterfaceGuid;
    }

    public void setFirmwareMainInterfaceGuid(String firmwareMainInterfaceGuid) {
        this.firmwareMainInterfaceGuid = firmwareMainInterfaceGuid;
    }

    public String getDataDictionaryVersion() {
        return dataDictionaryVersion;
    }

    public void setDataDictionaryVersion(String dataDictionaryVersion) {
        this.dataDictionaryVersion = dataDictionaryVersion;
    }

    public String getMedicalLibraryVersion() {
        return medicalLibraryVersion;
    }

    public void setMedicalLibraryVersion(String medicalLibraryVersion) {
        this.medicalLibraryVersion = medicalLibraryVersion;
    }

    /**
     * All values are first decoded into locals. If an index falls outside a short buffer, the
     * exception is thrown before any field is assigned, so the object keeps its earlier values.
     */
    public void make(byte[] buffer) {
        //serialNumber
        byte[] bytesSerialNumber = new byte[30];
        // The serial number occupies bytes 11 to 40, which is 15 two-byte slots.
        System.arraycopy(buffer, 11, bytesSerialNumber, 0, 30);
        char[] charSerialNumber = new char[15];
        for (int i = 1, j = 0; i < bytesSerialNumber.length; i = i + 2, j++) {
            charSerialNumber[j] = (char) bytesSerialNumber[i];
        }

        //modelDisplayName
        byte[] bytesModelDisplayName = new byte[32];
        // Bytes 41 to 72 become 16 characters.
        System.arraycopy(buffer, 41, bytesModelDisplayName, 0, 32);
        char[] charModelDisplayName = new char[16];
        for (int i = 1, j = 0; i < bytesModelDisplayName.length; i = i + 2, j++) {
            charModelDisplayName[j] = (char) bytesModelDisplayName[i];
        }

        //modelVersion
        byte[] bytesModelVersion = new byte[32];
        // Bytes 73 to 104 become 16 characters.
        System.arraycopy(buffer, 73, bytesModelVersion, 0, 32);
        char[] charModelVersion = new char[16];
        for (int i = 1, j = 0; i < bytesModelVersion.length; i = i + 2, j++) {
            charModelVersion[j] = (char) bytesModelVersion[i];
        }

        //cfuId
        int cfuIdIND = UInt16.getIntValue(buffer[106], buffer[105]);
        //cfuDisplayName
        byte[] bytesCfuDisplayName = new byte[32];
        // Bytes 107 to 138 become 16 characters, read just after the cfuId pair at bytes 105 and
        // 106.
        System.arraycopy(buffer, 107, bytesCfuDisplayName, 0, 32);
        char[] charCfuDisplayName = new char[16];
        for (int i = 1, j = 0; i < bytesCfuDisplayName.length; i = i + 2, j++) {
            charCfuDisplayName[j] = (char) bytesCfuDisplayName[i];
        }

        //cfuVersion
        byte[] bytesCfuVersion = new byte[32];
        // Bytes 139 to 170 become 16 characters.
        System.arraycopy(buffer, 139, bytesCfuVersion, 0, 32);
        char[] charCfuVersion = new char[16];
        for (int i = 1, j = 0; i < bytesCfuVersion.length; i = i + 2, j++) {
            charCfuVersion[j] = (char) bytesCfuVersion[i];
        }

        //cfuMainInterfaceGuid
        byte[] bytesCfuMainInterfaceGuid = new byte[72];
        // Bytes 171 to 242 become 36 characters, the length of a GUID in its text form.
        System.arraycopy(buffer, 171, bytesCfuMainInterfaceGuid, 0, 72);
        char[] charCfuMainInterfaceGuid = new char[36];
        for (int i = 1, j = 0; i < bytesCfuMainInterfaceGuid.length; i = i + 2, j++) {
            charCfuMainInterfaceGuid[j] = (char) bytesCfuMainInterfaceGuid[i];
        }

        //firmwareId
        int firmwareIdIND = UInt16.getIntValue(buffer[245], buffer[244]);
        //firmwareDisplayName
        char[] charFirmwareDisplayName = new char[16];

        for (int i = 0; i < 16; i++) {
            int temp = 0;
            temp = UInt16.getIntValue(buffer[247 + (i) * 2], buffer[247 + (i) * 2 - 1]);
            if (temp == 0) {
                continue;
            }
            charFirmwareDisplayName[i] = (char) temp;
        }

        //firmwareVersion
        List<Integer> firmwareVersionIntlist = new ArrayList<>();
        // Reads bytes 278 to 309 the same way, but drops zero slots entirely. The string length
        // therefore equals the number of nonzero slots: the slots '1', '.', '0' followed by zeros
        // give "1.0".
        for (int i = 0; i < 16; i++) {
            int temp = 0;
            temp = UInt16.getIntValue(buffer[279 + (i) * 2], buffer[279 + (i) * 2 - 1]);
            if (temp == 0) {
                continue;
            }
            firmwareVersionIntlist.add(temp);
        }

        for (int i = 0; i < firmwareVersionIntlist.size(); i++) {
            Loglog.d(TAG, "device int list:" + firmwareVersionIntlist.get(i));
        }

        // Each Integer is unboxed, then narrowed to char, so a code above 0xFFFF would lose its
        // high bits.
        char[] firmwareVersionCharList = new char[firmwareVersionIntlist.size()];
        for (int i = 0; i < firmwareVersionCharList.length; i++) {
            firmwareVersionCharList[i] = (char) (int) firmwareVersionIntlist.get(i);
        }
        String firmwareVersionString = String.valueOf(firmwareVersionCharList);
        Loglog.d(TAG, "deviceVersionStr:" + firmwareVersionString);

        //firmwareMainInterfaceGuid
        char[] charFirmwareMainInterfaceGuid = new char[36];
        for (int i = 0; i < 36; i++) {
            int temp = 0;
            temp = UInt16.getIntValue(buffer[311 + (i) * 2], buffer[311 + (i) * 2 - 1]);
            if (temp == 0) {
                continue;
            }
            charFirmwareMainInterfaceGuid[i] = (char) temp;
        }

        //medicalLibraryVersion
        byte[] bytesMedicalLibraryVersion = new byte[32];
        // Bytes 381 to 412 become 16 characters.
        System.arraycopy(buffer, 381, bytesMedicalLibraryVersion, 0, 32);
        char[] charMedicalLibraryVersion = new char[16];
        for (int i = 1, j = 0; i < bytesMedicalLibraryVersion.length; i = i + 2, j++) {
            charMedicalLibraryVersion[j] = (char) bytesMedicalLibraryVersion[i];
        }

        //dataDictionaryVersion
        byte[] bytesDataDictionaryVersion = new byte[32];
        // Bytes 413 to 444 are the last bytes read, which sets the minimum buffer length at 445.
        System.arraycopy(buffer, 413, bytesDataDictionaryVersion, 0, 32);
        char[] charDataDictionaryVersion = new char[16];
        for (int i = 1, j = 0; i < bytesDataDictionaryVersion.length; i = i + 2, j++) {
            charDataDictionaryVersion[j] = (char) bytesDataDictionaryVersion[i];
        }

        this.serialNumber = new String(charSerialNumber);
        this.modelDisplayName = new String(charModelDisplayName);
        this.modelVersion = new String(charModelVersion);
        this.cfuId = cfuIdIND;
        this.cfuDisplayName = new String(charCfuDisplayName);
        this.cfuVersion = new String(charCfuVersion);
        this.cfuMainInterfaceGuid = new String(charCfuMainInterfaceGuid);
        this.firmwareId = firmwareIdIND;
        this.firmwareDisplayName = new String(charFirmwareDisplayName);
        this.firmwareVersion = firmwareVersionString;
        this.firmwareMainInterfaceGuid = String.valueOf(charFirmwareMainInterfaceGuid);
        this.medicalLibraryVersion = new String(charMedicalLibraryVersion);
        this.dataDictionaryVersion = new String(charDataDictionaryVersion);

    }
}
