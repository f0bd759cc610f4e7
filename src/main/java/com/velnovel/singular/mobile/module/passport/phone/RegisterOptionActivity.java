/*
 * Lets the user choose email or phone registration and forwards the chosen country, country code
 * and region to the chosen page. initData reads these three extras from the intent, along with two
 * display strings. The display strings are sent on only when the title back icon returns to the
 * country page. Every path finishes this page right after starting the next one, so it is not left
 * behind on the back stack.
 */
package com.velnovel.singular.mobile.module.passport.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.module.passport.CountryRegionActivity;
import com.velnovel.singular.mobile.module.passport.RegisterActivity;

public class RegisterOptionActivity extends BaseActivity implements View.OnClickListener{
    private final static String TAG = "RegisterOptionActivity";
    private LinearLayout mEmailLayout;
    private LinearLayout mPhoneLayout;
    private ImageView mLeftIcon;
    private String mCountry;
    private String mCountryCode;
    private String mRegion;
    private String mRegionDisplayStr;
    private String mCountryDisplayStr;
    /**
     * Extra key and value sent with each return to CountryRegionActivity, together with "from" set
     * to "Register".
     */
    private final static String LOGIN_COUNTRY_SOURCE = "LoginCountrySource";
    private final static int COUNTRY_SOURCE_NEW = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mCountry = intent.getStringExtra("country");
        mCountryCode = intent.getStringExtra("countryCode");
        mRegion = intent.getStringExtra("regionName");
        // The display strings are read only so the title icon can pass them back.
        mRegionDisplayStr = intent.getStringExtra("LoginChosenDisplayRegion");
        mCountryDisplayStr = intent.getStringExtra("LoginChosenDisplayCountry");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_register_option);
        mLeftIcon = (ImageView) findViewById(R.id.title_left_icon);
        TextView editTv = (TextView) findViewById(R.id.title_top_text);
        editTv.setVisibility(View.VISIBLE);
        editTv.setText(R.string.register);
        mEmailLayout = (LinearLayout) findViewById(R.id.register_option_email);
        mPhoneLayout = (LinearLayout) findViewById(R.id.register_option_phone);
    }

    @Override
    protected void initListeners() {
        mLeftIcon.setOnClickListener(this);
        mEmailLayout.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent serves every case. A view id not matched by the switch starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_left_icon:
                // Returns every value read in initData, display strings included, to the country
                // page.
                intent.setClass(RegisterOptionActivity.this, CountryRegionActivity.class);
                intent.putExtra("from", "Register");
                intent.putExtra(LOGIN_COUNTRY_SOURCE, COUNTRY_SOURCE_NEW);
                intent.putExtra("country", mCountry);
                intent.putExtra("countryCode", mCountryCode);
                intent.putExtra("LoginChosenDisplayCountry", mCountryDisplayStr);
                intent.putExtra("regionName", mRegion);
                intent.putExtra("LoginChosenDisplayRegion", mRegionDisplayStr);
                startActivity(intent);
                // Finishing after the start removes this page from the back stack, so going back
                // from the country page does not land here.
                finish();
                break;
            case R.id.register_option_email:
                // Both registration pages get the country code, as the country page does, but
                // neither gets the display strings.
                intent.putExtra("country", mCountry);
                intent.putExtra("countryCode", mCountryCode);
                intent.putExtra("regionName", mRegion);
                intent.setClass(RegisterOptionActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.register_option_phone:
                intent.putExtra("country", mCountry);
                intent.putExtra("countryCode", mCountryCode);
                intent.putExtra("regionName", mRegion);
                intent.setClass(this, RegisterPhoneActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    //Back key returns to the country selection page of login
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the title icon, the back key sends no country, region or display extras, only the
        // source and "from" values. Returning false after finish skips the superclass handling of
        // the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ButterKnife.unbind(RegisterOptionActivity.this);
            Intent intent = new Intent(RegisterOptionActivity.this, CountryRegionActivity.class);
            intent.putExtra(LOGIN_COUNTRY_SOURCE, COUNTRY_SOURCE_NEW);
            intent.putExtra("from", "Register");
            startActivity(intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
