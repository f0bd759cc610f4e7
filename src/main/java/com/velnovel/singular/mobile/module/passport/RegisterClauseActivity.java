/*
 * Shows the service terms and the privacy policy as two tabs, each backed by its own WebView that
 * loads a bundled HTML asset chosen by the device language. initViews sets the title, adds the
 * tabs in terms-then-policy order and loads the terms page. initListeners then wires tab selection
 * and the back icon. Selecting a tab hides the other WebView, shows its own and reloads its page
 * through setClause. setClause maps the language code to one of four asset files and hands the URL
 * to loadTerms. mCurrentIndex records which tab was chosen last.
 */
package com.velnovel.singular.mobile.module.passport;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;

import java.util.ArrayList;
import java.util.List;

public class RegisterClauseActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private static final String TAG = RegisterClauseActivity.class.getSimpleName();
    /**
     * Each document exists as four localized assets, and the English files are the fallback for
     * any language code that setClause does not recognise.
     */
    private static final String REGISTER_TERMS_URL_EN = "file:///android_asset/termsOfUse/product/serviceHTML.html";
    private static final String REGISTER_TERMS_URL_ZH = "file:///android_asset/termsOfUse/product/serviceHTML-CN.html";
    private static final String REGISTER_TERMS_URL_POR = "file:///android_asset/termsOfUse/product/serviceHTML-Por.html";
    private static final String REGISTER_TERMS_URL_IT = "file:///android_asset/termsOfUse/product/serviceHTML-It.html";

    private static final String REGISTER_POLICY_URL_EN = "file:///android_asset/PrivacyPolicy/Product/policysHTML.html";
    private static final String REGISTER_POLICY_URL_ZH = "file:///android_asset/PrivacyPolicy/Product/policysHTML-CN.html";
    private static final String REGISTER_POLICY_URL_POR = "file:///android_asset/PrivacyPolicy/Product/policysHTML-Por.html";
    private static final String REGISTER_POLICY_URL_IT = "file:///android_asset/PrivacyPolicy/Product/policysHTML-It.html";


    /**
     * Tab positions that match the order in which initViews adds the service and privacy tabs, so
     * onTabSelected can compare tab.getPosition() against them directly.
     */
    private static final int REGISTER_TERMS_INDEX = 0;
    private static final int REGISTER_POLICY_INDEX = 1;
    private ImageView mReturnBtn;
    private TextView mClauseTitle;
    private TabLayout mTabLayout;
    private WebView mUserTerms, mPrivacyPolicy;
    private int mCurrentIndex = REGISTER_TERMS_INDEX;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_register_clause);
        mReturnBtn = (ImageView) findViewById(R.id.title_left_icon);
        mClauseTitle = (TextView) findViewById(R.id.title_top_text);
        // The title view comes from the shared title bar and is guarded against null, unlike the
        // tab layout and WebViews looked up below.
        if (null != mClauseTitle) {
            mClauseTitle.setText(R.string.register_title_clause);
            mClauseTitle.setVisibility(View.VISIBLE);
        }
        mTabLayout = (TabLayout) findViewById(R.id.register_clause_tab);
        // Fixed mode spreads the two tabs across the width instead of making them scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        List<String> tabTitle = new ArrayList<>();
        tabTitle.add(getString(R.string.service));
        tabTitle.add(getString(R.string.privacy));
        for (String s : tabTitle) {
            mTabLayout.addTab(mTabLayout.newTab().setText(s));
        }
        mUserTerms = (WebView) findViewById(R.id.register_user_terms);
        mPrivacyPolicy = (WebView) findViewById(R.id.register_privacy_policy);
        // Only the terms page is loaded at startup; the policy WebView stays empty until its tab
        // is first selected.
        setClause(REGISTER_TERMS_INDEX);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both views are assigned in initViews, so this must run after it or these calls throw
        // NullPointerException.
        mTabLayout.setOnTabSelectedListener(this);
        mReturnBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions other than 0 and 1 match no case and change nothing.
        int position = tab.getPosition();
        switch (position) {
            case REGISTER_TERMS_INDEX:
                mCurrentIndex = REGISTER_TERMS_INDEX;
                mPrivacyPolicy.setVisibility(View.GONE);
                mUserTerms.setVisibility(View.VISIBLE);
                // The page is reloaded on every selection, not only the first, so switching back
                // and forth loads the asset again each time.
                setClause(REGISTER_TERMS_INDEX);
                break;
            case REGISTER_POLICY_INDEX:
                mCurrentIndex = REGISTER_POLICY_INDEX;
                mUserTerms.setVisibility(View.GONE);
                mPrivacyPolicy.setVisibility(View.VISIBLE);
                setClause(REGISTER_POLICY_INDEX);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_icon:
                finish();
                break;
        }
    }

    //load terms to webView
    private void loadTerms(WebView webView, String url) {
        // JavaScript is enabled on every call; the settings belong to the WebView, so repeated
        // calls just set the same flag again.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Loading the URL in the same view and returning true keeps links clicked inside the
        // document in this WebView rather than passing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    // language codes: 0 Chinese, 1 Portuguese, 3 Italian, anything else English
    private void setClause(int index) {
        // Example: code 1 with REGISTER_POLICY_INDEX loads the Portuguese policy into
        // mPrivacyPolicy, while code 2 matches no branch and falls through to English.
        int language = TimeDisplayFormat.getInstance().getLocalLanguage(getApplication());
        if (language == 0) {
            if (index == REGISTER_TERMS_INDEX) {
                loadTerms(mUserTerms, REGISTER_TERMS_URL_ZH);
            } else if (index == REGISTER_POLICY_INDEX) {
                loadTerms(mPrivacyPolicy, REGISTER_POLICY_URL_ZH);
            }

        } else if (language == 1) {
            if (index == REGISTER_TERMS_INDEX) {
                loadTerms(mUserTerms, REGISTER_TERMS_URL_POR);
            } else if (index == REGISTER_POLICY_INDEX) {
                loadTerms(mPrivacyPolicy, REGISTER_POLICY_URL_POR);
            }

        } else if (language == 3) {
            if (index == REGISTER_TERMS_INDEX) {
                loadTerms(mUserTerms, REGISTER_TERMS_URL_IT);
            } else if (index == REGISTER_POLICY_INDEX) {
                loadTerms(mPrivacyPolicy, REGISTER_POLICY_URL_IT);
            }
        } else {
            if (index == REGISTER_TERMS_INDEX) {
                loadTerms(mUserTerms, REGISTER_TERMS_URL_EN);
            } else if (index == REGISTER_POLICY_INDEX) {
                loadTerms(mPrivacyPolicy, REGISTER_POLICY_URL_EN);
            }

        }

    }
}
