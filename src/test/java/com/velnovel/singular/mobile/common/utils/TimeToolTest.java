/*
 * Checks TimeTool and TimeDisplayFormat with the default time zone fixed at GMT+8, so each UTC
 * string has one known local form. It also checks the history date header in the default and the
 * Chinese locale.
 */
package com.velnovel.singular.mobile.common.utils;

import android.app.Application;

import com.velnovel.singular.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The UTC-to-local conversions and formats that history and inbox show. */
@RunWith(RobolectricTestRunner.class)
public class TimeToolTest {

    /**
     * setDefault changes the zone for the whole JVM, so the old zone is kept and put back after
     * each test.
     */
    private TimeZone mZone;

    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void utcIsShownInLocalTimeAndBadTextIsKept() {
        // Midnight UTC is 08:00 at GMT+8.
        assertEquals("2024-03-05 08:00:00", TimeTool.utcToLocal("2024-03-05 00:00:00"));
        // Unparseable text comes back unchanged, and a date without a time gives 0.
        assertEquals("not a time", TimeTool.utcToLocal("not a time"));
        assertEquals(0, TimeTool.getTime("2024-03-05"));
        // The UTC time is split into the local date and hours:minutes.
        assertArrayEquals(new String[]{"2024-03-05", "08:00"},
                TimeDisplayFormat.getInstance().getDateAndTime("2024-03-05 00:00:00"));
    }

    @Test
    public void historyDateHeaderFollowsTheLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        long time = TimeTool.getTime("2024-03-05 08:00:00");
        // The default header ends with the month string, the day and the year, with no space after
        // the commas.
        assertTrue(TimeDisplayFormat.getInstance().getDateWeekFormat(app, time)
                .endsWith("," + app.getString(R.string.history_month_mar) + " 05,2024"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseHistoryDateHeaderIsWeekdayThenDate() {
        long time = TimeTool.getTime("2024-03-05 08:00:00");
        assertEquals("周二, 2024-03-05",
                TimeDisplayFormat.getInstance().getDateWeekFormat(RuntimeEnvironment.getApplication(), time));
    }
}
