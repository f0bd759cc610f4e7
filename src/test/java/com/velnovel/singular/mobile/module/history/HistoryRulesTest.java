/*
 * Checks, under Robolectric, two things the stored history rests on: how each record in the
 * server's history export is read back into RecordBean fields, and that repeated syncs page in
 * every record uploaded after the saved sync time. Each test starts TestBackend and logs the
 * shared account in before it runs, and stops the backend afterwards. Records reach the server
 * only through HistoryJobTest.AnotherPhone, so the app under test sees them solely through its own
 * export and sync calls.
 */
package com.velnovel.singular.mobile.module.history;

import android.app.Application;

import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.sdk.bean.RecordBean;
import com.velnovel.singular.mobile.sdk.measurement.VelnovelMeasurementManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static com.velnovel.singular.mobile.module.history.HistoryJobTest.ACCOUNT;
import static com.velnovel.singular.mobile.module.history.HistoryJobTest.PASSWORD;
import static org.junit.Assert.assertEquals;

/** What the history rests on: the lines of the server's export, and the pages the sync asks for from its sync time. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {
    /**
     * Started in setUp and stopped in tearDown; each test uploads its own records to it and reads
     * them back through recordsOf.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before the login so the login has a server to answer; any status other than 200
        // fails setUp, so no test runs logged out.
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        assertEquals(200, TestBackend.login(ACCOUNT, PASSWORD));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theExportLinesGiveTheRecordsAsUploadedAndOldRecordsTheirDeviceDefaults() throws Exception {
        // Starts from the helper's map for these two readings and adds three more keys, which the
        // export must carry through unchanged or scaled.
        Map<String, Integer> values = HistoryJobTest.AnotherPhone.values(97, 64);
        values.put("wbc", 650);
        values.put("k", 41);
        values.put("hct", 4150);
        // The returned id is the server's record id, which the first exported record must report
        // as its history id; 72.5 kg and 36.8 °C come back as 725 and 368.
        long id = HistoryJobTest.AnotherPhone.upload(backend, ACCOUNT, PASSWORD, HistoryJobTest.AnotherPhone.daysAgo(1, 0),
                values, 72.5, 36.8);
        // a record of a device that told no capabilities
        values.put("wbc", 29);
        // The same map is reused with wbc set to 29 after the first upload, yet the first record
        // still reads back 650, so the change reaches only this second record.
        HistoryJobTest.AnotherPhone.upload(backend, ACCOUNT, PASSWORD, HistoryJobTest.AnotherPhone.daysAgo(0, 0),
                values, 0, 0, null);

        // Called directly rather than through a sync: the result maps ResultCode to a status and
        // ResultData to the list of RecordBean, oldest upload first.
        HashMap<String, Object> export = VelnovelMeasurementManager.getInstance(app).getMeasurementHistories();
        assertEquals(200, export.get("ResultCode"));
        List<RecordBean> records = (List<RecordBean>) export.get("ResultData");
        assertEquals(2, records.size());
        RecordBean record = records.get(0);
        assertEquals(String.valueOf(id), record.getHistoryId());
        // fileId and createTime must equal what the backend stored for its first record, so the
        // export passes them through and does not make its own.
        assertEquals(backend.recordsOf(ACCOUNT).get(0).getLong("fileId"), (long) record.getTempHistoryFile().getFileWebId());
        assertEquals(HistoryJobTest.AnotherPhone.daysAgo(1, 0), record.getEndTime());
        assertEquals(backend.recordsOf(ACCOUNT).get(0).getString("createTime"), record.getCreateTime());
        // integers as sent; decimals back to the app's scale (kg and °C ×10, wbc ×100, k ×10)
        assertEquals(97, record.getSpo2());
        assertEquals(738, record.getPh());
        assertEquals(4150, record.getHct());
        assertEquals(725, record.getWeight());
        assertEquals(368, record.getTemperature());
        assertEquals(650, record.getWbc());
        assertEquals(41, record.getK());
        assertEquals(0, record.getNa());
        assertEquals("Milano", record.getLocation());
        assertEquals(HistoryJobTest.AnotherPhone.CAPABILITIES, record.getCapabilities());
        assertEquals(2, record.getFileVersion());
        // the old record: file version 1, the capabilities of its device type
        assertEquals("0101010100010101010101010101010101010000000000000000000000000000", records.get(1).getCapabilities());
        assertEquals(1, records.get(1).getFileVersion());
        // its wbc is exported as 0.29, which × 100 as a double is 28.999…: read back as 29, not cut to 28
        assertEquals(29, records.get(1).getWbc());
    }

    @Test
    public void theSyncPagesEverythingUploadedSinceItsSyncTime() throws Exception {
        HistoryJobTest.AnotherPhone.upload(backend, ACCOUNT, PASSWORD, HistoryJobTest.AnotherPhone.daysAgo(5, 0),
                HistoryJobTest.AnotherPhone.values(97, 64), 72.5, 36.8);
        // The current user keys the local history table; it is known here because setUp has
        // already logged in.
        long userId = UserManager.getInstance(app).getCurrentUserId();
        // the first sync takes the export; its sync time is the newest upload
        HistoryManager.getInstance(app).queryHistoryData(null);
        assertEquals(1, HistoryDataManager.getInstance(app).getLocalHistoryCount(userId));
        // The saved syncTime must be exactly the server's createTime string of the one record; the
        // next sync pages from it.
        assertEquals(backend.recordsOf(ACCOUNT).get(0).getString("createTime"),
                UserManager.getInstance(app).getUserInfo("syncTime"));

        // meanwhile the other phone uploads more than a page (30) of records
        for (int i = 0; i < 31; i++) {
            // Each upload gets its own time through i, and varied readings: i = 13 gives
            // values(93, 73).
            HistoryJobTest.AnotherPhone.upload(backend, ACCOUNT, PASSWORD, HistoryJobTest.AnotherPhone.daysAgo(4, i),
                    HistoryJobTest.AnotherPhone.values(90 + i % 10, 60 + i), 72.5, 36.8);
        }
        HistoryManager.getInstance(app).queryHistoryData(null);
        List<History> local = HistoryDataManager.getInstance(app).getAllHistory(userId);
        // 1 record from the first sync plus 31 new ones makes 32, so nothing was lost or taken
        // twice across the page boundary.
        assertEquals(32, local.size());
        List<String> ids = new ArrayList<>();
        for (History history : local) {
            ids.add(history.getHistoryId());
        }
        // Every server id must be among the local ids; together with the count of 32 this means
        // each record is stored once.
        for (org.json.JSONObject record : backend.recordsOf(ACCOUNT)) {
            assertEquals(true, ids.contains(record.getString("id")));
        }
    }
}
