/*
 * Adapts a list of remembered accounts to RecyclerView rows that show a name and a rounded avatar,
 * and reports row taps through OnRememberedUserListener. onCreateViewHolder makes the adapter
 * itself the click listener of each row. onBindViewHolder stores the row position in the view's
 * tag, and onClick reads that tag back to tell the listener which account was tapped. The list is
 * kept by reference, so changes to it appear once the caller notifies the adapter.
 */
package com.velnovel.singular.mobile.module.passport;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.RememberedUserBean;

import java.util.List;

/**
 * Remember the account RecyclerView adapter
 */
@TargetApi(Build.VERSION_CODES.M)
public class RememberedUsersAdapter extends RecyclerView.Adapter<RememberedUsersAdapter.ViewHolder> implements View.OnClickListener {
    public static final String TAG = "RecyclerViewUserAdapter";
    private Context context;
    private List<RememberedUserBean> mAccountList;//Remember the user's account list
    private ImageTools mImageTools;
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    private OnRememberedUserListener mOnRememberedUserListener = null;//RecyclerView item Click listeners

    public RememberedUsersAdapter(Context context, @NonNull List<RememberedUserBean> mAccountList) {
        this.context = context;
        this.mAccountList = mAccountList;
        mImageTools = new ImageTools(context);
    }

    /**
     * Setting monitoring
     *
     * @param listener RecyclerView item Click listeners
     */
    public void setOnItemClickListener(OnRememberedUserListener listener) {
        this.mOnRememberedUserListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout mView = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.passport_user_item, parent, false);
        // One listener instance serves every row; rows are told apart by the tag that
        // onBindViewHolder sets.
        mView.setOnClickListener(this);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is rewritten on every bind because recycled views move to new positions, and
        // onClick casts it back to int.
        holder.mView.setTag(position);
        TextView mName = (TextView) holder.mView.findViewById(R.id.name);
        ImageView mPhoto = (ImageView) holder.mView.findViewById(R.id.photo);

        RememberedUserBean remembered = mAccountList.get(position);
        String name = remembered.getName();
        Bitmap photo = remembered.getPhoto();

        // An empty or null name clears the text so that a recycled row does not keep the previous
        // account's name.
        if (!TextUtils.isEmpty(name)) {
            mName.setText(name);
        } else {
            mName.setText("");
        }

        if (photo == null) {//If the user's head portrait is not available, the default head portrait is displayed
            photo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_contact_default_small);
        }
        // The avatar, or the default icon, is scaled using the login_user_w dimension for both
        // sides and then given rounded corners.
        Bitmap bitmap = mImageTools.zoomImage(photo,
                context.getResources().getDimension(R.dimen.login_user_w),
                context.getResources().getDimension(R.dimen.login_user_w));
        photo = mImageTools.getRoundedCornerBitmap(bitmap);

        mPhoto.setImageBitmap(photo);
        int w = mPhoto.getWidth();
        int h = mPhoto.getHeight();
        // Scales the drawn image to 90% around the view's centre, taken from its current width and
        // height halved with integer division; for example, 101 px gives a pivot of 50.
        Matrix matrix = new Matrix();
        matrix.setScale(0.9f, 0.9f, w / 2, h / 2);
        mPhoto.setImageMatrix(matrix);

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return null == mAccountList ? 0 : mAccountList.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnRememberedUserListener != null)
            mOnRememberedUserListener.onItemClick(v, (int) v.getTag());
    }

    /**
     * RecycleView Layout
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout mView;

        public ViewHolder(LinearLayout view) {
            super(view);
            this.mView = view;
        }
    }

    /**
     * RecyclerView item Click interface
     */
    public interface OnRememberedUserListener {
        void onItemClick(View view, int position);
    }

}
