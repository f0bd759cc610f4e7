/*
 * Defines the numeric notification types, groups them into query filters as comma-separated
 * strings, and lists the string keys for notification fields. A QUERY_* value from 0 to 4 selects
 * the entry in QUERY_TYPE_STRING that holds the type codes that filter covers.
 */
package com.velnovel.singular.mobile.constant;

public class NotificationConstant {

	/**
	 * Codes are grouped by tens: 1x for alerts, 2x for visits, 3x for patients, 4x for nurses, 5x
	 * for pairing, 6x for info edits and 7x for mail.
	 */
	public static final int NOTIFICATION_TYPE_ALERT = 11;
	public static final int NOTIFICATION_TYPE_NEW_VISIT = 21;
	public static final int NOTIFICATION_TYPE_EDIT_VISIT = 22;
	public static final int NOTIFICATION_TYPE_CLOSE_VISIT = 23;
	public static final int NOTIFICATION_TYPE_PATIENT_ADD = 31;
	public static final int NOTIFICATION_TYPE_NURSE_ADD = 41;
	public static final int NOTIFICATION_TYPE_NEW_PAIR_REQUEST = 51;
	public static final int NOTIFICATION_TYPE_CANCEL_PAIR_REQUEST = 52;
	public static final int NOTIFICATION_TYPE_PAIR_MAKE = 53;
	public static final int NOTIFICATION_TYPE_PAIR_REMOVED = 54;
	public static final int NOTIFICATION_TYPE_EDIT_PATIENT_INFO = 61;
	public static final int NOTIFICATION_TYPE_EDIT_NURSE_INFO = 62;
	public static final int NOTIFICATION_TYPE_NEW_MAIL = 71;

	public static final int QUERY_ALL_TYPE = 0;
	public static final int QUERY_MEASSUREMENT_TYPE = 1;
	public static final int QUERY_VISIT_TYPE = 2;
	public static final int QUERY_CONNECTIONS_TYPE = 3;
	public static final int QUERY_USER_TYPE = 4;
	/**
	 * Equals the length of QUERY_TYPE_STRING, with one entry per QUERY_* index from 0 to 4.
	 */
	public static final int NOTIFICATION_FILTER_SIZE = 5;

	/**
	 * Each entry joins codes with commas and no spaces; for example, index 2 is "21,22,23". The
	 * "," between codes keeps + doing string joining, because two ints added directly would sum,
	 * 11 + 21 giving 32. ALERT + "" turns 11 into "11". The entry at index 0 lists twelve codes
	 * and leaves out 71, NEW_MAIL.
	 */
	public static final String[] QUERY_TYPE_STRING = {
			NOTIFICATION_TYPE_ALERT + "," + NOTIFICATION_TYPE_NEW_VISIT + "," + NOTIFICATION_TYPE_EDIT_VISIT + "," +
					NOTIFICATION_TYPE_CLOSE_VISIT + "," + NOTIFICATION_TYPE_PATIENT_ADD + "," + NOTIFICATION_TYPE_NURSE_ADD + "," +
					NOTIFICATION_TYPE_NEW_PAIR_REQUEST + "," + NOTIFICATION_TYPE_CANCEL_PAIR_REQUEST + "," + NOTIFICATION_TYPE_PAIR_MAKE + "," +
					NOTIFICATION_TYPE_PAIR_REMOVED + "," + NOTIFICATION_TYPE_EDIT_PATIENT_INFO + "," + NOTIFICATION_TYPE_EDIT_NURSE_INFO,
			NOTIFICATION_TYPE_ALERT + "",
			NOTIFICATION_TYPE_NEW_VISIT + "," + NOTIFICATION_TYPE_EDIT_VISIT + "," + NOTIFICATION_TYPE_CLOSE_VISIT,
			NOTIFICATION_TYPE_NEW_PAIR_REQUEST + "," + NOTIFICATION_TYPE_CANCEL_PAIR_REQUEST + "," + NOTIFICATION_TYPE_PAIR_MAKE + "," + NOTIFICATION_TYPE_PAIR_REMOVED,
			NOTIFICATION_TYPE_PATIENT_ADD + "," + NOTIFICATION_TYPE_NURSE_ADD + "," + NOTIFICATION_TYPE_EDIT_PATIENT_INFO + "," + NOTIFICATION_TYPE_EDIT_NURSE_INFO
	};

	/**
	 * Ten notifications per page, the same as the inbox page sizes.
	 */
	public static final int NOTIFICATION_PAGE_SIZE = 10;

	public static final String NOTIFY_TYPE = "notifyType";

	public static final String NOTIFICATION_LIST = "notificationList";
	public static final String SENDER_ID = "senderId";
	public static final String RECEIVER_ID = "receiverId";
	public static final String CONTENT = "content";
	public static final String CREATE_TIME = "createTime";
	public static final String VIRTUAL_USER_ID = "vitualUserId";
	public static final String DATA_ID = "dataId";
	public static final String ID = "id";
	public static final String STATUS = "status";

	public static final String USER_ID = "userId";
	public static final String FIRST_NAME = "firstName";
	public static final String LAST_NAME = "lastName";
	public static final String DISPLAY_NAME = "displayName";

	public static final String PARAMETERS = "parameters";

	public static final String KEY_SHOW_PAIR = "showPair";
	public static final String KEY_SHOW_VISIT = "showVisit";
}
