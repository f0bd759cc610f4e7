package com.velnovel.singular.mobile.module.statistics;

import android.app.Application;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.common.listener.ISwitchTabListener;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.FirstTutorialDialog;
import com.velnovel.singular.mobile.common.view.PickerDialog;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class StatisticsFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "StatisticsFragment";
    private Application mContext;
    /**
     * START_YEAR, START_MONTH and START_DAY are the earliest date judgeDate accepts, and the start
     * used when a shifted date falls below it. Month 0 is Calendar's index for January.
     */
    public static final int START_YEAR = 2015;
    public static final int START_MONTH = 0;
    public static final int START_DAY = 1;
    private int mStartYear = START_YEAR;
    private int mEndYear;
    private int mStartMonth = START_MONTH;
    private int mEndMonth;
    private int mStartDay = START_DAY;
    private int mEndDay;
    /**
     * The period kind setTime reads to choose which Calendar field to shift. TIME_CUSTOM makes
     * both arrows do nothing. The initial value 1 equals TIME_WEEK.
     */
    private int mCurrentTime = 1;
    /**
     * Stays true only until initView first runs on this instance. If the view is created again,
     * the stored range is shown instead of recomputing a week.
     */
    private boolean isFirst = true;
    private int mCurrentTab = 0;
    /**
     * The period constant handed to every new StatsParamFragment. The click paths set it to the
     * same constant as mCurrentTime.
     */
    private int mCurrentPeriod = 0;

    private static final int DOUBLE_DIGIT = 10;
    private static final int TIME_DAY = 0;
    private static final int TIME_WEEK = 1;
    private static final int TIME_MONTH = 2;
    private static final int TIME_CUSTOM = 3;
    private static final int TIME_NONE = -1;

    private GregorianCalendar mGregorianCalendar;

    /**
     * Each TIME_MOVE_* value is -1, one unit backward of whichever Calendar field is being
     * shifted.
     */
    private static final int TIME_MOVE_DAY = -1;
    private static final int TIME_MOVE_WEEK = -1;
    private static final int TIME_MOVE_MONTH = -1;
    private static final int FIRST_DAY_IN_MONTH = 1;
    private static final int TIME_ARRAY_START = 0;
    private static final int TIME_ARRAY_END = 1;
    /**
     * TIME_RANGE * 500 adds 1000 ms to the arrow step computed in onClick.
     */
    private static final int TIME_RANGE = 2;

    private View mStatsView;
    private TextView mDay;
    private TextView mWeek;
    private TextView mMonth;
    private TextView mCustom;
    private UserManager mUserManager;
    private Fragment mContent;
    private StatsParamFragment mStatsParamFragment;
    private TextView mStartTime;
    private TextView mEndTime;
    private ImageView mLeftAction;
    private ImageView mRightAction;
    private StatisticsManager mStatisticsManager;
    private long mEndTS;
    private long mStartTS;
    private long mInterval;
    private PickerDialog mSetDateDialog;
    private View.OnClickListener mDialogOnclickListener;
    /**
     * Recomputed by tellDeviceType and passed into each StatsParamFragment that is created.
     */
    private boolean hasMTX;
    /**
     * Six entries: start year, month and day, then end year, month and day, in the order
     * toTimeRange indexes them.
     */
    private int[] mTimeInterval = new int[6];
    private Toast mToast;
    private FirstTutorialDialog mFirstTutorialDialog;
    private TabLayout mTabLayout;
    private TextView mTabDevice;

    public StatisticsFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The inflated root is kept because initView looks up every child view through it.
        mStatsView = inflater.inflate(R.layout.fragment_statistics, container, false);

        // initData must come first because tellDeviceType, called from initView, uses mContext and
        // mUserManager. initListener must come last because it attaches to the views and to the
        // child fragment that initView creates.
        initData();
        initView();
        initListener();

        return mStatsView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Each time the fragment is shown again, the device flag is refreshed and the chart
            // child is rebuilt, so data recorded while hidden appears.
            tellDeviceType();
            setContentChangedOnTime(mCurrentTab, mCurrentPeriod);
            showTutorialOnFirstEntry();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The tutorial dialog exists only if showTutorialOnFirstEntry showed it, hence the null
        // check.
        if (mFirstTutorialDialog != null) {
            mFirstTutorialDialog.dismiss();
        }
    }

    private void initData() {
        mContext = getActivity().getApplication();
        mStatisticsManager = StatisticsManager.getInstance(mContext);
        mUserManager = UserManager.getInstance(mContext);
        // Used only for isLeapYear in isLastDayOfMonth.
        mGregorianCalendar = (GregorianCalendar) Calendar.getInstance();
    }

    private void initView() {

        mTabLayout = (TabLayout) mStatsView.findViewById(R.id.statistics_tab);
        // Tab positions 0 to 4 follow the order of this list and become mCurrentTab when a tab is
        // selected.
        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.hemodynamics).toUpperCase());
        titleList.add(getString(R.string.blood_gases).toUpperCase());
        titleList.add(getString(R.string.hematology).toUpperCase());
        titleList.add(getString(R.string.biochemistry).toUpperCase());
        titleList.add(getString(R.string.others).toUpperCase());
        for (String title : titleList) {
            mTabLayout.addTab(mTabLayout.newTab().setText(title));
        }

        mTabDevice = (TextView) mStatsView.findViewById(R.id.statistics_device_tab);
        tellDeviceType();

        mStartTime = (TextView) mStatsView.findViewById(R.id.patient_stats_start_time);
        mEndTime = (TextView) mStatsView.findViewById(R.id.patient_stats_end_time);
        mLeftAction = (ImageView) mStatsView.findViewById(R.id.left_action_arrow);
        mRightAction = (ImageView) mStatsView.findViewById(R.id.right_action_arrow);
        mDay = (TextView) mStatsView.findViewById(R.id.statistics_day);
        mWeek = (TextView) mStatsView.findViewById(R.id.statistics_week);
        mMonth = (TextView) mStatsView.findViewById(R.id.statistics_month);
        mCustom = (TextView) mStatsView.findViewById(R.id.statistics_custom);

        // The first child is created here with the initial tab, period and flag. Its chart
        // listener is attached later by initListener.
        mStatsParamFragment = StatsParamFragment.newInstance(mCurrentTab, mCurrentPeriod, hasMTX);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.statistics_content, mStatsParamFragment);
        mContent = mStatsParamFragment;
        fragmentTransaction.commitAllowingStateLoss();

        // On the first pass the week button is selected and setTime computes the range;
        // mCurrentTime already equals TIME_WEEK here. On later passes the labels and AppContext
        // are restored from the stored fields.
        if (isFirst) {
            mWeek.setSelected(true);
            setTime(TIME_WEEK);
            isFirst = false;
        } else {
            mStartTime.setText(TimeDisplayFormat.getInstance().getDateString(getActivity()
                    .getApplication(), mStartYear, mStartMonth + 1, mStartDay));
            mEndTime.setText(TimeDisplayFormat.getInstance().getDateString(getActivity()
                    .getApplication(), mEndYear, mEndMonth + 1, mEndDay));
            AppContext.setWeightStartTime(mStartYear + "/" + (mStartMonth + 1) + "/" + mStartDay);
            AppContext.setWeightEndTime(mEndYear + "/" + (mEndMonth + 1) + "/" + mEndDay);
        }
    }

    private void initListener() {
        mDay.setOnClickListener(this);
        mWeek.setOnClickListener(this);
        mMonth.setOnClickListener(this);
        mCustom.setOnClickListener(this);
        mLeftAction.setOnClickListener(this);
        mRightAction.setOnClickListener(this);
        mDialogOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs when the custom picker is confirmed. It reads both DatePickers, rejects
                // spans longer than 280 days, and otherwise switches to custom mode and rebuilds
                // the chart.
                DatePicker startDateDP = mSetDateDialog.getStartDate();
                DatePicker endDateDP = mSetDateDialog.getEndDate();

                // start time
                int startYear = startDateDP.getYear();
                int startMonth = startDateDP.getMonth();
                int startDay = startDateDP.getDayOfMonth();

                // end time
                int endYear = endDateDP.getYear();
                int endMonth = endDateDP.getMonth();
                int endDay = endDateDP.getDayOfMonth();

                // Both calendars keep the current time of day and only change the date. The
                // millisecond difference divided by one day gives whole days; for example,
                // 2592000000 ms / 86400000 = 30.
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(startYear, startMonth, startDay);
                long startDate = startCalendar.getTimeInMillis();
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.set(endYear, endMonth, endDay);
                long endDate = endCalendar.getTimeInMillis();
                long datagap = endDate - startDate;
                String datagapstring = String.valueOf(datagap / (1000 * 60 * 60 * 24));
                int betweenDays = Integer.parseInt(datagapstring);
                Loglog.i(TAG, "betweenDays = " + betweenDays);
                // On rejection only an alert shows. dismissDialog runs only in the else branch, so
                // the picker stays open for another choice.
                if (betweenDays > 280) {
                    showAlertDialog(" ", getString(R.string.date_range_limit_msg), getString(R.string.ok));
                } else {
                    mCurrentTime = TIME_CUSTOM;
                    mLeftAction.setSelected(false);
                    mRightAction.setSelected(false);
                    mWeek.setSelected(false);
                    mMonth.setSelected(false);
                    mDay.setSelected(false);
                    mCustom.setSelected(true);
                    mCurrentPeriod = TIME_CUSTOM;
                    dismissDialog();
                    // setTimeText receives 0-based months from the pickers, while the manager call
                    // below receives them plus 1.
                    setTimeText(startYear, startMonth, startDay, endYear, endMonth, endDay);
                    mStatisticsManager.setTimeInterval(startYear, startMonth + 1, startDay, endYear,
                            endMonth + 1, endDay);
                    setContentChangedOnTime(mCurrentTab, mCurrentPeriod);
                }
            }
        };
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab changes keep the current period and only rebuild the chart for the new
                // position.
                mCurrentTab = tab.getPosition();
                setContentChangedOnTime(mCurrentTab, mCurrentPeriod);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Attaches the chart listener to the child created in initView. Later children get theirs
        // in setContentChangedOnTime.
        acquireParameterListener(mStatsParamFragment);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.statistics_day:
                mCurrentTime = TIME_DAY;
                mLeftAction.setSelected(false);
                mRightAction.setSelected(false);
                mWeek.setSelected(false);
                mMonth.setSelected(false);
                mDay.setSelected(true);
                mCustom.setSelected(false);
                // setTime switches on mCurrentTime rather than on its argument, so the assignment
                // above is what picks the day field. The same holds in the week and month cases.
                setTime(mCurrentTime);
                mCurrentPeriod = TIME_DAY;
                setContentChangedOnTime(mCurrentTab, mCurrentPeriod);
                break;
            case R.id.statistics_week:
                mCurrentTime = TIME_WEEK;
                mLeftAction.setSelected(false);
                mRightAction.setSelected(false);
                mWeek.setSelected(true);
                mMonth.setSelected(false);
                mDay.setSelected(false);
                mCustom.setSelected(false);
                setTime(mCurrentTime);
                mCurrentPeriod = TIME_WEEK;
                setContentChangedOnTime(mCurrentTab, mCurrentPeriod);
                break;
            case R.id.statistics_month:
                mCurrentTime = TIME_MONTH;
                mLeftAction.setSelected(false);
                mRightAction.setSelected(false);
                mWeek.setSelected(false);
                mMonth.setSelected(true);
                mDay.setSelected(false);
                mCustom.setSelected(false);
                setTime(mCurrentTime);
                mCurrentPeriod = TIME_MONTH;
                setContentChangedOnTime(mCurrentTab, mCurrentPeriod);
                break;
            case R.id.statistics_custom:
                // Any open picker is dismissed and a new one is built each time. It is seeded with
                // the stored range, whose months are still 0-based.
                dismissDialog();
                mSetDateDialog = null;
                mSetDateDialog = new PickerDialog(getContext(), true, 0,
                        new String[]{String.valueOf(mStartYear), String.valueOf(mStartMonth),
                                String.valueOf(mStartDay), String.valueOf(mEndYear),
                                String.valueOf(mEndMonth), String.valueOf(mEndDay)},
                        mDialogOnclickListener);
                mSetDateDialog.show();
                break;
            case R.id.left_action_arrow:
                // A custom range cannot be stepped with the arrows, so the arrow selection state
                // is left as it was.
                if (mCurrentTime == TIME_CUSTOM) {
                    return;
                }

                mLeftAction.setSelected(true);
                mRightAction.setSelected(false);

                // The range is read back from the manager, so it reflects the most recent
                // setTimeInterval call, whether that came from setTime, the picker or an earlier
                // arrow step.
                mTimeInterval = mStatisticsManager.getTimeInterval();
                long timeArray[] = toTimeRange(mTimeInterval);
                mStartTS = timeArray[TIME_ARRAY_START];
                mEndTS = timeArray[TIME_ARRAY_END];
                // The step is the span between the two timestamps plus 1000 ms. If they are N ms
                // apart, both ends move back by N + 1000 ms. Formatting to yyyy-MM-dd then drops
                // the time of day.
                mInterval = mEndTS - mStartTS + TIME_RANGE * 500;

                // lower bound of the selectable range
                if (mStartTS <= 1420041600000L) {
                    // At or before the limit nothing moves. Only a toast shows and the chart is
                    // left as it is.
                    makeToast(getString(R.string.last_set_min));
                } else {
                    String start = TimeTool.getFormatDate(mStartTS - mInterval, "yyyy-MM-dd");
                    String end = TimeTool.getFormatDate(mEndTS - mInterval, "yyyy-MM-dd");
                    updateTimeFromArrow(start, end);
                    setContentChangedOnTime(mCurrentTab, mCurrentPeriod);
                }
                break;
            case R.id.right_action_arrow:
                if (mCurrentTime == TIME_CUSTOM) {
                    return;
                }

                mLeftAction.setSelected(false);
                mRightAction.setSelected(true);

                mTimeInterval = mStatisticsManager.getTimeInterval();
                long timeArray2[] = toTimeRange(mTimeInterval);
                mStartTS = timeArray2[TIME_ARRAY_START];
                mEndTS = timeArray2[TIME_ARRAY_END];
                mInterval = mEndTS - mStartTS + TIME_RANGE * 500;

                // Today's date string is parsed back into a timestamp by TimeTool.getDateTime. The
                // forward step is refused once the current end reaches it.
                long now = TimeTool.getDateTime(TimeTool.getFormatDate(
                        System.currentTimeMillis(), "yyyy-MM-dd"));
                if (mEndTS >= now) {
                    makeToast(getString(R.string.next_set_max));
                } else {
                    // The mirror of the left arrow: both ends move forward by the same span plus
                    // 1000 ms.
                    String start = TimeTool.getFormatDate(mStartTS + mInterval, "yyyy-MM-dd");
                    String end = TimeTool.getFormatDate(mEndTS + mInterval, "yyyy-MM-dd");
                    updateTimeFromArrow(start, end);
                    setContentChangedOnTime(mCurrentTab, mCurrentPeriod);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setSwitchTabListener(ISwitchTabListener switchTabListener) {
        // Stored so setContentChangedOnTime can attach it to every rebuilt child, and forwarded to
        // the current child at once.
        mISwitchTabListener = switchTabListener;
        mStatsParamFragment.setSwitchTabListener(mISwitchTabListener);
    }

    private void tellDeviceType() {
        HistoryDataManager historyDataManager = HistoryDataManager.getInstance(mContext);
        // The result for the current user is kept for the child fragments. The tab row is always
        // shown and the device label always hidden here, whatever the result.
        hasMTX = historyDataManager
                .hasDeviceRecord(mUserManager.getCurrentUserId(), 5);
        mTabLayout.setVisibility(View.VISIBLE);
        mTabDevice.setVisibility(View.GONE);
    }

    /**
     * Builds a range one unit of the chosen field long and stores it in the fields, labels,
     * AppContext and the manager. For TIME_NONE the range ends the day before the stored start;
     * otherwise it ends today. timeType only decides between these two cases.
     */
    private void setTime(int timeType) {

        int mStartYearTmp, mStartMonthTmp, mStartDayTmp;
        int mEndYearTmp, mEndMonthTmp, mEndDayTmp;
        int dField = Calendar.WEEK_OF_YEAR;
        // Custom mode has no field to shift, so the method returns and leaves everything
        // unchanged.
        switch (mCurrentTime) {
            case TIME_DAY:
                dField = Calendar.DAY_OF_YEAR;
                break;
            case TIME_WEEK:
                dField = Calendar.WEEK_OF_YEAR;
                break;
            case TIME_MONTH:
                dField = Calendar.MONTH;
                break;
            case TIME_CUSTOM:
                return;
        }
        Calendar calendar;
        // The new end is the day before the current start. The new start is one more field unit
        // earlier, and falls back to the floor with a toast if that passes the floor.
        if (timeType == TIME_NONE) {
            calendar = Calendar.getInstance();
            calendar.set(mStartYear, mStartMonth, mStartDay);
            calendar.add(Calendar.DAY_OF_YEAR, TIME_MOVE_DAY);
            boolean dateValid = judgeDate(calendar);
            if (!dateValid) {
                makeToast(getString(R.string.last_no_date));
                return;
            }

            mEndYearTmp = calendar.get(Calendar.YEAR);
            mEndMonthTmp = calendar.get(Calendar.MONTH);
            mEndDayTmp = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.add(dField, TIME_MOVE_DAY);
            dateValid = judgeDate(calendar);
            if (dateValid) {
                mStartYearTmp = calendar.get(Calendar.YEAR);
                mStartMonthTmp = calendar.get(Calendar.MONTH);
                mStartDayTmp = calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                mStartYearTmp = START_YEAR;
                mStartMonthTmp = START_MONTH;
                mStartDayTmp = START_DAY;
                calendar.clear();
                makeToast(getString(R.string.last_set_min));
            }
        } else {
            // The end is today. The calendar moves back one unit, and the start is the day after
            // that. A week gives seven days ending today; a day gives yesterday plus 1, so start
            // equals end.
            calendar = Calendar.getInstance();
            mEndYearTmp = calendar.get(Calendar.YEAR);
            mEndMonthTmp = calendar.get(Calendar.MONTH);
            mEndDayTmp = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.add(dField, TIME_MOVE_DAY);
            boolean dateValid = judgeDate(calendar);
            if (dateValid) {
                mStartYearTmp = calendar.get(Calendar.YEAR);
                // Adding 1 to the day-of-month would go past the month's end, so a last day rolls
                // over to day 1 of the next month. For example, day 30 of month index 3 becomes
                // month 4, day 1. Day 31 of December becomes January of the next year.
                if (isLastDayOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))) {
                    // the day after the last day of December is January 1st of the next year
                    if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                        mStartYearTmp = mStartYearTmp + 1;
                        mStartMonthTmp = Calendar.JANUARY;
                    } else {
                        mStartMonthTmp = calendar.get(Calendar.MONTH) + 1;
                    }
                    mStartDayTmp = FIRST_DAY_IN_MONTH;
                } else {
                    mStartMonthTmp = calendar.get(Calendar.MONTH);
                    mStartDayTmp = calendar.get(Calendar.DAY_OF_MONTH) + 1;
                }
            } else {
                // If the shifted date falls outside the floor-to-now window, the start falls back
                // to the floor date and a toast shows.
                mStartYearTmp = START_YEAR;
                mStartMonthTmp = START_MONTH;
                mStartDayTmp = START_DAY;
                makeToast(getString(R.string.click_set_min));
            }
        }

        // setTimeText already writes the same AppContext strings, so the two writes below repeat
        // identical values.
        setTimeText(mStartYearTmp, mStartMonthTmp, mStartDayTmp, mEndYearTmp, mEndMonthTmp, mEndDayTmp);

        AppContext.setWeightStartTime(mStartYearTmp + "/" + (mStartMonthTmp + 1) + "/" + mStartDayTmp);
        AppContext.setWeightEndTime(mEndYearTmp + "/" + (mEndMonthTmp + 1) + "/" + mEndDayTmp);

        // The manager receives 1-based months, as in every other setTimeInterval call here.
        mStatisticsManager.setTimeInterval(mStartYearTmp, mStartMonthTmp + 1, mStartDayTmp,
                mEndYearTmp, mEndMonthTmp + 1, mEndDayTmp);
    }

    /**
     * The month argument is a 0-based Calendar constant. February checks for the leap-year day 29
     * through mGregorianCalendar. Values outside the twelve constants return false.
     */
    private boolean isLastDayOfMonth(int year, int month, int dayOfMonth) {
        switch (month) {
            case Calendar.JANUARY:
                if (dayOfMonth == 31) {
                    return true;
                }
                break;
            case Calendar.FEBRUARY:
                if (mGregorianCalendar.isLeapYear(year)) {
                    if (dayOfMonth == 29) {
                        return true;
                    }
                } else {
                    if (dayOfMonth == 28) {
                        return true;
                    }
                }
                break;
            case Calendar.MARCH:
                if (dayOfMonth == 31) {
                    return true;
                }
                break;
            case Calendar.APRIL:
                if (dayOfMonth == 30) {
                    return true;
                }
                break;
            case Calendar.MAY:
                if (dayOfMonth == 31) {
                    return true;
                }
                break;
            case Calendar.JUNE:
                if (dayOfMonth == 30) {
                    return true;
                }
                break;
            case Calendar.JULY:
                if (dayOfMonth == 31) {
                    return true;
                }
                break;
            case Calendar.AUGUST:
                if (dayOfMonth == 31) {
                    return true;
                }
                break;
            case Calendar.SEPTEMBER:
                if (dayOfMonth == 30) {
                    return true;
                }
                break;
            case Calendar.OCTOBER:
                if (dayOfMonth == 31) {
                    return true;
                }
                break;
            case Calendar.NOVEMBER:
                if (dayOfMonth == 30) {
                    return true;
                }
                break;
            case Calendar.DECEMBER:
                if (dayOfMonth == 31) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns true when the calendar lies between the floor and now, both ends included. startCal
     * keeps the current time of day on the floor date; nowCal is the moment of the call.
     */
    private boolean judgeDate(Calendar calendar) {
        Calendar startCal = Calendar.getInstance();
        startCal.set(START_YEAR, START_MONTH, START_DAY);
        Calendar nowCal = Calendar.getInstance();

        // range within [start, now]
        return !((calendar.compareTo(startCal) == -1) || (nowCal.compareTo(calendar) == -1));
    }

    /**
     * Takes 0-based months, stores them, and adds 1 for the labels and the AppContext strings.
     */
    private void setTimeText(int startYear, int startMonth, int startDay,
                             int endYear, int endMonth, int endDay) {
        mStartYear = startYear;
        mStartMonth = startMonth;
        mStartDay = startDay;
        mEndYear = endYear;
        mEndMonth = endMonth;
        mEndDay = endDay;

        mStartTime.setText(TimeDisplayFormat.getInstance().getDateString(getActivity()
                .getApplication(), mStartYear, mStartMonth + 1, mStartDay));
        mEndTime.setText(TimeDisplayFormat.getInstance().getDateString(getActivity()
                .getApplication(), mEndYear, mEndMonth + 1, mEndDay));

        AppContext.setWeightStartTime(mStartYear + "/" + (mStartMonth + 1) + "/" + mStartDay);
        AppContext.setWeightEndTime(mEndYear + "/" + (mEndMonth + 1) + "/" + mEndDay);
    }

    private String getDateString(long timestamp) {
        // A new formatter is built on each call in the default locale. The yyyy-MM-dd pattern is
        // what the StringTokenizer parsing in setTimeRange relies on.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(new Date(timestamp));
    }

    private void makeToast(String msg) {
        // Cancels the previous toast so that repeated clicks show only the latest message instead
        // of queueing them.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
        mToast.show();
    }

    private void dismissDialog() {
        if (mSetDateDialog != null && mSetDateDialog.isShowing()) {
            mSetDateDialog.dismiss();
        }
    }

    /**
     * The child is replaced, not updated, so the new instance starts without the old one's state.
     * Both listeners are therefore attached again. This transaction uses commit(), unlike the
     * commitAllowingStateLoss used in initView.
     */
    private void setContentChangedOnTime(int type, int period) {
        // chart view
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(mContent);

        // refresh
        mStatsParamFragment = StatsParamFragment.newInstance(type, period, hasMTX);
        mStatsParamFragment.setSwitchTabListener(mISwitchTabListener);
        mContent = mStatsParamFragment;
        acquireParameterListener(mStatsParamFragment);
        transaction.add(R.id.statistics_content, mContent);
        transaction.commit();
    }

    private void acquireParameterListener(StatsParamFragment fragment) {
        // Each range change reported by the chart is routed to setTimeRange.
        fragment.setOnChartChangeListener(new StatsParamFragment.IOnChartChangedListener() {
            @Override
            public void onChartChanged(long startTimeMillis, long endTimeMillis,
                                       boolean isCustomTime) {
                setTimeRange(startTimeMillis, endTimeMillis, isCustomTime);
            }
        });
    }

    /**
     * Updates the labels, stored fields and AppContext from two millisecond timestamps. It does
     * not call setTimeInterval, so the manager keeps its previous interval. isCustomTime switches
     * the buttons and mCurrentTime to custom, which also blocks the arrows.
     */
    private void setTimeRange(long startTimeMillis, long endTimeMillis, boolean isCustomTime) {

        if (isCustomTime) {
            mCurrentTime = TIME_CUSTOM;
            mLeftAction.setSelected(false);
            mRightAction.setSelected(false);
            mWeek.setSelected(false);
            mMonth.setSelected(false);
            mDay.setSelected(false);
            mCustom.setSelected(true);
        }

        // set start time on view
        String formattedDate = getDateString(startTimeMillis);
        // The tokens come out as year, month 1 to 12 and day. The month is passed to the label as
        // is, because getDateString is given 1-based months elsewhere too.
        StringTokenizer st = new StringTokenizer(formattedDate, "-");
        int startYear = Integer.parseInt(st.nextToken());
        int startMonth = Integer.parseInt(st.nextToken());
        int startDay = Integer.parseInt(st.nextToken());
        mStartTime.setText(TimeDisplayFormat.getInstance().getDateString(getActivity()
                .getApplication(), startYear, startMonth, startDay));

        // set end time on view
        String formattedDate2 = getDateString(endTimeMillis);
        StringTokenizer st2 = new StringTokenizer(formattedDate2, "-");
        int endYear = Integer.parseInt(st2.nextToken());
        int endMonth = Integer.parseInt(st2.nextToken());
        int endDay = Integer.parseInt(st2.nextToken());
        mEndTime.setText(TimeDisplayFormat.getInstance().getDateString(getActivity()
                .getApplication(), endYear, endMonth, endDay));
        // Stores the range 0-based so that the custom picker and a re-created view show this
        // range.
        keepTimeRange(startYear, startMonth, startDay, endYear, endMonth, endDay);

        // months parsed from "yyyy-MM-dd" are already 1-based
        AppContext.setWeightStartTime(
                startYear + "/" + startMonth + "/" + startDay);
        AppContext.setWeightEndTime(
                endYear + "/" + endMonth + "/" + endDay);
    }

    /**
     * Keeps the range shown in the stored fields, which the picker and rebuilt views read. The
     * months given are 1-based and are stored 0-based.
     */
    private void keepTimeRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        mStartYear = startYear;
        mStartMonth = startMonth - 1;
        mStartDay = startDay;
        mEndYear = endYear;
        mEndMonth = endMonth - 1;
        mEndDay = endDay;
    }

    /**
     * Both strings are yyyy-MM-dd, so months arrive 1-based. The manager and the labels take them
     * directly, and keepTimeRange subtracts 1 for the fields.
     */
    private void updateTimeFromArrow(String start, String end) {
        int mStartY, mStartM, mStartD;
        int mEndY, mEndM, mEndD;

        // start
        StringTokenizer st = new StringTokenizer(start, "-");
        mStartY = Integer.parseInt(st.nextToken());
        mStartM = Integer.parseInt(st.nextToken());
        mStartD = Integer.parseInt(st.nextToken());

        // end
        StringTokenizer st2 = new StringTokenizer(end, "-");
        mEndY = Integer.parseInt(st2.nextToken());
        mEndM = Integer.parseInt(st2.nextToken());
        mEndD = Integer.parseInt(st2.nextToken());

        mStatisticsManager.setTimeInterval(mStartY, mStartM, mStartD, mEndY, mEndM, mEndD);
        keepTimeRange(mStartY, mStartM, mStartD, mEndY, mEndM, mEndD);
        mStartTime.setText(TimeDisplayFormat.getInstance().getDateString(getActivity()
                .getApplication(), mStartY, mStartM, mStartD));
        mEndTime.setText(TimeDisplayFormat.getInstance().getDateString(getActivity()
                .getApplication(), mEndY, mEndM, mEndD));

        AppContext.setWeightStartTime(mStartY + "/" + mStartM + "/" + mStartD);
        AppContext.setWeightEndTime(mEndY + "/" + mEndM + "/" + mEndD);
    }

    /**
     * Transfer to timestamps from DB.
     *
     * @param timeInterval return from getTimeInterval()
     */
    private static long[] toTimeRange(int[] timeInterval) {
        // The start day goes through TimeTool.localToUtc with the flag true and the end day with
        // false. Each UTC string is converted back to local time and then to millis, giving
        // result[0] and result[1].
        long[] result = new long[2];
        String utcTime;
        String localTime;
        // start time
        utcTime = TimeTool.localToUtc(timeInterval[0], timeInterval[1],
                timeInterval[2], true);
        localTime = TimeTool.utcToLocal(utcTime);
        result[TIME_ARRAY_START] = TimeTool.getTime(localTime);

        // end time
        utcTime = TimeTool.localToUtc(timeInterval[3], timeInterval[4],
                timeInterval[5], false);
        localTime = TimeTool.utcToLocal(utcTime);
        result[TIME_ARRAY_END] = TimeTool.getTime(localTime);
        return result;
    }

    private void showTutorialOnFirstEntry(){
        boolean isFirst = true;
        // A missing or empty value counts as a first entry. Otherwise Boolean.parseBoolean
        // decides, and anything other than "true" in any case gives false.
        String str = mUserManager.getUserInfo("StatisticsFirstEnter");
        if (!TextUtils.isEmpty(str)) {
            isFirst = Boolean.parseBoolean(str);
        }

        if (isFirst && getActivity() != null) {
            mFirstTutorialDialog = new FirstTutorialDialog(getActivity(), 1);
            mFirstTutorialDialog.show();
            // After the tutorial shows once, "false" is stored so later entries skip it. The
            // dialog is kept in a field so onDestroy can dismiss it.
            mUserManager.setUserInfo("StatisticsFirstEnter", String.valueOf(false));
        }
    }
}
