/*
 * Builds one DAO per table for a single session and registers each under its entity class. The
 * constructor first clones each DAO's configuration from the map DaoMaster filled and sets that
 * clone's identity scope to the requested type. Only then does it create each DAO with the clone
 * and this session. Because every DAO receives this session, entities attached by ConversationDao
 * can reach MessageDao through the getters.
 */
package com.velnovel.singular.mobile.database.greendao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones, so identity scopes are not shared between sessions.
     */
    private final DaoConfig historyDaoConfig;
    private final DaoConfig fileInfoDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig shareDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig attachmentDaoConfig;

    private final HistoryDao historyDao;
    private final FileInfoDao fileInfoDao;
    private final ContactDao contactDao;
    private final ShareDao shareDao;
    private final ConversationDao conversationDao;
    private final MessageDao messageDao;
    private final AttachmentDao attachmentDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() leaves DaoMaster's map untouched; a DAO class missing from that map makes get
        // return null and this line throw NullPointerException.
        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        fileInfoDaoConfig = daoConfigMap.get(FileInfoDao.class).clone();
        fileInfoDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        shareDaoConfig = daoConfigMap.get(ShareDao.class).clone();
        shareDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        attachmentDaoConfig = daoConfigMap.get(AttachmentDao.class).clone();
        attachmentDaoConfig.initIdentityScope(type);

        // Each DAO is built with its cloned config, not the shared one from the map.
        historyDao = new HistoryDao(historyDaoConfig, this);
        fileInfoDao = new FileInfoDao(fileInfoDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        shareDao = new ShareDao(shareDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        attachmentDao = new AttachmentDao(attachmentDaoConfig, this);

        // Maps each entity class to its DAO for AbstractDaoSession's generic operations, such as
        // insert or delete on an entity object.
        registerDao(History.class, historyDao);
        registerDao(FileInfo.class, fileInfoDao);
        registerDao(Contact.class, contactDao);
        registerDao(Share.class, shareDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Message.class, messageDao);
        registerDao(Attachment.class, attachmentDao);
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public FileInfoDao getFileInfoDao() {
        return fileInfoDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ShareDao getShareDao() {
        return shareDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    /**
     * Conversation.getMessages calls this to reach the Message table.
     */
    public MessageDao getMessageDao() {
        return messageDao;
    }

    public AttachmentDao getAttachmentDao() {
        return attachmentDao;
    }

}
