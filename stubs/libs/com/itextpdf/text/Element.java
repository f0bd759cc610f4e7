// Stand-in for iText 5's Element (iText is AGPL; the stand-ins hand on to OpenPDF): something a
// Document can add, and the alignment constants, with OpenPDF's values.
package com.itextpdf.text;

public interface Element {
    int ALIGN_CENTER = com.lowagie.text.Element.ALIGN_CENTER;
}
