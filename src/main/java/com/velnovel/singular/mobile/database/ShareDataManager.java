package com.velnovel.singular.mobile.database;

import android.content.Context;

import com.velnovel.singular.mobile.database.greendao.Share;
import com.velnovel.singular.mobile.database.greendao.ShareDao;

import java.util.Collection;
import java.util.List;

/**
 * Data operations on the share table. userId is the owner (the signed-in user), receiverId the
 * user the data is shared with.
 */
public class ShareDataManager {
    private static ShareDataManager sShareDataManager;

    private ShareDao mShareDao;

    private ShareDataManager() {
        /* singleton pattern */
    }

    /**
     * Every call fetches the DAO again from DbService, like the other data managers.
     */
    public static ShareDataManager getInstance(Context context) {
        if (sShareDataManager == null) {
            sShareDataManager = new ShareDataManager();
        }
        sShareDataManager.mShareDao = DbService.getDaoSession(context).getShareDao();
        return sShareDataManager;
    }

    /**
     * All shares of one owner.
     */
    public List<Share> queryAllShare(long userId) {
        return mShareDao.queryBuilder()
                .where(ShareDao.Properties.UserId.eq(userId))
                .list();
    }

    /**
     * The owner's share with this receiver: the first match, or null when there is none.
     */
    public Share queryShareById(long userId, long receiverId) {
        List<Share> shares = mShareDao.queryBuilder()
                .where(ShareDao.Properties.UserId.eq(userId), ShareDao.Properties.ReceiverId.eq(receiverId))
                .list();
        if (shares != null && shares.size() > 0) {
            return shares.get(0);
        }
        return null;
    }

    public long insertShare(Share share) {
        return mShareDao.insert(share);
    }

    public void updateShare(Share share) {
        mShareDao.update(share);
    }

    public void deleteShares(Collection<Share> shares) {
        mShareDao.deleteInTx(shares);
    }

    /**
     * Deletes every share of this owner.
     */
    public void deleteAllShare(long userId) {
        List<Share> allShare = queryAllShare(userId);
        if (allShare != null && allShare.size() > 0) {
            mShareDao.deleteInTx(allShare);
        }
    }
}
