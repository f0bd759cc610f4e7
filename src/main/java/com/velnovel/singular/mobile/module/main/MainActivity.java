/*
 * Hosts the signed-in user's main screen, where a navigation drawer and a bottom tab bar switch
 * among eight fragments declared in the layout by showing and hiding them rather than replacing
 * them. onCreate reads cached profile values, wires the fragments through initFragment, opens on
 * the measurement view, then sends the user either to a password reset or to an email-binding
 * check. mCurrentFragment and mCurrentMenu track the visible fragment and the highlighted drawer
 * row; the switchTo methods and click listeners update them, and every switch except the first
 * hides mCurrentFragment, so switchToMeasurement must run before any other. Measurement-manager
 * callbacks pull the screen back to the measurement view, and the click handlers and back press
 * refuse to navigate while that view is measuring. Logout and a double back press stop the sync
 * and push services.
 */
package com.velnovel.singular.mobile.module.main;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.listener.ISwitchTabListener;
import com.velnovel.singular.mobile.common.listener.NetOnChangeListener;
import com.velnovel.singular.mobile.common.manager.AppManager;
import com.velnovel.singular.mobile.common.manager.CacheManager;
import com.velnovel.singular.mobile.common.manager.NetManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.push.PullService;
import com.velnovel.singular.mobile.common.syncmanager.SyncDataService;
import com.velnovel.singular.mobile.common.utils.DeviceUtil;
import com.velnovel.singular.mobile.common.view.PickerDialog;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.module.about.AboutFragment;
import com.velnovel.singular.mobile.module.device.AppDeviceManager;
import com.velnovel.singular.mobile.module.history.HistoryFragment;
import com.velnovel.singular.mobile.module.inbox.InboxFragment;
import com.velnovel.singular.mobile.module.inbox.NewMessageActivity;
import com.velnovel.singular.mobile.module.measurement.MeasurementFragment;
import com.velnovel.singular.mobile.module.passport.EditProfileActivity;
import com.velnovel.singular.mobile.module.passport.ImageTools;
import com.velnovel.singular.mobile.module.passport.MyProfileFragment;
import com.velnovel.singular.mobile.module.passport.PassportManager;
import com.velnovel.singular.mobile.module.passport.StartPageActivity;
import com.velnovel.singular.mobile.module.passport.phone.BindEmailDialog;
import com.velnovel.singular.mobile.module.passport.phone.RecoveryActivity;
import com.velnovel.singular.mobile.module.passport.phone.ResetPasswordActivity;
import com.velnovel.singular.mobile.module.settings.ReloadLanguageActivity;
import com.velnovel.singular.mobile.module.settings.SettingsFragment;
import com.velnovel.singular.mobile.module.share.ShareMyDataFragment;
import com.velnovel.singular.mobile.module.statistics.StatisticsFragment;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.device.DeviceStatus;
import com.velnovel.singular.mobile.sdk.measurement.VelnovelMeasurementManager;
import com.velnovel.singular.mobile.sdk.measurement.IMeasurementListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity
        implements IMeasurementListener, View.OnClickListener, Animation.AnimationListener,
        ISwitchTabListener, NetOnChangeListener {
    public static final String TAG = "MainActivity";
    /**
     * Request code passed to startActivityForResult for the password reset screen and matched
     * again in onActivityResult.
     */
    private static final int RESET_PASSWORD_REQUEST = 0;
    /**
     * Window in milliseconds within which a second back press finishes the activity instead of
     * showing the exit hint.
     */
    private static final long EXIT_INTERVAL_TIME = 2000;
    /**
     * Minimum gap in milliseconds between two accepted onSwitchTabStatus calls; calls inside the
     * gap are ignored.
     */
    private static final long STATS_VISIBILITY_INTERVAL = 1000;
    /**
     * Compared with the cached "passwordType" user info; on a match, onCreate sends the user to
     * ResetPasswordActivity instead of the email check.
     */
    private static final String PASSWORD_TYPE_TEMPORALITY = "Temporality";

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;

    private LinearLayout mMeasurementLayout;
    private LinearLayout mStatisticsLayout;
    private LinearLayout mHistoryLayout;
    private LinearLayout mInboxLayout;

    private LinearLayout mShareLayout;
    private LinearLayout mInfoLayout;
    private LinearLayout mAboutLayout;

    private LinearLayout mInboxGroup;
    private LinearLayout mInboxPrimary;
    private LinearLayout mInboxImportant;
    private LinearLayout mInboxDraft;
    private LinearLayout mInboxTrash;

    /**
     * Drawer row currently drawn as selected; it can be a top-level row or one of the inbox child
     * rows, and the click listener clears it before marking the new one.
     */
    private View mCurrentMenu;

    private LinearLayout mSettingLayout;
    private LinearLayout userLayout;

    private TextView mTitleTv;
    private Button mExitBtn;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always fall outside the exit window.
     */
    private long mExitTime = 0;

    private RelativeLayout mMeasurementTab, mOverviewTab, mHistoryTab, mInboxTab;
    private TabLayout mStatsTab;
    private ImageView mRedPoint;
    private ImageView mMenuImg;
    private ImageView mMenuRight;
    private ImageView mUserIcon;
    private TextView mNameTv;

    private FragmentManager mFragmentManager;
    private MeasurementFragment mMeasurementFragment;
    private StatisticsFragment mStatisticsFragment;
    private HistoryFragment mHistoryFragment;
    private InboxFragment mInboxFragment;
    private ShareMyDataFragment mShareFragment;
    private MyProfileFragment mProfileFragment;
    private SettingsFragment mSettingsFragment;
    private AboutFragment mAboutFragment;

    /**
     * Stays null until the first switchToMeasurement, which is the only switch that handles a null
     * current fragment; the other switch methods pass it straight to hide().
     */
    private Fragment mCurrentFragment = null;

    private LinearLayout mStatsTime;
    private ImageTools mImageTools;
    private View mBottomTab;
    /**
     * Holds the user icon only long enough to set it on a view; onResume and onDrawerOpened set it
     * back to null right after use.
     */
    private Bitmap mHead;
    private PopupWindow popView;
    /**
     * True between onResume and onPause; onStartMeasure uses it to decide between switching
     * fragments in place and relaunching this activity.
     */
    private boolean mResumed;

    private AppDeviceManager mAppDeviceManager;
    private PickerDialog mLogoutDialog;

    private UserManager mUserManager;
    private PassportManager mPassportManager;

    private RelativeLayout mLayoutNetwork;

    private String mEmail;
    private BindEmailDialog mBindEmailDialog;

    /**
     * Time of the last accepted onSwitchTabStatus call, used with STATS_VISIBILITY_INTERVAL to
     * throttle tab bar animations.
     */
    private long mStatsTabLast;


    Handler handler = new Handler();
    /**
     * Posted four seconds after a fresh onCreate so the loading dialog shown there is closed even
     * if nothing else closes it; any exception from the dismiss is printed and swallowed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                dismissLoadingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private View.OnClickListener mOnClickListener;

    @Override
    public void OnNetChange(int netMobile) {
        Log.i("MainActivity", "OnNetChange: " + netMobile);
        // The value -1 shows the network banner; any other value hides it.
        if (netMobile == -1) {
            mLayoutNetwork.setVisibility(View.VISIBLE);
        } else {
            mLayoutNetwork.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppDeviceManager = AppDeviceManager.getInstance(this);
        mAppDeviceManager.init(this.getApplication());
        mUserManager = UserManager.getInstance(this.getApplication());
        mPassportManager = PassportManager.getInstance(this.getApplication());

        // Each profile field is read from UserManager's cache and may be null; height and userId
        // are also pushed into AppContext before the JSON is built.
        String createTime = UserManager.getInstance(getApplication()).getUserInfo("createTime");
        String firstName = UserManager.getInstance(getApplication()).getUserInfo("firstName");
        String lastName = UserManager.getInstance(getApplication()).getUserInfo("lastName");
        String email = UserManager.getInstance(getApplication()).getUserInfo("email");
        String gender = UserManager.getInstance(getApplication()).getUserInfo("gender");
        String phone = UserManager.getInstance(getApplication()).getUserInfo("phone");
        String userId = UserManager.getInstance(getApplication()).getUserInfo("userId");
        String country = UserManager.getInstance(getApplication()).getUserInfo("country");
        String region = UserManager.getInstance(getApplication()).getUserInfo("regionName");
        String weight = UserManager.getInstance(getApplication()).getUserInfo("weight");
        String height = UserManager.getInstance(getApplication()).getUserInfo("height");
        AppContext.setPatientHeightInt(height);
        AppContext.setUserId(userId);
        String age = UserManager.getInstance(getApplication()).getUserInfo("age");
        // Null fields are stored as the literal string "Null" rather than left out, so every key
        // below except Gender is always present; put failures are only printed.
        JSONObject hmProperties = new JSONObject();
        try {
            if (createTime != null) {
                hmProperties.put("Account Creation Date", createTime);
            } else {
                hmProperties.put("Account Creation Date", "Null");
            }
            if (firstName != null) {
                hmProperties.put("First Name", firstName);
            } else {
                hmProperties.put("First Name", "Null");
            }

            if (lastName != null) {
                hmProperties.put("Last Name", lastName);
            } else {
                hmProperties.put("Last Name", "Null");
            }
            hmProperties.put("Type", "Patient");

            if (email != null) {
                hmProperties.put("Email", email);
            } else {
                hmProperties.put("Email", "Null");
            }

            if (country != null) {
                hmProperties.put("registeredCountry", country);
            } else {
                hmProperties.put("registeredCountry", "Null");
            }

            if (region != null) {
                hmProperties.put("registeredRegion", region);
            } else {
                hmProperties.put("registeredRegion", "Null");
            }

            if (age != null) {
                hmProperties.put("Age", age);
            } else {
                hmProperties.put("Age", "Null");
            }
            if (phone != null) {
                hmProperties.put("Phone number", phone);
            } else {
                hmProperties.put("Phone number", "Null");
            }

            if (weight != null) {
                hmProperties.put("Weight", weight);
            } else {
                hmProperties.put("Weight", "Null");
            }

            if (height != null) {
                hmProperties.put("Height", height);
            } else {
                hmProperties.put("Height", "Null");
            }

            if (userId != null) {
                hmProperties.put("User Code", userId);
            } else {
                hmProperties.put("User Code", "Null");
            }
            // Gender "1" maps to M and "2" to F; any other non-null value leaves the Gender key
            // absent, while a null value stores "Null".
            if (gender != null) {
                if (gender.equals("1")) {
                    hmProperties.put("Gender", "M");
                } else if (gender.equals("2")) {
                    hmProperties.put("Gender", "F");
                }


            } else {
                hmProperties.put("Gender", "Null");
            }
            hmProperties.put("Type", "Patient");
            hmProperties.put("ConnectedToOthers", "Null");
            hmProperties.put("NumOfConnected", "Null");
            hmProperties.put("Activated", "true");
            hmProperties.put("Approved", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A fresh start shows a loading dialog, wires the fragments and opens the measurement
        // view; with saved state the fragments are not wired here, and ReloadLanguageActivity is
        // started instead with CLEAR_TOP.
        if (savedInstanceState == null) {
            showLoadingDialog(getString(R.string.loading), false);
            initFragment(savedInstanceState);
            handler.postDelayed(runnable, 4000);
        } else {
            dismissLoadingDialog();
            Intent mIntent = new Intent();
            mIntent.setClass(this, ReloadLanguageActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);


        }
        // Runs only on API levels above 23, matching the @TargetApi(23) mark on
        // statusLocationCheck.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            statusLocationCheck();
        }

        String passwordType = UserManager.getInstance(getApplication())
                .getUserInfo("passwordType");
        Loglog.d(TAG, "passwordType = " + passwordType);
        // A temporary password leads to ResetPasswordActivity, whose result code 1 logs the user
        // out in onActivityResult; otherwise the email-binding dialog may appear.
        if (!TextUtils.isEmpty(passwordType) && PASSWORD_TYPE_TEMPORALITY.equals(passwordType)) {
            resetPasswordByPhone();
        } else {
            showBindEmailDialog();
        }
    }

    @TargetApi(23)
    public void statusLocationCheck() {

        // Prompts only when location services are off, since the prompt ties Bluetooth scanning to
        // location being enabled.
        if (!DeviceUtil.isLocationEnabled(MainActivity.this)) {
            buildAlertMessageNoGps();
        }
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or outside touch, so the user must pick one of
        // the two buttons; the positive one opens the system location settings.
        builder.setMessage("For bluetooth scan Location service needs to be enable?")
                .setCancelable(false)
                .setPositiveButton("Enable Location service", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Looks up the eight fragments that the activity_main layout declares; every cast target must
     * match the layout or a ClassCastException follows, and a missing id leaves a null that fails
     * at the next line.
     */
    private void initFragment(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        mMeasurementFragment = (MeasurementFragment) mFragmentManager.findFragmentById(R.id.fragment_measure);
        mStatisticsFragment = (StatisticsFragment) mFragmentManager.findFragmentById(R.id.fragment_statistic);
        mHistoryFragment = (HistoryFragment) mFragmentManager.findFragmentById(R.id.fragment_history);
        mInboxFragment = (InboxFragment) mFragmentManager.findFragmentById(R.id.fragment_inbox);
        mShareFragment = (ShareMyDataFragment) mFragmentManager.findFragmentById(R.id.fragment_share);
        mProfileFragment = (MyProfileFragment) mFragmentManager.findFragmentById(R.id.fragment_myprofile);
        mSettingsFragment = (SettingsFragment) mFragmentManager.findFragmentById(R.id.fragment_setting);
        mAboutFragment = (AboutFragment) mFragmentManager.findFragmentById(R.id.fragment_about);

        // Only the four bottom-tab fragments get this activity as ISwitchTabListener, so only they
        // can slide the tab bar in and out.
        mMeasurementFragment.setSwitchTabListener(this);
        mStatisticsFragment.setSwitchTabListener(this);
        mHistoryFragment.setSwitchTabListener(this);
        mInboxFragment.setSwitchTabListener(this);

        // Opens the measurement view and marks its drawer row; mMeasurementLayout comes from
        // initViews, so the views must already be built when this runs.
        if (savedInstanceState == null) {
            switchToMeasurement();
            mCurrentMenu = mMeasurementLayout;
            mCurrentMenu.setSelected(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;

        // Reloads the icon on every resume so a change made in another screen shows up; when no
        // icon is cached the previous image is kept.
        mHead = UserManager.getInstance(getApplication()).getIconBitmap();
        if (mHead != null) {
            mUserIcon.setImageBitmap(mImageTools.getRoundedCornerBitmap(mHead));
            mHead = null;
        }
        // A running measurement forces the measurement view back to the front and closes the
        // drawer, whatever the user had open before leaving.
        if (mMeasurementFragment != null && mMeasurementFragment.isMeasuring()) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            switchToMeasurement();
        }
        resetName();
        // Registered here and removed in onPause, so network banner updates only arrive while the
        // activity is in the foreground.
        NetManager.getInstance(mContext).regNetOnChangeListener(this);
    }

    private void resetName() {
        String displayName = UserManager.getInstance(getApplication()).getUserInfo("displayName");
        // Prefers the cached "displayName" and falls back to UserManager.getDisplayName when that
        // is null or empty.
        if (TextUtils.isEmpty(displayName)) {
            displayName = UserManager.getInstance(getApplication()).getDisplayName();
        }
        mNameTv.setText(displayName);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so an onStartMeasure arriving during the pause already sees
        // the activity as not resumed.
        mResumed = false;
        super.onPause();
        NetManager.getInstance(mContext).unregNetOnChangeListener(this);
    }

    private void startPushService() {
        // Starts PullService only when checkService does not find it running, so repeated calls
        // from switchToMeasurement do not start it again.
        if (!checkService(PullService.class.getName())) {
            Intent intent = new Intent();
            intent.setClass(this, PullService.class);
            startService(intent);
        }
    }

    public boolean checkService(String name) {
        ActivityManager mActivityManger = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 running services and compares their class names with the given fully
        // qualified name; a service outside those entries reads as not running.
        List<ActivityManager.RunningServiceInfo> list = mActivityManger.getRunningServices(100);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).service.getClassName().equals(name) == true) {
                return true;
            }
        }
        return false;
    }

    private void stopPushService() {
        if (checkService(PullService.class.getName())) {
            Intent intent = new Intent();
            intent.setClass(this, PullService.class);
            stopService(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the device manager set up in onCreate; the null check covers a destroy that
        // happens before onCreate assigned it.
        if (mAppDeviceManager != null) {
            mAppDeviceManager.onDestroy();
        }
        // Removes the measurement listener that initListeners registered, so callbacks stop
        // reaching this destroyed activity.
        VelnovelMeasurementManager.getInstance(this).unRegMeasurementListener(this);

    }

    @Override
    protected void initData() {
        // initData must run before initViews, which shows mEmail in the drawer header and leaves
        // that field's default text when mEmail is empty.
        mImageTools = new ImageTools(getApplicationContext());
        mEmail = UserManager.getInstance(getApplication()).getCurrentUserName();
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main);

        mMenuImg = (ImageView) findViewById(R.id.title_left_icon);
        mMenuImg.setImageResource(R.drawable.show_menu_bg);
        mMenuImg.setVisibility(View.VISIBLE);

        mMenuRight = (ImageView) findViewById(R.id.title_right_icon_second);

        mMenuRight.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title_top_text);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText(R.string.measurement);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        LayoutInflater localLayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This local View shadows the mHead Bitmap field for the rest of the method; all drawer
        // rows are looked up in it before it is attached to the navigation view at index 1.
        View mHead = localLayoutInflater.inflate(R.layout.main_nav_header, null);
        mUserIcon = (ImageView) mHead.findViewById(R.id.menu_face);
        mNameTv = (TextView) mHead.findViewById(R.id.menu_name);
        TextView emailTv = (TextView) mHead.findViewById(R.id.menu_email);
        if (!TextUtils.isEmpty(mEmail)) {
            emailTv.setText(mEmail);
        }

        TextView tvMeasurementTitle = (TextView) mHead.findViewById(R.id.measurement_title);
        TextView tvStatisticsTitle = (TextView) mHead.findViewById(R.id.statistics_title);
        TextView tvHistoryTitle = (TextView) mHead.findViewById(R.id.history_title);
        TextView tvInbox = (TextView) mHead.findViewById(R.id.inbox_title);
        TextView tvShareMyData = (TextView) mHead.findViewById(R.id.connections_title);
        TextView tvMyProfile = (TextView) mHead.findViewById(R.id.myprofile_title);
        TextView tvSettings = (TextView) mHead.findViewById(R.id.settings_title);
        TextView tvAbout = (TextView) mHead.findViewById(R.id.about_title);
        TextView tvPrimary = (TextView) mHead.findViewById(R.id.primary_title);
        TextView tvImportant = (TextView) mHead.findViewById(R.id.important_title);
        TextView tvTrash = (TextView) mHead.findViewById(R.id.trash_title);


        tvMeasurementTitle.setText(getResources().getString(R.string.measurement));
        tvStatisticsTitle.setText(getResources().getString(R.string.statistics));
        tvHistoryTitle.setText(getResources().getString(R.string.history));
        tvInbox.setText(getResources().getString(R.string.inbox));
        tvShareMyData.setText(getResources().getString(R.string.share_my_data));
        tvMyProfile.setText(getResources().getString(R.string.user_info));
        tvSettings.setText(getResources().getString(R.string.settings));
        tvAbout.setText(getResources().getString(R.string.about));
        tvPrimary.setText(getResources().getString(R.string.primary));
        tvImportant.setText(getResources().getString(R.string.important));
        tvTrash.setText(getResources().getString(R.string.trash));

        userLayout = (LinearLayout) mHead.findViewById(R.id.user_layout);
        mMeasurementLayout = (LinearLayout) mHead.findViewById(R.id.menu_measurement);
        mStatisticsLayout = (LinearLayout) mHead.findViewById(R.id.menu_statistics);
        mHistoryLayout = (LinearLayout) mHead.findViewById(R.id.menu_history);
        mInboxLayout = (LinearLayout) mHead.findViewById(R.id.menu_inbox);


        mInboxGroup = (LinearLayout) mHead.findViewById(R.id.menu_inbox_group);
        mInboxPrimary = (LinearLayout) mHead.findViewById(R.id.menu_inbox_primary);
        mInboxImportant = (LinearLayout) mHead.findViewById(R.id.menu_inbox_important);
        mInboxDraft = (LinearLayout) mHead.findViewById(R.id.menu_inbox_draft);
        mInboxTrash = (LinearLayout) mHead.findViewById(R.id.menu_inbox_trash);


        mShareLayout = (LinearLayout) mHead.findViewById(R.id.menu_share);
        mInfoLayout = (LinearLayout) mHead.findViewById(R.id.menu_info);
        mSettingLayout = (LinearLayout) mHead.findViewById(R.id.menu_settings);
        mAboutLayout = (LinearLayout) mHead.findViewById(R.id.menu_about);
        mExitBtn = (Button) mHead.findViewById(R.id.logout);
        mExitBtn.setText(getString(R.string.logout));
        mNavigationView.addView(mHead, 1);

        mBottomTab = findViewById(R.id.tabs_end);
        mMeasurementTab = (RelativeLayout) findViewById(R.id.measurement_tab);
        mOverviewTab = (RelativeLayout) findViewById(R.id.statistic_tab);
        mHistoryTab = (RelativeLayout) findViewById(R.id.history_tab);
        mInboxTab = (RelativeLayout) findViewById(R.id.inbox_tab);
        mRedPoint = (ImageView) findViewById(R.id.red_point);
        mStatsTime = (LinearLayout) findViewById(R.id.statistics_tool);
        mStatsTab = (TabLayout) findViewById(R.id.statistics_tab);

        // Banner shown by OnNetChange when the network is lost; the dismiss text below hides it
        // and records the dismissal in AppContext.
        mLayoutNetwork = (RelativeLayout) findViewById(R.id.layout_network);

        TextView layoutTv = (TextView) findViewById(R.id.dismiss_network_layout);
        layoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the banner is visible, so a tap on an already hidden banner does
                // not set the AppContext flag.
                if (mLayoutNetwork.getVisibility() == View.VISIBLE) {
                    mLayoutNetwork.setVisibility(View.GONE);
                    AppContext.setHasDisSnackBar(true);
                }
            }
        });
    }


    @Override
    protected void initListeners() {
        // One listener serves both the drawer rows and the bottom tabs; bottom tabs and the inbox
        // toggle return early, while drawer rows fall through to the shared selection code after
        // the switch.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the measurement view is visible and measuring, every navigation click is
                // refused with a toast.
                if (mMeasurementFragment.isMeasuring() && mCurrentFragment == mMeasurementFragment) {
                    makeToast(MainActivity.this, getResources().getString(R.string.measuring_toast));
                    return;
                }
                // The inbox row only expands or collapses its child group, so it keeps the drawer
                // open.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START) && view.getId() != R.id.menu_inbox) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                // Set by the inbox child rows so the shared code below keeps the inbox group
                // expanded and its parent row highlighted.
                boolean childClick = false;

                switch (view.getId()) {
                    case R.id.logout:
                        showLogoutDialog();
                        return;
                    // Bottom tabs move the drawer highlight to the matching row themselves and
                    // return, so the shared selection code does not mark the tab view as
                    // mCurrentMenu.
                    case R.id.measurement_tab:
                        if (mCurrentMenu != mMeasurementLayout) {
                            mCurrentMenu.setSelected(false);
                            mCurrentMenu = mMeasurementLayout;
                            mCurrentMenu.setSelected(true);
                        }
                        switchToMeasurement();
                        return;
                    case R.id.history_tab:
                        if (mCurrentMenu != mHistoryLayout) {
                            mCurrentMenu.setSelected(false);
                            mCurrentMenu = mHistoryLayout;
                            mCurrentMenu.setSelected(true);
                        }
                        switchToHistory();
                        return;
                    case R.id.statistic_tab:
                        if (mCurrentMenu != mStatisticsLayout) {
                            mCurrentMenu.setSelected(false);
                            mCurrentMenu = mStatisticsLayout;
                            mCurrentMenu.setSelected(true);
                        }
                        switchToStatistic();
                        return;
                    // The inbox tab expands the inbox group, highlights its parent and the primary
                    // child, and opens the inbox with conversation type 0, the same result as
                    // tapping the primary child.
                    case R.id.inbox_tab:
                        mCurrentMenu.setSelected(false);
                        mInboxLayout.setSelected(true);
                        mInboxGroup.setVisibility(View.VISIBLE);
                        mCurrentMenu = mInboxPrimary;
                        mCurrentMenu.setSelected(true);
                        switchToInbox(R.string.primary);
                        mInboxFragment.setConversationType(0);
                        return;
                    case R.id.menu_measurement:
                        switchToMeasurement();
                        break;
                    case R.id.menu_settings:
                        switchToSettings();
                        break;
                    case R.id.menu_statistics:
                        switchToStatistic();
                        break;
                    case R.id.menu_history:
                        switchToHistory();
                        break;
                    case R.id.menu_about:
                        switchToAbout();
                        break;
                    // Toggles the child group and the row's own highlight, then returns without
                    // changing mCurrentMenu or the visible fragment.
                    case R.id.menu_inbox:
                        if (mInboxGroup.getVisibility() == View.GONE) {
                            mInboxGroup.setVisibility(View.VISIBLE);
                            view.setSelected(true);
                        } else {
                            mInboxGroup.setVisibility(View.GONE);
                            view.setSelected(false);
                        }
                        return;
                    // Each inbox child shows the inbox fragment under its own title and passes a
                    // different conversation type: 0, 3, 4 or 2.
                    case R.id.menu_inbox_primary:
                        switchToInbox(R.string.primary);
                        childClick = true;
                        mInboxFragment.setConversationType(0);
                        break;
                    case R.id.menu_inbox_important:
                        switchToInbox(R.string.important);
                        childClick = true;
                        mInboxFragment.setConversationType(3);
                        break;
                    case R.id.menu_inbox_draft:
                        switchToInbox(R.string.draft);
                        childClick = true;
                        mInboxFragment.setConversationType(4);
                        break;
                    case R.id.menu_inbox_trash:
                        switchToInbox(R.string.trash);
                        childClick = true;
                        mInboxFragment.setConversationType(2);
                        break;

                    case R.id.menu_share:
                        switchToShare();
                        break;
                    case R.id.menu_info:
                        switchToProfile();
                        break;
                    case R.id.user_layout:
                        switchToProfile();
                        break;
                }
                // Shared path for drawer rows: clear the old highlight, collapse the inbox group
                // unless an inbox child was clicked, then mark the clicked view as the current
                // menu.
                if (mCurrentMenu != null) {
                    mCurrentMenu.setSelected(false);
                }
                if (mInboxGroup.getVisibility() == View.VISIBLE && !childClick) {
                    mInboxLayout.setSelected(false);
                    mInboxGroup.setVisibility(View.GONE);

                }
                view.setSelected(true);
                mCurrentMenu = view;
            }
        };
        mMenuImg.setOnClickListener(this);
        mMeasurementLayout.setOnClickListener(mOnClickListener);
        mStatisticsLayout.setOnClickListener(mOnClickListener);
        mHistoryLayout.setOnClickListener(mOnClickListener);
        mInboxLayout.setOnClickListener(mOnClickListener);

        mInboxPrimary.setOnClickListener(mOnClickListener);
        mInboxImportant.setOnClickListener(mOnClickListener);
        mInboxDraft.setOnClickListener(mOnClickListener);
        mInboxTrash.setOnClickListener(mOnClickListener);

        mShareLayout.setOnClickListener(mOnClickListener);
        userLayout.setOnClickListener(mOnClickListener);
        mInfoLayout.setOnClickListener(mOnClickListener);
        mSettingLayout.setOnClickListener(mOnClickListener);
        mAboutLayout.setOnClickListener(mOnClickListener);
        mExitBtn.setOnClickListener(mOnClickListener);

        mMeasurementTab.setOnClickListener(mOnClickListener);
        mOverviewTab.setOnClickListener(mOnClickListener);
        mHistoryTab.setOnClickListener(mOnClickListener);
        mInboxTab.setOnClickListener(mOnClickListener);

        // Only the opened event is handled; it reloads the icon each time the drawer opens and
        // falls back to the default picture when none is cached.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            @Override
            public void onDrawerOpened(View view) {
                Loglog.d(TAG, "refresh photo");
                ImageView mImageView = (ImageView) view.findViewById(R.id.menu_face);
                mHead = UserManager.getInstance(getApplication()).getIconBitmap();
                if (mHead != null) {
                    mImageView.setImageBitmap(mImageTools.getRoundedCornerBitmap(mHead));
                    mHead = null;
                } else {
                    mImageView.setImageResource(R.mipmap.icon_contact_default_big);
                }
            }

            @Override
            public void onDrawerClosed(View view) {
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }
        });
        // Registers this activity for device and measurement callbacks; onDestroy removes the
        // registration.
        VelnovelMeasurementManager.getInstance(MainActivity.this).setMeasurementListener(this);
    }

    private void switchToMeasurement() {
        // Entering the measurement view ensures the sync and push services run; each start is
        // skipped when checkService finds the service already running.
        startSyncService();
        startPushService();
        mTitleTv.setText(R.string.measurement);
        mMenuRight.setVisibility(View.GONE);

        // On the first call no fragment is current, so all eight are set explicitly with
        // measurement shown and the rest hidden; later calls hide only the current fragment.
        if (mCurrentFragment == null) {
            mFragmentManager.beginTransaction()
                    .show(mMeasurementFragment)
                    .hide(mStatisticsFragment)
                    .hide(mHistoryFragment)
                    .hide(mInboxFragment)
                    .hide(mShareFragment)
                    .hide(mProfileFragment)
                    .hide(mSettingsFragment)
                    .hide(mAboutFragment)
                    .commit();

        } else if (mCurrentFragment != mMeasurementFragment) {
            setTabUnselected();
            mFragmentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .show(mMeasurementFragment)
                    .commit();
        }
        mBottomTab.setVisibility(View.VISIBLE);
        mMeasurementTab.setSelected(true);
        mCurrentFragment = mMeasurementFragment;
        // Called after mCurrentFragment is updated because toggleSecure reads it; the same order
        // holds in every switch method.
        toggleSecure();
    }


    private void switchToStatistic() {
        mTitleTv.setText(R.string.statistics);
        mMenuRight.setVisibility(View.GONE);
        // Re-selecting the visible statistics view changes only the title, right icon and tab bar
        // visibility and commits no transaction.
        if (mCurrentFragment != mStatisticsFragment) {
            setTabUnselected();
            mOverviewTab.setSelected(true);
            mFragmentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .show(mStatisticsFragment)
                    .commit();
            mCurrentFragment = mStatisticsFragment;
            toggleSecure();
        }
        mBottomTab.setVisibility(View.VISIBLE);
    }


    private void switchToHistory() {
        mTitleTv.setText(R.string.history);
        mMenuRight.setImageResource(R.drawable.menu_three_dot_selector);
        mMenuRight.setVisibility(View.VISIBLE);
        if (mCurrentFragment != mHistoryFragment) {
            setTabUnselected();
            mHistoryTab.setSelected(true);
            mFragmentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .show(mHistoryFragment)
                    .commit();
            // The history fragment is asked to reload its data each time it becomes visible, but
            // not when it is already the current fragment.
            mHistoryFragment.requestHistoryInterface();
            mCurrentFragment = mHistoryFragment;
            toggleSecure();
        }
        mBottomTab.setVisibility(View.VISIBLE);
    }

    private void switchToShare() {
        mTitleTv.setText(R.string.share_my_data);
        mMenuRight.setVisibility(View.GONE);
        // Share, profile, settings and about hide the bottom tab bar and leave the tab selection
        // as it was, since they are not bottom-tab pages.
        mBottomTab.setVisibility(View.GONE);
        if (mCurrentFragment != mShareFragment) {
            mFragmentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .show(mShareFragment)
                    .commit();
            mCurrentFragment = mShareFragment;
            toggleSecure();
        }
    }


    private void switchToProfile() {
        mTitleTv.setText(R.string.user_info);
        mMenuRight.setImageResource(R.drawable.edit_btn_bg);
        // The edit icon is loaded but hidden; the profile fragment's listener set below decides
        // later whether it shows.
        mMenuRight.setVisibility(View.GONE);
        mBottomTab.setVisibility(View.GONE);

        if (mCurrentFragment != mProfileFragment) {
            mFragmentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .show(mProfileFragment)
                    .commit();
            mCurrentFragment = mProfileFragment;
            toggleSecure();
        }
        // A new listener replaces the old one on every call, including when the profile is already
        // visible, so the right icon follows the fragment's isHide flag.
        mProfileFragment.setOnProfileListener(new MyProfileFragment.OnProfileListener() {
            @Override
            public void onProfileListener(boolean isHide) {
                Loglog.d(TAG, "isHide: " + isHide);
                if (isHide) {
                    mMenuRight.setVisibility(View.GONE);
                } else {
                    mMenuRight.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void switchToSettings() {
        mTitleTv.setText(R.string.settings);
        mMenuRight.setVisibility(View.GONE);
        mBottomTab.setVisibility(View.GONE);

        if (mCurrentFragment != mSettingsFragment) {
            mFragmentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .show(mSettingsFragment)
                    .commit();
            mCurrentFragment = mSettingsFragment;
            toggleSecure();
        }
    }

    private void switchToAbout() {
        mTitleTv.setText(R.string.about);
        mMenuRight.setVisibility(View.GONE);
        mBottomTab.setVisibility(View.GONE);

        if (mCurrentFragment != mAboutFragment) {
            mFragmentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .show(mAboutFragment)
                    .commit();
            mCurrentFragment = mAboutFragment;
            toggleSecure();
        }
    }


    /**
     * The title comes from the caller so each inbox child shows its own name; the fragment switch
     * itself happens only when the inbox was not already current.
     */
    private void switchToInbox(int titleId) {
        mTitleTv.setText(titleId);
        mMenuRight.setVisibility(View.GONE);
        mBottomTab.setVisibility(View.VISIBLE);

        if (mCurrentFragment != mInboxFragment) {
            setTabUnselected();
            mInboxTab.setSelected(true);
            mFragmentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .show(mInboxFragment)
                    .commit();
            mCurrentFragment = mInboxFragment;
            toggleSecure();
        }

    }

    /**
     * Clears all four bottom tabs so the caller can select exactly one afterward.
     */
    private void setTabUnselected() {
        mMeasurementTab.setSelected(false);
        mOverviewTab.setSelected(false);
        mHistoryTab.setSelected(false);
        mInboxTab.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the password reset screen acts here, by logging the user out.
        if (requestCode == RESET_PASSWORD_REQUEST) {
            if (resultCode == 1) {
                logout();
            }
        }
    }

    @Override
    public void onDataAvailable(int type) {
        // Data arriving while the measurement fragment is not in its parameter view brings the
        // measurement screen forward.
        if (mMeasurementFragment != null && !mMeasurementFragment.isViewParam()) {
            onStartMeasure();
        }
    }

    @Override
    public void onDeviceStatusChanged(final DeviceStatus status) {
        // The status check and drawer handling run on the UI thread because they touch views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // medical status 2: a measurement has started on the device
                if (status.getMedicalStatus() == 2) {
                    if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                    }
                    onStartMeasure();
                }
            }
        });
    }

    private void onStartMeasure() {
        // When resumed, the switch happens in place; when not, starting MainActivity again brings
        // the app back so the measurement can be seen.
        if (mResumed) {
            if (mCurrentFragment != mMeasurementFragment) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchToMeasurement();
                    }
                });
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onConnectionStatusChanged(int status) {

    }

    @Override
    public void onMeasurementFinished(int result) {

    }

    @Override
    public void onMeasurementInterrupted(int error) {
    }

    @Override
    public void onUploadFinished(int result, String errorMsg) {
    }

    private void showLogoutDialog() {
        // The dialog is built lazily and reused; logout sets it back to null, so the next logout
        // builds a new one.
        if (mLogoutDialog == null) {
            mLogoutDialog = new PickerDialog(this, true, 2, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logout();
                        }
                    });
        }
        mLogoutDialog.show();
    }

    public void logout() {
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
            mLogoutDialog = null;
        }
        // Logout order: disconnect the device, stop scanning, stop both services, clear the
        // current user, then open the start page and finish this activity.
        mAppDeviceManager.disConnect();
        mAppDeviceManager.stopAutoScan();
        stopPushService();
        stopSyncService();
        AppManager.getInstance(getApplication()).logoutCurrentUser();
        Intent intent = new Intent(MainActivity.this, StartPageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back presses are refused with a toast while measuring on the measurement view; otherwise
        // an open drawer is closed first and only a closed drawer reaches exit().
        if (mMeasurementFragment.isMeasuring() && mCurrentFragment == mMeasurementFragment) {
            makeToast(MainActivity.this, getResources().getString(R.string.measuring_toast));
            return;
        }
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        } else {
            exit();
        }
    }

    private void exit() {
        // For example, a press at 10,000 ms shows the hint and stores 10,000; a second press at
        // 11,500 ms is 1,500 ms later, within 2,000, so the activity finishes.
        if ((System.currentTimeMillis() - mExitTime) > EXIT_INTERVAL_TIME) {
            Toast.makeText(getApplicationContext(), R.string.noti_exit, Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            stopPushService();
            stopSyncService();
            // When the login was not remembered, the whole cache is cleared on exit.
            String loginType = CacheManager.getInstance(getApplication()).readString("loginType");
            if (loginType.equals("loginTypeUnremember")) {
                CacheManager.getInstance(getApplication()).clear();

            }
            finish();
        }
    }

    private void showPopupWindow(View view) {
        int width = (int) getResources().getDimension(R.dimen.history_pop__width);
        int height = (int) getResources().getDimension(R.dimen.history_pop_height);
        // The popup is offset left by its own width, moved right by the right padding, and lifted
        // by the icon height then lowered by the top padding, so it opens beside the right icon.
        int top = mMenuRight.getHeight();
        int left = mMenuRight.getWidth();
        int px = (int) getResources().getDimension(R.dimen.record_pop_padding_top);
        int px2 = (int) getResources().getDimension(R.dimen.record_pop_padding_right);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.history_title_popwindow, null);
        TextView pop_cards = (TextView) contentView.findViewById(R.id.history_pop_cards);
        TextView pop_list = (TextView) contentView.findViewById(R.id.history_pop_list);
        pop_cards.setOnClickListener(this);
        pop_list.setOnClickListener(this);

        // The PopupWindow is created on the first call only and reused afterward; outside touches
        // dismiss it.
        if (popView == null) {
            popView = new PopupWindow(contentView, width, height);
            popView.setTouchable(true);
            popView.setOutsideTouchable(true);
        }

        popView.showAsDropDown(view, -width + px2, -top + px);

        // Any touch on the content dismisses the popup and returns false so the touched item still
        // receives its click.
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

    private void createNewMessage() {
        Intent intent = new Intent(this, NewMessageActivity.class);
        startActivity(intent);

    }

    private void editMyProfile() {
        Intent intent = new Intent(this, EditProfileActivity.class);
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        // The same measuring guard as the drawer listener applies to the title icons and the
        // history popup items.
        if (mMeasurementFragment.isMeasuring() && mCurrentFragment == mMeasurementFragment) {
            makeToast(MainActivity.this, getResources().getString(R.string.measuring_toast));
            return;
        }
        switch (view.getId()) {
            case R.id.title_left_icon:
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.title_right_icon_second:
                // The right icon's action depends on the visible fragment: a layout popup for
                // history, a new message for the inbox, profile editing for the profile, and
                // nothing elsewhere.
                if (mCurrentFragment == mHistoryFragment) {
                    showPopupWindow(view);
                } else if (mCurrentFragment == mInboxFragment) {
                    createNewMessage();
                } else if (mCurrentFragment == mProfileFragment) {
                    editMyProfile();
                }
                break;
            // Both popup items dismiss the popup, reset the right icon and switch the history
            // layout, but only while history is the visible fragment.
            case R.id.history_pop_cards:
                if (popView != null) {
                    popView.dismiss();
                }
                mMenuRight.setImageResource(R.drawable.menu_three_dot_selector);
                if (mCurrentFragment == mHistoryFragment && mHistoryFragment != null) {
                    mHistoryFragment.switchCards();
                }
                break;

            case R.id.history_pop_list:
                if (popView != null) {
                    popView.dismiss();
                }
                mMenuRight.setImageResource(R.drawable.menu_three_dot_selector);
                if (mCurrentFragment == mHistoryFragment && mHistoryFragment != null) {
                    mHistoryFragment.switchList();
                }
                break;
            default:
                break;
        }

    }

    private void startSyncService() {
        // Started and stopped through the application context; like the push service, start is
        // skipped when running and stop is skipped when not running.
        if (!checkService(SyncDataService.class.getName())) {
            Loglog.e(TAG, "startSyncService");
            Intent intent = new Intent(getApplicationContext(), SyncDataService.class);
            getApplicationContext().startService(intent);
        }
    }

    private void stopSyncService() {
        if (checkService(SyncDataService.class.getName())) {
            Loglog.e(TAG, "stopSyncService");
            Intent intent = new Intent(getApplicationContext(), SyncDataService.class);
            getApplicationContext().stopService(intent);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Loglog.i(TAG, "onAnimationStart");
        // Made visible at the start of every animation so the slide-in can be seen even if the bar
        // was gone.
        mBottomTab.setVisibility(View.VISIBLE);
    }

    /**
     * The bottom tab is visible while any animation plays and, when it ends, stays visible or is
     * made gone according to the direction that was played.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        Loglog.i(TAG, "onAnimationEnd");
        mBottomTab.setVisibility(isTabShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Loglog.i(TAG, "onAnimationRepeat");
    }

    /**
     * Requested direction of the last accepted tab bar animation; onAnimationEnd reads it and
     * fragments query it through isTabShow().
     */
    public boolean isTabShow = true;

    @Override
    public void onSwitchTabStatus(boolean isShow) {
        long current = System.currentTimeMillis();
        // For example, with the last accepted call at 5,000 ms, a call at 5,600 ms is dropped and
        // a call at 6,100 ms is accepted.
        if (current - mStatsTabLast < STATS_VISIBILITY_INTERVAL) {
            return;
        }
        mStatsTabLast = current;
        int animationDuration = getResources().getInteger(R.integer.anim_time);
        if (mBottomTab != null) {
            // Stored before the animation starts so onAnimationEnd knows whether to leave the bar
            // visible or remove it.
            isTabShow = isShow;
            if (isShow) {
                // to move in
                TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mBottomTab.getHeight(), Animation.ABSOLUTE, 0);
                // Slide-in moves the bar from one bar height below its place up to its place; the
                // slide-out below runs the reverse path.
                animation.setDuration(animationDuration);
                animation.setAnimationListener(this);
                mBottomTab.startAnimation(animation);

            } else {
                // to move out
                TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mBottomTab.getHeight());
                animation.setDuration(animationDuration);
                animation.setAnimationListener(this);
                mBottomTab.startAnimation(animation);
            }
        }
    }

    @Override
    public boolean isTabShow() {
        // Reports the last requested direction, which is set as soon as an animation starts, not
        // when it ends.
        return isTabShow;
    }

    private void showBindEmailPage() {
        // The only difference from showBindEmailDialog is that the verification value must equal
        // "UnVerified"; here a null value does not qualify.
        long now = System.currentTimeMillis();
        String email = mUserManager.getUserInfo("emailVerification");
        String mode = mUserManager.getUserInfo("loginMode");
        String last = mUserManager.getUserInfo("emailLastLoginTime");
        long lastTime = 0L;
        // A missing last time counts as 0, which is always more than seven days ago; a non-numeric
        // value throws NumberFormatException out of this method.
        if (!TextUtils.isEmpty(last)) {
            lastTime = Long.parseLong(last);
        }
        // The threshold 1000 * 60 * 60 * 24 * 7 is 604,800,000 ms, or seven days, and fits in an
        // int.
        if ("Mobile".equalsIgnoreCase(mode) &&
                "UnVerified".equalsIgnoreCase(email) &&
                (now - lastTime) > 1000 * 60 * 60 * 24 * 7) {
            Intent intent = new Intent();
            intent.setClass(this, RecoveryActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Answers the bind request sent from the email dialog; both callbacks ignore other request
     * types and do their view work on the UI thread.
     */
    private IResponseUIListener mBindEmailResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object result, int requestType, int cmdId) {
            // 124000: bind email request
            if (requestType == CodeConstant.REQUEST_BIND_EMAIL) {
                // On success the loading and bind dialogs are closed and a confirmation alert is
                // shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        mBindEmailDialog.dismiss();
                        showAlertDialog(R.string.important, R.string.recovery_updated, false);
                    }
                });

            }
        }

        @Override
        public void onErrorResponse(final int error, int requestType, int cmdId) {
            if (requestType == CodeConstant.REQUEST_BIND_EMAIL) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // Any error closes the loading dialog; only error 220 also marks the
                        // dialog's input as wrong, and the dialog stays open.
                        if (error == 220) {
                            mBindEmailDialog.setError();
                        }
                    }
                });
            }
        }
    };

    /**
     * Shown for mobile logins whose email is unverified or missing and whose last email-related
     * login was more than seven days ago, or never recorded.
     */
    private void showBindEmailDialog() {
        long now = System.currentTimeMillis();
        String email = mUserManager.getUserInfo("emailVerification");
        String mode = mUserManager.getUserInfo("loginMode");
        String last = mUserManager.getUserInfo("emailLastLoginTime");
        long lastTime = 0L;
        if (!TextUtils.isEmpty(last)) {
            lastTime = Long.parseLong(last);
        }
        if ("Mobile".equalsIgnoreCase(mode) &&
                (email == null || "UnVerified".equalsIgnoreCase(email)) &&
                (now - lastTime) > 1000 * 60 * 60 * 24 * 7) {
            // A new dialog is built on each qualifying call; its listener sends the entered
            // address to PassportManager with a cancelable loading dialog while the request runs.
            mBindEmailDialog = new BindEmailDialog(this);
            mBindEmailDialog.show();
            mBindEmailDialog.setCancelable(true);
            mBindEmailDialog.setOnBindEmailListener(new BindEmailDialog.OnBindEmailListener() {
                @Override
                public void onAdd(String email) {
                    showLoadingDialog(getString(R.string.loading), true);
                    mPassportManager.bindEmailAccount(email, mBindEmailResponse);
                }
            });
        }
    }

    /**
     * Started for a result so onActivityResult can log the user out when the reset screen returns
     * code 1.
     */
    private void resetPasswordByPhone() {
        Intent intent = new Intent();
        intent.setClass(this, ResetPasswordActivity.class);
        startActivityForResult(intent, RESET_PASSWORD_REQUEST);
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and non-secure displays, set only while
     * history is visible and cleared for every other fragment.
     */
    private void toggleSecure() {
        if (mCurrentFragment instanceof HistoryFragment) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

}
