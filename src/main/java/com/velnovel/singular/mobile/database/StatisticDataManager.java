/*
 * Builds per-parameter statistics for one user's stored measurement history, read through
 * greenDAO's HistoryDao. getOverViewList is the main path: for each parameter key it queries the
 * rows in a time window, merges their capability flags, and then fills an OverViewBean. That bean
 * gets totals, in/below/above-range counts, a down-sampled trend, a nine-band and a ten-bucket
 * distribution, a time-ordered line series and the highest, lowest and middle values. Each key
 * string is mapped to a DAO column, a row value and fixed plausibility bounds by parallel lookups
 * (getPropertyByKey, getParameterValueByKey, getMinValue and getMaxValue), so a new parameter
 * needs an entry in each of them. getInstance must run before any instance method, because it
 * binds the DAO and context those methods use.
 */
package com.velnovel.singular.mobile.database;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.bean.CoordinatePoint;
import com.velnovel.singular.mobile.bean.CoordinateTimePoint;
import com.velnovel.singular.mobile.bean.LineChartBean;
import com.velnovel.singular.mobile.bean.OverViewBean;
import com.velnovel.singular.mobile.common.utils.CapabilitiesUtil;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.database.greendao.HistoryDao;
import com.velnovel.singular.mobile.module.statistics.StatisticsManager;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.RangeConstant;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton that holds the DAO and the Application; the static tuning values below are shared by
 * every caller.
 */
public class StatisticDataManager {

    private static final String TAG = "StatisticDataManager";

    /**
     * The only instance, created lazily by getInstance; the private constructor leaves no other
     * way to get one.
     */
    private static StatisticDataManager sHistoryDataManager;
    /**
     * Set on every getInstance call; the query methods dereference it without a null check.
     */
    private HistoryDao mHistoryDao;
    /**
     * Passed to StatisticsManager.getInstance to find where a key's flag sits in a row's
     * capability array.
     */
    private Application mContext;
    /**
     * Bucket count for getHistogramGraphValue, whose index arithmetic keeps every index in
     * 0..HISTOGRAM_NUM-1.
     */
    private static int HISTOGRAM_NUM = 10;
    /**
     * One minute in milliseconds; getSamplingDataFromTimePeriod uses it as the slot width when it
     * places rows on the trend.
     */
    private static long DAY_STATISTICAL_PERIOD = 1 * 60 * 1000;//daily statistics
    /**
     * One day in milliseconds; getTimePoint compares window lengths with multiples of it to choose
     * hourly, daily, weekly or monthly labels.
     */
    private static long NORMAL_STATISTICAL_PERIOD = 24 * 60 * 60 * 1000;//normal statistics

    /**
     * Upper bound on trend slots passed to getSamplingDataFromTimePeriod; it is static, so a
     * change through setTrendMaxPoint affects every later overview.
     */
    private static int TREND_MAX_POINT = 280;

    public static int getTrendMaxPoint() {
        return TREND_MAX_POINT;
    }

    /**
     * With 0, any row makes the trend null, because every row lands on slot 0 and 0 is not below a
     * max of 0; a negative value makes the slot array allocation throw.
     */
    public static void setTrendMaxPoint(int trendMaxPoint) {
        TREND_MAX_POINT = trendMaxPoint;
    }

    private StatisticDataManager() {

    }

    /**
     * The instance is created only on first use, but the DAO and context are rebound on every
     * call, so the Application passed most recently is the one all holders of the instance use.
     */
    public static StatisticDataManager getInstance(Application context) {
        if (sHistoryDataManager == null) {
            sHistoryDataManager = new StatisticDataManager();
        }
        sHistoryDataManager.mHistoryDao = DbService.getDaoSession(context).getHistoryDao();
        sHistoryDataManager.mContext = context;
        return sHistoryDataManager;
    }

    /**
     * get the overview data list for all parameters
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public HashMap<String, OverViewBean> getOverViewList(long userId,
                                                         HashMap<String, RangeBean> rangeBeanHashMap,
                                                         long startTime, long endTime) {
        // One entry per key in RangeConstant.ALL_PARAMETER; if any key's query fails, the method
        // returns null instead.
        HashMap<String, OverViewBean> map = new HashMap<>();
        for (String key : RangeConstant.ALL_PARAMETER) {
            float rate = RangeBean.getShowRate(key);
            OverViewBean bean = new OverViewBean(key);
            RangeBean rangeBean = rangeBeanHashMap.get(key);
            // The user's range is multiplied by the key's show rate and truncated, the same
            // scaling getMinValue and getMaxValue apply, so both compare directly with
            // getParameterValueByKey results. rangeBeanHashMap must hold every key of
            // ALL_PARAMETER, or rangeBean is null here.
            int min = (int) (rangeBean.getMin() * rate);
            int max = (int) (rangeBean.getMax() * rate);
            Property property = getPropertyByKey(key);
            // Rows come back in ascending LastViewTime order; the list is fetched again for each
            // key because later steps sort and prune it in place.
            List<History> historyList = getParameterListByDate(userId, property, startTime,
                    endTime);

            // Union of the capability flags over all rows for this key; it starts with every one
            // of its 32 positions at zero.
            byte data[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                           0,0,0};

            // A failed query abandons the whole overview, including the keys already computed.
            if (historyList == null) {
                return null;
            } else if (historyList.size() > 0) {
                for (int i = 0; i< historyList.size(); i++) {
                	/*测量数据中，Capabilities为空的，赋一个默认值*/
                    if (TextUtils.isEmpty(historyList.get(i).getCapabilities()) || historyList.get(i).getCapabilities
                            ().equalsIgnoreCase("null")) {
                        // The default chosen depends on the device type, and it is written onto
                        // the row object itself, so the count methods below, which call
                        // getCapabilities again on the same objects, also see it.
                        if (historyList.get(i).getDeviceType() == 1282) {
                            historyList.get(i).setCapabilities("0101010100010101010101010101010101010000000000000000000000000000");
                        } else {
                            historyList.get(i).setCapabilities("0101010100000000000000000000000000000000000000000000000000000000");
                        }
                    }
                    // A flag of 1 in any row sets that position and nothing clears it, so data
                    // ends up as the OR of all rows' flags.
                    byte temp[] = CapabilitiesUtil.transCapabilities(historyList.get(i).getCapabilities());
                    for (int j = 0; j < temp.length; j++) {
                        if (temp[j] == 1) {
                            data[j] = 1;
                        }
                    }
                }
            } else {
                // With no rows in the window, every capability is reported as present.
                data = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                                  1, 1, 1, 1, 1, 1, 1, 1,1,1,1};
            }
            // This runs inside the key loop, so it is called once per key with that pass's merged
            // flags; for an empty window the all-ones array is passed.
            AppContext.setAllHavaCap(data);

            Loglog.e(TAG, "the select List is " + historyList);
            if (historyList != null && historyList.size() > 0) {
                // Every count method re-checks the key's capability flag per row. getBelowCount
                // and getAboveCount also drop values outside getMinValue..getMaxValue, while
                // getBetweenCount uses only the user range, so the three counts need not add up to
                // the total.
                bean.setTotal(historyList.size());
                bean.setInRangeCount(getBetweenCount(historyList, key, min, max));
                bean.setBelowRangeCount(getBelowCount(historyList, key, min));
                bean.setAboveRangeCount(getAboveCount(historyList, key, max));
                // The trend uses the list while it is still in time order; it is null if any row's
                // end time is too short or falls outside the window.
                ArrayList<CoordinatePoint> list = getSamplingDataFromTimePeriod(historyList, key, startTime, endTime,
                        TREND_MAX_POINT);
                bean.setTrendPointList(list);
                int nineResult[] = getnineGraphValue(historyList, key, min, max);
                if (nineResult != null) {
                    bean.setNineGraphValue(nineResult);
                }
                // Null when the key's floor and ceiling are equal, and then the bean's histogram
                // is left unset.
                int histogramResult[] = getHistogramGraphValue(historyList, key);
                if (histogramResult != null) {
                    bean.setHistogramStatisticsValue(histogramResult);
                }

                // This must run before orderListByValue below, which re-sorts historyList by value
                // in place and removes out-of-bounds rows. Here the points follow ascending
                // LastViewTime, though each point's x is the row's parsed end time.
                List<LineChartBean> lineChartBeans = new ArrayList<>();
                for (History history : historyList) {
                    int value = getParameterValueByKey(history, key);
                    long time = TimeTool.getDateTime(history.getEndTime());
                    LineChartBean lineChartBean = new LineChartBean(time, value);
                    lineChartBeans.add(lineChartBean);
                }
                bean.setData(lineChartBeans);

                // The same list object comes back sorted from the highest value down, with rows
                // outside getMinValue..getMaxValue removed, so index 0 holds the highest value and
                // size - 1 the lowest.
                List<History> orderHistoryList = orderListByValue(historyList, key);
                if (orderHistoryList != null && orderHistoryList.size() > 0) {
                    int size = orderHistoryList.size();
                    int high = getParameterValueByKey(orderHistoryList.get(0), key);
                    // A zero or negative extreme leaves the bean's highest, lowest or mean unset.
                    if (high > 0) {
                        bean.setHighest(high);
                    }
                    int low = getParameterValueByKey(orderHistoryList.get(size - 1), key);
                    if (low > 0) {
                        bean.setLowest(low);
                    }
                    // getMeanValue returns the middle value of this value-sorted list; for even
                    // sizes with a non-positive middle value it returns -1, which the check below
                    // skips.
                    int mean = getMeanValue(orderHistoryList, key);
                    if (mean > 0.0) {
                        bean.setMean(mean);
                    }
                }
            }
            map.put(key, bean);
        }
        return map;
    }

    /**
     * get the list of values is below the given value
     *
     * @param key
     * @param startTime
     * @param endTime
     * @param value
     * @return
     */
    public List<History> getBelowList(int userId, String key, long startTime, long endTime,
                                      int value) {
        // Selects the user's rows with LastViewTime in the inclusive window and the key's column
        // below value, newest first. It then keeps only rows whose capability flag for the key is
        // 1 and whose value is at least getMinValue(key), so the result holds values from the
        // floor up to, but not including, value.
        Property property = getPropertyByKey(key);
        List<History> list = mHistoryDao.queryBuilder().where(HistoryDao.Properties.UserId.eq(userId), HistoryDao.Properties
                .LastViewTime
                .between(startTime, endTime), property.lt(value)).orderDesc(new Property[]{
                HistoryDao.Properties.LastViewTime}).list();
        // A null or empty query result is returned as it is; otherwise a new filtered list is
        // built.
        if (list != null && list.size() > 0) {
            List<History> temp = new ArrayList<>();
            for (History h : list) {
                byte cap[] = CapabilitiesUtil.transCapabilities(h.getCapabilities());
                // The flag position comes from StatisticsManager; rows lacking the capability are
                // dropped even when their column passed the query.
                if (cap[StatisticsManager.getInstance(mContext).getParamKeyPosition(key)] == 1) {
                    if (getParameterValueByKey(h, key) >= getMinValue(key)) {
                        temp.add(h);
                    }
                }
            }
            return temp;
        }
        return list;
    }

    /**
     * get the list of above to the value
     *
     * @param key
     * @param startTime
     * @param endTime
     * @param value
     * @return
     */
    public List<History> getAboveList(int userId, String key, long startTime, long endTime,
                                      int value) {
        // Mirrors getBelowList: the column is greater than value, then the flag check, then values
        // above getMaxValue(key) are dropped, giving value < v <= ceiling.
        Property property = getPropertyByKey(key);
        List<History> list = mHistoryDao.queryBuilder().where(HistoryDao.Properties.UserId.eq(userId), HistoryDao.Properties
                .LastViewTime
                .between(startTime, endTime), property.gt(value)).orderDesc(HistoryDao.Properties.LastViewTime).list();
        if (list != null && list.size() > 0) {
            List<History> temp = new ArrayList<>();
            for (History h : list) {
                byte cap[] = CapabilitiesUtil.transCapabilities(h.getCapabilities());
                if (cap[StatisticsManager.getInstance(mContext).getParamKeyPosition(key)] == 1) {
                    if (getParameterValueByKey(h, key) <= getMaxValue(key)) {
                        temp.add(h);
                    }
                }
            }
            return temp;
        }
        return list;
    }

    /**
     * get the list of values is between the min and max
     *
     * @param key
     * @param startTime
     * @param endTime
     * @param min
     * @param max
     * @return
     */
    public List<History> getBetweenList(int userId, String key, long startTime, long endTime,
                                        int min, int max) {
        // The column lies between min and max (SQL BETWEEN, so both ends are included); only the
        // capability flag is checked afterwards, with no plausibility bounds.
        Property property = getPropertyByKey(key);
        List<History> list = mHistoryDao.queryBuilder().where(HistoryDao.Properties.UserId.eq(userId), HistoryDao.Properties
                .LastViewTime
                .between(startTime, endTime), property.between(min, max)).orderDesc(HistoryDao.Properties.LastViewTime).list();
        if (list != null && list.size() > 0) {
            List<History> temp = new ArrayList<>();
            for (History h : list) {
                byte cap[] = CapabilitiesUtil.transCapabilities(h.getCapabilities());
                if (cap[StatisticsManager.getInstance(mContext).getParamKeyPosition(key)] == 1) {
                    temp.add(h);
                }
            }
            return temp;
        }
        return list;
    }

    private List<History> getParameterListByDate(long userId, Property property, long
            startTime, long endTime) {

        try {
            // Every row of the user with LastViewTime in the inclusive window, oldest first; any
            // exception is printed and turned into null, which getOverViewList treats as a
            // failure.
            return mHistoryDao.queryBuilder().where(HistoryDao.Properties.UserId.eq(userId), HistoryDao.Properties
                    .LastViewTime
                    .between(startTime, endTime))
                              .orderAsc(HistoryDao.Properties.LastViewTime).list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sorts in descending order by the key's value, then removes rows outside [getMinValue,
     * getMaxValue]. Both steps change the list passed in, which is also the list returned; null
     * passes through unchanged.
     */
    private List<History> orderListByValue(List<History> temp, final String param) {
        if (temp != null) {
            Collections.sort(temp, new Comparator<History>() {
                @Override
                public int compare(History o1, History o2) {
                    int param1 = getParameterValueByKey(o1, param);
                    int param2 = getParameterValueByKey(o2, param);
                    if (param1 > param2) {
                        return -1;
                    }
                    if (param1 < param2) {
                        return 1;
                    }
                    return 0;
                }
            });
            // Out-of-bounds rows are collected first and removed after the loop, because removing
            // inside a for-each over the same list would throw ConcurrentModificationException.
            List<History> noParamList = new ArrayList<>();
            for (History h : temp) {
                int value = getParameterValueByKey(h, param);
                if (value > getMaxValue(param) || value < getMinValue(param)) {
                    noParamList.add(h);
                }
            }
            temp.removeAll(noParamList);
        }
        return temp;
    }

    /**
     * Counts flagged rows whose value is in [getMinValue(key), threshold); with the overview's
     * scaled user minimum as threshold, this is the below-range count.
     */
    private int getBelowCount(List<History> historyList, String key, int threshold) {
        int count = 0;
        if (historyList != null) {
            for (History h : historyList) {
                byte cap[] = CapabilitiesUtil.transCapabilities(h.getCapabilities());
                if (cap[StatisticsManager.getInstance(mContext).getParamKeyPosition(key)] == 1) {
                    int value = getParameterValueByKey(h, key);
                    if (value < threshold && value >= getMinValue(key)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Counts flagged rows whose value is in (threshold, getMaxValue(key)]; with the scaled user
     * maximum as threshold, this is the above-range count.
     */
    private int getAboveCount(List<History> historyList, String key, int threshold) {
        int count = 0;
        if (historyList != null) {
            for (History h : historyList) {
                byte cap[] = CapabilitiesUtil.transCapabilities(h.getCapabilities());
                if (cap[StatisticsManager.getInstance(mContext).getParamKeyPosition(key)] == 1) {
                    int value = getParameterValueByKey(h, key);
                    if (value > threshold && value <= getMaxValue(key)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Counts flagged rows with min <= value <= max; both the in-range count and two of the nine
     * bands use it.
     */
    private int getBetweenCount(List<History> historyList, String key, int min, int max) {
        int count = 0;
        if (historyList != null) {
            for (History h : historyList) {
                byte cap[] = CapabilitiesUtil.transCapabilities(h.getCapabilities());
                if (cap[StatisticsManager.getInstance(mContext).getParamKeyPosition(key)] == 1) {
                    int value = getParameterValueByKey(h, key);
                    if (value >= min && value <= max) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Counts values strictly between lower and above, with no capability flag or plausibility
     * check.
     */
    private int getCountByRange(List<History> list, String key, int lower, int above) {
        int count = 0;
        if (list != null) {
            for (History h : list) {
                int value = getParameterValueByKey(h, key);
                if (value > lower && value < above) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts values in (lower, above], so adjacent bands built with it never count a boundary
     * value twice.
     */
    private int getCountByRangeRight(List<History> list, String key, int lower, int above) {
        int count = 0;
        if (list != null) {
            for (History h : list) {
                int value = getParameterValueByKey(h, key);
                if (value > lower && value <= above) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * get the time point according to the start time and end time
     *
     * @param context
     * @param startTime
     * @param endTime
     * @return
     */
    public static ArrayList<CoordinateTimePoint> getTimePoint(Context context, long startTime, long
            endTime) {
        // Adding one second turns an end time of start + 24h - 1s into a period of exactly one
        // day.
        endTime = endTime + 1000;
        long timePeriod = endTime - startTime;
        // Windows shorter than a day get no axis labels at all.
        if (timePeriod < NORMAL_STATISTICAL_PERIOD) {
            return null;
        }
        ArrayList<CoordinateTimePoint> timeStrList = new ArrayList<>();
        // Shorter periods have already returned, so this branch runs only when the period is
        // exactly one day. The labels are the getMonthAndDate text plus " 0", then "4", "8", "12",
        // "16" and "20"; i = 6 reaches start + 24h, which equals the adjusted end and stops the
        // loop.
        if (timePeriod <= NORMAL_STATISTICAL_PERIOD) {

            //if the time period is 24 hours, show a point every 4 hours and the xLine is hour
            String day = TimeTool.getMonthAndDate(context, startTime) + " 0";
            timeStrList.add(new CoordinateTimePoint(startTime, day));
            int i = 1;
            while (true) {
                // The int product stays below 86,400,000 for the at most six steps this loop
                // takes, so it does not overflow.
                long time = startTime + i * 4 * 60 * 60 * 1000;
                if (time >= endTime) {
                    break;
                }
                String str = String.valueOf(i * 4);
                timeStrList.add(new CoordinateTimePoint(time, str));
                i++;
            }
        } else if (timePeriod > NORMAL_STATISTICAL_PERIOD && timePeriod <=
                NORMAL_STATISTICAL_PERIOD * 7) {
            // For more than one and up to seven days there is one point per day after the start.
            // Each is labelled by XlineFormat for the day that ends at it. A 3-day window gives
            // the start label plus points at +1 and +2 days, since +3 days is not below the end.
            String day = TimeTool.getMonthAndDate(context, startTime);
            timeStrList.add(new CoordinateTimePoint(startTime, day));
            int i = 1;
            long time = startTime;
            while (i * NORMAL_STATISTICAL_PERIOD + startTime < endTime) {
                String str = TimeTool.XlineFormat(context, time, time + NORMAL_STATISTICAL_PERIOD,
                        true);
                timeStrList.add(new CoordinateTimePoint(i * NORMAL_STATISTICAL_PERIOD +
                        startTime, str));
                time += NORMAL_STATISTICAL_PERIOD;
                i++;
            }
        } else if (timePeriod > NORMAL_STATISTICAL_PERIOD * 7 && timePeriod <
                NORMAL_STATISTICAL_PERIOD * 42) {
            //if the period is between 7 and 42 days, the xLine is week
            String week = TimeTool.getMonthAndDate(context, startTime);
            // Same pattern in 7-day steps; a period of exactly 42 days fails the strict bound and
            // goes to the monthly branch.
            timeStrList.add(new CoordinateTimePoint(startTime, week));
            int i = 1;
            long time = startTime;
            while (i * 7 * NORMAL_STATISTICAL_PERIOD + startTime < endTime) {
                String str = TimeTool.XlineFormat(context, time, time + 7 * NORMAL_STATISTICAL_PERIOD,
                        true);
                timeStrList.add(new CoordinateTimePoint(i * 7 * NORMAL_STATISTICAL_PERIOD +
                        startTime, str));
                time += 7 * NORMAL_STATISTICAL_PERIOD;
                i++;
            }
        } else {
            // Longer windows get one point per boundary returned by TimeTool.nextMonth, each
            // labelled by XlineFormat from the window start to that boundary.
            String month = TimeTool.getMonth(context, startTime);
            timeStrList.add(new CoordinateTimePoint(startTime, month));
            long time = TimeTool.nextMonth(startTime);
            while (time < endTime) {
                String str = TimeTool.XlineFormat(context, startTime, time, false);
                timeStrList.add(new CoordinateTimePoint(time, str));
                time = TimeTool.nextMonth(time);
            }
        }
        Loglog.e(TAG, "timeStrList is " + timeStrList);
        return timeStrList;
    }

    /**
     * set the sampling data from the query list according to the start time and end time,
     * and the time period is the value of DAY_STATISTICAL_PERIOD
     *
     * @param historyList
     * @param startTime
     * @param endTime
     * @return
     */
    private ArrayList<CoordinatePoint> getSamplingDataFromTimePeriod(List<History> historyList,
                                                                     String key, long startTime, long endTime, int MAX_SIZE) {
        // max2 is the number of one-minute slots in the window. When it exceeds max1, slot indices
        // are scaled down by max1 / max2, and each slot's time is scaled back up. With the default
        // 280, max1 is 280.
        int max;
        int max2 = (int) ((endTime - startTime) / DAY_STATISTICAL_PERIOD) + 1;
        int max1 = MAX_SIZE;
        if (max2 > max1) {
            max = max1;
        } else {
            max = max2;
        }

        Loglog.e(TAG, "the max size is " + max);
        ArrayList<CoordinatePoint> array = new ArrayList<>();
        // Per slot, [0] holds the running sum of values and [1] the row count; the average is
        // taken only after every row is placed.
        int[][] list = new int[max][2];
        String time;
        int size = historyList.size();
        float minValue = getMinValue(key);
        int maxValue = getMaxValue(key);
        for (int i = 0; i < size; i++) {
            time = historyList.get(i).getEndTime();
            // End times are cut to their first 19 characters before parsing, and a shorter string
            // discards the whole trend.
            if (time.length() > 19)
                time = time.substring(0, 19);
            if (time.length() < 19) {
                return null;
            }
            long millis = TimeTool.getTime(time);
            // For a 7-day window, max2 is 10081 and max is 280, so a row 5000 minutes in gives num
            // = 5000 * 280 / 10081 = 138.
            int num = (int) ((millis - startTime) / DAY_STATISTICAL_PERIOD);
            if (max2 > max1) {
                num = num * max1 / max2;
            }
            // Any row outside the window discards the whole trend. A window under one minute gives
            // max 1, so all its rows share one slot.
            if (num >= max || num < 0) {
                return null;
            }
            int value = getParameterValueByKey(historyList.get(i), key);
            // Values outside the plausibility bounds are skipped, so they add to neither the sum
            // nor the count of their slot.
            if (value > maxValue || value < minValue) {
                continue;
            }
            list[num][0] = list[num][0] + value;
            list[num][1]++;
        }
        for (int i = 0; i < max; i++) {
            if (list[i][1] > 0) {
                // Integer division truncates the slot average, and slots with no rows produce no
                // point.
                int temp = list[i][0] / list[i][1];
                // Slot 138 maps back to 138 * 10081 / 280 = 4968 minutes after the start; the two
                // floor divisions place each point on or before the rows it sums. The long cast
                // keeps i * max2 from overflowing int.
                long index = startTime + (max2 > max1 ? (long) i * max2 / max1 : i) * DAY_STATISTICAL_PERIOD;
                array.add(new CoordinatePoint(index, temp));
            }
        }
        Loglog.e(TAG, "the list is " + array);
        return array;
    }

    /**
     * Counts values in [lower, above), with no capability flag or plausibility check.
     */
    private int getCountByRangeLeft(List<History> list, String key, int lower, int above) {
        int count = 0;
        if (list != null) {
            for (History h : list) {
                int value = getParameterValueByKey(h, key);
                if (value >= lower && value < above) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Splits [getMinValue, getMaxValue] into HISTOGRAM_NUM equal buckets and counts rows per
     * bucket, skipping values outside the bounds, with no capability check. It returns null for a
     * null list or key, and when the bounds are equal, which would otherwise divide by zero.
     */
    private int[] getHistogramGraphValue(List<History> historyList, String key) {
        int result[] = null;
        if (historyList != null && key != null) {
            float minValue = getMinValue(key);
            int maxValue = getMaxValue(key);
            if (maxValue == minValue) {
                return null;
            }
            result = new int[HISTOGRAM_NUM];
            int size = historyList.size();
            for (int i = 0; i < size; i++) {
                History history = historyList.get(i);
                int value = getParameterValueByKey(history, key);
                if (value > maxValue || value < minValue) {
                    continue;
                }
                // The ceiling itself would compute index HISTOGRAM_NUM, so it moves into the last
                // bucket. With bounds 0..100, a value of 55 goes to 55 * 10 / 100 = 5, and 100
                // becomes 99 and goes to bucket 9.
                if (value == maxValue) {
                    value = value - 1;
                }
                // The float floor is truncated here; because value >= minValue >= min, the index
                // is never negative.
                int min = (int) minValue;
                int index = (value - min) * HISTOGRAM_NUM / (maxValue - min);
                result[index]++;
            }
        }
        return result;
    }

    /**
     * Cuts the plausibility range into three equal thirds below the user range, three inside it
     * and three above it, and counts rows per band; it always returns a new nine-element array.
     */
    private int[] getnineGraphValue(List<History> historyList, String key, int min, int max) {
        int nineMin = (int) getMinValue(key);
        int nineMax = getMaxValue(key);
        // With floor 0, user range 30..60 and ceiling 90, each span is 10, giving the bands
        // [0,10], (10,20], (20,30), [30,40], (40,50], (50,60], (60,70], (70,80] and (80,90].
        // Integer division can leave a short remainder in the last band of a group.
        int minSpan = (min - nineMin) / 3;
        int normalSpan = (max - min) / 3;
        int maxSpan = (nineMax - max) / 3;
        int nineResult[] = new int[9];
        int minOne = nineMin + minSpan;
        int minTwo = nineMin + minSpan + minSpan;
        int normalOne = min + normalSpan;
        int normalTwo = min + normalSpan + normalSpan;
        int maxOne = max + maxSpan;
        int maxTwo = max + maxSpan + maxSpan;

        // Only bands 0 and 3 use getBetweenCount, so only they require the capability flag and
        // include their lower edge; band 2 is open at both ends, so values equal to minTwo fall in
        // band 1 and values equal to min fall in band 3.
        nineResult[0] = getBetweenCount(historyList, key, nineMin, minOne);
        nineResult[1] = getCountByRangeRight(historyList, key, minOne, minTwo);
        nineResult[2] = getCountByRange(historyList, key, minTwo, min);
        nineResult[3] = getBetweenCount(historyList, key, min, normalOne);
        nineResult[4] = getCountByRangeRight(historyList, key, normalOne, normalTwo);
        nineResult[5] = getCountByRangeRight(historyList, key, normalTwo, max);
        nineResult[6] = getCountByRangeRight(historyList, key, max, maxOne);
        nineResult[7] = getCountByRangeRight(historyList, key, maxOne, maxTwo);
        nineResult[8] = getCountByRangeRight(historyList, key, maxTwo, nineMax);

        return nineResult;
    }

    /**
     * Expects a non-empty list sorted by value, which getOverViewList checks. It returns the
     * middle element, or for even sizes the truncated average of the two middle elements: values
     * 9, 7, 4, 2 give (7 + 4) / 2 = 5.
     */
    private int getMeanValue(List<History> historyList, String key) {
        int size = historyList.size();
        int mean = 0;
        if (size == 1) {
            mean = getParameterValueByKey(historyList.get(0), key);
        } else {
            if (size % 2 == 0) {
                int first = getParameterValueByKey(historyList.get((size - 2) / 2), key);
                int second = getParameterValueByKey(historyList.get(size / 2), key);
                if (first > 0 && second > 0) {
                    mean = (first + second) / 2;
                } else {
                    mean = -1;
                }
            } else {
                mean = getParameterValueByKey(historyList.get((size - 1) / 2), key);
            }
        }
        return mean;
    }

    /**
     * Plausibility floor per key, scaled by the key's show rate; unknown keys give 0. It is
     * returned as a float so that fractional floors such as co's 1.5 survive the scaling, and
     * callers that cast it to int truncate it.
     */
    public static float getMinValue(String key) {
        float value;
        value = key.equals("spo2") ? 45 :
                key.equals("sis") ? 50f :
                key.equals("dia") ? 10f :
                key.equals("map") ? 30f :
                key.equals("heart_rate") ? 15f :
                key.equals("co") ? 1.5f :
                key.equals("sv") ? 20f :
                key.equals("ph") ? 6.5f :
                key.equals("pco2") ? 9f :
                key.equals("po2") ? 40f :
                key.equals("o2") ? 5f :
                key.equals("hgb") ? 5f :
                key.equals("hct") ? 15f :
                key.equals("rbc") ? 1f :
                key.equals("bv") ? 20f :
                key.equals("hba1c") ? 3f :
                key.equals("co2") ? 5f :
                key.equals("cbg") ? 25f :
                key.equals("weight") ? 10f :
                key.equals("temperature") ? 30f :
                key.equals("bmi") ? 1f :
                key.equals("wbc") ? 0.1f :
                key.equals("plt") ? 1f :
                key.equals("k") ? 1.8f :
                key.equals("na") ? 100.0f :
                key.equals("ca") ? 1f :
                key.equals("cl") ? 85f :
                key.equals("bili") ? 0.1f :
                key.equals("alb") ? 1f :
                key.equals("hpi") ? 0.1f :
                key.equals("bloodvelocity") || key.equals("bicarbonate") || key.equals("svo2") ? 1f :
                0f;

        value = value * RangeBean.getShowRate(key);
        return value;
    }

    /**
     * Plausibility ceiling per key, scaled by the show rate and then truncated to int; an unknown
     * key gives 0 for both bounds, which makes getHistogramGraphValue return null.
     */
    public static int getMaxValue(String key) {
        float value;
        value = key.equals("spo2") ? 100 :
                key.equals("sis") ? 350f :
                key.equals("dia") ? 200f :
                key.equals("map") ? 200f :
                key.equals("heart_rate") ? 300f :
                key.equals("co") ? 12f :
                key.equals("sv") ? 200f :
                key.equals("ph") ? 8.5f :
                key.equals("pco2") ? 65f :
                key.equals("po2") ? 120f :
                key.equals("o2") ? 50f :
                key.equals("hgb") ? 25f :
                key.equals("hct") ? 60f :
                key.equals("rbc") ? 8f :
                key.equals("bv") ? 100f :
                key.equals("hba1c") ? 16.5f :
                key.equals("co2") ? 50f :
                key.equals("cbg") ? 650f :
                key.equals("weight") ? 300f :
                key.equals("temperature") ? 50f :
                key.equals("bmi") ? 50f :
                key.equals("wbc") ? 110f :
                key.equals("plt") ? 1500f :
                key.equals("k") ? 9f :
                key.equals("na") ? 175f :
                key.equals("ca") ? 16f :
                key.equals("cl") ? 140f :
                key.equals("bili") ? 10f :
                key.equals("alb") ? 20f :
                key.equals("hpi") ? 100f :
                key.equals("bloodvelocity") ? 250f :
                key.equals("bicarbonate") ? 50f :
                key.equals("svo2") ? 100f :
                0;
        value = value * RangeBean.getShowRate(key);
        return (int) value;
    }

    /**
     * Maps a key to its HistoryDao column for the list queries; keys not listed fall back to Spo2.
     */
    private Property getPropertyByKey(String key) {
        Property property = HistoryDao.Properties.Spo2;
        switch (key) {
            case "spo2":
                property = HistoryDao.Properties.Spo2;
                break;
            case "sis":
                property = HistoryDao.Properties.Sis;
                break;
            case "dia":
                property = HistoryDao.Properties.Dia;
                break;
            case "map":
                property = HistoryDao.Properties.Map;
                break;
            case "heart_rate":
                property = HistoryDao.Properties.HeartRate;
                break;
            case "co":
                property = HistoryDao.Properties.Co;
                break;
            case "sv":
                property = HistoryDao.Properties.Sv;
                break;
            case "ph":
                property = HistoryDao.Properties.Ph;
                break;
            case "pco2":
                property = HistoryDao.Properties.Pco2;
                break;
            case "po2":
                property = HistoryDao.Properties.Po2;
                break;
            case "o2":
                property = HistoryDao.Properties.O2;
                break;

            case "hgb":
                property = HistoryDao.Properties.Hgb;
                break;
            case "hct":
                property = HistoryDao.Properties.Hct;
                break;
            case "rbc":
                property = HistoryDao.Properties.Rbc;
                break;
            case "bv":
                property = HistoryDao.Properties.Bv;
                break;
            case "hba1c":
                property = HistoryDao.Properties.Hba1c;
                break;
            case "co2":
                property = HistoryDao.Properties.Co2;
                break;
            case "cbg":
                property = HistoryDao.Properties.Cbg;
                break;
            case "weight":
                property = HistoryDao.Properties.Weight;
                break;
            case "temperature":
                property = HistoryDao.Properties.Temperature;
                break;
            // bmi uses the Weight column, the same field getParameterValueByKey derives the bmi
            // value from.
            case "bmi":
                property = HistoryDao.Properties.Weight;
                break;
            case "wbc":
                property = HistoryDao.Properties.Wbc;
                break;
            case "plt":
                property = HistoryDao.Properties.Plt;
                break;
            case "k":
                property = HistoryDao.Properties.K;
                break;
            case "na":
                property = HistoryDao.Properties.Na;
                break;
            case "ca":
                property = HistoryDao.Properties.Ca;
                break;
            case "cl":
                property = HistoryDao.Properties.Cl;
                break;
            case "bili":
                property = HistoryDao.Properties.Tbili;
                break;
            case "alb":
                property = HistoryDao.Properties.Alb;
                break;
            case "hpi":
                property = HistoryDao.Properties.Hpi;
                break;
            case "bloodvelocity":
                property = HistoryDao.Properties.Blvct;
                break;
            case "bicarbonate":
                property = HistoryDao.Properties.Hco3;
                break;
            case "svo2":
                property = HistoryDao.Properties.Svo2;
                break;
            default:
                break;
        }
        return property;
    }

    /**
     * Reads a row's value for a key as an int; a null row gives 0 and an unknown key -1, and both
     * fail the positive checks in getOverViewList.
     */
    private int getParameterValueByKey(History history, String key) {
        int value;
        if (history == null) {
            return 0;
        }
        switch (key) {
            case "spo2":
                value = history.getSpo2();
                break;
            case "sis":
                value = history.getSis();
                break;
            case "dia":
                value = history.getDia();
                break;
            case "map":
                value = history.getMap();
                break;
            case "heart_rate":
                value = history.getHeartRate();
                break;
            case "co":
                value = history.getCo();
                break;
            case "sv":
                value = history.getSv();
                break;
            case "ph":
                value = history.getPh();
                break;
            case "pco2":
                value = history.getPco2();
                break;
            case "po2":
                value = history.getPo2();
                break;
            case "o2":
                value = history.getO2();
                break;

            case "hgb":
                value = history.getHgb();
                break;
            case "hct":
                value = history.getHct();
                break;
            case "rbc":
                value = history.getRbc();
                break;
            case "bv":
                value = history.getBv();
                break;
            case "hba1c":
                value = history.getHba1c();
                break;
            case "co2":
                value = history.getCo2();
                break;
            case "cbg":
                value = history.getCbg();
                break;

            case "weight":
                // A missing weight counts as 0, which lies below every positive floor, so such
                // rows drop out of the bounded statistics.
                if (history.getWeight() != null) {
                    value = history.getWeight();
                } else {
                    value = 0;
                }
                break;
            case "bmi": {
                if (history.getWeight() != null) {
                    // The value is weight * 10^6 / height^2, truncated: weight 700 and height 1700
                    // give 700 * 10^6 / 2,890,000 = 242. For a positive weight, a height of 0
                    // makes the double infinite, and the int cast turns that into
                    // Integer.MAX_VALUE.
                    double bmi = history.getWeight() * Math.pow(10, 6) / Math.pow(AppContext
                            .getPatientHeightInt(), 2);
                    value = (int) bmi;
                } else {
                    value = 0;
                }
            }
            break;
            case "temperature":
                value = history.getTemperature();
                break;
            case "wbc":
                value = history.getWbc();
                break;
            case "plt":
                value = history.getPlt();
                break;
            case "k":
                value = history.getK();
                break;
            case "na":
                value = history.getNa();
                break;
            case "ca":
                value = history.getCa();
                break;
            case "cl":
                value = history.getCl();
                break;
            case "bili":
                value = history.getTbili();
                break;
            case "alb":
                value = history.getAlb();
                break;
            case "hpi":
                value = history.getHpi();
                break;
            case "bloodvelocity":
                value = history.getBlvct();
                break;
            case "bicarbonate":
                value = history.getHco3();
                break;
            case "svo2":
                value = history.getSvo2();
                break;
            default:
                value = -1;
                break;
        }
        return value;
    }
}
