/*
 * Background service that, once created, subscribes the signed-in user to push messages and
 * vibrates the device when a pairing-removal message arrives. onCreate calls initData. initData
 * reads the user's id and name from UserManager, maps the name to the id's text, and hands that
 * one-entry map to PushManagerProxy.init along with a handler for incoming messages. The service
 * cannot be bound, and start requests only log.
 */
package com.velnovel.singular.mobile.common.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.pubnub.api.Callback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PullService extends Service {

    private static final String TAG = "NotificationService";
    private final boolean DEBUG = true;
    private static final int VIBRATE_TIME = 200;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initData();
    }

    private void initData() {
        Long userId = UserManager.getInstance(getApplication()).getCurrentUserId();
        String userName = UserManager.getInstance(getApplication()).getCurrentUserName();
        HashMap<String, String> channelList = new HashMap<>();
        channelList.put(userName, String.valueOf(userId));
        // With no current user id the method returns before PushManagerProxy.init, so no channel
        // is subscribed and no handler is registered.
        if (userId == null) {
            return;
        }
        PushManagerProxy.getInstance().init(channelList, new Callback() {
            @Override
            public void successCallback(String channel, Object response) {
                super.successCallback(channel, response);
                try {
                    // Each message is parsed as JSON from its text; a message that is not a JSON
                    // object throws JSONException and is only logged.
                    JSONObject jo = new JSONObject(response.toString());
                    // Only type 54 (TYPE_PAIR_REMOVE) triggers vibration; messages without a type
                    // key, or with any other type, are ignored.
                    if (jo.has("type") && jo.getInt("type") == PushProtocol.TYPE_PAIR_REMOVE) {
                        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                        vibrator.vibrate(VIBRATE_TIME);
                    }
                } catch (JSONException e) {
                    Loglog.e(TAG, e.toString());
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) log("--onStartCommand--");
        // START_REDELIVER_INTENT asks Android to recreate the service after it is killed and
        // redeliver the last intent, so onCreate runs again and resubscribes.
        return START_REDELIVER_INTENT;
    }

    private void log(String msg) {
        Log.e(TAG, "@" + msg);
    }

}
