/*
 * Runs a device self test from a dialog, using AppDeviceManager to send action codes and receive
 * responses. startSelfTest sends an action and arms a 3-second timeout in the DeviceSelfTest
 * handler. A start response cancels that timeout and shows progress, a start error shows a prompt
 * or closes the dialog, and the end notification reaches selfTestCompleted, which shows success or
 * failure. The dialog keeps shared state: mIsCancelable gates the back key, and the touch flags
 * plus a countdown timer reveal the stored error code when the title and OK are held together for
 * three seconds. A response to the OK-end request unregisters the listener, clears the singleton
 * and dismisses the dialog.
 */
package com.velnovel.singular.mobile.module.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.listener.SelfTestEndNotificationListener;
import com.velnovel.singular.mobile.common.view.CommonSnackBar;
import com.velnovel.singular.mobile.constant.DeviceConstant;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.device.LedResult;

import java.lang.ref.WeakReference;

public class SelfTestDialog extends Dialog implements View.OnClickListener, View.OnTouchListener, IResponseUIListener, SelfTestEndNotificationListener {

    /**
     * Handler message code for the start timeout, and its delay in milliseconds.
     */
    private static final int HANDLE_START_SELF_TEST_TIMEOUT = 1005;
    private static final int START_SELF_TEST_TIMEOUT_INTERVAL = 3 * 1000;

    private final static String TAG = "SelfTestDialog";
    /**
     * Shared instance handed out by getInstance, tied to the context it was built with.
     */
    private static SelfTestDialog mInstance;
    private TextView mCancel;
    private TextView mOK;
    private TextView mContent;
    private LinearLayout mProgressLayout;
    private Context mContext;
    private AppDeviceManager mAppDeviceManager;
    /**
     * True only while the back key may send action 2: set on completion, timeout or a start error,
     * and cleared when a test is started or its start response arrives.
     */
    public boolean mIsCancelable;
    /**
     * Created per dialog; holds only a weak reference back, so a pending timeout message does not
     * keep the dialog alive.
     */
    private DeviceSelfTest mDeviceSelfState = new DeviceSelfTest(this);

    /**
     * Last result from the end notification; its text is shown by the hold-to-reveal gesture.
     */
    public LedResult mLedResult;
    private final static int COUNT_DOWN_INTERVAL = 1_000;
    private final static int SNACKBAR_TIME = 10_000;

    /**
     * Three-second timer for the hold-to-reveal gesture, replaced on each start.
     */
    public CountDownTimer mCountDownTimer ;
    /**
     * Press state of the title and OK views, tracked separately so the gesture needs both held at
     * once.
     */
    private boolean mIsTitleTouced;
    private boolean mIsOkTouced;
    private int mSelfTestErrorCode;
    /**
     * Set when the gesture timer starts so repeated touch events while both are held do not start
     * more timers; cleared on either release and on each new failure.
     */
    private boolean mFirstSecondsCounter;

    /**
     * Once an instance exists for the same context, this returns it and ignores resumeSelfTest.
     * An instance built for another context is replaced. mInstance is otherwise cleared only when
     * a 16002 response or a non-prompt 16001 error dismisses the dialog.
     */
    public static SelfTestDialog getInstance(Context context, boolean resumeSelfTest) {
        if (mInstance == null || mInstance.mContext != context) {
            if (mInstance != null)
                mInstance.mAppDeviceManager.unRegSelfTestEndNotificationListener(mInstance);
            mInstance = new SelfTestDialog(context, resumeSelfTest);
        }
        return mInstance;
    }


    /**
     * Builds the views, registers for end notifications, and unless resuming, starts the test at
     * once with action 1.
     */
    public SelfTestDialog(@NonNull Context context, boolean resumeSelfTest) {
        super(context);
        setContentView(R.layout.layout_self_test);
        mContext = context;
        mCancel = findViewById(R.id.self_test_cancel);
        mOK = findViewById(R.id.self_test_next);
        mContent = findViewById(R.id.self_test_content);
        mProgressLayout = findViewById(R.id.self_test_progress);
        // Back can then not dismiss the dialog; onKeyDown decides what back does.
        setCancelable(false);
        mCancel.setOnClickListener(this);
        mOK.setOnClickListener(this);

        mAppDeviceManager = AppDeviceManager.getInstance(getContext());
        mAppDeviceManager.regSelfTestEndNotificationListener(this);

        if (!resumeSelfTest) {
            // Goes through onClick, so this is the same as tapping the Next button:
            // startSelfTest(1).
            mOK.performClick();
        }
    }

    @Override
    public void onClick(View view) {
        // Next sends action 1 and Cancel sends action 3; completion handlers later replace these
        // listeners.
        switch (view.getId()) {
            case R.id.self_test_cancel:
                startSelfTest(3);
                break;
            case R.id.self_test_next:
                startSelfTest(1);
                break;
        }

    }

    /**
     * Resets the UI to a waiting state and sends the action; the buttons stay hidden until a
     * response, an error or the timeout brings them back.
     */
    private void startSelfTest(int action) {

        setSelfTestContent(getContext().getString(
                R.string.device_self_test_must_perform));
        // If no response arrives within 3000 ms, the handler shows the buttons and the time-out
        // text.
        mDeviceSelfState.sendEmptyMessageDelayed(HANDLE_START_SELF_TEST_TIMEOUT, START_SELF_TEST_TIMEOUT_INTERVAL);
        // Restores this as the click listener, undoing the anonymous listeners set by
        // selfTestCompleted, and drops the failure-screen touch listener on OK.
        mCancel.setOnClickListener(this);
        mOK.setOnClickListener(this);
        mOK.setOnTouchListener(null);


        mOK.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);

        mAppDeviceManager.startSelfTest(action, this);
        mIsCancelable = false;
    }

    private void setSelfTestContent(String str) {
        mContent.setText(str);

    }


    @Override
    public void onSelfTestEndResult(int errorCode, LedResult ledResult) {
        Loglog.d(TAG, "onSelfTestEndResult errorCode : " + errorCode);

        selfTestCompleted(errorCode, ledResult);


    }
    /**
     * Stores the code and LED result for the error readout and makes back usable. A code of 0
     * shows success with only OK, which sends action 2; any other code shows failure with Retry
     * and OK.
     */
    public void selfTestCompleted(int errorCode,LedResult ledResult) {
        mSelfTestErrorCode = errorCode;
        mLedResult = ledResult;
        mIsCancelable = true;
        // self test is done with success
        if (errorCode == 0) {
            Loglog.i(TAG, "self test is done with success");
            if (isShowing()) {
                setSelfTestContent(getContext().getString(
                        R.string.device_self_test_succes));
                mProgressLayout.setVisibility(View.GONE);
                mCancel.setVisibility(View.GONE);
                mOK.setVisibility(View.VISIBLE);
                mOK.setText(R.string.ok);
                mOK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startSelfTest(2);
                    }
                });
            }

            // self test is done with error
        } else {
            Loglog.i(TAG, "self test is done with error");
            if (isShowing()) {
                // Undoes the keep-screen-on flag that the start response added.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                setSelfTestContent(getContext().getString(R.string.device_self_test_failed));
                mProgressLayout.setVisibility(View.GONE);
                mCancel.setVisibility(View.VISIBLE);
                mOK.setVisibility(View.VISIBLE);
                mOK.setText(R.string.ok);
                mFirstSecondsCounter = false;
                // OK on the failure screen acts only through its touch listener, which returns
                // true and so takes every event itself.
                mOK.setOnClickListener(null);
                mCancel.setText(R.string.device_self_test_retry);
                // Retry drops the OK touch listener before restarting with action 1.
                mCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOK.setOnTouchListener(null);
                        startSelfTest(1);
                    }
                });
                mOK.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mIsOkTouced = true;
                                break;
                            case MotionEvent.ACTION_UP:
                                mIsOkTouced = false;
                                mFirstSecondsCounter = false;
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.cancel();
                                }

                                // Releasing OK sends action 2 only if the title is not still held,
                                // so lifting OK during the gesture does not close the test.
                                if (!mIsTitleTouced)
                                    startSelfTest(2);
                                break;
                        }
                        // Each touch event rechecks whether both views are held, so the timer
                        // starts on the first event where both are down.
                        exposingSelfTestErrorCode();
                        return true;
                    }
                });
                // The title only tracks press state; releasing it cancels a running gesture timer
                // but sends nothing.
                findViewById(R.id.self_test_title).setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mIsTitleTouced = true;
                                break;
                            case MotionEvent.ACTION_UP:
                                mIsTitleTouced = false;
                                mFirstSecondsCounter = false;
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.cancel();
                                }
                                break;
                        }
                        exposingSelfTestErrorCode();
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mIsCancelable) {
                    startSelfTest(2);
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the start timeout on the thread it was created on, doing nothing once the dialog has
     * been collected.
     */
    private static class DeviceSelfTest extends Handler {

        WeakReference<SelfTestDialog> mDialog;

        DeviceSelfTest(SelfTestDialog selfTestDialog) {
            mDialog = new WeakReference<>(selfTestDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            SelfTestDialog dialog = mDialog.get();

            if (dialog == null) return;
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_START_SELF_TEST_TIMEOUT:

                    if (dialog != null && dialog.isShowing()) {
                        dialog.mIsCancelable = true;
                        dialog.mOK.setVisibility(View.VISIBLE);
                        dialog.mCancel.setVisibility(View.VISIBLE);

                        dialog.setSelfTestContent(dialog.getContext().getString(
                                R.string.device_self_test_time_out));
                    }

                    // Several startSelfTest calls within 3 s queue several timeout messages;
                    // removing the rest here makes one timeout act once.
                    removeMessages(HANDLE_START_SELF_TEST_TIMEOUT);
                    break;
            }
        }
    }

    @Override
    public void onResponse(Object response, final int request, int rspCode) {
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (request) {
                        // start self test
                        case DeviceConstant.DEVICE_START_SELF_TEST:
                            Loglog.i(TAG, "start self test onResponse");
                            // A start response means the device answered, so the timeout is
                            // cancelled before it can show the time-out text.
                            mDeviceSelfState
                                    .removeMessages(HANDLE_START_SELF_TEST_TIMEOUT);
                            if (isShowing()) {
                                // Keeps the screen on while the test runs; the failure path clears
                                // this flag.
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                setSelfTestContent(getContext().getString(
                                        R.string.device_self_test_wait));

                                mProgressLayout.setVisibility(View.VISIBLE);
                                mOK.setVisibility(View.GONE);
                                mCancel.setVisibility(View.GONE);
                                mIsCancelable = false;
                            }
                            break;
                        case DeviceConstant.DEVICE_OK_END_SELF_TEST:
                            // The end request succeeded: the listener is removed and the singleton
                            // cleared before dismissing, so the next getInstance builds a fresh
                            // dialog.
                            mAppDeviceManager.unRegSelfTestEndNotificationListener(SelfTestDialog.this);
                            mInstance = null;

                            dismiss();

                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onErrorResponse(final int error, final int requestType, int streamId) {

        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // start self test.
                    if (requestType == DeviceConstant.DEVICE_START_SELF_TEST) {


                        Loglog.i(TAG, "start self test onErrorResponse , error code :" + error);

                        mDeviceSelfState.removeMessages(HANDLE_START_SELF_TEST_TIMEOUT);
                        if (isShowing()) {
                            mCancel.setVisibility(View.VISIBLE);
                            mOK.setVisibility(View.VISIBLE);
                            mOK.setText(R.string.device_self_test_next);

                            mCancel.setText(R.string.device_self_test_later);
                            mIsCancelable = true;

                            switch (error) {

                                case 1:
                                    setSelfTestContent(getContext().getString(
                                            R.string.device_self_test_remove));
                                    break;
                                case 0:
                                    setSelfTestContent(getContext().getString(
                                            R.string.device_self_test_insert));
                                    break;
                                case 2:
                                    setSelfTestContent(getContext().getString(
                                            R.string.device_self_test_connect_charger));
                                    break;
                                // Unregisters and clears the singleton before dismissing, as the
                                // end response does.
                                case 4:
                                    mInstance = null;
                                    mAppDeviceManager.unRegSelfTestEndNotificationListener(SelfTestDialog.this);

                                    new CommonSnackBar(getCurrentFocus(), getContext().getString(
                                            R.string.device_self_test_already_running),

                                            getContext().getString(R.string.ok),
                                            getContext().getResources().getColor(R.color.range_selected),
                                            SNACKBAR_TIME);
                                    dismiss();
                                    break;
                                default:
                                    mInstance = null;
                                    mAppDeviceManager.unRegSelfTestEndNotificationListener(SelfTestDialog.this);


                                    dismiss();
                                    break;
                            }
                        }

                    }

                }
            });
        }
    }

    /**
     * Starts the gesture timer at most once per hold, guarded by mFirstSecondsCounter.
     */
    private void exposingSelfTestErrorCode() {
        if( mIsTitleTouced && mIsOkTouced && !mFirstSecondsCounter) {
            mFirstSecondsCounter = true;
            startTimer();
        }
    }

    /**
     * Counts 3000 ms in 1000 ms ticks. For example, title pressed at 0 s and OK at 0.5 s start the
     * timer; releasing either at 1.2 s cancels it, so onFinish does not run, and only holding both
     * until about 3.5 s shows the readout.
     */
    void startTimer() {
        mCountDownTimer = new CountDownTimer(3_000, COUNT_DOWN_INTERVAL) {

            public void onTick(long millisUntilFinished) {
                // Cancels on the first tick after either view is released, in case the touch
                // listeners did not already cancel it.
                if( !mIsTitleTouced || !mIsOkTouced ) {
                    mCountDownTimer.cancel();

                }
            }

            public void onFinish() {
                if( mIsTitleTouced && mIsOkTouced ) {
                    // show self test error
                    String s = "error: " + mSelfTestErrorCode + "\n" + mLedResult.toString();
                    setSelfTestContent(s);

                    // After the readout, the touch listener is dropped so OK works as a plain
                    // click that sends action 2.
                    mOK.setOnTouchListener(null);

                    mOK.setOnClickListener(   new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startSelfTest(2);
                        }
                    });
                }
            }
        };

        mCountDownTimer.start();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes no touch events; returning false leaves normal handling unchanged.
        return false;
    }

}
