// Stand-in for AidlUtil of Sunmi's printer helper (demo-app code over the Sunmi printer service,
// not served): a receipt printer that lays out what it is asked to print as text lines on a
// 384-dot paper roll and keeps them (getPrintedLines) instead of driving print hardware. Calls made
// while it is not connected print nothing, as with an unbound printer service. Font size sets how
// many characters fit on a line; bold and underline do not show in the text.
package com.sunmi.printerhelper.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sunmi.printerhelper.bean.TableItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AidlUtil {
    private static final int PAPER_DOTS = 384;
    private static final float DEFAULT_SIZE = 24f;
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;

    private static final AidlUtil INSTANCE = new AidlUtil();

    private final List<String> printedLines = new ArrayList<>();
    private boolean connected;
    /** Alignment stays set for later plain text until initPrinter, as on the printer itself. */
    private int alignment = ALIGN_LEFT;

    private AidlUtil() {
    }

    public static AidlUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void connectPrinterService(Context context) {
        connected = true;
    }

    public synchronized void disconnectPrinterService(Context context) {
        connected = false;
    }

    public synchronized boolean isConnect() {
        return connected;
    }

    /** The lines printed so far, top to bottom; blank lines are paper feeds. */
    public synchronized List<String> getPrintedLines() {
        return new ArrayList<>(printedLines);
    }

    /** Resets the printer's settings (alignment); what was printed stays on the paper. */
    public synchronized void initPrinter() {
        if (connected) {
            alignment = ALIGN_LEFT;
        }
    }

    public synchronized void printText(String content, float size, boolean isBold, boolean isUnderLine) {
        if (connected) {
            addText(content, size, alignment);
        }
    }

    /** Sets the alignment (0 left, 1 centre, 2 right), prints the text and feeds lines lines. */
    public synchronized void printTextWithAlignStyle(String content, float size, boolean isBold,
                                                     boolean isUnderLine, int align, int lines) {
        if (!connected) {
            return;
        }
        alignment = align;
        addText(content, size, align);
        feed(lines - 1);
    }

    /** Prints each row in columns sized by the row's widths, then feeds lines blank lines. */
    public synchronized void printTableWithLines(LinkedList<TableItem> list, int lines) {
        if (!connected) {
            return;
        }
        int chars = charsPerLine(DEFAULT_SIZE);
        for (TableItem item : list) {
            String[] text = item.getText();
            int[] width = item.getWidth();
            int[] align = item.getAlign();
            int total = 0;
            for (int i = 0; i < text.length; i++) {
                total += i < width.length ? width[i] : 1;
            }
            StringBuilder row = new StringBuilder();
            int used = 0;
            int weightSoFar = 0;
            for (int i = 0; i < text.length; i++) {
                weightSoFar += i < width.length ? width[i] : 1;
                int end = total == 0 ? chars : chars * weightSoFar / total;
                int cell = Math.max(0, end - used);
                row.append(fit(text[i] == null ? "" : text[i], cell, i < align.length ? align[i] : ALIGN_LEFT));
                used += cell;
            }
            printedLines.add(trimEnd(row.toString()));
        }
        feed(lines);
    }

    /** A QR code takes one line here, holding the encoded text. */
    public synchronized void printQr(String data, int moduleSize, int errorLevel) {
        if (connected) {
            printedLines.add("[QR] " + data);
        }
    }

    public synchronized void print3Line() {
        if (connected) {
            feed(3);
        }
    }

    private void feed(int lines) {
        for (int i = 0; i < lines; i++) {
            printedLines.add("");
        }
    }

    private static int charsPerLine(float size) {
        // a character is about half as wide as the font is high
        return Math.max(1, (int) (PAPER_DOTS / Math.max(1f, size / 2f)));
    }

    /** Wraps the text to the line width for size and aligns each line. */
    private void addText(String content, float size, int align) {
        int chars = charsPerLine(size);
        String text = content == null ? "" : content;
        for (String paragraph : text.split("\n", -1)) {
            if (TextUtils.isEmpty(paragraph)) {
                printedLines.add("");
                continue;
            }
            for (int start = 0; start < paragraph.length(); start += chars) {
                String piece = paragraph.substring(start, Math.min(paragraph.length(), start + chars));
                printedLines.add(trimEnd(fit(piece, chars, align)));
            }
        }
    }

    /** Pads or cuts text to exactly width characters with the given alignment. */
    private static String fit(String text, int width, int align) {
        if (text.length() >= width) {
            return text.substring(0, width);
        }
        int space = width - text.length();
        int before = align == ALIGN_RIGHT ? space : align == ALIGN_CENTER ? space / 2 : 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < before; i++) {
            sb.append(' ');
        }
        sb.append(text);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static String trimEnd(String s) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == ' ') {
            end--;
        }
        return s.substring(0, end);
    }
}
