/*
 * Shows the user's weight, height and temperature units as stored locally by SettingsManager, and
 * opens UnitsEditActivity to change them. The screen is filled from local values first, then, when
 * the network is up, refreshed after SettingsManager.getUserUnit stores the server's units.
 * initDatas runs again on each resume, so values saved while away show up on return.
 */
package com.velnovel.singular.mobile.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

public class UnitsActivity extends BaseActivity {
	private static final String TAG = "UnitsActivity";
	private ImageView mEditBtn;
	private ImageView mReturnBtn;
	private TextView mTitle;
	private View.OnClickListener mOnClickListener;
	private TextView mWeightText;
	private TextView mHeightText;
	private TextView mTemperatureText;
	private SettingsManager mUserSettingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The content view must be set and the three text views found before initDatas, which
		// writes to them.
		setContentView(R.layout.activity_units);
		mReturnBtn = (ImageView) findViewById(R.id.title_left_icon);
		mTitle = (TextView) findViewById(R.id.title_top_text);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(getString(R.string.units));
		mEditBtn = (ImageView) findViewById(R.id.title_right_icon_second);
		mEditBtn.setVisibility(View.VISIBLE);
		mWeightText = (TextView) findViewById(R.id.selected_weight);
		mHeightText = (TextView) findViewById(R.id.selected_height);
		mTemperatureText = (TextView) findViewById(R.id.selected_temperature);
		initDatas();
	}

	private void initDatas() {
		mUserSettingManager = SettingsManager.getInstance(getApplication());
		String weightUnit = mUserSettingManager.getSetting("unit_weight");
		// Anything other than an empty value or the exact string "kg" is shown as pounds; "cm" and
		// "°C" are treated the same way below, so an unknown value shows the second unit.
		if (TextUtils.isEmpty(weightUnit) || weightUnit.equals("kg")) {
			mWeightText.setText(getString(R.string.kg));
		} else {
			mWeightText.setText(getString(R.string.lb));
		}
		String heightUnit = mUserSettingManager.getSetting("unit_height");
		if (TextUtils.isEmpty(heightUnit) || heightUnit.equals("cm")) {
			mHeightText.setText(getString(R.string.cm));
		} else {
			mHeightText.setText(getString(R.string.inch));
		}
		String tempatureUnit = mUserSettingManager.getSetting("unit_temperature");
		if (TextUtils.isEmpty(tempatureUnit) || tempatureUnit.equals("°C")) {
			mTemperatureText.setText(getString(R.string.temperature_c));
		} else {
			mTemperatureText.setText(getString(R.string.temperature_f));
		}
		Loglog.d(TAG,
				"unit: " + weightUnit + " " + heightUnit + " " + tempatureUnit);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_left_icon:
					finish();
					break;
				case R.id.title_right_icon_second:
					Intent intent = new Intent(UnitsActivity.this, UnitsEditActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
		mReturnBtn.setOnClickListener(mOnClickListener);
		mEditBtn.setOnClickListener(mOnClickListener);
		// This uses mUserSettingManager, which initDatas sets, so initViews must have run before
		// this. Offline, no fetch is made and the local values stay on screen.
		if (isNetworkAvailable()) {
			showLoadingDialog(getString(R.string.loading), true);
			mUserSettingManager.getUserUnit(mGetUnitResponse);
		}
	}

	private IResponseUIListener mGetUnitResponse = new IResponseUIListener() {

		@Override
		public void onResponse(Object obj, int requestCode, int responseCode) {
			dismissLoadingDialog();
			// The views are refreshed on the UI thread whatever thread delivers the callback;
			// initDatas then reads the unit_ keys that getUserUnit has just stored.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initDatas();
				}

			});

		}

		@Override
		public void onErrorResponse(final int error, int requestCode, int responseCode) {
			dismissLoadingDialog();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// NO_DATA is silent; NO_RESPONSE is split into an offline warning or a server
					// error depending on the connection at that moment; NAME_PWD_ERROR asks the
					// user to log in again; any other code shows a toast.
					switch (error) {
					case CodeConstant.NO_DATA:
						// no message for this code
						break;
					case CodeConstant.NO_RESPONSE:
						if (!isNetworkAvailable()) {
							showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
						} else {
							showAlertDialog(R.string.dialog_title_warning, R.string.server_error, false);
						}
						break;
					case CodeConstant.NAME_PWD_ERROR:
						showAlertDialog(R.string.dialog_title_warning, R.string.login_again, true);
						break;
					default:
						makeToast(UnitsActivity.this, getString(R.string.load_failed));
						break;
					}
				}

			});

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Back closes the screen directly and returns false rather than passing the key to the
			// base class.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from local storage so units changed in UnitsEditActivity show when the user
		// returns here.
		initDatas();
	}

}
