package com.velnovel.singular.mobile.common.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lorvitro.iotg.base.FinalActivity;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.view.CommonAlertDialog;
import com.velnovel.singular.mobile.common.view.LoadingDialog;
import com.velnovel.singular.mobile.constant.CodeConstant;

/**
 * Parent of the app's activities. onCreate runs initData, initViews and initListeners in that
 * order (a subclass sets its content view either in initViews or after super.onCreate, then calls
 * init itself). Also gives the loading and alert dialogs, toasts and network checks the screens
 * share. The dialog and toast helpers may be called from any thread.
 */
public class BaseActivity extends FinalActivity {

    protected Context mContext;

    private LoadingDialog mLoadingDialog;
    private CommonAlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initData();
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void init() {
    }

    protected void setData() {
    }

    /**
     * Shows the loading dialog with msg, replacing the text of one already showing.
     */
    protected void showLoadingDialog(final String msg, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(BaseActivity.this);
                }
                mLoadingDialog.setMessage(msg);
                mLoadingDialog.setCancelable(cancelable);
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }
        });
    }

    protected void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows an alert with string resources title and msg; its button closes it.
     *
     * @param cancelable whether the back key also closes it
     */
    protected void showAlertDialog(final int title, final int msg, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert(new CommonAlertDialog(BaseActivity.this, title, msg, mDismissAlertListener),
                        cancelable);
            }
        });
    }

    /**
     * Same as {@link #showAlertDialog(int, int, boolean)} with texts; ok is the button text (null
     * keeps the default).
     */
    protected void showAlertDialog(final String title, final String msg, final String ok,
                                   final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert(new CommonAlertDialog(BaseActivity.this, title, msg, ok, mDismissAlertListener),
                        cancelable);
            }
        });
    }

    private void showAlert(CommonAlertDialog dialog, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        dismissAlertDialog();
        mAlertDialog = dialog;
        mAlertDialog.setCancelable(cancelable);
        mAlertDialog.show();
    }

    private final View.OnClickListener mDismissAlertListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissAlertDialog();
        }
    };

    /**
     * Closes the alert if one is showing. Subclasses also close their own pop-ups here.
     */
    protected void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    protected void makeToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void makeToastOnUiThread(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                makeToast(context, msg);
            }
        });
    }

    protected void makeToastToError(int errorCode) {
        makeToastOnUiThread(this, getString(errorMessage(this, errorCode)));
    }

    /**
     * The message for a failed request's code: 202 (no answer) as a network or server error, 203
     * as a request to log in again, anything else as a failed operation.
     */
    public static int errorMessage(Context context, int errorCode) {
        switch (errorCode) {
            case CodeConstant.NO_RESPONSE:
                return isNetworkAvailable(context) ? R.string.server_error : R.string.noti_check_network;
            case CodeConstant.NAME_PWD_ERROR:
                return R.string.login_again;
            default:
                return R.string.operation_failed;
        }
    }

    protected boolean isNetworkAvailable() {
        return isNetworkAvailable(this);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Hides the soft keyboard.
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
