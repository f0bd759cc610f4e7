/*
 * Logs in against the test backend, opens MainActivity and uses its menu to reach About and the
 * data usage settings. Robolectric only records the screens the app starts. Each test therefore
 * takes the started intent and builds that activity itself, then checks what it loaded or shows.
 */
package com.velnovel.singular.mobile.module.about;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.module.main.MainActivity;
import com.velnovel.singular.mobile.module.settings.DataUsageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About (version, privacy policy, terms) and the Wi-Fi-only sync setting, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {
    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        assertEquals(200, TestBackend.login("doctor.rossi@clinic.test", "Doctor123"));
        // MainActivity is built only after login, the same way the app reaches it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePolicyAndTermsPages() throws Exception {
        main.findViewById(R.id.menu_about).performClick();
        // The version shown must be the package's versionName.
        assertEquals(main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
                ((TextView) main.findViewById(R.id.version)).getText().toString());
        for (int row : new int[]{R.id.about_privacy, R.id.about_terms}) {
            main.findViewById(row).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            // The privacy row is expected to open PolicyActivity and the terms row TermsActivity.
            Class<? extends android.app.Activity> screen = row == R.id.about_privacy ? PolicyActivity.class : TermsActivity.class;
            assertEquals(screen.getName(), page.getComponent().getClassName());
            android.app.Activity shown = Robolectric.buildActivity(screen, page).setup().get();
            WebView web = shown.findViewById(row == R.id.about_privacy ? R.id.about_web_policy : R.id.about_web_terms);
            String url = shadowOf(web).getLastLoadedUrl();
            // The page must be a bundled HTML asset whose name has no hyphen.
            assertTrue(url, url.startsWith("file:///android_asset/") && url.endsWith(".html") && !url.contains("-"));
            // Opens that asset by stripping the URL prefix; the first byte read must be positive,
            // so the file exists and is not empty.
            try (InputStream in = main.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(in.read() > 0);
            }
        }
    }

    @Test
    public void wifiOnlySyncIsKeptAndShownAgain() throws Exception {
        main.findViewById(R.id.menu_settings).performClick();
        main.findViewById(R.id.data_usage).performClick();
        Intent dataUsage = shadowOf(main).getNextStartedActivity();
        DataUsageActivity screen = Robolectric.buildActivity(DataUsageActivity.class, dataUsage).setup().get();
        android.widget.Switch wifiOnly = screen.findViewById(R.id.wifi_only_switch);
        // One click turns the switch on; the setting is then read from AppContext.
        wifiOnly.performClick();
        assertTrue(com.velnovel.singular.mobile.AppContext.isAutoSyncWifiOnly());
        // A fresh screen built from the same intent must show the stored setting as checked.
        DataUsageActivity again = Robolectric.buildActivity(DataUsageActivity.class, dataUsage).setup().get();
        assertTrue(((android.widget.Switch) again.findViewById(R.id.wifi_only_switch)).isChecked());
    }
}
