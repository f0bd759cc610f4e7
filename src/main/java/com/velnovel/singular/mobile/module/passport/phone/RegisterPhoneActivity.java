/*
 * Drives a phone-number sign-up form: it collects number, password, names, gender, birth date,
 * weight, height, an optional cropped head photo and a country area code, then submits them. Field
 * checks run as each field loses focus, and checkAllDetails runs them all again when the register
 * button is pressed, building a key/value map from the fields that pass. Picker-style fields
 * (gender, birthday, units) take focus only to open a popup and then give it up, so each tap
 * reopens the picker. Submission is a chain of asynchronous callbacks: the map goes to
 * PassportManager.register, a successful reply triggers sendVerificationCode, and a successful
 * reply to that opens PhoneCodeActivity. The photo path runs camera or gallery, then the crop
 * activity, then a file read back into mHeadBitmap, with runtime permission requests able to
 * interrupt and resume it.
 */
package com.velnovel.singular.mobile.module.passport.phone;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.utils.TextTool;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.view.ArrowTextView;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.common.view.DelEditText;
import com.velnovel.singular.mobile.common.view.GuideLinePopupWindow;
import com.velnovel.singular.mobile.common.view.PickerDialog;
import com.velnovel.singular.mobile.common.view.RegisterAttrPopupWindow;
import com.velnovel.singular.mobile.module.passport.CountriesInteractor;
import com.velnovel.singular.mobile.module.passport.ImageTools;
import com.velnovel.singular.mobile.module.passport.PassportManager;
import com.velnovel.singular.mobile.module.passport.RegisterClauseActivity;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemClickListener, CountriesInteractor.countriesInteractorListener {
    /**
     * Log tag passed to every Loglog call in this class.
     */
    private final static String TAG = "RegisterPhoneActivity";
    /**
     * Single space used twice: to join first and last name into displayName, and as a character
     * that makes a password invalid.
     */
    private final static String NAME_INTERVAL = " ";
    /**
     * Request codes for requestPermissions; onRequestPermissionsResult uses them to resume the
     * folder source (getImage(1)) or the camera source (getImage(0)) once every permission in the
     * request is granted.
     */
    private static final int PERMISSIONS_REQUEST_FOLDER = 1720;
    private static final int PERMISSIONS_REQUEST_CAMERA = 1270;
    /**
     * Length of the array filled by getLocationOnScreen, which writes x into index 0 and y into
     * index 1.
     */
    private static final int LOCATION_DIMENSION = 2;

    /**
     * Set after the password guideline popup has been shown once, so later focus on the password
     * field goes straight to normal editing.
     */
    private boolean isPwdGuided = false;
    /**
     * Focus flags kept by onFocusChange and read by the shared mTextWatcher, which cannot
     * otherwise tell which of the two fields changed.
     */
    private boolean isPwdFocused;
    private boolean isNumberFocused;
    /**
     * Marks the focus loss caused by clearFocus right after the guideline is shown, so that this
     * loss skips checkPsd and no error appears before the user has typed.
     */
    private boolean firstClickPsd = false;

    /**
     * Country values come from the launching intent and are handed back to RegisterOptionActivity
     * on discard; mCountryCode is replaced by the area code of any entry picked in the country
     * popup.
     */
    private String mRegionName = null;
    private String mCountryName = null;
    private String mCountryCode = null;
    /**
     * Birth date as yyyy-MM-dd, rebuilt by getBirthString on every submit.
     */
    private String mDate;
    /**
     * Set only after a cropped image decodes successfully; until then it stays null and register
     * receives null as the icon path.
     */
    private String mUserIconPath;
    /**
     * File the crop activity is told to write to; startPhotoZoom generates a new name on each
     * crop.
     */
    private String mIconPath;

    /**
     * Selected birth date, month stored 1-based (January is 1) because both the Calendar value and
     * the DatePicker value have 1 added.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private ImageView mIcon;
    private ImageView mClause;
    private TextView mTitle;
    private TextView mRegisterClause;
    private TextInputLayout mNumberLayout;
    private TextInputLayout mPwdLayout;
    private TextInputLayout mConfirmPwdLayout;
    private TextInputLayout mFirstLayout;
    private TextInputLayout mLastLayout;
    private TextInputLayout mGenderLayout;
    private TextInputLayout mBirthLayout;
    private TextInputLayout mWeightUnitLayout;
    private TextInputLayout mHeightUnitLayout;
    private TextInputLayout mWeightLayout;
    private TextInputLayout mHeightLayout;

    private DelEditText mNumber;
    private DelEditText mPwd;
    private DelEditText mConfirmPwd;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mGender;
    private EditText mBirthday;
    private EditText mWeightUnit;
    private EditText mHeightUnit;
    private EditText mWeightValue;
    private EditText mHeightValue;

    /**
     * Where the camera writes its capture; onActivityResult hands it to the crop step, because the
     * camera result intent is not read for the image.
     */
    private Uri mFileUri;
    private Button mRegister;
    private Locale mLocale;
    /**
     * Last decoded cropped photo; saveBitmap writes it back to mIconPath.
     */
    private Bitmap mHeadBitmap;
    private ImageTools mImageTools;
    private PassportManager mPassportManager;

    private ArrowTextView mAreaSelector;
    /**
     * Area codes in the same order as mCountryNameCodeList, so one list position selects both the
     * label and the code.
     */
    private ArrayList<String> countriesAreaCodesList;
    private ArrayAdapter<String> mAdapter;

    private GuideLinePopupWindow mPwdWindow;
    private PickerDialog mDatePickerDialog;
    private PopupWindow mGenderWindow;
    private TextWatcher mTextWatcher;
    private View.OnClickListener mOnGenderClickListener;
    private ListPopupWindow mCountryPopup;
    private ArrayList<String> mCountryNameCodeList = new ArrayList<>();

    /**
     * Holds the map of the last submission that passed every check.
     */
    private HashMap<String, String> mUserInfo = new HashMap<>();
    private TimeDisplayFormat mTimeDisplayFormat;
    private View.OnClickListener mOnClickDateListener;
    private CancelableAlertDialog mDiscardDialog;

    private ImageView mReturnBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the form views and sets their defaults: today's date, male, kg and cm, terms unchecked
     * and the register button showing its disabled background.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_register_phone);
        mReturnBtn = findViewById(R.id.title_left_icon);
        mTitle = ((TextView) findViewById(R.id.title_top_text));
        // The title is made focusable so it can hold focus instead of an input when the screen
        // opens and after a unit picker closes.
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(getString(R.string.register));
            mTitle.setFocusable(true);
            mTitle.setFocusableInTouchMode(true);
            mTitle.requestFocus();
            mTitle.requestFocusFromTouch();
        }
        mRegisterClause = findViewById(R.id.register_phone_terms);
        mRegisterClause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mIcon = findViewById(R.id.register_phone_icon);

        // Birth date starts at today; Calendar.MONTH is 0-based, hence the +1 so a date in March
        // is stored as 3.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        mAreaSelector = findViewById(R.id.register_phone_country_code);
        // Placeholder label from the intent values; countriesListReceived replaces it with the
        // first country once the list arrives.
        mAreaSelector.setText(mCountryName + "(" + mCountryCode + ")");

        mNumberLayout = findViewById(R.id.register_phone_number);
        if (mNumberLayout != null) {
            mNumber = (DelEditText) mNumberLayout.getEditText();
        }

        mPwdLayout = findViewById(R.id.register_phone_password);
        if (mPwdLayout != null) {
            mPwd = (DelEditText) mPwdLayout.getEditText();
            if (mPwd != null) {
                // Emoji are filtered out, the field is kept to one line and characters are masked;
                // the confirmation field gets the same treatment.
                mPwd.setFilters(new InputFilter[]{TextTool.emojiFilter});
                mPwd.setSingleLine();
                mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        mConfirmPwdLayout = findViewById(R.id.register_phone_confirm_password);
        if (mConfirmPwdLayout != null) {
            mConfirmPwd = (DelEditText) mConfirmPwdLayout.getEditText();
            if (mConfirmPwd != null) {
                mConfirmPwd.setFilters(new InputFilter[]{TextTool.emojiFilter});
                mConfirmPwd.setSingleLine();
                mConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        mFirstLayout = findViewById(R.id.register_phone_first);
        if (mFirstLayout != null) {
            mFirstName = mFirstLayout.getEditText();
            if (mFirstName != null) {
                // Name lengths are capped by integer resources on top of the emoji filter.
                mFirstName.setFilters(new InputFilter[]{TextTool.emojiFilter, new InputFilter.LengthFilter(getResources()
                        .getInteger(R.integer.first_name_max_length))});
                mFirstName.setSingleLine();
            }
        }

        mLastLayout = findViewById(R.id.register_phone_last);
        if (mLastLayout != null) {
            mLastName = mLastLayout.getEditText();
            if (mLastName != null) {
                mLastName.setFilters(new InputFilter[]{TextTool.emojiFilter, new InputFilter.LengthFilter(getResources()
                        .getInteger(R.integer.last_name_max_length))});
                mLastName.setSingleLine();
            }
        }

        mGenderLayout = findViewById(R.id.register_phone_gender);
        if (mGenderLayout != null) {
            mGender = mGenderLayout.getEditText();
            if (mGender != null) {
                // Gender, birthday and unit fields use TYPE_NULL so no keyboard opens;
                // onFocusChange shows a picker instead.
                mGender.setText(R.string.male);
                mGender.setInputType(InputType.TYPE_NULL);
            }
        }

        mBirthLayout = findViewById(R.id.register_phone_birth);
        if (mBirthLayout != null) {
            mBirthday = mBirthLayout.getEditText();
            if (mBirthday != null) {
                mBirthday.setInputType(InputType.TYPE_NULL);
            }
            // Shows the default date in the display format; submission uses getBirthString
            // instead.
            String dataRec = mTimeDisplayFormat.getBirthDateString(getApplication(), mYear, mMonth, mDay);
            mBirthday.setText(dataRec);
        }

        mWeightLayout = findViewById(R.id.register_phone_weight);
        if (mWeightLayout != null) {
            mWeightValue = mWeightLayout.getEditText();
        }

        mHeightLayout = findViewById(R.id.register_phone_height);
        if (mHeightLayout != null) {
            mHeightValue = mHeightLayout.getEditText();
        }

        mWeightUnitLayout = findViewById(R.id.register_phone_weight_unit);
        if (mWeightUnitLayout != null) {
            mWeightUnit = mWeightUnitLayout.getEditText();
            if (mWeightUnit != null) {
                // The unit text set here is compared against the same kg and cm strings during
                // validation to choose whether a value is converted.
                mWeightUnit.setText(R.string.kg);
                mWeightUnit.setInputType(InputType.TYPE_NULL);
            }
        }

        mHeightUnitLayout = findViewById(R.id.register_phone_height_unit);
        if (mHeightUnitLayout != null) {
            mHeightUnit = mHeightUnitLayout.getEditText();
            if (mHeightUnit != null) {
                mHeightUnit.setText(R.string.cm);
                mHeightUnit.setInputType(InputType.TYPE_NULL);
            }
        }

        mClause = findViewById(R.id.register_phone_clause);
        if (mClause != null) {
            mClause.setSelected(false);
        }

        mRegister = findViewById(R.id.register_phone_btn);
        if (mRegister != null) {
            // Starts with the disabled-looking background; tapping the terms checkbox swaps it,
            // but a click still reaches checkAllDetails either way.
            mRegister.setBackground(getDrawable(R.mipmap.btn_orange_bg_ban));
        }
    }

    /**
     * Loads helpers, reads the country extras, and shows a loading dialog that stays until
     * CountriesInteractor calls back countriesListReceived or getCountriesListFailed, each of
     * which dismisses it.
     */
    @Override
    protected void initData() {
        super.initData();
        mImageTools = new ImageTools(this);
        mPassportManager = PassportManager.getInstance(getApplication());
        mTimeDisplayFormat = TimeDisplayFormat.getInstance();
        Intent intent = getIntent();
        mCountryName = intent.getStringExtra("country");
        mCountryCode = intent.getStringExtra("countryCode");
        mRegionName = intent.getStringExtra("regionName");
        showLoadingDialog(getString(R.string.loading), true);
        CountriesInteractor mCount = new CountriesInteractor(getApplication(), this);
        mCount.getCountriesInfo();
    }

    /**
     * Wires listeners for every view that initViews found, so it assumes those views exist.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        mReturnBtn.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mAreaSelector.setOnClickListener(this);
        mNumber.setOnFocusChangeListener(this);
        mPwd.setOnFocusChangeListener(this);
        mConfirmPwd.setOnFocusChangeListener(this);
        mGender.setOnFocusChangeListener(this);
        mBirthday.setOnFocusChangeListener(this);
        mWeightUnit.setOnFocusChangeListener(this);
        mHeightUnit.setOnFocusChangeListener(this);
        mWeightValue.setOnFocusChangeListener(this);
        mHeightValue.setOnFocusChangeListener(this);
        mFirstName.setOnFocusChangeListener(this);
        mLastName.setOnFocusChangeListener(this);
        mRegisterClause.setOnClickListener(this);

        // Shared by both gender rows; the clicked row's id decides the stored text.
        mOnGenderClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, and the focus is cleared at the end so that the
                // next tap on the gender field raises onFocusChange again and reopens the picker.
                mGenderWindow.dismiss();
                switch (v.getId()) {
                    case R.id.dialog_first_item:
                        mGender.setText(R.string.male);
                        break;
                    case R.id.dialog_second_item:
                        mGender.setText(R.string.female);
                        break;
                    default:
                        break;
                }
                mGenderLayout.clearFocus();
            }
        };

        // One watcher serves both number and password; each toggles its clear icon only while its
        // focus flag is set, so typing in one field never changes the other's icon.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isNumberFocused) {
                    mNumber.setClearIconVisible(s.length() > 0);
                }
                if (isPwdFocused) {
                    mPwd.setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mNumber.addTextChangedListener(mTextWatcher);
        mPwd.addTextChangedListener(mTextWatcher);
        // Confirm handler of the date picker: copies the picked date into mYear, mMonth and mDay
        // and shows it in the birthday field.
        mOnClickDateListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker datePicker = mDatePickerDialog.getBirthDate();
                mYear = datePicker.getYear();
                // DatePicker months are 0-based; adding 1 keeps mMonth 1-based like the value set
                // in initViews.
                mMonth = datePicker.getMonth() + 1;
                mDay = datePicker.getDayOfMonth();
                String birthDate = mTimeDisplayFormat.getBirthDateString(getApplication(), mYear, mMonth, mDay);
                mBirthday.setText(birthDate);
                dismissAlertDialog();
            }
        };

        // The picker opens at the date held when listeners are set up, which is today unless
        // already changed.
        mDatePickerDialog = new PickerDialog(this, true, 3, new String[]{
                String.valueOf(mYear), String.valueOf(mMonth), String.valueOf(mDay)
        }, mOnClickDateListener);

        mRegister.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mClause.setOnClickListener(this);
    }

    /**
     * Also closes the date picker, so both the confirm handler and the birthday focus handler
     * close it through this one call.
     */
    @Override
    protected void dismissAlertDialog() {
        super.dismissAlertDialog();

        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }
    }

    /**
     * Runs per-field checks when a field loses focus and opens pickers when picker fields gain it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mNumber) {
            isNumberFocused = hasFocus;
            // Clear icon shows only while the field is focused and non-empty.
            if (hasFocus && mNumber.getText().length() > 0) {
                mNumber.setClearIconVisible(true);
            } else {
                mNumber.setClearIconVisible(false);
            }
            // On leaving a non-empty number with network available, asks the server whether it is
            // taken; the answer comes to mCheckAccountResponse, which writes the error text
            // checkAllDetails later looks at.
            if (!hasFocus) {
                String phone = mNumber.getText().toString();
                if (!TextUtils.isEmpty(phone) && isNetworkAvailable()) {
                    mPassportManager.checkAccountName(phone, mRegionName, mCountryCode, mCheckAccountResponse);
                }
            }  else {
                // Clears the error on entering the field so an old message does not stay while the
                // number is edited.
                mNumberLayout.setError(null);
                mNumberLayout.setErrorEnabled(false);
            }
        }
        if (v == mPwd) {
            isPwdFocused = hasFocus;
            if (hasFocus && mPwd.getText().length() > 0) {
                mPwd.setClearIconVisible(true);
            } else {
                mPwd.setClearIconVisible(false);
            }
            // The first focus hides the keyboard, shows the guideline popup and clears focus; that
            // clearFocus call comes back here as a focus loss, which the firstClickPsd flag
            // absorbs.
            if (hasFocus && !isPwdGuided) {
                hideInput();
                showPwdGuide(v);
                isPwdGuided = true;
                firstClickPsd = true;
                v.clearFocus();
            } else if (!hasFocus){
                // Every focus loss after that first one validates the password.
                if (firstClickPsd){
                    firstClickPsd = false;
                }else{
                    checkPsd();
                }
            }
        }
        if (v == mConfirmPwd) {
            if (!hasFocus) {
                checkConfirmPsd();
            }
        }
        if (v == mFirstName) {
            if (!hasFocus) {
                checkFirstName();
            }
        }
        if (v == mLastName) {
            if (!hasFocus) {
                checkLastName();
            }
        }
        // Gender, birthday and unit fields never keep focus: they open their picker and clear
        // focus so the next tap fires this handler again.
        if (v == mGender && hasFocus) {
            hideInput();
            showGenderSelector(v);
            v.clearFocus();
        }
        if (v == mBirthday && hasFocus) {
            hideInput();
            dismissAlertDialog();
            mDatePickerDialog.show();
            v.clearFocus();
        }

        // 1 selects weight and 2 selects height for RegisterAttrPopupWindow; the title then takes
        // focus so no input field stays focused.
        if (v == mWeightUnit && hasFocus) {
            hideInput();
            final int WEIGHT = 1;
            showUnitSelector(WEIGHT, mWeightUnit);
            v.clearFocus();
            mTitle.requestFocus();
        }
        if (v == mHeightUnit && hasFocus) {
            hideInput();
            final int HEIGHT = 2;
            showUnitSelector(HEIGHT, mHeightUnit);
            v.clearFocus();
            mTitle.requestFocus();
        }
        // Weight and height are checked on focus loss with the same rules checkAllDetails applies.
        if (v == mWeightValue) {
            if (!hasFocus) {
                checkWeight();
            }
        }
        if (v == mHeightValue) {
            if (!hasFocus) {
                checkHeight();
            }
        }
    }

    /**
     * Routes clicks for back icon, register button, photo, terms checkbox, country selector and
     * terms link.
     */
    @Override
    public void onClick(View v) {
        // Only the terms link uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_left_icon:
                showDiscardDialog();
                break;
            case R.id.register_phone_btn:
                checkAllDetails();
                break;
            case R.id.register_phone_icon:
                showIconSelection();
                break;
            case R.id.register_phone_clause:
                // Toggles the terms checkbox and swaps the register background between its enabled
                // and disabled look.
                mClause.setSelected(!mClause.isSelected());
                if (mClause.isSelected()) {
                    mRegister.setBackground(getDrawable(R.mipmap.btn_orange_bg_normal));
                } else {
                    mRegister.setBackground(getDrawable(R.mipmap.btn_orange_bg_ban));
                }
                break;
            case R.id.register_phone_country_code:
                // Builds a fresh popup on each click; with no countries loaded yet the adapter is
                // still null.
                if (mCountryNameCodeList != null) {
                    setAreaSelector();
                    mCountryPopup.setDropDownGravity(Gravity.CENTER_HORIZONTAL);
                    mCountryPopup.setAnchorView(v);
                    mCountryPopup.show();
                }
                break;
            case R.id.register_phone_terms:
                intent.setClass(this, RegisterClauseActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Both lists share positions: with labels ["A(+1)", "B(+44)"] and codes ["1", "44"], position
     * 1 shows "B(+44)" and sets mCountryCode to "44".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCountryCode = countriesAreaCodesList.get(position);
        mAreaSelector.setText(mCountryNameCodeList.get(position));
        mCountryPopup.dismiss();
    }

    /**
     * Each source leads to the crop step, and the crop result is read back from mIconPath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ImageTools.REQUEST_CODE_CAPTURE_CAMEIA:
                if (resultCode == RESULT_OK){

                    // The camera wrote to mFileUri; the result intent is not used for it.
                    startPhotoZoom(mFileUri);
                }
                break;
            case ImageTools.REQUEST_CODE_PICK_IMAGE:
                if (resultCode == RESULT_OK && data != null) {
                    // The gallery returns the picked image's URI in the intent data.
                    startPhotoZoom(data.getData());
                }
                break;
            // The crop writes its PNG to mIconPath and may return no data; the bitmap is read back
            // from that file.
            case ImageTools.REQUEST_CODE_CUT:
                if (resultCode == RESULT_OK) {
                    getImageToView(data);
                    saveBitmap();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back goes through the same confirmation as the back icon instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        showDiscardDialog();
    }

    /**
     * Asks before leaving; on OK it opens RegisterOptionActivity with the current country values
     * and finishes this screen, while cancel only closes the dialog.
     */
    private void showDiscardDialog() {
        mDiscardDialog = new CancelableAlertDialog(this, getString(R.string.register_discard_title),
                getString(R.string.register_discard_text), getString(R.string.ok),
                getString(R.string.common_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDiscardDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("country", mCountryName);
                intent.putExtra("countryCode", mCountryCode);
                intent.putExtra("regionName", mRegionName);
                intent.setClass(RegisterPhoneActivity.this, RegisterOptionActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mDiscardDialog.setCancelable(true);
        mDiscardDialog.show();
    }

    /**
     * Validates every field in one pass so all errors show at once, collects valid values into
     * userDetails, and submits only if nothing failed and a region name is present.
     */
    private void checkAllDetails() {
        boolean error = false;
        HashMap<String, String> userDetails = new HashMap<>();
        hideInput();

        //Get user details, validate information and store as a key value pair of the user map
        String number = mNumber.getText().toString();
        if (TextUtils.isEmpty(number)) {
            mNumberLayout.setError(getString(R.string.error_null_phone));
            mNumberLayout.setErrorEnabled(true);
            error = true;
        } else {
            // Keeps the number blocked while its error equals the registered-phone message set by
            // a server check; any other state clears the error and accepts the number.
            if (!Objects.equals(mNumberLayout.getError(), getString(R.string.error_phone_registered))){
                mNumberLayout.setError(null);
                mNumberLayout.setErrorEnabled(false);
                userDetails.put("mobile", number);
            } else {
                mNumberLayout.setErrorEnabled(true);
                error = true;
            }
        }

        String password = mPwd.getText().toString();
        String confirmPassword = mConfirmPwd.getText().toString();
        boolean psdContainDigit = false;
        boolean psdContainLowercase = false;
        boolean psdContainUppercase = false;

        // Flags which ASCII character classes appear; characters outside 0-9, a-z and A-Z count
        // toward length but toward no class.
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9'){
                psdContainDigit = true;
            } else if (c >= 'a' && c <= 'z'){
                psdContainLowercase = true;
            } else if (c >= 'A' && c <= 'Z'){
                psdContainUppercase = true;
            }
        }

        // Rules in order: non-empty, then at least 8 characters, no space and at least one digit,
        // lowercase and uppercase letter, then equal to the confirmation. "abcDEF12" passes;
        // "abcdefg1" fails for lack of an uppercase letter.
        if (TextUtils.isEmpty(password)) {
            mPwdLayout.setError(getString(R.string.error_null_password));
            mPwdLayout.setErrorEnabled(true);
            error = true;
        } else if (password.length() < 8 || password.contains(NAME_INTERVAL)
                || !psdContainDigit || !psdContainLowercase || !psdContainUppercase) {
            mPwdLayout.setError(getString(R.string.error_password));
            mPwdLayout.setErrorEnabled(true);
            error = true;
        } else if (!confirmPassword.equals(password)) {
            mConfirmPwdLayout.setError(getString(R.string.password_not_same));
            mConfirmPwdLayout.setErrorEnabled(true);
            mPwdLayout.setError(null);
            mPwdLayout.setErrorEnabled(false);
            error = true;
        } else {
            mPwdLayout.setError(null);
            mPwdLayout.setErrorEnabled(false);
            mConfirmPwdLayout.setError(null);
            mConfirmPwdLayout.setErrorEnabled(false);
            userDetails.put("password", password);
        }

        String firstName = mFirstName.getText().toString();
        // Whitespace-only names are rejected, but the untrimmed text is what gets stored.
        if (TextUtils.isEmpty(firstName.trim())) {
            mFirstLayout.setError(getString(R.string.error_null_first_name));
            mFirstLayout.setErrorEnabled(true);
            error = true;
        } else {
            mFirstLayout.setError(null);
            mFirstLayout.setErrorEnabled(false);
            userDetails.put("firstName", firstName);
        }

        String lastName = mLastName.getText().toString();
        if (TextUtils.isEmpty(lastName.trim())) {
            mLastLayout.setError(getString(R.string.error_null_last_name));
            mLastLayout.setErrorEnabled(true);
            error = true;
        } else {
            mLastLayout.setError(null);
            mLastLayout.setErrorEnabled(false);
            userDetails.put("lastName", lastName);
        }

        String gender = mGender.getText().toString();
        // Gender is sent as "2" when the field shows the female string and "1" for anything else.
        if (gender.equals(getString(R.string.female))) {
            userDetails.put("gender", "2");
        } else {
            userDetails.put("gender", "1");
        }

        // Formats the chosen date, for example 1990, 3, 7 becomes "1990-03-07".
        mDate = getBirthString(mYear, mMonth, mDay);
        userDetails.put("dateBirth", mDate);

        String weight = mWeightValue.getText().toString();
        if (TextUtils.isEmpty(weight)) {
            mWeightLayout.setError(getString(R.string.error_null_weight));
            mWeightLayout.setErrorEnabled(true);
            error = true;
        } else {
            try {
                // With kg the value is range-checked as typed; otherwise it is taken as pounds and
                // converted first.
                if (mWeightUnit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.kg))) {
                    double weightget = Double.valueOf(weight);
                    if (weightget > 0.1 && weightget < 999){
                        mWeightLayout.setError(null);
                        mWeightLayout.setErrorEnabled(false);
                        userDetails.put("weight", String.valueOf(weightget));
                    }else{
                        mWeightLayout.setError(getString(R.string.weight_range));
                        mWeightLayout.setErrorEnabled(true);
                        error = true;
                    }
                }else{
                    // pounds to kilograms
                    float weightget = Float.valueOf(weight) / 2.2046225F;
                    // The range applies after conversion: 154 lb becomes about 69.85 kg and
                    // passes, 2200 lb gives about 997.9 and passes, 2210 lb gives about 1002.4 and
                    // fails.
                    if (weightget > 0.1 && weightget < 999) {
                        mWeightLayout.setError(null);
                        mWeightLayout.setErrorEnabled(false);
                        userDetails.put("weight", String.valueOf(weightget));
                    }else{
                        mWeightLayout.setError(getString(R.string.weight_range));
                        mWeightLayout.setErrorEnabled(true);
                        error = true;
                    }
                }

            }catch (Exception e){
                // Text that does not parse as a number, such as "1.2.3", throws in valueOf and
                // lands here with the digits message.
                mWeightLayout.setError(getString(R.string.weight_digits));
                mWeightLayout.setErrorEnabled(true);
                error = true;
            }
        }

        String height = mHeightValue.getText().toString();
        if (TextUtils.isEmpty(height)) {
            mHeightLayout.setError(getString(R.string.error_null_height));
            mHeightLayout.setErrorEnabled(true);
            error = true;
        } else {
            // With cm the value is checked as typed; otherwise it is taken as feet and converted
            // to centimetres.
            if (mHeightUnit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cm))){
                try {
                    double heightget = Double.valueOf(height);
                    if (heightget > 0.1 && heightget < 999){
                        mHeightLayout.setError(null);
                        mHeightLayout.setErrorEnabled(false);
                        userDetails.put("height", String.valueOf(heightget));
                    }else{
                        mHeightLayout.setError(getString(R.string.height_range));
                        mHeightLayout.setErrorEnabled(true);
                        error = true;
                    }
                }catch (Exception e){
                    mHeightLayout.setError(getString(R.string.height_digits));
                    mHeightLayout.setErrorEnabled(true);
                    error = true;
                }
            } else {
                try {
                    // feet to centimetres
                    double heightget = Double.valueOf(height) / 0.03280840069055557;
                    // 5.9 ft becomes about 179.8 cm and passes; 32.8 ft gives about 999.7 and
                    // fails the upper bound.
                    if (heightget > 0.1 && heightget < 999){
                        mHeightLayout.setError(null);
                        mHeightLayout.setErrorEnabled(false);
                        userDetails.put("height", String.valueOf(heightget));
                    }else{
                        mHeightLayout.setError(getString(R.string.height_range));
                        mHeightLayout.setErrorEnabled(true);
                        error = true;
                    }
                }catch (Exception e){
                    mHeightLayout.setError(getString(R.string.height_digits));
                    mHeightLayout.setErrorEnabled(true);
                    error = true;
                }
            }
        }

        // Units are stored as the displayed text, while the weight and height values stored above
        // are already in kg and cm.
        userDetails.put("weightUnit", mWeightUnit.getText().toString());

        userDetails.put("heightUnit", mHeightUnit.getText().toString());

        // The language comes from the current resource configuration and is kept in mLocale for
        // the later verification-code request.
        mLocale = getResources().getConfiguration().locale;
        String language = mLocale.getLanguage();

        // displayName is added only when both names are non-empty, joined by one space.
        if (!firstName.isEmpty() && !lastName.isEmpty()) {
            userDetails.put("displayName", firstName + NAME_INTERVAL + lastName);
        }

        // zh, pt and it map to their listed locale tags and every other language to en_US; a null
        // language counts as an error.
        if (language != null) {
            if (language.equalsIgnoreCase("zh")) {
                userDetails.put("language", "zh_CN");
            } else if (language.equalsIgnoreCase("pt")) {
                userDetails.put("language", "pt_BR");
            } else if (language.equalsIgnoreCase("it")) {
                userDetails.put("language", "it_IT");
            } else {
                userDetails.put("language", "en_US");
            }
        } else {
            error = true;
        }
        userDetails.put("countryCode", mCountryCode);
        userDetails.put("country", mCountryName);
        // The terms reminder shows only when every other check passed, so it does not cover field
        // errors.
        if (!mClause.isSelected() && !error) {
            Toast.makeText(getApplicationContext(), R.string.register_failed_terms_connditions, Toast.LENGTH_LONG).show();
            error = true;
        }

        // check for errors and progress accordingly
        if (!error && !TextUtils.isEmpty(mRegionName)) {
            // With an empty region name this block is skipped and nothing is shown.
            mUserInfo = userDetails;
            showLoadingDialog(getString(R.string.loading), true);
            // The reply goes to mNewAccountResponse, which dismisses this loading dialog.
            mPassportManager.register(mUserInfo, mUserIconPath, mRegionName, mNewAccountResponse);
        }

    }

    /**
     * Same password rules as checkAllDetails without the confirmation comparison; it only sets or
     * clears the field error.
     */
    private void checkPsd() {
        String password = mPwd.getText().toString();
        boolean psdContainDigit = false;
        boolean psdContainLowercase = false;
        boolean psdContainUppercase = false;

        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9'){
                psdContainDigit = true;
            } else if (c >= 'a' && c <= 'z'){
                psdContainLowercase = true;
            } else if (c >= 'A' && c <= 'Z'){
                psdContainUppercase = true;
            }
        }

        if (TextUtils.isEmpty(password)) {
            mPwdLayout.setError(getString(R.string.error_null_password));
            mPwdLayout.setErrorEnabled(true);
        } else if (password.length() < 8 || password.contains(NAME_INTERVAL)
                || !psdContainDigit || !psdContainLowercase || !psdContainUppercase) {
            mPwdLayout.setError(getString(R.string.error_password));
            mPwdLayout.setErrorEnabled(true);
        } else {
            mPwdLayout.setError(null);
            mPwdLayout.setErrorEnabled(false);
        }
    }

    /**
     * Compares the two entries exactly; an empty confirmation against an empty password counts as
     * a match here.
     */
    private void checkConfirmPsd() {
        String password = mPwd.getText().toString();
        String confirmPassword = mConfirmPwd.getText().toString();
        if (!confirmPassword.equals(password)) {
            mConfirmPwdLayout.setError(getString(R.string.password_not_same));
            mConfirmPwdLayout.setErrorEnabled(true);
        } else {
            mConfirmPwdLayout.setError(null);
            mConfirmPwdLayout.setErrorEnabled(false);
        }
    }

    /**
     * Treats empty and whitespace-only names alike; the last-name check below behaves the same
     * way.
     */
    private void checkFirstName() {
        String firstName = mFirstName.getText().toString();
        if (TextUtils.isEmpty(firstName)) {
            mFirstLayout.setError(getString(R.string.error_null_first_name));
            mFirstLayout.setErrorEnabled(true);
        } else if (firstName.length() > 0 && firstName.trim().length() == 0) {
            mFirstLayout.setError(getString(R.string.error_null_first_name));
            mFirstLayout.setErrorEnabled(true);
        }else{
            mFirstLayout.setError(null);
            mFirstLayout.setErrorEnabled(false);
        }
    }

    private void checkLastName() {
        String lastName = mLastName.getText().toString();
        if (TextUtils.isEmpty(lastName)) {
            mLastLayout.setError(getString(R.string.error_null_last_name));
            mLastLayout.setErrorEnabled(true);
        } else if (lastName.length() > 0 && lastName.trim().length() == 0) {
            mLastLayout.setError(getString(R.string.error_null_last_name));
            mLastLayout.setErrorEnabled(true);
        }else{
            mLastLayout.setError(null);
            mLastLayout.setErrorEnabled(false);
        }
    }

    /**
     * Mirrors the weight rules of checkAllDetails but only updates the field error.
     */
    private void checkWeight() {
        String weight = mWeightValue.getText().toString();
        if (TextUtils.isEmpty(weight)) {
            mWeightLayout.setError(getString(R.string.error_null_weight));
            mWeightLayout.setErrorEnabled(true);
        } else {
            try {
                if (mWeightUnit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.kg))) {
                    double weightget = Double.valueOf(weight);
                    if (weightget > 0.1 && weightget < 999) {
                        mWeightLayout.setError(null);
                        mWeightLayout.setErrorEnabled(false);
                    } else {
                        mWeightLayout.setError(getString(R.string.weight_range));
                        mWeightLayout.setErrorEnabled(true);
                    }
                } else {
                    // pounds to kilograms
                    float weightget = Float.valueOf(weight) / 2.2046225F;
                    if (weightget > 0.1 && weightget < 999) {
                        mWeightLayout.setError(null);
                        mWeightLayout.setErrorEnabled(false);
                    } else {
                        mWeightLayout.setError(getString(R.string.weight_range));
                        mWeightLayout.setErrorEnabled(true);
                    }
                }

            } catch (Exception e) {
                mWeightLayout.setError(getString(R.string.weight_digits));
                mWeightLayout.setErrorEnabled(true);
            }
        }
    }

    /**
     * Mirrors the height rules of checkAllDetails but only updates the field error.
     */
    private void checkHeight() {
        String height = mHeightValue.getText().toString();
        if (TextUtils.isEmpty(height)) {
            mHeightLayout.setError(getString(R.string.error_null_height));
            mHeightLayout.setErrorEnabled(true);
        } else {
            if (mHeightUnit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cm))) {
                try {
                    double heightget = Double.valueOf(height);
                    if (heightget > 0.1 && heightget < 999) {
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
                    // feet to centimetres
                    double heightget = Double.valueOf(height) / 0.03280840069055557;
                    if (heightget > 0.1 && heightget < 999) {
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
     * Opens a dialog with camera, folder and cancel rows; each tap first dismisses the dialog, and
     * cancel does nothing else.
     */
    private void showIconSelection() {
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_upload_icon, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The dialog is shown before its window content is replaced with the inflated layout.
        dialog.getWindow().setContentView(dialogView);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.upload_icon_camera:
                        // Camera needs CAMERA plus both storage permissions; when all are already
                        // granted it goes straight to capture, otherwise it asks and
                        // onRequestPermissionsResult continues.
                        if (ContextCompat.checkSelfPermission(RegisterPhoneActivity.this, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(RegisterPhoneActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(RegisterPhoneActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            getImage(0);
                        }else {
                            // requestPermissions is an API 23 activity method, which is why the
                            // listener is annotated with TargetApi M.
                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSIONS_REQUEST_CAMERA);
                        }
                        break;
                    case R.id.upload_icon_folder:
                        if (ContextCompat.checkSelfPermission(RegisterPhoneActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(RegisterPhoneActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            getImage(1);
                        }else {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSIONS_REQUEST_FOLDER);
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        TextView cancel = dialogView.findViewById(R.id.upload_icon_cancel);
        cancel.setOnClickListener(listener);
        LinearLayout cameraSelector = dialogView.findViewById(R.id.upload_icon_camera);
        cameraSelector.setOnClickListener(listener);
        LinearLayout folderSelector = dialogView.findViewById(R.id.upload_icon_folder);
        folderSelector.setOnClickListener(listener);
    }

    /**
     * Resumes the image flow when all permissions in the request were granted and otherwise shows
     * the explanation for a denied permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        String text = "";
        int sum = 0;
        for (int i = 0; i < permissions.length; i ++){
            // Granted is 0 and denied is -1, so the sum is 0 only when every entry is granted; for
            // example, camera granted and both storage denied gives -2.
            sum = sum + grantResults[i];
            if (grantResults[i] < 0){
                // When several are denied, the explanation of the last denied one in array order
                // is shown.
                switch (permissions[i]){
                    case Manifest.permission.CAMERA:
                        text = getResources().getString(R.string.camera_explanation);
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        text = getResources().getString(R.string.external_storage_explanation);
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        text = getResources().getString(R.string.external_storage_explanation);
                        break;
                    default:
                        break;
                }
            }
            Loglog.i(TAG, permissions[i] + ":" + grantResults[i]);
        }
        switch (requestCode){
            case PERMISSIONS_REQUEST_CAMERA:
                if (sum == 0){
                    getImage(0);
                }else{
                    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                }
                break;
            case PERMISSIONS_REQUEST_FOLDER:
                if (sum == 0){
                    getImage(1);
                }else{
                    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 1 opens the gallery picker and 0 opens the camera; other values do nothing.
     */
    private void getImage(int case1) {
        if (case1 == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, ImageTools.REQUEST_CODE_PICK_IMAGE);
        }
        else if (case1 == 0){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mFileUri = FileProvider.getUriForFile(this, "com.velnovel.singular.mobile.fileprovider",
                        ImageTools.getOutputMediaFile());
            }else{
                // A null URI from ImageTools stops the capture with a no-storage toast.
                mFileUri = mImageTools.getOutputMediaFileUri();
                if (mFileUri == null){
                    makeToast(getApplicationContext(), getString(R.string.no_sdcard));
                    return;
                }
            }
            // The camera writes its full-size image to this URI instead of returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
            startActivityForResult(intent, ImageTools.REQUEST_CODE_CAPTURE_CAMEIA);
        }
    }

    /**
     * Rewrites mIconPath from mHeadBitmap as PNG, deleting any existing file first; stream errors
     * are only printed.
     */
    private void saveBitmap() {
        File file = new File(mIconPath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            if (mHeadBitmap != null) {
                // PNG is lossless, so the quality argument of 100 has no effect.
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

    /**
     * The data intent is not read; the bitmap comes from the file the crop activity wrote to
     * mIconPath.
     */
    private void getImageToView(Intent data) {
        mHeadBitmap = BitmapFactory.decodeFile(mIconPath);
        if (mHeadBitmap != null) {
            Bitmap bp = mImageTools.getRoundedCornerBitmap(mHeadBitmap);
            mIcon.setImageBitmap(bp);
            mIcon.setBackground(null);
            // The icon path is recorded only after decoding succeeds, so a failed crop leaves the
            // earlier path or null.
            mUserIconPath = mIconPath;
            saveBitmap();
        }
    }

    /**
     * Sends the image to the system crop activity for a square 512 by 512 PNG written to a new
     * file in public external storage; nothing happens if storage is not mounted.
     */
    public void startPhotoZoom(Uri uri) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File directory = Environment.getExternalStoragePublicDirectory("/Velnovel/image/");
        String path2 = directory.getPath();
        if (!directory.exists()) {
            // If the directory cannot be created, the file goes in the external storage root
            // instead.
            if (!directory.mkdirs()) {
                path2 = Environment.getExternalStorageDirectory().getPath();
            }
        }
        // The name carries SystemClock.currentThreadTimeMillis, the milliseconds of CPU time used
        // by the current thread, and is stored so onActivityResult knows which file to read.
        mIconPath = path2 + File.separator+ "head_" + SystemClock.currentThreadTimeMillis()+".png";
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the crop activity read a content URI from FileProvider on API 24 and above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        // set crop to true
        intent.putExtra("crop", "true");
        //aspect ratio of crop box
        intent.putExtra("aspectX", 1);
        // A 1:1 aspect keeps the crop box square to match the square output size.
        intent.putExtra("aspectY", 1);
        //output picture size
        intent.putExtra("outputX", 512);
        // Output size in pixels.
        intent.putExtra("outputY", 512);
        //set output path
        intent.putExtra("output", Uri.fromFile(new File(mIconPath)));
        // Asks for PNG output written to mIconPath.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        // With return-data false the crop result intent carries no bitmap, which is why the file
        // is read back.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, ImageTools.REQUEST_CODE_CUT);
    }

    /**
     * Builds yyyy-MM-dd with a zero before single-digit months and days; the year is not padded.
     */
    private String getBirthString(int mYear, int mMonth, int mDay) {
        StringBuilder birthday = new StringBuilder();
        birthday.append(mYear);
        birthday.append("-");
        if (mMonth < 10) {
            birthday.append("0");
        }
        birthday.append(mMonth);
        birthday.append("-");
        if (mDay < 10) {
            birthday.append("0");
        }
        birthday.append(mDay);
        return birthday.toString();
    }

    /**
     * The popup is built once, sized to the field's width at that moment, and reused each time it
     * is shown below the password field.
     */
    private void showPwdGuide(View view) {
        if (mPwdWindow == null) {
            int guideWindowHeight = getResources().getDimensionPixelSize(R.dimen.register_pwd_guide_height);
            mPwdWindow = new GuideLinePopupWindow(this, getString(R.string.register_password_guideline_title),
                    getString(R.string.register_password_guideline_content), view.getWidth(), guideWindowHeight);
        }
        mPwdWindow.showAsDropDown(mPwd, 0, 0);
    }

    /**
     * Builds a new popup each time, as wide as the field and as tall as a dimension resource, with
     * both rows using mOnGenderClickListener.
     */
    private void showGenderSelector(View v) {
        int height = (int) getResources().getDimension(R.dimen.dialog_layout_height);
        int width = v.getWidth();
        int mEditHeight = v.getHeight();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select, null);
        final TextView firstItem = contentView.findViewById(R.id.dialog_first_item);
        final TextView secondItem = contentView.findViewById(R.id.dialog_second_item);
        firstItem.setText(R.string.male);
        secondItem.setText(R.string.female);
        mGenderWindow = new PopupWindow(contentView, width, height);
        firstItem.setOnClickListener(mOnGenderClickListener);
        secondItem.setOnClickListener(mOnGenderClickListener);
        mGenderWindow.setTouchable(true);
        mGenderWindow.setOutsideTouchable(true);
        mGenderWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        // The negative offset of the field height lifts the popup so it sits over the field.
        mGenderWindow.showAsDropDown(v, 0, -mEditHeight);
        // Highlights the row that matches the field's current text, with female highlighted for
        // anything but male.
        boolean isMale = mGender.getText().toString().equalsIgnoreCase(getResources().getString(R.string.male));
        firstItem.setSelected(isMale);
        secondItem.setSelected(!isMale);
    }

    /**
     * Shows a new unit popup placed at the field's own screen position.
     */
    private void showUnitSelector(int weightOrHeight, EditText textView) {
        int width = textView.getWidth();
        RegisterAttrPopupWindow mWeightWindow = new RegisterAttrPopupWindow(this, weightOrHeight, textView, width);
        int[] location = new int[LOCATION_DIMENSION];
        textView.getLocationOnScreen(location);
        // Gravity 0 places the popup at the exact x and y from getLocationOnScreen.
        mWeightWindow.showAtLocation(textView, 0, location[0], location[1]);
    }

    /**
     * The adapter is made once, and only after countries have loaded; the popup is rebuilt on
     * every call.
     */
    private void setAreaSelector() {
        if (mAdapter == null && mCountryNameCodeList.size() != 0) {
            mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mCountryNameCodeList);
        }
        mCountryPopup = new ListPopupWindow(this);
        mCountryPopup.setAdapter(mAdapter);
        mCountryPopup.setWidth(ListPopupWindow.MATCH_PARENT);
        mCountryPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
        mCountryPopup.setModal(true);
        mCountryPopup.setOnItemClickListener(this);
    }

    private boolean checkEmailFormat(String userEmail) {
        if (TextUtils.isEmpty(userEmail)) {
            return false;
        }
        String pattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
        Pattern emailPattern = Pattern.compile(pattern);
        Matcher matcher;
        matcher = emailPattern.matcher(userEmail);
        return matcher.matches();
    }

    /**
     * Handles the register reply; only request 202000 is acted on, and each branch first moves
     * onto the UI thread before touching views.
     */
    private IResponseUIListener mNewAccountResponse = new IResponseUIListener() {
        @Override
        public void onResponse(final Object response, final int request, final int extra) {
            Loglog.d(TAG, "NewAccount onResponse");
            if (request == 202000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showLoadingDialog(getString(R.string.sending_verify_code), true);
                        // Success leads straight into sending a verification code to the typed
                        // number, with the reply going to mSendCodeResponse.
                        mPassportManager.sendVerificationCode(mRegionName, mNumber.getText().toString(),
                                mCountryCode, mLocale.getLanguage(), false, mSendCodeResponse);
                    }
                });
            }
        }

        @Override
        public void onErrorResponse(final int error, final int request, final int extra) {
            Loglog.d(TAG, "NewAccount onErrorResponse");
            if (request == 202000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // 202 shows a network or server alert depending on connectivity, 205 and
                        // -201 mark the number as already registered, and any other code shows a
                        // generic failure toast.
                        switch (error) {
                            case 202:
                                if (!isNetworkAvailable()) {
                                    showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, false);
                                } else {
                                    showAlertDialog(R.string.dialog_title_warning,R.string.server_error, false);
                                }
                                break;
                            // Setting the registered-phone message here makes checkAllDetails
                            // reject the number on the next submit until a check or focus change
                            // clears it.
                            case 205:
                                mNumberLayout.setError(getString(R.string.error_phone_registered));
                                break;
                            case -201:
                                mNumberLayout.setError(getString(R.string.error_phone_registered));
                                break;
                            default:
                                makeToast(RegisterPhoneActivity.this, getString(R.string.register_failed));
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * Handles the account-name check started when the number field loses focus; only request
     * 201000 is acted on.
     */
    private IResponseUIListener mCheckAccountResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object response, int request, int extra) {
            Loglog.d(TAG, "CheckAccount onResponse");
            if (request == 201000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // An empty error text no longer equals the registered-phone message, so
                        // checkAllDetails accepts the number again.
                        mNumberLayout.setError("");
                    }
                });
            }
        }

        @Override
        public void onErrorResponse(final int error, final int request, int extra) {
            Loglog.d(TAG, "CheckAccount onErrorResponse");
            if (request == 201000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // Only 205 marks the number as taken; other error codes leave the field as
                        // it is.
                        switch (error) {
                            case 205:
                                mNumberLayout.setError(getString(R.string.error_phone_registered));
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * Handles the verification-code reply; 123000 drives this screen, while 127000 is only logged.
     */
    private IResponseUIListener mSendCodeResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object response, final int request, int extra) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success opens PhoneCodeActivity with the number, country code, region and a
                    // flag of 1, and closes this screen.
                    if (request == 123000) {
                        dismissLoadingDialog();
                        Intent intent = new Intent();
                        intent.putExtra("mobile", mNumber.getText().toString());
                        intent.putExtra("countryCode", mCountryCode);
                        intent.putExtra("regionName", mRegionName);
                        intent.putExtra("PhoneCodeActivityFlag", 1);
                        intent.setClass(RegisterPhoneActivity.this, PhoneCodeActivity.class);
                        finish();
                        startActivity(intent);
                    } else if (request == 127000) {
                        Loglog.e(TAG, "send forget password success");
                        dismissLoadingDialog();
                    }
                }
            });
        }

        @Override
        public void onErrorResponse(final int error, final int request, int extra) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed send for 123000 shows a warning using the landline-phone message.
                    if (request == 123000) {
                        dismissLoadingDialog();
                        showAlertDialog(R.string.dialog_title_warning, R.string.error_landline_phone, false);
                    } else if (request == 127000) {
                        Loglog.e(TAG, "error forget password mobile" + error);
                        dismissLoadingDialog();
                    }
                }
            });
        }
    };

    /**
     * regionsList and areaCodesList are read by the same index; each label is built as
     * name(+code), for example "B(+44)".
     */
    @Override
    public void countriesListReceived(ArrayList<String> regionsList, ArrayList<String> codesList, ArrayList<String> areaCodesList) {
        countriesAreaCodesList = areaCodesList;
        dismissLoadingDialog();
        if (regionsList != null) {
            for (int i = 0; i < regionsList.size(); i++) {
                mCountryNameCodeList.add(regionsList.get(i) + "(" + "+" + areaCodesList.get(i) + ")");
            }
            if (mAreaSelector != null) {
                // Shows the first country's label, but mCountryCode keeps its intent value until
                // an entry is picked.
                mAreaSelector.setText(mCountryNameCodeList.get(0));
            }
        }
    }

    /**
     * Dismisses the loading dialog and shows a network alert when offline, or a server alert
     * otherwise.
     */
    @Override
    public void getCountriesListFailed() {
        dismissLoadingDialog();
        if (!isNetworkAvailable()) {
            showAlertDialog(R.string.dialog_title_warning, R.string.noti_check_network, true);
        } else {
            showAlertDialog(R.string.dialog_title_warning, R.string.server_error, false);
        }
    }
}
