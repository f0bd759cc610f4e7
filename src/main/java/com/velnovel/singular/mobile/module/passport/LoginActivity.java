/*
 * Runs the sign-in screen: the user picks email or phone mode, enters credentials, chooses a
 * country and region from lists fetched asynchronously, and submits them through
 * PassportManager.login. Country and region data arrive through listener callbacks that fill
 * parallel lists of display names and submitted values matched by index, and the selection
 * helpers, area-code dialog and login call all read those lists and the chosen-name fields. A
 * horizontal strip of remembered accounts, padded with two blank entries at each end, lets a
 * stored account fill the email field, and updateView fades and labels items as it scrolls. When
 * the rememberMe extra is true, the stored name, mode, password, region and country are restored;
 * otherwise the LoginOption extra picks the mode.
 */
package com.velnovel.singular.mobile.module.passport;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.RememberedUserBean;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.AppManager;
import com.velnovel.singular.mobile.common.manager.HyperLinkManager;
import com.velnovel.singular.mobile.common.utils.TextTool;
import com.velnovel.singular.mobile.common.view.ArrowTextView;
import com.velnovel.singular.mobile.common.view.DelEditText;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.module.passport.phone.AreaCodesDialog;
import com.velnovel.singular.mobile.module.passport.phone.ForgotOptionActivity;
import com.velnovel.singular.mobile.module.passport.phone.RegisterOptionActivity;
import com.velnovel.singular.mobile.module.settings.ReloadLanguageActivity;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own listener for clicks, focus, list items, country and region fetch results,
 * country validation and area-code picks, so each callback updates the shared fields below and the
 * views directly.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener,CountriesInteractor.countriesInteractorListener,RegionsInteractor.regionsInteractorListener,CountriesAdapter.CountriesAdapterListener,AreaCodesDialog.AreaCodesDialogListener{

    private final static String TAG = "LoginActivity";
    private TextInputLayout mEmailLayout, mPhoneLayout,mPwdLayout;
    private DelEditText mEmailEt, mPhoneEt,mPwdEt;
    private LinearLayout mLayoutEmail, mLayoutPhone;
    private TextView mForgetTv,mError;
    private TextView mEmailOrPhoneTxt;
    private ImageView mEmailOrPhoneImage,mBackImage;
    private RelativeLayout mRememberRl;
    /**
     * Holds LOGIN_TYPE_EMAIL or LOGIN_TYPE_PHONE; checkLoginDetails reads it to pick which field
     * supplies the user name and whether an area code is required.
     */
    private int mLoginType = 0;
    private Button mLoginBtn;
    private static final int LOGIN_TYPE_EMAIL = 0;
    private static final int LOGIN_TYPE_PHONE = 1;
    private static final int LESS_THAN_THREE = 5;
    private static final int MORE_THAN_THREE = 6;
    /**
     * SINGLE_REMEMBER_USER is 5 because one remembered account plus the four blank padding entries
     * gives a list size of 5.
     */
    private static final int SINGLE_REMEMBER_USER_POSITION = 2;
    private static final int SINGLE_REMEMBER_USER = 5;
    private AreaCodesDialog areaCodesDialog;
    private ArrowTextView mAreaSelector;
    private PassportManager mPassportManager;
    private AutoCompleteTextView mCountriesAutoComplete;
    private AutoCompleteTextView mRegionsAutoComplete;
    private CountriesInteractor countriesInteractor;
    private ArrayList<String> mCountriesDisplayNameList;
    private ArrayList<String> mCountriesResultsList;
    private ArrayList<String> mRegionsResultList;
    private ArrayList<String> mRegionsNameList;
    private ArrayList<String> mCountriesDisplayNameAndPhoneList;
    private ArrayList<String> mCountriesAreaCodesList;
    private CountriesAdapter countriesAdapter;
    /**
     * Adapter position of the highlighted remembered account, or -1 when none is highlighted; both
     * the click handler and updateView compare positions against it.
     */
    private int mSelected = -1;
    /**
     * Size of the remembered-accounts list including its four blank padding entries, so with three
     * stored accounts it is 7; it stays 0 when no accounts were loaded.
     */
    private int mCount = 0;
    private RecyclerView mRememberedUsersRv;
    private LinearLayoutManager mLinearLayoutManager;
    private AppManager mAppManager;
    /**
     * User name filled in from the remembered-accounts strip; the email watcher compares later
     * edits against it to decide whether to clear the password.
     */
    private String mSelectedName = "";
    private String mSelectedPwd = "";
    private HyperLinkManager mHyperLinkManager;
    private RememberedUsersAdapter mRememberedUsersAdapter;
    private ArrayList<RememberedUserBean> mRememberedUsersList;
    /**
     * The count limit that chooses which smooth-scroll target onCreate uses; SMOOTH_SPEED
     * stretches scroll time in the custom layout manager.
     */
    private static final int SMOOTH_COUNT_SIZE = 3;
    private static final int SMOOTH_SPEED = 20;
    private static final String LOGIN_COUNTRY_SOURCE = "LoginCountrySource";
    /**
     * These source codes travel under the LoginCountrySource extra so selectCountryThenRegion and
     * the country screen know which flow started the pick.
     */
    private static final int COUNTRY_SOURCE_LOGIN = 1001;
    private static final int COUNTRY_SOURCE_NEW = 1002;
    private static final int COUNTRY_SOURCE_FORGOT = 1003;
    private String mCountryName = "";
    private String mRegionName;
    private String mCountryDisplayName = "";
    private String mRegionDisplayName = "";
    /**
     * Bare dialling code without the plus sign, such as "33"; phone logins are refused while it is
     * empty, and it is passed unchanged to PassportManager.login.
     */
    private String countryCode;
    /**
     * Raw LoginOption extra: 700 selects email mode, 400 selects phone mode, and the default -2
     * matches neither, so the layout is left as inflated.
     */
    private int emailOrPhoneCode;
    Activity activity;
    /**
     * Defaults to true when the launching intent has no rememberMe extra, so a plain launch takes
     * the restore path in initViews.
     */
    private boolean isRememberMe = false;
    private ProgressBar countryProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // mCount equal to 5 means exactly one real account plus padding, and in that case the
        // strip is hidden since there is nothing to scroll between.
        if(mCount==SINGLE_REMEMBER_USER){
            mRememberedUsersRv.setVisibility(View.GONE);
        }
        // With three or fewer items the strip scrolls toward position 5, otherwise toward position
        // 6; a count left at 0 falls into the first branch.
        if(mCount<=SMOOTH_COUNT_SIZE){
            mLinearLayoutManager.smoothScrollToPosition(mRememberedUsersRv,
                    new RecyclerView.State(),SINGLE_REMEMBER_USER);
        }else if(mCount>SMOOTH_COUNT_SIZE){
            mLinearLayoutManager.smoothScrollToPosition(mRememberedUsersRv,
                    new RecyclerView.State(),MORE_THAN_THREE);
        }

    }

    @Override
    protected void initData() {
        mAppManager = AppManager.getInstance(getApplication());
        mPassportManager  = PassportManager.getInstance(getApplication());
        mHyperLinkManager = HyperLinkManager.getInstance(getApplication());
        Intent intent = getIntent();
        // The default of true makes remember-me the assumed path unless a caller explicitly passes
        // false.
        isRememberMe = intent.getBooleanExtra("rememberMe",true);
        countriesInteractor = new CountriesInteractor(getApplication(), this);
        // Starts the country fetch early; the result comes back through countriesListReceived or
        // getCountriesListFailed with this activity as listener.
        countriesInteractor.getCountriesInfo();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_login);
        //login view
        mLayoutEmail = (LinearLayout) findViewById(R.id.login_email_layout);
        mLayoutPhone = (LinearLayout) findViewById(R.id.login_phone_layout);
        mBackImage =  (ImageView) findViewById(R.id.back);
        mForgetTv = (TextView) findViewById(R.id.login_forgot);
        mEmailOrPhoneTxt = (TextView)findViewById(R.id.email_or_phone_txt);
        mEmailOrPhoneImage = (ImageView)findViewById(R.id.email_or_phone_image);
        mRememberRl = (RelativeLayout) findViewById(R.id.login_remember);
        // Remember-me starts selected, and its selected state is what checkLoginDetails passes to
        // login as the remember flag.
        mRememberRl.setSelected(true);
        mLoginBtn = (Button) findViewById(R.id.login_sign);
        mError = (TextView)findViewById(R.id.login_error);
        mCountriesAutoComplete = (AutoCompleteTextView)findViewById(R.id.login_countries_autocomplete);
        mRegionsAutoComplete = (AutoCompleteTextView)findViewById(R.id.login_regions_autocomplete);
        countryProgressBar = (ProgressBar) findViewById(R.id.country_progressbar);
        // If the country lists already arrived before the views were built, the adapter is
        // attached here instead of waiting for the callback, and the spinner is hidden.
        if(mCountriesDisplayNameList!=null&&mCountriesDisplayNameList.size()>0){
            countriesAdapter = new CountriesAdapter(this,android.R.layout.simple_list_item_1,mCountriesDisplayNameList,this);
            if (mCountriesAutoComplete != null) {
                mCountriesAutoComplete.setAdapter(countriesAdapter);
                mCountriesAutoComplete.setEnabled(true);
                countryProgressBar.setVisibility(View.GONE);
            }
        }

        mEmailLayout = (TextInputLayout) findViewById(R.id.login_account);
        if(mEmailLayout!=null){
            mEmailEt = (DelEditText)mEmailLayout.getEditText();
            if (mEmailEt != null) {
                // Emoji are filtered out and the length is capped by the email_max_length integer
                // resource so input fits what the server expects.
                mEmailEt.setFilters(new InputFilter[]{TextTool.emojiFilter, new InputFilter.LengthFilter
                        (getResources().getInteger(R.integer.email_max_length))});
                mEmailEt.setSingleLine();
            }
        }

        // Restores previously chosen country and region text when both internal names are already
        // known.
        if(!mCountryName.isEmpty()&&!mRegionName.isEmpty()){
            mCountriesAutoComplete.setText(mCountryDisplayName);
            mRegionsAutoComplete.setText(mRegionDisplayName);
        }

        mAreaSelector = (ArrowTextView)findViewById(R.id.login_area_selector);
        mPhoneLayout = (TextInputLayout) findViewById(R.id.login_phone);
        if (mPhoneLayout != null) {
            mPhoneEt = (DelEditText) mPhoneLayout.getEditText();
        }

        mPwdLayout = (TextInputLayout) findViewById(R.id.login_password);
        if (mPwdLayout != null) {
            mPwdEt = (DelEditText) mPwdLayout.getEditText();
            if (mPwdEt != null) {
                // The password field filters emoji too and masks its text with the standard
                // password transformation.
                mPwdEt.setFilters(new InputFilter[]{TextTool.emojiFilter});
                mPwdEt.setSingleLine();
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        mRememberedUsersRv = (RecyclerView) findViewById(R.id.user_list);
        mCountriesAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a different country invalidates the region: the cached region list and
                // both region name fields are cleared so a region from the old country is not
                // submitted.
                if(mCountryName!=null&&!mCountryName.isEmpty()&&!mCountryName.equals(mCountriesAutoComplete.getText().toString())){
                    mRegionsNameList = null;
                    mRegionsAutoComplete.setText("");
                    mRegionName = "";
                    mRegionDisplayName = "";
                }
                String item = parent.getItemAtPosition(position).toString();
                // The dropdown item text is the display name, which setSelectedCountry maps back
                // to the submitted country value by index.
                setSelectedCountry(item);
            }
        });
        mCountriesAutoComplete.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int i, KeyEvent keyEvent) {
                Log.i(TAG, "CountryOnKeyListner - i: " + i  + " Key: " + keyEvent.toString());
                // Only the key code is checked, not the action, so both the press and release of
                // Enter reach this block.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String item = mCountriesAutoComplete.getText().toString();
                    if(mCountryName!=null&&!mCountryName.isEmpty()&&!mCountryName.equals(item)){
                        mRegionsNameList = null;
                        mRegionsAutoComplete.setText("");
                        mRegionName = "";
                        mRegionDisplayName = "";
                    }
                    setSelectedCountry(item);
                }
                // Returning false lets the field still handle the key itself, so Enter keeps its
                // normal text behaviour.
                return false;
            }
        });

        mRegionsAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                setSelectedReagion(item);
            }
        });
        mRegionsAutoComplete.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int i, KeyEvent keyEvent) {
                Log.i(TAG, "RegionOnKeyListner - i: " + i  + " Key: " + keyEvent.toString());
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Enter only commits a region once more than three characters are typed, so a
                    // short partial entry does not fall through to the first region in the list.
                    if (mRegionsAutoComplete.getText().length() > 3) {
                        String item = mRegionsAutoComplete.getText().toString();
                        setSelectedReagion(item);
                    }
                }
                return false;
            }
        });
        if(isRememberMe){
            // Restore path: the last signed-in name is the key for every stored per-user setting
            // read below.
            String name = AppManager.getInstance(getApplication()).getCurrentUserName();
            if(name!=null&&!name.isEmpty()){
                // The Account only carries the name under this app's account type; its name field
                // is what the AppManager lookups receive.
                Account account = new Account(name, "com.velnovel.singular.mobile");
                String mode = AppManager.getInstance(getApplication()).getUserLoginMode(account.name);
                if(mode != null){
                    // The stored mode string "Mobile" or "Email" decides which input layout is
                    // visible and which field receives the name, and is written back to the
                    // loginMode preferences.
                    if("Mobile".equals(mode)){
                        mLayoutEmail.setVisibility(View.GONE);
                        mLayoutPhone.setVisibility(View.VISIBLE);
                        mPhoneEt.setText(name);
                        mPwdEt.setText(null);
                        mPwdEt.clearFocus();
                        hideInput();
                        mLoginType = LOGIN_TYPE_PHONE;
                        mEmailOrPhoneImage.setBackground(getResources().getDrawable(R.mipmap.register_option_phone));
                        mEmailOrPhoneTxt.setText(R.string.register_option_phone);
                        saveLoginModeToLocal(LOGIN_TYPE_PHONE);
                    }else if("Email".equals(mode)){
                        mLayoutEmail.setVisibility(View.VISIBLE);
                        mLayoutPhone.setVisibility(View.GONE);
                        mEmailEt.setText(name);
                        mPwdEt.setText(null);
                        mLoginType = LOGIN_TYPE_EMAIL;
                        saveLoginModeToLocal(LOGIN_TYPE_EMAIL);
                    }
                    // A stored password, when present, replaces the null set just above so a
                    // remembered user can sign in without retyping.
                    String pwd = AppManager.getInstance(getApplication()).getUserPwd(name);
                    if(pwd!=null&&!pwd.isEmpty()){
                        mPwdEt.setText(pwd);
                    }

                    mRegionName = AppManager.getInstance(getApplication()).getUserRegion(account.name);
                    mRegionDisplayName = AppManager.getInstance(getApplication()).getUserRegionDisplayName(account.name);
                    // Region text is only shown when both the internal region name and a non-empty
                    // display name were stored.
                    if(mRegionName!=null&&mRegionDisplayName!=null&&!mRegionDisplayName.isEmpty()){
                        mRegionsAutoComplete.setText(mRegionDisplayName);
                    }

                    countryCode = AppManager.getInstance(getApplication()).getUserCountryCode(account.name);
                    if(countryCode!=null&&!countryCode.isEmpty()){
                        mAreaSelector.setText(countryCode);
                    }

                    mCountryDisplayName = AppManager.getInstance(getApplication()).getUserCountryDisplayName(account.name);
                    mCountryName = AppManager.getInstance(getApplication()).getUserCountryName(account.name);
                    // With a stored country the text is filled directly; without one the country
                    // list is fetched again so the user can choose.
                    if(mCountryName!=null&&mCountryDisplayName!=null&&!mCountryDisplayName.isEmpty()){
                        mCountriesAutoComplete.setText(mCountryDisplayName);
                        mCountryName = AppManager.getInstance(getApplication()).getUserCountryName(account.name);
                    }else{
                        countriesInteractor.getCountriesInfo();
                    }
                }
            }
        }else{
            Intent intentOption = getIntent();
            // Non-restore path: the caller's LoginOption code chooses email or phone mode.
            emailOrPhoneCode  = intentOption.getIntExtra("LoginOption",-2);
            LoginEmailOrPhone(emailOrPhoneCode);
        }
    }

    /**
     * Maps a typed or picked display name to its submitted country value by matching it
     * case-insensitively against the display list and reading the same index from the results
     * list. If nothing matches, selIndex stays 0, so the first country is chosen; for example
     * typing "xyz" selects entry 0. Does nothing until both lists have arrived.
     */
    private void setSelectedCountry(String item){
        if(mCountriesDisplayNameList==null||mCountriesResultsList==null){
            return;
        }
        int selIndex = 0;
        for(int i= 0;i<mCountriesDisplayNameList.size();i++){
            String name = mCountriesDisplayNameList.get(i);
            if(name.equalsIgnoreCase(item)){
                selIndex = i;
                break;
            }
        }
        mCountryDisplayName = mCountriesDisplayNameList.get(selIndex);
        mCountryName = mCountriesResultsList.get(selIndex);
        // Moving focus to the region field triggers onFocusChange, which loads or shows the region
        // list for the chosen country.
        mRegionsAutoComplete.requestFocus();

    }
    /**
     * Same index lookup as setSelectedCountry but over the region lists; an empty region list also
     * returns early because get(0) would have no entry to read.
     */
    private void setSelectedReagion(String item){
        if(mRegionsNameList==null||mRegionsResultList==null||mRegionsNameList.isEmpty()){
            return;
        }
        int selIndex = 0;
        for(int i= 0;i<mRegionsNameList.size();i++){
            String name = mRegionsNameList.get(i);
            if(name.equalsIgnoreCase(item)){
                selIndex = i;
                break;
            }
        }
        mRegionDisplayName = mRegionsNameList.get(selIndex);
        mRegionName = mRegionsResultList.get(selIndex);
        // Focus moves to the login button once a region is set so the region dropdown closes.
        mLoginBtn.requestFocus();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mAreaSelector.setOnClickListener(this);
        mRememberRl.setOnClickListener(this);
        mForgetTv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
        // Making the button focusable and grabbing focus on touch takes focus away from the
        // autocomplete fields before the click runs; returning false lets the click still fire.
        mLoginBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.requestFocusFromTouch();
                return false;
            }
        });
        mCountriesAutoComplete.setOnClickListener(this);
        mRegionsAutoComplete.setOnClickListener(this);
        mCountriesAutoComplete.setOnFocusChangeListener(this);
        mRegionsAutoComplete.setOnFocusChangeListener(this);
        /*                       Recycler View Initialization        */
        mLinearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView,
                                               RecyclerView.State state,
                                               int position) {
                LinearSmoothScroller  linearSmoothScroller =
                        new LinearSmoothScroller (recyclerView.getContext()) {
                            @Override
                            protected int calculateTimeForScrolling(int dx) {
                                // Scaling dx by SMOOTH_SPEED makes a scroll take as long as a
                                // twenty-times-longer one would by default, so 100 pixels are
                                // timed like 2000.
                                return super.calculateTimeForScrolling(dx * SMOOTH_SPEED);
                            }

                            @Override
                            public PointF computeScrollVectorForPosition(int targetPosition) {
                                // Direction is taken from the layout manager itself so the
                                // scroller knows which way to move toward the target.
                                return mLinearLayoutManager.computeScrollVectorForPosition(targetPosition);
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        mRememberedUsersRv.setLayoutManager(mLinearLayoutManager);
        /*                  Prepare data for adapter              */
        HashMap<String,String> userlist = mAppManager.getUsersList();
        HashMap<String,String> nameList = mAppManager.getUsersNameList();
        // The strip is only built when there is at least one stored avatar entry and a name map;
        // the email is the shared key of both maps.
        if( userlist!=null && nameList!=null && userlist.size()>0) {
            mRememberedUsersList = new ArrayList<>();
            // Two blank entries at each end let the first and last real accounts be scrolled
            // toward the middle; these positions are skipped on click and hidden in updateView.
            mRememberedUsersList.add(new RememberedUserBean(null,null,null,null));
            mRememberedUsersList.add(new RememberedUserBean(null,null,null,null));
            for (Map.Entry<String, String> entry : userlist.entrySet()) {
                String email = entry.getKey();
                String name = nameList.get(email);
                String path = entry.getValue();
                Bitmap bitmap = null;
                // The avatar is decoded from the stored file path when it exists, and the default
                // login icon is used if the path is empty, missing or fails to decode.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    bitmap = BitmapFactory.decodeFile(path);
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.login_icon_default);
                }
                String pwd = mAppManager.getUserPwd(email);
                mRememberedUsersList.add(new RememberedUserBean(name, bitmap, email, pwd));
            }
            mRememberedUsersList.add(new RememberedUserBean(null,null,null,null));
            mRememberedUsersList.add(new RememberedUserBean(null,null,null,null));
            // Worked example: two stored accounts give 2 + 4 = 6 items, with real accounts at
            // positions 2 and 3.
            mCount = mRememberedUsersList.size();
            mRememberedUsersAdapter = new RememberedUsersAdapter(this, mRememberedUsersList);
            mRememberedUsersAdapter.setOnItemClickListener(new RememberedUsersAdapter
                    .OnRememberedUserListener() {
                @Override
                public void onItemClick(View v, int position) {
                    int count = mLinearLayoutManager.getItemCount();
                    // Clicks on the four padding positions are ignored.
                    if(position == 0 || position == 1 || position == (count -1) || position == (count -2)){
                        return;
                    }
                    // Toggles the tapped item; tapping the already selected item deselects it, and
                    // the block below then clears mSelected and shrinks it, so nothing stays
                    // highlighted.
                    boolean isSelected = v.isSelected();
                    v.setSelected(!isSelected);
                    // The previously highlighted view, if still laid out, is deselected and its
                    // icon shrunk to 90 percent around its centre.
                    if(mSelected >=0 && mSelected <= (count -1) ){
                        View preView = mLinearLayoutManager.findViewByPosition(mSelected);
                        if(preView != null){
                            View PreView = mLinearLayoutManager.findViewByPosition(mSelected);
                            PreView.setSelected(false);
                            mSelected = -1;
                            ImageView icon = (ImageView) preView.findViewById(R.id.photo);
                            int bitmap_width = icon.getWidth();
                            int bitmap_hight = icon.getHeight();
                            Matrix matrix = new Matrix();
                            matrix.setScale(0.9f, 0.9f, bitmap_width / 2, bitmap_hight / 2);
                            icon.setImageMatrix(matrix);
                        }
                    }
                    if(!isSelected){
                        mSelected = position;
                        // The window of two items on each side of the selection is clamped to the
                        // list bounds; with count 8 and position 5 it is 3 to 7. The strip then
                        // scrolls right to show 7 when items before 3 are visible, or left to show
                        // 3 when items past 7 are visible.
                        int last_position = (position +2) > (count -1) ? (count -1): (position +2);
                        int first_position = (position -2) < 0 ? 0 : position -2;
                        while (last_position > (count -1)){
                            last_position--;
                        }
                        while (first_position < 0){
                            first_position++;
                        }

                        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                        int LastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                        if(firstVisibleItemPosition < first_position){
                            mLinearLayoutManager.smoothScrollToPosition(mRememberedUsersRv, new RecyclerView.State(), last_position);
                        }else if(LastVisibleItemPosition >last_position){
                            mLinearLayoutManager.smoothScrollToPosition(mRememberedUsersRv, new RecyclerView.State(),first_position);
                        }
                    }

                    /* Monitor fade in and fade out */
                    updateView();
                    // Only real accounts carry an email; it fills the email field, the password is
                    // cleared, and mSelectedName records it for the email watcher.
                    RememberedUserBean item = mRememberedUsersList.get(position);
                    String email = item.getEmail();
                    if(!TextUtils.isEmpty(email)){
                        mEmailEt.setText(email);
                        mPwdEt.setText("");
                        mSelectedName = email;
                    }
                }
            });
            mRememberedUsersRv.setAdapter(mRememberedUsersAdapter);
            mRememberedUsersRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Each scroll step recomputes fading, scaling and labels for the visible
                    // items.
                    updateView();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog still open, including the one left showing after a successful
        // login.
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Dynamic update view
     */
    private void updateView(){
        // Determines which visible items are emphasized. reviseId is the first visible position,
        // moved one forward when more than half of that view is scrolled off the left edge; for
        // example width 200 and left -120 is past -100, so it advances. The three positions after
        // reviseId show their names at alpha 0.5, other items fade to 0.1, and the selected item
        // stays fully opaque at normal scale.
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        int count = mLinearLayoutManager.getItemCount();
        int reviseId = firstVisibleItemPosition;
        View firstView = mLinearLayoutManager.findViewByPosition(firstVisibleItemPosition);
        // Assumes at least one item is laid out, since the first visible view is dereferenced
        // directly.
        int width = firstView.getWidth();
        int left = firstView.getLeft();
        if(left<-width/2)
            reviseId = reviseId + 1;
        for(int i=firstVisibleItemPosition;i<=lastVisibleItemPosition;i++){
            View currentView = mLinearLayoutManager.findViewByPosition(i);
            ImageView icon = (ImageView) currentView.findViewById(R.id.photo);
            if(i == mSelected ){
                icon.setAlpha(1.0f);
                int bitmap_width = icon.getWidth();
                int bitmap_hight = icon.getHeight();
                Matrix matrix = new Matrix();
                matrix.setScale(1f, 1f, bitmap_width / 2, bitmap_hight / 2);
                icon.setImageMatrix(matrix);
            }else{
                icon.setAlpha(0.1f);
            }
            TextView name = (TextView)currentView.findViewById(R.id.name);
            name.setVisibility(View.INVISIBLE);
            if( i >  reviseId && i < (reviseId +4)){
                if(i != mSelected){
                    icon.setAlpha(0.5f);
                }else{
                    icon.setAlpha(1.0f);
                }
                name.setVisibility(View.VISIBLE);
            }
            // Padding positions are always hidden, overriding any alpha or label set above.
            if(i==0||i==1||i==(count - 1)||i==(count -2)){
                name.setVisibility(View.INVISIBLE);
                icon.setVisibility(View.INVISIBLE);
            }
        }


        // Each call adds another watcher to the email field. The watcher clears the password and
        // both remembered selections only when the typed name no longer matches the selected
        // account, ignoring case, and the password still equals mSelectedPwd.
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mSelectedName)) {
                    String name = s.toString();
                    if (!mSelectedName.equalsIgnoreCase(name)) {
                        String pwd = mPwdEt.getText().toString();
                        if (!TextUtils.isEmpty(mSelectedPwd) && mSelectedPwd.equalsIgnoreCase(pwd)) {
                            mPwdEt.setText("");
                            mSelectedName = "";
                            mSelectedPwd = "";
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // One intent is created up front but only the forgot-password branch fills and starts it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.back:
                // Back returns to the option screen that chooses email or phone, rather than just
                // closing this one.
                ButterKnife.unbind(this);
                startActivity(new Intent(this,LoginOptionActivity.class));
                finish();
                break;
            case R.id.login_countries_autocomplete:
                // Clicking the country field shows the dropdown once the list is loaded, or shows
                // a loading dialog and fetches it again.
                if(mCountriesDisplayNameList!=null){
                    mCountriesAutoComplete.showDropDown();
                }else{
                    showLoadingDialog(getString(R.string.loading), true);
                    countriesInteractor.getCountriesInfo();
                }
                break;
            case R.id.login_regions_autocomplete:
                if(mRegionsNameList!=null){
                    mRegionsAutoComplete.showDropDown();
                }else{
                    hideInput();
                    if(!TextUtils.isEmpty(mCountryName)){
                        showLoadingDialog(getString(R.string.loading), true);
                        // Only the constructor is called here, with this activity as the region
                        // listener; the list or failure comes back through regionsListReceived or
                        // getRegionsListFailed.
                        RegionsInteractor regionsInteractor = new RegionsInteractor(mCountryName,getApplication(),this);
                    }else{
                        // Regions depend on the country, so without a chosen country an error is
                        // shown instead of fetching.
                        showError(getString(R.string.region_no_country));
                    }
                }
                break;
            case R.id.login_area_selector:
                if(mCountriesAreaCodesList!=null){
                    // The dialog receives the display-name and area-code lists so its positions
                    // line up with onAreaCodeClicked.
                    areaCodesDialog = new AreaCodesDialog(this, this.mCountriesDisplayNameList, this.mCountriesAreaCodesList);
                    areaCodesDialog.show();
                }else{
                    showLoadingDialog(getString(R.string.loading), true);
                    countriesInteractor.getCountriesInfo();
                }
                break;
            case R.id.login_remember:
                mRememberRl.setSelected(!mRememberRl.isSelected());
                break;
            case R.id.login_sign:
                hideInput();
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.requestFocusFromTouch();
                // The network check runs before field validation, so an offline user sees only the
                // network warning.
                if (!isNetworkAvailable()) {
                    showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
                    return;
                }
                checkLoginDetails();
                break;
            case R.id.login_forgot:
                hideInput();
                // Forgot-password hands the current country, region, mode code and phone number to
                // the country and region screen, tagged with the forgot source code.
                intent.putExtra(LOGIN_COUNTRY_SOURCE,COUNTRY_SOURCE_FORGOT);
                intent.putExtra("from", "ForgetPassword");
                intent.putExtra("country",mCountryName);
                intent.putExtra("LoginChosenDisplayCountry",mCountryDisplayName);
                intent.putExtra("regionName", mRegionName);
                intent.putExtra("LoginChosenDisplayRegion",mRegionDisplayName);
                intent.putExtra("LoginOption",emailOrPhoneCode);
                intent.putExtra("LoginPhoneNumber",mPhoneEt.getText().toString());
                intent.setClass(LoginActivity.this,CountryRegionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the form between email (code 700) and phone (code 400) entry, clears the field
     * being hidden and the password, updates the mode icon and label, and saves the mode; any
     * other code changes nothing.
     */
    public void LoginEmailOrPhone(int saveEmailOrPhone){
        switch (saveEmailOrPhone){
            case 700:
                mLayoutEmail.setVisibility(View.VISIBLE);
                mLayoutPhone.setVisibility(View.GONE);
                mPhoneEt.setText(null);
                mPwdEt.setText(null);
                mLoginType = LOGIN_TYPE_EMAIL;
                mEmailOrPhoneImage.setBackground(getResources().getDrawable(R.mipmap.register_option_email));
                mEmailOrPhoneTxt.setText(R.string.register_option_email);
                saveLoginModeToLocal(LOGIN_TYPE_EMAIL);
                break;
            case 400:
                mLayoutEmail.setVisibility(View.GONE);
                mLayoutPhone.setVisibility(View.VISIBLE);
                mEmailEt.setText(null);
                mPwdEt.setText(null);
                mPwdEt.clearFocus();
                hideInput();
                mLoginType = LOGIN_TYPE_PHONE;
                mEmailOrPhoneImage.setBackground(getResources().getDrawable(R.mipmap.register_option_phone));
                mEmailOrPhoneTxt.setText(R.string.register_option_phone);
                saveLoginModeToLocal(LOGIN_TYPE_PHONE);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on the country field loads the list if it is missing, or opens the keyboard and
        // the dropdown if it is present.
        if(v==mCountriesAutoComplete){
            if(hasFocus){
                if(mCountriesDisplayNameList==null||mCountriesResultsList==null){
                    hideInput();
                    showLoadingDialog(getString(R.string.loading), true);
                    countriesInteractor.getCountriesInfo();
                }else{
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(mCountriesAutoComplete, InputMethodManager.SHOW_IMPLICIT);
                    mCountriesAutoComplete.showDropDown();
                }
            }
        }
        if(v==mRegionsAutoComplete){
            if(hasFocus){
                // Region focus fetches regions for the chosen country when none are cached;
                // countryValid and a country change both clear the cache so this refetches.
                if(mRegionsNameList==null){
                    hideInput();
                    if(!TextUtils.isEmpty(mCountryName)){
                        showLoadingDialog(getString(R.string.loading), true);
                        RegionsInteractor regionsInteractor = new RegionsInteractor(mCountryName,getApplication(),this);
                    }else{
                        showError(getString(R.string.region_no_country));
                    }
                }else{
                    mRegionsAutoComplete.showDropDown();
                }
            }
        }

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets the area label to the code with a leading plus from the list item at the same
        // index.
        mAreaSelector.setText("+"+mCountriesAreaCodesList.get(position));
    }

    /**
     * Validates in order: user name for the current mode, password, area code for phone logins,
     * then region, and stops at the first failure with a message. Email names are lowercased
     * before sending, phone numbers are sent as typed, and the mode string "Email" or "Mobile"
     * goes with them. Only after every check passes is the loading dialog shown and the login
     * request sent.
     */
    private void checkLoginDetails() {
        String username;
        String loginMode;
        if (mLoginType == LOGIN_TYPE_EMAIL) {
            username = mEmailEt.getText().toString();
            if (TextUtils.isEmpty(username)) {
                mError.setVisibility(View.VISIBLE);
                mError.setText(R.string.name_null);
                return;
            } else {
                username = username.toLowerCase();
                loginMode = "Email";
            }
        }else {
            username = mPhoneEt.getText().toString();
            if (TextUtils.isEmpty(username)) {
                mError.setVisibility(View.VISIBLE);
                mError.setText(R.string.name_null);
                return;
            } else {
                loginMode = "Mobile";
            }
        }

        if (TextUtils.isEmpty(username)) {
            mError.setVisibility(View.VISIBLE);
            mError.setText(R.string.name_null);
            return;
        }
        String password = mPwdEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mError.setVisibility(View.VISIBLE);
            mError.setText(R.string.error_null_password);
            return;
        }

        if((countryCode==null|| countryCode.isEmpty())&&mLoginType == LOGIN_TYPE_PHONE){
            showError(getString(R.string.no_area_code));
            return;
        }

        if(TextUtils.isEmpty(mRegionName)||TextUtils.isEmpty(loginMode)){
            makeToast(this, getString(R.string.no_region));
            return;
        }

        showLoadingDialog(getString(R.string.loading),true);
        // The remember flag is the current selected state of the remember row, toggled by taps in
        // onClick.
        mPassportManager.login(username, password, mRegionName, loginMode, countryCode, mRememberRl.isSelected(),mCountryName,mRegionDisplayName,mCountryDisplayName,mIResponseUIListener);
    }

    private IResponseUIListener mIResponseUIListener=new IResponseUIListener() {
        @Override
        public void onResponse(Object obj, int reqTag, int reqFlag) {
            // On success the next screen is ReloadLanguageActivity and this activity finishes;
            // onDestroy then closes the loading dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, ReloadLanguageActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

        @Override
        public void onErrorResponse(final int errorCode, int reqTag, int reqFlag) {
            dismissLoadingDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Maps server error codes to inline messages or dialogs; a missing response is
                    // reported as a network problem if offline, otherwise as a server error, and
                    // unknown codes fall back to a generic failure toast.
                    switch (errorCode){
                        case CodeConstant.ACCOUNT_NOT_EXIST:
                            showError(getString(R.string.account_not_exist));
                            break;
                        case CodeConstant.ACCOUNT_NOT_ACTIVATED:
                            showError(getString(R.string.account_not_activated));
                            break;
                        case CodeConstant.ACCOUNT_FROZEN:
                            showError(getString(R.string.account_frozen));
                            break;
                        case CodeConstant.ERROR_NO_PERMISSION:
                            // A permission error opens the hyperlink alert dialog instead of an
                            // inline message.
                            mHyperLinkManager.showHyperlinkAlertDialog(LoginActivity.this, R.string.login_limit_title, R.string.login_limit_content,1);
                            break;
                        case CodeConstant.NO_RESPONSE:
                            if(!isNetworkAvailable()){
                                showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
                            }else {
                                showAlertDialog(R.string.dialog_title_warning, R.string.server_error, false);
                            }
                            break;
                        case CodeConstant.NAME_PWD_ERROR:
                            showError(getString(R.string.error_login_input));
                            break;
                        case 400:
                            showError(getString(R.string.login_error_user));
                            break;
                        default:
                            makeToast(LoginActivity.this,getString(R.string.login_failed));
                            break;
                    }
                }
            });
        }
    };

    /**
     * Besides showing the text, the error view takes focus, pulling it away from the input fields.
     */
    private void showError(String msg){
        mError.setText(msg);
        mError.setVisibility(View.VISIBLE);
        mError.setFocusable(true);
        mError.setFocusableInTouchMode(true);
        mError.requestFocus();
        mError.requestFocusFromTouch();
    }

    /**
     * Writes "Mobile" or "Email" under the loginMode key in the private loginMode preferences;
     * other values write nothing. apply() commits in the background without blocking.
     */
    private void saveLoginModeToLocal(int emailorphone){
        SharedPreferences sharedPreferences = getSharedPreferences("loginMode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(emailorphone == LOGIN_TYPE_PHONE){
            editor.putString("loginMode", "Mobile");
        }else if(emailorphone == LOGIN_TYPE_EMAIL){
            editor.putString("loginMode", "Email");
        }
        editor.apply();
    }

    /**
     * Reads the saved mode back, using the "default" sentinel when none was saved, and sets the
     * layout and mLoginType to match; the value is then saved again unchanged.
     */
    private void getLoginModeFromLocal(){
        SharedPreferences sharedPreferences = getSharedPreferences("loginMode", Context.MODE_PRIVATE);
        String data = sharedPreferences.getString("loginMode", "default");
        if(!TextUtils.equals(data,"default")){
            if (data.equalsIgnoreCase("Email")) {
                mLayoutEmail.setVisibility(View.VISIBLE);
                mLayoutPhone.setVisibility(View.GONE);
                mLoginType = 0;
                saveLoginModeToLocal(LOGIN_TYPE_EMAIL);
            }else if(data.equalsIgnoreCase("Mobile")){
                mLayoutEmail.setVisibility(View.GONE);
                mLayoutPhone.setVisibility(View.VISIBLE);
                mPwdEt.clearFocus();
                hideInput();
                mLoginType = 1;
                saveLoginModeToLocal(LOGIN_TYPE_PHONE);
            }
        }
    }

    /**
     * Routes by the LoginCountrySource code: the login source stores the chosen country and region
     * here, while the new-account and forgot sources forward them to the registration or
     * forgot-password option screen. A missing code reads as -2 and does nothing.
     */
    private void selectCountryThenRegion(Intent intent){
        Intent intentLogin = new Intent();
        int countryOption = intent.getIntExtra(LOGIN_COUNTRY_SOURCE,-2);
        Loglog.d(TAG, "source code is " + countryOption);
        switch (countryOption){
            case COUNTRY_SOURCE_LOGIN:
                mCountryName = intent.getStringExtra("country");
                mRegionName = intent.getStringExtra("regionName");
                break;
            case COUNTRY_SOURCE_NEW:
                intentLogin.putExtra("country", intent.getStringExtra("country"));
                intentLogin.putExtra("regionName", intent.getStringExtra("regionName"));
                intentLogin.setClass(this,RegisterOptionActivity.class);
                startActivity(intentLogin);
                break;
            case COUNTRY_SOURCE_FORGOT:
                intentLogin.putExtra("country", intent.getStringExtra("country"));
                intentLogin.putExtra("regionName", intent.getStringExtra("regionName"));
                intentLogin.setClass(this,ForgotOptionActivity.class);
                startActivity(intentLogin);
                break;
        }
    }

    @Override
    public void countriesListReceived(ArrayList<String> countryDisplayName, ArrayList<String> countryResults, ArrayList<String> countryAreaCodes) {
        // The three lists are parallel: index i of each refers to the same country, and every
        // lookup in this class relies on that.
        mCountriesDisplayNameList = countryDisplayName;
        mCountriesResultsList = countryResults;
        mCountriesAreaCodesList = countryAreaCodes;
        mCountriesDisplayNameAndPhoneList = new ArrayList<>();
        // Builds combined labels like "France(+33)"; the loop runs over the area-code list, so the
        // display list must be at least as long.
        for(int i=0;i<mCountriesAreaCodesList.size();i++){
            String codedName = mCountriesDisplayNameList.get(i)+"(+"+mCountriesAreaCodesList.get(i)+")";
            mCountriesDisplayNameAndPhoneList.add(codedName);
        }

        countriesAdapter = new CountriesAdapter(this,android.R.layout.simple_list_item_1,mCountriesDisplayNameList,this);
        // View updates are posted with runOnUiThread because this callback may arrive on another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if (mCountriesAutoComplete != null) {
                    mCountriesAutoComplete.setAdapter(countriesAdapter);
                    mCountriesAutoComplete.setEnabled(true);
                    countryProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void getCountriesListFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if(!isNetworkAvailable()){
                    showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
                }else{
                    showAlertDialog(R.string.dialog_title_warning, R.string.server_error, false);
                }
                // On failure the field is re-enabled and the spinner hidden so the user can tap
                // again to retry.
                mCountriesAutoComplete.setEnabled(true);
                countryProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void regionsListReceived(ArrayList<String> regionNamelist, ArrayList<String> regionsResultsList) {
        mRegionsNameList = regionNamelist;
        mRegionsResultList = regionsResultsList;
        // The region adapter shows display names; setSelectedReagion maps them back to submitted
        // names by index.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mRegionsNameList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                mRegionsAutoComplete.setAdapter(adapter);
                // The dropdown opens at once, since a region fetch follows a click or focus on the
                // region field.
                mRegionsAutoComplete.showDropDown();
            }
        });
    }

    @Override
    public void getRegionsListFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if(!isNetworkAvailable()){
                    showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
                }else{
                    showAlertDialog(R.string.dialog_title_warning, R.string.server_error, false);
                }
            }
        });
    }

    @Override
    public void countryInvalid() {
        // Invalid country text is marked in red without clearing any selection.
        mCountriesAutoComplete.setTextColor(getResources().getColor(R.color.error_red));
    }

    @Override
    public void countryValid() {
        mCountriesAutoComplete.setTextColor(getResources().getColor(R.color.white));
        mRegionsAutoComplete.setVisibility(View.VISIBLE);
        // A valid country drops any cached region list so the next click or focus fetches regions
        // for it.
        if(mRegionsNameList!=null){
            mRegionsNameList = null;
        }
    }

    @Override
    public void onAreaCodeClicked(int position) {
        // The label is the first two letters of the display name uppercased plus the code, so
        // "France" with "33" shows "FR(+33)"; display names need at least two characters.
        mAreaSelector.setText(mCountriesDisplayNameList.get(position).substring(0,2).toUpperCase()+"(+"+mCountriesAreaCodesList.get(position)+")");
        areaCodesDialog.dismiss();
        // Only the bare code is kept for login, not the label text.
        countryCode = mCountriesAreaCodesList.get(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back behaves like the on-screen back image, opening the option screen and
        // finishing; returning false means the key is not reported as handled.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            ButterKnife.unbind(this);
            startActivity(new Intent(this,LoginOptionActivity.class));
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
