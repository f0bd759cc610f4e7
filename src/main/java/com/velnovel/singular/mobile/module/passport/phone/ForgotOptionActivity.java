/*
 * Lets the user choose email or phone recovery for a forgotten password, carrying along the
 * country and region picked earlier. initData copies four string extras into fields. onClick and
 * onKeyDown write those same four values back into each outgoing intent, so the next screen sees
 * the same selection. Each navigation also finishes this screen, so moving on or going back
 * replaces it rather than stacking on top of it.
 */
package com.velnovel.singular.mobile.module.passport.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.module.passport.CountryRegionActivity;
import com.velnovel.singular.mobile.module.passport.ForgotActivity;

public class ForgotOptionActivity extends BaseActivity implements View.OnClickListener{


    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    private LinearLayout mEmail;
    private LinearLayout mPhone;
    /**
     * Country and region values and their display forms are read once in initData. Any of them is
     * null when the starting intent lacks that extra, and a null is passed on unchanged.
     */
    private String mCountryStr;
    private String mRegionStr;
    private String mCountryDisplayStr;
    private String mRegionDisplayStr;
    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        mCountryStr = intent.getStringExtra("country");
        mRegionStr = intent.getStringExtra("regionName");
        mCountryDisplayStr = intent.getStringExtra("LoginChosenDisplayCountry");
        mRegionDisplayStr = intent.getStringExtra("LoginChosenDisplayRegion");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_forgot_option);
        //title_top_text
        TextView topRightText = (TextView)findViewById(R.id.title_top_text);
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setText(R.string.login_forgot);
        ImageView mBackIcon = (ImageView) findViewById(R.id.title_left_icon);
        mBackIcon.setOnClickListener(this);
        mEmail = (LinearLayout)findViewById(R.id.forgot_option_email);
        mEmail.setOnClickListener(this);
        mPhone = (LinearLayout)findViewById(R.id.forgot_option_phone);
        mPhone.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The four shared extras go on first. A branch that writes the same key again replaces the
        // earlier value.
        Intent intent = new Intent();
        intent.putExtra("country",mCountryStr);
        intent.putExtra("LoginChosenDisplayCountry",mCountryDisplayStr);
        intent.putExtra("regionName",mRegionStr);
        intent.putExtra("LoginChosenDisplayRegion",mRegionDisplayStr);
        switch (v.getId())
        {
            case R.id.forgot_option_email:
                intent.setClass(this, ForgotActivity.class);
                intent.putExtra("regionName",mRegionStr);
                startActivity(intent);

                finish();
                break;
            case R.id.forgot_option_phone:
                intent.setClass(this,ForgotPhoneActivity.class);
                // phoneCode 1 puts ForgotPhoneActivity into its forgot-password layout, where it
                // reads country and region from these extras instead of from the stored user info.
                intent.putExtra("phoneCode",1);
                intent.putExtra("country",mCountryStr);
                intent.putExtra("regionName",mRegionStr);
                startActivity(intent);

                finish();
                break;
            case R.id.title_left_icon:
                intent.setClass(this,CountryRegionActivity.class);
                intent.putExtra("from","Register");
                intent.putExtra("LoginCountrySource",1003);
                // This replaces the "Register" value put just above, so CountryRegionActivity
                // receives "ForgetPassword". It is the same source 1003 and from pair that
                // ForgotPhoneActivity sends when it navigates back.
                intent.putExtra("from","ForgetPassword");
                startActivity(intent);

                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Intent intent = new Intent();
        // The hardware back key takes the same route as the title back icon. It opens the country
        // screen with the current selection and finishes this one, instead of returning to
        // whatever screen started it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent.setClass(this,CountryRegionActivity.class);
            intent.putExtra("from","Register");
            intent.putExtra("country",mCountryStr);
            intent.putExtra("LoginChosenDisplayCountry",mCountryDisplayStr);
            intent.putExtra("regionName",mRegionStr);
            intent.putExtra("LoginChosenDisplayRegion",mRegionDisplayStr);
            intent.putExtra("LoginCountrySource",1003);
            intent.putExtra("from","ForgetPassword");
            startActivity(intent);

            finish();

            return false;
        }
        return super.onKeyDown(keyCode, event);

    }
}
