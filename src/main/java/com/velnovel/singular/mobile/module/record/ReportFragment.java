/*
 * Lists the report for the hosting RecordActivity's current History. onAttach must store the
 * activity first, because onCreateView reads its History in initData. initViews then builds the
 * rows with ReportParamsManager.getParams and passes them, with the decoded capability flags, to a
 * ReportAdapter.
 */
package com.velnovel.singular.mobile.module.record;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.common.utils.CapabilitiesUtil;
import com.velnovel.singular.mobile.database.greendao.History;

import java.util.ArrayList;

public class ReportFragment extends BaseFragment {

    private RecyclerView mReportRecyclerView;
    private RecordActivity mRecordActivity;
    private History mHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_report, container, false);
        initData();
        initViews(view);
        return view;
    }

    private void initData() {
        // This is null when the activity has no history; initViews then leaves the list without an
        // adapter.
        mHistory = mRecordActivity.getHistory();
    }

    private void initViews(View container) {

        mReportRecyclerView = (RecyclerView) container.findViewById(R.id.report_recycler_view);

        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (mHistory != null) {
            // Passing false keeps only parameters whose flag is 1, which matches the group sizes
            // ReportAdapter counts from the same flags.
            ArrayList<RecordParams> list = ReportParamsManager.getInstance(getActivity().getApplication()).getParams(mHistory, false);

            // getParams returns null only for a null history. An empty list, returned when the
            // capabilities cannot be decoded, is still set as the adapter.
            if (list != null) {
                ReportAdapter adapter = new ReportAdapter(getActivity(), CapabilitiesUtil.transCapabilities(mHistory.getCapabilities()), list);

                mReportRecyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosting this fragment in any other activity throws ClassCastException here.
        mRecordActivity = (RecordActivity) activity;
    }

}
