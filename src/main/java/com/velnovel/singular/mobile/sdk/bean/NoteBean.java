/*
 * Describes one note about a user: its text, the measurement id it belongs to, the author's id and
 * names, the author's head image reference, and creation and update times. The JSON constructor
 * fills every field except createBitmap, which starts null and changes only through
 * setCreateBitmap. The remaining members are plain accessors plus a toString for logging.
 */
package com.velnovel.singular.mobile.sdk.bean;

import android.graphics.Bitmap;

import com.velnovel.singular.mobile.sdk.common.utils.JSONUtils;

import org.json.JSONObject;

public class NoteBean {
    /**
     * id and userId are longs while createrUserId is a string, so comparing a note's user with its
     * author needs a conversion.
     */
    private long id;
    private long userId;
    private String firstName;
    private String lastName;
    private String measuredId;
    private String content;
    private String createrUserId;
    private String createrFirstName;
    private String createrLastName;
    /**
     * Times stay as the strings found in JSON, and nothing here parses them.
     */
    private String createTime;
    private String updateTime;
    private String createrDisplayName;
    private String createHeadImg;

    /**
     * Never read from JSON, so it stays null until a caller supplies an image.
     */
    private Bitmap createBitmap;

    /**
     * Leaves the ids at 0 and every object field null.
     */
    public NoteBean() {
    }

    public NoteBean(JSONObject json) {
        // Both ids pass -1L as the fallback argument to JSONUtils.getLong, unlike the string
        // fields, which use the two-argument getString.
        this.id = JSONUtils.getLong(json, "id", -1L);
        this.userId = JSONUtils.getLong(json, "userId", -1L);
        this.firstName = JSONUtils.getString(json, "firstName");
        this.lastName = JSONUtils.getString(json, "lastName");
        this.measuredId = JSONUtils.getString(json, "measuredId");
        this.content = JSONUtils.getString(json, "content");
        this.createrUserId = JSONUtils.getString(json, "createrUserId");
        this.createrFirstName = JSONUtils.getString(json, "createrFirstName");
        this.createrLastName = JSONUtils.getString(json, "createrLastName");
        this.createTime = JSONUtils.getString(json, "createTime");
        this.updateTime = JSONUtils.getString(json, "updateTime");
        this.createrDisplayName = JSONUtils.getString(json, "createrDisplayName");
        // The JSON key is createrHeadImg while the field and its accessors use createHeadImg, so
        // renaming either side breaks this mapping.
        this.createHeadImg = JSONUtils.getString(json, "createrHeadImg");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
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

    public String getMeasuredId() {
        return measuredId;
    }

    public void setMeasuredId(String measuredId) {
        this.measuredId = measuredId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreaterUserId() {
        return createrUserId;
    }

    public void setCreaterUserId(String createrUserId) {
        this.createrUserId = createrUserId;
    }

    public String getCreaterFirstName() {
        return createrFirstName;
    }

    public void setCreaterFirstName(String createrFirstName) {
        this.createrFirstName = createrFirstName;
    }

    public String getCreaterLastName() {
        return createrLastName;
    }

    public void setCreaterLastName(String createrLastName) {
        this.createrLastName = createrLastName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreaterDisplayName() {
        return createrDisplayName;
    }

    public void setCreaterDisplayName(String createrDisplayName) {
        this.createrDisplayName = createrDisplayName;
    }

    public String getCreateHeadImg() {
        return createHeadImg;
    }

    public void setCreateHeadImg(String createHeadImg) {
        this.createHeadImg = createHeadImg;
    }

    public Bitmap getCreateBitmap() {
        return createBitmap;
    }

    public void setCreateBitmap(Bitmap createBitmap) {
        this.createBitmap = createBitmap;
    }

    @Override
    public String toString() {
        // The text starts with NotesBean rather than the class name, and the bitmap appears only
        // through its own toString.
        return "NotesBean{" +
                "id=" + id +
                ", userId=" + userId +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", measuredId='" + measuredId + '\'' +
                ", content='" + content + '\'' +
                ", createrUserId='" + createrUserId + '\'' +
                ", createrFirstName='" + createrFirstName + '\'' +
                ", createrLastName='" + createrLastName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", createrDisplayName='" + createrDisplayName + '\'' +
                ", createHeadImg='" + createHeadImg + '\'' +
                ", createBitmap=" + createBitmap +
                '}';
    }
}
