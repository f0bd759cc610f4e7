/*
 * Works the settings of MainActivity against a backend started before each test, with a doctor
 * account logged in. Each following screen is opened by hand through open(), which builds the
 * activity from the intent the previous screen started and waits for any loading dialog to close.
 * The units test changes all three units, checks the units saved on the server, then returns to
 * the units page and the profile page to see the new units and the converted values. The language
 * test goes through four languages, each time via the reload screen into a new MainActivity, then
 * compares the saved language code and the translated titles.
 */
package com.velnovel.singular.mobile.module.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.module.main.MainActivity;
import com.velnovel.singular.mobile.sdk.profile.ProfileKeys;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Changing the units and the language from the settings of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UnitsAndLanguageJobTest {
    private Backend backend;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        assertEquals(200, TestBackend.login("doctor.rossi@clinic.test", "Doctor123"));
        // setup() takes the activity through create, start and resume, and the settings menu click
        // makes the settings views available to both tests.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.menu_settings).performClick();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void unitsChosenInTheSettingsAreUsedOnTheProfile() throws Exception {
        main.get().findViewById(R.id.units).performClick();
        // The main screen is paused and stopped, as it would be under a covering screen;
        // restart().resume() later brings it back.
        main.pause().stop();
        ActivityController<UnitsActivity> units = open(main.get(), UnitsActivity.class);
        assertEquals("kg cm °C", shown(units.get()));

        units.get().findViewById(R.id.title_right_icon_second).performClick();
        // Pausing the units page here and resuming it after the save lets the test check that
        // resuming shows the new choice.
        units.pause();
        UnitsEditActivity edit = open(units.get(), UnitsEditActivity.class).get();
        for (int row : new int[]{R.id.weight, R.id.height, R.id.temperature}) {
            edit.findViewById(row).performClick();
            // Each row opens a popup, and its second item picks the other unit.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.dialog_second_item).performClick();
        }
        edit.findViewById(R.id.title_right_text).performClick();
        TestBackend.await(edit::isFinishing);
        assertEquals(edit.getString(R.string.unit_update_toast), ShadowToast.getTextOfLatestToast());
        JSONObject saved = serverUnits();
        assertEquals("lb ft °F en_US", saved.getString("weight") + " " + saved.getString("height") + " "
                + saved.getString("temperature") + " " + saved.getString("language"));

        units.resume();
        assertEquals("lb ft °F", shown(units.get()));
        units.get().findViewById(R.id.title_left_icon).performClick();
        main.restart().resume();
        // The profile converts the stored values: 60 kg times about 2.2046 gives 132.3 lb, and 168
        // cm divided by 30.48 gives 5.5 ft.
        main.get().findViewById(R.id.menu_info).performClick();
        // Anna Rossi: 60 kg and 168 cm
        assertEquals("132.3 lb 5.5 ft", text(main.get(), R.id.profile_basic_weight) + " "
                + text(main.get(), R.id.profile_basic_weight_unit) + " " + text(main.get(), R.id.profile_basic_height)
                + " " + text(main.get(), R.id.profile_basic_height_unit));
    }

    @Test
    public void theChosenLanguageShowsOnTheMainScreenItsDrawerAndTheSettings() throws Exception {
        MainActivity shown = main.get();
        // The rows and the expected texts share one order, so that English comes last and the
        // account ends on en_US.
        int[] rows = {R.id.language_italian, R.id.language_chinese, R.id.language_portugal, R.id.language_english};
        String[][] texts = {{"it_IT", "Misurazione", "Impostazioni", "Unità"}, {"zh_CN", "测量", "设置", "单位"},
                {"pt_BR", "Medição", "Configurações", "Unidades"}, {"en_US", "Measurement", "Settings", "Units"}};
        for (int i = 0; i < rows.length; i++) {
            shown.findViewById(R.id.language).performClick();
            LanguageActivity language = open(shown, LanguageActivity.class).get();
            language.findViewById(rows[i]).performClick();
            TestBackend.await(language::isFinishing);
            // Each language change goes through ReloadLanguageActivity, which starts a new
            // MainActivity, and shown is replaced so that the next round clicks on that new
            // screen.
            Activity reload = open(language, ReloadLanguageActivity.class).get();
            shown = open(reload, MainActivity.class).get();
            shown.findViewById(R.id.menu_settings).performClick();
            assertEquals(texts[i][0], serverUnits().getString("language"));
            assertEquals(texts[i][1], text(shown, R.id.measurement_title));
            assertEquals(texts[i][2], text(shown, R.id.settings_title));
            // The settings title appears both in the page and in the top bar.
            assertEquals(texts[i][2], text(shown, R.id.title_top_text));
            assertEquals(texts[i][3], text(shown, R.id.units));
        }
    }

    /** Starts the activity that from asked for, as the system would, and waits for its loading dialog to close. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
        // If the screen started nothing, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the started intent hands its extras to the new activity.
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup();
        TestBackend.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // No dialog at all counts as closed, as does a dialog that is no longer showing.
            return latest == null || !latest.isShowing();
        });
        return opened;
    }

    /** The units the stand-in keeps for the logged-in user, read through the app's own SDK. */
    static JSONObject serverUnits() {
        // The original data under UNIT_ORIGINAL_DATA holds the weight, height, temperature and
        // language keys that the tests read.
        return (JSONObject) VelnovelProfileManager.getInstance(RuntimeEnvironment.getApplication()).getUserUnits()
                .get(ProfileKeys.UNIT_ORIGINAL_DATA);
    }

    private static String shown(UnitsActivity units) {
        return text(units, R.id.selected_weight) + " " + text(units, R.id.selected_height) + " "
                + text(units, R.id.selected_temperature);
    }

    static String text(Activity activity, int id) {
        // The view is cast to TextView without a check, so a missing id or a view of another type
        // makes the call throw.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
