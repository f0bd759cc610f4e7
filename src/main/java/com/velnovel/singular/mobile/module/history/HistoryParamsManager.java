/*
 * Turns a stored History record into display text and views for the measurement history screens.
 * Raw integer readings are scaled by a per-parameter show rate from RangeBean; a zero reading is
 * shown as invalid and a null reading as absent. getParamValue does this for a numeric position
 * code, while CalculateParamValue and the HbA1c branch do it for the card views.
 * viewPagerHemodynamics builds a list page through ParamValueAdapter, the three other viewPager
 * methods fill fixed card slots through setBioParameters, and meaHemodynamics builds a flat
 * name-value list filtered by the record's capability flags. One instance is shared through
 * getInstance, which must be called before any instance method and swaps in the caller's activity
 * on every call.
 */
package com.velnovel.singular.mobile.module.history;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.MeaRecBean;
import com.velnovel.singular.mobile.bean.ParamValueBean;
import com.velnovel.singular.mobile.common.manager.BaseModuleManager;
import com.velnovel.singular.mobile.common.utils.CapabilitiesUtil;
import com.velnovel.singular.mobile.constant.ParamConstant;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * Extends BaseModuleManager, which receives the application in the constructor; sContext, used
 * below for unit strings, is not declared here and comes from that base class.
 */
public class HistoryParamsManager extends BaseModuleManager {
    /**
     * Log tag for the per-position dump written by viewPagerHemodynamics.
     */
    private static final String TAG = "HistoryParamsManager";

    /**
     * Joins the systolic and diastolic halves of the blood-pressure text built by getParamValue.
     */
    private static final String BLOOD_PRESSURE_SEPARATOR = "/";
    private Integer deviceType;
    /**
     * Holds the last HbA1c text built by viewPagerBiochemistry; it is overwritten only by calls
     * that find an HbA1c value and is shared by every caller of the singleton.
     */
    private String hba1cString;

    /**
     * Process-wide instance created by the first getInstance call and reused afterwards.
     */
    private static HistoryParamsManager sInstance = null;
    private Application application;
    /**
     * Replaced on every getInstance call; used for the hemodynamics page title and its adapter.
     */
    private Activity activity;

    /**
     * Private so that instances come only from getInstance; the application is passed to the base
     * manager and also kept here for inflating views and reading strings.
     */
    private HistoryParamsManager(Application application, Activity activity) {
        super(application);
        this.application = application;
        this.activity = activity;
    }

    /**
     * The first call fixes the application for the life of the process. Each call replaces the
     * activity, so strings resolved through activity come from the most recent caller.
     */
    public static HistoryParamsManager getInstance(Application application, Activity activity) {
        if (sInstance == null) {
            sInstance = new HistoryParamsManager(application, activity);
        } else {
            sInstance.activity = activity;
        }
        return sInstance;
    }

    /**
     * Builds one list page. The title is picked from category (0 hemodynamics, 1 blood gases, 2
     * hematology, any other value biochemistry), and each position code in list becomes a
     * ParamValueBean holding getParamValue's text for history, kept in list order. A missing
     * reading or a code getParamValue does not handle leaves null in the bean. The view is
     * inflated with no parent, so the caller must attach it to the pager itself.
     */
    public View viewPagerHemodynamics(int category, List<Integer> list, History history) {
        View hemodynamicsView = LayoutInflater.from(application).inflate(R.layout.visit_measurement_vp, null);
        RecyclerView recyclerView = (RecyclerView) hemodynamicsView.findViewById(R.id.recycler_view);
        TextView viewPager_Category = (TextView) hemodynamicsView.findViewById(R.id.visit_measure_vp_category);
        if (category == 0) {
            // Titles here are read through activity, while the card views below read theirs
            // through application.
            viewPager_Category.setText(activity.getString(R.string.hemodynamics));
        } else if (category == 1) {
            viewPager_Category.setText(activity.getString(R.string.blood_gases));
        } else if (category == 2) {
            viewPager_Category.setText(activity.getString(R.string.hematology));
        } else {
            viewPager_Category.setText(activity.getString(R.string.biochemistry));
        }

        List<ParamValueBean> paramValueBeans = new ArrayList<>();
        // Each bean keeps the position code next to its text; with list [0, 1] the beans hold
        // heart-rate text and then SpO2 text.
        for (int i = 0; i < list.size(); i++) {
            ParamValueBean paramValueBean = new ParamValueBean(getParamValue(history, list.get(i)), list.get(i));
            paramValueBeans.add(paramValueBean);
        }
        // Debug output only; the beans are not changed.
        for (int j = 0; j < paramValueBeans.size(); j++) {
            Log.i(TAG, "position:  " + j + "  ParamValueBean : " + paramValueBeans.get(j).toString());
        }
        // The adapter gets the activity, so it is bound to whichever activity was last passed to
        // getInstance.
        ParamValueAdapter paramValueAdapter = new ParamValueAdapter(activity, paramValueBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(application));
        recyclerView.setAdapter(paramValueAdapter);

        return hemodynamicsView;
    }

    /**
     * Fills the shared card layout with up to five blood-gas readings from the record at position:
     * pH, pCO2, pO2, O2 and CO2 go to slots 1 to 5 in that order. A slot is filled only when its
     * reading is non-null, so slots for missing readings keep whatever state the layout gives
     * them. position must be a valid index into histories, or List.get throws.
     */
    public View viewPagerBloodGases(int position, List<History> histories) {
        View bloodGasesView = LayoutInflater.from(application).inflate(R.layout.history_cards_item, null);
        TextView cards_category = (TextView) bloodGasesView.findViewById(R.id.his_cards_viewpager_category);
        cards_category.setText(application.getString(R.string.blood_gases));
        RelativeLayout bg_parameter1 = (RelativeLayout) bloodGasesView.findViewById(R.id.his_cards_params_1);
        RelativeLayout bg_parameter2 = (RelativeLayout) bloodGasesView.findViewById(R.id.his_cards_params_2);
        RelativeLayout bg_parameter3 = (RelativeLayout) bloodGasesView.findViewById(R.id.his_cards_params_3);
        RelativeLayout bg_parameter4 = (RelativeLayout) bloodGasesView.findViewById(R.id.his_cards_params_4);
        RelativeLayout bg_parameter5 = (RelativeLayout) bloodGasesView.findViewById(R.id.his_cards_params_5);

        // pH has no unit, so a single space is passed as its unit text.
        if (histories.get(position).getPh() != null)
            setBioParameters(bg_parameter1, application.getString(R.string.bg_ph), application.getResources().getString(R.string.ph),
                    CalculateParamValue(histories.get(position).getPh(), RangeBean.getShowRate("ph")), " ");
        // Labels and explanations come from application, while unit strings come from sContext.
        if (histories.get(position).getPco2() != null)
            setBioParameters(bg_parameter2, application.getString(R.string.bg_pco2), application.getResources().getString(R.string.pco2),
                    CalculateParamValue(histories.get(position).getPco2(), RangeBean.getShowRate("pco2")), sContext.getResources().getString(R.string.unit_mmhg));
        if (histories.get(position).getPo2() != null)
            setBioParameters(bg_parameter3, application.getString(R.string.bg_po2), application.getResources().getString(R.string.po2),
                    CalculateParamValue(histories.get(position).getPo2(), RangeBean.getShowRate("po2")), sContext.getResources().getString(R.string.unit_mmhg));
        if (histories.get(position).getO2() != null)
            setBioParameters(bg_parameter4, application.getString(R.string.bg_o2), application.getResources().getString(R.string.o2),
                    CalculateParamValue(histories.get(position).getO2(), RangeBean.getShowRate("o2")), sContext.getResources().getString(R.string.unit_ml_dl));
        if (histories.get(position).getCo2() != null)
            setBioParameters(bg_parameter5, application.getString(R.string.bm_co2), application.getResources().getString(R.string.co2),
                    CalculateParamValue(histories.get(position).getCo2(), RangeBean.getShowRate("co2")), sContext.getResources().getString(R.string.unit_mmol_l));
        return bloodGasesView;
    }

    /**
     * Same card pattern as viewPagerBloodGases with three slots: hemoglobin, hematocrit and red
     * cell count, in that order. Each is shown only when its reading is non-null and is scaled by
     * CalculateParamValue.
     */
    public View viewPagerHematology(int position, List<History> histories) {
        View hematologyView = LayoutInflater.from(application).inflate(R.layout.history_cards_item, null);
        TextView cards_category = (TextView) hematologyView.findViewById(R.id.his_cards_viewpager_category);
        cards_category.setText(application.getString(R.string.hematology));

        RelativeLayout bm_parameter1 = (RelativeLayout) hematologyView.findViewById(R.id.his_cards_params_1);
        RelativeLayout bm_parameter2 = (RelativeLayout) hematologyView.findViewById(R.id.his_cards_params_2);
        RelativeLayout bm_parameter3 = (RelativeLayout) hematologyView.findViewById(R.id.his_cards_params_3);

        if (histories.get(position).getHgb() != null)
            setBioParameters(bm_parameter1, application.getString(R.string.hemto_hgb), application.getResources().getString(R.string.hgb),
                    CalculateParamValue(histories.get(position).getHgb(), RangeBean.getShowRate("hgb")), sContext.getResources().getString(R.string.unit_g_dl));
        if (histories.get(position).getHct() != null)
            setBioParameters(bm_parameter2, application.getString(R.string.hemto_hct), application.getResources().getString(R.string.hct),
                    CalculateParamValue(histories.get(position).getHct(), RangeBean.getShowRate("hct")), sContext.getResources().getString(R.string.unit_per));
        if (histories.get(position).getRbc() != null)
            setBioParameters(bm_parameter3, application.getString(R.string.hemto_rbc), application.getResources().getString(R.string.rbc),
                    CalculateParamValue(histories.get(position).getRbc(), RangeBean.getShowRate("rbc")), sContext.getResources().getString(R.string.unit_m_ul));

        return hematologyView;

    }

    /**
     * Fills only the first card slot, with HbA1c. Unlike the other cards it checks a range: the
     * scaled value must lie from 3 to 16.5 inclusive, otherwise the invalid-parameter text is
     * shown. A stored zero scales to 0 and so also shows as invalid rather than as a placeholder.
     */
    public View viewPagerBiochemistry(int position, List<History> histories) {
        View biochemistryView = LayoutInflater.from(application).inflate(R.layout.history_cards_item, null);
        TextView cards_category = (TextView) biochemistryView.findViewById(R.id.his_cards_viewpager_category);
        cards_category.setText(application.getString(R.string.biochemistry));

        RelativeLayout comp_parameter1 = (RelativeLayout) biochemistryView.findViewById(R.id.his_cards_params_1);
        // When HbA1c is missing, nothing is set on the card and hba1cString keeps the text from an
        // earlier call.
        if (histories.get(position).getHba1c() != null) {
            // Dividing by the show rate gives the display value that the range check tests.
            float hba1cF = histories.get(position).getHba1c() / RangeBean.getShowRate("hba1c");
            if (hba1cF < 3 || hba1cF > (float) 16.5) {
                hba1cString = application.getString(R.string.parameter_invalid);
            } else {
                // Formats the value to one decimal place using the default locale, so the decimal
                // separator may be a comma; for example, a scaled 7.04 becomes "7.0".
                hba1cString = String.valueOf(new Formatter().format("%.1f",histories.get(position).getHba1c() / RangeBean.getShowRate("hba1c")));
            }
            setBioParameters(comp_parameter1, application.getString(R.string.bm_hba1c), application.getResources().getString(R.string.hba1c),
                    hba1cString, sContext.getResources().getString(R.string.unit_per));

        }
        return biochemistryView;
    }

    /**
     * set parameter value to bioParameter relativeLayout
     *
     * @param parameter parameterLayout
     * @param type      parameter type
     * @param explain   parameter explain
     * @param data      parameter data
     * @param unit      parameter unit
     */
    private void setBioParameters(RelativeLayout parameter, String type, String explain, String data, String unit) {
        // Because visibility is set here, a slot is made visible only once a reading has been
        // written into it.
        parameter.setVisibility(View.VISIBLE);
        TextView cards_type = (TextView) parameter.findViewById(R.id.his_cards_type);
        TextView cards_explain = (TextView) parameter.findViewById(R.id.his_cards_explain);
        TextView cards_data = (TextView) parameter.findViewById(R.id.his_cards_data);
        TextView cards_unit = (TextView) parameter.findViewById(R.id.his_cards_unit);
        cards_type.setText(type);
        cards_explain.setText(explain);
        cards_data.setText(data);
        cards_unit.setText(unit);
    }

    /**
     * Turns a raw card reading into text. A zero gives the invalid-parameter string, a rate of
     * exactly 1 keeps the integer as is, and any other rate divides by it as a float. For example,
     * value 72 with rate 10 gives "7.2", and 72 with rate 1 gives "72". value is unboxed, so
     * callers must rule out null first, as every caller here does.
     */
    private String CalculateParamValue(Integer value, float rate) {
        String paramValue;
        if (value == 0) {
            paramValue = application.getString(R.string.parameter_invalid);
        } else if (rate == 1) {
            paramValue = String.valueOf(value);
        } else {
            paramValue = String.valueOf(value / rate);
        }
        return paramValue;
    }

    /**
     * Maps a numeric position code to the display text of the matching History field. For each
     * handled code, a null field gives null and a zero gives "-.-". Otherwise the value is divided
     * by that field's show rate, unless the rate is 1, in which case the stored integer is
     * printed. Code 32 combines systolic and diastolic pressure, code 6 gives an empty string
     * instead of null for a missing pO2, and any code without a case, such as 2, ends in null. The
     * method is static and uses no instance state.
     */
    public static String getParamValue(History history, int position) {
        switch (position) {
            case 0:
                // The null test must come first, because the zero test that follows unboxes the
                // Integer.
                if (null == history.getHeartRate()) {
                    return null;
                } else if (0 == history.getHeartRate()) {
                    // Zero is treated as no valid reading and shown as a placeholder instead of a
                    // number.
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("heart_rate")) {
                    return String.valueOf(history.getHeartRate() / RangeBean.getShowRate("heart_rate"));
                } else {
                    return String.valueOf(history.getHeartRate());

                }
            case 1:
                if (null == history.getSpo2()) {
                    return null;
                } else if (0 == history.getSpo2()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("spo2")) {
                    return String.valueOf(history.getSpo2() / RangeBean.getShowRate("spo2"));
                } else {
                    return String.valueOf(history.getSpo2());
                }
            // Blood pressure needs both readings: if either is missing the result is null, and if
            // either is zero the whole value is the placeholder.
            case 32:
                if (null == history.getSis() || null == history.getDia()) {
                    return null;
                } else if (0 == history.getSis() || 0 == history.getDia()) {
                    return "-.-";
                } else {
                    String sis;
                    String dia;
                    // Each half has its own show rate and is scaled separately before the two are
                    // joined.
                    if (1 != RangeBean.getShowRate("sis")) {
                        sis = String.valueOf(history.getSis() / RangeBean.getShowRate("sis"));
                    } else {
                        sis = String.valueOf(history.getSis());
                    }
                    if (1 != RangeBean.getShowRate("dia")) {
                        // With a quotient of 80.5 the cast gives "80", while the systolic half
                        // keeps whatever text its division produces.
                        dia = String.valueOf((int) (history.getDia() / RangeBean.getShowRate("dia")));// diastolic value is truncated to an integer
                    } else {
                        dia = String.valueOf(history.getDia());
                    }
                    // With both rates at 1 and readings 120 and 80, this returns "120/80".
                    return sis + BLOOD_PRESSURE_SEPARATOR + dia;
                }

            case 5:
                if (null == history.getHgb()) {
                    return null;
                } else if (0 == history.getHgb()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("hgb")) {
                    return String.valueOf(history.getHgb() / RangeBean.getShowRate("hgb"));
                } else {
                    return String.valueOf(history.getHgb());
                }
            case 6:
                if (null == history.getPo2()) {
                    // Unlike the other codes, a missing pO2 yields an empty string here, so
                    // callers receive text rather than null for this case.
                    return "";
                } else if (0 == history.getPo2()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("po2")) {
                    return String.valueOf(history.getPo2() / RangeBean.getShowRate("po2"));
                } else {
                    return String.valueOf(history.getPo2());
                }
            case 7:
                if (null == history.getPco2()) {
                    return null;
                } else if (0 == history.getPco2()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("pco2")) {
                    return String.valueOf(history.getPco2() / RangeBean.getShowRate("pco2"));
                } else {
                    return String.valueOf(history.getPco2());
                }
            case 8:
                if (null == history.getHct()) {
                    return null;
                } else if (0 == history.getHct()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("hct")) {
                    return String.valueOf(history.getHct() / RangeBean.getShowRate("hct"));
                } else {
                    return String.valueOf(history.getHct());
                }
            case 9:
                if (null == history.getBv()) {
                    return null;
                } else if (0 == history.getBv()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("bv")) {
                    return String.valueOf(history.getBv() / RangeBean.getShowRate("bv"));
                } else {
                    return String.valueOf(history.getBv());
                }
            case 10:
                if (null == history.getCo()) {
                    return null;
                } else if (0 == history.getCo()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("co")) {
                    return String.valueOf(history.getCo() / RangeBean.getShowRate("co"));
                } else {
                    return String.valueOf(history.getCo());
                }
            case 11:
                if (null == history.getMap()) {
                    return null;
                } else if (0 == history.getMap()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("map")) {
                    return String.valueOf(history.getMap() / RangeBean.getShowRate("map"));
                } else {
                    return String.valueOf(history.getMap());
                }
            case 12:
                if (null == history.getPh()) {
                    return null;
                } else if (0 == history.getPh()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("ph")) {
                    return String.valueOf(history.getPh() / RangeBean.getShowRate("ph"));
                } else {
                    return String.valueOf(history.getPh());
                }
            case 13:
                if (null == history.getCo2()) {
                    return null;
                } else if (0 == history.getCo2()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("co2")) {
                    return String.valueOf(history.getCo2() / RangeBean.getShowRate("co2"));
                } else {
                    return String.valueOf(history.getCo2());
                }
            case 14:
                if (null == history.getRbc()) {
                    return null;
                } else if (0 == history.getRbc()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("rbc")) {
                    return String.valueOf(history.getRbc() / RangeBean.getShowRate("rbc"));
                } else {
                    return String.valueOf(history.getRbc());
                }
            case 15:
                if (null == history.getSv()) {
                    return null;
                } else if (0 == history.getSv()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("sv")) {
                    return String.valueOf(history.getSv() / RangeBean.getShowRate("sv"));
                } else {
                    return String.valueOf(history.getSv());
                }
            case 16:
                if (null == history.getHba1c()) {
                    return null;
                } else if (0 == history.getHba1c()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("hba1c")) {
                    return String.valueOf(history.getHba1c() / RangeBean.getShowRate("hba1c"));
                } else {
                    return String.valueOf(history.getHba1c());
                }
            case 17:
                if (null == history.getO2()) {
                    return null;
                } else if (0 == history.getO2()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("o2")) {
                    return String.valueOf(history.getO2() / RangeBean.getShowRate("o2"));
                } else {
                    return String.valueOf(history.getO2());
                }
            case 18:
                if (null == history.getWbc()) {
                    return null;
                } else if (0 == history.getWbc()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("wbc")) {
                    return String.valueOf(history.getWbc() / RangeBean.getShowRate("wbc"));
                } else {
                    return String.valueOf(history.getWbc());
                }
            case 19:
                if (null == history.getPlt()) {
                    return null;
                } else if (0 == history.getPlt()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("plt")) {
                    return String.valueOf(history.getPlt() / RangeBean.getShowRate("plt"));
                } else {
                    return String.valueOf(history.getPlt());
                }
            case 20:
                if (null == history.getK()) {
                    return null;
                } else if (0 == history.getK()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("k")) {
                    return String.valueOf(history.getK() / RangeBean.getShowRate("k"));
                } else {
                    return String.valueOf(history.getK());
                }
            case 21:
                if (null == history.getNa()) {
                    return null;
                } else if (0 == history.getNa()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("na")) {
                    return String.valueOf(history.getNa() / RangeBean.getShowRate("na"));
                } else {
                    return String.valueOf(history.getNa());
                }
            case 22:
                if (null == history.getCa()) {
                    return null;
                } else if (0 == history.getCa()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("ca")) {
                    return String.valueOf(history.getCa() / RangeBean.getShowRate("ca"));
                } else {
                    return String.valueOf(history.getCa());
                }
            case 23:
                if (null == history.getCl()) {
                    return null;
                } else if (0 == history.getCl()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("cl")) {
                    return String.valueOf(history.getCl() / RangeBean.getShowRate("cl"));
                } else {
                    return String.valueOf(history.getCl());
                }
            // In this case and in codes 27 and 28, the show-rate key differs from the getter's
            // name; the mapping exists only in these string literals.
            case 24:
                if (null == history.getTbili()) {
                    return null;
                } else if (0 == history.getTbili()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("bili")) {
                    return String.valueOf(history.getTbili() / RangeBean.getShowRate("bili"));
                } else {
                    return String.valueOf(history.getTbili());
                }
            case 25:
                if (null == history.getAlb()) {
                    return null;
                } else if (0 == history.getAlb()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("alb")) {
                    return String.valueOf(history.getAlb() / RangeBean.getShowRate("alb"));
                } else {
                    return String.valueOf(history.getAlb());
                }
            case 26:
                if (null == history.getHpi()) {
                    return null;
                } else if (0 == history.getHpi()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("hpi")) {
                    return String.valueOf(history.getHpi() / RangeBean.getShowRate("hpi"));
                } else {
                    return String.valueOf(history.getHpi());
                }
            case 27:
                if (null == history.getBlvct()) {
                    return null;
                } else if (0 == history.getBlvct()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("bloodvelocity")) {
                    return String.valueOf(history.getBlvct() / RangeBean.getShowRate("bloodvelocity"));
                } else {
                    return String.valueOf(history.getBlvct());
                }
            case 28:
                if (null == history.getHco3()) {
                    return null;
                } else if (0 == history.getHco3()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("bicarbonate")) {
                    return String.valueOf(history.getHco3() / RangeBean.getShowRate("bicarbonate"));
                } else {
                    return String.valueOf(history.getHco3());
                }

            case 29:
                if (null == history.getSvo2()) {
                    return null;
                } else if (0 == history.getSvo2()) {
                    return "-.-";
                } else if (1 != RangeBean.getShowRate("svo2")) {
                    return String.valueOf(history.getSvo2() / RangeBean.getShowRate("svo2"));
                } else {
                    return String.valueOf(history.getSvo2());
                }
        }
        // Reached only for codes without a case above; every case returns on all of its branches,
        // so none falls through into the next.
        return null;
    }

    /**
     * Builds a flat list of name-value entries for one record, following the order of the four
     * position arrays: hemodynamics (including blood pressure), blood gases, hematology, then
     * biochemistry. An entry is added only when the record's capability flag for that position is
     * 1. Its name comes from AppContext.PARAM_ABBR at the same position and its value from
     * getParamValue, so an enabled position can still carry null or "-.-" when its reading is
     * missing or zero.
     */
    public ArrayList<MeaRecBean> meaHemodynamics(History history) {
        ArrayList<MeaRecBean> meaRecList = new ArrayList<MeaRecBean>();

        // caps is read by position code: each position checked below is used directly as an index
        // into it.
        byte[] caps = CapabilitiesUtil.transCapabilities(history.getCapabilities());
        MeaRecBean initRecInfo;
        for (int i = 0; i < ParamConstant.ALL_HEMODYNAMICS_POSITION_BP.length; ++i) {
            // Blood pressure, code 32, is enabled by the flag at index 2 rather than the flag at
            // index 32.
            if (ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[i] == 32 && caps[2] == 1) {
                initRecInfo = new MeaRecBean();
                initRecInfo.setParamName(application.getString(AppContext.PARAM_ABBR[ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[i]]));
                initRecInfo.setParamValue(getParamValue(history, ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[i]));
                meaRecList.add(initRecInfo);
            } else if (1 == caps[ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[i]]) {
                initRecInfo = new MeaRecBean();
                initRecInfo.setParamName(application.getString(AppContext.PARAM_ABBR[ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[i]]));
                initRecInfo.setParamValue(getParamValue(history, ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[i]));
                meaRecList.add(initRecInfo);
            }
        }
        // Blood gases, hematology and biochemistry follow the same flag rule without a special
        // case, and each group is appended after the previous one.
        for (int i = 0; i < ParamConstant.ALL_BLOOD_GASES_POSITION.length; ++i) {
            if (1 == caps[ParamConstant.ALL_BLOOD_GASES_POSITION[i]]) {
                initRecInfo = new MeaRecBean();
                initRecInfo.setParamName(application.getString(AppContext.PARAM_ABBR[ParamConstant.ALL_BLOOD_GASES_POSITION[i]]));
                initRecInfo.setParamValue(getParamValue(history, ParamConstant.ALL_BLOOD_GASES_POSITION[i]));
                meaRecList.add(initRecInfo);
            }
        }

        for (int i = 0; i < ParamConstant.ALL_HEMATOLOGY_POSITION.length; ++i) {
            if (1 == caps[ParamConstant.ALL_HEMATOLOGY_POSITION[i]]) {
                initRecInfo = new MeaRecBean();
                initRecInfo.setParamName(application.getString(AppContext.PARAM_ABBR[ParamConstant.ALL_HEMATOLOGY_POSITION[i]]));
                initRecInfo.setParamValue(getParamValue(history, ParamConstant.ALL_HEMATOLOGY_POSITION[i]));
                meaRecList.add(initRecInfo);
            }
        }

        for (int i = 0; i < ParamConstant.ALL_BIOCHEMISTRY_POSITION.length; ++i) {
            if (1 == caps[ParamConstant.ALL_BIOCHEMISTRY_POSITION[i]]) {
                initRecInfo = new MeaRecBean();
                initRecInfo.setParamName(application.getString(AppContext.PARAM_ABBR[ParamConstant.ALL_BIOCHEMISTRY_POSITION[i]]));
                initRecInfo.setParamValue(getParamValue(history, ParamConstant.ALL_BIOCHEMISTRY_POSITION[i]));
                meaRecList.add(initRecInfo);
            }
        }

        // The list is empty when no listed position has its capability flag set.
        return meaRecList;
    }
}
