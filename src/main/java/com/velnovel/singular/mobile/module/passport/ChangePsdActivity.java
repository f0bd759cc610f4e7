/*
 * Lets a signed-in user change their password on a screen with a close icon, a title and three
 * labelled password fields. A submit click hides the keyboard, moves focus to the button and
 * checks the network before checkInfo runs. checkInfo validates every field, sets or clears each
 * field's error, and only when all pass calls PassportManager.modifyPassword with
 * mUpdatePasswordListener and shows a loading dialog. The listener closes that dialog and then, on
 * the UI thread, either toasts success and finishes or reports the error. mPassportManager, set in
 * initData, must be assigned before a submit can reach checkInfo.
 */
package com.velnovel.singular.mobile.module.passport;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.constant.CodeConstant;

public class ChangePsdActivity extends BaseActivity {
    private static final String TAG = "ChangePsdActivity";
    private PassportManager mPassportManager;
    private View.OnClickListener mOnClickListener;
    private TextView mTitle;
    private ImageView mReturnBtn;
    private TextInputLayout mCurrentPsdLayout, mNewPsdLayout,mConfirmPsdLayout;
    private EditText mOldPassword, mNewPassword, mConfirmPassword;
    private Button mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout is inflated here, so every findViewById below depends on this call coming
        // first.
        setContentView(R.layout.activity_change_psd);

        // The left title icon is hidden and the close icon on the right acts as the return button
        // instead.
        findViewById(R.id.title_left_icon).setVisibility(View.GONE);

        mReturnBtn = (ImageView) findViewById(R.id.title_close_icon);
        mReturnBtn.setVisibility(View.VISIBLE);

        mTitle = (TextView) findViewById(R.id.title_top_text);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getString(R.string.change_password));

        mCurrentPsdLayout = (TextInputLayout) findViewById(R.id.current_psd);
        // The EditText inside each TextInputLayout is kept separately because checkInfo reads the
        // text from it and sets errors on the layout.
        mOldPassword = mCurrentPsdLayout.getEditText();

        mNewPsdLayout = (TextInputLayout) findViewById(R.id.new_psd);
        mNewPassword = mNewPsdLayout.getEditText();

        mConfirmPsdLayout = (TextInputLayout) findViewById(R.id.re_psd);
        mConfirmPassword = mConfirmPsdLayout.getEditText();

        mSubmitBtn = (Button) findViewById(R.id.submit_change);

    }

    @Override
    protected void initData() {
        super.initData();

        // checkInfo uses this manager to send the change request.
        mPassportManager = PassportManager.getInstance(getApplication());

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // One listener serves both the close icon and the submit button and dispatches on the view
        // id.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.title_close_icon:
                        finish();
                        break;
                    case R.id.submit_change:
                        hideInput();

                        // Making the button focusable and requesting focus takes focus away from
                        // whichever password field held it before validation runs.
                        v.setFocusable(true);
                        v.setFocusableInTouchMode(true);

                        v.requestFocus();
                        v.requestFocusFromTouch();

                        // Without a network only the warning dialog is shown, and no field errors
                        // are set.
                        if (!isNetworkAvailable()) {
                            showAlertDialog(R.string.dialog_title_warning,
                                    R.string.noti_check_network, false);
                            return;
                        }

                        checkInfo();
                        break;
                    default:
                        break;
                }
            }
        };



        mReturnBtn.setOnClickListener(mOnClickListener);
        mSubmitBtn.setOnClickListener(mOnClickListener);

        // The touch listener moves focus to the button as soon as it is touched. Returning false
        // leaves the event unconsumed, so the click listener still fires.
        mSubmitBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);

                v.requestFocus();
                v.requestFocusFromTouch();
                return false;
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns false without passing the key to super.
        if(KeyEvent.KEYCODE_BACK==keyCode){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The three fields are checked independently with no early return, so every invalid field
     * shows its error at once. tag stays true only if all three pass.
     */
    private void checkInfo() {

        String oldPwd = mOldPassword.getText().toString();

        String newPwd = mNewPassword.getText().toString();

        String confirmPwd = mConfirmPassword.getText().toString();

        boolean tag = true;

        if (TextUtils.isEmpty(oldPwd)) {
            mCurrentPsdLayout.setError(getString(R.string.error_null_password));
            tag = false;
        } else if (!oldPwd.equals(UserManager.getInstance(getApplication()).getCurrentUserPwd())) {
            mCurrentPsdLayout.setError(getString(R.string.incorrect_pwd));
            tag = false;
        }else {
            // Setting a blank error and then disabling the error state clears the previous message
            // from the layout.
            mCurrentPsdLayout.setError(" ");
            mCurrentPsdLayout.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(newPwd)) {
            mNewPsdLayout.setError(getString(R.string.error_null_password));
            tag = false;
        } else if (newPwd.length()<8){
            mNewPsdLayout.setError(getString(R.string.new_password_error));
            tag = false;
        }  else if(!checkPassword(newPwd)){
            mNewPsdLayout.setError(getString(R.string.new_password_error));
            tag = false;
        }else {
            mNewPsdLayout.setError(" ");
            mNewPsdLayout.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            mConfirmPsdLayout.setError(getString(R.string.error_null_password));
            tag = false;
        }else if (!newPwd.equals(confirmPwd)){
            mConfirmPsdLayout.setError(getString(R.string.password_not_same));
            tag = false;
        }else {
            mConfirmPsdLayout.setError(" ");
            mConfirmPsdLayout.setErrorEnabled(false);
        }

        if (tag){
            // The request is sent before the loading dialog appears, and both listener callbacks
            // dismiss that dialog.
            mPassportManager.modifyPassword(oldPwd, newPwd, mUpdatePasswordListener);
            showLoadingDialog(getString(R.string.processing), true);
        }

    }


    /**
     * Rejects any password that contains a space character, then requires at least one ASCII
     * digit, one lowercase and one uppercase letter. Other characters are allowed. For example,
     * "Abc12345" passes, "ABCDEFG1" fails for lack of a lowercase letter, and "Abc 1234" fails
     * because of the space.
     */
    private boolean checkPassword(String pwd) {
        if (pwd.contains(" ")){
            return false;
        }
        boolean digitFlag, lowercaseFlag, uppercaseFlag;
        digitFlag = lowercaseFlag = uppercaseFlag = false;
        // The loop scans every character and sets flags without stopping early. Each character can
        // set at most one of the three flags.
        for (int i = 0; i < pwd.length(); i++){
            char c = pwd.charAt(i);
            if ('0' <= c && c <= '9'){
                digitFlag = true;
            }
            if ('a' <= c && c <= 'z'){
                lowercaseFlag = true;
            }
            if ('A' <= c && c <= 'Z'){
                uppercaseFlag = true;
            }
        }
        if (digitFlag  && lowercaseFlag && uppercaseFlag){
            return true;
        }
        return false;
    }

    private IResponseUIListener mUpdatePasswordListener = new IResponseUIListener() {
        @Override
        public void onResponse(Object o, int i, int i1) {
            // The dialog is dismissed outside runOnUiThread, and only the toast and the finish are
            // posted to the UI thread.
            dismissLoadingDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    makeToastOnUiThread(ChangePsdActivity.this, getString(R.string.change_password_success));
                    finish();
                }
            });
        }

        @Override
        public void onErrorResponse(final int error, int i1, int i2) {
            dismissLoadingDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing response gets the network dialog, a wrong current password gets
                    // its own toast, and any other code gets a generic failure toast.
                    switch (error) {
                        case CodeConstant.NO_RESPONSE://Internet error when sending request.check network
                            showAlertDialog(R.string.dialog_title_warning,
                                    R.string.noti_check_network, false);
                            break;
                        case CodeConstant.NAME_PWD_ERROR://Current pwd error
                            makeToast(ChangePsdActivity.this, getString(R.string.current_pwd_error));
                            break;
                        default:
                            makeToast(ChangePsdActivity.this, getString(R.string.operation_failed));
                            break;
                    }
                }
            });
        }
    };

}
