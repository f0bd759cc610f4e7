package com.velnovel.singular.mobile.common.fileselector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileSelectorFilterTest {

    @Test
    public void allModeListsEveryFile() {
        assertTrue(FileSelectorFilter.doFilter("pdf", FileSelectorFilter.FILTER_ALL));
        assertTrue(FileSelectorFilter.doFilter("", FileSelectorFilter.FILTER_ALL));
        assertTrue(FileSelectorFilter.doFilter("cm", 7));
    }

    @Test
    public void imageAndDocumentModesMatchTheirExtensions() {
        assertTrue(FileSelectorFilter.doFilter("JPG", FileSelectorFilter.FILTER_IMAGE));
        assertFalse(FileSelectorFilter.doFilter("pdf", FileSelectorFilter.FILTER_IMAGE));
        assertTrue(FileSelectorFilter.doFilter("pdf", FileSelectorFilter.FILTER_DOCUMENT));
        assertFalse(FileSelectorFilter.doFilter("png", FileSelectorFilter.FILTER_DOCUMENT));
        assertFalse(FileSelectorFilter.doFilter("", FileSelectorFilter.FILTER_DOCUMENT));
    }
}
