/*
 * Builds the RecordParams rows of a record report from a stored History. getParams first gets a
 * key-to-Ranges map from initData: the default ranges of four categories chosen by gender, whose
 * range arrays loadData then replaces with the ranges bound in RangeManager. It then reorders the
 * History's capability flags into hemodynamics, blood-gas, hematology and biochemistry order and
 * names each slot with getParamKeyName. Finally it fills one row per selected key with its scaled
 * value and range data. A single shared instance is kept, and its HAVA_PARAMS list is reused and
 * cleared on every call.
 */
package com.velnovel.singular.mobile.module.record;

import android.app.Application;

import com.velnovel.singular.mobile.common.manager.BaseModuleManager;
import com.velnovel.singular.mobile.common.manager.RangeManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.CapabilitiesUtil;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.bean.Ranges;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportParamsManager extends BaseModuleManager {

    /**
     * Created on the first getInstance call without synchronization. Later calls ignore their
     * argument and return the same instance.
     */
    private static ReportParamsManager sInstance;

    /**
     * Set by the constructor and passed to initData on every getParams call.
     */
    private static Application application;

    private RangeManager mRangeManager;
    private UserManager mUserManager;

    private String TAG = "ReportParamsManager";


    private static final String[] MTX_HASHMAP_PARAMS = {
            "spo2",
            "sis",
            "dia",
            "map",
            "heart_rate",
            "co",
            "sv",
            "bv",
            "ph",
            "pco2",
            "po2",
            "o2",
            "co2",
            "hgb",
            "hct",
            "rbc",
            "hba1c",
    };

    private static final String[] VSM_HASHMAP_PARAMS = {
            "spo2",
            "sis",
            "dia",
            "heart_rate"
    };

    /**
     * 存储有的参数
     */
    private List<String> HAVA_PARAMS = new ArrayList<>();

    /**
     * 存放排列好序
     */
    private List<String> NEW_PARAMS_RANK = new ArrayList<>();

    //===========DEVICE type=========
    private static final String BACK_NULL = "null";

    private static final int DEVICE_TYPE_MTX_NUMBER_PARAMETERS = 0x11;

    private static final int DEVICE_TYPE_VSM_NUMBER_PARAMETERS = 0x04;

    private ReportParamsManager(Application application) {
        super(application);
        ReportParamsManager.application = application;
    }

    public static ReportParamsManager getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new ReportParamsManager(application);
        }
        return sInstance;
    }

    /**
     * Returns null when history is null and an empty list when its capabilities cannot be decoded.
     * Otherwise it returns one row per selected key, in group order. With isLoginOut true, all 30
     * named slots are included whatever their flags; with false, only slots whose flag is 1.
     */
    public ArrayList<RecordParams> getParams(History history, boolean isLoginOut) {

        final ArrayList<RecordParams> list = new ArrayList<>();
        // The range map is built before the null check, so it is built even when history is null.
        HashMap<String, Ranges> mHashMap = initData(application);

        if (history != null) {
            // HAVA_PARAMS belongs to the shared instance, so it must be emptied before each build
            // or earlier keys would be repeated.
            HAVA_PARAMS.clear();
            NEW_PARAMS_RANK.clear();
            byte[] capabilities = CapabilitiesUtil.transCapabilities(history.getCapabilities());
            if (capabilities == null) {
                return list;
            }

            // 组织该数组的排列顺序，按照血流动力学-血气-血液分析-生化检测的顺序来

            byte[] checkCapabilities = new byte[]{
                    capabilities[0],
                    capabilities[1],
                    capabilities[2],
                    capabilities[3],
                    capabilities[9],
                    capabilities[10],
                    capabilities[11],
                    capabilities[15],
                    capabilities[26],
                    capabilities[27],
                    capabilities[6],
                    capabilities[7],
                    capabilities[12],
                    capabilities[13],
                    capabilities[17],
                    capabilities[29],
                    capabilities[5],
                    capabilities[8],
                    capabilities[14],
                    capabilities[18],
                    capabilities[19],
                    capabilities[4],
                    capabilities[16],
                    capabilities[20],
                    capabilities[21],
                    capabilities[22],
                    capabilities[23],
                    capabilities[24],
                    capabilities[25],
                    capabilities[28],
                    capabilities[30],
                    capabilities[31],
            };

            // checkCapabilities copies 32 flags, so capabilities needs at least 32 entries. They
            // are put in group order: slots 0–9 hemodynamics, 10–15 blood gases, 16–20 hematology,
            // 21–29 biochemistry, and 30–31 unnamed. Each group holds the same index set as the
            // matching ALL_*_POSITION array in ReportAdapter, which keeps the adapter's headings
            // on the first row of each group. getParamKeyName names the slot, not the original
            // index: slot 4 reads capabilities[9] and is named "bv".
            for (int i = 0; i < checkCapabilities.length; i++) {
                // Slots 30 and 31 have no name, so they are never listed, not even when isLoginOut
                // is true.
                if (getParamKeyName(i) != null) {
                    if (isLoginOut) {
                        HAVA_PARAMS.add(getParamKeyName(i));
                    } else if (checkCapabilities[i] == 1) {
                        HAVA_PARAMS.add(getParamKeyName(i));
                    }
                }
            }

            // Each selected key yields exactly one row, even when no map key matches it. Such a
            // row is added with no fields set.
            for (int index = 0; index < HAVA_PARAMS.size(); index++) {
                RecordParams params = new RecordParams();

                for (String key : mHashMap.keySet()) {
                    if (key == HAVA_PARAMS.get(index)) {

                        // Each stored History value is divided by the key's show rate from
                        // RangeBean to get the displayed value. "bili" reads getTbili,
                        // "bicarbonate" reads getHco3 and "bloodvelocity" reads getBlvct. A key
                        // with no branch here, such as "cbg", gets no setValue call.
                        if (key == "spo2") {
                            params.setValue(history.getSpo2() / RangeBean.getShowRate("spo2"));
                        } else if (key == "sis") {
                            params.setValue(history.getSis() / RangeBean.getShowRate("sis"));
                        } else if (key == "dia") {
                            params.setValue(history.getDia() / RangeBean.getShowRate("dia"));
                        } else if (key == "map") {
                            params.setValue(history.getMap() / RangeBean.getShowRate("map"));
                        } else if (key == "heart_rate") {
                            params.setValue(history.getHeartRate() / RangeBean.getShowRate("heart_rate"));
                        } else if (key == "co") {
                            params.setValue(history.getCo() / RangeBean.getShowRate("co"));
                        } else if (key == "sv") {
                            params.setValue(history.getSv() / RangeBean.getShowRate("sv"));
                        } else if (key == "bv") {
                            params.setValue(history.getBv() / RangeBean.getShowRate("bv"));
                        } else if (key == "ph") {
                            params.setValue(history.getPh() / RangeBean.getShowRate("ph"));
                        } else if (key == "pco2") {
                            params.setValue(history.getPco2() / RangeBean.getShowRate("pco2"));
                        } else if (key == "po2") {
                            params.setValue(history.getPo2() / RangeBean.getShowRate("po2"));
                        } else if (key == "o2") {
                            params.setValue(history.getO2() / RangeBean.getShowRate("o2"));
                        } else if (key == "co2") {
                            params.setValue(history.getCo2() / RangeBean.getShowRate("co2"));
                        } else if (key == "hgb") {
                            params.setValue(history.getHgb() / RangeBean.getShowRate("hgb"));
                        } else if (key == "hct") {
                            // Only this quotient is cast to int, so a result of 42.7 is stored as
                            // 42.
                            params.setValue((int) (history.getHct() / RangeBean.getShowRate("hct")));
                        } else if (key == "rbc") {
                            params.setValue(history.getRbc() / RangeBean.getShowRate("rbc"));
                        } else if (key == "hba1c") {
                            params.setValue(history.getHba1c() / RangeBean.getShowRate("hba1c"));
                        } else if (key == "wbc") {
                            params.setValue(history.getWbc() / RangeBean.getShowRate("wbc"));
                        } else if (key == "plt") {
                            params.setValue(history.getPlt() / RangeBean.getShowRate("plt"));
                        } else if (key == "k") {
                            params.setValue(history.getK() / RangeBean.getShowRate("k"));
                        } else if (key == "na") {
                            params.setValue(history.getNa() / RangeBean.getShowRate("na"));
                        } else if (key == "ca") {
                            params.setValue(history.getCa() / RangeBean.getShowRate("ca"));
                        } else if (key == "cl") {
                            params.setValue(history.getCl() / RangeBean.getShowRate("cl"));
                        } else if (key == "bili") {
                            params.setValue(history.getTbili() / RangeBean.getShowRate("bili"));
                        } else if (key == "alb") {
                            params.setValue(history.getAlb() / RangeBean.getShowRate("alb"));
                        } else if (key == "hpi") {
                            params.setValue(history.getHpi() / RangeBean.getShowRate("hpi"));
                        } else if (key == "bloodvelocity") {
                            params.setValue(history.getBlvct() / RangeBean.getShowRate("bloodvelocity"));
                        } else if (key == "bicarbonate") {
                            params.setValue(history.getHco3() / RangeBean.getShowRate("bicarbonate"));
                        } else if (key == "svo2") {
                            params.setValue(history.getSvo2() / RangeBean.getShowRate("svo2"));
                        }
                        // The descriptive fields come from the matching Ranges entry. Entries 0
                        // and 1 of its range array become the minimum and maximum of the range, so
                        // that array needs two entries.
                        params.setKey(key);
                        params.setName(mHashMap.get(key).getName());
                        params.setSymbol(mHashMap.get(key).getSymbol());
                        params.setUnit(mHashMap.get(key).getUnit());
                        params.setMinValue(mHashMap.get(key).getMin());
                        params.setMaxValue(mHashMap.get(key).getMax());
                        params.setMinRange(mHashMap.get(key).getRange()[0]);
                        params.setMaxRange(mHashMap.get(key).getRange()[1]);
                    }
                }
                list.add(params);
            }
            return list;
        }
        return null;
    }

    /**
     * Merges the default ranges of categories 0 to 3 for the user's gender into one map. A key
     * present in several categories keeps the value from the later one, because putAll overwrites.
     * When gender is missing or is the text "null", "2" is passed instead. The method also stores
     * the range and user managers in fields.
     */
    public HashMap<String, Ranges> initData(Application application) {
        mRangeManager = RangeManager.getInstance(application);
        mUserManager = UserManager.getInstance(application);
        HashMap<String, Ranges> rangeMap = new HashMap<>();
        String gender = mUserManager.getUserInfo("gender");
        RangeManager mRangeManager = RangeManager.getInstance(application);
        if (gender != null && !BACK_NULL.equals(gender)) {
            rangeMap.putAll(mRangeManager.getDefaultRanges(0, gender));
            rangeMap.putAll(mRangeManager.getDefaultRanges(1, gender));
            rangeMap.putAll(mRangeManager.getDefaultRanges(2, gender));
            rangeMap.putAll(mRangeManager.getDefaultRanges(3, gender));
        } else {
            rangeMap.putAll(mRangeManager.getDefaultRanges(0, "2"));
            rangeMap.putAll(mRangeManager.getDefaultRanges(1, "2"));
            rangeMap.putAll(mRangeManager.getDefaultRanges(2, "2"));
            rangeMap.putAll(mRangeManager.getDefaultRanges(3, "2"));
        }

        // The bound ranges then replace the range arrays of matching entries in place, so the
        // returned map already holds them.
        loadData(rangeMap);
        return rangeMap;
    }


    /**
     * For each key of RangeManager's bound map that also exists in rangeMap, sets that entry's
     * range to the bound bean's [min, max]. Keys absent from rangeMap are ignored. A null bean
     * ends the whole loop, so any entries not yet visited keep their defaults. HashMap iteration
     * order is unspecified, so which entries those are depends on the map.
     */
    private void loadData(HashMap<String, Ranges> rangeMap) {

        HashMap<String, RangeBean> mHashMap = RangeManager.getBindRangeMap();
        if (mHashMap != null) {
            for (String key : mHashMap.keySet()) {
                if (mHashMap.get(key) != null) {
                    if (rangeMap.containsKey(key)) {
                        Ranges rangeObject = rangeMap.get(key);
                        float[] range = new float[2];
                        range[0] = mHashMap.get(key).getMin();
                        range[1] = mHashMap.get(key).getMax();
                        rangeObject.setRange(range);
                        rangeMap.put(key, rangeObject);
                    }
                } else {
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * 根据原有的返回数据的顺序得到对应的名字
     *
     * @param position 参数所处的位置
     * @return 参数名，没有对应参数时返回 null
     */
    private String getParamKeyName(int position) {
        // Positions are slots of the reordered checkCapabilities array, not raw capability
        // indexes. Slots 0–9 are the ten hemodynamics keys, 10–15 blood gases, 16–20 hematology
        // and 21–29 biochemistry. Any other position falls through to null.
        switch (position) {
            case 0:
                return "heart_rate";
            case 1:
                return "spo2";
            case 2:
                return "sis";
            case 3:
                return "dia";
            case 4:
                return "bv";
            case 5:
                return "co";
            case 6:
                return "map";
            case 7:
                return "sv";
            case 8:
                return "hpi";
            case 9:
                return "bloodvelocity";
            case 10:
                return "po2";
            case 11:
                return "pco2";
            case 12:
                return "ph";
            case 13:
                return "co2";
            case 14:
                return "o2";
            case 15:
                return "svo2";
            case 16:
                return "hgb";
            case 17:
                return "hct";
            case 18:
                return "rbc";
            case 19:
                return "wbc";
            case 20:
                return "plt";
            case 21:
                return "cbg";
            case 22:
                return "hba1c";
            case 23:
                return "k";
            case 24:
                return "na";
            case 25:
                return "ca";
            case 26:
                return "cl";
            case 27:
                return "bili";
            case 28:
                return "alb";
            case 29:
                return "bicarbonate";
        }
        return null;
    }
}
