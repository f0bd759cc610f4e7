/*
 * Shows the data-sharing agreement in a WebView, loaded from a bundled HTML asset picked by the
 * "unit_language" setting, with a close icon that ends the activity. initViews sets the layout and
 * assigns mReturnBtn, and initListeners uses that field, so initViews must run first.
 */
package com.velnovel.singular.mobile.module.share;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.module.settings.SettingsManager;

public class ShareClauseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * English asset, used as the fallback for any language without its own page.
     */
    private static final String SHARE_AGREEMENT_EN = "file:///android_asset/DataSharing/Product/shaingAgreement.html";
    private static final String TAG = "ShareClauseActivity";
    private ImageView mReturnBtn;
    private WebView mShareAgreement;
    private TextView mClauseTitle;
    /**
     * Public so ShareDoctorInfoActivity can reuse these keys when choosing an address order.
     */
    public static final String LANGUAGE_CH = "zh_CN";
    public static final String LANGUAGE_POR = "pt_BR";
    private static final String LANGUAGE_IT = "it_IT";
    private static final String SHARE_AGREEMENT_ZH = "file:///android_asset/DataSharing/Product/shaingAgreement-CN.html";
    private static final String SHARE_AGREEMENT_POR = "file:///android_asset/DataSharing/Product/shaingAgreement-Por.html";
    private static final String SHARE_AGREEMENT_IT = "file:///android_asset/DataSharing/Product/sharingAgreement-It.html";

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
        // The layout is set here rather than in onCreate, so every findViewById below depends on
        // this line running first.
        setContentView(R.layout.activity_share_clause);
        View leftBack = findViewById(R.id.title_left_icon);
        // This page replaces the back arrow with a close icon.
        leftBack.setVisibility(View.GONE);
        mReturnBtn = (ImageView) findViewById(R.id.title_close_icon);
        mReturnBtn.setVisibility(View.VISIBLE);
        mClauseTitle = (TextView) findViewById(R.id.title_top_text);
        if(mClauseTitle != null){
            mClauseTitle.setText(R.string.register_title_clause);
            mClauseTitle.setVisibility(View.VISIBLE);
        }
        mShareAgreement = (WebView) findViewById(R.id.share_add_policy);
        String language = SettingsManager.getInstance(getApplication()).getSetting("unit_language");
        // Matching is exact and case-sensitive: "pt_BR" loads the Portuguese page, while "pt_PT"
        // or "en_US" falls through to English.
        switch (language){
            case LANGUAGE_CH:
                mShareAgreement.loadUrl(SHARE_AGREEMENT_ZH);
                break;
            case LANGUAGE_POR:
                mShareAgreement.loadUrl(SHARE_AGREEMENT_POR);
                break;
            case LANGUAGE_IT:
                mShareAgreement.loadUrl(SHARE_AGREEMENT_IT);
                break;
            default:
                mShareAgreement.loadUrl(SHARE_AGREEMENT_EN);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mReturnBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the close icon is wired to this listener, and it simply ends the activity.
        if (id == R.id.title_close_icon) {
            finish();
        }
    }
}
