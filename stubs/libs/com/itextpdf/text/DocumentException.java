// Stand-in for iText 5's DocumentException (iText is AGPL; the stand-ins hand on to OpenPDF): the
// checked exception of the PDF calls, carrying OpenPDF's unchecked one as its cause.
package com.itextpdf.text;

public class DocumentException extends Exception {
    public DocumentException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
