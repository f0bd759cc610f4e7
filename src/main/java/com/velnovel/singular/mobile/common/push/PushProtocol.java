/*
 * Encodes push events as flat JSON text that subscribers tell apart by the type field. Every
 * encoder writes the same seven keys: type, id, operatorId, operatorName, eventUserId,
 * eventUserName, and a time from TimeTool.getUtcTime(). Receivers can therefore read any message
 * the same way and switch on type alone. Encoders differ only in the type value and in what id
 * refers to; encodeEditUserInfo takes the type as an argument instead of fixing it. A
 * JSONException is logged under the method's name and turns into a null return instead of a
 * string.
 */
package com.velnovel.singular.mobile.common.push;

import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushProtocol {
    public static final String TAG = "PushProtocol";
    /**
     * Type codes are grouped by tens: 1x alerts, 2x visits, 3x patients, 4x nurses, 5x pairing, 6x
     * profile edits and 7x mail.
     */
    public static final int TYPE_USER_ALART = 11;
    public static final int TYPE_NEW_VISIT = 21;
    public static final int TYPE_EDIT_VISIT = 22;
    public static final int TYPE_VISIT_CLOSED = 23;
    public static final int TYPE_PATIENT_ADD = 31;
    public static final int TYPE_NURSE_ADD = 41;
    public static final int TYPE_NEW_PAIR_REQUEST = 51;
    public static final int TYPE_PAIR_REQUEST_CANCEL = 52;
    public static final int TYPE_PAIR_MAKE = 53;
    /**
     * Both encodePairRemove and PullService use this constant, so changing its value changes the
     * sender and the receiver together within one build.
     */
    public static final int TYPE_PAIR_REMOVE = 54;
    public static final int TYPE_EDIT_PATIENT_INFO = 61;
    public static final int TYPE_EDIT_NURSE_INFO = 62;
    public static final int TYPE_NEW_MAIL = 71;

    /**
     * Example: encodeUserAlert(5, 7, "op", 9, "w") yields an object with type 11, id 5, operatorId
     * 7, operatorName "op", eventUserId 9, eventUserName "w" and the current UTC time.
     */
    public static String encodeUserAlert(long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            // The try block is there because JSONObject.put declares the checked JSONException. On
            // Android, putting a null operatorName or watcherName removes that key instead of
            // storing null.
            json.put("type", TYPE_USER_ALART);
            json.put("id", patientId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodeUserAlert: " + e.getMessage());
            // On failure the method returns null, never a partly built object; every encoder below
            // follows the same rule.
            return null;
        }
        return json.toString();
    }

    public static String encodeNewVisit(long visitId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", TYPE_NEW_VISIT);
            // The visitId argument goes under the shared id key; only type 21 tells a reader that
            // id names a visit.
            json.put("id", visitId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodeNewAlert: " + e.getMessage());
            return null;
        }
        return json.toString();
    }

    public static String encodeEditVisit(long visitId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            // Same layout as encodeNewVisit with type 22; time is taken at encoding, so it marks
            // when the message was built, not when it was received.
            json.put("type", TYPE_EDIT_VISIT);
            json.put("id", visitId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodeEditVisit: " + e.getMessage());
            return null;
        }
        return json.toString();
    }

    public static String encodeVisitClosed(long visitId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            // Type 23 ends the visit group, and id again carries the visit id.
            json.put("type", TYPE_VISIT_CLOSED);
            json.put("id", visitId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodeVisitClosed: " + e.getMessage());
            return null;
        }
        return json.toString();
    }

    public static String encodePatientAdd(long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            // Type 31; id holds the patientId argument.
            json.put("type", TYPE_PATIENT_ADD);
            json.put("id", patientId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodePatientAdd: " + e.getMessage());
            return null;
        }
        return json.toString();
    }

    public static String encodeNurseAdd(long nurseId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            // Type 41; id holds the nurseId argument.
            json.put("type", TYPE_NURSE_ADD);
            json.put("id", nurseId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodeNurseAddt: " + e.getMessage());
            return null;
        }
        return json.toString();
    }

    public static String encodeNewPairRequest(long nurseId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            // Pairing types run from 51 to 54, and each of these four encoders writes its nurseId
            // argument as id.
            json.put("type", TYPE_NEW_PAIR_REQUEST);
            json.put("id", nurseId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodeNewPairRequest: " + e.getMessage());
            return null;
        }
        return json.toString();
    }

    public static String encodePairRequestCancel(long nurseId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            // Type 52; otherwise identical to encodeNewPairRequest.
            json.put("type", TYPE_PAIR_REQUEST_CANCEL);
            json.put("id", nurseId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodePairRequestCancel: " + e.getMessage());
            return null;
        }
        return json.toString();
    }

    public static String encodePairMake(long nurseId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            // Type 53; the same fields as the other pairing messages.
            json.put("type", TYPE_PAIR_MAKE);
            json.put("id", nurseId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodePairMake: " + e.getMessage());
            return null;
        }
        return json.toString();
    }

    public static String encodePairRemove(long nurseId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            // Type 54 is the value PullService checks on receipt to decide whether to vibrate.
            json.put("type", TYPE_PAIR_REMOVE);
            json.put("id", nurseId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodePairRemove: " + e.getMessage());
            return null;
        }
        return json.toString();
    }

    public static String encodeEditUserInfo(
            int type
            , long patientId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            // type is written as given, so any int ends up in the message, not just 61 or 62.
            json.put("type", type);
            json.put("id", patientId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodeEditUserInfo: " + e.getMessage());
            return null;
        }
        return json.toString();
    }

    public static String encodeNewMail(long mailId
            , long operatorId
            , String operatorName
            , long watcherId
            , String watcherName) {
        JSONObject json = new JSONObject();
        try {
            // Type 71; mailId is written as id.
            json.put("type", TYPE_NEW_MAIL);
            json.put("id", mailId);
            json.put("operatorId", operatorId);
            json.put("operatorName", operatorName);
            json.put("eventUserId", watcherId);
            json.put("eventUserName", watcherName);
            json.put("time", TimeTool.getUtcTime());
        } catch (JSONException e) {
            Loglog.e(TAG, "encodeNewMail: " + e.getMessage());
            return null;
        }
        return json.toString();
    }
}
