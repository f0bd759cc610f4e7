/*
 * Shows the user's weight history as a paged list. The first page loads at offset 0 in pages of
 * QUERY_SIZE. A scroll listener installed after a non-empty first page requests the next page from
 * the current list size. Each StatisticsManager response is handed to manipulationData on the UI
 * thread. There an index of 0 replaces the list and any other index appends to it. addMore and
 * mLoading gate further page requests. Pull-to-refresh restarts from offset 0 and re-enables
 * paging.
 */
package com.velnovel.singular.mobile.module.statistics;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.bean.WeightHistoryBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;
import java.util.List;

public class WeightHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private String TAG = WeightHistoryActivity.class.getSimpleName();

    @Bind(R.id.title_left_icon)
    ImageView mTitleLeftIcon;
    @Bind(R.id.title_top_text)
    TextView mTitleTopText;
    @Bind(R.id.weight_history_start_time)
    TextView mWeightHistoryStartTime;
    @Bind(R.id.weight_history_end_time)
    TextView mWeightHistoryEndTime;
    @Bind(R.id.weight_history_recycler)
    RecyclerView mWeightHistoryRecycler;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.weight_no_date)
    TextView mWeightNoDate;
    private static final int QUERY_SIZE = 10;

    private LinearLayoutManager mLayoutManager;
    private WeightHistoryAdapter mAdapter;
    private ArrayList<WeightHistoryBean> mList = new ArrayList<>();
    /**
     * Set to false when a later page reports no data, which stops further page requests. onRefresh
     * sets it back to true.
     */
    private boolean addMore = true;//再增加更过开关
    /**
     * Set to true while a scroll-triggered page request is in flight, so repeated idle scroll
     * events don't request the same page again. Either callback clears it.
     */
    private boolean mLoading = false;//是否判定页面在加载中
    private String mUnitHeight;
    private UserManager mUserManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_history);
        mUserManager = UserManager.getInstance(getApplication());
        // ButterKnife.bind must follow setContentView so the annotated views exist before init
        // uses them.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void init() {
        super.init();
        mTitleTopText.setText(getString(R.string.weight_history));
        mTitleTopText.setVisibility(View.VISIBLE);
        mWeightHistoryStartTime.setText(AppContext.getWeightStartTime());
        mWeightHistoryEndTime.setText(AppContext.getWeightEndTime());
        mList.clear();
        mLayoutManager = new LinearLayoutManager(mContext);
        String currentWeightUnit = mUserManager.getUserInfo("unit_weight");
        // The adapter holds a reference to mList, and manipulationData mutates that list before
        // calling setData.
        mAdapter = new WeightHistoryAdapter(mContext, mList,currentWeightUnit);
        mWeightHistoryRecycler.setLayoutManager(mLayoutManager);//设置布局管理器
        mWeightHistoryRecycler.setAdapter(mAdapter);//设置适配器
        mRefreshLayout.setOnRefreshListener(this);
        // The first page is requested at offset 0, which manipulationData handles as a full
        // replacement of the list.
        requestWeightHistoryList(0);
        mUnitHeight = mUserManager.getUserInfo("unit_height");
        // An empty unit_height setting falls back to the centimetre string.
        if (TextUtils.isEmpty(mUnitHeight)) {
            mUnitHeight = getString(R.string.cm);
        }
        String current_locale = mUserManager.getUserInfo("unit_language");
        mAdapter.setChinese("zh_CN".equalsIgnoreCase(current_locale));
    }

    @OnClick(R.id.title_left_icon)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_left_icon:
                finish();
                break;
        }
    }

    private void requestWeightHistoryList(int size) {
        showLoadingDialog(getString(R.string.loading), true);
        StatisticsManager mStatisticsManager = StatisticsManager.getInstance(getApplication());
        // The offset comes from the caller, and each request asks for at most QUERY_SIZE, which is
        // 10, records.
        mStatisticsManager.requestWeightHistory(size, QUERY_SIZE, mIResponseUIListener);
    }

    private IResponseUIListener mIResponseUIListener = new IResponseUIListener() {
        @Override
        public void onResponse(Object o, int i, final int index) {
            dismissLoadingDialog();
            Loglog.i(TAG, "Successful data acquisition" + o);
            mLoading = false;
            // The response is cast unchecked to a list of WeightHistoryBean. The list is then
            // applied on the UI thread together with the index passed to this callback.
            final ArrayList<WeightHistoryBean> list = (ArrayList<WeightHistoryBean>) o;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manipulationData(list, index);
                }
            });
        }

        @Override
        public void onErrorResponse(final int error, int i1, final int index) {
            Loglog.i(TAG, "Failed to get data\n：" + error);
            mLoading = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    // NO_DATA or NO_RESPONSE on a first page shows the no-data view. On a later
                    // page, the same codes stop paging and show a no-more-data toast. Other error
                    // codes go to makeToastToError.
                    if (CodeConstant.NO_DATA == error || CodeConstant.NO_RESPONSE == error) {
                        if (index == 0) {
                            mWeightHistoryRecycler.setVisibility(View.GONE);
                            mWeightNoDate.setVisibility(View.VISIBLE);
                        } else {
                            addMore = false;
                            makeToast(mContext, getResources().getString(R.string.error_no_more_data));
                        }
                    } else {
                        makeToastToError(error);
                    }
                }
            });
        }
    };

    /**
     * An index of 0 with a non-empty list replaces mList and installs the load-more listener. An
     * index of 0 with an empty or null list shows the no-data view. Any other index appends a
     * non-empty list. setData runs in every case.
     */
    private void manipulationData(final List<WeightHistoryBean> list, int index) {
        if (index == 0) {
            if (list != null && list.size() > 0) {
                mWeightHistoryRecycler.setVisibility(View.VISIBLE);
                mWeightNoDate.setVisibility(View.GONE);
                mList.clear();
                mList.addAll(list);
                // Each first page installs a fresh listener, replacing the one from any earlier
                // first page.
                mWeightHistoryRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        //增加更多监听
                        if (addMore && !mLoading) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            if (!mRefreshLayout.isRefreshing() && newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null) {//当前处于非滚动状态
                                // The listener fires once the last item is visible. For example,
                                // with 10 rows loaded, a last visible position of 9 gives 9 + 1 ==
                                // 10, so the next request uses offset 10.
                                if (layoutManager.findLastVisibleItemPosition() + 1 == layoutManager.getItemCount()) {//滑到最后一条
                                    showLoadingDialog(getString(R.string.loading), true);
                                    mLoading = true;
                                    requestWeightHistoryList(mList.size());
                                }
                            }
                        }
                    }
                });
            } else {
                mWeightHistoryRecycler.setVisibility(View.GONE);
                mWeightNoDate.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAdapter != null && list != null && list.size() > 0) {
                mList.addAll(list);
            }
        }
        mAdapter.setData(mList);
    }

    @Override
    public void onRefresh() {
        showLoadingDialog(getString(R.string.loading), true);
        // Paging is re-enabled before the fresh first-page request. The refresh spinner is stopped
        // at once, and the loading dialog shows progress instead.
        addMore = true;
        requestWeightHistoryList(0);
        mRefreshLayout.setRefreshing(false);
    }
}
