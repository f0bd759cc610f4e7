/*
 * Carries one inbox conversation between a sender and a receiver: its id, title, content, counts,
 * flags and each side's id, names and picture. Values come in only through setters, since the
 * class parses nothing itself. The sender's picture exists both as a string (senderImg) and as an
 * in-memory Bitmap, which callers keep in step on their own.
 */
package com.velnovel.singular.mobile.sdk.bean;

import android.graphics.Bitmap;

/**
 * One inbox conversation as listed by the server, with its sender and receiver.
 */
public class SessionBean {

    /**
     * Kept as given by the caller; no format is checked here.
     */
    private String sessionId;
    private String title;
    private String content;
    /**
     * Stored as text and never parsed or compared here, so its format is whatever the caller sets.
     */
    private String createTime;
    /**
     * Plain ints that start at 0, so a count never set cannot be told apart from a real zero; the
     * same holds for attachNum and unreadNum.
     */
    private int msgNum;
    private int attachNum;
    private int unreadNum;
    /**
     * Stored as an int rather than a boolean, so any value a caller sets is kept unchanged;
     * likewise status and isMark.
     */
    private int isAdmin;
    private int status;
    private int isMark;
    /**
     * A primitive long, so a sender never set reads as 0, not null.
     */
    private long senderUserId;
    private String senderFirstName;
    private String senderLastName;
    private String senderDisplayName;
    private String senderImg;
    /**
     * The only field not filled from plain values; nothing here decodes senderImg into it, so it
     * stays null until setSenderBitmap is called.
     */
    private Bitmap senderBitmap;
    /**
     * Like senderUserId, defaults to 0 when unset.
     */
    private long receiverUserId;
    private String receiverFirstName;
    private String receiverLastName;
    private String receiveDisplayName;
    private String receiverImg;

    /**
     * All ints start at 0 and all references at null until setters run.
     */
    public SessionBean() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public int getAttachNum() {
        return attachNum;
    }

    public void setAttachNum(int attachNum) {
        this.attachNum = attachNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsMark() {
        return isMark;
    }

    public void setIsMark(int isMark) {
        this.isMark = isMark;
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

    /**
     * Null unless a caller has stored a decoded image.
     */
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

    public String getReceiveDisplayName() {
        return receiveDisplayName;
    }

    public void setReceiveDisplayName(String receiveDisplayName) {
        this.receiveDisplayName = receiveDisplayName;
    }

    public String getReceiverImg() {
        return receiverImg;
    }

    public void setReceiverImg(String receiverImg) {
        this.receiverImg = receiverImg;
    }
}
