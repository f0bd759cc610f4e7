/*
 * Keeps the current user's shares in step between the share server, reached through
 * VelnovelShareManager, and the local table behind ShareDataManager, and reports results to UI
 * listeners registered through the base class. A refresh pages both server lists on the thread
 * pool and merges each entry into its stored row by receiver id. It then rebuilds in-memory maps
 * of related and request shares from the table and starts head-image downloads for the related
 * ones. Other code reads those maps only as copies taken under the instance lock. The send,
 * cancel, remove and check methods call the server directly and answer through listener calls
 * tagged with request code constants.
 */
package com.velnovel.singular.mobile.common.manager;

import android.app.Application;
import android.text.TextUtils;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.JSONUtils;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.webInterface.WebInterface;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.ContactDataManager;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.database.PhotoManager;
import com.velnovel.singular.mobile.database.ShareDataManager;
import com.velnovel.singular.mobile.database.greendao.Contact;
import com.velnovel.singular.mobile.database.greendao.Share;
import com.velnovel.singular.mobile.sdk.bean.ShareBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.share.VelnovelShareManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareManager extends BaseModuleManager {
    private static final String TAG = "ShareManager";
    /**
     * Singleton
     */
    private static ShareManager sInstance = null;
    private Application mContext;

    /**
     * Server client for every list, check, send and remove call below, except
     * QueryShareForProfile, which looks the client up again through getInstance.
     */
    private VelnovelShareManager mManager;
    /**
     * Share ids of the latest cancelShareRequest and removeSharing calls. Each is recorded before
     * its server call so a listener can read it back through the getters, and each call overwrites
     * the previous value.
     */
    private long mCancelShareId;
    private long mRemoveShareId;

    /**
     * Every stored share of the current user, keyed by share id. It is rebuilt from the table on
     * each refreshLocalList and is null before the first one.
     */
    private HashMap<Long, Share> mLocalShareList;
    /**
     * Related shares (isRelated 1), keyed by receiver id. It is created here so
     * getRelatedShareList returns an empty copy, not null, before any refresh.
     */
    private HashMap<Long, Share> mSharedList = new HashMap<Long, Share>();
    /**
     * Shares with any other isRelated value, keyed by receiver id.
     */
    private HashMap<Long, Share> mRequestShareList;

    private ShareManager(Application context) {
        super(context);
        this.mContext = context;
        mManager = VelnovelShareManager.getInstance(mContext);

    }

    /**
     * Creates the instance on the first call; later calls return it and ignore their argument.
     */
    public static ShareManager getInstance(Application context) {
        if (sInstance == null) {
            sInstance = new ShareManager(context);
        }
        return sInstance;
    }

    /**
     * Removes every stored share of the current user; when no user id is stored, getCurrentUserId
     * yields -1 and that id is what gets passed on.
     */
    public void deleteAllShare() {
        long userId = UserManager.getInstance(sContext).getCurrentUserId();
        ShareDataManager.getInstance(sContext).deleteAllShare(userId);
    }

    /**
     * Returns at once and does the work on ThreadPool. Through refreshLocalList the work ends with
     * a REQUEST_SHARING_LIST response to the registered listeners. count is the page size used for
     * each server request.
     */
    public void refreshShare(final int count, IResponseUIListener uiListener) {
        if (uiListener != null)
            registerResponseUIListener(uiListener);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The server's shares update the local rows of the same receivers, which keep
                // their photo paths and bitmaps. Rows that neither list holds are deleted only
                // when both lists came back whole, so a failed refresh keeps every row.
                HashMap<Long, Share> staleShares = new HashMap<Long, Share>();
                // Keyed by receiver id, the same key addShareToLocale uses to find a stored row,
                // so removing a listed receiver from this map spares the row it matched.
                long userId = UserManager.getInstance(sContext).getCurrentUserId();
                for (Share share : ShareDataManager.getInstance(sContext).queryAllShare(userId)) {
                    staleShares.put(share.getReceiverId(), share);
                }
                //get own list
                boolean listed = queryShare(1, count, staleShares);

                //get request list
                if (queryShare(0, count, staleShares) && listed) {
                    // Reached only when both fetches came back whole. The request-list call sits
                    // left of &&, so it runs and merges its entries even after the own-list fetch
                    // failed; only this delete depends on both.
                    ShareDataManager.getInstance(sContext).deleteShares(staleShares.values());
                }

                // Runs after a failed fetch too, so the maps and the listener always reflect
                // whatever the table now holds.
                refreshLocalList();
            }
        });
    }

    /**
     * Rebuilds the maps from the table alone, not from the server reply, then notifies listeners
     * with REQUEST_SHARING_LIST and value 0. Two rows with the same receiver id and the same
     * isRelated leave only the one iterated last.
     */
    private void refreshLocalList() {
        synchronized(this) {

            if (mLocalShareList == null)
                mLocalShareList = new HashMap<Long, Share>();
            mLocalShareList.clear();

            long userId = UserManager.getInstance(sContext).getCurrentUserId();
            List<Share> result = ShareDataManager.getInstance(sContext).queryAllShare(userId);
            if (result != null && result.size() > 0) {
                for (Share entry : result) {
                    mLocalShareList.put(entry.getShareId(), entry);
                }
            }

            // The new contents are built in temporary maps and then copied into the existing map
            // objects.
            HashMap<Long, Share> tempSharedList = new HashMap<Long, Share>();
            HashMap<Long, Share> tempRequestShareList = new HashMap<Long, Share>();
            // Refresh range
            if (mSharedList == null) {
                mSharedList = new HashMap<Long, Share>();
            }
            if (mRequestShareList == null) {
                mRequestShareList = new HashMap<Long, Share>();
            }
            // Rows are split on isRelated alone: any value other than 1, including the 0 that
            // brokenLink writes, lands in the request map. The keys switch here from share id to
            // receiver id.
            for (Share entry : mLocalShareList.values()) {

                if (entry.getIsRelated() == 1) {
                    tempSharedList.put(entry.getReceiverId(), entry);
                    Loglog.e(TAG, "refresh share range set");
                    // Each related share also refreshes its range through RangeManager while the
                    // instance lock is held.
                    RangeManager.getInstance(sContext).refreshRange(entry);
                } else {
                    tempRequestShareList.put(entry.getReceiverId(), entry);
                }
            }

            mSharedList.clear();
            if (tempSharedList.size() > 0)
                mSharedList.putAll(tempSharedList);

            mRequestShareList.clear();
            if (tempRequestShareList.size() > 0)
                mRequestShareList.putAll(tempRequestShareList);
            Loglog.i(TAG, "refreshShare---------mSharedList:" + mSharedList.toString()
                    + "\n   mRequestShareList:" + mRequestShareList.toString());
            // Only related shares get their photos fetched; request entries never start a download
            // here.
            refreshPictureForShare(mSharedList);

            responseUIListener(0, CodeConstant.REQUEST_SHARING_LIST, 0);
        }
    }

    // Pages through the share list until a page comes back short of a full page. Each listed
    // share is taken out of staleShares. Returns true when the list came back whole.
    private boolean queryShare(int type, int count, HashMap<Long, Share> staleShares) {
        // Starting requestShareNum at count enters the loop once. Each page resets it to -1, and
        // only a successful page with an array sets it to the page length, so the loop goes on
        // only while pages come back full. Example with count 20 and 45 entries: offsets 0, 20 and
        // 40 return 20, 20 and 5, the loop ends, and the result is true.
        int requestShareNum = count;
        int offset = 0;
        int queryCode = CodeConstant.SUCCESS;
        while (requestShareNum == count) {
            requestShareNum = -1;
            HashMap<String, Object> resultMap = mManager.getShareList(count, offset, type);
            queryCode = (int) resultMap.get("ShareCode");
            Loglog.i(TAG, "queryShare code = " + queryCode);
            if (queryCode == CodeConstant.SUCCESS) {
                {
                    // Entry i of ShareList is taken for JSON entry i, so the two are matched by
                    // index. A slot for which JSONUtils yields no object is skipped together with
                    // its bean.
                    JSONArray jsonArray = (JSONArray) resultMap.get("QueryShareJsonArray");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        if (JSONUtils.getJSONObject(jsonArray, i) == null) {
                            continue;
                        }
                        ShareBean shareBean = ((List<ShareBean>) resultMap.get("ShareList")).get(i);
                        Share share = new Share(shareBean.getId(), shareBean.getShareId(), shareBean.getUserId(),
                                shareBean.getReceiverId(), shareBean.getReceiverFirstName(),
                                shareBean.getReceiverLastName(), shareBean.getReceiverDisplayName(),
                                shareBean.getReceiverHeadImage(), shareBean.getStatus(), shareBean.getCreateTime(),
                                shareBean.getIdNum(), shareBean.getRange(), shareBean.getAlert(),
                                shareBean.getIsRelated(), shareBean.getIsExists(), shareBean.getGender(),
                                shareBean.getPhotoPath(), shareBean.getUpdateTime(), shareBean.getEmail(),
                                shareBean.getSpecialty(), shareBean.getMobile(), shareBean.getClinicPhone(),
                                shareBean.getCountry(), shareBean.getState(), shareBean.getCity(),
                                shareBean.getStreet(), shareBean.getHouseNumber(), shareBean.getZipCode());
                        // Written through addShareToLocale, then dropped from staleShares so
                        // refreshShare will not delete its row.
                        addShareToLocale(share);
                        staleShares.remove(share.getReceiverId());
                    }
                    // A successful reply with no array leaves requestShareNum at -1, which ends
                    // the loop and counts as a failed list.
                    if (jsonArray != null) {
                        requestShareNum = jsonArray.length();
                    }
                }
            }
            // With 40 entries and count 20, the third page at offset 40 may come back NO_DATA.
            // requestShareNum then stays -1, the loop ends, and the NO_DATA test still counts the
            // list as whole.
            offset += count;
        }
        // The last page came back, or the server had no data after a full page.
        return requestShareNum >= 0 || queryCode == CodeConstant.NO_DATA;
    }

    /**
     * Returns a copy made under the instance lock, so a refresh running meanwhile neither changes
     * it nor is seen half done. The request list is null until refreshLocalList has run once.
     */
    public synchronized HashMap<Long, Share> getRelatedShareList() {
        Loglog.i(TAG, "share getRelatedShareList:" + mSharedList);
        return new HashMap<Long, Share>(mSharedList);
    }

    /**
     * Callers must handle null here, unlike getRelatedShareList.
     */
    public synchronized HashMap<Long, Share> getRequestShareList() {
        Loglog.i(TAG, "share getRequestShareList:" + mRequestShareList);
        return mRequestShareList == null ? null : new HashMap<Long, Share>(mRequestShareList);
    }

    /**
     * Registers the listener unconditionally and returns; QueryShareForProfile answers with
     * REQUEST_SHARE_PROFILE on ThreadPool.
     */
    public void queryShareForProfile(IResponseUIListener uiListener) {
        registerResponseUIListener(uiListener);
        ThreadPool.execute(new QueryShareForProfile());
    }

    /**
     * Asks for one entry of the type 1 list at offset 0 and reports a count. The count is -1 on
     * any other code, 0 on NO_DATA, and otherwise the array length, so 1 means at least one entry
     * exists. A successful reply without an array keeps -1.
     */
    private class QueryShareForProfile implements Runnable {
        @Override
        public void run() {
            int relationCount = -1;
            HashMap<String, Object> result = VelnovelShareManager.getInstance(sContext).getShareList(1, 0, 1);
            int code = (int) result.get("ShareCode");
            if (code == CodeConstant.SUCCESS) {
                JSONArray array = (JSONArray) result.get("QueryShareJsonArray");
                if (array != null)
                    relationCount = array.length();
            } else if (code == CodeConstant.NO_DATA) {
                relationCount = 0;
            }
            responseUIListener(relationCount, CodeConstant.REQUEST_SHARE_PROFILE, 0);
        }
    }


    /**
     * Replaces the server's user id with the current user's. It then updates the row for that user
     * and receiver if one exists, else inserts a new one. On update, the stored row id and bitmap
     * are carried over so the update targets the existing row.
     */
    private void addShareToLocale(Share share) {
        share.setUserId(UserManager.getInstance(sContext).getCurrentUserId());

        long receiverId = share.getReceiverId();
        Share local = ShareDataManager.getInstance(sContext).queryShareById(share.getUserId(), receiverId);
        if (local != null) {
            Loglog.e(TAG, "addShareToLocale:" + share.toString() + "  local:" + local.toString());
            share.setId(local.getId());
            share.setBitmap(local.getBitmap());

            // An empty server head image keeps the local one. When both are set and differ
            // ignoring case, the local photo path is blanked first, so the check below cannot copy
            // the old picture onto the new image. Example: local a.png with path P and server
            // b.png with no path gives a saved share with no path, which refreshPictureForShare
            // then downloads.
            if (TextUtils.isEmpty(share.getReceiverHeadImage()) &&
                    !TextUtils.isEmpty(local.getReceiverHeadImage())) {
                share.setReceiverHeadImage(local.getReceiverHeadImage());
            } else if (!TextUtils.isEmpty(share.getReceiverHeadImage()) &&
                    !TextUtils.isEmpty(local.getReceiverHeadImage()) &&
                    !share.getReceiverHeadImage().equalsIgnoreCase(local.getReceiverHeadImage())) {
                local.setPhotoPath("");
            }
            if (TextUtils.isEmpty(share.getPhotoPath()) &&
                    !TextUtils.isEmpty(local.getPhotoPath())) {
                share.setPhotoPath(local.getPhotoPath());
            }
            ShareDataManager.getInstance(sContext).updateShare(share);
        } else {
            Loglog.e(TAG, "addShareToLocale: insert share:" + share.toString());
            // New rows get a fixed update time in place of the server's.
            share.setUpdateTime("2016-06-01 00:00:00");
            ShareDataManager.getInstance(sContext).insertShare(share);
        }
    }

    /**
     * Downloads a head image only for shares with no photo path yet whose image text is non-empty,
     * is not the word null in any case, and contains a dot. A share that already has a path is
     * skipped even if its image changed; addShareToLocale covers that case by blanking the path.
     */
    private void refreshPictureForShare(HashMap<Long, Share> shareList) {
        if (shareList != null && shareList.size() > 0) {
            for (Share item : shareList.values()) {
                String iconPath = item.getReceiverHeadImage();
                Loglog.e(TAG, "refreshPictureForShare--------shareBean:" + item + "   url:" + iconPath);

                if (TextUtils.isEmpty(item.getPhotoPath()) && iconPath != null && iconPath.length() > 0 &&
                        !iconPath.equalsIgnoreCase("null") && iconPath.contains(".")) {

                    // Keyed by receiver id, which comes back as uniqueId. The callback re-reads
                    // the row from the table, so it writes into the current row and skips a row
                    // deleted in the meantime.
                    PhotoManager.getInstance(sContext).getDownloadPhotoPath(
                            item.getReceiverId(), iconPath, new IResponseUIListener() {
                                @Override
                                public void onResponse(Object response, int tag, int uniqueId) {
                                    long userId = UserManager.getInstance(sContext).getCurrentUserId();
                                    Share share = ShareDataManager.getInstance(sContext).queryShareById(userId, uniqueId);
                                    if (share != null) {
                                        share.setPhotoPath(response.toString());
                                        ShareDataManager.getInstance(sContext).updateShare(share);
                                    }
                                }

                                @Override
                                public void onErrorResponse(int errorCode, int tag, int uniqueId) {
                                    // A failed download only logs; the path stays empty, so a
                                    // later refresh tries again.
                                    Loglog.e(TAG, "refreshPictureForShare   onErrorResponse:" + errorCode);
                                }
                            });
                }
            }
        }
    }


    /**
     * Marks the share with this receiver as unrelated and stamps it with the current UTC time, so
     * the next refreshLocalList files it under the request map. History rows created by that
     * receiver are deleted even when no share row is found.
     */
    public void brokenLink(int receivedId) {

        long userId = UserManager.getInstance(sContext).getCurrentUserId();

        Share share = ShareDataManager.getInstance(sContext).queryShareById(userId, receivedId);
        if (share != null && share.getId() != null) {
            share.setIsRelated(0);
            share.setUpdateTime(TimeTool.getUtcTime());
            ShareDataManager.getInstance(sContext).updateShare(share);
        }
        HistoryDataManager.getInstance(sContext).deleteDataByCreaterId(userId, receivedId);
    }


    /**
     * Static; returns one Contact per share, in the same order. A stored contact of the current
     * user for that receiver wins. Otherwise a Contact is built in memory from the share with the
     * ids swapped: its userId is the receiver and its contactId the share's owner.
     */
    public static ArrayList<Contact> parseToContactList(List<Share> shareList) {
        ArrayList<Contact> list = new ArrayList<>();
        Contact contact = null;
        long userId = UserManager.getInstance(sContext).getCurrentUserId();

        for (Share bean : shareList) {
            // Reset on every pass so that a share without a receiver id never reuses the previous
            // contact.
            contact = null;
            if (bean.getReceiverId() != null) {
                contact = ContactDataManager.getInstance(sContext).queryContactById(userId, bean.getReceiverId());
            }
            Loglog.d(TAG, "parseToContactList   share" + bean + "\n   contact:" + contact);
            if (contact == null) {
                contact = new Contact();
                contact.setUserId(bean.getReceiverId());
                contact.setContactId(bean.getUserId());
                contact.setDisplayName(bean.getReceiverDisplayName());
                contact.setPicture(bean.getReceiverHeadImage());
                contact.setPhotoPath(bean.getPhotoPath());
                contact.setBitmap(bean.getBitmap());
            }
            list.add(contact);
        }

        return list;
    }

    /**
     * Runs on the caller's thread and makes up to three server calls. Each check counts only when
     * it succeeds and echoes the same requestedId.
     */
    public void sendShareRequest(String account, String pwd, long requestedId, IResponseUIListener uiListener) {
        registerResponseUIListener(uiListener);

        HashMap<String, Object> checkResultMap = mManager.checkShareResponse(requestedId, account, pwd, 0);
        int code = (int) checkResultMap.get("ShareCode");
        boolean requestExists = code == CodeConstant.SUCCESS &&
                requestedId == (Long) checkResultMap.get("requestedId");

        HashMap<String, Object> checkResultMap2 = mManager.checkShareResponse(requestedId, account, pwd, 1);
        code = (int) checkResultMap2.get("ShareCode");
        boolean relatedExists = code == CodeConstant.SUCCESS &&
                requestedId == (Long) checkResultMap2.get("requestedId");

        // The type 1 check wins: a match there gives REQUEST_SHARE_REQUESTED_SINGLE whatever type
        // 0 said. A type 0 match alone gives REQUEST_SHARING_SINGLE, and with neither match the
        // request is sent.
        if (!relatedExists && !requestExists) {
            sendRequest(requestedId, account, pwd);
        } else if (relatedExists) {
            responseUIListener(null, CodeConstant.REQUEST_SHARE_REQUESTED_SINGLE, 0);
        } else {
            responseUIListener(null, CodeConstant.REQUEST_SHARING_SINGLE, 0);
        }
    }

    /**
     * Reports REQUEST_SEND_SHARE with error code 0 when the client returns no map. On success it
     * passes the id the server echoed; otherwise it passes the server's code as an error.
     */
    private void sendRequest(long requestedId, String userName, String pwd) {
        HashMap<String, Object> resultMap = mManager.sendRequest(requestedId, userName, pwd);
        if (resultMap == null) {
            responseUIListenerError(0, CodeConstant.REQUEST_SEND_SHARE, 0);
            return;
        }
        int code = (int) resultMap.get("ShareCode");
        if (code == CodeConstant.SUCCESS) {
            long id = (Long) resultMap.get("requestedId");
            responseUIListener(id, CodeConstant.REQUEST_SEND_SHARE, 0);
        } else {
            responseUIListenerError(code, CodeConstant.REQUEST_SEND_SHARE, 0);
        }
    }

    /**
     * Runs on the caller's thread. The share id is stored first, so a listener told of
     * REQUEST_CANCEL_SHARE can read it through getCancelShareId.
     */
    public void cancelShareRequest(Share share, IResponseUIListener uiListener) {
        registerResponseUIListener(uiListener);
        mCancelShareId = share.getShareId();
        int code = mManager.cancelShareRequest(mCancelShareId);
        if (code == CodeConstant.SUCCESS) {
            responseUIListener(null, CodeConstant.REQUEST_CANCEL_SHARE, 0);
        } else {
            responseUIListenerError(code, CodeConstant.REQUEST_CANCEL_SHARE, 0);
        }
    }

    /**
     * On success the listener gets the server's pairId rather than the share id; the share id
     * stays readable through getRemoveShareId.
     */
    public void removeSharing(Share share, IResponseUIListener uiListener) {
        registerResponseUIListener(uiListener);
        mRemoveShareId = share.getShareId();
        String currentAccount = UserManager.getInstance(sContext).getCurrentUserName();
        String currentPwd = UserManager.getInstance(sContext).getCurrentUserPwd();

        HashMap<String, Object> resultMap = mManager.removeSharing(mRemoveShareId);
        int code = (int) resultMap.get("ShareCode");
        if (code == CodeConstant.SUCCESS) {
            long id = (Long) resultMap.get("pairId");
            responseUIListener(id, CodeConstant.REQUEST_REMOVE_SHARING, 0);
        } else {
            responseUIListenerError(code, CodeConstant.REQUEST_REMOVE_SHARING, 0);
        }
    }

    public long getCancelShareId() {
        return mCancelShareId;
    }

    public long getRemoveShareId() {
        return mRemoveShareId;
    }

    /**
     * The listener is registered on the caller's thread and the check runs on ThreadPool. The
     * REQUEST_CHECK_SHARE_EXIST response carries the ShareBean when the server reports the user
     * exists and null when not; any other code becomes an error.
     */
    public void checkPairUserInfo(Application context, long receiverId, IResponseUIListener uiListener) {
        registerResponseUIListener(uiListener);

        UserManager manager = UserManager.getInstance(context);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("account", manager.getCurrentUserName());
        paramMap.put("pwd", manager.getCurrentUserPwd());
        paramMap.put("receiverId", receiverId);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> resultMap = mManager.checkPairUserInfo(receiverId);
                int code = (int) resultMap.get("ShareCode");
                if (code != CodeConstant.SUCCESS) {
                    responseUIListenerError(code, CodeConstant.REQUEST_CHECK_SHARE_EXIST, 0);
                    return;
                }
                boolean isExists = (boolean) resultMap.get("isExists");
                if (isExists) {
                    ShareBean bean = (ShareBean) resultMap.get("shareBean");
                    responseUIListener(bean, CodeConstant.REQUEST_CHECK_SHARE_EXIST, 0);
                } else {
                    responseUIListener(null, CodeConstant.REQUEST_CHECK_SHARE_EXIST, 0);
                }
            }
        });
    }


    private void checkPairUserInfoResponse(String response, String userName) {
        JSONObject jsonObject = getResponseJSON(response);
        if (jsonObject != null) {
            int code = JSONUtils.getInt(jsonObject, "code");
            if (code != CodeConstant.SUCCESS) {
                responseUIListenerError(code, CodeConstant.REQUEST_CHECK_SHARE_EXIST, 0);
                return;
            }
            JSONObject object1 = JSONUtils.getJSONObject(jsonObject, "msg");
            boolean isExists = JSONUtils.getBoolean(object1, "isExists", false);
            if (isExists) {
                Share share = getShare(object1);
                responseUIListener(share, CodeConstant.REQUEST_CHECK_SHARE_EXIST, 0);
            } else {
                responseUIListener(null, CodeConstant.REQUEST_CHECK_SHARE_EXIST, 0);
            }
        } else {
            responseUIListenerError(CodeConstant.NO_RESPONSE, CodeConstant.REQUEST_CHECK_SHARE_EXIST, 0);
        }
    }

    private Share getShare(JSONObject jsonObject) {
        long id = JSONUtils.getLong(jsonObject, "id", -1L);
        int status = JSONUtils.getInt(jsonObject, "status", -1);
        long receiverId = JSONUtils.getLong(jsonObject, "receiverId", -1L);
        String createTime = JSONUtils.getString(jsonObject, "createTime");

        String idNum = JSONUtils.getString(jsonObject, "idNum");
        String receiverFirstName = JSONUtils.getString(jsonObject, "receiverFirstName");
        String receiverLastName = JSONUtils.getString(jsonObject, "receiverLastName");
        String receiverDisplayName = JSONUtils.getString(jsonObject, "receiverDisplayName");
        String receiverHeadImg = JSONUtils.getString(jsonObject, "receiverHeadImg");
        boolean isExists = JSONUtils.getBoolean(jsonObject, "isExists", false);
        setDefaultValue(createTime);
        setDefaultValue(idNum);
        setDefaultValue(receiverFirstName);
        setDefaultValue(receiverLastName);
        setDefaultValue(receiverDisplayName);
        setDefaultValue(receiverHeadImg);
        Share share;
        if (isExists) {
             share = new Share(isExists, Long.valueOf(receiverId), receiverFirstName,
                    receiverLastName, receiverDisplayName, receiverHeadImg, idNum);
        }else{
            share = new Share(Long.valueOf(id), Long.valueOf(receiverId),
                    receiverFirstName, receiverLastName, receiverDisplayName,
                    receiverHeadImg, Integer.valueOf(status), createTime, idNum);
        }
        return share;
    }

    private void setDefaultValue(String value) {

    }


    /**
     * Forwards to WebInterface with the current account name and password from UserManager; no
     * listener is called here.
     */
    public void pairRequestNotify(long userId, String userName,
                                  long pairedUserId, String pairedUserName, long pairId) {
        String account = UserManager.getInstance(sContext).getCurrentUserName();
        String pwd = UserManager.getInstance(sContext).getCurrentUserPwd();
        WebInterface.getInstance().pairRequestNotify(sContext, account, pwd, userId, userName, pairedUserId,
                pairedUserName, pairId);
    }

    /**
     * Same forwarding as pairRequestNotify, for a removed pair.
     */
    public void pairRemovedNotify(long userId, String userName,
                                  long pairedUserId, String pairedUserName, long pairId) {
        String account = UserManager.getInstance(sContext).getCurrentUserName();
        String pwd = UserManager.getInstance(sContext).getCurrentUserPwd();
        WebInterface.getInstance().pairRemovedNotify(sContext, account, pwd, userId, userName, pairedUserId,
                pairedUserName, pairId);
    }



}
