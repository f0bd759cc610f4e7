/*
 * Shows a list of FileSelectorBean entries as rows, each with an icon picked by entry type and a
 * name. A tap on a row is forwarded by adapter position to OnRecyclerViewListener, which
 * FileSelector implements. The list is held by reference, so the owner refills it and then calls
 * notifyDataSetChanged.
 */
package com.velnovel.singular.mobile.common.fileselector;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

import java.util.List;

public class FileSelectorAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FileSelectorBean> fileList;
    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public interface OnRecyclerViewListener {
        void onFileItemClick(int position);
    }

    public FileSelectorAdapter(Context context, List<FileSelectorBean> fileList) {
        this.context = context;
        // Keeps the caller's list reference; item count and rows follow whatever that list holds.
        this.fileList = fileList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set here: -1 is MATCH_PARENT width
        // and -2 is WRAP_CONTENT height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_selector_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return new FileItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileItemViewHolder viewHolder = (FileItemViewHolder)holder;
        FileSelectorBean fileBean = fileList.get(position);
        String fileName = fileBean.getName();
        int fileType = fileBean.getType();
        // Zero means no icon is set; a type outside the three constants keeps whatever icon the
        // holder showed before.
        int resID = 0;
        switch (fileType) {
            case FileSelectorUtils.FILE_TYPE_UPPER:
                resID = R.mipmap.file_selector_upper;
                // The parent entry shows a fixed label instead of the parent folder's name.
                fileName = context.getString(R.string.file_selector_upper);
                break;
            case FileSelectorUtils.FILE_TYPE_DIR:
                resID = R.mipmap.file_selector_dir;
                break;
            case FileSelectorUtils.FILE_TYPE_FILE:
                resID = R.mipmap.file_selector_file;
                break;
            default:
        }
        if (resID != 0) {
            viewHolder.icon.setImageResource(resID);
        }
        if (fileName != null) {
            viewHolder.name.setText(fileName);
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return fileList == null ? 0 : fileList.size();
    }


    private class FileItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView name;
        public View rootView;

        public FileItemViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView)itemView.findViewById(R.id.file_selector_item_icon);
            this.name = (TextView)itemView.findViewById(R.id.file_selector_item_name);
            this.rootView = itemView.findViewById(R.id.file_selector_item_root);
            // Taps are taken from the layout's root view, not from itemView itself.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (onRecyclerViewListener != null) {
                // getAdapterPosition can be -1 when the row has no position;
                // FileSelector.onFileItemClick range-checks the value.
                onRecyclerViewListener.onFileItemClick(getAdapterPosition());
            }
        }
    }
}
