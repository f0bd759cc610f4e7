/*
 * Builds the about screen: onCreateView inflates the layout, reads the installed package's version
 * name into a TextView, then attaches one shared click listener to the privacy and terms rows.
 * That listener opens PolicyActivity or TermsActivity, and for the update id first closes open
 * dialogs, checks the network and then shows a PickerDialog. dismissAlertDialog extends the base
 * behaviour so the update dialog closes together with the base alert.
 */
package com.velnovel.singular.mobile.module.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.common.view.PickerDialog;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

public class AboutFragment extends BaseFragment {
    private static final String TAG = "AboutFragment";

    private TextView mVersion;
    private RelativeLayout mPrivacy;
    private RelativeLayout mTerms;

    /**
     * Empty strings rather than null, so the string array handed to the update dialog holds no
     * null entries.
     */
    private String mCurrentVersion = "";
    private String mNewVersion = "";
    private String mUpdateDesc = "";
    private PickerDialog mUpdateDialog;
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mUpdateOnclickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_about, container, false);
        // initViews must run first because initListeners dereferences mPrivacy and mTerms, which
        // are only set there.
        initViews(view);
        initListeners();

        return view;
    }

    private void initViews(View view) {
        mVersion = view.findViewById(R.id.version);
        mPrivacy = view.findViewById(R.id.about_privacy);
        mTerms = view.findViewById(R.id.about_terms);

        setVersion();
    }

    private void initListeners() {
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;

                switch (view.getId()) {
                    case R.id.about_privacy:
                        intent = new Intent(getActivity(), PolicyActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.about_terms:
                        intent = new Intent(getActivity(), TermsActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.update:
                        // Closing any open alert or update dialog first keeps at most one dialog
                        // on screen.
                        dismissAlertDialog();
                        // Without a network the warning is shown and the break skips building the
                        // update dialog.
                        if (!isNetworkAvailable(getActivity())) {
                            showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network);
                            break;
                        }
                        mNewVersion = "2.0.1";
                        mUpdateDesc = "update";
                        // The dialog receives the new version, the current version and the
                        // description in that order.
                        mUpdateDialog = new PickerDialog(getActivity(), true, 1,
                                new String[]{mNewVersion, mCurrentVersion, mUpdateDesc}, mUpdateOnclickListener);
                        mUpdateDialog.show();
                        break;
                    default:
                        break;
                }
            }
        };

        mPrivacy.setOnClickListener(mOnClickListener);
        mTerms.setOnClickListener(mOnClickListener);

    }

    /**
     * 设置版本名称
     */
    private void setVersion() {
        try {
            // Looks up this app's own package with flags 0; getActivity() is attached here because
            // this runs from onCreateView.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            mVersion.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException exception) {
            // On a failed lookup the version TextView keeps its layout text and only a warning is
            // logged.
            Loglog.w(TAG, exception.toString());
        }
    }

    @Override
    protected void dismissAlertDialog() {
        super.dismissAlertDialog();
        // Checking both null and isShowing lets this run before any update click, or repeatedly,
        // without error.
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }
    }
}
