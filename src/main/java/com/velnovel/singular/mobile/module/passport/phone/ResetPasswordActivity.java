/*
 * Lets the signed-in user set a new password. initData gets the PassportManager and the stored
 * current password, and initViews binds the two TextInputLayout fields and the buttons. The change
 * button runs checkInfo, which checks both fields. Only when every check passes does it send the
 * old and new passwords through PassportManager.modifyPassword. mUpdatePasswordListener then
 * closes the loading dialog and shows either a success dialog that returns result 1 and finishes,
 * or an alert or toast chosen by the error code.
 */
package com.velnovel.singular.mobile.module.passport.phone;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.view.CommonAlertDialog;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.module.passport.PassportManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

/**
 * Reset password page.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ResetPasswordActivity";

    private PassportManager mPassportManager;
    private ImageView mReturnBtn;

    // new password input bar module
    private TextInputLayout mNewPsdLayout;
    private EditText mNewPassword;

    // confirm password input bar module
    private TextInputLayout mConfirmPsdLayout;
    private EditText mConfirmPassword;

    private Button mChangePassword;

    private CommonAlertDialog mDialog;

    /**
     * Current password taken from UserManager in initData and sent as the old password on every
     * modify request; the page never asks the user to type it.
     */
    private String mOldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();

        mPassportManager = PassportManager.getInstance(getApplication());
        mOldPassword = UserManager.getInstance(getApplication()).getCurrentUserPwd();
        Loglog.d(TAG, "mOldPassword loaded");
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The layout must be set before any findViewById below, otherwise each lookup finds no
        // view.
        setContentView(R.layout.activity_reset_password);

        mReturnBtn = (ImageView) findViewById(R.id.title_left_icon);
        mReturnBtn.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_top_text);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.forgot_reset_password);

        mNewPsdLayout = (TextInputLayout) findViewById(R.id.reset_new_password);
        // Each EditText is taken from inside its TextInputLayout, so text is read from the field
        // while errors are shown on the layout around it.
        mNewPassword = mNewPsdLayout.getEditText();
        mConfirmPsdLayout = (TextInputLayout) findViewById(R.id.reset_confirm_password);
        mConfirmPassword = mConfirmPsdLayout.getEditText();

        mChangePassword = (Button) findViewById(R.id.reset_change_password);
        mChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_change_password:// check user info is OK, then modify password
                checkInfo();
                break;

            case R.id.title_left_icon:// back icon
                this.finish();
                break;
            default:
                break;

        }
    }

    /*
     * check user info is OK
     */
    private void checkInfo() {

        // Both fields are checked on every press without stopping at the first failure, so one tap
        // can mark errors on both layouts; isCheckOK gathers the outcome.
        String newPassword = mNewPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();

        boolean isCheckOK = true;

        if (TextUtils.isEmpty(newPassword)) {
            mNewPsdLayout.setError(getString(R.string.error_null_password));
            isCheckOK = false;
        } else if (newPassword.length() < 8) {
            mNewPsdLayout.setError(getString(R.string.new_password_error));
            isCheckOK = false;
        } else if (checkPassword(newPassword)) {
            // Setting a blank error and then disabling the error view clears any message left from
            // an earlier failed attempt.
            mNewPsdLayout.setError(" ");
            mNewPsdLayout.setErrorEnabled(false);
        } else {
            mNewPsdLayout.setError(getString(R.string.new_password_error));
            isCheckOK = false;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            mConfirmPsdLayout.setError(getString(R.string.error_null_password));
            isCheckOK = false;
        } else if (!newPassword.equals(confirmPassword)) {
            mConfirmPsdLayout.setError(getString(R.string.password_not_same));
            isCheckOK = false;
        } else {
            mConfirmPsdLayout.setError(" ");
            mConfirmPsdLayout.setErrorEnabled(false);
        }

        // update password now!
        if (isCheckOK) {
            // Reached only when both fields passed; the loading dialog opened next is closed by
            // either listener callback.
            mPassportManager.modifyPassword(mOldPassword, newPassword, mUpdatePasswordListener);
            showLoadingDialog(getString(R.string.processing), true);
        }

    }

    /*
    * Check the password has no spaces and contains at least one lower letter, one upper letter and one number!
    * return true if check ok!
    * */
    private boolean checkPassword(String passwordStr) {
        // Only the plain space character is rejected. Letters and digits are matched by ASCII
        // ranges, so accented or non-Latin letters set no flag; "Passw0rd" sets all three and
        // returns true.
        if (passwordStr.contains(" ")) {
            return false;
        } else {
            boolean containsNum = false;
            boolean containsLowerAlpha = false;
            boolean containsUpperAlpha = false;

            for (int i = 0; i < passwordStr.length(); i++) {
                char tmp = passwordStr.charAt(i);

                if ('0' <= tmp && tmp <= '9') {
                    containsNum = true;
                }

                if ('a' <= tmp && tmp <= 'z') {
                    containsLowerAlpha = true;
                }

                if ('A' <= tmp && tmp <= 'Z') {
                    containsUpperAlpha = true;
                }
            }

            return containsNum && containsLowerAlpha && containsUpperAlpha;
        }
    }

    /*
    * Listener used for modify password.
    * */
    private IResponseUIListener mUpdatePasswordListener = new IResponseUIListener() {
        @Override
        public void onResponse(Object response, int operationId, int resID) {
            // Both callbacks close the loading dialog first, then post their dialog work to the UI
            // thread through runOnUiThread.
            dismissLoadingDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog = new CommonAlertDialog(ResetPasswordActivity.this,
                            getString(R.string.forgot_reset_dialog_title), getString(R.string.forgot_reset_dialog_content),
                            getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();

                            // Result code 1 tells the calling screen the password changed. It is
                            // set only from the OK button, so closing the dialog by touching
                            // outside it leaves the page open with no result.
                            setResult(1);
                            finish();
                        }
                    });
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.show();
                }
            });
        }

        @Override
        public void onErrorResponse(final int errorCode, int operationId, int resID) {
            dismissLoadingDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // NO_RESPONSE is split by connectivity into a network warning or a server
                    // warning, NAME_PWD_ERROR shows the current-password message, and any other
                    // code gets a generic failure toast.
                    switch (errorCode) {
                        //network or server issue
                        case CodeConstant.NO_RESPONSE:
                            if (!isNetworkAvailable()) {
                                showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
                            } else {
                                showAlertDialog(R.string.dialog_title_warning, R.string.server_error, false);
                            }
                            break;
                        //password is not right
                        case CodeConstant.NAME_PWD_ERROR:
                            makeToast(ResetPasswordActivity.this, getString(R.string.current_pwd_error));
                            break;
                        default:
                            makeToast(ResetPasswordActivity.this, getString(R.string.operation_failed));
                            break;
                    }


                }
            });

        }
    };

}
