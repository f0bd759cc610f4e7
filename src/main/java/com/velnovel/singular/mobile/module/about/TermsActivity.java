/*
 * Shows the terms of use from a bundled HTML asset in a WebView, selecting the localized file from
 * the "unit_language" value in SettingsManager. initViews builds the title bar and loads the page,
 * and initListeners lets the title's left icon close the activity; BaseActivity decides when these
 * hooks run. Pressing the hardware back key also finishes the activity.
 */
package com.velnovel.singular.mobile.module.about;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.module.settings.SettingsManager;

public class TermsActivity extends BaseActivity {
    private static final String TAG = "TermsActivity";

    /**
     * One terms page per supported language, loaded from the app's assets folder.
     */
    private static final String ABOUT_TERMS_URL_EN = "file:///android_asset/termsOfUse/product/serviceHTML.html";
    private static final String ABOUT_TERMS_URL_ZH = "file:///android_asset/termsOfUse/product/serviceHTML-CN.html";
    private static final String ABOUT_TERMS_URL_IT = "file:///android_asset/termsOfUse/product/serviceHTML-It.html";
    private static final String ABOUT_TERMS_URL_POR = "file:///android_asset/termsOfUse/product/serviceHTML-Por.html";

    /**
     * Compared against the stored setting exactly; unmatched values use the English page.
     */
    public static final String LANGUAGE_CH = "zh_CN";
    public static final String LANGUAGE_POR = "pt_BR";
    private static final String LANGUAGE_IT = "it_IT";

    private TextView mTitle;
    private ImageView mReturnBtn;
    private WebView mWebView;
    private View.OnClickListener mOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Must precede the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_terms);
        mReturnBtn = findViewById(R.id.title_left_icon);
        mReturnBtn.setVisibility(View.VISIBLE);
        mTitle = findViewById(R.id.title_top_text);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getString(R.string.service));
        mWebView = findViewById(R.id.about_web_terms);

        String language = SettingsManager.getInstance(getApplication()).
                getSetting("unit_language");
        // A null setting makes this String switch throw NullPointerException. Example: "it_IT"
        // selects serviceHTML-It.html, and "fr_FR" reaches default and loads serviceHTML.html.
        switch (language) {
            case LANGUAGE_CH:
                mWebView.loadUrl(ABOUT_TERMS_URL_ZH);
                break;
            case LANGUAGE_IT:
                mWebView.loadUrl(ABOUT_TERMS_URL_IT);
                break;
            case LANGUAGE_POR:
                mWebView.loadUrl(ABOUT_TERMS_URL_POR);
                break;
            default:
                mWebView.loadUrl(ABOUT_TERMS_URL_EN);
                break;
        }

        // With a default WebViewClient, clicked links open in this WebView rather than an external
        // browser; JavaScript is enabled only after loadUrl has been called.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the left icon is registered with this listener, so the default branch does
                // nothing.
                switch (view.getId()) {
                    case R.id.title_left_icon:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        mReturnBtn.setOnClickListener(mOnClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after finish skips super.onKeyDown, so back never steps through WebView
        // history and always leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
