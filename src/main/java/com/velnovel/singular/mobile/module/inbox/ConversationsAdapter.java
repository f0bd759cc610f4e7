/*
 * Lists inbox conversations in swipeable SlideItemView rows and forwards taps on a row's body,
 * delete, restore and star controls to an OnRecyclerViewListener as adapter positions. Binding
 * takes the sender avatar from the current user's own photo, a bitmap already cached on the
 * SessionBean, or PhotoManager. It also marks unread conversations in bold. The adapter listens to
 * each row's slide menu and remembers the last one opened: opening or touching another row closes
 * it, and so does any click. The inbox type, fixed at construction, decides whether rows offer
 * restore or a clickable star.
 */
package com.velnovel.singular.mobile.module.inbox;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.SlideItemView;
import com.velnovel.singular.mobile.database.PhotoManager;
import com.velnovel.singular.mobile.sdk.bean.SessionBean;

import java.util.ArrayList;

public class ConversationsAdapter extends RecyclerView.Adapter implements SlideItemView.OnSlideBtnListener {

    /**
     * Type 2 makes rows show the restore button instead of a clickable star; any other value hides
     * restore.
     */
    private int inboxType;
    private ArrayList<SessionBean> list;
    private Application context;
    /**
     * Compared with each sender to decide whether the preview gets the "you" prefix; the avatar
     * choice uses UserManager's current user instead.
     */
    private long userId;
    /**
     * Slide menu last reported open, or null; closeItem closes it and clears the field.
     */
    private SlideItemView mOpenedItem = null;
    private int screenWidth;
    private OnRecyclerViewListener onRecyclerViewListener;
    private IResponseUIListener photoResponse;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public ConversationsAdapter(int inboxType, ArrayList<SessionBean> list, long userId, IResponseUIListener photoResponse, Application context){
        this.inboxType = inboxType;
        this.list = list;
        this.userId = userId;
        this.photoResponse = photoResponse;
        this.context = context;
        // Needs context, so it must run after that field is assigned; the width is measured once
        // and reused for every row.
        screenWidth = getScreenWidth();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_conversation_item, null);
        // Inflating with a null parent drops the root's XML layout params, so the row width and
        // height are set here.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ConversationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationViewHolder viewHolder = (ConversationViewHolder)holder;
        SessionBean bean = list.get(position);
        Bitmap bitmap = null;
        // The current user's own avatar comes from PhotoManager's circular bitmap and is not
        // cached on the bean.
        if(bean.getSenderUserId() == UserManager.getInstance(context).getCurrentUserId()) {
            bitmap = PhotoManager.getInstance(context).getUserCircularBitmap();
        } else {
            if(bean.getSenderBitmap() == null) {
                // The result is stored on the bean so later binds skip the lookup; if it is null
                // the bean stays empty and the next bind asks again.
                bitmap = PhotoManager.getInstance(context).getLocalePhoto(bean.getSenderUserId(), bean.getSenderImg(), position, photoResponse);
                bean.setSenderBitmap(bitmap);
            } else {
                bitmap = bean.getSenderBitmap();
            }
        }
        if(bitmap!=null) {
            viewHolder.icon.setImageBitmap(bitmap);
        } else {
            viewHolder.icon.setImageResource(R.mipmap.icon_contact_default_big);
        }

        String str = "";
        // Joins both display names, so a sender A and receiver B show as "A, B".
        str = bean.getSenderDisplayName()+ ", "+bean.getReceiveDisplayName();
        viewHolder.name.setText(str);
        viewHolder.count.setText(String.valueOf(bean.getMsgNum()));
        viewHolder.topic.setText(bean.getTitle());
        str = bean.getContent();
        // When this adapter's user sent the conversation, the localized "you" string is prefixed
        // to the content preview.
        if(userId == bean.getSenderUserId()) {
            str = context.getString(R.string.inbox_session_you)+str;
        }
        viewHolder.content.setText(str);
        viewHolder.time.setText(TimeTool.getInboxShowTime(context, bean.getCreateTime()));
        // INVISIBLE rather than GONE keeps the attachment icon's space in the layout.
        viewHolder.attachment.setVisibility(bean.getAttachNum()>0?View.VISIBLE:View.INVISIBLE);
        // Only a mark value of 1 shows the filled star; every other value shows the empty one.
        if(bean.getIsMark() == 1) {
            viewHolder.star.setImageResource(R.mipmap.inbox_star_on);
        } else {
            viewHolder.star.setImageResource(R.mipmap.inbox_star);
        }

        // Unread conversations are shown in bold
        boolean bold = bean.getStatus() == 0;
        // Setting the flag both ways clears bold left over on a recycled holder.
        viewHolder.name.getPaint().setFakeBoldText(bold);
        viewHolder.topic.getPaint().setFakeBoldText(bold);
        viewHolder.time.getPaint().setFakeBoldText(bold);
        viewHolder.content.getPaint().setFakeBoldText(bold);
    }


    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }



    public void removeData(int position){
        // Only the removed row is announced, so later rows move up one position without a full
        // rebind.
        list.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onMenuIsOpen(SlideItemView view) {
        closeOtherItem(view);
        mOpenedItem = view;
    }

    @Override
    public void onDownOrMove(SlideItemView view) {
        closeOtherItem(view);
    }

    public void closeItem(){
        if(mOpenedItem!= null){
            mOpenedItem.closeMenu();
            mOpenedItem = null;
        }
    }

    private void closeOtherItem(SlideItemView view){
        // Leaves the menu alone when the event comes from the row that is already open.
        if(mOpenedItem!= null && mOpenedItem!= view){
            closeItem();
        }
    }

    private class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView name;
        public TextView count;
        public TextView topic;
        public TextView content;
        public TextView time;
        public ImageView star;
        public ImageView attachment;
        public TextView delete;
        public TextView restore;
        public TextView cancel;
        public View root;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.inbox_conversation_icon);
            name = itemView.findViewById(R.id.inbox_conversation_name);
            count = itemView.findViewById(R.id.inbox_conversation_count);
            topic = itemView.findViewById(R.id.inbox_conversation_topic);
            content = itemView.findViewById(R.id.inbox_conversation_content);
            time = itemView.findViewById(R.id.inbox_conversation_time);
            star = itemView.findViewById(R.id.inbox_conversation_star);
            attachment = itemView.findViewById(R.id.inbox_conversation_attachment);

            delete = itemView.findViewById(R.id.inbox_conversation_delete);
            delete.setOnClickListener(this);

            restore = itemView.findViewById(R.id.inbox_conversation_restore);
            if(inboxType == 2) {
                restore.setVisibility(View.VISIBLE);
                restore.setOnClickListener(this);
            } else {
                restore.setVisibility(View.GONE);
                star.setOnClickListener(this);
            }

            // Cancel has no case in onClick, so tapping it only closes the open menu.
            cancel = itemView.findViewById(R.id.inbox_conversation_cancel);
            cancel.setOnClickListener(this);

            root = itemView.findViewById(R.id.inbox_conversation_primary);
            // The primary area is given the full screen width; the row root itself must be a
            // SlideItemView or the cast below throws ClassCastException.
            root.getLayoutParams().width = screenWidth;
            root.setOnClickListener(this);
            ((SlideItemView)itemView).setSlideBtnListener(ConversationsAdapter.this);
        }

        @Override
        public void onClick(View v) {
            // Any click first closes the open slide menu, even when it then returns early.
            closeItem();
            int index = getAdapterPosition();
            // getAdapterPosition is negative (NO_POSITION) while the holder has no valid position,
            // such as during a pending removal, so the click is dropped.
            if(index <0) {
                return;
            }
            // Each id maps to one listener callback; with no listener set the click does nothing
            // more.
            switch (v.getId()) {
                case R.id.inbox_conversation_delete:
                    if(onRecyclerViewListener != null) {
                        onRecyclerViewListener.onConversationDelete(index);
                    }
                    break;
                case R.id.inbox_conversation_restore:
                    if(onRecyclerViewListener != null) {
                        onRecyclerViewListener.onConversationRestore(index);
                    }
                    break;
                case R.id.inbox_conversation_primary:
                    if(onRecyclerViewListener != null) {
                        onRecyclerViewListener.onConversationClick(index);
                    }
                    break;
                case R.id.inbox_conversation_star:
                    if(onRecyclerViewListener != null) {
                        onRecyclerViewListener.onConversationStarChanged(index);
                    }
                    break;
            }
        }
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public interface OnRecyclerViewListener {
        void onConversationDelete(int position);
        void onConversationRestore(int position);
        void onConversationClick(int position);
        void onConversationStarChanged(int position);
    }

}
