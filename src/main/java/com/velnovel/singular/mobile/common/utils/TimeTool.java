/*
 * Converts between epoch milliseconds, date-time strings and UTC, and builds month and weekday
 * display labels from string resources. Most formatting and parsing goes through getFormatDate and
 * getTime, which use the device's default time zone and locale. UTC conversion subtracts the
 * calendar's zone and DST offsets and then prints in the local zone, so the printed wall clock is
 * UTC. The label helpers format a time as yyyy-MM-dd, split it, and map the month number onto the
 * MONTHS resource ids through a Context. Each call makes its own Calendar or SimpleDateFormat, and
 * the only shared state is the constant tables.
 */
package com.velnovel.singular.mobile.common.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.velnovel.singular.mobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class TimeTool {

    public final static long ORIGINAL_DATE = 1420041600000L;
    private final static String TIME_TO_EMPTY = "00";
    public static final String TIME_DOT = ".";
    public final static String TIME_SPACE = " ";
    public final static String HYPHEN = "-";
    /**
     * Twelve resource ids with January at index 0, so a 1-based month number must be reduced by
     * one before indexing, while Calendar.MONTH can index it directly.
     */
    private final static int[] MONTHS = {R.string.history_month_jan,
            R.string.history_month_feb, R.string.history_month_mar,
            R.string.history_month_apr, R.string.history_month_may,
            R.string.history_month_jun, R.string.history_month_jul,
            R.string.history_month_aug, R.string.history_month_sep,
            R.string.history_month_oct, R.string.history_month_nov,
            R.string.history_month_dec,};
    /**
     * Labels start with Sunday at index 0, matching Calendar.DAY_OF_WEEK minus one.
     */
    private final static String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五",
            "周六"};
    private final static String UTC = "UTC";
    private final static String TIME_SEPARATOR = ":";
    /**
     * Used as seconds per minute in durationIntToString.
     */
    private final static int HOURLY_BASIS = 60;
    public final static int MONTH_SHORT = 30;
    public final static int MONTH_LONG = 31;
    public final static int FEB = 28;
    public final static int LEAP_FEB = 29;
    public final static long SECOND = 1L * 1000;
    /**
     * Evaluated in int arithmetic; 86,400,000 fits below Integer.MAX_VALUE, so no overflow before
     * widening to long.
     */
    public final static long DAY = 24 * 60 * 60 * 1000;
    public final static String TEMPLATE_FILE_TIME = "yyyyMMddHHmmssSSS";
    public final static String TEMPLATE_DATE = "yyyy-MM-dd";

    public final static String TEMPLATE_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public final static String TEMPLATE_DATE_TIME_ANOTHER = "yyyy-MM-dd HH:mm";
    private final static String TAG = "TimeTool";

    public static String getFormatStr(String time) {
        // Parses with getTime and reprints with the same pattern, so the input is normalised; a
        // null or unparsable input gives 0 and prints the epoch in local time, and lenient parsing
        // rolls a month of 13 into January of the next year.
        String sb = new SimpleDateFormat(
                TimeTool.TEMPLATE_DATE_TIME)
                .format(getTime(time));
        return sb;
    }

    public static String getFileTime(long time) {
        return TimeTool.getFormatDate(time,TimeTool.TEMPLATE_FILE_TIME);
    }

    // 转换成UTC
    public static String localToUtc(int year, int month, int day, int hour,
                                    int minute, int second) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so the 1-based month argument is shifted; the
        // milliseconds field keeps the current value but the output pattern drops it.
        cal.set(year, month-1, day, hour, minute, second);
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        // Shifting by the local offsets and then formatting in the default zone yields the UTC
        // wall clock, e.g. 10:00:00 local under UTC+8 prints 02:00:00.
        cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(cal.getTime());
    }

    // 转换成UTC
    public static String localToUtc(int year, int month, int day, boolean isSub) {
        Calendar cal = Calendar.getInstance();
        // isSub picks the first second of the day, otherwise the last one (23:59:59), giving
        // inclusive day bounds.
        if (isSub) {
            cal.set(year, month - 1, day, 0, 0, 0);
        } else {
            cal.set(year, month - 1, day, 23, 59, 59);
        }
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(cal.getTime());
    }

    public static String utcToLocal(String utcTime) {
        String datetime = utcTime;
        SimpleDateFormat outputFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // The input is read as UTC and reprinted in the default zone, e.g. 02:00:00 becomes
        // 10:00:00 under UTC+8.
        outputFormat.setTimeZone(TimeZone.getTimeZone(UTC));
        try {
            Date date = outputFormat.parse(datetime);
            SimpleDateFormat inFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            inFormat.setTimeZone(TimeZone.getDefault());
            // Format accepts a Number as epoch milliseconds, so passing the long is equivalent to
            // passing the Date.
            datetime = inFormat.format(date.getTime());
        } catch (ParseException ex) {
            Log.e(TAG, ex.getMessage());
            // On a parse failure the caller gets the input back unchanged rather than null.
            datetime = utcTime;
        }
        return datetime;
    }

    public static String getUtcTime() {
        // 取当前系统标准时间（零时区）
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(cal.getTime());
    }

    public static Long getUtcTimeLong() {
        // The UTC wall-clock string is parsed back as local time, so the result is the current
        // instant shifted back by the local offset (eight hours less under UTC+8) and truncated to
        // whole seconds.
        return getTime(getUtcTime());
    }

    /**
     * 格式化指定时间
     */

    public static String getFormatDate(long milliseconds) {
        // Uses the default zone and locale through the two-argument overload.
        return getFormatDate(milliseconds, TEMPLATE_DATE_TIME);
    }

    public static String getFormatDateAnother(long milliseconds) {
        return getFormatDate(milliseconds, TEMPLATE_DATE_TIME_ANOTHER);
    }

    public static String getFormatDate(long milliseconds, String pattern) {
        Date date = new Date(milliseconds);
        SimpleDateFormat dateFormater = new SimpleDateFormat(pattern,
                Locale.getDefault());
        return dateFormater.format(date);
    }

    /**
     * Returns 0 for null or for text whose start does not match the pattern; characters after the
     * seconds are ignored, so "…10:00:00.0" still parses.
     */
    public static long getTime(String date) {
        SimpleDateFormat dateFormater = new SimpleDateFormat(
                TEMPLATE_DATE_TIME,
                Locale.getDefault());
        long mills = 0;
        if (null != date) {
            try {
                mills = dateFormater.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mills;
    }

    /**
     * Same rules as getTime, but only minutes precision is read.
     */
    public static long getTimeAnother(String date) {
        SimpleDateFormat dateFormater = new SimpleDateFormat(
                TEMPLATE_DATE_TIME_ANOTHER,
                Locale.getDefault());
        long mills = 0;
        if (null != date) {
            try {
                mills = dateFormater.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mills;
    }

    /**
     * Unlike getTime there is no null guard, so a null argument is not turned into 0; the result
     * is local midnight of the given day.
     */
    public static long getDateTime(String date) {
        SimpleDateFormat dateFormater = new SimpleDateFormat(
                TimeTool.TEMPLATE_DATE,
                Locale.getDefault());
        long mills = 0;
        try {
            mills = dateFormater.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mills;
    }

    /**
     * Returns a string resource id, not text; callers resolve it with getString.
     */
    public static int getWeek(Date date) {
        int[] weekdayRStrings = {R.string.history_week_sun,
                R.string.history_week_mon, R.string.history_week_tue,
                R.string.history_week_wed, R.string.history_week_thu,
                R.string.history_week_fri, R.string.history_week_sat};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, giving indices 0 to 6; the clamp only keeps the index
        // non-negative.
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return weekdayRStrings[index];
    }

    public static String getWeekZH(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return weeks[index];
    }

    public static String getDateAndWeek(Application context, long time,
                                        String splitNum) {
        String[] timeArray;
        String timeString = getFormatDate(time,
                TEMPLATE_DATE);
        String text = "";
        // split takes a regular expression, so splitNum must match the '-' of TEMPLATE_DATE;
        // otherwise timeArray has one element and reading index 1 throws.
        timeArray = timeString.split(splitNum);
        // 这里显示月份需要-1
        int index = Integer.valueOf(timeArray[1]);
        int dayOfWeek = getWeek(new Date(time));
        // Builds "weekday,Month dd,yyyy"; the day keeps its leading zero, e.g. "05".
        text = context.getResources().getString(dayOfWeek
        ) + "," + context.getString(MONTHS[index - 1]) + " "
                + timeArray[2] + "," + timeArray[0];
        return text;
    }

    public static String getDateTimeYear(Application context, long time,
                                         String splitNum) {
        String[] timeArray;
        String timeString = getFormatDate(time,
                TEMPLATE_DATE);
        String text = "";
        timeArray = timeString.split(splitNum);
        // 这里显示月份需要-1
        int index = Integer.valueOf(timeArray[1]);
        // Same as getDateAndWeek without the weekday: "Month dd,yyyy".
        text = context.getString(MONTHS[index - 1]) + " "
                + timeArray[2] + "," + timeArray[0];
        return text;
    }

    public static String getMonthAndDate(Context context, long time) {
        String[] timeArray;
        String timeString = getFormatDate(time,
                TEMPLATE_DATE);
        String format = "-";
        String text = "";
        timeArray = timeString.split(format);
        // 这里显示月份需要-1
        int index = Integer.valueOf(timeArray[1]);
        // Produces "Month dd", with the zero-padded day from the formatted string.
        text = context.getString(MONTHS[index - 1]) + " " + timeArray[2];
        return text;
    }

    /**
     * 获取下个月
     */
    public static long nextMonth(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add clamps the day to the target month's length, so day 31 moved into a 30-day
        // month becomes day 30.
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static String getMonth(Context context, long time) {
        String[] timeArray;
        String timeString = getFormatDate(time,
                TimeTool.TEMPLATE_DATE);
        String format = "-";
        String text = "";
        timeArray = timeString.split(format);
        // 这里显示月份需要-1
        int index = Integer.valueOf(timeArray[1]);
        // "03" parses to 3 and selects MONTHS[2].
        text = context.getString(MONTHS[index - 1]);
        return text;
    }

    public static String getMonth(Context context, String month) {
        String text = "";
        // Leading zeros are accepted; a value outside 1..12 throws ArrayIndexOutOfBoundsException
        // and non-digits throw NumberFormatException.
        int index = Integer.valueOf(month);
        text = context.getString(MONTHS[index - 1]);
        return text;
    }

    public static String XlineFormat(Context context, long startTime,
                                     long endTime, boolean isYear) {

        String[] startArray = getFormatDate(startTime,
                TEMPLATE_DATE).split(HYPHEN);
        String[] endArray = getFormatDate(endTime,
                TEMPLATE_DATE).split(HYPHEN);
        String text = "";
        // The label always describes the end time; the start only decides how much of it to show.
        int index = Integer.valueOf(endArray[1]);
        String monthTemp = context.getString(MONTHS[index - 1]);

        // 隔年
        if (!startArray[0].equals(endArray[0])) {
            if (isYear) {
                text = (monthTemp + " " + endArray[0]) + " " + endArray[2];
            } else {
                text = (monthTemp + " " + endArray[0]);
            }
        } else {// 同一年
            // 隔月
            if (!startArray[1].equals(endArray[1])) {
                if (isYear) {
                    text = (monthTemp + " " + endArray[2]);
                } else {
                    text = monthTemp;
                }
            } else {// 同月
                // Same year and month gives just the day number, such as "05".
                text = endArray[2];
            }
        }

        return text;

    }

    public static long getDateTime(long time, boolean isStart) {
        // Takes the local calendar day of time, builds its start or end second via localToUtc,
        // then parses that UTC string back as local time; under UTC+8 the start of a day comes out
        // as 16:00 of the previous local day.
        StringTokenizer token = new StringTokenizer(getFormatDate(time,
                TEMPLATE_DATE), HYPHEN);
        String year = token.nextToken();
        String month = token.nextToken();
        String day = token.nextToken();
        String utcTime = TimeTool.localToUtc(Integer.parseInt(year),
                Integer.parseInt(month), Integer.parseInt(day), isStart);
        return getTime(utcTime);
    }

    /**
     * 获取收件箱显示时间
     */
    public static String getInboxShowTime(Application context, String time) {
        // time is expected as a UTC "yyyy-MM-dd HH:mm:ss" string.
        String datatime = null;
        if(time==null){
            return null;
        }
        String today = getTodayDate();
        String newTime = TimeTool.utcToLocal(time);
        // An unparsed or short value is returned as is, since it cannot contain a full date to
        // compare.
        if(newTime.length()<today.length()){
            return newTime;
        }
        String date = newTime.substring(0, today.length());
        // The character after the date is the separating space, so today's entries show only
        // "HH:mm:ss", e.g. "09:05:00".
        if (today.equalsIgnoreCase(date) && newTime.length() > today.length() + 1) {
            datatime = newTime.substring(today.length() + 1, newTime.length());// 显示时间
        } else {// >1day
            // Older entries pass local midnight of their day to TimeDisplayFormat's
            // getMonthAndYear.
            datatime = TimeDisplayFormat.getInstance()
                    .getMonthAndYear(context, getDateTime(date));// 显示日期
        }
        return datatime;
    }

    /**
     * 获取今天日期
     */
    private static String getTodayDate() {
        // Gives the local date as yyyy-MM-dd, ten characters, which getInboxShowTime uses as its
        // prefix length.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(TEMPLATE_DATE,
                Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * 格式化指定时间
     */
    public static String getCurrentTime(Context context, long time) {
        Date date = new Date(time);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is already zero-based, so it indexes MONTHS without subtracting one.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(MONTHS[month]));
        builder.append(context
                .getString(R.string.record_date_blank));
        builder.append(day);
        builder.append(context
                .getString(R.string.record_date_th));
        builder.append(context
                .getString(R.string.record_date_comma));
        builder.append(year);
        builder.append(context
                .getString(R.string.record_date_semicolon));
        // Hour and minute are appended without zero padding, so 9:05 appears as 9 and 5 around the
        // colon resource.
        builder.append(hour);
        builder.append(context
                .getString(R.string.record_date_colon));
        builder.append(minute);
        builder.append("");
        return builder.toString();
    }

    public static String[] getDateAndTime(String largeFormDate) {
        String[] date = new String[2];
        StringTokenizer tokenizer = new StringTokenizer(largeFormDate,
                TimeTool.TIME_DOT);
        // Keeps only the text before the first '.', dropping fractional seconds such as ".0"; an
        // empty input throws NoSuchElementException.
        String largeFormDateLocalTime = tokenizer.nextToken();
        String parseLargeTime = TimeTool.utcToLocal(largeFormDateLocalTime);
        StringTokenizer tokenizers = new StringTokenizer(parseLargeTime,
                TimeTool.TIME_SPACE);
        // After conversion the first space-separated token is the date and the second the time, so
        // date[0] holds yyyy-MM-dd and date[1] holds HH:mm:ss.
        String largeTime = tokenizers.nextToken();
        String largeDate = tokenizers.nextToken();
        date[0] = largeTime;
        date[1] = largeDate;
        return date;
    }

    public static String durationIntToString(Context context,
                                             int duration_second) {
        // Only values above 60 are split, so 125 gives "2" min "5" s while exactly 60 stays "60"
        // seconds.
        if (duration_second > TimeTool.HOURLY_BASIS) {
            int minute = duration_second / TimeTool.HOURLY_BASIS;
            int second = duration_second % TimeTool.HOURLY_BASIS;
            return String.valueOf(minute)
                    + context.getResources().getString(
                    R.string.record_min)
                    + String.valueOf(second)
                    + context.getResources().getString(
                            R.string.record_second);
        } else {
            return String.valueOf(duration_second)
                    + context.getResources().getString(
                    R.string.record_second);
        }
    }

}
