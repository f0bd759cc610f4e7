/*
 * Entry point for the app: it sets up subscriptions and sends typed event messages. init wires the
 * PushManager singleton with a copy of the alias-to-name map, turns retry on, and subscribes every
 * alias to the caller's handler. The static methods reuse the PushManager and the wrapped handler
 * kept in static fields, so init has to run first; before it, sPushManager is null. Each pushlish
 * method builds one JSON text with PushProtocol and publishes it on the given alias, and
 * PushManager retries failed sends.
 */
package com.velnovel.singular.mobile.common.push;

import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

import java.util.HashMap;
import java.util.Map;

public class PushManagerProxy {
    public static final String TAG = "PushManagerProxy";
    private static PushManagerProxy sInstance;
    private static PushManager sPushManager;
    /**
     * Wraps the handler from the latest init; addSubChannel subscribes new aliases with it, and a
     * later init replaces it for channels added after that.
     */
    private static Callback sSubCallback;


    public static synchronized PushManagerProxy getInstance() {
        if (sInstance == null) {
            sInstance = new PushManagerProxy();
        }
        return sInstance;
    }

    public void init(HashMap<String, String> channels, final Callback subCallback) {
        if (sPushManager == null) {
            sPushManager = PushManager.getInstance();
        }
        // The copy is what PushManager keeps, so addSubChannel and removeSubChannel edit the copy
        // and leave the caller's map untouched.
        HashMap<String, String> copy = new HashMap<>();
        copy.putAll(channels);
        // Passing true enables PushManager's retry of failed publishes for every later pushlish
        // call.
        sPushManager.init(copy, true);
        // Only message delivery reaches the caller's handler; error, connect, disconnect and
        // reconnect events stop at the base Callback methods.
        sSubCallback = new Callback() {
            @Override
            public void successCallback(String channel, Object response) {
                super.successCallback(channel, response);
                subCallback.successCallback(channel, response);
            }

            @Override
            public void errorCallback(String channel, PubnubError error) {
                super.errorCallback(channel, error);
            }

            @Override
            public void connectCallback(String channel, Object response) {
                super.connectCallback(channel, response);
            }

            @Override
            public void disconnectCallback(String channel, Object response) {
                super.disconnectCallback(channel, response);
            }

            @Override
            public void reconnectCallback(String channel, Object response) {
                super.reconnectCallback(channel, response);
            }
        };
        // Iterates the caller's original map and subscribes with subCallback itself. Only aliases
        // added later go through the sSubCallback wrapper, and both routes end in the same
        // successCallback.
        for(Map.Entry<String, String> entry: channels.entrySet()) {
            String channelAlias = entry.getKey();
            sPushManager.subscribe(channelAlias, subCallback);
        }
    }

    public static void addSubChannel(String channelAlias, String channelName) {
        // The alias is registered before subscribing, and in removeSubChannel it is unsubscribed
        // before being dropped, so it is in the channel map during each subscription call.
        sPushManager.addChannel(channelAlias, channelName);
        sPushManager.subscribe(channelAlias, sSubCallback);
    }

    public static void removeSubChannel(String channelAlias) {
        sPushManager.unSubscribe(channelAlias);
        sPushManager.removeChannel(channelAlias);
    }

    public static void pushlishUserAlert(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        // patientId becomes the message's id field; the other four arguments fill the operator and
        // event-user fields.
        String msg = PushProtocol.encodeUserAlert(patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishNewVisit(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        // encodeNewVisit receives patientId as its visitId and writes it to the id field with type
        // 21.
        String msg = PushProtocol.encodeNewVisit(patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishEditVisit(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        String msg = PushProtocol.encodeEditVisit(patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishVisitClosed(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        String msg = PushProtocol.encodeVisitClosed(patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishPatientAdd(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        String msg = PushProtocol.encodePatientAdd(patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishNurseAdd(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        // encodeNurseAdd takes patientId as its nurseId; only the message type, 41, tells a
        // receiver how to read id.
        String msg = PushProtocol.encodeNurseAdd(patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishNewPairRequest(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        String msg = PushProtocol.encodeNewPairRequest(patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishPairRequestCancel(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        String msg = PushProtocol.encodePairRequestCancel(patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishPairMake(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        String msg = PushProtocol.encodePairMake(patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishPairRemove(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        // Publishes type 54, the one type PullService reacts to, by vibrating when it arrives on a
        // subscribed channel.
        String msg = PushProtocol.encodePairRemove(patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishEditPatientInfo(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        // Both profile-edit methods share encodeEditUserInfo and differ only in the type passed
        // in: 61 here and 62 for nurses.
        String msg = PushProtocol.encodeEditUserInfo(PushProtocol.TYPE_EDIT_PATIENT_INFO, patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishEditNurseInfo(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        String msg = PushProtocol.encodeEditUserInfo(PushProtocol.TYPE_EDIT_NURSE_INFO, patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    public static void pushlishNewMail(
            String channelAlias
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        // The patientId parameter is passed as the mail id, which encodeNewMail writes as id with
        // type 71.
        String msg = PushProtocol.encodeNewMail(patientId, operatorId, operatorName, watcherId, watcherName);
        sPushManager.publish(channelAlias, msg);
    }

    private void printMsg(String msg) {
    }


}
