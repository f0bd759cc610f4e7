/*
 * Singleton front end for inbox operations: listing and searching sessions, reading messages,
 * sending and replying, moving, deleting and marking sessions or messages, and fetching
 * attachments and storage space. Each public method first calls getUserInfo to reload credentials
 * from VelnovelProfileManager into the shared fields, then makes one static InboxHttpsProxy call.
 * It either returns the proxy's integer code or repackages the proxy's result map. Repackaged maps
 * always carry "code", and they carry the payload key only when that code is 200.
 */
package com.velnovel.singular.mobile.sdk.inbox;

import android.content.Context;

import com.velnovel.singular.mobile.sdk.bean.Attachment;
import com.velnovel.singular.mobile.sdk.bean.MessageBean;
import com.velnovel.singular.mobile.sdk.bean.SessionBean;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.util.ArrayList;
import java.util.HashMap;

public class VelnovelInboxManager {

	private static final String TAG = "ShareManager";

	/**
	 * Created lazily by getInstance, so only the Context passed on the first call is ever stored.
	 */
	private static VelnovelInboxManager sInstance;
	private Context mContext;
	/**
	 * Stays 0 until the profile reports a non-null user id, and afterwards keeps its last parsed
	 * value.
	 */
	private long mUserId;
	private String mUserName;
	private String mUserPwd;
	private String mToken;
	/**
	 * Replaced, never merged, by each successful queryInboxSessions or searchInbox call, so it
	 * reflects only the latest list.
	 */
	private ArrayList<SessionBean> mQueryList;

	private VelnovelInboxManager(Context context) {
		super();
		this.mContext = context;
		// Loads credentials at construction so the fields are set even before the first request.
		getUserInfo();
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static VelnovelInboxManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VelnovelInboxManager(context);
		}
		return sInstance;
	}

	public HashMap<String, Object> queryInboxSessions(int start, int num,
			int option) {
		// Credentials are reloaded on every call so that account changes made through the profile
		// take effect without recreating the singleton.
		getUserInfo();
		HashMap<String, Object> returnMap = new HashMap<String, Object>();
		HashMap<String, Object> resultMap = InboxHttpsProxy.querySessionList(
				mContext, mUserName, mUserPwd, mToken, start, num, option);

		// The unboxing cast needs the proxy map to hold an Integer under "code"; a missing entry
		// throws NullPointerException here.
		int errorCode = (Integer) resultMap.get("code");
		// With code 200 the result holds "SessionBeanList" and "code"; with any other code, for
		// example 401, it holds only "code".
		if (errorCode == 200) {
			mQueryList = (ArrayList<SessionBean>) resultMap.get("SessionList");
			returnMap.put("SessionBeanList", mQueryList);
		}
		returnMap.put("code", errorCode);
		return returnMap;
	}

	public HashMap<String, Object> searchInbox(String keyword, int start,
			int num, int option) {
		getUserInfo();
		HashMap<String, Object> returnMap = new HashMap<String, Object>();
		HashMap<String, Object> resultMap = InboxHttpsProxy.searchInbox(mContext, mUserName,
				mUserPwd, mToken, keyword, start, num, option);
		int errorCode = (Integer) resultMap.get("code");
		if (errorCode == 200) {
			mQueryList = (ArrayList<SessionBean>) resultMap.get("SessionList");
			returnMap.put("SessionBeanList", mQueryList);
		}
		returnMap.put("code", errorCode);
		return returnMap;
	}

	public HashMap<String, Object> queryInboxMessages(String sessionId, int start,
			int num) {
		getUserInfo();
		HashMap<String, Object> returnMap = new HashMap<String, Object>();
		HashMap<String, Object> resultMap = InboxHttpsProxy.querySessionInfo(
				mContext, mUserName, mUserPwd, mToken, sessionId, start, num);
		int errorCode = (Integer) resultMap.get("code");
		// The key is renamed from the proxy's "MessageList" to "messageList" in the returned map.
		if (errorCode == 200) {
			returnMap
					.put("messageList",
							(ArrayList<MessageBean>) resultMap
									.get("MessageList"));
		}
		returnMap.put("code", errorCode);
		return returnMap;
	}

	public int sendMessage(MessageBean bean) {
		getUserInfo();
		// Account, password and region come straight from the profile rather than from the cached
		// fields, but mToken and mUserId still come from the getUserInfo call just above.
		String userAccount = VelnovelProfileManager.getInstance(mContext).getUserAccount();
		String userPassword = VelnovelProfileManager.getInstance(mContext).getUserPassword();
		String userRegion = VelnovelProfileManager.getInstance(mContext).getUserRegion();
		String accessToken = VelnovelProfileManager.getInstance(mContext).getUserCountryCode();
		int errorCode = InboxHttpsProxy.sendMessage(mContext, userAccount,
				userPassword,userRegion,mToken,accessToken,mUserId, bean);
		return errorCode;
	}

	public int replyMessage(MessageBean bean) {
		getUserInfo();
		String userAccount = VelnovelProfileManager.getInstance(mContext).getUserAccount();
		String userPassword = VelnovelProfileManager.getInstance(mContext).getUserPassword();
		String userRegion = VelnovelProfileManager.getInstance(mContext).getUserRegion();
		String accessToken = VelnovelProfileManager.getInstance(mContext).getUserCountryCode();
		// Passes the same argument set as sendMessage and differs only in the proxy endpoint it
		// calls.
		int errorCode = InboxHttpsProxy.replyMessage(mContext, userAccount,
				userPassword,userRegion,mToken,accessToken,mUserId, bean);
		return errorCode;
	}

	public int deleteSession(String sessionId) {
		getUserInfo();
		// The proxy status code is returned unchanged; the mark, move and status methods below
		// follow the same pattern.
		int errorCode = InboxHttpsProxy.deleteSession(mContext, mUserName,
				mUserPwd, mToken, sessionId);
		return errorCode;
	}

	public int moveSessionToTrash(String sessionId) {
		getUserInfo();
		int errorCode = InboxHttpsProxy.moveToTrash(mContext, mUserName,
				mUserPwd, mToken, sessionId);
		return errorCode;
	}

	public int moveSessionToInbox(String sessionId) {
		getUserInfo();
		int errorCode = InboxHttpsProxy.moveToInbox(mContext, mUserName,
				mUserPwd, mToken, sessionId);
		return errorCode;
	}

	public int setSessionMark(String sessionId, int type) {
		getUserInfo();
		int errorCode = InboxHttpsProxy.setSessionImportant(mContext, mUserName,
				mUserPwd, mToken, sessionId, type);
		return errorCode;
	}

	public int setMessageMark(long messageId, int type) {
		getUserInfo();
		int errorCode = InboxHttpsProxy.setMessageImportant(mContext, mUserName,
				mUserPwd, mToken, messageId, type);
		return errorCode;
	}

	public int setMessageStatus(long messageId, String grId,
			int status) {
		getUserInfo();
		int errorCode = InboxHttpsProxy.setMessageStatus(mContext, mUserName,
				mUserPwd, mToken, messageId, grId, status);
		return errorCode;
	}

	public HashMap<String, Object> queryMessageAttachment(long messageId) {
		getUserInfo();

		// The proxy map is returned as is, so its keys are whatever InboxHttpsProxy produces.
		return InboxHttpsProxy.queryMessageAttachment(mContext, mUserName,
				mUserPwd, mToken, messageId);
	}

	public HashMap<String, Object> downloadAttachment(Attachment attachment,
			String filePath) {
		getUserInfo();
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		String userAccount = VelnovelProfileManager.getInstance(mContext).getUserAccount();
		String userPassword = VelnovelProfileManager.getInstance(mContext).getUserPassword();
		String userRegion = VelnovelProfileManager.getInstance(mContext).getUserRegion();
		String accessToken = VelnovelProfileManager.getInstance(mContext).getUserCountryCode();

		int resultCode = InboxHttpsProxy.downloadAttachment(mContext, userAccount,
				userPassword,userRegion,mToken,accessToken, attachment, filePath);
		if (resultCode == 200) {
			// The path is plain concatenation, so filePath must end with a separator:
			// "/sdcard/inbox/" plus "a.pdf" gives "/sdcard/inbox/a.pdf".
			resultMap.put("dir", filePath + attachment.getFileName());
		}
		resultMap.put("code", resultCode);

		return resultMap;
	}

	public HashMap<String, Object> queryInboxSpace() {
		getUserInfo();
		return InboxHttpsProxy.queryInboxSpace(mContext, mUserName, mUserPwd,
				mToken);
	}

	private void getUserInfo() {
		this.mUserName = VelnovelProfileManager.getInstance(mContext).getUserAccount();
		this.mUserPwd = "";
		this.mToken = VelnovelProfileManager.getInstance(mContext).getUserAuthToken();
		// Long.parseLong throws NumberFormatException if the stored id is not numeric, and that
		// exception propagates out of whichever public method called this.
		if (VelnovelProfileManager.getInstance(mContext).getUserId() != null)
			this.mUserId = Long.parseLong(VelnovelProfileManager.getInstance(mContext).getUserId());
	}
}
