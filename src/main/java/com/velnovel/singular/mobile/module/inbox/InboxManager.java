/*
 * Runs inbox requests such as sending, listing, searching, marking and downloading on background
 * ThreadPool tasks, each of which calls VelnovelInboxManager and reports back through the base
 * manager. Every public request registers the caller's listener and queues one task; results
 * arrive later through responseUIListener or responseUIListenerError with a request code, not as
 * return values. The sessions fetched by the list query are kept in one shared cached list,
 * ordered newest first by create time. The public synchronized methods and the list task's merge
 * use the manager's lock when they touch this cache. The mark and status tasks also patch cached
 * sessions in place.
 */
package com.velnovel.singular.mobile.module.inbox;

import android.app.Application;
import android.text.TextUtils;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.common.manager.BaseModuleManager;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.bean.Attachment;
import com.velnovel.singular.mobile.sdk.bean.MessageBean;
import com.velnovel.singular.mobile.sdk.bean.SessionBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.inbox.VelnovelInboxManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A single instance per process, reached through getInstance, which owns both the store wrapper
 * and the session cache.
 */
public class InboxManager extends BaseModuleManager
{
    private static final String TAG = "InboxManager";

    /**
     * Does the actual storage and network work; every task below calls it from a pool thread and
     * checks the returned or embedded code against CodeConstant.SUCCESS.
     */
    private VelnovelInboxManager mManager;
    /**
     * Shared session cache, kept newest first by create time; it stays null until the first list
     * load or getConversationsList, and it is read and written under the InboxManager lock.
     */
    private ArrayList<SessionBean> mSessionsList;

    private static InboxManager sInstance;

    private InboxManager(Application context)
    {
        super(context);
        mManager = VelnovelInboxManager.getInstance(context);
    }

    /**
     * Lazily creates the singleton on first call; only that first context is used, and later
     * context arguments are ignored.
     */
    public static InboxManager getInstance(Application context)
    {
        if (sInstance == null)
        {
            sInstance = new InboxManager(context);
        }
        return sInstance;
    }

    /**
     * Send and reply share the same task; SendMessageRunnable decides between them from whether
     * the message already has a session id.
     */
    public void sendMessage(MessageBean message, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new SendMessageRunnable(message));
    }

    public void replyMessage(MessageBean message, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new SendMessageRunnable(message));
    }

    /**
     * Returns the live cached list itself, not a copy, creating an empty one if needed. Later page
     * loads change this same object, so callers see merged sessions without calling again.
     */
    public synchronized ArrayList<SessionBean> getConversationsList()
    {
        if (mSessionsList == null)
        {
            mSessionsList = new ArrayList<SessionBean>();
        }
        return mSessionsList;
    }

    /**
     * Case-insensitive id match that returns the first cached hit, or null for a null id, an
     * unloaded cache or no match.
     */
    public synchronized SessionBean getSessionById(String sessionId)
    {
        if (sessionId != null && mSessionsList != null)
        {
            for (SessionBean session : mSessionsList)
            {
                if (sessionId.equalsIgnoreCase(session.getSessionId()))
                {
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * Removes every cached session whose id matches case-insensitively, not just the first.
     */
    public synchronized void removeSessionById(String sessionId)
    {
        if (sessionId != null && mSessionsList != null)
        {
            for (int index = 0; index < mSessionsList.size(); index++)
            {
                if (sessionId.equalsIgnoreCase(mSessionsList.get(index).getSessionId()))
                {
                    mSessionsList.remove(index);
                    // Steps back after a removal so the element that shifted into this slot is
                    // also checked; without it, two adjacent matches would leave the second one
                    // behind.
                    index--;
                }
            }
        }
    }

    /**
     * The listener gets no session data; on success it gets null and the start index, and the
     * sessions must be read from getConversationsList.
     */
    public void acquireSessionsList(int type, int start, int size, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new QuerySessionRunnable(type, start, size));
    }

    /**
     * Unlike acquireSessionsList, search results go straight to the listener and never touch the
     * session cache.
     */
    public void searchInbox(String key, int type, int start, int size, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new SearchInboxRunnable(key, type, start, size));
    }

    public void acquireMessages(String sessionId, int start, int size, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new QueryMessagesRunnable(sessionId, start, size));
    }

    public void moveSessionToTrash(String sessionId, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new MoveToTrashRunnable(sessionId));
    }

    public void moveSessionToInbox(String sessionId, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new MoveToInboxRunnable(sessionId));
    }

    public void deleteSession(String sessionId, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new DeleteSessionRunnable(sessionId));
    }

    public void setSessionStarMark(String sessionId, int mark, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new SetSessionStarRunnable(sessionId, mark));
    }

    public void setMessageStarMark(MessageBean message, int mark, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new SetMessageStarRunnable(message, mark));
    }

    public void setMessageStatus(MessageBean message, int status, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new SetMessageStatusRunnable(message, status));
    }

    /**
     * The directory is validated inside the task, so a bad path is still reported asynchronously
     * through the listener.
     */
    public void downloadAttachment(Attachment attachment, String dir, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new DownloadAttachmentRunnable(attachment, dir));
    }

    public void queryAttachmentSpace(Attachment attachment, IResponseUIListener listener)
    {
        this.registerResponseUIListener(listener);
        ThreadPool.execute(new queryAttachmentSpaceRunnable(attachment));
    }

    //=================================================================================
    //Manager Runnable Class Definition

    //Query Inbox Sessions
    private class QuerySessionRunnable implements Runnable
    {
        /**
         * Offset and page size are passed to queryInboxSessions unchanged; an offset of 0 marks
         * the first page.
         */
        int startIndex;
        int indexSize;
        int type;

        public QuerySessionRunnable(int queryType, int start, int size)
        {
            startIndex = start;
            indexSize = size;
            type = queryType;
        }

        @Override
        public void run()
        {
            HashMap<String, Object> result = mManager.queryInboxSessions(type, startIndex, indexSize);
            // The result map always carries an Integer under "code"; the session list is read only
            // when that code is SUCCESS.
            int dbCode = (Integer) result.get("code");

            if (dbCode == CodeConstant.SUCCESS)
            {
                // The first page replaces the cache, while later pages are merged into what is
                // already there. Both run under the manager's lock, which the cache's readers
                // here take too.
                synchronized (InboxManager.this)
                {
                    if (startIndex == 0 && mSessionsList != null)
                    {
                        mSessionsList.clear();
                    }
                    mergeSessionsList((ArrayList<SessionBean>) result.get("SessionBeanList"));
                }
                // Called outside the lock, after the merge has finished, so the listener sees the
                // updated cache.
                responseUIListener(null, CodeConstant.REQUEST_ACQUIRE_CONVERSATIONS, startIndex);
            }
            else
            {
                responseUIListenerError(dbCode, CodeConstant.REQUEST_ACQUIRE_CONVERSATIONS, startIndex);
            }
        }

        /**
         * Inserts each fetched session into the cache so that it stays ordered newest first by
         * create time. A session with the same create time and id as a cached one replaces it in
         * place, which lets re-fetched pages refresh entries without duplicates. Must run while
         * the InboxManager lock is held, as run() does.
         */
        private void mergeSessionsList(ArrayList<SessionBean> sessionsList)
        {
            if (mSessionsList == null)
            {
                mSessionsList = new ArrayList<SessionBean>();
            }

            for (SessionBean session : sessionsList)
            {
                // Starts as "append at the end"; it drops to -1 when an existing entry is
                // replaced, and otherwise to the slot of the first cached entry that is not newer.
                int index = mSessionsList.size();
                for (int offset = 0; offset < mSessionsList.size(); offset++)
                {
                    // Positive means the fetched session is newer than this entry. For example,
                    // with cached times 30, 20, 10 and a new time of 25, offset 0 gives a negative
                    // result and is skipped, offset 1 gives a positive one, so the index becomes
                    // 1, the loop breaks, and the list becomes 30, 25, 20, 10.
                    int result = session.getCreateTime().compareTo(mSessionsList.get(offset).getCreateTime());
                    if (result == 0)
                    {
                        if (session.getSessionId().equalsIgnoreCase(mSessionsList.get(offset).getSessionId()))
                        {
                            mSessionsList.set(offset, session);
                            index = -1;
                            break;
                        }
                    }

                    // Equal times with a different id also land here: the new session goes in
                    // front of the first of them, unless a later one of equal time has its id.
                    if (result >= 0)
                    {
                        if (index == mSessionsList.size())
                        {
                            index = offset;
                        }
                        if (result > 0)
                        {
                            break;
                        }
                    }
                }
                // A -1 index means an in-place replace already happened, so nothing is inserted.
                if (index >= 0 && index < mSessionsList.size())
                {
                    mSessionsList.add(index, session);
                }
                else if (index == mSessionsList.size())
                {
                    mSessionsList.add(session);
                }
            }
        }
    }

    //Query Session Messages
    private class QueryMessagesRunnable implements Runnable
    {
        private String sessionId;
        int startIndex;
        int indexSize;

        public QueryMessagesRunnable(String session, int start, int size)
        {
            sessionId = session;
            startIndex = start;
            indexSize = size;
        }

        @Override
        public void run()
        {
            HashMap<String, Object> result = mManager.queryInboxMessages(sessionId, startIndex, indexSize);
            int dbCode = (Integer) result.get("code");

            if (dbCode == CodeConstant.SUCCESS)
            {
                ArrayList<MessageBean> messagesList = (ArrayList<MessageBean>) result.get("messageList");
                for (MessageBean message : messagesList)
                {
                    // Attachments come from a separate query, one call per message with files;
                    // messages with no files keep whatever attachments they already have.
                    if (message.getFileCount() > 0)
                    {
                        message.setAttachments(queryMessageAttachment(message));
                    }
                }
                // The third argument is always 0 here, whatever page was asked for.
                responseUIListener(messagesList, CodeConstant.REQUEST_ACQUIRE_MESSAGES, 0);
            }
            else
            {
                responseUIListenerError(dbCode, CodeConstant.REQUEST_ACQUIRE_MESSAGES, 0);
            }
        }

        /**
         * Returns null when the attachment query fails, so a message whose file count is positive
         * can still end up with null attachments.
         */
        private ArrayList<Attachment> queryMessageAttachment(MessageBean msg)
        {
            HashMap<String, Object> param = mManager.queryMessageAttachment(msg.getMsgId());

            if ((Integer) param.get("code") == CodeConstant.SUCCESS)
            {
                return (ArrayList<Attachment>) param.get("inboxAttachments");
            }
            else
            {
                return null;
            }
        }
    }

    //Move session to Trash
    private class MoveToTrashRunnable implements Runnable
    {
        private String sessionId;

        public MoveToTrashRunnable(String session)
        {
            sessionId = session;
        }

        @Override
        public void run()
        {
            // Only the store is changed; the cached session list is not updated here.
            int dbCode = mManager.moveSessionToTrash(sessionId);
            if (dbCode == CodeConstant.SUCCESS)
            {
                responseUIListener(sessionId, CodeConstant.REQUEST_MOVE_TRASH, 0);
            }
            else
            {
                responseUIListenerError(dbCode, CodeConstant.REQUEST_MOVE_TRASH, 0);
            }
        }
    }

    //Move session to Inbox
    private class MoveToInboxRunnable implements Runnable
    {
        private String sessionId;

        public MoveToInboxRunnable(String session)
        {
            sessionId = session;
        }

        @Override
        public void run()
        {
            int dbCode = mManager.moveSessionToInbox(sessionId);
            if (dbCode == CodeConstant.SUCCESS)
            {
                responseUIListener(sessionId, CodeConstant.REQUEST_MOVE_INBOX, 0);
            }
            else
            {
                responseUIListenerError(dbCode, CodeConstant.REQUEST_MOVE_INBOX, 0);
            }
        }
    }

    //DeleteSessionRunnable
    private class DeleteSessionRunnable implements Runnable
    {
        private String sessionId;

        public DeleteSessionRunnable(String session)
        {
            sessionId = session;
        }

        @Override
        public void run()
        {
            // Deleting in the store leaves the cached entry in place until removeSessionById is
            // called or the first page is reloaded.
            int dbCode = mManager.deleteSession(sessionId);
            if (dbCode == CodeConstant.SUCCESS)
            {
                responseUIListener(sessionId, CodeConstant.REQUEST_DELETE_SESSION, 0);
            }
            else
            {
                responseUIListenerError(dbCode, CodeConstant.REQUEST_DELETE_SESSION, 0);
            }
        }
    }

    //Set Session Mark Runnable
    private class SetSessionStarRunnable implements Runnable
    {
        private String sessionId;
        private int mark;

        public SetSessionStarRunnable(String session, int mk)
        {
            sessionId = session;
            mark = mk;
        }

        @Override
        public void run()
        {
            int dbCode = mManager.setSessionMark(sessionId, mark);

            if (dbCode == CodeConstant.SUCCESS)
            {
                // On success the new mark travels back as the third argument; on failure that slot
                // is 0.
                responseUIListener(sessionId, CodeConstant.REQUEST_SET_SESSION_MARK, mark);
            }
            else
            {
                responseUIListenerError(dbCode, CodeConstant.REQUEST_SET_SESSION_MARK, 0);
            }
        }
    }

    //Set Message Star Mark
    private class SetMessageStarRunnable implements Runnable
    {
        private MessageBean message;
        private int mark;

        public SetMessageStarRunnable(MessageBean msg, int mk)
        {
            message = msg;
            mark = mk;
        }

        @Override
        public void run()
        {
            // Messages are marked by inbox id, not message id.
            int dbCode = mManager.setMessageMark(message.getInboxId(), mark);

            if (dbCode == CodeConstant.SUCCESS)
            {
                responseUIListener(message.getInboxId(), CodeConstant.REQUEST_SET_MESSAGE_MARK, mark);
                //Check if set session mark automatically as well
                if (mark == 1)
                {
                    // getSessionById takes the manager lock, so this lookup is serialized with
                    // cache merges.
                    SessionBean session = getSessionById(message.getSessionId());
                    if (session != null)
                    {
                        session.setIsMark(mark);
                    }
                }
                else
                {
                    Loglog.i(TAG, "Set message normal");
                }
            }
            else
            {
                responseUIListenerError(dbCode, CodeConstant.REQUEST_SET_MESSAGE_MARK, 0);
            }
        }
    }

    //Set Message Status Runnable
    private class SetMessageStatusRunnable implements Runnable
    {
        private MessageBean message;
        private int status;

        public SetMessageStatusRunnable(MessageBean msg, int st)
        {
            message = msg;
            status = st;
        }

        @Override
        public void run()
        {
            int dbCode = mManager.setMessageStatus(message.getInboxId(), message.getSessionId(), status);

            // Any status other than 1 is reported under the unread request code.
            int mid = CodeConstant.REQUEST_SET_MESSAGE_UNREAD;
            if (status == 1)
            {
                mid = CodeConstant.REQUEST_SET_MESSAGE_READ;
            }

            if (dbCode == CodeConstant.SUCCESS)
            {
                // Only status 0 changes the cached session, to unread; a read message does not
                // make the whole session read.
                if (status == 0)
                {
                    //Mark message as unread automatically mark session as unread as well
                    SessionBean session = getSessionById(message.getSessionId());
                    if (session != null)
                    {
                        session.setStatus(status);
                    }
                }
                else
                {
                    Loglog.i(TAG, "Set message read");
                }
                responseUIListener(message.getInboxId(), mid, status);
            }
            else
            {
                // The inbox id is narrowed to int for the error callback, so large ids lose their
                // high bits there.
                responseUIListenerError(dbCode, mid, (int) message.getInboxId());
            }
        }
    }

    //Search Inbox
    private class SearchInboxRunnable implements Runnable
    {
        int startIndex;
        int indexSize;
        int type;
        String key;

        public SearchInboxRunnable(String str, int queryType, int start, int size)
        {
            key = str;
            type = queryType;
            startIndex = start;
            indexSize = size;
        }

        @Override
        public void run()
        {
            HashMap<String, Object> result = mManager.searchInbox(key, type, startIndex, indexSize);
            int dbCode = (Integer) result.get("code");

            if (dbCode == CodeConstant.SUCCESS)
            {
                // Search hits are passed on as they come and are never merged into the session
                // cache.
                ArrayList<SessionBean> searchResult = (ArrayList<SessionBean>) result.get("SessionBeanList");
                responseUIListener(searchResult, CodeConstant.REQUEST_SEARCH_INBOX, startIndex);
            }
            else
            {
                responseUIListenerError(dbCode, CodeConstant.REQUEST_SEARCH_INBOX, startIndex);
            }
        }
    }

    //Send Message
    private class SendMessageRunnable implements Runnable
    {
        private MessageBean message;

        private SendMessageRunnable(MessageBean msg)
        {
            message = msg;
        }

        @Override
        public void run()
        {
            int mid = CodeConstant.REQUEST_SEND_MESSAGE;
            // A message that already has a session id is a reply; otherwise it starts a new
            // conversation. The same test picks the store call below.
            if (message.getSessionId() != null)
            {
                mid = CodeConstant.REQUEST_REPLY_MESSAGE;
            }

            //Check attachments size limit (50 MB)
            long msgSize = message.getAttachmentsSize();
            // The limit is 50 MB in binary units, that is 50 × 1024 × 1024 bytes; a message over
            // it fails at once without querying space or sending.
            if (msgSize > 52428800L)
            {
                responseUIListenerError(CodeConstant.ERROR_INBOX_ATTACHMENT_SIZE, mid, 0);
                return;
            }

            HashMap<String, Object> param;
            // The defaults make the check below pass whenever no space is queried or the query
            // fails. Because totalSize is msgSize + 1 and usedSize is 0, requiredSize equals
            // msgSize, which is less than totalSize.
            long totalSize = 1L + msgSize;
            long usedSize = 0;

            //If attachment total size is 0 no need to query the remote space
            if (msgSize > 0)
            {
                param = mManager.queryInboxSpace();
                if ((Integer) param.get("code") == CodeConstant.SUCCESS)
                {
                    totalSize = (Long) param.get("totalSize");
                    usedSize = (Long) param.get("usedSpace");
                }
            }

            // For example, with 100 units of total space, 90 used and a 15-unit message, 105 is
            // not below 100, so the message is rejected with ERROR_INBOX_SPACE. The check is
            // strict, so filling the space exactly also fails.
            long requiredSize = msgSize + usedSize;

            if (requiredSize < totalSize)
            {
                int dbCode;
                if (message.getSessionId() != null)
                {
                    dbCode = mManager.replyMessage(message);
                }
                else
                {
                    dbCode = mManager.sendMessage(message);
                }

                if (dbCode == CodeConstant.SUCCESS)
                {
                    // On success the listener gets the same MessageBean object that was passed in
                    // to send.
                    responseUIListener(message, mid, 0);
                }
                else
                {
                    responseUIListenerError(dbCode, mid, 0);
                }
            }
            else
            {
                responseUIListenerError(CodeConstant.ERROR_INBOX_SPACE, mid, 0);
            }
        }
    }

    //Get Single Attachment
    private class DownloadAttachmentRunnable implements Runnable
    {
        private Attachment attachment;
        private String dir;

        public DownloadAttachmentRunnable(Attachment attach, String directory)
        {
            attachment = attach;
            dir = directory;
        }

        @Override
        public void run()
        {
            // A null attachment or an empty directory string is reported as ERROR_FILE_NO_EXIST,
            // the same as a missing directory.
            if (attachment == null || TextUtils.isEmpty(dir))
            {
                responseUIListenerError(CodeConstant.ERROR_FILE_NO_EXIST, CodeConstant.REQUEST_DOWNLOAD_ATTACHMENT, 0);
                return;
            }
            File local = new File(dir);

            // The directory must already exist; it is never created here.
            if (!local.exists() || !local.isDirectory())
            {
                responseUIListenerError(CodeConstant.ERROR_FILE_NO_EXIST, CodeConstant.REQUEST_DOWNLOAD_ATTACHMENT, 0);
                return;
            }

            // Ensures a trailing separator, so "/sdcard/inbox" becomes "/sdcard/inbox/" and the
            // store can append a file name directly; a path that already ends with one is left as
            // is.
            if (dir.lastIndexOf(File.separator) != dir.length() - 1)
            {
                dir += File.separator;
            }

            HashMap<String, Object> result = mManager.downloadAttachment(attachment, dir);
            int dbCode = (Integer) result.get("code");

            if (dbCode == CodeConstant.SUCCESS)
            {
                // On success the map's "dir" entry holds the saved file's path, which goes to the
                // listener.
                String filePath = (String) result.get("dir");
                responseUIListener(filePath, CodeConstant.REQUEST_DOWNLOAD_ATTACHMENT, 0);
            }
            else
            {
                // The store's own failure code is not passed on; every download failure after
                // validation is reported as -201.
                responseUIListenerError(-201, CodeConstant.REQUEST_DOWNLOAD_ATTACHMENT, 0);
            }
        }
    }

    //query Attachement remained space Runnable
    private class queryAttachmentSpaceRunnable implements Runnable
    {
        /**
         * Checks whether one attachment would fit in the remaining inbox space, using the same
         * rule as sending but with no 50 MB limit.
         */
        private Attachment attachment;

        private queryAttachmentSpaceRunnable(Attachment att)
        {
            attachment = att;
        }

        @Override
        public void run()
        {
            long attachmetnSize = attachment.getFileSize();

            HashMap<String, Object> param;
            // As in sending, these defaults let a zero-size attachment, or a failed space query,
            // pass the check.
            long totalSize = 1L + attachmetnSize;
            long usedSize = 0;

            //If attachment total size is 0 no need to query the remote space
            if (attachmetnSize > 0)
            {
                param = mManager.queryInboxSpace();
                if ((Integer) param.get("code") == CodeConstant.SUCCESS)
                {
                    totalSize = (Long) param.get("totalSize");
                    usedSize = (Long) param.get("usedSpace");
                }
            }

            long requiredSize = attachmetnSize + usedSize;

            if (requiredSize < totalSize)
            {
                // Success carries 0 as its data, so a listener learns only that the attachment
                // fits, not how much space remains.
                responseUIListener(0, CodeConstant.REQUEST_QUERY_SPACE_INBOX, 0);
            }
            else
            {
                responseUIListenerError(CodeConstant.ERROR_INBOX_SPACE, CodeConstant.REQUEST_QUERY_SPACE_INBOX, 0);
            }
        }
    }
}
