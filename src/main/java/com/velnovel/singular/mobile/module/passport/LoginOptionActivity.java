/*
 * Shows a screen for choosing email or phone login. Either choice opens LoginActivity with a
 * LoginOption code (700 for email, 400 for phone) and rememberMe set to false, then closes this
 * screen. The back icon and the hardware back key both return to StartPageActivity. initListeners
 * uses the views found in initViews, so initViews has to run first.
 */
package com.velnovel.singular.mobile.module.passport;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;

public class LoginOptionActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mEmailLayout;
    private LinearLayout mPhoneLayout;
    private ImageView mBackImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        getIntent();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login_option);
        mEmailLayout = (LinearLayout) findViewById(R.id.register_option_email);
        mPhoneLayout = (LinearLayout) findViewById(R.id.register_option_phone);
        mBackImage = (ImageView)findViewById(R.id.back);
    }

    @Override
    protected void initListeners() {
        mEmailLayout.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built on every click but used only by the two login options. The back branch starts its
        // own intent.
        Intent intent = new Intent(this, LoginActivity.class);
        switch (v.getId()) {
            case R.id.back:
                // Unbinds ButterKnife before opening the start page and finishing.
                ButterKnife.unbind(this);
                Intent i_backstart = new Intent(this, StartPageActivity.class);
                startActivity(i_backstart);
                finish();
                break;

            case R.id.register_option_email:
                intent.putExtra("LoginOption", 700);
                intent.putExtra("rememberMe", false);
                startActivity(intent);
                finish();
                break;
            case R.id.register_option_phone:
                intent.putExtra("LoginOption", 400);
                intent.putExtra("rememberMe", false);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ButterKnife.unbind(this);
            Intent i_backstart = new Intent(this, StartPageActivity.class);
            startActivity(i_backstart);
            finish();

            // Returns false without calling super, so the superclass back handling is skipped.
            // finish() above already closes the screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }



}
