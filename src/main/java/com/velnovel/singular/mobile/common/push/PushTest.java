/*
 * Manual check of the subscribe path: testPubSub initializes PushManagerProxy with one fixed
 * alias-to-name pair and passes each received message's text to printMsg.
 */
package com.velnovel.singular.mobile.common.push;

import com.pubnub.api.Callback;

import java.util.HashMap;

public class PushTest {

    public static final String TAG = "PushTest";

    public static void testPubSub() {
        HashMap<String, String> channelList = new HashMap<>();
        // The key is the alias used to subscribe; the value is the channel name stored in
        // PushManager's copy.
        channelList.put("test.user", "10000028");
        PushManagerProxy.getInstance().init(channelList, new Callback() {
            @Override
            public void successCallback(String channel, Object response) {
                super.successCallback(channel, response);
                printMsg(response.toString());
            }
        });
    }

    private static void printMsg(String msg) {
    }
}
