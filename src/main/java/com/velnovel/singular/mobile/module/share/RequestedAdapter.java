/*
 * Shows a list of Share records as rows, each with the receiver's display name and avatar. A
 * missing avatar is requested from PhotoManager with this adapter as the callback, and the result
 * is cached on the Share. When onResponse fires, it checks that the row still holds the same
 * receiver before refreshing it on the UI thread. Each row's more icon opens a popup menu; the
 * row's position is saved in popPosition, which onMenuItemClick later passes, with the list, to
 * OnRequestedClickListener, so a menu must be shown before any item click.
 */
package com.velnovel.singular.mobile.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.database.PhotoManager;
import com.velnovel.singular.mobile.database.greendao.Share;

import java.util.ArrayList;

public class RequestedAdapter extends RecyclerView.Adapter<RequestedAdapter.ViewHolder> implements IResponseUIListener, PopupMenu.OnMenuItemClickListener {
    private static final String TAG = "RequestedAdapter";
    private ArrayList<Share> requestedList;
    private Activity mActivity;
    /**
     * Replaced by every showPopup call; only the most recent popup is dismissed by
     * onMenuItemClick.
     */
    private PopupMenu popupMenu;
    /**
     * Adapter position of the row whose menu was last opened; it stays 0 until the first press and
     * keeps its old value when the press lands on NO_POSITION.
     */
    private int popPosition;
    /**
     * May stay null, in which case menu items only dismiss the popup.
     */
    private OnRequestedClickListener onRequestedClickListener;
    public void setOnRecyclerViewListener(OnRequestedClickListener onRequestedClickListener){
        this.onRequestedClickListener = onRequestedClickListener;
    }
    public RequestedAdapter(Activity activity, ArrayList<Share> requestedList){
        this.mActivity = activity;
        // The list is held by reference, so a caller changing it must also notify this adapter
        // before the next layout.
        this.requestedList = requestedList;
    }
    @Override
    public RequestedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_list_request,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        Share share = requestedList.get(position);
        holder.doctorName.setText(share.getReceiverDisplayName());
        Bitmap bitmap = null;
        // Without a cached bitmap, getLocalePhoto gets the position and this adapter so it can
        // call back into onResponse; a null result is stored too, so the next bind asks again.
        if(share.getBitmap() == null){
            bitmap = PhotoManager.getInstance(mActivity.getApplication()).getLocalePhoto(share.getReceiverId(),share.getReceiverHeadImage(),position,this);
            share.setBitmap(bitmap);
        }else{
            bitmap = share.getBitmap();
        }
        if(bitmap != null){
            holder.doctorIcon.setImageBitmap(bitmap);
        }else{
            holder.doctorIcon.setImageResource(R.mipmap.icon_contact_default_big);
        }
    }

    @Override
    public int getItemCount() {
        return requestedList.size();

    }
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        public ImageView doctorIcon;
        public TextView doctorName;
        public ImageView showMore;

        public ViewHolder(View itemView) {
            super(itemView);
            doctorIcon = (ImageView)itemView.findViewById(R.id.request_person_iv);
            doctorName = (TextView)itemView.findViewById(R.id.request_doctor_name);
            showMore = (ImageView)itemView.findViewById(R.id.request_more_icon);
            showMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.request_more_icon:
                    // remember which row the popup menu belongs to
                    int position = getAdapterPosition();
                    // getAdapterPosition gives NO_POSITION while the row is being removed or
                    // updates are pending; the popup is still shown, but for the previous row.
                    if (position != RecyclerView.NO_POSITION) {
                        popPosition = position;
                    }
                    showPopup(v);
                    break;
            }

        }
    }
    public void showPopup(View v) {
        popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.connection_common_settings);
        popupMenu.show();
    }
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Item one calls itemViewClick(position, list) and item two calls cancelClick(list,
        // position); note the swapped argument order. Other ids return false so the menu is not
        // consumed.
        switch(menuItem.getItemId()){
            case R.id.common_popup_item_one:
                if(popupMenu != null){
                    popupMenu.dismiss();
                }
                if(onRequestedClickListener != null){
                    onRequestedClickListener.itemViewClick(popPosition,requestedList);
                }
                return true;
            case R.id.common_popup_item_two:
                if(popupMenu != null){
                    popupMenu.dismiss();
                }
                if(onRequestedClickListener != null){
                    onRequestedClickListener.cancelClick(requestedList,popPosition);
                }
                return true;

        }
        return false;
    }
    public interface OnRequestedClickListener{
        void itemViewClick(int position,ArrayList<Share> receivedList);
        void cancelClick(ArrayList<Share> requestedList,int popPosition);
    }

    @Override
    public void onResponse(Object data, int key, final int position) {
        // Drops callbacks whose position no longer fits, for example after the list shrank.
        if (requestedList == null || position < 0 || position >= requestedList.size()) {
            return;
        }
        // The callback's data is taken as the receiver id; if position 3 was requested for
        // receiver 42 but now holds receiver 57, no refresh happens.
        if (requestedList.get(position).getReceiverId() != ((Long) data).longValue()) {
            return;
        }
        if (mActivity != null) {
            // notifyItemChanged must run on the UI thread; the rebind calls getLocalePhoto again
            // because the Share still has no bitmap.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        }
    }

    /**
     * Errors are ignored, so the row keeps the default icon.
     */
    @Override
    public void onErrorResponse(int errorCode, int arg1, int arg2) {
    }
}
