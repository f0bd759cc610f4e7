/*
 * Robolectric tests of a measurement's record, run against a fresh test backend and a simulated
 * device at the address the measurement tests share. Each record test logs the patient in, builds
 * a main screen connected to the device, has the device send its frames, and then builds the
 * record screen from the intent that main screen started. The tests then check the values kept
 * from the frames, what Save sends to the backend, and which doctors the backend notifies. The
 * last test covers only the bold button of the note editor and needs no login.
 */
package com.velnovel.singular.mobile.module.record;

import android.app.Application;
import android.content.Intent;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.push.PullService;
import com.velnovel.singular.mobile.common.view.FullEditText;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.module.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Backend;
import device.MeasuringDevice;

import static com.velnovel.singular.mobile.module.measurement.MeasurementJobTest.ADDRESS;
import static com.velnovel.singular.mobile.module.measurement.MeasurementJobTest.connectedMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules a measurement's record rests on: its values from the device's frames, what Save sends, when doctors are alerted. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {
    private static final String PATIENT = "patient.conti@mail.test";
    private Backend backend;
    private MeasuringDevice device;
    private MainActivity main;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new backend and device for each test, both closed in tearDown, so a test sees only its
        // own records, shares and notifications.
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
    public void frameValuesAreReadWithTheirDivisorAndKeptScaledByTheirShowRate() throws Exception {
        // Keys are the device's frame fields; values are given in natural units, which the record
        // keeps scaled.
        Map<String, Number> values = new HashMap<>();
        values.put("heartRate", 72);
        values.put("spo2", 97);
        values.put("hgb", 14.2);
        values.put("hct", 42.5);
        values.put("co", 5.5);
        values.put("ph", 7.38);
        values.put("rbc", 4.85);
        values.put("sv", 68.4);
        // po2 is measured by the device but not in this frame: flagged invalid
        History record = measure(values).getHistory();

        assertEquals(72, (int) record.getHeartRate());
        assertEquals(97, (int) record.getSpo2());
        // The scale differs by parameter: hgb 14.2 becomes 142 (×10) while hct 42.5 becomes 4250
        // (×100).
        assertEquals(142, (int) record.getHgb());
        assertEquals(4250, (int) record.getHct());
        assertEquals(55, (int) record.getCo());
        assertEquals(738, (int) record.getPh());
        assertEquals(485, (int) record.getRbc());
        assertEquals(684, (int) record.getSv());
        assertEquals(0, (int) record.getPo2());
        // The 8 comes from measureOn, which asks the device for 8 frames.
        assertEquals(8, (int) record.getCount());
        // the duration is in seconds, which 8 frames sent back to back don't reach; not the frame count
        assertTrue(record.getDuration() < 8);
        assertEquals(0xC502, (int) record.getDeviceType());
        // what the device measures (indices 0-3 and 5-17), two hex digits a parameter
        StringBuilder capabilities = new StringBuilder();
        // 32 slots give a 64-character string; 17 of them are "01" (4 from 0-3 and 13 from 5-17).
        for (int i = 0; i < 32; i++) {
            capabilities.append(i < 18 && i != 4 ? "01" : "00");
        }
        assertEquals(capabilities.toString(), record.getCapabilities());
    }

    @Test
    public void saveSendsTheMeasuredValuesTheDetailsAndTheDeviceWithTheRecordsFile() throws Exception {
        Map<String, Number> values = new HashMap<>();
        values.put("heartRate", 72);
        values.put("hgb", 14.2);
        RecordActivity screen = measure(values);
        History record = screen.getHistory();
        // The title's right text is the Save action; waiting for the screen to finish makes sure
        // the upload ended before the backend is read.
        screen.findViewById(R.id.title_right_text).performClick();
        TestBackend.await(screen::isFinishing);

        // The backend is new for this test, so index 0 is the record just saved.
        JSONObject sent = backend.recordsOf(PATIENT).get(0);
        // hgb goes out in its scaled form, 142, not as 14.2.
        assertEquals(142, sent.getInt("hgb"));
        assertEquals(record.getEndTime(), sent.getString("endTime"));
        assertEquals(record.getCapabilities(), sent.getString("measureAbility"));
        assertEquals(0xC502, sent.getInt("deviceType"));
        assertEquals(2, sent.getInt("fileVersion"));
        // the details as the record screen showed them: the user's 80 kg, 36.5 °C, the device's cuff and sensitivity
        assertEquals(80.0, sent.getDouble("weight"), 0);
        assertEquals(36.5, sent.getDouble("temperature"), 0);
        assertEquals(device.armCuff(), sent.getInt("virtualArmCuff"));
        assertEquals(device.hemoglobinSensitivity(), sent.getInt("hemoglobinSensitivity"));
    }

    @Test
    public void aDoctorIsAlertedOnlyForValuesStrictlyOutsideHisOpenBounds() throws Exception {
        backend.share(PATIENT, "doctor.silva@clinic.test");
        backend.share(PATIENT, "doctor.rossi@clinic.test");
        backend.alertOn("doctor.silva@clinic.test", PATIENT, "heart_rate", 80, 100);
        backend.alertOn("doctor.silva@clinic.test", PATIENT, "spo2", 98, 100);
        // Bounds are open: 738 equals Silva's lower ph bound, so no alert, while 72 < 80 for heart
        // rate and 97 < 98 for spo2 do raise alerts.
        backend.alertOn("doctor.silva@clinic.test", PATIENT, "ph", 738, 745);
        backend.alertOn("doctor.rossi@clinic.test", PATIENT, "spo2", 90, 97);
        backend.alertOn("doctor.rossi@clinic.test", PATIENT, "hgb", 120, 160);
        Map<String, Number> values = new HashMap<>();
        values.put("heartRate", 72);
        values.put("spo2", 97);
        values.put("ph", 7.38);
        values.put("hgb", 14.2);
        login();
        // The pull service and the share menu load the relations; the await waits until both
        // doctors are known on the phone, so the measurement comes after the shares exist there.
        Robolectric.buildService(PullService.class).create().startCommand(0, 1);
        main.findViewById(R.id.menu_share).performClick();
        TestBackend.await(() -> ShareManager.getInstance(app).getRelatedShareList().size() == 2);
        // measureOn, not measure, because login already ran and set main; measure would log in
        // again.
        RecordActivity screen = measureOn(values);
        screen.findViewById(R.id.title_right_text).performClick();

        TestBackend.await(() -> told("doctor.silva@clinic.test").size() == 1);
        Set<String> crossed = new HashSet<>();
        // The notification carries its crossed parameters as a JSON string of an array of objects,
        // whose keys are the parameter names.
        JSONArray parameters = new JSONArray(told("doctor.silva@clinic.test").get(0).getString("parameters"));
        for (int i = 0; i < parameters.length(); i++) {
            crossed.addAll(toSet(parameters.getJSONObject(i).keys()));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("heart_rate", "spo2")), crossed);
        // Rossi's ranges hold every value (97 is his upper bound)
        assertTrue(told("doctor.rossi@clinic.test").isEmpty());
    }

    /**
     * Sets main, which measureOn needs, so login must come first.
     */
    private void login() throws Exception {
        assertEquals(200, TestBackend.login(PATIENT, "Patient123"));
        main = connectedMainScreen(device);
    }

    private RecordActivity measure(Map<String, Number> values) throws Exception {
        login();
        return measureOn(values);
    }

    /**
     * The record screen is built with setup from the next intent main started, after the device's
     * 8 frames.
     */
    private RecordActivity measureOn(Map<String, Number> values) throws Exception {
        device.measure(values, 8);
        Intent open = TestBackend.nextStarted(main);
        return Robolectric.buildActivity(RecordActivity.class, open).setup().get();
    }

    /**
     * Turns JSONException into AssertionError so the helper can be used in await lambdas and still
     * fail the test.
     */
    private List<JSONObject> told(String doctor) {
        try {
            return backend.notificationsTo(doctor);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Needed because JSONObject.keys() gives an Iterator, not a collection.
     */
    private static Set<String> toSet(java.util.Iterator<String> keys) {
        Set<String> set = new HashSet<>();
        keys.forEachRemaining(set::add);
        return set;
    }

    @Test
    public void theNoteEditorsBoldButtonShowsTheSelectedTextsFormatSoATapUndoesIt() {
        DetailsAddNewNote screen = Robolectric.buildActivity(DetailsAddNewNote.class).setup().get();
        FullEditText note = screen.findViewById(R.id.new_note_text);
        note.setText("Taken after a walk");
        // Selects "Taken", characters 0 to 5.
        note.setSelection(0, 5);
        screen.findViewById(R.id.new_note_bold).performClick();
        assertTrue(note.getHtml().contains("<b>Taken</b>"));

        // the cursor moves away, then the bold word is selected again
        note.setSelection(10);
        note.setSelection(0, 5);
        // The button's selected state is read again from the new selection's format, so it shows
        // bold even though the last tap on it happened before the cursor moved.
        assertTrue(screen.findViewById(R.id.new_note_bold).isSelected());
        screen.findViewById(R.id.new_note_bold).performClick();
        assertFalse(note.getHtml().contains("<b>"));
    }
}
