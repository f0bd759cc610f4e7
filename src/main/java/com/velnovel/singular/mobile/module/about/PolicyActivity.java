/*
 * Shows the privacy policy from a bundled HTML asset in a WebView, choosing the file by the
 * language stored under "unit_language" in SettingsManager. initViews sets the layout and title
 * and loads the page, and initListeners makes the title's left icon finish the activity; both are
 * BaseActivity hooks, so their call order is set there. The hardware back key also finishes the
 * activity.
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

public class PolicyActivity extends BaseActivity {
    private static final String TAG = "PolicyActivity";

    /**
     * Localized copies of one policy page, read from the app's assets folder.
     */
    private static final String ABOUT_POLICY_URL_EN = "file:///android_asset/PrivacyPolicy/Product/policysHTML.html";
    private static final String ABOUT_POLICY_URL_ZH = "file:///android_asset/PrivacyPolicy/Product/policysHTML-CN.html";
    private static final String ABOUT_POLICY_URL_IT = "file:///android_asset/PrivacyPolicy/Product/policysHTML-It.html";
    private static final String ABOUT_POLICY_URL_POR = "file:///android_asset/PrivacyPolicy/Product/policysHTML-Por.html";

    /**
     * Keys match the stored locale code format; any other code falls to the English page.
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
        // The content view must be set before any findViewById call, or those lookups return null.
        setContentView(R.layout.activity_policy);
        mReturnBtn = findViewById(R.id.title_left_icon);
        mReturnBtn.setVisibility(View.VISIBLE);
        mTitle = findViewById(R.id.title_top_text);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getString(R.string.privacy));
        mWebView = findViewById(R.id.about_web_policy);

        String language = SettingsManager.getInstance(getApplication()).
                getSetting("unit_language");
        // A switch on a String throws NullPointerException if the setting is null. Example:
        // "pt_BR" loads policysHTML-Por.html, while "en_US" reaches default and loads
        // policysHTML.html.
        switch (language) {
            case LANGUAGE_CH:
                mWebView.loadUrl(ABOUT_POLICY_URL_ZH);
                break;
            case LANGUAGE_IT:
                mWebView.loadUrl(ABOUT_POLICY_URL_IT);
                break;
            case LANGUAGE_POR:
                mWebView.loadUrl(ABOUT_POLICY_URL_POR);
                break;
            default:
                mWebView.loadUrl(ABOUT_POLICY_URL_EN);
                break;
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app; both settings are applied after loadUrl has been issued.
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
        // Back finishes the activity directly and returns false without calling super, so neither
        // WebView history nor BaseActivity handles the key.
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
