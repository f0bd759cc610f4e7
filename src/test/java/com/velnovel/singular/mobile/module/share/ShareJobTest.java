/*
 * Drives the patient's side of data sharing under Robolectric: the shared and requested lists, the
 * request wizard, cancelling a request, stopping a share, the doctor's details, the agreement page
 * and the contacts offered for a message. setUp starts a fresh backend, logs in the patient and
 * builds the main screen. Tests seed requests with ask and the backend's accept or remove calls,
 * click through the views, and poll with TestBackend.await, because the app answers on background
 * threads. The static helpers are shared with ShareRulesTest. layout gives views a fixed 480 by
 * 800 size, so that list rows and pager pages exist before they are read.
 */
package com.velnovel.singular.mobile.module.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.common.push.PullService;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.database.ContactDataManager;
import com.velnovel.singular.mobile.database.greendao.Contact;
import com.velnovel.singular.mobile.module.inbox.NewMessageActivity;
import com.velnovel.singular.mobile.module.main.MainActivity;
import com.velnovel.singular.mobile.module.settings.SettingsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing my data with a doctor (lists, the request wizard, cancel, stop, details, agreement) and my contacts. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    /**
     * Accounts the test backend knows. The patient logs in, and the two doctors receive requests.
     */
    static final String PATIENT = "patient.conti@mail.test";
    static final String SILVA = "doctor.silva@clinic.test";
    static final String ROSSI = "doctor.rossi@clinic.test";
    /**
     * The identification number that each request sends and the wizard stores as the user's idNum.
     */
    static final String ID_NUM = "IT-CNTMRC85H20";
    private Backend backend;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        assertEquals(200, TestBackend.login(PATIENT, "Patient123"));
        // Built once per test. Tests that need fresh data reopen the share screen from the drawer
        // instead.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listsTheDoctorsIShareWithAndMyPendingRequests() throws Exception {
        // Two requests, and only Silva's is accepted. So Silva belongs in the shared list and
        // Rossi in the requested list.
        ask(backend, SILVA);
        ask(backend, ROSSI);
        backend.acceptShare(SILVA, PATIENT);
        View share = openShare(main);
        RecyclerView sharing = share.findViewById(R.id.share_user_list);
        // The list fills after the server answers, so the test polls until it holds exactly Silva.
        TestBackend.await(() -> names(sharing).equals(Arrays.asList("Joao Silva")));
        ((TabLayout) share.findViewById(R.id.share_tabLayout)).getTabAt(1).select();
        RecyclerView requested = share.findViewById(R.id.share_request_list);
        TestBackend.await(() -> names(requested).equals(Arrays.asList("Anna Rossi")));
        // Selecting the second tab hides the shared list and shows the requested one.
        assertEquals(View.GONE, sharing.getVisibility());
        assertEquals(View.VISIBLE, requested.getVisibility());
    }

    @Test
    public void sendsAShareRequestThroughTheWizard() throws Exception {
        // The doctor's user id is both the code typed into the wizard and part of his push channel
        // name.
        long silva = backend.profileOf(SILVA).getLong("userId");
        // the push service that the main screen starts, run by the host
        Robolectric.buildService(PullService.class).create().startCommand(0, 1);
        AddNewShareActivity wizard = openWizard(main, openShare(main));
        // enterCode leaves the wizard on the identification page, where the number is typed next.
        enterCode(wizard, String.valueOf(silva));
        ((EditText) page(wizard, R.id.share_identification_et)).setText(ID_NUM);
        // The first next looks the doctor up. His names and licence fill the confirmation page
        // once the server answers.
        wizard.findViewById(R.id.share_next_tv).performClick();
        TestBackend.await(() -> "Silva".equals(((TextView) page(wizard, R.id.share_last_tv)).getText().toString()));
        assertEquals("Joao", ((TextView) page(wizard, R.id.share_first_tv)).getText().toString());
        assertEquals("PT-1970-0915", ((TextView) page(wizard, R.id.share_license_number_tv)).getText().toString());
        // The second next sends the request. The wizard then closes with RESULT_OK and a toast.
        wizard.findViewById(R.id.share_next_tv).performClick();
        TestBackend.await(wizard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertEquals(wizard.getString(R.string.share_send_request_content), ShadowToast.getTextOfLatestToast());
        assertEquals(ID_NUM, UserManager.getInstance(app).getUserInfo("idNum"));
        // the doctor is told of the request (type 51), whose id the requested list shows
        TestBackend.await(() -> !notifications(backend, SILVA).isEmpty());
        // Only one notification is expected, so the first one is the request.
        JSONObject told = notifications(backend, SILVA).get(0);
        assertEquals(51, told.getInt("notifyType"));
        assertEquals(UserManager.getInstance(app).getCurrentUserId(), told.getLong("userId"));
        // and by a push on his channel
        TestBackend.await(() -> !backend.push().messages("Singular_" + silva).isEmpty());
        // Reopening the screen reloads its lists, which now include the new request.
        View share = openShare(main);
        ((TabLayout) share.findViewById(R.id.share_tabLayout)).getTabAt(1).select();
        RecyclerView requested = share.findViewById(R.id.share_request_list);
        TestBackend.await(() -> names(requested).equals(Arrays.asList("Joao Silva")));
        // The request list is keyed by the doctor's user id. Its share id must equal the dataId
        // the doctor was notified with.
        assertEquals(told.getLong("dataId"), (long) ShareManager.getInstance(app).getRequestShareList().get(silva).getShareId());
    }

    @Test
    public void cancelsARequestAndStopsSharingWithADoctor() throws Exception {
        ask(backend, SILVA);
        ask(backend, ROSSI);
        backend.acceptShare(SILVA, PATIENT);
        View share = openShare(main);
        RecyclerView sharing = share.findViewById(R.id.share_user_list);
        TestBackend.await(() -> names(sharing).size() == 1);
        // The row's more icon opens a popup. Its second item stops sharing, after a confirmation
        // naming the doctor.
        rows(sharing).get(0).findViewById(R.id.share_more_icon).performClick();
        popup().findViewById(R.id.common_popup_item_two).performClick();
        confirm(main.getString(R.string.share_cancel_list_message, "Joao Silva"));
        TestBackend.await(() -> names(sharing).isEmpty());
        // the doctor is told that I stopped sharing (type 54)
        TestBackend.await(() -> !notifications(backend, SILVA).isEmpty());
        assertEquals(54, notifications(backend, SILVA).get(0).getInt("notifyType"));

        ((TabLayout) share.findViewById(R.id.share_tabLayout)).getTabAt(1).select();
        RecyclerView requested = share.findViewById(R.id.share_request_list);
        TestBackend.await(() -> names(requested).equals(Arrays.asList("Anna Rossi")));
        // The request row's icon opens a popup menu. Index 1 cancels the request, again after a
        // confirmation.
        rows(requested).get(0).findViewById(R.id.request_more_icon).performClick();
        menuItem(1);
        confirm(main.getString(R.string.share_request_dialog_message));
        TestBackend.await(() -> names(requested).isEmpty());
        // Cancelling a pending request notifies no one, unlike stopping a share.
        assertTrue(notifications(backend, ROSSI).isEmpty());
        // nothing is left on the server either
        ShareManager.getInstance(app).refreshShare(30, null);
        TestBackend.await(() -> ShareManager.getInstance(app).getRequestShareList().isEmpty());
        assertTrue(ShareManager.getInstance(app).getRelatedShareList().isEmpty());
    }

    @Test
    public void showsADoctorsDetailsTheAgreementAndWhetherIShare() throws Exception {
        // The profile's edit icon. It is visible while nothing is shared, and that is checked
        // before any request is made.
        View edit = main.findViewById(R.id.title_right_icon_second);
        main.findViewById(R.id.menu_info).performClick();
        TestBackend.await(() -> edit.getVisibility() == View.VISIBLE);
        ask(backend, SILVA);
        backend.acceptShare(SILVA, PATIENT);
        View share = openShare(main);
        RecyclerView sharing = share.findViewById(R.id.share_user_list);
        TestBackend.await(() -> names(sharing).size() == 1);
        rows(sharing).get(0).findViewById(R.id.share_more_icon).performClick();
        // The popup's first item opens the details of the doctor on that row.
        popup().findViewById(R.id.common_popup_item_one).performClick();
        ShareDoctorInfoActivity details = TestBackend.started(main, ShareDoctorInfoActivity.class);
        // Eight fields in screen order. The clinic address is its parts joined by commas.
        assertEquals(Arrays.asList("Joao", "Silva", "PT-1970-0915", SILVA, "Cardiology", "351 213000000",
                        String.valueOf(backend.profileOf(SILVA).getLong("userId")),
                        "100,Rua Augusta,1100-053,Lisbon,Lisboa,Portugal"),
                texts(details, R.id.doctor_first_name, R.id.doctor_last_name, R.id.doctor_license_number,
                        R.id.doctor_email_address, R.id.doctor_specialty, R.id.doctor_clinic_phone, R.id.doctor_user_code,
                        R.id.doctor_clinic_address));

        // the agreement, in the language of the settings
        AddNewShareActivity wizard = openWizard(main, share);
        // Pairs of a settings language and the asset page the agreement must load for it, with the
        // file names exactly as listed.
        String[][] pages = {{"en_US", "shaingAgreement.html"}, {"it_IT", "sharingAgreement-It.html"},
                {"pt_BR", "shaingAgreement-Por.html"}, {"zh_CN", "shaingAgreement-CN.html"}};
        for (String[] language : pages) {
            // Saved through the server, so the clause screen reads the language as the app would.
            setLanguage(language[0]);
            page(wizard, R.id.share_link_tv).performClick();
            ShareClauseActivity clause = TestBackend.started(wizard, ShareClauseActivity.class);
            String url = shadowOf((WebView) clause.findViewById(R.id.share_add_policy)).getLastLoadedUrl();
            assertEquals("file:///android_asset/DataSharing/Product/" + language[1], url);
            // Drops the file URL prefix to get the asset path, and checks that the page exists and
            // holds HTML.
            try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
                // The \A delimiter makes the scanner return the whole stream as one token.
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<html"));
            }
        }

        // the profile can no longer be edited while my data is shared
        main.findViewById(R.id.menu_info).performClick();
        // Waits until background work and the main looper are idle, so the hidden icon is the
        // final state and not a read taken before the load.
        settle();
        assertEquals(View.GONE, edit.getVisibility());
        backend.removeShare(SILVA, PATIENT);
        // Going to another page and back reloads the profile, which shows the edit icon again once
        // the share is removed.
        main.findViewById(R.id.menu_share).performClick();
        main.findViewById(R.id.menu_info).performClick();
        TestBackend.await(() -> edit.getVisibility() == View.VISIBLE);
    }

    @Test
    public void composingAMessageOffersMyDoctorsAndTheAdmins() throws Exception {
        ask(backend, SILVA);
        ask(backend, ROSSI);
        backend.acceptShare(SILVA, PATIENT);
        main.findViewById(R.id.inbox_tab).performClick();
        main.findViewById(R.id.inbox_add_new).performClick();
        NewMessageActivity compose = TestBackend.started(main, NewMessageActivity.class);
        long me = UserManager.getInstance(app).getCurrentUserId();
        // Two contacts are expected, the accepted doctor and the admin. Rossi's pending request
        // does not make him a contact.
        TestBackend.await(() -> ContactDataManager.getInstance(app).queryAllContact(me).size() == 2);
        List<String> stored = new ArrayList<>();
        for (Contact contact : ContactDataManager.getInstance(app).queryAllContact(me)) {
            stored.add(contact.getDisplayName() + " admin=" + contact.getIsAdmin());
        }
        // Sorted so that the check does not depend on the order the database returns. The admin
        // flag is 1 for the admin and 0 for the doctor.
        stored.sort(null);
        assertEquals(Arrays.asList("Clinic Admin admin=1", "Joao Silva admin=0"), stored);

        TextView to = compose.findViewById(R.id.inbox_new_to_name);
        // Clicks on every poll until a popup window exists, because an early click may come before
        // the contacts load.
        TestBackend.await(() -> {
            to.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        RecyclerView contacts = popup().findViewById(R.id.contact_list);
        assertEquals(new TreeSet<>(Arrays.asList("Clinic Admin", "Joao Silva")), new TreeSet<>(names(contacts)));
        View silva = null;
        for (View row : rows(contacts)) {
            if (((TextView) row.findViewById(R.id.item_name)).getText().toString().equals("Joao Silva")) {
                silva = row;
            }
        }
        // If no row is Silva's, silva stays null and this call throws, which fails the test.
        silva.performClick();
        assertEquals("Joao Silva", to.getText().toString());
    }

    /** Sends a share request to the doctor as the wizard does, with ID_NUM. */
    static void ask(Backend backend, String doctor) throws Exception {
        // Holds the code from whichever callback runs.
        AtomicInteger event = new AtomicInteger();
        ShareManager.getInstance(RuntimeEnvironment.getApplication()).sendShareRequest(ID_NUM, null, backend.profileOf(doctor).getLong("userId"),
                new IResponseUIListener() {
                    @Override
                    public void onResponse(Object o, int requestCode, int extra) {
                        event.set(requestCode);
                    }

                    @Override
                    public void onErrorResponse(int error, int requestCode, int extra) {
                        event.set(error);
                    }
                });
        // Nothing waits before this check, so the listener must already have run when
        // sendShareRequest returns. Otherwise event is still 0 and the check fails. 804000 is the
        // request code the test requires, and an error code fails it.
        assertEquals(804000, event.get());
    }

    /** Opens "Share my data" from the drawer: its view. */
    static View openShare(MainActivity main) {
        main.findViewById(R.id.menu_share).performClick();
        // The drawer click shows the fragment. Its view is taken from the fragment manager, not
        // from the activity's current view.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_share).getView();
    }

    /** Opens the request wizard with the "+" of the share screen, once its loading dialog, which covers the "+", has closed. */
    static AddNewShareActivity openWizard(MainActivity main, View share) throws Exception {
        TestBackend.await(TestBackend::loadingClosed);
        // Clears earlier starts, so that started finds the wizard the "+" opens and not an earlier
        // screen.
        shadowOf(main).clearNextStartedActivities();
        share.findViewById(R.id.share_send_new_request).performClick();
        return TestBackend.started(main, AddNewShareActivity.class);
    }

    /** Accepts the agreement on the wizard's first page, goes on and enters the doctor's user code. */
    static void enterCode(AddNewShareActivity wizard, String code) {
        page(wizard, R.id.share_clause).performClick();
        wizard.findViewById(R.id.share_next_tv).performClick();
        ((TextInputLayout) page(wizard, R.id.share_user_code)).getEditText().setText(code);
        // Submits the code. An empty code stays on this page with an error on the field.
        wizard.findViewById(R.id.share_next_tv).performClick();
    }

    /**
     * Turns the checked JSONException into an AssertionError, so callers and await lambdas need
     * not handle it.
     */
    static List<JSONObject> notifications(Backend backend, String account) {
        try {
            return backend.notificationsTo(account);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    void setLanguage(String language) throws Exception {
        AtomicInteger code = new AtomicInteger();
        // Copies the current weight, height and temperature, so that the save changes only the
        // language.
        HashMap<String, String> units = new HashMap<>();
        SettingsManager settings = SettingsManager.getInstance(app);
        for (String unit : new String[]{"weight", "height", "temperature"}) {
            units.put(unit, settings.getSetting("unit_" + unit));
        }
        units.put("language", language);
        settings.setUnit(units, new IResponseUIListener() {
            @Override
            public void onResponse(Object o, int requestCode, int extra) {
                code.set(200);
            }

            @Override
            public void onErrorResponse(int error, int requestCode, int extra) {
                code.set(error);
            }
        });
        // The success callback sets 200 and the error callback sets its code, so any answer ends
        // the wait. Only 200 passes.
        TestBackend.await(() -> code.get() != 0);
        assertEquals(200, code.get());
    }

    /** The view of a wizard page, after the pager has laid out the pages around the current one. */
    static View page(AddNewShareActivity wizard, int id) {
        View pager = wizard.findViewById(R.id.viewpager);
        // Lays the pager out first, so its pages next to the current one have views to find.
        layout(pager);
        return pager.findViewById(id);
    }

    /** Confirms the latest CancelableAlertDialog, which must say message. */
    static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be the confirmation with this message before its OK is clicked.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_alert_cancelable_msg)).getText().toString());
        dialog.findViewById(R.id.dialog_alert_cancelable_ok).performClick();
    }

    /** The message of the latest CommonAlertDialog while it shows, else null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_alert_content);
        return content == null ? null : content.getText().toString();
    }

    /** The content of the latest popup window. */
    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must still be showing. Its content is laid out so that its items can be found
        // and clicked.
        assertTrue(popup.isShowing());
        layout(popup.getContentView());
        return popup.getContentView();
    }

    /** Clicks the item at index of the latest popup menu (a support PopupMenu shows a list in a popup window). */
    static void menuItem(int index) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Laid out first so that the menu list has child views. list.getChildAt(index) returns
        // null for a row that has not been laid out.
        layout(content);
        ListView list = findList(content);
        list.performItemClick(list.getChildAt(index), index, list.getItemIdAtPosition(index));
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The loop condition stops at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            // Each id must name a TextView on the activity. The texts come back in the order of
            // the ids.
            texts.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The rows the list shows, laid out on a phone-sized screen. */
    static List<View> rows(RecyclerView list) {
        // Layout first. findViewHolderForAdapterPosition has a holder only for rows inside the 480
        // by 800 area, so every item must fit.
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The name on each row of a list of doctors or contacts. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            // Shared, requested and contact rows keep the name under different ids. Whichever id a
            // row has is read, and a row with none adds nothing.
            for (int id : new int[]{R.id.share_doctor_name, R.id.request_doctor_name, R.id.item_name}) {
                if (row.findViewById(id) != null) {
                    names.add(((TextView) row.findViewById(id)).getText().toString());
                }
            }
        }
        return names;
    }

    /** Waits until the app's background work is done and has told the screen. */
    static void settle() throws Exception {
        // Reads ThreadPool's private static executor by reflection.
        Field executor = ThreadPool.class.getDeclaredField("sExecutor");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(null);
        // Equal counts mean every submitted task has finished.
        TestBackend.await(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        // Runs what the finished tasks posted to the main thread, so their results reach the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void layout(View view) {
        // Exact measure specs give every view a fixed 480 by 800 size, so lists and pagers lay out
        // their children.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
