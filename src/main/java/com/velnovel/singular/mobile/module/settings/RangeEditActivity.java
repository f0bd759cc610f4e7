/*
 * Lets the user edit the four groups of ranges passed in through the intent and send them to
 * RangeManager in one request. initData reads the maps and the display name from the extras.
 * initViews then hands each map to its own editable RangeFragment tab. save collects each
 * fragment's current map, merges the four maps and calls setRange. mSaveRangeResponse receives the
 * outcome: on success it sets result code 2 and closes the screen, and on failure it reports the
 * error and keeps the screen open. The reset dialog changes only the fragments' in-memory values,
 * so nothing is sent until save runs.
 */
package com.velnovel.singular.mobile.module.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.RangeManager;
import com.velnovel.singular.mobile.common.view.CommonAlertDialog;
import com.velnovel.singular.mobile.common.view.TitleFragmentPagerAdapter;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.bean.Ranges;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RangeEditActivity extends BaseActivity {
    private static final String TAG = "RangeEditActivity";
    private TextView mTitle, mUserName, mSaveTv, mReset;
    private ImageView mReturnBtn;
    private View.OnClickListener mOnClickListener;
    private Dialog dialog;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private String mUpdateTime;
    /**
     * One map per tab, keyed by range name. Each starts as the intent extra and is replaced by its
     * fragment's data when save runs.
     */
    private HashMap<String, Ranges> mHemodynamicsData, mBloodGasesData, mHematologyData, mBiochemistryData;
    private String mDisplayName;

    /**
     * Extra keys under which the caller puts the four range maps and the user's display name.
     */
    public static final String DATA_HEMODYNAMICS = "Hemodynamics";
    public static final String DATA_BLOOD_GASES = "BloodGases";
    public static final String DATA_HEMATOLOGY = "Hematology";
    public static final String DATA_BIOCHEMISTRY = "Biochemistry";
    public static final String DISPLAY_NAME = "DisplayName";

    /**
     * Kept so that save can read each tab's edits directly instead of looking the fragments up
     * through the fragment manager.
     */
    private RangeFragment mHemodynamicsFragment, mBloodGasesFragment, mHematologyFragment, mBiochemistryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener when the screen goes away. This also covers a save that was
        // still running when the screen closed.
        RangeManager.getInstance(getApplication()).unregisterResponseUIListener(mSaveRangeResponse);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // The fields read below are filled by initData. A null display name shows as empty text,
        // and the maps are passed to the fragments as they are.
        setContentView(R.layout.activity_range);
        findViewById(R.id.title_left_icon).setVisibility(View.GONE);
        mReturnBtn = (ImageView) findViewById(R.id.title_close_icon);
        mReturnBtn.setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.title_top_text);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getString(R.string.range_set));
        mSaveTv = (TextView) findViewById(R.id.title_right_text);
        mSaveTv.setVisibility(View.VISIBLE);

        mTabLayout = (TabLayout) findViewById(R.id.range_tab);
        mViewPager = (ViewPager) findViewById(R.id.range_viewPager);
        mUserName = (TextView) findViewById(R.id.range_title_user_name);
        mReset = (TextView) findViewById(R.id.range_reset_all_to_default);
        mReset.setVisibility(View.VISIBLE);

        // The titles are added in the same order as the fragments below, so tab i and page i show
        // the same group.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.hemodynamics));
        titles.add(getString(R.string.blood_gases));
        titles.add(getString(R.string.hematology));
        titles.add(getString(R.string.biochemistry));
        for (String tab : titles) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
        }

        mUserName.setText(mDisplayName == null ? "" : mDisplayName);

        List<Fragment> fragments = new ArrayList<>();
        mHemodynamicsFragment = new RangeFragment();
        Bundle b1 = new Bundle();
        b1.putSerializable(RangeFragment.ARGUMENTS_DATA, mHemodynamicsData);
        b1.putString(RangeFragment.ARGUMENTS_TIME, mUpdateTime);
        b1.putInt(RangeFragment.ARGUMENTS_TYPE, RangeFragment.HEMODYNAMICS);
        // False makes the tab editable: RangeFragment then skips its fold-on-click handler, and
        // its resetAllToDefault changes values.
        b1.putBoolean(RangeFragment.ARGUMENTS_READ_ONLY, false);
        mHemodynamicsFragment.setArguments(b1);
        fragments.add(mHemodynamicsFragment);

        mBloodGasesFragment = new RangeFragment();
        Bundle b2 = new Bundle();
        b2.putSerializable(RangeFragment.ARGUMENTS_DATA, mBloodGasesData);
        b2.putString(RangeFragment.ARGUMENTS_TIME, mUpdateTime);
        b2.putInt(RangeFragment.ARGUMENTS_TYPE, RangeFragment.BLOOD_GASES);
        b2.putBoolean(RangeFragment.ARGUMENTS_READ_ONLY, false);
        mBloodGasesFragment.setArguments(b2);
        fragments.add(mBloodGasesFragment);

        mHematologyFragment = new RangeFragment();
        Bundle b3 = new Bundle();
        b3.putSerializable(RangeFragment.ARGUMENTS_DATA, mHematologyData);
        b3.putString(RangeFragment.ARGUMENTS_TIME, mUpdateTime);
        b3.putInt(RangeFragment.ARGUMENTS_TYPE, RangeFragment.HEMATOLOGY);
        b3.putBoolean(RangeFragment.ARGUMENTS_READ_ONLY, false);
        mHematologyFragment.setArguments(b3);
        fragments.add(mHematologyFragment);

        mBiochemistryFragment = new RangeFragment();
        Bundle b4 = new Bundle();
        b4.putSerializable(RangeFragment.ARGUMENTS_DATA, mBiochemistryData);
        b4.putString(RangeFragment.ARGUMENTS_TIME, mUpdateTime);
        b4.putInt(RangeFragment.ARGUMENTS_TYPE, RangeFragment.BIOCHEMISTRY);
        b4.putBoolean(RangeFragment.ARGUMENTS_READ_ONLY, false);
        mBiochemistryFragment.setArguments(b4);
        fragments.add(mBiochemistryFragment);

        TitleFragmentPagerAdapter fragmentPagerAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(fragmentPagerAdapter);
        // A limit equal to the page count (4) keeps every tab's fragment alive while the user
        // switches tabs. Edits in tabs that are off screen are therefore still there when save
        // reads them.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    protected void initData() {
        // Empty maps and an empty time are the fallback when the activity starts without extras.
        // When extras exist, a map key that is missing from them yields null from getSerializable,
        // and that null replaces the empty map.
        mUpdateTime = "";
        mHemodynamicsData = new HashMap<>();
        mBloodGasesData = new HashMap<>();
        mHematologyData = new HashMap<>();
        mBiochemistryData = new HashMap<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mHemodynamicsData = (HashMap<String, Ranges>) bundle.getSerializable(DATA_HEMODYNAMICS);
            mBloodGasesData = (HashMap<String, Ranges>) bundle.getSerializable(DATA_BLOOD_GASES);
            mHematologyData = (HashMap<String, Ranges>) bundle.getSerializable(DATA_HEMATOLOGY);
            mBiochemistryData = (HashMap<String, Ranges>) bundle.getSerializable(DATA_BIOCHEMISTRY);
            mDisplayName = bundle.getString(DISPLAY_NAME);
        }
    }

    @Override
    protected void initListeners() {
        // One listener serves all three title-bar actions and tells them apart by view id.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_close_icon:
                        finish();
                        break;
                    case R.id.title_right_text:
                        save();
                        break;
                    case R.id.range_reset_all_to_default:
                        showAlertDialog();
                        break;
                    default:
                        break;
                }
            }
        };
        mReturnBtn.setOnClickListener(mOnClickListener);
        mSaveTv.setOnClickListener(mOnClickListener);
        mReset.setOnClickListener(mOnClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without saving, the same as the close icon, so pending edits are
        // dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示重置提示信息
     */
    private void showAlertDialog() {
        // Confirming resets every RangeFragment that the fragment manager currently holds;
        // fragments built as read-only ignore the call. Values change only in memory, so a later
        // save is still needed to send them.
        dialog = new CommonAlertDialog(RangeEditActivity.this,
                "", getString(R.string.range_alert_to_reset),
                getString(R.string.ok), getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Fragment> fragments = getSupportFragmentManager().getFragments();
                        for (Fragment fragment: fragments) {
                            if (fragment instanceof RangeFragment) {
                                ((RangeFragment) fragment).resetAllToDefault();
                            }
                        }
                        dialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
    }

    private void save() {
        // Pull the latest values from each tab. The null checks cover the case where initViews has
        // not yet created the fragments.
        if (mHemodynamicsFragment != null) {
            mHemodynamicsData = mHemodynamicsFragment.getData();
        }

        if (mBloodGasesFragment != null) {
            mBloodGasesData = mBloodGasesFragment.getData();
        }

        if (mHematologyFragment != null) {
            mHematologyData = mHematologyFragment.getData();
        }

        if (mBiochemistryFragment != null) {
            mBiochemistryData = mBiochemistryFragment.getData();
        }

        // Without a network the warning is shown and nothing is sent, although the fields above
        // already hold the fragments' values.
        if (!isNetworkAvailable()) {
            showAlertDialog(R.string.dialog_title_warning,
                    R.string.noti_check_network, false);
            return;
        }
        showLoadingDialog(getString(R.string.processing), true);

        // The merge writes into the hemodynamics map itself rather than into a new map, so that
        // map ends up holding all four groups. A key present in more than one group keeps the
        // value of the group merged last, so biochemistry wins over the others.
        HashMap<String, Ranges> rangesHashMap = mHemodynamicsData;
        rangesHashMap.putAll(mBloodGasesData);
        rangesHashMap.putAll(mHematologyData);
        rangesHashMap.putAll(mBiochemistryData);

        // The loading dialog shown above stays up until mSaveRangeResponse dismisses it in either
        // callback.
        RangeManager.getInstance(getApplication()).setRange(rangesHashMap, mSaveRangeResponse);
    }

    /**
     * Receives the result of setRange. Both callbacks go through runOnUiThread, so the dialog,
     * toast and result calls run on the UI thread whichever thread the manager calls from.
     */
    private IResponseUIListener mSaveRangeResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object object, int id, int code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    // Result code 2 with the starting intent tells the caller that the ranges were
                    // saved. After the listener is unregistered, getBindRange is called with no
                    // listener and the screen closes.
                    setResult(2, getIntent());
                    makeToast(RangeEditActivity.this, getString(R.string.range_update_toast));
                    // The listener is unregistered here on success. After an error it stays
                    // registered until the screen is destroyed, and the screen stays open for
                    // another try.
                    RangeManager.getInstance(getApplication()).unregisterResponseUIListener(mSaveRangeResponse);
                    RangeManager.getInstance(getApplication()).getBindRange(null);
                    finish();
                }
            });
        }

        @Override
        public void onErrorResponse(int error, int id, final int code) {
            // Copied into a final local so the anonymous Runnable can read it.
            final int errorTmp = error;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    switch (errorTmp) {
                        // A missing response is reported as a network problem when the device is
                        // offline and as a server error otherwise.
                        case CodeConstant.NO_RESPONSE:
                            if (!isNetworkAvailable()) {
                                showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
                            } else {
                                showAlertDialog(R.string.dialog_title_warning, R.string.server_error, false);
                            }
                            break;
                        // A credentials error asks the user to log in again. It passes true as the
                        // last argument, unlike the other warnings here.
                        case CodeConstant.NAME_PWD_ERROR:
                            showAlertDialog(R.string.dialog_title_warning,
                                    R.string.login_again, true);
                            break;
                        // Any other error code only shows a toast. The screen stays open with its
                        // edits for another save.
                        default:
                            makeToast(RangeEditActivity.this, getString(R.string.operation_failed));
                            break;
                    }
                }
            });
        }
    };
}
