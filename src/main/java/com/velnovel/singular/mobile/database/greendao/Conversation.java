/*
 * Holds one CONVERSATION row and lazily loads the Message rows that share its sessionId.
 * ConversationDao builds it with the six-argument constructor and then gives it the session
 * through __setDaoSession. getMessages needs that session; it fetches the list once through
 * MessageDao and returns the cached list on every later call.
 */
package com.velnovel.singular.mobile.database.greendao;

import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "CONVERSATION".
 */
public class Conversation {

    private Long id;
    private String sessionId;
    private Long senderUserId;
    private Long receiverUserId;
    private String createTime;
    private Integer mark;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached result of getMessages, null until first access. Nothing in this class clears it, so
     * changing sessionId afterwards does not change the list returned.
     */
    private List<Message> messages;

    public Conversation() {
    }

    /**
     * Argument order follows the table's column order, which ConversationDao.readEntity relies on
     * when it builds an entity from a cursor.
     */
    public Conversation(Long id, String sessionId, Long senderUserId, Long receiverUserId, String createTime, Integer mark) {
        this.id = id;
        this.sessionId = sessionId;
        this.senderUserId = senderUserId;
        this.receiverUserId = receiverUserId;
        this.createTime = createTime;
        this.mark = mark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(Long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public Long getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(Long receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getMark() {
        return mark;
    }

    public void setMark(Integer mark) {
        this.mark = mark;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Message> getMessages() {
        if (messages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageDao targetDao = daoSession.getMessageDao();
            // The query runs outside the lock, so two threads may both query. The block below
            // keeps whichever list was stored first, and the other result is dropped.
            List<Message> messagesNew = targetDao._queryConversation_Messages(sessionId);
            synchronized (this) {
                if(messages == null) {
                    messages = messagesNew;
                }
            }
        }
        return messages;
    }

}
