package com.velnovel.singular.mobile.sdk.inbox;

import android.content.Context;
import android.text.TextUtils;

import com.velnovel.singular.mobile.sdk.bean.Attachment;
import com.velnovel.singular.mobile.sdk.bean.MessageBean;
import com.velnovel.singular.mobile.sdk.bean.SessionBean;
import com.velnovel.singular.mobile.sdk.common.https.HttpsConnManager;
import com.velnovel.singular.mobile.sdk.common.utils.JSONUtils;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;
import com.velnovel.singular.mobile.sdk.file.FileInfo;
import com.velnovel.singular.mobile.sdk.file.HttpsFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * proxy layer for the inbox https requests
 */
public class InboxHttpsProxy {

    /**
     * query private inbox
     *
     * @param context context
     * @param account account
     * @param pwd     pwd
     * @param token   request token
     * @param type    query type
     * @param start   page start
     * @param pageNum page number
     * @return HashMap<String, Object> key { code | SessionList }
     */
    static HashMap<String, Object> querySessionList(Context context, String account,
                                                    String pwd, String token, int type,
                                                    int start, int pageNum) {
        // No keywords are sent, so the server treats this as a plain listing for the given query
        // type and page.
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("queryType", type);
        params.put("startIndex", start);
        params.put("indexSize", pageNum);
        return searchInbox(context, params, token);
    }

    /**
     * search inbox
     *
     * @param context  context
     * @param account  account
     * @param pwd      pwd
     * @param token    request token
     * @param keywords Keywords
     * @param type     query type
     * @param start    page start
     * @param pageNum  page number
     * @return HashMap<String, Object> key { code | SessionList }
     */
    static HashMap<String, Object> searchInbox(Context context, String account, String pwd,
                                               String token, String keywords, int type,
                                               int start, int pageNum) {
        // Same request as querySessionList plus the keywords, sent to the same endpoint.
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("keywords", keywords);
        params.put("queryType", type);
        params.put("startIndex", start);
        params.put("indexSize", pageNum);
        return searchInbox(context, params, token);
    }

    /**
     * Shared by listing and searching. Both use the same endpoint, and a list request differs only
     * by having no keywords key. The result map always holds the code. "SessionList" is present
     * only when the code is 200.
     */
    private static HashMap<String, Object> searchInbox(Context context, HashMap<String, Object> params, String token) {
        final String url = HttpConstant.SERVER_HOST + "upgradeinbox/queryInboxSession.action";
        final JSONObject json = new JSONObject(params);
        final String content = json.toString();

        final String response = HttpsConnManager.getInstance().doSyncPost(context, url, content, token);
        final HashMap<String, Object> listMap = new HashMap<String, Object>();

        final JSONObject jsonObject = getResponseJSON(response);
        // No response or an unparsable body is reported as 202, the same as in every other call
        // here.
        int code = jsonObject != null ? JSONUtils.getInt(jsonObject, InboxKeys.JSON_CODE) : 202;
        if (200 == code) {
            final JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "msg");
            final ArrayList<SessionBean> sessionBeanList = new ArrayList<SessionBean>();
            // Array entries that are not JSON objects are skipped, so the list can be shorter than
            // the array.
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject object = JSONUtils.getJSONObject(jsonArray, i);
                if (object != null) {
                    final SessionBean sessionBean = jsonToSessionBean(object);
                    sessionBeanList.add(sessionBean);
                }
            }
            listMap.put("SessionList", sessionBeanList);
        } else {
            // On failure a zero code, such as a body without a code, becomes 502. Other server
            // codes are passed through unchanged.
            code = code == 0 ? 502 : code;
        }
        listMap.put(InboxKeys.JSON_CODE, code);
        return listMap;
    }

    /**
     * Builds a session from one array entry. The JSON key names are the server's, and some differ
     * from the setter names, for example "haveFile" feeds the attachment count.
     */
    private static SessionBean jsonToSessionBean(JSONObject object) {
        final SessionBean bean = new SessionBean();
        bean.setSessionId(JSONUtils.getString(object, "sessionId"));
        bean.setTitle(JSONUtils.getString(object, "title"));
        bean.setContent(JSONUtils.getString(object, "content"));
        bean.setMsgNum(JSONUtils.getInt(object, "msgCount"));
        bean.setAttachNum(JSONUtils.getInt(object, "haveFile"));
        bean.setUnreadNum(JSONUtils.getInt(object, "haveNoRead"));
        bean.setCreateTime(JSONUtils.getString(object, "createTime"));
        bean.setIsAdmin(JSONUtils.getInt(object, "isAdmin"));
        bean.setStatus(JSONUtils.getInt(object, "status"));
        bean.setIsMark(JSONUtils.getInt(object, "mark"));
        bean.setSenderFirstName(JSONUtils.getString(object, "senderFirstName"));
        bean.setSenderLastName(JSONUtils.getString(object, "senderLastName"));
        bean.setSenderUserId(JSONUtils.getLong(object, "senderUserId"));
        bean.setSenderImg(JSONUtils.getString(object, "senderImg"));
        bean.setSenderDisplayName(JSONUtils.getString(object, "senderDisplayName"));
        bean.setReceiverFirstName(JSONUtils.getString(object, "receiverFirstName"));
        bean.setReceiverLastName(JSONUtils.getString(object, "receiverLastName"));
        bean.setReceiveDisplayName(JSONUtils.getString(object, "receiverDisplayName"));
        bean.setReceiverUserId(JSONUtils.getLong(object, "receiverUserId"));
        bean.setReceiverImg(JSONUtils.getString(object, "receiverImg"));
        return bean;
    }

    /**
     * delete session
     *
     * @param context   context
     * @param account   account
     * @param pwd       pwd
     * @param token     request token
     * @param sessionId which session will be deleted
     * @return code
     */
    static int deleteSession(Context context, String account, String pwd, String token, String sessionId) {
        final String url = HttpConstant.SERVER_HOST + "inbox/deleteInbox.action";
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("sessionId", sessionId);

        final JSONObject json = new JSONObject(params);
        final String content = json.toString();
        final String response = HttpsConnManager.getInstance().doSyncPost(context, url, content, token);
        final JSONObject jsonObject = getResponseJSON(response);

        int code = jsonObject != null ? JSONUtils.getInt(jsonObject, InboxKeys.JSON_CODE) : 202;
        // Any non-zero code, 200 included, is returned as the server sent it. Only zero is turned
        // into 502.
        code = code == 0 ? 502 : code;
        return code;
    }

    /**
     * set session important
     *
     * @param context   context
     * @param account   account
     * @param pwd       pwd
     * @param token     request token
     * @param sessionId which session be set as important
     * @param important mark value
     * @return code int
     */
    static int setSessionImportant(Context context, String account, String pwd, String token, String sessionId, int important) {
        final String url = HttpConstant.SERVER_HOST + "inbox/setInboxStar.action";
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("sessionId", sessionId);
        // Same endpoint as setMessageImportant. Sending sessionId rather than inboxId makes the
        // mark apply to the session.
        params.put("mark", important);

        final JSONObject json = new JSONObject(params);
        final String content = json.toString();
        final String response = HttpsConnManager.getInstance().doSyncPost(context, url, content, token);
        final JSONObject jsonObject = getResponseJSON(response);

        int code = jsonObject != null ? JSONUtils.getInt(jsonObject, InboxKeys.JSON_CODE) : 202;
        code = code == 0 ? 502 : code;
        return code;
    }

    /**
     * move session to trash
     *
     * @param context   context
     * @param account   account
     * @param pwd       pwd
     * @param token     request token
     * @param sessionId which session will move to trash
     * @return code int
     */
    static int moveToTrash(Context context, String account, String pwd, String token, String sessionId) {
        // 1 moves the session to trash, 0 moves it back. See switchTrashStatus.
        return switchTrashStatus(context, account, pwd, token, sessionId, 1);
    }

    /**
     * move session to inbox
     *
     * @param context   context
     * @param account   account
     * @param pwd       pwd
     * @param token     request token
     * @param sessionId which session will move back to inbox
     * @return code int
     */
    static int moveToInbox(Context context, String account, String pwd, String token, String sessionId) {
        return switchTrashStatus(context, account, pwd, token, sessionId, 0);
    }

    /**
     * switch session status to normal or trash
     *
     * @param context          context
     * @param account          account
     * @param pwd              password
     * @param token            request token
     * @param sessionId        session ID which session will be switch
     * @param switchTrashValue int : 1>trash,0>normal
     * @return code int
     */
    private static int switchTrashStatus(Context context, String account, String pwd, String token, String sessionId, int switchTrashValue) {
        final String url = HttpConstant.SERVER_HOST + "inbox/deleteInboxToTrash.action";
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("sessionId", sessionId);
        // The server reads the target state from deleteStatus: 1 for trash, 0 for normal. This
        // endpoint does not delete permanently; deleteSession uses a different one.
        params.put("deleteStatus", switchTrashValue);
        final JSONObject json = new JSONObject(params);
        final String content = json.toString();
        final String response = HttpsConnManager.getInstance().doSyncPost(context, url, content, token);
        final JSONObject jsonObject = getResponseJSON(response);
        int code = jsonObject != null ? JSONUtils.getInt(jsonObject, InboxKeys.JSON_CODE) : 202;
        code = code == 0 ? 502 : code;
        return code;
    }

    /**
     * query Inbox Space
     *
     * @param context context
     * @param account account
     * @param pwd     pwd
     * @param header  request token
     * @return HashMap<String, Object> key { code | userId | totalSize | usedSpace }
     */
    static HashMap<String, Object> queryInboxSpace(Context context, String account, String pwd, String header) {
        final String url = HttpConstant.SERVER_HOST + "inbox/queryInboxFileSpace.action";
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        final JSONObject json = new JSONObject(params);
        final String content = json.toString();
        final String response = HttpsConnManager.getInstance().doSyncPost(context, url, content, header);

        final HashMap<String, Object> inboxSpaceMap = new HashMap<String, Object>();
        final JSONObject object = getResponseJSON(response);
        int code = object != null ? JSONUtils.getInt(object, InboxKeys.JSON_CODE) : 202;
        // On 200 without a "msg" object the map holds only the code. Callers must not assume the
        // space keys exist.
        if (200 == code) {
            final JSONObject msgObject = JSONUtils.getJSONObject(object, "msg");
            if (msgObject != null) {
                inboxSpaceMap.put("userId", JSONUtils.getLong(msgObject, "userId"));
                inboxSpaceMap.put("totalSize", JSONUtils.getLong(msgObject, "totalSize"));
                inboxSpaceMap.put("usedSpace", JSONUtils.getLong(msgObject, "usedSpace"));
            }
        } else {
            // Only the failure path maps a zero code to 502, matching the list queries.
            code = code == 0 ? 502 : code;
        }
        inboxSpaceMap.put(InboxKeys.JSON_CODE, code);
        return inboxSpaceMap;
    }

    /**
     * send a new message
     *
     * @param context       context
     * @param account       account
     * @param pwd           pwd
     * @param token         request token
     * @param userToken     token for the file upload and the message request
     * @param sessionFileId passed to the file upload
     * @param type          passed to the file upload
     * @param messageBean   the message need to be send
     * @return code int
     */
    static int sendMessage(Context context, String account, String pwd, String token, String userToken, String sessionFileId, long type, MessageBean messageBean) {
        // Sending and replying share one implementation. A reply is told apart only by the bean
        // already having a session id.
        return sendMessageByAzure(context, account, pwd, token, userToken, sessionFileId, type, messageBean);
    }

    /**
     * reply a message
     *
     * @param context       context
     * @param account       account
     * @param pwd           pwd
     * @param token         request token
     * @param userToken     token for the file upload and the message request
     * @param sessionFileId passed to the file upload
     * @param type          passed to the file upload
     * @param messageBean   the message need to be send
     * @return code int
     */
    static int replyMessage(Context context, String account, String pwd, String token, String userToken, String sessionFileId, long type, MessageBean messageBean) {
        // The bean must carry the session id being replied to, otherwise a new session is started.
        return sendMessageByAzure(context, account, pwd, token, userToken, sessionFileId, type, messageBean);
    }

    /**
     * Sends a new message or a reply and returns a status code. Attachments are uploaded first,
     * one at a time, and their ids and sizes go into the message request. That request is only
     * made once every upload has succeeded. Whether it is a new session or a reply depends only on
     * the bean's session id, not on which public method called this.
     */
    private static int sendMessageByAzure(Context context, String account, String pwd, String token, String userToken, String sessionFileId, long type, MessageBean messageBean) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        final String url;
        // With a session id the message is added to that session through the resend endpoint.
        // Without one a new session is created, which needs the receivers and a title instead.
        if (messageBean.getSessionId() != null) {
            url = HttpConstant.FILE_HOST + "inbox/resendInbox.action";
            params.put("sessionId", messageBean.getSessionId());
        } else {
            url = HttpConstant.FILE_HOST + "inbox/sendInbox.action";
            params.put("contacts", messageBean.getReceiverUserId());
            params.put("title", messageBean.getTitle());
        }
        // The content key is left out entirely when the content is null or empty, not sent as an
        // empty string.
        if (messageBean != null && !TextUtils.isEmpty(messageBean.getContent())) {
            params.put("content", messageBean.getContent());
        }
        // The admin flag is sent on both endpoints and is also passed on to each attachment
        // upload.
        params.put("isAdmin", messageBean.getIsAdmin());
        final ArrayList<Attachment> attachments = messageBean.getAttachments();
        if (attachments != null && attachments.size() > 0) {
            long total = 0;
            String fileIds = null;
            // upload every attachment first and collect the returned file ids
            for (Attachment attachment : attachments) {
                // Each attachment is checked just before its own upload. A bad file later in the
                // list therefore stops the send after the earlier attachments have already been
                // uploaded.
                final File file = new File(attachment.getFileLocalePath());
                if (!file.exists() || !file.canRead()) {
                    // Returned before the message request is sent, so no message is created for
                    // this attempt.
                    return 101221;
                }
                HashMap<String, Object> upMap = HttpsFile.uploadFile(context, account, pwd, token, sessionFileId, attachment.getFileLocalePath(), 3, type, messageBean.getIsAdmin(), userToken);
                // Anything but an HTTP 200, including no result map at all, aborts the whole send
                // with 101201. No further attachments are tried.
                if (upMap != null && (Integer) upMap.get("httpCode") == 200) {
                    final FileInfo fileInfo = (FileInfo) upMap.get("fileInfo");
                    // A successful upload without file info is skipped. It adds neither an id nor
                    // a size to the request.
                    if (fileInfo != null) {
                        // Ids are joined with commas in upload order, with no trailing comma. For
                        // example, ids 12 and 34 give "12,34", and sizes 100 and 250 give a total
                        // of 350.
                        fileIds = fileIds == null ? String.valueOf(fileInfo.getFileWebId()) : fileIds + "," + fileInfo.getFileWebId();
                        total = total + fileInfo.getSize();
                    }
                } else {
                    return 101201;
                }
            }
            params.put("fileIdStr", fileIds);
            params.put("fileTotalSize", total);
        }
        final JSONObject json = new JSONObject(params);
        final String content = json.toString();
        // The message request is authorised with userToken, not token. The uploads above receive
        // both.
        final String response = HttpsConnManager.getInstance().doSyncPost(context, url, content, userToken);
        JSONObject sendResultObject = null;
        // Same convention as the other calls: no response at all is reported as 202.
        if (response == null) {
            return 202;
        } else {
            try {
                sendResultObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                return 502;
            }
        }
        if (sendResultObject != null) {
            int code = JSONUtils.getInt(sendResultObject, InboxKeys.JSON_CODE);
            // A missing or zero code is reported as 502 before the success check.
            code = code == 0 ? 502 : code;
            if (code == 200) {
                final JSONObject msgObject = JSONUtils.getJSONObject(sendResultObject, "msg");
                // The caller's bean is updated in place with the ids the server assigned. A new
                // session therefore carries its session id afterwards.
                if (msgObject != null) {
                    messageBean.setInboxId(JSONUtils.getLong(msgObject, "inboxId"));
                    messageBean.setMsgId(JSONUtils.getLong(msgObject, "msgId"));
                    messageBean.setSessionId(JSONUtils.getString(msgObject, "sessionId"));
                    // The index is only overwritten with a positive value. Otherwise the bean
                    // keeps the index it already had.
                    if (JSONUtils.getInt(msgObject, "indexNum") > 0) {
                        messageBean.setIndex(JSONUtils.getInt(msgObject, "indexNum"));
                    }
                }
            }
            return code;
        } else {
            return 502;
        }
    }

    /**
     * query the session's all message
     *
     * @param context   context
     * @param account   account
     * @param pwd       pwd
     * @param token     request token
     * @param sessionId session id
     * @param start     start index
     * @param pageNum   page size
     * @return HashMap<String,Object> key: code | MessageList
     */
    static HashMap<String, Object> querySessionInfo(Context context, String account, String pwd, String token, String sessionId, int start, int pageNum) {
        final String url = HttpConstant.SERVER_HOST + "upgradeinbox/queryInboxMsg.action";
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("sessionId", sessionId);
        params.put("startIndex", start);
        params.put("indexSize", pageNum);
        final JSONObject json = new JSONObject(params);
        final String content = json.toString();
        final String response = HttpsConnManager.getInstance().doSyncPost(context, url, content, token);
        final HashMap<String, Object> listMap = new HashMap<String, Object>();

        final JSONObject jsonObject = getResponseJSON(response);
        // Same code handling as the session list: 202 for no or unparsable response, 502 for a
        // zero failure code.
        int code = jsonObject != null ? JSONUtils.getInt(jsonObject, InboxKeys.JSON_CODE) : 202;
        if (200 == code) {
            final JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "msg");
            final ArrayList<MessageBean> messageBeanList = new ArrayList<MessageBean>();
            // Entries that are not objects are skipped, so indexes in the result do not match the
            // server array.
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject object = JSONUtils.getJSONObject(jsonArray, i);
                if (object != null) {
                    MessageBean messageBean = jsonToMessageBean(object);
                    messageBeanList.add(messageBean);
                }
            }
            // Stored under "MessageList". This literal key, not an InboxKeys constant, is what
            // callers must read.
            listMap.put("MessageList", messageBeanList);
        } else {
            code = code == 0 ? 502 : code;
        }
        listMap.put(InboxKeys.JSON_CODE, code);
        return listMap;
    }

    /**
     * Builds one message from an array entry. Here "haveFile" feeds the file count.
     */
    private static MessageBean jsonToMessageBean(JSONObject object) {
        MessageBean bean = new MessageBean();
        bean.setInboxId(JSONUtils.getLong(object, "inboxId"));
        bean.setSessionId(JSONUtils.getString(object, "sessionId"));
        bean.setMsgId(JSONUtils.getLong(object, "msgId"));
        bean.setIndex(JSONUtils.getInt(object, "indexNum"));
        bean.setSenderUserId(JSONUtils.getLong(object, "senderUserId"));
        bean.setSenderFirstName(JSONUtils.getString(object, "senderFirstName"));
        bean.setSenderLastName(JSONUtils.getString(object, "senderLastName"));
        bean.setSenderDisplayName(JSONUtils.getString(object, "senderDisplayName"));
        bean.setSenderImg(JSONUtils.getString(object, "senderImg"));
        bean.setReceiverUserId(JSONUtils.getLong(object, "receiverUserId"));
        bean.setReceiverFirstName(JSONUtils.getString(object, "receiverFirstName"));
        bean.setReceiverLastName(JSONUtils.getString(object, "receiverLastName"));
        bean.setReceiverDisplayName(JSONUtils.getString(object, "receiverDisplayName"));
        bean.setReceiverImg(JSONUtils.getString(object, "receiverImg"));
        bean.setTitle(JSONUtils.getString(object, "title"));
        bean.setContent(JSONUtils.getString(object, "content"));
        bean.setCreateTime(JSONUtils.getString(object, "createTime"));
        bean.setIsAdmin(JSONUtils.getInt(object, "isAdmin"));
        bean.setFileCount(JSONUtils.getInt(object, "haveFile"));
        bean.setMark(JSONUtils.getInt(object, "mark"));
        bean.setStatus(JSONUtils.getInt(object, "status"));
        return bean;
    }

    /**
     * query the message's attachments
     *
     * @param context context
     * @param account account
     * @param pwd     pwd
     * @param token   request token
     * @param msgId   message id
     * @return HashMap<String,Object> key: code | inboxAttachments
     */
    static HashMap<String, Object> queryMessageAttachment(Context context, String account,
                                                          String pwd, String token, long msgId) {
        final String url = HttpConstant.SERVER_HOST + "inbox/queryAttachment.action";

        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("msgId", msgId);
        final JSONObject json = new JSONObject(params);
        final String content = json.toString();
        final String response = HttpsConnManager.getInstance().doSyncPost(context, url, content, token);
        final HashMap<String, Object> listMap = new HashMap<String, Object>();

        final JSONObject jsonObject = getResponseJSON(response);
        int code = jsonObject != null ? JSONUtils.getInt(jsonObject, InboxKeys.JSON_CODE) : 202;
        if (200 == code) {
            final JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "msg");
            final ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // The attachment is created before the null check, and it is discarded when the
                // entry is not an object.
                final Attachment attachment = new Attachment();
                final JSONObject object = JSONUtils.getJSONObject(jsonArray, i);
                if (object != null) {
                    attachment.setFileId(JSONUtils.getLong(object, "fileId"));
                    attachment.setFileName(JSONUtils.getString(object, "fileName"));
                    attachment.setFilePath(JSONUtils.getString(object, "filePath"));
                    attachment.setFileSize(JSONUtils.getLong(object, "fileSize"));
                    attachmentList.add(attachment);
                }
            }
            // Stored under "inboxAttachments" only when the code is 200.
            listMap.put("inboxAttachments", attachmentList);
        } else {
            code = code == 0 ? 502 : code;
        }
        listMap.put(InboxKeys.JSON_CODE, code);
        return listMap;
    }

    /**
     * set message important
     *
     * @param context   context
     * @param account   account
     * @param pwd       pwd
     * @param token     request token
     * @param inboxId   which message be set as important
     * @param important mark value
     * @return code int
     */
    static int setMessageImportant(Context context, String account, String pwd, String token, long inboxId, int important) {
        final String url = HttpConstant.SERVER_HOST + "inbox/setInboxStar.action";
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        // Sending inboxId instead of sessionId makes the shared star endpoint mark a single
        // message.
        params.put("inboxId", inboxId);
        params.put("mark", important);

        final JSONObject json = new JSONObject(params);
        final String content = json.toString();
        final String response = HttpsConnManager.getInstance().doSyncPost(context, url, content, token);
        final JSONObject jsonObject = getResponseJSON(response);

        int code = jsonObject != null ? JSONUtils.getInt(jsonObject, InboxKeys.JSON_CODE) : 202;
        code = code == 0 ? 502 : code;
        return code;
    }

    /**
     * set message status
     *
     * @param context   context
     * @param account   account
     * @param pwd       pwd
     * @param token     request token
     * @param inboxId   message's inbox id
     * @param sessionId message's session id
     * @param status    new status
     * @return code int
     */
    static int setMessageStatus(Context context, String account, String pwd, String token, long inboxId, String sessionId, int status) {
        // Both inboxId and sessionId are sent together with the new status.
        final String url = HttpConstant.SERVER_HOST + "upgradeinbox/cascadeUpdateStatus.action";
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("inboxId", inboxId);
        params.put("sessionId", sessionId);
        params.put("status", status);

        final JSONObject json = new JSONObject(params);
        final String content = json.toString();
        final String response = HttpsConnManager.getInstance().doSyncPost(context, url, content, token);
        final JSONObject jsonObject = getResponseJSON(response);

        int code = jsonObject != null ? JSONUtils.getInt(jsonObject, InboxKeys.JSON_CODE) : 202;
        code = code == 0 ? 502 : code;
        return code;
    }

    /**
     * download attachment
     *
     * @param context       context
     * @param account       account
     * @param pwd           pwd
     * @param token         request token
     * @param userToken     passed to the file download
     * @param sessionFileId passed to the file download
     * @param attachment    Attachment is the informatics of the file which need to be download
     * @param path          downloaded file be saved at
     * @return code int
     */
    static int downloadAttachment(Context context, String account, String pwd, String token, String userToken, String sessionFileId, Attachment attachment, String path) {
        // The result code comes straight from HttpsFile and is not remapped here.
        return HttpsFile.downloadFile(context, account, pwd, token, sessionFileId, userToken, attachment.getFileId(), path, attachment.getFileName());
    }

    /**
     * Returns null for a null response or a body that is not a JSON object. Callers treat both as
     * 202.
     */
    private static JSONObject getResponseJSON(String response) {
        JSONObject object = null;
        // A null response skips parsing, so only a malformed body reaches the catch.
        if (response != null) {
            try {
                object = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }


}
