package com.velnovel.singular.mobile.constant;

/**
 * Push settings, message field keys and event names.
 */
public class PushConstant {
	public static final boolean IS_PUBLISH_RETRY = true;

	public static final String PUBLISH_KEY = "YOUR_PUBNUB_PUBLISH_KEY";
	public static final String SUBSCRIBE_KEY = "YOUR_PUBNUB_SUBSCRIBE_KEY";
	/**
	 * "host:port" the PubNub client connects to over http; null keeps PubNub's own origin. Not final, so the
	 * tests and the start command can point it at the push stand-in, like HttpConstant's hosts.
	 */
	public static String PUSH_ORIGIN = null;
	/**
	 * Prefix for push channel names.
	 */
	public static final String PUSH_CHANNEL_HEADER = "Singular_";

	public static final String EVENT_ID ="id";

	/**
	 * Fields of a push notification: its time and its type.
	 */
	public static final String NOTIFICATION_TIME = "time";
	public static final String NOTIFICATION_TYPE = "type";

	public static final String EVENT_USER_ID = "eventUserId";
	public static final String EVENT_USER_NAME = "eventUserName";

	public static final String OPERATOR_ID = "operatorId";
	public static final String OPERATOR_NAME = "operatorName";

	/**
	 * Event name strings. They are separate from the integer codes in NotificationConstant.
	 */
	public static final String USER_ALERT = "userAlert";
	public static final String NEW_VISIT = "newVisit";
	public static final String EDIT_VISIT = "editVisit";
	public static final String VISIT_CLOSED = "visitClosed";
	public static final String PATIENT_ADD = "patientAdd";
	public static final String NURSE_ADD = "nurseAdd";
	public static final String NEW_PAIR_REQUEST = "newPairRequest";
	public static final String PAIR_REQUEST_CANCEL = "pairRequestCancel";
	public static final String PAIR_MAKE = "pairMake";
	public static final String PAIR_REMOVE = "pairRemove";
	public static final String EDIT_USER_INFO = "editUserInfo";
	public static final String NEW_MAIL = "newMail";
}
