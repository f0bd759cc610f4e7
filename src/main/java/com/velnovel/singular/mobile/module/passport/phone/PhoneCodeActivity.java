/*
 * Drives the SMS code step for three flows chosen by an integer intent extra: registration,
 * forgotten password and changing the phone number. initData reads the flag and the phone details,
 * and initViews starts the resend countdown held by PassportManager. The countdown listener keeps
 * the resend link locked until the countdown finishes. Resend and submit taps dispatch by flag to
 * PassportManager requests, whose replies arrive through two listeners that move onto the UI
 * thread before touching views. Two booleans record whether a code check has returned and whether
 * it passed, and together they decide what the next submit tap does.
 */
package com.velnovel.singular.mobile.module.passport.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.common.view.DelEditText;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.module.passport.LoginActivity;
import com.velnovel.singular.mobile.module.passport.PassportManager;
import com.velnovel.singular.mobile.module.passport.StartPageActivity;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

public class PhoneCodeActivity extends BaseActivity implements View.OnClickListener{
    private final static String TAG="PhoneCodeActivity";
    /**
     * Values of the "PhoneCodeActivityFlag" extra. A missing extra gives -1, which matches none of
     * them, so resend and submit taps then do nothing.
     */
    private final static int PAGE_SOURCE_FORGET_PASSWORD = 0;
    private final static int PAGE_SOURCE_REGISTER = 1;
    private final static int PAGE_SOURCE_CHANGE_PHONE = 2;
    /**
     * Sent as the "LoginOption" extra when goToLogin opens the login page.
     */
    private final static int LOGIN_SOURCE_DEFAULT = 400;
    private TextView mResent;
    private TextInputLayout mCodeLayout;
    private DelEditText mCode;
    private TextView mBtnNext;
    private int mPageFlag;
    private String mLanguage;
    /**
     * Stays false until the countdown's onFinish fires, and each tick sets it false again, so the
     * resend link ignores taps while a countdown runs.
     */
    private boolean canCodeResent=false;
    /**
     * isActivateDone becomes true once a code check has returned, whether it passed or failed.
     * isActivateDoneSuccess then says which, and the pair picks the submit button's action.
     */
    private boolean isActivateDone = false;
    private boolean isActivateDoneSuccess = false;
    private TextView mGuideLinesTextView;
    private TextView mEnterCodeTextView;
    private PassportManager mPassportManager;
    private ImageView mReturnBtn;
    private TextView mTitle;
    private String mMobile;
    private String mCountryCode;
    private String mRegion;
    private CancelableAlertDialog mCancelableAlertDialog;
    /**
     * Holds the delayed jump to login that setActivateDoneLayout posts after a successful
     * registration check.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed goToLogin so it cannot open the login page after this activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        mPassportManager = PassportManager.getInstance(getApplication());
        Intent intent = getIntent();
        mPageFlag = intent.getIntExtra("PhoneCodeActivityFlag", -1);
        Loglog.d(TAG, "Page source is " + mPageFlag);
        // Passed to both send-code requests. The forgotten-password resend does not use it.
        mLanguage=this.getResources().getConfiguration().locale.getLanguage();
        // Both branches read the same three extras. For any other flag value the phone fields stay
        // null.
        if(mPageFlag == PAGE_SOURCE_REGISTER || mPageFlag == PAGE_SOURCE_FORGET_PASSWORD){
            mMobile=intent.getStringExtra("mobile");
            mCountryCode = intent.getStringExtra("countryCode");
            mRegion = intent.getStringExtra("regionName");
        }else if(mPageFlag == PAGE_SOURCE_CHANGE_PHONE){
            mMobile=intent.getStringExtra("mobile");
            mCountryCode = intent.getStringExtra("countryCode");
            mRegion = intent.getStringExtra("regionName");
        }

    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_activate_account);
        mTitle = (TextView) findViewById(R.id.activate_title);
        mReturnBtn = (ImageView) findViewById(R.id.title_left_icon);
        mCodeLayout =(TextInputLayout)findViewById(R.id.activate_code_layout);
        mResent= (TextView) findViewById(R.id.activate_resend);
        mBtnNext=(TextView)findViewById(R.id.activate_submit);
        mGuideLinesTextView = (TextView) findViewById(R.id.activate_guidelines_first);
        mEnterCodeTextView = (TextView) findViewById(R.id.activate_guidelines_second);
        mEnterCodeTextView.setVisibility(View.VISIBLE);
        mCodeLayout.setVisibility(View.VISIBLE);
        mResent.setVisibility(View.VISIBLE);

        if(mCodeLayout!=null){
            mCode=(DelEditText)mCodeLayout.getEditText();
        }

        // The countdown lives in PassportManager rather than in this activity, so a countdown
        // already running from the page that sent the first code carries on instead of restarting.
        // Only an idle timer is started here, and this relies on initData having set
        // mPassportManager first.
        if(!mPassportManager.isCountDownStart()){
            mPassportManager.setTimerCountdown();
        }
    }

    @Override
    protected void initListeners() {
        mReturnBtn.setOnClickListener(this);
        mResent.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mPassportManager.setOnCountdownListener(new PassportManager.OnCountdownListener(){
            @Override
            public void onTick(long millisUntilFinished) {
                canCodeResent=false;
                // Converts to whole seconds by integer division, so 59400 ms gives 59 and the link
                // reads "59s".
                String time=millisUntilFinished/1000+"s";
                mResent.setText(time);
            }

            @Override
            public void onFinish() {
                canCodeResent=true;
                mResent.setText(R.string.activate_phone_resend);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.activate_resend:
                // Taps while the countdown runs are dropped without feedback.
                if(!canCodeResent){
                    return ;
                }else{
                    if(mPageFlag == PAGE_SOURCE_REGISTER){
                        resendVerificationCode();
                    }else if (mPageFlag == PAGE_SOURCE_FORGET_PASSWORD){
                        resendForgetPasswordByPhone();
                    }else if (mPageFlag == PAGE_SOURCE_CHANGE_PHONE){
                        resendVerificationCodeByChangeAccount();
                    }
                }
                break;
            case R.id.activate_submit:
                // After a check has returned, a pass goes to login at once and cancels the delayed
                // jump. A failure restores the entry form, clears the typed code and resets
                // isActivateDone, so the next tap checks again.
                if(isActivateDone){
                    if(isActivateDoneSuccess){
                        goToLogin();
                    }else{
                        mGuideLinesTextView.setVisibility(View.VISIBLE);
                        mEnterCodeTextView.setVisibility(View.VISIBLE);
                        mCodeLayout.setVisibility(View.VISIBLE);
                        mResent.setVisibility(View.VISIBLE);
                        mTitle.setText(R.string.activate_title);
                        mBtnNext.setText(R.string.submit);
                        mEnterCodeTextView.setText(R.string.activate_phone_insert);
                        mCodeLayout.getEditText().setText("");
                        isActivateDone = false;
                    }
                }else{
                    if(mPageFlag == PAGE_SOURCE_REGISTER){
                        checkVerificationCode();
                    }else if (mPageFlag == PAGE_SOURCE_FORGET_PASSWORD){
                        // In the forgotten-password flow, submit sends no check and only closes
                        // the page.
                        finish();
                    }else if(mPageFlag == PAGE_SOURCE_CHANGE_PHONE){
                        checkVerificationCodeByChangeAccount();
                    }
                }
                break;
            case R.id.title_left_icon:
                exitPhoneVerification();
                break;
            default:
                break;
        }
    }

    private void resendVerificationCode(){
        // Restarts the countdown before sending, so the resend link locks again at once.
        // mSendCodeResponse closes the loading dialog.
        mPassportManager.setTimerCountdown();
        showLoadingDialog(getString(R.string.sending_verify_code),true);
        // The false flag marks this as the registration send. The change-phone send passes true
        // with otherwise the same arguments.
        mPassportManager.sendVerificationCode(mRegion,mMobile,mCountryCode,mLanguage,false,mSendCodeResponse);
    }

    private void resendVerificationCodeByChangeAccount(){
        mPassportManager.setTimerCountdown();
        showLoadingDialog(getString(R.string.sending_verify_code),true);
        mPassportManager.sendVerificationCode(mRegion,mMobile,mCountryCode,mLanguage,true,mSendCodeResponse);
    }

    private void resendForgetPasswordByPhone() {
        mPassportManager.setTimerCountdown();
        showLoadingDialog(getString(R.string.sending_verify_code),true);
        // Uses the forgotten-password request instead of sendVerificationCode. Its reply is
        // recognised by the REQUEST_FORGET_PASSWORD_MOBILE id.
        mPassportManager.forgetPasswordByPhone(mMobile, mRegion, mCountryCode, mSendCodeResponse);
    }

    private void checkVerificationCode(){
        String code = mCode.getText().toString();
        // An empty code shows a mandatory-field error under the layout and sends nothing. A
        // non-empty code first clears any earlier error.
        if(!TextUtils.isEmpty(code)){
            mCodeLayout.setError(null);
            mCodeLayout.setErrorEnabled(false);
            showLoadingDialog(getString(R.string.loading),true);
            mPassportManager.checkVerificationCode(mRegion, mMobile, mCountryCode, code, false, mCheckCodeResponse);
        }else {
            mCodeLayout.setError(getString(R.string.phone_code_mandatory));
            mCodeLayout.setErrorEnabled(true);
        }
    }

    private void checkVerificationCodeByChangeAccount(){
        String code = mCode.getText().toString();
        if(!TextUtils.isEmpty(code)){
            mCodeLayout.setError(null);
            mCodeLayout.setErrorEnabled(false);
            showLoadingDialog(getString(R.string.loading),true);
            // Identical to checkVerificationCode except that it passes true for the change-phone
            // flow.
            mPassportManager.checkVerificationCode(mRegion, mMobile, mCountryCode, code, true, mCheckCodeResponse);
        }else {
            mCodeLayout.setError(getString(R.string.phone_code_mandatory));
            mCodeLayout.setErrorEnabled(true);
        }
    }

    /**
     * Handles the replies to all three resend requests. Only the two known ids close the loading
     * dialog, so a reply with any other id leaves it showing.
     */
    private IResponseUIListener mSendCodeResponse = new IResponseUIListener() {
        @Override
        public void onResponse(final Object o, final int id, int i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(id == CodeConstant.REQUEST_SEND_VERI_SMS){
                        dismissLoadingDialog();
                    }else if(id == CodeConstant.REQUEST_FORGET_PASSWORD_MOBILE){
                        Loglog.e(TAG,"send forget password success");
                        dismissLoadingDialog();
                    }
                }
            });
        }

        @Override
        public void onErrorResponse(final int i, final int id, int i1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a failed SMS send shows a warning dialog. A failed forgotten-password
                    // send is logged and the loading dialog simply closes.
                    if(id == CodeConstant.REQUEST_SEND_VERI_SMS){
                        dismissLoadingDialog();
                        showAlertDialog(R.string.dialog_title_warning,R.string.error_landline_phone,false);
                    }else if(id == CodeConstant.REQUEST_FORGET_PASSWORD_MOBILE){
                        Loglog.e(TAG,"error forget password mobile"+i);
                        dismissLoadingDialog();
                    }
                }
            });
        }
    };

    private IResponseUIListener mCheckCodeResponse = new IResponseUIListener(){
        @Override
        public void onResponse(final Object o, final int id, int i) {
            // The id is checked before posting, so replies to other requests are ignored here.
            if(id == CodeConstant.REQUEST_CHECK_VERI_CODE){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        mCodeLayout.setError(null);
                        mCodeLayout.setErrorEnabled(false);
                        // On a passed check, registration shows the success layout and forgotten
                        // password closes the page. Change phone returns RESULT_OK to its caller
                        // and then closes.
                        if(mPageFlag == PAGE_SOURCE_REGISTER ){
                            isActivateDone = true;
                            isActivateDoneSuccess = true;
                            setActivateDoneLayout();
                        } else if (mPageFlag == PAGE_SOURCE_FORGET_PASSWORD) {
                            finish();
                        }else if (mPageFlag == PAGE_SOURCE_CHANGE_PHONE) {
                            isActivateDone = true;
                            isActivateDoneSuccess = true;
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        }

        @Override
        public void onErrorResponse(final int i, final int id, int i1) {
            // Any error for this request counts as a failed check and shows the failure layout,
            // whose text asks the user to resend. The error code itself is not inspected.
            if(id == CodeConstant.REQUEST_CHECK_VERI_CODE){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        isActivateDone=true;
                        isActivateDoneSuccess=false;
                        setActivateDoneLayout();
                    }
                });
            }
        }
    };

    /**
     * Hides the entry form and turns submit into an OK button. It reads isActivateDoneSuccess, so
     * callers must set both flags before calling it.
     */
    private void setActivateDoneLayout(){
        mCodeLayout.setVisibility(View.GONE);
        mResent.setVisibility(View.GONE);
        mBtnNext.setText(R.string.ok);
        mGuideLinesTextView.setVisibility(View.GONE);
        if(isActivateDoneSuccess){
            mTitle.setText(R.string.activate_success);
            mEnterCodeTextView.setVisibility(View.GONE);
            // Opens login on its own after 10000 ms (10 seconds), unless the user taps OK first or
            // the activity is destroyed.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToLogin();
                }
            }, 10000L);
        }else{
            mTitle.setText(R.string.activate_phone_failed);
            mEnterCodeTextView.setText(R.string.activate_phone_failed_resend);
        }
    }

    private void goToLogin(){
        // Cancels the delayed call so the login page is not opened twice when OK is tapped before
        // the 10 seconds pass.
        mHandler.removeCallbacksAndMessages(null);
        Intent intent=new Intent();
        intent.putExtra("LoginOption", LOGIN_SOURCE_DEFAULT);
        intent.putExtra("rememberMe", false);
        intent.setClass(PhoneCodeActivity.this,LoginActivity.class);
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the confirmation dialog instead. The superclass is not called for this key,
        // so the page stays open until a choice is made in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            exitPhoneVerification();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitPhoneVerification() {
        //Asks the user to confirm leaving the verification page
        mCancelableAlertDialog = new CancelableAlertDialog(this, null, getResources().getString(R.string.activate_back), getResources().getString(R.string.select_location_gps_yes),
                getResources().getString(R.string.select_location_gps_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only registration opens the start page after confirming. Every source then
                // finishes this page.
                if (mPageFlag == PAGE_SOURCE_REGISTER) {
                    mCancelableAlertDialog.dismiss();
                    ButterKnife.unbind(this);
                    Intent intent = new Intent(PhoneCodeActivity.this, StartPageActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        mCancelableAlertDialog.setCancelable(true);
        mCancelableAlertDialog.show();
    }

}
