package com.velnovel.singular.mobile.common.fileselector;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Decides which files the selector lists, by file extension (without the dot, any letter case).
 */
public class FileSelectorFilter {

    /** Every file is listed. */
    public static final int FILTER_ALL = 0;
    /** Only pictures. */
    public static final int FILTER_IMAGE = 1;
    /** Only documents: PDF, text and office files. */
    public static final int FILTER_DOCUMENT = 2;

    private static final List<String> IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png", "bmp", "gif");
    private static final List<String> DOCUMENT_EXTENSIONS =
            Arrays.asList("pdf", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx");

    /**
     * @return true when a file with this extension is listed under filterMode. An unknown mode
     * lists every file, like FILTER_ALL.
     */
    public static boolean doFilter(String extension, int filterMode) {
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ENGLISH);
        switch (filterMode) {
            case FILTER_IMAGE:
                return IMAGE_EXTENSIONS.contains(ext);
            case FILTER_DOCUMENT:
                return DOCUMENT_EXTENSIONS.contains(ext);
            default:
                return true;
        }
    }
}
