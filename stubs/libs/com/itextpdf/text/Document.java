// Stand-in for iText 5's Document (iText is AGPL; the stand-ins hand on to OpenPDF): OpenPDF's
// Document, adding iText-style elements and throwing the checked DocumentException.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
    public Document(Rectangle pageSize) {
        super(pageSize);
    }

    public boolean add(Element element) throws DocumentException {
        if (!(element instanceof Image)) {
            throw new IllegalArgumentException("Unsupported element: " + element);
        }
        try {
            return super.add(((Image) element).image);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
