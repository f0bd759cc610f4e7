/*
 * Constants for the inbox: key strings for mailbox, message, session, sender and receiver fields,
 * page sizes for conversation and message lists, and small integer codes for conversation folders
 * and per-message flags. Every member is a public static final primitive or String, so each is a
 * compile-time constant copied into the code that uses it, and a changed key string must also
 * change on whatever side reads or writes that key. The attachment cap works out to 50 × 1024 ×
 * 1024 = 52,428,800.
 */
package com.velnovel.singular.mobile.sdk.constants;

public class InboxConstant {
    /**
     * Keys vlaue
     */
    public static final String INBOX_ID = "inboxId";
    public static final String INBOX_TOTAL_SIZE = "totalSize";
    public static final String INBOX_USED_SIZE = "usedSpace";
    public static final String INBOX_ATTACHMENT_LIST = "inboxAttachments";
    public static final String MESSAGES_LIST = "MessageList";
    public static final String SESSIONS_LIST = "SessionList";
    public static final String MESSAGE_ID = "id";
    public static final String MESSAGE_TITLE = "tile";
    public static final String MESSAGE_IDS = "ids";
    public static final String MESSAGE_ATTACHMENT_ID = "fileId";
    /**
     * Some names here also appear in NotificationConstant with different values: this SENDER_ID is
     * "sender" while NotificationConstant.SENDER_ID is "senderId". A key must come from the class
     * that matches the payload being read.
     */
    public static final String SENDER_ID = "sender";
    public static final String STATUS = "status";
    public static final String SEARCH_KEYWORD = "keywords";
    public static final String QUERY_TYPE = "queryType";
    public static final String SESSION_ID = "sessionId";
    public static final String CONTACTS = "contacts";

    public final static String CONTENT = "content";
    public final static String CREATE_TIME = "createTime";
    public final static String INDEX_NUM = "indexNum";
    public final static String TRASH_STATUS = "deleteStatus";
    public final static String MARK = "mark";
    public final static String HAVE_FILE = "haveFile";
    public final static String HAVE_NO_READ = "haveNoRead";
    public final static String HAS_ATTACHMENTS = "hasAttachment";
    public final static String TITLE = "title";
    public final static String FILE_TOTAL_SIZE = "fileTotalSize";

    public final static String SENDER_IMG = "senderImg";
    public final static String SENDER_USER_ID = "senderUserId";
    public final static String SENDER_FIRST_NAME = "senderFirstName";
    public final static String SENDER_LAST_NAME = "senderLastName";
    public final static String SENDER_DISPLAY_NAME = "senderDisplayName";

    public final static String RECEIVER_USER_ID = "receiverUserId";
    public final static String RECEIVER_FIRST_NAME = "receiverFirstName";
    public final static String RECEIVER_LAST_NAME = "receiverLastName";
    public final static String RECEIVER_DISPLAY_NAME = "receiverDisplayName";
    public final static String RECEIVER_PICTURE = "receiverImg";
    public final static String FILE_ID_STRING = "fileIdStr";

    public final static String MSG_COUNT = "msgCount";
    public final static String MSG_ID = "msgId";
    public final static String IS_ADMIN = "isAdmin";
    public final static int CONVERSATION_PAGE_SIZE = 10;
    public final static int MESSAGE_PAGE_SIZE = 10;


    /**
     * conversations Type
     */
    public final static int CONVERSATION_TYPE_NONE = -1;
    /**
     * Folder codes run from 0 to 4. CONVERSATION_TYPE_NONE is -1, outside that range, so it never
     * equals a real folder code.
     */
    public final static int CONVERSATION_TYPE_PRIMARY = 0;
    public final static int CONVERSATION_TYPE_SENT = 1;
    public final static int CONVERSATION_TYPE_TRASH = 2;
    public final static int CONVERSATION_TYPE_IMPORTANT = 3;
    public final static int CONVERSATION_TYPE_DRAFT = 4;

    /**
     * star status
     */
    public final static int STAR_STATUS_IMPORTANT = 1;
    /**
     * Each flag pair in this class is a 0/1 code, and the side that gets 1 differs: star uses 1
     * for important, trash uses 1 for trashed, message status uses 1 for read, and the admin flag
     * uses 1 for admin.
     */
    public final static int STAR_STATUS_NORMAL = 0;

    /**
     * trash status
     */
    public final static int TRASH_STATUS_INBOX = 0;
    public final static int TRASH_STATUS_TRASH = 1;

    /**
     * Max Size for Attachment
     */
    public final static int ATTACHMENT_SIZE_LIMIT = 50 * 1024 * 1024;

    /**
     * The attachment query codes reuse the integers 0 and 1 of the trash and read flags, so a bare
     * int does not show which set it belongs to.
     */
    public final static int QUERY_ATTACHMENT_NOT_COMPLETED = 0;
    public final static int QUERY_ATTACHMENT_COMPLETED = 1;

    public final static int MESSAGE_STATUS_UNREAD = 0;
    public final static int MESSAGE_STATUS_READ = 1;

    public final static int IS_ADMIN_IS = 1;
    public final static int IS_ADMIN_NOT = 0;
}
