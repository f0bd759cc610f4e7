package com.velnovel.singular.mobile.module.record;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.sunmi.printerhelper.utils.AidlUtil;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.database.FileStorageConfig;
import com.velnovel.singular.mobile.module.history.HistoryJobTest.AnotherPhone;
import com.velnovel.singular.mobile.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report jobs of a saved record: its report exported to a PDF that is opened or shared, as many times as the
 * user's profile allows; and its receipt printed on a SUNMI phone's printer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {
    private static final String ACCOUNT = "patient.conti@mail.test";
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Reports go to the phone's shared storage, whose folder the app keeps for the life of its process (the
        // first test of this JVM): the phone of this test has that same storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileStorageConfig.EXPORT_DIR).getParentFile().toPath());
        assertEquals(200, TestBackend.login(ACCOUNT, "Patient123"));
        AnotherPhone.upload(backend, ACCOUNT, "Patient123", AnotherPhone.daysAgo(1, 30), AnotherPhone.values(97, 64),
                72.5, 36.6);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theReportIsExportedToAPdfOpenedOrSharedAsOftenAsTheProfileAllows() throws Exception {
        // the user lets the app write to storage
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RecordActivity record = openRecord();
        String id = backend.recordsOf(ACCOUNT).get(0).getString("id");
        File pdf = new File(UserManager.getInstance(app).getExportDir() + id + ".pdf");
        pdf.delete();
        // a PDF viewer is installed: Android gives it the app's content URI of the file (its type is application/pdf)
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.Open";
        Uri content = FileProvider.getUriForFile(app, "com.velnovel.singular.mobile.fileprovider", pdf);
        assertEquals("application/pdf", app.getContentResolver().getType(content));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, content), viewer);

        // open: the report as a PDF of A4 pages, handed to the viewer
        record.findViewById(R.id.title_right_icon_first).performClick();
        Intent open = chosen(record);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(content, open.getData());
        assertTrue(new PdfReader(pdf.getPath()).getNumberOfPages() >= 2);
        assertEquals(595, (int) new PdfReader(pdf.getPath()).getPageSize(1).getWidth());
        TestBackend.await(() -> printTimes() == 1);

        // share: the PDF file to the app the user picks, with its subject
        record.findViewById(R.id.title_right_icon_second).performClick();
        Intent share = chosen(record);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(pdf), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(record.getString(R.string.report_share_extra_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        TestBackend.await(() -> printTimes() == 2);

        // the profile allows two: the third is refused with the print-limit message
        record.findViewById(R.id.title_right_icon_first).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_title)) != null);
        assertEquals(record.getString(R.string.measurement_print_limit_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_title)).getText().toString());
        assertNull(shadowOf(record).getNextStartedActivity());
        assertEquals(2, printTimes());
    }

    @Test
    public void onASunmiPhoneTheRecordsReceiptIsPrinted() throws Exception {
        ShadowBuild.setBrand("SUNMI");
        ShadowSystemProperties.override("ro.product.brand", "SUNMI");
        RecordActivity record = openRecord();
        int before = AidlUtil.getInstance().getPrintedLines().size();

        record.findViewById(R.id.title_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.record_report_print));

        List<String> receipt = AidlUtil.getInstance().getPrintedLines();
        receipt = receipt.subList(before, receipt.size());
        String printed = String.join("\n", receipt);
        // the header, the user, a row a parameter (name and unit, value, the user's range), the site's QR code
        assertTrue(printed, printed.contains("VENDOR"));
        assertTrue(printed, printed.contains(record.getString(R.string.report_print_name) + "Marco Conti"));
        assertTrue(printed, printed.matches("(?s).*\nHR\\(beats/min\\) +64 +60-100\n.*"));
        assertTrue(printed, printed.matches("(?s).*\nSpO2\\(%\\) +97 +95-100\n.*"));
        assertTrue(printed, printed.contains("[QR] http://www.vendor.example"));
    }

    private int printTimes() {
        return printTimes(backend, ACCOUNT);
    }

    /** The exports the backend counted for the account. */
    static int printTimes(Backend backend, String account) {
        try {
            return backend.profileOf(account).optInt("measurementPrintTimes");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The history section, then the first record: its screen, once its file is on the phone. */
    static RecordActivity openRecord() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.history_tab).performClick();
        RecyclerView list = main.findViewById(R.id.history_recycler);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.his_cards_view).performClick();
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, TestBackend.nextStarted(main))
                .setup().get();
        record.findViewById(R.id.record_navigation_close).performClick();
        return record;
    }

    /** The intent the app offered the chooser. */
    private static Intent chosen(RecordActivity record) throws InterruptedException {
        Intent chooser = TestBackend.nextStarted(record);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
