/*
 * Drives background sync against the test backend after a real login. The first test leaves one
 * record on the phone by saving while the server hosts point to an unreachable address. It then
 * runs the SyncDataService that the login started and waits until the record is uploaded and the
 * shares and contacts are stored on the phone. The second test seeds the history table directly
 * and calls executeSync to see which records are sent, dropped or left alone. record builds each
 * record through RecordManager with a real raw file, and save waits for the result of the save
 * callback.
 */
package com.velnovel.singular.mobile.common.syncmanager;

import android.app.Application;
import android.content.Intent;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.database.ContactDataManager;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.module.record.RecordManager;
import com.velnovel.singular.mobile.sdk.bean.RecordBean;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;
import com.velnovel.singular.mobile.sdk.file.FileInfo;
import com.velnovel.singular.mobile.sdk.measurement.VelnovelMeasurementManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Background sync: the shares, the contacts, and the records the phone keeps but did not upload, which reach the server
 * as Save would have sent them.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
    private static final String ACCOUNT = "doctor.rossi@clinic.test";
    private Backend backend;
    private Application app;
    private long userId;
    /**
     * Counts the records made in a test, so each one gets its own end time.
     */
    private int records;
    /**
     * Kept so that tearDown can destroy the service a test started.
     */
    private ServiceController<SyncDataService> service;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        assertEquals(200, TestBackend.login(ACCOUNT, "Doctor123"));
        userId = UserManager.getInstance(app).getCurrentUserId();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        backend.stop();
    }

    @Test
    public void theSyncUploadsARecordSaveCouldNotWithTheSameValues() throws Exception {
        // a finished measurement, as the device leaves it for the record screen
        Field last = Class.forName("com.velnovel.singular.mobile.sdk.measurement.MeasurementDataManager")
                .getDeclaredField("mLastMeasureParams");
        // Both fields are private; reflection puts an empty map where the singleton's data manager
        // keeps the last measurement parameters.
        last.setAccessible(true);
        Field data = VelnovelMeasurementManager.class.getDeclaredField("mMeasurementDataManager");
        data.setAccessible(true);
        last.set(data.get(VelnovelMeasurementManager.getInstance(app)), new HashMap<>());

        // Save online, then Save while the server can't be reached: that record stays on the phone
        assertEquals(200, save(record("first")));
        String host = HttpConstant.SERVER_HOST;
        String fileHost = HttpConstant.FILE_HOST;
        // Port 9 on the loopback address; the save below is expected to end with 202.
        HttpConstant.SERVER_HOST = HttpConstant.FILE_HOST = "http://127.0.0.1:9/";
        History kept = record("second");
        assertEquals(202, save(kept));
        // The hosts are static, so they are put back before the sync, which must reach the
        // backend, and before any later test runs.
        HttpConstant.SERVER_HOST = host;
        HttpConstant.FILE_HOST = fileHost;

        // a doctor took the user's share meanwhile: the sync also brings the shares and contacts
        long silva = backend.share(ACCOUNT, "doctor.silva@clinic.test");
        // the service the login started syncs a second later
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncDataService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(SyncDataService.class, started).create().startCommand(0, 1);
        // Done when no history of the user still needs upload, two contacts are stored and at
        // least one related share exists.
        TestBackend.await(() -> HistoryDataManager.getInstance(app).needUploadHistoryList(userId).isEmpty()
                && ContactDataManager.getInstance(app).queryAllContact(userId).size() == 2
                && !ShareManager.getInstance(app).getRelatedShareList().isEmpty());
        assertEquals(silva, (long) ShareManager.getInstance(app).getRelatedShareList().values().iterator().next().getShareId());

        List<JSONObject> records = backend.recordsOf(ACCOUNT);
        assertEquals(2, records.size());
        // The record sent by the sync carries the same weight, temperature and location as the one
        // Save sent online.
        for (String key : new String[]{"weight", "temperature", "location"}) {
            assertEquals(key, records.get(0).get(key), records.get(1).get(key));
        }
        // 725 and 368 are stored in tenths, so the server receives 72.5 and 36.8.
        assertEquals(72.5, records.get(1).getDouble("weight"), 0);
        assertEquals(36.8, records.get(1).getDouble("temperature"), 0);
    }

    @Test
    public void theSyncTakesOnlyTheUsersRecordsNotUploadedAndDropsOnesWithoutTheirFile() throws Exception {
        History mine = record("mine");
        History uploaded = record("uploaded");
        uploaded.setIsUpload(1);
        History fileless = record("fileless");
        History others = record("others");
        others.setUserId(userId + 1);
        for (History history : new History[]{mine, uploaded, fileless, others}) {
            HistoryDataManager.getInstance(app).saveHistory(history);
        }
        // The raw file is deleted after the row is saved, so the row exists without its file.
        new File(fileless.getHistoryFile().getPath(), fileless.getHistoryFile().getName()).delete();

        SyncDataManager.getInstance(app).executeSync();
        // Also waits for isSynching to clear, so the backend's list is complete when it is read.
        TestBackend.await(() -> HistoryDataManager.getInstance(app).needUploadHistoryList(userId).isEmpty()
                && !SyncDataManager.getInstance(app).isSynching());

        List<JSONObject> records = backend.recordsOf(ACCOUNT);
        // Only the user's record that was not uploaded and still has its file reaches the server.
        assertEquals(1, records.size());
        assertEquals(mine.getEndTime(), records.get(0).getString("endTime"));
        // The fileless record is removed from the phone, not just skipped.
        assertNull(HistoryDataManager.getInstance(app).getHistoryByEndtime(userId, fileless.getEndTime()));
        // Another user's record stays with isUpload 0.
        assertEquals(0, (int) HistoryDataManager.getInstance(app).getHistoryByEndtime(userId + 1, others.getEndTime())
                .getIsUpload());
    }

    /** A new record of a measurement whose raw file is name.cm, with 72.5 kg and 36.8 °C entered as the record screen stores them. */
    private History record(String name) throws Exception {
        String dir = UserManager.getInstance(app).getHistoryDir();
        new File(dir).mkdirs();
        // The directory and the name are joined with no separator, so the path from getHistoryDir
        // is expected to end with one.
        try (FileOutputStream out = new FileOutputStream(dir + name + ".cm")) {
            out.write(("raw data of " + name).getBytes());
        }
        FileInfo file = new FileInfo();
        file.setPath(dir);
        file.setName(name + ".cm");
        RecordBean bean = new RecordBean();
        bean.setTempHistoryFile(file);
        bean.setDeviceType(0x0502);
        bean.setStartTime("2024-05-02 08:29:00");
        // Seconds are 10 plus the counter: the first record ends at 08:30:10 and the second at
        // 08:30:11, so end times differ within a test.
        bean.setEndTime("2024-05-02 08:30:" + (10 + records++));
        bean.setSpo2(98);
        bean.setPh(735);
        RecordManager.getInstance(app).createNewRecord(bean);
        History history = RecordManager.getInstance(app).getCurrentRecord();
        history.setLocation("Milano");
        history.setWeight(725);
        history.setTemperature(368);
        history.setVirtualArmCuff(0);
        history.setHemoglobinSensitivity(0);
        return history;
    }

    /** Saves the record as the record screen's Save does; returns 200 or the error code. */
    private int save(History history) throws InterruptedException {
        // 0 means no answer yet; each callback sets a non-zero code.
        AtomicInteger code = new AtomicInteger();
        RecordManager.getInstance(app).saveRecord(history, new IResponseUIListener() {
            @Override
            public void onResponse(Object o, int requestCode, int extra) {
                // Any success counts as 200, whatever the response object is.
                code.set(200);
            }

            @Override
            public void onErrorResponse(int error, int requestCode, int extra) {
                code.set(error);
            }
        });
        TestBackend.await(() -> code.get() != 0);
        return code.get();
    }
}
