/*
 * Tests the rules behind the share jobs. The wizard refuses a second request while one is pending
 * or the data is already shared, it reports a missing agreement, an empty code or a code that is
 * not a doctor's, and a contact refresh keeps only the current account's shared doctors and
 * admins. A share refresh that the server fails leaves the cached lists as they were. setUp and
 * tearDown match ShareJobTest, and the helpers come from it by static import.
 */
package com.velnovel.singular.mobile.module.share;

import android.app.Application;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.ContactManager;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.database.ContactDataManager;
import com.velnovel.singular.mobile.database.greendao.Contact;
import com.velnovel.singular.mobile.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

import static com.velnovel.singular.mobile.module.share.ShareJobTest.ID_NUM;
import static com.velnovel.singular.mobile.module.share.ShareJobTest.PATIENT;
import static com.velnovel.singular.mobile.module.share.ShareJobTest.ROSSI;
import static com.velnovel.singular.mobile.module.share.ShareJobTest.SILVA;
import static com.velnovel.singular.mobile.module.share.ShareJobTest.ask;
import static com.velnovel.singular.mobile.module.share.ShareJobTest.dialogText;
import static com.velnovel.singular.mobile.module.share.ShareJobTest.enterCode;
import static com.velnovel.singular.mobile.module.share.ShareJobTest.notifications;
import static com.velnovel.singular.mobile.module.share.ShareJobTest.openShare;
import static com.velnovel.singular.mobile.module.share.ShareJobTest.openWizard;
import static com.velnovel.singular.mobile.module.share.ShareJobTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the share jobs rest on: no second request to a doctor, the wizard's checks, what a contact or share refresh keeps. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {
    private Backend backend;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        assertEquals(200, TestBackend.login(PATIENT, "Patient123"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void noSecondRequestWhileOneIsPendingOrTheDataIsShared() throws Exception {
        // A pending request to Silva exists before the wizard asks again.
        ask(backend, SILVA);
        AddNewShareActivity wizard = openWizard(main, openShare(main));
        enterCode(wizard, String.valueOf(backend.profileOf(SILVA).getLong("userId")));
        ((EditText) page(wizard, R.id.share_identification_et)).setText(ID_NUM);
        wizard.findViewById(R.id.share_next_tv).performClick();
        TestBackend.await(() -> "Silva".equals(((TextView) page(wizard, R.id.share_last_tv)).getText().toString()));
        // Submitting to the same doctor is refused with the pending-request message.
        wizard.findViewById(R.id.share_next_tv).performClick();
        TestBackend.await(() -> wizard.getString(R.string.share_send_request_info).equals(dialogText()));
        // Dismissed, so that dialogText returns null until the next refusal shows.
        ShadowDialog.getLatestDialog().dismiss();

        backend.acceptShare(SILVA, PATIENT);
        // The same wizard page is submitted again, now that the server holds an accepted share.
        wizard.findViewById(R.id.share_next_tv).performClick();
        TestBackend.await(() -> wizard.getString(R.string.error_shared_relationships).equals(dialogText()));
        // neither attempt was sent or told to the doctor
        assertTrue(notifications(backend, SILVA).isEmpty());
        ShareManager shares = ShareManager.getInstance(app);
        shares.refreshShare(30, null);
        // Polls for a non-null list first, since the refresh runs on a background thread.
        TestBackend.await(() -> shares.getRelatedShareList() != null && shares.getRelatedShareList().size() == 1);
        // Accepting moved the request into the shared list, and no new request was stored.
        assertTrue(shares.getRequestShareList().isEmpty());
    }

    @Test
    public void theWizardShowsWhatIsMissingOrUnknown() throws Exception {
        AddNewShareActivity wizard = openWizard(main, openShare(main));
        // Next without accepting the agreement stays on the first page and shows a toast.
        wizard.findViewById(R.id.share_next_tv).performClick();
        assertEquals(wizard.getString(R.string.share_toast), ShadowToast.getTextOfLatestToast());

        // An empty code gives an error on the code field instead of a lookup.
        enterCode(wizard, "");
        TextInputLayout code = (TextInputLayout) page(wizard, R.id.share_user_code);
        assertEquals(wizard.getString(R.string.share_user_code_info), code.getError().toString());

        // a user code that is no doctor's: the admin's
        code.getEditText().setText(String.valueOf(backend.profileOf("admin@clinic.test").getLong("userId")));
        wizard.findViewById(R.id.share_next_tv).performClick();
        ((EditText) page(wizard, R.id.share_identification_et)).setText(ID_NUM);
        wizard.findViewById(R.id.share_next_tv).performClick();
        // The admin's id is accepted as input but turned down once the request is sent.
        TestBackend.await(() -> wizard.getString(R.string.share_no_receiver_info).equals(dialogText()));
    }

    @Test
    public void aContactRefreshKeepsTheDoctorsIShareWithAndTheAdmins() throws Exception {
        ask(backend, SILVA);
        ask(backend, ROSSI);
        backend.acceptShare(SILVA, PATIENT);
        long me = UserManager.getInstance(app).getCurrentUserId();
        // a contact of another account on this phone
        Contact other = new Contact();
        // A contact row kept under a different owner id. Rossi is marked related on it.
        other.setContactId(me + 1);
        other.setUserId(backend.profileOf(ROSSI).getLong("userId"));
        other.setIsRelated(1);
        ContactDataManager.getInstance(app).insertContact(other);

        // After the refresh, Silva (shared) and the admin are reported. Rossi's pending request
        // does not count.
        assertEquals(new TreeSet<>(Arrays.asList("Clinic Admin", "Joao Silva")), refreshContacts());
        // Sorted flags: one non-admin contact (Silva) and one admin.
        assertEquals(Arrays.asList(0, 1), admins(ContactDataManager.getInstance(app).queryAllContact(me)));

        backend.removeShare(SILVA, PATIENT);
        assertEquals(new TreeSet<>(Arrays.asList("Clinic Admin")), refreshContacts());
        // Once the share is removed, only the admin stays under this account.
        assertEquals(1, ContactDataManager.getInstance(app).queryAllContact(me).size());
        // The row under the other owner id is left alone by this account's refresh.
        assertEquals(1, ContactDataManager.getInstance(app).queryAllContact(me + 1).size());
    }

    @Test
    public void aShareRefreshThatTheServerFailsKeepsTheShares() throws Exception {
        ask(backend, SILVA);
        ask(backend, ROSSI);
        backend.acceptShare(SILVA, PATIENT);
        ShareManager shares = ShareManager.getInstance(app);
        refreshShares(shares);
        assertEquals(1, shares.getRelatedShareList().size());

        // Every later share list query now fails with a 500.
        backend.route("share/queryShareList.action", call -> {
            throw new Backend.Fault(500, "the list is not available");
        });
        refreshShares(shares);
        // The failed refresh leaves both cached lists at their earlier sizes.
        assertEquals(1, shares.getRelatedShareList().size());
        assertEquals(1, shares.getRequestShareList().size());
    }

    private void refreshShares(ShareManager shares) throws Exception {
        AtomicInteger event = new AtomicInteger();
        shares.refreshShare(30, new IResponseUIListener() {
            @Override
            public void onResponse(Object o, int requestCode, int extra) {
                event.set(requestCode);
            }

            @Override
            public void onErrorResponse(int error, int requestCode, int extra) {
                event.set(error);
            }
        });
        // Returns on either callback and does not check which one ran. The callers then read the
        // lists.
        TestBackend.await(() -> event.get() != 0);
    }

    /** Refreshes the contacts as composing a message does: the names of the related contacts it reports. */
    private TreeSet<String> refreshContacts() throws Exception {
        AtomicInteger event = new AtomicInteger();
        TreeSet<String> names = new TreeSet<>();
        ContactManager.getInstance(app).refreshContact(30, new IResponseUIListener() {
            @Override
            public void onResponse(Object related, int requestCode, int extra) {
                // The listener receives the related contacts as a map from id to contact. Only
                // their display names are kept.
                for (Contact contact : ((HashMap<Long, Contact>) related).values()) {
                    names.add(contact.getDisplayName());
                }
                event.set(requestCode);
            }

            @Override
            public void onErrorResponse(int error, int requestCode, int extra) {
                event.set(error);
            }
        });
        TestBackend.await(() -> event.get() != 0);
        // 407000 is the code this refresh must report. An error code fails the check.
        assertEquals(407000, event.get());
        return names;
    }

    private static List<Integer> admins(List<Contact> contacts) {
        Integer[] admins = new Integer[contacts.size()];
        for (int i = 0; i < admins.length; i++) {
            admins[i] = contacts.get(i).getIsAdmin();
        }
        // Sorted so the result does not depend on the order of the query.
        Arrays.sort(admins);
        return Arrays.asList(admins);
    }
}
