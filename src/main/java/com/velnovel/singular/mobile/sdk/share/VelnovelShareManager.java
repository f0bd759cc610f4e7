package com.velnovel.singular.mobile.sdk.share;

import android.content.Context;

import java.util.HashMap;

public class VelnovelShareManager {
    private static VelnovelShareManager sInstance;

    private Context mContext;

    private ShareHttpsProxy mShareManager;

    /**
     * Stores the context as given and gets the ShareHttpsProxy instance once, at construction
     * time.
     */
    private VelnovelShareManager(Context context) {
        mContext = context;
        mShareManager = ShareHttpsProxy.getInstance(context);
    }

    /**
     * The first call fixes the context, and later context arguments are ignored.
     */
    public static VelnovelShareManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VelnovelShareManager(context);
        }
        return sInstance;
    }

    /**
     * Query related user pairing information.
     *
     * @param state    Pairing state to query
     * @param pageNo   Need to query the page number
     * @param pageSize Size of the page needed to query
     */
    public HashMap<String, Object> getShareList(int state, int pageNo, int pageSize) {
        // No auth token is passed from this class. Every method forwards its arguments to the
        // proxy unchanged and in the same order.
        return mShareManager.getShareList(state, pageNo, pageSize);
    }

    /**
     * Respond to a pairing request.
     *
     * @param name  Name of user account
     * @param phone user mobile phone
     * @param id    Unique user identification
     * @param state Response state
     */
    public HashMap<String, Object> checkShareResponse(long id, String phone, String name, int state) {
        return mShareManager.checkShareResponse(id, phone, name, state);
    }

    /**
     * Initiating pair requests
     *
     * @param Name    Name of user account
     * @param account user mobile phone
     * @param id      Unique user identification
     **/
    public HashMap<String, Object> sendRequest(long id, String account, String Name) {
        return mShareManager.sendRequest(id, account, Name);
    }

    /**
     * 取消向某个用户发出的共享请求
     *
     * @param id 共享关系中需要去除的一方ID
     */
    public int cancelShareRequest(long id) {
        // Returns an int, while removeSharing returns a map, even though both take only the other
        // party's ID.
        return mShareManager.cancelShareRequest(id);
    }

    /**
     * 解除与指定共享成员的配对关系
     *
     * @param id 共享关系中需要去除的一方ID
     */
    public HashMap<String, Object> removeSharing(long id) {
        return mShareManager.removeSharing(id);
    }

    /**
     * Check the paired user's information.
     *
     * @param pairId Unique user identification of a pairing.
     */
    public HashMap<String, Object> checkPairUserInfo(long pairId) {
        return mShareManager.checkPairUserInfo(pairId);
    }
}
