package com.velnovel.singular.mobile.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.listener.ISwitchTabListener;
import com.velnovel.singular.mobile.common.view.CommonAlertDialog;
import com.velnovel.singular.mobile.common.view.LoadingDialog;

/**
 * Parent of the app's fragments: the loading and alert dialogs, toasts and network check the
 * screens share (callable from any thread), and hiding the main tab bar while a list scrolls.
 */
public class BaseFragment extends Fragment {

    /**
     * Shows and hides the bottom tab bar of the host; null when the host has none.
     */
    protected ISwitchTabListener mISwitchTabListener;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private LoadingDialog mLoadingDialog;
    private CommonAlertDialog mAlertDialog;

    public void setSwitchTabListener(ISwitchTabListener switchTabListener) {
        mISwitchTabListener = switchTabListener;
    }

    /**
     * Called with each vertical scroll step of a list: scrolling down (dy > 0) hides the tab
     * bar, scrolling up (dy < 0) shows it again.
     */
    protected void switchTabStatus(int dy) {
        if (mISwitchTabListener == null) {
            return;
        }
        if (dy > 0 && mISwitchTabListener.isTabShow()) {
            mISwitchTabListener.onSwitchTabStatus(false);
        } else if (dy < 0 && !mISwitchTabListener.isTabShow()) {
            mISwitchTabListener.onSwitchTabStatus(true);
        }
    }

    @Override
    public void onDestroy() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    private void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    private boolean canShowDialog() {
        FragmentActivity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing();
    }

    protected void showLoadingDialog(final String msg, final boolean cancelable) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!canShowDialog()) {
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(getActivity());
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
        runOnUi(new Runnable() {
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
     */
    protected void showAlertDialog(final int title, final int msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (canShowDialog()) {
                    showAlert(new CommonAlertDialog(getActivity(), title, msg, mDismissAlertListener));
                }
            }
        });
    }

    /**
     * Same as {@link #showAlertDialog(int, int)} with texts; ok is the button text.
     */
    protected void showAlertDialog(final String title, final String msg, final String ok) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (canShowDialog()) {
                    showAlert(new CommonAlertDialog(getActivity(), title, msg, ok, mDismissAlertListener));
                }
            }
        });
    }

    private void showAlert(CommonAlertDialog dialog) {
        dismissAlertDialog();
        mAlertDialog = dialog;
        mAlertDialog.show();
    }

    private final View.OnClickListener mDismissAlertListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissAlertDialog();
        }
    };

    /**
     * Closes the alert if one is showing. Subclasses also close their own dialogs here.
     */
    protected void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    protected void makeToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void makeToastOnUiThread(final Context context, final String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                makeToast(context, msg);
            }
        });
    }

    /**
     * Toasts the message BaseActivity.errorMessage gives for a failed request's code.
     */
    protected void makeToastToError(int errorCode) {
        Context context = getActivity();
        if (context != null) {
            makeToastOnUiThread(context, context.getString(BaseActivity.errorMessage(context, errorCode)));
        }
    }

    protected boolean isNetworkAvailable(Context context) {
        return BaseActivity.isNetworkAvailable(context);
    }
}
