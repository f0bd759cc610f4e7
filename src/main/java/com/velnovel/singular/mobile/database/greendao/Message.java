package com.velnovel.singular.mobile.database.greendao;

import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "MESSAGE".
 */
public class Message {

    private Long id;
    private Long inboxId;
    private String sessionId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<Attachment> attachments;

    public Message() {
    }

    public Message(Long id, Long inboxId, String sessionId) {
        this.id = id;
        this.inboxId = inboxId;
        this.sessionId = sessionId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getInboxId() {
        return inboxId;
    }

    public void setInboxId(Long inboxId) {
        this.inboxId = inboxId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Attachment> getAttachments() {
        if (attachments == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AttachmentDao targetDao = daoSession.getAttachmentDao();
            List<Attachment> attachmentsNew = targetDao._queryMessage_Attachments(inboxId);
            synchronized (this) {
                if(attachments == null) {
                    attachments = attachmentsNew;
                }
            }
        }
        return attachments;
    }

}
