/*
 * Plain holder for one inbox message, its sender and receiver, and its attachment list, filled
 * through setters. Only getAttachmentsSize computes anything: it adds up the attachments' file
 * sizes. Several fields, such as index and the sender and receiver first and last names, have
 * setters but no getters here.
 */
package com.velnovel.singular.mobile.sdk.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One message of an inbox conversation, with its attachments.
 */
public class MessageBean {

    private long inboxId;
    private String sessionId;
    private long msgId;
    /**
     * Written through setIndex only; no getter reads it here.
     */
    private int index;
    private String title;
    private String content;
    private String createTime;
    private int isAdmin;
    /**
     * Set on its own and not derived from attachments, so it can differ from attachments.size().
     */
    private int fileCount;
    private int mark;
    private int status;
    private boolean expand;
    private long senderUserId;
    private String senderFirstName;
    private String senderLastName;
    private String senderDisplayName;
    private String senderImg;
    /**
     * Bitmap for the sender, set apart from senderImg; nothing here keeps the two in step.
     */
    private Bitmap senderBitmap;
    private long receiverUserId;
    private String receiverFirstName;
    private String receiverLastName;
    private String receiverDisplayName;
    private String receiverImg;
    /**
     * Null until setAttachments; the list passed in is kept, not copied, so later changes to it
     * show here and in getAttachmentsSize.
     */
    private ArrayList<Attachment> attachments;

    public MessageBean() {
    }

    public long getInboxId() {
        return inboxId;
    }

    public void setInboxId(long inboxId) {
        this.inboxId = inboxId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setSenderFirstName(String senderFirstName) {
        this.senderFirstName = senderFirstName;
    }

    public void setSenderLastName(String senderLastName) {
        this.senderLastName = senderLastName;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public Bitmap getSenderBitmap() {
        return senderBitmap;
    }

    public void setSenderBitmap(Bitmap senderBitmap) {
        this.senderBitmap = senderBitmap;
    }

    public long getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(long receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public void setReceiverFirstName(String receiverFirstName) {
        this.receiverFirstName = receiverFirstName;
    }

    public void setReceiverLastName(String receiverLastName) {
        this.receiverLastName = receiverLastName;
    }

    public void setReceiverDisplayName(String receiverDisplayName) {
        this.receiverDisplayName = receiverDisplayName;
    }

    public void setReceiverImg(String receiverImg) {
        this.receiverImg = receiverImg;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Total size in bytes of the attachments, 0 when there are none.
     */
    public long getAttachmentsSize() {
        // The sum is a long so large totals do not overflow int; e.g. attachments of 1,500,000 and
        // 2,000,000 bytes give 3,500,000.
        long size = 0;
        // A null list and an empty list both return 0.
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                // Each fileSize is a primitive long that stays 0 when never set, so attachments
                // without a size add nothing.
                size += attachment.getFileSize();
            }
        }
        return size;
    }
}
