/*
 * Converts between UTC and local date-time text, epoch millis and localized display pieces. Most
 * text uses yyyy-MM-dd HH:mm:ss or the minute-precision yyyy-MM-dd HH:mm template. getTime and
 * getTimeAnother return 0 and utcToLocal returns its input when parsing fails, after printing the
 * stack trace. Month and weekday names come from arrays of string resource ids, indexed by 0-based
 * month and by Calendar day of week minus one. Each call creates its own SimpleDateFormat and
 * Calendar, and getInboxShowTime calls back into TimeDisplayFormat.getMonthAndYear for dates that
 * are not today.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import android.content.Context;

import com.velnovel.singular.mobile.sdk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Time Tools
 */
public class TimeTool {
	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	public static final long DAY = 86400000L;
	public static final long SECOND = 1000L;
	public static final long ORIGINAL_DATE = 1420041600000L;
	public static final int MONTH_SHORT = 30;
	public static final int MONTH_LONG = 31;
	public static final int FEB = 28;
	public static final int LEAP_FEB = 29;


	/**
	 * The text is parsed with the full template and formatted back. Unparsable or null input
	 * becomes epoch 0, shown in the local zone.
	 */
	public static String getFormatStr(String timeStrNew) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = TimeTool.getTime(timeStrNew);
		return sdf.format(time);
	}

	/**
	 * Produces a compact 17-digit stamp that includes milliseconds.
	 */
	public static String getFileTime(long time) {
		return TimeTool.getFormatDate(time,
				TimeTool.TEMPLATE_FILE_TIME);
	}

	/**
	 * Local time to UTC time
	 * 
	 * @param year
	 *            Year
	 * @param month
	 *            Month
	 * @param day
	 *            The day
	 *@param bStartTime
	 *            true: The day 00:00:00 started ,
	 *            false: from time 23:59:59
	 * @return The format: Y-MM-dd hh:mm:ss
	 */
	public static String localToUtc(int year, int month, int day,
			boolean bStartTime) {
		// Gives local 00:00:00 when bStartTime is true and 23:59:59 otherwise.
		int hour, minute, second;
		Calendar calendar = Calendar.getInstance();
		if (bStartTime) {
			hour = minute = second = 0;
			// Calendar months are 0-based, hence month - 1. Milliseconds keep the current value
			// from getInstance, but the output text does not show them.
			calendar.set(year, month - 1, day, hour, minute, second);
		} else {
			hour = 23;
			minute = second = 59;
			calendar.set(year, month - 1, day, hour, minute, second);
		}
		// Subtracting the zone and DST offsets moves the local wall time to UTC wall time.
		// Formatting in the default zone then prints the UTC clock. For example, in UTC+8 the
		// offset is 28,800,000 ms, so local 08:00 prints as 00:00.
		int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
		int dstOffset = calendar.get(Calendar.DST_OFFSET);
		calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		SimpleDateFormat bartDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = calendar.getTime();
		return bartDateFormat.format(date);
	}

	/**
	 * Local time to UTC time
	 * 
	 * @param year
	 *            Year
	 * @param month
	 *            Month
	 * @param day
	 *            The day
	 * @param hour
	 *            Hour
	 * @param minute
	 *            Minute
	 * @param second
	 *            Second
	 * @return The format: Y-MM-dd hh:mm:ss
	 */
	public static String localToUtc(int year, int month, int day, int hour,
			int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		// Same shift as the day-boundary overload, applied to the caller's own clock fields.
		calendar.set(year, month - 1, day, hour, minute, second);
		int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
		int dstOffset = calendar.get(Calendar.DST_OFFSET);
		calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		SimpleDateFormat bartDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = calendar.getTime();
		return bartDateFormat.format(date);
	}

	/**
	 * The UTC time into the current time, the format:yyyy-MM-dd HH:mm:ss
	 * 
	 * @param utcTime
	 *            yyyy-MM-dd HH:mm:ss
	 */

	public static String utcToLocal(String utcTime) {
		SimpleDateFormat utcFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The input is read as UTC regardless of the device zone.
		utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date gpsUTCDate = null;
		try {
			gpsUTCDate = utcFormatter.parse(utcTime);
			SimpleDateFormat localFormatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			// Formatted in the device default zone, so UTC 12:00:00 becomes 20:00:00 in UTC+8.
			localFormatter.setTimeZone(TimeZone.getDefault());
			return localFormatter.format(gpsUTCDate.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only after a ParseException; the input is returned unchanged.
		return utcTime;
	}

	/**
	 * Current time shifted by the zone and DST offsets, so the text shows the UTC clock.
	 */
	public static String getUtcTime() {
		Calendar calendar = Calendar.getInstance();
		int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
		int dstOffset = calendar.get(Calendar.DST_OFFSET);
		calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		SimpleDateFormat bartDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = calendar.getTime();
		return bartDateFormat.format(date);
	}

	/**
	 * The UTC text is parsed as local time, so the result equals the epoch millis minus the zone
	 * and DST offsets.
	 */
	public static Long getUtcTimeLong() {
		return TimeTool.getTime(TimeTool.getUtcTime());
	}

	public final static String TEMPLATE_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public final static String TEMPLATE_FILE_TIME = "yyyyMMddHHmmssSSS";
	public final static String TEMPLATE_DATE = "yyyy-MM-dd";

	public final static String TEMPLATE_DATE_TIME_ANOTHER = "yyyy-MM-dd HH:mm";

	public static String getFormatDate(long time) {
		return getFormatDate(time, TimeTool.TEMPLATE_DATE_TIME);
	}

	public static String getFormatDateAnother(long time) {
		return getFormatDate(time, TimeTool.TEMPLATE_DATE_TIME_ANOTHER);
	}

	/**
	 * Formats in the default zone and locale.
	 */
	public static String getFormatDate(long time, String template) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat(template,
				Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * Returns 0 for null or unparsable text.
	 */
	public static long getTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(TimeTool.TEMPLATE_DATE_TIME,
				Locale.getDefault());
		long time = 0;
		try {
			if (date != null) {
				time = sdf.parse(date).getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Minute-precision parse; parse reads the leading part of the text, so trailing seconds are
	 * ignored.
	 */
	public static long getTimeAnother(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				TimeTool.TEMPLATE_DATE_TIME_ANOTHER, Locale.getDefault());
		long time = 0;
		try {
			if (date != null) {
				time = sdf.parse(date).getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * There is no null check here, and unparsable text gives 0.
	 */
	public static long getDateTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(TEMPLATE_DATE, Locale.getDefault());
		long time = 0;
		try {
			time = sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}


	/**
	 * Resource ids start with Sunday to match DAY_OF_WEEK minus one.
	 */
	private static final int[] weekDays = { R.string.history_week_sun,
			R.string.history_week_mon, R.string.history_week_tue,
			R.string.history_week_wed, R.string.history_week_thu,
			R.string.history_week_fri, R.string.history_week_sat };
	
	/**
	 * Seconds per minute, used by durationIntToString.
	 */
	private static final int HOURLY_BASIS = 60;
	/*
	 * get week
	 */
	public static int getWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this gives 0–6. The method returns
		// a resource id, not text.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week < 0) {
			week = 0;
		}
		return weekDays[week];
	}
	
	/**
	 * Weekday names in Chinese, Sunday first, in the same order as weekDays.
	 */
	private static final String[] weeks = {"周日","周一","周二","周三","周四","周五","周六",};
	
	public static String getWeekZH(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week < 0) {
			week = 0;
		}
		return weeks[week];
	}

	static public String getDateAndWeek(Context content,long dateTime, String link) {
		// Split with the caller's separator; callers pass HYPHEN. A month field of "03" selects
		// MONTHS[2].
		String[] dateTimes = getFormatDate(dateTime, TEMPLATE_DATE)
		.split(link);
		int iWeek = TimeTool.getWeek(new Date(dateTime));
		StringBuilder builder = new StringBuilder();
		// Builds "Weekday,Month dd,yyyy" with no space after the commas.
		builder.append(content.getResources().getString(iWeek));
		builder.append(",");
		builder.append(content.getString(MONTHS[Integer.valueOf(dateTimes[1]) - 1]));
		builder.append(" ");
		builder.append(dateTimes[2]);
		builder.append(",");
		builder.append(dateTimes[0]);
		return builder.toString();
	}
	
		static public String getDateTimeYear(Context content,long dateTime, String link) {
		String[] dateTimes = getFormatDate(dateTime, TEMPLATE_DATE)
		.split(link);
		StringBuilder builder = new StringBuilder();
		// Builds "Month dd,yyyy" with no space after the comma.
		builder.append(content.getString(MONTHS[Integer.valueOf(dateTimes[1]) - 1]));
		builder.append(" ");
		builder.append(dateTimes[2]);
		builder.append(",");
		builder.append(dateTimes[0]);
		return builder.toString();
	}
		
		/**
		 * Builds "Month dd"; the day keeps its leading zero.
		 */
		static public String getMonthAndDate(Context content,long dateTime) {
		String[] dateTimes = getFormatDate(dateTime, TEMPLATE_DATE)
				.split(HYPHEN);
		String sTemp = content.getString(MONTHS[Integer
				.valueOf(dateTimes[1]) - 1]);
		sTemp = sTemp + " "  + dateTimes[2];
		return sTemp;
	}
		
	/**
	 * Calendar.add clamps to the last valid day, so the 31st moved into a 30-day month lands on
	 * the 30th.
	 */
	public static long nextMonth(long from) {
		Date date = new Date(from);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, 1);
		return calendar.getTimeInMillis();
	}
	
	public static String getMonth(Context content,long dateTime) {
		String[] dateTimes = getFormatDate(dateTime, TEMPLATE_DATE)
				.split(HYPHEN);
		String sTemp = content.getString(MONTHS[Integer
				.valueOf(dateTimes[1]) - 1]);
		return sTemp ;
	}	
	
	/**
	 * Builds an axis label from the change between two dates. A new year gives "Month yyyy", a new
	 * month gives "Month", and the same month gives only the day. When bCurrent is true, the day
	 * is appended in the first two cases.
	 */
	public static String XlineFormat(Context content,long lastDateTime,long dateTime,boolean bCurrent) {
		String[] dates = getFormatDate(lastDateTime, TEMPLATE_DATE)
				.split(HYPHEN);
		String[] datesEnd = getFormatDate(dateTime, TEMPLATE_DATE)
				.split(HYPHEN);
		String sMonthEnd = content.getString(MONTHS[Integer
            	.valueOf(datesEnd[1]) - 1]);
        if(!dates[0].equals(datesEnd[0])){
        	if(bCurrent){
        		return  sMonthEnd + " " + datesEnd[0] + " " + datesEnd[2];
        	}else{
        		return  sMonthEnd + " " + datesEnd[0];
        	}
        }else if(!dates[1].equals(datesEnd[1])){
        	if(bCurrent){
        		return  sMonthEnd + " " + datesEnd[2];
        	}else{
        		return sMonthEnd ;
        	}
        }else{
            return datesEnd[2] ;
        }
   	}
	/*
	 * get date time
	 */
	public static long getDateTime(long dateTime,boolean previous) {
		// Takes the local calendar date of the millis.
		String[] dates = getFormatDate(dateTime, TEMPLATE_DATE)
				.split(HYPHEN);
		int year = Integer.parseInt(dates[0]);
		int month = Integer.parseInt(dates[1]);
		int date = Integer.parseInt(dates[2]);

		// previous true means local 00:00:00 and false means 23:59:59. The UTC text is then parsed
		// back as local time by getTime.
		String time = localToUtc(year, month, date, previous);

		return TimeTool.getTime(time);
	}


/*
 * Returns the local time for today's entries, otherwise the formatted date
 */
public static String getInboxShowTime(Context context,String utcTime) {

	// Null input returns null.
	if(utcTime==null){
		return null;
	}
	// UTC to local time.
	String today = TimeTool.getTodayDate();
	String local = TimeTool.utcToLocal(utcTime);
	
	// Text shorter than yyyy-MM-dd is returned as it is.
	if (local.length() < today.length()) {
		return local;
	}

	// Date part of the local time
	String theDay = local.substring(0, today.length());

	// When the date part is today and a time follows, the text after the space (HH:mm:ss) is
	// returned.
	if (today.equalsIgnoreCase(theDay)
			&& local.length() > today.length() + 1) {
		
		return local.substring(today.length() + 1, local.length());
	} else {
		// Other days are parsed to local midnight millis and formatted by getMonthAndYear.
		return TimeDisplayFormat.getMonthAndYear(context,TimeTool.getDateTime(theDay));
	}
		

}
	
	/**
	 * Get today's date, formatted as Y-M-D
	 * 
	 * @return The date of the format: Y-M-D
	 */
	private static String getTodayDate() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		return sdf.format(date);
	}


	/**
	 * Builds Month, day, "th", year and time from separator resources. Hour and minute are not
	 * padded, so 9:05 appears as 9 and 5.
	 */
	public static String getCurrentTime(Context context,long time) {
		Date date = new Date(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, which matches MONTHS directly, so no -1 is needed here.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		StringBuilder builder = new StringBuilder();
		builder.append(context.getString(MONTHS[month]));
		builder.append(context.getString(R.string.record_date_blank));
		builder.append(day);
		builder.append(context.getString(R.string.record_date_th));
		builder.append(context.getString(R.string.record_date_comma));

		builder.append(year);
		builder.append(context.getString(R.string.record_date_semicolon));
		builder.append(hour);
		builder.append(context.getString(R.string.record_date_colon));
		builder.append(minute);
		return builder.toString();
	}

	public static final String TIME_SPACE = " ";
	public static final String TIME_DOT = ".";
	/*
	 * UTC to local time
	 * 
	 * @param time
	 *            UTC time (2012-12-12 12:10:02.14213)
	 * 
	 * @return The date and the time parts
	 */
	public static String[] getDateAndTime(String time) {
		// Drops any fraction after the first dot, converts UTC to local, then splits on the space
		// into two tokens. Input without a space throws NoSuchElementException.
		String[] timeStr = {};

		StringTokenizer st = new StringTokenizer(time, TIME_DOT);
		String sTemp = st.nextToken();
		sTemp = utcToLocal(sTemp);

		st = new StringTokenizer(sTemp, TIME_SPACE);
		timeStr = new String[2];
		timeStr[0] = st.nextToken();
		timeStr[1] = st.nextToken();
		return timeStr;
	}

	
	/**
	 * Recording time
	 * 
	 * @param context
	 * @param iSecond
	 *            Duration in seconds
	 * @return Duration as minutes and seconds
	 */
	public static String durationIntToString(Context context, int iSecond) {
		// Only values above 60 use minutes, so exactly 60 prints as 60 seconds. An input of 125
		// gives 2 minutes and 5 seconds.
		if (iSecond > HOURLY_BASIS) {
			int min = iSecond / HOURLY_BASIS;
			int sec = iSecond % HOURLY_BASIS;
			return new StringBuilder().append(min)
					.append(context.getResources().getString(R.string.record_min))
					.append(sec)
					.append(context.getResources().getString(R.string.record_second))
					.toString();
		} else {
			return new StringBuilder().append(iSecond)
					.append(context.getResources().getString(R.string.record_second))
					.toString();
		}
	}
	public static final String HYPHEN = "-";
	/**
	 * Language Month
	 */
	private final static int[] MONTHS = { R.string.history_month_jan,
			R.string.history_month_feb, R.string.history_month_mar,
			R.string.history_month_apr, R.string.history_month_may,
			R.string.history_month_jun, R.string.history_month_jul,
			R.string.history_month_aug, R.string.history_month_sep,
			R.string.history_month_oct, R.string.history_month_nov,
			R.string.history_month_dec };
	/**
	 * sMonth is 1-based, so "1" reads January; values outside 1–12 index past the array.
	 */
	public static String getMonth(Context content, String sMonth) {
		return content.getString(MONTHS[Integer.valueOf(sMonth) - 1]);
	}

}
