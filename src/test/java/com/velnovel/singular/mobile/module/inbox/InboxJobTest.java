/*
 * Drives the inbox screens end to end under Robolectric: a patient account logged in on the main
 * screen reads, searches, stars, trashes, restores, deletes, writes and replies to conversations,
 * while the backend sends and replies as the doctor and admin and is queried afterwards to confirm
 * each action reached the server. setUp starts the backend, shares the patient's data with the
 * doctor so the doctor becomes a related contact, and logs in; tearDown stops it. The nested Inbox
 * class owns the MainActivity controller and wraps drawer navigation, list layout, confirmations,
 * scrolling and refresh, while the static helpers drive the message screens, the file selector and
 * dialogs. Loads finish later than the clicks that start them, so most steps wait with
 * TestBackend.await on an adapter swap, a row count or server state.
 */
package com.velnovel.singular.mobile.module.inbox;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.fileselector.FileSelectorActivity;
import com.velnovel.singular.mobile.common.manager.ContactManager;
import com.velnovel.singular.mobile.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox jobs, from the main screen's drawer, as patient Conti writing with doctor Silva, who has his data (and so
 * is one of his contacts, as the clinic's admin is). The stand-in acts as the doctor: {@link Backend#sendInboxAs} and
 * {@link Backend#replyInboxAs}.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxJobTest {
    /**
     * Only USER logs in on the phone; DOCTOR and ADMIN act solely through the backend's send and
     * reply calls.
     */
    static final String USER = "patient.conti@mail.test";
    static final String DOCTOR = "doctor.silva@clinic.test";
    static final String ADMIN = "admin@clinic.test";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Makes the doctor one of the user's related contacts; compose() and receiver() both count
        // on exactly two contacts, this doctor and the admin.
        backend.share(USER, DOCTOR);
        assertEquals(200, TestBackend.login(USER, "Patient123"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void browsesTheFoldersPageByPageAndRefreshes() throws Exception {
        // Twelve messages on consecutive days, so the highest number is the newest and sorts to
        // the top of the list.
        for (int i = 1; i <= 12; i++) {
            String time = String.format("2024-03-%02d 09:00:00", i);
            backend.sendInboxAs(DOCTOR, USER, "Topic " + i, "Text " + i, time, null);
        }
        Inbox inbox = new Inbox();
        // The first page shows 10 of the 12, so open waits for exactly 10 rows.
        inbox.open(R.id.menu_inbox_primary, 10);
        assertEquals("Topic 12", inbox.topic(0));
        // scrolling to the end loads the next page
        inbox.endOfList();
        // The second page adds the remaining 2, giving 10 + 2 = 12, with the oldest at position
        // 11.
        assertEquals(12, inbox.count());
        assertEquals("Topic 1", inbox.topic(11));
        // With all 12 shown, a further scroll finds no page and the list answers with a toast
        // instead.
        inbox.endOfList();
        assertEquals(inbox.main.getString(R.string.error_no_more_data), ShadowToast.getTextOfLatestToast());

        // a pull to refresh reloads the first page, with a new message on top; the older ones page in again
        backend.sendInboxAs(DOCTOR, USER, "Topic 13", "Text 13", null, null);
        inbox.pullToRefresh();
        assertEquals("Topic 13", inbox.topic(0));
        // The refresh drops back to a single page of 10, and the next scroll brings the rest: 10 +
        // 3 = 13.
        assertEquals(10, inbox.count());
        inbox.endOfList();
        assertEquals(13, inbox.count());
        assertEquals("Topic 1", inbox.topic(12));

        // nothing in the app saves a draft, so that folder is empty
        inbox.open(R.id.menu_inbox_draft, 0);
    }

    @Test
    public void searchesBySubjectOrContactAndOpensAResult() throws Exception {
        // The session id is kept to check the intent the result opens and the mark the backend
        // stores.
        String tests = backend.sendInboxAs(DOCTOR, USER, "Blood test results", "Attached", "2024-03-01 09:00:00", null);
        backend.sendInboxAs(ADMIN, USER, "Appointment next week", "Tuesday", "2024-03-02 09:00:00", null);
        backend.sendInboxAs(DOCTOR, USER, "Blood pressure diary", "Please keep it", "2024-03-03 09:00:00", null);
        Inbox inbox = new Inbox();
        inbox.open(R.id.menu_inbox_primary, 3);

        RecyclerView.Adapter<?> all = inbox.list().getAdapter();
        inbox.search("blood test");
        // Requiring a new adapter stops the wait from ending on the original 3-row list before the
        // search has replaced it.
        TestBackend.await(() -> inbox.list().getAdapter() != all && inbox.count() == 1);
        assertEquals("Blood test results", inbox.topic(0));
        inbox.row(0).findViewById(R.id.inbox_conversation_primary).performClick();
        Intent opened = shadowOf(inbox.main).getNextStartedActivity();
        // Clicking the row starts MessagesActivity carrying this message's session id under
        // SESSION_ID_KEY.
        assertEquals(tests, opened.getStringExtra(MessagesActivity.SESSION_ID_KEY));

        // The lowercase contact name matches the doctor's two messages and not the admin's, newest
        // first.
        inbox.search("silva");
        TestBackend.await(() -> inbox.count() == 2);
        assertEquals("Blood pressure diary", inbox.topic(0));
        assertEquals("Blood test results", inbox.topic(1));
        // a result starred from the search list is the one marked
        inbox.row(1).findViewById(R.id.inbox_conversation_star).performClick();
        TestBackend.await(() -> inbox.starred(1));
        // mark 1 on the server's copy is what a starred conversation is stored as.
        assertEquals(1, backend.inboxOf(USER, tests).get(0).optInt("mark"));
        // an empty box leaves the search
        inbox.search("");
        // The wait needs both a fresh adapter and the newest subject on top, so it cannot end on
        // the filtered two-row list.
        TestBackend.await(() -> inbox.list().getAdapter() != all && "Blood pressure diary".equals(inbox.topic(0)));
        assertEquals(3, inbox.count());
    }

    @Test
    public void starsTrashesRestoresAndDeletesAConversation() throws Exception {
        // The older message sorts second, at row 1, and its session id is checked on the server
        // after each action.
        String older = backend.sendInboxAs(DOCTOR, USER, "Lab hours", "From 8 to 12", "2024-03-01 09:00:00", null);
        backend.sendInboxAs(DOCTOR, USER, "Newsletter", "March", "2024-03-02 09:00:00", null);
        Inbox inbox = new Inbox();
        inbox.open(R.id.menu_inbox_primary, 2);

        inbox.row(1).findViewById(R.id.inbox_conversation_star).performClick();
        TestBackend.await(() -> inbox.starred(1));
        assertEquals(1, backend.inboxOf(USER, older).get(0).optInt("mark"));
        // The important folder lists only the starred conversation, so it shows one row.
        inbox.open(R.id.menu_inbox_important, 1);
        assertEquals("Lab hours", inbox.topic(0));
        // unstarred, it leaves the important folder
        inbox.row(0).findViewById(R.id.inbox_conversation_star).performClick();
        TestBackend.await(() -> !inbox.starred(0));
        assertEquals(0, backend.inboxOf(USER, older).get(0).optInt("mark"));
        // After unstarring, a refresh reloads the folder and it holds no conversation.
        inbox.pullToRefresh();
        assertEquals(0, inbox.count());

        inbox.open(R.id.menu_inbox_primary, 2);
        inbox.row(1).findViewById(R.id.inbox_conversation_delete).performClick();
        // Deleting from the main folder moves the conversation to the trash, where it reappears
        // below.
        inbox.confirm(R.string.inbox_delete_conversation_msg);
        TestBackend.await(() -> inbox.count() == 1);
        assertEquals("Newsletter", inbox.topic(0));

        inbox.open(R.id.menu_inbox_trash, 1);
        assertEquals("Lab hours", inbox.topic(0));
        inbox.row(0).findViewById(R.id.inbox_conversation_restore).performClick();
        // Restoring takes it out of the trash, so the trash drops to 0 and the main folder again
        // shows 2 rows.
        inbox.confirm(R.string.inbox_restore_conversation_msg);
        TestBackend.await(() -> inbox.count() == 0);
        inbox.open(R.id.menu_inbox_primary, 2);
        assertEquals("Lab hours", inbox.topic(1));

        // from the trash it is deleted for good: gone from this inbox, still in the doctor's
        inbox.row(1).findViewById(R.id.inbox_conversation_delete).performClick();
        inbox.confirm(R.string.inbox_delete_conversation_msg);
        TestBackend.await(() -> inbox.count() == 1);
        inbox.open(R.id.menu_inbox_trash, 1);
        inbox.row(0).findViewById(R.id.inbox_conversation_delete).performClick();
        // The trash uses its own confirmation text, so confirm must find that message rather than
        // the plain delete one.
        inbox.confirm(R.string.inbox_permanently_delete_msg);
        TestBackend.await(() -> inbox.count() == 0);
        assertTrue(backend.inboxOf(USER, older).isEmpty());
        // The doctor still has one message in this session, so the permanent delete touched only
        // the user's copy.
        assertEquals(1, backend.inboxOf(DOCTOR, older).size());
    }

    @Test
    public void readsAConversationMarksReadOrUnreadAndStarsAMessage() throws Exception {
        String results = backend.sendInboxAs(DOCTOR, USER, "Your results", "Here they are", "2024-03-01 09:00:00",
                null);
        // The reply adds a second message to the same session, so the conversation holds two.
        backend.replyInboxAs(DOCTOR, results, "One more thing", null);
        Inbox inbox = new Inbox();
        inbox.open(R.id.menu_inbox_primary, 1);
        // openConversation waits for 2 messages plus the reply row, 3 items in all.
        MessagesActivity screen = inbox.openConversation(0, 2);
        assertEquals("Your results", text(screen.getWindow().getDecorView(), R.id.inbox_messages_topic));
        assertEquals("Here they are", text(message(screen, 0), R.id.inbox_message_content));
        assertEquals("One more thing", text(message(screen, 1), R.id.inbox_message_content));

        // opening a message reads it
        message(screen, 0).findViewById(R.id.inbox_message_item).performClick();
        // status 1 is the read state on the server; only the opened message changes, and the
        // second stays 0.
        TestBackend.await(() -> backend.inboxOf(USER, results).get(0).optInt("status") == 1);
        assertEquals(0, backend.inboxOf(USER, results).get(1).optInt("status"));
        assertEquals(View.VISIBLE, message(screen, 0).findViewById(R.id.inbox_message_detail_content).getVisibility());
        message(screen, 1).findViewById(R.id.inbox_message_item).performClick();
        TestBackend.await(() -> backend.inboxOf(USER, results).get(1).optInt("status") == 1);
        // Both messages have been opened, so the screen reports no unread message left.
        assertFalse(screen.hasUnreadMessage());

        // closed again, the message shows its star
        message(screen, 1).findViewById(R.id.inbox_message_item).performClick();
        message(screen, 1).findViewById(R.id.inbox_message_star).performClick();
        TestBackend.await(() -> backend.inboxOf(USER, results).get(1).optInt("mark") == 1);
        // The star is checked by the resource its drawable was made from, as with the list's
        // stars.
        TestBackend.await(() -> shadowOf(((ImageView) message(screen, 1).findViewById(R.id.inbox_message_star))
                .getDrawable()).getCreatedFromResId() == R.mipmap.inbox_star_on);

        // the row menu marks a message unread again, with the messages after it
        message(screen, 0).findViewById(R.id.inbox_message_menu).performClick();
        // The row menu opens as a popup window, reached as the latest popup the application
        // showed.
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.inbox_message_menu_unread).performClick();
        TestBackend.await(screen::hasUnreadMessage);
        assertEquals(0, backend.inboxOf(USER, results).get(0).optInt("status"));
        assertEquals(0, backend.inboxOf(USER, results).get(1).optInt("status"));

        // back in the list the conversation is starred and unread
        screen.finish();
        // Pausing and resuming the main screen, as a return to it would, lets the list pick up
        // what changed in the conversation.
        inbox.controller.pause().resume();
        TestBackend.await(() -> inbox.starred(0));
        // Local status 0 means the session itself is stored as unread again.
        assertEquals(0, InboxManager.getInstance(inbox.main.getApplication()).getSessionById(results).getStatus());
    }

    @Test
    public void writesToARelatedDoctorWithAnAttachment() throws Exception {
        // 3000 random bytes in a file at the top of external storage, where the file selector can
        // list it.
        File report = file("blood-report.txt", 3000);
        Inbox inbox = new Inbox();
        inbox.open(R.id.menu_inbox_primary, 0);
        NewMessageActivity screen = inbox.compose();
        // The name chosen must be one of the two contacts the popup lists, or receiver fails its
        // final check.
        receiver(screen, "Joao Silva");
        ((TextView) screen.findViewById(R.id.inbox_new_edit_topic)).setText("Question about my results");
        ((TextView) screen.findViewById(R.id.inbox_new_edit_content)).setText("Is the value normal?");
        // Tapping the attachment button starts the file selector for a result, which pick then
        // answers.
        screen.findViewById(R.id.inbox_new_title_attachment).performClick();
        pick(screen, report);
        screen.findViewById(R.id.inbox_new_title_send).performClick();
        // The compose screen finishes itself once sending succeeds, so its finishing marks the end
        // of the send.
        TestBackend.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.inbox_send_success), ShadowToast.getTextOfLatestToast());

        // back in the list the new conversation is on top; the doctor has it, with the file
        shadowOf(inbox.main).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        TestBackend.await(() -> inbox.count() == 1);
        assertEquals("Question about my results", inbox.topic(0));
        // The new session id is read from InboxManager, since the app, not the backend, created
        // it.
        String session = InboxManager.getInstance(screen.getApplication()).getConversationsList().get(0).getSessionId();
        JSONObject sent = backend.inboxOf(DOCTOR, session).get(0);
        assertEquals("Is the value normal?", sent.getString("content"));
        // status 0 means the doctor has not read it yet.
        assertEquals(0, sent.getInt("status"));
        JSONObject attachment = sent.getJSONArray("attachments").getJSONObject(0);
        assertEquals("blood-report.txt", attachment.getString("fileName"));
        // The blob is looked up under the key built from "user" and the doctor's userId plus the
        // stored path, and must match the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(report.toPath()),
                backend.blob("user" + backend.profileOf(DOCTOR).getLong("userId"), attachment.getString("filePath")));
    }

    @Test
    public void repliesWithAnAttachment() throws Exception {
        String session = backend.sendInboxAs(DOCTOR, USER, "Diet", "Please send your diary", "2024-03-01 09:00:00",
                null);
        // 1200 random bytes, seeded by the size, so each run writes the same content.
        File diary = file("diary.csv", 1200);
        Inbox inbox = new Inbox();
        inbox.open(R.id.menu_inbox_primary, 1);
        MessagesActivity screen = inbox.openConversation(0, 1);
        // With one message, position 1 is the reply row that follows the messages.
        View reply = message(screen, 1);
        reply.findViewById(R.id.inbox_messages_operate_reply).performClick();
        ((TextView) reply.findViewById(R.id.inbox_messages_reply_content)).setText("Here is my diary");
        reply.findViewById(R.id.inbox_messages_add_attachment).performClick();
        pick(screen, diary);
        reply.findViewById(R.id.inbox_messages_reply_send).performClick();
        // One more item than the 2 it had: the two messages plus the reply row.
        TestBackend.await(() -> messages(screen).getAdapter().getItemCount() == 3);
        // The sent reply takes position 1, after the first message and before the reply row.
        assertEquals("Here is my diary", text(message(screen, 1), R.id.inbox_message_content));

        JSONObject answer = backend.inboxOf(DOCTOR, session).get(1);
        assertEquals("Here is my diary", answer.getString("content"));
        assertEquals("diary.csv", answer.getJSONArray("attachments").getJSONObject(0).getString("fileName"));
        // The user's own inbox holds both the original message and the reply in this session.
        assertEquals(2, backend.inboxOf(USER, session).size());
    }

    @Test
    public void downloadsAnAttachmentToTheDownloadsFolder() throws Exception {
        byte[] lab = "Hemoglobin 13.9 g/dL".getBytes(StandardCharsets.UTF_8);
        // The single map entry is sent as one attachment, with the key as its file name and the
        // value as its bytes.
        backend.sendInboxAs(DOCTOR, USER, "Lab", "The report", "2024-03-01 09:00:00",
                Collections.singletonMap("lab.txt", lab));
        Inbox inbox = new Inbox();
        inbox.open(R.id.menu_inbox_primary, 1);
        MessagesActivity screen = inbox.openConversation(0, 1);
        // Opening the message expands its details, where the attachment chips are.
        message(screen, 0).findViewById(R.id.inbox_message_item).performClick();
        ViewGroup chips = message(screen, 0).findViewById(R.id.inbox_message_detail_attachment);
        chips.getChildAt(0).performClick();
        File saved = new File(downloads(), "lab.txt");
        // The success text is followed directly by the saved file's path, and the dialog must show
        // exactly that.
        TestBackend.await(() -> shows(screen.getString(R.string.inbox_download_attachment_success) + saved));
        assertArrayEquals(lab, Files.readAllBytes(saved.toPath()));
    }

    // ---- screens ----

    /** The main screen of the logged-in user, with storage access granted, as the tests drive its inbox. */
    static final class Inbox {
        /**
         * setup() creates, starts and resumes the main screen, so its views exist before any test
         * step.
         */
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();

        Inbox() {
            // Granted so the file selector, the test files and downloads can use external storage.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        /** Opens a folder from the drawer and waits until it shows that many conversations. */
        void open(int menu, int rows) throws InterruptedException {
            RecyclerView.Adapter<?> before = list().getAdapter();
            // the screen draws what it shows before the user reaches for the drawer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main.findViewById(R.id.menu_inbox).performClick();
            main.findViewById(menu).performClick();
            // Requiring a new adapter stops a previous folder's adapter with the same row count
            // from ending the wait early.
            TestBackend.await(() -> list().getAdapter() != before && count() == rows);
        }

        RecyclerView list() {
            return fragment().getView().findViewById(R.id.inbox_conversations_list);
        }

        int count() {
            return list().getAdapter().getItemCount();
        }

        /** The subject of the conversation at that position, once it is laid out. */
        String topic(int position) {
            return text(row(position), R.id.inbox_conversation_topic);
        }

        View row(int position) {
            RecyclerView list = list();
            // findViewHolderForAdapterPosition only finds laid-out rows, so the list is scrolled
            // there and laid out first; otherwise a row off screen would give null.
            list.scrollToPosition(position);
            layout(list);
            return list.findViewHolderForAdapterPosition(position).itemView;
        }

        /** Whether the conversation at that position shows a lit star. */
        boolean starred(int position) {
            ImageView star = row(position).findViewById(R.id.inbox_conversation_star);
            // Compares the resource id the star's drawable was created from with the lit star, as
            // the shadow records it.
            return shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.inbox_star_on;
        }

        /** Types in the search box and waits out its pause. */
        void search(String text) {
            ((TextView) fragment().getView().findViewById(R.id.inbox_search_et)).setText(text);
            // Idling the main looper for 2 seconds lets the delayed search run before the test
            // checks the list.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        /** Presses OK on the confirmation showing that message. */
        void confirm(int message) {
            // The shown-dialog list keeps dialogs already closed, so isShowing keeps an earlier
            // confirmation with the same text from being pressed again.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.findViewById(R.id.dialog_alert_cancelable_msg);
                if (dialog.isShowing() && text != null && main.getString(message).equals(text.getText().toString())) {
                    dialog.findViewById(R.id.dialog_alert_cancelable_ok).performClick();
                    return;
                }
            }
            // No open confirmation with that text fails the test, naming the message it looked
            // for.
            throw new AssertionError("no confirmation " + main.getString(message));
        }

        /** The user scrolls the list to its last row and lets go; waits for the next page or a toast. */
        void endOfList() throws Exception {
            // Lays out the last row first, as a user's scroll to the end would.
            row(count() - 1);
            AtomicBoolean changed = watch();
            // Cleared so a toast from an earlier step cannot end the wait below.
            ShadowToast.reset();
            // Reflection reaches the single listener stored in mScrollListener; calling its
            // onScrollStateChanged with SCROLL_STATE_IDLE acts as the end of a scroll, which no
            // real drag produces here. A listener added only through addOnScrollListener would not
            // be in this field.
            Field listener = RecyclerView.class.getDeclaredField("mScrollListener");
            listener.setAccessible(true);
            ((RecyclerView.OnScrollListener) listener.get(list()))
                    .onScrollStateChanged(list(), RecyclerView.SCROLL_STATE_IDLE);
            // A page ends the wait by notifying the adapter; an exhausted list ends it with a
            // toast.
            TestBackend.await(() -> changed.get() || ShadowToast.getLatestToast() != null);
        }

        /** Pulls the list down and waits until it shows what the refresh brought. */
        void pullToRefresh() throws Exception {
            RecyclerView.Adapter<?> before = list().getAdapter();
            AtomicBoolean changed = watch();
            SwipeRefreshLayout swipe = fragment().getView().findViewById(R.id.inbox_swipe_refresh);
            // mListener holds the OnRefreshListener the layout calls on a pull, so calling
            // onRefresh skips the gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // The refresh may either notify the current adapter or replace it, so either one ends
            // the wait.
            TestBackend.await(() -> changed.get() || list().getAdapter() != before);
        }

        /** Set once the list's adapter tells the list its rows changed. */
        private AtomicBoolean watch() {
            AtomicBoolean changed = new AtomicBoolean();
            // Only onChanged is overridden, so just a whole-list change sets the flag; item
            // inserts or removals do not. A replaced adapter never notifies this observer, so
            // callers also compare adapters.
            list().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    changed.set(true);
                }
            });
            return changed;
        }

        /** Opens the conversation at that position and waits for its messages. */
        MessagesActivity openConversation(int position, int messages) throws InterruptedException {
            row(position).findViewById(R.id.inbox_conversation_primary).performClick();
            MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            TestBackend.await(() -> messages(screen).getAdapter() != null
                    && messages(screen).getAdapter().getItemCount() == messages + 1);
            return screen;
        }

        /** Opens a new message from the inbox's "+" and waits for its contacts. */
        NewMessageActivity compose() throws InterruptedException {
            fragment().getView().findViewById(R.id.inbox_add_new).performClick();
            NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            ContactManager contacts = ContactManager.getInstance(screen.getApplication());
            // The contacts load after the screen opens; two are expected, the related doctor and
            // the admin.
            TestBackend.await(() -> contacts.getRelatedContactList().size() == 2);
            return screen;
        }

        private InboxFragment fragment() {
            // The inbox fragment is found by its container id in the main screen's layout.
            return (InboxFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_inbox);
        }
    }

    /** Chooses the receiver among the contacts (the related doctors and the admins) the new message offers. */
    static void receiver(NewMessageActivity screen, String name) {
        screen.findViewById(R.id.inbox_new_to_name).performClick();
        // Tapping the receiver field opens the contacts as a popup window, the latest the
        // application showed.
        RecyclerView contacts = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.contact_list);
        layout(contacts);
        // Exactly two contacts are expected, the shared doctor and the admin.
        assertEquals(2, contacts.getAdapter().getItemCount());
        for (int i = 0; i < contacts.getAdapter().getItemCount(); i++) {
            View row = contacts.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(row, R.id.item_name))) {
                row.performClick();
                break;
            }
        }
        // The receiver field then shows the chosen name, which fails the test if no row matched.
        assertEquals(name, text(screen.getWindow().getDecorView(), R.id.inbox_new_to_name));
    }

    static RecyclerView messages(MessagesActivity screen) {
        return screen.findViewById(R.id.inbox_messages_list);
    }

    /** The row of the message at that position (after the messages, the reply row). */
    static View message(MessagesActivity screen, int position) {
        RecyclerView list = messages(screen);
        // Laid out first so the view holder for the position exists.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A file of that size at the top of the phone's storage. */
    static File file(String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        byte[] data = new byte[size];
        // Seeded by the size, so the same size always gives the same bytes.
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        return file;
    }

    /** Picks the file in the file selector the screen opened, and hands the choice back to the screen. */
    static void pick(Activity screen, File file) {
        // The selector was started for a result; its intent is peeked, not taken, and reused as
        // the request the result answers.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class, request).setup().get();
        RecyclerView files = selector.findViewById(R.id.file_selector_list);
        // Laid out so every row's view holder exists before the names are read.
        layout(files);
        for (int i = 0; i < files.getAdapter().getItemCount(); i++) {
            View row = files.findViewHolderForAdapterPosition(i).itemView;
            if (file.getName().equals(text(row, R.id.file_selector_item_name))) {
                row.performClick();
            }
        }
        // Choosing a file closes the selector, so it must be finishing after the click.
        assertTrue(selector.isFinishing());
        Intent result = shadowOf(selector).getResultIntent();
        // The selector's result code and intent go back to the screen against its own request, as
        // when the selector returns.
        shadowOf(screen).receiveResult(request, shadowOf(selector).getResultCode(), result);
    }

    /** The phone's public Downloads folder. */
    static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** Whether a dialog on screen shows the text. */
    static boolean shows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, and the whole view tree of each is searched.
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean find(View view, String text) {
        // Depth first: a TextView whose text equals the target ends the search, and a ViewGroup is
        // searched child by child.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (find(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void layout(RecyclerView list) {
        // Exact 480 by 1600 measure specs give the list a fixed size, since no real window lays it
        // out, so its rows are laid out and their view holders created.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }
}
