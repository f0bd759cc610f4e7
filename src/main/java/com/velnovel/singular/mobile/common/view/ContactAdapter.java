/*
 * Binds a list of Contact records to RecyclerView rows that show a name and a photo, keeps one row
 * selected, and reports row taps to an optional listener. Each row's position is stored as its
 * view tag in onBindViewHolder and read back in onClick, which updates the selection and then
 * calls the listener. Photos come from PhotoManager. When getLocalePhoto has nothing yet, the
 * adapter passes itself as the response listener, and onResponse forwards each finished download
 * through mHandler, which loads the photo again, caches it on the Contact and refreshes every row.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.PhotoManager;
import com.velnovel.singular.mobile.database.greendao.Contact;

import java.util.List;

/**
 * this Adapter handle ContactView
 */

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> implements View.OnClickListener,
        IResponseUIListener {
    public final static String TAG = "ContactAdapter";
    private List<Contact> mContactList;
    /**
     * Position of the highlighted row; a value outside 0..size-1 leaves every row unselected.
     */
    private int mSelectedItem;
    private OnRecyclerViewListener mOnRecyclerViewListener = null;
    private Application mContext;

    /**
     * Rebinds all rows, so the old highlight is cleared and the new one set in the same pass.
     */
    public void setSelectedItem(int position) {
        this.mSelectedItem = position;
        notifyDataSetChanged();
    }

    public interface OnRecyclerViewListener {
        void onItemClick(View v, int position);
    }

    public ContactAdapter(Application application, List<Contact> contactList, int selectedItem) {
        mContactList = contactList;
        mSelectedItem = selectedItem;
        mContext = application;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_item, viewGroup, false);
        linearLayout.setOnClickListener(this);
        return new ViewHolder(linearLayout);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // onClick reads this tag back as the position, so it must be set on every bind, since
        // recycled views move between positions.
        viewHolder.itemView.setTag(i);

        Contact contact = mContactList.get(i);
        String userName = contact.getDisplayName();
        // Falls back to a name built from first and last name when the display name is empty or is
        // the literal text "null", compared ignoring case.
        if (TextUtils.isEmpty(userName) || userName.equalsIgnoreCase("null")) {
            userName = UserManager.getInstance(mContext).getDisplayName(contact.getFirstName(), contact.getLastName());
        }

        viewHolder.name.setText(userName);

        Bitmap bitmap;
        // The signed-in user's own row always uses the circular profile bitmap, and that bitmap is
        // never cached on the Contact.
        if (contact.getUserId() == UserManager.getInstance(mContext).getCurrentUserId()) {
            bitmap = PhotoManager.getInstance(mContext).getUserCircularBitmap();
        } else {
            if (contact.getBitmap() == null) {
                // A null result is stored as null, so the next bind asks again; the row position
                // and this adapter are passed along so onResponse can find the row once the
                // download finishes.
                bitmap = PhotoManager.getInstance(mContext).getLocalePhoto(contact.getUserId(), contact.getPicture(), i, this);
                contact.setBitmap(bitmap);
            } else {
                bitmap = contact.getBitmap();
            }
        }

        if (bitmap != null) {
            viewHolder.face.setImageBitmap(bitmap);
        } else {
            viewHolder.face.setImageResource(R.mipmap.icon_contact_default_big);
        }

        if (i == mSelectedItem) {
            viewHolder.itemView.setSelected(true);
        } else {
            viewHolder.itemView.setSelected(false);
        }


    }

    public void setOnItemClickListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so get is never called on it.
        return mContactList == null ? 0 : mContactList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView face;
        private TextView name;

        public ViewHolder(LinearLayout linearLayout) {
            super(linearLayout);
            face = (ImageView) linearLayout.findViewById(R.id.item_face);
            name = (TextView) linearLayout.findViewById(R.id.item_name);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the position from the last bind; the selection is updated and all rows
        // rebound before the listener runs.
        this.setSelectedItem((int) v.getTag());
        if (mOnRecyclerViewListener != null) {
            mOnRecyclerViewListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Only result code 713000 with a non-null result is handled. The result is the contact's long
     * user id. i1 is the row position given to getLocalePhoto.
     */
    @Override
    public void onResponse(Object resultConstant, int i, int i1) {
        // 713000: photo download finished
        if (i == CodeConstant.REQUEST_DOWNLOAD_PHOTO && resultConstant != null) {
            // handleMessage casts obj to Long, so the result must be a boxed long; arg2 carries
            // the row position.
            Message message = new Message();
            message.obj = resultConstant;
            message.arg2 = i1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Built with the no-argument constructor, it runs on the Looper of the thread that created the
     * adapter, so the list access and notifyDataSetChanged happen there whichever thread called
     * onResponse.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long imageContactId = (Long) msg.obj;
            int position = msg.arg2;
            // arg2 must still index mContactList; it is the position captured when getLocalePhoto
            // was first called for this row.
            Contact contact = mContactList.get(position);
            Bitmap bitmap = PhotoManager.getInstance(mContext).getLocalePhoto(imageContactId, contact.getPicture(), position, ContactAdapter.this);
            if (bitmap != null) {
                contact.setBitmap(bitmap);
            }
            // Refreshes all rows even when this lookup returns null, and those rows then ask
            // PhotoManager again on rebind.
            ContactAdapter.this.notifyDataSetChanged();
        }
    };

    @Override
    public void onErrorResponse(int i, int i1, int i2) {
    }
}
