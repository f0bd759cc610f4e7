/*
 * Fragment that shows two tabbed lists of Share records, a sharing list and a requested list. Each
 * list has its own RecyclerView with pull-to-refresh and a reload when the user scrolls to the
 * bottom. Both lists are fetched with the same ShareManager.refreshShare call. When it answers,
 * mIResponseUIListener uses the current tab and mStatus to choose which ShareManager map to copy
 * into the matching list, then notifies the adapter. Removing a sharing or cancelling a request
 * runs on ThreadPool after a confirm dialog, and the result comes back through that same listener,
 * which edits the list on the UI thread.
 */
package com.velnovel.singular.mobile.module.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.greendao.Share;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.lorvitro.iotg.common.utils.ThreadPool;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareMyDataFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener,
        SharingAdapter.OnShareClickListener,
        RequestedAdapter.OnRequestedClickListener {

    private static final String TAG = "ShareMyDataFragment";

    /**
     * Tab positions. They match the order in which initViews adds the tabs, sharing first, so
     * onTabSelected compares tab.getPosition() against them directly.
     */
    private static final int SHARE_FRAGMENT_INDEX = 0;
    private static final int REQUEST_FRAGMENT_INDEX = 1;
    /**
     * Request code for AddNewShareActivity; onActivityResult acts only on results that carry it.
     */
    private static final int ADD_ACTIVITY_FINISH_CODE = 2;
    private TextView mShareNoData, mRequestNoData;
    private ImageView mSendNewRequest;
    private TabLayout mTabLayout;
    /**
     * Which tab is showing. onHiddenChanged, onActivityResult and the response listener read it to
     * decide which list to reload.
     */
    private int mCurrentFragmentIndex = SHARE_FRAGMENT_INDEX;
    private RecyclerView mShareRecyclerView;
    private SharingAdapter mSharingAdapter;
    private RequestedAdapter mRequestedAdapter;
    private RecyclerView mRequestedRecyclerView;
    private SwipeRefreshLayout mShareSwipeRefresh;
    private SwipeRefreshLayout mRequestSwipeRefresh;
    private LinearLayoutManager mShareLayoutManager;
    private LinearLayoutManager mRequestedLayoutManager;
    private ShareManager mShareManager;
    private UserManager mUserManager;
    /**
     * Lists handed to the adapters when they are created. resetShareList and resetRequestList
     * clear and refill them in place rather than replacing them, so the adapters see new content
     * after notifyDataSetChanged.
     */
    private ArrayList<Share> mRequestedList = new ArrayList<Share>();
    private ArrayList<Share> mSharedList = new ArrayList<Share>();
    /**
     * Set after a new share is added, so the next selection of the requested tab reloads that
     * list.
     */
    private boolean isNewRequest = false;
    /**
     * True from the moment a refresh is sent until either listener callback runs. While it is set,
     * further query calls still show the loading dialog and update mStatus but send nothing.
     */
    private boolean isQuerying = false;
    /**
     * Becomes true on the first selection of the requested tab, which loads that list once.
     */
    private boolean isFirst = false;
    /**
     * The load-more flags mark a query started from the bottom of a list. The reach-bottom flags
     * then stop further bottom-of-list queries until a pull-to-refresh clears them.
     */
    private boolean isShareLoadMore = false;
    private boolean isRequestLoadMore = false;
    private boolean isShareReachBottom = false;
    private boolean isRequestReachBottom = false;
    /**
     * Set when a sharing is removed, so the requested list is reloaded the next time its tab is
     * selected.
     */
    private boolean isRemoved = false;
    // 1 = querying the sharing list, 0 = querying the requested list
    private int mStatus;
    /**
     * Confirm dialogs are kept in fields so their own button handlers can dismiss them.
     */
    private CancelableAlertDialog mCancelableAlertDialog;
    private CancelableAlertDialog mRemoveAlertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_share_my_data, container, false);

        // Order matters: initViews attaches the layout managers made in initData, and
        // initListeners registers on views found in initViews.
        initData();
        initViews(mView);
        initListeners();

        return mView;
    }

    protected void initData() {
        if (null == mShareManager) {
            // ShareManager is fetched once per fragment instance and kept when the view is
            // recreated. The layout managers are made anew each time because a RecyclerView needs
            // a layout manager not attached elsewhere.
            mShareManager = ShareManager.getInstance(getActivity().getApplication());
        }

        mShareLayoutManager = new LinearLayoutManager(getActivity());
        mRequestedLayoutManager = new LinearLayoutManager(getActivity());
        mUserManager = UserManager.getInstance(getActivity().getApplication());
    }

    protected void initViews(View view) {
        mShareNoData = (TextView) view.findViewById(R.id.share_no_data_info);
        mRequestNoData = (TextView) view.findViewById(R.id.request_no_data_info);
        mSendNewRequest = (ImageView) view.findViewById(R.id.share_send_new_request);
        mShareSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.share_swipe_refresh);
        mRequestSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.share_request_swipe_refresh);
        mShareRecyclerView = (RecyclerView) view.findViewById(R.id.share_user_list);
        mRequestedRecyclerView = (RecyclerView) view.findViewById(R.id.share_request_list);
        mShareRecyclerView.setLayoutManager(mShareLayoutManager);
        mRequestedRecyclerView.setLayoutManager(mRequestedLayoutManager);

        mTabLayout = (TabLayout) view.findViewById(R.id.share_tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        List mTabList = new ArrayList<>();
        mTabList.add(getString(R.string.share_text_sharing).toUpperCase());
        mTabList.add(getString(R.string.share_text_requested).toUpperCase());
        for (Object tab : mTabList) {
            mTabLayout.addTab(mTabLayout.newTab().setText((String) tab));
        }
    }

    protected void initListeners() {
        mTabLayout.setOnTabSelectedListener(this);
        mSendNewRequest.setOnClickListener(this);

        mShareSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull clears the reach-bottom flag so scrolling to the end can load again. It
                // hides the spinner at once because queryShareList shows its own loading dialog.
                isShareReachBottom = false;
                mShareSwipeRefresh.setRefreshing(false);
                queryShareList();
            }
        });

        mRequestSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same handling as the sharing pull, for the requested list and its flag.
                isRequestReachBottom = false;
                mRequestSwipeRefresh.setRefreshing(false);
                queryRequestList();
            }
        });

        mShareRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // No bottom reload while a pull-to-refresh is showing or before the adapter
                // exists.
                if (null == mSharedList || null == mSharingAdapter || mShareSwipeRefresh.isRefreshing()) {
                    return;
                }
                // Fires only when scrolling stops with the last item visible. With 10 items and
                // last visible position 9, 9 + 1 == 10, so a reload starts. An empty list, or one
                // already marked as reached bottom, is skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mShareLayoutManager != null
                        && mShareLayoutManager.findLastVisibleItemPosition() + 1 == mShareLayoutManager.getItemCount()
                        && mSharedList.size() !=0
                        &&!isShareReachBottom) {
                    // Marks this query as a load-more. On the next refill, showSharedNoData then
                    // sets isShareReachBottom and shows the no-more-data toast.
                    isShareLoadMore = true;
                    queryShareList();
                }
            }
        });

        mRequestedRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (null == mRequestedList || null == mRequestedAdapter || mRequestSwipeRefresh.isRefreshing()) {
                    return;
                }
                // Same test as for the sharing list, against the requested list and its flags.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mRequestedLayoutManager != null
                        && mRequestedLayoutManager.findLastVisibleItemPosition() + 1 == mRequestedLayoutManager.getItemCount()
                        && mRequestedList.size() !=0
                        &&!isRequestReachBottom) {
                    isRequestLoadMore = true;
                    queryRequestList();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, only the list of the tab now on screen is reloaded,
        // and only if it is empty.
        if (!hidden){
            if(mCurrentFragmentIndex == SHARE_FRAGMENT_INDEX){
                if(mSharedList.size() == 0){
                    queryShareList();
                }
            }else if (mCurrentFragmentIndex == REQUEST_FRAGMENT_INDEX){
                if(mRequestedList.size() == 0){
                    queryRequestList();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_send_new_request:
                // The result is handled in onActivityResult under ADD_ACTIVITY_FINISH_CODE.
                startActivityForResult(new Intent(getActivity(), AddNewShareActivity.class), ADD_ACTIVITY_FINISH_CODE);
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case SHARE_FRAGMENT_INDEX:
                mCurrentFragmentIndex = SHARE_FRAGMENT_INDEX;
                // Switching to the sharing tab swaps the visible views and rebuilds the list from
                // ShareManager's current map in resetShareList; no refresh request is sent here.
                setSharedRefresh();
                //检查是否有新的记录
                resetShareList();
                break;
            case REQUEST_FRAGMENT_INDEX:
                mCurrentFragmentIndex = REQUEST_FRAGMENT_INDEX;
                setRequestedRefresh();
                //检查是否有新的记录
                if (isNewRequest) {
                    isNewRequest = false;
                    queryRequestList();
                }
                if (!isFirst) {
                    isFirst = true;
                    queryRequestList();
                }
                if (isRemoved) {
                    queryRequestList();
                    isRemoved = false;
                }
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_ACTIVITY_FINISH_CODE:
                // A new share sets isNewRequest, and the list is reloaded now if the requested tab
                // is showing. isNewRequest stays set, so the next selection of that tab reloads
                // again.
                if (resultCode == Activity.RESULT_OK) {
                    //刷新列表
                    isNewRequest = true;
                    if (mCurrentFragmentIndex == REQUEST_FRAGMENT_INDEX) {
                        queryRequestList();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void removeClick(ArrayList<Share> datas, int position) {
        // The adapter's list becomes the fragment's list, so the clicked position indexes the same
        // list that the remove response later searches and edits.
        mSharedList = datas;
        showRemoveDialog(mSharedList, position);
    }

    @Override
    public void itemDetailsClick(int position, ArrayList<Share> datas) {
        // Both detail clicks open the same detail screen with the row at position.
        showDoctorDetails(position, datas);
    }

    @Override
    public void cancelClick(ArrayList<Share> datas, int position) {
        // As with removeClick, the adapter's list becomes the fragment's requested list before the
        // dialog uses the position.
        mRequestedList = datas;
        showCancelDialog(mRequestedList, position);
    }

    @Override
    public void itemViewClick(int position, ArrayList<Share> datas) {
        showDoctorDetails(position, datas);
    }

    private void showDoctorDetails(int position, ArrayList<Share> data) {
        Intent IntMyInfoFriendInfo = new Intent(getActivity(), ShareDoctorInfoActivity.class);
        // Nothing opens when the list is null, and position must be a valid index into data. Every
        // field is passed as a string, with receiverId converted by String.valueOf.
        if (data != null){
            Share Friend = data.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("receiverFirstName", Friend.getReceiverFirstName());
            bundle.putString("receiverLastName", Friend.getReceiverLastName());
            bundle.putString("idNum", Friend.getIdNum());
            bundle.putString("email", Friend.getEmail());
            bundle.putString("specialty", Friend.getSpecialty());
            bundle.putString("mobile", Friend.getMobile());
            bundle.putString("clinicPhone", Friend.getClinicPhone());

            bundle.putString("receiverId",String.valueOf(Friend.getReceiverId()));
            bundle.putString("country", Friend.getCountry());
            bundle.putString("state", Friend.getState());
            bundle.putString("city", Friend.getCity());
            bundle.putString("street", Friend.getStreet());
            bundle.putString("houseNumber", Friend.getHouseNumber());
            bundle.putString("zipcode", Friend.getZipCode());
            Loglog.e(TAG, "doctor details:" + "bundle=" + bundle);
            IntMyInfoFriendInfo.putExtras(bundle);
            startActivity(IntMyInfoFriendInfo);
        }
    }

    private void resetShareList() {
        //获取共享列表
        mSharedList.clear();
        // The list is rebuilt from the values of ShareManager's map, so the rows follow HashMap
        // iteration order. The map keys are not used.
        HashMap<Long, Share> shareList = ShareManager.getInstance(getActivity().getApplication()).getRelatedShareList();
        if (shareList != null) {
            for (Share share : shareList.values()) {
                mSharedList.add(share);
            }
        }
        setShareList();
    }

    private void resetRequestList() {
        //获取请求列表
        mRequestedList.clear();
        // Same rebuild as resetShareList, from getRequestShareList.
        HashMap<Long, Share> requestList = ShareManager.getInstance(getActivity().getApplication()).getRequestShareList();
        if (requestList != null) {
            for (Share share : requestList.values()) {
                mRequestedList.add(share);
            }
        }
        setRequestedList();
    }

    private void setShareList() {
        // The adapter is created on the first fill and keeps a reference to the list. Later fills
        // attach it to a recreated view if needed and notify it.
        if (null == mSharingAdapter) {
            mSharingAdapter = new SharingAdapter(getActivity(),mSharedList);
            mSharingAdapter.setOnRecyclerViewListener(this);
            mShareRecyclerView.setAdapter(mSharingAdapter);
            showSharedNoData();
        } else {
            if (mShareRecyclerView.getAdapter() != mSharingAdapter) {
                mShareRecyclerView.setAdapter(mSharingAdapter);
            }
            mSharingAdapter.notifyDataSetChanged();
            showSharedNoData();
        }
    }

    /**
     * Mirrors setShareList for the requested list and its adapter.
     */
    private void setRequestedList() {
        if (null == mRequestedAdapter) {
            mRequestedAdapter = new RequestedAdapter(getActivity(), mRequestedList);
            mRequestedAdapter.setOnRecyclerViewListener(this);
            mRequestedRecyclerView.setAdapter(mRequestedAdapter);
            showRequestNoData();
        } else {
            if (mRequestedRecyclerView.getAdapter() != mRequestedAdapter) {
                mRequestedRecyclerView.setAdapter(mRequestedAdapter);
            }
            mRequestedAdapter.notifyDataSetChanged();
            showRequestNoData();
        }
    }

    /**
     * Each tab shows its own refresh layout and RecyclerView and hides the other's. The show
     * method then sets the matching no-data label.
     */
    private void setSharedRefresh() {
        mRequestSwipeRefresh.setVisibility(View.GONE);
        mRequestedRecyclerView.setVisibility(View.GONE);
        mShareSwipeRefresh.setVisibility(View.VISIBLE);
        mShareRecyclerView.setVisibility(View.VISIBLE);
        showSharedNoData();
    }

    private void setRequestedRefresh() {
        mShareSwipeRefresh.setVisibility(View.GONE);
        mShareRecyclerView.setVisibility(View.GONE);
        mRequestSwipeRefresh.setVisibility(View.VISIBLE);
        mRequestedRecyclerView.setVisibility(View.VISIBLE);
        showRequestNoData();
    }

    /**
     * Hides the other tab's empty label and shows this one only when the list is empty. If the
     * last query came from the bottom of the list, the flag is consumed here: the list is marked
     * as reached bottom and a toast says there is no more data.
     */
    private void showSharedNoData() {
        mRequestNoData.setVisibility(View.GONE);
        if (mSharedList.size() != 0) {
            mShareNoData.setVisibility(View.GONE);
        } else {
            mShareNoData.setVisibility(View.VISIBLE);
        }

        if (isShareLoadMore) {
            isShareReachBottom = true;
            isShareLoadMore = false;
            makeToast(getContext(), getString(R.string.share_no_data_info));
        }
    }

    /**
     * Mirrors showSharedNoData for the requested list and its flags.
     */
    private void showRequestNoData() {
        mShareNoData.setVisibility(View.GONE);
        if (mRequestedList.size() != 0) {
            mRequestNoData.setVisibility(View.GONE);
        } else {
            mRequestNoData.setVisibility(View.VISIBLE);
        }

        if (isRequestLoadMore) {
            isRequestReachBottom = true;
            isRequestLoadMore = false;
            makeToast(getContext(), getString(R.string.share_no_data_info));
        }
    }

    private IResponseUIListener mIResponseUIListener = new IResponseUIListener() {

        @Override
        public void onResponse(final Object data , final int request , final int response) {
            dismissLoadingDialog();
            isQuerying = false;
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (request) {
                        // share list refreshed
                        case CodeConstant.REQUEST_SHARING_LIST:
                            // One refresh serves both tabs. It reloads only the list whose tab is
                            // showing and which matches mStatus, the value set by the last query
                            // call. If the tab showing no longer matches mStatus, neither list is
                            // reloaded.
                            if ((mCurrentFragmentIndex == SHARE_FRAGMENT_INDEX) && (mStatus == 1)) {
                                resetShareList();
                            } else if ((mCurrentFragmentIndex == REQUEST_FRAGMENT_INDEX) && (mStatus == 0)) {
                                resetRequestList();
                            }
                            break;
                        // share request cancelled
                        case CodeConstant.REQUEST_CANCEL_SHARE:
                            // ShareManager holds the id of the cancelled share. Its row is found
                            // by shareId and removed, and nothing changes when no row matches.
                            long shareId1 = mShareManager.getCancelShareId();
                            if (Long.valueOf(shareId1) != null) {
                                int pos = getPosition(shareId1, mRequestedList);
                                if (pos != -1) {
                                    mRequestedList.remove(pos);
                                    setRequestedList();
                                }
                            }
                            break;
                        // sharing removed
                        case CodeConstant.REQUEST_REMOVE_SHARING:
                            isRemoved = true;
                            // For a removal, data carries the receiver id as a long.
                            long receiverId = (long) data;
                            long shareId2 = mShareManager.getRemoveShareId();
                            if (Long.valueOf(shareId2) != null) {
                                int pos = getPosition(shareId2, mSharedList);
                                if (pos == -1) {
                                    return;
                                }
                                // The notice is sent before the row is removed because
                                // SendPairRemovedNotify reads the Share at pos from mSharedList.
                                // If no row matches, the runnable returns after isRemoved has
                                // already been set.
                                SendPairRemovedNotify(receiverId, pos);
                                mSharedList.remove(pos);
                                setShareList();
                            }
                            break;
                    }
                }
            });
        }

        @Override
        public void onErrorResponse(final int error , final int request , final int response) {
            dismissLoadingDialog();
            isQuerying = false;
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only an error code equal to HTTP_ACCEPTED gets an alert, which tells a
                    // missing network apart from a server error; every other code gets a short
                    // toast.
                    if (error == HttpURLConnection.HTTP_ACCEPTED) {
                        if (!isNetworkAvailable(getActivity())) {
                            showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network);
                        } else {
                            showAlertDialog(R.string.dialog_title_warning, R.string.server_error);
                        }
                    } else {
                        makeToast(getActivity().getApplication(), getString(R.string.operation_failed));
                    }
                }
            });

        }
    };

    private void queryShareList() {
        //刷新共享列表
        showLoadingDialog(getString(R.string.loading) ,true);
        // mStatus is set even when a request is already pending, so the response reloads the list
        // of the last query call made. The 30 is passed unchanged to refreshShare.
        mStatus = 1;
        if (!isQuerying) {
            isQuerying = true;
            mShareManager.refreshShare(30 , mIResponseUIListener);
        }
    }

    private void queryRequestList() {
        //刷新请求列表
        showLoadingDialog(getString(R.string.loading) ,true);
        // Same refresh call as queryShareList. Only mStatus differs, and the response uses it to
        // reload the requested list.
        mStatus = 0;
        if (!isQuerying) {
            isQuerying = true;
            mShareManager.refreshShare(30 , mIResponseUIListener);
        }
    }

    private void showRemoveDialog(ArrayList<Share> datas, int position) {
        // The dialog appears only for a non-null row whose display name is non-empty, and the name
        // fills the placeholder in the message.
        final Share share = datas.get(position);
        if (share != null) {
            String name = share.getReceiverDisplayName();
            if (!TextUtils.isEmpty(name)) {
                String content = String.format(getResources().getString(R.string.share_cancel_list_message), name);
                mRemoveAlertDialog = new CancelableAlertDialog(getActivity(), null, content, getString(R.string.share_remove_confirm),
                        getString(R.string.share_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mRemoveAlertDialog != null) {
                            mRemoveAlertDialog.dismiss();
                        }
                        showLoadingDialog(getString(R.string.loading), false);
                        // The removal runs on a pool thread, and its outcome reaches
                        // mIResponseUIListener with REQUEST_REMOVE_SHARING.
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                mShareManager.removeSharing(share, mIResponseUIListener);
                                dismissLoadingDialog();
                            }
                        });
                    }
                });
                mRemoveAlertDialog.show();
            }
        }
    }

    private void showCancelDialog(final ArrayList<Share> datas, final int position) {
        mCancelableAlertDialog = new CancelableAlertDialog(getActivity(),
                getString(R.string.share_request_dialog_title), getString(R.string.share_request_dialog_message),
                getString(R.string.ok), getString(R.string.share_cancel),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancelableAlertDialog != null) {
                    mCancelableAlertDialog.dismiss();
                }
                showLoadingDialog(getString(R.string.loading), false);
                // The Share is read from datas at the captured position when the pool task runs,
                // and the response arrives as REQUEST_CANCEL_SHARE.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        mShareManager.cancelShareRequest(datas.get(position), mIResponseUIListener);
                        dismissLoadingDialog();
                    }
                });
            }
        });
        mCancelableAlertDialog.show();
    }

    /**
     * Sends the pair-removed notice. The removed row's receiver id and name are the from side, the
     * current user's id and display name are the to side, and receiverId from the removal response
     * is passed last.
     */
    private void SendPairRemovedNotify(long receiverId, int position) {
        Share share = mSharedList.get(position);
        if (share != null && Long.valueOf(receiverId)!= null) {
            long from = share.getReceiverId();
            String fromName = share.getReceiverDisplayName();
            long to = mUserManager.getCurrentUserId();
            String toName = mUserManager.getDisplayName();
            mShareManager.pairRemovedNotify(from, fromName, to, toName, receiverId);
        }
    }

    /**
     * Linear scan for the first row whose shareId equals id, skipping rows with a null shareId;
     * returns -1 when none match. For shareIds [5, null, 9], id 9 gives 2 and id 7 gives -1.
     */
    private int getPosition(long id, ArrayList<Share> data) {
        int pos = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getShareId() != null) {
                long shareId = data.get(i).getShareId();
                if (id == shareId) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }
}
