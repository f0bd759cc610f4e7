/*
 * Tests FileSelectorFilter.doFilter, which decides from a file extension and a filter mode whether
 * a file is listed. It then starts FileSelectorActivity on real files to check that the list
 * follows the mode passed in the intent.
 */
package com.velnovel.singular.mobile.common.fileselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.velnovel.singular.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileSelectorFilterTest {

    @Test
    public void allModeListsEveryFile() {
        assertTrue(FileSelectorFilter.doFilter("pdf", FileSelectorFilter.FILTER_ALL));
        // FILTER_ALL accepts even an empty extension.
        assertTrue(FileSelectorFilter.doFilter("", FileSelectorFilter.FILTER_ALL));
        assertTrue(FileSelectorFilter.doFilter("cm", 7));
    }

    @Test
    public void imageAndDocumentModesMatchTheirExtensions() {
        // Upper-case JPG still matches the image mode, so matching ignores case.
        assertTrue(FileSelectorFilter.doFilter("JPG", FileSelectorFilter.FILTER_IMAGE));
        assertFalse(FileSelectorFilter.doFilter("pdf", FileSelectorFilter.FILTER_IMAGE));
        assertTrue(FileSelectorFilter.doFilter("pdf", FileSelectorFilter.FILTER_DOCUMENT));
        assertFalse(FileSelectorFilter.doFilter("png", FileSelectorFilter.FILTER_DOCUMENT));
        // An empty extension is not a document.
        assertFalse(FileSelectorFilter.doFilter("", FileSelectorFilter.FILTER_DOCUMENT));
    }

    @Test
    public void theSelectorListsTheFilesOfTheFilterItIsStartedWith() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Robolectric provides a writable external storage folder; createNewFile must return true,
        // so both files are new.
        storage.mkdirs();
        assertTrue(new File(storage, "scan.png").createNewFile());
        assertTrue(new File(storage, "notes.txt").createNewFile());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FileSelectorActivity.class)
                .putExtra(FileSelector.SELECT_MODE_KEY, FileSelector.SELECT_MODE_FILE)
                .putExtra(FileSelector.FILTER_MODE_KEY, FileSelectorFilter.FILTER_IMAGE);
        // setup runs the activity through create, start and resume, so the list is filled before
        // it is read.
        FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class, open).setup().get();
        RecyclerView list = selector.findViewById(R.id.file_selector_list);
        // the parent folder, then scan.png
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
