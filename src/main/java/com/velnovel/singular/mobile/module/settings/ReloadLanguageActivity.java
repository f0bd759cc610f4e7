/*
 * Applies the app's saved language to the resources and then opens the main screen. For as long as
 * this activity exists, it also listens for system locale changes, reapplies the saved language
 * and finishes the activities stacked above it. updateLanguage runs before MainActivity is started
 * so that the screen loads with the chosen locale. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.velnovel.singular.mobile.module.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorvitro.iotg.base.SysApplication;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.module.main.MainActivity;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.Locale;

public class ReloadLanguageActivity extends BaseActivity {

    private static final String TAG = "ReloadLanguageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before startActivity so that MainActivity's resources already use the saved
        // locale.
        updateLanguage();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);

        IntentFilter filter = new IntentFilter();
        mChangeLanguageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter registers only this action, so this is the only case handled.
                if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                    Loglog.e(TAG, "system language change");
                    updateLanguage();
                    // Finishing the activities above this one makes them start again under the
                    // reapplied language.
                    SysApplication.getInstance().finishActivitiesAbove(ReloadLanguageActivity.class);
                }
            }
        };
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mChangeLanguageReceiver, filter);
    }

    private BroadcastReceiver mChangeLanguageReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mChangeLanguageReceiver);
    }

    /**
     * 将app界面语言设置为app中保存的语言
     */
    private void updateLanguage() {
        String set_language = getAppLanguage();
        Loglog.d(TAG, "app language: " + set_language);
        String system_language = getSystemLanguage();
        Loglog.d(TAG, "system Language: " + system_language);
        // Covers the case where no language is saved: getAppLanguage returns null and
        // TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(set_language)) {
            return;
        }
        // The locale is changed only when the saved language differs from the current one. The
        // string "null" marks an unrecognised saved code and leaves the locale alone.
        if (!system_language.equals(set_language) && !set_language.equals("null")) {
            setLanguage(set_language);
        }
    }

    /**
     * 获取系统语言
     */
    private String getSystemLanguage() {
        return getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 获取我们app的语言
     */
    private String getAppLanguage() {
        String language;
        // The stored value is a language_country code, mapped below to the bare language code that
        // Locale.getLanguage returns, for example "pt_BR" to "pt".
        language = SettingsManager.getInstance(getApplication()).getSetting("unit_language");
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        if (language.equals("zh_CN")) {
            language = "zh";
        } else if (language.equals("pt_BR")) {
            language = "pt";
        } else if (language.equals("en_US")) {
            language = "en";
        } else if (language.equals("it_IT")) {
            language = "it";
        } else {
            // Any other code gives the literal "null", which updateLanguage skips.
            language = "null";
        }
        return language;
    }

    /**
     * 设置语言
     */
    private void setLanguage(String language) {
        Loglog.d(TAG, "setLanguage: " + language);

        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        switch (language) {
            case "zh":// 中文
                // Chinese uses the full China locale, which includes its country; English uses the
                // language-only constant.
                config.locale = Locale.CHINA;
                break;
            case "pt":
                config.locale = new Locale("pt");
                break;
            case "en":// 英语
                config.locale = Locale.ENGLISH;
                break;
            case "it":// 意大利语
                config.locale = new Locale("it");
                break;
            default:
                config.locale = Locale.getDefault();
                break;
        }


        // Writes the changed configuration back into this activity's Resources, so strings loaded
        // after this use the new locale.
        resources.updateConfiguration(config, dm);
    }

}
