/*
 * Runs the record that a measurement produces through Robolectric, against a test backend and a
 * simulated measuring device. Most tests log in, open the main screen with the device connected,
 * and have the device send eight packets of values. They then take the RecordActivity whose intent
 * the main screen queues, review, save, discard, annotate or locate that record, and compare the
 * phone's database with the backend. The field main carries the current main screen between
 * helpers, so measureAgain needs measure or connectedMainScreen first; opened is set only by
 * saveAndOpen.
 */
package com.velnovel.singular.mobile.module.record;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.push.PullService;
import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.module.history.HistoryManager;
import com.velnovel.singular.mobile.common.maps.SelectLocationActivity;
import com.velnovel.singular.mobile.common.view.FullEditText;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.module.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;

import backend.Backend;
import device.MeasuringDevice;

import static com.velnovel.singular.mobile.module.measurement.MeasurementJobTest.ADDRESS;
import static com.velnovel.singular.mobile.module.measurement.MeasurementJobTest.connectedMainScreen;
import static com.velnovel.singular.mobile.module.measurement.MeasurementJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record a measurement makes: reviewed, saved or discarded; a saved record's notes and location; doctors alerted. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {
    /**
     * Logged in with password Patient123 by measure and by the alert test; location reads this
     * account's records.
     */
    private static final String PATIENT = "patient.conti@mail.test";
    private Backend backend;
    /**
     * Created at ADDRESS in setUp and closed in tearDown before the backend stops.
     */
    private MeasuringDevice device;
    /**
     * Set by measure or by the alert test; measureAgain reads the intents it queues, so it must be
     * set first.
     */
    private MainActivity main;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        device = new MeasuringDevice(ADDRESS, "MTX-2203");
    }

    @After
    public void tearDown() {
        device.close();
        backend.stop();
    }

    @Test
    public void reviewTheNewRecordInItsThreeTabs() throws Exception {
        // values passes ph as 738, and the device is given 7.38.
        RecordActivity record = measure(PATIENT, values(72, 97, 738));

        // report: the values measured
        RecyclerView report = record.findViewById(R.id.report_recycler_view);
        // Rows appear only once the adapter is filled; the wait keeps the lookups below from
        // finding no row.
        TestBackend.await(() -> report.findViewHolderForAdapterPosition(0) != null);
        // Rows are matched by their name text, not by position.
        assertEquals("72", reportValue(report, record.getString(R.string.ra_hr)));
        assertEquals("97", reportValue(report, record.getString(R.string.ra_spo2)));

        // replay: eight packets of 64 steps, played as time goes
        tab(record, 1);
        ViewGroup charts = record.findViewById(R.id.activity_measurement_vp_chart_change);
        // Waits until the chart pager holds three children before reading the seek bar.
        TestBackend.await(() -> charts.getChildCount() == 3);
        SeekBar seek = record.findViewById(R.id.ecg_chart_control_bar);
        // The maximum is packets times steps: device.measure sends 8 packets, so 8 × 64 = 512.
        assertEquals(8 * 64, seek.getMax());
        record.findViewById(R.id.record_play).performClick();
        // Three simulated seconds on the main looper let the player advance.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(seek.getProgress() > 0);

        // details: the user's weight, 36.5 °C, the device's arm cuff and sensitivity; weight and temperature edited
        tab(record, 2);
        View details = record.findViewById(R.id.record_detail_fragment);
        assertEquals("80.0", text(details, R.id.details_weight));
        assertEquals("36.5", text(details, R.id.details_temperature));
        // Unlike weight and temperature, which are read at once, these two values are awaited
        // together.
        TestBackend.await(() -> record.getString(R.string.virtual_arm_cuff_medium).equals(text(details, R.id.details_arm_cuff))
                && record.getString(R.string.hemoglobin_sensitivity_range_normal)
                .equals(text(details, R.id.details_hemoglobin_sensitivity)));
        editWeightAndTemperature(details, "81.5", "36.9");
        assertEquals("81.5", text(details, R.id.details_weight));
        assertEquals("36.9", text(details, R.id.details_temperature));
    }

    @Test
    public void saveUploadsTheRecordItsFileAndNotesUntilThePlanIsUsedUp() throws Exception {
        // This account's plan allows a single measurement, as the last step shows.
        String account = "patient.trial@mail.test";
        RecordActivity record = measure(account, values(72, 97, 738));
        tab(record, 2);
        View details = record.findViewById(R.id.record_detail_fragment);
        editWeightAndTemperature(details, "59.5", "36.9");
        addNote(record, "Taken after a walk");
        History history = record.getHistory();
        // The temp file is rebuilt from its folder path and name; its bytes are read before
        // saving, for the comparison with the uploaded blob.
        File raw = new File(history.getTempHistoryFile().getPath(), history.getTempHistoryFile().getName());
        byte[] measured = Files.readAllBytes(raw.toPath());

        save(record);
        // The screen finishes once saving is done, and the backend is read only after that.
        TestBackend.await(() -> record.isFinishing());

        List<JSONObject> records = backend.recordsOf(account);
        assertEquals(1, records.size());
        JSONObject sent = records.get(0);
        assertEquals(72, sent.getInt("heartRate"));
        // ph went in as 7.38, and the backend holds 738, the value times 100.
        assertEquals(738, sent.getInt("ph"));
        assertEquals(59.5, sent.getDouble("weight"), 0);
        assertEquals(36.9, sent.getDouble("temperature"), 0);
        assertEquals(1, sent.getInt("virtualArmCuff"));
        // count matches the 8 packets that measureAgain asks the device for.
        assertEquals(8, sent.getInt("count"));
        // the raw file, zipped, is the blob of the file the record names
        JSONObject file = backend.fileInfo(sent.getLong("fileId"));
        assertEquals(5, file.getInt("fileType"));
        long userId = UserManager.getInstance(app).getCurrentUserId();
        // The blob is taken from the bucket "user" plus the current user's id, under the record's
        // file path; its first zip entry must equal the raw file byte for byte.
        assertArrayEquals(measured, unzip(backend.blob("user" + userId, file.getString("filePath"))));
        // the note follows the record
        TestBackend.await(() -> notes(sent).size() == 1);
        assertTrue(notes(sent).get(0).getString("content").contains("Taken after a walk"));
        // the phone keeps the record with its server id, and its file with the file's id
        History kept = HistoryDataManager.getInstance(app).getHistoryByEndtime(userId, history.getEndTime());
        assertEquals(sent.getString("id"), kept.getHistoryId());
        assertEquals(1, (int) kept.getIsUpload());
        assertEquals(sent.getLong("fileId"), (long) kept.getHistoryFile().getFileWebId());

        // the plan allows one measurement: the next one is not taken
        RecordActivity next = measureAgain(values(75, 98, 740));
        save(next);
        // Saving beyond the plan shows a dialog with the limit title, and the backend still has
        // one record.
        TestBackend.await(() -> dialogTitle(next.getString(R.string.measurement_limit_title)));
        assertEquals(1, backend.recordsOf(account).size());
    }

    @Test
    public void discardLeavesNoRecordAndNoFile() throws Exception {
        RecordActivity record = measure(PATIENT, values(72, 97, 738));
        History history = record.getHistory();
        File raw = new File(history.getTempHistoryFile().getPath(), history.getTempHistoryFile().getName());
        assertTrue(raw.exists());

        // Closing asks for confirmation, and the OK button of the latest dialog discards.
        record.findViewById(R.id.title_close_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_cancelable_ok).performClick();

        assertTrue(record.isFinishing());
        // After discarding, the raw temp file and the local row are gone, and the backend holds no
        // record.
        assertFalse(raw.exists());
        long userId = UserManager.getInstance(app).getCurrentUserId();
        assertNull(HistoryDataManager.getInstance(app).getHistoryByEndtime(userId, history.getEndTime()));
        assertTrue(backend.recordsOf(PATIENT).isEmpty());
    }

    @Test
    public void notesOnASavedRecordAreListedAddedEditedAndDeleted() throws Exception {
        RecordActivity record = measure(PATIENT, values(72, 97, 738));
        tab(record, 2);
        addNote(record, "Taken after a walk");
        // Saves the record, then reopens it on its details tab; saveAndOpen leaves the reopened
        // screen in opened.
        JSONObject saved = saveAndOpen(record);
        RecordActivity again = opened;
        RecyclerView notes = again.findViewById(R.id.details_recycler_notes);
        // The note added before saving must appear on the reopened record once it has loaded.
        TestBackend.await(() -> noteTexts(notes).equals(Collections.singletonList("Taken after a walk")));

        // add
        again.findViewById(R.id.details_add_new_note).performClick();
        writeNote(again, "Second reading in an hour");
        TestBackend.await(() -> noteTexts(notes).size() == 2);

        // edit the first: long press, Edit
        notes.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        popupItem(R.id.history_pop_cards).performClick();
        writeNote(again, "Taken after a short walk");
        TestBackend.await(() -> noteTexts(notes).contains("Taken after a short walk"));

        // delete the other: long press, Delete, confirm
        int other = noteTexts(notes).indexOf("Second reading in an hour");
        notes.findViewHolderForAdapterPosition(other).itemView.performLongClick();
        popupItem(R.id.history_pop_list).performClick();
        // Delete asks for confirmation, which is accepted here.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_cancelable_ok).performClick();
        TestBackend.await(() -> noteTexts(notes).equals(Collections.singletonList("Taken after a short walk")));
        // The server keeps only the edited note.
        List<JSONObject> kept = backend.notesOn(saved.getLong("id"));
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getString("content").contains("Taken after a short walk"));
    }

    /** The phone has Google Play services (the map screen checks for them; Robolectric's phone has none). */
    @Implements(GooglePlayServicesUtil.class)
    public static class PhoneWithPlayServices {
        @Implementation
        protected static int isGooglePlayServicesAvailable(android.content.Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Installs the shadow above; instrumentedPackages makes Robolectric instrument the two named
     * classes.
     */
    @Test
    @Config(shadows = PhoneWithPlayServices.class, instrumentedPackages = {
            "com.velnovel.singular.mobile.sdk.device.DeviceManager", "com.google.android.gms.common.GooglePlayServicesUtil"})
    public void theLocationOfASavedRecordIsPickedOnTheMap() throws Exception {
        RecordActivity record = measure(PATIENT, values(72, 97, 738));
        JSONObject saved = saveAndOpen(record);
        // Location permission is granted before the map button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        opened.findViewById(R.id.details_place_show_map).performClick();
        // The details screen starts the map for a result; this intent builds the map and later
        // carries the result back.
        Intent open = shadowOf(opened).getNextStartedActivityForResult().intent;
        SelectLocationActivity map = Robolectric.buildActivity(SelectLocationActivity.class, open).setup().get();
        // The map screen stays open with the shadowed services check.
        assertFalse(map.isFinishing());
        // the phone's geocoder knows the place tapped
        Address place = new Address(Locale.ITALY);
        place.setAddressLine(0, "Piazza del Duomo 1");
        place.setAddressLine(1, "20122 Milano MI");
        place.setLocality("Milano");
        // The activity's private mGeocoder is read by reflection so that its shadow can be given
        // the answer.
        java.lang.reflect.Field geocoder = SelectLocationActivity.class.getDeclaredField("mGeocoder");
        geocoder.setAccessible(true);
        // setFromLocation makes the shadow geocoder answer reverse lookups with this one address.
        shadowOf((Geocoder) geocoder.get(map)).setFromLocation(Collections.singletonList(place));

        View canvas = map.getSupportFragmentManager().findFragmentById(R.id.select_location_map).getView();
        // The tap coordinates come from the view's size, so the test waits for layout.
        TestBackend.await(() -> canvas.getWidth() > 0);
        // Taps at half the width and a third of the height; with the geocoder's answer fixed, the
        // spot does not change the address.
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 3f);
        // The text shown is the two address lines joined by ", ".
        TestBackend.await(() -> "Piazza del Duomo 1, 20122 Milano MI".equals(text(map, R.id.select_location_show_text)));
        map.findViewById(R.id.select_location_select).performClick();
        assertTrue(map.isFinishing());
        // The map's result is handed to the details screen by hand, with the same intent that
        // started the map.
        shadowOf(opened).receiveResult(open, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        // The server record's location changes after the result arrives, so it is awaited.
        TestBackend.await(() -> "Piazza del Duomo 1, 20122 Milano MI".equals(location(saved)));
        assertEquals("Piazza del Duomo 1, 20122 Milano MI", text(opened, R.id.details_place));
    }

    @Test
    public void aValueOutOfADoctorsRangeNotifiesThatDoctor() throws Exception {
        // Shares the patient with the doctor, who then sets two ranges: ph 730 to 750 and spo2 90
        // to 100.
        backend.share(PATIENT, "doctor.silva@clinic.test");
        backend.alertOn("doctor.silva@clinic.test", PATIENT, "ph", 730, 750);
        backend.alertOn("doctor.silva@clinic.test", PATIENT, "spo2", 90, 100);
        assertEquals(200, TestBackend.login(PATIENT, "Patient123"));
        main = connectedMainScreen(device);
        // the push service that the main screen starts, run by the host
        Robolectric.buildService(PullService.class).create().startCommand(0, 1);
        // the user looks at the doctors he shares with
        main.findViewById(R.id.menu_share).performClick();
        // Waits until the share list holds the one doctor.
        TestBackend.await(() -> ShareManager.getInstance(app).getRelatedShareList().size() == 1);

        // With values(72, 97, 720), ph 720 is below 730 while spo2 97 lies within 90 to 100, so
        // only ph is out of range, as the parameters below show.
        RecordActivity record = measureAgain(values(72, 97, 720));
        save(record);
        // told turns the checked JSONException into an AssertionError so it can be called inside
        // the lambda.
        TestBackend.await(() -> !told("doctor.silva@clinic.test").isEmpty());
        JSONObject told = backend.notificationsTo("doctor.silva@clinic.test").get(0);
        assertEquals(11, told.getInt("notifyType"));
        // dataId is the id of the record just saved, the patient's only record.
        assertEquals(backend.recordsOf(PATIENT).get(0).getLong("id"), told.getLong("dataId"));
        assertEquals("[{\"ph\":{}}]", told.getString("parameters"));
        long silva = backend.profileOf("doctor.silva@clinic.test").getLong("userId");
        // The doctor's push channel is "Singular_" followed by the doctor's user id.
        TestBackend.await(() -> !backend.push().messages("Singular_" + silva).isEmpty());
        JSONObject push = new JSONObject(backend.push().messages("Singular_" + silva).get(0).toString());
        assertEquals(11, push.getInt("type"));
        assertEquals(told.getLong("dataId"), push.getLong("id"));
    }

    // helpers

    /** The record opened last from the phone's history (RecordActivity for a saved record). */
    private RecordActivity opened;

    /**
     * Saves the new record, then opens it as a tap in the history list does (HistoryManager finds its file, then
     * RecordActivity for that end time), past the guide, on its details: the record as the server keeps it.
     */
    private JSONObject saveAndOpen(RecordActivity record) throws Exception {
        // The end time is read before saving; it is the key for both the local row and reopening.
        String endTime = record.getHistory().getEndTime();
        int before = backend.recordsOf(UserManager.getInstance(app).getCurrentUserName()).size();
        save(record);
        TestBackend.await(() -> record.isFinishing());
        long userId = UserManager.getInstance(app).getCurrentUserId();
        History kept = HistoryDataManager.getInstance(app).getHistoryByEndtime(userId, endTime);
        // Holds whichever answer arrives: the response object, or the int error code, so a failure
        // shows up in the assertion below.
        AtomicReference<Object> found = new AtomicReference<>();
        HistoryManager.getInstance(app).getHistoryDataFile(kept, new IResponseUIListener() {
            @Override
            public void onResponse(Object o, int requestCode, int extra) {
                found.set(o);
            }

            @Override
            public void onErrorResponse(int error, int requestCode, int extra) {
                found.set(error);
            }
        });
        TestBackend.await(() -> found.get() != null);
        // On success, the answer equals the record's end time.
        assertEquals(endTime, found.get());
        // isNew false and the end time open the saved record rather than a new one.
        Intent open = new Intent(app, RecordActivity.class).putExtra("isNew", false).putExtra("endTime", endTime);
        opened = Robolectric.buildActivity(RecordActivity.class, open).setup().get();
        // Closes the guide shown on opening, then switches to the details tab.
        opened.findViewById(R.id.record_navigation_close).performClick();
        tab(opened, 2);
        List<JSONObject> records = backend.recordsOf(UserManager.getInstance(app).getCurrentUserName());
        assertEquals(before + 1, records.size());
        // The new record is taken at position before, the count read before saving.
        return records.get(before);
    }

    /** The note screen the record opened: the text typed, then Submit or Save; its answer goes back to the record. */
    private static void writeNote(RecordActivity record, String note) {
        // The record starts the note screen for a result; that intent builds the screen and later
        // receives its answer.
        Intent open = shadowOf(record).getNextStartedActivityForResult().intent;
        DetailsAddNewNote screen = Robolectric.buildActivity(DetailsAddNewNote.class, open).setup().get();
        ((FullEditText) screen.findViewById(R.id.new_note_text)).setText(note);
        screen.findViewById(R.id.new_note_add).performClick();
        try {
            // await throws InterruptedException, which this method does not declare, so it is
            // rethrown as an AssertionError.
            TestBackend.await(screen::isFinishing);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(record).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static List<String> noteTexts(RecyclerView notes) {
        List<String> texts = new java.util.ArrayList<>();
        // Each adapter position gets exactly one entry, and rows not laid out give null, so the
        // lists compare by position.
        for (int i = 0; i < notes.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = notes.findViewHolderForAdapterPosition(i);
            texts.add(row == null ? null : text(row.itemView, R.id.details_note_content).trim());
        }
        return texts;
    }

    private View popupItem(int id) {
        // The latest popup window the application's shadow has seen.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, 50 ms apart, make one tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private List<JSONObject> told(String doctor) {
        try {
            // JSONException is checked, so it is rethrown as an AssertionError for use in await
            // lambdas.
            return backend.notificationsTo(doctor);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Finds the record by id among the patient's records; returns null if it is gone, and
     * optString gives "" when the record has no location.
     */
    private String location(JSONObject record) {
        try {
            for (JSONObject now : backend.recordsOf(PATIENT)) {
                if (now.getLong("id") == record.getLong("id")) {
                    return now.optString("location");
                }
            }
            return null;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * sis, dia and hgb are fixed; ph is given as an integer and scaled, so 738 becomes 7.38.
     */
    private static Map<String, Number> values(int heartRate, int spo2, int ph) {
        Map<String, Number> values = new HashMap<>();
        values.put("heartRate", heartRate);
        values.put("spo2", spo2);
        values.put("sis", 121);
        values.put("dia", 79);
        values.put("hgb", 14.2);
        values.put("ph", ph / 100.0);
        return values;
    }

    /** Logs in, opens the main screen with the device connected, and measures: the new record's screen. */
    private RecordActivity measure(String account, Map<String, Number> values) throws Exception {
        assertEquals(200, TestBackend.login(account, "Patient123"));
        main = connectedMainScreen(device);
        return measureAgain(values);
    }

    private RecordActivity measureAgain(Map<String, Number> values) throws Exception {
        // Empties the queue of intents started earlier, so the next intent read is the one this
        // measurement causes.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens opened before
        }
        // Eight packets of the given values; the record shows 8 × 64 replay steps, and the backend
        // stores count 8.
        device.measure(values, 8);
        Intent open = TestBackend.nextStarted(main);
        assertEquals(RecordActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(RecordActivity.class, open).setup().get();
    }

    /**
     * Tab 0 is the report, 1 the replay and 2 the details.
     */
    private static void tab(RecordActivity record, int index) {
        ((TabLayout) record.findViewById(R.id.record_tab)).getTabAt(index).select();
    }

    /**
     * Searches only the laid-out rows; returns null if none has the name.
     */
    private static String reportValue(RecyclerView report, String symbol) {
        for (int i = 0; i < report.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = report.findViewHolderForAdapterPosition(i);
            if (row != null && symbol.equals(text(row.itemView, R.id.report_item_name))) {
                return text(row.itemView, R.id.report_item_value);
            }
        }
        return null;
    }

    private static void editWeightAndTemperature(View details, String weight, String temperature) {
        // Temperature uses the same dialog ids as weight, so the latest dialog is looked up again
        // after each click.
        details.findViewById(R.id.details_weight_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextInputLayout) dialog.findViewById(R.id.profile_basic_edit_weight)).getEditText().setText(weight);
        dialog.findViewById(R.id.dialog_edit_weight_ok).performClick();
        details.findViewById(R.id.details_temperature_edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((TextInputLayout) dialog.findViewById(R.id.profile_basic_edit_weight)).getEditText().setText(temperature);
        dialog.findViewById(R.id.dialog_edit_weight_ok).performClick();
        // Idles the main looper so the fields show the new values before the caller reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Details, +, types the note, submits: the note screen's answer goes back to the record. */
    private void addNote(RecordActivity record, String note) {
        record.findViewById(R.id.details_add_new_note).performClick();
        writeNote(record, note);
    }

    private static void save(RecordActivity record) {
        // The title bar's right text is the save action.
        record.findViewById(R.id.title_right_text).performClick();
    }

    private List<JSONObject> notes(JSONObject record) {
        try {
            return backend.notesOn(record.getLong("id"));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * True only when the latest dialog is showing and some TextView in its window has exactly this
     * text.
     */
    private static boolean dialogTitle(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), title);
    }

    /**
     * Searches depth first and stops at the first match.
     */
    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first zip entry is read, and one must exist.
     */
    private static byte[] unzip(byte[] zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            assertNotNull(in.getNextEntry());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the entry, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Delegates to JUnit's byte-array assertion.
     */
    private static void assertArrayEquals(byte[] expected, byte[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual);
    }
}
