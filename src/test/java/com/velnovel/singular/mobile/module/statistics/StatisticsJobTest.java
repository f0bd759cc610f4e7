/*
 * Runs the statistics screens end to end against a test backend. Records are uploaded to the
 * server as another phone would upload them, and the app's sync brings them onto the phone. The
 * test then opens the main activity's statistics tab and reads the rows as they are drawn. The
 * heart-rate test checks counts, percentages, extremes, trend points and histogram, then follows a
 * band into StatisticsRangeActivity and a record into RecordActivity. The weight test opens
 * WeightHistoryActivity from the weight row, for the week and then the month. The helpers poll
 * with TestBackend.await because sync, list loading and layout finish asynchronously.
 */
package com.velnovel.singular.mobile.module.statistics;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.syncmanager.SyncDataManager;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.module.history.HistoryJobTest;
import com.velnovel.singular.mobile.module.history.HistoryJobTest.AnotherPhone;
import com.velnovel.singular.mobile.module.main.MainActivity;
import com.velnovel.singular.mobile.module.record.RecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The statistics jobs from the statistics section: a period's counts within, below and above the user's range, the
 * trend and the histogram of a parameter, the records of each band opening as records; and the weight history of the
 * period.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobTest {
    /**
     * Both the uploads and the login use this account, so the synced records belong to the current
     * user.
     */
    private static final String ACCOUNT = "patient.conti@mail.test";
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own backend, and the login must return 200 before anything runs,
        // since sync and the statistics read the current user's records.
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        assertEquals(200, TestBackend.login(ACCOUNT, "Patient123"));
    }

    @After
    public void tearDown() {
        // Stops the backend that setUp started, so the next test's start begins again.
        backend.stop();
    }

    @Test
    public void aWeeksHeartRatesAgainstTheRangeWithTheirTrendHistogramAndRecords() throws Exception {
        // the user's heart-rate range is 60-100; this week: 55 below it, 72 and 80 within, 110 and 120 above; 130 a
        // fortnight ago
        int[] rates = {55, 72, 80, 110, 120, 130};
        // Same index as rates; 14 days back lies outside the week, so only five of the six values
        // are counted.
        int[] days = {1, 2, 3, 4, 5, 14};
        for (int i = 0; i < rates.length; i++) {
            // One record per rate, written on the server side; the app sees it only after it
            // syncs.
            AnotherPhone.upload(backend, ACCOUNT, "Patient123", AnotherPhone.daysAgo(days[i], 0),
                    AnotherPhone.values(97, rates[i]), 72.5, 36.6);
        }
        // All six records, the old one included, must be on the phone before the screen is opened.
        sync(6);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.statistic_tab).performClick();
        // Found by its title text, since the position of the row is not fixed.
        StatisticsAdapter.ViewHolder heartRate = (StatisticsAdapter.ViewHolder) row(main, R.string.ra_hr);
        // below, within, above
        assertEquals("1", heartRate.mRangeLow.getText().toString());
        assertEquals("2", heartRate.mRangeIn.getText().toString());
        assertEquals("2", heartRate.mRangeHigh.getText().toString());
        // The fortnight-old 130 is left out: 1 + 2 + 2 = 5.
        assertEquals("5", heartRate.mCountTotal.getText().toString());
        // Each count is taken over the total and shown to two decimals: 1/5 is 20.00%, 2/5 is
        // 40.00%.
        assertEquals("20.00%", heartRate.mPercentBelow.getText().toString());
        assertEquals("40.00%", heartRate.mPercentNormal.getText().toString());
        assertEquals("40.00%", heartRate.mPercentAbove.getText().toString());
        // 80 is the middle of the five sorted rates 55, 72, 80, 110, 120.
        assertEquals("80", heartRate.mMeanValue.getText().toString());
        // Only the week counts, so the extremes are 120 and 55, not 130.
        assertEquals("120", heartRate.mHighestValue.getText().toString());
        assertEquals("55", heartRate.mLowestValue.getText().toString());
        // the trend: one point a measurement, oldest first; the histogram: ten bands of 15-300 bpm
        assertEquals(5, heartRate.mCoordinate.size());
        // The oldest point is 120 from five days ago; the last point is 55 from yesterday.
        assertEquals(120, heartRate.mCoordinate.get(0).getY(), 0);
        assertEquals(55, heartRate.mCoordinate.get(4).getY(), 0);
        // Each band is (300-15)/10 = 28.5 wide: 55 falls in 43.5-72, 72 and 80 fall in 72-100.5,
        // and 110 and 120 fall in 100.5-129.
        assertArrayEquals(new int[]{0, 1, 2, 2, 0, 0, 0, 0, 0, 0}, heartRate.mClawChartValue);

        // the band below the range lists its one record; the band above, its two, newest first
        heartRate.mCircleLow.performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // activity from that intent.
        Intent band = shadowOf(main).getNextStartedActivity();
        assertEquals(StatisticsRangeActivity.class.getName(), band.getComponent().getClassName());
        StatisticsRangeActivity range = Robolectric.buildActivity(StatisticsRangeActivity.class, band).setup().get();
        RecyclerView records = range.findViewById(R.id.statistics_history_recycler);
        // It opens on the band that was clicked: the single below-range rate, 55.
        assertEquals(1, records.getAdapter().getItemCount());
        TabLayout tabs = range.findViewById(R.id.statistics_range_tab);
        tabs.getTabAt(1).select();
        // Tabs 1 and 2 each list two records, matching the within and above counts of 2.
        assertEquals(2, records.getAdapter().getItemCount());
        tabs.getTabAt(2).select();
        assertEquals(2, records.getAdapter().getItemCount());

        // one of them opens as a record, its file fetched from the server
        TestBackend.await(() -> records.findViewHolderForAdapterPosition(0) != null);
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.his_cards_view).performClick();
        Intent open = TestBackend.nextStarted(range);
        assertEquals(RecordActivity.class.getName(), open.getComponent().getClassName());
        // After tab 2 is selected, position 0 is the newest above-range record, 110 from four days
        // ago.
        assertEquals(AnotherPhone.daysAgo(4, 0), open.getStringExtra("endTime"));
    }

    @Test
    public void theWeightsOfThePeriodNewestFirst() throws Exception {
        double[] weights = {72.5, 73.1, 75.0};
        // Two of these weights fall within the week; all three fall within the month.
        int[] days = {1, 3, 20};
        for (int i = 0; i < weights.length; i++) {
            AnotherPhone.upload(backend, ACCOUNT, "Patient123", AnotherPhone.daysAgo(days[i], 0),
                    AnotherPhone.values(97, 70), weights[i], 36.6);
        }
        sync(3);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.statistic_tab).performClick();
        // The tab bar belongs to the statistics fragment's own view, which is why the fragment is
        // looked up to reach it.
        View statistics = main.getSupportFragmentManager().findFragmentById(R.id.fragment_statistic).getView();
        ((TabLayout) statistics.findViewById(R.id.statistics_tab)).getTabAt(4).select();
        // the week: its two weights, newest first
        RecyclerView week = weightHistory(main);
        // Only 72.5 and 73.1 are shown; 75.0 from twenty days ago lies before the week.
        assertEquals(2, week.getAdapter().getItemCount());
        assertTrue(HistoryJobTest.texts(week.findViewHolderForAdapterPosition(0).itemView).contains("72.5"));
        assertTrue(HistoryJobTest.texts(week.findViewHolderForAdapterPosition(1).itemView).contains("73.1"));
        // The week runs from six days back to today, seven days in all; Calendar.MONTH counts from
        // zero, hence the +1, and no field is zero-padded.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -6);
        assertEquals(start.get(Calendar.YEAR) + "/" + (start.get(Calendar.MONTH) + 1) + "/" + start.get(Calendar.DAY_OF_MONTH),
                ((TextView) week.getRootView().findViewById(R.id.weight_history_start_time)).getText().toString());

        // the month: the one of twenty days ago too
        statistics.findViewById(R.id.statistics_month).performClick();
        // The history screen is opened again from the row, which now uses the month period.
        RecyclerView month = weightHistory(main);
        assertEquals(3, month.getAdapter().getItemCount());
        // The oldest weight comes last, at position 2.
        assertTrue(HistoryJobTest.texts(month.findViewHolderForAdapterPosition(2).itemView).contains("75.0"));
    }

    /** The weight row's history button: the weight history screen, once its list is shown. */
    private static RecyclerView weightHistory(MainActivity main) throws InterruptedException {
        ((StatisticsAdapter.WeightViewHolder) row(main, R.string.info_weight)).mBtWeightHistory.performClick();
        // The click only records an intent; the history activity is built from that intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WeightHistoryActivity.class.getName(), open.getComponent().getClassName());
        WeightHistoryActivity history = Robolectric.buildActivity(WeightHistoryActivity.class, open).setup().get();
        RecyclerView list = history.findViewById(R.id.weight_history_recycler);
        // Waits until the last item has a holder, so the caller can read any position.
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
        return list;
    }

    /** The app's background sync, until the phone keeps count records. */
    private void sync(int count) throws InterruptedException {
        // The sync runs in the background, so this call returns before any records arrive.
        SyncDataManager.getInstance(app).executeSync();
        long userId = UserManager.getInstance(app).getCurrentUserId();
        // Polls for the exact count of records for the logged-in user.
        TestBackend.await(() -> HistoryDataManager.getInstance(app).getLocalHistoryCount(userId) == count);
    }

    /** The statistics row of the parameter with that title, once shown. */
    private static RecyclerView.ViewHolder row(MainActivity main, int title) throws InterruptedException {
        // The title string resource is resolved so it can be compared with the text on screen.
        String name = main.getString(title);
        // Carries the matching holder out of the lambda, which can only capture effectively final
        // variables.
        AtomicReference<RecyclerView.ViewHolder> found = new AtomicReference<>();
        TestBackend.await(() -> {
            // Looked up again on each poll, because the list may not exist yet; a null list ends
            // the loop and the poll fails.
            RecyclerView rows = main.findViewById(R.id.patient_stats_parameter_list);
            for (int i = 0; rows != null && i < rows.getAdapter().getItemCount(); i++) {
                // Scrolls first, because a row that is off screen has no holder and would be
                // skipped.
                HistoryJobTest.scrollTo(rows, i);
                RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
                View text = holder == null ? null : holder.itemView.findViewById(R.id.patient_stats_parameter_title);
                if (text != null && name.equals(((TextView) text).getText().toString())) {
                    found.set(holder);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }
}
