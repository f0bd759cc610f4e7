package com.velnovel.singular.mobile.sdk.common.https;

/**
 * HTTPs done call back interface
 */
public interface HttpsCallback {
    /**
     * responseMessage can be null after a failed download. url identifies the request, so one
     * callback can serve several.
     */
    void onResponse(String responseMessage, String url);
}
