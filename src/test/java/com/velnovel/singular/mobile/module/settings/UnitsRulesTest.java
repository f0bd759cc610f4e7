/*
 * Tests, under Robolectric against a test backend, how the profile shows stored weight and height
 * units, how the language screen picks its selected row, and that the units and language screens
 * refuse to save offline. Each test starts a fresh backend and logs in a doctor in setUp, then
 * waits until the settings hold a language, so every test begins from the units the server
 * returned. tearDown stops the backend. Helpers rebuild activities so each read sees the current
 * state, turn the shadow network off and back on, and read the text of the latest showing alert.
 */
package com.velnovel.singular.mobile.module.settings;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.constant.UserConstant;
import com.velnovel.singular.mobile.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import backend.Backend;

import static com.velnovel.singular.mobile.module.settings.UnitsAndLanguageJobTest.serverUnits;
import static com.velnovel.singular.mobile.module.settings.UnitsAndLanguageJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The unit conversion and the language mapping the settings rest on, and the checks their screens make. */
@RunWith(RobolectricTestRunner.class)
public class UnitsRulesTest {
    /**
     * Started for each test and stopped in tearDown, so no server state carries from one test to
     * the next.
     */
    private Backend backend;
    private SettingsManager settings;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // The login must answer 200 before the settings are read.
        assertEquals(200, TestBackend.login("doctor.rossi@clinic.test", "Doctor123"));
        settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
        // the units query the login starts
        TestBackend.await(() -> settings.getSetting("unit_language") != null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theProfileShowsKilogramsAndCentimetresAsStoredAndConvertsThemByTheAppsFactors() throws Exception {
        // Anna Rossi: 60 kg and 168 cm
        assertEquals("60.0 kg 168.0 cm", profile());
        // Changes only the local user info, so the profile built next has to do the conversion
        // itself.
        store("lb", "ft");
        // The expected text is built from the app's own factors and formatted with Locale.ENGLISH,
        // so the decimal separator is a dot whatever the test locale is, and the check fails if
        // the profile uses a different factor or rounding.
        assertEquals(String.format(Locale.ENGLISH, "%.1f lb %.1f ft", 60 * UserConstant.KG_CONVERT_LB,
                168 * UserConstant.CM_CONVERT_FEET), profile());
    }

    @Test
    public void theSettingsMapTheStoredLanguageOrElseThePhones() throws Exception {
        // Kept so that the same network can be restored before the units are saved.
        NetworkInfo network = goOffline(); // so that the language screen shows what is stored here
        // Each case gives the stored code, the phone qualifier and the row that must be selected.
        // Trace: "zh_CN" on an "en" phone selects Chinese, so a stored code wins; null on "it"
        // selects Italian; null on "de" falls to English; "fr_FR" on "pt" selects Portuguese.
        Object[][] cases = {{"zh_CN", "en", R.id.selected_chinese}, {null, "it", R.id.selected_italian},
                {null, "de", R.id.selected_english}, {"fr_FR", "pt", R.id.selected_portugal}};
        for (Object[] c : cases) {
            UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo("unit_language", (String) c[0]);
            RuntimeEnvironment.setQualifiers((String) c[1]);
            // A new activity for each case, so it reads the language and qualifiers just set.
            LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
            for (int row : new int[]{R.id.selected_english, R.id.selected_chinese, R.id.selected_portugal,
                    R.id.selected_italian}) {
                // The message names the case. Exactly one of the four rows may be selected.
                assertEquals(c[0] + " " + c[1], row == (int) c[2], language.findViewById(row).isSelected());
            }
        }
        // a code it does not know leaves the phone's language
        ReloadLanguageActivity reload = Robolectric.buildActivity(ReloadLanguageActivity.class).setup().get();
        // Built after the loop, so it still has "fr_FR" stored and a "pt" phone from the last
        // case.
        assertEquals(new Locale("pt"), reload.getResources().getConfiguration().locale);

        // with no language stored, saving the units sends the phone's
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // Clears the stored language only after going back online, so the save below can reach the
        // server.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo("unit_language", null);
        // Android's qualifier form. The server is expected to receive the Java locale form
        // "zh_CN".
        RuntimeEnvironment.setQualifiers("zh-rCN");
        UnitsEditActivity edit = Robolectric.buildActivity(UnitsEditActivity.class).setup().get();
        edit.findViewById(R.id.title_right_text).performClick();
        // The screen finishes only after a successful save, so the server value is read after
        // that.
        TestBackend.await(edit::isFinishing);
        assertEquals("zh_CN", serverUnits().getString("language"));
    }

    @Test
    public void offlineNeitherTheUnitsNorTheLanguageChangeAndTheScreensSaySo() throws Exception {
        goOffline();
        UnitsEditActivity edit = Robolectric.buildActivity(UnitsEditActivity.class).setup().get();
        // The weight row opens a popup. Its second item picks the other unit, which gives the save
        // something to send.
        edit.findViewById(R.id.weight).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_second_item).performClick();
        edit.findViewById(R.id.title_right_text).performClick();
        // The save is refused with the network warning, and the screen stays open.
        assertEquals(edit.getString(R.string.noti_check_network), dialogText());
        assertFalse(edit.isFinishing());

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Forgets the units screen's warning, so that dialogText reads only dialogs this screen
        // shows.
        ShadowDialog.reset();
        // the language in use needs nothing sent: no warning, no reload
        language.findViewById(R.id.language_english).performClick();
        assertNull(dialogText());
        assertNull(shadowOf(language).getNextStartedActivity());
        // Italian differs from the language in use, so it needs the network and gets the warning,
        // and no reload activity starts.
        language.findViewById(R.id.language_italian).performClick();
        assertEquals(language.getString(R.string.noti_check_network), dialogText());
        assertNull(shadowOf(language).getNextStartedActivity());

        // Neither the local settings nor the server record changed, and both still hold what the
        // login returned.
        assertEquals("kg en_US", settings.getSetting("unit_weight") + " " + settings.getSetting("unit_language"));
        assertEquals("kg en_US", serverUnits().getString("weight") + " " + serverUnits().getString("language"));
    }

    /**
     * Builds a fresh main screen and opens the profile page. It joins weight, unit, height and
     * unit with single spaces, for example "60.0 kg 168.0 cm".
     */
    private String profile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_info).performClick();
        return text(main, R.id.profile_basic_weight) + " " + text(main, R.id.profile_basic_weight_unit) + " "
                + text(main, R.id.profile_basic_height) + " " + text(main, R.id.profile_basic_height_unit);
    }

    /** As the units query stores the units it is given. */
    private static void store(String weight, String height) {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo("unit_weight", weight);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo("unit_height", height);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** @return the network it was on */
    private static NetworkInfo goOffline() {
        // Read before it is cleared, so that the caller can put it back.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        // A null active network is the offline state the screens are expected to detect.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        return network;
    }

    /** The message of the latest shown alert, null if none shows. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that exists but is no longer showing counts as none, so a dismissed warning is
        // not read again.
        TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_alert_content);
        return content == null ? null : content.getText().toString();
    }
}
