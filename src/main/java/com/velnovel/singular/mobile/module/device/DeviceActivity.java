/*
 * Runs the Bluetooth LE device management screen: it sorts scan results into saved paired devices
 * that are in range and other available devices, offers a second view listing every saved paired
 * device, and drives the connect, pairing-code, disconnect, forget, rename, battery, information
 * and self-test flows through the static AppDeviceManager. Scan results and manager callbacks may
 * arrive off the main thread, so list refreshes go through DeviceHandler messages and view changes
 * through runOnUiThread. Timeouts are delayed handler messages that a matching callback removes:
 * 20 s for a connection and 5 s for a battery-status reply. Listeners are registered in onCreate,
 * registered again in onResume and partly unregistered in onPause, so the lifecycle order decides
 * which callbacks reach this screen.
 */
package com.velnovel.singular.mobile.module.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.listener.DeviceConnectionListener;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.DeviceNotificationUtil;
import com.velnovel.singular.mobile.common.utils.DeviceUtil;
import com.velnovel.singular.mobile.common.view.BatteryView;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.common.view.CommonSnackBar;
import com.velnovel.singular.mobile.common.view.RecyclerViewDivider;
import com.velnovel.singular.mobile.constant.DeviceConstant;
import com.velnovel.singular.mobile.sdk.device.DeviceInfo;
import com.velnovel.singular.mobile.sdk.device.DeviceStatus;
import com.velnovel.singular.mobile.sdk.device.IOnLeScanListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DeviceActivity extends BaseActivity implements View.OnClickListener, IOnLeScanListener, AppDeviceManager.AppDeviceManagerListener, DeviceAdapter.OnRecyclerViewListener, PairCodeDialog.OnPairResponseListener, DeviceConnectionListener {

    /**
     * Log tag passed to every Loglog call in this class.
     */
    private static String TAG = "DeviceActivity";

    /**
     * Static so that the static DeviceHandler can call renamePairedDevice on it directly; it is
     * assigned in onCreate, so any use before onCreate finds null.
     */
    private static AppDeviceManager appDeviceManager = null;
    /**
     * mPairedAdapter holds saved paired devices seen in the current scan, mAvailableAdapter holds
     * scanned devices that are not saved, and mAllPairedAdapter holds every saved paired device
     * whether in range or not; refreshListView fills all three.
     */
    private DeviceAdapter mPairedAdapter;
    private DeviceAdapter mAvailableAdapter;
    private DeviceAdapter mAllPairedAdapter;
    /**
     * Latest battery status, written by onBatteryStatusChanged or a status response and read by
     * SetBatteryStatusView; it persists, so a battery dialog opened later shows the last known
     * value.
     */
    private DeviceStatus mDeviceStatus;
    /**
     * Device information from the manager cache or from a DEVICE_GET_INFORMATION response,
     * consumed by setInformationDialogContent.
     */
    private DeviceInfo mDeviceInfo;
    // request BT
    private static final int REQUEST_ENABLE_BT = 1001;
    // 10 s
    public static final int SCAN_PERIOD = 10000;
    // handler message id
    public static final int HANDLE_SETTING_DEVICE = 1000;
    /**
     * DeviceHandler switches on these ids, so each must differ from the others and from
     * HANDLE_SETTING_DEVICE.
     */
    private static final int HANDLE_REFRESH_LIST = 1002;
    private static final int HANDLE_SCAN_PROGRESS_BAR = 1003;
    private static final int HANDLE_CONNECTION_TIMEOUT = 1004;
    private static final int HANDLE_DEVICE_STATUS_TIMEOUT = 1005;
    /**
     * Percentages substituted for charge levels 1 and 2 on device kind 1, which reports only a
     * coarse level instead of a percentage.
     */
    private static final int VSM_BATTERY_LOW_LEVEL = 30;
    private static final int VSM_BATTERY_HIGH_LEVEL = 80;

	/* snack bar time def*/
    private static final int SNACKBAR_TIME = 10000;

    /* snack bar text size def*/
    private static final int SNACKBAR_TEXT_SIZE = 13;

    /**
     * Created during construction on the main thread, so its messages run on the main looper and
     * handler cases may touch views directly.
     */
    private DeviceHandler mHandler = new DeviceHandler(this);

    private static final int BATTRY_LAYOUT_MIN_HEIGHT = 325;
    private static final int BATTRY_LAYOUT_MIN_WIDTH = 432;
    /**
     * Time from connectDevice until handleConnectionTimeout gives up and disconnects, unless
     * handlePairingCode or onConnectionStateChange removes the message first.
     */
    private static final long CONNECTION_TIMEOUT_INTERVAL = 20000L;
    /**
     * Time allowed for a battery-status reply after the settings popup opens; when it passes, the
     * popup battery view is set to unknown.
     */
    private static final long DEVICE_STATUS_TIMEOUT_INTERVAL = 5000;
    // 屏幕宽度比例
    private static final double SCREEN_PERCENTAGE_SIZE_WIDTH = 0.6;
    // 屏幕高度比例
    private static final double SCREEN_PERCENTAGE_SIZE_HEIGHT = 0.25;


    private TextView mTitleText;
    // paired progress bar
    private ProgressBar mPairedPb;
    // available progress header
    private ProgressBar mAvailablePb;
    private ImageView mScanBtn;

    // paired layout container
    private LinearLayout mPairedLayout;
    // available layout container
    private LinearLayout mAvailableLayout;
    // all paired layout container
    private LinearLayout mAllPairedLayout;
    // paired notice
    private TextView mNoPairedNotice;
    // available notice
    private TextView mNoAvailableNotice;
    // all paired notice
    private TextView mNoAllPairedNotice;
    // menu button
    private ImageView mMenuBtn;
    // menu popup view
    private PopupWindow mMenuPopupWindow;
    // device setting item menu popup view
    private PopupWindow mDeviceMenuPopupWindow;

    /**
     * At most one rename dialog exists; tapping rename dismisses and replaces the previous one,
     * handing it mHandler so it can post HANDLE_SETTING_DEVICE.
     */
    private RenameDeviceDialog mRenameDeviceDialog;
    // address of connecting device
    private String mConnectAddress;
    // address of forget device
    private String mForgetAddress;

    /**
     * Recreated for each pairing attempt by showPairCodeDialog; pairing results are forwarded to
     * it only while it is showing.
     */
    private PairCodeDialog mPairCodeDialog;

    /**
     * A new disconnect dialog is built on each click, while mForgetDialog is built once and
     * reused, reading mForgetAddress only when its confirm button is pressed.
     */
    private CancelableAlertDialog mDisconnectDialog;
    private CancelableAlertDialog mForgetDialog;

    // battery status ui
    private LinearLayout mBatteryLayout;
    /**
     * mMenuBattery lives in the settings popup and stays null until the first onSettingClick;
     * mLayoutBattery lives in the battery dialog and is replaced each time that dialog opens.
     */
    private BatteryView mMenuBattery;
    private BatteryView mLayoutBattery;
    private Dialog mBatteryDialog;
    /**
     * Percentage label inside the battery dialog, hidden for device kind 1.
     */
    private TextView mDialogBatteryPercentage;
    private AlertDialog mDeviceInfoDialog;

    /**
     * The status is stored before the UI redraw is queued, so the value is kept even when no
     * battery view is visible at that moment.
     */
    @Override
    public void onBatteryStatusChanged(DeviceStatus status) {
        Loglog.d(TAG, "onUpdateBatteryStatus");
        mDeviceStatus = status;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SetBatteryStatusView();
            }
        });
    }

    /**
     * Switches the pairing dialog to its success state, but only if that dialog is still on
     * screen; otherwise the event is dropped.
     */
    @Override
    public void onPairingCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPairCodeDialog != null && mPairCodeDialog.isShowing()) {
                    mPairCodeDialog.switchToPairingSuccess();
                }
            }
        });
    }

    /**
     * Same guard as onPairingCompleted, switching the visible pairing dialog to its failure state.
     */
    @Override
    public void onFinalPairingCodeFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPairCodeDialog != null && mPairCodeDialog.isShowing()) {
                    mPairCodeDialog.switchToPairingFailure();
                }
            }
        });
    }

    // This get the response Status, information and parse the data
    private IResponseUIListener responseUIListener = new IResponseUIListener() {

        /** Response Status, Information */
        @Override
        public void onResponse(Object object, int flag, int statusCode) {
            // The status timeout is removed before the status is stored, so the pending 5 s
            // message cannot later mark the battery unknown after a real reply has arrived.
            if (flag == DeviceConstant.DEVICE_GET_STATUS) {
                /** Device Status */
                mHandler.removeMessages(HANDLE_DEVICE_STATUS_TIMEOUT);
                mDeviceStatus = (DeviceStatus) object;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SetBatteryStatusView();
                    }
                });
            } else if (flag == DeviceConstant.DEVICE_GET_INFORMATION) {
                // setInformationDialogContent posts its own work to the UI thread, so it is called
                // here directly.
                mDeviceInfo = (DeviceInfo) object;
                setInformationDialogContent();
            }

        }

        @Override
        public void onErrorResponse(int flag, int statusCode, int extraInfo) {
            if (statusCode == DeviceConstant.DEVICE_GET_STATUS) {
                /** Device Status */
                mHandler.removeMessages(HANDLE_DEVICE_STATUS_TIMEOUT);
                // Only views that are currently visible are switched to the unknown battery state;
                // a hidden popup or dialog is left as is.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMenuBattery.isShown()) {
                            mMenuBattery.unknown();
                        }
                        if (mBatteryDialog != null && mBatteryDialog.isShowing()) {
                            mLayoutBattery.unknown();
                        }

                    }
                });
            }
        }
    };

    /**
     * Confirm action of the disconnect dialog: clears the stored "lastAddress", disconnects and
     * refreshes the lists, then connects to mConnectAddress if it is set. onDeviceClick sets that
     * field to null when the tapped device is the connected one, so that case only disconnects
     * while tapping a different device switches to it.
     */
    private View.OnClickListener mOnDisconnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserManager.getInstance(getApplication()).setUserInfo("lastAddress", null);
            appDeviceManager.disConnect();
            if (mDisconnectDialog != null) {
                mDisconnectDialog.dismiss();
            }
            refreshListView();
            if (!TextUtils.isEmpty(mConnectAddress)) {
                connectDevice(mConnectAddress);
            }
        }
    };

    /**
     * Confirm action of the forget dialog: removes the saved pairing, disconnects only if the
     * forgotten address matches the connected one ignoring case, clears "lastAddress" and posts a
     * list refresh. An empty mForgetAddress makes the click do nothing, and the dialog stays open.
     */
    private View.OnClickListener mForgetDeviceListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(mForgetAddress)) {
                appDeviceManager.forgetPairedDevice(mForgetAddress);
                if (mForgetAddress.equalsIgnoreCase(appDeviceManager.getConnectedDeviceAddress())) {
                    appDeviceManager.disConnect();
                }
                UserManager.getInstance(getApplication()).setUserInfo("lastAddress", null);
                updateDeviceList();
                if (mForgetDialog != null) {
                    mForgetDialog.dismiss();
                }
            }
        }
    };
    /**
     * Counts scanLeDevice calls during this activity's life and is only incremented in the code
     * shown; scanLeDevice uses it to delay the location check until repeated scans have found
     * nothing.
     */
    int scanCounter = 0;

    /**
     * Obtains the shared manager, registers this activity for scan, manager and connection
     * callbacks, and wires the title buttons and the three lists, each with a divider and the same
     * click listener. The all-paired adapter is seeded with the saved paired devices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        mContext = getApplicationContext();
        appDeviceManager = AppDeviceManager.getInstance(this);
        appDeviceManager.regLeScanListener(this);
        appDeviceManager.registerListener(this);
        appDeviceManager.regDeviceConnectionListener(this);

        mTitleText = (TextView) findViewById(R.id.device_title_text);

        ImageView mLeftBtn = (ImageView) findViewById(R.id.device_title_left);

        mLeftBtn.setOnClickListener(this);


        mScanBtn = (ImageView) findViewById(R.id.device_title_scan);
        mScanBtn.setOnClickListener(this);
        mMenuBtn = (ImageView) findViewById(R.id.device_title_menu);
        mMenuBtn.setOnClickListener(this);

        mPairedPb = (ProgressBar) findViewById(R.id.device_scan_progress_paired);
        mAvailablePb = (ProgressBar) findViewById(R.id.device_scan_progress_available);
        mPairedLayout = (LinearLayout) findViewById(R.id.device_paired_layout);
        mAvailableLayout = (LinearLayout) findViewById(R.id.device_available_layout);
        mAllPairedLayout = (LinearLayout) findViewById(R.id.device_all_paired_layout);
        mNoPairedNotice = (TextView) findViewById(R.id.device_paired_notice);
        mNoAvailableNotice = (TextView) findViewById(R.id.device_available_notice);
        mNoAllPairedNotice = (TextView) findViewById(R.id.device_all_paired_notice);

        RecyclerView paired_list_view = (RecyclerView) findViewById(R.id.device_paired_lv);
        mPairedAdapter = new DeviceAdapter(mContext);
        mPairedAdapter.setOnRecyclerViewListener(this);
        paired_list_view.setAdapter(mPairedAdapter);
        paired_list_view.setLayoutManager(new LinearLayoutManager(this));
        paired_list_view.addItemDecoration(new RecyclerViewDivider(this,
                LinearLayoutManager.HORIZONTAL));

        RecyclerView available_list = (RecyclerView) findViewById(R.id.device_available_lv);
        mAvailableAdapter = new DeviceAdapter(mContext);
        mAvailableAdapter.setOnRecyclerViewListener(this);
        available_list.setAdapter(mAvailableAdapter);
        available_list.setLayoutManager(new LinearLayoutManager(this));
        available_list.addItemDecoration(new RecyclerViewDivider(this,
                LinearLayoutManager.HORIZONTAL));

        RecyclerView all_paired_list = (RecyclerView) findViewById(R.id.device_all_paired_lv);
        mAllPairedAdapter = new DeviceAdapter(mContext, appDeviceManager.getPairedDevices(getApplication()));
        mAllPairedAdapter.setOnRecyclerViewListener(this);
        all_paired_list.setAdapter(mAllPairedAdapter);
        all_paired_list.setLayoutManager(new LinearLayoutManager(this));
        all_paired_list.addItemDecoration(new RecyclerViewDivider(this,
                LinearLayoutManager.HORIZONTAL));
    }

    /**
     * With Bluetooth off, this asks the system to enable it and returns before registering
     * anything or scanning; onActivityResult then closes the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!appDeviceManager.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }

        // The notification helper is bound to the root layout so it can show messages there;
        // onPause unbinds it.
        DeviceNotificationUtil.getInstance(this).register(this, getWindow().getDecorView().findViewById(R.id.activity_layout_device));
        // This registers again on every resume because onPause unregisters the scan and connection
        // listeners.
        appDeviceManager.regLeScanListener(this);
        appDeviceManager.regDeviceConnectionListener(this);
        // Each resume starts a fresh scan, which also advances scanCounter.
        scanLeDevice();
    }

    /**
     * Only the scan and connection listeners and the notification helper are released here; the
     * AppDeviceManagerListener registered in onCreate stays registered while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        appDeviceManager.unRegLeScanListener(this);
        appDeviceManager.unRegDeviceConnectionListener(this);
        DeviceNotificationUtil.getInstance(this).unRegister();
    }

    /**
     * Every dialog and popup still showing is dismissed so none stays attached to the window of
     * the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        appDeviceManager.unRegDeviceConnectionListener(this);

        if (null != mPairCodeDialog && mPairCodeDialog.isShowing()) {
            mPairCodeDialog.dismiss();
        }
        if (null != mDeviceMenuPopupWindow && mDeviceMenuPopupWindow.isShowing()) {
            mDeviceMenuPopupWindow.dismiss();
        }
        if (null != mMenuPopupWindow && mMenuPopupWindow.isShowing()) {
            mMenuPopupWindow.dismiss();
        }
        if (null != mRenameDeviceDialog && mRenameDeviceDialog.isShowing()) {
            mRenameDeviceDialog.dismiss();
        }
        if (null != mBatteryDialog && mBatteryDialog.isShowing()) {
            mBatteryDialog.dismiss();
        }
        if (null != mDeviceInfoDialog && mDeviceInfoDialog.isShowing()) {
            mDeviceInfoDialog.dismiss();
        }
        if (null != mDisconnectDialog && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
        }
        if (null != mForgetDialog && mForgetDialog.isShowing()) {
            mForgetDialog.dismiss();
        }
    }

    /**
     * The activity finishes for any result of the enable request, whether the user accepted or
     * declined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            finish();
        }
    }

    /**
     * recycler view listener
     */
    @Override
    public void onDeviceClick(VelnovelDevice device) {
        // Only devices marked available respond to a tap; refreshListView marks a saved paired
        // device available when it appears in the scan results.
        if (!device.isAvailable()) {
            return;
        }
        if (!appDeviceManager.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        // The tapped address is kept so the disconnect dialog can connect to it after
        // disconnecting the current device.
        mConnectAddress = device.getAddress();
        Loglog.i(TAG, "address: " + mConnectAddress);
        // When a device is already connected, the user must confirm a disconnect first. If the
        // tapped address equals the connected one ignoring case, mConnectAddress is cleared and
        // the confirm only disconnects; for any other address the confirm disconnects and then
        // connects to the tapped device.
        if (appDeviceManager.isDeviceConnected()) {
            String deviceAddress = appDeviceManager.getConnectedDeviceAddress();
            if (deviceAddress.equalsIgnoreCase(mConnectAddress)) {
                mConnectAddress = null;
            }
            mDisconnectDialog = new CancelableAlertDialog(this, null, getString(R.string.disconnect_confirmation),
                    null, null, mOnDisconnectListener);
            mDisconnectDialog.show();
        } else {
            connectDevice(mConnectAddress);
        }
    }

    @Override
    public void onDeviceLongClick(VelnovelDevice device) {
        // Only saved paired devices can be forgotten; a long press on any other device does
        // nothing.
        if (device.isPaired()) {
            mForgetAddress = device.getAddress();
            if (mForgetDialog == null) {
                mForgetDialog = new CancelableAlertDialog(this, getString(R.string.device_forget_device),
                        getString(R.string.device_forget_device_msg),
                        getString(R.string.device_forget), null, mForgetDeviceListener);
            }
            mForgetDialog.show();
        }
    }

    @Override
    public void onSettingClick(View v, final VelnovelDevice device) {

        // The timeout is posted before the request is sent, so a reply that never arrives leaves
        // the popup battery view unknown after 5 s; a status response or error removes the
        // message.
        mHandler.sendEmptyMessageDelayed(HANDLE_DEVICE_STATUS_TIMEOUT, DEVICE_STATUS_TIMEOUT_INTERVAL);
        appDeviceManager.sendDeviceStatusRequest(responseUIListener);

        // A new popup is inflated on every settings tap, which also reassigns mBatteryLayout and
        // mMenuBattery to the new views.
        LayoutInflater inflater = LayoutInflater.from(v.getContext());
        View popupView = inflater.inflate(R.layout.device_settings_menu, null);
        mDeviceMenuPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mDeviceMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mDeviceMenuPopupWindow.setOutsideTouchable(true);
        LinearLayout mInformationLayout = (LinearLayout) popupView.findViewById(R.id.device_settings_information);
        mBatteryLayout = (LinearLayout) popupView.findViewById(R.id.device_settings_battery_status);
        LinearLayout mRenameLayout = (LinearLayout) popupView.findViewById(R.id.device_settings_rename);
        LinearLayout mSelfTestLayout = (LinearLayout) popupView.findViewById(R.id.device_settings_self_test);
        mMenuBattery = (BatteryView) popupView.findViewById(R.id.device_settings_battery_view);
        mRenameLayout.setClickable(true);
        mRenameLayout.setBackground(getResources().getDrawable(R.drawable.common_item_bg_selector_light));
        mRenameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeviceMenuPopupWindow != null) {
                    mDeviceMenuPopupWindow.dismiss();
                }
                if (mRenameDeviceDialog != null) {
                    mRenameDeviceDialog.dismiss();
                    mRenameDeviceDialog = null;
                }

                mRenameDeviceDialog = new RenameDeviceDialog(
                        DeviceActivity.this, device, mHandler);
                mRenameDeviceDialog.show();
            }
        });

        // Battery, information and self-test entries are active only for the currently connected
        // device, matched ignoring case; for any other device they are greyed out, made
        // unclickable and the battery icon is hidden. Rename works in both cases.
        if (device.getAddress().equalsIgnoreCase(AppDeviceManager.getInstance(mContext).getConnectedDeviceAddress())) {
            // When the device lacks the required support, self-test stays tappable but only shows
            // a snackbar built from the device type string instead of starting a test.
            if (!DeviceUtil.isFlatSupported(DeviceActivity.this)) {

                ((TextView) popupView.findViewById(R.id.device_settings_self_test_text)).setTextColor(getResources().getColor(R.color.record_edit_note_button));

                String deviceTypeString = DeviceUtil.getDeviceTypeString(DeviceActivity.this);
                final String updateVersionStr = String.format(getString(R.string.device_self_test_low_version), deviceTypeString);

                mSelfTestLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDeviceMenuPopupWindow.dismiss();
                        View v1 = findViewById(R.id.activity_layout_device);
                        new CommonSnackBar(v1, updateVersionStr, getString(R.string.ok), getResources().getColor(R.color.range_selected), SNACKBAR_TIME, SNACKBAR_TEXT_SIZE);
                    }
                });
            } else {
                mSelfTestLayout.setClickable(true);
                mSelfTestLayout.setBackground(getResources().getDrawable(R.drawable.common_item_bg_selector_light));
                mSelfTestLayout.setOnClickListener(this);
            }

            mBatteryLayout.setOnClickListener(this);
            mBatteryLayout.setClickable(true);
            mMenuBattery.setVisibility(View.VISIBLE);
            mBatteryLayout.setBackground(getResources().getDrawable(R.drawable.common_item_bg_selector_light));
            mInformationLayout.setClickable(true);
            mInformationLayout.setOnClickListener(this);
            mInformationLayout.setBackground(getResources().getDrawable(R.drawable.common_item_bg_selector_light));
        } else {
            mBatteryLayout.setClickable(false);
            mInformationLayout.setClickable(false);
            mSelfTestLayout.setClickable(false);
            mMenuBattery.setVisibility(View.INVISIBLE);
            mBatteryLayout.setBackgroundColor(getResources().getColor(R.color.record_edit_note_button));
            mInformationLayout.setBackgroundColor(getResources().getColor(R.color.record_edit_note_button));
            mSelfTestLayout.setBackgroundColor(getResources().getColor(R.color.record_edit_note_button));
        }
        // Opens the popup under the settings view, shifted 20 px left and 50 px up.
        mDeviceMenuPopupWindow.showAsDropDown(v, -20, -50);
    }

    /**
     * Does nothing until a status exists and the popup battery view has been created, then redraws
     * whichever of the popup and the battery dialog is showing.
     */
    public void SetBatteryStatusView() {
        if (mDeviceStatus != null && mMenuBattery != null) {
            mMenuBattery.known();
            int ChargeLevel = mDeviceStatus.getChargeLevel();
            int statusOfCharge = 0;
            int ChargerStatus = mDeviceStatus.getChargerStatus();

            // device kind 1 reports only a coarse charge level
            if (DeviceUtil.getDeviceKind(DeviceActivity.this) == 1) {
                // For device kind 1 the coarse level is rewritten into mDeviceStatus itself: level
                // 1 becomes 30 percent and level 2 becomes 80 percent, and any other level leaves
                // the stored value untouched. Later getStatusOfCharge calls below read the
                // substituted value.
                if (ChargeLevel == 1) {
                    mDeviceStatus.setStatusOfCharge(VSM_BATTERY_LOW_LEVEL);
                } else if (ChargeLevel == 2) {
                    mDeviceStatus.setStatusOfCharge(VSM_BATTERY_HIGH_LEVEL);
                }
            }

            if (null != mDeviceMenuPopupWindow && mDeviceMenuPopupWindow.isShowing()) {
                // A non-zero charger status is drawn as charging; zero is drawn as not charging.
                if (ChargerStatus != 0) {
                    mMenuBattery.charge();
                } else {
                    mMenuBattery.unCharge();
                }
                statusOfCharge = mDeviceStatus.getStatusOfCharge();
                mMenuBattery.setPercent(statusOfCharge);
            }

            if (null != mBatteryDialog && mBatteryDialog.isShowing()) {
                mLayoutBattery.known();
                mDialogBatteryPercentage.setVisibility(View.GONE);
                if (ChargerStatus != 0) {
                    mLayoutBattery.charge();
                } else {
                    mLayoutBattery.unCharge();
                }
                statusOfCharge = mDeviceStatus.getStatusOfCharge();
                mDialogBatteryPercentage.setVisibility(View.VISIBLE);
                // The percentage text is shown only for devices other than kind 1, where the value
                // would be one of the two substituted levels.
                if (DeviceUtil.getDeviceKind(DeviceActivity.this) != 1) {
                    mDialogBatteryPercentage.setText(statusOfCharge + "%");
                } else {
                    mDialogBatteryPercentage.setVisibility(View.GONE);
                }
                mLayoutBattery.setPercent(statusOfCharge);
            }
        }
    }

    /**
     * leScan listener
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Each scan result posts a refresh message instead of rebuilding the lists here, so
        // callbacks from a scan thread reach the views through the main-thread handler.
        updateDeviceList();
    }

    /**
     * Shared by the title buttons and by the popup entries that register this activity as their
     * listener, all dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_title_left:
                onBackPressed();
                break;
            case R.id.device_title_scan:
                scanLeDevice();
                break;
            case R.id.device_title_menu:
                showAllPairedMenu();
                break;
            case R.id.device_menu_all_paired:
                if (mMenuPopupWindow != null) {
                    mMenuPopupWindow.dismiss();
                }
                // The all-paired view hides the paired and available sections together with the
                // scan and menu buttons; onBackPressed restores them.
                if (mAllPairedLayout.getVisibility() != View.VISIBLE) {
                    mTitleText.setText(getString(R.string.device_all_paired));
                    mPairedLayout.setVisibility(View.GONE);
                    mAvailableLayout.setVisibility(View.GONE);
                    mAllPairedLayout.setVisibility(View.VISIBLE);
                    mScanBtn.setVisibility(View.GONE);
                    mMenuBtn.setVisibility(View.GONE);

                    refreshListView();
                }
                break;
            case R.id.device_settings_battery_status:
                if (mDeviceMenuPopupWindow != null) {
                    mDeviceMenuPopupWindow.dismiss();
                }
                setBatteryStatusDialog();
                break;
            case R.id.device_settings_information:
                if (mDeviceMenuPopupWindow != null) {
                    mDeviceMenuPopupWindow.dismiss();
                }

                initalInformationDialog();
                break;
            case R.id.device_settings_self_test:
                if (mDeviceMenuPopupWindow != null) {
                    mDeviceMenuPopupWindow.dismiss();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The self-test request goes through the notification helper that onResume
                        // bound to this screen.
                        DeviceNotificationUtil.getInstance(DeviceActivity.this).selfTestRequest(DeviceActivity.this);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog each time and shows it before looking up its views, then fills it from
     * the last known status; the battery entry is reachable only from the settings popup, so
     * mMenuBattery is already set and the redraw is not skipped.
     */
    private void setBatteryStatusDialog() {
        mBatteryDialog = new Dialog(DeviceActivity.this, R.style.ActionSheetDialogStyle);
        mBatteryDialog.setContentView(R.layout.layout_battery);
        mBatteryDialog.show();
        mLayoutBattery = (BatteryView) mBatteryDialog.findViewById(R.id.battery_view);
        mDialogBatteryPercentage = (TextView) mBatteryDialog.findViewById(R.id.battery_percentage);
        TextView mBatteryStatusOk = (TextView) mBatteryDialog.findViewById(R.id.battery_status_ok);
        mBatteryStatusOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBatteryDialog.dismiss();
            }
        });
        SetBatteryStatusView();
    }

    private void initalInformationDialog() {
        // The dialog is shown before its window content is replaced with the option layout, and
        // the value views are found later through the dialog window.
        mDeviceInfoDialog = new AlertDialog.Builder(this).create();
        LinearLayout optionLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.common_choose_option_layout, null);
        mDeviceInfoDialog.show();
        mDeviceInfoDialog.getWindow().setContentView(optionLayout);

        TextView title = (TextView) optionLayout.findViewById(R.id.common_choose_title);
        title.setText(getString(R.string.device_settings_information));
        TextView option1 = (TextView) optionLayout.findViewById(R.id.common_choose_option_1_text_1);
        option1.setText(getString(R.string.device_information_firmware));
        TextView option2 = (TextView) optionLayout.findViewById(R.id.common_choose_option_2_text_1);
        option2.setText(getString(R.string.device_information_library));
        TextView option3 = (TextView) optionLayout.findViewById(R.id.common_choose_option_3_text_1);
        option3.setText(getString(R.string.device_information_code));
        TextView option4 = (TextView) optionLayout.findViewById(R.id.common_choose_option_4_text_1);
        option4.setText(getString(R.string.device_information_model));
        TextView saveTextView = (TextView) optionLayout.findViewById(R.id.common_choose_save);
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceInfoDialog.dismiss();
            }
        });

        // Cached device information is used at once; otherwise a request is sent and the response
        // listener fills in the values when it arrives.
        if (appDeviceManager.getDeviceInfo() != null) {
            mDeviceInfo = appDeviceManager.getDeviceInfo();
            setInformationDialogContent();
        } else {
            appDeviceManager.sendDeviceInfoRequest(responseUIListener);
        }
    }

    /**
     * Fills the value column only if information exists and the dialog is still showing, so a
     * reply that arrives after the dialog was closed is ignored.
     */
    private void setInformationDialogContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDeviceInfo != null && mDeviceInfoDialog != null && mDeviceInfoDialog.isShowing()) {
                    Loglog.i(TAG, "FirmwareDisplayName " + mDeviceInfo.getFirmwareDisplayName() + " ModelDisplayName " + mDeviceInfo.getModelDisplayName());
                    ((TextView) mDeviceInfoDialog.findViewById(R.id.common_choose_option_1_text_2)).setVisibility(View.VISIBLE);
                    ((TextView) mDeviceInfoDialog.findViewById(R.id.common_choose_option_2_text_2)).setVisibility(View.VISIBLE);
                    ((TextView) mDeviceInfoDialog.findViewById(R.id.common_choose_option_3_text_2)).setVisibility(View.VISIBLE);
                    ((TextView) mDeviceInfoDialog.findViewById(R.id.common_choose_option_4_text_2)).setVisibility(View.VISIBLE);

                    ((TextView) mDeviceInfoDialog.findViewById(R.id.common_choose_option_1_text_2)).setText(mDeviceInfo.getFirmwareVersion());
                    ((TextView) mDeviceInfoDialog.findViewById(R.id.common_choose_option_2_text_2)).setText(mDeviceInfo.getMedicalLibraryVersion());
                    // The firmware display name is split on dots: the first part is shown as the
                    // model and the second as the code, so a name such as "X1.B2.C3" shows model
                    // "X1" and code "B2".
                    String firmwareDisplayName = mDeviceInfo.getFirmwareDisplayName();
                    String[] strArray = firmwareDisplayName.split("\\.");
                    String product = strArray[0];
                    String code = strArray[1];

                    ((TextView) mDeviceInfoDialog.findViewById(R.id.common_choose_option_3_text_2)).setText(code);
                    ((TextView) mDeviceInfoDialog.findViewById(R.id.common_choose_option_4_text_2)).setText(product);
                    ((TextView) mDeviceInfoDialog.findViewById(R.id.common_choose_cancel)).setVisibility(View.INVISIBLE);
                    ((TextView) mDeviceInfoDialog.findViewById(R.id.common_choose_save)).setText(getString(R.string.ok));
                }
            }
        });
    }

    /**
     * Acts only when the paired address is the connected one, ignoring case: the device name is
     * taken from the first matching scan result, or left empty if none matches, the connection is
     * marked full and the device is saved as paired. The list refresh runs in every case.
     */
    @Override
    public void onPairSuccess(String address) {
        if (!TextUtils.isEmpty(address) && address.equalsIgnoreCase(appDeviceManager.getConnectedDeviceAddress())) {
            String deviceName = "";
            //get device name
            for (VelnovelDevice d : appDeviceManager.getAvailableDevices()) {
                if (d.getAddress().equalsIgnoreCase(address)) {
                    deviceName = d.getName();
                    break;
                }
            }

            appDeviceManager.setFullConnected(true);
            appDeviceManager.savePairedDevice(new VelnovelDevice(address, deviceName, true, true));
        }
        updateDeviceList();
    }

    /**
     * A cancelled pairing clears the device capabilities and disconnects; only cause 202 also
     * shows a connection-failed toast.
     */
    @Override
    public void onPairCancel(String address, int cause) {
        AppContext.setDeviceCapabilities(null);
        appDeviceManager.disConnect();
        if (cause == 202) {
            makeToastOnUiThread(this, getString(R.string.connection_failed));
        }
        updateDeviceList();
    }

    /**
     * Any earlier connection timeout is removed so only one is pending; scanning stops before the
     * connect call, and the new 20 s timeout is posted last.
     */
    private void connectDevice(String address) {
        mHandler.removeMessages(HANDLE_CONNECTION_TIMEOUT);
        showLoadingDialog(getString(R.string.loading), false);
        appDeviceManager.scanLeDevice(false);
        appDeviceManager.connect(address);
        Loglog.i(TAG, "address: " + address);
        mHandler.sendEmptyMessageDelayed(HANDLE_CONNECTION_TIMEOUT, CONNECTION_TIMEOUT_INTERVAL);
    }

    /**
     * The menu popup is built once and reused on later taps.
     */
    private void showAllPairedMenu() {
        if (mMenuPopupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View popupView = inflater.inflate(R.layout.device_menu, null);
            mMenuPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMenuPopupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.device_menu_popup_width));
            mMenuPopupWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.device_menu_popup_height));
            mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMenuPopupWindow.setOutsideTouchable(true);
            TextView mAllPaired = (TextView) popupView.findViewById(R.id.device_menu_all_paired);
            mAllPaired.setOnClickListener(this);
        }
        // The x offset is the button width minus the popup width, which aligns the right edges,
        // and the y offset of minus the button height lifts the popup to the button's top; with a
        // 48 px button and a 200 px popup the x offset is -152.
        mMenuPopupWindow.showAsDropDown(mMenuBtn, mMenuBtn.getWidth() -
                getResources().getDimensionPixelSize(R.dimen.device_menu_popup_width), -mMenuBtn.getHeight());
    }

    /**
     * From the all-paired view, back returns to the paired and available view instead of leaving
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (mAllPairedLayout.getVisibility() == View.VISIBLE) {
            mTitleText.setText(getString(R.string.device_management));
            mAllPairedLayout.setVisibility(View.GONE);
            mPairedLayout.setVisibility(View.VISIBLE);
            mAvailableLayout.setVisibility(View.VISIBLE);
            mScanBtn.setVisibility(View.VISIBLE);
            mMenuBtn.setVisibility(View.VISIBLE);
            refreshListView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Skipped once the activity is finishing, so no dialog is shown on a closing window.
     */
    private void showDeviceAlertDialog(final int messageId) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlertDialog(R.string.dialog_title_warning, messageId, true);
            }
        });
    }

    /**
     * start le scan; the progress bars are hidden after the scan period.
     */
    private void scanLeDevice() {

        // From the third scan onwards, if neither list shows a device, the location setting is
        // checked; the first two scans never trigger the check.
        scanCounter++;

        if (scanCounter > 2 && mAvailableAdapter.getItemCount() == 0 && mPairedAdapter.getItemCount() == 0) {
            statusLocationCheck();
        }

        // The scan is started on the thread pool rather than the UI thread, while the progress
        // bars are shown at once.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                appDeviceManager.scanLeDevice(true);
            }
        });
        mPairedPb.setVisibility(View.VISIBLE);
        mAvailablePb.setVisibility(View.VISIBLE);
        // After SCAN_PERIOD (10 s) the handler hides both progress bars; stopping the scan itself
        // is left to the manager.
        mHandler.sendEmptyMessageDelayed(HANDLE_SCAN_PROGRESS_BAR, SCAN_PERIOD);
    }

    /**
     * Prompts only when location services are off; the prompt is shown each time this runs under
     * that condition.
     */
    public void statusLocationCheck() {
        if (!DeviceUtil.isLocationEnabled(this)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The prompt cannot be dismissed with back: the positive button opens the system location
     * settings and the negative button closes the prompt.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("For bluetooth scan Location service needs to be enable?")
                .setCancelable(false)
                .setPositiveButton("Enable Location service",
                        new DialogInterface.OnClickListener() {
                            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {

                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * show pair code dialog
     *
     * @param address current connected address
     */
    private void showPairCodeDialog(String address) {
        // An empty address is ignored, so no pairing dialog appears.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // Any previous pairing dialog is dismissed and dropped before deciding whether a new one
        // is needed.
        if (mPairCodeDialog != null) {
            mPairCodeDialog.dismiss();
            mPairCodeDialog = null;
        }
        // Lookup uses the exact address string as the map key, unlike the case-insensitive
        // comparisons elsewhere; an address already saved as paired skips the code dialog and is
        // handled like a connection change.
        if(!appDeviceManager.getPairedDevicesMap().containsKey(address)) {
            mPairCodeDialog = new PairCodeDialog(this, false, address);
            mPairCodeDialog.setOnPairResponseListener(this);
            mPairCodeDialog.show();
        } else {
            onConnectionStateChange();
        }
    }

    /**
     * update device list
     */
    private void refreshListView() {
        // Splits scan results against saved pairings: a scanned device whose address matches a
        // saved one, ignoring case, goes to the paired list as the saved object marked available,
        // and the others go to the available list. With saved A and B and scanned B and C, paired
        // shows B, available shows C, and all-paired shows A and B.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<VelnovelDevice> pairedDevices = appDeviceManager.getPairedDevices(getApplication());
                ArrayList<VelnovelDevice> newAvailableDevices = new ArrayList<VelnovelDevice>();
                ArrayList<VelnovelDevice> newPairedDevices = new ArrayList<VelnovelDevice>();
                if (mAllPairedAdapter != null) {
                    mAllPairedAdapter.updateData(pairedDevices);
                }
                ArrayList<VelnovelDevice> availableDevices = appDeviceManager.getAvailableDevices();
                for (VelnovelDevice device : availableDevices) {
                    VelnovelDevice pairedDevice = getDeviceFromList(device, pairedDevices);
                    if (pairedDevice == null) {
                        newAvailableDevices.add(device);
                    } else {
                        pairedDevice.setAvailable(true);
                        newPairedDevices.add(pairedDevice);
                    }
                }
                if (mAvailableAdapter != null) {
                    mAvailableAdapter.updateData(newAvailableDevices);
                }
                if (mPairedAdapter != null) {
                    mPairedAdapter.updateData(newPairedDevices);
                }

                // Only the section currently visible gets its empty notice updated and its adapter
                // notified; the hidden section is refreshed again when onBackPressed or the menu
                // switch calls this method.
                if (mAllPairedLayout.getVisibility() == View.VISIBLE) {
                    mNoAllPairedNotice.setVisibility(pairedDevices == null || pairedDevices.isEmpty() ?
                            View.VISIBLE : View.GONE);
                    mAllPairedAdapter.notifyDataSetChanged();
                } else {
                    mNoPairedNotice.setVisibility(newPairedDevices.isEmpty() ? View.VISIBLE : View.GONE);
                    mPairedAdapter.notifyDataSetChanged();
                    mNoAvailableNotice.setVisibility(newAvailableDevices.isEmpty() ? View.VISIBLE : View.GONE);
                    mAvailableAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Routes refreshes through the handler so that callers on any thread end up on the main
     * thread.
     */
    private void updateDeviceList() {
        mHandler.sendEmptyMessage(HANDLE_REFRESH_LIST);
    }

    /**
     * Returns the first list entry whose address matches ignoring case, or null for a null list or
     * when nothing matches.
     */
    private VelnovelDevice getDeviceFromList(VelnovelDevice device, ArrayList<VelnovelDevice> list) {
        if (list != null) {
            for (VelnovelDevice d : list) {
                if (d.getAddress().equalsIgnoreCase(device.getAddress())) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Manager warnings go through showDeviceAlertDialog, which skips them while the activity is
     * finishing.
     */
    @Override
    public void showDeviceWarning(int messageId) {
        showDeviceAlertDialog(messageId);
    }

    @Override
    public void handlePairingCode(final String connectedAddress) {
        // Reaching the pairing step counts as progress, so the connection timeout is removed
        // before the loading dialog closes and the pairing dialog opens.
        mHandler.removeMessages(HANDLE_CONNECTION_TIMEOUT);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                showPairCodeDialog(connectedAddress);
            }
        });
    }

    /**
     * The UI work is posted, but the timeout is removed at once on the calling thread, so a
     * connection change always cancels the pending timeout.
     */
    @Override
    public void onConnectionStateChange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                updateDeviceList();
            }
        });
        mHandler.removeMessages(HANDLE_CONNECTION_TIMEOUT);
    }

    /**
     * Runs from the handler on the main thread after 20 s without a pairing request or connection
     * change.
     */
    private void handleConnectionTimeout() {
        dismissLoadingDialog();
        makeToast(this, getString(R.string.connection_failed));
        appDeviceManager.disConnect();
    }

    /**
     * device handler.
     */
    private static class DeviceHandler extends Handler {

        /**
         * A weak reference lets the activity be collected while delayed messages of up to 20 s are
         * still queued; handleMessage then returns without doing anything.
         */
        WeakReference<DeviceActivity> mActivity;

        DeviceHandler(DeviceActivity activity) {
            mActivity = new WeakReference<DeviceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DeviceActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_REFRESH_LIST:
                    activity.refreshListView();
                    // Removing queued duplicates after a refresh means a burst of scan results
                    // that posted many messages leads to fewer list rebuilds.
                    removeMessages(HANDLE_REFRESH_LIST);
                    break;
                case HANDLE_SETTING_DEVICE:
                    // msg.obj is expected to be a VelnovelDevice; a null object skips the rename
                    // but still refreshes the lists.
                    VelnovelDevice velnovelDevice = (VelnovelDevice) msg.obj;
                    if (velnovelDevice != null) {
                        appDeviceManager.renamePairedDevice(velnovelDevice);
                    }
                    activity.refreshListView();
                    removeMessages(HANDLE_SETTING_DEVICE);
                    break;
                case HANDLE_SCAN_PROGRESS_BAR:
                    activity.mPairedPb.setVisibility(View.INVISIBLE);
                    activity.mAvailablePb.setVisibility(View.INVISIBLE);
                    removeMessages(HANDLE_SCAN_PROGRESS_BAR);
                    break;

                case HANDLE_CONNECTION_TIMEOUT:
                    activity.handleConnectionTimeout();
                    break;

                case HANDLE_DEVICE_STATUS_TIMEOUT:
                    // Reached only when no status reply or error removed the message within 5 s of
                    // the settings popup opening.
                    activity.mMenuBattery.unknown();
                    removeMessages(HANDLE_DEVICE_STATUS_TIMEOUT);
                    break;
                default:
                    break;
            }
        }
    }
}
