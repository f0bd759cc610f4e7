/*
 * Writes a History with its FileInfo, and a Share, through HistoryDataManager and
 * ShareDataManager. It then detaches the written objects from the greenDAO session and reads them
 * back, so the values come from the rows and not from the session's cache. The share part also
 * checks that deleteAllShare removes the user's shares.
 */
package com.velnovel.singular.mobile.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.velnovel.singular.mobile.database.greendao.DaoSession;
import com.velnovel.singular.mobile.database.greendao.FileInfo;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.database.greendao.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Saves and reads back through the data managers the way the app does. One test, because
 * DbService keeps its session for the whole process.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {

    @Test
    public void historyWithFileAndShareRoundTrip() {
        Application app = RuntimeEnvironment.getApplication();
        // The session the managers share; detach must act on it to clear the cache.
        DaoSession session = DbService.getDaoSession(app);

        // A new record with its file, saved as RecordManager.saveRecord does.
        FileInfo file = new FileInfo();
        file.setUserId(7L);
        file.setType(2);
        file.setPath("/records/");
        file.setName("r1.cm");
        History history = new History();
        history.setHistoryId("1001");
        history.setUserId(7L);
        history.setLastViewTime(1L);
        history.setIsUpload(0);
        history.setWeight(705);
        history.setTemperature(368);
        history.setTempHistoryFile(file);
        HistoryDataManager historyData = HistoryDataManager.getInstance(app);
        // saveHistory stores the attached FileInfo as well and gives it an id, which is compared
        // below.
        historyData.saveHistory(history);
        // Forget the cached objects so the next query reads the rows.
        session.getHistoryDao().detach(history);
        session.getFileInfoDao().detach(file);

        // The id was set as the text 1001 and is looked up as the number 1001.
        History loaded = historyData.getHistoryById(1001L);
        assertNotNull(loaded);
        assertNotSame(history, loaded);
        assertEquals(Integer.valueOf(705), loaded.getWeight());
        assertEquals(Integer.valueOf(368), loaded.getTemperature());
        // isDel was never set, yet reads back as 0.
        assertEquals(Integer.valueOf(0), loaded.getIsDel());
        FileInfo loadedFile = loaded.getHistoryFile();
        assertNotNull(loadedFile);
        assertEquals(file.getId(), loadedFile.getId());
        assertEquals("r1.cm", loadedFile.getName());
        assertEquals(Integer.valueOf(2), loadedFile.getType());

        // A share of user 7 with receiver 42.
        Share share = new Share();
        share.setShareId(5L);
        share.setUserId(7L);
        share.setReceiverId(42L);
        share.setReceiverDisplayName("Dr. Lee");
        share.setIsExists(true);
        ShareDataManager shareData = ShareDataManager.getInstance(app);
        shareData.insertShare(share);
        session.getShareDao().detach(share);

        // Looked up by user id and receiver id, not by share id.
        Share found = shareData.queryShareById(7L, 42L);
        assertNotNull(found);
        assertNotSame(share, found);
        assertEquals(Long.valueOf(5L), found.getShareId());
        assertEquals("Dr. Lee", found.getReceiverDisplayName());
        assertEquals(Boolean.TRUE, found.getIsExists());

        // Removes every share of user 7, so the same query then finds nothing.
        shareData.deleteAllShare(7L);
        assertNull(shareData.queryShareById(7L, 42L));
    }
}
