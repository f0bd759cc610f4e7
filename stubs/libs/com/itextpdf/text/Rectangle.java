// Stand-in for iText 5's Rectangle (iText is AGPL; the stand-ins hand on to OpenPDF): OpenPDF's
// Rectangle, taking an iText-style BaseColor as page background.
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {
    public Rectangle(com.lowagie.text.Rectangle rect) {
        super(rect);
    }

    public void setBackgroundColor(BaseColor color) {
        super.setBackgroundColor(color.toAwt());
    }
}
