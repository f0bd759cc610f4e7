// Stand-in for iText 5's PageSize (iText is AGPL; the stand-ins hand on to OpenPDF): page sizes
// taken from OpenPDF's.
package com.itextpdf.text;

public class PageSize {
    public static final Rectangle A4 = new Rectangle(com.lowagie.text.PageSize.A4);
}
