/*
 * Settings screen: inflates the settings layout, looks up each entry row and routes all their
 * clicks through one shared listener that starts the matching activity by view id. The data usage
 * row and its divider are made visible only when AppContext.version242 is set; otherwise they keep
 * the layout's own visibility. initViews must run before initListeners because the listeners are
 * attached to the views it finds.
 */
package com.velnovel.singular.mobile.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.module.device.DeviceActivity;
import com.velnovel.singular.mobile.module.passport.ChangePsdActivity;

public class SettingsFragment extends BaseFragment {

    private View mChangePsd, mDevice, mLanguage, mRange, mDeviceParam, mUnits, mDataUsage, data_usage_line;

    private View.OnClickListener mOnClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_settings, container, false);

        // The views must be found first, because initListeners attaches handlers to these fields.
        initViews(view);
        initListeners();

        return view;
    }

    private void initViews(View view) {
        mChangePsd = view.findViewById(R.id.change_password);
        mUnits = view.findViewById(R.id.units);
        mLanguage = view.findViewById(R.id.language);
        mRange = view.findViewById(R.id.range);
        mDevice = view.findViewById(R.id.device_mag);
        mDeviceParam = view.findViewById(R.id.device_param);
        mDataUsage = view.findViewById(R.id.data_usage);
        data_usage_line = view.findViewById(R.id.data_usage_line);
        // Only shows the row when the flag is set; nothing here hides it when the flag is false.
        if (AppContext.version242) {
            mDataUsage.setVisibility(View.VISIBLE);
            data_usage_line.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A single listener serves every row, and the clicked view's id picks which
                // activity to open.
                switch (v.getId()) {
                    case R.id.change_password:
                        // Declared in the first case, intent stays in scope for the whole switch
                        // block, so the later cases only assign it.
                        Intent intent = new Intent(getActivity(), ChangePsdActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.units:
                        intent = new Intent(getActivity(), UnitsActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.language:
                        intent = new Intent(getActivity(), LanguageActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.range:
                        intent = new Intent(getActivity(), RangeActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.device_mag:
                        intent = new Intent(getActivity(), DeviceActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.device_param:
                        intent = new Intent(getActivity(), ParamExplanationActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.data_usage:
                        intent = new Intent(getActivity(), DataUsageActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }

            }
        };
        mChangePsd.setOnClickListener(mOnClickListener);
        mUnits.setOnClickListener(mOnClickListener);
        mLanguage.setOnClickListener(mOnClickListener);
        mRange.setOnClickListener(mOnClickListener);
        mDevice.setOnClickListener(mOnClickListener);
        mDeviceParam.setOnClickListener(mOnClickListener);
        // Attached even when the row was not made visible; it can only be clicked when shown.
        mDataUsage.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
