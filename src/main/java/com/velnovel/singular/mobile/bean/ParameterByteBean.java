/*
 * Splits one fixed-layout byte block into eighteen per-parameter slices of twelve bytes each, and
 * keeps both the whole block and the slices. createBean is the entry point: it stores the block,
 * cuts it with Arrays.copyOfRange and hands each slice to its setter in a fixed order. The getters
 * and setters only read or replace array references, so a filled bean is a set of byte arrays that
 * can be serialized as one object.
 */
package com.velnovel.singular.mobile.bean;

import java.io.Serializable;
import java.util.Arrays;

public class ParameterByteBean implements Serializable{
    /**
     * Fixed stream version id: serialized instances stay readable across edits that Java
     * serialization treats as compatible, while changing this number makes older streams fail to
     * load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Whole input block as passed to createBean; it is the caller's array, not a copy, so later
     * writes to it show here but not in the slices.
     */
    private byte[] totalByte;
    //心率
    private byte[] hrByte;
    //血氧
    private byte[] spo2Byte;
    //收缩压
    private byte[] systolicByte;
    //舒张压
    private byte[] diastolicByte;
    //血糖
    private byte[] cbgByte;
    //血色素
    private byte[] hgbByte;
    //氧分压
    private byte[] po2Byte;
    // 二氧化碳分压
    private byte[] pco2Byte;
    //红细胞压积
    private byte[] hctByte;
    //血容量
    private byte[] bvByte;
    //一氧化碳
    private byte[] coByte;
    //平均动脉压
    private byte[] mapByte;
    //酸碱度
    private byte[] phByte;
    //二氧化碳
    private byte[] co2Byte;
    //红细胞
    private byte[] rbcyte;
    //每搏量
    private byte[] svByte;
    //糖化血红蛋白
    private byte[] hgba1cByte;
    //氧气
    private byte[] o2Byte;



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

    /**
     * Slice k, counting from zero, covers bytes 12*k up to but not including 12*(k+1), in the
     * order heart rate, SpO2, systolic, diastolic, blood glucose, hemoglobin, PO2, PCO2,
     * hematocrit, blood volume, CO, mean arterial pressure, pH, CO2, red cells, stroke volume,
     * HbA1c and O2, ending at byte 216. A block of 216 bytes or more fills every slice, and any
     * bytes past 216 stay only in totalByte. A null block is stored and then throws
     * NullPointerException at the first copy.
     */
    public void createBean(byte[] totalByte){
        setTotalByte(totalByte);
        // copyOfRange pads with zeros when the block ends inside a slice and throws
        // ArrayIndexOutOfBoundsException when a slice starts past the end: for a 100-byte block
        // the hematocrit slice gets bytes 96 to 99 plus eight zeros, then the blood volume slice
        // at 108 throws, leaving the earlier fields already set.
        byte[] indexByte1 = Arrays.copyOfRange(totalByte, 0, 12);
        setHrByte(indexByte1);
        byte[] indexByte2 = Arrays.copyOfRange(totalByte, 12, 24);
        setSpo2Byte(indexByte2);
        byte[] indexByte3 = Arrays.copyOfRange(totalByte, 24, 36);
        setSystolicByte(indexByte3);
        byte[] indexByte4 = Arrays.copyOfRange(totalByte, 36, 48);
        setDiastolicByte(indexByte4);
        byte[] indexByte5 = Arrays.copyOfRange(totalByte, 48, 60);
        setCbgByte(indexByte5);
        byte[] indexByte6 = Arrays.copyOfRange(totalByte, 60, 72);
        setHgbByte(indexByte6);
        byte[] indexByte7 = Arrays.copyOfRange(totalByte, 72, 84);
        setPo2Byte(indexByte7);
        byte[] indexByte8 = Arrays.copyOfRange(totalByte, 84, 96);
        setPco2Byte(indexByte8);
        byte[] indexByte9 = Arrays.copyOfRange(totalByte, 96, 108);
        setHctByte(indexByte9);
        byte[] indexByte10 = Arrays.copyOfRange(totalByte, 108, 120);
        setBvByte(indexByte10);
        byte[] indexByte11 = Arrays.copyOfRange(totalByte, 120, 132);
        setCoByte(indexByte11);
        byte[] indexByte12 = Arrays.copyOfRange(totalByte, 132, 144);
        setMapByte(indexByte12);
        byte[] indexByte13 = Arrays.copyOfRange(totalByte, 144, 156);
        setPhByte(indexByte13);
        byte[] indexByte14 = Arrays.copyOfRange(totalByte, 156, 168);
        setCo2Byte(indexByte14);
        byte[] indexByte15 = Arrays.copyOfRange(totalByte, 168, 180);
        setRbcyte(indexByte15);
        byte[] indexByte16 = Arrays.copyOfRange(totalByte, 180, 192);
        setSvByte(indexByte16);
        byte[] indexByte17 = Arrays.copyOfRange(totalByte, 192, 204);
        setHgba1cByte(indexByte17);
        byte[] indexByte18 = Arrays.copyOfRange(totalByte, 204, 216);
        setO2Byte(indexByte18);
    }
}
