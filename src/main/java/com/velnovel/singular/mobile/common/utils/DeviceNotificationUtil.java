/*
 * Turns device events from the shared AppDeviceManager into on-screen messages: a self-test
 * dialog, and temperature and battery warnings shown as snackbars on the view passed in. The
 * single instance registers itself as the manager's listener when getInstance first creates it.
 * register and unRegister swap the static context and view that every callback reads. Each
 * callback posts a Runnable to that context's UI thread and checks the context again inside it,
 * because unRegister may clear it before the Runnable runs. The context given to register must be
 * an Activity, since every callback casts it to one.
 */
package com.velnovel.singular.mobile.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.listener.DeviceNotificationListener;
import com.velnovel.singular.mobile.common.view.CommonSnackBar;
import com.velnovel.singular.mobile.module.device.AppDeviceManager;
import com.velnovel.singular.mobile.module.device.SelfTestDialog;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.device.DeviceStatus;

/**
 * System Notification.
 */

public class DeviceNotificationUtil implements DeviceNotificationListener {

    private static final String TAG = "DeviceNotificationUtil";
    /**
     * Shared by all callbacks and null between unRegister and the next register; while null, every
     * device callback does nothing.
     */
    private static Context mContext;
    private static View mView;
    /**
     * Created lazily by getInstance without synchronization.
     */
    private static DeviceNotificationUtil mInstance;
    private AppDeviceManager mAppDeviceManager;
    /**
     * Duration handed to CommonSnackBar for the temperature and charging-complete messages.
     */
    private static final int SNACKBAR_TIME = 10000;

    /**
     * Replaces any earlier registration, so the most recently registered Activity and view receive
     * the messages.
     */
    public void register(Context context, View view) {
        Loglog.d(TAG, "register " + context.getClass().getSimpleName());
        mContext = context;
        mView = view;
    }

    /**
     * After this, device callbacks are dropped until register is called again; nothing is queued.
     */
    public void unRegister() {
        mContext = null;
        mView = null;
    }


    @Override
    public void onSelfTestRequired() {
        Loglog.d(TAG, "onSelfTestRequired()");

        // A local copy is taken so the null check and the Activity cast use the same object even
        // if unRegister runs at the same time.
        final Context context = mContext;
        if (context != null){
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mContext) {
                        // Reads mContext again rather than the captured copy, so a dialog is never
                        // opened on a context that was unregistered after posting.
                        SelfTestDialog.getInstance(mContext, true).show();
                    }
                }
            });
        }

    }

    /**
     * Unlike the listener callback, this uses the caller's context directly and runs on the
     * caller's thread, so it works without register; it passes false where onSelfTestRequired
     * passes true.
     */
    public void selfTestRequest(Context context){
        Loglog.d(TAG, "selfTestRequest()");
        SelfTestDialog.getInstance(context, false).show();
    }


    @Override
    public void onDeviceTemperatureLevel(int temperatureLevel) {
        final Context context = mContext;
        if (null != context) {
            int deviceTemperatureLevel = temperatureLevel;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mContext) {
                        // Level 1 shows the "high" message and level 2 the "extremely high" one;
                        // any other level shows nothing.
                        if (deviceTemperatureLevel == 1) {
                            makeSnackBar(mView, mContext,
                                    mContext.getString(R.string.device_temperature_high),
                                    SNACKBAR_TIME);
                        } else if (deviceTemperatureLevel == 2) {
                            makeSnackBar(mView, mContext,
                                    mContext.getString(R.string.device_temperature_extremely_high),
                                    SNACKBAR_TIME);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onFingerTemperatureLevel(int temperatureLevel) {
        final Context context = mContext;
        if (null != context) {
            int fingerTemperatureLevel = temperatureLevel;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mContext) {
                        // Level 2 shows the hot icon and message, level 1 the cold ones; any other
                        // value shows nothing.
                        if (fingerTemperatureLevel == 2) {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.hot);
                            makeSnackBarWithImage(mView, mContext,
                                    mContext.getString(R.string.device_finger_hot)
                                    , SNACKBAR_TIME, drawable);
                        } else if (fingerTemperatureLevel == 1) {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.cold);
                            makeSnackBarWithImage(mView, mContext,
                                    mContext.getString(R.string.device_finger_cold)
                                    , SNACKBAR_TIME, drawable);
                        }
                    }
                }
            });
        }
    }

    /**
     * Private so that only getInstance builds it, which means the listener is registered with
     * AppDeviceManager exactly once.
     */
    private DeviceNotificationUtil(Context context) {
        mAppDeviceManager = AppDeviceManager.getInstance(context);
        mAppDeviceManager.regDeviceNotificationListener(this);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static DeviceNotificationUtil getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new DeviceNotificationUtil(context);
        }
        return mInstance;
    }

    /**
     * The message is dropped, not retried, when no view is registered or the view is not currently
     * shown.
     */
    private void makeSnackBar(View view, Context context, String msg, int duration) {
        if (view != null && view.isShown()) {
            new CommonSnackBar(view,
                    msg,
                    context.getString(R.string.ok),
                    context.getResources().getColor(R.color.dialog_picker_ok),
                    duration);
        }
    }

    /**
     * Same visibility rule as makeSnackBar, with an icon added to the snackbar.
     */
    private void makeSnackBarWithImage(View view, Context context, String msg, int duration, Drawable iconDrawable) {
        if (view != null && view.isShown()) {
            new CommonSnackBar(view,
                    msg,
                    context.getString(R.string.ok),
                    context.getResources().getColor(R.color.dialog_picker_ok),
                    duration,
                    iconDrawable);
        }
    }

    /**
     * The medical-status check comes first, so when both conditions hold only the low-battery
     * warning appears; other statuses show nothing.
     */
    @Override
    public void onUpdateBatteryStatus(final DeviceStatus status) {
        final Context context = mContext;
        if (null != context) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mContext) {
                        if (status.getMedicalStatus() == 5) {
                            String deviceType = DeviceUtil.getDeviceTypeString(mContext);
                            // The string resource's placeholder is filled with the label from
                            // DeviceUtil, for example "Flat MTX".
                            String warning = String.format(mContext.getString(R.string.device_battery_low), deviceType);
                            // -2: shown until dismissed
                            makeSnackBar(mView, mContext,
                                    warning,
                                    -2);
                        } else if (status.getChargerStatus() == 2) {
                            String deviceType = DeviceUtil.getDeviceTypeString(mContext);
                            String warning = String.format(mContext.getString(R.string.device_battery_charging_complete), deviceType);
                            makeSnackBar(mView, mContext,
                                    warning,
                                    SNACKBAR_TIME);
                        }
                    }
                }
            });
        }
    }


}
