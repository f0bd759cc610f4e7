/*
 * Turns each asynchronous request into a Runnable queued on ThreadPool. When the task runs, it
 * makes the matching blocking call on the HttpsConnManager singleton and passes the response
 * string and the request URL to the callback. The static doAsync methods return as soon as the
 * task is queued, so results reach callers only through HttpsCallback. The sync methods called are
 * synchronized on the manager instance, so pooled requests going through it execute one after
 * another rather than in parallel. A null callback discards the response.
 */
package com.velnovel.singular.mobile.sdk.common.https;

import android.content.Context;

import com.lorvitro.iotg.common.utils.ThreadPool;

import java.util.HashMap;

/**
 * Asynchronous HTTPs request APIs. Requests run on the thread pool and the callback is executed
 * on the worker thread that performed the request.
 */
class AsyncHttpsRequest {
    protected static final String TAG = AsyncHttpsRequest.class.getSimpleName();

    /* ================================================================
     * Internal calling methods
     * ================================================================ */
    static void doAsyncPost(final Context context, final String url, final String encodedData, final HttpsCallback callBack, final String subscriptionKey) {
        // subscriptionKey may be null, as HttpsConnManager's four-argument doAsyncPost passes null
        // here.
        ThreadPool.execute(new HttpsPostRunnable(context, url, encodedData, callBack, subscriptionKey));
    }

    static void doAsyncDelete(final Context context, final String url, final String encodedData, final HttpsCallback callBack) {
        ThreadPool.execute(new HttpsDeleteRunnable(context, url, encodedData, callBack));
    }

    static void doAsyncGet(final Context context, final String url, final HttpsCallback callBack) {
        ThreadPool.execute(new HttpsGetRunnable(context, url, callBack));
    }

    /**
     * Copies its arguments into final fields at construction, so the values captured at queuing
     * time are the ones used whenever the pool runs the task.
     */
    static private class HttpsPostRunnable implements Runnable {
        private final Context context;
        private final String url;
        private final String payload;
        private final HttpsCallback callBack;
        private final String subscriptionKey;

        HttpsPostRunnable(Context context, String url, String payload, HttpsCallback callBack, String subscriptionKey) {
            this.context = context;
            this.payload = payload;
            this.callBack = callBack;
            this.url = url;
            this.subscriptionKey = subscriptionKey;
        }

        public void run() {
            String response;
            // Blocks this pool thread until the POST returns, first waiting for any other request
            // holding the manager's lock.
            response = HttpsConnManager.getInstance().doSyncPost(context, url, payload, subscriptionKey);
            // Exceptions thrown by the callback are caught and printed, so they do not propagate
            // out of run into the pool thread.
            try {
                if (callBack != null) {
                    callBack.onResponse(response, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same flow as the POST task but carries no subscription key;
     * HttpsConnManager.doSyncDelete sends null for it.
     */
    static private class HttpsDeleteRunnable implements Runnable {
        private final Context context;
        private final String url;
        private final String payload;
        private final HttpsCallback callBack;

        HttpsDeleteRunnable(Context context, String url, String payload, HttpsCallback callBack) {
            this.context = context;
            this.payload = payload;
            this.callBack = callBack;
            this.url = url;
        }

        public void run() {
            String response;
            response = HttpsConnManager.getInstance().doSyncDelete(context, url, payload);
            try {
                if (callBack != null) {
                    callBack.onResponse(response, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static private class HttpsGetRunnable implements Runnable {
        private final Context context;
        private final String url;
        private final HttpsCallback callBack;

        HttpsGetRunnable(Context context, String url, HttpsCallback callBack) {
            this.context = context;
            this.callBack = callBack;
            this.url = url;
        }

        public void run() {
            String response;
            // The two-argument doSyncGet passes null as the request, so a GET goes out with no
            // body.
            response = HttpsConnManager.getInstance().doSyncGet(context, url);
            try {
                if (callBack != null) {
                    callBack.onResponse(response, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads through doSyncDownload, which returns null when it catches a key-management,
     * algorithm or I/O exception, so the callback can receive a null response.
     */
    static private class HttpsDownloadRunnable implements Runnable{
        private final Context context;
        private final String url;
        private final HashMap<String, String> entity;
        private final String dir;
        private final String fileName;
        private final HttpsCallback callBack;

        HttpsDownloadRunnable(Context context, String url, HashMap<String, String> entity, String dir, String fileName, HttpsCallback callBack) {
            this.context = context;
            this.url = url;
            this.entity = entity;
            this.dir = dir;
            this.fileName = fileName;
            this.callBack = callBack;
        }

        public void run() {
            String response = HttpsConnManager.getInstance().doSyncDownload(context, url, entity, dir, fileName);
            try {
                if (callBack != null) {
                    callBack.onResponse(response, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
