/*
 * Tests the rules behind the inbox against a backend that is started fresh for each test, with
 * USER logged in and shared with DOCTOR, and stopped afterwards. Each test sets state on the
 * backend, such as messages, replies or the inbox space. It then drives the inbox screens through
 * the helpers of InboxJobTest and checks what the screens show, and for the last test also the
 * read status that the backend and InboxManager hold.
 */
package com.velnovel.singular.mobile.module.inbox;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

import backend.Backend;

import static com.velnovel.singular.mobile.module.inbox.InboxJobTest.DOCTOR;
import static com.velnovel.singular.mobile.module.inbox.InboxJobTest.USER;
import static com.velnovel.singular.mobile.module.inbox.InboxJobTest.file;
import static com.velnovel.singular.mobile.module.inbox.InboxJobTest.message;
import static com.velnovel.singular.mobile.module.inbox.InboxJobTest.pick;
import static com.velnovel.singular.mobile.module.inbox.InboxJobTest.shows;
import static com.velnovel.singular.mobile.module.inbox.InboxJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules the inbox jobs rest on: attachment size and inbox space, the order of conversations, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class InboxRulesTest {
    /**
     * One backend per test, set in setUp and stopped in tearDown.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.share(USER, DOCTOR);
        // Any login status other than 200 fails setUp before the test body runs.
        assertEquals(200, TestBackend.login(USER, "Patient123"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aMessageOverFiftyMebibytesOrBeyondTheInboxSpaceIsRefused() throws Exception {
        File scan = new File(Environment.getExternalStorageDirectory(), "scan.dcm");
        try (RandomAccessFile big = new RandomAccessFile(scan, "rw")) {
            // 50 MiB is 52,428,800 bytes, so the file is 52,428,801 bytes, one byte over the
            // attachment limit; setLength only sizes the file and writes nothing into it.
            big.setLength(50L * 1024 * 1024 + 1);
        }
        InboxJobTest.Inbox inbox = new InboxJobTest.Inbox();
        // The second argument follows the number of conversations the backend holds at that point:
        // 0 here, 1, 3 and 2 in the later tests.
        inbox.open(R.id.menu_inbox_primary, 0);
        NewMessageActivity screen = inbox.compose();
        InboxJobTest.receiver(screen, "Joao Silva");
        ((TextView) screen.findViewById(R.id.inbox_new_edit_topic)).setText("My scan");
        screen.findViewById(R.id.inbox_new_title_attachment).performClick();
        pick(screen, scan);
        screen.findViewById(R.id.inbox_new_title_send).performClick();
        // The refusal is checked by polling until its text shows on screen.
        TestBackend.await(() -> shows(screen.getString(R.string.inbox_attachment_exceed_limit)));

        // with a file that fills the inbox space exactly, the space rule refuses it (used + size must stay below it)
        ViewGroup chips = screen.findViewById(R.id.inbox_new_edit_attachment);
        ((ViewGroup) chips.getChildAt(0)).getChildAt(1).performClick();
        // A 5000-byte file against a space of 5000 gives used + size = 5000, which equals the
        // space and so is refused.
        backend.setInboxSpace(USER, 5000);
        screen.findViewById(R.id.inbox_new_title_attachment).performClick();
        pick(screen, file("scan-small.jpg", 5000));
        screen.findViewById(R.id.inbox_new_title_send).performClick();
        TestBackend.await(() -> shows(screen.getString(R.string.inbox_upload_limit_content)));
        // The screen still being open shows that the refused message was not sent.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anAttachmentIsNotDownloadedBeyondTheInboxSpace() throws Exception {
        // One attachment of 600 bytes; the other tests pass null for no attachments.
        backend.sendInboxAs(DOCTOR, USER, "Lab", "The report", "2024-03-01 09:00:00",
                Collections.singletonMap("lab.txt", new byte[600]));
        // the attachment already takes 600 of the 1000 bytes, so a copy of it does not fit
        backend.setInboxSpace(USER, 1000);
        InboxJobTest.Inbox inbox = new InboxJobTest.Inbox();
        inbox.open(R.id.menu_inbox_primary, 1);
        MessagesActivity screen = inbox.openConversation(0, 1);
        // The message item is clicked before its attachment chips are looked up inside that same
        // message.
        message(screen, 0).findViewById(R.id.inbox_message_item).performClick();
        ViewGroup chips = message(screen, 0).findViewById(R.id.inbox_message_detail_attachment);
        chips.getChildAt(0).performClick();
        TestBackend.await(() -> shows(screen.getString(R.string.inbox_download_limit_content)));
        // After the refusal no copy of the attachment exists in the downloads folder.
        assertFalse(new File(InboxJobTest.downloads(), "lab.txt").exists());
    }

    @Test
    public void conversationsAreNewestFirstByTheirLastMessage() throws Exception {
        // The id of the oldest conversation is kept so the test can reply into it later.
        String first = backend.sendInboxAs(DOCTOR, USER, "First", "a", "2024-03-01 09:00:00", null);
        backend.sendInboxAs(DOCTOR, USER, "Second", "b", "2024-03-02 09:00:00", null);
        backend.sendInboxAs(DOCTOR, USER, "Third", "c", "2024-03-03 09:00:00", null);
        InboxJobTest.Inbox inbox = new InboxJobTest.Inbox();
        inbox.open(R.id.menu_inbox_primary, 3);
        // Sent with rising timestamps, the three conversations list in reverse order.
        assertEquals("Third", inbox.topic(0));
        assertEquals("Second", inbox.topic(1));
        assertEquals("First", inbox.topic(2));

        // an answer in the oldest conversation brings it to the top, showing that answer
        backend.replyInboxAs(DOCTOR, first, "Any news?", null);
        // The list is read again before the new order is checked.
        inbox.pullToRefresh();
        assertEquals("First", inbox.topic(0));
        assertEquals("Third", inbox.topic(1));
        assertEquals("Second", inbox.topic(2));
        // Row 0 shows the reply's text, so the row shows its conversation's last message.
        assertEquals("Any news?", text(inbox.row(0), R.id.inbox_conversation_content));
    }

    @Test
    public void aConversationIsUnreadWhileOneOfItsMessagesIsUnreadOnThatSide() throws Exception {
        // This conversation gets a second message through the reply, and that message is newer
        // than the fixed timestamp of One, so Two is row 0 and One is row 1.
        String two = backend.sendInboxAs(DOCTOR, USER, "Two", "first", "2024-03-01 09:00:00", null);
        backend.replyInboxAs(DOCTOR, two, "second", null);
        String one = backend.sendInboxAs(DOCTOR, USER, "One", "only", "2024-03-02 09:00:00", null);
        InboxJobTest.Inbox inbox = new InboxJobTest.Inbox();
        inbox.open(R.id.menu_inbox_primary, 2);
        InboxManager manager = InboxManager.getInstance(inbox.main.getApplication());
        // Two's two unread messages show as a count of 2.
        assertEquals("2", text(inbox.row(0), R.id.inbox_conversation_count));
        // Status 0 is unread on the user's side, for both conversations.
        assertEquals(0, manager.getSessionById(two).getStatus());
        assertEquals(0, manager.getSessionById(one).getStatus());
        // what the doctor wrote is read on his side
        assertEquals(1, backend.inboxOf(DOCTOR, one).get(0).optInt("status"));

        MessagesActivity screen = inbox.openConversation(1, 1);
        message(screen, 0).findViewById(R.id.inbox_message_item).performClick();
        // The test waits for the backend to mark the message read (status 1) before refreshing, so
        // the refresh reads the new status.
        TestBackend.await(() -> backend.inboxOf(USER, one).get(0).optInt("status") == 1);
        screen.finish();
        inbox.pullToRefresh();
        assertEquals(1, manager.getSessionById(one).getStatus());

        // reading one of its two messages leaves the other conversation unread
        MessagesActivity other = inbox.openConversation(0, 2);
        message(other, 0).findViewById(R.id.inbox_message_item).performClick();
        TestBackend.await(() -> backend.inboxOf(USER, two).get(0).optInt("status") == 1);
        other.finish();
        inbox.pullToRefresh();
        // Two stays 0 because its second message is still unread, while One, whose only message
        // was read, stays 1.
        assertEquals(0, manager.getSessionById(two).getStatus());
        assertEquals(1, manager.getSessionById(one).getStatus());
    }
}
