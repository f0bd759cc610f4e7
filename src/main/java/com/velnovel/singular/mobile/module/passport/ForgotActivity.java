/*
 * Password reset by email inside the forgot-password flow. initData reads the country and region
 * carried from the option screen, and initViews sets up the email field. Reset checks the address
 * format and that a region exists, then calls PassportManager.forgetPasswordByEmail with
 * mIResponseUIListener. Its callbacks show a sent or not-found dialog on the UI thread. The back
 * icon and back key both return to ForgotOptionActivity with the same country and region extras,
 * plus source 1003 and from "ForgetPassword", so that screen can restore its state.
 */
package com.velnovel.singular.mobile.module.passport;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.utils.TextTool;
import com.velnovel.singular.mobile.common.view.CommonAlertDialog;
import com.velnovel.singular.mobile.common.view.DelEditText;
import com.velnovel.singular.mobile.module.passport.phone.ForgotOptionActivity;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ForgotActivity";
    private ImageView mReturnBtn;
    private TextView mTitle;
    private DelEditText mEmail;
    private TextInputLayout mEmailLayout;
    /**
     * Mirrors the email field's focus so the text watcher shows the clear icon only while the
     * field is focused.
     */
    private boolean isEmailFocused;
    private Button mReset;
    private CommonAlertDialog mSentDialog;
    private PassportManager mPassportManager;
    private String mRegionName;

    private static final int REGION_SELECTION = 4;
    private TextView mRegionText;
    private String mCountryDisplayName, mCountryName, mRegionDisplayName;
    private TextWatcher mTextWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_forgot);
        mReturnBtn = (ImageView) findViewById(R.id.title_left_icon);

        mTitle = (TextView) findViewById(R.id.title_top_text);
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(getString(R.string.login_forgot));
            // The title takes focus, so the email field is not focused when the screen opens.
            mTitle.setFocusable(true);
            mTitle.setFocusableInTouchMode(true);
            mTitle.requestFocus();
            mTitle.requestFocusFromTouch();
        }

        mEmailLayout = (TextInputLayout) findViewById(R.id.forgot_email);
        if (mEmailLayout != null) {
            mEmail = (DelEditText) mEmailLayout.getEditText();
            if (mEmail != null) {
                // Rejects emoji and caps the length at the email_max_length resource.
                mEmail.setFilters(new InputFilter[]{TextTool.emojiFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.email_max_length))});
                mEmail.setSingleLine();
            }
        }

        mReset = (Button) findViewById(R.id.forgot_reset);
    }

    @Override
    protected void initData() {
        mPassportManager = PassportManager.getInstance(getApplication());

        Intent intent = this.getIntent();
        mRegionName = intent.getStringExtra("regionName");
        mCountryName = intent.getStringExtra("country");
        mRegionDisplayName = intent.getStringExtra("LoginChosenDisplayRegion");
        mCountryDisplayName = intent.getStringExtra("LoginChosenDisplayCountry");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mReturnBtn.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isEmailFocused = hasFocus;
                // The clear icon shows only when the field is focused and non-empty. Gaining focus
                // also hides any error.
                if (hasFocus&&mEmail.getText().length()>0){
                    mEmail.setClearIconVisible(true);
                }else {
                    mEmail.setClearIconVisible(false);
                }
                if (hasFocus) {
                    mEmailLayout.setError(null);
                    mEmailLayout.setErrorEnabled(false);
                }
            }
        });
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear icon in step with the text while typing, but only while the
                // field is focused.
                if (isEmailFocused){
                    mEmail.setClearIconVisible(s.length()>0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEmail.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_icon:
                // Rebuilds the extras the option screen reads, because this screen finishes
                // instead of returning a result.
                Intent intent = new Intent();
                intent.setClass(this, ForgotOptionActivity.class);
                intent.putExtra("country", mCountryName);
                intent.putExtra("LoginChosenDisplayCountry", mCountryDisplayName);
                intent.putExtra("regionName", mRegionName);
                intent.putExtra("LoginChosenDisplayRegion", mRegionDisplayName);
                intent.putExtra("LoginCountrySource", 1003);
                intent.putExtra("from", "ForgetPassword");
                startActivity(intent);
                finish();
                break;
            case R.id.forgot_reset:
                hideInput();
                check();
                break;
        }
    }

    private void check() {
        String email = mEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mEmailLayout.setError(getString(R.string.error_forgot_account));
            mEmailLayout.setErrorEnabled(true);
        } else {
            String regEx = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(email);
            boolean rs = m.matches();
            if (rs) {
                // Without a region the request is not sent and only a log line is written; the
                // user sees no message.
                if (TextUtils.isEmpty(mRegionName)){
                    Loglog.d(TAG,"mRegionName == null");
                }else {
                    mEmailLayout.setError(null);
                    mEmailLayout.setErrorEnabled(false);
                    showLoadingDialog(getString(R.string.processing), true);
                    mPassportManager.forgetPasswordByEmail(email, mRegionName, mIResponseUIListener);
                }
            } else {
                mEmailLayout.setError(getString(R.string.error_email_format));
                mEmailLayout.setErrorEnabled(true);
            }
        }
    }

    /**
     * Both callbacks dismiss the loading dialog on the UI thread. On success, the dialog button
     * dismisses and finishes, while a tap outside closes the dialog without finishing.
     */
    private IResponseUIListener mIResponseUIListener = new IResponseUIListener() {

        @Override
        public void onResponse(Object obj, int taskId, int state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    mSentDialog = new CommonAlertDialog(ForgotActivity.this, R.string.forgot_email_sent,
                            R.string.forgot_email_sent_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSentDialog.dismiss();
                            finish();
                        }
                    });
                    mSentDialog.setCanceledOnTouchOutside(true);
                    mSentDialog.show();

                }
            });
        }

        @Override
        public void onErrorResponse(int errorCode, int taskId, int state) {
            Loglog.d(TAG, "onErrorResponse:   error: " + errorCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    showAlertDialog(R.string.forgot_email_not_found,
                            R.string.forgot_email_not_found_text, false);
                    makeToastToError(errorCode);
                }
            });
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = new Intent();
        // The back key does the same as the back icon; other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent.setClass(this, ForgotOptionActivity.class);
            intent.putExtra("country", mCountryName);
            intent.putExtra("LoginChosenDisplayCountry", mCountryDisplayName);
            intent.putExtra("regionName", mRegionName);
            intent.putExtra("LoginChosenDisplayRegion", mRegionDisplayName);
            intent.putExtra("LoginCountrySource", 1003);
            intent.putExtra("from", "ForgetPassword");
            startActivity(intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
