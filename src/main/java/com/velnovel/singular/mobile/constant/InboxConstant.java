/*
 * Holds the shared vocabulary of the inbox feature. Its string constants spell the field and
 * parameter names for messages, sessions, senders, receivers and attachments. Its int constants
 * give page sizes, the attachment limit and the numeric codes those fields carry.
 */
package com.velnovel.singular.mobile.constant;

public class InboxConstant {
	public static final String INBOX_TOTAL_SIZE = "totalSize";
	public static final String INBOX_USED_SIZE = "usedSpace";
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes, i.e. 50 MiB, well within int range.
	 */
	public static final int ATTACHMENT_SIZE_LIMIT = 50 * 1024 * 1024;

	public static final String MESSAGES_LIST = "MessageList";
	public static final String CONTENT = "content";
	public static final String SENDER_ID = "sender";
	public static final String TRASH_STATUS = "deleteStatus";
	public static final String HAVE_FILE = "haveFile";
	public static final String STATUS = "status";
	public static final String CREATE_TIME = "createTime";
	public static final String TITLE = "title";

	public static final int CONVERSATION_PAGE_SIZE = 10;

	public static final String HAS_ATTACHMENTS = "hasAttachment";
	public static final String IS_ADMIN = "isAdmin";

	public static final int IS_ADMIN_IS = 1;
	public static final int IS_ADMIN_NOT = 0;

	public static final String SESSIONS_LIST = "SessionList";

	/**
	 * Conversation types run from 0 to 4; NONE is -1, so it never clashes with a real type.
	 */
	public static final int CONVERSATION_TYPE_PRIMARY = 0;
	public static final int CONVERSATION_TYPE_SENT = 1;
	public static final int CONVERSATION_TYPE_TRASH = 2;
	public static final int CONVERSATION_TYPE_IMPORTANT = 3;
	public static final int CONVERSATION_TYPE_DRAFT = 4;
	public static final int CONVERSATION_TYPE_NONE = -1;
	/**
	 * Values 0 and 1 tell a message kept in the inbox apart from one in the trash.
	 */
	public static final int TRASH_STATUS_INBOX = 0;
	public static final int TRASH_STATUS_TRASH = 1;

	public static final String SENDER_IMG = "senderImg";
	public static final String SENDER_FIRST_NAME = "senderFirstName";
	public static final String SENDER_LAST_NAME = "senderLastName";
	public static final String SENDER_DISPLAY_NAME = "senderDisplayName";
	public static final String SENDER_USER_ID = "senderUserId";

	public static final String RECEIVER_PICTURE = "receiverImg";
	public static final String RECEIVER_FIRST_NAME = "receiverFirstName";
	public static final String RECEIVER_LAST_NAME = "receiverLastName";
	public static final String RECEIVER_DISPLAY_NAME = "receiverDisplayName";
	public static final String RECEIVER_USER_ID = "receiverUserId";

	public static final String MSG_COUNT = "msgCount";

	public static final String INBOX_ID = "inboxId";
	public static final String CONTACTS = "contacts";
	public static final String INBOX_ATTACHMENT_LIST = "inboxAttachments";
	public static final String MARK = "mark";

	public static final String QUERY_TYPE = "queryType";
	public static final String SEARCH_KEYWORD = "keywords";
	public static final String HAVE_NO_READ = "haveNoRead";

	public static final String SESSION_ID = "sessionId";
	/**
	 * Holds "tile", not the "title" of TITLE, so the two constants name different fields and
	 * cannot be swapped.
	 */
	public static final String MESSAGE_TITLE = "tile";

	public static final String MESSAGE_ATTACHMENT_ID = "fileId";
	/**
	 * MESSAGE_ID carries the single key "id"; MESSAGE_IDS uses the separate plural key "ids".
	 */
	public static final String MESSAGE_ID = "id";
	public static final String MESSAGE_IDS = "ids";

	public static final String INDEX_NUM = "indexNum";

	/**
	 * Same page size, 10, as CONVERSATION_PAGE_SIZE; the two are separate constants, so either can
	 * change alone.
	 */
	public static final int MESSAGE_PAGE_SIZE = 10;

	/**
	 * The read, star and attachment-query states below are each a 0/1 pair, with 0 meaning unread,
	 * normal and not completed.
	 */
	public static final int MESSAGE_STATUS_UNREAD = 0;
	public static final int MESSAGE_STATUS_READ = 1;

	public static final int STAR_STATUS_NORMAL = 0;
	public static final int STAR_STATUS_IMPORTANT = 1;

	public static final int QUERY_ATTACHMENT_NOT_COMPLETED = 0;
	public static final int QUERY_ATTACHMENT_COMPLETED = 1;

	public static final String FILE_TOTAL_SIZE = "fileTotalSize";
	public static final String FILE_ID_STRING = "fileIdStr";

	public static final String MSG_ID = "msgId";
}
