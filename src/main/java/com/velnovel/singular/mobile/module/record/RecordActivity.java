/*
 * Shows one measurement record in three switchable tabs (report, replay, details). The record is
 * either a just-finished measurement (isNew) that can be saved, discarded or printed, or a stored
 * history entry that can be opened as a PDF, shared or printed. initData picks the History and
 * sets isNew and mFragmentManager, which initViews then uses to build the title bar, the fragments
 * and an optional first-run guide. Replies to requests made with this activity as listener come
 * back through onResponse and onErrorResponse, which branch on the session id. A saved record
 * receives its server id and then its notes, and a print-limit reply decides whether
 * GeneratePicture renders the report into a PDF that is then opened or shared. On devices whose
 * brand property matches, printReport sends a text, table and QR layout through AidlUtil, whose
 * printer connection the lifecycle methods bind and release.
 */
package com.velnovel.singular.mobile.module.record;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.listener.NetOnChangeListener;
import com.velnovel.singular.mobile.common.manager.HyperLinkManager;
import com.velnovel.singular.mobile.common.manager.NetManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.DeviceNotificationUtil;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.module.history.HistoryManager;
import com.velnovel.singular.mobile.module.settings.SettingsManager;
import com.velnovel.singular.mobile.sdk.bean.NoteBean;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.measurement.VelnovelMeasurementManager;
import com.sunmi.printerhelper.bean.TableItem;
import com.sunmi.printerhelper.utils.AidlUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class RecordActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener,
        IResponseUIListener, NetOnChangeListener, PopupMenu.OnMenuItemClickListener {

    private static final String TAG = "RecordActivity";

    private ImageView mCloseNavi, mIconLeft, mIconClose, mShareMenu, mOpenMenu, mExportOptionsMenu;
    private TextView mBackNavi, mNextNavi, mGuideText, mCancel, mTitleTop, mTitleRight;
    private LinearLayout mWhole;
    private TabLayout mTabLayout;
    private FragmentManager mFragmentManager;
    private ReportFragment mReportFragment;
    private ReplayFragment mReplayFragment;
    private DetailsFragment mDetailsFragment;
    private String mFilePath, mExportName;
    private RadioButton mCheckBoxPdf, mCheckBoxJpg;
    private AlertDialog alertDialog;
    private CancelableAlertDialog mCancelableAlertDialog;
    private int mImgWhich = 0;
    /**
     * Fragment now shown. It is null only until the switchToReport call in initViews; after that,
     * switchToReplay and switchToDetails rely on it being non-null so they can hide it.
     */
    private BaseFragment mCurrentFragment = null;
    private int mCurrentFragmentIndex = -1;
    /**
     * Tab positions. They match the order in which initViews adds the report, replay and details
     * tabs, and onTabSelected maps a tab position back to its fragment through them.
     */
    private static final int REPORT_INDEX = 0;
    private static final int REPLAY_INDEX = 1;
    private static final int DETAIL_INDEX = 2;
    /**
     * True for a measurement that was just taken and not yet saved (intent extra isNew, default
     * true). False when an existing history entry is opened by its endTime. The title-bar buttons,
     * the back key and the guide all branch on it.
     */
    private boolean isNew;
    private RelativeLayout mRelativeStyle, mRelativeExport, mRelExtendBasicShare, mRelPdgJpgShare, mRelNavi,
            mLayoutNetwork;
    /**
     * Notes handed to the report renderer. GeneratePicture refills it from the details tab only
     * when that tab has notes, so an empty list there keeps whatever was copied before.
     */
    private ArrayList<NoteBean> mNotes = new ArrayList<>();
    private HyperLinkManager mHyperLinkManager;
    private History mHistory;
    private RecordManager mRecordManager;
    /**
     * Points to the same object as mHistory once Save is pressed. onResponse stores the
     * server-assigned record id on it and writes it to the local database.
     */
    private History mSaveHistory;                                  //for velnovel meausrementId
    /**
     * Guard against repeated Save taps. It is cleared when a save request starts and set again
     * only by a SAVE_RECORD or ADD_NEW_NOTE error reply.
     */
    private boolean mSaveMeasurement = true;
    /**
     * Report style: 1 for basic, 0 for extended, set by the style and share buttons. It is passed
     * to the PDF renderer and is part of the exported file names shared from the dialog, e.g. id
     * 42 with style 1 gives 421.pdf.
     */
    private int styleFlag = 1;
    private TextView mTvDisNetworkLayout;

    //for print
    private static final int PRINT_FONT_BIG = 30;
    /**
     * Printer font sizes. The title prints at PRINT_FONT_BIG + 10 (40), parameter names at
     * PRINT_FONT_MEDIUM - 1 (24), and the footers at 20 and 26.
     */
    private static final int PRINT_FONT_MEDIUM = 25;
    private static final String PRINT_VELNOVEL_TITLE = "VENDOR";
    private static final String PRINT_VELNOVEL_WEBSITE = "http://www.vendor.example";
    private static final String DECIMAL_PATTERN = "0.0";
    private HistoryManager mHistoryManager;
    private SettingsManager mSettingManager;
    private PopupMenu exportPopupMenu;
    private UserManager mUserManager;
    /**
     * Set by handlePrintLimit when a print limit is configured. onPostExecute then asks the server
     * to count the finished PDF against that limit.
     */
    private boolean isCanUpdateTimes = false;
    /**
     * Formats printed height and weight to one decimal. ENGLISH symbols always give '.' as the
     * separator, e.g. 172.46 prints as 172.5.
     */
    private DecimalFormat singleDecimal = new DecimalFormat(DECIMAL_PATTERN, new DecimalFormatSymbols(Locale.ENGLISH));

    //for navigation
    private int mGuideState;
    /**
     * Request code that ties onRequestPermissionsResult to the storage request made in
     * handleStoragePermission.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1005;
    /**
     * Guide steps, walked in order 1 to 3 by Next and Back. Any value from 4 up hides the overlay
     * in setRecordGuideDisplay.
     */
    private static final int GUIDE_STATE_RPORT = 1;
    private static final int GUIDE_STATE_REPLAY = 2;
    private static final int GUIDE_STATE_EXPORT = 3;
    private static final int GUIDE_STATE_NONE = 4;
    private String pdfFileName = "";
    /**
     * Chooses what onPostExecute does with the generated PDF: true sends it to a share chooser,
     * false opens it in a viewer.
     */
    private boolean isShare = false;
    private View mGuideText1;
    private View mGuideText2;

    /**
     * Shows the no-network banner when the state is -1 and hides it for any other value. The state
     * is then forwarded to the replay and details fragments, which are looked up in initViews, so
     * they must exist before the first call.
     */
    @Override
    public void OnNetChange(int netState) {
        Log.i(TAG, "OnNetChange: " + netState);
        // -1: no network connection
        if (netState == -1) {
            mLayoutNetwork.setVisibility(View.VISIBLE);
        } else {
            mLayoutNetwork.setVisibility(View.GONE);
        }
        mReplayFragment.OnNetChange(netState);
        mDetailsFragment.OnNetChange(netState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fetches the shared managers and resolves which History to show. A stored record is looked up
     * by the endTime extra; a new one is the record manager's current record, marked as file
     * version 2. A lookup that finds nothing leaves mHistory null, which the Save handler and
     * printReport check before use.
     */
    @Override
    protected void initData() {
        super.initData();
        mHyperLinkManager = HyperLinkManager.getInstance(getApplication());
        mRecordManager = RecordManager.getInstance(getApplication());
        mHistoryManager = HistoryManager.getInstance(getApplication());
        mFilePath = UserManager.getInstance(getApplication()).getExportDir();
        mSettingManager = SettingsManager.getInstance(getApplication());
        mUserManager = UserManager.getInstance(getApplication());

        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", true);
        if (!isNew) {
            String endTime = intent.getStringExtra("endTime");
            mHistory = HistoryManager.getInstance(getApplication()).getLastHistory(endTime);
        } else {
            mHistory = mRecordManager.getCurrentRecord();
            mHistory.setFileVersion(2);
        }
        if (null != mHistory) {
            Loglog.i(TAG, "recordActivity的history信息：" + mHistory.toString());
        }

        mFragmentManager = getSupportFragmentManager();
    }

    /**
     * Builds the screen in three parts: the guide overlay, the title bar, and the tabs with their
     * fragments. A new record gets Save, Close and, on printing devices, a print icon. A stored
     * record gets Back, plus either an overflow menu on printing devices or separate open-PDF and
     * share icons.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_record);

        mWhole = (LinearLayout) findViewById(R.id.record_whole);

        mRelNavi = (RelativeLayout) findViewById(R.id.record_navigation);
        mCloseNavi = (ImageView) findViewById(R.id.record_navigation_close);
        mBackNavi = (TextView) findViewById(R.id.record_navigation_back);
        mBackNavi.setVisibility(View.GONE);
        mNextNavi = (TextView) findViewById(R.id.record_navigation_next);
        mGuideText = (TextView) findViewById(R.id.record_navigation_text1);
        mGuideText1 = findViewById(R.id.record_navigation_text);
        mGuideText2 = findViewById(R.id.record_navigation_params);


        // The guide is never shown for a new record. For a stored record it is shown once per
        // user, because the stored flag is written right after the first display. The content
        // (mWhole) stays invisible until the guide is finished or closed.
        if (isNew) {
            mRelNavi.setVisibility(View.GONE);
        } else {
            UserManager userManager = UserManager.getInstance(getApplication());
            if ("displayNavigation".equals(userManager.getUserInfo("displayNavigationKey"))) {
                mRelNavi.setVisibility(View.GONE);
            } else {
                mWhole.setVisibility(View.INVISIBLE);
                mRelNavi.setVisibility(View.VISIBLE);
                mGuideState = GUIDE_STATE_RPORT;
                setRecordGuideDisplay(mGuideState);
                mCloseNavi.setOnClickListener(this);
                mBackNavi.setOnClickListener(this);
                mNextNavi.setOnClickListener(this);
                if (mImgWhich == 1)
                    mBackNavi.setVisibility(View.GONE);
                userManager.setUserInfo("displayNavigationKey", "displayNavigation");
            }
        }

        mIconLeft = (ImageView) findViewById(R.id.title_left_icon);
        mIconClose = (ImageView) findViewById(R.id.title_close_icon);
        mTitleTop = (TextView) findViewById(R.id.title_top_text);
        mTitleRight = (TextView) findViewById(R.id.title_right_text);
        mShareMenu = (ImageView) findViewById(R.id.title_right_icon_second);
        mOpenMenu = (ImageView) findViewById(R.id.title_right_icon_first);
        mExportOptionsMenu = (ImageView) findViewById(R.id.title_menu);

        mIconLeft.setVisibility(View.GONE);
        mIconClose.setVisibility(View.VISIBLE);
        mTitleTop.setVisibility(View.VISIBLE);
        if (isNew) {
            mIconLeft.setVisibility(View.GONE);
            mIconClose.setVisibility(View.VISIBLE);
            mTitleTop.setText(R.string.record_title);
            mTitleRight.setVisibility(View.VISIBLE);
            mShareMenu.setVisibility(View.GONE);
            mTitleRight.setOnClickListener(this);
            mIconClose.setOnClickListener(this);
            if (isPrintingSupported()) {
                mOpenMenu.setImageResource(R.drawable.ic_print_white_24dp);
                mOpenMenu.setVisibility(View.VISIBLE);
                mOpenMenu.setOnClickListener(this);
                AidlUtil.getInstance().connectPrinterService(this);
            }

        } else {
            mIconLeft.setVisibility(View.VISIBLE);
            mIconClose.setVisibility(View.GONE);
            mTitleTop.setText(R.string.record_his_title);
            mTitleRight.setVisibility(View.GONE);
            mIconLeft.setOnClickListener(this);
            if (isPrintingSupported()) {
                mExportOptionsMenu.setVisibility(View.VISIBLE);
                mExportOptionsMenu.setImageResource(R.drawable.menu_three_dot_selector);
                mExportOptionsMenu.setOnClickListener(this);
                mOpenMenu.setVisibility(View.GONE);
                mShareMenu.setVisibility(View.GONE);
                AidlUtil.getInstance().connectPrinterService(this);
            } else {
                mExportOptionsMenu.setVisibility(View.GONE);
                mOpenMenu.setVisibility(View.VISIBLE);
                mOpenMenu.setImageResource(R.drawable.ic_pdf_open_white);
                mShareMenu.setImageResource(R.drawable.ic_share_white_24dp);
                mShareMenu.setVisibility(View.VISIBLE);
                mShareMenu.setOnClickListener(this);
                mOpenMenu.setOnClickListener(this);
            }
        }

        mTabLayout = (TabLayout) findViewById(R.id.record_tab);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are added in report, replay, details order, so their positions match REPORT_INDEX,
        // REPLAY_INDEX and DETAIL_INDEX used in onTabSelected.
        String texts[] = {getString(R.string.record_report).toUpperCase(),
                getString(R.string.record_replay).toUpperCase(),
                getString(R.string.record_details).toUpperCase()};
        List<String> tabTextList = Arrays.asList(texts);
        Iterator<String> iterator = tabTextList.iterator();
        while (iterator.hasNext()) {
            mTabLayout.addTab(mTabLayout.newTab().setText(iterator.next()));
        }
        mTabLayout.setOnTabSelectedListener(this);

        // The three fragments come from the layout set above. switchToReport then shows only the
        // report and hides the other two.
        mReportFragment = (ReportFragment) mFragmentManager.findFragmentById(R.id.record_report_fragment);
        mReplayFragment = (ReplayFragment) mFragmentManager.findFragmentById(R.id.record_replay_fragment);
        mDetailsFragment = (DetailsFragment) mFragmentManager.findFragmentById(R.id.record_detail_fragment);

        switchToReport();

        mLayoutNetwork = (RelativeLayout) findViewById(R.id.layout_network);
        mTvDisNetworkLayout = (TextView) findViewById(R.id.dismiss_network_layout);
        // Hiding the banner also records in AppContext that the user dismissed it. OnNetChange
        // still makes it visible again on the next -1 state.
        mTvDisNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutNetwork.getVisibility() == View.VISIBLE) {
                    mLayoutNetwork.setVisibility(View.GONE);
                    AppContext.setHasDisSnackBar(true);
                }
            }
        });
    }

    /**
     * Registers for device notifications and network changes, and rebinds the printer service when
     * AidlUtil reports no connection, e.g. after onPause released it. Each registration here is
     * paired with an unregistration in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DeviceNotificationUtil.getInstance(this).register(this, getWindow().getDecorView().findViewById(R.id.activity_layout_device));
        NetManager.getInstance(mContext).regNetOnChangeListener(this);

        if (isPrintingSupported() && !AidlUtil.getInstance().isConnect()) {
            AidlUtil.getInstance().connectPrinterService(this);
        }
    }

    /**
     * Undoes onResume: device notifications and network listening stop, and the printer service is
     * unbound while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DeviceNotificationUtil.getInstance(this).unRegister();
        NetManager.getInstance(mContext).unregNetOnChangeListener(this);

        if (isPrintingSupported() && AidlUtil.getInstance().isConnect()) {
            AidlUtil.getInstance().disconnectPrinterService(this);
        }
    }

    /**
     * Repeats the network and printer release from onPause. The disconnect runs only when AidlUtil
     * reports a live connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetManager.getInstance(mContext).unregNetOnChangeListener(this);

        if (isPrintingSupported() && AidlUtil.getInstance().isConnect()) {
            AidlUtil.getInstance().disconnectPrinterService(this);
        }
    }

    /**
     * Single click handler for the title bar, guide overlay and export-dialog views, dispatched by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_icon:
                Loglog.d(TAG, "关闭当前record");
                finish();
                break;
            case R.id.title_right_text:
                // Save needs a network and runs at most once at a time: the flag is cleared before
                // the request and restored only by an error reply. The details tab supplies
                // location, weight, temperature, virtual arm cuff and hemoglobin sensitivity,
                // which are copied onto the history first.
                if (isNetworkAvailable()) {
                    if (mSaveMeasurement) {
                        mSaveMeasurement = false;                     //avoiding save history multiple times
                        Loglog.d(TAG, "Click SAVE to save");
                        if (mHistory == null) {
                            Loglog.e(TAG, "mHistory = null");
                            return;
                        }
                        mHistory.setLocation(mDetailsFragment.getLocation());
                        // Weight and temperature are scaled by RangeBean's show rate for that
                        // field and cast to int, so any fraction left after scaling is dropped.
                        mHistory.setWeight(
                                (int) (mDetailsFragment.getWeight() * RangeBean.getShowRate("weight")));
                        mHistory.setTemperature((int) (mDetailsFragment.getTemperature() * RangeBean.getShowRate("temperature")));
                        mHistory.setVirtualArmCuff(mDetailsFragment.getVirtualArmCuff());
                        mHistory.setHemoglobinSensitivity(mDetailsFragment.getHemoglobinSensitivity());

                        // The loading dialog is closed again by onResponse or onErrorResponse,
                        // which both begin with dismissLoadingDialog.
                        showLoadingDialog(getString(R.string.loading), true);
                        mSaveHistory = mHistory;
                        mRecordManager.saveRecord(mSaveHistory, this);
                    } else {
                        makeToast(this, getString(R.string.wait_saving));
                    }
                } else {
                    makeToast(this, getString(R.string.noti_check_network));
                }
                break;

            // The first right icon prints for a new record and opens the PDF for a stored one,
            // matching the image initViews set on it.
            case R.id.title_right_icon_first:
                if (isNew) {
                    printReport();
                } else {
                    // pdf
                    isShare = false;
                    handleStoragePermission();
                }
                break;

            case R.id.title_right_icon_second:// share
                isShare = true;
                handleStoragePermission();

                break;
            case R.id.title_close_icon:
                // Closing a new record asks for confirmation first. On Yes, the unsaved record and
                // the in-memory measurement are deleted before finishing. A stored record simply
                // finishes.
                if (isNew) {
                    mCancelableAlertDialog = new CancelableAlertDialog(this,
                            getResources().getString(R.string.record_dialog_close_title),
                            getResources().getString(R.string.record_dialog_close_content),
                            getResources().getString(R.string.record_dialog_yes),
                            getResources().getString(R.string.common_dialog_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                        alertDialog = null;
                                    }
                                    RecordManager.getInstance(getApplication()).deleteRecord();
                                    VelnovelMeasurementManager.getInstance(RecordActivity.this).clearMeasurement();
                                    mCancelableAlertDialog.dismiss();
                                    finish();
                                }
                            });
                    mCancelableAlertDialog.setCancelable(true);
                    mCancelableAlertDialog.show();
                } else {
                    Loglog.d(TAG, "关闭当前record");
                    finish();
                }
                break;

            case R.id.title_menu:
                showPopUpMenu(v);
                break;


            case R.id.record_dialog_cancel:
                alertDialog.cancel();
                break;

            // The style buttons set the report layout (styleFlag 1 basic, 0 extended). They also
            // move the export dialog from the style step to the format step.
            case R.id.style_basic:
                mRelativeStyle.setVisibility(View.GONE);
                mRelativeExport.setVisibility(View.VISIBLE);
                if (styleFlag != 1)
                    styleFlag = 1;
                break;

            case R.id.record_dialog_share_basic:
                mRelPdgJpgShare.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.VISIBLE);
                mRelExtendBasicShare.setVisibility(View.GONE);
                if (styleFlag != 1)
                    styleFlag = 1;
                break;

            case R.id.record_dialog_share_extend:
                mRelPdgJpgShare.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.VISIBLE);
                mRelExtendBasicShare.setVisibility(View.GONE);
                if (styleFlag != 0)
                    styleFlag = 0;
                break;

            // Shares the PDF named by the history id followed by styleFlag. Below API 24 a plain
            // file Uri is sent; from 24 on, a FileProvider content Uri with a read grant is used.
            // A null history id skips the share but still closes the dialog.
            case R.id.relative_pdf:
                mExportName = mHistory.getHistoryId();
                if (mExportName != null) {
                    File file = new File(mFilePath + mExportName + styleFlag + ".pdf");
                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        Uri uri;

                        if (Build.VERSION.SDK_INT < 24) {
                            uri = Uri.fromFile(file);
                        } else {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(RecordActivity.this,
                                    "com.velnovel.singular.patient.fileprovider",
                                    file);
                        }

                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("application/pdf");
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_title)));

                    } else {
                        makeToast(this, getString(R.string.report_no_file_pdf));
                    }
                }
                alertDialog.dismiss();
                break;

            // Collects the numbered JPG pages, named id + i + styleFlag + .jpg for i = 0, 1, 2,
            // and stops at the first missing file. With id 42 and style 1, if 4201.jpg and
            // 4211.jpg exist but 4221.jpg does not, i ends at 2 and both pages are shared. If none
            // exist, a toast is shown instead.
            case R.id.relative_jpg:
                ArrayList<Uri> imageUris = new ArrayList<>();

                boolean flag = true;
                int i = 0;
                mExportName = mHistory.getHistoryId();
                if (mExportName != null) {
                    while (flag) {
                        File file = new File(mFilePath + mExportName + i + styleFlag + ".jpg");

                        if (file.exists()) {
                            i++;
                            Uri uri = Uri.fromFile(file);
                            imageUris.add(uri);
                        } else {
                            flag = false;
                        }
                    }

                    if (i > 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.setType("image/*");
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_title)));

                    } else {
                        makeToast(this, getString(R.string.report_no_file_jpg));
                    }
                }
                alertDialog.dismiss();
                break;

            // Back and Next move the guide state by one. Back is hidden on the first step, so this
            // path does not take the state below 1. When Next moves past the export step, the
            // state reaches GUIDE_STATE_NONE, the overlay hides and the content becomes visible.
            case R.id.record_navigation_back:
                mGuideState--;
                setRecordGuideDisplay(mGuideState);
                break;
            case R.id.record_navigation_next:
                mGuideState++;
                setRecordGuideDisplay(mGuideState);
                if (mGuideState >= GUIDE_STATE_NONE) {
                    mWhole.setVisibility(View.VISIBLE);
                }
                break;
            // Close skips the remaining steps by drawing the none state directly; mGuideState
            // itself is left unchanged.
            case R.id.record_navigation_close:
                setRecordGuideDisplay(GUIDE_STATE_NONE);
                mWhole.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Builds the overflow menu (open, share, print) anchored to the tapped view. The reflective
     * call turns on the menu's icons; if it throws, the menu still opens, only without icons. Each
     * item title is wrapped in a centered AlignmentSpan.
     */
    public void showPopUpMenu(View v) {
        exportPopupMenu = new PopupMenu(v.getContext(), v);
        exportPopupMenu.inflate(R.menu.record_export_menu);
        exportPopupMenu.setOnMenuItemClickListener(this);

        try {
            Method setIconVisible = exportPopupMenu.getMenu().getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            setIconVisible.setAccessible(true);
            setIconVisible.invoke(exportPopupMenu.getMenu(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < exportPopupMenu.getMenu().size(); i++) {
            MenuItem menuItem = exportPopupMenu.getMenu().getItem(i);
            SpannableString spannableString = new SpannableString(exportPopupMenu.getMenu().getItem(i).getTitle());
            spannableString.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spannableString.length(), 0);
            menuItem.setTitle(spannableString);
        }
        exportPopupMenu.show();
    }

    /**
     * Open and share set isShare to match and then go through the storage permission flow; print
     * goes straight to printReport. Returning false leaves the click open to other handling.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.record_report_open:
                isShare = false;
                // pdf
                handleStoragePermission();
                break;
            case R.id.record_report_share:
                isShare = true;
                handleStoragePermission();
                break;

            case R.id.record_report_print:
                printReport();
                break;
        }
        return false;
    }

    /**
     * Both write and read external storage must be granted before the PDF flow starts. When they
     * are, this shows the loading dialog and requests the user settings with this activity as
     * listener. Otherwise it asks for both, and onRequestPermissionsResult resumes the same step.
     */
    private void handleStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showLoadingDialog(getString(R.string.loading), true);
            mSettingManager.getUserInfo(this);
        } else {
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Continues the PDF flow when the first result, the write permission, is granted; the read
     * result is not looked at. An empty result array, as when the request is interrupted, counts
     * as a denial and shows the storage explanation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showLoadingDialog(getString(R.string.loading), true);
                mSettingManager.getUserInfo(this);
            } else {
                showAlertDialog(R.string.operation_failed, R.string.external_storage_explanation, true);
            }
        }
    }

    /**
     * Handles only the first back-key event (repeat count 0); held-key repeats and other keys go
     * to the default handling. It mirrors the close icon: a confirmation dialog for a new record,
     * a plain finish for a stored one. Returning true consumes the key, so the default back action
     * does not also finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (isNew) {
                mCancelableAlertDialog = new CancelableAlertDialog(this,
                        getResources().getString(R.string.record_dialog_close_title),
                        getResources().getString(R.string.record_dialog_close_content),
                        getResources().getString(R.string.record_dialog_yes),
                        getResources().getString(R.string.common_dialog_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                    alertDialog = null;
                                }
                                RecordManager.getInstance(getApplication()).deleteRecord();
                                VelnovelMeasurementManager.getInstance(RecordActivity.this).clearMeasurement();
                                mCancelableAlertDialog.dismiss();
                                finish();
                            }
                        });

                mCancelableAlertDialog.setCancelable(true);
                mCancelableAlertDialog.show();
            } else {
                Loglog.d(TAG, "关闭当前record");
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Success callback for requests made with this activity as listener, dispatched by session id.
     * Branches that touch views or dialogs post that work through runOnUiThread or a UI-thread
     * toast helper.
     */
    @Override
    public void onResponse(Object result, int sessionId, int stateCode) {
        dismissLoadingDialog();
        switch (sessionId) {
            // The result is the server record id as a string and must parse as a long, or
            // Long.valueOf throws. The id is stored on mSaveHistory and written to the local
            // database. Each note from the details tab is then posted under that id, and the
            // activity finishes on an ADD_NEW_NOTE reply; with no notes it finishes right away.
            // Either way the in-memory measurement is cleared.
            case CodeConstant.SAVE_RECORD://save record
                Loglog.i(TAG, "Save成功");
                makeToastOnUiThread(this, getResources().getString(R.string.measurement_save_success));
                ArrayList<NoteBean> notes = mDetailsFragment.getmNotes();
                HashMap<String, Object> noteMap = new HashMap<>();
                UserManager userManager = UserManager.getInstance(getApplication());
                noteMap.put("account", userManager.getCurrentUserName());
                noteMap.put("pwd", userManager.getCurrentUserPwd());
                String recordId = (String) result;
                noteMap.put("measuredId", Long.valueOf(recordId));
                //使用measuredid保存到本地数据库
                mSaveHistory.setHistoryId(recordId);
                HistoryDataManager.getInstance(this).updateHistory(mSaveHistory);
                if (notes.size() > 0) {
                    for (int i = 0; i < notes.size(); i++) {
                        noteMap.put("content", notes.get(i).getContent());
                        noteMap.put("createTime", notes.get(i).getCreateTime());
                        RecordManager.getInstance(getApplication()).addNewNote(recordId,
                                notes.get(i).getContent(), notes.get(i).getCreateTime(), this);
                    }
                    VelnovelMeasurementManager.getInstance(this).clearMeasurement();
                } else {
                    dismissAlertDialog();
                    VelnovelMeasurementManager.getInstance(this).clearMeasurement();
                    finish();
                }
                break;

            // The activity finishes once a note has been added.
            case CodeConstant.ADD_NEW_NOTE://add notes
                Loglog.i(TAG, "添加Note成功");
                finish();
                break;

            case CodeConstant.DELETE_HISTORY: //delete
                Loglog.i(TAG, "删除history成功");
                RecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });

                break;

            // Print-limit reply: handlePrintLimit decides on the UI thread whether the PDF may be
            // generated.
            case CodeConstant.REQUEST_PRINT_LIMIT_TIMES: //限制打印
                RecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlePrintLimit();
                    }
                });
                break;
            // Reply to the updatePrintTimes call made in onPostExecute; it is only logged.
            case CodeConstant.REQUEST_UPDATE_PRINT_TIMES:
                Loglog.e(TAG, "成功更新打印次数");
                break;
        }
    }

    /**
     * Save and note failures re-enable Save. A failed print counter update shows the print-limit
     * dialog, while a failed user-info request shows an error toast.
     */
    @Override
    public void onErrorResponse(int errorCode, int sessionId, int stateCode) {
        dismissLoadingDialog();
        switch (sessionId) {
            // A reached measurement limit gets the hyperlink dialog on the UI thread, and a
            // file-post error gets its own toast. Any other code gets the generic error toast.
            case CodeConstant.SAVE_RECORD: //save record 错误
                mSaveMeasurement = true;
                Loglog.e(TAG, "保存record失败：" + errorCode);
                if (errorCode == CodeConstant.ERROR_POST_FILE_FAILURE) {
                    makeToastOnUiThread(this, getResources().getString(R.string.error_post_file_fail));
                } else if (errorCode == CodeConstant.ERROR_MEASUREMENT_LIMIT) {
                    RecordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleMeasurementLimit();
                        }
                    });
                } else {
                    makeToastToError(errorCode);
                }
                break;
            case CodeConstant.ADD_NEW_NOTE://add note 错误
                mSaveMeasurement = true;
                Loglog.e(TAG, "添加Note失败：" + errorCode);
                makeToastToError(errorCode);
                break;

            case CodeConstant.DELETE_HISTORY://delete 错误
                Loglog.e(TAG, "删除history失败" + errorCode);
                makeToastToError(errorCode);
                break;

            case CodeConstant.REQUEST_PRINT_LIMIT_TIMES://限制打印
                Loglog.e(TAG, " error=" + errorCode + " request=" + sessionId);
                makeToastToError(errorCode);
                break;

            case CodeConstant.REQUEST_UPDATE_PRINT_TIMES:
                Loglog.e(TAG, "error=" + errorCode + " request=" + sessionId);
                RecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleMeasurementPrintLimit();
                    }
                });
                break;
        }
    }

    /**
     * Shows the HyperLinkManager dialog with the measurement-limit title and text.
     */
    private void handleMeasurementLimit() {
        mHyperLinkManager.showHyperlinkAlertDialog(this,
            R.string.measurement_limit_title,
            R.string.measurement_limit_content,
            2);
    }

    /**
     * Shows the same dialog with the print-limit title and text. It is used both when the print
     * limit is reached and when the print counter update fails.
     */
    private void handleMeasurementPrintLimit() {
        mHyperLinkManager.showHyperlinkAlertDialog(this,
            R.string.measurement_print_limit_title,
            R.string.measurement_print_limit_content,
            2);
    }

    /**
     * With no limit configured, printing always proceeds and nothing is counted. With a limit, an
     * empty, "null" or "0" upper bound blocks printing, and an unknown printed count allows it.
     * Otherwise printing goes ahead only while printed < limit, e.g. limit 5 with 4 printed
     * proceeds, while 5 printed shows the limit dialog. Both counts are parsed with
     * Integer.valueOf, so a non-numeric value throws NumberFormatException.
     */
    private void handlePrintLimit() {
        boolean isLimit = mSettingManager.isSetMeasurementLimit();
        if (isLimit) {
            isCanUpdateTimes = true;  //如果开启限制打印才需要更新打印次数
            String limitTimes = mUserManager.getUserInfo("measurementPrintLimit");    //上限
            String printedTime = mUserManager.getUserInfo("measurementPrintTimes");   // 已打印次数
            Loglog.e(TAG," printLimitTimes="+limitTimes+" printedTimes="+printedTime);
            if (TextUtils.isEmpty(limitTimes) || limitTimes.equals("null") || limitTimes.equals("0")) {   //上限为0
                Loglog.e(TAG," 上限=0");
                handleMeasurementPrintLimit();                  //打印受限
            } else if (TextUtils.isEmpty(printedTime) || printedTime.equals("null")) {    //上限!=null 已打印次数=null
                Loglog.e(TAG," 上限!=null,已打印次数=null");
                startPrint();                      //可以打印
            } else {                                                                    //上限!=null,剩余次数!=null
                int upperLimit = Integer.valueOf(limitTimes);
                int printedLimit = Integer.valueOf(printedTime);
                Loglog.e(TAG," 上限="+upperLimit+" printedTime="+printedLimit);
                if (printedLimit < upperLimit) {
                    startPrint();
                } else {
                    handleMeasurementPrintLimit();
                }
            }
        } else {
            isCanUpdateTimes = false; //不需要
            Loglog.e(TAG," 上限次数=null,已打印次数=null");
            startPrint();                                  //可以直接打印
        }

    }

    /**
     * Maps the tab position to its fragment. The unselect and reselect callbacks need no work,
     * because each switch method hides the previous fragment itself.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        switch (position) {
            case REPORT_INDEX:
                switchToReport();
                break;

            case REPLAY_INDEX:
                switchToReplay();
                break;

            case DETAIL_INDEX:
                switchToDetails();
                break;

            default:
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Returns the History chosen in initData, or null when the lookup found nothing.
     */
    public History getHistory() {
        return mHistory;
    }

    public boolean isNew() {
        return isNew;
    }

    private void removeFragment() {
        switch (mCurrentFragmentIndex) {
            case REPORT_INDEX:
                getSupportFragmentManager().beginTransaction().detach(mReportFragment);
                getSupportFragmentManager().beginTransaction().remove(mReportFragment);
                break;

            case REPLAY_INDEX:
                getSupportFragmentManager().beginTransaction().detach(mReplayFragment);
                getSupportFragmentManager().beginTransaction().remove(mReplayFragment);
                break;

            case DETAIL_INDEX:
                getSupportFragmentManager().beginTransaction().detach(mDetailsFragment);
                getSupportFragmentManager().beginTransaction().remove(mDetailsFragment);
                break;

            default:
                break;
        }
    }

    /**
     * On the first call, when nothing is current, this shows the report and hides both other
     * fragments to set the starting state. Later calls hide only the current fragment, and
     * selecting the report while it is already current commits nothing.
     */
    public void switchToReport() {
        if (mCurrentFragment == null) {
            mFragmentManager.beginTransaction()
                    .show(mReportFragment)
                    .hide(mReplayFragment)
                    .hide(mDetailsFragment)
                    .commit();
        } else {
            if (mCurrentFragment != mReportFragment) {
                mFragmentManager.beginTransaction()
                        .hide(mCurrentFragment)
                        .show(mReportFragment)
                        .commit();
            }
        }
        mCurrentFragment = mReportFragment;
    }

    /**
     * Needs mCurrentFragment to be set, which the switchToReport call in initViews does before any
     * tab can be selected.
     */
    public void switchToReplay() {
        if (mCurrentFragment != mReplayFragment) {
            mFragmentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .show(mReplayFragment)
                    .commit();
        }
        mCurrentFragment = mReplayFragment;
    }

    public void switchToDetails() {
        if (mCurrentFragment != mDetailsFragment) {
            mFragmentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .show(mDetailsFragment)
                    .commit();
        }
        mCurrentFragment = mDetailsFragment;
    }

    /**
     * Renders the report into a PDF on a background task; the finished file is then opened or
     * shared according to isShare.
     */
    private void startPrint() {                  //打印或生成pdf
        new GeneratePicture(PDF_GENERATE).execute();
    }

    /**
     * Task kinds passed to GeneratePicture. They come back unchanged to onPostExecute, where they
     * only choose the log message.
     */
    private static final int PDF_GENERATE = 1;
    private static final int JPG_GENERATE = 2;

    /**
     * Three-stage AsyncTask. onPreExecute, on the UI thread, gathers notes and builds the
     * converter; doInBackground renders the pages and writes the PDF; onPostExecute, back on the
     * UI thread, closes the loading dialog and opens or shares the file. The execute() argument
     * list is empty, so the kind comes from the constructor.
     */
    private class GeneratePicture extends AsyncTask<Integer, Integer, Integer> {

        private int which;
        private ViewBitmapConvert viewBitmapConvert;

        private GeneratePicture(int which) {
            this.which = which;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The history id is read here, on the UI thread, and becomes the PDF base name used by
            // doInBackground and onPostExecute.
            mExportName = mHistory.getHistoryId();
            ArrayList<NoteBean> notes = mDetailsFragment.getmNotes();
            if (notes != null && notes.size() != 0) {
                mNotes.clear();
                mNotes.addAll(notes);
            }
            // mNotes is created with the activity and not reassigned, so the converter and loading
            // dialog are set up on every run.
            if (mNotes != null) {
                viewBitmapConvert = new ViewBitmapConvert(getApplication(), ReportParamsManager
                        .getInstance(getApplication()).getParams(mHistory, true), mNotes, mHistory);
                showLoadingDialog(getResources().getString(R.string.loading_jpg_pdf), true);
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Without a history id, nothing is rendered or saved.
            if (mExportName != null) {
                // Pages are rendered as bitmaps in the chosen style, then written to a PDF named
                // after the history id.
                ArrayList<Bitmap> bitmaps = viewBitmapConvert.convertBitmapPDF(RecordActivity.this, styleFlag);
                viewBitmapConvert.savePDF(bitmaps, mExportName);
                pdfFileName = mExportName + ".pdf";
            }


            return which;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            dismissLoadingDialog();

            // The file path is the export directory plus the history id; unlike the dialog's share
            // path, it carries no styleFlag suffix.
            if (!TextUtils.isEmpty(mFilePath)) {
                File file = new File(mFilePath + mExportName + ".pdf");
                // Sharing sends a file Uri with a subject, plus a text naming the user's display
                // name and the record's end time converted from UTC to local time.
                if (isShare) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    if (file.exists()) {
                        Uri fileUri = Uri.fromFile(file);
                        long endTime = TimeTool.getTime(TimeTool.utcToLocal(mHistory.getEndTime()));
                        String endTimeStr = TimeDisplayFormat.getInstance()
                                .getDateTimeFormat(getApplication(), endTime);

                        sendIntent.setType("application/pdf");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                getString(R.string.report_share_extra_subject));
                        String sendShare = getString(R.string.report_share_extra_text)
                                + "\n "
                                + getString(R.string.details_patient)
                                + " : "
                                + mUserManager.getUserInfo("displayName")
                                + "\n"
                                + getString(R.string.record_details_date)
                                + " : "
                                + endTimeStr;
                        sendIntent.putExtra(Intent.EXTRA_TEXT, sendShare);

                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());

                        startActivity(Intent.createChooser(sendIntent,
                                getString(R.string.report_share_title)));
                    }
                } else {
                    // Opening uses a file Uri below API 24 and a FileProvider content Uri with a
                    // read grant from 24 on. The chooser starts only when queryIntentActivities
                    // finds an app for the PDF; otherwise nothing is opened.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("application/pdf");
                    Uri uri;

                    if (Build.VERSION.SDK_INT < 24) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = FileProvider.getUriForFile(RecordActivity.this,
                                "com.velnovel.singular.mobile.fileprovider",
                                file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.setDataAndType(uri, "application/pdf");

                    PackageManager packageManager = getPackageManager();
                    List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
                    boolean isIntentSafe = resInfos.size() > 0;

                    if (isIntentSafe) {
                        startActivity(Intent.createChooser(intent,
                                getString(R.string.report_open_with_title)));
                    }
                }
            }


            if (integer == PDF_GENERATE) {
                Loglog.d(TAG, "PDF generation is successful");
            } else {
                Loglog.d(TAG, "JPG generated successfully");
            }

            // Counts this print only when handlePrintLimit found a limit configured; the reply
            // returns through this activity's response callbacks.
            if (isCanUpdateTimes) {     //限制打印
                mRecordManager.updatePrintTimes(RecordActivity.this);
            }

        }

        /**
         * Formats the current time as yyyy-MM-dd HH:mm:ss in the default locale and time zone.
         */
        public String getCharacterAndNumber() {
            String mSimpleDateFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(mSimpleDateFormat);
            return format.format(new Date(System.currentTimeMillis()));
        }
    }

    /**
     * Sets the overlay background, text and buttons for one guide step. The first step hides Back
     * and labels Next as next, while the export step relabels it as finish. Any state outside 1–3
     * hides the overlay and its controls but leaves mWhole alone, so callers make the content
     * visible themselves.
     */
    private void setRecordGuideDisplay(int state) {
        switch (state) {
            case GUIDE_STATE_RPORT:
                mRelNavi.setBackground(getResources().getDrawable(R.mipmap.record_report_navigation));
                mGuideText1.setVisibility(View.VISIBLE);
                mGuideText.setText(R.string.record_guide_report_text);
                mGuideText2.setVisibility(View.VISIBLE);
                mBackNavi.setVisibility(View.GONE);
                mNextNavi.setVisibility(View.VISIBLE);
                mNextNavi.setText(R.string.stats_guide_next);
                mCloseNavi.setVisibility(View.VISIBLE);
                break;
            case GUIDE_STATE_REPLAY:
                mRelNavi.setBackground(getResources().getDrawable(R.mipmap.record_replay_navigation));
                mGuideText1.setVisibility(View.VISIBLE);
                mGuideText.setText(R.string.record_guide_replay_text);
                mGuideText2.setVisibility(View.GONE);
                mBackNavi.setVisibility(View.VISIBLE);
                mNextNavi.setVisibility(View.VISIBLE);
                mCloseNavi.setVisibility(View.VISIBLE);
                break;
            case GUIDE_STATE_EXPORT:
                mRelNavi.setBackground(getResources().getDrawable(R.mipmap.record_export_navigation));
                mGuideText1.setVisibility(View.VISIBLE);
                mGuideText.setText(R.string.record_guide_export_text);
                mGuideText2.setVisibility(View.GONE);
                mBackNavi.setVisibility(View.VISIBLE);
                mNextNavi.setVisibility(View.VISIBLE);
                mNextNavi.setText(R.string.stats_guide_finish);
                mCloseNavi.setVisibility(View.VISIBLE);
                break;
            case GUIDE_STATE_NONE:
            default:
                mRelNavi.setVisibility(View.GONE);
                mGuideText1.setVisibility(View.GONE);
                mGuideText2.setVisibility(View.GONE);
                mBackNavi.setVisibility(View.GONE);
                mNextNavi.setVisibility(View.GONE);
                mCloseNavi.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reads the ro.product.brand system property by reflection on the hidden SystemProperties
     * class. It returns true only for one exact, case-sensitive brand value, and any reflection
     * failure or empty value gives false. The result is not cached, so each caller repeats the
     * lookup.
     */
    private boolean isPrintingSupported() {
        Class<?> c;
        String SPRODUCTBRAND;

        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            SPRODUCTBRAND = (String) get.invoke(c, "ro.product.brand");
            if (SPRODUCTBRAND != null && SPRODUCTBRAND.length() > 0) {
                if (SPRODUCTBRAND.equals("SUNMI")) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Computes whole years from the stored dateBirth, which TimeTool turns into milliseconds read
     * in the device's default time zone.
     */
    private int getAge() {
        String strDate = mUserManager.getUserInfo("dateBirth");
        long time = TimeTool.getDateTime(strDate);
        Date d = new Date(time);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int birthYear = c.get(Calendar.YEAR);

        Time t = new Time();
        t.setToNow();
        int currentYear = t.year;

        // One year is taken off when the birthday has not come yet this year.
        int age = currentYear - birthYear;
        // Time.month and Calendar.MONTH both count from 0, so they compare directly. E.g. birth
        // month index 7, day 15 against today's month index 5 means the birthday is still ahead,
        // so one year comes off.
        if (t.month < c.get(Calendar.MONTH)
                || (t.month == c.get(Calendar.MONTH) && t.monthDay < c.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Prints the report as a receipt: header, user details, end time, one table row per parameter,
     * then footers and a QR code. The printer is connected first if AidlUtil reports no
     * connection. Nothing is printed unless the history, the user manager and a non-empty
     * parameter list are all present.
     */
    private void printReport() {
        if (!AidlUtil.getInstance().isConnect()) {
            AidlUtil.getInstance().connectPrinterService(this);
        }
        AidlUtil.getInstance().initPrinter();

        ReportParamsManager reportParamsManager = ReportParamsManager.getInstance(getApplication());
        ArrayList<RecordParams> paramsList = reportParamsManager.getParams(mHistory, false);
        if (mHistory != null && mUserManager != null && paramsList != null) {
            if (paramsList.size() > 0) {
                try {
                    AidlUtil.getInstance().print3Line();
                    AidlUtil.getInstance().printTextWithAlignStyle(PRINT_VELNOVEL_TITLE, PRINT_FONT_BIG + 10, true, false, 1, 1);
                    String displayName = getString(R.string.report_share_extra_text);
                    AidlUtil.getInstance().printTextWithAlignStyle(displayName, PRINT_FONT_BIG, true, false, 1, 1);

                    AidlUtil.getInstance().printText("-------------------------", PRINT_FONT_BIG, true, false);


                    // Name and id lines print only when the stored value is non-empty.
                    String name = mUserManager.getUserInfo("displayName");
                    if (!TextUtils.isEmpty(name)) {
                        AidlUtil.getInstance().printText(getString(R.string.report_print_name) + name, PRINT_FONT_MEDIUM, false, false);
                    }

                    String id = mUserManager.getUserInfo("userId");
                    if (!TextUtils.isEmpty(id)) {
                        AidlUtil.getInstance().printText(getString(R.string.report_print_id) + id, PRINT_FONT_MEDIUM, false, false);
                    }

                    // A gender value of "1" prints male; any other non-empty value prints female.
                    String gender = mUserManager.getUserInfo("gender");
                    if (!TextUtils.isEmpty(gender)) {
                        if (gender.equalsIgnoreCase("1")) {
                            AidlUtil.getInstance().printText(getString(R.string.report_print_sex) + getString(R.string.male), PRINT_FONT_MEDIUM, false, false);
                        } else {
                            AidlUtil.getInstance().printText(getString(R.string.report_print_sex) + getString(R.string.female), PRINT_FONT_MEDIUM, false, false);
                        }

                    }

                    // String.valueOf of an int is never empty, so the age line always prints.
                    String age = String.valueOf(getAge());
                    if (!TextUtils.isEmpty(age)) {
                        AidlUtil.getInstance().printText(getString(R.string.report_print_age) + age, PRINT_FONT_MEDIUM, false, false);
                    }

                    String height = mUserManager.getUserInfo("height");
                    String unitHeight = mUserManager.getUserInfo("unit_height");
                    String result;
                    // A missing height or weight leaves result empty, so that line is skipped.
                    if (TextUtils.isEmpty(height) || "null".equals(height)) {
                        result = "";
                    } else if (getString(R.string.inch).equalsIgnoreCase(unitHeight)) {
                        // For the inch unit, the stored height is multiplied by
                        // 0.03280840069055557 before formatting, e.g. 170 gives 5.577 and prints
                        // as 5.6 followed by the unit text. A non-numeric height makes parseDouble
                        // throw, which the catch below turns into a retry toast.
                        result = String.valueOf(singleDecimal.format(Double.parseDouble(height) * 0.03280840069055557)) + unitHeight;
                    } else {
                        result = String.valueOf(singleDecimal.format(Double.parseDouble(height))) + unitHeight;
                    }
                    if (!TextUtils.isEmpty(result)) {
                        AidlUtil.getInstance().printText(
                            getString(R.string.report_print_height) + result, PRINT_FONT_MEDIUM, false, false);
                    }
                    String weight = mUserManager.getUserInfo("weight");
                    String unitWeight = mUserManager.getUserInfo("unit_weight");
                    if (TextUtils.isEmpty(weight) || "null".equals(weight)) {
                        result = "";
                    } else if (getString(R.string.lb).equalsIgnoreCase(unitWeight)) {
                        // For the lb unit, the stored weight is multiplied by 2.204622507095337,
                        // e.g. 70 gives 154.32 and prints as 154.3 followed by the unit text.
                        result = String.valueOf(singleDecimal.format(Double.parseDouble(weight) * 2.204622507095337)) + unitWeight;
                    } else {
                        result = String.valueOf(singleDecimal.format(Double.parseDouble(weight))) + unitWeight;
                    }
                    if (!TextUtils.isEmpty(result)) {
                        AidlUtil.getInstance().printText(
                            getString(R.string.report_print_weight) + result, PRINT_FONT_MEDIUM, false, false);
                    }

                    // The end time is converted from UTC to local time before display formatting,
                    // as in the share text.
                    long endTime = TimeTool.getTime(TimeTool.utcToLocal(mHistory.getEndTime()));
                    String endTimeStr = TimeDisplayFormat.getInstance()
                            .getDateTimeFormat(getApplication(), endTime);
                    if (!TextUtils.isEmpty(endTimeStr)) {
                        AidlUtil.getInstance().printText(getString(R.string.report_print_date) + endTimeStr, PRINT_FONT_MEDIUM, false, false);
                    }
                    AidlUtil.getInstance().printText("-------------------------", PRINT_FONT_BIG, true, false);


                    //print param name|value|range
                    LinkedList<TableItem> tableItems = new LinkedList<>();
                    // Header row of the three-column table. Each parameter row below uses the same
                    // widths and alignments, so the columns line up.
                    TableItem titleItem = new TableItem();
                    titleItem.setText(new String[]{" ", getString(R.string.report_print_value), getString(R.string.report_print_range)});
                    titleItem.setWidth(new int[]{3, 1, 2});
                    titleItem.setAlign(new int[]{0, 3, 2});
                    tableItems.add(titleItem);
                    AidlUtil.getInstance().printTableWithLines(tableItems, 0);


                    for (int i = 0; i < paramsList.size(); i++) {
                        RecordParams param = paramsList.get(i);
                        if (param != null) {
                            // Each parameter prints its full name on its own line, then a table
                            // row with symbol (plus unit), value and range.
                            AidlUtil.getInstance().printText(param.getName(), PRINT_FONT_MEDIUM - 1, false, false);
                            tableItems = new LinkedList<>();
                            TableItem tableItem = new TableItem();

                            String paramValue = "-.-";
                            String paramMinRange, paramMaxRange;
                            String parName = param.getSymbol();
                            // Symbols here are matched case-insensitively. Those in this list
                            // print one decimal, e.g. 13.46 gives 13.5; ph and rbc print two; all
                            // others are cast to int, which truncates, e.g. 98.7 gives 98. A value
                            // of exactly 0 prints as -.-, while ranges always print. Formatter
                            // uses the default locale, so its decimal separator can differ from
                            // the height and weight lines.
                            if (parName.equalsIgnoreCase("hgb")
                                    || parName.equalsIgnoreCase("co")
                                    || parName.equalsIgnoreCase("sv")
                                    || parName.equalsIgnoreCase("o2")
                                    || parName.equalsIgnoreCase("hba1c")
                                    || parName.equalsIgnoreCase("k")
                                    || parName.equalsIgnoreCase("ca")
                                    || parName.equalsIgnoreCase("bili")
                                    || parName.equalsIgnoreCase("alb")
                                    || parName.equalsIgnoreCase("bicarbonate")) {
                                if (param.getValue() != 0) {
                                    paramValue = String.valueOf(String.valueOf(new Formatter().format("%.1f", param.getValue())));
                                }
                                paramMinRange = String.valueOf(String.valueOf(new Formatter().format("%.1f", param.getMinRange())));
                                paramMaxRange = String.valueOf(String.valueOf(new Formatter().format("%.1f", param.getMaxRange())));
                            } else if (parName.equalsIgnoreCase("ph") || parName.equalsIgnoreCase("rbc")) {
                                if (param.getValue() != 0) {
                                    paramValue = String.valueOf(String.valueOf(new Formatter().format("%.2f", param.getValue())));
                                }
                                paramMinRange = String.valueOf(String.valueOf(new Formatter().format("%.2f", param.getMinRange())));
                                paramMaxRange = String.valueOf(String.valueOf(new Formatter().format("%.2f", param.getMaxRange())));
                            } else {
                                if (param.getValue() != 0) {
                                    paramValue = String.valueOf(String.valueOf((int) param.getValue()));
                                }
                                paramMinRange = String.valueOf(String.valueOf((int) param.getMinRange()));
                                paramMaxRange = String.valueOf(String.valueOf((int) param.getMaxRange()));
                            }
                            String paramUnit = param.getUnit();
                            // A blank unit leaves the symbol as it is; otherwise the symbol
                            // becomes symbol(unit).
                            if (!TextUtils.isEmpty(paramUnit.trim())) {
                                parName += "(" + paramUnit + ")";
                            }

                            tableItem.setText(new String[]{parName, paramValue, paramMinRange + "-" + paramMaxRange});
                            tableItem.setWidth(new int[]{3, 1, 2});
                            tableItem.setAlign(new int[]{0, 3, 2});
                            tableItems.add(tableItem);
                            AidlUtil.getInstance().printTableWithLines(tableItems, 0);
                        }
                    }


                    // text and QR code
                    AidlUtil.getInstance().printText("-------------------------", PRINT_FONT_BIG, true, false);
                    AidlUtil.getInstance().printTextWithAlignStyle(getString(R.string.report_print_footText_1), PRINT_FONT_MEDIUM - 5, false, false, 1, 1);
                    AidlUtil.getInstance().printTextWithAlignStyle(getString(R.string.report_print_footText_2), PRINT_FONT_MEDIUM - 5, false, false, 1, 2);
                    AidlUtil.getInstance().printTextWithAlignStyle(getString(R.string.report_print_footText_3), PRINT_FONT_MEDIUM + 1, false, false, 1, 2);
                    // The receipt ends with a QR code of PRINT_VELNOVEL_WEBSITE after the three
                    // footer lines.
                    AidlUtil.getInstance().printQr(PRINT_VELNOVEL_WEBSITE, 8, 3);
                    AidlUtil.getInstance().print3Line();
                } catch (Exception e) {
                    // Any exception raised while sending lines, including a parse error from
                    // height or weight, is logged and reported with a retry toast.
                    Loglog.e(TAG, "print report Exception: " + e.toString());
                    makeToast(this, getString(R.string.report_print_try_again));
                }
            } else {
                Loglog.e(TAG, "print report - nothing to print");
            }

        } else {
            Loglog.e(TAG, "print report - error");
        }
    }
}
