/*
 * Reads and writes contact rows through a greenDAO ContactDao taken from DbService. When a contact
 * is deleted, it also removes stored photo file records once no other user holds the same contact
 * id. Everything goes through getInstance, which creates the single shared instance and, on every
 * call, replaces the static context and re-fetches the DAO. A delete flows from deleteAllContact
 * to deleteContact to deleteContactPhoto and then into FileInfoDataManager.deletePhoto, which
 * receives the stored context.
 */
package com.velnovel.singular.mobile.database;

import android.content.Context;
import android.text.TextUtils;

import com.velnovel.singular.mobile.database.greendao.Contact;
import com.velnovel.singular.mobile.database.greendao.ContactDao;

import java.util.List;

/**
 * Data operations on the contact table
 */
public class ContactDataManager {
    private static final String TAG = ContactDataManager.class.getSimpleName();
    private static ContactDataManager sContactDataManager;

    private ContactDao mContactDao;
    protected static Context sContext;

    private ContactDataManager() {
        /* singleton pattern */
    }

    public static ContactDataManager getInstance(Context context) {
        if (sContactDataManager == null) {
            sContactDataManager = new ContactDataManager();
        }
        sContext = context;
        // Runs on every call, so the DAO comes from the session for the most recently passed
        // context.
        sContactDataManager.mContactDao = DbService.getDaoSession(sContext).getContactDao();
        return sContactDataManager;
    }

    /**
     * Matches on contact id only, so rows for that contact under every user are returned.
     */
    public List<Contact> queryAllContact(long contactId) {
        List<Contact> contacts = mContactDao.queryBuilder()
                .where(ContactDao.Properties.ContactId.eq(contactId))
                .list();

        return contacts;
    }

    public Contact queryContactById(long contactId, long userId) {
        List<Contact> contacts = mContactDao.queryBuilder()
                .where(ContactDao.Properties.ContactId.eq(contactId), ContactDao.Properties.UserId.eq(userId))
                .list();
        // Zero matches and more than one match both give null.
        if (contacts.size() == 1) {
            return contacts.get(0);
        }
        return null;
    }

    public long insertContact(Contact contact) {
        return mContactDao.insert(contact);
    }

    public void updateContact(Contact contact) {
        mContactDao.update(contact);
    }

    public void deleteAllContact(long contactId) {
        List<Contact> allContact = queryAllContact(contactId);
        if (allContact != null && allContact.size() > 0) {
            for (Contact contact : allContact) {
                deleteContact(contact);
            }
        }
    }

    /**
     * Delete the contact operation
     * @param contact
     */
    public void deleteContact(Contact contact) {
        if (!TextUtils.isEmpty(contact.getPicture())) {
            deleteContactPhoto(contact.getContactId(), contact.getUserId());
        }
        mContactDao.delete(contact);
    }

    /**
     * Delete pictures related to the contacts
     * @param contactId
     * @param userId
     */
    public void deleteContactPhoto(long contactId, long userId) {
        // Looks for the same contact id held by some other user. Suppose deleteAllContact removes
        // rows (C,u1) and then (C,u2). The first check finds (C,u2) and keeps the photos. The
        // second check finds nothing, because (C,u1) is already gone, and deletes every photo
        // record stored under u2.
        List<Contact> sameContact = mContactDao.queryBuilder()
                .where(ContactDao.Properties.ContactId.eq(contactId), ContactDao.Properties.UserId.notEq(userId))
                .list();
        if (sameContact == null || sameContact.size() == 0) {
            FileInfoDataManager fileInfoDataManager = FileInfoDataManager.getInstance(sContext);
            fileInfoDataManager.deletePhoto(userId);
        }
    }
}
