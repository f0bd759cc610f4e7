/*
 * Holds one CONTACT row: twelve stored columns, plus an in-memory bitmap that is never written to
 * the table. ContactDao fills it through the twelve-argument constructor or through the setters,
 * and reads it back through the getters.
 */
package com.velnovel.singular.mobile.database.greendao;

import android.graphics.Bitmap;

/**
 * Entity mapped to table "CONTACT".
 */
public class Contact {

    /**
     * Local row key; it stays null until ContactDao inserts the row and sets it from the row id.
     */
    private Long id;
    private Long contactId;
    private Long userId;
    private String firstName;
    private String lastName;
    private String displayName;
    /**
     * Boxed Integer, like isRelated and isAdmin, so a NULL column reads back as null instead of 0.
     */
    private Integer gender;
    private Integer isRelated;
    private Integer isAdmin;
    private String picture;
    private String photoPath;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String syncTime;

    /** Not stored. The decoded photo, set by the contact screens. */
    private transient Bitmap bitmap;

    public Contact() {
    }

    /**
     * The arguments follow the column order 0 to 11, and ContactDao.readEntity passes them by
     * position. Swapping two parameters of the same type, such as firstName and lastName, would
     * compile but mix up the columns.
     */
    public Contact(Long id, Long contactId, Long userId, String firstName, String lastName, String displayName, Integer gender, Integer isRelated, Integer isAdmin, String picture, String photoPath, String syncTime) {
        this.id = id;
        this.contactId = contactId;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.displayName = displayName;
        this.gender = gender;
        this.isRelated = isRelated;
        this.isAdmin = isAdmin;
        this.picture = picture;
        this.photoPath = photoPath;
        this.syncTime = syncTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getIsRelated() {
        return isRelated;
    }

    public void setIsRelated(Integer isRelated) {
        this.isRelated = isRelated;
    }

    public Integer getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Integer isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * Not a constructor argument, so a Contact read from the database has a null bitmap until a
     * caller sets one.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
