package com.velnovel.singular.mobile;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.velnovel.singular.mobile.bean.ParamExplanationBean;
import com.velnovel.singular.mobile.common.manager.NetManager;
import com.velnovel.singular.mobile.database.FileStorageConfig;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.RangeConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application: app-wide state shared by the screens, and the start-up of logging, storage
 * paths and network-change delivery.
 */
public class AppContext extends Application {

    private static final String TAG = "AppContext";

    /**
     * Shows the data usage (auto-sync) settings row.
     */
    public static boolean version242 = true;

    /**
     * String resources of each parameter, indexed by parameter position (the slot order of
     * sdk.bean.ParameterByteBean, 0 heart rate .. 29 svo2). 30 and 31 are the reserved param4 and
     * param5, 32 is blood pressure shown as one value (systolic/diastolic).
     */
    public static final int[] PARAM_NAME = {
            R.string.heart_rate, R.string.spo2, R.string.sis, R.string.dia, R.string.cbg,
            R.string.hgb, R.string.po2, R.string.pco2, R.string.hct, R.string.bv,
            R.string.co, R.string.map, R.string.ph, R.string.co2, R.string.rbc,
            R.string.sv, R.string.hba1c, R.string.o2, R.string.wbc, R.string.plt,
            R.string.k, R.string.na, R.string.ca, R.string.cl, R.string.tBili,
            R.string.alb, R.string.hpi, R.string.blvct, R.string.hco3, R.string.svo2,
            R.string.param4, R.string.param5, R.string.blood_pressure};

    public static final int[] PARAM_ABBR = {
            R.string.ra_hr, R.string.ra_spo2, R.string.ra_sis, R.string.ra_dia, R.string.ra_cbg,
            R.string.ra_hgb, R.string.ra_po2, R.string.ra_pco2, R.string.ra_hct, R.string.ra_bv,
            R.string.ra_co, R.string.ra_map, R.string.ra_ph, R.string.ra_co2, R.string.ra_rbc,
            R.string.ra_sv, R.string.ra_hba1c, R.string.ra_o2, R.string.ra_wbc, R.string.ra_plt,
            R.string.ra_k, R.string.ra_na, R.string.ra_ca, R.string.ra_cl, R.string.ra_bili,
            R.string.ra_alb, R.string.ra_hpi, R.string.ra_blvct, R.string.ra_hco3, R.string.ra_svo2,
            R.string.ra_param4, R.string.ra_param5, R.string.hemna_bp};

    public static final int[] PARAM_UNIT = {
            R.string.unit_beats_min, R.string.unit_per, R.string.unit_mmhg, R.string.unit_mmhg,
            R.string.unit_mg_dl, R.string.unit_g_dl, R.string.unit_mmhg, R.string.unit_mmhg,
            R.string.unit_per, R.string.unit_per, R.string.unit_l_min, R.string.unit_mmhg,
            R.string.unit_none, R.string.unit_mmol_l, R.string.unit_m_ul, R.string.unit_ml_beat,
            R.string.unit_per, R.string.unit_ml_dl, R.string.unit_109_l, R.string.unit_109_l,
            R.string.unit_meq_l, R.string.unit_meq_l, R.string.unit_mg_dl, R.string.unit_meq_l,
            R.string.unit_mg_dl, R.string.unit_mg_dl, R.string.unit_per, R.string.unit_cm_sec,
            R.string.unit_mmol_l, R.string.unit_per, R.string.unit_none, R.string.unit_none,
            R.string.unit_mmhg};

    private static AppContext sInstance;

    private static byte[] allHavaCap;
    private static byte[] deviceCapabilities;
    private static String weightStartTime;
    private static String weightEndTime;
    private static int patientHeightInt;
    private static boolean hasDisSnackBar;
    private static String userId;

    private static List<ParamExplanationBean> sParamExplanationList;
    private static Locale sParamExplanationLocale;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Loglog.initLoglog(this);
        FileStorageConfig.initFileStorageConfig(this);
        com.velnovel.singular.mobile.sdk.file.FileStorageConfig.initFileStorageConfig(this);
        registerNetworkReceiver();
    }

    /**
     * Hands every connectivity change to NetManager: -1 without a connected network, otherwise
     * the ConnectivityManager type of the active network.
     */
    private void registerNetworkReceiver() {
        // NetManager's handler belongs to the thread that first loads it: the main thread here.
        NetManager.getInstance(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                int level = (info != null && info.isConnected()) ? info.getType() : -1;
                Loglog.i(TAG, "network level: " + level);
                NetManager.getInstance(context).updateNet(level);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * One explanation per key of RangeConstant.PARAM_EXPLANATION_ALL, in that order, so list
     * index i is parameter position i (32 being blood pressure). Texts follow the current locale.
     */
    public static synchronized List<ParamExplanationBean> getParamExplanationList() {
        if (sInstance == null) {
            return null;
        }
        Locale locale = sInstance.getResources().getConfiguration().locale;
        if (sParamExplanationList == null || !locale.equals(sParamExplanationLocale)) {
            List<ParamExplanationBean> list = new ArrayList<>();
            for (int i = 0; i < RangeConstant.PARAM_EXPLANATION_ALL.length; i++) {
                list.add(new ParamExplanationBean(RangeConstant.PARAM_EXPLANATION_ALL[i],
                        sInstance.getString(PARAM_NAME[i]), sInstance.getString(PARAM_ABBR[i])));
            }
            sParamExplanationList = list;
            sParamExplanationLocale = locale;
        }
        return sParamExplanationList;
    }

    public static byte[] getAllHavaCap() {
        return allHavaCap;
    }

    public static void setAllHavaCap(byte[] allHavaCap) {
        AppContext.allHavaCap = allHavaCap;
    }

    /**
     * Capabilities of the connected device, null while none is connected.
     */
    public static byte[] getDeviceCapabilities() {
        return deviceCapabilities;
    }

    public static void setDeviceCapabilities(byte[] deviceCapabilities) {
        AppContext.deviceCapabilities = deviceCapabilities;
    }

    public static String getWeightStartTime() {
        return weightStartTime;
    }

    public static void setWeightStartTime(String weightStartTime) {
        AppContext.weightStartTime = weightStartTime;
    }

    public static String getWeightEndTime() {
        return weightEndTime;
    }

    public static void setWeightEndTime(String weightEndTime) {
        AppContext.weightEndTime = weightEndTime;
    }

    /**
     * Patient height in tenths of a centimetre (the ×10 scale weights use), e.g. 175.0 cm gives
     * 1750. 0 when the height is unknown.
     */
    public static int getPatientHeightInt() {
        return patientHeightInt;
    }

    /**
     * @param height the user-info height in cm, as text
     */
    public static void setPatientHeightInt(String height) {
        int value = 0;
        if (!TextUtils.isEmpty(height)) {
            try {
                value = (int) Math.round(Double.parseDouble(height) * 10);
            } catch (NumberFormatException e) {
                Loglog.w(TAG, "height is not a number: " + height);
            }
        }
        patientHeightInt = value;
    }

    /**
     * Whether background sync waits for Wi-Fi (DataUsageActivity); kept in the app's preferences.
     */
    public static boolean isAutoSyncWifiOnly() {
        return sInstance.getSharedPreferences("Velnovel", MODE_PRIVATE).getBoolean("autoSyncWifiOnly", false);
    }

    public static void setAutoSyncWifiOnly(boolean autoSyncWifiOnly) {
        sInstance.getSharedPreferences("Velnovel", MODE_PRIVATE).edit().putBoolean("autoSyncWifiOnly", autoSyncWifiOnly).apply();
    }

    public static void setHasDisSnackBar(boolean hasDisSnackBar) {
        AppContext.hasDisSnackBar = hasDisSnackBar;
    }

    public static void setUserId(String userId) {
        AppContext.userId = userId;
    }
}
