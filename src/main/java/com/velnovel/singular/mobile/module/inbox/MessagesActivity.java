/*
 * Shows the messages of one inbox conversation in a RecyclerView, loading them from InboxManager
 * in pages of ten and merging every result into mMessagesList, which stays ordered by creation
 * time. The activity is the IResponseUIListener for its own requests: loading, replying, starring,
 * read and unread changes, delete or trash, attachment space queries and downloads all answer
 * through onResponse or onErrorResponse. Those handlers change the list and then call
 * refreshMessagesList, which posts the adapter update to the RecyclerView. Row actions come back
 * from MessagesAdapter through OnRecyclerViewListener. An attachment tap goes through a storage
 * permission check and then a space query, and only a successful query starts the download into
 * the public Downloads directory.
 */
package com.velnovel.singular.mobile.module.inbox;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.fileselector.FileSelectorActivity;
import com.velnovel.singular.mobile.common.manager.HyperLinkManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.AttachmentsDialog;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.common.view.RecyclerViewDivider;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.bean.Attachment;
import com.velnovel.singular.mobile.sdk.bean.MessageBean;
import com.velnovel.singular.mobile.sdk.bean.SessionBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own view clicks, the network callbacks and the per-row callbacks that
 * MessagesAdapter raises, so each request started here also reports back here.
 */
public class MessagesActivity extends BaseActivity implements IResponseUIListener,
        View.OnClickListener, MessagesAdapter.OnRecyclerViewListener {

    private static final String TAG = "MessagesActivity";
    public static final String SESSION_ID_KEY = "SessionId";
    public static final String SESSION_TYPE_KEY = "SessionType";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the attachment picker result apart from the download folder result.
     */
    private static final int ADD_REPLY_ATTACHMENT = 102;
    private static final int DOWNLOAD_ATTACHMENT_DIR = 103;

    /**
     * Permission request codes. They differ so onRequestPermissionsResult knows which flow to
     * resume: picking a reply attachment, or downloading the tapped attachment.
     */
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1000;
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1001;

    private TextView mTopicTv;
    private ImageView mBackIv, mDeleteIv, mReplyIv;
    private RecyclerView mMessagesRv;

    private SessionBean mConversation;
    /**
     * Read from the intent extra, defaulting to -1 when it is absent. Only the value 2 changes
     * behaviour: the delete button then deletes the session for good instead of moving it to
     * trash.
     */
    private int mSessionType;//2: trash

    private InboxManager mInboxManager;

    private ArrayList<MessageBean> mMessagesList;
    private MessagesAdapter mMessagesAdapter;

    private LinearLayoutManager mLayoutManager;

    /**
     * Built when the field is initialised, so it is bound to the Looper of the thread that creates
     * the activity. It only delays the second expandReplyInput call made after the top reply
     * button is tapped.
     */
    private Handler replyHandler = new ReplyHandler(this);
    private static final int SWITCH_TO_REPLY = 1;

    private AttachmentsDialog mAttachmentsDialog;
    private HyperLinkManager mHyperLinkManager;

    private CancelableAlertDialog mDeleteConfirmDialog;
    /**
     * Read in onActivityResult as the attachment to download into a folder picked by the user.
     * Nothing is downloaded while it is null.
     */
    private Attachment mReserveAttachment;
    /**
     * The last attachment tapped. It is kept across the permission request and the space query
     * because neither callback carries the attachment back.
     */
    private Attachment attachment;

    /**
     * Set by the top reply button and cleared after the first successful reply that follows it. It
     * gates the reload check in the reply response.
     */
    private boolean isClickTopReply = false;
    /**
     * Counts every acquire-messages response, including empty ones, because the increment happens
     * before the empty check. Multiplied by the page size of 10, it estimates how many messages
     * have been fetched.
     */
    private int messagesLoadCount = 0;
    /**
     * The conversation's total message count, taken once in initData. It is compared with
     * messagesLoadCount after a reply.
     */
    private int messagesNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews() {
        // No layout manager is set here. refreshMessagesList sets one when it first creates the
        // adapter, so mLayoutManager stays null until then and the scroll listener does nothing.
        setContentView(R.layout.activity_inbox_messages);

        mTopicTv = (TextView)findViewById(R.id.inbox_messages_topic);
        // The title is filled only when the conversation has already been looked up.
        if (mConversation != null) {
            mTopicTv.setText(mConversation.getTitle());
        }
        mBackIv = (ImageView)findViewById(R.id.inbox_messages_title_back);
        mDeleteIv = (ImageView)findViewById(R.id.inbox_messages_title_delete);
        mReplyIv = (ImageView)findViewById(R.id.inbox_messages_title_reply);

        mMessagesRv = (RecyclerView)this.findViewById(R.id.inbox_messages_list);
        mMessagesRv.setHasFixedSize(true);
        mMessagesRv.addItemDecoration(new RecyclerViewDivider(this, 0));
        mMessagesRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The offset of the next page is the number of messages already held. For example,
                // 10 loaded messages make the next request start at offset 10, and a null list
                // starts at 0.
                int pos = 0;
                if(mMessagesList != null) {
                    pos = mMessagesList.size();
                }
                // Only when the last visible position is the adapter's last item is another page
                // requested. With 10 items and item 9 visible, 9 + 1 == 10 triggers the load. Each
                // idle stop at the bottom sends a new request.
                if(newState == RecyclerView.SCROLL_STATE_IDLE &&
                        mLayoutManager != null &&
                        (mLayoutManager.findLastVisibleItemPosition()+1)
                                == mLayoutManager.getItemCount()) {
                    //在RecyclerView滑动停止的时候判断只有在之前判断滑动到最后一个的时候才检查加载更多
                    mInboxManager.acquireMessages(mConversation.getSessionId(), pos,
                            10, MessagesActivity.this);
                }
            }
        });
    }

    @Override
    protected void initData() {
        mHyperLinkManager = HyperLinkManager.getInstance(getApplication());
        // A session id that is unknown to InboxManager leads to finish(). In that case
        // mMessagesList is not created.
        String sessionId = getIntent().getStringExtra(SESSION_ID_KEY);
        mSessionType = getIntent().getIntExtra(SESSION_TYPE_KEY, -1);
        mInboxManager = InboxManager.getInstance(getApplication());
        mConversation = mInboxManager.getSessionById(sessionId);
        if(mConversation == null) {
            finish();
        }else{
            // Cached for the reply handler, which compares it with the number of pages already
            // loaded.
            messagesNum = mConversation.getMsgNum();
            mInboxManager = InboxManager.getInstance(getApplication());
            mMessagesList = new ArrayList<>();
        }
    }

    @Override
    protected void initListeners() {
        mBackIv.setOnClickListener(this);
        mDeleteIv.setOnClickListener(this);
        mReplyIv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an empty or missing list triggers the first page request. Returning from the file
        // selector or a permission dialog therefore does not reload the messages. The loading
        // dialog is dismissed by either response path.
        if (mMessagesList == null ||
                mMessagesList.size() == 0) {
            showLoadingDialog(getString(R.string.loading), true);
            mInboxManager.acquireMessages(mConversation.getSessionId(), 0,
                    10, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inbox_messages_title_back:
                finish();
                break;
            case R.id.inbox_messages_title_delete:
                showDeleteConfirmDialog();
                break;
            case R.id.inbox_messages_title_reply:
                // The list gets a new layout manager with stackFromEnd so that rows fill from the
                // end of the list and the last rows stay in view. mLayoutManager is updated as
                // well, so the scroll listener checks the new manager.
                isClickTopReply = true;
                LinearLayoutManager lm = new LinearLayoutManager(getApplication());
                lm.setStackFromEnd(true);
                mMessagesRv.setLayoutManager(lm);
                mLayoutManager = lm;
                if(mMessagesAdapter != null) {
                    // expandReplyInput runs now, and a second call is queued on replyHandler so
                    // that it runs again on a later pass of the main looper. Without an adapter,
                    // only the layout manager changes.
                    mMessagesAdapter.expandReplyInput();
                    replyHandler.sendEmptyMessage(SWITCH_TO_REPLY);
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response, int optId, int arg) {
        switch (optId) {
            case CodeConstant.REQUEST_ACQUIRE_MESSAGES:
                // Counted before the empty check, so an empty page still raises messagesLoadCount.
                // An empty page returns without refreshing the list.
                messagesLoadCount ++;
                dismissLoadingDialog();
                ArrayList<MessageBean> messages = (ArrayList<MessageBean>)response;
                if(messages == null || messages.size() == 0) {
                    break;
                }
                // Every returned message goes through mergeMessage. Messages that are already
                // present only update their status and mark, so a page that is fetched again does
                // not create duplicates.
                for(MessageBean temp: messages){
                    mergeMessage(temp);
                }
                refreshMessagesList();
                break;
            case CodeConstant.REQUEST_REPLY_MESSAGE:
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Loglog.i(TAG, " messagesLoadCount="+ messagesLoadCount +
                                "　　messagesNum="+messagesNum + "  isClickTopReply="+isClickTopReply );
                        // A page reload from offset 0 happens only after a reply started from the
                        // top button, and only when more than one page is still unfetched.
                        // Example: messagesNum 35 and one load give 35 - 10 = 25 > 10, so it
                        // reloads. With 18 messages, 18 - 10 = 8 and it does not.
                        if(isClickTopReply && messagesNum - messagesLoadCount*10 >10){
                            Loglog.i(TAG, " 需要再次加载");
                            if(null != mConversation) {
                                mInboxManager.acquireMessages(mConversation.getSessionId(), 0,
                                        10, MessagesActivity.this);
                            }
                             isClickTopReply = false;
                        }
                        if (mMessagesAdapter != null) {
                            mMessagesAdapter.clearReplyInput();
                            mMessagesAdapter.setReplyClickable(true);
                        }
                    }
                });
                // The reply returned by the server is merged on the calling thread while the
                // runnable above waits for the UI thread. refreshMessagesList then posts the
                // redraw.
                mergeMessage ((MessageBean)response);
                refreshMessagesList();
                break;
            // Moving to trash has no break, so it falls through to the session-delete handling.
            // Both paths remove the session from InboxManager by the id in the response and close
            // the activity.
            case CodeConstant.REQUEST_MOVE_TRASH:
                dismissLoadingDialog();
            case CodeConstant.REQUEST_DELETE_SESSION:
                dismissLoadingDialog();
                mInboxManager.removeSessionById(String.valueOf(response));
                dismissAlertDialog();
                finish();
                break;
            case CodeConstant.REQUEST_SET_MESSAGE_MARK:
                dismissLoadingDialog();
                // The response is the inbox id of the changed message, and arg is its new mark
                // value. A position outside the list is ignored.
                long inboxId = (long)response;
                int pos = getPosByInboxId(inboxId);
                if(pos >= 0 && mMessagesList != null && pos < mMessagesList.size()) {
                    mMessagesList.get(pos).setMark(arg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMessagesAdapter.notifyItemChanged(pos);
                            mMessagesAdapter.setMenuStar();
                        }
                    });
                    // When no message is still marked 1, the conversation itself loses its mark
                    // flag.
                    if(!hasImportantMessage() && mConversation != null) {
                        mConversation.setIsMark(0);
                    }
                }
                break;
            case CodeConstant.REQUEST_SET_MESSAGE_READ:
                dismissLoadingDialog();
                long inboxId3 = (long)response;
                int pos3 = getPosByInboxId(inboxId3);
                if(pos3 >= 0 && mMessagesList != null && pos3 < mMessagesList.size()) {
                    // The row's own status is not changed here. Only the conversation is set to
                    // status 1, and only once no message with status 0 is left.
                    if(!hasUnreadMessage() && mConversation != null) {
                        mConversation.setStatus(1);
                    }
                }
                break;
            case CodeConstant.REQUEST_SET_MESSAGE_UNREAD:
                dismissLoadingDialog();
                long inboxId5 = (long)response;
                int pos5 = getPosByInboxId(inboxId5);
                // Every message from the one marked unread to the end of the list is collapsed and
                // set to status 0. Example: position 2 in a list of 5 changes rows 2, 3 and 4. An
                // unknown id returns without a refresh.
                if(pos5 < 0 || mMessagesList == null) {
                    return;
                }else{
                    for(int i=pos5;i<mMessagesList.size();i++){
                        mMessagesList.get(i).setExpand(false);
                        mMessagesList.get(i).setStatus(0);
                    }
                    refreshMessagesList();
                }
                break;
            case CodeConstant.REQUEST_DOWNLOAD_ATTACHMENT:
                dismissLoadingDialog();
                // The response is the path of the saved file. The success dialog appears only when
                // that path is not empty.
                final String path = (String)response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!TextUtils.isEmpty(path)) {
                            showAlertDialog("", getString(R.string.inbox_download_attachment_success)
                                    + path, getString(R.string.ok), false);
                        }
                    }
                });
                break;
            case CodeConstant.REQUEST_QUERY_SPACE_INBOX:
                // A successful space query starts the real download of the stored attachment. The
                // loading dialog from handleAttachmentClick is not dismissed here, so it stays up
                // until the download response or its error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startDownloadAttachment(attachment);
                    }
                });
                break;
            default:break;
        }
    }

    @Override
    public void onErrorResponse(int errorCode, int optId, int arg) {
        // The loading dialog is dismissed for every failure before the operation-specific
        // handling.
        dismissLoadingDialog();
        switch (optId) {
            case CodeConstant.REQUEST_ACQUIRE_MESSAGES:
                // A failed load is only logged, and any messages already shown stay in the list.
                if(arg == 0) {
                    Loglog.i(TAG, "此时需要清理掉界面原有内容");
                }
                Loglog.w(TAG, "acquire messages failure:"+errorCode);
                break;
            case CodeConstant.REQUEST_REPLY_MESSAGE:
                // The reply button is enabled again, and then the shared error reporting below
                // shows why the reply failed.
                if (mMessagesAdapter != null) {
                    mMessagesAdapter.setReplyClickable(true);
                }
                // a failed reply is also reported to the user below
            case CodeConstant.REQUEST_DELETE_SESSION:
            case CodeConstant.REQUEST_SET_MESSAGE_MARK:
            case CodeConstant.REQUEST_SET_MESSAGE_UNREAD:
                // NO_RESPONSE is split by connectivity: without a network the user is told to
                // check it, and with a network a server error is shown instead.
                if(errorCode == CodeConstant.NO_RESPONSE) {
                    if (!isNetworkAvailable()) {
                        makeToastOnUiThread(this, getResources().getString(R.string.noti_check_network));
                    } else {
                        makeToastOnUiThread(this, getResources().getString(R.string.server_error));
                    }
                }else if(errorCode == CodeConstant.ERROR_INBOX_SPACE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInboxUploadLimitDialog();
                        }
                    });
                }else if(errorCode == CodeConstant.ERROR_INBOX_ATTACHMENT_SIZE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlertDialog("", getString(R.string.inbox_attachment_exceed_limit),
                                    getString(R.string.inbox_attachments_done), false);
                        }
                    });
                } else{
                    makeToastOnUiThread(this, getString(R.string.operation_failed));
                }
                break;
            case CodeConstant.REQUEST_SET_MESSAGE_READ:
                // arg carries the inbox id of the failed read request, compared as an int.
                // Matching rows go back to unread status 0. The list is redrawn only for a
                // positive id and only once the adapter exists.
                if(mMessagesList != null) {
                    for(int i=0; i<mMessagesList.size();i++) {
                        if((int)mMessagesList.get(i).getInboxId() == arg) {
                            mMessagesList.get(i).setStatus(0);
                        }
                    }
                }
                if(arg > 0 && null != mMessagesAdapter) {
                    refreshMessagesList();
                }
                break;
            case CodeConstant.REQUEST_DOWNLOAD_ATTACHMENT:
                makeToastOnUiThread(this, getString(R.string.inbox_download_attachment_fail));
                break;
            case CodeConstant.REQUEST_QUERY_SPACE_INBOX:
                // Only the space-limit error opens a dialog, and any other failure of the space
                // query passes silently. Either way the download never starts.
                if (errorCode == CodeConstant.ERROR_INBOX_SPACE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInboxDownloadLimitDialog();
                        }
                    });
                }
                break;
            default:break;
        }
    }

    private void showInboxUploadLimitDialog() {
        // The upload and download limit dialogs differ only in their title and content string
        // resources.
        mHyperLinkManager.showHyperlinkAlertDialog(this,
                R.string.inbox_upload_limit_title, R.string.inbox_upload_limit_content,
                3);
    }

    private void showInboxDownloadLimitDialog() {
        mHyperLinkManager.showHyperlinkAlertDialog(this,
                R.string.inbox_download_limit_title, R.string.inbox_download_limit_content,
                3);
    }

    @Override
    public void onSetMessageRead(int position) {
        // Marking a row read shows no loading dialog, unlike the other row actions. A failure
        // reverts the row through the REQUEST_SET_MESSAGE_READ error branch.
        mInboxManager.setMessageStatus(mMessagesList.get(position),
                1,  this);
    }

    @Override
    public void onSetMessageUnread(int position) {
        showLoadingDialog(getString(R.string.loading), true);
        mInboxManager.setMessageStatus(mMessagesList.get(position),
                0,  this);
    }

    @Override
    public void onMessageStarChanged(int position) {
        showLoadingDialog(getString(R.string.loading), true);
        MessageBean message = mMessagesList.get(position);
        // Toggles the star: a mark of 1 becomes 0, and any other value becomes 1.
        int mark = (message.getMark() == 1) ? 0 : 1;
        mInboxManager.setMessageStarMark(message, mark, this);
    }

    @Override
    public void onAttachmentClick(Attachment attachment) {
        if (ContextCompat.checkSelfPermission(MessagesActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // kept so the download can continue once the permission is granted
            this.attachment = attachment;
            // The result comes back in onRequestPermissionsResult under the write code, which
            // resumes with the attachment saved above.
            ActivityCompat.requestPermissions(MessagesActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else{
            // Permission has already been granted
            handleAttachmentClick(attachment);
        }
    }

    @Override
    public void onAttachmentExpand(int position) {
        // Opens the full attachment list of the message at that adapter position.
        showAttachmentsDialog(mMessagesList.get(position).getAttachments());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // This code is also used by onAddReplyAttachment for its combined read and write
            // request. Only the first result, read storage, is checked before opening the file
            // selector.
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(this.getApplicationContext(), FileSelectorActivity.class);
                    intent.putExtra("mode", 0);
                    startActivityForResult(intent, ADD_REPLY_ATTACHMENT);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.operation_failed)
                            .setMessage(R.string.external_storage_explanation)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(true)
                            .create().show();

                }
                return;
            }
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Resumes the download flow with the attachment stored before the permission
                    // request.
                    handleAttachmentClick(attachment);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.operation_failed)
                            .setMessage(R.string.external_storage_explanation)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(true)
                            .create().show();

                }
                return;
            }
        }
    }

    @Override
    public void onReplyMessage(MessageBean message) {
        // This is the only loading dialog here that is not cancelable, so the user cannot dismiss
        // it while the reply is being sent.
        showLoadingDialog(getString(R.string.loading), false);
        UserManager userManager = UserManager.getInstance(getApplication());
        // The outgoing message is filled in with the current user as sender and with the session
        // and admin flag of this conversation. It is stamped with UTC time and status 1, so the
        // user's own reply counts as read.
        message.setSenderUserId(userManager.getCurrentUserId());
        message.setSenderDisplayName(userManager.getDisplayName());
        message.setSenderImg(userManager.getUserInfo("picture"));
        message.setSessionId(mConversation.getSessionId());
        message.setIsAdmin(mConversation.getIsAdmin());
        message.setCreateTime(TimeTool.getUtcTime());
        message.setStatus(1);
        mInboxManager.replyMessage(message, this);
    }

    @Override
    public void onAddReplyAttachment() {

        // Picking a file needs both storage permissions, so they are requested together under the
        // read request code.
        if (ContextCompat.checkSelfPermission(MessagesActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MessagesActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(MessagesActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else{
            // Permission has already been granted
            Intent intent = new Intent(this.getApplicationContext(), FileSelectorActivity.class);
            // The "filePath" extra of the selector's result is read in onActivityResult.
            intent.putExtra("mode", 0);
            startActivityForResult(intent, ADD_REPLY_ATTACHMENT);
        }
    }

    private void refreshMessagesList() {
        // Posting to the RecyclerView moves the adapter work onto the UI thread, whichever thread
        // delivered the response.
        mMessagesRv.post(new Runnable() {
            @Override
            public void run() {
                if (mMessagesAdapter == null) {
                    // The first refresh creates the adapter around mMessagesList and a plain
                    // LinearLayoutManager. Later refreshes only redraw with notifyDataSetChanged.
                    // If the adapter does not exist yet, the layout manager chosen by the reply
                    // button is replaced here.
                    mMessagesAdapter = new MessagesAdapter(mMessagesList, mConversation,
                            photoResponse, getApplication());
                    mMessagesAdapter.setOnRecyclerViewListener(MessagesActivity.this);
                    mMessagesRv.setAdapter(mMessagesAdapter);

                    mLayoutManager = new LinearLayoutManager(MessagesActivity.this);
                    mMessagesRv.setLayoutManager(mLayoutManager);
                } else {
                    mMessagesAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_REPLY_ATTACHMENT && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("filePath");
            // The picked file is handed to the adapter's reply input. When no adapter exists,
            // nothing is attached.
            if (mMessagesAdapter != null) {
                mMessagesAdapter.addReplyAttachment(filePath);
            }
        }else if(requestCode == DOWNLOAD_ATTACHMENT_DIR && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("filePath");
            // The download runs only when there is a reserved attachment and a non-empty folder
            // path.
            if(mReserveAttachment != null && !TextUtils.isEmpty(filePath)) {
                showLoadingDialog(getString(R.string.loading), true);
                mInboxManager.downloadAttachment(mReserveAttachment, filePath,  this);
            }
        }
    }

    private void showAttachmentsDialog(List<Attachment> data) {
        // Any open attachments dialog is dismissed first, so only one is shown at a time.
        if (mAttachmentsDialog != null) {
            mAttachmentsDialog.dismiss();
            mAttachmentsDialog = null;
        }

        // The dialog is 80% as wide as the message list. For example, a list 1000 px wide gives an
        // 800 px dialog.
        int width = (int) (mMessagesRv.getWidth() * 0.8);
        mAttachmentsDialog = new AttachmentsDialog(this, data, width, false);
        mAttachmentsDialog.setOnAttachmentListener(new AttachmentsDialog.OnAttachmentListener() {
            @Override
            public void onItemRemove(int itemPosition) {

            }

            @Override
            public void onItemClick(Attachment attachment) {
                handleAttachmentClick(attachment);
            }
        });
        mAttachmentsDialog.show();
    }

    private void handleAttachmentClick(Attachment attachment) {
        // The attachment is stored before the query because the space-query success path reads it
        // back from this field. An attachment without a file id does nothing.
        this.attachment = attachment;
        if (attachment != null && attachment.getFileId() != null) {
            showLoadingDialog(getString(R.string.loading), true);
            mInboxManager.queryAttachmentSpace(attachment, this);
        }
    }

    private void startDownloadAttachment(Attachment attachment) {
        // Downloads always go to the public Downloads directory. The success dialog later shows
        // the saved path.
        String path =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        if(attachment != null && attachment.getFileId() != null
                && !TextUtils.isEmpty(path)) {
            mInboxManager.downloadAttachment(attachment, path,  this);
        }
    }

    private void showDeleteConfirmDialog() {
        if (mDeleteConfirmDialog != null) {
            mDeleteConfirmDialog.dismiss();
            mDeleteConfirmDialog = null;
        }

        String title;
        String content;

        // The title, message and action are chosen by session type: type 2 deletes the session
        // permanently, and every other type moves it to trash. Both successes close the activity.
        if (mSessionType == 2) {
            title = getString(R.string.inbox_permanently_delete_title);
            content = getString(R.string.inbox_permanently_delete_msg);
        } else {
            title = getString(R.string.inbox_delete_conversation_title);
            content = getString(R.string.inbox_delete_conversation_msg);
        }

        mDeleteConfirmDialog = new CancelableAlertDialog(this, title, content,
                null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDeleteConfirmDialog.dismiss();
                        showLoadingDialog(getString(R.string.loading), true);
                        if (mSessionType == 2) {
                            mInboxManager.deleteSession(mConversation.getSessionId(),
                                    MessagesActivity.this);
                        } else {
                            mInboxManager.moveSessionToTrash(mConversation.getSessionId(),
                                    MessagesActivity.this);
                        }
                    }
                });
        mDeleteConfirmDialog.show();
    }

    private void mergeMessage(MessageBean message) {
        // Inserts one message into a list kept in ascending creation-time order, or updates the
        // status and mark of a message that is already present. pos starts at the end of the list;
        // -1 means an existing entry was updated, so nothing is inserted.
        if(mMessagesList == null) {
            mMessagesList = new ArrayList<>();
        }
        int pos = mMessagesList.size();
        for(int i=0; i<mMessagesList.size(); i++) {
            // Older entries are skipped. An entry with the same time and the same inbox id is an
            // existing copy, which is updated in place. pos is set to the first entry that is not
            // older. Same-time entries with other ids keep the scan going in search of a copy, and
            // the first newer entry stops it.
            int temp =  message.getCreateTime().compareTo(mMessagesList.get(i).getCreateTime());
            if(temp == 0 && message.getInboxId() == mMessagesList.get(i).getInboxId()) {
                mMessagesList.get(i).setStatus(message.getStatus());
                mMessagesList.get(i).setMark(message.getMark());
                pos = -1;
                break;
            }
            if(temp > 0) {
                continue;
            }else{
                if(pos == mMessagesList.size()) {
                    pos = i;
                }
                if(temp < 0) {
                    break;
                }
            }
        }
        // Example: list times [1,3,5] and a new time 4. Times 1 and 3 are skipped, 5 sets pos to 2
        // and breaks, giving [1,3,4,5]. A new time 6 never moves pos, so it is appended.
        if(pos >= 0 && pos < mMessagesList.size()) {
            mMessagesList.add(pos, message);
        }else if(pos == mMessagesList.size()){
            mMessagesList.add(message);
        }
    }

    /**
     * Returns the index of the first message with this inbox id, or -1 when the list is null or
     * holds no such message.
     */
    private int getPosByInboxId(long inboxId) {
        if(mMessagesList == null) {
            return -1;
        }
        for(int i=0;i<mMessagesList.size();i++) {
            if(mMessagesList.get(i).getInboxId() == inboxId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The handler is static and holds the activity only through a WeakReference, so a queued
     * message does not keep the activity alive. Once the activity is gone, the message does
     * nothing.
     */
    static class ReplyHandler extends Handler {

        private WeakReference<MessagesActivity> reference;

        public ReplyHandler(MessagesActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MessagesActivity activity = reference.get();
            switch (msg.what) {
                case SWITCH_TO_REPLY:
                    if(activity != null && activity.mMessagesAdapter != null) {
                        activity.mMessagesAdapter.expandReplyInput();
                    }
                    // Clears any further queued SWITCH_TO_REPLY messages, so repeated taps expand
                    // the input only once more.
                    removeMessages(SWITCH_TO_REPLY);
                    break;
            }
        }
    }

    /**
     * Status 0 marks an unread message. The result decides whether the conversation may be set to
     * read.
     */
    public boolean hasUnreadMessage() {
        if(mMessagesList != null) {
            for(int i=0; i<mMessagesList.size();i++) {
                if(mMessagesList.get(i).getStatus()
                        == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mark 1 is the starred state that onMessageStarChanged toggles. The result decides whether
     * the conversation keeps its mark.
     */
    public boolean hasImportantMessage() {
        if(mMessagesList != null) {
            for(int i=0; i<mMessagesList.size();i++) {
                if(mMessagesList.get(i).getMark()
                        == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Given to the adapter for finished sender photo loads. arg is the row position and obj is the
     * sender user id.
     */
    private IResponseUIListener photoResponse = new IResponseUIListener(){
        @Override
        public void onResponse(Object obj, int optId, int arg) {
            int position = arg;
            if(mMessagesList != null && position >= 0 && position < mMessagesList.size()) {
                // The row is redrawn only if it still belongs to that sender and the list is idle
                // and not computing layout. RecyclerView throws an exception when it is notified
                // during layout.
                if(mMessagesList.get(position).getSenderUserId() == (Long)obj
                        && mMessagesRv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !mMessagesRv.isComputingLayout()) {
                    mMessagesAdapter.notifyItemChanged(position);
                }
            }
        }

        @Override
        public void onErrorResponse(int errorCode, int optId, int arg) {

        }
    };
}
