/*
 * Fetches the regions of one country through PassportManager and turns them into two parallel
 * lists, display names and region names, which it hands to a listener. The query starts in the
 * constructor. An empty country name reports failure immediately, before the constructor returns.
 * Only callbacks tagged REQUEST_REGIONS_BY_COUNTRY are acted on.
 */
package com.velnovel.singular.mobile.module.passport;

import android.app.Application;
import android.text.TextUtils;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.bean.RegionBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;

public class RegionsInteractor {

    private static final String TAG = "RegionsInteractor";

    private String mCountryStr;

    private regionsInteractorListener mListener;

    private PassportManager mPassportManager;

    /**
     * mRegionNameList and mRegionList are parallel: index i in both comes from the same
     * RegionBean. Neither list is cleared, so a second response would append to them.
     */
    private ArrayList<String> mRegionNameList = new ArrayList<>();

    private ArrayList<String> mRegionList = new ArrayList<>();

    private ArrayList<RegionBean> mRegionObj = new ArrayList<>();

    /**
     * 地区列表接口
     */
    public interface regionsInteractorListener {
        /**
         * 请求区域列表成功，返回的区域列表
         * @param regionNameList 区域显示名列表
         * @param regionList 区域列表
         */
        void regionsListReceived(ArrayList<String> regionNameList, ArrayList<String> regionList);

        /**
         * 获取区域列表失败.
         */
        void getRegionsListFailed();
    }

    /**
     * 地区列表构造方法
     * @param countryStr 国家名
     * @param context 上下文
     * @param listener 用于回调的接口类
     */
    public RegionsInteractor(String countryStr, Application context, regionsInteractorListener listener) {
        mCountryStr = countryStr;
        mListener = listener;
        mPassportManager = PassportManager.getInstance(context);
        // Field initializers run before this body, so the callback passed here is already
        // non-null.
        if (!TextUtils.isEmpty(mCountryStr)) {
            mPassportManager.queryRegionsByCountry(mCountryStr, mQueryCountryListResponse);
        } else {
            // The parameter is called directly, and the failure is reported synchronously on the
            // constructing thread.
            listener.getRegionsListFailed();
        }
    }

    private IResponseUIListener mQueryCountryListResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object response, int requestCode, int extra) {
            if (requestCode == CodeConstant.REQUEST_REGIONS_BY_COUNTRY) {
                Loglog.d(TAG, "RegionSelection onResponse");
                // With this request code the manager reports success only for a non-empty list, so
                // this cast receives the fetched regions.
                mRegionObj = (ArrayList<RegionBean>) response;
                if (mRegionObj != null) {
                    for (RegionBean regionBean : mRegionObj) {
                        mRegionNameList.add(regionBean.getDisplayName());
                        mRegionList.add(regionBean.getRegionName());
                    }
                }

                // The list is created at declaration and never reassigned, so the listener is
                // called on every matching response.
                if (mRegionNameList != null) {
                    mListener.regionsListReceived(mRegionNameList, mRegionList);
                }
            }
        }

        @Override
        public void onErrorResponse(int res, int requestCode, int extra) {
            // Both server failures and empty results arrive here as a single failure, without the
            // code.
            if (requestCode == CodeConstant.REQUEST_REGIONS_BY_COUNTRY) {
                Loglog.d(TAG, "RegionSelection onErrorResponse");
                mListener.getRegionsListFailed();
            }
        }
    };
}
