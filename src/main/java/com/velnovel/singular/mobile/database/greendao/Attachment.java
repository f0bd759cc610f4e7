/*
 * Holds one ATTACHMENT row: its nullable key id and the inboxId that AttachmentDao matches when
 * listing a message's attachments.
 */
package com.velnovel.singular.mobile.database.greendao;

/**
 * Entity mapped to table "ATTACHMENT".
 */
public class Attachment {

    /**
     * Stays null until the row is inserted; AttachmentDao then writes the new row id here.
     */
    private Long id;
    private Long inboxId;

    public Attachment() {
    }

    public Attachment(Long id, Long inboxId) {
        this.id = id;
        this.inboxId = inboxId;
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

}
