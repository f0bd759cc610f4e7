// Stand-in for iText 5's PdfWriter (iText is AGPL; the stand-ins hand on to OpenPDF): attaches an
// OpenPDF writer to the Document so that what is added is written to the stream as PDF.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.lowagie.text.pdf.PdfName;

import java.io.OutputStream;

public class PdfWriter {
    /** The catalog /Version value for PDF 1.2, as in iText 5 (a name, not the header version). */
    public static final PdfName PDF_VERSION_1_2 = com.lowagie.text.pdf.PdfWriter.PDF_VERSION_1_2;

    private final com.lowagie.text.pdf.PdfWriter writer;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document, os));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void setPdfVersion(PdfName version) {
        writer.setPdfVersion(version);
    }
}
