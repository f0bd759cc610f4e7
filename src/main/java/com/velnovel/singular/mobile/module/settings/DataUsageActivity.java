/*
 * Shows the data usage settings: a Wi-Fi-only sync switch stored through AppContext, and a
 * four-way range choice that can only change while a network is available. Views are bound in
 * onCreate before init fills them. The activity listens for network changes only between onResume
 * and onPause, and keeps the last reported state in hasNetwork. A range click is accepted and
 * recorded in rbChecked when online; offline it is reverted to the previous choice and a toast is
 * shown.
 */
package com.velnovel.singular.mobile.module.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.listener.NetOnChangeListener;
import com.velnovel.singular.mobile.common.manager.NetManager;

public class DataUsageActivity extends BaseActivity implements NetOnChangeListener {

    @Bind(R.id.title_left_icon)
    ImageView mTitleLeftIcon;
    @Bind(R.id.title_close_icon)
    ImageView mTitleCloseIcon;
    @Bind(R.id.title_top_text)
    TextView mTitleTopText;
    @Bind(R.id.wifi_only_switch)
    Switch mWifiOnlySwitch;
    @Bind(R.id.last_sync_time)
    TextView mLastSyncTime;
    @Bind(R.id.rb_last_week)
    RadioButton mRbLastWeek;
    @Bind(R.id.rb_last_month)
    RadioButton mRbLastMonth;
    @Bind(R.id.rb_last_3_months)
    RadioButton mRbLast3Months;
    @Bind(R.id.rb_all)
    RadioButton mRbAll;


    private String TAG = "DataUsageActivity";
    /**
     * Starts as true, so range changes are accepted until a network callback reports otherwise; it
     * is only updated while the activity is resumed.
     */
    private boolean hasNetwork = true;
    /**
     * Codes for the accepted range, stored in rbChecked and switched on by setRbChecked; the
     * starting value is LAST_MONTH.
     */
    private final int LAST_WEEK = 0;
    private final int LAST_MONTH = 1;
    private final int LAST_3MONTH = 2;
    private final int ALL = 3;
    private int rbChecked = LAST_MONTH;

    @Override
    public void OnNetChange(int netState) {
        Log.i(TAG,"OnNetChange: "+netState);
        // -1 is treated as no connection; every other state counts as connected.
        if (netState == -1) {
            hasNetwork = false;
        } else {
            hasNetwork = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage);
        // Binding must come after setContentView and before init, because init reads the bound
        // fields.
        ButterKnife.bind(this);
        init();
    }


    @Override
    protected void init() {
        super.init();
        mTitleTopText.setText(getString(R.string.data_usage));
        mTitleTopText.setVisibility(View.VISIBLE);
        // The switch shows the stored preference on open; changes are written back in
        // onViewClicked.
        mWifiOnlySwitch.setChecked(AppContext.isAutoSyncWifiOnly());
        mTitleLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits callbacks to the visible screen;
        // hasNetwork keeps its last value while paused.
        NetManager.getInstance(mContext).regNetOnChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetManager.getInstance(mContext).unregNetOnChangeListener(this);
    }

    @OnClick({R.id.wifi_only_switch, R.id.rb_last_week, R.id.rb_last_month, R.id.rb_last_3_months, R.id.rb_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wifi_only_switch:
                AppContext.setAutoSyncWifiOnly(mWifiOnlySwitch.isChecked());
                Log.i(TAG,"isAutoSyncWifiOnly: "+ AppContext.isAutoSyncWifiOnly());
                break;
            case R.id.rb_last_week:
                // Online, the tapped button is recorded and each branch sets all four buttons
                // explicitly. Offline, setRbChecked restores the last accepted one: tapping Last
                // week while rbChecked is LAST_MONTH leaves Last month checked.
                if (hasNetwork){
                    rbChecked = LAST_WEEK;
                    mRbLastWeek.setChecked(true);
                    mRbLastMonth.setChecked(false);
                    mRbLast3Months.setChecked(false);
                    mRbAll.setChecked(false);
                } else {
                    setRbChecked();
                    makeToast(mContext, getString(R.string.no_internet_content));
                }
                break;
            case R.id.rb_last_month:
                if (hasNetwork){
                    rbChecked = LAST_MONTH;
                    mRbLastWeek.setChecked(false);
                    mRbLastMonth.setChecked(true);
                    mRbLast3Months.setChecked(false);
                    mRbAll.setChecked(false);
                } else {
                    setRbChecked();
                    makeToast(mContext, getString(R.string.no_internet_content));
                }
                break;
            case R.id.rb_last_3_months:
                if (hasNetwork){
                    rbChecked = LAST_3MONTH;
                    mRbLastWeek.setChecked(false);
                    mRbLastMonth.setChecked(false);
                    mRbLast3Months.setChecked(true);
                    mRbAll.setChecked(false);
                } else {
                    setRbChecked();
                    makeToast(mContext, getString(R.string.no_internet_content));
                }
                break;
            case R.id.rb_all:
                if (hasNetwork){
                    rbChecked = ALL;
                    mRbLastWeek.setChecked(false);
                    mRbLastMonth.setChecked(false);
                    mRbLast3Months.setChecked(false);
                    mRbAll.setChecked(true);
                } else {
                    setRbChecked();
                    makeToast(mContext, getString(R.string.no_internet_content));
                }
                break;
        }
    }

    // Restores the radio buttons to the last accepted selection
    private void setRbChecked(){
        // A value outside the four codes leaves the buttons as they are; onViewClicked only ever
        // stores one of the four.
        switch (rbChecked){
            case LAST_WEEK:
                mRbLastWeek.setChecked(true);
                mRbLastMonth.setChecked(false);
                mRbLast3Months.setChecked(false);
                mRbAll.setChecked(false);
                break;
            case LAST_MONTH:
                mRbLastWeek.setChecked(false);
                mRbLastMonth.setChecked(true);
                mRbLast3Months.setChecked(false);
                mRbAll.setChecked(false);
                break;
            case LAST_3MONTH:
                mRbLastWeek.setChecked(false);
                mRbLastMonth.setChecked(false);
                mRbLast3Months.setChecked(true);
                mRbAll.setChecked(false);
                break;
            case ALL:
                mRbLastWeek.setChecked(false);
                mRbLastMonth.setChecked(false);
                mRbLast3Months.setChecked(false);
                mRbAll.setChecked(true);
                break;
        }
    }
}
