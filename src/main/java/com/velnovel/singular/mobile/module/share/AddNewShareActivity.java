/*
 * Runs a four-page wizard in which the current user accepts share terms, enters a receiver's
 * numeric user code, optionally gives an ID number or social number, reviews the receiver's
 * details and then sends a share request. The pages live in a ViewPager whose order matches the
 * POSITION_ constants, and a row of dot buttons mirrors the selected page. The Next branch of
 * onClick decides, per page, whether to move on, ask ShareManager to check the receiver, or send
 * the request. Every server reply comes back through mIResponseUIListener, which moves pages,
 * shows dialogs or finishes with RESULT_OK. When an ID number or social number is already stored
 * in UserManager, the identify page is skipped by stepping two pages forward and back.
 */
package com.velnovel.singular.mobile.module.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.view.DelEditText;
import com.velnovel.singular.mobile.common.view.SlideSwitchableViewPager;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.greendao.Share;
import com.velnovel.singular.mobile.sdk.bean.ShareBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.lorvitro.iotg.common.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class AddNewShareActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddNewShareActivity";
    /**
     * Left and right margin, in pixels, given to each indicator dot in initViewPager.
     */
    private static final int TIP_MARGIN = 15;
    private static final int UNDER_lINE_FIRST = 0;
    private static final int UNDER_lINE_LAST = 35;

    private LinearLayout mSwitchDotsLinear;
    private SlideSwitchableViewPager mSendShareViewPager;
    private TextView mBackTv;
    private TextView mNextTv;
    private TextView mCloseTv;
    private ImageView mDetailIm;
    private ImageView mCloseIm;
    private ImageView mLeftIm;

    /**
     * Page views in display order: index i is shown at ViewPager position i and gets the i-th
     * indicator dot.
     */
    private List<View> mSendViewContainer;

    /**
     * Index of the page now shown, updated in onPageSelected; every Next, Back and reply handler
     * steps relative to it.
     */
    private int mCurrentDotPosition;
    /**
     * Dot currently drawn with the 'on' image, kept so the page listener can reset it before
     * lighting the new one.
     */
    private Button mCurrentSelectedDot;

    private LinearLayout mClause;
    private LinearLayout mCheckLl;
    private LinearLayout mReviewLl;
    private TextView mDoctorFirstName;
    private TextView mDoctorLastName;
    private TextView mDoctorLicenseNumber;
    private TextView mShareTermsTv;
    private TextView mShareLinkTv;
    private EditText mUserCodeEt;
    private DelEditText mIdentificationEt;
    private DelEditText mSocialNumberEt;
    private TextInputLayout mUserCodeLayout;

    /**
     * Page indices; they must match the order in which initViews adds views to mSendViewContainer.
     */
    private static final int POSITION_TERMS = 0;
    private static final int POSITION_ENTER = 1;
    private static final int POSITION_IDENTIFY = 2;
    private static final int POSITION_DOCTOR_INFO = 3;

    private SpannableString mSpannableString;
    /**
     * Receiver's display name, taken from the check reply in showDoctorInfo and later sent with
     * the pair notification.
     */
    private String doctorDisplayName;
    private String mUserCode;
    /**
     * ID number and social number typed on the identify page, or copied from the stored values,
     * that go into the share request.
     */
    private String mShareIdNum;
    private String mShareSsn;
    /**
     * Values stored in UserManager when the activity starts; if either is non-empty, the identify
     * page is skipped.
     */
    private String mIdNum;
    private String mSsn;
    private Share mShare;

    /**
     * Receiver user id parsed from the typed code; used by both the existence check and the send
     * request.
     */
    private long mUserId;
    private UserManager mUserManager;
    private ShareManager mShareManager;

    /**
     * Receives replies to both the receiver check and the send request. sendRequest calls
     * ShareManager from a ThreadPool thread, so each body is posted to the UI thread before
     * touching views. Each body first closes the loading dialog that the request opened.
     */
    private IResponseUIListener mIResponseUIListener = new IResponseUIListener() {
        @Override
        public void onResponse(Object o, final int event, int reqCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    switch (event) {
                        // share request sent
                        case CodeConstant.REQUEST_SEND_SHARE:
                            makeToast(AddNewShareActivity.this, getString(R.string.share_send_request_content));
                            // Saving the typed values means that the next time this screen opens,
                            // initData finds them and the identify page is skipped.
                            if(!TextUtils.isEmpty(mShareIdNum)){
                                mUserManager.setUserInfo("idNum",mShareIdNum);
                            }
                            if (!TextUtils.isEmpty(mShareSsn)){
                                mUserManager.setUserInfo("ssn",mShareSsn);
                            }

                            // For this event the payload is read as the receiver's user id;
                            // unboxing assumes a non-null Long.
                            long receriveUserId = (Long) o;
                            SendPairRequestNotify(receriveUserId);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                            break;

                        // pair user info checked
                        case CodeConstant.REQUEST_CHECK_SHARE_EXIST:
                            // A null bean, or isExists false, means no receiver matches the code,
                            // so the no-receiver dialog is shown instead.
                            ShareBean info = (ShareBean) o;
                            if (info != null && info.getIsExists()) {
                                Share shareInfo = new Share(info.getId(),info.getShareId(),info.getUserId(),info.getReceiverId(),
                                        info.getReceiverFirstName(),info.getReceiverLastName(),info.getReceiverDisplayName(),
                                        info.getReceiverHeadImage(),info.getStatus(),info.getCreateTime(),info.getIdNum(),
                                        info.getRange(),info.getAlert(),info.getIsRelated(),info.getIsExists(),info.getGender(),
                                        info.getPhotoPath(),info.getUpdateTime(),info.getEmail(),info.getSpecialty(),
                                        info.getMobile(),info.getClinicPhone(),info.getCountry(),info.getState(),info.getCity(),
                                        info.getStreet(),info.getHouseNumber(),info.getZipCode());
                                // The step count depends on whether the identify page was skipped.
                                // With no stored values the check was sent from page 2 and moves
                                // one page to 3; otherwise it was sent from page 1 and moves two,
                                // also to 3.
                                if (TextUtils.isEmpty(mSsn) && TextUtils.isEmpty(mIdNum)) {
                                    mSendShareViewPager.setCurrentItem(mCurrentDotPosition + 1);
                                } else {
                                    mSendShareViewPager.setCurrentItem(mCurrentDotPosition + 2);
                                }
                                showDoctorInfo(shareInfo);
                            } else {
                                showAlertDialog(R.string.share_no_receiver_title, R.string.share_no_receiver_info, false);
                            }
                            break;

                        // These two events show warnings that reuse the same messages as
                        // ERROR_SHARE_REQUEST and ERROR_SHARE_RELATIONSHIPS below.
                        case CodeConstant.REQUEST_SHARING_SINGLE:
                            showAlertDialog(R.string.dialog_title_warning, R.string.share_send_request_info, false);
                            break;

                        case CodeConstant.REQUEST_SHARE_REQUESTED_SINGLE:
                            showAlertDialog(R.string.dialog_title_warning, R.string.error_shared_relationships, false);
                            break;

                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onErrorResponse(final int error, final int event, int statusCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    // Branches on the error code; several cases act only when the failing request
                    // was the send, that is, event REQUEST_SEND_SHARE.
                    switch (error) {
                        case CodeConstant.PARAM_MISSING:
                            // A missing parameter first advances a page and shows the check
                            // layout. It then falls into the PARAM_ERROR case, which for a send
                            // also calls showCheckDetails.
                            showCheckInfo();
                            // fall through

                        case CodeConstant.PARAM_ERROR:
                            if (event == CodeConstant.REQUEST_SEND_SHARE) {
                                showCheckDetails();
                            }
                            break;

                        case CodeConstant.NO_RESPONSE:
                            // A missing reply is reported as a network problem when no connection
                            // is available, and otherwise as a server error.
                            if (!isNetworkAvailable()) {
                                showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
                            } else {
                                showAlertDialog(R.string.dialog_title_warning, R.string.server_error, false);
                            }
                            break;

                        case CodeConstant.ERROR_SHARE_NO_MATCH:
                            // No match for the given details switches the review page to its check
                            // layout, whichever request failed.
                            showCheckDetails();
                            break;

                        case CodeConstant.ERROR_SHARE_REQUEST:
                            if (event == CodeConstant.REQUEST_SEND_SHARE) {
                                showAlertDialog(R.string.dialog_title_warning, R.string.share_send_request_info, false);
                            }
                            break;

                        case CodeConstant.ERROR_SHARE_RELATIONSHIPS:
                            if (event == CodeConstant.REQUEST_SEND_SHARE) {
                                showAlertDialog(R.string.dialog_title_warning, R.string.error_shared_relationships, false);
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    };


    /**
     * Swaps the review page to its check layout and replaces Next with Close, without changing the
     * current page; used when the server rejects the entered details.
     */
    private void showCheckDetails() {
        mReviewLl.setVisibility(View.GONE);
        mCheckLl.setVisibility(View.VISIBLE);
        mNextTv.setVisibility(View.GONE);
        mCloseTv.setVisibility(View.VISIBLE);
    }


    /**
     * Tells ShareManager about the new pair. pairId and its name are the receiver (mUserId and
     * doctorDisplayName), the sender fields come from the signed-in user, and receriveUserId is
     * the id returned by the send reply.
     */
    private void SendPairRequestNotify(long receriveUserId) {
        long pairId = mUserId;
        String pairDispalyName = doctorDisplayName;
        long fromUserId = mUserManager.getCurrentUserId();
        String fromDisplayName = mUserManager.getDisplayName();
        mShareManager.pairRequestNotify(pairId,pairDispalyName, fromUserId, fromDisplayName, receriveUserId);
    }

    /**
     * Shows the loading dialog and asks ShareManager whether mUserId belongs to a receiver; the
     * reply arrives at mIResponseUIListener, whose handlers dismiss the dialog.
     */
    private void queryDoctorInfo() {
        showLoadingDialog(getString(R.string.loading), false);
        mShareManager.checkPairUserInfo(getApplication(),mUserId, mIResponseUIListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViewPager reads the page list, the dot row and the stored ID values, so initViews
        // and initData must already have set them by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        initViewPager();
    }

    @Override
    protected void initData() {
        // Empty Share that here only receives the receiver id in onClick.
        mShare = new Share();
        mShareManager = ShareManager.getInstance(getApplication());
        mUserManager = UserManager.getInstance(getApplication());

        // Read once here, so values saved after a successful send only take effect the next time
        // the activity is created.
        mIdNum = UserManager.getInstance(getApplication()).getUserInfo("idNum");
        mSsn = UserManager.getInstance(getApplication()).getUserInfo("ssn");
    }

    private void initViewPager() {
        // The dot bitmap is decoded only to size each dot button to the image's pixel dimensions.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.view_page_dot);
        // Adds one dot per page, all in the off image; the first is then lit to match page 0.
        for (int i = 0; i < mSendViewContainer.size(); i++) {
            Button dot = new Button(AddNewShareActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    bitmap.getWidth(), bitmap.getHeight());
            params.leftMargin = TIP_MARGIN;
            params.rightMargin = TIP_MARGIN;
            dot.setBackgroundResource(R.mipmap.view_page_dot);
            mSwitchDotsLinear.addView(dot, params);
        }
        switchBrightDot(0);

        // Dot 2 belongs to the identify page; it is hidden when stored values mean that page will
        // be skipped.
        Button mDoctorInfoPosition = (Button) mSwitchDotsLinear.getChildAt(2);
        if (!TextUtils.isEmpty(mIdNum) || !TextUtils.isEmpty(mSsn)) {
            mDoctorInfoPosition.setVisibility(View.GONE);
        } else {
            mDoctorInfoPosition.setVisibility(View.VISIBLE);
        }

        mSendShareViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mCurrentSelectedDot != null)
                    mCurrentSelectedDot.setBackgroundResource(R.mipmap.view_page_dot);
                switchBrightDot(position);
                mCurrentDotPosition = position;

                showBottomWidget(mCurrentDotPosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    private void switchBrightDot(int position) {
        // Assumes position is a valid child index of the dot row, which holds one button per page.
        Button bright_dot = (Button) mSwitchDotsLinear.getChildAt(position);
        bright_dot.setBackgroundResource(R.mipmap.view_page_dot_on);
        mCurrentSelectedDot = bright_dot;
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_share_add_new);

        // Pages are added in the order terms, enter, identify, review, which the POSITION_
        // constants rely on.
        mSendViewContainer = new ArrayList<>();

        View initTermsView = getLayoutInflater().inflate(
                R.layout.share_layout_terms, null);
        mSendViewContainer.add(initTermsView);
        mClause = (LinearLayout) initTermsView
                .findViewById(R.id.share_clause);
        mShareLinkTv = (TextView) initTermsView
                .findViewById(R.id.share_link_tv);
        // Underlines the link text by setting the paint flags directly.
        mShareLinkTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mShareTermsTv = (TextView) initTermsView
                .findViewById(R.id.share_note_tv);
        // Lets the terms text scroll inside its own TextView.
        mShareTermsTv.setMovementMethod(new ScrollingMovementMethod());

        View initEnterView = getLayoutInflater().inflate(
                R.layout.share_layout_enter, null);
        mSendViewContainer.add(initEnterView);
        mUserCodeLayout = (TextInputLayout) initEnterView
                .findViewById(R.id.share_user_code);
        // The EditText is taken from the TextInputLayout so that onClick can show errors on the
        // layout.
        if (mUserCodeLayout != null) {
            mUserCodeEt = mUserCodeLayout.getEditText();
        }

        View identifyView = getLayoutInflater().inflate(
                R.layout.share_layout_identify, null);
        mSendViewContainer.add(identifyView);
        mIdentificationEt = (DelEditText) identifyView.findViewById(R.id.share_identification_et);
        mSocialNumberEt = (DelEditText) identifyView.findViewById(R.id.share_social_et);

        // The review page holds two alternative layouts, layout_review for the receiver's details
        // and layout_check for rejected details; the code toggles between them.
        View checkView = getLayoutInflater().inflate(R.layout.share_layout_review, null);
        mSendViewContainer.add(checkView);
        mReviewLl = (LinearLayout) checkView.findViewById(R.id.layout_review);
        mCheckLl = (LinearLayout) checkView.findViewById(R.id.layout_check);

        SlideViewPagerAdapter slideViewPagerAdapter = new SlideViewPagerAdapter(mSendViewContainer);
        mSendShareViewPager = (SlideSwitchableViewPager) findViewById(R.id.viewpager);
        mSendShareViewPager.setAdapter(slideViewPagerAdapter);

        mBackTv = (TextView) findViewById(R.id.share_back_tv);
        mNextTv = (TextView) findViewById(R.id.share_next_tv);
        mCloseTv = (TextView) findViewById(R.id.share_close_tv);
        mDetailIm = (ImageView) findViewById(R.id.title_right_icon_second);
        mCloseIm = (ImageView) findViewById(R.id.title_close_icon);
        mLeftIm = (ImageView) findViewById(R.id.title_left_icon);
        mDetailIm.setImageResource(R.drawable.share_detailed_selector);

        // Opening ShareClauseActivity does not change the acceptance state toggled through
        // mClause.
        mShareLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.share_link_tv:
                        Intent mIntent = new Intent(AddNewShareActivity.this, ShareClauseActivity.class);
                        startActivity(mIntent);
                        break;

                    default:
                        break;
                }
            }
        });

        // Starting state for page 0: only the close icon and Next are shown.
        mBackTv.setVisibility(View.GONE);
        mCloseTv.setVisibility(View.GONE);
        mDetailIm.setVisibility(View.GONE);
        mCloseIm.setVisibility(View.VISIBLE);
        mLeftIm.setVisibility(View.GONE);

        mSwitchDotsLinear = (LinearLayout) findViewById(R.id.layout);
        mDoctorFirstName = (TextView) checkView.findViewById(R.id.share_first_tv);
        mDoctorLastName = (TextView) checkView.findViewById(R.id.share_last_tv);
        mDoctorLicenseNumber = (TextView) checkView.findViewById(R.id.share_license_number_tv);
    }

    /**
     * According to the swipe of the layouts,
     * decide whether to display the button of detailed or back.
     *
     * @param position
     */
    private void showBottomWidget(int position) {
        if (position == POSITION_TERMS) {
            mBackTv.setVisibility(View.GONE);
            mDetailIm.setVisibility(View.GONE);
        } else if (position == POSITION_ENTER) {
            mBackTv.setVisibility(View.VISIBLE);
            mDetailIm.setVisibility(View.VISIBLE);
        } else if (position == POSITION_IDENTIFY || position == POSITION_DOCTOR_INFO) {
            // Back is left as page 1 set it, so it stays visible on the later pages; only the
            // detail icon is hidden.
            mDetailIm.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        // All bottom and title controls share onClick, which tells them apart by view id.
        mBackTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mCloseTv.setOnClickListener(this);
        mDetailIm.setOnClickListener(this);
        mCloseIm.setOnClickListener(this);
        mClause.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.share_clause:
                // The clause row acts as a checkbox; its selected state decides whether Next may
                // leave the terms page.
                mClause.setSelected(!mClause.isSelected());
                break;

            case R.id.share_back_tv:
                // Mirrors the forward jump. With stored ID values the identify page is skipped, so
                // Back from review (3) goes to 1; otherwise Back moves one page at a time.
                if (TextUtils.isEmpty(mIdNum) && TextUtils.isEmpty(mSsn)) {
                    mSendShareViewPager.setCurrentItem(mCurrentDotPosition - 1);
                } else {
                    mSendShareViewPager.setCurrentItem(mCurrentDotPosition - 2);
                }
                // Leaving the review page restores the default bottom bar: check layout hidden,
                // Next shown, Close hidden.
                mCheckLl.setVisibility(View.GONE);
                mNextTv.setVisibility(View.VISIBLE);
                mCloseTv.setVisibility(View.GONE);
                break;

            case R.id.share_next_tv:
                if (mCurrentDotPosition == POSITION_TERMS) {
                    if (mClause != null && mClause.isSelected()) {
                        mSendShareViewPager.setCurrentItem(mCurrentDotPosition + 1);
                    } else {
                        makeToast(AddNewShareActivity.this, getString(R.string.share_toast));
                    }
                } else if (mCurrentDotPosition == POSITION_ENTER) {
                    mUserCode = mUserCodeEt.getText().toString();
                    // An empty code puts an error on the input layout and stays on this page.
                    if (TextUtils.isEmpty(mUserCode)) {
                        mUserCodeLayout.setError(getString(R.string.share_user_code_info));
                        mUserCodeLayout.setErrorEnabled(true);
                    } else {
                        // Long.parseLong accepts only an optional sign and decimal digits within
                        // long range; other text throws NumberFormatException, which this method
                        // does not catch.
                        mUserId = Long.parseLong(mUserCode);
                        mShare.setReceiverId(mUserId);
                        // With stored ID values the receiver is checked right away, skipping the
                        // identify page; otherwise the user moves on to it.
                        if (!TextUtils.isEmpty(mIdNum) || !TextUtils.isEmpty(mSsn)) {
                            queryDoctorInfo();
                        } else {
                            mSendShareViewPager.setCurrentItem(mCurrentDotPosition + 1);
                        }

                        mUserCodeLayout.setError(null);
                        mUserCodeLayout.setErrorEnabled(false);
                    }
                } else if (mCurrentDotPosition == POSITION_IDENTIFY) {
                    mShareIdNum = mIdentificationEt.getText().toString();
                    mShareSsn = mSocialNumberEt.getText().toString();

                    // Stored values alone are enough to check the receiver. Without them, at least
                    // one of the two typed fields must be filled; for example, an ID number with
                    // an empty social number passes.
                    if (!TextUtils.isEmpty(mIdNum) || !TextUtils.isEmpty(mSsn)) {
                        queryDoctorInfo();
                    } else {
                        if (TextUtils.isEmpty(mShareIdNum) && TextUtils.isEmpty(mShareSsn)) {
                            makeToast(AddNewShareActivity.this, getString(R.string.share_add_info));
                        } else {
                            queryDoctorInfo();
                        }
                    }
                } else if (mCurrentDotPosition == POSITION_DOCTOR_INFO) {
                    // Stored values replace whatever was typed before the request goes out; a
                    // field that is empty in storage keeps the typed value.
                    if (!TextUtils.isEmpty(mIdNum)) {
                        mShareIdNum = mIdNum;
                    }
                    if (!TextUtils.isEmpty(mSsn)) {
                        mShareSsn = mSsn;
                    }
                    sendRequest();
                }
                break;

            case R.id.title_close_icon:
                finish();
                break;

            case R.id.title_right_icon_second:
                // The detail icon shows help text as a dialog; showBottomWidget makes it visible
                // only on the enter page.
                showAlertDialog(R.string.share_add_title, R.string.share_add_message,false);
                break;

            case R.id.share_close_tv:
                finish();
                break;
            default:
                break;
        }
    }

    private void showDoctorInfo(Share info) {
        mSendShareViewPager.setCurrentItem(mCurrentDotPosition + 1);
        mReviewLl.setVisibility(View.VISIBLE);
        mCheckLl.setVisibility(View.GONE);
        mCloseTv.setVisibility(View.GONE);
        mCloseIm.setVisibility(View.VISIBLE);
        mLeftIm.setVisibility(View.GONE);

        // The display name is kept for SendPairRequestNotify. The visible fields are overwritten
        // only when the reply has text, so an empty value keeps the field's previous text.
        doctorDisplayName = info.getReceiverDisplayName();
        String mDoctorFirst = info.getReceiverFirstName();
        String mDoctorLast = info.getReceiverLastName();
        String mDoctorLicense = info.getIdNum();
        if (!TextUtils.isEmpty(mDoctorFirst)) {
            mDoctorFirstName.setText(mDoctorFirst);
        }
        if (!TextUtils.isEmpty(mDoctorLast)) {
            mDoctorLastName.setText(mDoctorLast);
        }
        if (!TextUtils.isEmpty(mDoctorLicense)) {
            mDoctorLicenseNumber.setText(mDoctorLicense);
        }
    }

    private void showCheckInfo() {
        // Moves one page forward and shows the check layout, with Close in place of Next and the
        // title icons hidden.
        mSendShareViewPager.setCurrentItem(mCurrentDotPosition + 1);
        mReviewLl.setVisibility(View.GONE);
        mCheckLl.setVisibility(View.VISIBLE);
        mCloseTv.setVisibility(View.VISIBLE);
        mCloseIm.setVisibility(View.GONE);
        mLeftIm.setVisibility(View.GONE);
        mNextTv.setVisibility(View.GONE);
    }

    private void sendRequest() {
        // The network call runs on ThreadPool; the listener posts its results back to the UI
        // thread.
        showLoadingDialog(getString(R.string.loading), false);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Loglog.d(TAG, "mUserId = " + mUserId);
                mShareManager.sendShareRequest(mShareIdNum,mShareSsn, mUserId, mIResponseUIListener);
            }
        });
    }
}
