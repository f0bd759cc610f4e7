/*
 * Lets the user bind an email address to the account; skip and the back icon both just close the
 * page. The add button checks that the field is not empty and then matches it against a pattern.
 * Only an address that passes both checks is sent to PassportManager.bindEmailAccount. A success
 * reply closes the page. An error reply closes the loading dialog and shows an error under the
 * field only for one specific code.
 */
package com.velnovel.singular.mobile.module.passport.phone;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.view.DelEditText;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.module.passport.PassportManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecoveryActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG="RecoveryActivity";
    /**
     * Bind error code that shows the bind_email_exist message. Every other error code shows no
     * message.
     */
    private final static int CODE_BIND_EMAIL_EXIST = 205;
    private ImageView mLeftIcon;
    private TextView mSkip;
    private TextView mAdd;
    private TextInputLayout mEmailLayout;
    private DelEditText mEmail;
    private PassportManager mPassportManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        mPassportManager = PassportManager.getInstance(getApplication());
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_recovery);
        mLeftIcon=(ImageView)findViewById(R.id.title_left_icon);
        TextView editTv=(TextView)findViewById(R.id.title_top_text);
        editTv.setVisibility(View.VISIBLE);
        editTv.setText(R.string.recovery_title);
        mEmailLayout=(TextInputLayout)findViewById(R.id.recovery_email);
        if(mEmailLayout!=null){
            mEmail = (DelEditText)mEmailLayout.getEditText();
        }
        mSkip=(TextView)findViewById(R.id.recovery_skip);
        mAdd= (TextView)findViewById(R.id.recovery_add);
    }

    @Override
    protected void initListeners() {
        mLeftIcon.setOnClickListener(this);
        mSkip.setOnClickListener(this);
        mAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_icon:
                finish();
                break;
            case R.id.recovery_skip:
                finish();
                break;
            case R.id.recovery_add:
                addEmailBind();

                break;
             default:
                 break;
        }
    }

    private void addEmailBind(){
        String email = mEmail.getText().toString();
        // Empty input gets its own message, so checkEmailFormat below only ever sees non-empty
        // text.
        if(TextUtils.isEmpty(email)){
            mEmailLayout.setError(getString(R.string.error_null_email));
            mEmailLayout.setErrorEnabled(true);
            return;
        }
        if(checkEmailFormat(email)) {
            mEmailLayout.setError(null);
            mEmailLayout.setErrorEnabled(false);
            // mBindEmailResponse closes this loading dialog on both success and error.
            showLoadingDialog(getString(R.string.loading), true);
            mPassportManager.bindEmailAccount(email, mBindEmailResponse);
        }else{
            mEmailLayout.setError(getString(R.string.error_email_format));
            mEmailLayout.setErrorEnabled(true);
        }

    }

    private IResponseUIListener mBindEmailResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object o, int id, int i) {
            // Replies for other request ids are ignored, which leaves the loading dialog showing.
            if(id == CodeConstant.REQUEST_BIND_EMAIL){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // A successful bind closes the page without any message.
                        finish();
                    }
                });
            }
        }

        @Override
        public void onErrorResponse(final int i, final int id, int i1) {
            if(id == CodeConstant.REQUEST_BIND_EMAIL){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // Only code 205 puts an error on the field. For any other code the dialog
                        // closes and the form stays as it was.
                        if(i == CODE_BIND_EMAIL_EXIST){
                            mEmailLayout.setError(getString(R.string.bind_email_exist));
                            mEmailLayout.setErrorEnabled(true);
                        }
                    }
                });
            }
        }
    };

    /**
     * Checks whether the email address is valid or not.
     */
    private boolean checkEmailFormat(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            String emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
            Pattern pattern = Pattern.compile(emailPattern);
            Matcher matcher = pattern.matcher(email);
            if (matcher.matches()) {
                return true;
            } else {
                return false;
            }
        }
    }

}
