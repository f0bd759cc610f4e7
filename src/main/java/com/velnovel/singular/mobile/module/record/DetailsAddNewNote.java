/*
 * Shows a rich-text note editor that either adds a new note or edits an existing one, chosen by
 * the boolean "flag" extra, which defaults to true for add. initData reads the extras, and
 * initViews fills the editor and sets the title and buttons for that mode. onClick handles submit,
 * the three format buttons and the two cancel controls. When a measureId was passed, submit goes
 * to RecordManager with this activity as listener, and onResponse or onErrorResponse closes the
 * loading dialog. Without a measureId, the HTML is handed back to the caller in the result intent.
 * Cancel controls and the back key ask for confirmation through a CancelableAlertDialog before
 * finishing.
 */
package com.velnovel.singular.mobile.module.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.common.view.FullEditText;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.HashMap;

public class DetailsAddNewNote extends BaseActivity implements View.OnClickListener, IResponseUIListener {

    private static final String TAG = "DetailsAddNewNote";
    private ImageView mCancel;
    private FullEditText mNoteText;
    private TextView mAdd;
    private TextView mCancelTex;
    private Button mBold;
    private Button mItalic;
    private Button mUnderLine;
    private TextView mTitle;
    /**
     * True when adding a note, false when editing one; read by initViews for labels and by the
     * submit branch to choose add or edit.
     */
    private boolean mFlag;
    /**
     * Rebuilt on each cancel or back press; kept in a field so the dialog's own click listener can
     * dismiss it.
     */
    private CancelableAlertDialog mCancelableAlertDialog;
    private String mMeasureId;
    private HashMap<String,Object> mParams;
    private String mContent;
    /**
     * Edit-mode id of the note to change; -1 when the noteId extra is missing, and left at 0 in
     * add mode, where it is never read.
     */
    private long mNoteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        mFlag = getIntent().getBooleanExtra("flag",true);
        mMeasureId = getIntent().getStringExtra("measureId");
        // Content and note id are read only in edit mode, so mContent stays null when adding and
        // the editor starts empty.
        if (!mFlag){
            mContent = getIntent().getStringExtra("content");
            mNoteId = getIntent().getLongExtra("noteId", -1);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.record_add_new_note);

        ImageView leftIcon = (ImageView) findViewById(R.id.title_left_icon);
        leftIcon.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.title_top_text);
        mTitle.setVisibility(View.VISIBLE);
        mNoteText = (FullEditText) findViewById(R.id.new_note_text);

        // Loads the stored HTML and moves the cursor to its end so typing continues after the
        // existing text.
        if (mContent != null) {
            mNoteText.setHtml(mContent);
            mNoteText.setSelection(mNoteText.getText().length());
        }
        mAdd = (TextView) findViewById(R.id.new_note_add);
        mCancel = (ImageView) findViewById(R.id.new_note_cancel);
        mCancelTex = (TextView) findViewById(R.id.new_note_cancel_tex);
        mAdd.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mCancelTex.setOnClickListener(this);

        // Add mode shows the cancel icon and a submit label; edit mode shows the text cancel
        // button and a save label, so only one of the two cancel views is visible.
        if (mFlag){
            mTitle.setText(R.string.add_new_note);
            mAdd.setText(R.string.submit);
            mCancel.setVisibility(View.VISIBLE);
            mCancelTex.setVisibility(View.GONE);
        }else {
            mTitle.setText(R.string.edit_note);
            mAdd.setText(R.string.save);
            mCancelTex.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.GONE);
            mCancelTex.setText(R.string.cap_cancle);
        }

        mBold = (Button) findViewById(R.id.new_note_bold);
        mItalic = (Button) findViewById(R.id.new_note_italic);
        mUnderLine = (Button) findViewById(R.id.new_note_underline);
        mNoteText.setButton(mBold,mItalic,mUnderLine);
        mBold.setOnClickListener(this);
        mItalic.setOnClickListener(this);
        mUnderLine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.new_note_add:
                // Null or empty HTML blocks the save with a toast and leaves the page open.
                if (mNoteText.getHtml() == null || TextUtils.isEmpty(mNoteText.getHtml())){
                    makeToast(this,getString(R.string.note_content_no_null));

                }else {
                    mParams = new HashMap<>();
                    UserManager userManager = UserManager.getInstance(getApplication());
                    mParams.put("account",userManager.getCurrentUserName());
                    mParams.put("pwd",userManager.getCurrentUserPwd());
                    mParams.put("content",mNoteText.getHtml());
                    if (mFlag){
                        if (mMeasureId != null){
                            // The measure id is parsed to a long at this point, so a non-numeric
                            // id throws NumberFormatException before the RecordManager call.
                            mParams.put("measuredId",Long.parseLong(mMeasureId));
                            showLoadingDialog(getString(R.string.loading), true);
                            // Adding under a measure posts the note; success lands in onResponse
                            // under ADD_NEW_NOTE, failure in onErrorResponse.
                            RecordManager.getInstance(getApplication()).addNewNote(mMeasureId, mNoteText.getHtml(), null, this);

                        }else {
                            // Without a measure id nothing is sent; the HTML goes back to the
                            // caller as the content extra with RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra("content",mNoteText.getHtml());
                            setResult(RESULT_OK,intent);
                            finish();
                        }

                    }else {
                        if (mMeasureId != null){
                            mParams.put("id",mNoteId);
                            showLoadingDialog(getString(R.string.loading), true);
                            // Editing under a measure updates the note by mNoteId; this is the
                            // only path that uses the note id.
                            RecordManager.getInstance(getApplication()).editNote(mNoteId,mNoteText.getHtml(),this);
                        }else {
                            Intent intent = new Intent();
                            intent.putExtra("content",mNoteText.getHtml());
                            setResult(RESULT_OK,intent);
                            finish();
                        }

                    }


                }
                break;
            // Each format button passes its own code (1, 2 or 3) and an on/off value to setFormat,
            // and switches between its normal and _on drawable.
            case R.id.new_note_bold:
                if (mBold.isSelected()){
                    mBold.setSelected(true);
                    mNoteText.setFormat(1,false);
                    mBold.setBackground(getResources().getDrawable(R.mipmap.record_note_bold));
                }else {
                    mBold.setSelected(false);
                    mNoteText.setFormat(1, true);
                    mBold.setBackground(getResources().getDrawable(R.mipmap.record_note_bold_on));
                }
                break;
            case R.id.new_note_italic:
                if (mItalic.isSelected()){
                    mItalic.setSelected(true);
                    mNoteText.setFormat(2, false);
                    mItalic.setBackground(getResources().getDrawable(R.mipmap.record_note_italic));
                } else {
                    mItalic.setSelected(false);
                    mNoteText.setFormat(2, true);
                    mItalic.setBackground(getResources().getDrawable(R.mipmap.record_note_italic_on));
                }

                break;
            case R.id.new_note_underline:
                if (mUnderLine.isSelected()){
                    mUnderLine.setSelected(true);
                    mNoteText.setFormat(3, false);
                    mUnderLine.setBackground(getResources().getDrawable(R.mipmap.record_note_underline));
                } else {
                    mUnderLine.setSelected(false);
                    mNoteText.setFormat(3, true);
                    mUnderLine.setBackground(getResources().getDrawable(R.mipmap.record_note_underline_on));
                }
                break;
            // The add-mode cancel icon asks for confirmation; only the dialog's button finishes,
            // and no result is set, so the caller gets the default canceled result.
            case R.id.new_note_cancel:

                mCancelableAlertDialog = new CancelableAlertDialog(this, null,getResources().getString(R.string.note_cancel_content),
                        getResources().getString(R.string.note_cancel_ok), getResources().getString(R.string.share_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCancelableAlertDialog.dismiss();
                        finish();

                    }
                });
                mCancelableAlertDialog.setCancelable(true);
                mCancelableAlertDialog.show();

                break;
            case R.id.new_note_cancel_tex:
                // The edit-mode cancel text uses the edit-specific message but the same
                // dismiss-then-finish action.
                mCancelableAlertDialog = new CancelableAlertDialog(this, null,getResources().getString(R.string.note_cancel_content_edit),
                        getResources().getString(R.string.note_cancel_continue), getResources().getString(R.string.share_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCancelableAlertDialog.dismiss();
                        finish();

                    }
                });
                mCancelableAlertDialog.setCancelable(true);
                mCancelableAlertDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press opens the dialog, so holding the key does not stack
        // dialogs; returning true consumes it, so the activity closes only after confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            mCancelableAlertDialog = new CancelableAlertDialog(this, null,getResources().getString(R.string.note_cancel_content),
                    getResources().getString(R.string.note_cancel_ok), getResources().getString(R.string.share_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelableAlertDialog.dismiss();
                    finish();

                }
            });
            mCancelableAlertDialog.setCancelable(true);
            mCancelableAlertDialog.show();


            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResponse(Object response, int operationID, int resID) {
        // Add and edit end the same way: close the loading dialog, set RESULT_OK with no data and
        // finish; other operation ids fall through with no action.
        switch (operationID){
            // add note
            case CodeConstant.ADD_NEW_NOTE:
                Loglog.i(TAG,"新建note成功");
                dismissLoadingDialog();
                setResult(RESULT_OK);
                finish();
                break;
            // edit note
            case CodeConstant.EDIT_NOTE:
                Loglog.i(TAG,"修改note成功");
                dismissLoadingDialog();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onErrorResponse(int errorCode, int operationID, int resID) {
        // Any failure keeps the editor open with its text, so the user can try again;
        // makeToastToError picks the message from the error code.
        dismissLoadingDialog();
        Loglog.e(TAG,"数据请求失败：" + errorCode);
        makeToastToError(errorCode);
    }
}
