/*
 * Builds a file-browser view that starts at the external storage directory. It lists entries
 * through FileSelectorUtils.getFilesList into one list that FileSelectorAdapter shares by
 * reference. A tap on a directory or the parent entry reloads that same list in place. A tap on a
 * file reports its path through onSelect. In directory mode the confirm button reports the
 * directory currently shown, and the close button reports OnCancel. The first listing is loaded in
 * the constructor, before any listener exists, so setOnFileSelectorListener is where a failed
 * first load gets reported.
 */
package com.velnovel.singular.mobile.common.fileselector;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnovel.singular.mobile.R;

import java.util.ArrayList;

public class FileSelector implements FileSelectorAdapter.OnRecyclerViewListener {
    private Context context;
    private LinearLayout mPrimaryLayout;
    /**
     * SELECT_MODE_FILE lists files and hides the bottom bar; any other value lists directories
     * only and enables confirm.
     */
    public int selectMode;
    public int filterMode;
    private RecyclerView mFilesListRv;
    private TextView mTitleTv;
    private ImageView mCloseBtn;

    private Button mConfirmBtn;
    /**
     * Changed only after a listing succeeds, so confirm returns the directory that is on screen.
     */
    public String mCurrentDir;

    /**
     * The same object is given to the adapter; refreshList refills it instead of replacing it, so
     * the adapter sees each new listing.
     */
    private ArrayList<FileSelectorBean> mCurrentFilesList;
    private FileSelectorAdapter mFileSelectorAdapter;
    private LinearLayout mBottomBar;

    private OnFileSelectorListener onFileSelectorListener;


    public static final int SELECT_MODE_FILE = 0;
    public static final int SELECT_MODE_DIR = 1;
    public static final String SELECT_MODE_KEY = "mode";
    public static final String FILTER_MODE_KEY = "filter";
    public static final String FILE_PATH_KEY = "filePath";
    /**
     * A null list means the first listing failed, so a new listener is told to cancel at once; its
     * OnCancel may run before this method returns.
     */
    public void setOnFileSelectorListener(OnFileSelectorListener onFileSelectorListener) {
        this.onFileSelectorListener = onFileSelectorListener;
        if (onFileSelectorListener != null && mCurrentFilesList == null) {
            onFileSelectorListener.OnCancel();
        }
    }

    public FileSelector(Context context, int selectMode, int filterMode) {
        this.context = context;
        this.selectMode = selectMode;
        this.filterMode = filterMode;
        initialize();
    }

    private void initialize() {
        mPrimaryLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.file_selector_main, null);
        mFilesListRv = (RecyclerView) mPrimaryLayout.findViewById(R.id.file_selector_list);
        mCloseBtn = (ImageView) mPrimaryLayout.findViewById(R.id.file_selector_title_close);
        mTitleTv = (TextView) mPrimaryLayout.findViewById(R.id.file_selector_title_text);
        mConfirmBtn = (Button) mPrimaryLayout.findViewById(R.id.file_selector_confirm_btn);
        mBottomBar = (LinearLayout) mPrimaryLayout.findViewById(R.id.file_selector_bottom);


        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFileSelectorListener != null) {
                    onFileSelectorListener.OnCancel();
                }
            }
        });


        // File mode has no confirm action: a file is picked by tapping it.
        if (selectMode == SELECT_MODE_FILE) {
            mTitleTv.setText(R.string.file_selector_file);
            mBottomBar.setVisibility(View.GONE);
        } else {
            mTitleTv.setText(R.string.file_selector_dir);
            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onFileSelectorListener != null) {
                        onFileSelectorListener.onSelect(mCurrentDir);
                    }
                }
            });
        }

        // Browsing starts at the external storage root; getFilesList returns null if that path is
        // not a readable directory.
        mCurrentDir = Environment.getExternalStorageDirectory().getPath();
        mCurrentFilesList = FileSelectorUtils.getFilesList(mCurrentDir, selectMode, filterMode);

        if (mCurrentFilesList != null) {
            mFileSelectorAdapter = new FileSelectorAdapter(context, mCurrentFilesList);
            mFileSelectorAdapter.setOnRecyclerViewListener(this);
            mFilesListRv.setHasFixedSize(true);
            mFilesListRv.setLayoutManager(new LinearLayoutManager(context));
            mFilesListRv.setAdapter(mFileSelectorAdapter);
        } else {

            Toast.makeText(context, R.string.file_selector_get_fail, Toast.LENGTH_SHORT).show();
            if (onFileSelectorListener != null) {
                onFileSelectorListener.OnCancel();
            }
        }
    }

    /**
     * On failure the toast is shown and both the list and mCurrentDir are left as they were, so
     * the user stays in the previous directory.
     */
    private void refreshList(String currentDir) {
        ArrayList<FileSelectorBean> currentList;
        try {
            currentList = FileSelectorUtils.getFilesList(currentDir, selectMode, filterMode);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.file_selector_get_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentList == null) {
            Toast.makeText(context, R.string.file_selector_get_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        mCurrentFilesList.clear();
        mCurrentFilesList.addAll(currentList);
        mFileSelectorAdapter.notifyDataSetChanged();
        // Each new directory opens scrolled to its top row.
        mFilesListRv.smoothScrollToPosition(0);
        mCurrentDir = currentDir;
    }

    /**
     * Returns the root view for the caller to place, for example as an activity's content view.
     */
    public LinearLayout getFileSelector() {
        return mPrimaryLayout;
    }

    @Override
    public void onFileItemClick(int position) {
        // Guards against a tap reported after the list changed or while the row has no adapter
        // position (-1).
        if (mCurrentFilesList == null || position < 0 || position >= mCurrentFilesList.size()) {
            return;
        }

        FileSelectorBean fileBean = mCurrentFilesList.get(position);
        String filePath = fileBean.getPath();
        if (filePath == null) {
            return;
        }

        int type = fileBean.getType();

        // The parent entry and subdirectories both navigate, since each carries the path to open.
        if (type == FileSelectorUtils.FILE_TYPE_UPPER || type == FileSelectorUtils.FILE_TYPE_DIR) {
            refreshList(filePath);
        } else if (type == FileSelectorUtils.FILE_TYPE_FILE) {
            if (onFileSelectorListener != null) {
                onFileSelectorListener.onSelect(filePath);
            }
        }
    }

    public interface OnFileSelectorListener {
        void onSelect(String path);
        void OnCancel();
    }
}
