/*
 * Fronts the HTTPS calls. Async methods hand work to AsyncHttpsRequest's thread pool and return at
 * once, while sync methods forward to SyncHttpsRequest and return its response string. Every sync
 * method is synchronized on the one instance, so at most one blocking request runs through it at a
 * time, including those issued by pooled async tasks. A subscription key can be given per POST or
 * handed to SyncHttpsRequest with setSubscriptionKey.
 */
package com.velnovel.singular.mobile.sdk.common.https;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * HTTP Manager for synchronous and asynchronous HTTPs requests.
 */
public class HttpsConnManager {
    private static HttpsConnManager sInstance;

    private HttpsConnManager() {

    }

    public static HttpsConnManager getInstance() {
        // Created on the first call and returned on every later call.
        if (sInstance == null) {
            sInstance = new HttpsConnManager();
        }
        return sInstance;
    }

    /**
     * Holds the lock only while queuing the task, not during the request itself.
     */
    public synchronized void doAsyncGet(Context context, String url, HttpsCallback callBack) {
        AsyncHttpsRequest.doAsyncGet(context, url, callBack);
    }

    public void doAsyncPost(Context context, String url, String encodedData, HttpsCallback callBack) {
        // Sends null as the subscription key.
        AsyncHttpsRequest.doAsyncPost(context, url, encodedData, callBack, null);
    }

    public void doAsyncPost(Context context, String url, String encodedData, HttpsCallback callBack, String subscriptionKey) {
        AsyncHttpsRequest.doAsyncPost(context, url, encodedData, callBack, subscriptionKey);
    }

    public void doAsyncDelete(Context context, String url, String encodedData, HttpsCallback callBack) {
        AsyncHttpsRequest.doAsyncDelete(context, url, encodedData, callBack);
    }

    /* ================================================================
     * Synchronous request APIs
     * ================================================================ */

    public synchronized String doSyncGet(Context context, String url) {
        // Passes null as the request.
        return SyncHttpsRequest.doSyncGet(context, url, null);
    }

    public synchronized String doSyncGet(Context context, String url, String request) {
        return SyncHttpsRequest.doSyncGet(context, url, request);
    }

    public synchronized String doSyncPost(Context context, String url, String encodedData) {
        return SyncHttpsRequest.doSyncPost(context, url, encodedData, null);
    }

    public synchronized String doSyncPost(Context context, String url, String encodedData, String subscriptionKey) {
        return SyncHttpsRequest.doSyncPost(context, url, encodedData, subscriptionKey);
    }

    public synchronized String doSyncDelete(Context context, String url, String requestParams) {
        // Delete requests from this class always go out with a null subscription key.
        return SyncHttpsRequest.doSyncDelete(context, url, requestParams, null);
    }

    public synchronized String doSyncUpload(Context context, String url, HashMap<String, String> data) {
        return SyncHttpsRequest.doSyncUpload(context, url, data, null);
    }

    /**
     * Catches key-management, algorithm and I/O exceptions, prints them and returns null, so
     * callers must treat null as a failed download.
     */
    public synchronized String doSyncDownload(Context context, String url, HashMap<String, String> data, String dir, String fileName) {
        String response = null;
        try {
            response = SyncHttpsRequest.doSyncDownload(context, url, data, dir, fileName, null);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public synchronized String doSyncDownloadGet(Context context, String url, String dir, String fileName, long fileLength) {
        return SyncHttpsRequest.doSyncDownloadGet(context, url, dir, fileName, fileLength);
    }

    /**
     * Makes the same call as the three-argument doSyncPost, and shares this instance's lock,
     * unlike BackgroundConnManager's methods.
     */
    public synchronized String doBackgroundPost(Context context, String url, String params) {
        return SyncHttpsRequest.doSyncPost(context, url, params, null);
    }

    public synchronized String doBackgroundPost(Context context, String url, String params, String subscriptionKey) {
        return SyncHttpsRequest.doSyncPost(context, url, params, subscriptionKey);
    }

    public synchronized HashMap<String, String> doSyncGlobalGet(Context context, String url, String body) {
        return SyncHttpsRequest.doSyncGlobalGet(context, url, body);
    }

    public void setSubscriptionKey(String key) {
        // Passes the key to SyncHttpsRequest through a static call, so nothing is kept on this
        // manager.
        SyncHttpsRequest.setSubscriptionKey(key);
    }
}
