/*
 * Splits one flat byte record of measurement parameters into 12-byte slices, one per parameter,
 * and keeps the whole record alongside them. createBean reads 30 consecutive slices, and
 * createBeanOld reads only the first 18 for a shorter layout. getParamKeyPosition turns a
 * parameter key into the slot index those methods use, where slot n starts at byte 12n. The slices
 * are copies, while totalByte keeps the caller's own array.
 */
package com.velnovel.singular.mobile.sdk.bean;

import java.io.Serializable;
import java.util.Arrays;

public class ParameterByteBean implements Serializable {
    /**
     * 序列化
     */
    private static final long serialVersionUID = 1L;

    /**
     * Set to the very array passed to createBean or createBeanOld, so later writes to that array
     * show up here.
     */
    private byte[] totalByte;
    /**
     * Each slice field holds 12 bytes from its slot. Declaration order is not slot order, because
     * createBean alone fixes which slot feeds which field.
     */
    private byte[] hrByte; /* 心率 */
    private byte[] spo2Byte; /* 血氧 */
    private byte[] systolicByte; /* 收缩压 */
    private byte[] diastolicByte; /* 舒张压 */
    private byte[] cbgByte; /* 血糖gu */
    private byte[] hgbByte; /* 血红蛋白 */
    private byte[] po2Byte; /* po2 */
    private byte[] pco2Byte; /* pco2 */
    private byte[] hctByte; /* hct */
    private byte[] bvByte; /* bv */
    private byte[] coByte; /* CO */
    private byte[] mapByte; /* MAP */
    private byte[] phByte; /* ph */
    private byte[] co2Byte; /* CO2 */
    private byte[] rbcyte; /* RBC */
    private byte[] svByte; /* sv */
    private byte[] hgba1cByte; /* HgbA1c */
    private byte[] o2Byte; /* O2 */
    private byte[] wbcByte; /* wbc */
    private byte[] pltByte; /* plt */
    private byte[] kByte; /* K */
    private byte[] naByte; /* Na */
    private byte[] caByte; /* Ca */
    private byte[] clByte; /* cl */
    private byte[] biliByte; /* bili */
    private byte[] albByte; /* alb */
    private byte[] blvctByte; /* bloodvelocity */
    private byte[] hco3Byte; /* bicarbonate */
    private byte[] hpiByte; /* hpi */
    private byte[] svo2Byte; /* svo2 */

    /**
     * Getters hand out the stored arrays themselves, so a caller writing into one changes this
     * bean.
     */
    public byte[] getHrByte() {
        return hrByte;
    }

    public void setHrByte(byte[] hrByte) {
        this.hrByte = hrByte;
    }

    public byte[] getSpo2Byte() {
        return spo2Byte;
    }

    public void setSpo2Byte(byte[] spo2Byte) {
        this.spo2Byte = spo2Byte;
    }

    public byte[] getSystolicByte() {
        return systolicByte;
    }

    public void setSystolicByte(byte[] systolicByte) {
        this.systolicByte = systolicByte;
    }

    public byte[] getDiastolicByte() {
        return diastolicByte;
    }

    public void setDiastolicByte(byte[] diastolicByte) {
        this.diastolicByte = diastolicByte;
    }

    public byte[] getCbgByte() {
        return cbgByte;
    }

    public void setCbgByte(byte[] cbgByte) {
        this.cbgByte = cbgByte;
    }

    public byte[] getHgbByte() {
        return hgbByte;
    }

    public void setHgbByte(byte[] hgbByte) {
        this.hgbByte = hgbByte;
    }

    public byte[] getPo2Byte() {
        return po2Byte;
    }

    public void setPo2Byte(byte[] po2Byte) {
        this.po2Byte = po2Byte;
    }

    public byte[] getPco2Byte() {
        return pco2Byte;
    }

    public void setPco2Byte(byte[] pco2Byte) {
        this.pco2Byte = pco2Byte;
    }

    public byte[] getHctByte() {
        return hctByte;
    }

    public void setHctByte(byte[] hctByte) {
        this.hctByte = hctByte;
    }

    public byte[] getBvByte() {
        return bvByte;
    }

    public void setBvByte(byte[] bvByte) {
        this.bvByte = bvByte;
    }

    public byte[] getCoByte() {
        return coByte;
    }

    public void setCoByte(byte[] coByte) {
        this.coByte = coByte;
    }

    public byte[] getMapByte() {
        return mapByte;
    }

    public void setMapByte(byte[] mapByte) {
        this.mapByte = mapByte;
    }

    public byte[] getPhByte() {
        return phByte;
    }

    public void setPhByte(byte[] phByte) {
        this.phByte = phByte;
    }

    public byte[] getCo2Byte() {
        return co2Byte;
    }

    public void setCo2Byte(byte[] co2Byte) {
        this.co2Byte = co2Byte;
    }

    public byte[] getRbcyte() {
        return rbcyte;
    }

    public void setRbcyte(byte[] rbcyte) {
        this.rbcyte = rbcyte;
    }

    public byte[] getSvByte() {
        return svByte;
    }

    public void setSvByte(byte[] svByte) {
        this.svByte = svByte;
    }

    public byte[] getHgba1cByte() {
        return hgba1cByte;
    }

    public void setHgba1cByte(byte[] hgba1cByte) {
        this.hgba1cByte = hgba1cByte;
    }

    public byte[] getO2Byte() {
        return o2Byte;
    }

    public void setO2Byte(byte[] o2Byte) {
        this.o2Byte = o2Byte;
    }

    public byte[] getTotalByte() {
        return totalByte;
    }

    public void setTotalByte(byte[] totalByte) {
        this.totalByte = totalByte;
    }

    public byte[] getWbcByte() {
        return wbcByte;
    }

    public void setWbcByte(byte[] wbcByte) {
        this.wbcByte = wbcByte;
    }

    public byte[] getPltByte() {
        return pltByte;
    }

    public void setPltByte(byte[] pltByte) {
        this.pltByte = pltByte;
    }

    public byte[] getkByte() {
        return kByte;
    }

    public void setkByte(byte[] kByte) {
        this.kByte = kByte;
    }

    public byte[] getNaByte() {
        return naByte;
    }

    public void setNaByte(byte[] naByte) {
        this.naByte = naByte;
    }

    public byte[] getCaByte() {
        return caByte;
    }

    public void setCaByte(byte[] caByte) {
        this.caByte = caByte;
    }

    public byte[] getClByte() {
        return clByte;
    }

    public void setClByte(byte[] clByte) {
        this.clByte = clByte;
    }

    public byte[] getBiliByte() {
        return biliByte;
    }

    public void setBiliByte(byte[] biliByte) {
        this.biliByte = biliByte;
    }

    public byte[] getAlbByte() {
        return albByte;
    }

    public void setAlbByte(byte[] albByte) {
        this.albByte = albByte;
    }

    public byte[] getHpiByte() {
        return hpiByte;
    }

    public void setHpiByte(byte[] hpiByte) {
        this.hpiByte = hpiByte;
    }

    public byte[] getBlvctByte() {
        return blvctByte;
    }

    public void setBlvctByte(byte[] blvctByte) {
        this.blvctByte = blvctByte;
    }

    public byte[] getHco3Byte() {
        return hco3Byte;
    }

    public void setHco3Byte(byte[] naByte) {
        this.hco3Byte = naByte;
    }

    public byte[] getSvo2Byte() {
        return svo2Byte;
    }

    public void setSvo2Byte(byte[] svo2Byte) {
        this.svo2Byte = svo2Byte;
    }

    /**
     * Slot n covers bytes 12n to 12n+11, so pH in slot 12 takes bytes 144 to 155.
     * Arrays.copyOfRange zero-pads a slice that runs past the end and throws if a slice starts
     * past it. src therefore needs at least 348 bytes, and 360 for every slice to hold real data:
     * with 350 bytes, svo2 gets two real bytes and ten zeros. A null src throws after totalByte is
     * set to null, and any throw leaves the earlier slices already assigned.
     */
    public void createBean(byte[] src) {
        this.setTotalByte(src);
        this.setHrByte(Arrays.copyOfRange(src, 0, 12));
        this.setSpo2Byte(Arrays.copyOfRange(src, 12, 24));
        this.setSystolicByte(Arrays.copyOfRange(src, 24, 36));
        this.setDiastolicByte(Arrays.copyOfRange(src, 36, 48));
        this.setCbgByte(Arrays.copyOfRange(src, 48, 60));
        this.setHgbByte(Arrays.copyOfRange(src, 60, 72));
        this.setPo2Byte(Arrays.copyOfRange(src, 72, 84));
        this.setPco2Byte(Arrays.copyOfRange(src, 84, 96));
        this.setHctByte(Arrays.copyOfRange(src, 96, 108));
        this.setBvByte(Arrays.copyOfRange(src, 108, 120));
        this.setCoByte(Arrays.copyOfRange(src, 120, 132));
        this.setMapByte(Arrays.copyOfRange(src, 132, 144));
        this.setPhByte(Arrays.copyOfRange(src, 144, 156));
        this.setCo2Byte(Arrays.copyOfRange(src, 156, 168));
        this.setRbcyte(Arrays.copyOfRange(src, 168, 180));
        this.setSvByte(Arrays.copyOfRange(src, 180, 192));
        this.setHgba1cByte(Arrays.copyOfRange(src, 192, 204));
        this.setO2Byte(Arrays.copyOfRange(src, 204, 216));
        this.setWbcByte(Arrays.copyOfRange(src, 216, 228));
        this.setPltByte(Arrays.copyOfRange(src, 228, 240));
        this.setkByte(Arrays.copyOfRange(src, 240, 252));
        this.setNaByte(Arrays.copyOfRange(src, 252, 264));
        this.setCaByte(Arrays.copyOfRange(src, 264, 276));
        this.setClByte(Arrays.copyOfRange(src, 276, 288));
        this.setBiliByte(Arrays.copyOfRange(src, 288, 300));
        this.setAlbByte(Arrays.copyOfRange(src, 300, 312));
        // hpi sits in slot 26, before bloodvelocity and bicarbonate, matching getParamKeyPosition
        // rather than the field declaration order.
        this.setHpiByte(Arrays.copyOfRange(src, 312, 324));
        this.setBlvctByte(Arrays.copyOfRange(src, 324, 336));
        this.setHco3Byte(Arrays.copyOfRange(src, 336, 348));
        this.setSvo2Byte(Arrays.copyOfRange(src, 348, 360));
    }
    /*
     * 兼容老的目前.bin文件
     * */

    public void createBeanOld(byte[] src) {
        // Fills only slots 0 to 17, ending with O2 at bytes 204 to 215, so src needs at least 204
        // bytes. Slots 18 to 29 are left as they were: null on a new instance, or old slices if
        // this object already went through createBean.
        this.setTotalByte(src);
        this.setHrByte(Arrays.copyOfRange(src, 0, 12));
        this.setSpo2Byte(Arrays.copyOfRange(src, 12, 24));
        this.setSystolicByte(Arrays.copyOfRange(src, 24, 36));
        this.setDiastolicByte(Arrays.copyOfRange(src, 36, 48));
        this.setCbgByte(Arrays.copyOfRange(src, 48, 60));
        this.setHgbByte(Arrays.copyOfRange(src, 60, 72));
        this.setPo2Byte(Arrays.copyOfRange(src, 72, 84));
        this.setPco2Byte(Arrays.copyOfRange(src, 84, 96));
        this.setHctByte(Arrays.copyOfRange(src, 96, 108));
        this.setBvByte(Arrays.copyOfRange(src, 108, 120));
        this.setCoByte(Arrays.copyOfRange(src, 120, 132));
        this.setMapByte(Arrays.copyOfRange(src, 132, 144));
        this.setPhByte(Arrays.copyOfRange(src, 144, 156));
        this.setCo2Byte(Arrays.copyOfRange(src, 156, 168));
        this.setRbcyte(Arrays.copyOfRange(src, 168, 180));
        this.setSvByte(Arrays.copyOfRange(src, 180, 192));
        this.setHgba1cByte(Arrays.copyOfRange(src, 192, 204));
        this.setO2Byte(Arrays.copyOfRange(src, 204, 216));
    }


    /**
     * Matches keys case-sensitively and returns the slot index createBean uses, so hba1c gives 16,
     * meaning bytes 192 to 203. A null key throws NullPointerException, since a switch on a String
     * calls hashCode.
     */
    public static int getParamKeyPosition(String key) {
        switch (key) {
            case "heart_rate":
                return 0;
            case "spo2":
                return 1;
            // Several keys differ from field names: sis selects systolicByte, dia diastolicByte,
            // hba1c hgba1cByte and bloodvelocity blvctByte.
            case "sis":
                return 2;
            case "dia":
                return 3;
            case "cbg":
                return 4;
            case "hgb":
                return 5;
            case "po2":
                return 6;
            case "pco2":
                return 7;
            case "hct":
                return 8;
            case "bv":
                return 9;
            case "co":
                return 10;
            case "map":
                return 11;
            case "ph":
                return 12;
            case "co2":
                return 13;
            case "rbc":
                return 14;
            case "sv":
                return 15;
            case "hba1c":
                return 16;
            case "o2":
                return 17;
            case "wbc":
                return 18;
            case "plt":
                return 19;
            case "k":
                return 20;
            case "na":
                return 21;
            case "ca":
                return 22;
            case "cl":
                return 23;
            case "bili":
                return 24;
            case "alb":
                return 25;
            case "hpi":
                return 26;
            case "bloodvelocity":
                return 27;
            case "bicarbonate":
                return 28;
            case "svo2":
                return 29;
            // 32 has no slice here, because createBean stops at slot 29. Its offset 32 × 12 = 384
            // lies past the 360 bytes createBean reads.
            case "bp":
                return 32;
        }
        // Any other key falls through to 0, which the return value cannot tell apart from
        // heart_rate.
        return 0;
    }

}
