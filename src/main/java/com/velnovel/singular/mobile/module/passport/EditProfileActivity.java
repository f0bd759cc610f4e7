/*
 * Lets the signed-in user edit their profile across three tabbed panels (basic, extended and bio).
 * It loads stored values from UserManager into text fields, validates them on save and passes them
 * to SettingsManager for upload. initData must run before initViews, because initViews reads the
 * managers and the saved tab index while it inflates the panels and fills every field.
 * initListeners then wires the clicks and builds the date picker from the birth date that
 * initViews parsed. A new picture goes through permission checks, a camera or gallery intent, a
 * crop intent writing to mIconPath and saveBitmap, and mUserIconPath carries it to the upload. The
 * arm cuff and hemoglobin sensitivity indices live in fields shared by the options dialog, device
 * callbacks and save.
 */
package com.velnovel.singular.mobile.module.passport;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.DeviceUtil;
import com.velnovel.singular.mobile.common.utils.DialogUtil;
import com.velnovel.singular.mobile.common.utils.TextTool;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.ActionSheetDialog;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.common.view.MyProfilePopupWindow;
import com.velnovel.singular.mobile.common.view.PickerDialog;
import com.velnovel.singular.mobile.constant.UserConstant;
import com.velnovel.singular.mobile.module.device.AppDeviceManager;
import com.velnovel.singular.mobile.module.settings.SettingsManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for clicks, for focus on the gender and birthday fields (which open pickers instead of a
 * keyboard), and for arm cuff or hemoglobin changes reported by the device while the screen is
 * resumed.
 */
public class EditProfileActivity extends BaseActivity implements View
        .OnClickListener, View.OnFocusChangeListener, AppDeviceManager.
        UpdateVacOrHsReceivedListener {

    private static final String TAG = "EditProfileActivity";
    /**
     * Sent for optional extended fields left blank, so their keys are still present in the
     * uploaded details map.
     */
    private static final String STRING_EMPTY = "";
    private static final String DECIMAL_PATTERN = "0.0";
    /**
     * English symbols force '.' as the decimal separator, which checkDetails needs when it
     * reparses the text with Double.valueOf; with the default HALF_EVEN rounding, 70.25 formats as
     * "70.2".
     */
    private DecimalFormat singleDecimal= new DecimalFormat(DECIMAL_PATTERN,new DecimalFormatSymbols(Locale
            .ENGLISH));
    /**
     * The request code is passed to requestPermissions and routed back through
     * onRequestPermissionsResult; a storage grant opens the photo sheet and a camera grant starts
     * capture.
     */
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1001;
    private static final int PERMISSIONS_REQUEST_CAMERA = 1002;
    /**
     * Controls whether the photo sheet offers a delete item; it becomes true when a stored icon
     * loads or a crop is saved, and false after deletion.
     */
    private boolean enableDelete = false;
    private UserManager mUserManager;
    private SettingsManager mSettingManager;
    private ImageTools mImageTools;
    private TextView mTextSave;
    private ImageView mReturnBtn;
    private TabLayout mTabLayout;
    private LinearLayout mBasicLayout;
    private LinearLayout mExtendedLayout;
    private LinearLayout mBioLayout;
    private LayoutInflater mInflater;
    private View mLayoutArea;
    private TextInputLayout mIdLayout;
    private EditText mId;
    private TextInputLayout mSSNLayout;
    private EditText mSSN;
    private TextInputLayout mEmailLayout;
    private EditText mEmail;
    private TextInputLayout mFirstLayout;
    private EditText mFirstName;
    private TextInputLayout mLastLayout;
    private EditText mLastName;
    private TextInputLayout mGenderLayout;
    private EditText mGender;
    private TextInputLayout mBirthdayLayout;
    private EditText mBirthday;
    private ImageView mIcon;
    /**
     * The path handed to setIconAndInfo on save; it stays null unless a cropped image decoded
     * successfully.
     */
    private String mUserIconPath;
    private TextInputLayout mPlaceLayout;
    private EditText mPlace;
    private TextInputLayout mCountryLayout;
    private EditText mCountry;
    private TextInputLayout mHomeLayout;
    private EditText mHomePhone;
    private TextInputLayout mMobileLayout;
    private EditText mMobilePhone;
    private TextInputLayout mZipLayout;
    private EditText mZipCode;
    private TextInputLayout mWeightLayout;
    private EditText mWeight;
    private TextView mWeightUnit;
    private TextInputLayout mHeightLayout;
    private EditText mHeight;
    private TextView mHeightUnit;
    private TextView mHemoglobinSensitivity;
    private TextView mVirtualArmCuff;
    /**
     * Index into UserConstant.mVirualArmCuffArray, so it must stay within that array's bounds.
     */
    private int mVirtualArmCuffLevel;
    private ImageView mEditVirtualArmCuff;
    private ImageView mEditHemoglobinSensitivity;
    /**
     * Index into UserConstant.mHemoglobinSensitivityArray, with the same bounds rule.
     */
    private int mHemoglobinSensitivityRange;
    /**
     * The month is 1-based here: initViews reads it from the stored date, and the picker listener
     * adds one to DatePicker's 0-based month.
     */
    private int mYear, mMonth, mDay;
    private int mProfileTab;
    private View.OnClickListener mOnClickDateListener;
    private PickerDialog mDatePickerDialog;
    /**
     * The camera writes to this URI, and onActivityResult reuses it for cropping because the
     * capture result carries no image URI.
     */
    private Uri mFileUri;
    /**
     * Set by startPhotoZoom before the crop starts, then read after the crop returns to decode and
     * rewrite the image.
     */
    private String mIconPath;
    private Bitmap mHeadBitmap;
    private String mEditWeight;

    /**
     * Kept in a field so the OK handler inside the dialog can dismiss it.
     */
    private CancelableAlertDialog mDiscardDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates to the base class; the setup work lives in the initData, initViews and
        // initListeners overrides.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        mUserManager = UserManager.getInstance(getApplication());
        mSettingManager = SettingsManager.getInstance(getApplication());
        mImageTools = new ImageTools(this);
        // Value 0 opens the basic tab, 1 opens the extended tab, and any other value opens the bio
        // tab.
        mProfileTab = mUserManager.getProfileTab();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_edit_profile);
        String date = mUserManager.getUserInfo("dateBirth");
        // The stored birth date must have three numeric parts separated by dashes, or parsing
        // throws; for example "1985-03-07" gives 1985, 3 and 7, since Integer.valueOf accepts the
        // leading zero.
        String[] values = date.split("-");
        mYear = Integer.valueOf(values[0]);
        mMonth = Integer.valueOf(values[1]);
        mDay = Integer.valueOf(values[2]);

        mReturnBtn = (ImageView) findViewById(R.id.title_left_icon);

        // Giving the title focus keeps the first EditText from taking focus, and bringing up the
        // keyboard, when the screen opens.
        TextView mTopTitle = (TextView) findViewById(R.id.title_top_text);
        if (mTopTitle != null) {
            mTopTitle.setText(R.string.user_info);
            mTopTitle.setVisibility(View.VISIBLE);
            mTopTitle.setFocusable(true);
            mTopTitle.setFocusableInTouchMode(true);
            mTopTitle.requestFocus();
            mTopTitle.requestFocusFromTouch();
        }
        mTextSave = (TextView) findViewById(R.id.title_right_text);
        if (mTextSave != null) {
            mTextSave.setVisibility(View.VISIBLE);
            mTextSave.setText(R.string.save);
        }
        //Tab initialization
        mTabLayout = (TabLayout) findViewById(R.id.e_profile_tab);
        // Tabs are added in the order basic, extended, bio, so positions 0, 1 and 2 match the
        // default-tab choice below and the switch in onTabSelected.
        List<String> tab = new ArrayList<>();
        tab.add(getString(R.string.basic_profile).toUpperCase());
        tab.add(getString(R.string.extended_profile).toUpperCase());
        tab.add(getString(R.string.bio_profile).toUpperCase());
        for (String tabName : tab) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabName));
        }

        //Contents initialization
        mBasicLayout = (LinearLayout) findViewById(R.id.e_profile_basic_details);
        mExtendedLayout = (LinearLayout) findViewById(R.id.e_profile_extended_details);
        mBioLayout = (LinearLayout) findViewById(R.id.e_profile_bio_details);
        mInflater = LayoutInflater.from(this);
        // Each panel layout is inflated without a parent and appended to its container;
        // mLayoutArea is simply reused for all three.
        mLayoutArea = mInflater.inflate(R.layout.profile_basic_edit, null);
        mBasicLayout.addView(mLayoutArea);
        mLayoutArea = mInflater.inflate(R.layout.profile_extended_edit, null);
        mExtendedLayout.addView(mLayoutArea);
        mLayoutArea = mInflater.inflate(R.layout.profile_bio_edit, null);
        mBioLayout.addView(mLayoutArea);

        //Set the default tab.
        if (mProfileTab == 0) {
            mTabLayout.getTabAt(0).select();
            mBasicLayout.setVisibility(View.VISIBLE);
            mExtendedLayout.setVisibility(View.GONE);
            mBioLayout.setVisibility(View.GONE);
        } else if (mProfileTab == 1) {
            mTabLayout.getTabAt(1).select();
            mExtendedLayout.setVisibility(View.VISIBLE);
            mBasicLayout.setVisibility(View.GONE);
            mBioLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.getTabAt(2).select();
            mBioLayout.setVisibility(View.VISIBLE);
            mBasicLayout.setVisibility(View.GONE);
            mExtendedLayout.setVisibility(View.GONE);
        }

        //Set the default user icon.
        mIcon = (ImageView) findViewById(R.id.e_profile_icon);
        Bitmap bitmap = mUserManager.getIconBitmap();
        // The delete option becomes available only when a stored icon bitmap exists and the icon
        // view was found.
        if (bitmap != null && mIcon != null) {
            mIcon.setImageBitmap(mImageTools.getRoundedCornerBitmap(bitmap));
            enableDelete = true;
        }

        //Initialize the basic profile information
        mEmailLayout = (TextInputLayout) mBasicLayout.findViewById(R.id.profile_basic_edit_email);
        mFirstLayout = (TextInputLayout) mBasicLayout.findViewById(R.id.profile_basic_edit_first);
        mLastLayout = (TextInputLayout) mBasicLayout.findViewById(R.id.profile_basic_edit_last);
        mGenderLayout = (TextInputLayout) mBasicLayout.findViewById(R.id.profile_basic_edit_gender);
        mBirthdayLayout = (TextInputLayout) mBasicLayout.findViewById(R.id
                .profile_basic_edit_birth);
        mCountryLayout = (TextInputLayout) mBasicLayout.findViewById(R.id
                .profile_basic_edit_country);

        //Initialize the extended profile information
        mIdLayout = (TextInputLayout) mExtendedLayout.findViewById(R.id.profile_extended_edit_id);
        mSSNLayout = (TextInputLayout) mExtendedLayout.findViewById(R.id.profile_extended_edit_ssn);
        mPlaceLayout = (TextInputLayout) mExtendedLayout.findViewById(R.id
                .profile_extended_edit_place);
        mHomeLayout = (TextInputLayout) mExtendedLayout.findViewById(R.id
                .profile_extended_edit_home);
        mMobileLayout = (TextInputLayout) mExtendedLayout.findViewById(R.id
                .profile_extended_edit_mobile);
        mZipLayout = (TextInputLayout) mExtendedLayout.findViewById(R.id
                .profile_extended_edit_zip);
        //Initialize the bio information
        mWeightLayout = (TextInputLayout) mBioLayout.findViewById(R.id.profile_bio_edit_weight);
        mWeightUnit = (TextView) mBioLayout.findViewById(R.id.profile_bio_edit_weight_unit);
        mHeightLayout = (TextInputLayout) mBioLayout.findViewById(R.id.profile_bio_edit_height);
        mHeightUnit = (TextView) mBioLayout.findViewById(R.id.profile_bio_edit_height_unit);
        mHemoglobinSensitivity = (TextView) mBioLayout.findViewById
                (R.id.profile_bio_hemoglobin_sensitivity);
        mVirtualArmCuff = (TextView) mBioLayout.findViewById(R.id.profile_bio_arm_cuff);

        mEditVirtualArmCuff = (ImageView) mBioLayout.findViewById(R.id.profile_bio_edit_arm_cuff);
        mEditHemoglobinSensitivity = (ImageView) mBioLayout.findViewById(R.id
                .profile_bio_edit_hemoglobin_sensitivity);
        mEditHemoglobinSensitivity.setOnClickListener(this);
        mEditVirtualArmCuff.setOnClickListener(this);

        //Get the userId
        if (mIdLayout != null) {
            mId = mIdLayout.getEditText();
        }
        String userId = mUserManager.getUserInfo("idNum");
        if (!TextUtils.isEmpty(userId) && mId != null) {
            mId.setText(userId);
        }
        //Get the userSSN
        if (mSSNLayout != null) {
            mSSN = mSSNLayout.getEditText();
        }
        String userSSN = mUserManager.getUserInfo("ssn");
        if (!TextUtils.isEmpty(userSSN) && mSSN != null) {
            mSSN.setText(userSSN);
        }
        //Get the userEmail
        if (mEmailLayout != null) {
            mEmail = mEmailLayout.getEditText();
        }
        String userEmail = mUserManager.getUserInfo("email");
        if (!TextUtils.isEmpty(userEmail) && mEmail != null) {
            // A stored email that fails checkEmailFormat is not shown, so the field stays blank.
            if (checkEmailFormat(userEmail)) {
                mEmail.setText(userEmail);
            }
        }
        //Get the userFirst
        if (mFirstLayout != null) {
            mFirstName = mFirstLayout.getEditText();
            if (mFirstName != null) {
                // Emoji are filtered out and the length is capped by an integer resource; the same
                // is done for the last name and the place of birth.
                mFirstName.setFilters(new InputFilter[]{TextTool.emojiFilter, new
                        InputFilter.LengthFilter(getResources().getInteger(R.integer
                                .first_name_max_length))});
                mFirstName.setSingleLine();
            }
        }
        String userFirst = mUserManager.getUserInfo("firstName");
        if (!TextUtils.isEmpty(userFirst) && mFirstName != null) {
            mFirstName.setText(userFirst);
        }
        //Get the userLast
        if (mLastLayout != null) {
            mLastName = mLastLayout.getEditText();
            if (mLastName != null) {
                mLastName.setFilters(new InputFilter[]{TextTool.emojiFilter, new
                        InputFilter.LengthFilter(getResources().getInteger(R.integer
                                .last_name_max_length))});
                mLastName.setSingleLine();
            }
        }
        String userLast = mUserManager.getUserInfo("lastName");
        if (!TextUtils.isEmpty(userLast) && mLastName != null) {
            mLastName.setText(userLast);
        }
        //Get the userGender
        if (mGenderLayout != null) {
            mGender = mGenderLayout.getEditText();
            if (mGender != null) {
                // TYPE_NULL keeps the soft keyboard away; the value comes from the popup that
                // onFocusChange opens.
                mGender.setInputType(InputType.TYPE_NULL);
            }
        }
        String userGender = mUserManager.getUserInfo("gender");
        if (!TextUtils.isEmpty(userGender)) {
            // A stored "1" shows as male and any other non-empty value as female; checkDetails
            // maps the female label back to "2" and everything else to "1".
            if (userGender.equalsIgnoreCase("1")) {
                mGender.setText(R.string.male);
            } else {
                mGender.setText(R.string.female);
            }
        }
        //Get the userBirth
        if (mBirthdayLayout != null) {
            mBirthday = mBirthdayLayout.getEditText();
            if (mBirthday != null) {
                mBirthday.setInputType(InputType.TYPE_NULL);
            }
        }
        String userBirth = mUserManager.getUserInfo("dateBirth");
        if (!TextUtils.isEmpty(userBirth) && mBirthday != null) {
            // Only the month and year of the stored date are displayed; the full date stays in
            // mYear, mMonth and mDay.
            mBirthday.setText(TimeDisplayFormat.getInstance().getMonthAndYear(getApplication(),
                    TimeTool.getDateTime(userBirth)));
        }

         /*Bio profile, health details*/

        //get user weight
        if (mWeightLayout != null) {
            mWeight = mWeightLayout.getEditText();
        }
        // The stored weight is in kilograms and is converted only for display; for example 70 kg
        // in lb mode shows as 70 × 2.204622507095337 = 154.32…, formatted "154.3".
        String weightUnit = mUserManager.getUserInfo("unit_weight");
        String editWeight = mUserManager.getUserInfo("weight");
        if (!TextUtils.isEmpty(editWeight) && mWeight != null) {
            // The unit check compares against the localized string resource; any unit other than
            // lb is shown as kg.
            if (weightUnit.equalsIgnoreCase(getString(R.string.lb))) {
                mWeightUnit.setText(R.string.lb);
                double i = Double.parseDouble(editWeight) * 2.204622507095337;
                String weight = String.valueOf(singleDecimal.format(i));
                mWeight.setText(weight);
            } else {
                mWeightUnit.setText(R.string.kg);
                String weight = singleDecimal.format(Double.parseDouble(editWeight));
                mWeight.setText(weight);
            }
        }
        //get user height
        if (mHeightLayout != null) {
            mHeight = mHeightLayout.getEditText();
        }
        String heightUnit = mUserManager.getUserInfo("unit_height");
        String height = mUserManager.getUserInfo("height");
        if (!TextUtils.isEmpty(height) && mHeight != null) {
            // In inch mode the stored height is multiplied by this constant for display, and
            // checkDetails divides by the same constant, so the stored value keeps the unit of the
            // cm branch; for example 170 shows as "5.6".
            if (heightUnit.equalsIgnoreCase(getString(R.string.inch))) {
                mHeightUnit.setText(R.string.inch);
                double i = Double.parseDouble(height) * 0.03280840069055557;
                String heightInch = String.valueOf(singleDecimal.format(i));
                mHeight.setText(heightInch);
            } else {
                mHeightUnit.setText(R.string.cm);
                String heightCm = singleDecimal.format(Double.parseDouble(height));
                mHeight.setText(heightCm);
            }
        }

        //Get the country
        if (mCountryLayout != null) {
            mCountry = mCountryLayout.getEditText();
        }
        String country = mUserManager.getUserInfo("country");
        if (!TextUtils.isEmpty(country) && mCountry != null) {
            mCountry.setText(country);
        }
        //Get the userPlace
        if (mPlaceLayout != null) {
            mPlace = mPlaceLayout.getEditText();
            if (mPlace != null) {
                mPlace.setFilters(new InputFilter[]{TextTool.emojiFilter, new
                        InputFilter.LengthFilter(getResources().getInteger(R.integer
                                .place_max_length))});
                mPlace.setSingleLine();
            }
        }
        String userPlace = mUserManager.getUserInfo("placeBirth");
        if (!TextUtils.isEmpty(userPlace) && mPlace != null) {
            mPlace.setText(userPlace);
        }
        //Get the userHomePhone
        if (mHomeLayout != null) {
            mHomePhone = mHomeLayout.getEditText();
        }
        String userPhone = mUserManager.getUserInfo("phone");
        if (!TextUtils.isEmpty(userPhone) && mHomePhone != null) {
            mHomePhone.setText(userPhone);
        }

        //Get the userMobilePhone
        if (mMobileLayout != null) {
            mMobilePhone = mMobileLayout.getEditText();
        }
        String mobilePhone = mUserManager.getUserInfo("mobile");
        if (!TextUtils.isEmpty(mobilePhone) && mMobilePhone != null) {
            mMobilePhone.setText(mobilePhone);
        }
        //Get the userZipcode
        if (mZipLayout != null) {
            mZipCode = mZipLayout.getEditText();
        }
        String userZipCode = mUserManager.getUserInfo("zipcode");
        if (!TextUtils.isEmpty(userZipCode) && mZipCode != null) {
            mZipCode.setText(userZipCode);
        }

        //Get the user virtualArmCuff
        mVirtualArmCuffLevel = Integer.parseInt(mUserManager.getUserInfo("virtualArmCuff"));
        mVirtualArmCuff.setText(UserConstant.mVirualArmCuffArray[mVirtualArmCuffLevel]);
        //Get the user hemoglobinSensitivity
        mHemoglobinSensitivityRange = Integer.parseInt(mUserManager.getUserInfo
                ("hemoglobinSensitivity"));
        mHemoglobinSensitivity.setText(UserConstant.mHemoglobinSensitivityArray
                [mHemoglobinSensitivityRange]);
    }


    @Override
    protected void initListeners() {
        // Uses views and the birth date set up in initViews, so it must run after that method.
        mReturnBtn.setOnClickListener(this);
        mTextSave.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        // Gender and birthday react to focus rather than clicks, because their TYPE_NULL fields
        // open pickers instead of a keyboard.
        mGender.setOnFocusChangeListener(this);
        mBirthday.setOnFocusChangeListener(this);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Hiding the keyboard first keeps it from staying open for a field whose panel is
                // about to become hidden.
                hideInput();
                switch (tab.getPosition()) {
                    case 0:
                        mBasicLayout.setVisibility(View.VISIBLE);
                        mExtendedLayout.setVisibility(View.GONE);
                        mBioLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        mExtendedLayout.setVisibility(View.VISIBLE);
                        mBasicLayout.setVisibility(View.GONE);
                        mBioLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        mBioLayout.setVisibility(View.VISIBLE);
                        mBasicLayout.setVisibility(View.GONE);
                        mExtendedLayout.setVisibility(View.GONE);
                        break;
                    default:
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

        // On confirm it reads the picker, adds one to the 0-based month, shows the formatted date
        // and closes the picker through dismissAlertDialog.
        mOnClickDateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker datePickerView = mDatePickerDialog.getBirthDate();
                mYear = datePickerView.getYear();
                mMonth = datePickerView.getMonth() + 1;
                mDay = datePickerView.getDayOfMonth();
                mBirthday.setText(TimeDisplayFormat.getInstance().getBirthDateString(
                        getApplication(), mYear, mMonth, mDay));
                dismissAlertDialog();
            }
        };
        // Built once, seeded with the birth date parsed in initViews as strings in year, month,
        // day order; the true and 3 arguments are passed through to PickerDialog unchanged.
        mDatePickerDialog = new PickerDialog(EditProfileActivity.this, true, 3, new String[]{String
                .valueOf(mYear), String.valueOf(mMonth), String.valueOf(mDay)}, mOnClickDateListener);
    }

    @Override
    protected void dismissAlertDialog() {
        super.dismissAlertDialog();
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon asks for confirmation, Save validates and uploads, the icon starts the
        // photo flow, and the two bio edit icons open an options dialog preselected with the
        // current index.
        switch (v.getId()) {
            case R.id.title_left_icon:
                showDiscardDialog();
                break;
            case R.id.title_right_text:
                checkDetails();
                break;
            case R.id.e_profile_icon:
                handleProfileIconChange();
                break;
            case R.id.profile_bio_edit_arm_cuff:
                setOptionsLayout("virtualArmCuff", mVirtualArmCuffLevel);
                break;
            case R.id.profile_bio_edit_hemoglobin_sensitivity:
                setOptionsLayout("hemoglobinSensitivity", mHemoglobinSensitivityRange);
                break;
            default:
                break;
        }
    }

    private void handleProfileIconChange() {
        // Both read and write storage access are required; if either one is missing, both are
        // requested under the read request code and the photo sheet opens only after the grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else
            showSelectionDialog();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only the first result decides; for the storage request that is
                // READ_EXTERNAL_STORAGE, the first permission requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    showSelectionDialog();
                } else {
                    showAlertDialog(R.string.operation_failed, R.string
                            .external_storage_explanation, true);
                }
                break;
            }
            case PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    // Type 0 in getImage means camera capture.
                    getImage(0);
                } else {
                    showAlertDialog(R.string.operation_failed, R.string
                            .camera_explanation, true);
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits device-driven updates of the
        // two bio labels to the time the screen is in the foreground.
        AppDeviceManager.getInstance(this).regUpdateReceivedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppDeviceManager.getInstance(this).unRegUpdateReceivedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The gender popup is sized to the field's width and placed at its on-screen position;
        // clearing focus lets the next tap trigger focus, and the popup, again.
        if (v == mGender && hasFocus) {
            int width = v.getWidth();
            MyProfilePopupWindow mPopupWindow = new MyProfilePopupWindow
                    (this, mGender, width);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
            v.clearFocus();

        }
        if (v == mBirthday && hasFocus) {
            // Closes the keyboard and any other dialog before showing the date picker, then clears
            // focus so the next tap reopens it.
            hideInput();
            dismissAlertDialog();
            mDatePickerDialog.show();
            v.clearFocus();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0: camera capture, 1: gallery pick, 2: crop result
        if (requestCode == ImageTools.REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                // A gallery pick returns the image URI in data, so a null data or a non-OK result
                // skips cropping.
                startPhotoZoom(data.getData());
            }
        } else if (requestCode == ImageTools.REQUEST_CODE_CAPTURE_CAMEIA) {
            if (resultCode == RESULT_OK) {
                // The camera wrote to the EXTRA_OUTPUT target, so the saved mFileUri is cropped
                // rather than anything in data.
                startPhotoZoom(mFileUri);
            }
        } else if (requestCode == ImageTools.REQUEST_CODE_CUT) {
            if (resultCode == RESULT_OK) {
                // The crop wrote to mIconPath; only a successful decode leads to rewriting the
                // file and turning on the delete option.
                getImageToView(data);
                if (mHeadBitmap != null) {
                    saveBitmap();
                    enableDelete = true;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the back icon: the screen finishes only when the discard dialog's OK
        // is pressed.
        showDiscardDialog();
    }

    private void showDiscardDialog() {
        // A new dialog is built on every call and replaces the field; the OK handler dismisses it
        // and finishes the activity without saving.
        mDiscardDialog = new CancelableAlertDialog(EditProfileActivity.this,
                getString(R.string.profile_discard_title),
                getString(R.string.profile_discard_text),
                getString(R.string.ok), getString(R.string.common_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDiscardDialog.dismiss();
                        finish();
                    }
                });
        // A cancelable dialog lets the user close it and stay on the screen with their edits.
        mDiscardDialog.setCancelable(true);
        mDiscardDialog.show();
    }

    private void getImage(int type) {
        // Type 1 opens the gallery and type 0 opens the camera; any other value does nothing.
        if (type == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images
                    .Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, ImageTools.REQUEST_CODE_PICK_IMAGE);
        } else if (type == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // create a file to save the image
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                mFileUri = FileProvider.getUriForFile(this, "com.velnovel.singular.mobile.fileprovider", ImageTools.getOutputMediaFile());
            }else{
                mFileUri = mImageTools.getOutputMediaFileUri();
                if (mFileUri == null) {
                    makeToast(getApplicationContext(), getString(R.string.no_sdcard));
                    return;
                }
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
            startActivityForResult(intent, ImageTools.REQUEST_CODE_CAPTURE_CAMEIA);

        }
    }

    private void saveBitmap() {
        // Any existing file at mIconPath is removed and the bitmap is written back as PNG; PNG is
        // lossless, so the quality value of 100 has no effect, and write errors are only printed.
        File file = new File(mIconPath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (mHeadBitmap != null) {
                mHeadBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getImageToView(Intent data) {
        // The image is read from mIconPath, where the crop wrote it; if decoding returns null, the
        // icon and mUserIconPath keep their previous values.
        mHeadBitmap = BitmapFactory.decodeFile(mIconPath);
        if (mHeadBitmap != null) {
            mIcon.setImageBitmap(mImageTools.getRoundedCornerBitmap(mHeadBitmap));
            mIcon.setBackground(null);
            mUserIconPath = mIconPath;
        }
    }

    /**
     * Does nothing if external storage is not mounted. Output goes to a public "Velnovel/image"
     * directory, or to the storage root if that directory cannot be created.
     */
    public void startPhotoZoom(Uri uri) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory("/Velnovel/image/");
        String path = dir.getPath();
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                path = Environment.getExternalStorageDirectory().getPath();
            }
        }
        // The file gets a "head_" prefix, a suffix from SystemClock.currentThreadTimeMillis and
        // the .png extension, and this path is what getImageToView later decodes.
        mIconPath = path + File.separator + "head_" + SystemClock.currentThreadTimeMillis()
                + ".png";
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the crop app read access to the content URI that getImage creates on N and
            // above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        // The crop requests a 1:1 area scaled to 512 × 512, written to mIconPath; return-data
        // false means the result is read from that file rather than from the returned Intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mIconPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        startActivityForResult(intent, ImageTools.REQUEST_CODE_CUT);
    }

    private void showSelectionDialog() {

        // The sheet can't be dismissed by back or by an outside touch, so it closes only through
        // one of its items.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable
                (false).setCanceledOnTouchOutside(false);
        if (enableDelete) {
            actionSheetDialog.addSheetItem(getString(R.string.profile_dialog_delete_photo),
                    ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog
                            .OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Deleting resets the icon, clears both paths and the stored
                            // localIconPath; once that reads back as null, checkDetails sends an
                            // empty picture value.
                            mIcon.setImageResource(R.mipmap.icon_user_default_add);
                            mIconPath = null;
                            mUserIconPath = null;
                            enableDelete = false;
                            mUserManager.setUserInfo("localIconPath", null);
                        }
                    });
        }
        actionSheetDialog.addSheetItem(getString(R.string.profile_dialog_take_photo),
                ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog
                        .OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Without the camera permission it is requested, and capture starts from
                        // onRequestPermissionsResult after a grant.
                        if (ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest
                                .permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(EditProfileActivity.this, new
                                    String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
                        } else {
                            getImage(0);
                        }
                    }
                });
        actionSheetDialog.addSheetItem(getString(R.string.profile_dialog_choose_photo),
                ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog
                        .OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        getImage(1);
                    }
                });
        actionSheetDialog.setWindowGravity(Gravity.CENTER);
        actionSheetDialog.show();
    }

    private void checkDetails() {
        // Collects every value into the details map, marking invalid fields on their layouts as it
        // goes; the upload starts only if no field set hasError.
        HashMap<String, Object> details = new HashMap<String, Object>();
        boolean hasError = false;
        hideInput();
        // The first and last names are required; an empty one shows an error, and a valid one
        // clears any earlier error.
        String currentFirstName = mFirstName.getText().toString();
        if (!TextUtils.isEmpty(currentFirstName)) {
            mFirstLayout.setError(null);
            mFirstLayout.setErrorEnabled(false);
            details.put("firstName", currentFirstName);
        } else {
            mFirstLayout.setError(getString(R.string.error_null_first_name));
            mFirstLayout.setErrorEnabled(true);
            hasError = true;
        }

        String currentLastName = mLastName.getText().toString();
        if (!TextUtils.isEmpty(currentLastName)) {
            mLastLayout.setError(null);
            mLastLayout.setErrorEnabled(false);
            details.put("lastName", currentLastName);
        } else {
            mLastLayout.setError(getString(R.string.error_null_last_name));
            mLastLayout.setErrorEnabled(true);
            hasError = true;
        }

        String gender = mGender.getText().toString();
        // Any gender text other than the female label, including an empty field, is sent as "1".
        if (gender.equals(getString(R.string.female))) {
            details.put("gender", "2");
        } else {
            details.put("gender", "1");
        }

        // getBirthString zero-pads the month and day, so the value keeps the year-month-day form
        // that initViews splits.
        details.put("dateBirth", getBirthString(mYear, mMonth, mDay));

        /*Bio profile, health details*/
        String getWeight = mWeight.getText().toString();
        if (TextUtils.isEmpty(getWeight)) {
            mWeightLayout.setError(getString(R.string.error_null_weight));
            mWeightLayout.setErrorEnabled(true);
            hasError = true;
        } else {
            try {
                if (mWeightUnit.getText().toString().equalsIgnoreCase(getResources().getString
                        (R.string.kg))) {
                    double weight = Double.valueOf(getWeight);
                    if (weight > 0.1 && weight < 999) {
                        mWeightLayout.setError(null);
                        mWeightLayout.setErrorEnabled(false);
                        details.put("weight", String.valueOf(weight));
                    } else {
                        mWeightLayout.setError(getString(R.string.weight_range));
                        mWeightLayout.setErrorEnabled(true);
                        hasError = true;
                    }
                } else {
                    double weight = Double.valueOf(getWeight) / 2.204622507095337;
                    if (weight > 0.1 && weight < 999) {
                        mWeightLayout.setError(null);
                        mWeightLayout.setErrorEnabled(false);
                        details.put("weight", String.valueOf(weight));
                    } else {
                        mWeightLayout.setError(getString(R.string.weight_range));
                        mWeightLayout.setErrorEnabled(true);
                        hasError = true;
                    }
                }
            } catch (Exception e) {
                mWeightLayout.setError(getString(R.string.weight_digits));
                mWeightLayout.setErrorEnabled(true);
                hasError = true;
            }
        }

        // In cm mode the number is used directly; otherwise it is divided by the display constant,
        // so "5.6" becomes about 170.69 and passes the same exclusive 0.1 to 999 range check.
        String getHeight = mHeight.getText().toString();
        if (TextUtils.isEmpty(getHeight)) {
            mHeightLayout.setError(getString(R.string.error_null_height));
            mHeightLayout.setErrorEnabled(true);
            hasError = true;
        } else {
            if (mHeightUnit.getText().toString().equalsIgnoreCase(getResources().getString
                    (R.string.cm))) {
                try {
                    double height = Double.valueOf(getHeight);
                    if (height > 0.1 && height < 999) {
                        mHeightLayout.setError(null);
                        mHeightLayout.setErrorEnabled(false);
                        details.put("height", String.valueOf(height));
                    } else {
                        mHeightLayout.setError(getString(R.string.height_range));
                        mHeightLayout.setErrorEnabled(true);
                        hasError = true;
                    }
                } catch (Exception e) {
                    mHeightLayout.setError(getString(R.string.height_digits));
                    mHeightLayout.setErrorEnabled(true);
                    hasError = true;
                }
            } else {
                try {
                    double height = Double.valueOf(getHeight) / 0.03280840069055557;
                    if (height > 0.1 && height < 999) {
                        mHeightLayout.setError(null);
                        mHeightLayout.setErrorEnabled(false);
                        details.put("height", String.valueOf(height));
                    } else {
                        mHeightLayout.setError(getString(R.string.height_range));
                        mHeightLayout.setErrorEnabled(true);
                        hasError = true;
                    }
                } catch (Exception e) {
                    mHeightLayout.setError(getString(R.string.height_digits));
                    mHeightLayout.setErrorEnabled(true);
                    hasError = true;
                }
            }
        }

        /*Extended profile*/
        String currentId = mId.getText().toString();
        if (!TextUtils.isEmpty(currentId)) {
            details.put("idNum", currentId);
        } else {
            details.put("idNum", STRING_EMPTY);
        }

        String currentSSN = mSSN.getText().toString();
        if (!TextUtils.isEmpty(currentSSN)) {
            details.put("ssn", currentSSN);
        } else {
            details.put("ssn", STRING_EMPTY);
        }

        String currentPlace = mPlace.getText().toString();
        if (!TextUtils.isEmpty(currentPlace)) {
            details.put("placeBirth", currentPlace);
        } else {
            details.put("placeBirth", STRING_EMPTY);
        }
        String currentHomePhone = mHomePhone.getText().toString();
        if (!TextUtils.isEmpty(currentHomePhone)) {
            details.put("phone", currentHomePhone);
        } else {
            details.put("phone", STRING_EMPTY);
        }
        String currentMobilePhone = mMobilePhone.getText().toString();
        if (!TextUtils.isEmpty(currentMobilePhone)) {
            details.put("mobile", currentMobilePhone);
        } else {
            details.put("mobile", STRING_EMPTY);
        }
        String zipCode = mZipCode.getText().toString();
        if (!TextUtils.isEmpty(zipCode)) {
            details.put("zipcode", zipCode);
        } else {
            details.put("zipcode", STRING_EMPTY);
        }

        // The email comes from the current user name, not from the email field, and is included
        // only when it matches the pattern.
        String currentEmail = mUserManager.getCurrentUserName();
        if (checkEmailFormat(currentEmail)) {
            details.put("email", currentEmail);
        }
        String currentPwd = mUserManager.getCurrentUserPwd();
        details.put("password", currentPwd);
        // The display name is added only when both names are non-empty, the same cases in which
        // neither name check set an error.
        if (!currentFirstName.isEmpty() && !currentLastName.isEmpty()) {
            String currentName = UserManager.getInstance(getApplication())
                    .getDisplayName(currentFirstName, currentLastName);
            details.put("displayName", currentName);
        }
        // Sends an empty picture value when no local icon path is recorded; otherwise it resends
        // the stored picture value.
        String getIconPath = mUserManager.getUserInfo("localIconPath");
        if (getIconPath == null) {
            details.put("picture", STRING_EMPTY);
        } else {
            details.put("picture", mUserManager.getUserInfo("picture"));
        }

        // These two go into the map as Integer objects and are saved locally as strings before the
        // validation result is checked, so they persist even when the upload is blocked.
        details.put("virtualArmCuff", mVirtualArmCuffLevel);
        details.put("hemoglobinSensitivity", mHemoglobinSensitivityRange);

        mUserManager.setUserInfo("virtualArmCuff", String.valueOf(mVirtualArmCuffLevel));
        mUserManager.setUserInfo("hemoglobinSensitivity", String.valueOf
                (mHemoglobinSensitivityRange));
        // Pushed to the device only when one is connected and DeviceUtil.isFlatSupported allows
        // it; the results go to mUpdateDeviceResponse.
        if (AppDeviceManager.getInstance(this).isDeviceConnected() &&
                DeviceUtil.isFlatSupported(this)) {
            AppDeviceManager.getInstance(this).setVirtualArmCuff(mVirtualArmCuffLevel,
                    mUpdateDeviceResponse);
            AppDeviceManager.getInstance(this).setHemoglobinSensitivity
                    (mHemoglobinSensitivityRange, mUpdateDeviceResponse);
        }
        if (!hasError) {
            // The loading dialog opened here is dismissed by both callbacks of
            // mUpdateInfoResponse.
            showLoadingDialog(getString(R.string.processing), true);
            //upload the icon and information details
            mSettingManager.setIconAndInfo(mUserIconPath, details, mUpdateInfoResponse);
        }
    }

    /**
     * Both callbacks post their UI work through runOnUiThread. Success shows a toast and finishes
     * the screen; an error keeps the screen open and picks its message by code.
     */
    private IResponseUIListener mUpdateInfoResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object msg, int flag, int resultCode) {
            Loglog.d(TAG, "UpdateInfo onResponse");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    makeToast(EditProfileActivity.this, getString(R.string.profile_update_toast));
                    finish();
                }
            });
        }

        @Override
        public void onErrorResponse(final int errorCode, int flag, int resultCode) {
            Loglog.d(TAG, "UpdateInfo onErrorResponse");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    // Code 202 shows the connection-timeout toast, 203 a warning dialog asking the
                    // user to log in again, 211 the exit-warning toast, and any other code the
                    // generic failure toast.
                    switch (errorCode) {
                        case 202:
                            makeToast(EditProfileActivity.this, getString(R.string.connection_timeout));
                            break;
                        case 203:
                            showAlertDialog(R.string.dialog_title_warning, R.string
                                    .login_again, true);
                            break;
                        case 211:
                            makeToast(EditProfileActivity.this, getString(R.string.edit_profile_exit_warning));
                            break;
                        default:
                            makeToast(EditProfileActivity.this, getString(R.string
                                    .operation_failed));
                            break;
                    }
                }
            });
        }
    };

    /**
     * Only logs results for the two device settings; a toast appears only when the error code is
     * 1, and other flags are ignored.
     */
    private IResponseUIListener mUpdateDeviceResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object msg, int flag, int resultCode) {
            // 12001: arm cuff update, 13001: hemoglobin sensitivity update
            if (flag == 12001) {
                Loglog.i(TAG, "update device arm cuff successfully completed");
            } else if (flag == 13001) {
                Loglog.i(TAG, "update device hemoglobin sensitivity successfully completed");
            }
        }

        @Override
        public void onErrorResponse(int errorCode, int flag, int resultCode) {
            if (flag == 12001) {
                Loglog.e(TAG, " change device arm cuff end with error : " + errorCode);
                if (errorCode == 1) {
                    // make a toast
                    Toast.makeText(getApplicationContext(), "change device arm cuff failed",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (flag == 13001) {
                Loglog.e(TAG, "change device hemoglobin sensitivity error : " + errorCode);
                if (errorCode == 1) {
                    // make a toast
                    Toast.makeText(getApplicationContext(), "change device hemoglobin sensitivity " +
                            "failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private String getBirthString(int year, int month, int day) {
        // For example, (1985, 3, 7) becomes "1985-03-07", and (2001, 12, 25) needs no padding.
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month);
        sb.append("-");
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day);
        return sb.toString();
    }

    public void setEditWeight(String weight) {
        mEditWeight = weight;
    }

    //Validate the email address format
    private boolean checkEmailFormat(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern p = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public void setOptionsLayout(final String type, int current) {
        // DialogUtil fills the dialog with the options for the given type and preselects the
        // current index; Save copies getOption into the matching field and label, and Cancel only
        // closes the dialog.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        final DialogUtil dialogUtil = new DialogUtil();
        dialogUtil.setOptionsLayout(dialog, type, current, this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.common_choose_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.common_choose_save:
                        // Any type other than virtualArmCuff updates hemoglobin sensitivity;
                        // either change stays local until checkDetails saves it and pushes it to
                        // the device.
                        if (type == "virtualArmCuff") {
                            mVirtualArmCuffLevel = dialogUtil.getOption();
                            mVirtualArmCuff.setText(UserConstant.mVirualArmCuffArray
                                    [mVirtualArmCuffLevel]);
                            dialog.dismiss();
                        } else {
                            mHemoglobinSensitivityRange = dialogUtil.getOption();
                            mHemoglobinSensitivity.setText(UserConstant
                                    .mHemoglobinSensitivityArray[mHemoglobinSensitivityRange]);
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onArmCuffOrHemoglobinUpdated(final String type, final int value) {
        // Device reports are applied on the UI thread because they update labels; a type other
        // than the two keys is ignored, and the value must be a valid index into the matching
        // array.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case "virtualArmCuff":
                        mVirtualArmCuffLevel = value;
                        mVirtualArmCuff.setText(UserConstant.mVirualArmCuffArray[mVirtualArmCuffLevel]);
                        break;
                    case "hemoglobinSensitivity":
                        mHemoglobinSensitivityRange = value;
                        mHemoglobinSensitivity.setText(UserConstant.mHemoglobinSensitivityArray
                                [mHemoglobinSensitivityRange]);
                        break;
                }
            }
        });
    }
}
