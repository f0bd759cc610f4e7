/*
 * Lets the user pick a country and then a region from two autocomplete fields, and forwards the
 * choice to the phone register or forgot-password option screen. initData restores any earlier
 * choice from the launching intent, initViews builds the fields and their pick and Enter handlers,
 * and initListeners wires clicks and focus. Focusing the country field loads countries through
 * CountriesInteractor. Picking a country fills parallel-indexed values and moves focus to the
 * region field, whose focus loads that country's regions through RegionsInteractor. Interactor
 * callbacks post their view updates with runOnUiThread.
 */
package com.velnovel.singular.mobile.module.passport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.module.passport.phone.ForgotOptionActivity;
import com.velnovel.singular.mobile.module.passport.phone.RegisterOptionActivity;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * country and region selection
 */

public class CountryRegionActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, CountriesInteractor.countriesInteractorListener, RegionsInteractor.regionsInteractorListener, CountriesAdapter.CountriesAdapterListener {
    private static final String TAG = "fCountryRegionActivity";

    private ImageView mLeftIcon;
    private TextView mBtnNext;
    private AutoCompleteTextView mCountryAutoCompleteTextView, mregionAutoCompleteTextView;
    /**
     * The country name, result and area-code lists are parallel, so one index describes one
     * country; the region name and result lists pair up the same way.
     */
    private ArrayList<String> mRegionsNameList, mCountriesNameList, mCountriesResultList, mCountriesAreaCodesList, mRegionsResultList;
    /**
     * The non-display strings hold result-list values that are sent onward, and the display
     * strings hold the names shown in the fields; an empty string means nothing is chosen yet.
     */
    private String mCountryStr = "", mCountryDisplayStr = "", mRegionStr = "", mRegionDisplayStr = "", mCountryCode;
    private TextView mError;
    /**
     * 1002 leads to the register option screen and 1003 to the forgot option screen; any other
     * value makes Next start nothing.
     */
    private int mSource;
    private String intentFrom;
    /**
     * Kept so onStop can cancel a failure alert that has not run yet.
     */
    private Future<?> countriesListFailedTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initData() {
        Intent intent = this.getIntent();
        // -2 when the extra is missing, which matches neither 1002 nor 1003.
        mSource = intent.getIntExtra("LoginCountrySource", -2);
        intentFrom = intent.getStringExtra("from");
        String regionStr = intent.getStringExtra("country");
        String mRegions = intent.getStringExtra("regionName");
        // The earlier choice is restored only when a region name came in; otherwise every
        // selection string stays empty.
        if (mRegions != null && !mRegions.isEmpty()) {
            this.mCountryStr = regionStr;
            this.mCountryCode = intent.getStringExtra("countryCode");
            this.mCountryDisplayStr = intent.getStringExtra("LoginChosenDisplayCountry");
            this.mRegionStr = mRegions;
            this.mRegionDisplayStr = intent.getStringExtra("LoginChosenDisplayRegion");
        }
        Loglog.d(TAG, "page source is " + mSource);
    }

    protected void initViews() {
        setContentView(R.layout.activity_country_region);
        mLeftIcon = (ImageView) this.findViewById(R.id.title_left_icon);
        TextView titleTextView = (TextView) this.findViewById(R.id.title_top_text);
        titleTextView.setVisibility(View.VISIBLE);
        if (intentFrom.equals("ForgetPassword")) {
            titleTextView.setText(R.string.login_forgot);
        } else {
            titleTextView.setText(R.string.register);
        }
        mBtnNext = (TextView) this.findViewById(R.id.advanced_btn_next);
        mError = (TextView) this.findViewById(R.id.login_error);

        mCountryAutoCompleteTextView = (AutoCompleteTextView) this.findViewById(R.id.countries_autocomplete);

        mregionAutoCompleteTextView = (AutoCompleteTextView) this.findViewById(R.id.regions_autocomplete);
        // Prefill only when both a country and a region were restored.
        if (!mCountryStr.isEmpty() && !mRegionStr.isEmpty()) {
            mCountryAutoCompleteTextView.setText(mCountryDisplayStr);
            mregionAutoCompleteTextView.setText(mRegionDisplayStr);
        }


        mCountryAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                //Switch to a different country
                if (!mCountryStr.isEmpty() && !mCountryStr.equals(mCountryAutoCompleteTextView.getText().toString())) {
                    mRegionsNameList = null;
                    mregionAutoCompleteTextView.setText("");
                    mRegionStr = "";
                }
                setSelectedCountry(parent.getItemAtPosition(position).toString());
            }
        });

        mCountryAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter acts only once the countries are loaded, because setSelectedCountry
                // indexes those lists; returning false still lets the view handle the key.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && mCountriesNameList != null) {
                    if (!mCountryStr.isEmpty() && !mCountryStr.equals(mCountryAutoCompleteTextView.getText().toString())) {
                        mRegionsNameList = null;
                        mregionAutoCompleteTextView.setText("");
                        mRegionStr = "";
                    }
                    setSelectedCountry(mCountryAutoCompleteTextView.getText().toString());
                }
                return false;
            }
        });


        mregionAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                setSelectedReagion(parent.getItemAtPosition(position).toString());
            }
        });
        mregionAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter picks a region only when more than three characters are typed.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && mregionAutoCompleteTextView.getText().length() > 3)
                    setSelectedReagion(mregionAutoCompleteTextView.getText().toString());
                return false;
            }
        });

    }

    protected void initListeners() {
        mLeftIcon.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mregionAutoCompleteTextView.setOnClickListener(this);
        mCountryAutoCompleteTextView.setOnClickListener(this);
        mregionAutoCompleteTextView.setOnFocusChangeListener(this);
        mCountryAutoCompleteTextView.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_icon:
                // In the register flow, back also reopens StartPageActivity; other sources only
                // finish.
                if (mSource == 1002) {
                    ButterKnife.unbind(this);
                    startActivity(new Intent(this, StartPageActivity.class));
                }
                finish();
                break;
            case R.id.advanced_btn_next:
                startActivityAfterRegionSelected(mSource);
                break;
            // A tap on a field that already has focus fires no focus change, so the click reopens
            // the dropdown when its list is loaded.
            case R.id.countries_autocomplete:
                if (mCountriesNameList != null)
                    mCountryAutoCompleteTextView.showDropDown();
                break;
            case R.id.regions_autocomplete:
                if (mRegionsNameList != null)
                    mregionAutoCompleteTextView.showDropDown();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSource == 1002) {
                ButterKnife.unbind(this);
                startActivity(new Intent(this, StartPageActivity.class));
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mCountryAutoCompleteTextView && hasFocus) {
            // Reuses the loaded lists; otherwise it shows the loading dialog and waits for
            // countriesListReceived or getCountriesListFailed.
            if (mCountriesNameList != null && mCountriesResultList != null) {
                CountriesAdapter adapter = new CountriesAdapter(this, android.R.layout.simple_list_item_1, mCountriesNameList, this);
                mCountryAutoCompleteTextView.setAdapter(adapter);
                mCountryAutoCompleteTextView.showDropDown();
            } else {
                showLoadingDialog(getString(R.string.loading), true);
                CountriesInteractor countriesInteract = new CountriesInteractor(this.getApplication(), this);
                countriesInteract.getCountriesInfo();
            }
        }

        if (v == mregionAutoCompleteTextView && hasFocus) {
            hideInput();
            // Regions need a chosen country. They are requested with mCountryStr, the result value
            // and not the display name. The interactor instance is not kept and reports back
            // through regionsListReceived or getRegionsListFailed.
            if (!TextUtils.isEmpty(mCountryStr)) {
                if (!mRegionStr.isEmpty()) {
                    mregionAutoCompleteTextView.showDropDown();
                } else {
                    this.showLoadingDialog(getString(R.string.loading), true);
                    new RegionsInteractor(mCountryStr, this.getApplication(), this);
                }
            } else
                showError(getString(R.string.region_no_country));
        }

    }

    /**
     * Nothing is started without a region, and a warning is shown instead. The extras match the
     * ones initData reads, so coming back here can restore the choice.
     */
    private void startActivityAfterRegionSelected(int mSource) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mRegionStr)) {
            intent.putExtra("country", mCountryStr);
            intent.putExtra("countryCode", mCountryCode);
            intent.putExtra("regionName", mRegionStr);
            intent.putExtra("LoginChosenDisplayCountry", mCountryDisplayStr);
            intent.putExtra("LoginChosenDisplayRegion", mRegionDisplayStr);
            switch (mSource) {
                case 1002:
                    intent.setClass(this, RegisterOptionActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1003:
                    intent.setClass(this, ForgotOptionActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        } else {
            showAlertDialog(R.string.dialog_title_warning, R.string.no_region, false);
        }
    }

    @Override
    public void countriesListReceived(ArrayList<String> countriesNameList, ArrayList<String> countriesResultList, ArrayList<String> countriesAreaCodesList) {
        mCountriesNameList = countriesNameList;
        mCountriesResultList = countriesResultList;
        mCountriesAreaCodesList = countriesAreaCodesList;

        // The adapter is built on the calling thread, and only the dialog and field work is posted
        // to the UI thread.
        final CountriesAdapter adapter = new CountriesAdapter(this, android.R.layout.simple_list_item_1, mCountriesNameList, this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                mCountryAutoCompleteTextView.setAdapter(adapter);
                mCountryAutoCompleteTextView.showDropDown();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the shared country or region task and any pending failure alert, so no dialog
        // appears after the screen stops.
        if (PassportManager.getInstance(getApplication()).getCountryRegionTask() != null) {
            PassportManager.getInstance(getApplication()).getCountryRegionTask().cancel(true);
        }

        if (countriesListFailedTask != null)
            countriesListFailedTask.cancel(true);
    }

    @Override
    public void getCountriesListFailed() {
        // A one-shot single-thread executor runs a task that only posts the alert to the UI
        // thread. shutdown lets its thread end once that task finishes, and the Future lets onStop
        // cancel the task first.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        countriesListFailedTask = executor.submit(new Runnable() {
            @Override
            public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            dismissLoadingDialog();
            // No network connection shows the network message; otherwise the failure is reported
            // as a server error.
            if (!isNetworkAvailable()) {
                showAlertDialog(R.string.dialog_title_warning,
                        R.string.noti_check_network, false);
            }else {
                showAlertDialog(R.string.dialog_title_warning,
                        R.string.server_error, false);
            }
                }
            });
            }
        });
        executor.shutdown();
    }

    @Override
    public void regionsListReceived(ArrayList<String> regionsNameList, ArrayList<String> regionsResultList) {
        mRegionsNameList = regionsNameList;
        mRegionsResultList = regionsResultList;

        final ArrayAdapter<String> mregionadapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRegionsNameList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                mregionAutoCompleteTextView.setAdapter(mregionadapter);
                mregionAutoCompleteTextView.showDropDown();
            }
        });
    }

    @Override
    public void getRegionsListFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                // Same alert choice as the countries failure, posted directly to the UI thread.
                if (!isNetworkAvailable()) {
                    showAlertDialog(R.string.dialog_title_warning,
                            R.string.noti_check_network, false);
                }else {
                    showAlertDialog(R.string.dialog_title_warning,
                            R.string.server_error, false);
                }
            }
        });
    }

    /**
     * The calls after setText move focus onto the message view. setSelectedCountry passes an empty
     * string, which clears the text but leaves the view visible.
     */
    private void showError(String error) {
        mError.setText(error);
        mError.setVisibility(View.VISIBLE);
        mError.setFocusable(true);
        mError.setFocusableInTouchMode(true);
        mError.requestFocus();
        mError.requestFocusFromTouch();
    }

    @Override
    public void countryInvalid() {
        // CountriesAdapter callback that marks the typed country as not in the list by turning it
        // red.
        mCountryAutoCompleteTextView.setTextColor(getResources().getColor(R.color.error_red));
    }

    @Override
    public void countryValid() {
        // A valid country restores the normal color, reveals the region field and empties any
        // region names left from before.
        mCountryAutoCompleteTextView.setTextColor(getResources().getColor(R.color.text_color_primary_white));
        mregionAutoCompleteTextView.setVisibility(View.VISIBLE);
        if (mRegionsNameList != null)
            mRegionsNameList.clear();
    }

    /**
     * Case-insensitive linear search. If nothing matches, index stays 0, so text such as "zz"
     * selects the first country. All three country lists must be loaded and equally long.
     */
    private void setSelectedCountry(String selectedCountry) {
        int index = 0;
        for (int i = 0; i < mCountriesNameList.size(); i++) {
            if (mCountriesNameList.get(i).equalsIgnoreCase(selectedCountry)) {
                index = i;
                break;
            }
        }
        mCountryDisplayStr = mCountriesNameList.get(index);
        mCountryStr = mCountriesResultList.get(index);
        mCountryCode = mCountriesAreaCodesList.get(index);

        mregionAutoCompleteTextView.requestFocus();
        showError("");
    }

    /**
     * Same search for regions. An unmatched name falls back to the first region, and focus then
     * moves to Next.
     */
    private void setSelectedReagion(String selectedRegion) {
        int index = 0;
        for (int i = 0; i < mRegionsNameList.size(); i++) {
            if (mRegionsNameList.get(i).equalsIgnoreCase(selectedRegion)) {
                index = i;
                break;
            }
        }
        mRegionDisplayStr = mRegionsNameList.get(index);
        mRegionStr = mRegionsResultList.get(index);
        mBtnNext.requestFocus();
    }
}
