/*
 * A second singleton for background POSTs and downloads, delegating straight to SyncHttpsRequest.
 * Its methods synchronize on this instance rather than on HttpsConnManager, so a background call
 * waits only for other background calls.
 */
package com.velnovel.singular.mobile.sdk.common.https;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Background HTTPs manager
 */
public class BackgroundConnManager {
    private static BackgroundConnManager sInstance;

    private BackgroundConnManager() {

    }

    public static BackgroundConnManager getInstance() {
        if (sInstance == null) {
            sInstance = new BackgroundConnManager();
        }
        return sInstance;
    }

    public synchronized String doBackgroundPost(Context context, String url, String requestParams, String subscriptionKey) {
        return SyncHttpsRequest.doSyncPost(context, url, requestParams, subscriptionKey);
    }

    /**
     * Unlike HttpsConnManager.doSyncDownload, this passes PROVIDER_PATH through instead of null.
     * Key-management, algorithm and I/O exceptions are printed, and the method then returns null.
     */
    public synchronized String doBackgroundDownload(Context context, String url, HashMap<String, String> entity, String dir, String fileName, String PROVIDER_PATH) {
        String response = null;
        try {
            response = SyncHttpsRequest.doSyncDownload(context, url, entity, dir, fileName, PROVIDER_PATH);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
