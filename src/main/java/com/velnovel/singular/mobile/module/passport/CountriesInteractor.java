/*
 * Fetches the country list through PassportManager and caches it as three parallel lists of
 * display names, country names and inter codes built from each CountryBean. getCountriesInfo
 * either starts a query when the cache has an empty list or hands the cached lists straight to the
 * listener. The response callback fills the cache and delivers the lists, and the error callback
 * reports failure. Both callbacks act only when their command code equals REQUEST_COUNTRY_LIST.
 */
package com.velnovel.singular.mobile.module.passport;

import android.app.Application;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.bean.CountryBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;

/**
 * Interactor to make a call to WS for getting if required the display names, countryNames
 * and interCodes.
 */

public class CountriesInteractor {
    private static final String TAG = "CountriesInteractor";

    private Application application;
    private PassportManager mPassportManager;
    /**
     * The three lists are filled in one loop, so index i in each refers to the same CountryBean.
     */
    private ArrayList<String> mCountryDisplayList = new ArrayList<String>();
    private ArrayList<String> mCountrisNamesList = new ArrayList<String>();
    private ArrayList<String> mCountriesAreaCodesList = new ArrayList<String>();
    private ArrayList<CountryBean> mCountryObj = new ArrayList<CountryBean>();
    /**
     * The flag is set when a query is sent and cleared by the matching response or error callback.
     */
    private boolean isRequestInProgress = false;

    private countriesInteractorListener countriesInteractorListener;

    public interface countriesInteractorListener {
        void countriesListReceived(ArrayList<String> countryDisplayList, ArrayList<String> countryNameList, ArrayList<String> countryAreaCodesList);

        void getCountriesListFailed();
    }

    /**
     * Constructor of CountriesInteractor.
     */
    public CountriesInteractor(Application application, countriesInteractorListener countriesInteractorListener) {
        this.application = application;
        this.countriesInteractorListener = countriesInteractorListener;
    }

    /**
     * Check if country list information is available, if not, make a call to WS.
     */
    public void getCountriesInfo() {

        // A query is sent on the first call, and again whenever any cached list is empty, for
        // example after an earlier failure.
        if (mCountryDisplayList.isEmpty() || mCountrisNamesList.isEmpty() || mCountriesAreaCodesList.isEmpty()) {
            // PassportManager is obtained only when a query is needed.
            mPassportManager = PassportManager.getInstance(application);
            mPassportManager.queryCountryList(mQueryCountryListResponse);
            isRequestInProgress = true;
        } else {
            // Cached lists are delivered synchronously, but only when no query is pending.
            if (!isRequestInProgress) {
                countriesInteractorListener.countriesListReceived(mCountryDisplayList, mCountrisNamesList, mCountriesAreaCodesList);
            }
        }
    }

    private IResponseUIListener mQueryCountryListResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object o, int i, int i1) {
            // 1101000: country list query command
            if (i == CodeConstant.REQUEST_COUNTRY_LIST) {
                // Clearing the flag first allows later calls to return the cache once it has been
                // filled.
                isRequestInProgress = false;
                Loglog.d(TAG, "CountrySelection onResponse");
                // The response object is cast to a list of CountryBean.
                mCountryObj = (ArrayList<CountryBean>) o;

                // A null list leaves the previous cache untouched, and that cache is still
                // delivered below.
                if (mCountryObj != null) {
                    // The lists are cleared before refilling, so a repeated response does not
                    // duplicate entries.
                    mCountryDisplayList.clear();
                    mCountrisNamesList.clear();
                    mCountriesAreaCodesList.clear();
                    for (CountryBean bean : mCountryObj) {
                        mCountryDisplayList.add(bean.getDisplayName());
                        mCountrisNamesList.add(bean.getCountryName());
                        mCountriesAreaCodesList.add(bean.getInterCode());
                    }
                }

                if (mCountryDisplayList != null) {
                    // The same list objects are handed out, so a later response that clears and
                    // refills them also changes what the receiver holds.
                    countriesInteractorListener.countriesListReceived(mCountryDisplayList, mCountrisNamesList, mCountriesAreaCodesList);
                }
            }
        }

        @Override
        public void onErrorResponse(int i, int i1, int i2) {
            // The error callback matches the command code in its second argument, while onResponse
            // matches its first.
            if (i1 == CodeConstant.REQUEST_COUNTRY_LIST) {
                isRequestInProgress = false;
                Loglog.d(TAG, "CountrySelection onErrorResponse");
                countriesInteractorListener.getCountriesListFailed();
            }

        }
    };
}
