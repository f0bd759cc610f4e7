/*
 * Shows the user's own reference ranges, or those shared by other users, across four category tabs
 * (hemodynamics, blood gases, hematology, biochemistry), and lets the user bind one of those range
 * sets to the account. Gender-based defaults fill four category maps first. Responses from
 * RangeManager and ShareManager then rebuild a share list whose last entry always stands for the
 * user's own ranges, and copy the selected entry's bounds into the maps. The maps are then pushed
 * into the visible RangeFragment pages. Picking an entry in the contact popup drives
 * onItemSelected. The save text binds that entry, and the edit icon opens RangeEditActivity, but
 * only for the user's own entry.
 */
package com.velnovel.singular.mobile.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.RangeManager;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.view.SelectContactPopupWindow;
import com.velnovel.singular.mobile.common.view.TitleFragmentPagerAdapter;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.greendao.Contact;
import com.velnovel.singular.mobile.database.greendao.Share;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.bean.Ranges;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RangeActivity extends BaseActivity implements IResponseUIListener, SelectContactPopupWindow.OnItemSelectedListener {
    private static final String TAG = "RangeActivity";

    /**
     * Per-category ranges keyed by range name; refreshData finds a key's category by checking
     * these four maps in order, so a key present in more than one map only ever updates the first.
     */
    private HashMap<String, Ranges> mHemodynamicData = new HashMap<>();
    private HashMap<String, Ranges> mBloodGasesData = new HashMap<>();
    private HashMap<String, Ranges> mHematologyData = new HashMap<>();
    private HashMap<String, Ranges> mBiochemistryData = new HashMap<>();

    private RangeFragment mHemodynamicsFragment;
    private RangeFragment mBloodGasesFragment;
    private RangeFragment mHematologyFragment;
    private RangeFragment mBiochemistryFragment;

    /**
     * Static, so it is shared by every instance; it turns true after any range response and false
     * again in onDestroy.
     */
    public static boolean getDataSuccess = false;

    private String mUpdateTime;

    private ImageView mReturnBtn;
    private TextView mTitle;
    private TextView mReset;
    private ImageView mEditBtn;
    private ImageView mUserBtn;
    private TextView mSaveTv;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> titles;

    private LinearLayout mUserLinearLayout;
    private TextView mUserName;

    private UserManager mUserManager;

    private RangeManager mRangeManager;

    private SelectContactPopupWindow mSelectContactView;

    private View.OnClickListener mOnClickListener;

    /**
     * Related shares plus one synthetic own entry appended last; index size()-1 therefore always
     * means "my own ranges" throughout this class.
     */
    private List<Share> mShareList;
    List<Contact> mContactList;

    private Contact mReceiver;

    /**
     * Index into mShareList of the entry now shown; compared against mBindItem to decide between
     * the save text and the edit icon.
     */
    private int mSelectedItem = 0;

    /**
     * Index into mShareList of the entry currently bound on the server, recomputed by loadData
     * from the stored bound user id.
     */
    private int mBindItem = 0;

    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * builds the activity; this moves share-list callbacks onto that thread before views are
     * touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            resetRangeView();
        }

    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        Loglog.d(TAG, "onCreate");

        // mRangeManager must already be assigned by initData at this point. The own ranges and the
        // bound ranges are both fetched through mGetRangeResponse, so each reply rebuilds the view
        // on its own. Without a network nothing is requested and the defaults remain shown.
        if (isNetworkAvailable()) {
            showLoadingDialog(getString(R.string.loading), true);
            mRangeManager.getMyRange(mGetRangeResponse);
            RangeManager.getInstance(getApplication()).getBindRange(mGetRangeResponse);
            ShareManager.getInstance(getApplication()).refreshShare(30, this);
        }
    }

    @Override
    protected void initViews() {
        Loglog.d(TAG, "initViews");

        setContentView(R.layout.activity_range);

        mReturnBtn = (ImageView) findViewById(R.id.title_left_icon);

        mTitle = (TextView) findViewById(R.id.title_top_text);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getString(R.string.range_set));

        mSaveTv = (TextView) findViewById(R.id.title_right_text);

        mEditBtn = (ImageView) findViewById(R.id.title_right_icon_second);
        mEditBtn.setVisibility(View.VISIBLE);

        mUserBtn = (ImageView) findViewById(R.id.title_user_list);
        mUserBtn.setVisibility(View.INVISIBLE);

        mTabLayout = (TabLayout) findViewById(R.id.range_tab);
        mViewPager = (ViewPager) findViewById(R.id.range_viewPager);
        mUserLinearLayout = (LinearLayout) findViewById(R.id.range_title_user_list);
        mUserName = (TextView) findViewById(R.id.range_title_user_name);
        mReset = (TextView) findViewById(R.id.range_reset_all_to_default);
        mReset.setVisibility(View.GONE);

        // The order of these titles must match the type values 0 to 3 given to the fragments and
        // to getDefaultRanges.
        titles = new ArrayList<>();
        titles.add(getString(R.string.hemodynamics).toUpperCase());
        titles.add(getString(R.string.blood_gases).toUpperCase());
        titles.add(getString(R.string.hematology).toUpperCase());
        titles.add(getString(R.string.biochemistry).toUpperCase());
        for(String title : titles){
            mTabLayout.addTab(mTabLayout.newTab().setText(title));
        }

        initFragment();
    }

    /**
     * Each fragment receives its category map, the update time, its type index and a read-only
     * flag through arguments; later changes reach them through setFragmentData.
     */
    private void initFragment(){
        List<Fragment> fragmentList = new ArrayList<>();
        mHemodynamicsFragment = new RangeFragment();
        Bundle mHemodynamicsData = new Bundle();
        mHemodynamicsData.putSerializable("data", mHemodynamicData );
        mHemodynamicsData.putString("time", mUpdateTime);
        mHemodynamicsData.putInt("type", 0);
        mHemodynamicsData.putBoolean("read_only", true);
        mHemodynamicsFragment.setArguments(mHemodynamicsData);
        fragmentList.add(mHemodynamicsFragment);

        mBloodGasesFragment = new RangeFragment();
        Bundle mBloodGasesData = new Bundle();
        mBloodGasesData.putSerializable("data", this.mBloodGasesData );
        mBloodGasesData.putString("time", mUpdateTime);
        mBloodGasesData.putInt("type", 1);
        mBloodGasesData.putBoolean("read_only", true);
        mBloodGasesFragment.setArguments(mBloodGasesData);
        fragmentList.add(mBloodGasesFragment);

        mHematologyFragment = new RangeFragment();
        Bundle mHematologyData = new Bundle();
        mHematologyData.putSerializable("data", this.mHematologyData );
        mHematologyData.putString("time", mUpdateTime);
        mHematologyData.putInt("type", 2);
        mHematologyData.putBoolean("read_only", true);
        mHematologyFragment.setArguments(mHematologyData);
        fragmentList.add(mHematologyFragment);

        mBiochemistryFragment = new RangeFragment();
        Bundle mBiochemistryData = new Bundle();
        mBiochemistryData.putSerializable("data", this.mBiochemistryData );
        mBiochemistryData.putString("time", mUpdateTime);
        mBiochemistryData.putInt("type", 3);
        mBiochemistryData.putBoolean("read_only", true);
        mBiochemistryFragment.setArguments(mBiochemistryData);
        fragmentList.add(mBiochemistryFragment);

        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
    }

    /**
     * Rebuilds mShareList from the related shares held by ShareManager, in HashMap value order,
     * which is unspecified, then appends the own entry and reloads the selection. A null share map
     * leaves only the own entry.
     */
    private void resetRangeView(){
        Loglog.d(TAG,"resetRangeView");
        HashMap<Long, Share> listHashMap = ShareManager.getInstance(getApplication()).getRelatedShareList();
        mShareList = new ArrayList<>();
        if (null != listHashMap) {
            for (Share share : listHashMap.values()){
                mShareList.add(share);
            }
        }

        // The last entry always stands for the current user's own ranges
        Share share = new Share();
        String displayName = UserManager.getInstance(getApplication()).getUserInfo("displayName");
        if (TextUtils.isEmpty(displayName)){
            displayName = UserManager.getInstance(getApplication()).getDisplayName();
        }
        share.setReceiverId(UserManager.getInstance(getApplication()).getCurrentUserId());
        share.setReceiverDisplayName(getString(R.string.ranger_custom_default));
        share.setPhotoPath(UserManager.getInstance(getApplication()).getUserInfo("localIconPath"));
        share.setReceiverHeadImage(UserManager.getInstance(getApplication()).getUserInfo("localIconUrl"));
        // Appending last is what makes size()-1 the own entry; inserting it anywhere else would
        // break every index check in this class.
        mShareList.add(share);

        loadData();
    }

    @Override
    protected void initData() {
        Loglog.d(TAG, "initData");

        mUserManager = UserManager.getInstance(getApplication());
        mRangeManager = RangeManager.getInstance(getApplication());

        mUpdateTime = "update time";

        setDefaultRange();
    }

    /**
     * Each map is replaced by the defaults for its type index (0 to 3) and the gender stored for
     * the user, so any earlier contents are discarded.
     */
    private void setDefaultRange() {
        if (null == mHemodynamicData){
            mHemodynamicData = new HashMap<>();
        }
        if (null == mBloodGasesData){
            mBloodGasesData = new HashMap<>();
        }
        if (null == mHematologyData){
            mHematologyData = new HashMap<>();
        }
        if (null == mBiochemistryData){
            mBiochemistryData = new HashMap<>();
        }

        String gender =  mUserManager.getUserInfo("gender");
        mHemodynamicData = mRangeManager.getDefaultRanges(0,gender);
        mBloodGasesData = mRangeManager.getDefaultRanges(1,gender);
        mHematologyData = mRangeManager.getDefaultRanges(2,gender);
        mBiochemistryData = mRangeManager.getDefaultRanges(3,gender);
    }

    /**
     * Decides which entry is bound and selected, loads that entry's ranges into the category maps,
     * and rebuilds the contact popup. For example, with three shares plus the own entry (size 4),
     * a bound user found at index 1 gives mBindItem = mSelectedItem = 1 and disables editing,
     * while an unknown bound user gives 3 for both.
     */
    private void loadData(){
        Loglog.d(TAG,"loadData");

        String bindRangeUserIdString = UserManager.getInstance(getApplication()).getUserInfo("bingRangeUserId");
        long bindRangeUserId;
        long currentUserId = UserManager.getInstance(getApplication()).getCurrentUserId();
        // An empty stored value means nothing is bound (0); a non-numeric one makes Long.valueOf
        // throw NumberFormatException.
        if(!TextUtils.isEmpty(bindRangeUserIdString)) bindRangeUserId = Long.valueOf(bindRangeUserIdString);
        else bindRangeUserId = 0;
        Loglog.e(TAG,"loadData---bindUserIdStr:"+bindRangeUserIdString + " bindUserId:" + bindRangeUserId + "  currentUserId:" + currentUserId);
        // Both branches point mBindItem at the own entry unless the bound user's share is found in
        // mShareList. If it is not found, mSelectedItem also points at the own entry.
        if (bindRangeUserId != currentUserId && bindRangeUserId != 0){
            mBindItem = mShareList.size() - 1;
            mSelectedItem = mBindItem;
            HashMap<Long,Share> listHashMap = ShareManager.getInstance(getApplication()).getRelatedShareList();
            if (null != listHashMap ) {
                Share share;
                share = listHashMap.get(bindRangeUserId);
                mBindItem = mShareList.size() - 1;
                if (null != share){
                    for (int i = 0;i < mShareList.size();i++ ){
                        if (share.getReceiverId() == mShareList.get(i).getReceiverId()){
                            mBindItem = i;
                            mSelectedItem = mBindItem;
                            // Replaces the list entry with the instance from ShareManager's map,
                            // so its range map is the one read below.
                            mShareList.set(i,share);
                            break;
                        }
                    }
                }
                Loglog.e(TAG,"loadData---share:" + share + "\n" +"   mSelectedItem:" + mSelectedItem);
            }
        }else {
            mBindItem = mShareList.size() - 1;
            mSelectedItem = mBindItem;
        }
        // Only the user's own entry may be edited; another user's shared ranges stay read-only.
        if (mSelectedItem != mShareList.size() - 1) mEditBtn.setEnabled(false);
        else mEditBtn.setEnabled(true);

        HashMap<String, RangeBean> localData = null;
        if (mSelectedItem == mShareList.size() - 1){
            localData = mRangeManager.getMyRangeMap();
        }else if (null != mShareList && mSelectedItem < mShareList.size()){
            localData = mShareList.get(mSelectedItem).getRangeBeanHashMap();
        }

        if (null != localData){
            refreshData(localData);
        }

        Loglog.i(TAG,"share list:" + mShareList.toString());
        mContactList = ShareManager.parseToContactList(mShareList);
        // A new popup is built on every load so it reflects the current list and selection, and
        // onItemSelected is called directly to update the name label and the buttons without a
        // user tap.
        mSelectContactView = new SelectContactPopupWindow(getApplication(), mContactList,mSelectedItem);
        mSelectContactView.setOnItemSelectedListener(this);
        mSelectContactView.getOnItemSelectedListener().onItemSelected(mSelectedItem);
    }

    /**
     * Copies each RangeBean's selected and default bounds into the existing Ranges object of the
     * first category map that holds the key. Keys in no category map are ignored. The visible
     * fragments are then refreshed.
     */
    private void refreshData(HashMap<String, RangeBean> localData){
        RangeBean rangeBean;
        if (null != localData){
            Loglog.e(TAG,"localData: " + localData);
            for (String key : localData.keySet()){
                rangeBean = localData.get(key);

                // A null value is skipped. Only that key keeps its previous bounds.
                if (null == rangeBean){
                    continue;
                }

                if (mHemodynamicData.containsKey(key)){
                    Ranges ranges = mHemodynamicData.get(key);
                    ranges.setSelectedMin(rangeBean.getMin());
                    ranges.setSelectedMax(rangeBean.getMax());
                    ranges.setDefaultMin(rangeBean.getDefaultMin());
                    ranges.setDefaultMax(rangeBean.getDefaultMax());
                    // The put stores back the same object it fetched, so the map's contents stay
                    // keyed as before.
                    mHemodynamicData.put(key,ranges);
                }else if (mBloodGasesData.containsKey(key)){
                    Ranges ranges = mBloodGasesData.get(key);
                    ranges.setSelectedMin(rangeBean.getMin());
                    ranges.setSelectedMax(rangeBean.getMax());
                    ranges.setDefaultMin(rangeBean.getDefaultMin());
                    ranges.setDefaultMax(rangeBean.getDefaultMax());
                    mBloodGasesData.put(key,ranges);
                }else if (mHematologyData.containsKey(key)){
                    Ranges ranges = mHematologyData.get(key);
                    ranges.setSelectedMin(rangeBean.getMin());
                    ranges.setSelectedMax(rangeBean.getMax());
                    ranges.setDefaultMin(rangeBean.getDefaultMin());
                    ranges.setDefaultMax(rangeBean.getDefaultMax());
                    mHematologyData.put(key,ranges);
                }else if (mBiochemistryData.containsKey(key)){
                    Ranges ranges = mBiochemistryData.get(key);
                    ranges.setSelectedMin(rangeBean.getMin());
                    ranges.setSelectedMax(rangeBean.getMax());
                    ranges.setDefaultMin(rangeBean.getDefaultMin());
                    ranges.setDefaultMax(rangeBean.getDefaultMax());
                    mBiochemistryData.put(key,ranges);
                }
            }
        }
        // Called even when localData is null, so visible pages are redrawn from whatever the maps
        // hold.
        setFragmentData();
    }

    @Override
    protected void initListeners() {
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_left_icon:
                        finish();
                        break;
                    case R.id.title_right_icon_second:
                        // Edit opens only for the own entry; the four maps go to the editor under
                        // fixed keys, and request code 1 is used, though onActivityResult checks
                        // only the result code.
                        if(mSelectedItem == mShareList.size() - 1 ) {
                            Intent intent4 = new Intent(RangeActivity.this,
                                    RangeEditActivity.class);
                            Bundle bundle4 = new Bundle();
                            bundle4.putSerializable("Hemodynamics", mHemodynamicData);
                            bundle4.putSerializable("BloodGases", mBloodGasesData);
                            bundle4.putSerializable("Hematology", mHematologyData);
                            bundle4.putSerializable("Biochemistry", mBiochemistryData);
                            bundle4.putString("DisplayName",getString(R.string.range_custom));
                            intent4.putExtras(bundle4);
                            startActivityForResult(intent4, 1);
                        }
                        break;
                    case R.id.title_right_text:
                        // Binding sends the currently selected entry, which may differ from the
                        // bound one; the save text is shown only in that case.
                        bindRange(mSelectedItem);
                        break;
                    case R.id.range_title_user_list:
                        showSelectContactView(v);
                        break;
                }
            }
        };
        mReturnBtn.setOnClickListener(mOnClickListener);
        mEditBtn.setOnClickListener(mOnClickListener);
        mUserBtn.setOnClickListener(mOnClickListener);
        mUserLinearLayout.setOnClickListener(mOnClickListener);
        mSaveTv.setOnClickListener(mOnClickListener);
    }

    /**
     * Binds the owner's user id for the own entry or the share's receiver id otherwise. Without a
     * network nothing is sent and no feedback is given.
     */
    private void bindRange(int selectedItem){
        long userId = UserManager.getInstance(getApplication()).getCurrentUserId();
        if (selectedItem != mShareList.size() - 1) {
            Share share = mShareList.get(selectedItem);
            userId = share.getReceiverId();
            Loglog.i(TAG,"bindRange  position:" + selectedItem + "  share:" + share + "  userId:" + userId );
        }
        if (isNetworkAvailable()) {
            showLoadingDialog(getString(R.string.loading), true);
            RangeManager.getInstance(getApplication()).bindRange(userId,mBindRangeResponse);
        }
    }

    /**
     * Builds the popup lazily if loadData has not yet made one; with an empty or null share list
     * nothing is shown.
     */
    private void showSelectContactView(final View view) {
        if (null != mShareList && mShareList.size() > 0) {
            if (null == mSelectContactView) {
                ArrayList<Contact> contactList = ShareManager.parseToContactList(mShareList);
                mSelectContactView = new SelectContactPopupWindow(getApplication(), contactList, mSelectedItem);
            }

            // This override also dismisses the popup, so any open alert and the previous popup are
            // closed before it is shown again; the negative offset moves it up by the
            // dialog_y_move dimension.
            dismissAlertDialog();
            int y_move = getResources().getDimensionPixelOffset(R.dimen.dialog_y_move);
            mSelectContactView.showAsDropDown(view, 0, -y_move);
        }
    }

    private void dismissSelectContactView() {
        if (null != mSelectContactView && mSelectContactView.isShowing()) {
            mSelectContactView.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 alone triggers a reload of the own ranges, whatever the request code; any
        // other result leaves the shown data as is.
        if (resultCode == 2) {
            showLoadingDialog(getString(R.string.loading), true);
            mRangeManager.getMyRange(mGetRangeResponse);
        }
    }

    /**
     * Both range requests report here. Success marks getDataSuccess and rebuilds the share list
     * and the selection on the UI thread. Errors are split into a connectivity or server warning,
     * a login-again dialog, or a generic load failure toast.
     */
    private IResponseUIListener mGetRangeResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object obj, int arg1, int arg2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getDataSuccess = true;
                    dismissLoadingDialog();
                    resetRangeView();
                }
            });

        }

        @Override
        public void onErrorResponse(final int arg0, int arg1, int arg2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    switch (arg0) {
                        case CodeConstant.NO_RESPONSE:
                            // NO_RESPONSE is told apart by checking connectivity again at the time
                            // of the reply.
                            if (!isNetworkAvailable()) {
                                showAlertDialog(R.string.dialog_title_warning,
                                        R.string.noti_check_network, false);
                            } else {
                                showAlertDialog(R.string.dialog_title_warning,
                                        R.string.server_error, false);
                            }
                            break;
                        case CodeConstant.NAME_PWD_ERROR:
                            showAlertDialog(R.string.dialog_title_warning,
                                    R.string.login_again, true);
                            break;
                        default:
                            makeToast(
                                    RangeActivity.this,
                                    getString(R.string.load_failed));
                    }
                }
            });
        }
    };

    /**
     * A reply with arg1 equal to 0 only closes the loading dialog; any other value is taken as a
     * successful bind, after which resetRangeView re-reads the stored bound user and recomputes
     * mBindItem.
     */
    private IResponseUIListener mBindRangeResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object obj, final int arg1, int arg2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    if (arg1 != 0) {
                        makeToast(RangeActivity.this,getString(R.string.range_sync_toast));
                        mSaveTv.setVisibility(View.GONE);
                        // Restores edit availability for the current selection, since the bound
                        // entry now equals the selected one.
                        if(mSelectedItem != mShareList.size() - 1 ) {
                            mEditBtn.setEnabled(false);
                        } else {
                            mEditBtn.setEnabled(true);
                        }
                        mEditBtn.setVisibility(View.VISIBLE);
                        resetRangeView();
                    }
                }
            });
        }

        @Override
        public void onErrorResponse(final int arg0, int arg1, int arg2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    switch (arg0) {
                        case CodeConstant.NO_RESPONSE:
                            if (!isNetworkAvailable()) {
                                showAlertDialog(R.string.dialog_title_warning,
                                        R.string.noti_check_network, false);
                            } else {
                                showAlertDialog(R.string.dialog_title_warning,
                                        R.string.server_error, false);
                            }
                            break;
                        case CodeConstant.NAME_PWD_ERROR:
                            showAlertDialog(R.string.dialog_title_warning,
                                    R.string.login_again, true);
                            break;
                        default:
                            makeToast(
                                    RangeActivity.this,
                                    getString(R.string.load_failed));
                    }
                }
            });
        }
    };

    @Override
    protected void dismissAlertDialog() {
        super.dismissAlertDialog();

        dismissSelectContactView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false instead of passing the key on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only fragments that are visible now receive the maps; others are not updated here.
     */
    private void  setFragmentData(){
        Loglog.e(TAG,"setFragmentData");
        if (null != mHemodynamicsFragment  && mHemodynamicsFragment.isVisible()) {
            mHemodynamicsFragment.updateData(mHemodynamicData, mUpdateTime);
        }
        if (null != mBloodGasesFragment && mBloodGasesFragment.isVisible()) {
            mBloodGasesFragment.updateData(mBloodGasesData, mUpdateTime);
        }
        if (null != mHematologyFragment && mHematologyFragment.isVisible()) {
            mHematologyFragment.updateData(mHematologyData, mUpdateTime);
        }
        if (null != mBiochemistryFragment && mBiochemistryFragment.isVisible()) {
            mBiochemistryFragment.updateData(mBiochemistryData, mUpdateTime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Loglog.e(TAG,"onResume");
    }

    /**
     * Callback for the share refresh requested in onCreate; only a non-null sharing-list reply
     * triggers a rebuild, posted through mHandler. Other codes and failures are only logged.
     */
    @Override
    public void onResponse(Object response, int arg0, int arg1) {
        Loglog.e(TAG, "onResponse" + response);
        if (arg0 == CodeConstant.REQUEST_SHARING_LIST && response != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onErrorResponse(int arg0, int arg1, int arg2) {
        Loglog.e(TAG, "onErrorResponse");
    }

    /**
     * Applies a selection from the popup: updates the name label, loads that entry's ranges, and
     * shows the save text only when the entry differs from the bound one. mContactList is indexed
     * by the same position as mShareList.
     */
    @Override
    public void onItemSelected(int selectedItem) {
        mSelectedItem = selectedItem;
        HashMap<String, RangeBean> localData = null;
        mReceiver = mContactList.get(selectedItem);
        String displayName = mReceiver.getDisplayName();
        // An empty display name or the literal text "null" falls back to a name built from the
        // contact's first and last names.
        if (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase("null")) {
            displayName = UserManager.getInstance(getApplication()).getDisplayName(mReceiver.getFirstName(),mReceiver.getLastName());
        }
        mUserName.setText(displayName);

        if (mSelectedItem == mShareList.size() - 1){
            localData = mRangeManager.getMyRangeMap();
        }else if (null != mShareList && mSelectedItem < mShareList.size()){
            localData = mShareList.get(mSelectedItem).getRangeBeanHashMap();
        }

        if (null != localData){
            refreshData(localData);
        }

        if(selectedItem != mBindItem ) {
            mSaveTv.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.GONE);
        } else {
            mSaveTv.setVisibility(View.GONE);
            mEditBtn.setVisibility(View.VISIBLE);
        }
        dismissSelectContactView();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static flag, so a later instance starts with getDataSuccess false
        // until its own range response arrives.
        super.onDestroy();
        getDataSuccess = false;
    }
}
