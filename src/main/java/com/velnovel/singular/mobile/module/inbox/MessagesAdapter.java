package com.velnovel.singular.mobile.module.inbox;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.AttachmentView;
import com.velnovel.singular.mobile.common.view.AttachmentsDialog;
import com.velnovel.singular.mobile.database.PhotoManager;
import com.velnovel.singular.mobile.sdk.bean.Attachment;
import com.velnovel.singular.mobile.sdk.bean.MessageBean;
import com.velnovel.singular.mobile.sdk.bean.SessionBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the messages of one session followed by a single reply row. The adapter also serves as the
 * click listener for the shared row menu popup.
 */
public class MessagesAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private ArrayList<MessageBean> list = null;
    private SessionBean session = null;
    private IResponseUIListener photoResponse;
    private Application context;

    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_REPLY = 1;

    /**
     * Only the newest reply holder is kept. It takes over the typed text, attachments and send
     * state of any earlier one, and the public reply methods all depend on this one instance.
     */
    private ReplyViewHolder replyViewHolder;
    /**
     * Holds the reply draft. It is null while the reply input is collapsed.
     */
    private MessageBean replyMessage;

    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public MessagesAdapter(ArrayList<MessageBean> list, SessionBean session, IResponseUIListener photoResponse, Application context){
        this.list = list;
        this.session = session;
        this.photoResponse = photoResponse;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_REPLY){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ReplyViewHolder oldHolder = replyViewHolder;
                View replyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_message_reply, null);
                replyView.setLayoutParams(layoutParams);
                replyViewHolder = new ReplyViewHolder(replyView);
            if (oldHolder != null) {
                replyViewHolder.content.setText(oldHolder.content.getText());
                replyViewHolder.send.setClickable(oldHolder.send.isClickable());
                if (replyMessage != null) {
                    replyViewHolder.attachments.setAttachmentList(replyMessage.getAttachments());
                    replyViewHolder.attachments.onAttachmentsChanged();
                }
            }
            return replyViewHolder;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_message_item, null);
        messageView.setLayoutParams(layoutParams);
        return new MessageViewHolder(messageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is read from the position, not from the holder, so the cast matches
        // whatever onCreateViewHolder returned for that type.
        if(getItemViewType(position) == VIEW_TYPE_REPLY){
            onBindReplyViewHolder((ReplyViewHolder) holder, position);
        }else{
            onBindMessageViewHolder((MessageViewHolder) holder, position);
        }
    }

    private void onBindMessageViewHolder(MessageViewHolder holder, int position){
        // Other senders' photos are cached on the bean after the first lookup. A null result is
        // stored too, so the next bind asks PhotoManager again. The position and photoResponse are
        // passed so a later load can report back for this row.
        final MessageBean messageBean = list.get(position);
        Bitmap photo;
        if (messageBean.getSenderUserId() == UserManager.getInstance(context).getCurrentUserId()) {
            photo = PhotoManager.getInstance(context).getUserCircularBitmap();
        } else {
            if(messageBean.getSenderBitmap() == null) {
                photo = PhotoManager.getInstance(context).getLocalePhoto(messageBean.getSenderUserId(),
                        messageBean.getSenderImg(), position, photoResponse);
                messageBean.setSenderBitmap(photo);
            }else{
                photo = messageBean.getSenderBitmap();
            }
        }
        if (photo != null) {
            holder.icon.setImageBitmap(photo);
        } else {
            holder.icon.setImageResource(R.mipmap.icon_contact_default_big);
        }

        holder.name.setText(messageBean.getSenderDisplayName());
        holder.time.setText(TimeTool.getInboxShowTime(context, messageBean.getCreateTime()));
        holder.content.setText(messageBean.getContent());
        holder.detailTime.setText(TimeTool.utcToLocal(messageBean.getCreateTime()));
        // A mark of 1 means starred. Any other value shows the plain star.
        if(messageBean.getMark() == 1){
            holder.star.setImageResource(R.mipmap.inbox_star_on);
        }else{
            holder.star.setImageResource(R.mipmap.inbox_star);
        }
        // Status 0 means unread, and unread rows are drawn in bold. The expand() call below clears
        // the bold, so an expanded row never shows bold even when unread.
        boolean isUnRead = (messageBean.getStatus() == 0);
        holder.name.getPaint().setFakeBoldText(isUnRead);
        holder.time.getPaint().setFakeBoldText(isUnRead);
        holder.content.getPaint().setFakeBoldText(isUnRead);

        holder.detailContent.setText(messageBean.getContent());

        List<Attachment> attachments = messageBean.getAttachments();
        if(null != attachments && attachments.size()>0) {
            holder.attachmentIcon.setImageResource(R.mipmap.inbox_ic_attachment);
            holder.attachments.setAttachmentList(attachments);
            holder.attachments.setUnmodifiable();
            holder.attachments.setVisibility(View.VISIBLE);
        }else{
            // Resource 0 clears the image. This matters because recycled rows keep the previous
            // message's icon otherwise.
            holder.attachmentIcon.setImageResource(0);
            holder.attachments.setVisibility(View.GONE);
        }

        // Expansion is read from the bean rather than the view, because a recycled holder still
        // carries the last row's visibility.
        if(messageBean.isExpand()) {
            holder.expand();
        }else{
            holder.unExpand();
        }

    }

    private void onBindReplyViewHolder(ReplyViewHolder holder, int position){
        // The photo looked up is the other party's, chosen by whichever session side is not the
        // current user.
        long userId;
        String userIcon;
        if(session.getSenderUserId() == UserManager.getInstance(context).getCurrentUserId()){
            userId = session.getReceiverUserId();
            userIcon = session.getReceiverImg();
        }else{
            userId = session.getSenderUserId();
            userIcon = session.getSenderImg();
        }
        PhotoManager.getInstance(context).getLocalePhoto(userId, userIcon, position, photoResponse);
        Bitmap photo = PhotoManager.getInstance(context).getUserCircularBitmap();
        if (photo != null) {
            holder.icon.setImageBitmap(photo);
        } else {
            holder.icon.setImageResource(R.mipmap.icon_contact_default_big);
        }

        // The title shows the current user's own display name.
        String userName = UserManager.getInstance(context).getUserInfo("displayName");
        holder.title.setText(userName);

        // Re-applies the draft state after a rebind, so an open reply stays open.
        holder.switchReplyLayout(replyMessage != null);
    }

    @Override
    public int getItemCount() {
        // One extra row at the end holds the reply. For example, 3 messages give 4 rows and the
        // reply sits at position 3. A null list gives 0 rows, with no reply row either.
        return list == null ? 0 : (list.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if(list != null){
            if(position == list.size()){
                return VIEW_TYPE_REPLY;
            }
        }
        // Every other position maps to the default type 0.
        return super.getItemViewType(position);
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AttachmentView.OnAttachmentListener {
        public ImageView icon;
        public TextView name;
        public ImageView star;
        public TextView time;
        public TextView content;
        public ImageView attachmentIcon;
        public ImageView menu;

        public View rootView;
        public LinearLayout expandPart;
        public TextView detailContent;
        public TextView detailTime;
        public AttachmentView attachments;

        public MessageViewHolder(View messageView){
            super(messageView);

            icon = (ImageView)messageView.findViewById(R.id.inbox_message_icon);
            name = (TextView)messageView.findViewById(R.id.inbox_message_name);
            star = (ImageView)messageView.findViewById(R.id.inbox_message_star);
            star.setOnClickListener(this);
            content = (TextView)messageView.findViewById(R.id.inbox_message_content);
            time = (TextView)messageView.findViewById(R.id.inbox_message_time);
            attachmentIcon = (ImageView)messageView.findViewById(R.id.inbox_message_attachment_icon);
            menu = (ImageView)messageView.findViewById(R.id.inbox_message_menu);
            menu.setOnClickListener(this);

            detailTime = (TextView)messageView.findViewById(R.id.inbox_message_detail_time);
            expandPart = (LinearLayout)messageView.findViewById(R.id.inbox_message_expand_part);
            detailContent = (TextView)messageView.findViewById(R.id.inbox_message_detail_content);
            attachments = (AttachmentView)messageView.findViewById(R.id.inbox_message_detail_attachment);
            attachments.setOnAttachmentListener(this);

            rootView = messageView.findViewById(R.id.inbox_message_item);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A negative value is RecyclerView.NO_POSITION, reported while the holder is detached
            // or its data is pending a layout.
            int pos = getAdapterPosition();
            if(pos < 0){
                return;
            }
            switch (v.getId()) {
                case R.id.inbox_message_menu:
                    showMenuPopupWindow(v, pos);
                    break;
                case R.id.inbox_message_item:
                    if(isExpanded()) {
                        unExpand();
                    }else {
                        // Opening an unread message marks it read locally first, so the rebind
                        // from notifyItemChanged drops the bold. The listener then persists the
                        // change using the same position.
                        if(list.get(pos).getStatus() == 0) {
                            list.get(pos).setStatus(1);
                            MessagesAdapter.this.notifyItemChanged(pos);
                            if(onRecyclerViewListener != null){
                                onRecyclerViewListener.onSetMessageRead(pos);
                            }
                        }
                        expand();
                    }
                    // Stores the new state on the bean so the rebind and any later recycling keep
                    // it.
                    list.get(getAdapterPosition()).setExpand(isExpanded());
                    break;
                case R.id.inbox_message_star:
                    if(onRecyclerViewListener != null){
                        onRecyclerViewListener.onMessageStarChanged(pos);
                    }
                    break;
            }
        }

        public boolean isExpanded(){
            return expandPart.getVisibility() == View.VISIBLE;
        }

        /**
         * Swaps the summary line (time, star, attachment icon and content) for the detail part. It
         * also removes the bold text.
         */
        public void expand(){
            expandPart.setVisibility(View.VISIBLE);
            menu.setVisibility(View.VISIBLE);
            detailTime.setVisibility(View.VISIBLE);

            time.setVisibility(View.INVISIBLE);
            star.setVisibility(View.INVISIBLE);
            attachmentIcon.setVisibility(View.INVISIBLE);
            content.setVisibility(View.INVISIBLE);

            name.getPaint().setFakeBoldText(false);
            time.getPaint().setFakeBoldText(false);
            content.getPaint().setFakeBoldText(false);
        }

        /**
         * Leaves the text weight as it is. Unread bold returns only on the next bind.
         */
        public void unExpand(){
            expandPart.setVisibility(View.GONE);
            menu.setVisibility(View.INVISIBLE);
            detailTime.setVisibility(View.INVISIBLE);

            time.setVisibility(View.VISIBLE);
            star.setVisibility(View.VISIBLE);
            attachmentIcon.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClick(int index){
            // The index refers to the message's own attachment list, the same list the view was
            // given in bind.
            if(onRecyclerViewListener != null && getAdapterPosition() >= 0){
                onRecyclerViewListener.onAttachmentClick(list.get(getAdapterPosition()).getAttachments().get(index));
            }
        }

        @Override
        public void onItemRemove(int index) {

        }

        @Override
        public void onExpand() {
            if(onRecyclerViewListener != null && getAdapterPosition() >= 0){
                onRecyclerViewListener.onAttachmentExpand(getAdapterPosition());
            }
        }
    }

    private class ReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        public ImageView icon;
        public EditText content;
        public LinearLayout inputLayout;

        public TextView title;
        public RelativeLayout operateLayout;
        public TextView reply;

        public Button send;
        public Button draft;
        public Button discard;

        public ImageView addAttachment;
        public AttachmentView attachments;

        private AttachmentsDialog mReplyAttachmentsDialog;

        public ReplyViewHolder(View replyView){
            super(replyView);

            operateLayout = (RelativeLayout)replyView.findViewById(R.id.inbox_messages_reply_operate);
            icon = (ImageView)replyView.findViewById(R.id.inbox_messages_reply_icon);
            reply = (TextView)replyView.findViewById(R.id.inbox_messages_operate_reply);
            reply.setOnClickListener(this);

            title = (TextView)replyView.findViewById(R.id.inbox_messages_reply_title);
            inputLayout = (LinearLayout)replyView.findViewById(R.id.inbox_messages_reply_input);

            content = (EditText)replyView.findViewById(R.id.inbox_messages_reply_content);
            content.setOnTouchListener(this);
            send = (Button)replyView.findViewById(R.id.inbox_messages_reply_send);
            send.setOnClickListener(this);
            draft = (Button)replyView.findViewById(R.id.inbox_messages_reply_draft);
            draft.setOnClickListener(this);
            discard = (Button)replyView.findViewById(R.id.inbox_messages_reply_discard);
            discard.setOnClickListener(this);
            addAttachment = (ImageView)replyView.findViewById(R.id.inbox_messages_add_attachment);
            addAttachment.setOnClickListener(this);
            attachments = (AttachmentView)replyView.findViewById(R.id.inbox_messages_reply_attachment);
            attachments.setOnAttachmentListener(new AttachmentView.OnAttachmentListener() {
                @Override
                public void onItemRemove(int index) {
                    // The view shares this list object with the draft, so removing from the list
                    // and refreshing is all that is needed.
                    replyMessage.getAttachments().remove(index);
                    attachments.onAttachmentsChanged();
                }

                @Override
                public void onItemClick(int index) {

                }

                @Override
                public void onExpand() {
                    showReplyAttachmentsDialog();
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.inbox_messages_add_attachment:
                    if(onRecyclerViewListener != null){
                        onRecyclerViewListener.onAddReplyAttachment();
                    }
                    break;
                case R.id.inbox_messages_reply_send:
                    if(onRecyclerViewListener != null && replyMessage != null){
                        replyMessage.setContent(content.getText().toString());
                        onRecyclerViewListener.onReplyMessage(replyMessage);
                        // Blocks repeated sends until setReplyClickable(true) is called from
                        // outside.
                        send.setClickable(false);
                    }
                    break;
                case R.id.inbox_messages_operate_reply:
                    switchReplyLayout(true);
                    break;
                case R.id.inbox_messages_reply_discard:
                    switchReplyLayout(false);
                    break;
            }
        }

        public void switchReplyLayout(boolean isReply){
            if(isReply){
                // The draft is created once per opening. Reopening while a draft exists keeps its
                // attachments.
                if(replyMessage == null){
                    replyMessage = new MessageBean();
                    replyMessage.setAttachments(new ArrayList<Attachment>());
                    // The view is handed the draft's own list, so later adds and removes only need
                    // onAttachmentsChanged.
                    attachments.setAttachmentList(replyMessage.getAttachments());
                    attachments.onAttachmentsChanged();
                }
                reply.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
            }else{
                // Discarding drops the draft and its attachments entirely, and clears the typed
                // text.
                replyMessage = null;
                content.setText("");
                inputLayout.setVisibility(View.GONE);
                title.setVisibility(View.GONE);

                reply.setVisibility(View.VISIBLE);
            }
        }

        private void showReplyAttachmentsDialog(){
            // Only one dialog is kept; any earlier one is closed before a new one opens.
            if(null != mReplyAttachmentsDialog){
                mReplyAttachmentsDialog.dismiss();
                mReplyAttachmentsDialog = null;
            }
            // The dialog is 80% of the inline attachment view's width. For example, 500 px gives
            // 400.
            int width = (int) (attachments.getWidth()*0.8);
            // The dialog shares the draft's attachment list. Its removal callback only refreshes
            // the inline view.
            mReplyAttachmentsDialog = new AttachmentsDialog(attachments.getContext(),replyMessage.getAttachments(),width,true);
            mReplyAttachmentsDialog.setOnAttachmentListener(new AttachmentsDialog.OnAttachmentListener() {
                @Override
                public void onItemClick(Attachment attachment) {

                }

                @Override
                public void onItemRemove(int index) {
                    attachments.onAttachmentsChanged();
                }
            });
            mReplyAttachmentsDialog.show();
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v.getId() == R.id.inbox_messages_reply_content){
                // Keeps the RecyclerView from taking over the gesture, so the EditText can scroll
                // its own text. The block is released on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            // Returns false so the EditText still handles the touch itself, for focus, cursor and
            // scrolling.
            return false;
        }
    }


    private PopupWindow mMenuPopupWindow;
    private LinearLayout mMenuUnread;
    private LinearLayout mMenuStarLinear;
    private ImageView mMenuStar;
    private TextView mTextStar;
    /**
     * The message position the popup menu was last opened for.
     */
    private int mMenuPos;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inbox_message_menu_unread:
                // Choosing "unread" closes the menu, while the star option leaves it open so
                // setMenuStar can refresh its label.
                dismissMenuPopupWindow();
                if(onRecyclerViewListener != null){
                    onRecyclerViewListener.onSetMessageUnread(mMenuPos);
                }
                break;
            case R.id.inbox_message_star_icon:
            case R.id.inbox_message_menu_star:
                if(onRecyclerViewListener != null){
                    onRecyclerViewListener.onMessageStarChanged(mMenuPos);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Has an effect only while the popup is showing. It is called after the listener changes a
     * mark, so the menu reflects the new state.
     */
    public void setMenuStar() {
        if(mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
            if (list.get(mMenuPos).getMark() == 1) {
                mMenuStar.setImageResource(R.mipmap.inbox_star_heightlight_final);
                mTextStar.setText(R.string.inbox_remove_star);
            } else {
                mMenuStar.setImageResource(R.mipmap.inbox_star_final);
                mTextStar.setText(R.string.inbox_add_star);
            }
        }
    }

    public void addReplyAttachment(String path){
        // Does nothing unless a reply draft is open.
        if(replyMessage == null || replyViewHolder == null){
            return;
        }
        boolean isContains = false;
        for(Attachment a:replyMessage.getAttachments()){
            // Paths are compared ignoring case, so the same file is never attached twice.
            if(a.getFileLocalePath().equalsIgnoreCase(path)){
                isContains = true;
                break;
            }
        }

        if(isContains){
            return;
        }

        File file = new File(path);
        // Paths that don't point to an existing file are ignored.
        if(file.exists()){
            Attachment attachment = new Attachment();
            attachment.setFileLocalePath(path);
            attachment.setFileName(file.getName());
            attachment.setFileSize(file.length());
            replyMessage.getAttachments().add(attachment);
            replyViewHolder.attachments.onAttachmentsChanged();
        }
    }

    public void expandReplyInput(){
        if(replyViewHolder != null){
            replyViewHolder.switchReplyLayout(true);
        }
    }

    public void clearReplyInput(){
        if(replyViewHolder != null){
            replyViewHolder.switchReplyLayout(false);
        }
    }

    public void setReplyClickable(boolean clickable){
        if(replyViewHolder != null){
            replyViewHolder.send.setClickable(clickable);
        }
    }

    private void showMenuPopupWindow(View anchor, int position) {
        // The popup is built once and reused for every row. Its views stay bound to this adapter's
        // onClick.
        if (mMenuPopupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.inbox_message_menu, null);
            mMenuPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMenuPopupWindow.setWidth(context.getResources().getDimensionPixelSize(R.dimen.inbox_message_popup_width));
            mMenuPopupWindow.setHeight(context.getResources().getDimensionPixelSize(R.dimen.inbox_message_popup_height));
            // A background drawable together with outside-touchable lets a tap outside the popup
            // dismiss it.
            mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMenuPopupWindow.setOutsideTouchable(true);
            mMenuUnread = (LinearLayout) view.findViewById(R.id.inbox_message_menu_unread);
            mMenuStarLinear = (LinearLayout) view.findViewById(R.id.inbox_message_menu_star);
            mMenuStar = (ImageView) view.findViewById(R.id.inbox_message_star_icon);
            mTextStar = (TextView) view.findViewById(R.id.inbox_message_star_content);
            mMenuUnread.setOnClickListener(this);
            mMenuStarLinear.setOnClickListener(this);
            mMenuStar.setOnClickListener(this);
        }
        // Set before setMenuStar, which reads the message at this position.
        mMenuPos = position;
        // The x offset lines up the popup's right edge with the menu icon's right edge, and the y
        // offset lifts it by one icon height. For example, an icon of 48 and a popup width of 160
        // give x = -112 and y = -48.
        mMenuPopupWindow.showAsDropDown(anchor, context.getResources().getDimensionPixelSize(R.dimen.inbox_message_menu_size) - context.getResources().getDimensionPixelSize(R.dimen.inbox_message_popup_width),
                -context.getResources().getDimensionPixelSize(R.dimen.inbox_message_menu_size));
        setMenuStar();
    }

    private void dismissMenuPopupWindow() {
        if (mMenuPopupWindow != null) {
            mMenuPopupWindow.dismiss();
        }
    }

    /**
     * The positions passed to these callbacks are indices into the message list. The reply row
     * never reports a position.
     */
    public interface OnRecyclerViewListener{
        void onAttachmentExpand(int position);
        void onAttachmentClick(Attachment a);

        void onSetMessageRead(int position);
        void onSetMessageUnread(int position);

        void onMessageStarChanged(int position);

        void onAddReplyAttachment();
        void onReplyMessage(MessageBean message);
    }
}
