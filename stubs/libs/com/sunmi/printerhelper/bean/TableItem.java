// Stand-in for the TableItem bean of Sunmi's printer helper (demo-app code, not served): one table
// row for AidlUtil.printTableWithLines: the cell texts, their relative widths and alignments
// (0 left, 1 centre, 2 right).
package com.sunmi.printerhelper.bean;

public class TableItem {
    private String[] text = new String[0];
    private int[] width = new int[0];
    private int[] align = new int[0];

    public String[] getText() {
        return text;
    }

    public void setText(String[] text) {
        this.text = text;
    }

    public int[] getWidth() {
        return width;
    }

    public void setWidth(int[] width) {
        this.width = width;
    }

    public int[] getAlign() {
        return align;
    }

    public void setAlign(int[] align) {
        this.align = align;
    }
}
