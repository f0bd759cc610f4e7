/*
 * Shows the history records whose value for one measured parameter fell below, within or above its
 * configured range over a date span, with one tab for each case. initData reads the parameter,
 * dates and starting tab from the launching Intent, loads the range table and fills
 * mHistoryRecords for that tab. initViews then builds the title, dates, tabs and RecyclerView from
 * that state, so it relies on initData having run first. Each load refills the same list and works
 * out per-record display positions from its capability string. Tapping a record downloads its data
 * file and opens RecordActivity, and coming back with RESULT_OK reloads the current tab.
 */
package com.velnovel.singular.mobile.module.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.RangeManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.CapabilitiesUtil;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.RecyclerViewDivider;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.constant.ParamConstant;
import com.velnovel.singular.mobile.constant.RangeConstant;
import com.velnovel.singular.mobile.database.StatisticDataManager;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.module.history.HistoryListAdapter;
import com.velnovel.singular.mobile.module.history.HistoryManager;
import com.velnovel.singular.mobile.module.record.RecordActivity;
import com.velnovel.singular.mobile.module.record.ReportParamsManager;
import com.velnovel.singular.mobile.sdk.bean.Ranges;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class StatisticsRangeActivity extends BaseActivity implements View.OnClickListener, HistoryListAdapter.OnRecyclerViewListener {
    private static final String TAG = "StatisticsRangeActivity";

    private static final int TAB_COUNT = 3;

    /**
     * Matched to PARAMETER_NAME by index, so both arrays must keep the same order and length;
     * convertParameter uses this pairing to turn mParameter into the title's string resource.
     */
    private static final int PARAMETER_ID[] = {R.string.spo2, R.string.sys_blood_pressure, R.string.dia_blood_pressure, R.string.map, R.string.heart_rate,R.string.co,R.string.sv,
            R.string.ph, R.string.pco2, R.string.po2, R.string.o2,R.string.hgb,R.string.hct,R.string.rbc,R.string.bv,R.string.hba1c,R.string.co2,R.string.cbg, R.string.wbc, R.string.plt,
            R.string.k,R.string.na,R.string.ca,R.string.cl,R.string.tBili,R.string.alb,R.string.hpi,R.string.blvct,R.string.hco3,R.string.svo2};
    private static final String PARAMETER_NAME[] = RangeConstant.ALL_PARAMETER;


    /**
     * Backing list shared with the adapter; the load methods clear and refill this same object
     * instead of assigning a new list, and callers then call notifyDataSetChanged.
     */
    private List<History> mHistoryRecords = new ArrayList<>();
    /**
     * Range table from ReportParamsManager, passed to RangeManager to get the integer lower and
     * upper limits for mParameter.
     */
    private HashMap<String,Ranges> mData;
    private HistoryListAdapter historyListAdapter;
    private TextView mTitle;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private ImageView mReturnBtn;
    private long mStartTime;
    private long mEndTime;
    /**
     * Selected tab index: 0 is below range, 1 is in range and 2 is above range, the same order the
     * tabs are added in initViews.
     */
    private int mPage;

    private ImageView mSwitchBtn; //menu to switch Display Style

    private PopupWindow popView;

    private String mParameter;
    private Integer userId;

    private LinearLayout mTabs[] = new LinearLayout[TAB_COUNT];



    // 501000: request for a history data file
    private IResponseUIListener mIResponseUIListener = new IResponseUIListener() {
        @Override
        public void onResponse(Object o, int command, int type) {
            if (command == CodeConstant.DOWNLOAD_FILE) {
                // The DOWNLOAD_FILE payload is cast to a String end time and handed to
                // RecordActivity as "endTime"; any other payload type would throw
                // ClassCastException here.
                final String endTime = (String) o;
                // Posted to the UI thread so the activity start runs there whichever thread
                // delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Loglog.d(TAG, "endTime -" + endTime);
                        Intent intent = new Intent(StatisticsRangeActivity.this, RecordActivity.class);
                        intent.putExtra("isNew", false);
                        intent.putExtra("endTime", endTime);
                        // onActivityResult reloads the current tab on RESULT_OK without checking
                        // this request code.
                        startActivityForResult(intent, 0);
                    }
                });
            }
        }

        @Override
        public void onErrorResponse(int error, int command, int type) {
            if (command == CodeConstant.DOWNLOAD_FILE) {
                // Download errors are only logged; no message is shown and the list stays as it
                // was.
                Loglog.e(TAG, "error = " + error);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initData() {
        // Integer.valueOf throws NumberFormatException if the stored "userId" is missing or not
        // numeric.
        userId = Integer.valueOf(UserManager.getInstance(getApplication()).getUserInfo("userId"));
        Intent intent = getIntent();
        mParameter = intent.getStringExtra("ParameterKeySentToRange");
        // -1 marks a missing extra; the field then keeps its default of 0, and for mPage that
        // means the below-range tab.
        long timeReceive0 = intent.getLongExtra("StartTimeSentToRange", -1);
        if (timeReceive0 != -1) mStartTime = timeReceive0;
        long timeReceive1 = intent.getLongExtra("EndTimeSentToRange", -1);
        if (timeReceive1 != -1) mEndTime = timeReceive1;

        int pageReceive = intent.getIntExtra("PageKeySentToRange", -1);
        if (pageReceive != -1) mPage = pageReceive;

        mData = ReportParamsManager.getInstance(getApplication()).initData(getApplication());
        // At most one of these matches; a page outside 0..2 loads nothing and the list stays
        // empty.
        if (mPage == 0)belowHistories();
        if (mPage == 2)aboveHistories();
        if (mPage == 1)betweenHistories();

    }

    protected void initViews() {
        setContentView(R.layout.activity_statistics_range);

        mReturnBtn = (ImageView) findViewById(R.id.title_left_icon);
        mTitle = (TextView) findViewById(R.id.title_top_text);
        mTitle.setText(convertParameter());
        mTitle.setVisibility(View.VISIBLE);

        mSwitchBtn = (ImageView) findViewById(R.id.title_right_icon_second);
        if(mSwitchBtn != null){
            mSwitchBtn.setImageResource(R.drawable.menu_three_dot_selector);
            mSwitchBtn.setVisibility(View.VISIBLE);
            mSwitchBtn.setOnClickListener(this);
        }

        mReturnBtn.setOnClickListener(this);
        mStartTimeTv = (TextView) findViewById(R.id.statistics_range_start_time);
        mEndTimeTv = (TextView) findViewById(R.id.statistics_range_end_time);
        // Dates are formatted as yyyy-MM-dd and then reordered to month/day/year by convertString.
        mStartTimeTv.setText(convertString(TimeTool.getFormatDate(mStartTime, "yyyy-MM-dd")));
        mEndTimeTv.setText(convertString(TimeTool.getFormatDate(mEndTime, "yyyy-MM-dd")));

        mTabLayout = (TabLayout) findViewById(R.id.statistics_range_tab);

        List<String> mTabIndicator = new ArrayList<>();
        mTabIndicator.add(getString(R.string.statistics_below_range));
        mTabIndicator.add(getString(R.string.statistics_in_range));
        mTabIndicator.add(getString(R.string.statistics_above_range));
        for (String tab : mTabIndicator) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
        }

        // getTabAt returns null for an index outside 0..2, so mPage must be in that range here.
        mTabLayout.getTabAt(mPage).select();



        mRecyclerView = (RecyclerView) findViewById(R.id.statistics_history_recycler);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, getResources().getDimensionPixelSize(R.dimen.history_list_blank), getResources().getColor(R.color.text_color_line_white)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts in card style; the popup menu can switch it to list style.
        setAdapter(1);
    }

    // viewStype: 1 = cards, 2 = list
    private void setAdapter(int viewStype) {
        // Clears the old item views before the new adapter is attached.
        if (mRecyclerView != null) mRecyclerView.removeAllViews();

        Log.i(TAG,"mHistoryRecords size: " + mHistoryRecords.size());

        // A new adapter is built over the same mHistoryRecords on each call, and the field is
        // replaced so later notifyDataSetChanged calls reach the adapter in use.
        historyListAdapter = new HistoryListAdapter(getApplication(), viewStype, mHistoryRecords, this);
        historyListAdapter.setOnRecyclerViewListener(StatisticsRangeActivity.this);
        mRecyclerView.setAdapter(historyListAdapter);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mHistoryRecords directly, so it must match the adapter's order; the
        // result arrives through mIResponseUIListener.
        HistoryManager.getInstance(getApplication()).getHistoryDataFile(mHistoryRecords.get(position), mIResponseUIListener);
    }

    protected void initListeners() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored before loading so that onActivityResult later reloads this same tab.
                mPage = tab.getPosition();
                switch (tab.getPosition()) {
                    case 0: /*below*/
                        belowHistories();
                        break;

                    case 1: /*between*/
                        betweenHistories();
                        break;

                    case 2: /*above*/
                        aboveHistories();
                        break;

                    default:
                        break;
                }
                // The load methods refill the list in place, so notifying the adapter is enough to
                // redraw it.
                historyListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_icon:{
                // The shared list is emptied before the activity closes.
                if (mHistoryRecords != null) mHistoryRecords.clear();
                StatisticsRangeActivity.this.finish();
                break;
            }

            case R.id.title_right_icon_second:
                showPopupWindow(v);
                break;

            case R.id.history_pop_cards:{
                mSwitchBtn.setImageResource(R.drawable.menu_three_dot_selector);
                // Style 1 is cards and style 2 is a list; the popup is dismissed after either
                // choice.
                setAdapter(1);
                if (popView != null) {
                    popView.dismiss();
                }
                break;
            }

            case R.id.history_pop_list:{
                mSwitchBtn.setImageResource(R.drawable.menu_three_dot_selector);
                setAdapter(2);
                if (popView != null) {
                    popView.dismiss();
                }
                break;
            }

            default:
                break;

        }


    }

    private void showPopupWindow(View v) {
        int mPopWidth = (int) getResources().getDimension(R.dimen.history_pop__width);
        int mPopHeight = (int) getResources().getDimension(R.dimen.history_pop_height);
        // Offsets line the popup up with the button: with a popup width of 300 and a button 48
        // wide, x is -252, so the right edges meet, and y of minus the button height moves the
        // popup up to the button's top.
        int yOffset_up = mSwitchBtn.getHeight(); // up
        int xOffset_left = mSwitchBtn.getWidth(); // left
        View contentView = LayoutInflater.from(StatisticsRangeActivity.this).inflate(R.layout.history_title_popwindow, null);
        TextView mCard = (TextView) contentView.findViewById(R.id.history_pop_cards);
        TextView mList = (TextView) contentView.findViewById(R.id.history_pop_list);
        mCard.setOnClickListener(this);
        mList.setOnClickListener(this);
        // The window is created on the first call only and reused after that.
        if (popView == null) {
            popView = new PopupWindow(contentView, mPopWidth, mPopHeight);
            popView.setTouchable(true);
            popView.setOutsideTouchable(true);
        }

        popView.showAsDropDown(v, -mPopWidth + xOffset_left, -yOffset_up);

        // A touch on the popup content dismisses it; returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popView != null) {
                    popView.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Linear search with no break, so the last case-insensitive match wins; returns 0 when no name
     * matches, and mParameter must not be null.
     */
    private int convertParameter() {
        int parameter = 0;
        for (int i = 0; i < PARAMETER_NAME.length; i++) {
            if (mParameter.equalsIgnoreCase(PARAMETER_NAME[i])) {
                parameter = PARAMETER_ID[i];
            }
        }
        return parameter;
    }

    /**
     * Expects year-month-day tokens, such as Y-M-D becoming M/D/Y; fewer than three tokens makes
     * nextToken throw NoSuchElementException.
     */
    private String convertString(String date) {
        StringTokenizer st = new StringTokenizer(date, "-");
        String year = st.nextToken();
        String month = st.nextToken();
        String day = st.nextToken();
        StringBuilder stringBuilder = new StringBuilder(month);
        stringBuilder.append("/").append(day).append("/").append(year);
        return stringBuilder.toString();
    }

    private void belowHistories(){
          // Loads the records under the parameter's lower limit from rangMinFloatToInt, with the
          // start time converted using true and the end time using false.
          List<History> list =  StatisticDataManager.getInstance(getApplication())
                .getBelowList(userId, mParameter, TimeTool.getDateTime(mStartTime, true),
                        TimeTool.getDateTime(mEndTime, false),
                        RangeManager.getInstance(getApplication()).rangMinFloatToInt(mData, mParameter));
                // A null result leaves the previous contents in place instead of emptying the
                // list.
                if(mHistoryRecords != null && list != null){
                    mHistoryRecords.clear();
                    mHistoryRecords.addAll(list);
                }

        // Display positions are recomputed after each load, because the records are refetched.
        SetHistoryRecordsCards();
    }
    private void aboveHistories(){
        // Same as belowHistories, but uses the upper limit from rangMaxFloatToInt to load records
        // above the range.
        List<History> list = StatisticDataManager.getInstance(getApplication())
                .getAboveList(userId, mParameter, TimeTool.getDateTime(mStartTime, true),
                        TimeTool.getDateTime(mEndTime, false),
                        RangeManager.getInstance(getApplication()).rangMaxFloatToInt(mData, mParameter));
        if(mHistoryRecords != null && list != null){
            mHistoryRecords.clear();
            mHistoryRecords.addAll(list);
        }
        SetHistoryRecordsCards();
    }

    private void betweenHistories(){
        // Passes both the lower and the upper limit to load the records inside the range.
        List<History> list = StatisticDataManager.getInstance(getApplication())
                    .getBetweenList(userId, mParameter, TimeTool.getDateTime(mStartTime, true),
                            TimeTool.getDateTime(mEndTime, false),
                            RangeManager.getInstance(getApplication()).rangMinFloatToInt(mData, mParameter),
                            RangeManager.getInstance(getApplication()).rangMaxFloatToInt(mData, mParameter));
            if(mHistoryRecords != null && list != null){
                mHistoryRecords.clear();
                mHistoryRecords.addAll(list);
            }
        SetHistoryRecordsCards();
    }

    /**
     * Makes two passes: the first fills in missing capability strings, and the second turns each
     * string into the positions shown for the four parameter groups and the largest group size.
     */
    private void SetHistoryRecordsCards(){

        for(int i = 0 ; i < mHistoryRecords.size(); i++) {
            // An empty capability string, or the literal text "null", gets a default string chosen
            // by device type.
            if (TextUtils.isEmpty(mHistoryRecords.get(i).getCapabilities()) || mHistoryRecords.get(i).getCapabilities().equalsIgnoreCase("null")){
                // default capabilities depend on the device type
                if (mHistoryRecords.get(i).getDeviceType().intValue() == 1282) {
                    mHistoryRecords.get(i).setCapabilities("0101010100010101010101010101010101010000000000000000000000000000");
                }else{
                    mHistoryRecords.get(i).setCapabilities("0101010100000000000000000000000000000000000000000000000000000000");
                }
            }
        }

        for (int i = 0; i < mHistoryRecords.size(); i++) {
            int maxParamNum = 0;
            int maxparamNums[] = {0,0,0,0}; //Hemodynamics,Blood Gases,Hematology,Biochemistry
            // If bits is null, no position lists are set and the record's max parameter count
            // stays 0.
            byte[] bits = CapabilitiesUtil.transCapabilities(mHistoryRecords.get(i).getCapabilities());
            if(bits != null) {
                List<Integer> hemodynamics = new ArrayList<>();
                for (int j = 0; j < ParamConstant.ALL_HEMODYNAMICS_POSITION_BP.length; j++) {
                    // Position 32 is never used as an index into bits; it is handled by the branch
                    // below.
                    if (ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[j] != 32) {
                        if (bits[ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[j]] == (byte) 1) {
                            hemodynamics.add(ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[j]);
                        }
                    } else if (bits[2] == (byte) 1) {
                        // position 32 is shown when the bit at position 2 is set
                        hemodynamics.add(32);
                    }
                    // Set inside the loop, so it ends equal to the list size; it stays 0 if the
                    // position array is empty.
                    maxparamNums[0] = hemodynamics.size();
                }
                mHistoryRecords.get(i).setHEMODYNAMICS_POSITIONS(hemodynamics);

                List<Integer> bloodGases = new ArrayList<>();
                for (int j = 0; j < ParamConstant.ALL_BLOOD_GASES_POSITION.length; j++) {
                    if (bits[ParamConstant.ALL_BLOOD_GASES_POSITION[j]] == (byte) 1) {
                        bloodGases.add(ParamConstant.ALL_BLOOD_GASES_POSITION[j]);

                    }
                }
                mHistoryRecords.get(i).setBLOOD_GASES_POSITIONS(bloodGases);
                maxparamNums[1] = bloodGases.size();

                List<Integer> hematology = new ArrayList<>();
                for (int j = 0; j < ParamConstant.ALL_HEMATOLOGY_POSITION.length; j++) {
                    if (bits[ParamConstant.ALL_HEMATOLOGY_POSITION[j]] == (byte) 1) {
                        hematology.add(ParamConstant.ALL_HEMATOLOGY_POSITION[j]);
                    }
                }
                mHistoryRecords.get(i).setHEMATOLOGY_POSITIONS(hematology);
                maxparamNums[2] = hematology.size();

                List<Integer> biochemistry = new ArrayList<>();
                for (int j = 0; j < ParamConstant.ALL_BIOCHEMISTRY_POSITION.length; j++) {
                    if (bits[ParamConstant.ALL_BIOCHEMISTRY_POSITION[j]] == (byte) 1) {
                        biochemistry.add(ParamConstant.ALL_BIOCHEMISTRY_POSITION[j]);
                    }
                }
                mHistoryRecords.get(i).setBIOCHEMISTRY_POSITIONS(biochemistry);
                maxparamNums[3] = biochemistry.size();
            }
            // Takes the largest of the four group counts, so counts of {5,3,0,2} give 5.
            maxParamNum = maxparamNums[0];
            for (int j = 0; j < maxparamNums.length; j++) {
                if (maxparamNums[j] > maxParamNum) {
                    maxParamNum = maxparamNums[j];
                }
            }
            // Stored on the record for the adapter, which sizes the card by its largest group.
            mHistoryRecords.get(i).setMaxParamNum(maxParamNum);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads the list for the tab in mPage and redraws it.
        if(resultCode == RESULT_OK){
            if (mPage == 0)belowHistories();
            if (mPage == 2)aboveHistories();
            if (mPage == 1)betweenHistories();
            historyListAdapter.notifyDataSetChanged();
        }
    }
}
