/*
 * Local store for inbox conversations, their messages, message attachments and file records, built
 * on four greenDAO DAOs. getInstance creates the single instance once and re-reads every DAO from
 * DbService on each call. Deletes cascade downward: deleteConversation and deleteConversationById
 * pass each message to deleteMessage, which removes each attachment row before the message row,
 * and the conversation row goes last. Conversation queries match a user as either sender or
 * receiver and return the newest CreateTime first. The paged variants return rows older than a
 * given time, capped at a given size.
 */
package com.velnovel.singular.mobile.database;

import android.content.Context;

import com.velnovel.singular.mobile.database.greendao.Attachment;
import com.velnovel.singular.mobile.database.greendao.AttachmentDao;
import com.velnovel.singular.mobile.database.greendao.Conversation;
import com.velnovel.singular.mobile.database.greendao.ConversationDao;
import com.velnovel.singular.mobile.database.greendao.DaoSession;
import com.velnovel.singular.mobile.database.greendao.FileInfo;
import com.velnovel.singular.mobile.database.greendao.FileInfoDao;
import com.velnovel.singular.mobile.database.greendao.Message;
import com.velnovel.singular.mobile.database.greendao.MessageDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class InboxDataManager {

	private static final String TAG = "InboxDataManager";
	private static InboxDataManager sInboxDataManager;
	private DaoSession mDaoSession;
	private ConversationDao mConversationDao;
	private MessageDao mMessageDao;
	private AttachmentDao mAttachmentDao;
	private FileInfoDao mFileInfoDao;

	private InboxDataManager() {
	}

	/**
	 * Every call refreshes all DAO fields from the session for the given context, even when the
	 * instance already exists.
	 */
	public static InboxDataManager getInstance(Context context) {
		if (sInboxDataManager == null) {
			sInboxDataManager = new InboxDataManager();
		}
		sInboxDataManager.mDaoSession = DbService.getDaoSession(context);
		sInboxDataManager.mConversationDao = DbService.getDaoSession(context).getConversationDao();
		sInboxDataManager.mMessageDao = DbService.getDaoSession(context).getMessageDao();
		sInboxDataManager.mFileInfoDao = DbService.getDaoSession(context).getFileInfoDao();
		sInboxDataManager.mAttachmentDao = DbService.getDaoSession(context).getAttachmentDao();
		return sInboxDataManager;
	}

	/**
	 * Returns the new row id assigned by greenDAO.
	 */
	public long insertFileInfo(FileInfo fileInfo) {
		return mFileInfoDao.insert(fileInfo);
	}

	/**
	 * The local file is deleted from storage before its database row; null is ignored.
	 */
	public void deleteFileInfo(FileInfo fileInfo) {
		if (fileInfo == null)
			return;
		FileStorageManager.deleteLocalFile(fileInfo.getPath(), fileInfo.getName());
		mFileInfoDao.delete(fileInfo);
	}

	public void updateFileInfo(FileInfo fileInfo) {
		mFileInfoDao.update(fileInfo);
	}

	/**
	 * Matches on FileWebId, so several records can come back for one web file.
	 */
	public List<FileInfo> queryFile(int fileId) {
		return mFileInfoDao.queryBuilder().where(FileInfoDao.Properties.FileWebId.eq(fileId)).list();
	}

	public long insertAttachment(Attachment attachment) {
		return mAttachmentDao.insert(attachment);
	}
	
	/**
	 * All rows are inserted in a single transaction.
	 */
	public void insertAttachment(List<Attachment> list) {
		mAttachmentDao.insertInTx(list);
	}

	public void deleteAttachment(Attachment attachment) {
		if (attachment == null)
			return;
		mAttachmentDao.delete(attachment);
	}

	public void updateAttachment(Attachment attachment) {
		mAttachmentDao.update(attachment);
	}
	
	/**
	 * All rows are updated in a single transaction.
	 */
	public void updateAttachment(List<Attachment> list) {
		mAttachmentDao.updateInTx(list);
	}

	public long insertConversation(Conversation conversation) {
		return mConversationDao.insert(conversation);
	}

	public void updateConversation(Conversation conversation) {
		mConversationDao.update(conversation);
	}

	/**
	 * The work for each message is done by deleteMessage. A null conversation does nothing.
	 */
	public void deleteConversation(Conversation conversation) {
		if (conversation == null)
			return;
		// Children are deleted before the conversation row itself.
		List<Message> messages = conversation.getMessages();
		if (messages != null && messages.size() > 0)

		{
			for (Message message : messages) {
				deleteMessage(message);
			}
		}
		mConversationDao.delete(conversation);
	}
	/**
	 * Same cascade as deleteConversation, but the conversation is found by session id; a null or
	 * unknown id deletes nothing.
	 */
	public void deleteConversationById(String id) {
		Conversation conversation = queryConversationBySessionId(id);
		if (conversation == null)
			return;
		List<Message> messages = conversation.getMessages();
		if (messages != null && messages.size() > 0)

		{
			for (Message message : messages) {
				deleteMessage(message);
			}
		}
		mConversationDao.delete(conversation);
	}

	public long insertMessage(Message message) {
		return mMessageDao.insert(message);
	}

	public void updateMessage(Message message) {
		mMessageDao.update(message);
	}

	/**
	 * Each attachment row goes through deleteAttachment. A null message does nothing.
	 */
	public void deleteMessage(Message message) {
		if (message == null)
			return;
		// Only attachment rows are removed here; no FileInfo record or local file is touched.
		List<Attachment> attachments = message.getAttachments();
		if (attachments != null && attachments.size() > 0) {
			for (Attachment attachment : attachments) {
				deleteAttachment(attachment);
			}
		}
		mMessageDao.delete(message);
	}

	/**
	 * Returns the first attachment whose InboxId matches, or null.
	 */
	public Attachment queryAttachmentById(long inboxId) {
		List<Attachment> attachments = mAttachmentDao.queryBuilder().where(AttachmentDao.Properties.InboxId.eq(inboxId)).list();
		if (attachments != null && attachments.size() > 0)
			return attachments.get(0);
		return null;
	}

	/**
	 * Returns the first message whose InboxId matches, or null.
	 */
	public Message queryMessageById(long inboxId) {
		List<Message> messages = mMessageDao.queryBuilder().where(MessageDao.Properties.InboxId.eq(inboxId)).list();
		if (messages != null && messages.size() > 0) {
			return messages.get(0);
		}
		return null;
	}

	/**
	 * The id is matched against both SenderUserId and ReceiverUserId, combined with OR.
	 */
	public List<Conversation> queryConversationById(long Id) {
		QueryBuilder<Conversation> builder = mConversationDao.queryBuilder();
		builder.where(builder.or(ConversationDao.Properties.SenderUserId.eq(Id), ConversationDao.Properties.ReceiverUserId.eq(Id)));
		builder.orderDesc(ConversationDao.Properties.CreateTime);

		return builder.list();
	}
	/**
	 * Paging: pass the CreateTime of the last row already shown to get up to size strictly older
	 * conversations for the user, newest first.
	 */
	public List<Conversation> queryConversation(long Id, String time, int size) {
		QueryBuilder<Conversation> builder = mConversationDao.queryBuilder();
		builder.where(ConversationDao.Properties.CreateTime.lt(time));
		builder.where(builder.or(ConversationDao.Properties.SenderUserId.eq(Id), ConversationDao.Properties.ReceiverUserId.eq(Id)));
		builder.orderDesc(ConversationDao.Properties.CreateTime);
		builder.limit(size);
		return builder.list();
	}
	/**
	 * Same paging as queryConversation, additionally restricted to conversations whose Mark equals
	 * mark.
	 */
	public List<Conversation> queryConversationByMark(long Id, String time, int size, int mark) {
		QueryBuilder<Conversation> builder = mConversationDao.queryBuilder();
		builder.where(ConversationDao.Properties.CreateTime.lt(time), ConversationDao.Properties.Mark.eq(mark));
		builder.where(builder.or(ConversationDao.Properties.SenderUserId.eq(Id), ConversationDao.Properties.ReceiverUserId.eq(Id)));
		builder.orderDesc(ConversationDao.Properties.CreateTime);
		builder.limit(size);
		return builder.list();
	}

	public List<Conversation> getAllConversation() {

		return mConversationDao.queryBuilder().list();
	}

	public Conversation queryConversationBySessionId(String sessionId) {
		if (sessionId != null) {
			List<Conversation> conversations = mConversationDao.queryBuilder().where(ConversationDao.Properties.SessionId.eq(sessionId)).list();
			if (conversations != null && conversations.size() > 0) {
				return conversations.get(0);
			}
		}
		return null;
	}

	/**
	 * Removes every conversation where the user is sender or receiver, each with its messages and
	 * attachments.
	 */
	public void deleteAllByUserId(long userId) {

		List<Conversation> list = queryConversationById(userId);
		if (list != null && list.size() > 0) {
			for (Conversation conversation : list) {
				deleteConversation(conversation);
			}

		}
	}

	/**
	 * Counts rows in the conversation table, not in the message table.
	 */
	public long getMessageCount() {
		return mConversationDao.queryBuilder().buildCount().count();
	}

	/**
	 * Loads every conversation in ascending CreateTime order and returns the oldest one's session
	 * id; null when the table is empty.
	 */
	public String getOldestSessionId() {
		List<Conversation> list = mConversationDao.queryBuilder().orderAsc(ConversationDao.Properties.CreateTime).list();
		if (list != null && list.size() > 0) {
			return list.get(0).getSessionId();
		}
		return null;
	}

}
