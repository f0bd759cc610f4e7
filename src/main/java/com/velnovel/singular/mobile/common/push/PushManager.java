/*
 * Process-wide publish and subscribe front end over PubnubProxy, keyed by channel alias. The
 * single instance keeps the proxy and the retry flag in static fields, so init must run before any
 * channel, publish or subscribe call; until then the proxy is null. Aliases map to channel names
 * in the proxy's channelList, which this class edits in place. When the retry flag is set, a
 * failed publish hands its alias and message to RetryPublishRunnable on ThreadPool, which
 * republishes through retryPublish.
 */
package com.velnovel.singular.mobile.common.push;

import com.lorvitro.iotg.common.push.PubnubProxy;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

import java.util.HashMap;

public class PushManager {
    public static final String TAG = "PushManager";
    private static PushManager sInstance;
    private static PubnubProxy sPubnubProxy;
    private static boolean isRetry;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void init(HashMap<String, String> channels, boolean bRetry) {
        sPubnubProxy = PubnubProxy.getInstance();
        sPubnubProxy.init(channels, "YOUR_PUBNUB_PUBLISH_KEY", "YOUR_PUBNUB_SUBSCRIBE_KEY");
        isRetry = bRetry;
    }

    public void addChannel(String channelAlias, String channelName) {
        // The proxy's map can be null when no channels were set, so it is created on the first
        // add; adding an existing alias overwrites its name.
        if (sPubnubProxy.channelList == null)
            sPubnubProxy.channelList = new HashMap<>();
        sPubnubProxy.channelList.put(channelAlias, channelName);
    }

    public void removeChannel(String channelAlias) {
        if (sPubnubProxy.channelList != null)
            sPubnubProxy.channelList.remove(channelAlias);
    }

    /**
     * Returns the proxy's own map object, so changes made through the result change the channel
     * list this class works on.
     */
    public HashMap<String, String> listChannel() {
        return sPubnubProxy.channelList;
    }

    public void setIsRetry(boolean isRetry) {
        PushManager.isRetry = isRetry;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void publish(final String channelAlias, final Object message) {
        try {
            sPubnubProxy.publish(channelAlias, message.toString(), new Callback() {
                @Override
                public void successCallback(String channel, Object response) {
                    printMsg(response.toString());
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    if (isRetry) {
                        // isRetry is read when the error arrives, not when publish was called, so
                        // setIsRetry also affects publishes already in flight.
                        ThreadPool.execute(new RetryPublishRunnable(channelAlias, message));
                    }
                }
            });
        } catch (OutOfMemoryError outOfMemoryError) {
            printMsg("OutOfMemoryError");
        }
    }

    public void retryPublish(final String channelAlias, final Object message, Callback callback) {
        // Unlike publish, this schedules no retry; only the caller's callback sees the outcome, so
        // a retry never spawns further retries.
        sPubnubProxy.publish(channelAlias, message.toString(), callback);
    }

    public void subscribe(String channelAlias, Callback callback) {
        sPubnubProxy.subscribe(channelAlias, callback);
    }

    public void unSubscribe(String channelAlias) {
        sPubnubProxy.unSubscribe(channelAlias);
    }

    private void printMsg(String msg) {
    }
}
