/*
 * Shows a settings screen where the user picks weight, height and temperature units and sends the
 * choice to a server. initViews binds the layout and then calls initDatas, which swaps the default
 * labels to match stored unit settings. initListeners depends on those bound views: it builds
 * three popup selectors, each given one label TextView, and sends every click through one
 * listener. save reads the labels back, adds account, password and language, and passes them to
 * SettingsManager.setUnit. The response listener then closes the loading dialog and either
 * finishes with a toast or shows an error.
 */
package com.velnovel.singular.mobile.module.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.view.SelectUnitPopupWindow;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.HashMap;

public class UnitsEditActivity extends BaseActivity {

	private static final String TAG = "UnitsEditActivity";

	// views
	private TextView mTitle;
	private ImageView mReturnBtn;
	private TextView mSaveBtn;
	/**
	 * Whole row views; clicking a row opens that unit's popup under its title view.
	 */
	private View mWeightView;
	private View mHeightView;
	private View mTemperatureView;
	/**
	 * Label views serve both as display and as the only source of the values save sends.
	 */
	private TextView mWeightText;
	private TextView mHeightText;
	private TextView mTemperatureText;
	/**
	 * Popups are created in initListeners, so they are null until then.
	 */
	private SelectUnitPopupWindow mWeightPopWindow;
	private SelectUnitPopupWindow mHeightPopWindow;
	private SelectUnitPopupWindow mTemperaturePopWindow;
	private View.OnClickListener mOnClickListener;

	// data
	private SettingsManager mUserSettingManager;
	private UserManager mUserManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_edit_units);
		findViewById(R.id.title_left_icon).setVisibility(View.GONE);
		mReturnBtn = (ImageView) findViewById(R.id.title_close_icon);
		mReturnBtn.setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.title_top_text);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(getString(R.string.units));
		mSaveBtn = (TextView) findViewById(R.id.title_right_text);
		mSaveBtn.setVisibility(View.VISIBLE);
		mWeightView = findViewById(R.id.weight);
		mHeightView = findViewById(R.id.height);
		mTemperatureView = findViewById(R.id.temperature);
		mWeightText = (TextView) findViewById(R.id.selected_weight);
		mHeightText = (TextView) findViewById(R.id.selected_height);
		mTemperatureText = (TextView) findViewById(R.id.selected_temperature);
		// Runs after the findViewById calls because it writes into the label views.
		initDatas();
	}

	protected void initDatas() {
		mUserSettingManager = SettingsManager.getInstance(getApplication());
		mUserManager = UserManager.getInstance(getApplication());

		/** init local unit settings */
		String unitWeight = mUserSettingManager.getSetting("unit_weight");
		// A null or empty setting leaves the layout's default label. Any stored value other than
		// "kg", such as "lb", shows the lb string.
		if (!TextUtils.isEmpty(unitWeight)) {
			if (!unitWeight.equals("kg")) {
				mWeightText.setText(getString(R.string.lb));
			}
		}

		String unitHeight = mUserSettingManager.getSetting("unit_height");
		if (!TextUtils.isEmpty(unitHeight)) {
			if (!unitHeight.equals("cm")) {
				mHeightText.setText(getString(R.string.inch));
			}
		}

		String unitTemperature = mUserSettingManager
				.getSetting("unit_temperature");
		if (!TextUtils.isEmpty(unitTemperature)) {
			// Same rule as weight: every value other than the degree-Celsius string shows
			// Fahrenheit.
			if (!unitTemperature.equals("\u00b0C")) {
				mTemperatureText.setText(getString(R.string.temperature_f));
			}
		}
		Loglog.e(TAG, "unit: " + unitWeight + " " + unitHeight + " "
				+ unitTemperature);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// popup types: 0 = weight, 1 = height, 2 = temperature
		mWeightPopWindow = new SelectUnitPopupWindow(UnitsEditActivity.this,
				0, mWeightText);
		mHeightPopWindow = new SelectUnitPopupWindow(UnitsEditActivity.this,
				1, mHeightText);
		mTemperaturePopWindow = new SelectUnitPopupWindow(
				UnitsEditActivity.this, 2,
				mTemperatureText);
		// One listener serves all five clickable views and switches on the view id.
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_close_icon:
					finish();
					break;
				case R.id.title_right_text: {
					save();
				}
					break;
				case R.id.weight:
					// The override below also dismisses all three popups, so any popup already
					// open closes before the new one shows.
					dismissAlertDialog();
					v.setSelected(true);
					mWeightPopWindow.showAsDropDown(findViewById(R.id.weight_title));
					break;
				case R.id.height:
					dismissAlertDialog();
					v.setSelected(true);
					mHeightPopWindow.showAsDropDown(findViewById(R.id.height_title));
					break;
				case R.id.temperature:
					dismissAlertDialog();
					v.setSelected(true);
					mTemperaturePopWindow.showAsDropDown(findViewById(R.id.temperature_title));
					break;
				}
			}
		};
		mReturnBtn.setOnClickListener(mOnClickListener);
		mSaveBtn.setOnClickListener(mOnClickListener);
		mWeightView.setOnClickListener(mOnClickListener);
		mHeightView.setOnClickListener(mOnClickListener);
		mTemperatureView.setOnClickListener(mOnClickListener);
	}

	private void save() {
		// The displayed strings are sent as they are, so the server receives the text of the
		// string resources, for example R.string.lb, not a code.
		final String weight = mWeightText.getText().toString();
		final String height = mHeightText.getText().toString();
		final String temperature = mTemperatureText.getText().toString();
		Loglog.e(TAG, weight + " : " + height + " : " + temperature);
		final HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("weight", weight);
		parms.put("height", height);
		parms.put("temperature", temperature);
		parms.put("account", mUserManager.getCurrentUserName());
		parms.put("pwd", mUserManager.getCurrentUserPwd());
		String language = mUserSettingManager.getSetting("unit_language");
		// Only null triggers the fallback; a stored empty string is sent unchanged. For example,
		// locale "pt" maps to "pt_BR", while "fr" falls through to "en_US".
		if (language == null) {
			// default local language
			language = getResources().getConfiguration().locale.getLanguage();
			if (language.equalsIgnoreCase("zh")) {
				language = "zh_CN";
			} else if (language.equalsIgnoreCase("it")) {
				language = "it_IT";
			} else if (language.equalsIgnoreCase("pt")) {
				language = "pt_BR";
			} else {
				language = "en_US";
			}
		}
		parms.put("language", language);
		Loglog.e(TAG,
				"unit language: "
						+ mUserSettingManager.getSetting("unit_language"));
		// With no network, the request is never made and no loading dialog is left open.
		if (isNetworkAvailable()) {
			showLoadingDialog(getString(R.string.processing), true);
			// The loading dialog is shown first so that both callbacks can dismiss it.
			mUserSettingManager.setUnit(parms, mSaveUnitResponse);
		} else {
			showAlertDialog(R.string.dialog_title_warning,
					R.string.noti_check_network, false);
		}
	}

	// response
	private IResponseUIListener mSaveUnitResponse = new IResponseUIListener() {

		// The result object is ignored: any success shows the toast and closes the screen.
		@Override
		public void onResponse(Object result, int userTaskID, int command) {
			dismissLoadingDialog();
			// UI work is posted with runOnUiThread, so it runs on the main thread whichever thread
			// delivers the callback.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// noti update ok
					makeToast(UnitsEditActivity.this,
							getString(R.string.unit_update_toast));
					finish();
				}
			});
		}

		@Override
		public void onErrorResponse(final int error, int userTaskID, int command) {
			dismissLoadingDialog();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A credential error shows a login-again alert, the one case passing true.
					// NO_RESPONSE rechecks connectivity to tell a lost network from a server
					// fault. Any other code only toasts and keeps the screen open for a retry.
					switch (error) {
					case CodeConstant.NAME_PWD_ERROR:
						// token expired
						showAlertDialog(R.string.dialog_title_warning,
								R.string.login_again, true);
						break;
					case CodeConstant.NO_RESPONSE:
						// http error
						if (!isNetworkAvailable()) {
							showAlertDialog(R.string.dialog_title_warning,
									R.string.noti_check_network, false);
						} else {
							showAlertDialog(R.string.dialog_title_warning,
									R.string.server_error, false);
						}
						break;
					default:
						makeToast(UnitsEditActivity.this,
								getString(R.string.operation_failed));
					}
				}
			});
		}
	};

	@Override
	protected void dismissAlertDialog() {
		super.dismissAlertDialog();
		// Popups are closed together with the base alert, so one call clears every overlay.
		mWeightPopWindow.dismiss();
		mHeightPopWindow.dismiss();
		mTemperaturePopWindow.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly, and the key is not passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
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
	}
}
