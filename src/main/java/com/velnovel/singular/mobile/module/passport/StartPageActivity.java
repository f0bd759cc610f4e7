/*
 * Entry screen offering login or registration. Each choice starts the next screen and finishes
 * this one, so pressing back from there does not return here.
 */
package com.velnovel.singular.mobile.module.passport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;

public class StartPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value sent to CountryRegionActivity under the LOGIN_COUNTRY_SOURCE key on the registration
     * path.
     */
    private static final int COUNTRY_SOURCE_NEW = 1002;
    private static final String LOGIN_COUNTRY_SOURCE = "LoginCountrySource";
    private LinearLayout mLoginLayout;
    private LinearLayout mRegisterLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_start_page);


        mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
        mRegisterLayout = (LinearLayout) findViewById(R.id.register_layout);
    }

    @Override
    protected void initListeners() {
        mLoginLayout.setOnClickListener(this);
        mRegisterLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_layout:
                startActivity(new Intent(this, LoginOptionActivity.class));
                // Finishing removes the start page from the back stack once the next screen is
                // launched.
                finish();
                break;
            case R.id.register_layout:
                Intent intent = new Intent(this, CountryRegionActivity.class);
                // Two extras go with the request: the string "Register" under "from" and 1002
                // under LOGIN_COUNTRY_SOURCE.
                intent.putExtra("from", "Register");
                intent.putExtra(LOGIN_COUNTRY_SOURCE, COUNTRY_SOURCE_NEW);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }

    }
}
