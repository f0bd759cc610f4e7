/*
 * Keeps the current user's contacts in sync with the server. On a ThreadPool worker,
 * refreshContact deletes the stored contacts, then pages through the related doctors and then the
 * admins from VelnovelProfileManager. Each item is merged by user id into ContactDataManager.
 * refreshLocalList then rebuilds the in-memory maps from the database and starts photo downloads
 * for related contacts. Finally it hands the related map to the registered UI listener. Every
 * database access is keyed on UserManager's current user id.
 */
package com.velnovel.singular.mobile.common.manager;

import android.app.Application;
import android.text.TextUtils;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.JSONUtils;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.ContactDataManager;
import com.velnovel.singular.mobile.database.PhotoManager;
import com.velnovel.singular.mobile.database.greendao.Contact;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactManager extends BaseModuleManager {

    private static final String TAG = "ContactManager";
    private static ContactManager sInstance;

    /**
     * All stored contacts for the current user, keyed by contact user id; created lazily and
     * refilled only inside the synchronized refresh.
     */
    private HashMap<Long, Contact> mLocalContactList;
    /**
     * Volatile and replaced whole rather than changed in place, so readers of
     * getRelatedContactList see either the previous map or the fully built one.
     */
    private volatile HashMap<Long, Contact> mRelatedContactList;

    private ContactManager(Application context) {
        super(context);
        mRelatedContactList = new HashMap<>();
    }


    public static ContactManager getInstance(Application context) {
        if (null == sInstance) {
            sInstance = new ContactManager(context);
        }
        return sInstance;
    }

    public void deleteAllContact() {
        long lUserId = UserManager.getInstance(sContext).getCurrentUserId();
        ContactDataManager.getInstance(sContext).deleteAllContact(lUserId);
    }

    public void refreshContact(final int pageSize, IResponseUIListener listener) {
        // Doctors are stored with isRelated 1, and requestAdminData also uses 1 for admins, so
        // both kinds end up in the related map.
        final int type = 1;
        if (listener != null) {
            registerResponseUIListener(listener);
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The order matters: refreshLocalList reads the database, so it runs only after
                // both paging loops have finished their inserts.
                deleteAllContact();
                queryContacts(pageSize, type);
                queryAdmin(pageSize);
                refreshLocalList();
            }
        });
    }

    /**
     * Reloads every stored contact for the current user, keeps those whose isRelated is 1 as the
     * new related map, then publishes that map.
     */
    private void refreshLocalList() {
        // Guards the clear-and-refill of the local map and the swap of the related map so two
        // refreshes cannot interleave.
        synchronized (this) {
            if (null == mLocalContactList) {
                mLocalContactList = new HashMap<>();
            }
            mLocalContactList.clear();

            long lUserId = UserManager.getInstance(sContext).getCurrentUserId();
            List<Contact> contacts = ContactDataManager.getInstance(sContext).queryAllContact(lUserId);
            if (contacts != null && contacts.size() > 0) {
                for (Contact contact : contacts) {
                    mLocalContactList.put(contact.getUserId(), contact);
                }
            }
            HashMap<Long, Contact> relateds = new HashMap<>();
            for (Contact related : mLocalContactList.values()) {
                if (related.getIsRelated().intValue() == 1) {
                    relateds.put(related.getUserId(), related);
                }
            }
            mRelatedContactList = relateds;
            refreshPictureForContact(mRelatedContactList);
            // Uses request id 0. The photo downloads started just before may still be running when
            // the listener receives the map.
            responseUIListener(mRelatedContactList, CodeConstant.QUERY_CONTACT_LIST, 0);
        }
    }

    // Pages through the admin list until a short page is returned.
    private void queryAdmin(final int pageSize) {
        int lastLength = pageSize;
        int offset = 0;
        // The offset grows by pageSize and is passed as the page argument: with pageSize 20 it
        // sends 0, 20, 40. A full page of 20 continues, while 7 items, 0 for no response, or -1 on
        // error stops the loop.
        while (lastLength == pageSize) {
            lastLength = requestAdminData(pageSize, offset);
            offset += pageSize;
        }
    }

    // Pages through the related doctors until a short page is returned.
    private void queryContacts(final int pageSize, final int type) {
        int lastLength = pageSize;
        int offset = 0;
        // Same stop rule as queryAdmin: any return other than pageSize ends the paging.
        while (lastLength == pageSize) {
            lastLength = requestServerData(pageSize, offset, type);
            offset += pageSize;
        }
    }

    /**
     * Returns the map published by the last refresh; it is empty until refreshLocalList has run.
     */
    public HashMap<Long, Contact> getRelatedContactList() {

        return mRelatedContactList;
    }

    /**
     * Returns the page's item count, 0 when no response map comes back, or -1 when ProfileCode is
     * not SUCCESS or the array is missing. Each non-null item becomes a contact with isAdmin 0 and
     * is merged through addContactToLocale.
     */
    private int requestServerData(final int pageSize, final int pageNo, final int type) {
        HashMap<String, Object> response = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).queryRelatedDoctors(pageNo, pageSize);
        if (response == null) {
            return 0;
        }
        // The cast unboxes the map value, so ProfileCode must be present as an Integer.
        int code = (int) response.get("ProfileCode");
        if (code == CodeConstant.SUCCESS) {
            JSONArray jsonArray = (JSONArray) response.get("DoctorOriginalJsonArray");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = JSONUtils.getJSONObject(jsonArray, i);
                    if (jsonObject != null) {
                        Contact contact = jsonToContact(jsonObject, type, 0);
                        addContactToLocale(contact);
                    }
                }
                return jsonArray.length();
            }

        }
        return -1;
    }

    /**
     * Same return contract as requestServerData, but it reads AdminOriginalJsonArray and marks
     * each contact with isAdmin 1 and isRelated 1.
     */
    private int requestAdminData(final int pageSize, final int pageNo) {
        int type = 1;
        HashMap<String, Object> response = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).queryAdmin(pageNo, pageSize);
        if (response == null) {
            return 0;
        }
        int code = (int) response.get("ProfileCode");
        if (code == CodeConstant.SUCCESS) {
            JSONArray jsonArray = (JSONArray) response.get("AdminOriginalJsonArray");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = JSONUtils.getJSONObject(jsonArray, i);
                    if (jsonObject != null) {
                        Contact contact = jsonToContact(jsonObject, type, 1);
                        addContactToLocale(contact);
                    }
                }
                return jsonArray.length();
            }

        }
        return -1;
    }

    /**
     * Parses a response string shaped as an object with code and a msg array, merging each item as
     * the request methods do. Returns the item count, or -1 for null or unparsable text, a code
     * other than SUCCESS, or a missing msg.
     */
    private int parseServerData(String responseData, int type, int isAdmin) {
        if (responseData != null) {
            JSONObject jsonObject = getResponseJSON(responseData);
            if (jsonObject != null) {
                int code = JSONUtils.getInt(jsonObject, "code");
                if (code == CodeConstant.SUCCESS) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "msg");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonItem = JSONUtils.getJSONObject(jsonArray, i);
                            if (jsonItem != null) {
                                Contact contact = jsonToContact(jsonItem, type, isAdmin);
                                addContactToLocale(contact);
                            }
                        }
                        return jsonArray.length();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Merges on the pair of current user id and contact user id. An existing row gets its ids,
     * flags, names and display name overwritten, its gender only when non-null, and is updated.
     * Otherwise the contact is inserted with a fixed initial sync time.
     */
    private void addContactToLocale(Contact contact) {
        long lCurrentUserId = UserManager.getInstance(sContext).getCurrentUserId();
        long lUserId = contact.getUserId();
        Contact localContact = ContactDataManager.getInstance(sContext).queryContactById(lCurrentUserId, lUserId);
        if (localContact != null) {
            localContact.setContactId(lCurrentUserId);
            localContact.setUserId(lUserId);
            localContact.setIsRelated(contact.getIsRelated());
            localContact.setIsAdmin(contact.getIsAdmin());
            localContact.setFirstName(contact.getFirstName());
            localContact.setLastName(contact.getLastName());
            if (contact.getGender() != null) {
                localContact.setGender(contact.getGender());
            }
            localContact.setDisplayName(contact.getDisplayName());

            // A different non-empty picture URL replaces the stored one and blanks the photo path.
            // The comparison ignores case, so a URL that differs only in case counts as unchanged.
            if (!TextUtils.isEmpty(contact.getPicture()) && !contact.getPicture().equalsIgnoreCase(localContact.getPicture())) {
                localContact.setPicture(contact.getPicture());
                localContact.setPhotoPath("");
            }
            if (!TextUtils.isEmpty(contact.getPhotoPath()) && !contact.getPhotoPath().equalsIgnoreCase(localContact.getPhotoPath())) {
                localContact.setPicture(contact.getPhotoPath());
            }

            // The incoming photo path is written in every case, replacing whatever the two
            // branches above left.
            localContact.setPhotoPath(contact.getPhotoPath());
            ContactDataManager.getInstance(sContext).updateContact(localContact);
        } else {
            contact.setSyncTime("2016-06-01 00:00:00");
            ContactDataManager.getInstance(sContext).insertContact(contact);
        }
    }

    /**
     * Builds an unsaved Contact owned by the current user. userId defaults to -1 and gender to 1
     * when missing, and the caller supplies isRelated and isAdmin.
     */
    private Contact jsonToContact(JSONObject jsonObject, int type, int isAdmin) {
        Contact contact = new Contact();
        long lUserId = JSONUtils.getLong(jsonObject, "userId", -1L);
        String firstName = JSONUtils.getString(jsonObject, "firstName");
        String lastName = JSONUtils.getString(jsonObject, "lastName");
        String displayName = JSONUtils.getString(jsonObject, "displayName");
        int gender = JSONUtils.getInt(jsonObject, "gender", Integer.valueOf("1"));
        contact.setGender(gender);
        String picture = JSONUtils.getString(jsonObject, "picture");

        contact.setUserId(lUserId);
        contact.setContactId(UserManager.getInstance(sContext).getCurrentUserId());
        // Falls back to the first and last name when displayName is empty or the literal text
        // null: first X and last Y give "X Y".
        displayName = (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase("null")) ? firstName + " " + lastName : displayName;
        contact.setDisplayName(displayName);

        contact.setFirstName(firstName);
        contact.setLastName(lastName);
        contact.setIsRelated(type);
        contact.setIsAdmin(isAdmin);
        // The picture is set only when non-empty; otherwise the Contact keeps its default.
        if (!TextUtils.isEmpty(picture)) {
            contact.setPicture(picture);
        }
        return contact;
    }

    /**
     * Starts a download only for pictures that are non-empty, not the text null, and contain a
     * dot, such as a name with a file extension.
     */
    private void refreshPictureForContact(HashMap<Long, Contact> list) {
        if (list != null && list.size() > 0) {
            PhotoManager photoManager = PhotoManager.getInstance(sContext);
            Collection<Contact> contactCollection = list.values();
            for (final Contact contact : contactCollection) {
                final String picture = contact.getPicture();
                if (TextUtils.isEmpty(picture) || picture.equalsIgnoreCase("null") || !picture.contains(".")) {
                    continue;
                }
                // The callback treats requestId as the contact user id, looks that contact up
                // again, and stores response.toString() as its photo path. A contact that is no
                // longer stored is skipped.
                photoManager.getDownloadPhotoPath(contact.getUserId(), picture, new IResponseUIListener() {
                    @Override
                    public void onResponse(Object response, int responseId, int requestId) {
                        Contact contact = ContactDataManager.getInstance(sContext).queryContactById(UserManager.getInstance(sContext).getCurrentUserId(), requestId);
                        if (contact != null) {
                            contact.setPhotoPath(response.toString());
                            ContactDataManager.getInstance(sContext).updateContact(contact);
                        }
                    }

                    @Override
                    public void onErrorResponse(int responseId, int requestId, int errorCode) {
                        Loglog.w(TAG, "refresh picture error response:" + responseId);
                    }
                });
            }
        }
    }
}
