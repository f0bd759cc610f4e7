/*
 * Shows a FileSelector as a full screen. The select and filter modes are read from the launching
 * intent, defaulting to file mode and FILTER_ALL. A chosen path is returned under FILE_PATH_KEY
 * with RESULT_OK; a cancel returns RESULT_CANCELED. Both paths finish the activity.
 */
package com.velnovel.singular.mobile.common.fileselector;

import android.content.Intent;
import android.os.Bundle;

import com.velnovel.singular.mobile.common.activity.BaseActivity;

public class FileSelectorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        int selectMode = intent.getIntExtra(FileSelector.SELECT_MODE_KEY, FileSelector.SELECT_MODE_FILE);
        int filterMode = intent.getIntExtra(FileSelector.FILTER_MODE_KEY, FileSelectorFilter.FILTER_ALL);
        FileSelector fileSelector = new FileSelector(this, selectMode, filterMode);
        // The listener is set before setContentView; if the first listing failed, OnCancel runs
        // inside this call and the activity finishes.
        fileSelector.setOnFileSelectorListener(new FileSelector.OnFileSelectorListener() {
            @Override
            public void onSelect(String path) {
                // Reuses the launching intent as the result, so the result also carries the
                // caller's original extras.
                Intent data = getIntent();
                data.putExtra(FileSelector.FILE_PATH_KEY, path);
                FileSelectorActivity.this.setResult(RESULT_OK, data);
                FileSelectorActivity.this.finish();
            }

            @Override
            public void OnCancel() {
                FileSelectorActivity.this.setResult(RESULT_CANCELED);
                FileSelectorActivity.this.finish();
            }
        });
        setContentView(fileSelector.getFileSelector());

    }
}
