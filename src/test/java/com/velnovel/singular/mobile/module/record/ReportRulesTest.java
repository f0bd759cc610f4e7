/*
 * Checks, against a backend started before each test and stopped after it, how the record screen's
 * two export actions deal with the print count the server keeps per account. setUp points the
 * shadowed shared storage at the parent of the export folder and grants the storage permissions,
 * so that an export can write its PDF. The first test raises an account's count to 2 through
 * direct HTTP posts and expects the limit alert with the count left at 2. The second expects a
 * non-empty PDF handed to a share chooser and a count that stays 0.
 */
package com.velnovel.singular.mobile.module.record;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.database.FileStorageConfig;
import com.velnovel.singular.mobile.module.history.HistoryJobTest.AnotherPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The export limit: the count the server keeps decides, and a profile without a limit exports without counting. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new backend is started before every test, and tearDown stops it, so no server runs on
        // past its test.
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Reports go to the phone's shared storage, whose folder the app keeps for the life of its process (the
        // first test of this JVM): the phone of this test has that same storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileStorageConfig.EXPORT_DIR).getParentFile().toPath());
        // Robolectric then reports both storage permissions as held, so a permission check made
        // during the export passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void exportsCountedOnAnotherPhoneUseUpTheLimitHere() throws Exception {
        String account = "patient.conti@mail.test";
        assertEquals(200, TestBackend.login(account, "Patient123"));
        // A measurement from one day ago gives the record screen something to export.
        AnotherPhone.upload(backend, account, "Patient123", AnotherPhone.daysAgo(1, 0), AnotherPhone.values(97, 64), 72.5, 36.6);
        // the other phone exported twice, the two the profile allows
        for (int i = 0; i < 2; i++) {
            // Each POST sends the account and password as a JSON body, as another phone would
            // after an export. Each must answer 200, so after two rounds the server's count stands
            // at 2.
            HttpURLConnection post = (HttpURLConnection) new URL(backend.serverHost() + "user/updatePrintTimes.action")
                    .openConnection();
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(new JSONObject().put("account", account).put("pwd", "Patient123").toString()
                        .getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, post.getResponseCode());
        }
        RecordActivity record = ReportJobTest.openRecord();

        record.findViewById(R.id.title_right_icon_first).performClick();
        // The alert can come up after the click has returned, so the test polls until a showing
        // dialog holds the alert title view before reading it.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_title) != null);
        assertEquals(record.getString(R.string.measurement_print_limit_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_title)).getText().toString());
        // The refused export added nothing, so the count the server holds is still the 2 posted
        // above.
        assertEquals(2, ReportJobTest.printTimes(backend, account));
    }

    @Test
    public void aProfileWithoutALimitExportsWithoutCounting() throws Exception {
        String account = "doctor.rossi@clinic.test";
        assertEquals(200, TestBackend.login(account, "Doctor123"));
        long id = AnotherPhone.upload(backend, account, "Doctor123", AnotherPhone.daysAgo(1, 0), AnotherPhone.values(97, 64),
                72.5, 36.6);
        RecordActivity record = ReportJobTest.openRecord();
        // The path joins the export folder and the uploaded record's id by plain string
        // concatenation.
        File pdf = new File(UserManager.getInstance(app).getExportDir() + id + ".pdf");
        // The file is removed first, so the length check further down can only pass if this export
        // wrote it.
        pdf.delete();

        record.findViewById(R.id.title_right_icon_second).performClick();
        // The next started intent is expected to be a chooser whose EXTRA_INTENT carries this
        // file's URI as its stream.
        assertEquals(Uri.fromFile(pdf), ((Intent) TestBackend.nextStarted(record)
                .getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(pdf.length() > 0);
        assertEquals(0, ReportJobTest.printTimes(backend, account));
    }
}
