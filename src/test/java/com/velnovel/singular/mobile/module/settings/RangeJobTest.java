/*
 * Drives the range settings screens on Robolectric, against a backend started before each test,
 * with a patient account that setUp registers through the passport SDK and then logs in. The tests
 * reach Settings → Ranges from MainActivity, edit rows on RangeEditActivity or pick whose ranges
 * apply from a popup list. They then check what the screens show and, through boundMinimum, which
 * bound ranges the backend returns. The helpers find a parameter's row by its index in the
 * RangeConstant group arrays, inside the RangeFragment tab whose "type" argument matches.
 * openRanges clears the static RangeActivity.getDataSuccess flag before it waits on that flag, so
 * each screen is opened through it.
 */
package com.velnovel.singular.mobile.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.RangeManager;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.constant.RangeConstant;
import com.velnovel.singular.mobile.database.greendao.Share;
import com.velnovel.singular.mobile.module.main.MainActivity;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.bean.Ranges;
import com.velnovel.singular.mobile.sdk.passport.VelnovelPassportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 and 22 of the notes: set my parameter ranges, and choose whose ranges apply (mine or a related doctor's). */
@RunWith(RobolectricTestRunner.class)
public class RangeJobTest {
    private static final String PATIENT = "paolo.verdi@home.test";
    /**
     * The backend already knows this doctor without any registration here; his profile supplies
     * the userId that keys the related share map.
     */
    private static final String SILVA = "doctor.silva@clinic.test";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // The account has to exist before the login below, and register must answer 200 for setUp
        // to go on.
        registerPatient();
        assertEquals(200, TestBackend.login(PATIENT, "Patient123"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void mySavedRangesShowAfterReopening() throws Exception {
        RangeActivity ranges = openRanges();
        // The second title icon asks for the editor, and TestBackend.started requires that request
        // to be for a RangeEditActivity.
        ranges.findViewById(R.id.title_right_icon_second).performClick();
        RangeEditActivity edit = TestBackend.started(ranges, RangeEditActivity.class);
        View ph = row(edit, RangeFragment.BLOOD_GASES, "ph");
        ph.findViewById(R.id.range_title).performClick();
        ((EditText) ph.findViewById(R.id.range_min)).setText("7.35");
        ((EditText) ph.findViewById(R.id.range_max)).setText("7.45");
        // Save ends with the editor finishing, so the test waits for isFinishing before it looks
        // for the update toast.
        edit.findViewById(R.id.title_right_text).performClick();

        TestBackend.await(edit::isFinishing);
        assertEquals(edit.getString(R.string.range_update_toast), ShadowToast.getTextOfLatestToast());
        // The first screen is finished, and a second one is opened that has to load the saved
        // ranges again, with each row shown as "min - max".
        ranges.finish();
        RangeActivity reopened = openRanges();
        TestBackend.await(() -> shownRange(reopened, RangeFragment.BLOOD_GASES, "ph").equals("7.35 - 7.45"));
    }

    @Test
    public void choosingADoctorsRangesThenMine() throws Exception {
        // The share map is keyed by this id, which is why silvasRangesLoaded takes it.
        long silvaId = backend.profileOf(SILVA).getLong("userId");
        // Sharing relates the patient to the doctor, which puts the doctor at the top of the user
        // list.
        backend.share(PATIENT, SILVA);
        RangeActivity ranges = openRanges();
        // the doctor comes from the share list, and his ranges from the backend
        TestBackend.await(() -> silvasRangesLoaded(silvaId));

        // Position 0 is the doctor, because related doctors come before the user's own entry.
        choose(ranges, 0);
        assertEquals("Joao Silva", ((TextView) ranges.findViewById(R.id.range_title_user_name)).getText().toString());
        TestBackend.await(() -> shownRange(ranges, RangeFragment.BLOOD_GASES, "ph").equals("7.3 - 7.5"));
        // The right title text syncs the chosen ranges; the confirming toast can arrive late, so
        // the test waits for it.
        ranges.findViewById(R.id.title_right_text).performClick();
        TestBackend.await(() -> ranges.getString(R.string.range_sync_toast).equals(ShadowToast.getTextOfLatestToast()));
        // a doctor's ranges can't be edited
        assertFalse(ranges.findViewById(R.id.title_right_icon_second).isEnabled());
        // 730 is the doctor's ph minimum 7.3 times 100, which shows that his ranges are now the
        // ones bound to the patient.
        assertEquals(730, boundMinimum("ph"));

        // reopened, the screen shows the doctor as the one whose ranges apply; then back to mine
        ranges.finish();
        RangeActivity reopened = openRanges();
        TextView user = reopened.findViewById(R.id.range_title_user_name);
        // choose reads the list built from the share list, so the test waits until the doctor and
        // his ranges are back before picking an entry.
        TestBackend.await(() -> user.getText().toString().equals("Joao Silva") && silvasRangesLoaded(silvaId));
        choose(reopened, 0);
        TestBackend.await(() -> shownRange(reopened, RangeFragment.BLOOD_GASES, "ph").equals("7.3 - 7.5"));
        // Picking the doctor whose ranges already apply leaves the sync button hidden.
        assertEquals(View.GONE, reopened.findViewById(R.id.title_right_text).getVisibility());
        // With one related doctor, position 1 is the user's own entry, which is last.
        choose(reopened, 1);
        assertEquals(reopened.getString(R.string.ranger_custom_default), user.getText().toString());
        // A sync toast with the same text was already shown earlier in this test; clearing it
        // makes the wait below see only the new one.
        ShadowToast.reset();
        reopened.findViewById(R.id.title_right_text).performClick();
        TestBackend.await(() -> reopened.getString(R.string.range_sync_toast).equals(ShadowToast.getTextOfLatestToast()));
        // the patient set no ph range of his own
        assertEquals(-1, boundMinimum("ph"));
    }

    @Test
    public void aMinimumAboveTheMaximumIsRefused() throws Exception {
        RangeActivity ranges = openRanges();
        ranges.findViewById(R.id.title_right_icon_second).performClick();
        RangeEditActivity edit = TestBackend.started(ranges, RangeEditActivity.class);
        View ph = row(edit, RangeFragment.BLOOD_GASES, "ph");
        ph.findViewById(R.id.range_title).performClick();
        ((EditText) ph.findViewById(R.id.range_max)).setText("7.45");
        ((EditText) ph.findViewById(R.id.range_min)).setText("7.5");

        // the editor keeps the minimum it had (the default 7.38), which is what Save would send; it shows no message
        Ranges saved = tab(edit, RangeFragment.BLOOD_GASES).getData().get("ph");
        // Only the maximum changed; the minimum stayed at its default.
        assertEquals("7.38..7.45", saved.getSelectedMin() + ".." + saved.getSelectedMax());
    }

    // ---- helpers ----

    private void registerPatient() {
        HashMap<String, String> user = new HashMap<>();
        user.put("email", PATIENT);
        user.put("password", "Patient123");
        user.put("firstName", "Paolo");
        user.put("lastName", "Verdi");
        user.put("gender", "1");
        user.put("dateBirth", "1980-05-20");
        user.put("weight", "80");
        user.put("height", "178");
        user.put("country", "Italy");
        // Registration under region "EU" has to answer 200, or setUp fails before the login.
        assertEquals(200, VelnovelPassportManager.getInstance(RuntimeEnvironment.getApplication())
                .register(user, null, "EU"));
    }

    /** Settings → Ranges, once the user's ranges have loaded. */
    private static RangeActivity openRanges() throws InterruptedException {
        // setup() takes MainActivity through create, start and resume, so its range row can be
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.range).performClick();
        // the flag is static, and an earlier screen that set it was never destroyed, which clears it
        RangeActivity.getDataSuccess = false;
        RangeActivity ranges = TestBackend.started(main, RangeActivity.class);
        // The flag set to false just above turns true only when this screen's ranges have loaded.
        TestBackend.await(() -> RangeActivity.getDataSuccess);
        return ranges;
    }

    /** Whether the share list holds the doctor, with his ranges. */
    private static boolean silvasRangesLoaded(long silvaId) {
        HashMap<Long, Share> related = ShareManager.getInstance(RuntimeEnvironment.getApplication()).getRelatedShareList();
        // The map is null until the share list has loaded, and the doctor's range is null until
        // his ranges have arrived; both must be present.
        return related != null && related.containsKey(silvaId) && related.get(silvaId).getRange() != null;
    }

    /** Picks an entry of the user list: the related doctors, then the user's own ranges last. */
    private static void choose(RangeActivity ranges, int position) {
        ranges.findViewById(R.id.range_title_user_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.contact_list);
        // Measuring and laying out the RecyclerView makes it bind view holders; without that,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The parameter's lower bound ×100 in the ranges that apply to the user now, from the backend; -1 if none. */
    private static int boundMinimum(String parameter) throws InterruptedException {
        // Integer.MIN_VALUE marks "no answer yet", because -1 and negated error codes are real
        // answers.
        int[] min = {Integer.MIN_VALUE};
        RangeManager.getInstance(RuntimeEnvironment.getApplication()).getBindRange(
                new IResponseUIListener() {
                    @Override
                    public void onResponse(Object response, int request, int extra) {
                        RangeBean bean = RangeManager.getBindRangeMap().get(parameter);
                        // Math.round absorbs float error in the scaling: a minimum stored as
                        // 7.2999 still gives 730.
                        min[0] = bean == null ? -1 : Math.round(bean.getMin() * 100);
                    }

                    @Override
                    public void onErrorResponse(int error, int request, int extra) {
                        // Errors are stored negated, so a failure comes back as a negative number;
                        // an error code of 1 would look the same as "none".
                        min[0] = -error;
                    }
                });
        TestBackend.await(() -> min[0] != Integer.MIN_VALUE);
        return min[0];
    }

    private static String shownRange(FragmentActivity activity, int type, String key) {
        return ((TextView) row(activity, type, key).findViewById(R.id.range_value)).getText().toString();
    }

    /** The list row of the parameter key on the tab of that type. */
    private static View row(FragmentActivity activity, int type, String key) {
        // The array order has to match RangeFragment's type numbers, because groups[type] picks
        // the list for a tab.
        String[][] groups = {RangeConstant.GROUP_HEMODYNAMIC, RangeConstant.GROUP_BLOOD_GASES,
                RangeConstant.GROUP_HEMATOLOGY, RangeConstant.GROUP_BIOCHEISTRY};
        ListView list = tab(activity, type).getView().findViewById(R.id.range_lv);
        // The index in the group array is the adapter position. Subtracting the first visible
        // position turns it into a child index, and a row scrolled out of view gives null.
        return list.getChildAt(Arrays.asList(groups[type]).indexOf(key) - list.getFirstVisiblePosition());
    }

    private static RangeFragment tab(FragmentActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Tabs differ only in their "type" argument, so the first RangeFragment with a
            // matching type is taken.
            if (fragment instanceof RangeFragment && fragment.getArguments().getInt("type") == type) {
                return (RangeFragment) fragment;
            }
        }
        // Reached when no tab of that type has been added to the activity.
        throw new AssertionError("no tab " + type);
    }
}
