/*
 * Supplies the lower and upper limits for each measured parameter and keeps them in step with the
 * server. getDefaultRanges builds fixed default Ranges per parameter group from string resources,
 * and the two FloatToInt helpers turn a stored limit into an int scaled by the parameter's show
 * rate. The fetch and save methods run a VelnovelProfileManager call on ThreadPool and write the
 * result to a map, the user-info store, the cache or a Share record; all but refreshRange then
 * report through responseUIListener or responseUIListenerError. Bound ranges live in a static map
 * shared by all instances and the user's own ranges in an instance map, each guarded by
 * synchronizing on the map itself and handed out only as a copy. bindRange stores the bound id
 * that initRangeMap later reads, and a self-binding copies the own map, so getMyRange should have
 * completed first.
 */
package com.velnovel.singular.mobile.common.manager;

import android.app.Application;
import android.text.TextUtils;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.constant.RangeConstant;
import com.velnovel.singular.mobile.database.ShareDataManager;
import com.velnovel.singular.mobile.database.greendao.Share;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.bean.Ranges;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序的參數上下限.
 */
public class RangeManager extends BaseModuleManager {
    /**
     * DEBUG.
     */
    private static final String TAG = "RangeManager";

    /**
     * 單例.
     */
    private static RangeManager sInstance;
    /**
     * Group selectors accepted by getDefaultRanges; each picks one fixed set of parameters, and
     * any other int makes that method return an empty map.
     */
    public static final int HEMODYNAMICS = 0;
    public static final int BLOOD_GASES = 1;
    public static final int HEMATOLOGY = 2;
    public static final int BIOCHEMISTRY = 3;


    //上下限（綁定醫生）
    private static HashMap<String, RangeBean> mBindRangeMap = new HashMap<>();

    //Setting 上下限（用戶設置）
    private HashMap<String, RangeBean> myRangeMap = new HashMap<>();


    /**
     * 構造方法.
     */
    protected RangeManager(Application application) {
        super(application);
    }

    /**
     * 創建單例.
     */
    public static RangeManager getInstance(Application application) {
        // The instance is created lazily on the first call; the Application passed to any later
        // call is ignored, so whichever caller comes first fixes the context.
        if (sInstance == null) {
            sInstance = new RangeManager(application);
        }
        return sInstance;
    }


    /**
     * Default ranges of one parameter group; sex "1" selects the male hematology ranges.
     */
    public HashMap<String, Ranges> getDefaultRanges(int rangeTag, String sex) {
        // Every call builds a new map of new Ranges objects; an unknown rangeTag matches no case,
        // falls through the switch, and the empty map is returned.
        HashMap<String, Ranges> map = new HashMap<>();
        switch (rangeTag) {
            case HEMODYNAMICS:
                // Each entry passes, in order, its key, a display name and a second label from
                // resources, a unit string, two float limits, a RangeConstant value and the show
                // rate looked up by the same key.
                Ranges spo2 = new Ranges("spo2",
                        sContext.getResources().getString(R.string.spo2),
                        sContext.getResources().getString(R.string.ra_spo2),
                        sContext.getResources().getString(
                                R.string.unit_per),
                        45f, 100f, RangeConstant.OXYGEN_SATURATION_NRANGE, RangeBean
                        .getShowRate("spo2"));

                Ranges sis = new Ranges("sis",
                        sContext.getResources().getString(R.string.sis),
                        sContext.getResources().getString(R.string.ra_sis),
                        sContext.getResources().getString(
                                R.string.unit_mmhg),
                        50f, 350f, RangeConstant.SYSTOLIC_BP_NRANGE, RangeBean.getShowRate("sis"));

                Ranges dia = new Ranges("dia",
                        sContext.getResources().getString(R.string.dia),
                        sContext.getResources().getString(R.string.ra_dia),
                        sContext.getResources().getString(
                                R.string.unit_mmhg),
                        10f, 200f, RangeConstant.DIASTOLIC_BP_NRANGE, RangeBean.getShowRate("dia"));

                Ranges meanArterial = new Ranges("map",
                        sContext.getResources().getString(R.string.map),
                        sContext.getResources().getString(R.string.ra_map),
                        sContext.getResources().getString(
                                R.string.unit_mmhg),
                        30f, 200f, RangeConstant.MEAN_ARTERIAL_P_NRANGE,
                        RangeBean.getShowRate("map"));

                Ranges heartRate = new Ranges("heart_rate",
                        sContext.getResources().getString(R.string.heart_rate),
                        sContext.getResources().getString(R.string.ra_hr),
                        sContext.getResources().getString(
                                R.string.unit_beats_min),
                        15f, 300f, RangeConstant.HEART_RATE_NRANGE,
                        RangeBean.getShowRate("heart_rate"));

                Ranges co = new Ranges("co",
                        sContext.getResources().getString(R.string.co),
                        sContext.getResources().getString(R.string.ra_co),
                        sContext.getResources().getString(
                                R.string.unit_l_min),
                        1.5f, 12f, RangeConstant.CARDIAC_OUTPUT_NRANGE,
                        RangeBean.getShowRate("co"));

                Ranges sv = new Ranges("sv",
                        sContext.getResources().getString(R.string.sv),
                        sContext.getResources().getString(R.string.ra_sv),
                        sContext.getResources().getString(
                                R.string.unit_ml_beat),
                        20f, 200f, RangeConstant.STROKE_VOLUME_NRANGE,
                        RangeBean.getShowRate("sv"));

                Ranges bv = new Ranges("bv",
                        sContext.getResources().getString(R.string.bv),
                        sContext.getResources().getString(R.string.ra_bv),
                        sContext.getResources().getString(
                                R.string.unit_per),
                        20f, 100f, RangeConstant.BLOOD_VISCOSITY_NRANGE,
                        RangeBean.getShowRate("bv"));

                Ranges hpi = new Ranges("hpi",
                        sContext.getResources().getString(R.string.hpi),
                        sContext.getResources().getString(R.string.ra_hpi),
                        sContext.getResources().getString(
                                R.string.unit_per),
                        0.1f, 100f, RangeConstant.HEATE_PUMPING_INTENSITY_NRANGE,
                        RangeBean.getShowRate("hpi"));
                Ranges bloodvelocity = new Ranges("bloodvelocity",
                        sContext.getResources().getString(R.string.blvct),
                        sContext.getResources().getString(R.string.ra_blvct),
                        sContext.getResources().getString(
                                R.string.unit_cm_sec),
                        1.0f, 250f, RangeConstant.BLOOD_VELOCITY_NRANGE,
                        RangeBean.getShowRate("bloodvelocity"));
                // The map keys repeat the constructor keys exactly, e.g. the mean arterial entry
                // is both built and stored as "map"; setRange looks the rate up through getKey and
                // the FloatToInt helpers look entries up by map key, so the two must stay equal.
                map.put("spo2", spo2);
                map.put("sis", sis);
                map.put("dia", dia);
                map.put("map", meanArterial);
                map.put("heart_rate", heartRate);
                map.put("co", co);
                map.put("sv", sv);
                map.put("bv", bv);
                map.put("hpi", hpi);
                map.put("bloodvelocity", bloodvelocity);
                break;
            case BLOOD_GASES:
                // pH gets a single space as its unit instead of a resource string.
                Ranges ph = new Ranges("ph",
                        sContext.getResources().getString(R.string.ph),
                        sContext.getResources().getString(R.string.ra_ph),
                        " ",
                        6.5f, 8.5f, RangeConstant.BLOOD_PH_NRANGE, RangeBean.getShowRate("ph"));
                Ranges pco2 = new Ranges("pco2",
                        sContext.getResources().getString(R.string.pco2),
                        sContext.getResources().getString(R.string.ra_pco2),
                        sContext.getResources().getString(R.string.unit_mmhg),
                        9f, 65f, RangeConstant.PCO2_NRMIN, RangeBean.getShowRate("pco2"));
                Ranges po2 = new Ranges("po2",
                        sContext.getResources().getString(R.string.po2),
                        sContext.getResources().getString(R.string.ra_po2),
                        sContext.getResources().getString(R.string.unit_mmhg),
                        40f, 120f, RangeConstant.PO2_NRMIN, RangeBean.getShowRate("po2"));
                Ranges o2 = new Ranges("o2",
                        sContext.getResources().getString(R.string.o2),
                        sContext.getResources().getString(R.string.ra_o2),
                        sContext.getResources().getString(R.string.unit_ml_dl),
                        5f, 50f, RangeConstant.O2_NRANGE, RangeBean.getShowRate("o2"));
                Ranges co2 = new Ranges("co2",
                        sContext.getResources().getString(R.string.co2),
                        sContext.getResources().getString(R.string.ra_co2),
                        sContext.getResources().getString(R.string.unit_mmol_l),
                        5f, 50f, RangeConstant.CO2_NRANGE, RangeBean.getShowRate("co2"));
                Ranges svo2 = new Ranges("svo2",
                        sContext.getResources().getString(R.string.svo2),
                        sContext.getResources().getString(R.string.ra_svo2),
                        sContext.getResources().getString(R.string.unit_per),
                        1f, 100f, RangeConstant.SVO2_NRANGE, RangeBean.getShowRate("svo2"));
                map.put("ph", ph);
                map.put("pco2", pco2);
                map.put("po2", po2);
                map.put("o2", o2);
                map.put("co2", co2);
                map.put("svo2", svo2);
                break;
            case HEMATOLOGY:
                Ranges hgb;
                Ranges hct;
                Ranges rbc;
                // Only the exact string "1" selects the male constants; null, an empty string or
                // any other value takes the else branch, and calling equals on the literal keeps a
                // null sex from throwing.
                if ("1".equals(sex)) {
                    hgb = new Ranges("hgb",
                            sContext.getResources().getString(R.string.hgb),
                            sContext.getResources().getString(R.string.ra_hgb),
                            sContext.getResources()
                                    .getString(R.string.unit_g_dl), 5f,
                            25f, RangeConstant.HEMOGLOBIN_M_NRMIN, RangeBean
                            .getShowRate("hgb"));
                    hct = new Ranges("hct",
                            sContext.getResources().getString(R.string.hct),
                            sContext.getResources().getString(R.string.ra_hct),
                            sContext.getResources().getString(
                                    R.string.unit_per), 15f, 60f,
                            RangeConstant.HEMATOCRIT_M_NRANGE, RangeBean.getShowRate("hct"));
                    rbc = new Ranges("rbc",
                            sContext.getResources().getString(R.string.rbc),
                            sContext.getResources().getString(R.string.ra_rbc),
                            sContext.getResources().getString(
                                    R.string.unit_m_ul), 1f, 8f,
                            RangeConstant.RED_BLOOD_CELLS_M_NRANGE, RangeBean
                            .getShowRate("rbc"));
                } else {
                    // The female branch keeps the same keys, units and float limits as the male
                    // branch and differs only in the RangeConstant values passed.
                    hgb = new Ranges("hgb",
                            sContext.getResources().getString(R.string.hgb),
                            sContext.getResources().getString(R.string.ra_hgb),
                            sContext.getResources().getString(R.string.unit_g_dl),
                            5f, 25f, RangeConstant.HEMOGLOBIN_F_NRANGE, RangeBean
                            .getShowRate("hgb"));
                    hct = new Ranges("hct",
                            sContext.getResources().getString(R.string.hct),
                            sContext.getResources().getString(R.string.ra_hct),
                            sContext.getResources().getString(R.string.unit_per),
                            15f, 60f, RangeConstant.HEMATOCRIT_F_NRANGE, RangeBean
                            .getShowRate("hct"));
                    rbc = new Ranges("rbc",
                            sContext.getResources().getString(R.string.rbc),
                            sContext.getResources().getString(R.string.ra_rbc),
                            sContext.getResources()
                                    .getString(R.string.unit_m_ul), 1f, 8f,
                            RangeConstant.RED_BLOOD_CELLS_F_NRANGE, RangeBean
                            .getShowRate("rbc"));
                }

                // wbc and plt do not depend on sex, so they are built once after the branch for
                // both cases.
                Ranges wbc = new Ranges("wbc",
                        sContext.getResources().getString(R.string.wbc),
                        sContext.getResources().getString(R.string.ra_wbc),
                        sContext.getResources().getString(
                                R.string.unit_109_l), 0.1f, 110f,
                        RangeConstant.WHITE_BLOOD_CELLS_NRANGE, RangeBean
                        .getShowRate("wbc"));

                Ranges plt = new Ranges("plt",
                        sContext.getResources().getString(R.string.plt),
                        sContext.getResources().getString(R.string.ra_plt),
                        sContext.getResources().getString(
                                R.string.unit_109_l), 1f, 1500f,
                        RangeConstant.PLATELETS_NRANGE, RangeBean.getShowRate("plt"));

                map.put("hgb", hgb);
                map.put("hct", hct);
                map.put("rbc", rbc);
                map.put("wbc", wbc);
                map.put("plt", plt);
                break;
            case BIOCHEMISTRY:
                Ranges hba1c = new Ranges("hba1c",
                        sContext.getResources().getString(R.string.hba1c),
                        sContext.getResources().getString(R.string.ra_hba1c),
                        sContext.getResources().getString(
                                R.string.unit_per), 3f, 16.5f,
                        RangeConstant.GLYCOSYLATE_HEMOGLOBIN_NRANGE, RangeBean
                        .getShowRate("hba1c"));
                Ranges cbg = new Ranges("cbg",
                        sContext.getResources().getString(R.string.cbg),
                        sContext.getResources().getString(R.string.ra_cbg),
                        sContext.getResources().getString(R.string.unit_mg_dl),
                        25f, 650f, RangeConstant.BLOOD_GLUCOSE_LEVEL_NRMIN, RangeBean
                        .getShowRate("cbg"));
                Ranges k = new Ranges("k",
                        sContext.getResources().getString(R.string.k),
                        sContext.getResources().getString(R.string.ra_k),
                        sContext.getResources().getString(R.string.unit_meq_l),
                        1.8f, 9f, RangeConstant.POTASSIUM_NRANGE, RangeBean.getShowRate("k"));
                Ranges na = new Ranges("na",
                        sContext.getResources().getString(R.string.na),
                        sContext.getResources().getString(R.string.ra_na),
                        sContext.getResources().getString(R.string.unit_meq_l),
                        100f, 175f, RangeConstant.SODIUM_NRANGE, RangeBean.getShowRate("na"));
                Ranges ca = new Ranges("ca",
                        sContext.getResources().getString(R.string.ca),
                        sContext.getResources().getString(R.string.ra_ca),
                        sContext.getResources().getString(R.string.unit_mg_dl),
                        1.0f, 16f, RangeConstant.CALCIUM_NRANGE, RangeBean.getShowRate("ca"));
                Ranges cl = new Ranges("cl",
                        sContext.getResources().getString(R.string.cl),
                        sContext.getResources().getString(R.string.ra_cl),
                        sContext.getResources().getString(R.string.unit_meq_l),
                        85f, 140f, RangeConstant.CHLORIDE_NRANGE, RangeBean.getShowRate("cl"));
                Ranges bili = new Ranges("bili",
                        sContext.getResources().getString(R.string.tBili),
                        sContext.getResources().getString(R.string.ra_bili),
                        sContext.getResources().getString(R.string.unit_mg_dl),
                        0.1f, 10f, RangeConstant.TOTAL_BILIRUBIN_NRANGE, RangeBean
                        .getShowRate("bili"));
                Ranges alb = new Ranges("alb",
                        sContext.getResources().getString(R.string.alb),
                        sContext.getResources().getString(R.string.ra_alb),
                        sContext.getResources().getString(R.string.unit_mg_dl),
                        1f, 20f, RangeConstant.ALBUMIN_NRANGE, RangeBean.getShowRate("alb"));
                // The key "bicarbonate" is paired with the hco3 string resources, so lookups must
                // use "bicarbonate", not the resource name; likewise "bili" uses the tBili name
                // resource.
                Ranges bicarbonate = new Ranges("bicarbonate",
                        sContext.getResources().getString(R.string.hco3),
                        sContext.getResources().getString(R.string.ra_hco3),
                        sContext.getResources().getString(
                                R.string.unit_mmol_l), 1f, 50f,
                        RangeConstant.BICARBONATE_NRANGE, RangeBean.getShowRate("bicarbonate"));
                map.put("hba1c", hba1c);
                map.put("cbg", cbg);
                map.put("k", k);
                map.put("na", na);
                map.put("ca", ca);
                map.put("cl", cl);
                map.put("bili", bili);
                map.put("alb", alb);
                map.put("bicarbonate", bicarbonate);
                break;
        }
        return map;
    }


    /**
     * Lower bound of the given parameter, scaled by its show rate.
     */
    public int rangMinFloatToInt(HashMap<String, Ranges> hashMap,
                                 String flag) {
        // Returns 0 when flag is not a key; an empty map returns 0 without touching flag, while a
        // non-empty map with a null flag throws on flag.equals.
        int temp = 0;
        Iterator<String> it = hashMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (flag.equals(key)) {
                // The scaled value is cast to int, which drops the fraction toward zero: a lower
                // limit of 7.25 with a rate of 2 gives 14, and a limit of 1.5 with a rate of 1
                // gives 1, unlike setRange, which rounds.
                temp = (int) (hashMap.get(flag).getRange()[0] * RangeBean.getShowRate(flag));
            }
        }
        return temp;
    }

    /**
     * Upper bound of the given parameter, scaled by its show rate.
     */
    public int rangMaxFloatToInt(HashMap<String, Ranges> hashMap,
                                 String flag) {
        int temp = 0;
        Iterator<String> it = hashMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (flag.equals(key)) {
                // Same truncating cast, applied to the second element of getRange(); the whole key
                // set is scanned, so the result does not depend on HashMap order, and a HashMap
                // holds at most one matching key.
                temp = (int) (hashMap.get(flag).getRange()[1] * RangeBean.getShowRate(flag));
            }
        }
        return temp;
    }

    /**
     * Fetches the receiver's ranges and stores them in the share record.
     */
    public void refreshRange(final Share share) {
        Loglog.d(TAG, "refreshRange");
        // The request runs on ThreadPool, so refreshRange returns before the share record is
        // written, and no listener is told of the outcome.
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                VelnovelProfileManager profileManager = VelnovelProfileManager.getInstance(sContext.getApplicationContext());
                // The receiver's id selects whose ranges are fetched; getMyRange passes null to
                // the same query for the current user's own ranges.
                HashMap<String, Object> response = profileManager.queryUserRange(share.getReceiverId());
                int profileCode = (int) response.get("ProfileCode");
                // A failed code or a missing RangeOriginalData array leaves the share record
                // untouched.
                if (profileCode == CodeConstant.SUCCESS) {
                    JSONArray json = (JSONArray) response.get("RangeOriginalData");
                    if (json != null) {
                        String jsonStr = json.toString();
                        String shareRange = share.getRange();
                        // A stored share is written only when its range text is empty or differs
                        // from the new JSON text, so an unchanged result causes no database
                        // update.
                        if (share.getId() != null && (TextUtils.isEmpty(shareRange) || !shareRange.equals(jsonStr))) {
                            share.setRange(jsonStr);
                            ShareDataManager.getInstance(sContext).updateShare(share);
                        } else if (share.getId() == null) {
                            share.setRange(json.toString());
                            ShareDataManager.getInstance(sContext).insertShare(share);
                        }
                    }
                }

            }
        });
    }

    /**
     * Loads the ranges of the bound doctor.
     */
    public void getBindRange(final IResponseUIListener listener) {
        // A null listener is skipped here, which lets bindRange reuse this path by passing its own
        // listener through.
        if (listener != null) {
            registerResponseUIListener(listener);
        }
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                VelnovelProfileManager profileManager = VelnovelProfileManager.getInstance(sContext.getApplicationContext());
                HashMap<String, Object> response = profileManager.queryDoctorWithRange();
                int profileCode = (int) response.get("ProfileCode");
                if (profileCode == CodeConstant.SUCCESS) {
                    JSONArray json = (JSONArray) response.get("BindRangeOriginalData");
                    // The raw array is cached under "bindRange" before the list is checked, so the
                    // cache is written on every successful code, even when the array is null.
                    CacheManager.getInstance(sContext).write("bindRange", json);
                    List<RangeBean> beanList = (List<RangeBean>) response.get("BindRangeList");
                    // When the parsed list is present, initRangeMap reports success and the return
                    // skips the error call; a successful code with a null list therefore still
                    // reaches responseUIListenerError, carrying the success code.
                    if (null != beanList) {
                        initRangeMap(beanList);
                        return;
                    }
                }
                // Both a failed code and a missing list end here with REQUEST_BIND_RANGE, the same
                // request code initRangeMap uses for success, so listeners tell the outcomes apart
                // by which callback fires.
                responseUIListenerError(profileCode, CodeConstant.REQUEST_BIND_RANGE, 0);
            }
        });
    }

    /**
     * Fills the bound range map and adds the fixed weight, temperature and bmi ranges.
     */
    private void initRangeMap(List<RangeBean> rangeArray) {
        // The lock is the static map itself, which is never reassigned, so every reader and writer
        // that synchronizes on it shares one monitor across all instances; clearing first means
        // parameters absent from the new list do not survive from an earlier binding.
        synchronized (mBindRangeMap) {
            mBindRangeMap.clear();
            for (int i = 0; i < rangeArray.size(); i++) {
                RangeBean bean = rangeArray.get(i);
                // Entries are keyed by parameter name, so when the list repeats a parameter the
                // later bean replaces the earlier one.
                mBindRangeMap.put(bean.getParameter(), bean);
            }
            // The three fixed beans are put after the server list, so they replace any server
            // entries named weight, temperature or bmi; the bindRange paths that fill the map from
            // a share or from the user's own map do not add them.
            RangeBean weight = new RangeBean(0L, "weight", 0L, 0, 3000);
            mBindRangeMap.put("weight", weight);
            RangeBean temperature = new RangeBean(0L, "temperature", 0L, 300, 500);
            mBindRangeMap.put("temperature", temperature);
            RangeBean bmi = new RangeBean(0L, "bmi", 0L, 0, 500);
            mBindRangeMap.put("bmi", bmi);
        }

        // The bound user id saved by bindRange is read back; an empty or missing value counts as
        // 0, and a value Long.valueOf cannot parse throws NumberFormatException on the pool thread
        // before any listener is told.
        String shareUserId = UserManager.getInstance(sContext).getUserInfo("bingRangeUserId");
        long userId;
        if (!TextUtils.isEmpty(shareUserId)) {
            userId = Long.valueOf(shareUserId);
        } else {
            userId = 0;
        }
        int type;
        if (userId < 0) {
            type = -1;
        } else if (userId == 0) {
            type = 0;
        } else {
            type = 1;
        }
        // The parsed id is written back in normalized form, so an empty stored value becomes "0"
        // after the first load.
        UserManager.getInstance(sContext).setUserInfo("bingRangeUserId", String.valueOf(userId));

        Loglog.d(TAG, "initRangeMap   bingRangeUserId:" + userId + "   rangeArray:" + rangeArray);
        // Success carries no data; a listener that needs the ranges reads them afterwards through
        // getBindRangeMap.
        responseUIListener(null, CodeConstant.REQUEST_BIND_RANGE, 0);
    }

    /**
     * 获取json对象.
     *
     * @param response json字符串.
     * @return json对象
     */
    @Override
    protected JSONObject getResponseJSON(String response) {
        // A null response returns null without parsing, and malformed text prints its stack trace
        // and also yields null, so callers must check for null rather than catch JSONException.
        JSONObject json = null;
        try {
            if (response != null) {
                json = new JSONObject(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Loads the user's own ranges.
     */
    public void getMyRange(final IResponseUIListener listener) {
        // Unlike getBindRange, the listener is registered without a null check.
        registerResponseUIListener(listener);
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                VelnovelProfileManager profileManager = VelnovelProfileManager.getInstance(sContext.getApplicationContext());
                // Passing null instead of a receiver id asks for the current user's own ranges.
                HashMap<String, Object> response = profileManager.queryUserRange(null);
                int profileCode = (int) response.get("ProfileCode");
                if (profileCode == CodeConstant.SUCCESS) {
                    JSONArray json = (JSONArray) response
                            .get("RangeOriginalData");
                    if (json != null) {
                        // The raw array is saved as text under "rangeSetting", the same key
                        // setRange rewrites after a successful save, so both paths leave the
                        // latest ranges there.
                        UserManager.getInstance(sContext).setUserInfo("rangeSetting", json.toString());
                        List<RangeBean> beanList = (List<RangeBean>) response.get("RangeList");
                        if (null != beanList) {
                            initMyRangeMap(beanList);
                        }
                    }
                    // Success is reported for any successful code, even when the array or the
                    // parsed list is missing and neither the stored text nor myRangeMap changed;
                    // request code 0 is used here rather than REQUEST_BIND_RANGE.
                    responseUIListener(null, 0, 0);
                } else {
                    responseUIListenerError(profileCode, 0, 0);
                }
            }
        });
    }

    private void initMyRangeMap(List<RangeBean> rangeArray) {
        // Clearing before refilling makes the map match the last list exactly; a repeated
        // parameter keeps its last bean.
        synchronized (myRangeMap) {
            myRangeMap.clear();
            for (int i = 0; i < rangeArray.size(); i++) {
                RangeBean bean = rangeArray.get(i);
                myRangeMap.put(bean.getParameter(), bean);
            }
        }
    }

    public HashMap<String, RangeBean> getMyRangeMap() {
        synchronized (myRangeMap) {
            // The copy is made under the lock so readers never see a half-filled map;
            // HashMap.clone is shallow, so the RangeBean objects are still shared with the stored
            // map.
            return (HashMap<String, RangeBean>) myRangeMap.clone();
        }
    }

    public static HashMap<String, RangeBean> getBindRangeMap() {
        synchronized (mBindRangeMap) {
            // Same copying rule for the bound ranges; being static, it needs no instance and
            // returns whatever the last binding or fetch put there, or an empty map before any.
            return (HashMap<String, RangeBean>) mBindRangeMap.clone();
        }
    }


    /**
     * Saves the user's ranges on the server and locally.
     */
    public void setRange(final HashMap<String, Ranges> map,
                         final IResponseUIListener listener) {
        registerResponseUIListener(listener);
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // The server is updated first; the local "rangeSetting" text is rewritten only
                // after a successful code, so a failed save leaves the previous local copy.
                int profileCode = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).editUserRange(map);
                if (profileCode == CodeConstant.SUCCESS) {
                    // A null map skips the local write but still reports success when the server
                    // call succeeds.
                    if (map != null) {
                        JSONArray hashArray = new JSONArray();
                        Iterator<String> it = map.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            Ranges ranges = map.get(key);
                            HashMap<String, Object> obj = new HashMap<>();
                            // The rate is looked up by the Ranges key while the stored parameter
                            // name is the map key. The scaled values are rounded to the nearest
                            // unit.
                            float rate = RangeBean.getShowRate(ranges.getKey());
                            // Math.round rounds half up to the nearest int: a selected minimum of
                            // 7.25 with a rate of 2 gives 14.5 and is stored as 15, where
                            // rangMinFloatToInt would truncate the same product to 14.
                            int selectedMin = Math.round(ranges.getSelectedMin() * rate);
                            int selectedMax = Math.round(ranges.getSelectedMax() * rate);
                            obj.put("parameter", key);
                            obj.put("minValue", selectedMin);
                            obj.put("maxValue", selectedMax);
                            // Each entry becomes one object with parameter, minValue and maxValue;
                            // the array order follows the HashMap's iteration order, not the order
                            // in which the parameters were built.
                            hashArray.put(new JSONObject(obj));
                        }
                        // The whole array replaces the stored text, so parameters missing from map
                        // are dropped from the local copy.
                        UserManager.getInstance(sContext).setUserInfo("rangeSetting",
                                hashArray.toString());
                    }
                    responseUIListener(null, 0, 0);
                } else {
                    responseUIListenerError(profileCode, 0, 0);
                }
            }
        });
    }

    /**
     * Binds the ranges of the given user and loads them.
     */
    public void bindRange(final long userId,
                          final IResponseUIListener listener) {
        registerResponseUIListener(listener);
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // The binding is made on the server first; nothing local changes unless it
                // succeeds.
                int resultCode = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).bindDoctorRange(userId);
                if (resultCode == CodeConstant.SUCCESS) {
                    // The bound id is stored before the ranges are loaded, because initRangeMap
                    // reads "bingRangeUserId" back when getBindRange is used below.
                    UserManager.getInstance(sContext).setUserInfo("bingRangeUserId", String.valueOf(userId));
                    synchronized (mBindRangeMap) {
                        // The map is emptied before refilling, so for a moment other threads can
                        // read an empty copy through getBindRangeMap.
                        mBindRangeMap.clear();
                    }
                    long myUserId = UserManager.getInstance(sContext).getCurrentUserId();
                    // Binding another user uses that user's share record if it holds ranges;
                    // binding oneself copies the user's own ranges.
                    if (userId != myUserId) {
                        Share share = ShareDataManager.getInstance(sContext).queryShareById(
                                myUserId, userId);
                        // A missing share, empty range text or an empty parsed map hands the work
                        // to getBindRange, which runs the fetch on another pool task and reports
                        // for itself with the same listener.
                        if (share == null || TextUtils.isEmpty(share.getRange())
                                || share.getRangeBeanHashMap().size() <= 0) {
                            getBindRange(listener);
                            return;

                        } else {
                            synchronized (mBindRangeMap) {
                                // putAll onto the cleared map makes the bound ranges exactly the
                                // share's ranges.
                                mBindRangeMap.putAll(share.getRangeBeanHashMap());
                            }
                        }
                    } else {
                        synchronized (mBindRangeMap) {
                            // getMyRangeMap locks myRangeMap while mBindRangeMap is held, so code
                            // that takes both locks should keep this order; the copy is empty if
                            // getMyRange has not filled myRangeMap yet.
                            mBindRangeMap.putAll(getMyRangeMap());
                        }
                    }
                    // Success reaches the listener here only when the ranges came from the share
                    // record or from the user's own map; the fetch branch returns earlier because
                    // getBindRange reports for itself. The map handed over is a copy of the static
                    // map.
                    responseUIListener(getBindRangeMap(), CodeConstant.REQUEST_BIND_RANGE, 0);
                } else {
                    // A failed binding leaves the stored bound id and the bound map as they were.
                    responseUIListenerError(resultCode, CodeConstant.REQUEST_BIND_RANGE, 0);
                }
            }
        });
    }
}
