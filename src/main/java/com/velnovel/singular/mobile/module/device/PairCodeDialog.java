/*
 * Runs a pairing-code exchange for one device address inside a dialog with four mutually exclusive
 * panels: sending, code entry, success and failure. Construction shows the sending panel and, when
 * that address is the connected device, fetches the expected code on a ThreadPool thread. That
 * result, or one delivered through onResponse or onErrorResponse, reaches the UI thread as a
 * message to ConnectHandler, which either opens code entry or cancels and dismisses. A typed code
 * that matches case-insensitively sends the final pairing request through AppDeviceManager; a
 * mismatch shows the failure panel, from which the user may retry or cancel. Outcomes go to an
 * optional OnPairResponseListener, and every cancel path reports reason 202.
 */
package com.velnovel.singular.mobile.module.device;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.view.DelEditText;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.sdk.device.VelnovelDeviceManager;

import java.lang.ref.WeakReference;

public class PairCodeDialog extends Dialog implements View.OnClickListener, IResponseUIListener {

    private static final int GET_PAIRING_CODE_SUCCESS = 1001;
    private static final int GET_PAIRING_CODE_FAILURE = 1002;
    private static final String TAG = "ConnectDeviceDialog";
    private LinearLayout mInsertLayout;
    private DelEditText mInsertCodeEt;
    private TextView mInsertOK;
    private TextView mInsertCancel;
    private LinearLayout mSendingLayout;
    private LinearLayout mSuccessLayout;
    private TextView mSuccessDone;
    private LinearLayout mFailLayout;
    private TextView mFailTryAgain;
    private TextView mFailCancel;
    /**
     * Holds the expected code, written by the background fetch or by onResponse before the success
     * message is sent. It is null until then, and a null code never matches typed input.
     */
    private String mPairingCode;
    /**
     * Created in the field initializer, so this Handler binds to the looper of the thread that
     * constructs the dialog. That thread must have a looper, and it must be the UI thread for the
     * panel changes the handler makes.
     */
    private ConnectHandler mConnectHandler = new ConnectHandler(this);
    private VelnovelDeviceManager mBluetoothLeManager;
    private String mAddress;
    private OnPairResponseListener mOnPairResponseListener;
    public void setOnPairResponseListener(OnPairResponseListener listener) {
        mOnPairResponseListener = listener;
    }
    private Context mContext;

    protected PairCodeDialog(Context context, boolean cancelable, String address) {
        // With a null cancel listener, a back-button cancel (when cancelable is true) closes the
        // dialog without calling mOnPairResponseListener.
        super(context, cancelable, (DialogInterface.OnCancelListener) null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_connect_device);
        mInsertLayout = (LinearLayout) findViewById(R.id.device_connect_insert_layout);
        mInsertCodeEt = (DelEditText) findViewById(R.id.device_connect_insert_et);

        mInsertOK = (TextView) findViewById(R.id.device_connect_insert_ok);
        mInsertOK.setOnClickListener(this);
        mInsertCancel = (TextView) findViewById(R.id.device_connect_insert_cancel);
        mInsertCancel.setOnClickListener(this);
        mSendingLayout = (LinearLayout) findViewById(R.id.device_connect_sending_layout);
        mSuccessLayout = (LinearLayout) findViewById(R.id.device_connect_success_layout);
        mSuccessDone = (TextView) findViewById(R.id.device_connect_success_done);
        mSuccessDone.setOnClickListener(this);
        mFailLayout = (LinearLayout) findViewById(R.id.device_connect_fail_layout);
        mFailTryAgain = (TextView) findViewById(R.id.device_connect_fail_try);
        mFailTryAgain.setOnClickListener(this);
        mFailCancel = (TextView) findViewById(R.id.device_connect_fail_cancel);
        mFailCancel.setOnClickListener(this);
        // default layout
        switchToSendingRequest();
        mContext = context.getApplicationContext();
        mBluetoothLeManager = VelnovelDeviceManager.getInstance(mContext);
        mAddress = address;
        // The fetch only starts when a device is connected and it has this address. Otherwise the
        // dialog stays on the sending panel until onResponse or onErrorResponse is called.
        if (mBluetoothLeManager.isDeviceConnected() && mBluetoothLeManager.getConnectedDeviceAddress().equalsIgnoreCase(mAddress)) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread, so the result is handed over through mConnectHandler
                    // and no view is touched here.
                    mPairingCode = mBluetoothLeManager.getPairingCode(mAddress);
                    // Treats the fetch as failed when the code is null or empty, or when the
                    // connected device changed to another address during the fetch.
                    if (TextUtils.isEmpty(mPairingCode) || TextUtils.isEmpty(mAddress) || !mAddress.equalsIgnoreCase(mBluetoothLeManager.getConnectedDeviceAddress())) {
                        mConnectHandler.sendEmptyMessage(GET_PAIRING_CODE_FAILURE);
                    } else {
                        mConnectHandler.sendEmptyMessage(GET_PAIRING_CODE_SUCCESS);
                    }
                }
            });
        }
        mInsertCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the soft keyboard once exactly four characters are typed. The field stays
                // editable, and nothing is submitted automatically.
                if (mInsertCodeEt.getText().toString().length() == 4)
                {
                    hideInput();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_connect_insert_ok: {
                // An empty field does nothing, leaving the entry panel open.
                if (mInsertCodeEt.getText().length() > 0) {
                    hideInput();
                    // equalsIgnoreCase returns false against a null mPairingCode, so when no code
                    // arrived the user is sent to the failure panel.
                    if (mInsertCodeEt.getText().toString().equalsIgnoreCase(mPairingCode)) {
                        // A match only sends the request; no panel changes here. The success panel
                        // appears only when switchToPairingSuccess is called.
                        AppDeviceManager.getInstance(getContext()).sendFinalPairingRequest();
                    } else {
                        switchToPairingFailure();
                    }
                }
            }
            break;
            case R.id.device_connect_insert_cancel: {
                if (mOnPairResponseListener!=null)
                {
                    mOnPairResponseListener.onPairCancel(mAddress,202);
                }
                dismiss();
            }
            break;
            case R.id.device_connect_success_done: {
                dismiss();
            }
            break;
            case R.id.device_connect_fail_cancel: {
                if (mOnPairResponseListener!=null)
                {
                    mOnPairResponseListener.onPairCancel(mAddress,202);
                }
                dismiss();
            }
            break;
            case R.id.device_connect_fail_try: {
                // Retry returns to code entry without clearing the field or fetching a new code,
                // so the next attempt is checked against the same mPairingCode.
                switchToInsertCode();
            }
            break;

        }
    }

    @Override
    public void onResponse(Object o, int i, int i1) {
        if (TextUtils.isEmpty(mAddress) || !mAddress.equalsIgnoreCase(mBluetoothLeManager.getConnectedDeviceAddress())) {
            mConnectHandler.sendEmptyMessage(GET_PAIRING_CODE_FAILURE);
        } else {
            mPairingCode = (String) o;
            mConnectHandler.sendEmptyMessage(GET_PAIRING_CODE_SUCCESS);
        }
    }

    @Override
    public void onErrorResponse(int i, int i1, int i2) {
        mConnectHandler.sendEmptyMessage(GET_PAIRING_CODE_FAILURE);
    }

    private void switchToSendingRequest() {
        mInsertLayout.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.GONE);
        mSendingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Besides switching panels, this reports success for mAddress to the listener, so calling it
     * twice reports twice.
     */
    public void switchToPairingSuccess() {
        mInsertLayout.setVisibility(View.GONE);
        mSendingLayout.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.VISIBLE);
        if (mOnPairResponseListener!=null)
        {
            mOnPairResponseListener.onPairSuccess(mAddress);
        }
    }

    public void switchToPairingFailure() {
        mInsertLayout.setVisibility(View.GONE);
        mSendingLayout.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.VISIBLE);
    }

    private void switchToInsertCode() {
        mSendingLayout.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.GONE);
        mInsertLayout.setVisibility(View.VISIBLE);
    }

    private void hideInput(){
        // A focused view with a window token is needed to name the window whose keyboard is
        // hidden; without one, nothing happens.
        if (getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The class is static and holds the dialog only weakly, so queued messages do not keep a
     * dismissed dialog alive. A message that arrives after the dialog is collected is dropped.
     */
    private static class ConnectHandler extends Handler {

        WeakReference<PairCodeDialog> mDialog;

        ConnectHandler(PairCodeDialog dialog) {
            mDialog = new WeakReference<PairCodeDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            PairCodeDialog dialog = mDialog.get();
            if (dialog == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PAIRING_CODE_SUCCESS:
                    Loglog.i(TAG, "Get Pairing Code");
                    dialog.switchToInsertCode();
                    // Drops any queued duplicates of this message, for example when both the
                    // background fetch and onResponse report success.
                    removeMessages(GET_PAIRING_CODE_SUCCESS);
                    break;
                case GET_PAIRING_CODE_FAILURE:
                    if (dialog.mOnPairResponseListener!=null)
                    {
                        // Reports cancellation with reason 202 before dismissing, the same reason
                        // both cancel buttons use.
                        dialog.mOnPairResponseListener.onPairCancel(dialog.mAddress,202);
                    }
                    dialog.dismiss();
                    removeMessages(GET_PAIRING_CODE_FAILURE);
                    break;
            }
        }
    }

    public interface OnPairResponseListener{
        void onPairSuccess(String address);
        void onPairCancel(String address,int reason);
    }
}
