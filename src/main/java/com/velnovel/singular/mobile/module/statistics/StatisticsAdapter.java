/*
 * Builds one RecyclerView card per row of a list of maps, each card a small ViewPager showing a
 * trend line chart, below/in/above-range ring gauges and counts, a report page and a histogram for
 * one statistics parameter. Each row map supplies the parameter key, reference ranges, a start and
 * end time and an OverViewBean. getItemViewType sends the "weight" key to the two-page
 * WeightViewHolder, which also reads the "bmi" entry passed in through setCurrentStatisticsData,
 * and sends every other key to the three-page ViewHolder. Swipes and pinches on a chart work out a
 * new date window, push it to the StatisticsManager with setTimeInterval and report it through
 * OnAdapterChartChangedListener. Touch coordinates, the pinch flag and the point count read by
 * getRenderer are adapter fields that all cards share.
 */
package com.velnovel.singular.mobile.module.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.CoordinatePoint;
import com.velnovel.singular.mobile.bean.LineChartBean;
import com.velnovel.singular.mobile.bean.OverViewBean;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.BarChartView;
import com.velnovel.singular.mobile.common.view.ParamExplanationDialog;
import com.velnovel.singular.mobile.common.view.ScaleCircleView;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * One card per statistics parameter, each with a paged set of views. Weight uses WeightViewHolder with
 * a BMI page, and every other key uses ViewHolder.
 */
public class StatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Log
    private static final String TAG = "StatisticsAdapter";
    // Total length of ViewPager
    private static final int VIEW_PAGER_LENGTH = 3;
    // Set margins
    private static final int[] MARGINS = {20, 60, 0, 30};
    // Font size of X, Y label
    private static final float CHART_TEXT_SIZE = 20f;
    // Padding between Y label and Y axis
    private static final float CHART_Y_PADDING = 30f;
    // Initial labels of the histogram
    private static final float[] INIT_LABEL = new float[]{0f, 30f, 60f, 100f};
    // Initial values of the histogram
    private static final int[] INIT_VALUE = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // Margin of the page indicator tips
    private static final int TIP_MARGIN = 15;
    // Size of the page indicator tips
    private static final int TIP_SIZE = 10;
    // Number of histogram labels
    private static final int LABEL_ARRAY_LENGTH = 4;
    // Page
    private static final int PAGER_OVERVIEW = 0;
    /**
     * Indices into mPagerView and the page lists. In the three-page holder, 1 is the report page
     * and 2 is the histogram page. The weight holder reuses index 1 for a second overview-style
     * page that carries the BMI chart.
     */
    private static final int PAGER_REPORT = 1;
    private static final int PAGER_DISTRIBUTION = 2;
    // Index
    private static final int RANGE_MIN = 0;
    /**
     * Slots of the four-element mLabels array given to BarChartView.setRange, in ascending order:
     * axis lower bound, reference minimum, reference maximum, axis upper bound.
     */
    private static final int SET_RANGE_MIN = 1;
    private static final int SET_RANGE_MAX = 2;
    private static final int RANGE_MAX = 3;
    // Total length of histogram
    private static final int BAR_CHART_LENGTH = 10;
    // Decimal format
    private static final String DECIMAL_FORMAT = "0.00";
    // Percentage upper limit
    private static final int FULL_PERCENT = 100;
    // Highlight small dot in chart view
    private static final int POINT_LIMIT = 30;
    // Ring width of pie chart
    private static final int CIRCLE_WIDTH = 12;
    // Prevent ViewPager automatic damaged
    private static final int OFF_SCREEN_PAGE_LIMIT = 3;
    // View types
    private final int TYPE_VIEW_NORMAL = 0;
    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder. Any other value
     * would make onCreateViewHolder return null.
     */
    private final int TYPE_VIEW_WEIGHT = 1;
    // Whether the last gesture was a pinch
    private boolean isZoomed = false;
    /**
     * dataCount is read inside getRenderer to decide whether points get markers, so it must be
     * written before getRenderer is called. It is one adapter-wide value, overwritten each time a
     * chart is created. dataCount2 holds the BMI point count and is copied into dataCount before
     * the BMI renderer is built.
     */
    private int dataCount = 0;
    private int dataCount2=0;
    // Offset of the placeholder point below the minimum when there is no data
    private static final int LABEL_VISIBLE_MARGIN = 2;
    /**
     * Shown in the total-percentage cell of the report page when a parameter has no measurements
     * at all.
     */
    private static final String DASH = "-";
    // Touch coordinates for swipe and pinch gestures
    private float actionPointerDown;
    /**
     * actionDown and actionUp hold the first finger's x at press and release, and
     * actionPointerDown and actionPointerUp hold the second finger's x. Every chart's touch
     * listener writes these same four adapter fields, so only the gesture in progress is
     * meaningful.
     */
    private float actionPointerUp;
    private float actionDown;
    private float actionUp;
    // Label size of assistant tip
    private static final int TIP_ARRAY_LENGTH = 3;
    /**
     * Replaced on every bind. Each anonymous instance captures that row's key, so the circles of a
     * card report the key of the row they were bound with.
     */
    private View.OnClickListener mOnCircleClickListener;
    /**
     * Receives window changes, circle taps and limit messages. The pinch branches check it for
     * null before calling it.
     */
    private OnAdapterChartChangedListener mAdapterListener;
    private Context mContext;
    private StatisticsManager manager;
    /**
     * Each row holds "StatisticsParameterName", "StatisticsParameterRange" (a HashMap of RangeBean
     * by key), "StatisticsParameterStartTime", "StatisticsParameterEndTime" (both long
     * milliseconds) and "StatisticsParameterData" (an OverViewBean). The bind methods cast these
     * without checks, so a missing entry or a wrong type throws while binding.
     */
    private ArrayList<HashMap<String, Object>> list;

    /**
     * Compared case-insensitively with "°C" and "kg". Any other value turns on conversion to
     * Fahrenheit or pounds, both for the Y-axis bounds and for every plotted point.
     */
    private String unitTemperature;
    private String unitWeight;
    private Locale locale;
    /**
     * Locale handed to the BMI time chart. The constructor assigns only locale, which the weight
     * and other charts use.
     */
    private Locale locale2;
    // Parameter explanation dialog
    private View.OnClickListener mCommonAlertOnclickListener;
    /**
     * At most one explanation dialog is referenced at a time. showAlertDialog dismisses the
     * previous one before creating a new one.
     */
    private ParamExplanationDialog mParamExplanationDialog;

    /**
     * Stores the references it is given. The list is held as the same object, so later edits the
     * caller makes to it are what getItemCount and the bind methods read.
     */
    public StatisticsAdapter(Context context, ArrayList<HashMap<String, Object>> list, StatisticsManager manager, Locale locale, String unitTemperature, String unitWeight) {
        this.mContext = context;
        this.list = list;
        this.manager = manager;
        this.locale = locale;
        this.unitTemperature = unitTemperature;
        this.unitWeight = unitWeight;
    }

    /**
     * onAdapterChartChanged gets the new window as millisecond bounds, with isReloadList true
     * after a pinch and false after a swipe. onCircleClick gets the row key and 0, 1 or 2 for the
     * below, in or above circle. onAdapterToast gets the text shown when a swipe hits the earliest
     * or latest allowed window.
     */
    public interface OnAdapterChartChangedListener {

        void onAdapterChartChanged(long fromDate, long toDate, boolean isReloadList);
        void onCircleClick(String parameterName, int type);
        void onAdapterToast(String str);
    }

    public void setOnAdapterChartChangedListener(OnAdapterChartChangedListener l) {
        mAdapterListener = l;
    }

    /**
     * Per-key overview data. bindType2 reads its "bmi" entry, so this must be set before any
     * weight row is bound, or the dereference of the BMI bean fails.
     */
    private HashMap<String, OverViewBean> mCurrentStatisticsData;

    public void setCurrentStatisticsData(HashMap<String, OverViewBean> data) {
        mCurrentStatisticsData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder types inflate the same statistics_parameter layout. The difference between
        // them comes from their constructors, which build three pages or two pages inside the
        // pager.
        switch (viewType){
            case TYPE_VIEW_NORMAL:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.statistics_parameter, parent, false));
            case TYPE_VIEW_WEIGHT:
                return new WeightViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.statistics_parameter, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The key is read with toString, so any object type is accepted. The weight test is a
        // case-sensitive equals, so "Weight" gets the normal card.
        String key = list.get(position).get("StatisticsParameterName").toString();

        if (key.equals("weight")) {
            return TYPE_VIEW_WEIGHT;
        }
        return TYPE_VIEW_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch by holder class. Both holder classes extend RecyclerView.ViewHolder directly
        // and neither extends the other, so the order of the two tests does not matter.
        if(viewHolder instanceof ViewHolder)
        {
            bindType1((ViewHolder) viewHolder, position);
        } else if(viewHolder instanceof WeightViewHolder)
        {
            bindType2((WeightViewHolder) viewHolder, position);
        }
    }

    /**
     * Fills a three-page card in this order: title and explanation link, ring gauges, overview
     * counts, temperature-only page trimming, report values, histogram, and finally the line
     * chart, which is created only on the first bind of the holder.
     */
    private void bindType1(ViewHolder viewHolder, int position) {
        // Marked non-recyclable so each holder keeps the chart, page list and listeners made for
        // its row and is not handed to another parameter.
        viewHolder.setIsRecyclable(false);
        // A "bmi" row hides the whole parameter layout. Its data is shown instead on the second
        // page of the weight card.
        if (list.get(position).get("StatisticsParameterName").toString().equals("bmi")) {
            viewHolder.mLayout.setVisibility(View.GONE);
        }

        // Reference range
        HashMap<String, RangeBean> rangeHashMap = (HashMap<String, RangeBean>) list.get(position).get("StatisticsParameterRange");
        final String key = list.get(position).get("StatisticsParameterName").toString();
        final long startTime = (long) list.get(position).get("StatisticsParameterStartTime");
        final long endTime = (long) list.get(position).get("StatisticsParameterEndTime");
        // Window length plus one second, used as the step for swipes. For example, start at
        // 00:00:00 on day 1 and end at 23:59:59 on day 7 give end minus start of 7 days minus 1000
        // ms, so timeSpan is exactly 604800000 ms and a swipe moves by whole weeks.
        final long timeSpan = endTime - startTime + 1000;

        // Global data
        OverViewBean bean = (OverViewBean) list.get(position).get("StatisticsParameterData");
        viewHolder.mBean = bean;
        viewHolder.mData = bean.getData();
        viewHolder.mCoordinate = bean.getTrendPointList();
        // Boundary of Y coordinate
        double minValue = StatisticsManager.getRoundMinValue(key) / RangeBean.getShowRate(key);
        double maxValue = StatisticsManager.getRoundMaxValue(key) / RangeBean.getShowRate(key);
        // Fahrenheit when the unit is not °C: F = C × (a factor close to 1.8) + 32. For example,
        // bounds of 35 and 42 become about 95 and 107.6.
        if (key.equalsIgnoreCase("temperature") && !unitTemperature.equalsIgnoreCase("°C")) {
            minValue = (minValue * 1.7999999523162842 + 32.0);
            maxValue = (maxValue * 1.7999999523162842 + 32.0);
        }

        // Axis bounds kept on the holder. They set the line chart's Y range and become the first
        // and last histogram labels further down.
        viewHolder.mRangeMin = minValue;
        viewHolder.mRangeMax = maxValue;

        // Indicator name
        String parameterName = getParameterName(key);
        // getParameterName returns null for unknown keys. Such a card keeps the layout's title
        // text and gets no explanation link.
        if (!TextUtils.isEmpty(parameterName)) {
            viewHolder.mTitle.setText(parameterName);
            // Temperature and weight titles stay plain. Every other named key gets an underlined
            // title that opens the explanation dialog.
            if(key.equals("temperature") || key.equals("weight"))
            {
                //Do nothing
            }else{
                viewHolder.mTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String header = "";
                                Spanned spanned = null;
                                // Linear search of the explanation list for this key. The matching
                                // index i also indexes the params_content string array, so the two
                                // must be in the same order and the array at least as long. With
                                // no match, an empty header and a null body are passed to the
                                // dialog.
                                for (int i = 0; i < AppContext.getParamExplanationList().size(); i++)
                                {
                                    if(AppContext.getParamExplanationList().get(i).getKey().equals(key))
                                    {
                                        header = AppContext.getParamExplanationList().get(i).getHeader();
                                        spanned = Html.fromHtml(mContext.getResources().getStringArray(R.array.params_content)[i]);
                                        break;
                                    }
                                }
                                showAlertDialog(header, spanned);
                            }
                        });
            }
        }

        // Proportion that below range / in range / above range
        int lowPercentage;
        int inPercentage;
        int highPercentage;
        int aboveCount = bean.getAboveRangeCount();
        int in = bean.getInRangeCount();
        int belowCount = bean.getBelowRangeCount();
        int sum = aboveCount + in + belowCount;
        // With no measurements the division is skipped, which avoids dividing by zero, and every
        // ring shows 0.
        if (sum != 0) {
            viewHolder.mCircleLow.setProgress(lowPercentage = ((belowCount * FULL_PERCENT) / sum));
            viewHolder.mCircleIn.setProgress(inPercentage = FULL_PERCENT - lowPercentage - (highPercentage = ((aboveCount * FULL_PERCENT) / sum)));
            viewHolder.mCircleHigh.setProgress(highPercentage);
        } else {
            // All the count of measurement is equal to 0
            viewHolder.mCircleLow.setProgress(0);
            viewHolder.mCircleIn.setProgress(0);
            viewHolder.mCircleHigh.setProgress(0);
        }

        // Ring colours, widths and text sizes are reapplied on every bind. The temperature branch
        // below then overrides the progress colours.
        viewHolder.mCircleLow.setCircleColor(mContext.getResources().getColor(R.color.text_color_hint_white));
        viewHolder.mCircleLow.setCircleProgressColor(mContext.getResources().getColor(R.color.stats_circle_low));
        viewHolder.mCircleLow.setRoundWidth(CIRCLE_WIDTH);
        viewHolder.mCircleLow.setTextColor(mContext.getResources().getColor(R.color.text_color_primary_white));
        viewHolder.mCircleLow.setTextSize(mContext.getResources().getDimension(R.dimen.text_size4));
        viewHolder.mCircleIn.setCircleColor(mContext.getResources().getColor(R.color.text_color_hint_white));
        viewHolder.mCircleIn.setCircleProgressColor(mContext.getResources().getColor(R.color.stats_circle_in));
        viewHolder.mCircleIn.setRoundWidth(CIRCLE_WIDTH);
        viewHolder.mCircleIn.setTextColor(mContext.getResources().getColor(R.color.text_color_primary_white));
        viewHolder.mCircleIn.setTextSize(mContext.getResources().getDimension(R.dimen.text_size4));
        viewHolder.mCircleHigh.setCircleColor(mContext.getResources().getColor(R.color.text_color_hint_white));
        viewHolder.mCircleHigh.setCircleProgressColor(mContext.getResources().getColor(R.color.stats_circle_high));
        viewHolder.mCircleHigh.setRoundWidth(CIRCLE_WIDTH);
        viewHolder.mCircleHigh.setTextColor(mContext.getResources().getColor(R.color.text_color_primary_white));
        viewHolder.mCircleHigh.setTextSize(mContext.getResources().getDimension(R.dimen.text_size4));

        // Boundary statistics
        if (belowCount == 0 && in == 0 && aboveCount == 0) {
            viewHolder.mRangeLow.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mRangeIn.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mRangeHigh.setText(mContext.getString(R.string.statistics_none));
        } else {
            viewHolder.mRangeLow.setText(String.valueOf(belowCount));
            viewHolder.mRangeIn.setText(String.valueOf(in));
            viewHolder.mRangeHigh.setText(String.valueOf(aboveCount));
        }

        // The same row key as key, read again from the map.
        String key2 = list.get(position).get("StatisticsParameterName").toString();
        if (key2.equals("temperature")) {
            // Temperature keeps only the overview page. Index 2 is removed before index 1 so the
            // second removal is not shifted. A one-slot tip array is rebuilt into a single dot,
            // the pager adapter is notified, and the page-change listener gets the new array.
            viewHolder.mListPara.remove(PAGER_REPORT+1);
            viewHolder.mListPara.remove(PAGER_REPORT);
            viewHolder.mTip = new ImageView[TIP_ARRAY_LENGTH - 2];

            initTips(viewHolder.mTip, viewHolder.mGroup);
            viewHolder.sys.notifyDataSetChanged();
            viewHolder.mViewPager.setPageChangeListener(viewHolder.mTip);
            // For temperature the counts are hidden, all three rings get one neutral progress
            // colour, and setTextIsNum(false) is passed to each ring.
            viewHolder.mRangeLow.setVisibility(View.INVISIBLE);
            viewHolder.mRangeIn.setVisibility(View.INVISIBLE);
            viewHolder.mRangeHigh.setVisibility(View.INVISIBLE);
            viewHolder.mCircleLow.setCircleProgressColor(mContext.getResources().getColor(R.color.measurement_title_bg));
            viewHolder.mCircleIn.setCircleProgressColor(mContext.getResources().getColor(R.color.measurement_title_bg));
            viewHolder.mCircleHigh.setCircleProgressColor(mContext.getResources().getColor(R.color.measurement_title_bg));
            viewHolder.mCircleLow.setTextIsNum(false);
            viewHolder.mCircleIn.setTextIsNum(false);
            viewHolder.mCircleHigh.setTextIsNum(false);
        }

        // Maps the tapped circle's view id to 0 for below, 1 for in and 2 for above range, then
        // forwards the captured key. Ids outside the three cases do nothing.
        mOnCircleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.statistics_low_circle:
                        if (mAdapterListener != null) {
                            mAdapterListener.onCircleClick(key, 0);
                        }
                        break;
                    case R.id.statistics_in_circle:
                        if (mAdapterListener != null) {
                            mAdapterListener.onCircleClick(key, 1);
                        }
                        break;
                    case R.id.statistics_high_circle:
                        if (mAdapterListener != null) {
                            mAdapterListener.onCircleClick(key, 2);
                        }
                        break;
                }
            }
        };
        // Temperature circles get no click listener, so tapping them does nothing.
        if (!key2.equals("temperature")) {
            viewHolder.mCircleLow.setOnClickListener(mOnCircleClickListener);
            viewHolder.mCircleIn.setOnClickListener(mOnCircleClickListener);
            viewHolder.mCircleHigh.setOnClickListener(mOnCircleClickListener);
        }
        // Empty report state: the counts show "none", the three class percentages show 0 without a
        // percent unit, and the total shows a dash.
        if (aboveCount == 0 && in == 0 && belowCount == 0) {
            viewHolder.mCountNormal.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mCountBelow.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mCountAbove.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mCountTotal.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mPercentNormal.setText(String.valueOf(0));
            viewHolder.mPercentBelow.setText(String.valueOf(0));
            viewHolder.mPercentAbove.setText(String.valueOf(0));
            viewHolder.mPercentTotal.setText(DASH);
            viewHolder.mMeanValue.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mHighestValue.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mLowestValue.setText(mContext.getString(R.string.statistics_none));
        } else {
            viewHolder.mCountNormal.setText(String.valueOf(in));
            viewHolder.mCountBelow.setText(String.valueOf(belowCount));
            viewHolder.mCountAbove.setText(String.valueOf(aboveCount));
            viewHolder.mCountTotal.setText(String.valueOf(sum));

            // The percentages are two-decimal strings built with English symbols, so
            // Double.parseDouble can read them back. Normal is 100 minus the other two, so the
            // three shown values add to 100.00. For example, with 1, 1 and 1, above and below are
            // 33.33 and normal is 33.34.
            String aboveRange = convertPercent(aboveCount, sum);
            String belowRange = convertPercent(belowCount, sum);
            StringBuilder stringBuilder = new StringBuilder(aboveRange);
            viewHolder.mPercentAbove.setText(stringBuilder.append(mContext.getString(R.string.unit_per)).toString());
            stringBuilder = new StringBuilder(belowRange);
            viewHolder.mPercentBelow.setText(stringBuilder.append(mContext.getString(R.string.unit_per)).toString());
            double normalValue = FULL_PERCENT - Double.parseDouble(aboveRange) - Double.parseDouble(belowRange);
            String normalRange = convertPercent(normalValue);
            stringBuilder = new StringBuilder(normalRange);
            viewHolder.mPercentNormal.setText(stringBuilder.append(mContext.getString(R.string.unit_per)).toString());
            // The single int argument widens to the double overload of convertPercent, giving
            // "100.00".
            stringBuilder = new StringBuilder(convertPercent(FULL_PERCENT));
            viewHolder.mPercentTotal.setText(stringBuilder.append(mContext.getString(R.string.unit_per)).toString());

            // Decimal places depend on the key, compared case-insensitively. The first group shows
            // one decimal, pH and RBC show two, and every other key is cast to int, which
            // truncates rather than rounds: a mean of 98.7 shows as 98.
            if (key.equalsIgnoreCase("Hgb") || key.equalsIgnoreCase("CO")
                    || key.equalsIgnoreCase("SV")
                    || key.equalsIgnoreCase("O2") || key.equalsIgnoreCase("HbA1C")) {
                // Formatter.format returns the Formatter itself, and String.valueOf calls its
                // toString to get the formatted text. A Formatter built without a locale uses the
                // default locale, so the decimal separator follows the device setting.
                viewHolder.mMeanValue.setText(String.valueOf(new Formatter().format("%.1f", bean.getMean() / RangeBean.getShowRate(key))));
                viewHolder.mHighestValue.setText(String.valueOf(new Formatter().format("%.1f", bean.getHighest() / RangeBean.getShowRate(key))));
                viewHolder.mLowestValue.setText(String.valueOf(new Formatter().format("%.1f", bean.getLowest() / RangeBean.getShowRate(key))));
            } else if (key.equalsIgnoreCase("pH")
                    || key.equalsIgnoreCase("RBC")) {
                viewHolder.mMeanValue.setText(String.valueOf(new Formatter().format("%.2f", bean.getMean() / RangeBean.getShowRate(key))));
                viewHolder.mHighestValue.setText(String.valueOf(new Formatter().format("%.2f", bean.getHighest() / RangeBean.getShowRate(key))));
                viewHolder.mLowestValue.setText(String.valueOf(new Formatter().format("%.2f", bean.getLowest() / RangeBean.getShowRate(key))));
            } else {
                viewHolder.mMeanValue.setText(String.valueOf((int) (bean.getMean() / RangeBean.getShowRate(key))));
                viewHolder.mHighestValue.setText(String.valueOf((int) (bean.getHighest() / RangeBean.getShowRate(key))));
                viewHolder.mLowestValue.setText(String.valueOf((int) (bean.getLowest() / RangeBean.getShowRate(key))));
            }
        }

        // Histogram data
        if (bean.getHistogramStatisticsValue() != null) {
            viewHolder.mClawChartValue = bean.getHistogramStatisticsValue();
        } else {
            viewHolder.mClawChartValue = INIT_VALUE;
        }

        // Reference range bounds
        viewHolder.mSetRangeMin = rangeHashMap.get(key).getMin();
        viewHolder.mSetRangeMax = rangeHashMap.get(key).getMax();
        // Translation of range coordinate
        viewHolder.mLabels[RANGE_MIN] = (float) viewHolder.mRangeMin;
        viewHolder.mLabels[SET_RANGE_MIN] = viewHolder.mSetRangeMin;
        viewHolder.mLabels[SET_RANGE_MAX] = viewHolder.mSetRangeMax;
        viewHolder.mLabels[RANGE_MAX] = (float) viewHolder.mRangeMax;

        viewHolder.mBarChart.setRange(viewHolder.mLabels, viewHolder.mClawChartValue);
        viewHolder.mBarChart.invalidate();
        // PagerChart
        if (viewHolder.mChartView == null) {
            LinearLayout layout = (LinearLayout) viewHolder.mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_line_chart);
            if (viewHolder.mCoordinate != null) {
                // Set before getRenderer so the marker decision uses this row's point count. When
                // the list is null, the count left by the previous chart creation stays in place.
                dataCount = viewHolder.mCoordinate.size();
            }
            viewHolder.mRenderer = getRenderer(startTime, endTime, viewHolder.mRangeMin, viewHolder.mRangeMax);
            // The dataset minimum is 0d, so a row with no point list gets a single placeholder at
            // y = -2 on its start time.
            viewHolder.mChartView = ChartFactory.getTimeChartView(mContext, getDataSet(viewHolder.mCoordinate,
                    RangeBean.getShowRate(key), startTime, 0d, key), viewHolder.mRenderer, null, locale);

            final XYMultipleSeriesRenderer renderer = viewHolder.mRenderer;
            final StatisticsViewPager viewPager = viewHolder.mViewPager;
            // Left offset of the plot area in pixels: the overview margin dimension plus the Y
            // label padding. A touch x minus this offset gives the distance into the plotted time
            // range.
            final float labelWidth = mContext.getResources().getDimension(R.dimen.statistic_overview_margin) + renderer.getYLabelsPadding();
            // The listener always returns false, so the chart's own handling still receives each
            // event. Down and up both call setTouchIntercept(false) on the pager.
            viewHolder.mChartView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The current window is read from the renderer on every event. The renderer's
                    // X bounds are set in getRenderer from this card's start and end.
                    long xMin = (long) renderer.getXAxisMin();
                    long xMax = (long) renderer.getXAxisMax();
                    // Midnight of the current local day, made by formatting now as yyyy-MM-dd and
                    // parsing that back. It bounds forward swipes.
                    long today=TimeTool.getDateTime(TimeTool.getFormatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
                    // Masking removes the pointer index bits, so second-finger down and up are
                    // matched as their own action types.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // A second finger marks the gesture as a pinch, and its x is kept for the
                        // zoom math.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            actionPointerDown = event.getX(event.getActionIndex());
                            isZoomed = true;
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            actionPointerUp = event.getX(event.getActionIndex());
                            isZoomed = true;
                            break;
                        case MotionEvent.ACTION_DOWN:
                            viewPager.setTouchIntercept(false);
                            actionDown = event.getX(event.getActionIndex());
                            break;
                        case MotionEvent.ACTION_UP:
                            viewPager.setTouchIntercept(false);
                            // A single-finger gesture moves one full window. Releasing to the
                            // right of the press goes back by timeSpan, releasing to the left goes
                            // forward, and an equal x does nothing.
                            if (!isZoomed) {
                                actionUp = event.getX(event.getActionIndex());
                                if (actionDown < actionUp ) {
                                    //If already at the earliest allowed period, prompt the minimum
                                    if (xMin <= 1420041600000L) {
                                        mAdapterListener.onAdapterToast(mContext.getString(R.string.last_set_min));
                                    }else {
                                        // The manager's interval is set first and the listener is
                                        // told after, with false, so it can refresh without
                                        // reloading the list.
                                        updateStatisticsFromChart(xMin - timeSpan, xMax - timeSpan, manager);
                                        mAdapterListener.onAdapterChartChanged(xMin - timeSpan, xMax - timeSpan, false);
                                    }
                                } else if (actionDown > actionUp) {
                                    //If already reaching today, prompt the maximum
                                    if (xMax >= today) {
                                        mAdapterListener.onAdapterToast(mContext.getString(R.string.next_set_max));
                                    }else {
                                        updateStatisticsFromChart(xMin + timeSpan, xMax + timeSpan, manager);
                                        mAdapterListener.onAdapterChartChanged(xMin + timeSpan, xMax + timeSpan, false);
                                    }
                                }
                            } else {
                                //   Pinch
                                if (xMax + 1000L - xMin == 86400000L) {
                                    isZoomed = false;
                                    return false;
                                }
                                // In a two-finger gesture ACTION_POINTER_UP comes before the final
                                // ACTION_UP, so both pointer x values are set by now, and actionUp
                                // is the last finger's x.
                                actionUp = event.getX(event.getActionIndex());
                                // Plot width in pixels: the overview width dimension minus the
                                // left offset and minus the Y label padding again.
                                float viewWidth = mContext.getResources().getDimension(R.dimen.statistics_overview_width) - labelWidth - renderer.getYLabelsPadding();
                                // Zoom happens only when the fingers end farther apart than they
                                // started. The new window spans the two press positions, each
                                // turned into time as offset / viewWidth × timeSpan + startTime.
                                if ((Math.abs(actionDown - actionPointerDown)) < (Math.abs(actionUp - actionPointerUp))) {
                                    //   Get pinch-in date

                                    long beginDate = (long) ((actionDown - labelWidth) * (timeSpan) / viewWidth) + startTime;
                                    long endDate = (long) ((actionPointerDown - labelWidth) * (timeSpan) / viewWidth) + startTime;
                                    // The two dates are put in order. The earlier is floored to
                                    // its midnight and the later is moved to 23:59:59 of its day.
                                    // In the example, T + 0.7 day becomes T and T + 3.5 days
                                    // becomes T + 4 days - 1 s, a four-day window.
                                    if (beginDate < endDate) {
                                        beginDate = TimeTool.getDateTime(TimeTool.getFormatDate(beginDate, "yyyy-MM-dd"));
                                        endDate = TimeTool.getDateTime(TimeTool.getFormatDate(endDate, "yyyy-MM-dd")) + 86400000L - 1000L;
                                        updateStatisticsFromChart(beginDate, endDate, manager);
                                        if (mAdapterListener != null) {
                                            mAdapterListener.onAdapterChartChanged(beginDate, endDate, true);
                                        }
                                    } else {
                                        endDate = TimeTool.getDateTime(TimeTool.getFormatDate(endDate, "yyyy-MM-dd"));
                                        beginDate = TimeTool.getDateTime(TimeTool.getFormatDate(beginDate, "yyyy-MM-dd")) + 86400000L - 1000L;
                                        updateStatisticsFromChart(endDate, beginDate, manager);
                                        if (mAdapterListener != null) {
                                            mAdapterListener.onAdapterChartChanged(endDate, beginDate, true);
                                        }
                                    }
                                }
                                // Reset so the next single-finger gesture is treated as a swipe.
                                isZoomed = false;
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            // The chart fills the line-chart container on the overview page.
            layout.addView(viewHolder.mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            viewHolder.mChartView.repaint();
        }
    }
    /**
     * Fills the weight card: page 0 shows weight rings and a weight chart, and page 1 shows BMI
     * rings and a BMI chart from the "bmi" entry of mCurrentStatisticsData. The same row window
     * drives both charts, and the history button opens the weight history screen.
     */
    private void bindType2(WeightViewHolder viewHolder, int position) {
        viewHolder.setIsRecyclable(false);

        // Reference range
        HashMap<String, RangeBean> rangeHashMap = (HashMap<String, RangeBean>) list.get(position).get("StatisticsParameterRange");
        final String key = list.get(position).get("StatisticsParameterName").toString();
        // Start and end of the shown period
        final long startTime = (long) list.get(position).get("StatisticsParameterStartTime");
        final long endTime = (long) list.get(position).get("StatisticsParameterEndTime");
        final long timeSpan = endTime - startTime + 1000;
        // Global data
        if (list.get(position).get("StatisticsParameterName").toString().equals("bmi")) {
            viewHolder.mLayout.setVisibility(View.GONE);
        }
        // mCurrentStatisticsData must be set and must hold "bmi". The next lines dereference the
        // bean to read its data and trend points.
        viewHolder.mBean2 = mCurrentStatisticsData.get("bmi");
        OverViewBean bean = (OverViewBean) list.get(position).get("StatisticsParameterData");
        viewHolder.mBean = bean;
        viewHolder.mData = bean.getData();
        viewHolder.mData2=viewHolder.mBean2.getData();
        viewHolder.mCoordinate = bean.getTrendPointList();
        viewHolder.mCoordinate2 = viewHolder.mBean2.getTrendPointList();
        // Boundary of Y coordinate
        double minValue = StatisticsManager.getRoundMinValue(key) / RangeBean.getShowRate(key);
        double maxValue = StatisticsManager.getRoundMaxValue(key) / RangeBean.getShowRate(key);
        // Pounds when the unit is not kg: the bounds are multiplied by a factor of about 2.2046,
        // so 50 kg becomes about 110.2.
        if (key.equalsIgnoreCase("weight") && !unitWeight.equalsIgnoreCase("kg")) {
            minValue = (minValue * 2.204622507095337);
            maxValue = (maxValue * 2.204622507095337);
        }

        viewHolder.mRangeMin =minValue;
        viewHolder.mRangeMax = maxValue;
        // The BMI axis is fixed at 0 to 50, whatever the data holds.
        viewHolder.mRangeMin2 =  0;
        viewHolder.mRangeMax2 = 50;
        // Each bind attaches a new listener that starts WeightHistoryActivity from the adapter's
        // context.
        viewHolder.mBtWeightHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WeightHistoryActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Indicator name
        String parameterName = getParameterName(key);
        // The weight title gets no explanation link, unlike most keys in bindType1.
        if (!TextUtils.isEmpty(parameterName)) {
            viewHolder.mTitle.setText(parameterName);
        }
        // Proportion that below range / in range / above range
        int lowPercentage;
        int inPercentage;
        int highPercentage;
        int aboveCount = bean.getAboveRangeCount();
        int in = bean.getInRangeCount();
        int belowCount = bean.getBelowRangeCount();
        int sum = aboveCount + in + belowCount;
        if (sum != 0) {
            viewHolder.mCircleLow.setProgress(lowPercentage = ((belowCount * FULL_PERCENT) / sum));
            viewHolder.mCircleIn.setProgress(inPercentage = FULL_PERCENT - lowPercentage - (highPercentage = ((aboveCount * FULL_PERCENT) / sum)));
            viewHolder.mCircleHigh.setProgress(highPercentage);
        } else {
            // All the count of measurement is equal to 0
            viewHolder.mCircleLow.setProgress(0);
            viewHolder.mCircleIn.setProgress(0);
            viewHolder.mCircleHigh.setProgress(0);
        }
        int bmiAboveCount = viewHolder.mBean2.getAboveRangeCount();
        int in2 = viewHolder.mBean2.getInRangeCount();
        int bmiBelowCount = viewHolder.mBean2.getBelowRangeCount();
        int sum2 = bmiAboveCount + in2 + bmiBelowCount;
        // The BMI rings are split the same way as the weight rings: integer shares for below and
        // above, and the remainder for in range.
        if (sum2 != 0) {
            viewHolder.mCircleLow2.setProgress((bmiBelowCount * FULL_PERCENT) / sum2);
            viewHolder.mCircleIn2.setProgress(FULL_PERCENT - (bmiBelowCount * FULL_PERCENT) / sum2 - (bmiAboveCount * FULL_PERCENT) / sum2);
            viewHolder.mCircleHigh2.setProgress((bmiAboveCount * FULL_PERCENT) / sum2);
        } else {
            // All the count of measurement is equal to 0
            viewHolder.mCircleLow2.setProgress(0);
            viewHolder.mCircleIn2.setProgress(0);
            viewHolder.mCircleHigh2.setProgress(0);
        }

        // The weight rings use the hint colour for both track and progress and show no numbers.
        // The BMI rings below use the coloured progress styles and black text.
        viewHolder.mCircleLow.setCircleColor(mContext.getResources().getColor(R.color.text_color_hint_white));
        viewHolder.mCircleLow.setCircleProgressColor(mContext.getResources().getColor(R.color.text_color_hint_white));
        viewHolder.mCircleLow.setRoundWidth(CIRCLE_WIDTH);
        viewHolder.mCircleLow.setTextColor(mContext.getResources().getColor(R.color.text_color_primary_white));
        viewHolder.mCircleLow.setTextSize(mContext.getResources().getDimension(R.dimen.text_size4));
        viewHolder.mCircleIn.setCircleColor(mContext.getResources().getColor(R.color.text_color_hint_white));
        viewHolder.mCircleIn.setCircleProgressColor(mContext.getResources().getColor(R.color.text_color_hint_white));
        viewHolder.mCircleIn.setRoundWidth(CIRCLE_WIDTH);
        viewHolder.mCircleIn.setTextColor(mContext.getResources().getColor(R.color.text_color_primary_white));
        viewHolder.mCircleIn.setTextSize(mContext.getResources().getDimension(R.dimen.text_size4));
        viewHolder.mCircleHigh.setCircleColor(mContext.getResources().getColor(R.color.text_color_hint_white));
        viewHolder.mCircleHigh.setCircleProgressColor(mContext.getResources().getColor(R.color.text_color_hint_white));
        viewHolder.mCircleHigh.setRoundWidth(CIRCLE_WIDTH);
        viewHolder.mCircleHigh.setTextColor(mContext.getResources().getColor(R.color.text_color_primary_white));
        viewHolder.mCircleHigh.setTextSize(mContext.getResources().getDimension(R.dimen.text_size4));

        viewHolder.mCircleLow2.setCircleColor(mContext.getResources().getColor(R.color.measurement_title_bg));
        viewHolder.mCircleLow2.setCircleProgressColor(mContext.getResources().getColor(R.color.stats_circle_low));
        viewHolder.mCircleLow2.setRoundWidth(CIRCLE_WIDTH);
        viewHolder.mCircleLow2.setTextColor(Color.BLACK);
        viewHolder.mCircleLow2.setTextSize(mContext.getResources().getDimension(R.dimen.text_size5));
        viewHolder.mCircleIn2.setCircleColor(mContext.getResources().getColor(R.color.measurement_title_bg));
        viewHolder.mCircleIn2.setCircleProgressColor(mContext.getResources().getColor(R.color.stats_circle_in));
        viewHolder.mCircleIn2.setRoundWidth(CIRCLE_WIDTH);
        viewHolder.mCircleIn2.setTextColor(Color.BLACK);
        viewHolder.mCircleIn2.setTextSize(mContext.getResources().getDimension(R.dimen.text_size5));
        viewHolder.mCircleHigh2.setCircleColor(mContext.getResources().getColor(R.color.measurement_title_bg));
        viewHolder.mCircleHigh2.setCircleProgressColor(mContext.getResources().getColor(R.color.stats_circle_high));
        viewHolder.mCircleHigh2.setRoundWidth(CIRCLE_WIDTH);
        viewHolder.mCircleHigh2.setTextColor(Color.BLACK);
        viewHolder.mCircleHigh2.setTextSize(mContext.getResources().getDimension(R.dimen.text_size5));

        // Only the weight rings get setTextIsNum(false). The BMI rings keep their default.
        viewHolder.mCircleLow.setTextIsNum(false);
        viewHolder.mCircleIn.setTextIsNum(false);
        viewHolder.mCircleHigh.setTextIsNum(false);

        // Boundary statistics
        if (belowCount == 0 && in == 0 && aboveCount == 0) {
            viewHolder.mRangeLow.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mRangeIn.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mRangeHigh.setText(mContext.getString(R.string.statistics_none));
        } else {
            viewHolder.mRangeLow.setText(String.valueOf(belowCount));
            viewHolder.mRangeIn.setText(String.valueOf(in));
            viewHolder.mRangeHigh.setText(String.valueOf(aboveCount));
        }

        // The BMI counts are written even though the holder's constructor hid these views.
        if (bmiBelowCount == 0 && in2 == 0 && bmiAboveCount == 0) {
            viewHolder.mRangeLow2.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mRangeIn2.setText(mContext.getString(R.string.statistics_none));
            viewHolder.mRangeHigh2.setText(mContext.getString(R.string.statistics_none));
        } else {
            viewHolder.mRangeLow2.setText(String.valueOf(bmiBelowCount));
            viewHolder.mRangeIn2.setText(String.valueOf(in2));
            viewHolder.mRangeHigh2.setText(String.valueOf(bmiAboveCount));
        }

        mOnCircleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.statistics_low_circle:
                        if (mAdapterListener != null) {
                            mAdapterListener.onCircleClick(key, 0);
                        }
                        break;
                    case R.id.statistics_in_circle:
                        if (mAdapterListener != null) {
                            mAdapterListener.onCircleClick(key, 1);
                        }
                        break;
                    case R.id.statistics_high_circle:
                        if (mAdapterListener != null) {
                            mAdapterListener.onCircleClick(key, 2);
                        }
                        break;
                }
            }
        };

        if (aboveCount == 0 && in == 0 && belowCount == 0) {
        } else {
            String aboveRange=convertPercent(aboveCount,sum);
            String belowRange=convertPercent(belowCount,sum);
            StringBuilder stringBuilder = new StringBuilder(aboveRange);
            stringBuilder = new StringBuilder(belowRange);
            double normalValue = FULL_PERCENT - Double.parseDouble(aboveRange) - Double.parseDouble(belowRange);
            String normalRange = convertPercent(normalValue);
            stringBuilder = new StringBuilder(normalRange);
            stringBuilder = new StringBuilder(convertPercent(FULL_PERCENT));
        }

        if (bmiAboveCount == 0 && in2 == 0 && bmiBelowCount == 0) {
        } else {
            String aboveRange=convertPercent(bmiAboveCount,sum2);
            String belowRange=convertPercent(bmiBelowCount,sum2);
            StringBuilder stringBuilder = new StringBuilder(aboveRange);
            stringBuilder = new StringBuilder(belowRange);
            double normalValue = FULL_PERCENT - Double.parseDouble(aboveRange) - Double.parseDouble(belowRange);
            String normalRange = convertPercent(normalValue);
            stringBuilder = new StringBuilder(normalRange);
            stringBuilder = new StringBuilder(convertPercent(FULL_PERCENT));
        }

        // Histogram data
        if (bean.getHistogramStatisticsValue() != null) {
            viewHolder.mClawChartValue = bean.getHistogramStatisticsValue();
        } else {
            viewHolder.mClawChartValue = INIT_VALUE;
        }

        if (viewHolder.mBean2.getHistogramStatisticsValue() != null) {
            viewHolder.mClawChartValue2 = viewHolder.mBean2.getHistogramStatisticsValue();
        } else {
            viewHolder.mClawChartValue2 = INIT_VALUE;
        }

        // PagerChart
        if (viewHolder.mChartView == null) {
            LinearLayout layout = (LinearLayout) viewHolder.mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_line_chart);
            if (viewHolder.mCoordinate != null) {
                dataCount = viewHolder.mCoordinate.size();
            }
            viewHolder.mRenderer = getRenderer(startTime, endTime, viewHolder.mRangeMin, viewHolder.mRangeMax);
            viewHolder.mChartView = ChartFactory.getTimeChartView(mContext, getDataSet(viewHolder.mCoordinate,
                    RangeBean.getShowRate(key), startTime, 0d, key), viewHolder.mRenderer, null, locale);
            // The captured renderer and pager let the listener read this card's window and release
            // the pager's touch interception.
            final XYMultipleSeriesRenderer renderer = viewHolder.mRenderer;
            final StatisticsViewPager viewPager = viewHolder.mViewPager;
            final float labelWidth = mContext.getResources().getDimension(R.dimen.statistic_overview_margin) + renderer.getYLabelsPadding();
            viewHolder.mChartView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    long xMin = (long) renderer.getXAxisMin();
                    long xMax = (long) renderer.getXAxisMax();
                    long today=TimeTool.getDateTime(TimeTool.getFormatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            actionPointerDown = event.getX(event.getActionIndex());
                            isZoomed = true;
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            actionPointerUp = event.getX(event.getActionIndex());
                            isZoomed = true;
                            break;
                        case MotionEvent.ACTION_DOWN:
                            viewPager.setTouchIntercept(false);
                            actionDown = event.getX(event.getActionIndex());
                            break;
                        case MotionEvent.ACTION_UP:
                            viewPager.setTouchIntercept(false);
                            if (!isZoomed) {
                                actionUp = event.getX(event.getActionIndex());
                                if (actionDown < actionUp ) {
                                    //If already at the earliest allowed period, prompt the minimum
                                    if (xMin <= 1420041600000L) {
                                        mAdapterListener.onAdapterToast(mContext.getString(R.string.last_set_min));
                                    }else {
                                        updateStatisticsFromChart(xMin - timeSpan, xMax - timeSpan, manager);
                                        mAdapterListener.onAdapterChartChanged(xMin - timeSpan, xMax - timeSpan, false);
                                    }
                                } else if (actionDown > actionUp) {
                                    //If already reaching today, prompt the maximum
                                    if (xMax >= today) {
                                        mAdapterListener.onAdapterToast(mContext.getString(R.string.next_set_max));
                                    }else {
                                        updateStatisticsFromChart(xMin + timeSpan, xMax + timeSpan, manager);
                                        mAdapterListener.onAdapterChartChanged(xMin + timeSpan, xMax + timeSpan, false);
                                    }
                                }
                            } else {
                                //   Pinch
                                if (xMax + 1000L - xMin == 86400000L) {
                                    isZoomed = false;
                                    return false;
                                }
                                actionUp = event.getX(event.getActionIndex());
                                float viewWidth = mContext.getResources().getDimension(R.dimen.statistics_overview_width) - labelWidth - renderer.getYLabelsPadding();
                                if ((Math.abs(actionDown - actionPointerDown)) < (Math.abs(actionUp - actionPointerUp))) {
                                    //   Get pinch-in date
                                    long beginDate = (long) ((actionDown - labelWidth) * (timeSpan) / viewWidth) + startTime;
                                    long endDate = (long) ((actionPointerDown - labelWidth) * (timeSpan) / viewWidth) + startTime;
                                    if (beginDate < endDate) {
                                        beginDate = TimeTool.getDateTime(TimeTool.getFormatDate(beginDate, "yyyy-MM-dd"));
                                        endDate = TimeTool.getDateTime(TimeTool.getFormatDate(endDate, "yyyy-MM-dd")) + 86400000L - 1000L;
                                        updateStatisticsFromChart(beginDate, endDate, manager);
                                        if (mAdapterListener != null) {
                                            mAdapterListener.onAdapterChartChanged(beginDate, endDate, true);
                                        }
                                    } else {
                                        endDate = TimeTool.getDateTime(TimeTool.getFormatDate(endDate, "yyyy-MM-dd"));
                                        beginDate = TimeTool.getDateTime(TimeTool.getFormatDate(beginDate, "yyyy-MM-dd")) + 86400000L - 1000L;
                                        updateStatisticsFromChart(endDate, beginDate, manager);
                                        if (mAdapterListener != null) {
                                            mAdapterListener.onAdapterChartChanged(endDate, beginDate, true);
                                        }
                                    }
                                }
                                isZoomed = false;
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            layout.addView(viewHolder.mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            viewHolder.mChartView.repaint();
        }

        // PagerChart
        if (viewHolder.mChartView2 == null) {
            LinearLayout layout2 = (LinearLayout) viewHolder.mPagerView[PAGER_REPORT].findViewById(R.id.statistics_line_chart);
            if (viewHolder.mCoordinate2 != null) {
                dataCount2 = viewHolder.mCoordinate2.size();
            }
            // The BMI point count overwrites dataCount, so getRenderer decides markers for the BMI
            // chart from BMI points. The weight renderer was already built with the weight count.
            dataCount = dataCount2;
            // The BMI renderer uses the same time window as the weight chart, with the fixed 0 to
            // 50 Y range.
            viewHolder.mRenderer2 =getRenderer(startTime, endTime, viewHolder.mRangeMin2, viewHolder.mRangeMax2);
            // The BMI points are scaled with the bmi key's show rate and get no weight unit
            // conversion in getDataSet.
            viewHolder.mChartView2 = ChartFactory.getTimeChartView(mContext, getDataSet(viewHolder.mCoordinate2,
                    RangeBean.getShowRate("bmi"), startTime, 0d, "bmi"), viewHolder.mRenderer2, null, locale2);

            // The BMI chart's listener repeats the swipe and pinch logic against the BMI
            // renderer's window. It writes the same shared touch fields and uses the row's
            // startTime and timeSpan.
            final XYMultipleSeriesRenderer bmiRenderer = viewHolder.mRenderer2;
            final StatisticsViewPager viewPager2 = viewHolder.mViewPager;
            final float labelWidth2 = mContext.getResources().getDimension(R.dimen.statistic_overview_margin) + bmiRenderer.getYLabelsPadding();
            viewHolder.mChartView2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    long xMin = (long) bmiRenderer.getXAxisMin();
                    long xMax = (long) bmiRenderer.getXAxisMax();
                    long today=TimeTool.getDateTime(TimeTool.getFormatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            actionPointerDown = event.getX(event.getActionIndex());
                            isZoomed = true;
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            actionPointerUp = event.getX(event.getActionIndex());
                            isZoomed = true;
                            break;
                        case MotionEvent.ACTION_DOWN:
                            viewPager2.setTouchIntercept(false);
                            actionDown = event.getX(event.getActionIndex());
                            break;
                        case MotionEvent.ACTION_UP:
                            viewPager2.setTouchIntercept(false);
                            if (!isZoomed) {
                                actionUp = event.getX(event.getActionIndex());
                                if (actionDown < actionUp ) {
                                    //If already at the earliest allowed period, prompt the minimum
                                    if (xMin <= 1420041600000L) {
                                        mAdapterListener.onAdapterToast(mContext.getString(R.string.last_set_min));
                                    }else {
                                        updateStatisticsFromChart(xMin - timeSpan, xMax - timeSpan, manager);
                                        mAdapterListener.onAdapterChartChanged(xMin - timeSpan, xMax - timeSpan, false);
                                    }
                                } else if (actionDown > actionUp) {
                                    //If already reaching today, prompt the maximum
                                    if (xMax >= today) {
                                        mAdapterListener.onAdapterToast(mContext.getString(R.string.next_set_max));
                                    }else {
                                        updateStatisticsFromChart(xMin + timeSpan, xMax + timeSpan, manager);
                                        mAdapterListener.onAdapterChartChanged(xMin + timeSpan, xMax + timeSpan, false);
                                    }
                                }
                            } else {
                                //   Pinch
                                if (xMax + 1000L - xMin == 86400000L) {
                                    isZoomed = false;
                                    return false;
                                }
                                actionUp = event.getX(event.getActionIndex());
                                float viewWidth = mContext.getResources().getDimension(R.dimen.statistics_overview_width) - labelWidth2 - bmiRenderer.getYLabelsPadding();
                                if ((Math.abs(actionDown - actionPointerDown)) < (Math.abs(actionUp - actionPointerUp))) {
                                    //   Get pinch-in date
                                    long beginDate = (long) ((actionDown - labelWidth2) * (timeSpan) / viewWidth) + startTime;
                                    long endDate = (long) ((actionPointerDown - labelWidth2) * (timeSpan) / viewWidth) + startTime;
                                    if (beginDate < endDate) {
                                        beginDate = TimeTool.getDateTime(TimeTool.getFormatDate(beginDate, "yyyy-MM-dd"));
                                        endDate = TimeTool.getDateTime(TimeTool.getFormatDate(endDate, "yyyy-MM-dd")) + 86400000L - 1000L;
                                        updateStatisticsFromChart(beginDate, endDate, manager);
                                        if (mAdapterListener != null) {
                                            mAdapterListener.onAdapterChartChanged(beginDate, endDate, true);
                                        }
                                    } else {
                                        endDate = TimeTool.getDateTime(TimeTool.getFormatDate(endDate, "yyyy-MM-dd"));
                                        beginDate = TimeTool.getDateTime(TimeTool.getFormatDate(beginDate, "yyyy-MM-dd")) + 86400000L - 1000L;
                                        updateStatisticsFromChart(endDate, beginDate, manager);
                                        if (mAdapterListener != null) {
                                            mAdapterListener.onAdapterChartChanged(endDate, beginDate, true);
                                        }
                                    }
                                }
                                isZoomed = false;
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            // The BMI chart fills the line-chart container of the second overview-style page.
            layout2.addView(viewHolder.mChartView2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            viewHolder.mChartView2.repaint();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // Page indicator tips of the ViewPager
    private void initTips(ImageView[] tips, ViewGroup viewGroup) {
        viewGroup.removeAllViews();
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(TIP_SIZE, TIP_SIZE));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.mipmap.stats_change_on);
            } else {
                tips[i].setBackgroundResource(R.mipmap.stats_change);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = TIP_MARGIN;
            layoutParams.rightMargin = TIP_MARGIN;
            viewGroup.addView(imageView, layoutParams);
        }
    }

    /**
     * Inflates fresh overview, report and distribution pages into the array, replacing whatever it
     * held, and returns them in page order for the pager adapter.
     */
    private List<View> initViewPagerStyle(View[] mPagerView) {
        mPagerView[PAGER_OVERVIEW] = LayoutInflater.from(mContext).inflate(R.layout.statistics_overview, null);
        mPagerView[PAGER_REPORT] = LayoutInflater.from(mContext).inflate(R.layout.statistics_report, null);
        mPagerView[PAGER_DISTRIBUTION] = LayoutInflater.from(mContext).inflate(R.layout.statistics_distribution, null);
        final List<View> pageView = new ArrayList<>();
        pageView.add(mPagerView[PAGER_OVERVIEW]);
        pageView.add(mPagerView[PAGER_REPORT]);
        pageView.add(mPagerView[PAGER_DISTRIBUTION]);
        return pageView;
    }

    /**
     * Both pages inflate the overview layout, so the second page has the same view ids and the
     * weight holder finds the BMI widgets there.
     */
    private List<View> initViewPagerStyle2(View[] mPagerView) {
        mPagerView[PAGER_OVERVIEW] = LayoutInflater.from(mContext).inflate(R.layout.statistics_overview, null);
        mPagerView[PAGER_REPORT] = LayoutInflater.from(mContext).inflate(R.layout.statistics_overview, null);
        final List<View> pageView = new ArrayList<>();
        pageView.add(mPagerView[PAGER_OVERVIEW]);
        pageView.add(mPagerView[PAGER_REPORT]);
        return pageView;
    }


    // Translate percentage
    private String convertPercent(int num, int sum) {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH);
        DecimalFormat myFormatter = new DecimalFormat(DECIMAL_FORMAT, dfs);
        double temp = ((double) num / sum) * FULL_PERCENT;
        return myFormatter.format(temp);
    }

    // Translate percentage
    private String convertPercent(double percent) {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH);
        DecimalFormat myFormatter = new DecimalFormat(DECIMAL_FORMAT, dfs);
        return myFormatter.format(percent);
    }

    // Renderer parameter setter
    private XYMultipleSeriesRenderer getRenderer(long fromDate, long toDate, double minValue,
                                                 double maxValue) {
        XYMultipleSeriesRenderer multipleSeriesRenderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
        multipleSeriesRenderer.setShowLegend(false);
        multipleSeriesRenderer.setLabelsTextSize(CHART_TEXT_SIZE);
        multipleSeriesRenderer.setYLabelsPadding(CHART_Y_PADDING);
        multipleSeriesRenderer.setMargins(MARGINS);
        multipleSeriesRenderer.setAxesColor(mContext.getResources().getColor(R.color.forgot_fill_text));
        multipleSeriesRenderer.setLabelsColor(Color.RED);
        multipleSeriesRenderer.setShowGridX(true);
        multipleSeriesRenderer.setGridColor(mContext.getResources().getColor(R.color.forgot_fill_text));
        multipleSeriesRenderer.setZoomEnabled(false, false);
        multipleSeriesRenderer.setPanEnabled(false, false);
        multipleSeriesRenderer.setMarginsColor(Color.WHITE);
        multipleSeriesRenderer.setApplyBackgroundColor(true);
        multipleSeriesRenderer.setBackgroundColor(Color.WHITE);
        multipleSeriesRenderer.setYAxisMin(minValue);// set min/max value of Y
        multipleSeriesRenderer.setYAxisMax(maxValue);
        multipleSeriesRenderer.setXAxisMin(fromDate);
        multipleSeriesRenderer.setXAxisMax(toDate);
        seriesRenderer.setColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        // Reads the shared dataCount. With fewer than POINT_LIMIT points each value is drawn as a
        // filled circle, and with 30 or more only the line is drawn.
        if (dataCount < POINT_LIMIT) {
            seriesRenderer.setPointStyle(PointStyle.CIRCLE);
            seriesRenderer.setFillPoints(true);
        }
        multipleSeriesRenderer.addSeriesRenderer(seriesRenderer);
        return multipleSeriesRenderer;
    }

    // Data set of Y
    private XYMultipleSeriesDataset getDataSet(ArrayList<CoordinatePoint> coordinatePoints, float showRate, long startTime, double minValue,String key) {
        XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
        TimeSeries dateSeries = new TimeSeries("");
        if (coordinatePoints != null) {
            for (CoordinatePoint bean : coordinatePoints) {
                double yValue = bean.getY() / showRate;
                // The x value is passed through TimeTool.getFormatDate, utcToLocal and getTime to
                // get the time in milliseconds that the time series plots.
                long xTimeInMillis = TimeTool.getTime(TimeTool.utcToLocal(TimeTool.getFormatDate(bean.getX())));

                if (key.equalsIgnoreCase("weight") && !unitWeight.equalsIgnoreCase("kg")) {
                    yValue = (yValue * 2.204622507095337);
                }

                if (key.equalsIgnoreCase("temperature") && !unitTemperature.equalsIgnoreCase("°C")) {
                    yValue = (yValue * 1.7999999523162842 + 32.0);
                }
                dateSeries.add(new Date(xTimeInMillis), yValue);
            }
        } else {
            // Placeholder point when there is no data
            dateSeries.add(new Date(startTime), (minValue - LABEL_VISIBLE_MARGIN));
        }
        dataSet.addSeries(dateSeries);
        return dataSet;
    }

    // Update statistics
    private void updateStatisticsFromChart(long fromDate, long toDate, StatisticsManager manager) {
        StringTokenizer st = new StringTokenizer(TimeTool.getFormatDate(fromDate, "yyyy-MM-dd"), "-");
        int beginYear = Integer.parseInt(st.nextToken());
        int beginMonth = Integer.parseInt(st.nextToken());
        int beginDay = Integer.parseInt(st.nextToken());
        st = new StringTokenizer(TimeTool.getFormatDate(toDate, "yyyy-MM-dd"), "-");
        int endYear = Integer.parseInt(st.nextToken());
        int endMonth = Integer.parseInt(st.nextToken());
        int endDay = Integer.parseInt(st.nextToken());
        manager.setTimeInterval(beginYear, beginMonth, beginDay, endYear, endMonth, endDay);
    }

    /**
     * Maps exact lowercase keys to display strings. A String switch is case-sensitive and throws
     * on a null key, and a key with no case returns null.
     */
    private String getParameterName(String key) {
        String title = null;
        switch (key) {
            case "spo2":
                title = mContext.getString(R.string.ra_spo2);
                break;
            case "sis":
                title = mContext.getString(R.string.ra_sis);
                break;
            case "dia":
                title = mContext.getString(R.string.ra_dia);
                break;
            case "map":
                title = mContext.getString(R.string.ra_map);
                break;
            case "heart_rate":
                title = mContext.getString(R.string.ra_hr);
                break;
            case "co":
                title = mContext.getString(R.string.ra_co);
                break;
            case "sv":
                title = mContext.getString(R.string.ra_sv);
                break;
            case "ph":
                title = mContext.getString(R.string.ra_ph);
                break;
            case "pco2":
                title = mContext.getString(R.string.ra_pco2);
                break;
            case "po2":
                title = mContext.getString(R.string.ra_po2);
                break;
            case "o2":
                title = mContext.getString(R.string.ra_o2);
                break;
            case "hgb":
                title = mContext.getString(R.string.ra_hgb);
                break;
            case "hct":
                title = mContext.getString(R.string.ra_hct);
                break;
            case "rbc":
                title = mContext.getString(R.string.ra_rbc);
                break;
            case "bv":
                title = mContext.getString(R.string.ra_bv);
                break;
            case "hba1c":
                title = mContext.getString(R.string.ra_hba1c);
                break;
            case "co2":
                title = mContext.getString(R.string.ra_co2);
                break;
            case "cbg":
                title = mContext.getString(R.string.ra_cbg);
                break;
            case "weight":
                title = mContext.getString(R.string.info_weight);
                break;
            case "temperature":
                title = mContext.getString(R.string.body_temperature);
                break;
            case "bmi":
                title = mContext.getString(R.string.bmi);
                break;
            case "wbc":
                title = mContext.getString(R.string.ra_wbc);
                break;
            case "plt":
                title = mContext.getString(R.string.ra_plt);
                break;
            case "k":
                title = mContext.getString(R.string.ra_k);
                break;
            case "na":
                title = mContext.getString(R.string.ra_na);
                break;
            case "ca":
                title = mContext.getString(R.string.ra_ca);
                break;
            case "cl":
                title = mContext.getString(R.string.ra_cl);
                break;
            case "bili":
                title = mContext.getString(R.string.ra_bili);
                break;
            case "alb":
                title = mContext.getString(R.string.ra_alb);
                break;
            case "hpi":
                title = mContext.getString(R.string.ra_hpi);
                break;
            case "bloodvelocity":
                title = mContext.getString(R.string.ra_blvct);
                break;
            case "bicarbonate":
                title = mContext.getString(R.string.ra_hco3);
                break;
            case "svo2":
                title = mContext.getString(R.string.ra_svo2);
                break;
        }
        return title;
    }

    /**
     * Holds one three-page card: the pager, its indicator dots, the overview rings and counts, the
     * report fields, the histogram and the line chart state filled in by bindType1.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Title
        public LinearLayout mLayout;
        public TextView mTitle;
        public StatisticsViewPager mViewPager;
        public ViewGroup mGroup;
        public List<View> mListPara;
        public ParameterAdapter sys;
        /**
         * Three dots for three pages. A temperature row replaces this with a one-slot array when
         * its extra pages are removed.
         */
        public ImageView[] mTip = new ImageView[VIEW_PAGER_LENGTH];
        public View[] mPagerView = new View[VIEW_PAGER_LENGTH];
        // Boundary statistics
        public TextView mRangeLow;
        public TextView mRangeIn;
        public TextView mRangeHigh;
        // Pie chart
        public ScaleCircleView mCircleLow;
        public ScaleCircleView mCircleIn;
        public ScaleCircleView mCircleHigh;
        // Total statistics
        public TextView mCountNormal;
        public TextView mCountBelow;
        public TextView mCountAbove;
        public TextView mCountTotal;
        public TextView mPercentNormal;
        public TextView mPercentBelow;
        public TextView mPercentAbove;
        public TextView mPercentTotal;
        // Max, Min, Average
        public TextView mMeanValue;
        public TextView mHighestValue;
        public TextView mLowestValue;
        // Histogram
        public BarChartView mBarChart;
        // Histogram data
        public int[] mClawChartValue = new int[BAR_CHART_LENGTH];
        // Range of x-coordinate
        public float[] mLabels = new float[LABEL_ARRAY_LENGTH];
        /**
         * The reference bounds from the RangeBean, and the double axis bounds that set the chart's
         * Y range and the histogram's outer labels.
         */
        public float mSetRangeMin;
        public float mSetRangeMax;
        public double mRangeMin;
        public double mRangeMax;

        // Chart view
        public GraphicalView mChartView;

        // key-value pair
        public OverViewBean mBean;
        public List<LineChartBean> mData;

        // Chart data
        public XYMultipleSeriesRenderer mRenderer;

        // Data for line graph
        public ArrayList<CoordinatePoint> mCoordinate;

        public ViewHolder(View itemView) {
            super(itemView);
            mLayout = (LinearLayout) itemView.findViewById(R.id.patient_stats_parameter_layout);
            mTitle = (TextView) itemView.findViewById(R.id.patient_stats_parameter_title);
            mViewPager = (StatisticsViewPager)itemView.findViewById(R.id.patient_stats_parameter_pager);
            // The pager entries found by id are then replaced by initViewPagerStyle, which
            // inflates new pages. All widget lookups below read those new pages.
            mViewPager.setPageMargin(mContext.getResources().getDimensionPixelOffset(R.dimen.statistics_pager_margin));
            // A limit of 3 covers all three pages, so the chart and bar views stay attached while
            // the user pages across.
            mViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
            mGroup = (ViewGroup) itemView.findViewById(R.id.patient_stats_parameter_group);
            initTips(mTip, mGroup);
            mPagerView[PAGER_OVERVIEW] = mViewPager.findViewById(R.id.statistics_overview);
            mPagerView[PAGER_REPORT] = mViewPager.findViewById(R.id.statistics_report);
            mPagerView[PAGER_DISTRIBUTION] = mViewPager.findViewById(R.id.statistics_distribution);
            mListPara = initViewPagerStyle(mPagerView);
            sys = new ParameterAdapter(mContext, mListPara);
            mViewPager.setAdapter(sys);

            mRangeLow = (TextView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_low_count);
            mRangeIn = (TextView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_range_count);
            mRangeHigh = (TextView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_high_count);
            mCircleLow = (ScaleCircleView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_low_circle);
            mCircleIn = (ScaleCircleView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_in_circle);
            mCircleHigh = (ScaleCircleView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_high_circle);
            
            // The page-change listener gets the tip array so it can move the highlighted dot.
            mViewPager.setPageChangeListener(mTip);

            mCountNormal = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.count_in_range);
            mCountBelow = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.count_below_range);
            mCountAbove = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.count_above_range);
            mCountTotal = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.count_total);
            mPercentNormal = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.percentage_in_range);
            mPercentBelow = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.percentage_below_range);
            mPercentAbove = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.percentage_above_range);
            mPercentTotal = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.percentage_total);
            mMeanValue = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.statistics_mean);
            mHighestValue = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.statistics_highest);
            mLowestValue = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.statistics_lowest);

            // Until bind, the histogram draws with INIT_LABEL bounds 0, 30, 60 and 100 and zero
            // bars.
            mBarChart = (BarChartView) mPagerView[PAGER_DISTRIBUTION].findViewById(R.id.statistics_bar_chart);
            // Initialize data
            mBarChart.setRange(INIT_LABEL, INIT_VALUE);
        }
    }

    //------------------------------------------------------------Weight

    public class WeightViewHolder extends RecyclerView.ViewHolder {
        // Title
        public LinearLayout mLayout;
        public TextView mTitle;
        public StatisticsViewPager mViewPager;
        public ViewGroup mGroup;
        public List<View> mListPara;
        public ParameterAdapter sys;
        /**
         * Two dots and two pages: weight overview and BMI overview.
         */
        public ImageView[] mTip = new ImageView[2];
        public View[] mPagerView = new View[2];
        // Boundary statistics
        public TextView mRangeLow;
        public TextView mRangeIn;
        public TextView mRangeHigh;
        public TextView mBtWeightHistory;
        // Pie chart
        public ScaleCircleView mCircleLow;
        public ScaleCircleView mCircleIn;
        public ScaleCircleView mCircleHigh;

        public TextView mRangeLow2;
        public TextView mTvTrendTitle;
        public TextView mRangeIn2;
        public TextView mRangeHigh2;
        // BMI
        public ScaleCircleView mCircleLow2;
        public ScaleCircleView mCircleIn2;
        public ScaleCircleView mCircleHigh2;

        // Chart view
        public GraphicalView mChartView;
        public GraphicalView mChartView2;

        // key-value pair
        public OverViewBean mBean;
        public OverViewBean mBean2;


        public List<LineChartBean> mData;
        public List<LineChartBean> mData2;

        // Chart data
        public XYMultipleSeriesRenderer mRenderer;
        public XYMultipleSeriesRenderer mRenderer2;
        // Data for line graph
        public ArrayList<CoordinatePoint> mCoordinate;
        public ArrayList<CoordinatePoint> mCoordinate2;

        // Histogram data
        public int[] mClawChartValue = new int[10];
        public int[] mClawChartValue2 = new int[10];

        public double mRangeMin;
        public double mRangeMax;
        public double mRangeMin2;
        public double mRangeMax2;


        public WeightViewHolder(View itemView) {
            super(itemView);
            mLayout = (LinearLayout) itemView.findViewById(R.id.patient_stats_parameter_layout);
            mTitle = (TextView) itemView.findViewById(R.id.patient_stats_parameter_title);
            mViewPager = (StatisticsViewPager)itemView.findViewById(R.id.patient_stats_parameter_pager);
            mViewPager.setPageMargin(mContext.getResources().getDimensionPixelOffset(R.dimen.statistics_pager_margin));
            // One less than the three-page holder, which still covers both pages here.
            mViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT-1);
            mGroup = (ViewGroup) itemView.findViewById(R.id.patient_stats_parameter_group);
            initTips(mTip, mGroup);
            mPagerView[PAGER_OVERVIEW] = mViewPager.findViewById(R.id.statistics_overview);
            // Both entries are replaced by initViewPagerStyle2, so the BMI widgets below come from
            // the second inflated overview page.
            mPagerView[PAGER_REPORT] = mViewPager.findViewById(R.id.statistics_overview);
            mListPara = initViewPagerStyle2(mPagerView);
            sys = new ParameterAdapter(mContext, mListPara);
            mViewPager.setAdapter(sys);

            mRangeLow = (TextView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_low_count);
            mRangeIn = (TextView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_range_count);
            mRangeHigh = (TextView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_high_count);
            mBtWeightHistory = (TextView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_bt_history);
            mBtWeightHistory.setVisibility(View.VISIBLE);
            mCircleLow = (ScaleCircleView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_low_circle);
            mCircleIn = (ScaleCircleView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_in_circle);
            mCircleHigh = (ScaleCircleView) mPagerView[PAGER_OVERVIEW].findViewById(R.id.statistics_high_circle);

            mRangeLow2 = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.statistics_low_count);
            mTvTrendTitle = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.statistics_trend_title);
            // Retitles the second page so it reads as the BMI overview.
            mTvTrendTitle.setText("BMI"+" "+mContext.getString(R.string.statistics_overview));
            mRangeIn2 = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.statistics_range_count);
            mRangeHigh2 = (TextView) mPagerView[PAGER_REPORT].findViewById(R.id.statistics_high_count);
            mCircleLow2 = (ScaleCircleView) mPagerView[PAGER_REPORT].findViewById(R.id.statistics_low_circle);
            mCircleIn2= (ScaleCircleView) mPagerView[PAGER_REPORT].findViewById(R.id.statistics_in_circle);
            mCircleHigh2 = (ScaleCircleView) mPagerView[PAGER_REPORT].findViewById(R.id.statistics_high_circle);

            // All six count views are hidden, so weight and BMI cards show the rings without the
            // numbers under them.
            mRangeLow.setVisibility(View.INVISIBLE);
            mRangeIn.setVisibility(View.INVISIBLE);
            mRangeHigh.setVisibility(View.INVISIBLE);
            mRangeIn2.setVisibility(View.INVISIBLE);
            mRangeLow2.setVisibility(View.INVISIBLE);
            mRangeHigh2.setVisibility(View.INVISIBLE);
            mViewPager.setPageChangeListener(mTip);
        }
    }

    /**
     * Shows one explanation at a time. Any current dialog is dismissed, the OK listener is created
     * once and reused, and a new dialog is built with the header and formatted body and shown.
     */
    protected void showAlertDialog(String header, Spanned content) {
        dismissCommonAlertDialog();
        if (mParamExplanationDialog != null) {
            mParamExplanationDialog.dismiss();
            mParamExplanationDialog = null;
        }

        if (mCommonAlertOnclickListener == null) {
            mCommonAlertOnclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCommonAlertDialog();
                }
            };
        }
        mParamExplanationDialog = new ParamExplanationDialog(mContext, header,
                content, mContext.getResources().getString(R.string.ok), mCommonAlertOnclickListener);
        mParamExplanationDialog.show();
    }

    /**
     * Dismisses and forgets the dialog only while it is showing. Otherwise the reference is kept,
     * and showAlertDialog clears it separately.
     */
    protected void dismissCommonAlertDialog() {
        if (mParamExplanationDialog != null && mParamExplanationDialog.isShowing()) {
            mParamExplanationDialog.dismiss();
            mParamExplanationDialog = null;
        }
    }
}
