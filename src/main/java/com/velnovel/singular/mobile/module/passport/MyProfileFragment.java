/*
 * Shows and edits the signed-in user's profile in three tabbed panels (basic, extended and bio),
 * reading every displayed value from the shared UserManager store and sending changes through
 * SettingsManager, PassportManager and AppDeviceManager. onCreateView builds the views and wires
 * the listeners, onResume fills every field from stored user info, and onHiddenChanged refreshes
 * the share state, icon, arm cuff and sensitivity when the fragment is shown again. Server and
 * device replies arrive on mQueryShareResponse or mBindEmailResponse, which branch on the event
 * type and post to the UI thread before touching views. A photo change runs as a chain of activity
 * results: camera or gallery, then a square crop written to mIconPath, then upload. Device-pushed
 * setting changes reach the screen only between onResume and onPause, while the device listener is
 * registered.
 */
package com.velnovel.singular.mobile.module.passport;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.common.manager.AppManager;
import com.velnovel.singular.mobile.common.manager.ShareManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.DeviceUtil;
import com.velnovel.singular.mobile.common.utils.DialogUtil;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.ActionSheetDialog;
import com.velnovel.singular.mobile.common.view.CommonAlertDialog;
import com.velnovel.singular.mobile.common.view.EditEmailDialog;
import com.velnovel.singular.mobile.common.view.EditWeightDialog;
import com.velnovel.singular.mobile.constant.UserConstant;
import com.velnovel.singular.mobile.module.device.AppDeviceManager;
import com.velnovel.singular.mobile.module.passport.phone.ForgotPhoneActivity;
import com.velnovel.singular.mobile.module.settings.SettingsManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves three roles: click handler for the photo and edit icons (wired in initListeners),
 * receiver of the weight dialog's result (set in onClick), and listener for device-side arm cuff
 * and sensitivity updates (registered in onResume).
 */
public class MyProfileFragment extends BaseFragment implements View.OnClickListener,
        EditWeightDialog.OnEditWeightListener,
        AppDeviceManager.UpdateVacOrHsReceivedListener {
    /**
     * Stored values equal to this literal, compared ignoring case, are shown blank by
     * setUserDetails, the same as empty ones.
     */
    private static final String NULL_STRING = "null";
    /**
     * Request code for the phone-change activity started from onClick; onActivityResult matches it
     * to read the returned "mobile" extra.
     */
    private static final int CHANGE_ACCOUNT_CODE = 500;
    /**
     * Used for the combined read and write storage request in handleProfileIconChange, so
     * onRequestPermissionsResult sees both permissions under this one code.
     */
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1001;
    /**
     * Request code for the camera permission asked for by the take-photo sheet item; a grant
     * continues with getImage(0).
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 1002;
    private static final String TAG = "MyProfileFragment";
    /**
     * Always one digit after the decimal point, so 5 is formatted as "5.0" and 5.55 as "5.6" or
     * "5.5" depending on DecimalFormat's default rounding.
     */
    private static final String DECIMAL_PATTERN = "0.0";
    private TimeDisplayFormat mTimeDisplayFormat;
    private ShareManager mShareManager;
    private UserManager mUserManager;
    private OnProfileListener mProfileListener;
    private TabLayout mTabLayout;
    private LinearLayout mBasicLayout, mExtendedLayout, mBioLayout;
    private View mLayoutArea;
    private LayoutInflater mInflater;
    private ImageView mIcon, mEditWeight, mEditPhone, mEditEmail, mEditVirtualArmCuff, mEditHemoglobinSensitivity;
    private TextView mId, mSSN, mEmail, mFirstName, mLastName, mGender, mBirthday, mWeight, mHeight,
            mWeightUnit, mCountry, mUserCode, mHeightUnit, mPlaceOfBirth, mHomePhone, mMobilePhone, mZipCode,
            mHemoglobinSensitivity, mVirtualArmCuff;
    private Uri mFileUri;
    private String mIconPath;
    private ImageTools mImageTools;
    private CommonAlertDialog mCommonAlertDialog;
    /**
     * English symbols keep the decimal separator a dot whatever the device locale, so strings it
     * produces, such as the weight sent in onWeightChange, can be read back by Double.parseDouble.
     */
    private DecimalFormat singleDecimal = new DecimalFormat(DECIMAL_PATTERN, new DecimalFormatSymbols(Locale.ENGLISH));
    private EditEmailDialog mEditEmailDialog;
    /**
     * Holds the address typed into the email dialog between the bindEmailAccount request and its
     * reply, because the success branch reads the address from here, not from the reply object.
     */
    private String tempEmail = "";
    /**
     * Shared reply handler for share queries, weight edits, photo upload and delete, and arm cuff
     * and sensitivity changes on both the device and the profile; it tells them apart only by
     * eventType, and a type not listed below has no effect.
     */
    private IResponseUIListener mQueryShareResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object object, int eventType, int errorCode) {
            // Under this type the object is cast to an int share count, so the caller must pass an
            // Integer here.
            if (eventType == 810000) {
                Loglog.d(TAG, "onResponse");
                final int count = (int) object;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProfileListener != null) {
                                // A count of 0 reports no shares and any count other than 0 or -1
                                // reports shares; -1 sends the same query again with this
                                // listener, so the exchange repeats until another count arrives.
                                // Nothing happens at all while mProfileListener is null.
                                if (count == 0) {
                                    mProfileListener.onProfileListener(false);
                                } else if (count == -1) {
                                    mShareManager.queryShareForProfile(mQueryShareResponse);
                                } else {
                                    mProfileListener.onProfileListener(true);
                                }
                            }
                        }
                    });
                }
            } else if (eventType == 130000) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            // Under this type the object carries the saved weight as a string,
                            // which must parse as a number.
                            String weight = (String) object;
                            Loglog.d(TAG, "edit weight success");
                            // Stored first so a later onResume reads the new weight rather than
                            // the old one.
                            mUserManager.setUserInfo("weight", weight);
                            String mWeightUnit = mUserManager.getUserInfo("unit_weight");
                            // Example: a saved "70" gives 70 × 2.204622507095337 = 154.32...,
                            // shown as "154.3" when the stored unit matches the lb string ignoring
                            // case.
                            double p = Double.parseDouble(weight) * 2.204622507095337;
                            if (Objects.requireNonNull(getContext()).getString(R.string.lb).equalsIgnoreCase(mWeightUnit)) {
                                mWeight.setText(String.valueOf(singleDecimal.format(p)));
                            } else {
                                // Unlike onResume, this branch shows the reply string unformatted,
                                // so "70" stays "70" rather than becoming "70.0".
                                mWeight.setText(weight);
                            }
                        }
                    });
                }
            } else if (eventType == 301000) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Loglog.d(TAG, "upload photo success");
                            dismissLoadingDialog();
                            Bitmap _icon;
                            // Shows whatever bitmap mUserManager now holds; if it is null the
                            // previous picture stays on screen.
                            _icon = mUserManager.getIconBitmap();
                            if (_icon != null) {
                                mIcon.setImageBitmap(mImageTools.getRoundedCornerBitmap(_icon));
                            }
                        }
                    });
                }
            } else if (eventType == 301001) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Loglog.d(TAG, "delete photo success");
                            dismissLoadingDialog();
                            // Clearing the three stored picture keys and the cached bitmap makes
                            // onResume show the default image and drops the delete item from the
                            // next selection sheet.
                            mUserManager.setUserInfo("picture", null);
                            mUserManager.setUserInfo("localIconPath", null);
                            mUserManager.setUserInfo("localIconUrl", null);
                            mUserManager.clearIconBitmap();
                            // Tells AppManager that the current icon is now the "NoIcon" marker.
                            AppManager.getInstance(getActivity().getApplication()).
                                    changeCurrentIcon("NoIcon");
                            mIcon.setImageResource(R.mipmap.icon_user_default_add);
                        }
                    });
                }
            } else if (eventType == 12001) {
                Loglog.i(TAG, "update device arm cuff successfully completed");
            } else if (eventType == 13001) {
                Loglog.i(TAG, "update device hemoglobin sensitivity successfully completed");
            } else if (eventType == 140000) {
                Loglog.i(TAG, "profile arm cuff changed");
            } else if (eventType == 150000) {
                Loglog.i(TAG, "profile hemoglobin sensitivity changed");
            }
        }

        @Override
        public void onErrorResponse(int errorCode, int eventType, int errorCode1) {
            // A failed weight edit is only logged, so the screen keeps showing the value it had
            // before the edit.
            if (eventType == 130000) {
                Loglog.d(TAG, "edit weight fail " + errorCode);
            } else if (eventType == 301000) {
                Loglog.d(TAG, "upload photo fail " + errorCode);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            makeToast(getContext(), getString(R.string.profile_upload_failed));
                        }
                    });
                }
            } else if (eventType == 301001) {
                Loglog.d(TAG, "delete photo fail " + errorCode);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            makeToast(getContext(), getString(R.string.profile_delete_failed));
                        }
                    });
                }
            } else if (eventType == 140000) {
                // Failed profile edits are only logged; the stored value and label set in
                // setOptionsLayout are not rolled back.
                Loglog.e(TAG, "edit profile virtual arm cuff end with error : " + errorCode);
            } else if (eventType == 150000) {
                Loglog.e(TAG, "edit profile hemoglobin sensitivity end with error : " + errorCode);
            } else if (eventType == 12001) {
                Loglog.e(TAG, " change device arm cuff end with error : " + errorCode);
                final Activity activity = getActivity();
                // Only error code 1 shows a toast; any other code is only logged.
                if (errorCode == 1 && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "change device arm cuff failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if (eventType == 13001) {
                Loglog.e(TAG, "change device hemoglobin sensitivity error : " + errorCode);
                final Activity activity = getActivity();
                if (errorCode == 1 && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "change device hemoglobin sensitivity failed",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };
    /**
     * Reply handler for the email binding started from the edit-email dialog in onClick; both
     * methods act only on event type 124000.
     */
    private IResponseUIListener mBindEmailResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object object, int eventType, int errorCode) {
            if (eventType == 124000) {
                // The account email is updated through PassportManager before the UI work is
                // posted, and only when a non-empty address was recorded in tempEmail.
                if (!tempEmail.isEmpty() && getActivity() != null) {
                    PassportManager.getInstance(Objects.requireNonNull(getActivity()).getApplication()).EditAccountEmail(tempEmail);
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the new address, closes the spinner and the email dialog, then
                            // shows the confirmation alert; the edit button stays visible until
                            // onResume sees the filled field.
                            mEmail.setText(tempEmail);
                            dismissLoadingDialog();
                            mEditEmailDialog.dismiss();
                            showAlertDialog(R.string.important, R.string.recovery_updated);
                        }
                    });
                }
            }
        }

        @Override
        public void onErrorResponse(final int errorCode, int eventType, int errorCode1) {
            if (eventType == 124000) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            // Error code 220 marks the dialog field as in error and leaves the
                            // dialog open for another try; any other code just closes the spinner.
                            if (errorCode == 220) {
                                mEditEmailDialog.setError();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Receives the share-presence result from mQueryShareResponse; while no listener is set, share
     * replies are dropped.
     */
    public void setOnProfileListener(OnProfileListener listener) {
        this.mProfileListener = listener;
    }

    @Override
    public void onArmCuffOrHemoglobinUpdated(final String keyName, final int value) {
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (keyName){
                        case "virtualArmCuff":
                            mVirtualArmCuff.setText(UserConstant.mVirualArmCuffArray[value]);
                            break;
                        case "hemoglobinSensitivity":
                            mHemoglobinSensitivity.setText(UserConstant.mHemoglobinSensitivityArray[value]);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Reports true when the share count received is a positive or other non-zero count besides -1,
     * and false when it is 0.
     */
    public interface OnProfileListener {
        void onProfileListener(boolean hasShare);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initListeners needs the views found by initViews, and onResume, which runs afterwards,
        // needs the managers and tools set by initData.
        View view = inflater.inflate(R.layout.activity_my_profile, container, false);
        initData();
        initViews(view);
        initListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Starts a new share query on every show, so the profile listener gets a fresh result.
            mShareManager.queryShareForProfile(mQueryShareResponse);
            Bitmap _icon;
            _icon = mUserManager.getIconBitmap();
            // With no stored bitmap the old image stays here, whereas onResume falls back to the
            // default picture.
            if (_icon != null) {
                mIcon.setImageBitmap(mImageTools.getRoundedCornerBitmap(_icon));
            }

            // The stored value must parse as an int inside the label array's range; example: "2"
            // shows the label at index 2.
            int arm_setting = Integer.parseInt(mUserManager.getUserInfo("virtualArmCuff"));
            mVirtualArmCuff.setText(UserConstant.mVirualArmCuffArray[arm_setting]);

            int mHemoSen = Integer.parseInt(mUserManager.getUserInfo("hemoglobinSensitivity"));
            mHemoglobinSensitivity.setText(UserConstant.mHemoglobinSensitivityArray[mHemoSen]);
        }
    }

    protected void initViews(View view) {
        mTabLayout = view.findViewById(R.id.profile_tab);
        // Tabs are added in this order so positions 0, 1 and 2 match the basic, extended and bio
        // cases in the tab listener.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.basic_profile).toUpperCase());
        list.add(getString(R.string.extended_profile).toUpperCase());
        list.add(getString(R.string.bio_profile).toUpperCase());
        for (String _item : list) {
            mTabLayout.addTab(mTabLayout.newTab().setText(_item));
        }
        mBasicLayout = view.findViewById(R.id.profile_basic_details);
        mExtendedLayout = view.findViewById(R.id.profile_extended_details);
        mBioLayout = view.findViewById(R.id.profile_bio_details);
        mInflater = LayoutInflater.from(getActivity());
        // Each sub-layout is inflated without a parent and added to its container before the
        // lookups below, so view.findViewById can also reach ids that sit inside these
        // sub-layouts.
        mLayoutArea = mInflater.inflate(R.layout.profile_basic, null);
        mBasicLayout.addView(mLayoutArea);
        mLayoutArea = mInflater.inflate(R.layout.profile_extended, null);
        mExtendedLayout.addView(mLayoutArea);
        mLayoutArea = mInflater.inflate(R.layout.profile_bio, null);
        mBioLayout.addView(mLayoutArea);
        // The found views are kept in fields that onResume, onClick and the reply handlers write
        // to directly.
        mId = view.findViewById(R.id.profile_extended_id);
        mSSN = view.findViewById(R.id.profile_extended_ssn);
        mIcon = view.findViewById(R.id.profile_icon);
        mEmail = view.findViewById(R.id.profile_basic_email);
        mFirstName = view.findViewById(R.id.profile_basic_first);
        mLastName = view.findViewById(R.id.profile_basic_last);
        mGender = view.findViewById(R.id.profile_basic_gender);
        mBirthday = view.findViewById(R.id.profile_basic_birth);
        mWeight = view.findViewById(R.id.profile_basic_weight);
        mHeight = view.findViewById(R.id.profile_basic_height);
        mWeightUnit = view.findViewById(R.id.profile_basic_weight_unit);
        mHeightUnit = view.findViewById(R.id.profile_basic_height_unit);
        mCountry = view.findViewById(R.id.profile_basic_country);
        mUserCode = view.findViewById(R.id.profile_basic_user_code);
        mPlaceOfBirth = view.findViewById(R.id.profile_extended_place);
        mHomePhone = view.findViewById(R.id.profile_extended_home);
        mMobilePhone = view.findViewById(R.id.profile_extended_mobile);
        mZipCode = view.findViewById(R.id.profile_extended_zip);
        mEditWeight = view.findViewById(R.id.profile_edit_weight);
        mEditPhone = view.findViewById(R.id.profile_edit_phone);
        mEditEmail = view.findViewById(R.id.profile_edit_email);
        mHemoglobinSensitivity = view.findViewById(R.id.profile_hemoglobin_sensitivity);
        mVirtualArmCuff = view.findViewById(R.id.profile_arm_cuff);
        mEditVirtualArmCuff = view.findViewById(R.id.profile_edit_arm_cuff);
        mEditHemoglobinSensitivity = view.findViewById(R.id.profile_edit_hemoglobin_sensitivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so device updates reach
        // onArmCuffOrHemoglobinUpdated only while the fragment is resumed.
        AppDeviceManager.getInstance(getContext()).regUpdateReceivedListener(this);
        Bitmap _icon;
        _icon = mUserManager.getIconBitmap();
        if (_icon != null) {
            mIcon.setImageBitmap(mImageTools.getRoundedCornerBitmap(_icon));
        } else {
            // With no cached bitmap the add-photo placeholder is shown, which also invites a tap
            // that opens the photo sheet.
            mIcon.setImageResource(R.mipmap.icon_user_default_add);
        }

        setUserDetails("email", mEmail);
        if (!checkEmailFormat(mEmail.getText().toString()))     // Don't display email if invalid format
        {
            mEmail.setText("");
        }
        // A blank field shows the edit button, so an address stored in an invalid form can still
        // be replaced with a new one.
        if (mEmail.getText().toString().isEmpty()) {
            mEditEmail.setVisibility(View.VISIBLE);
        } else {
            mEditEmail.setVisibility(View.GONE);        // Don't allow user to change if already set
        }

        setUserDetails("firstName", mFirstName);
        setUserDetails("lastName", mLastName);
        String gender = mUserManager.getUserInfo("gender");
        if (!TextUtils.isEmpty(gender)) {
            // "1", compared ignoring case, shows male; any other non-empty value shows female, and
            // an empty value leaves the label unchanged.
            if (gender.equalsIgnoreCase("1")) {
                mGender.setText(R.string.male);
            } else {
                mGender.setText(R.string.female);
            }
        }

        int arm_setting = Integer.parseInt(mUserManager.getUserInfo("virtualArmCuff"));
        mVirtualArmCuff.setText(UserConstant.mVirualArmCuffArray[arm_setting]);

        int mHemoSen = Integer.parseInt(mUserManager.getUserInfo("hemoglobinSensitivity"));
        mHemoglobinSensitivity.setText(UserConstant.mHemoglobinSensitivityArray[mHemoSen]);

        // The stored birth date is converted by TimeTool.getDateTime and shown as month and year
        // only.
        String birthday = mUserManager.getUserInfo("dateBirth");
        if (getActivity() != null) {
            String str = mTimeDisplayFormat.getMonthAndYear(
                    getActivity().getApplication(), TimeTool.getDateTime(birthday));
            mBirthday.setText(str);
        }
        setUserDetails("country", mCountry);
        setUserDetails("userId", mUserCode);
        setUserDetails("idNum", mId);
        setUserDetails("ssn", mSSN);
        setUserDetails("placeBirth", mPlaceOfBirth);
        setUserDetails("phone", mHomePhone);
        setUserDetails("mobile", mMobilePhone);
        setUserDetails("zipcode", mZipCode);

        // This local shadows the TextView field of the same name, which is why the field is
        // reached through this; an empty unit keeps the layout's own label text.
        String mWeightUnit = mUserManager.getUserInfo("unit_weight");
        if (!TextUtils.isEmpty(mWeightUnit)) {
            this.mWeightUnit.setText(mWeightUnit);
        }
        String weight = mUserManager.getUserInfo("weight");
        // The stored weight must parse as a number. Example: with the lb unit "70" becomes
        // 154.32... and shows "154.3"; with any other unit it shows "70.0".
        double p = Double.parseDouble(weight) * 2.204622507095337;
        if (getString(R.string.lb).equalsIgnoreCase(mWeightUnit)) {
            mWeight.setText(String.valueOf(singleDecimal.format(p)));
        } else {
            mWeight.setText(singleDecimal.format(Double.parseDouble(weight)));
        }

        String mHeightUnit = mUserManager.getUserInfo("unit_height");
        if (!TextUtils.isEmpty(mHeightUnit)) {
            this.mHeightUnit.setText(mHeightUnit);
        }
        String height = mUserManager.getUserInfo("height");
        // Example: a stored "170" × 0.03280840069055557 = 5.577..., shown as "5.6" when the unit
        // matches the inch string; any other unit shows "170.0".
        double h = Double.parseDouble(height) * 0.03280840069055557;
        if (getString(R.string.inch).equalsIgnoreCase(mHeightUnit)) {
            mHeight.setText(String.valueOf(singleDecimal.format(h)));
        } else {
            mHeight.setText(singleDecimal.format(Double.parseDouble(height)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppDeviceManager.getInstance(getContext()).unRegUpdateReceivedListener(this);
    }

    private void initData() {
        // Needs getActivity() to be non-null, which holds when it is called from onCreateView.
        mUserManager = UserManager.getInstance(getActivity().getApplication());
        mShareManager = ShareManager.getInstance(getActivity().getApplication());
        mImageTools = new ImageTools(getActivity().getApplicationContext());
        mTimeDisplayFormat = TimeDisplayFormat.getInstance();
    }

    private void initListeners() {
        // Selecting a tab shows its panel and hides the other two, then records the index through
        // mUserManager.setProfileTab.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        mBasicLayout.setVisibility(View.VISIBLE);
                        mExtendedLayout.setVisibility(View.GONE);
                        mBioLayout.setVisibility(View.GONE);
                        mUserManager.setProfileTab(0);
                        break;
                    case 1:
                        mBasicLayout.setVisibility(View.GONE);
                        mExtendedLayout.setVisibility(View.VISIBLE);
                        mBioLayout.setVisibility(View.GONE);
                        mUserManager.setProfileTab(1);
                        break;
                    case 2:
                        mBasicLayout.setVisibility(View.GONE);
                        mExtendedLayout.setVisibility(View.GONE);
                        mBioLayout.setVisibility(View.VISIBLE);
                        mUserManager.setProfileTab(2);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // All six clickable views share onClick, which branches on the view id.
        mEditWeight.setOnClickListener(this);
        mEditPhone.setOnClickListener(this);
        mEditEmail.setOnClickListener(this);
        mEditHemoglobinSensitivity.setOnClickListener(this);
        mEditVirtualArmCuff.setOnClickListener(this);
        mIcon.setOnClickListener(this);
    }

    /**
     * Empty, null and the literal "null" in any case all give a blank label; example: "NULL" shows
     * "", "Paris" shows "Paris".
     */
    private void setUserDetails(String content, TextView textView) {
        String data = mUserManager.getUserInfo(content);
        if (!TextUtils.isEmpty(data)) {
            if (data.equalsIgnoreCase(NULL_STRING)) {
                textView.setText("");
            } else {
                textView.setText(data);
            }
        } else {
            textView.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_icon:             // Edit icon
                handleProfileIconChange();
                break;
            case R.id.profile_edit_weight:      // Edit weight
                // The dialog is seeded with the weight and unit text now on screen, so in lb mode
                // it gets the converted value; its result returns through onWeightChange.
                EditWeightDialog dialog = new EditWeightDialog
                        (getContext(), mWeight.getText().toString(), mWeightUnit.getText().toString());
                dialog.setEditWeightListener(this);
                dialog.show();
                break;
            case R.id.profile_edit_phone:       // Edit phone
                Intent intent = new Intent();
                intent.setClass(Objects.requireNonNull(getContext()), ForgotPhoneActivity.class);
                intent.putExtra("phoneCode", 2);
                // The result comes back to onActivityResult under CHANGE_ACCOUNT_CODE, with the
                // new number in the "mobile" extra.
                startActivityForResult(intent, CHANGE_ACCOUNT_CODE);
                break;
            case R.id.profile_edit_email:       // Edit email
                // A new dialog is made on each click and kept in the field so mBindEmailResponse
                // can close it or mark its error.
                mEditEmailDialog = new EditEmailDialog(getContext(), mEmail.getText().toString());
                mEditEmailDialog.show();
                mEditEmailDialog.setCancelable(true);
                mEditEmailDialog.setEditEmailListener(new EditEmailDialog.OnEditEmailListener() {
                    @Override
                    public void onEmailChange(String email) {
                        // The spinner stays up until mBindEmailResponse closes it on success or
                        // failure.
                        showLoadingDialog(getString(R.string.loading), true);
                        tempEmail = email;
                        PassportManager.getInstance(Objects.requireNonNull(getActivity()).getApplication()).bindEmailAccount(email, mBindEmailResponse);
                    }
                });
                break;
            case R.id.profile_edit_hemoglobin_sensitivity:  // Edit device hemoglobin sensitivity
                // The stored value, parsed as an int, preselects the current option in the
                // chooser.
                setOptionsLayout("hemoglobinSensitivity",
                        Integer.parseInt(mUserManager.getUserInfo("hemoglobinSensitivity")));
                break;
            case R.id.profile_edit_arm_cuff:                // Edit device arm cuff setting
                setOptionsLayout("virtualArmCuff",
                        Integer.parseInt(mUserManager.getUserInfo("virtualArmCuff")));
                break;
        }
    }

    private void handleProfileIconChange() {
        if (getActivity() != null) {
            // The request is skipped only when both storage permissions are already granted;
            // otherwise both are asked for under one request code.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showSelectionDialog();      // Permission granted
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only the first result, the read permission in handleProfileIconChange's array,
                // decides whether the sheet opens.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSelectionDialog();
                } else {
                    showAlertDialog(R.string.operation_failed, R.string.external_storage_explanation);
                }
                return;
            }

            case PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With the camera granted, the flow goes straight to the capture path.
                    getImage(0);
                } else {
                    showAlertDialog(R.string.operation_failed, R.string.camera_explanation);
                }
                return;
            }
        }

    }

    private void showSelectionDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity())
                .builder().setCancelable(false).setCanceledOnTouchOutside(false);
        // The delete item is offered only while a cached icon bitmap exists.
        if (mUserManager.getIconBitmap() != null) {
            actionSheetDialog.addSheetItem(getString(R.string.profile_dialog_delete_photo),
                    ActionSheetDialog.SheetItemColor.Red,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The delete request carries the current profile fields read from
                            // mUserManager; its result returns as event 301001 on
                            // mQueryShareResponse.
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("firstName", mUserManager.getUserInfo("firstName"));
                            hashMap.put("lastName", mUserManager.getUserInfo("lastName"));
                            hashMap.put("gender", mUserManager.getUserInfo("gender"));
                            hashMap.put("dateBirth", mUserManager.getUserInfo("dateBirth"));
                            hashMap.put("weight", mUserManager.getUserInfo("weight"));
                            hashMap.put("height", mUserManager.getUserInfo("height"));
                            hashMap.put("idNum", mUserManager.getUserInfo("idNum"));
                            hashMap.put("ssn", mUserManager.getUserInfo("ssn"));
                            hashMap.put("placeBirth", mUserManager.getUserInfo("placeBirth"));
                            hashMap.put("phone", mUserManager.getUserInfo("phone"));
                            hashMap.put("mobile", mUserManager.getUserInfo("mobile"));
                            hashMap.put("zipcode", mUserManager.getUserInfo("zipcode"));
                            hashMap.put("displayName", mUserManager.getUserInfo("displayName"));
                            hashMap.put("hemoglobinSensitivity", mUserManager.getUserInfo("hemoglobinSensitivity"));
                            hashMap.put("virtualArmCuff", mUserManager.getUserInfo("virtualArmCuff"));
                            showLoadingDialog(getString(R.string.processing), true);
                            SettingsManager.getInstance(getActivity().getApplication()).
                                    deleteUserIcon(hashMap, mQueryShareResponse);
                        }
                    });
        }
        actionSheetDialog.addSheetItem(getString(R.string.profile_dialog_take_photo), ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Without camera permission the item asks for it and stops;
                        // onRequestPermissionsResult continues with getImage(0) if it is granted.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
                            return;
                        }
                        getImage(0);
                    }
                }
        ).addSheetItem(getString(R.string.profile_dialog_choose_photo), ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The gallery path checks no permission here; the sheet is only reached
                        // after the storage check in handleProfileIconChange or
                        // onRequestPermissionsResult.
                        getImage(1);
                    }
                }
        ).setWindowGravity(Gravity.CENTER);
        actionSheetDialog.show();
    }

    // type 1 picks an image from the gallery, type 0 takes a new photo with the camera
    private void getImage(int type) {
        // A picked image returns under REQUEST_CODE_PICK_IMAGE with its uri in the result intent;
        // any type other than 0 or 1 does nothing.
        if (type == 1) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ImageTools.REQUEST_CODE_PICK_IMAGE);
        } else if (type == 0) {
            // Create a file Uri for saving an image or video
            Intent _Take_Photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N on, the camera app gets a content uri from FileProvider under this
            // authority, since file uris cannot be handed to other apps there; older versions use
            // a file uri, and a null one ends the flow with a no-sdcard toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mFileUri = FileProvider.getUriForFile(getContext(), "com.velnovel.singular.mobile.fileprovider", ImageTools.getOutputMediaFile());
            } else {
                mFileUri = mImageTools.getOutputMediaFileUri();
                if (mFileUri == null) {
                    makeToast(getContext(), getString(R.string.no_sdcard));
                    return;
                }
            }
            // The camera writes to mFileUri, which onActivityResult reads back to start the crop.
            _Take_Photo.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
            startActivityForResult(_Take_Photo, ImageTools.REQUEST_CODE_CAPTURE_CAMEIA);
        }
    }

    @Override
    public void onWeightChange(double weight) {
        // Example: 70.26 is sent as "70.3"; the reply arrives on mQueryShareResponse, whose
        // success branch stores and shows it.
        SettingsManager.getInstance(getActivity().getApplication()).editUserWeight(String.valueOf(singleDecimal.format(weight)), mQueryShareResponse);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ImageTools.REQUEST_CODE_CAPTURE_CAMEIA:
                if (resultCode == Activity.RESULT_OK) {
                    // Cropping starts from the file the camera wrote to mFileUri.
                    startPhotoZoom(mFileUri);
                }
                break;
            case ImageTools.REQUEST_CODE_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            // The crop result uploads only on RESULT_OK with non-null data. The
            // image is read from mIconPath, which startPhotoZoom set, not from the intent.
            case ImageTools.REQUEST_CODE_CUT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    uploadUserPhoto();
                }
                break;

            case CHANGE_ACCOUNT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The new number is stored at once, while the field itself shows it only after
                    // the dialog button is clicked.
                    mUserManager.setUserInfo("mobile", data.getStringExtra("mobile"));
                    mCommonAlertDialog = new CommonAlertDialog(getContext(),
                            R.string.profile_changed_successfully,
                            R.string.profile_changed_successfully_context,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCommonAlertDialog.dismiss();
                                    // The field shows the new number once the dialog button is
                                    // clicked.
                                    String mobile = data.getStringExtra("mobile");  // Return the new phone number
                                    mMobilePhone.setText(mobile);
                                }
                            });
                    mCommonAlertDialog.setCanceledOnTouchOutside(false);
                    mCommonAlertDialog.show();
                }
        }
    }

    private void uploadUserPhoto() {
        // Opens the spinner that the upload branches of mQueryShareResponse close on success or
        // failure.
        showLoadingDialog(getString(R.string.processing), true);
        SettingsManager.getInstance(getActivity().getApplication()).
                uploadUserIcon(mIconPath, mQueryShareResponse);
    }

    public void startPhotoZoom(Uri uri) {
        // Without mounted external storage the crop is never started, so the photo flow ends
        // without any message.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        String directoryPath;
        File pictureDir = Environment.getExternalStoragePublicDirectory("/Velnovel/image/");
        directoryPath = pictureDir.getPath();
        // If the app folder neither exists nor can be created, the crop file goes to the storage
        // root instead.
        if (!pictureDir.exists() && !pictureDir.mkdirs()) {
            directoryPath = Environment.getExternalStorageDirectory().getPath();
        }
        // The suffix is SystemClock.currentThreadTimeMillis, the calling thread's CPU time in
        // milliseconds; example path: <dir>/head_1234.png.
        String timeStamp = "head_" + SystemClock.currentThreadTimeMillis();
        mIconPath = directoryPath + File.separator + timeStamp + ".png";
        Intent intent = new Intent("com.android.camera.action.CROP"); //To Crop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Let the crop activity read the content uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // An aspect of 1:1 with a 512 by 512 output gives a square icon.
        intent.putExtra("aspectX", 1); // Maintain the ratio
        intent.putExtra("aspectY", 1);
        //512x512 frame for the image
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        // The crop is written to mIconPath and return-data false asks for no bitmap in the result,
        // so uploadUserPhoto works from the file path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mIconPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, ImageTools.REQUEST_CODE_CUT);
    }

    private boolean checkEmailFormat(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            String emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
            Pattern pattern = Pattern.compile(emailPattern);
            Matcher matcher = pattern.matcher(email);
            return matcher.matches();
        }
    }

    /**
     * Opens a chooser built by DialogUtil for the given key with the current option preselected;
     * only the Cancel and Save clicks are handled.
     */
    public void setOptionsLayout(final String type, final int current) {
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(getContext()).create();
        final DialogUtil dialogUtil = new DialogUtil();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.common_choose_cancel:
                        dialog.dismiss();
                        break;

                    case R.id.common_choose_save:
                        // The two callers in onClick pass the literal keys, so the else branch
                        // handles "hemoglobinSensitivity".
                        if (type == "virtualArmCuff") {
                            // Send arm cuff setting to device
                            if (AppDeviceManager.getInstance(getContext()).isDeviceConnected()) {
                                // The device is written only when it is connected and
                                // DeviceUtil.isFlatSupported passes; the profile edit, stored
                                // value and label change happen either way, without waiting for
                                // either reply.
                                if (DeviceUtil.isFlatSupported(getContext())) {
                                    AppDeviceManager.getInstance(getContext()).
                                            setVirtualArmCuff(dialogUtil.getOption(), mQueryShareResponse);
                                }
                            }
                            // Update arm cuff to profile
                            SettingsManager.getInstance(getActivity().getApplication()).
                                    editVirtualArmCuff(dialogUtil.getOption(), mQueryShareResponse);
                            // Show settings on screen
                            mUserManager.setUserInfo("virtualArmCuff", String.valueOf(dialogUtil.getOption()));
                            // The chosen option indexes the label array, so it must lie within
                            // that array's bounds.
                            mVirtualArmCuff.setText(UserConstant.mVirualArmCuffArray[dialogUtil.getOption()]);
                            dialog.dismiss();
                        } else {
                            // Send hemoglobin settings to device
                            if (AppDeviceManager.getInstance(getContext()).isDeviceConnected()) {
                                if (DeviceUtil.isFlatSupported(getContext())) {
                                    AppDeviceManager.getInstance(getContext()).
                                            setHemoglobinSensitivity(dialogUtil.getOption(), mQueryShareResponse);
                                }
                            }
                            // Update hemoglobin setting to user account
                            SettingsManager.getInstance(getActivity().getApplication()).
                                    editHemoglobinSeneitivity(dialogUtil.getOption(), mQueryShareResponse);
                            // Display on screen
                            mUserManager.setUserInfo("hemoglobinSensitivity", String.valueOf(dialogUtil.getOption()));
                            // As in the arm cuff branch, the stored value and label change at
                            // once, whatever the later device and profile replies report.
                            mHemoglobinSensitivity.setText(UserConstant.mHemoglobinSensitivityArray[dialogUtil.getOption()]);
                            dialog.dismiss();
                        }
                        break;
                }
            }
        };
        // DialogUtil fills the dialog and holds the chosen option that the Save branch reads
        // through getOption.
        dialogUtil.setOptionsLayout(dialog, type, current, getContext(), onClickListener);
    }
}
