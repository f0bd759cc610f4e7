/*
 * Binds a list of NoteBean rows into RecyclerView items that show the creator's name, an avatar, a
 * timestamp and HTML content, with an expand toggle for content taller than three lines. In new
 * mode every row shows the current user's name and photo; otherwise each row uses its note's
 * creator fields, and avatars are cached on the note bean. Avatar lookups pass this adapter as an
 * IResponseUIListener. onResponse forwards matching results to mHandler, which reloads the photo
 * and rebinds the list. The holder's click handler writes the expanded notes into
 * mContentStateList, and the task posted from onBindViewHolder reads it.
 */
package com.velnovel.singular.mobile.module.record;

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
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.FullEditText;
import com.velnovel.singular.mobile.database.PhotoManager;
import com.velnovel.singular.mobile.sdk.bean.NoteBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;
import java.util.List;

public class DetailsNotesAdapter extends RecyclerView.Adapter<DetailsNotesAdapter.NotesViewHolder> implements IResponseUIListener {

    private final static String TAG = "DetailsNotesAdapter";
    /**
     * Content laid out in more lines than this is clipped to this many lines and gets the expand
     * toggle.
     */
    private final static int VIDEO_CONTENT_DESC_MAX_LINE = 3;

    private ArrayList<NoteBean> mNotes = new ArrayList<>();
    private OnRecyclerViewListener onRecyclerViewListener;

    private Application mContext;
    private UserManager mUserManager;
    /**
     * When true, every row shows the current user's name and avatar instead of its note's creator.
     */
    private boolean isNew;
    // notes currently shown expanded
    private final List<NoteBean> mContentStateList = new ArrayList<>();

    public DetailsNotesAdapter(Application application, ArrayList<NoteBean> notes, boolean isNew) {
        mUserManager = UserManager.getInstance(application);

        this.mContext = application;
        // The caller's list reference is kept as is, so later changes to it show up after a notify
        // call; a null list would fail in getItemCount.
        this.mNotes = notes;
        this.isNew = isNew;
    }

    @Override
    public NotesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.record_notes_item, viewGroup, false);

        return new NotesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NotesViewHolder holder, final int position) {

        if (!isNew) {
            String name = mNotes.get(position).getCreaterDisplayName();
            // Both null and the literal text "null" count as no display name, and the name is then
            // built from the creator's first and last name.
            if (name != null && !name.equals("null")) {
                holder.name.setText(name);
            } else {
                name = mUserManager.getDisplayName(mNotes.get(position).getCreaterFirstName(), mNotes.get(position).getCreaterLastName());
                holder.name.setText(name);
            }
            long currentUserId = mUserManager.getCurrentUserId();
            Loglog.i(TAG, " currentUserId=" + currentUserId);
            // -1 means no current user. Otherwise the id's string form is compared
            // case-insensitively with the creator id string, so id 42 matches creator "42" and
            // takes the own-photo path.
            if (currentUserId != -1 && String.valueOf(currentUserId).equalsIgnoreCase(mNotes.get(position).getCreaterUserId())) {
                Bitmap userCircularBitmap = PhotoManager.getInstance(mContext).getUserCircularBitmap();
                if (userCircularBitmap != null) {
                    holder.icon.setImageBitmap(userCircularBitmap);
                } else {
                    holder.icon.setImageResource(R.mipmap.icon_contact_default_big);
                }
            } else if (!TextUtils.isEmpty(mNotes.get(position).getCreateHeadImg())) {
                Bitmap bitmap;
                final NoteBean noteBean = mNotes.get(position);
                // The bitmap is cached on the bean so later binds skip the lookup; a null result
                // is stored too, so the next bind of this row tries the lookup again.
                if (noteBean.getCreateBitmap() == null) {
                    // The creator id must parse as a long. This adapter and the row position go
                    // along as listener data, so a later onResponse for this creator id can retry
                    // through mHandler.
                    bitmap = PhotoManager.getInstance(mContext).getLocalePhoto(Long.valueOf(mNotes.get(position).getCreaterUserId()), mNotes.get(position).getCreateHeadImg(), position, this);
                    noteBean.setCreateBitmap(bitmap);
                } else {
                    bitmap = noteBean.getCreateBitmap();
                }
                if (bitmap != null) {
                    holder.icon.setImageBitmap(bitmap);
                } else {
                    holder.icon.setImageResource(R.mipmap.icon_contact_default_big);
                }
            } else {
                holder.icon.setImageResource(R.mipmap.icon_contact_default_big);
            }
        } else {
            String name = mUserManager.getUserInfo("displayName");
            if (name != null && !name.equals("null")) {
                holder.name.setText(name);
            } else {
                String firstName = mUserManager.getUserInfo("firstName");
                String lastName = mUserManager.getUserInfo("lastName");
                holder.name.setText(mUserManager.getDisplayName(firstName, lastName));
            }
            Bitmap userCircularBitmap = PhotoManager.getInstance(mContext).getUserCircularBitmap();
            if (userCircularBitmap != null) {
                holder.icon.setImageBitmap(userCircularBitmap);
            } else {
                holder.icon.setImageResource(R.mipmap.icon_contact_default_big);

            }
        }
        String creatTime = this.mNotes.get(position).getCreateTime();
        String updateTime = this.mNotes.get(position).getUpdateTime();

        String time;
        // Update time wins over creation time: the UTC string is converted to local time, parsed
        // to millis and formatted without the year. With neither time present, the current time is
        // shown.
        if (updateTime != null && !updateTime.equals("null")) {
            time = TimeTool.utcToLocal(updateTime);
            long updateTime1 = TimeTool.getTime(time);
            time = TimeDisplayFormat.getInstance().getDateNoYearFormat(mContext, updateTime1);
        } else if (creatTime != null && !creatTime.equals("null")) {
            time = TimeTool.utcToLocal(creatTime);
            long creatTime1 = TimeTool.getTime(time);
            time = TimeDisplayFormat.getInstance().getDateNoYearFormat(mContext, creatTime1);
        } else {
            time = TimeDisplayFormat.getInstance().getDateNoYearFormat(mContext, System.currentTimeMillis());
        }
        holder.time.setText(time);
        holder.content.setHtml(this.mNotes.get(position).getContent());
        // The line check is deferred with post so it runs after the HTML text set above has been
        // laid out and getLineCount is meaningful.
        holder.content.post(new Runnable() {
            @Override
            public void run() {
                // By the time this runs the holder may be recycled or the list shorter, so the
                // current adapter position is read again and checked before indexing mNotes.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || pos >= mNotes.size()) {
                    return;
                }
                if (holder.content.getLineCount() > VIDEO_CONTENT_DESC_MAX_LINE) {
                    holder.expand.setVisibility(View.VISIBLE);
                    holder.expand.setTag(mNotes.get(pos));
                    if (null != mContentStateList) {
                        // Membership uses NoteBean.equals, so the expanded state follows the note
                        // rather than its row index and survives rows shifting.
                        if (mContentStateList.contains(mNotes.get(pos))) {
                            // Integer.MAX_VALUE lifts the line limit, showing the full note.
                            holder.content.setMaxLines(Integer.MAX_VALUE);
                            holder.content.requestLayout();
                            holder.expand.setText(R.string.details_note_collapse);
                        } else {
                            holder.content.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                            holder.content.requestLayout();
                            holder.expand.setText(R.string.details_note_expand);
                        }
                    } else {
                        holder.content.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                        holder.content.requestLayout();
                        holder.expand.setText(R.string.details_note_expand);
                    }
                } else {
                    // Content that fits in three lines needs no toggle.
                    holder.expand.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mNotes.size();
    }


    /**
     * Caches the row's views and wires the expand click and the long press back to the adapter's
     * listener and state.
     */
    public class NotesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        ImageView icon;
        TextView time;
        FullEditText content;
        TextView expand;

        public NotesViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.details_note_name);
            icon = (ImageView) itemView.findViewById(R.id.details_note_portrait);
            time = (TextView) itemView.findViewById(R.id.details_note_time);
            content = (FullEditText) itemView.findViewById(R.id.details_note_content);
            expand = (TextView) itemView.findViewById(R.id.details_note_expand);
            expand.setOnClickListener(this);
            // A long press on a note opens its edit and delete popup.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onRecyclerViewListener != null) {
                        onRecyclerViewListener.onShowPopupWindowClick(v, getAdapterPosition());
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.details_note_expand:
                    if (onRecyclerViewListener != null) {
                        // The listener is told first, and toggling only happens when a listener
                        // has been registered.
                        onRecyclerViewListener.onViewClick(getAdapterPosition());
                        // The button's current label decides the direction: showing the expand
                        // label means the note is collapsed now.
                        if (expand.getText().toString().equals(mContext.getString(R.string.details_note_expand))) {
                            Loglog.i(TAG, "mContentStateList.size() = " + mContentStateList.size() + " -- " + mContentStateList.contains(mNotes.get(getAdapterPosition())));
                            // The contains check keeps each note in the list at most once.
                            if (mContentStateList.size() == 0 || !mContentStateList.contains(mNotes.get(getAdapterPosition()))) {
                                mContentStateList.add(mNotes.get(getAdapterPosition()));
                                content.setMaxLines(Integer.MAX_VALUE);
                                content.requestLayout();
                                expand.setText(R.string.details_note_collapse);
                            }
                        } else {
                            Loglog.i(TAG, "!expand.getText().toString().equals(EXPAND)");
                            if (mContentStateList.contains(mNotes.get(getAdapterPosition()))) {
                                // Collapsing removes the note, so a later rebind restores the
                                // three-line limit for it.
                                mContentStateList.remove(mNotes.get(getAdapterPosition()));
                                content.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                                content.requestLayout();
                                expand.setText(R.string.details_note_expand);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * construction must happen on a thread with a Looper. obj carries the user id and arg2 the
     * row position, and every message rebinds the whole list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long userId = (Long) msg.obj;
            int position = msg.arg2;
            NoteBean noteBean = mNotes.get(position);
            // Asks PhotoManager again with the same listener; only a non-null result replaces the
            // cached bitmap, and the rebind then shows it.
            Bitmap localePhoto = PhotoManager.getInstance(mContext).getLocalePhoto(userId, noteBean.getCreateHeadImg(), position, DetailsNotesAdapter.this);
            if (localePhoto != null) {
                noteBean.setCreateBitmap(localePhoto);
            }
            notifyDataSetChanged();
        }
    };

    @Override
    public void onResponse(Object content, int responseId, int pos) {
        final int position = pos;
        if (mNotes != null && position >= 0 && position < mNotes.size()) {
            String createrUserId = mNotes.get(position).getCreaterUserId();
            long id = Long.valueOf(createrUserId);
            if (id == ((Long) content).longValue()) {
                Message message = new Message();
                message.obj = content;
                message.arg2 = position;
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onErrorResponse(int i, int i1, int i2) {

    }

    /**
     * Lets the host react to long presses (popup at the pressed view) and to expand clicks, both
     * given the adapter position.
     */
    public interface OnRecyclerViewListener {
        void onShowPopupWindowClick(View v, int pos);

        void onViewClick(int pos);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }
}
