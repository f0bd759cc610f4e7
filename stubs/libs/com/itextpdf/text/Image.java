// Stand-in for iText 5's Image (iText is AGPL; the stand-ins hand on to OpenPDF): wraps the OpenPDF
// image that OpenPDF reads from the encoded bytes (JPEG, PNG, GIF, ...).
package com.itextpdf.text;

import java.io.IOException;

public class Image implements Element {
    final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        this.image = image;
    }

    public static Image getInstance(byte[] imgb) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(imgb));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void setWidthPercentage(float percentage) {
        image.setWidthPercentage(percentage);
    }

    public void scalePercent(float percent) {
        image.scalePercent(percent);
    }

    public void setAlignment(int alignment) {
        image.setAlignment(alignment);
    }
}
