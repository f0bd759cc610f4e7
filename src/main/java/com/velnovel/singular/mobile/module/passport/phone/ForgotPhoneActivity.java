/*
 * Collects a phone number and area code and runs one of two server flows, chosen by the phoneCode
 * extra: 1 requests a password reset by phone, 2 changes the user's mobile number. initViews
 * starts a country load whose callback stores the area-code lists and preselects the code of a
 * matching country; a dialog allows another pick. Every server call reports to
 * mIResponseUIListener, which branches on the request constant. In change mode it chains the
 * account check, the SMS send, code entry in PhoneCodeActivity and the final update.
 */
package com.velnovel.singular.mobile.module.passport.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.view.ArrowTextView;
import com.velnovel.singular.mobile.common.view.CommonAlertDialog;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.module.passport.CountriesAdapter;
import com.velnovel.singular.mobile.module.passport.CountriesInteractor;
import com.velnovel.singular.mobile.module.passport.PassportManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;

public class ForgotPhoneActivity extends BaseActivity implements View.OnClickListener ,
        AdapterView.OnItemClickListener, CountriesInteractor.countriesInteractorListener, CountriesAdapter.CountriesAdapterListener,AreaCodesDialog.AreaCodesDialogListener{

    private static final String TAG = "ForgotPhoneActivity";
    /**
     * 1 means forgot-password mode, 2 means change-number mode, and -1 means the extra was absent.
     * initViews and the back handling branch on this value, so initData must have run before them.
     */
    private int mPhoneCode;
    private EditText mPhoneNum;
    private TextView mNext;
    private String mCountryStr;
    private String mRegionStr;
    private String mCountryDisplayStr;
    private String mRegionDisplayStr;
    private TextView mNumberError;
    /**
     * Holds the label's original text, so the text watcher can restore it after a failed account
     * check swaps in the "phone exists" message.
     */
    private CharSequence mNumberErrorText;
    private PassportManager mPassportManager;
    private String mLanguage;
    private Button mRestPassword;
    private CommonAlertDialog mSentDialog;
    private CommonAlertDialog mAlertDialog;
    private ArrayList<String> countriesDisplayList;
    private ArrayList<String> countriesAreaCodesList;
    private ArrowTextView mAreaSelector;
    private AreaCodesDialog areaCodesDialog;
    /**
     * The area code sent with every server call. It stays null until countriesListReceived matches
     * the country or the user picks one from the dialog.
     */
    private String countryCode;
    CountriesInteractor countriesInteractor;

    /**
     * Request code for PhoneCodeActivity. onActivityResult continues the change only when both
     * this code and RESULT_OK come back.
     */
    private static final int CHANGE_ACCOUNT_CODE = 600;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        activity = this;
    }

    Activity activity;

    @Override
    protected void initData() {
        super.initData();

        mPassportManager = PassportManager.getInstance(getApplication());
        // The language of the current locale, for example "en", which is later passed to
        // sendVerificationCode.
        mLanguage = getResources().getConfiguration().locale.getLanguage();
        Intent intent = getIntent();
        mRegionDisplayStr = intent.getStringExtra("LoginChosenDisplayRegion");
        mCountryDisplayStr = intent.getStringExtra("LoginChosenDisplayCountry");

        mPhoneCode = intent.getIntExtra("phoneCode",-1);
        // Mode 1 takes country and region from the extras that ForgotOptionActivity puts. Mode 2
        // reads them from UserManager's stored user info. Any other value leaves both null.
        if (mPhoneCode == 1)
        {
            mCountryStr = intent.getStringExtra("country");
            mRegionStr = intent.getStringExtra("regionName");
        }else if (mPhoneCode == 2)
        {
            mCountryStr = UserManager.getInstance(getApplication()).getUserInfo("country");
            mRegionStr = UserManager.getInstance(getApplication()).getUserInfo("regionName");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_forgot_phone);
        //title_top_text
        TextView topRightText = (TextView)findViewById(R.id.title_top_text);
        topRightText.setVisibility(View.VISIBLE);

        ImageView backIcon = (ImageView)findViewById(R.id.title_left_icon);
        backIcon.setOnClickListener(this);

        TextView forgotPhoneContent = (TextView)findViewById(R.id.forgot_phone_content);
        mAreaSelector = (ArrowTextView) findViewById(R.id.forgot_phone_area);
        mPhoneNum = (EditText)findViewById(R.id.forgot_phone_phone);
        mRestPassword = (Button)findViewById(R.id.forgot_phone_reset_password);
        mNumberError = (TextView)findViewById(R.id.forgot_enter_phone);
        mNumberErrorText = mNumberError.getText();
        mNext = (TextView)findViewById(R.id.forgot_phone_code_next);

        // Mode 1 shows the reset button and hides Next; mode 2 does the reverse. So in either mode
        // only one of the two submit cases in onClick can fire.
        if (mPhoneCode == 1)
        {
            topRightText.setText(R.string.login_forgot);
            forgotPhoneContent.setText(R.string.options_enter_phone);
            mNext.setVisibility(View.GONE);
            mRestPassword.setVisibility(View.VISIBLE);
        }else if (mPhoneCode == 2)
        {
            topRightText.setText(R.string.profile_change_phone_number);
            forgotPhoneContent.setText(R.string.profile_chang_phone_content);
            mNext.setVisibility(View.VISIBLE);
            mRestPassword.setVisibility(View.GONE);
        }

        // The country data starts loading as soon as the views exist. If it has not arrived by the
        // time the area selector is tapped, that tap retries the load.
        showLoadingDialog(getString(R.string.loading), true);
        countriesInteractor = new CountriesInteractor(getApplication(), this);
        countriesInteractor.getCountriesInfo();

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error and puts back the original text, which undoes the
                // "phone exists" message from a failed account check.
                mNumberError.setVisibility(View.GONE);
                mNumberError.setText(mNumberErrorText);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAreaSelector.setOnClickListener(this);

        mRestPassword.setOnClickListener(this);
        mNext.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from PhoneCodeActivity triggers the final update, which sends the typed
        // number with the area code chosen on this screen.
        if (requestCode == CHANGE_ACCOUNT_CODE && resultCode == RESULT_OK)
        {
            showLoadingDialog(getString(R.string.loading), true);

            mPassportManager.updateMobileAccount(mPhoneNum.getText().toString(), countryCode, mIResponseUIListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {

            case R.id.forgot_phone_area:
                // The dialog needs the loaded lists. Before they arrive, a tap starts another load
                // instead of opening the dialog.
                if (countriesAreaCodesList != null){
                    areaCodesDialog = new AreaCodesDialog(this, countriesDisplayList, countriesAreaCodesList);
                    areaCodesDialog.show();
                }else {
                    showLoadingDialog(getString(R.string.loading), true);
                    countriesInteractor.getCountriesInfo();
                }
                break;

            case R.id.title_left_icon:
                // In forgot mode, back returns to the option screen with the current country data.
                // In change mode it just finishes without setting a result.
                if (mPhoneCode == 1) {
                    Intent intent = new Intent();
                    setForgotPasswordBackIntent(intent);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.forgot_phone_reset_password:
                Loglog.d(TAG,"area = " + countryCode);
                // An empty number shows the error label and makes no server call. Otherwise the
                // number, region and area code go out with the shared listener.
                if(TextUtils.isEmpty(mPhoneNum.getText().toString()))
                {
                    mNumberError.setVisibility(View.VISIBLE);
                }else {
                    showLoadingDialog(getString(R.string.loading), true);
                    mPassportManager.forgetPasswordByPhone(mPhoneNum.getText().toString(),mRegionStr, countryCode, mIResponseUIListener);
                }

                break;
            case R.id.forgot_phone_code_next:
                Loglog.d(TAG,"area = " + countryCode);
                if(TextUtils.isEmpty(mPhoneNum.getText().toString()))
                {
                    mNumberError.setVisibility(View.VISIBLE);
                }else {
                    showLoadingDialog(getString(R.string.loading), true);
                    // Change mode first checks the number with checkAccountName. Its success
                    // branch in mIResponseUIListener then starts the SMS step.
                    mPassportManager.checkAccountName(mPhoneNum.getText().toString(),mRegionStr, countryCode, mIResponseUIListener);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Shows only the raw area code and, unlike onAreaCodeClicked, leaves countryCode as it
        // was.
        mAreaSelector.setText(countriesAreaCodesList.get(i));
    }

    /**
     * One listener serves all four request types. Both callbacks move to the UI thread, close the
     * loading dialog and then branch on the request constant, so a new request type needs a branch
     * in each.
     */
    private IResponseUIListener mIResponseUIListener = new IResponseUIListener() {
        @Override
        public void onResponse(final Object response, final int request, final int extra) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    // 127000: forget password by phone
                    if(request == CodeConstant.REQUEST_FORGET_PASSWORD_MOBILE){
                        Loglog.d(TAG,"sendVerificationSms");

                        // The dialog's button closes this screen. Tapping outside the dialog only
                        // cancels the dialog and leaves the user here.
                        mSentDialog = new CommonAlertDialog(ForgotPhoneActivity.this, R.string.forgot_sent_password_title,
                                R.string.forgot_sent_password_content, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mSentDialog.dismiss();
                                finish();
                            }
                        });
                        mSentDialog.setCanceledOnTouchOutside(true);
                        mSentDialog.show();
                    } else if (request == CodeConstant.REQUEST_SEND_VERI_SMS)
                    {
                        Loglog.d(TAG,"修改帐号发送短信成功");
                        Intent intent = new Intent();
                        intent.putExtra("mobile",mPhoneNum.getText().toString());
                        intent.putExtra("countryCode",countryCode);
                        intent.putExtra("regionName",mRegionStr);
                        intent.putExtra("PhoneCodeActivityFlag",2);
                        intent.setClass(ForgotPhoneActivity.this,PhoneCodeActivity.class);
                        // The outcome comes back through onActivityResult with
                        // CHANGE_ACCOUNT_CODE.
                        startActivityForResult(intent,CHANGE_ACCOUNT_CODE);
                    } else if (request == CodeConstant.REQUEST_CHECK_ACCOUNT){
                        Loglog.d(TAG,"检查帐号返回成功");
                        // A successful check is the go-ahead here. The code is sent to the new
                        // number, and the same listener is passed again so the SMS reply lands in
                        // the branch above.
                        mNumberError.setVisibility(View.GONE);
                        showLoadingDialog(getString(R.string.profile_send_sms), true);
                        mPassportManager.sendVerificationCode(mRegionStr,mPhoneNum.getText().toString(),countryCode,mLanguage,true,mIResponseUIListener);
                    } else if (request == CodeConstant.REQUEST_UPDATE_MOBILE){
                        Loglog.d(TAG,"修改帐号成功");
                        Intent intent = new Intent();
                        intent.putExtra("mobile",mPhoneNum.getText().toString());
                        // Hands the new number back to the screen that started change mode.
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                }
            });
        }

        @Override
        public void onErrorResponse(final int error, final int request, int extra) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    if(request == CodeConstant.REQUEST_FORGET_PASSWORD_MOBILE) {
                        Loglog.e(TAG, "sendVerificationSms error = "+ error);
                        // Among reset errors, only a missing account gets a dialog. Other errors
                        // just close the loading dialog.
                        if(error == CodeConstant.ACCOUNT_NOT_EXIST){
                            mAlertDialog = new CommonAlertDialog(ForgotPhoneActivity.this,
                                    R.string.forgot_details_no_found,
                                    R.string.forgot_try_again,
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mAlertDialog.dismiss();
                                }
                            });
                            mAlertDialog.show();
                        }
                    }else if (request == CodeConstant.REQUEST_SEND_VERI_SMS){
                        // A failed SMS send is only logged. The loading dialog closes and Next can
                        // be pressed again.
                        Loglog.d(TAG,"修改帐号请求发送短信接口失败" + error);
                    }else if (request == CodeConstant.REQUEST_CHECK_ACCOUNT)
                    {
                        Loglog.d(TAG,"检查帐号返回失败" + error);
                        // ACCOUNT_EXIST means the number is already taken. The label shows the
                        // exists message until the next edit restores the original text.
                        if (error == CodeConstant.ACCOUNT_EXIST)
                        {
                            mNumberError.setVisibility(View.VISIBLE);
                            mNumberError.setText(R.string.profile_phone_exists);
                        }
                    }else if(request == CodeConstant.REQUEST_UPDATE_MOBILE)
                    {
                        Loglog.d(TAG,"修改帐号失败");
                        // A failed update shows a generic server error and leaves the screen open
                        // for another try.
                        showAlertDialog(R.string.dialog_title_warning, R.string.server_error, true);
                    }
                }
            });
        }
    };


    @Override
    public void countriesListReceived(final ArrayList<String> countriesDisplayList,
                                      ArrayList<String> countriesValuesList,
                                      final ArrayList<String> countriesAreaCodesList) {
        dismissAlertDialog();
        // Both lists are stored on the calling thread. onClick checks countriesAreaCodesList to
        // decide between opening the dialog and reloading the data.
        this.countriesDisplayList = countriesDisplayList;
        this.countriesAreaCodesList = countriesAreaCodesList;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The country name is compared with the display names, ignoring case, and the
                // first hit wins. With no country or no match, both the selector text and
                // countryCode stay unchanged.
                if(mCountryStr != null && !mCountryStr.isEmpty()) {
                    int countryindex = -1;
                    for (int i = 0;i<countriesDisplayList.size();i++)
                    {
                        if (countriesDisplayList.get(i).equalsIgnoreCase(mCountryStr))
                        {
                            countryindex = i;
                            break;
                        }
                    }



                    if(countryindex > -1) {
                        // Example: the display name "france" with area code "33" shows "FR(+33)"
                        // and sets countryCode to "33". substring(0,2) needs a display name of at
                        // least two characters.
                        mAreaSelector.setText(countriesDisplayList.get(countryindex).substring(0,2).toUpperCase() + "(+" + countriesAreaCodesList.get(countryindex) + ")");
                        countryCode = countriesAreaCodesList.get(countryindex);
                    }
                }
            }
        });

    }

    @Override
    public void getCountriesListFailed() {
        Loglog.d("ForgotPhoneActivity", "CountrySelection onErrorResponse");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The alert text tells a missing connection apart from a failed server reply.
                if (!isNetworkAvailable()) {
                    showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, true);
                } else {
                    showAlertDialog(R.string.dialog_title_warning, R.string.server_error, true);
                }
            }
        });
    }

    @Override
    public void countryInvalid() {
        // countryInvalid and countryValid only recolour the selector text, to red or back to the
        // secondary colour. Neither touches countryCode.
        mAreaSelector.setTextColor(getResources().getColor(R.color.error_red));
    }

    @Override
    public void countryValid() {
        mAreaSelector.setTextColor(getResources().getColor(R.color.text_color_secondary_white));
    }

    /**
     * The dialog reports a position into the same two parallel lists, so the display and area-code
     * lists must match in length and order. The display format is the same as in
     * countriesListReceived.
     */
    @Override
    public void onAreaCodeClicked(int clickPosition) {
        mAreaSelector.setText(countriesDisplayList.get(clickPosition).substring(0,2).toUpperCase() + "(+" + countriesAreaCodesList.get(clickPosition) + ")");
        areaCodesDialog.dismiss();
        countryCode = countriesAreaCodesList.get(clickPosition);
    }

    public void setForgotPasswordBackIntent(Intent intent)
    {
        intent.setClass(this,ForgotOptionActivity.class);

        intent.putExtra("country",mCountryStr);
        intent.putExtra("LoginChosenDisplayCountry",mCountryDisplayStr);
        intent.putExtra("regionName",mRegionStr);
        intent.putExtra("LoginChosenDisplayRegion",mRegionDisplayStr);
        // ForgotOptionActivity's initData reads only the four country and region extras. Source
        // 1003 and from are carried along but not read there.
        intent.putExtra("LoginCountrySource",1003);
        intent.putExtra("from","ForgetPassword");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Takes the same route as the title back icon: mode 1 reopens the option screen, and every
        // mode finishes this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPhoneCode == 1) {
                Intent intent = new Intent();
                setForgotPasswordBackIntent(intent);
                startActivity(intent);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
