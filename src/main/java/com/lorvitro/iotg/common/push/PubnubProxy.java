/*
 * Process-wide singleton around one Pubnub client: init must run first to store the keys, build
 * the client, optionally point it at the origin from PushConstant.PUSH_ORIGIN and keep the map
 * from type keys to channel names. publish takes a raw channel name, while subscribe and
 * unSubscribe take a type key and look the name up in that map. Every call adds the "Singular_"
 * prefix before talking to Pubnub. Rejected calls and subscribe errors are written to Loglog
 * instead of being thrown.
 */
package com.lorvitro.iotg.common.push;

import com.velnovel.singular.mobile.constant.PushConstant;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubException;

import java.util.HashMap;

/**
 * Pubnub 封装类
 * 
 */
public class PubnubProxy {
	/**
	 * Caps the combined length of channel name and message; checkLen runs before the prefix is
	 * added, so the 9 added characters do not count.
	 */
	private static final int MAX_PUBNUB_MESSAGE_LEN = 1500;
	public static final String TAG = "PubnubProxy";

	// pubnub publish Key
	public static String sPublishKey = "YOUR_PUBNUB_PUBLISH_KEY";

	// pubnub subscribe Key
	public static String sSubscribeKey = "YOUR_PUBNUB_SUBSCRIBE_KEY";

	// pubnub 实例
	private Pubnub pubnub = null;

	// 存储通道集合
	public HashMap<String, String> channelList = null;

	private static PubnubProxy sInstance;

	/**
	 * Lazily creates the single instance; synchronized so two first callers cannot each create
	 * one.
	 */
	public static synchronized PubnubProxy getInstance() {
		if (sInstance == null) {
			sInstance = new PubnubProxy();
		}

		return sInstance;
	}

	private boolean checkLen(String channelName, String msg) {
		// Strictly below the cap: a 10-character channel with a 1490-character message sums to
		// 1500 and is rejected.
		if (channelName.length() + msg.length() < MAX_PUBNUB_MESSAGE_LEN) {
			return true;
		} else {

			return false;
		}
	}

	/**
	 * Overwrites the static keys and replaces any earlier client, so calling init again resets the
	 * connection settings for every caller.
	 */
	public void init(HashMap<String, String> channelList, String pb, String sub) {
		sPublishKey = pb;
		sSubscribeKey = sub;
		pubnub = new Pubnub(sPublishKey, sSubscribeKey);
		String origin = PushConstant.PUSH_ORIGIN;
		if (origin != null) {
			// the client joins its origin and domain with a dot, e.g. "127" + "." + "0.0.1:8080"
			pubnub.setCacheBusting(false);
			// Splits at the first dot only: "a.b.c" gives origin "a" and domain "b.c".
			pubnub.setOrigin(origin.substring(0, origin.indexOf('.')));
			pubnub.setDomain(origin.substring(origin.indexOf('.') + 1));
		}
		// The map is kept by reference, so later changes the caller makes to it affect subscribe
		// and unSubscribe lookups.
		this.channelList = channelList;

	}

	/**
	 * 发布
	 * 
	 * @param channelName
	 * @param msg
	 * @param callback
	 */
	public void publish(String channelName, String msg, Callback callback) {

		if (pubnub != null && channelName != null && checkLen(channelName, msg)) {
			// The prefix is added only after the length check has passed.
			channelName = "Singular_" + channelName;
			printMsg("publish channelName: " + channelName);
			printMsg("publish msg: " + msg);
			pubnub.publish(channelName, msg, callback);

		} else {
			Loglog.e(TAG, "publish failed, pubnub is " + pubnub + "channel name is " + channelName);
		}
	}

	/**
	 * 订阅通道
	 * 
	 * @param type
	 * @param callback
	 */
	public void subscribe(String type, Callback callback) {
		// A type with no entry yields null, so the call is refused and the log shows
		// "Singular_null".
		String channelName = channelList.get(type);
		String fullChannelName = "Singular_" + channelName;
		if (pubnub != null && channelName != null) {
			try {
				printMsg("subscribe: " + fullChannelName);
				pubnub.subscribe(fullChannelName, callback);
			} catch (PubnubException e) {
				// The failure is only logged; the callback is not told about it here.
				Loglog.e(TAG, e.getErrorResponse());
			}
		} else {
			Loglog.e(TAG, "subscribe failed, pubnub is " + pubnub + "channel name is " + fullChannelName);
		}
	}

	/**
	 * 删除通道
	 * 
	 * @param type
	 */
	public void unSubscribe(String type) {
		String channelName = channelList.get(type);
		String fullChannelName = "Singular_" + channelName;
		if (pubnub != null && channelName != null) {
			// Unlike subscribe, a refused call here is silent.
			pubnub.unsubscribe(fullChannelName);
		}
	}

	private void printMsg(String msg) {
	}

}
