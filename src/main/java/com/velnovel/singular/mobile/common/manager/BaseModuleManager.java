/*
 * Base for the singleton module managers. It stores the Application in a static shared by all
 * subclasses and holds one UI listener that subclasses notify with results or error codes. It also
 * offers a JSON helper that returns null for null or malformed text instead of throwing.
 */
package com.velnovel.singular.mobile.common.manager;

import android.app.Application;

import com.lorvitro.iotg.common.listener.IResponseUIListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModuleManager {

    /**
     * Static, so constructing any subclass sets the context that every subclass then sees.
     */
    protected static Application sContext;
    /**
     * Holds one listener at a time; registering another replaces it.
     */
    protected IResponseUIListener mResponseUIListener;

    protected BaseModuleManager(Application context) {
        sContext = context;
    }

    /**
     * Register response UI listener.
     */
    public void registerResponseUIListener(IResponseUIListener listener) {
        mResponseUIListener = listener;
    }

    /**
     * Unregister response UI Listener.
     */
    public void unregisterResponseUIListener(IResponseUIListener listener) {
        // Clears only when the same instance is passed, so an older caller cannot unregister a
        // newer listener.
        if (mResponseUIListener == listener) {
            mResponseUIListener = null;
        }
    }

    /**
     * Notify UI response raw data.
     */
    protected void responseUIListener(final Object responseData, final int responseId,
                                      final int requestId) {
        // Read into a local, so the null check and the call use the same reference even if another
        // thread unregisters in between.
        IResponseUIListener listener = mResponseUIListener;
        if (listener != null) {
            listener.onResponse(responseData, responseId, requestId);
        }
    }

    protected void responseUIListenerError(final int responseId, final int requestId, int errCode) {
        IResponseUIListener listener = mResponseUIListener;
        if (listener != null) {
            listener.onErrorResponse(responseId, requestId, errCode);
        }
    }

    protected JSONObject getResponseJSON(String json) {
        JSONObject jsonObject = null;
        if (json != null) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

}
