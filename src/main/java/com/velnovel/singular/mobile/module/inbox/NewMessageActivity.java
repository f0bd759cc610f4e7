/*
 * Composes one inbox message, lets the user pick a receiver from a contact dropdown and attach
 * local files, and hands the message to InboxManager for sending. initData creates the attachment
 * list and loads contacts; initViews then hands that same list to the inline AttachmentView, so
 * initData has to run first. The attachment list and the contact list are single shared instances
 * that the views, dialogs and message bean all read, so every change to them happens in place.
 * Results of the send and of the contact refresh come back through onResponse and onErrorResponse,
 * which branch on the request tag and post their UI work with runOnUiThread.
 */
package com.velnovel.singular.mobile.module.inbox;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.fileselector.FileSelectorActivity;
import com.velnovel.singular.mobile.common.manager.ContactManager;
import com.velnovel.singular.mobile.common.manager.HyperLinkManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.AttachmentView;
import com.velnovel.singular.mobile.common.view.AttachmentsDialog;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.common.view.SelectContactPopupWindow;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.greendao.Contact;
import com.velnovel.singular.mobile.sdk.bean.Attachment;
import com.velnovel.singular.mobile.sdk.bean.MessageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NewMessageActivity extends BaseActivity implements IResponseUIListener, View.OnClickListener {

    private static final String TAG = "NewMessageActivity";
    // 读手机存储权限
    private final static int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1000;
    /**
     * Request code for FileSelectorActivity; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int ADD_ATTACHMENT = 101;//add attachment request

    private ImageView mCloseIv;
    private ImageView mSendIv;
    private ImageView mAttachmentIv;

    private TextView mReceiverName;
    private ImageView mToArrow;

    private EditText mTopicEt;
    private EditText mContentEt;
    private AttachmentView mAttachmentView;

    private AttachmentsDialog mAttachmentsDialog;
    /**
     * The same list instance is shared by AttachmentView, AttachmentsDialog and mNewMessage, so
     * adding or removing an item here changes what they display and what gets sent.
     */
    private ArrayList<Attachment> mAttachmentList;
    /**
     * Created on first use and reused afterwards; it is nulled only when its OK button closes the
     * activity.
     */
    private CancelableAlertDialog mCloseConfirmDialog;//dialog for close
    /**
     * Built once and kept, and it holds a reference to mContactList, so later contact refreshes
     * only need notifyDataChanged.
     */
    private SelectContactPopupWindow mSelectContactView;

    /**
     * Only changed in place with clear and addAll, never reassigned, so the popup that was given
     * this instance keeps seeing current data.
     */
    private ArrayList<Contact> mContactList = new ArrayList<>();

    /**
     * Stays null until the user picks a contact; sendMessage refuses to send and the close check
     * treats the draft as empty while it is null.
     */
    private Contact mReceiver;
    /**
     * One bean is reused for every send attempt; sendMessage overwrites its fields each time.
     */
    private MessageBean mNewMessage;

    private Context mContext;
    private HyperLinkManager mHyperLinkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        mContext = this;
        mHyperLinkManager = HyperLinkManager.getInstance(getApplication());

        // Asynchronous refresh with this activity as listener; when it finishes, onResponse or
        // onErrorResponse calls resetList again.
        ContactManager.getInstance(getApplication()).refreshContact(30, this);
        mNewMessage = new MessageBean();
        mAttachmentList = new ArrayList<>();

        // Fills the dropdown right away from whatever contacts the manager already holds, before
        // the refresh answers.
        resetList();
    }

    /**
     * Copies the manager's related contacts into mContactList. The order follows HashMap
     * iteration, so it is not sorted.
     */
    private void resetList() {
        // get related contacts list from contact manager
        final HashMap<Long, Contact> contacts = ContactManager.getInstance(getApplication()).getRelatedContactList();

        ArrayList<Contact> list = new ArrayList<>();
        for (Contact contact : contacts.values()) {
            list.add(contact);
        }
        // An empty map leaves the old list untouched. For example, if three contacts were loaded
        // earlier and a later call returns none, the three stay selectable.
        if (list.size() > 0) {
            mContactList.clear();
            mContactList.addAll(list);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_inbox_new_message);

        mCloseIv = (ImageView) findViewById(R.id.inbox_new_title_close);
        mSendIv = (ImageView) findViewById(R.id.inbox_new_title_send);
        mAttachmentIv = (ImageView) findViewById(R.id.inbox_new_title_attachment);

        mReceiverName = (TextView) findViewById(R.id.inbox_new_to_name);
        mToArrow = (ImageView) findViewById(R.id.inbox_new_to_arrow);

        mTopicEt = (EditText) findViewById(R.id.inbox_new_edit_topic);
        mContentEt = (EditText) findViewById(R.id.inbox_new_edit_content);

        mAttachmentView = (AttachmentView) findViewById(R.id.inbox_new_edit_attachment);
        // Passes the live list, not a copy, so the view reflects later changes once
        // onAttachmentsChanged is called.
        mAttachmentView.setAttachmentList(mAttachmentList);
        mAttachmentView.setOnAttachmentListener(new AttachmentView.OnAttachmentListener() {
            @Override
            public void onItemRemove(int position) {
                // Removes the item from the shared list first and then tells the view to redraw.
                // The position must be a valid index into mAttachmentList.
                mAttachmentList.remove(position);
                mAttachmentView.onAttachmentsChanged();
            }

            @Override
            public void onExpand() {
                showAttachmentsDialog();
            }

            @Override
            public void onItemClick(int position) {
                //nothing to do.
            }
        });
    }

    @Override
    protected void initListeners() {
        mCloseIv.setOnClickListener(this);
        mSendIv.setOnClickListener(this);
        mAttachmentIv.setOnClickListener(this);
        mReceiverName.setOnClickListener(this);
        mToArrow.setOnClickListener(this);
    }

    @Override
    public void onResponse(Object result, int tag, int subTag) {
        // The loading dialog is dismissed for every tag, including tags that neither branch
        // handles.
        dismissLoadingDialog();
        // 704000: send message, 407000: contact refresh
        if (tag == CodeConstant.REQUEST_SEND_MESSAGE) {
            // Posts the toast, result and finish through runOnUiThread so they run on the main
            // thread, whichever thread delivered the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    makeToast(NewMessageActivity.this, getString(R.string.inbox_send_success));
                    // RESULT_OK tells the calling activity that a message was actually sent.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else if (tag == CodeConstant.QUERY_CONTACT_LIST) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reloads from the manager. notifyDataChanged is enough because the popup
                    // holds this same list instance.
                    resetList();
                    if (mSelectContactView != null) {
                        mSelectContactView.notifyDataChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onErrorResponse(final int errCode, int tag, int subTag) {
        dismissLoadingDialog();
        if (tag == CodeConstant.REQUEST_SEND_MESSAGE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Turns the send button back on after sendMessage disabled it, so the user can
                    // retry after any send error.
                    mSendIv.setClickable(true);
                    // 202: connection error, 520: upload limit, 521: attachment too large
                    if (errCode == CodeConstant.NO_RESPONSE) {
                        // A missing response is reported as a network problem when there is no
                        // connectivity, and as a server error otherwise.
                        if (!isNetworkAvailable()) {
                            makeToastOnUiThread(mContext,
                                    getResources().getString(R.string.noti_check_network));
                        } else {
                            makeToastOnUiThread(mContext,
                                    getResources().getString(R.string.server_error));
                        }
                    } else if (errCode == CodeConstant.ERROR_INBOX_SPACE) {
                        showInboxUploadLimitDialog();
                    }else if (errCode == CodeConstant.ERROR_INBOX_ATTACHMENT_SIZE){
                        showAlertDialog("",getString(R.string.inbox_attachment_exceed_limit),getString(R.string.inbox_attachments_done),false);
                    }else {
                        makeToast(NewMessageActivity.this, getString(R.string.inbox_send_failure));
                    }
                }
            });
        } else if (tag == CodeConstant.QUERY_CONTACT_LIST) {
            // Even when the contact refresh fails, the list is rebuilt from the contacts already
            // cached in the manager.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetList();
                    if (mSelectContactView != null) {
                        mSelectContactView.notifyDataChanged();
                    }
                }
            });
        }
    }

    private void showInboxUploadLimitDialog() {
        mHyperLinkManager.showHyperlinkAlertDialog(this, R.string.inbox_upload_limit_title, R.string.inbox_upload_limit_content, 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close-confirmation dialog was built with this activity as its listener, so its
            // OK button arrives here. It discards the draft and closes the activity with
            // RESULT_CANCELED.
            case R.id.dialog_alert_cancelable_ok:
                if (mCloseConfirmDialog != null) {
                    mCloseConfirmDialog.dismiss();
                    mCloseConfirmDialog = null;
                }
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.inbox_new_title_close:
                showCloseConfirmDialog();
                break;
            case R.id.inbox_new_title_attachment:
                addAttachment();
                break;
            case R.id.inbox_new_title_send:
                sendMessage();
                break;
            case R.id.inbox_new_to_name:
                showSelectContactView();
                break;
            case R.id.inbox_new_to_arrow:
                showSelectContactView();
                break;
        }
    }

    private void showCloseConfirmDialog() {
        // A draft with no receiver, empty topic and content, and no attachments closes without
        // asking. For example, a draft holding only one attachment still shows the dialog.
        if (mReceiver == null &&
                TextUtils.isEmpty(mTopicEt.getText().toString()) &&
                TextUtils.isEmpty(mContentEt.getText().toString())
                && mAttachmentList.size() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The dialog is created once and shown again on later close taps.
        if (mCloseConfirmDialog == null) {
            mCloseConfirmDialog = new CancelableAlertDialog(NewMessageActivity.this,
                    getString(R.string.inbox_discard_message_title),
                    getString(R.string.inbox_discard_message_msg),
                    getString(R.string.inbox_operate_discard),
                    null, NewMessageActivity.this);
        }

        mCloseConfirmDialog.show();
    }

    private void sendMessage() {
        // A receiver and a non-empty subject are both required. The content may be empty.
        if (mReceiver == null) {
            makeToast(this, getString(R.string.inbox_error_receiver));
            return;
        }
        String subject = mTopicEt.getText().toString();
        String content = mContentEt.getText().toString();
        if (TextUtils.isEmpty(subject)) {
            makeToast(this, getString(R.string.inbox_error_subject));
            return;
        }

        showLoadingDialog(getString(R.string.loading), false);

        // Overwrites every field of the reused bean, so nothing left over from an earlier failed
        // attempt remains.
        mNewMessage.setTitle(subject);
        mNewMessage.setContent(content);
        mNewMessage.setCreateTime(TimeTool.getUtcTime());
        mNewMessage.setReceiverUserId(mReceiver.getUserId());
        // Hands over the live attachment list rather than a snapshot.
        mNewMessage.setAttachments(mAttachmentList);
        mNewMessage.setIsAdmin(mReceiver.getIsAdmin());

        InboxManager.getInstance(getApplication()).sendMessage(mNewMessage, this);

        // Blocks a duplicate send while the request is pending. It is re-enabled only by
        // onErrorResponse; on success the activity finishes.
        mSendIv.setClickable(false);
    }

    private void addAttachment() {
        // Opens the file picker only when both read and write storage are granted; otherwise it
        // requests both at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // start filer selector activity to select directly
            Intent select = new Intent(getApplicationContext(), FileSelectorActivity.class);
            select.putExtra("mode", 0);
            startActivityForResult(select, ADD_ATTACHMENT);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // start filer selector activity to select directly
                Intent select = new Intent(getApplicationContext(), FileSelectorActivity.class);
                select.putExtra("mode", 0);
                startActivityForResult(select, ADD_ATTACHMENT);
            } else {
                // Tells the user that attachments need storage access. Nothing else happens, and a
                // later attachment tap asks for permission again.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.operation_failed);
                dialog.setMessage(R.string.external_storage_explanation);
                dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(true);
                dialog.create().show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_ATTACHMENT && resultCode == RESULT_OK) {
            //add file
            String filePath = data.getStringExtra("filePath");
            // Duplicates are dropped silently, and the match ignores case. For example,
            // "/sdcard/A.pdf" and "/sdcard/a.pdf" count as the same file, so the second is not
            // added.
            for (Attachment attachment : mAttachmentList) {
                if (attachment.getFileLocalePath().equalsIgnoreCase(filePath)) {
                    return;
                }
            }

            File file = new File(filePath);
            // A path that no longer exists on disk is ignored without telling the user.
            if (!file.exists()) {
                return;
            }

            Attachment attachment = new Attachment();
            attachment.setFileLocalePath(filePath);
            attachment.setFileName(file.getName());
            // Records the file size as it is at pick time; later changes to the file are not
            // reflected.
            attachment.setFileSize(file.length());

            mAttachmentList.add(attachment);
            mAttachmentView.onAttachmentsChanged();
        }
    }

    private void showAttachmentsDialog() {
        // Any dialog already open is closed and replaced, so the new one lists the current
        // attachments.
        if (mAttachmentsDialog != null) {
            mAttachmentsDialog.dismiss();
            mAttachmentsDialog = null;
        }
        // The dialog is 80% as wide as the inline view. For example, a 1000 px view gives an 800
        // px dialog.
        int width = (int) (mAttachmentView.getWidth() * 0.8);
        mAttachmentsDialog = new AttachmentsDialog(this, mAttachmentList, width, true);
        mAttachmentsDialog.setOnAttachmentListener(new AttachmentsDialog.OnAttachmentListener() {
            @Override
            public void onItemRemove(int position) {
                // Only redraws the inline view. Unlike the inline remove handler, this callback
                // removes nothing from mAttachmentList here.
                mAttachmentView.onAttachmentsChanged();
            }

            @Override
            public void onItemClick(Attachment attachment) {
                //nothing to do.
            }
        });
        mAttachmentsDialog.show();
    }

    private void showSelectContactView() {
        // Hides the keyboard first so it does not cover the dropdown.
        hideInput();
        // Requires connectivity before opening the dropdown, even though the contacts shown come
        // from the local list.
        if (!isNetworkAvailable()) {
            showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
            return;
        }
        // Shows a toast instead of an empty dropdown when no contacts are loaded yet.
        if (mContactList == null || mContactList.size() == 0) {
            makeToast(this, getString(R.string.contact_list_empty));
            return;
        }
        if (mSelectContactView == null) {
            mSelectContactView = new SelectContactPopupWindow(getApplication(), mContactList, -1);
            mSelectContactView.setOnItemSelectedListener(new SelectContactPopupWindow.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    // Ignores a position past the end of the list, which can happen if the list
                    // shrank while the popup was open.
                    if (position < mContactList.size()) {
                        mReceiver = mContactList.get(position);
                        String name = mReceiver.getDisplayName();
                        // Falls back to a name built from the first and last name when the display
                        // name is empty or holds the literal text "null".
                        if (TextUtils.isEmpty(name) || name.equalsIgnoreCase("null")) {
                            name = UserManager.getInstance(getApplication()).getDisplayName(mReceiver.getFirstName(), mReceiver.getLastName());
                        }

                        mReceiverName.setText(name);
                    }
                    // Closes the popup after every selection, including an ignored out-of-range
                    // one.
                    dismissSelectContactView();
                }
            });
        }

        // Anchors the popup directly below the receiver name with no offset.
        mSelectContactView.showAsDropDown(mReceiverName, 0, 0);
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    private void dismissSelectContactView() {
        if (mSelectContactView != null) {
            if (mSelectContactView.isShowing()) {
                mSelectContactView.dismiss();
            }
        }
    }
}
