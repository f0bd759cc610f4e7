/*
 * Drives the account sign-up screen: initViews binds and configures the input fields, initData
 * loads the managers and the country and region extras from the launching intent, and
 * initListeners wires the focus, click and text listeners. Each field is checked locally when it
 * loses focus, and the register button runs checkAllDetails, which revalidates everything, builds
 * a key-value map and hands it to PassportManager.register along with an optional cropped avatar
 * path. The avatar comes from the camera or the gallery, passes through the system crop activity
 * and is stored as a PNG whose path feeds the register call. Server replies arrive through two
 * IResponseUIListener fields that update the UI on the main thread.
 */
package com.velnovel.singular.mobile.module.passport;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.utils.TextTool;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.common.view.CommonAlertDialog;
import com.velnovel.singular.mobile.common.view.DelEditText;
import com.velnovel.singular.mobile.common.view.GuideLinePopupWindow;
import com.velnovel.singular.mobile.common.view.PickerDialog;
import com.velnovel.singular.mobile.common.view.RegisterAttrPopupWindow;
import com.velnovel.singular.mobile.module.passport.phone.RegisterOptionActivity;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click and focus listener, so onClick dispatches by view id and onFocusChange
 * compares the view against the field references.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "RegisterActivity";
    /**
     * A single space; checkAllDetails and checkPsd reject any password that contains it.
     */
    private static final String NAME_INTERVAL = " ";
    /**
     * Request code for the camera path; onRequestPermissionsResult matches it and calls
     * getImage(0) once every requested permission is granted.
     */
    private final static int PERMISSIONS_REQUEST_CAMERA = 1270;
    /**
     * Request code for the gallery path, which onRequestPermissionsResult matches to getImage(1).
     */
    private final static int PERMISSIONS_REQUEST_FOLDER = 1720;

    /**
     * Length of the array that getLocationOnScreen fills, with x at index 0 and y at index 1.
     */
    private static final int LOCATION_DIMENSION = 2;

    private ImageView mIcon;
    private ImageView mClause;
    private TextView mRegisterClause;
    private Button mRegister;
    private TextInputLayout mEmailLayout;
    private TextInputLayout mPwdLayout;
    private TextInputLayout mConfirmPwdLayout;
    private TextInputLayout mWeightLayout;
    private TextInputLayout mHeightLayout;
    private TextInputLayout mWeightUnitLayout;
    private TextInputLayout mHeightUnitLayout;
    private TextInputLayout mBirthLayout;
    private TextInputLayout mLastLayout;
    private TextInputLayout mFirstLayout;
    private TextInputLayout mGenderLayout;
    private EditText mWeightValue;
    private EditText mHeightValue;
    private EditText mWeightUnit;
    private EditText mHeightUnit;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mGender;
    private EditText mBirthday;
    private TextView mIconText;
    private DelEditText mEmail;
    private DelEditText mPwd;
    private DelEditText mConfirmPwd;

    private TextView mTitle;

    private ImageView mReturnBtn;
    /**
     * The chosen birth date. The month is kept 1-based (January is 1), so months read from
     * Calendar and DatePicker get 1 added.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * The birth date in year-month-day form, as last built by getBirthString during submission.
     */
    private String mDate;

    /**
     * The cropped avatar decoded from mIconPath; saveBitmap writes it back as a PNG.
     */
    private Bitmap mHeadBitmap;
    /**
     * Output URI handed to the camera; onActivityResult passes it to startPhotoZoom because the
     * picture is written to this URI.
     */
    private Uri mFileUri;

    private ImageTools mImageTools;
    private TimeDisplayFormat mTimeDisplayFormat;
    private CommonAlertDialog mRegisterCompleted;
    private CancelableAlertDialog mDiscardDialog;

    private PickerDialog mDatePickerDialog;
    private View.OnClickListener mOnClickDateListener;

    /**
     * Track which of the email and password fields has focus, so the shared text watcher updates
     * the clear icon of the right field.
     */
    private boolean isEmailFocused;
    private boolean isPwdFocused;

    private View.OnClickListener mOnGenderClickListener;
    private PopupWindow mGenderWindow;

    private PassportManager mPassportManager;

    /**
     * isPwdGuided limits the password guide to the first focus; firstClickPsd lets the focus loss
     * caused by that first clearFocus skip validation.
     */
    private boolean isPwdGuided = false;
    private boolean firstClickPsd = false;

    private TextWatcher mTextWatcher;
    private GuideLinePopupWindow mPwdWindow;

    /**
     * Set from mIconPath only after the cropped file decodes; it stays null when no avatar is
     * chosen and is passed as it is to register.
     */
    private String mUserIconPath;
    /**
     * Target file of the crop activity, chosen in startPhotoZoom and read back in getImageToView
     * and saveBitmap.
     */
    private String mIconPath;
    /**
     * Region, country and country code come from the launching intent and are forwarded again on
     * discard; no registration is sent while the region is empty.
     */
    private String mRegionName = null;
    private String mCountryName = null;
    private String mCountryCode = null;

    private boolean isApproved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_register);

        mReturnBtn = (ImageView) findViewById(R.id.title_left_icon);
        mTitle = (TextView) findViewById(R.id.title_top_text);

        // Focus is parked on the title, so no input holds focus at start; the first tap on a field
        // then fires onFocusChange, which the picker fields depend on.
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(getString(R.string.register));
            mTitle.setFocusable(true);
            mTitle.setFocusableInTouchMode(true);
            mTitle.requestFocus();
            mTitle.requestFocusFromTouch();
        }
        mRegisterClause = (TextView) findViewById(R.id.register_terms);
        // Underlines the terms link text by replacing its paint flags.
        mRegisterClause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mIcon = (ImageView) findViewById(R.id.register_icon);
        mIconText = (TextView) findViewById(R.id.icon_text);

        // The birthday defaults to today, with the month shifted to 1-based.
        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH) + 1;
        mDay = cal.get(Calendar.DAY_OF_MONTH);

        mEmailLayout = (TextInputLayout) findViewById(R.id.register_email);
        if (mEmailLayout != null) {
            mEmail = (DelEditText) mEmailLayout.getEditText();
            if (mEmail != null) {
                mEmail.setFilters(new InputFilter[]{TextTool.emojiFilter,
                        new InputFilter.LengthFilter(getResources().getInteger(R.integer.email_max_length))});
                mEmail.setSingleLine();
            }
        }

        mPwdLayout = (TextInputLayout) findViewById(R.id.register_password);
        if (mPwdLayout != null) {
            mPwd = (DelEditText) mPwdLayout.getEditText();
            if (mPwd != null) {
                mPwd.setFilters(new InputFilter[]{TextTool.emojiFilter});
                mPwd.setSingleLine();
                mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        mConfirmPwdLayout = (TextInputLayout) findViewById(R.id.register_confirm_password);
        if (mConfirmPwdLayout != null) {
            mConfirmPwd = (DelEditText) mConfirmPwdLayout.getEditText();
            mConfirmPwd.setFilters(new InputFilter[]{TextTool.emojiFilter});
            mConfirmPwd.setSingleLine();
            mConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        mFirstLayout = (TextInputLayout) findViewById(R.id.register_first);
        if (mFirstLayout != null) {
            mFirstName = mFirstLayout.getEditText();
            if (mFirstName != null) {
                mFirstName.setFilters(new InputFilter[]{TextTool.emojiFilter,
                        new InputFilter.LengthFilter(getResources().getInteger(R.integer.first_name_max_length))});
                mFirstName.setSingleLine();
            }
        }

        mLastLayout = (TextInputLayout) findViewById(R.id.register_last);

        if (mLastLayout != null) {
            mLastName = mLastLayout.getEditText();

            if (mLastName != null) {
                mLastName.setFilters(new InputFilter[]{TextTool.emojiFilter,
                        new InputFilter.LengthFilter(getResources().getInteger(R.integer.last_name_max_length))});
                mLastName.setSingleLine();
            }
        }

        mGenderLayout = (TextInputLayout) findViewById(R.id.register_gender);
        if (mGenderLayout != null) {
            mGender = mGenderLayout.getEditText();
            if (mGender != null) {
                // Gender starts as male, which matches the "1" code sent on submit unless the text
                // equals the female string.
                mGender.setText(R.string.male);
                mGender.setInputType(InputType.TYPE_NULL);
            }
        }
        mBirthLayout = (TextInputLayout) findViewById(R.id.register_birth);
        if (mBirthLayout != null) {
            mBirthday = mBirthLayout.getEditText();
            if (mBirthday != null) {
                mBirthday.setInputType(InputType.TYPE_NULL);
            }

            // Shows the default date through TimeDisplayFormat; the value that is submitted comes
            // separately from getBirthString.
            String birth = mTimeDisplayFormat.getBirthDateString(getApplication(), mYear, mMonth, mDay);

            mBirthday.setText(birth);
        }

        mWeightLayout = (TextInputLayout) findViewById(R.id.register_weight);
        if (mWeightLayout != null) {
            mWeightValue = mWeightLayout.getEditText();
        }

        mHeightLayout = (TextInputLayout) findViewById(R.id.register_height);
        if (mHeightLayout != null) {
            mHeightValue = mHeightLayout.getEditText();
        }

        mWeightUnitLayout = (TextInputLayout) findViewById(R.id.register_weight_unit);
        if (mWeightUnitLayout != null) {
            mWeightUnit = mWeightUnitLayout.getEditText();

            if (mWeightUnit != null) {
                // Weight and height units default to kg and cm; checkWeight, checkHeight and
                // checkAllDetails treat any other unit text as pounds or feet.
                mWeightUnit.setText(R.string.kg);
                mWeightUnit.setInputType(InputType.TYPE_NULL);
            }
        }

        mHeightUnitLayout = (TextInputLayout) findViewById(R.id.register_height_unit);
        if (mHeightUnitLayout != null) {
            mHeightUnit = mHeightUnitLayout.getEditText();

            if (mHeightUnit != null) {
                mHeightUnit.setText(R.string.cm);
                mHeightUnit.setInputType(InputType.TYPE_NULL);
            }
        }

        mClause = (ImageView) findViewById(R.id.register_clause);
        if (mClause != null) {
            // The terms checkbox starts unticked, paired with the disabled-look register
            // background set below.
            mClause.setSelected(false);
        }

        mRegister = (Button) findViewById(R.id.register_btn);
        if (mRegister != null) {
            // The background only signals state and the button stays clickable; checkAllDetails
            // itself refuses to submit while the terms are unticked.
            mRegister.setBackground(getDrawable(R.mipmap.btn_orange_bg_ban));
        }
    }

    @Override
    protected void initData() {
        super.initData();

        mImageTools = new ImageTools(this);

        mPassportManager = PassportManager.getInstance(getApplication());

        mTimeDisplayFormat = TimeDisplayFormat.getInstance();

        Intent intent = getIntent();

        // Missing extras leave these fields null: a null country is left out of the request map,
        // and a null region blocks registration.
        mCountryName = intent.getStringExtra("country");
        mCountryCode = intent.getStringExtra("countryCode");
        mRegionName = intent.getStringExtra("regionName");
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        mReturnBtn.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mEmail.setOnFocusChangeListener(this);
        mPwd.setOnFocusChangeListener(this);
        mConfirmPwd.setOnFocusChangeListener(this);
        mGender.setOnFocusChangeListener(this);
        mBirthday.setOnFocusChangeListener(this);
        mWeightUnit.setOnFocusChangeListener(this);
        mHeightUnit.setOnFocusChangeListener(this);
        mRegisterClause.setOnClickListener(this);

        mWeightValue.setOnFocusChangeListener(this);
        mHeightValue.setOnFocusChangeListener(this);
        mFirstName.setOnFocusChangeListener(this);
        mLastName.setOnFocusChangeListener(this);

        // Shared by both rows of the gender popup: it closes the popup, writes the chosen label
        // into the field and drops focus from the layout.
        mOnGenderClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderWindow.dismiss();
                switch (v.getId()) {

                    case R.id.dialog_first_item:
                        mGender.setText(R.string.male);
                        break;

                    case R.id.dialog_second_item:
                        mGender.setText(R.string.female);
                        break;

                }

                mGenderLayout.clearFocus();
            }
        };


        // One watcher serves both email and password; the focus flags tell which field is being
        // edited, so only that field's clear icon follows whether it holds text.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (isEmailFocused) {
                    mEmail.setClearIconVisible(s.length() > 0);
                }

                if (isPwdFocused) {
                    mPwd.setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEmail.addTextChangedListener(mTextWatcher);
        mPwd.addTextChangedListener(mTextWatcher);

        // Copies the picked date into mYear, mMonth and mDay (month made 1-based), refreshes the
        // displayed text and closes the picker through dismissAlertDialog.
        mOnClickDateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker datePicker = mDatePickerDialog.getBirthDate();
                mYear = datePicker.getYear();
                mMonth = datePicker.getMonth() + 1;
                mDay = datePicker.getDayOfMonth();

                String birth = mTimeDisplayFormat.getBirthDateString(getApplication(), mYear, mMonth, mDay);

                mBirthday.setText(birth);

                dismissAlertDialog();
            }
        };

        // The picker is seeded once, with the values mYear, mMonth and mDay hold when this runs.
        mDatePickerDialog = new PickerDialog(this, true, 3,
                new String[]{
                        String.valueOf(mYear),
                        String.valueOf(mMonth),
                        String.valueOf(mDay)},
                mOnClickDateListener);

        mRegister.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mClause.setOnClickListener(this);
    }

    @Override
    protected void dismissAlertDialog() {
        super.dismissAlertDialog();

        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (view == mEmail) {
            isEmailFocused = b;
            // The clear icon shows only while the field has focus and holds text.
            if (b && mEmail.getText().length() > 0) {
                mEmail.setClearIconVisible(true);
            } else {
                mEmail.setClearIconVisible(false);
            }

            if (!b) {
                String emial = mEmail.getText().toString();

                // Leaving the email field starts a server-side check when there is text and a
                // network. The local format check below runs at once, and the reply may later
                // overwrite its error with the already-registered message.
                if (!TextUtils.isEmpty(emial) && isNetworkAvailable()) {
                    mPassportManager.checkAccountName(emial, mRegionName, null, mCheckAccountResponse);
                }

                checkEmail();
            } else {
                //Clean any error information
                mEmailLayout.setError(null);
                mEmailLayout.setErrorEnabled(false);
            }
        }


        if (view == mPwd) {
            isPwdFocused = b;
            if (b && mPwd.getText().length() > 0) {
                mPwd.setClearIconVisible(true);
            } else {
                mPwd.setClearIconVisible(false);
            }


            // The first focus of the password field shows the guide instead of editing: the
            // keyboard is hidden, the guide drops under the field, the flags are set and focus is
            // cleared. That clearFocus re-enters this method with b false, where firstClickPsd is
            // reset and validation is skipped, so no error appears before anything is typed.
            if (b && !isPwdGuided) {
                hideInput();

                showPwdGuide(view);

                isPwdGuided = true;
                firstClickPsd = true;

                view.clearFocus();
            } else if (!b) {
                if (firstClickPsd) {
                    firstClickPsd = false;
                } else {
                    checkPsd();
                }
            }
        }

        // The confirmation is compared with the password each time it loses focus.
        if (view == mConfirmPwd) {
            if (!b) {
                checkConfirmPsd();
            }
        }

        if (view == mGender) {
            if (b) {
                hideInput();
                // The popup is shown before clearFocus, so focus leaves at once and a later tap on
                // the field opens the popup again.
                showGenderSelector(view);
                view.clearFocus();
            }
        }

        if (view == mBirthday) {
            if (b) {
                hideInput();
                // Any open picker is closed first, so the date picker is not stacked on another
                // dialog.
                dismissAlertDialog();
                mDatePickerDialog.show();
                view.clearFocus();
            }
        }

        if (view == mWeightUnit) {
            if (b) {
                hideInput();
                // Passes type 1 for weight (2 for height below) to RegisterAttrPopupWindow with
                // the field as anchor; focus then returns to the title.
                showUnitSelector(1, mWeightUnit);
                view.clearFocus();
                mTitle.requestFocus();
            }
        }

        if (view == mHeightUnit) {
            if (b) {
                hideInput();
                showUnitSelector(2, mHeightUnit);
                view.clearFocus();
                mTitle.requestFocus();
            }
        }

        // Numeric and name fields are checked on blur with the same rules that checkAllDetails
        // applies.
        if (view == mWeightValue) {
            if (!b) {
                checkWeight();
            }
        }

        if (view == mHeightValue) {
            if (!b) {
                checkHeight();
            }
        }

        if (view == mFirstName) {
            if (!b) {
                checkFirstName();
            }
        }

        if (view == mLastName) {
            if (!b) {
                checkLastName();
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_clause:
                // Toggles the terms tick and swaps the button background to match; checkAllDetails
                // reads the same selected state.
                mClause.setSelected(!mClause.isSelected());

                if (mClause.isSelected()) {
                    mRegister.setBackground(getDrawable(R.mipmap.btn_orange_bg_normal));
                } else {
                    mRegister.setBackground(getDrawable(R.mipmap.btn_orange_bg_ban));
                }
                break;

            case R.id.register_btn:
                checkAllDetails();
                break;

            case R.id.register_icon:
                showIconSelection();
                break;

            case R.id.register_terms:
                Intent intent = new Intent(this, RegisterClauseActivity.class);
                startActivity(intent);
                break;

            case R.id.title_left_icon:

                // The title back icon asks for confirmation in the same way the back key does.
                showDiscardDialog();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ImageTools.REQUEST_CODE_CUT:
                if (resultCode == RESULT_OK) {
                    // The crop activity writes its output to mIconPath, so the intent data is not
                    // used for the image.
                    getImageToView(data);

                    saveBitmap();

                    // Relabels the avatar hint after a successful crop.
                    mIconText.setText(getString(R.string.register_edit_icon));
                }
                break;

            case ImageTools.REQUEST_CODE_PICK_IMAGE:
                // A gallery pick returns the chosen image's URI in the intent data.
                if (resultCode == RESULT_OK && data != null) {
                    startPhotoZoom(data.getData());
                }
                break;

            case ImageTools.REQUEST_CODE_CAPTURE_CAMEIA:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to the mFileUri that getImage set, so that URI is the one
                    // cropped.
                    startPhotoZoom(mFileUri);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        showDiscardDialog();
    }

    /**
     * On confirmation it returns to RegisterOptionActivity with the country, country code and
     * region this screen was started with, then finishes. Cancelling keeps the entered data.
     */
    private void showDiscardDialog() {
        mDiscardDialog = new CancelableAlertDialog(this,
                getString(R.string.register_discard_title),
                getString(R.string.register_discard_text),
                getString(R.string.ok),
                getString(R.string.common_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDiscardDialog.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("country", mCountryName);
                        intent.putExtra("countryCode", mCountryCode);
                        intent.putExtra("regionName", mRegionName);
                        intent.setClass(RegisterActivity.this, RegisterOptionActivity.class);
                        startActivity(intent);

                        finish();
                    }
                });

        // Cancelable, so the back key closes the dialog and leaves the form as it is.
        mDiscardDialog.setCancelable(true);
        mDiscardDialog.show();
    }

    /**
     * Revalidates every field in one pass, setting or clearing each layout's error, and collects
     * the valid values under the keys the register call expects. Later fields are still checked
     * after an error, so all messages show together. The request is sent only when nothing failed,
     * the terms are ticked and a region is known.
     */
    private void checkAllDetails() {

        boolean hasError = false;
        // Keys are added only for fields that passed, but the map is sent only when no field
        // failed.
        HashMap<String, String> keyValues = new HashMap<String, String>();

        hideInput();

        String email = mEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mEmailLayout.setError(getString(R.string.error_null_email));
            mEmailLayout.setErrorEnabled(true);
            hasError = true;
        } else if (!checkEmailFormat(email)) {
            mEmailLayout.setError(getString(R.string.error_email_format));
            mEmailLayout.setErrorEnabled(true);
            hasError = true;
        } else {
            mEmailLayout.setError(null);
            mEmailLayout.setErrorEnabled(false);
            keyValues.put("email", email);
        }

        String psd = mPwd.getText().toString();
        final String confirmPsd = mConfirmPwd.getText().toString();

        boolean hasDigits = false;
        boolean hasLowercase = false;
        boolean hasUppercase = false;

        // Scans ASCII ranges only; accented letters or other digits count toward the length but
        // set none of these flags.
        for (int i = 0; i < psd.length(); i++) {
            char charAt = psd.charAt(i);
            if ('0' <= charAt && charAt <= '9') {
                hasDigits = true;
            }
            if ('a' <= charAt && charAt <= 'z') {
                hasLowercase = true;
            }
            if ('A' <= charAt && charAt <= 'Z') {
                hasUppercase = true;
            }
        }

        if (TextUtils.isEmpty(psd)) {
            mPwdLayout.setError(getString(R.string.error_null_password));
            mPwdLayout.setErrorEnabled(true);
            hasError = true;
        } else if (psd.length() < 8 || psd.contains(NAME_INTERVAL) || !hasDigits || !hasLowercase || !hasUppercase) {
            mPwdLayout.setError(getString(R.string.error_password));
            mPwdLayout.setErrorEnabled(true);
            hasError = true;
        } else if (!confirmPsd.equals(psd)) {
            mPwdLayout.setError(null);
            mPwdLayout.setErrorEnabled(false);
            mConfirmPwdLayout.setError(getString(R.string.password_not_same));
            mConfirmPwdLayout.setErrorEnabled(true);
            hasError = true;
        } else {
            mPwdLayout.setError(null);
            mPwdLayout.setErrorEnabled(false);
            mConfirmPwdLayout.setError(null);
            mConfirmPwdLayout.setErrorEnabled(false);
            keyValues.put("password", psd);
        }

        String firstName = mFirstName.getText().toString();
        if (TextUtils.isEmpty(firstName)) {
            mFirstLayout.setError(getString(R.string.error_null_first_name));
            mFirstLayout.setErrorEnabled(true);
            hasError = true;
        } else if (firstName.length() > 0 && firstName.trim().length() == 0) {
            mFirstLayout.setError(getString(R.string.error_null_first_name));
            mFirstLayout.setErrorEnabled(true);
            hasError = true;
        } else {
            mFirstLayout.setError(null);
            mFirstLayout.setErrorEnabled(false);
            keyValues.put("firstName", firstName);
        }

        String lastName = mLastName.getText().toString();
        if (TextUtils.isEmpty(lastName)) {
            mLastLayout.setError(getString(R.string.error_null_last_name));

            mLastLayout.setErrorEnabled(true);

            hasError = true;
        } else if (lastName.length() > 0 && lastName.trim().length() == 0) {
            mLastLayout.setError(getString(R.string.error_null_last_name));

            mLastLayout.setErrorEnabled(true);
            hasError = true;
        } else {
            mLastLayout.setError(null);
            mLastLayout.setErrorEnabled(false);
            keyValues.put("lastName", lastName);
        }


        // Gender is sent as "2" when the field shows the female string and as "1" for anything
        // else.
        if (mGender.getText().toString().equals(getString(R.string.female))) {
            keyValues.put("gender", "2");
        } else {
            keyValues.put("gender", "1");
        }

        // Built from the stored numbers rather than the displayed text, so the display format does
        // not affect the request.
        mDate = getBirthString(mYear, mMonth, mDay);
        keyValues.put("dateBirth", mDate);

        String weight = mWeightValue.getText().toString();
        if (TextUtils.isEmpty(weight)) {
            mWeightLayout.setError(getString(R.string.error_null_weight));
            mWeightLayout.setErrorEnabled(true);
            hasError = true;
        } else {
            // Unit text equal to kg, ignoring case, means kilograms; any other unit text is read
            // as pounds and converted.
            if (mWeightUnit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.kg))) {
                try {
                    double wei = Double.valueOf(weight);
                    // The accepted range is strictly between 0.1 and 999, so 0 or 999 fails with
                    // the range message, and non-numeric input lands in the catch with the digits
                    // message.
                    if (wei > 0.1 && wei < 999) {
                        mWeightLayout.setError(null);
                        mWeightLayout.setErrorEnabled(false);
                        keyValues.put("weight", String.valueOf(wei));
                    } else {
                        mWeightLayout.setError(getString(R.string.weight_range));
                        mWeightLayout.setErrorEnabled(true);
                        hasError = true;
                    }
                } catch (Exception e) {
                    mWeightLayout.setError(getString(R.string.weight_digits));
                    mWeightLayout.setErrorEnabled(true);
                    hasError = true;
                }

            } else {
                try {
                    float weightPounds = Float.valueOf(weight);
                    // Pounds to kilograms: 150 lb / 2.2046225 gives about 68.04 kg, which must
                    // also fall between 0.1 and 999. The kilogram figure is what goes into the
                    // map.
                    float weightKg = weightPounds / 2.2046225f;
                    double weightInKg = weightKg;

                    if (weightInKg > 0.1 && weightInKg < 999) {
                        mWeightLayout.setError(null);
                        mWeightLayout.setErrorEnabled(false);
                        keyValues.put("weight", String.valueOf(weightKg));
                    } else {
                        mWeightLayout.setError(getString(R.string.weight_range));
                        mWeightLayout.setErrorEnabled(true);
                        hasError = true;
                    }
                } catch (Exception e) {
                    mWeightLayout.setError(getString(R.string.weight_digits));
                    mWeightLayout.setErrorEnabled(true);
                    hasError = true;
                }
            }
        }

        String height = mHeightValue.getText().toString();
        if (TextUtils.isEmpty(height)) {
            mHeightLayout.setError(getString(R.string.error_null_height));
            mHeightLayout.setErrorEnabled(true);
            hasError = true;
        } else {
            // With the cm unit the value is kept as centimetres; any other unit text is treated as
            // feet.
            if (mHeightUnit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cm))) {
                try {
                    double hei = Double.valueOf(height);
                    if (hei > 0.1 && hei < 999) {
                        mHeightLayout.setError(null);
                        mHeightLayout.setErrorEnabled(false);
                        keyValues.put("height", String.valueOf(hei));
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
                    double heightFeet = Double.valueOf(height);
                    // Dividing by 0.0328084 (feet per centimetre) converts feet to centimetres, so
                    // 6 ft gives about 182.88 cm, which is then range-checked like the cm branch.
                    double heightCm = heightFeet / 0.03280840069055557;
                    if (heightCm > 0.1 && heightCm < 999) {
                        mHeightLayout.setError(null);
                        mHeightLayout.setErrorEnabled(false);
                        keyValues.put("height", String.valueOf(heightCm));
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

        // Unit labels are sent exactly as the fields show them.
        keyValues.put("weightUnit", mWeightUnit.getText().toString());
        keyValues.put("heightUnit", mHeightUnit.getText().toString());

        if (!TextUtils.isEmpty(mCountryName)) {
            keyValues.put("country", mCountryName);
        }

        // Takes the language code of the current resource locale and maps it to a fixed locale
        // string below.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // displayName joins the first and last names with one space, so "Ana" and "Silva" give
        // "Ana Silva".
        if (!firstName.isEmpty() && !lastName.isEmpty()) {
            keyValues.put("displayName", firstName + " " + lastName);
        }

        if (language != null) {
            String cloudLanguage = "en_US";
            // zh, pt and it map to zh_CN, pt_BR and it_IT; every other language falls back to
            // en_US.
            if (language.equalsIgnoreCase("zh")) {
                cloudLanguage = "zh_CN";
            } else if (language.equalsIgnoreCase("pt")) {
                cloudLanguage = "pt_BR";
            } else if (language.equalsIgnoreCase("it")) {
                cloudLanguage = "it_IT";
            }
            keyValues.put("language", cloudLanguage);
        } else {
            hasError = true;
        }

        keyValues.put("countryCode", this.mCountryCode);

        // The terms toast appears only when everything else passed, so it never hides field
        // errors.
        if (!mClause.isSelected() && !hasError) {
            hasError = true;
            Toast.makeText(getApplicationContext(),
                    R.string.register_failed_terms_connditions, Toast.LENGTH_LONG).show();
        }

        // An empty region skips the request with no message; otherwise a loading dialog stays up
        // until mNewAccountResponse dismisses it.
        if (!hasError && !TextUtils.isEmpty(mRegionName)) {
            showLoadingDialog(getString(R.string.loading), true);

            mPassportManager.register(keyValues, mUserIconPath, mRegionName, mNewAccountResponse);
        }
    }

    /**
     * Shows the upload dialog with camera, gallery and cancel choices. Each choice closes the
     * dialog, and camera or gallery either starts getImage or first requests the missing runtime
     * permissions.
     */
    private void showIconSelection() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_upload_icon, null);
        final Dialog dialog = new AlertDialog.Builder(RegisterActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);

        View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View view) {
                dialog.dismiss();
                switch (view.getId()) {
                    case R.id.upload_icon_camera:
                        // The camera needs the camera, read-storage and write-storage permissions;
                        // if any is missing, all three are requested together and
                        // onRequestPermissionsResult continues with getImage(0).
                        if (ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CAMERA);
                        } else {
                            getImage(0);
                        }
                        break;

                    case R.id.upload_icon_folder:
                        // The gallery needs the two storage permissions;
                        // onRequestPermissionsResult continues with getImage(1).
                        if (ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_FOLDER);
                        } else {
                            getImage(1);
                        }
                        break;
                }

            }
        };

        // Cancel shares the listener, but no case matches its id, so it only dismisses the dialog.
        layout.findViewById(R.id.upload_icon_cancel).setOnClickListener(btnListener);
        layout.findViewById(R.id.upload_icon_camera).setOnClickListener(btnListener);
        layout.findViewById(R.id.upload_icon_folder).setOnClickListener(btnListener);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        String permissionExplanation = "";
        int i_sum = 0;
        for (int i = 0; i < permissions.length; i++) {
            i_sum += grantResults[i];
            // Each denied permission's explanation replaces the previous one, so the toast shows
            // the text for the last denied permission.
            if (grantResults[i] < 0) {
                switch (permissions[i]) {
                    case Manifest.permission.CAMERA:
                        permissionExplanation = getResources().getString(R.string.camera_explanation);
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        permissionExplanation = getResources().getString(R.string.external_storage_explanation);
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        permissionExplanation = getResources().getString(R.string.external_storage_explanation);
                        break;
                }
            }
            Loglog.i(TAG, permissions[i] + ":" + grantResults[i]);
        }
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA:
                if (i_sum == 0) {
                    getImage(0);
                } else {
                    Toast.makeText(this, permissionExplanation, Toast.LENGTH_LONG).show();
                }
                break;
            case PERMISSIONS_REQUEST_FOLDER:
                if (i_sum == 0) {
                    getImage(1);
                } else {
                    Toast.makeText(this, permissionExplanation, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private boolean checkEmailFormat(String email) {
        if (TextUtils.isEmpty(email))
            return false;

        Pattern emailPattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
        Matcher matcher = emailPattern.matcher(email);
        return matcher.matches();
    }


    /**
     * State 1 launches the gallery picker and state 0 the camera with an output URI; any other
     * value does nothing. Results come back through onActivityResult under the matching request
     * code.
     */
    private void getImage(int state) {
        if (state == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, ImageTools.REQUEST_CODE_PICK_IMAGE);
        } else if (state == 0) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // From Android N the camera output is a FileProvider content URI under this app's
            // authority. Older versions take a URI from ImageTools, and a null one shows the
            // no-SD-card toast and does not start the camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mFileUri = FileProvider.getUriForFile(this, "com.velnovel.singular.mobile.fileprovider", ImageTools.getOutputMediaFile());

            } else {
                mFileUri = mImageTools.getOutputMediaFileUri();

                if (mFileUri == null) {
                    makeToast(getApplicationContext(), getString(R.string.no_sdcard));
                    return;
                }
            }

            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
            startActivityForResult(getImageByCamera, ImageTools.REQUEST_CODE_CAPTURE_CAMEIA);
        }
    }

    /**
     * Replaces the file at mIconPath with mHeadBitmap encoded as PNG, where the quality value has
     * no effect. I/O errors are printed and not rethrown.
     */
    private void saveBitmap() {
        File iconFile = new File(mIconPath);

        if (iconFile.exists()) {
            iconFile.delete();
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(iconFile);

            if (mHeadBitmap != null) {
                mHeadBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the crop result from mIconPath rather than from the intent and shows it with rounded
     * corners. Only a successful decode records the path in mUserIconPath for registration.
     */
    private void getImageToView(Intent data) {

        mHeadBitmap = BitmapFactory.decodeFile(mIconPath);

        if (mHeadBitmap != null) {
            // Clearing the background leaves only the rounded bitmap visible.
            mIcon.setImageBitmap(mImageTools.getRoundedCornerBitmap(mHeadBitmap));
            mIcon.setBackground(null);
            mUserIconPath = mIconPath;
            saveBitmap();
        }
    }

    /***
     * 剪切图片
     */
    public void startPhotoZoom(Uri uri) {
        // 获取系统时间 然后将裁剪后的图片保存至指定的文件夹
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 如果没有检测到SD卡，就不执行任何操作
            return;
        }
        // Crop output goes to a folder in public external storage; if that folder cannot be
        // created, the storage root is used instead.
        File file = Environment.getExternalStoragePublicDirectory("/Velnovel/image/");
        String fileName = file.getPath();
        if (!file.exists() && !file.mkdirs()) {
            fileName = Environment.getExternalStorageDirectory().getPath();
        }
        // The current thread's CPU time in milliseconds becomes the file-name suffix, giving for
        // example head_5231.png.
        long recrodcurrentTime = SystemClock.currentThreadTimeMillis();
        String path = fileName + File.separator + "head_"
                + recrodcurrentTime + ".png";
        // 设置路径格式
        mIconPath = path;
        // Asks the system crop activity for a 1:1 aspect and a 512 by 512 PNG written to the file
        // path, with face detection off and no bitmap returned in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the source can be a FileProvider content URI, which the crop activity
            // can read only with this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        File headfile = new File(path);
        // A file URI for the output, so the crop result lands at mIconPath, where getImageToView
        // reads it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        startActivityForResult(intent, ImageTools.REQUEST_CODE_CUT);
    }

    /**
     * Formats the date as year-month-day, with month and day zero-padded to two digits and the
     * year unpadded: 2001, 3, 7 gives "2001-03-07".
     */
    private String getBirthString(int year, int month, int day) {
        StringBuilder date = new StringBuilder();

        date.append(year);
        date.append("-");

        if (month < 10) {
            date.append("0");
        }

        date.append(month);
        date.append("-");

        if (day < 10) {
            date.append("0");
        }

        date.append(day);
        return date.toString();
    }

    /**
     * The guide window is built on first use, sized to the anchor's width at that moment and to
     * the guide height resource, then reused and dropped under the password field.
     */
    private void showPwdGuide(View anchorView) {
        if (mPwdWindow == null) {
            int height = getResources().getDimensionPixelSize(R.dimen.register_pwd_guide_height);
            mPwdWindow = new GuideLinePopupWindow(this, getString(R.string.register_password_guideline_title),
                    getString(R.string.register_password_guideline_content),
                    anchorView.getWidth(), height);
        }

        mPwdWindow.showAsDropDown(mPwd, 0, 0);
    }


    /**
     * Builds a new popup on each call, as wide as the field and as tall as the dialog height
     * resource, with the male and female rows wired to mOnGenderClickListener.
     */
    private void showGenderSelector(View v) {
        int height = (int) getResources().getDimension(R.dimen.dialog_layout_height);
        int width = v.getWidth();
        int editHeight = v.getHeight();

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select, null);

        TextView first = (TextView) contentView.findViewById(R.id.dialog_first_item);
        TextView second = (TextView) contentView.findViewById(R.id.dialog_second_item);

        first.setText(R.string.male);
        second.setText(R.string.female);

        mGenderWindow = new PopupWindow(contentView, width, height);

        first.setOnClickListener(mOnGenderClickListener);
        second.setOnClickListener(mOnGenderClickListener);

        mGenderWindow.setTouchable(true);
        mGenderWindow.setOutsideTouchable(true);
        mGenderWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));

        // A negative y offset equal to the field's height makes the popup cover the field instead
        // of hanging below it.
        mGenderWindow.showAsDropDown(v, 0, -editHeight);

        // Highlights the row that matches the current text; any text other than the male label
        // highlights female.
        boolean isMale = mGender.getText().toString().equalsIgnoreCase(getResources().getString(R.string.male));
        first.setSelected(isMale);
        second.setSelected(!isMale);

    }

    /**
     * Places a new RegisterAttrPopupWindow at the field's screen position, as wide as the field,
     * passing the type value that onFocusChange supplies.
     */
    private void showUnitSelector(int type, EditText anchorEdit) {

        int width = anchorEdit.getWidth();

        RegisterAttrPopupWindow attrWindow = new RegisterAttrPopupWindow(this, type, anchorEdit, width);
        int[] location = new int[LOCATION_DIMENSION];
        anchorEdit.getLocationOnScreen(location);

        attrWindow.showAtLocation(anchorEdit, Gravity.NO_GRAVITY, location[0], location[1]);
    }


    /**
     * The blur-time form of the email checks in checkAllDetails: empty first, then format; a valid
     * address clears the error.
     */
    private void checkEmail() {
        String email = mEmail.getText().toString();

        if (TextUtils.isEmpty(email)) {
            mEmailLayout.setError(getString(R.string.error_null_email));
            mEmailLayout.setErrorEnabled(true);
        } else if (!checkEmailFormat(email)) {
            mEmailLayout.setError(getString(R.string.error_email_format));
            mEmailLayout.setErrorEnabled(true);
        } else {
            mEmailLayout.setError(null);
            mEmailLayout.setErrorEnabled(false);
        }

    }

    /**
     * Applies the same rules as the password branch of checkAllDetails, without the confirmation
     * comparison.
     */
    private void checkPsd() {
        String psd = mPwd.getText().toString();

        boolean hasDigits = false;
        boolean hasLowercase = false;
        boolean hasUppercase = false;

        for (int i = 0; i < psd.length(); i++) {
            char charAt = psd.charAt(i);
            if ('0' <= charAt && charAt <= '9') {
                hasDigits = true;
            }
            if ('a' <= charAt && charAt <= 'z') {
                hasLowercase = true;
            }
            if ('A' <= charAt && charAt <= 'Z') {
                hasUppercase = true;
            }
        }

        if (TextUtils.isEmpty(psd)) {
            mPwdLayout.setError(getString(R.string.error_null_password));
            mPwdLayout.setErrorEnabled(true);
        } else if (psd.length() < 8 || psd.contains(NAME_INTERVAL) || !hasDigits || !hasLowercase || !hasUppercase) {
            mPwdLayout.setError(getString(R.string.error_password));
            mPwdLayout.setErrorEnabled(true);
        } else {
            mPwdLayout.setError(null);
            mPwdLayout.setErrorEnabled(false);
        }
    }

    /**
     * Compares exactly, case included, so an empty confirmation passes only when the password is
     * empty too.
     */
    private void checkConfirmPsd() {
        String psd = mPwd.getText().toString();
        final String confirmPsd = mConfirmPwd.getText().toString();

        if (!confirmPsd.equals(psd)) {
            mConfirmPwdLayout.setError(getString(R.string.password_not_same));
            mConfirmPwdLayout.setErrorEnabled(true);
        } else {
            mConfirmPwdLayout.setError(null);
            mConfirmPwdLayout.setErrorEnabled(false);
        }
    }

    /**
     * Empty and whitespace-only names get the same message; anything else clears it.
     */
    private void checkFirstName() {
        String firstName = mFirstName.getText().toString();

        if (TextUtils.isEmpty(firstName)) {
            mFirstLayout.setError(getString(R.string.error_null_first_name));
            mFirstLayout.setErrorEnabled(true);
        } else if (firstName.length() > 0 && firstName.trim().length() == 0) {
            mFirstLayout.setError(getString(R.string.error_null_first_name));
            mFirstLayout.setErrorEnabled(true);
        } else {
            mFirstLayout.setError(null);
            mFirstLayout.setErrorEnabled(false);
        }

    }

    /**
     * Same checks as checkFirstName, applied to the last-name field.
     */
    private void checkLastName() {
        String lastName = mLastName.getText().toString();

        if (TextUtils.isEmpty(lastName)) {
            mLastLayout.setError(getString(R.string.error_null_last_name));
            mLastLayout.setErrorEnabled(true);
        } else if (lastName.length() > 0 && lastName.trim().length() == 0) {
            mLastLayout.setError(getString(R.string.error_null_last_name));
            mLastLayout.setErrorEnabled(true);
        } else {
            mLastLayout.setError(null);
            mLastLayout.setErrorEnabled(false);
        }

    }

    /**
     * Mirrors the weight branch of checkAllDetails, including the pound conversion, but only sets
     * or clears the error.
     */
    private void checkWeight() {

        String weight = mWeightValue.getText().toString();
        if (TextUtils.isEmpty(weight)) {
            mWeightLayout.setError(getString(R.string.error_null_weight));
            mWeightLayout.setErrorEnabled(true);
        } else {
            if (mWeightUnit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.kg))) {
                try {
                    double wei = Double.valueOf(weight);
                    if (wei > 0.1 && wei < 999) {
                        mWeightLayout.setError(null);
                        mWeightLayout.setErrorEnabled(false);
                    } else {
                        mWeightLayout.setError(getString(R.string.weight_range));
                        mWeightLayout.setErrorEnabled(true);
                    }
                } catch (Exception e) {
                    mWeightLayout.setError(getString(R.string.weight_digits));
                    mWeightLayout.setErrorEnabled(true);
                }

            } else {
                try {
                    float weightPounds = Float.valueOf(weight);
                    float weightKg = weightPounds / 2.2046225f;
                    double weightInKg = weightKg;
                    if (weightInKg > 0.1 && weightInKg < 999) {
                        mWeightLayout.setError(null);
                        mWeightLayout.setErrorEnabled(false);
                    } else {
                        mWeightLayout.setError(getString(R.string.weight_range));
                        mWeightLayout.setErrorEnabled(true);
                    }
                } catch (Exception e) {
                    mWeightLayout.setError(getString(R.string.weight_digits));
                    mWeightLayout.setErrorEnabled(true);
                }
            }
        }
    }

    /**
     * Mirrors the height branch of checkAllDetails, including the feet conversion, but only sets
     * or clears the error.
     */
    private void checkHeight() {
        String height = mHeightValue.getText().toString();
        if (TextUtils.isEmpty(height)) {
            mHeightLayout.setError(getString(R.string.error_null_height));
            mHeightLayout.setErrorEnabled(true);
        } else {
            if (mHeightUnit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cm))) {
                try {
                    double hei = Double.valueOf(height);
                    if (hei > 0.1 && hei < 999) {
                        mHeightLayout.setError(null);
                        mHeightLayout.setErrorEnabled(false);
                    } else {
                        mHeightLayout.setError(getString(R.string.height_range));
                        mHeightLayout.setErrorEnabled(true);
                    }
                } catch (Exception e) {
                    mHeightLayout.setError(getString(R.string.height_digits));
                    mHeightLayout.setErrorEnabled(true);
                }
            } else {
                try {
                    double heightFeet = Double.valueOf(height);
                    double heightCm = heightFeet / 0.03280840069055557;
                    if (heightCm > 0.1 && heightCm < 999) {
                        mHeightLayout.setError(null);
                        mHeightLayout.setErrorEnabled(false);
                    } else {
                        mHeightLayout.setError(getString(R.string.height_range));
                        mHeightLayout.setErrorEnabled(true);
                    }
                } catch (Exception e) {
                    mHeightLayout.setError(getString(R.string.height_digits));
                    mHeightLayout.setErrorEnabled(true);
                }
            }
        }
    }

    /**
     * Receives the email check started in onFocusChange. It acts only when type is 201000 and
     * moves to the main thread before touching views.
     */
    private IResponseUIListener mCheckAccountResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object object, int type, int id) {
            Loglog.d(TAG, "CheckAccount onResponse");
            if (type == 201000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }
        }

        @Override
        public void onErrorResponse(final int error, int type, int id) {
            Loglog.d(TAG, "CheckAccount onErrorResponse");
            if (type == 201000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();

                        switch (error) {
                            case 205:
                                // Error 205 marks the email as already registered; other codes
                                // leave the error that checkEmail set.
                                mEmailLayout.setError(getString(R.string.error_email_registered));
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * Receives the result of the register call from checkAllDetails. Only type 202000 is handled,
     * and the loading dialog is dismissed on success and on error.
     */
    private IResponseUIListener mNewAccountResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object object, int type, int id) {
            Loglog.d(TAG, "NewAccount onResponse");

            if (type == 202000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();

                        // Marks success for the caller, then shows a confirmation whose button
                        // closes this screen and opens LoginActivity with remember-me off.
                        setResult(RESULT_OK);

                        mRegisterCompleted = new CommonAlertDialog(RegisterActivity.this, R.string.register_success,
                                R.string.noti_register, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent registerIntent = new Intent();
                                registerIntent.putExtra("LoginOption", 700);
                                registerIntent.putExtra("rememberMe", false);
                                registerIntent.setClass(RegisterActivity.this, LoginActivity.class);
                                finish();
                                startActivity(registerIntent);
                                mRegisterCompleted.dismiss();
                            }
                        });

                        mRegisterCompleted.show();
                    }
                });
            }
        }

        @Override
        public void onErrorResponse(final int error, int type, int id) {
            Loglog.d(TAG, "NewAccount onErrorResponse");
            if (type == 202000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        switch (error) {
                            // -201 and 205 both mark the email as already registered. 202 shows a
                            // network or a server warning, depending on connectivity at that
                            // moment. Any other code shows a generic failure toast.
                            case -201:
                            case 205:
                                mEmailLayout.setError(getString(R.string.error_email_registered));
                                break;
                            case 202:
                                if (!isNetworkAvailable()) {
                                    showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, true);
                                } else {
                                    showAlertDialog(R.string.dialog_title_warning, R.string.server_error, true);
                                }
                                break;
                            default:
                                makeToast(RegisterActivity.this, getString(R.string.register_failed));
                                break;
                        }
                    }
                });
            }
        }
    };
}
