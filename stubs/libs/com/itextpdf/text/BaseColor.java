// Stand-in for iText 5's BaseColor (iText is AGPL; the stand-ins hand on to OpenPDF): an RGB colour,
// turned into the java.awt.Color that OpenPDF takes.
package com.itextpdf.text;

public class BaseColor {
    private final int red;
    private final int green;
    private final int blue;

    public BaseColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    java.awt.Color toAwt() {
        return new java.awt.Color(red, green, blue);
    }
}
