/*
 * Checks below the UI which heart rates the week's statistics count and which records each band
 * lists. Eight rates are uploaded and the app's history query is run. The week is set as the week
 * button sets it, and the map from getStatisticsData's callback is read. The band lists are then
 * asked for over the same period in UTC. The expected values show that both ends of the range
 * count as within. They also show that rates outside 15-300, a record with altered capabilities,
 * and one from before the week are all left out.
 */
package com.velnovel.singular.mobile.module.statistics;

import android.app.Application;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.bean.OverViewBean;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.database.StatisticDataManager;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.module.history.HistoryJobTest.AnotherPhone;
import com.velnovel.singular.mobile.module.history.HistoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** How a period's values are counted against the user's range, and which records each band lists. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsRulesTest {
    private static final String ACCOUNT = "patient.conti@mail.test";
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        assertEquals(200, TestBackend.login(ACCOUNT, "Patient123"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theRangesEndsCountWithinAndWhatCannotBeMeasuredOrWasNotMeasuredIsLeftOut() throws Exception {
        // heart rates against the user's range 60-100: both ends, one beyond each, two outside what the device
        // measures (15-300), one from a device without heart rate, one before the week
        int[] rates = {59, 60, 100, 101, 10, 310, 70, 65};
        // The two rates at day 5, 10 and 310, are each outside 15-300; the second argument to
        // daysAgo varies with i.
        int[] days = {1, 2, 3, 4, 5, 5, 6, 20};
        for (int i = 0; i < rates.length; i++) {
            AnotherPhone.upload(backend, ACCOUNT, "Patient123", AnotherPhone.daysAgo(days[i], i),
                    AnotherPhone.values(97, rates[i]), 72.5, 36.6,
                    i == 6 ? "00" + AnotherPhone.CAPABILITIES.substring(2) : AnotherPhone.CAPABILITIES);
        }
        // Runs the app's history query for the uploaded records, with no listener.
        HistoryManager.getInstance(app).queryHistoryData(null);

        // the week, as the statistics' week button sets it
        Calendar start = Calendar.getInstance();
        // Six days back plus today gives the seven-day week.
        start.add(Calendar.DAY_OF_YEAR, -6);
        Calendar end = Calendar.getInstance();
        StatisticsManager manager = StatisticsManager.getInstance(app);
        manager.setTimeInterval(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH),
                end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH));
        // Holds the callback's map so the test can poll for it, whatever thread delivers it.
        AtomicReference<HashMap<String, OverViewBean>> result = new AtomicReference<>();
        manager.getStatisticsData(new IResponseUIListener() {
            @Override
            public void onResponse(Object o, int requestCode, int extra) {
                // The response is the map from parameter key to its OverViewBean.
                result.set((HashMap<String, OverViewBean>) o);
            }

            @Override
            public void onErrorResponse(int error, int requestCode, int extra) {
            }
        });
        TestBackend.await(() -> result.get() != null);

        OverViewBean heartRate = result.get().get("heart_rate");
        // 59 is below the range; 60 and 100 are within, since both ends count; 101 is above. 10,
        // 310, 70 and the day-20 rate 65 are not counted.
        assertEquals(1, heartRate.getBelowRangeCount());
        assertEquals(2, heartRate.getInRangeCount());
        assertEquals(1, heartRate.getAboveRangeCount());
        // The extremes come only from the counted values, so they are 101 and 59, not 310 and 10.
        assertEquals(101, heartRate.getHighest());
        assertEquals(59, heartRate.getLowest());
        // the nine bands: below, within and above the range, each in thirds
        assertArrayEquals(new int[]{0, 0, 1, 1, 0, 1, 1, 0, 0}, heartRate.getNineGraphValue());

        // each band lists the same records, newest first
        int userId = (int) UserManager.getInstance(app).getCurrentUserId();
        // true for the first day and false for the last turns the local dates into the period's
        // UTC bounds.
        long from = TimeTool.getTime(TimeTool.localToUtc(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
                start.get(Calendar.DAY_OF_MONTH), true));
        long to = TimeTool.getTime(TimeTool.localToUtc(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1,
                end.get(Calendar.DAY_OF_MONTH), false));
        StatisticDataManager bands = StatisticDataManager.getInstance(app);
        // The limits are exclusive below 60 and above 100 and inclusive between them. Newest first
        // puts 60 (day 2) before 100 (day 3). The lists drop the same values the counts drop.
        assertEquals(Arrays.asList(59), rates(bands.getBelowList(userId, "heart_rate", from, to, 60)));
        assertEquals(Arrays.asList(60, 100), rates(bands.getBetweenList(userId, "heart_rate", from, to, 60, 100)));
        assertEquals(Arrays.asList(101), rates(bands.getAboveList(userId, "heart_rate", from, to, 100)));
    }

    /**
     * Maps the records to their heart rates so the lists compare as plain numbers.
     */
    private static List<Integer> rates(List<History> histories) {
        List<Integer> rates = new ArrayList<>();
        for (History history : histories) {
            rates.add(history.getHeartRate());
        }
        return rates;
    }
}
