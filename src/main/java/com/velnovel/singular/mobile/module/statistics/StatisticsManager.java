/*
 * Loads per-parameter health statistics for a chosen date window on a background thread, and
 * fetches paged weight history the same way. The caller first stores the window with
 * setTimeInterval and then calls getStatisticsData, which registers the listener and queues a
 * runnable. The runnable builds a RangeBean for each parameter from RangeManager's bound ranges,
 * or from RangeConstant defaults when that map is empty, scaled by RangeBean.getShowRate. It then
 * queries StatisticDataManager with those ranges and reports the result or an error to the
 * listener. The mTime, mRangeHashMap, mRangeBean and mCurrentStatisticsData fields are written on
 * the pool thread and read through the getters from other threads.
 */
package com.velnovel.singular.mobile.module.statistics;

import android.app.Application;
import android.content.Context;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.bean.OverViewBean;
import com.velnovel.singular.mobile.common.manager.BaseModuleManager;
import com.velnovel.singular.mobile.common.manager.RangeManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.database.StatisticDataManager;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.RangeConstant;
import com.velnovel.singular.mobile.sdk.measurement.VelnovelMeasurementManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class StatisticsManager extends BaseModuleManager {
    /**
     * Log tag for the Loglog calls in the runnables below.
     */
    private static final String TAG = "StatisticsManager";

    /**
     * Fetched again from sContext at the start of every statistics run, so it is null until the
     * first run.
     */
    private UserManager mUserManager;
    /**
     * Holds the bean built for the current parameter in the runnable's loop, and is overwritten on
     * each pass; after a run it keeps the last parameter's bean.
     */
    private RangeBean mRangeBean;

    /**
     * Context passed to VelnovelMeasurementManager by the weight-history runnable.
     */
    private Context mContext;
    /**
     * Date window as six ints: start year, month, day at indexes 0 to 2 and end year, month, day
     * at 3 to 5. All are zero until setTimeInterval runs, and the statistics runnable reads them
     * when it executes rather than when it is queued.
     */
    private int[] mTime = new int[6];
    /**
     * Per-parameter ranges from the latest statistics run, keyed by parameter name. It starts as
     * an empty map, and the runnable replaces it with the map it is filling.
     */
    private HashMap<String, RangeBean> mRangeHashMap = new HashMap<String, RangeBean>();

    /**
     * Overview data from the last query. It is null before the first run and after a query returns
     * null.
     */
    private HashMap<String, OverViewBean> mCurrentStatisticsData;
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static StatisticsManager sInstance;

    /**
     * Keeps the Application as mContext for the weight-history query.
     */
    protected StatisticsManager(Application application) {
        super(application);
        mContext = application;
    }

    /**
     * Returns the shared instance. The application argument is used only on the first call; later
     * calls ignore it and return the existing instance.
     */
    public static StatisticsManager getInstance(Application application) {

        // The null check and the assignment are not synchronized, so the single-instance guarantee
        // depends on callers reaching here from one thread.
        if (sInstance == null) {
            sInstance = new StatisticsManager(application);
        }
        return sInstance;
    }

    /**
     * Stores the window in mTime in argument order. It must run before getStatisticsData queues
     * its runnable, because the runnable converts whatever mTime holds when it executes.
     */
    public void setTimeInterval(int starty, int startm, int startd, int endy, int endm, int endd) {
        mTime[0] = starty;
        mTime[1] = startm;
        mTime[2] = startd;

        mTime[3] = endy;
        mTime[4] = endm;
        mTime[5] = endd;

    }

    /**
     * Returns mTime itself, not a copy, so writes to the returned array change the window the next
     * statistics run uses.
     */
    public int[] getTimeInterval() {
        return mTime;
    }

    /**
     * Default lower bound for a parameter when no bound ranges exist: index 0 of that parameter's
     * RangeConstant array, multiplied by RangeBean.getShowRate(key) and truncated to int.
     */
    private int rangeMin(String key) {
        int min = 0;
        // The ternary chain compares the key against each known name in order and takes the first
        // match. An unknown key falls through to 0.0f, so the result is 0 whatever the show rate
        // is. A null key throws NullPointerException on the first equals call.
        min = (int) ((key.equals("spo2") ? RangeConstant.OXYGEN_SATURATION_NRANGE[0] :
                key.equals("sis") ? RangeConstant.SYSTOLIC_BP_NRANGE[0] :
                        key.equals("dia") ? RangeConstant.DIASTOLIC_BP_NRANGE[0] :
                                key.equals("map") ? RangeConstant.MEAN_ARTERIAL_P_NRANGE[0] :
                                        key.equals("heart_rate") ? RangeConstant.HEART_RATE_NRANGE[0] :
                                                key.equals("co") ? RangeConstant.CARDIAC_OUTPUT_NRANGE[0] :
                                                        key.equals("sv") ? RangeConstant.STROKE_VOLUME_NRANGE[0] :
                                                                key.equals("ph") ? RangeConstant.BLOOD_PH_NRANGE[0] :
                                                                        key.equals("pco2") ? RangeConstant.PCO2_NRMIN[0] :
                                                                                key.equals("po2") ? RangeConstant.PO2_NRMIN[0] :
                                                                                        key.equals("o2") ? RangeConstant.O2_NRANGE[0] :
                                                                                                key.equals("hgb") ? RangeConstant.HEMOGLOBIN_M_NRMIN[0] :
                                                                                                        key.equals("hct") ? RangeConstant.HEMATOCRIT_M_NRANGE[0] :
                                                                                                                key.equals("rbc") ? RangeConstant.RED_BLOOD_CELLS_M_NRANGE[0] :
                                                                                                                        key.equals("bv") ? RangeConstant.BLOOD_VISCOSITY_NRANGE[0] :
                                                                                                                                key.equals("hba1c") ? RangeConstant.GLYCOSYLATE_HEMOGLOBIN_NRANGE[0] :
                                                                                                                                        key.equals("co2") ? RangeConstant.CO2_NRANGE[0] :
                                                                                                                                                key.equals("cbg") ?
                                                                                                                                                        RangeConstant.BLOOD_GLUCOSE_LEVEL_NRMIN[0] :
                                                                                                                                                        key.equals("weight") ? RangeConstant.WEIGHT_NRANGE[0] :
                                                                                                                                                                key.equals("temperature") ? RangeConstant.TEMPERATURE_NRANGE[0] :
                                                                                                                                                                        key.equals("bmi") ? RangeConstant.BMI_NRANGE[0] :
                                                                                                                                                                                key.equals("wbc") ? RangeConstant.WBC_NRANGE[0] :
                                                                                                                                                                                        key.equals("plt") ? RangeConstant.PLT_NRANGE[0] :
                                                                                                                                                                                                key.equals("k") ? RangeConstant.K_NRANGE[0] :
                                                                                                                                                                                                        key.equals("na") ? RangeConstant.NA_NRANGE[0] :
                                                                                                                                                                                                                key.equals("ca") ? RangeConstant.CA_NRANGE[0] :
                                                                                                                                                                                                                        key.equals("cl") ? RangeConstant.CL_NRANGE[0] :
                                                                                                                                                                                                                                key.equals("bili") ? RangeConstant.BILI_NRANGE[0] :
                                                                                                                                                                                                                                        key.equals("alb") ? RangeConstant.ALB_NRANGE[0] :
                                                                                                                                                                                                                                                key.equals("hpi") ? RangeConstant.HPI_NRANGE[0] :
                                                                                                                                                                                                                                                        key.equals("bloodvelocity") ? RangeConstant.BLVCT_NRANGE[0] :
                                                                                                                                                                                                                                                                key.equals("bicarbonate") ? RangeConstant.HCO3_NRANGE[0] :
                                                                                                                                                                                                                                                                        key.equals("svo2") ? RangeConstant.SVO2_NRANGE[0] : 0.0f)
                * RangeBean.getShowRate(key));
        // The cast truncates toward zero. For example, a constant of 0.3 with a show rate of 1
        // yields 0, not 0.3.
        return min;
    }

    /**
     * Default upper bound, built the same way as rangeMin but from index 1 of each RangeConstant
     * array, so the two methods must list the same keys against the same arrays.
     */
    private int rangeMax(String key) {
        int max = 0;
        // The chain matches keys in the same order as rangeMin. An unrecognized key also yields 0
        // here, so such a parameter gets a range of 0 to 0.
        max = (int) ((key.equals("spo2") ? RangeConstant.OXYGEN_SATURATION_NRANGE[1] :
                key.equals("sis") ? RangeConstant.SYSTOLIC_BP_NRANGE[1] :
                        key.equals("dia") ? RangeConstant.DIASTOLIC_BP_NRANGE[1] :
                                key.equals("map") ? RangeConstant.MEAN_ARTERIAL_P_NRANGE[1] :
                                        key.equals("heart_rate") ? RangeConstant.HEART_RATE_NRANGE[1] :
                                                key.equals("co") ? RangeConstant.CARDIAC_OUTPUT_NRANGE[1] :
                                                        key.equals("sv") ? RangeConstant.STROKE_VOLUME_NRANGE[1] :
                                                                key.equals("ph") ? RangeConstant.BLOOD_PH_NRANGE[1] :
                                                                        key.equals("pco2") ? RangeConstant.PCO2_NRMIN[1] :
                                                                                key.equals("po2") ? RangeConstant.PO2_NRMIN[1] :
                                                                                        key.equals("o2") ? RangeConstant.O2_NRANGE[1] :
                                                                                                key.equals("hgb") ? RangeConstant.HEMOGLOBIN_M_NRMIN[1] :
                                                                                                        key.equals("hct") ? RangeConstant.HEMATOCRIT_M_NRANGE[1] :
                                                                                                                key.equals("rbc") ? RangeConstant.RED_BLOOD_CELLS_M_NRANGE[1] :
                                                                                                                        key.equals("bv") ? RangeConstant.BLOOD_VISCOSITY_NRANGE[1] :
                                                                                                                                key.equals("hba1c") ? RangeConstant.GLYCOSYLATE_HEMOGLOBIN_NRANGE[1] :
                                                                                                                                        key.equals("co2") ? RangeConstant.CO2_NRANGE[1] :
                                                                                                                                                key.equals("cbg") ? RangeConstant.BLOOD_GLUCOSE_LEVEL_NRMIN[1] :
                                                                                                                                                        key.equals("weight") ? RangeConstant.WEIGHT_NRANGE[1] :
                                                                                                                                                                key.equals("temperature") ? RangeConstant.TEMPERATURE_NRANGE[1] :
                                                                                                                                                                        key.equals("bmi") ? RangeConstant.BMI_NRANGE[1] :
                                                                                                                                                                                key.equals("wbc") ? RangeConstant.WBC_NRANGE[1] :
                                                                                                                                                                                        key.equals("plt") ? RangeConstant.PLT_NRANGE[1] :
                                                                                                                                                                                                key.equals("k") ? RangeConstant.K_NRANGE[1] :
                                                                                                                                                                                                        key.equals("na") ? RangeConstant.NA_NRANGE[1] :
                                                                                                                                                                                                                key.equals("ca") ? RangeConstant.CA_NRANGE[1] :
                                                                                                                                                                                                                        key.equals("cl") ? RangeConstant.CL_NRANGE[1] :
                                                                                                                                                                                                                                key.equals("bili") ? RangeConstant.BILI_NRANGE[1] :
                                                                                                                                                                                                                                        key.equals("alb") ? RangeConstant.ALB_NRANGE[1] :
                                                                                                                                                                                                                                                key.equals("hpi") ? RangeConstant.HPI_NRANGE[1] :
                                                                                                                                                                                                                                                        key.equals("bloodvelocity") ? RangeConstant.BLVCT_NRANGE[1] :
                                                                                                                                                                                                                                                                key.equals("bicarbonate") ? RangeConstant.HCO3_NRANGE[1] :
                                                                                                                                                                                                                                                                        key.equals("svo2") ? RangeConstant.SVO2_NRANGE[1] : 0.0f)
                * RangeBean.getShowRate(key));
        return max;
    }

    /**
     * Replaces the whole map reference; the caller's map is kept, not copied.
     */
    public void setRange(HashMap<String, RangeBean> hashMap) {
        mRangeHashMap = hashMap;
    }

    /**
     * Returns the live map, which the runnable may still be filling while a run is in progress.
     */
    public HashMap<String, RangeBean> getRange() {
        return mRangeHashMap;
    }

    /**
     * Entry point for the overview query. The result arrives asynchronously through the listener,
     * not as a return value.
     */
    public void getStatisticsData(IResponseUIListener listener) {
        // Registered before the task is queued, so the runnable has a listener to call when it
        // finishes.
        registerResponseUIListener(listener);
        ThreadPool.execute(new getStatisticsDataRunnable());
    }

    /**
     * Background task that builds the range map, turns mTime into a start and end time, and runs
     * the overview query.
     */
    private class getStatisticsDataRunnable implements Runnable {

        public getStatisticsDataRunnable() {
        }

        /**
         * Runs on a ThreadPool thread. Both outcomes go to the registered listener, with 0, 0 on
         * success and 0, 0, 0 on error.
         */
        @Override
        public void run() {
            // Every name in RangeConstant.ALL_PARAMETER gets one entry in the range map.
            String[] parameter = RangeConstant.ALL_PARAMETER;
            HashMap<String, RangeBean> hashMap = new HashMap<>();
            // Reads the current user id, which is stored in every RangeBean built below.
            mUserManager = UserManager.getInstance(sContext);
            long userId = mUserManager.getCurrentUserId();
            // The instance obtained here is not used directly; the bound ranges are read through
            // the static getBindRangeMap on the next line.
            RangeManager.getInstance(sContext);
            // When this returns null, the loop is skipped and an empty map goes to the overview
            // query.
            HashMap<String, RangeBean> bindRanges = RangeManager.getBindRangeMap();
            float min = 0;
            float max = 0;
            // When bindRanges is empty, every parameter takes the RangeConstant defaults.
            if (bindRanges != null) {
                for (String k : parameter) {
                    // The emptiness check is repeated for each parameter, but the map does not
                    // change inside the loop, so one branch is taken for all parameters in a run.
                    if (bindRanges.size() != 0) {
                        // A parameter missing from a non-empty bound map gets 0 for both min and
                        // max. It does not fall back to the constant defaults.
                        min = bindRanges.get(k) == null ? 0 : bindRanges.get(k).getMin();
                        max = bindRanges.get(k) == null ? 0 : bindRanges.get(k).getMax();
                        float showRate = RangeBean.getShowRate(k);
                        // Bound values are scaled by the show rate and then truncated. For
                        // example, a bound min of 3.5 with a rate of 10 gives (int) 35.0, which is
                        // 35.
                        mRangeBean = new RangeBean(0L, k, userId, (int) (min * showRate),
                                (int) (max * showRate));
                    } else {
                        // The default path uses the same scaling, applied inside rangeMin and
                        // rangeMax.
                        mRangeBean = new RangeBean(0L, k, userId, rangeMin(k), rangeMax(k));
                    }
                    hashMap.put(k, mRangeBean);
                    // Publishes the map that is still being filled, so a concurrent getRange call
                    // can see only some of the parameters.
                    setRange(hashMap);

                    // Logs each parameter with its final scaled min and max.
                    Loglog.d(TAG, k + " " + mRangeBean.getMin() + " " + mRangeBean.getMax());
                }
            }
            // Start of the window from mTime indexes 0 to 2; the true flag is what sets this call
            // apart from the end-time call below.
            long st = TimeTool.getTime(
                    TimeTool.localToUtc(mTime[0], mTime[1], mTime[2], true));
            // End of the window from mTime indexes 3 to 5, converted with the false flag.
            long et = TimeTool.getTime(
                    TimeTool.localToUtc(mTime[3], mTime[4], mTime[5], false));

            // Reads the user id a second time for the query. It is the same lookup as above, so
            // both match unless the current user changes mid-run.
            long uid = UserManager.getInstance(sContext).getCurrentUserId();
            // The query gets the scaled range map and both times. Its result replaces
            // mCurrentStatisticsData whether or not it is null.
            mCurrentStatisticsData = StatisticDataManager
                    .getInstance(sContext).getOverViewList(uid, hashMap, st, et);

            // A null result is the only case reported as an error; an empty non-null map is passed
            // on as a success.
            if (mCurrentStatisticsData != null) {
                responseUIListener(mCurrentStatisticsData, 0, 0);
            } else {
                responseUIListenerError(0, 0, 0);
            }

        }
    }

    /**
     * Lower display bound for a parameter: a fixed value per key, multiplied by
     * RangeBean.getShowRate and truncated. Unknown keys start at 0 and return 0.
     */
    public static int getRoundMinValue(String data_type) {
        float ret = 0;
        if (data_type.equals("spo2")) {
            ret = 40;
        } else if (data_type.equals("sis")) {
            ret = 20;
        } else if (data_type.equals("dia")) {
            ret = 0;
        } else if (data_type.equals("map")) {
            ret = 10;
        } else if (data_type.equals("heart_rate")) {
            ret = 0;
        } else if (data_type.equals("co")) {
            ret = 0.3f;
        } else if (data_type.equals("sv")) {
            ret = 0;
        } else if (data_type.equals("ph")) {
            ret = 6.3f;
        } else if (data_type.equals("pco2")) {
            ret = 3f;
        } else if (data_type.equals("po2")) {
            ret = 30;
        } else if (data_type.equals("o2")) {
            ret = 0;
        } else if (data_type.equals("hgb")) {
            ret = 4.5f;
        } else if (data_type.equals("hct")) {
            ret = 10;
        } else if (data_type.equals("rbc")) {
            ret = 1.0f;
        } else if (data_type.equals("bv")) {
            ret = 10f;
        } else if (data_type.equals("hba1c")) {
            ret = 2.0f;
        } else if (data_type.equals("co2")) {
            ret = 0;
        } else if (data_type.equals("cbg")) {
            ret = 0;
        } else if (data_type.equals("weight")) {
            ret = 0;
        } else if (data_type.equals("temperature")) {
            ret = 30;
        } else if (data_type.equals("bmi")) {
            ret = 18.5f;
        } else if (data_type.equals("wbc")) {
            ret = 3.54f;
        } else if (data_type.equals("plt")) {
            ret = 165;
        } else if (data_type.equals("k")) {
            ret = 3.5f;
        } else if (data_type.equals("na")) {
            ret = 135;
        } else if (data_type.equals("ca")) {
            ret = 8.7f;
        } else if (data_type.equals("cl")) {
            ret = 102;
        } else if (data_type.equals("bili")) {
            ret = 0.3f;
        } else if (data_type.equals("alb")) {
            ret = 4.0f;
        } else if (data_type.equals("hpi")) {
            ret = 70f;
        } else if (data_type.equals("bloodvelocity")) {
            ret = 100f;
        } else if (data_type.equals("bicarbonate")) {
            ret = 22f;
        } else if (data_type.equals("svo2")) {
            ret = 60f;
        }
        // Scaling comes before the cast, so fractions survive only when the rate makes them whole.
        // For example, "ph" is 6.3 times the rate: 6 at a rate of 1, and 63 at a rate of 10.
        ret = ret * RangeBean.getShowRate(data_type);
        // Truncation also lowers fractional bounds such as "co" at 0.3 to 0 when the rate is 1.
        return (int) ret;
    }

    /**
     * Upper display bound, built the same way as getRoundMinValue. It covers the same 33 keys, and
     * unknown keys return 0.
     */
    public static int getRoundMaxValue(String data_type) {
        float ret = 0;
        if (data_type.equals("spo2")) {
            ret = 105;
        } else if (data_type.equals("sis")) {
            ret = 380;
        } else if (data_type.equals("dia")) {
            ret = 220;
        } else if (data_type.equals("map")) {
            ret = 220;
        } else if (data_type.equals("heart_rate")) {
            ret = 330;
        } else if (data_type.equals("co")) {
            ret = 12.3f;
        } else if (data_type.equals("sv")) {
            ret = 220;
        } else if (data_type.equals("ph")) {
            ret = 8.7f;
        } else if (data_type.equals("pco2")) {
            ret = 71f;
        } else if (data_type.equals("po2")) {
            ret = 130;
        } else if (data_type.equals("o2")) {
            ret = 55;
        } else if (data_type.equals("hgb")) {
            ret = 25.5f;
        } else if (data_type.equals("hct")) {
            ret = 65;
        } else if (data_type.equals("rbc")) {
            ret = 9f;
        } else if (data_type.equals("bv")) {
            ret = 110f;
        } else if (data_type.equals("hba1c")) {
            ret = 11.0f;
        } else if (data_type.equals("co2")) {
            ret = 55f;
        } else if (data_type.equals("cbg")) {
            ret = 700;
        } else if (data_type.equals("weight")) {
            ret = 300;
        } else if (data_type.equals("temperature")) {
            ret = 50;
        } else if (data_type.equals("bmi")) {
            ret = 24.9f;
        } else if (data_type.equals("wbc")) {
            ret = 9.06f;
        } else if (data_type.equals("plt")) {
            ret = 415f;
        } else if (data_type.equals("k")) {
            ret = 5;
        } else if (data_type.equals("na")) {
            ret = 145f;
        } else if (data_type.equals("ca")) {
            ret = 10.2f;
        } else if (data_type.equals("cl")) {
            ret = 109f;
        } else if (data_type.equals("bili")) {
            ret = 1.3f;
        } else if (data_type.equals("alb")) {
            ret = 5f;
        } else if (data_type.equals("hpi")) {
            ret = 100f;
        } else if (data_type.equals("bloodvelocity")) {
            ret = 150f;
        } else if (data_type.equals("bicarbonate")) {
            ret = 30f;
        } else if (data_type.equals("svo2")) {
            ret = 80f;
        }
        // For example, "wbc" is 9.06 times the rate, which truncates to 9 at a rate of 1, so the
        // bound can drop below the listed value.
        ret = ret * RangeBean.getShowRate(data_type);
        return (int) ret;
    }

    //get weight history
    public void requestWeightHistory(int startIndex, int querySize, IResponseUIListener
            iResponseUIListener) {
        // Registered before queuing, as in getStatisticsData. The pair startIndex and querySize
        // selects the page, and startIndex is sent back with the reply.
        registerResponseUIListener(iResponseUIListener);
        ThreadPool.execute(new requestWeightHistory(startIndex, querySize));
    }

    /**
     * Background task that queries one page of weight records for the window held by AppContext.
     */
    private class requestWeightHistory implements Runnable {
        int startIndex;
        int querySize;

        private requestWeightHistory(int startIndex, int querySize) {
            this.startIndex = startIndex;
            this.querySize = querySize;
        }

        /**
         * Both outcomes report 1201010 as the second listener argument and startIndex as the
         * third, so success and failure carry the same identifiers.
         */
        @Override
        public void run() {
            // The window comes from AppContext's weight start and end times, not from mTime, so
            // setTimeInterval has no effect on this query.
            final HashMap map = VelnovelMeasurementManager.getInstance(mContext)
                    .queryWeightHistory(AppContext.getWeightStartTime(), AppContext.getWeightEndTime
                            (), startIndex, querySize);
            // The returned map must contain an Integer under "httpCode"; unboxing a missing value
            // throws NullPointerException and ends the task with no listener call.
            int httpCode = (Integer) map.get("httpCode");
            // Only 200 counts as success. Any other code is passed to the error callback
            // unchanged.
            if (httpCode == 200) {
                // On success, "msg" is expected to hold a JSONArray, and it is used only for
                // logging.
                JSONArray jsonArray = (JSONArray) map.get("msg");
                Loglog.i(TAG, "requestWeightHistory: " + jsonArray.toString());
                // The list under "weightList", not the logged JSON, is what the listener receives.
                ArrayList arrayList = (ArrayList) map.get("weightList");
                responseUIListener(arrayList, 1201010, startIndex);
            } else {
                // Sends the actual HTTP code back so the listener can act on it.
                responseUIListenerError(httpCode, 1201010, startIndex);
                return;
            }
        }
    }

    //get switch index
    public int getParamKeyPosition(String key) {
        // Index 0 is both the "heart_rate" slot and the fallback for any other key.
        int position = 0;
        // A switch on a String throws NullPointerException when key is null.
        switch (key) {
            case "heart_rate":
                position = 0;
                break;
            case "spo2":
                position = 1;
                break;
            case "sis":
                position = 2;
                break;
            case "dia":
                position = 3;
                break;
            case "cbg":
                position = 4;
                break;
            case "hgb":
                position = 5;
                break;
            case "po2":
                position = 6;
                break;
            case "pco2":
                position = 7;
                break;
            case "hct":
                position = 8;
                break;
            case "bv":
                position = 9;
                break;
            case "co":
                position = 10;
                break;
            case "map":
                position = 11;
                break;
            case "ph":
                position = 12;
                break;
            case "co2":
                position = 13;
                break;
            case "rbc":
                position = 14;
                break;
            case "sv":
                position = 15;
                break;
            case "hba1c":
                position = 16;
                break;
            case "o2":
                position = 17;
                break;
            case "wbc":
                position = 18;
                break;
            case "plt":
                position = 19;
                break;
            case "k":
                position = 20;
                break;
            case "na":
                position = 21;
                break;
            case "ca":
                position = 22;
                break;
            case "cl":
                position = 23;
                break;
            case "bili":
                position = 24;
                break;
            case "alb":
                position = 25;
                break;
            case "hpi":
                position = 26;
                break;
            case "bloodvelocity":
                position = 27;
                break;
            case "bicarbonate":
                position = 28;
                break;
            case "svo2":
                position = 29;
                break;
            // Keys outside these 30 keep position 0. This includes "weight", "temperature" and
            // "bmi", which the range methods do handle.
            default:
                break;
        }
        // Positions 0 to 29 follow this switch's own order, which differs from the order of the
        // range methods and the RangeConstant lookups.
        return position;
    }
}
