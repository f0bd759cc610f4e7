/*
 * Lets the user pick the app language from English, Chinese, Portuguese and Italian, and restarts
 * the app through ReloadLanguageActivity once a new choice is applied. initData resolves
 * mCurrentLanguage from the stored setting, falling back to the system locale, and initViews marks
 * the matching row. initListeners wires the rows and, when online, fetches the user's settings
 * from the server, re-running initData on reply. Picking a row calls setLanguage, which restarts
 * directly when the stored tag already matches; otherwise it sends all unit settings with the new
 * language and restarts on success.
 */
package com.velnovel.singular.mobile.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.HashMap;

public class LanguageActivity extends BaseActivity {

    private static final String TAG = "LanguageActivity";

    private ImageView mReturnBtn;
    private TextView mTitle;
    private TextView mSaveBtn;
    private View mEnglishView;
    private ImageView mSelectedEnglish;
    private View mChineseView;
    private ImageView mSelectedChinese;
    private View mPortugalView;
    private ImageView mSelectedPortugal;
    private View mItalianView;
    private ImageView mSelectedItalian;

    private UserManager mUserManager;
    private SettingsManager mUserSettingManager;

    private View.OnClickListener mOnClickListener;

    /**
     * Indicator selected when the views were built; it is not reassigned afterwards, so
     * setLanguage compares against it to tell whether the user moved away from the opening choice.
     */
    private ImageView mSelectedIv;
    /**
     * Indicator of the most recently tapped row.
     */
    private ImageView mCurrentSelectedIv;
    /**
     * Two-letter code, one of en, zh, pt or it once initData has run; setLanguage and
     * RebootLanguage read it.
     */
    private String mCurrentLanguage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData() {
        mUserManager = UserManager.getInstance(getApplication());
        mUserSettingManager = SettingsManager.getInstance(getApplication());
        String language = mUserSettingManager.getSetting("unit_language");
        String sysLanguage = getResources().getConfiguration().locale.getLanguage();
        if (!sysLanguage.equals("zh") && !sysLanguage.equals("pt") && !sysLanguage.equals("en") && !sysLanguage.equals("it")) {
            sysLanguage = "en";
        }
        if (TextUtils.isEmpty(language) || language.equals("null")) {
            mCurrentLanguage = sysLanguage;
        } else {
            if (language.equals("zh_CN")) {
                mCurrentLanguage = "zh";
            } else if (language.equals("pt_BR")) {
                mCurrentLanguage = "pt";
            } else if (language.equals("it_IT")) {
                mCurrentLanguage = "it";
            } else if (language.equals("en_US")) {
                mCurrentLanguage = "en";
            } else
                mCurrentLanguage = sysLanguage;
        }
    }

    @Override
    protected void initViews() {
        // Relies on mCurrentLanguage from initData; if it were still null, no indicator would be
        // selected and mSelectedIv would stay null.
        setContentView(R.layout.activity_language);
        findViewById(R.id.title_left_icon).setVisibility(View.GONE);
        mReturnBtn = (ImageView) findViewById(R.id.title_close_icon);
        mReturnBtn.setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.title_top_text);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getString(R.string.language));
        mSaveBtn = (TextView) findViewById(R.id.title_right_text);
        // Invisible, so it still takes up its place in the title bar; its id falls into the
        // listener's default case.
        mSaveBtn.setVisibility(View.INVISIBLE);

        mEnglishView = findViewById(R.id.language_english);
        mSelectedEnglish = (ImageView) findViewById(R.id.selected_english);
        mChineseView = findViewById(R.id.language_chinese);
        mSelectedChinese = (ImageView) findViewById(R.id.selected_chinese);
        mPortugalView = findViewById(R.id.language_portugal);
        mSelectedPortugal = (ImageView) findViewById(R.id.selected_portugal);
        mItalianView = findViewById(R.id.language_italian);
        mSelectedItalian = (ImageView) findViewById(R.id.selected_italian);

        // Exactly one indicator ends up selected, because mCurrentLanguage holds one of the four
        // codes.
        mSelectedEnglish.setSelected("en".equals(mCurrentLanguage));
        mSelectedChinese.setSelected("zh".equals(mCurrentLanguage));
        mSelectedPortugal.setSelected("pt".equals(mCurrentLanguage));
        mSelectedItalian.setSelected("it".equals(mCurrentLanguage));

        if ("en".equals(mCurrentLanguage)) {
            mSelectedIv = mSelectedEnglish;
            mCurrentSelectedIv = mSelectedEnglish;
        } else if ("zh".equals(mCurrentLanguage)) {
            mSelectedIv = mSelectedChinese;
            mCurrentSelectedIv = mSelectedChinese;
        } else if ("pt".equals(mCurrentLanguage)) {
            mSelectedIv = mSelectedPortugal;
            mCurrentSelectedIv = mSelectedPortugal;
        } else if ("it".equals(mCurrentLanguage)) {
            mSelectedIv = mSelectedItalian;
            mCurrentSelectedIv = mSelectedItalian;
        }
    }

    @Override
    protected void initListeners() {
        // One listener serves every view. The save button's id and title_right_icon_second trigger
        // no action. Each language row updates the indicators, mCurrentSelectedIv and
        // mCurrentLanguage, then calls setLanguage, which relies on those fields.
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                switch (clickedView.getId()) {
                    default:
                        return;
                    case R.id.title_close_icon:
                        finish();
                        return;
                    case R.id.language_english:
                        mCurrentSelectedIv = mSelectedEnglish;

                        mSelectedEnglish.setSelected(true);
                        mSelectedChinese.setSelected(false);
                        mSelectedPortugal.setSelected(false);
                        mSelectedItalian.setSelected((false));
                        mCurrentLanguage = "en";
                        setLanguage();
                        return;
                    case R.id.language_chinese:
                        mCurrentSelectedIv = mSelectedChinese;

                        mSelectedEnglish.setSelected(false);
                        mSelectedChinese.setSelected(true);
                        mSelectedPortugal.setSelected(false);
                        mSelectedItalian.setSelected((false));
                        mCurrentLanguage = "zh";
                        setLanguage();
                        return;
                    case R.id.language_portugal:
                        mCurrentSelectedIv = mSelectedPortugal;
                        mSelectedEnglish.setSelected(false);
                        mSelectedChinese.setSelected(false);
                        mSelectedPortugal.setSelected(true);
                        mSelectedItalian.setSelected((false));
                        mCurrentLanguage = "pt";
                        setLanguage();
                        return;
                    case R.id.language_italian:
                        mCurrentSelectedIv = mSelectedItalian;

                        mSelectedEnglish.setSelected(false);
                        mSelectedChinese.setSelected((false));
                        mSelectedPortugal.setSelected(false);
                        mSelectedItalian.setSelected(true);
                        mCurrentLanguage = "it";
                        setLanguage();

                        return;
                    case R.id.title_right_icon_second:
                }
            }
        };

        mReturnBtn.setOnClickListener(mOnClickListener);
        mSaveBtn.setOnClickListener(mOnClickListener);
        mEnglishView.setOnClickListener(mOnClickListener);
        mChineseView.setOnClickListener(mOnClickListener);
        mPortugalView.setOnClickListener(mOnClickListener);
        mItalianView.setOnClickListener(mOnClickListener);
        // Offline, no fetch is made and the locally stored language stands; online, the loading
        // dialog stays up until one of mGetUnitResponse's callbacks dismisses it.
        if (isNetworkAvailable()) {
            showLoadingDialog(getString(R.string.loading), false);
            mUserSettingManager.getUserUnit(mGetUnitResponse);
        }
    }

    /**
     * Field initializers run at construction, so this listener exists before initListeners passes
     * it to getUserUnit.
     */
    private IResponseUIListener mGetUnitResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object o, int i, int i1) {
            dismissLoadingDialog();
            // runOnUiThread runs the update at once if already on the main thread and posts it
            // otherwise. Re-running initData re-reads the stored setting, but only the indicators
            // are refreshed; mSelectedIv and mCurrentSelectedIv keep their earlier values.
            LanguageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                    mSelectedEnglish.setSelected("en".equals(mCurrentLanguage));
                    mSelectedChinese.setSelected("zh".equals(mCurrentLanguage));
                    mSelectedPortugal.setSelected("pt".equals(mCurrentLanguage));
                    mSelectedItalian.setSelected("it".equals(mCurrentLanguage));
                }
            });
        }

        @Override
        public void onErrorResponse(final int error, int i, int i2) {
            dismissLoadingDialog();
            LanguageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // NO_RESPONSE gives a network or a server warning depending on connectivity,
                    // and NAME_PWD_ERROR asks the user to log in again. NO_DATA is ignored, so the
                    // local choice stays, and any other code shows a load-failed toast.
                    switch (error) {
                        default: {
                            makeToast(LanguageActivity.this, getString(R.string.load_failed));
                            break;
                        }
                        case CodeConstant.NO_RESPONSE: {
                            if (!isNetworkAvailable()) {
                                showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
                            } else {
                                showAlertDialog(R.string.dialog_title_warning, R.string.server_error, false);
                            }
                            break;
                        }
                        case CodeConstant.NAME_PWD_ERROR: {
                            showAlertDialog(R.string.dialog_title_warning, R.string.login_again, true);
                            break;
                        }
                        case CodeConstant.NO_DATA: {
                            break;
                        }

                    }
                }
            });
        }
    };
    /**
     * Handles the reply to the save sent by setLanguage; success restarts the app with the new
     * language.
     */
    private IResponseUIListener mSaveUnitResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object o, int i, int i1) {
            dismissLoadingDialog();
            LanguageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RebootLanguage();
                }
            });

        }

        @Override
        public void onErrorResponse(final int error, int i, int i2) {
            dismissLoadingDialog();
            LanguageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike the fetch listener there is no NO_DATA case, so that code shows the
                    // operation-failed toast.
                    switch (error) {
                        default:
                            makeToast(LanguageActivity.this, getString(R.string.operation_failed));
                            return;
                        case CodeConstant.NAME_PWD_ERROR:
                            showAlertDialog(R.string.dialog_title_warning, R.string.login_again, true);
                            return;
                        case CodeConstant.NO_RESPONSE:
                            if (!isNetworkAvailable()) {
                                showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
                            } else {
                                showAlertDialog(R.string.dialog_title_warning, R.string.server_error, false);
                            }
                            return;
                    }
                }
            });
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with no save call of its own and reports the key as not consumed;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setLanguage() {
        // Maps the two-letter code to the stored tag, for example pt to pt_BR; anything other than
        // zh, pt or it becomes en_US.
        String language;
        if (mCurrentLanguage.equals("zh"))
            language = "zh_CN";
        else if (mCurrentLanguage.equals("pt")) {
            language = "pt_BR";
        } else if (mCurrentLanguage.equals("it")) {
            language = "it_IT";
        } else
            language = "en_US";
        // When the tag is already stored, nothing is sent. The app restarts only if the tapped row
        // differs from the one selected at opening; tapping the opening row again does nothing.
        if (language.equals(mUserSettingManager.getSetting("unit_language"))) {
            if (mSelectedIv != mCurrentSelectedIv) {
                RebootLanguage();
            }
            Loglog.d(TAG, "same language set");
            return;
        }
        if (!isNetworkAvailable()) {
            showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
            return;
        } else {
            // The request carries the stored weight, height and temperature units, the current
            // account details and the new language tag, so the other units are sent back
            // unchanged.
            HashMap<String, String> map = new HashMap<>();
            map.put("weight", mUserSettingManager.getSetting("unit_weight"));
            map.put("height", mUserSettingManager.getSetting("unit_height"));
            map.put("temperature", mUserSettingManager.getSetting("unit_temperature"));
            map.put("account", mUserManager.getCurrentUserName());
            map.put("pwd", mUserManager.getCurrentUserPwd());
            map.put("language", language);
            // mSaveUnitResponse dismisses this dialog on either outcome.
            showLoadingDialog(getString(R.string.processing), false);
            mUserSettingManager.setUnit(map, mSaveUnitResponse);

        }
    }

    private void RebootLanguage() {
        // NEW_TASK together with CLEAR_TASK clears the existing task before ReloadLanguageActivity
        // starts, so no screen built with the old language stays on the back stack. The two-letter
        // code travels under the key language.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, ReloadLanguageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("language", mCurrentLanguage);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }


}
