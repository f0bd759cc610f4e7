/*
 * Shows one group of statistics parameters as a list for the time range currently held by
 * StatisticsManager. onCreateView reads that range and turns it into start and end timestamps,
 * shows a loading dialog, fetches the statistics data, and then builds the list view and its
 * listeners. The response callback filters the group's parameter keys by the capability flags and
 * keeps the keys whose data has a positive total. It then adds one row map per key to mParams on
 * the UI thread. When the adapter reports a chart range change, the fragment clears the rows,
 * stores the new range and fetches again.
 */
package com.velnovel.singular.mobile.module.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.OverViewBean;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.constant.StatisticsConstant;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * {@link StatsParamFragment#newInstance} factory method to create an instance of this fragment.
 */
public class StatsParamFragment extends BaseFragment {

    private static final String TAG = StatsParamFragment.class.getSimpleName();
    // Used to retrieve arguments.
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final int TIME_RANGE = 2;
    /**
     * Indices into the two-element array returned by toTimeRange.
     */
    private static final int TIME_ARRAY_START = 0;
    private static final int TIME_ARRAY_END = 1;
    /**
     * Negative offset passed to switchTabStatus when the list settles at its top. A negative dy is
     * the sign RecyclerView reports for an upward scroll.
     */
    private static final int VERTICAL_SCROLL = -50;
    private View mView;
    private RecyclerView mParameterList;
    private int mParamGroup;
    private int mTimePeriod;

    private LinearLayoutManager mLayoutManager;
    /**
     * Latest response, keyed by parameter name. setParameterMap looks each visible key up in it.
     */
    private HashMap<String, OverViewBean> mCurrentStatisticsData;
    protected HashMap<String, RangeBean> mRangeHashMap;
    private StatisticsAdapter mAdapter;
    private View mEmpty;

    private StatisticsManager mStatisticsManager;
    private UserManager mUserManager;
    /**
     * Replaced in initData. toTimeRange reads entries 0-2 for the start and 3-5 for the end.
     */
    private int[] mTimeInterval = new int[6];
    private long mStartTS = 0;
    private long mEndTS = 0;
    /**
     * Backing list shared with StatisticsAdapter. It is cleared before each fetch and filled only
     * on the UI thread, so the adapter sees changes only through notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, Object>> mParams = new ArrayList<>();
    private boolean hasMTX;
    private byte[] allHaveCap = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    private IOnChartChangedListener mChartListener;
    private StatisticsAdapter.OnAdapterChartChangedListener mOnAdapterChartChangedListener;


    public void setOnChartChangeListener(IOnChartChangedListener chartListener) {
        mChartListener = chartListener;
    }

    //报表页面参数请求成功返回列表后刷新列表
    private IResponseUIListener mIResponseUIListener = new IResponseUIListener() {
        @Override
        public void onResponse(Object o, int i, int i1) {
            // The response object is cast unchecked to a map of parameter name to OverViewBean.
            // Any other type fails here with a ClassCastException.
            mCurrentStatisticsData = (HashMap<String, OverViewBean>) o;
            // The request is issued in onCreateView before initView creates mAdapter, so this
            // first use is guarded.
            if (mAdapter != null) {
                mAdapter.setCurrentStatisticsData(mCurrentStatisticsData);
            }

            mRangeHashMap = mStatisticsManager.getRange();
            allHaveCap = AppContext.getAllHavaCap();
            List<String> currentParam = null;
            // Groups 0 to 3 keep only the keys whose flag at getParamKeyPosition is 1. Group 4
            // keeps all of STATS_OTHERS without a flag check. Any other group value leaves
            // currentParam null and produces no rows.
            switch (mParamGroup) {
                case 0:
                    currentParam = new ArrayList<>();
                    for (int io = 0; io < StatisticsConstant.STATS_HEMODYNAMIC.length; io++) {
                        int positionHaveCap = allHaveCap[mStatisticsManager.getParamKeyPosition(StatisticsConstant.STATS_HEMODYNAMIC[io])];
                        if (positionHaveCap == 1) {
                            currentParam.add(StatisticsConstant.STATS_HEMODYNAMIC[io]);
                        }
                    }
                    break;
                case 1:
                    currentParam = new ArrayList<>();
                    for (int io = 0; io < StatisticsConstant.STATS_BLOOD_GASES.length; io++) {
                        int positionHaveCap = allHaveCap[mStatisticsManager.getParamKeyPosition(StatisticsConstant.STATS_BLOOD_GASES[io])];
                        if (positionHaveCap == 1) {
                            currentParam.add(StatisticsConstant.STATS_BLOOD_GASES[io]);
                        }
                    }
                    break;
                case 2:
                    currentParam = new ArrayList<>();
                    for (int io = 0; io < StatisticsConstant.STATS_HEMATOLOGY.length; io++) {
                        int positionHaveCap = allHaveCap[mStatisticsManager.getParamKeyPosition(StatisticsConstant.STATS_HEMATOLOGY[io])];
                        if (positionHaveCap == 1) {
                            currentParam.add(StatisticsConstant.STATS_HEMATOLOGY[io]);
                        }
                    }
                    break;
                case 3:
                    currentParam = new ArrayList<>();
                    for (int io = 0; io < StatisticsConstant.STATS_BIOCHEISTRY.length; io++) {
                        int positionHaveCap = allHaveCap[mStatisticsManager.getParamKeyPosition(StatisticsConstant.STATS_BIOCHEISTRY[io])];
                        if (positionHaveCap == 1) {
                            currentParam.add(StatisticsConstant.STATS_BIOCHEISTRY[io]);
                        }
                    }
                    break;
                case 4:
                    currentParam = new ArrayList<>();
                    for (int io = 0; io < StatisticsConstant.STATS_OTHERS.length; io++) {
                        currentParam.add(StatisticsConstant.STATS_OTHERS[io]);
                    }
                    break;
            }

            // Rows are collected in a local list and added to mParams only inside runOnUiThread,
            // so the adapter's data changes on the UI thread.
            final ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
            if (currentParam != null) {
                setParameterMap(currentParam, mCurrentStatisticsData, mRangeHashMap, mStartTS, mEndTS, rows);
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        mParams.addAll(rows);
                        mAdapter.notifyDataSetChanged();
                        // The empty view shows only when no parameter produced a row. For example,
                        // when every bean is missing or has a total of 0.
                        if (mAdapter.getItemCount() > 0) {
                            mEmpty.setVisibility(View.GONE);
                        } else {
                            mEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        }

        @Override
        public void onErrorResponse(int i, int i1, int i2) {
            // On failure the flags go back to all ones. The list is redrawn from whatever mParams
            // already holds, which is empty after a fresh fetch.
            allHaveCap = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                            mEmpty.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                });
            }
        }
    };

    public StatsParamFragment() {
    }

    /**
     * Values go into the argument Bundle rather than fields, so the framework can restore them
     * when it recreates the fragment. onCreate reads them back.
     */
    public static StatsParamFragment newInstance(int paramOne, int time, boolean hasMtx) {
        StatsParamFragment fragment = new StatsParamFragment();
        Bundle arg = new Bundle();
        arg.putInt(ARG_PARAM1, paramOne);
        arg.putInt(ARG_PARAM2, time);
        arg.putBoolean(ARG_PARAM3, hasMtx);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamGroup = getArguments().getInt(ARG_PARAM1);
            mTimePeriod = getArguments().getInt(ARG_PARAM2);
            hasMTX = getArguments().getBoolean(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here. initData must set mStatisticsManager and the timestamps before the
        // request, and initView must run before initListener, which attaches to mAdapter.
        mView = inflater.inflate(R.layout.fragment_stats_param, container, false);

        mParams.clear();
        initData();
        showLoadingDialog(getString(R.string.loading), true);
        mStatisticsManager.getStatisticsData(mIResponseUIListener);

        initView();
        initListener();
        return mView;
    }

    /**
     * Requires an attached activity, because getActivity() is dereferenced directly. The manager's
     * time interval replaces the default six-element array and sets mStartTS and mEndTS for the
     * first fetch.
     */
    private void initData() {
        mStatisticsManager = StatisticsManager.getInstance(getActivity().getApplication());
        mUserManager = UserManager.getInstance(getActivity().getApplication());
        mLayoutManager = new LinearLayoutManager(getContext());
        mTimeInterval = mStatisticsManager.getTimeInterval();
        long[] times = toTimeRange(mTimeInterval);
        mStartTS = times[TIME_ARRAY_START];
        mEndTS = times[TIME_ARRAY_END];
    }

    private void initView() {
        mParameterList = (RecyclerView) mView.findViewById(R.id.patient_stats_parameter_list);
        mParameterList.setLayoutManager(mLayoutManager);//设置布局管理器
        mParameterList.setNestedScrollingEnabled(false);

        mEmpty = mView.findViewById(R.id.empty);
        //参数列表数据转换
        Locale locale = Locale.getDefault();
        // The language setting picks the adapter's locale. "zh_CN" in any letter case gives
        // SIMPLIFIED_CHINESE, any other non-empty value gives ENGLISH, and an empty value keeps
        // the device default.
        String current_locale = mUserManager.getUserInfo("unit_language");
        if (!TextUtils.isEmpty(current_locale)) {
            if (current_locale.equalsIgnoreCase("zh_CN")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                locale = Locale.ENGLISH;
            }
        }
        //mParams数据员，包括当前参数名，数据值与范围
        mAdapter = new StatisticsAdapter(getContext(), mParams, mStatisticsManager, locale, mUserManager.getUserInfo("unit_temperature"), mUserManager.getUserInfo("unit_weight"));
        mParameterList.setAdapter(mAdapter);//设置适配器
    }

    private void initListener() {
        //mParameterList滑动监听，滑动时切换时间范围tab条状态
        mParameterList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                switchTabStatus(dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with item 0 fully visible, the tab state is switched as for
                // an upward scroll of VERTICAL_SCROLL.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mLayoutManager != null) {
                        if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            switchTabStatus(VERTICAL_SCROLL);
                        }
                    }
                }
            }
        });
        //adapter内部折线图时间替换
        mOnAdapterChartChangedListener = new StatisticsAdapter.OnAdapterChartChangedListener() {
            @Override
            public void onAdapterChartChanged(long startTime, long endTime, boolean history) {
                // The chart change is acted on only when a chart listener is registered. Without
                // one, the displayed range and rows stay unchanged.
                if (mChartListener != null) {
                    mChartListener.onChartChanged(startTime, endTime, history);
                    // The new range is stored before the refetch because setParameterMap copies
                    // mStartTS and mEndTS into every rebuilt row. getStatisticsData itself takes
                    // no range.
                    mStartTS = startTime;
                    mEndTS = endTime;
                    mParams.clear();
                    mAdapter.notifyDataSetChanged();
                    showLoadingDialog(getString(R.string.loading), true);
                    //重新请求参数列表
                    mStatisticsManager.getStatisticsData(mIResponseUIListener);
                }
            }

            @Override
            public void onCircleClick(String paramKey, int page) {
                Intent intent = new Intent();
                intent.putExtra("ParameterKeySentToRange", paramKey);
                intent.putExtra("PageKeySentToRange", page);
                intent.putExtra("StartTimeSentToRange", mStartTS);
                intent.putExtra("EndTimeSentToRange", mEndTS);
                intent.setClass(getActivity(), StatisticsRangeActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAdapterToast(String str) {
                makeToast(getContext(), str);
            }
        };
        mAdapter.setOnAdapterChartChangedListener(mOnAdapterChartChangedListener);
    }

    //将请求返回的数据添加到mParams
    private void setParameterMap(List<String> parameterName, HashMap<String, OverViewBean> statisticsData, Object range, Object startTime, Object endTime, ArrayList<HashMap<String, Object>> parameterList) {
        for (int i = 0; i < parameterName.size(); ++i) {
            OverViewBean bean = statisticsData.get(parameterName.get(i));
            if (bean != null && bean.getTotal() > 0) {
                HashMap<String, Object> parameterMap = new HashMap<>();
                parameterMap.put("StatisticsParameterData", bean);
                parameterMap.put("StatisticsParameterName", parameterName.get(i));
                parameterMap.put("StatisticsParameterRange", range);
                parameterMap.put("StatisticsParameterStartTime", startTime);
                parameterMap.put("StatisticsParameterEndTime", endTime);
                parameterList.add(parameterMap);
            }
        }
    }

    /**
     * Elements 0 to 2 give the start and 3 to 5 give the end, with localToUtc called with true for
     * the start and false for the end. Each result goes through utcToLocal and is then converted
     * to a long by TimeTool.getTime. The array must hold at least six entries.
     */
    private static long[] toTimeRange(int[] timeInterval) {
        String localStart = TimeTool.utcToLocal(TimeTool.localToUtc(timeInterval[0], timeInterval[1], timeInterval[2], true));
        long startTs = TimeTool.getTime(localStart);
        String localEnd = TimeTool.utcToLocal(TimeTool.localToUtc(timeInterval[3], timeInterval[4], timeInterval[5], false));
        long endTs = TimeTool.getTime(localEnd);
        return new long[]{startTs, endTs};
    }

    public interface IOnChartChangedListener {
        void onChartChanged(long startTs, long endTs, boolean history);
    }


}
