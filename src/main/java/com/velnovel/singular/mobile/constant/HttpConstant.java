/*
 * Defines, as string constants, every server address the app requests, each built by appending a
 * module path to one of a few base addresses. Most API calls hang off HTTP_HOST, which adds a
 * MobileAPI segment to SERVER_HOST. File calls and some inbox calls use the file server, either
 * FILE_HOST plus a FileServer segment they add themselves, or HTTP_FILE_HOST, which already ends
 * in that segment. Two web pages use a separate Portal base. Each value is a concatenation of
 * constants, so Java treats it as a compile-time constant and copies it into the classes that read
 * it; those classes must be recompiled after a base changes.
 */
package com.velnovel.singular.mobile.constant;

public class HttpConstant {

/*--------------------Server Address And Port--------------------*/
	private static final String SERVER_HOST_RELEASE_TEST = "https://mobile-api.example/";

	/**
	 * Already ends in the FileServer segment, so HTTP_FILE_HOST and the sendInbox address append
	 * only their module path to it.
	 */
	private static final String FILE_HOST_EA_RELEASE_TEST = "https://file-server.example/FileServer/";

	/**
	 * The default ports of http and https; no address in this class combines them with a host,
	 * since every base already carries its scheme.
	 */
	public static final int HTTP_SERVER_PORT = 80;
	public static final int HTTPS_SERVER_PORT = 443;

	//服务器地址
	public static final String SERVER_HOST = SERVER_HOST_RELEASE_TEST;
	/**
	 * Base of most endpoints below: each one is this value, then a module folder, then an action
	 * name ending in .action.
	 */
	public static final String HTTP_HOST = SERVER_HOST_RELEASE_TEST + "MobileAPI/";
	public static final String HTTP_FILE_HOST = FILE_HOST_EA_RELEASE_TEST;
	/**
	 * Same host as the private file base but without the FileServer segment, so FILE_HOST +
	 * "FileServer/" and HTTP_FILE_HOST produce the same prefix; the file module and the reply
	 * address add that segment themselves.
	 */
	public static final String FILE_HOST = "https://file-server.example/";

	/*--------------------User Module--------------------*/
	public static final String USER_REGISTER = HTTP_HOST + "user/regist.action";
	public static final String USER_REGISTER_SUBMIT = HTTP_HOST + "user/registSubmit.action";
	public static final String USER_LOGIN = HTTP_HOST + "user/login.action";
	public static final String USER_QUERY_UNIT = HTTP_HOST + "user/queryUserUnit.action";
	public static final String USER_EDIT_UNIT = HTTP_HOST + "user/editUserUnit.action";
	public static final String USER_QUERY_INFO = HTTP_HOST + "user/queryUserInfo.action";
	public static final String USER_UPDATE_INFO = HTTP_HOST + "user/updateUserInfo.action";
	public static final String USER_QUERY_RANGE = HTTP_HOST + "user/queryUserParam.action";
	public static final String USER_EDIT_RANGE = HTTP_HOST + "user/batchEditUserParam.action";
	public static final String USER_EDIT_SINGLE_RANGE = HTTP_HOST + "user/editUserParam.action";
	public static final String USER_QUERY_BIND_RANGE = HTTP_HOST + "user/queryBindUserParam.action";
	public static final String USER_EDIT_BIND_RANGE = HTTP_HOST + "user/bindDoctorParam.action";
	public static final String USER_UPDATE_PASSWORD = HTTP_HOST + "user/updatePassword.action";
	public static final String USER_FORGET_PASSWORD = HTTP_HOST + "user/forgetPassword.action";
	public static final String USER_UPDATE_PRINT_TIMES = HTTP_HOST + "user/updatePrintTimes.action";
	public static final String USER_CHECK_ACCOUNT = HTTP_HOST+ "user/checkAccount.action";
	public static final String USER_QUERY_CONTACTS = HTTP_HOST + "user/queryContacts.action";

	/*--------------------File Module--------------------*/
	public static final String FILE_QUERY_FILE = FILE_HOST + "FileServer/files/queryFile.action";
	public static final String FILE_ADD_INFO = FILE_HOST +"FileServer/files/addFileInfo.action";
	/**
	 * Unlike its neighbours, this path has no files folder and no .action suffix.
	 */
	public static final String FILE_DELETE_FILE = FILE_HOST + "FileServer/deleteFile";
	public static final String FILE_QUERY_AZURE = FILE_HOST + "FileServer/files/queryAzureSas.action";
	public static final String FILE_EXPORT_HISTORY = FILE_HOST + "FileServer/info/exportMeasureData.action";

	/*--------------------Inbox Module--------------------*/
	public static final String INBOX_QUERY_INBOX = HTTP_HOST + "upgradeinbox/queryInboxMsg.action";
	public static final String INBOX_QUERY_SIZE = HTTP_HOST + "inbox/queryInboxSize.action";
	public static final String INBOX_QUERY_ATTACHMENT = HTTP_HOST + "inbox/queryAttachment.action";
	public static final String INBOX_SET_STAR = HTTP_HOST + "inbox/setInboxStar.action";
	public static final String INBOX_DELETE_INBOX = HTTP_HOST + "inbox/deleteInbox.action";
	public static final String INBOX_MOVE_TO_TRASH = HTTP_HOST + "inbox/deleteInboxToTrash.action";
	public static final String INBOX_UPDATE_MESSAGE_READ_STATUS = HTTP_HOST + "upgradeinbox/cascadeUpdateStatus.action";
	/**
	 * Names the same queryInboxSession action as INBOX_QUERY_SESSION but under the upgradeinbox
	 * folder, so the two constants reach different paths.
	 */
	public static final String INBOX_SEARCH_IN_INBOX = HTTP_HOST + "upgradeinbox/queryInboxSession.action";
	public static final String INBOX_UPDATE_MESSAGES_STATUS = HTTP_HOST + "inbox/batchUpdateStatus.action";
	public static final String INBOX_QUERY_SESSION = HTTP_HOST + "inbox/queryInboxSession.action";
	/**
	 * This and the next address go to the file server rather than HTTP_HOST; the two ways of
	 * building the base give the same FileServer prefix.
	 */
	public static final String INBOX_REPLY_MESSAGE_AZURE = FILE_HOST + "FileServer/" + "inbox/resendInbox.action";
	public static final String INBOX_SEND_MESSAGE_AZURE = FILE_HOST_EA_RELEASE_TEST + "inbox/sendInbox.action";
	public static final String INBOX_QUERY_FILE_SPACE = HTTP_HOST + "inbox/queryInboxFileSpace.action";

	/**
	 * These two use HTTP_FILE_HOST and, unlike the action endpoints, end without a .action suffix.
	 */
	public static final String INBOX_SEND_NEW_MESSAGE = HTTP_FILE_HOST + "inbox/SendInbox";
	public static final String INBOX_REPLY_MESSAGE = HTTP_FILE_HOST + "upgradeinbox/ResentInbox";

	/*--------------------Info Module--------------------*/
	public static final String INFO_GET_HISTORY = HTTP_HOST + "info/queryHistoryData.action";
	public static final String INFO_ADD_HISTORY = HTTP_HOST + "info/addHistoryData.action";
	public static final String INFO_DELETE_HISTORY = HTTP_HOST + "info/deleteHistoryData.action";
	public static final String INFO_EDIT_LOCATION = HTTP_HOST + "info/updateHistoryLocation.action";

	/*--------------------Share Module--------------------*/
	public static final String SHARE_QUERY_SHARE = HTTP_HOST + "share/queryShareList.action";
	public static final String SHARE_DELETE_SHARE = HTTP_HOST + "share/deleteShare.action";
	public static final String SHARE_CHECK_RECEIVER = HTTP_HOST + "share/checkReceiver.action";
	public static final String SHARE_SEND_REQUEST = HTTP_HOST + "share/sendShareRequest.action";
	public static final String SHARE_CANCEL_REQUEST = HTTP_HOST + "share/dealShareRequest.action";

	/*--------------------common Module--------------------*/
	public static final String COMMON_QUERY_COUNTRY_LIST = HTTP_HOST + "system/queryArea.action";

	/*--------------------alert Module--------------------*/
	public static final String ALERT_ADD_ALERT = HTTP_HOST + "alert/addAlertNotify.action";
	public static final String ALERT_QUERY_ALERT_SETTING = HTTP_HOST + "alert/queryAlertSetting.action";

	/*--------------------note Module--------------------*/
	public static final String NOTE_QUERY_NOTES = HTTP_HOST + "note/queryNotes.action";
	public static final String NOTE_ADD_NOTE = HTTP_HOST + "note/addNotes.action";
	public static final String NOTE_DELETE_NOTE = HTTP_HOST + "note/deleteNotes.action";
	public static final String NOTE_EDIT_NOTE = HTTP_HOST + "note/modifyNotes.action";

	/*--------------------system Module--------------------*/
	public static final String QUERY_ADMIN = HTTP_HOST + "system/queryAdmin.action";

	/*--------------------html addresses--------------------*/
	private static final String ADDRESS_HOST_HTTPS_RELEASE_TEST = "https://mobile-api.example/Portal/";

	/**
	 * The legal pages are plain .htm files under the Portal base, outside the MobileAPI path used
	 * by the endpoints above.
	 */
	public static final String ADDRESS_PRIVACY_AND_POLICY = ADDRESS_HOST_HTTPS_RELEASE_TEST + "copyright/PrivacyAndPolicy.htm";
	public static final String ADDRESS_TERMS_OF_USE = ADDRESS_HOST_HTTPS_RELEASE_TEST + "copyright/TermsofUse.htm";
}
