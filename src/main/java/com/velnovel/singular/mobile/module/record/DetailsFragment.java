/*
 * Shows the details of one measurement record taken from the hosting RecordActivity: profile
 * fields from UserManager, weight and temperature in the user's chosen units, arm cuff and
 * hemoglobin settings, the performer, the date, the place and a list of notes. For a new record,
 * weight and temperature can be edited, the two device settings are read from the device when it
 * is flat-supported, and notes are kept only in memory. For a stored record, notes are loaded from
 * and deleted on the server through RecordManager, with this fragment as the response listener.
 * Note edits, map picks and permission prompts come back through onActivityResult and
 * onRequestPermissionsResult. The activity reads final values through the public getters, which
 * undo the display unit conversion.
 */
package com.velnovel.singular.mobile.module.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.common.manager.ContactManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.maps.SelectLocationActivity;
import com.velnovel.singular.mobile.common.utils.DeviceUtil;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.common.view.EditTemperatureDialog;
import com.velnovel.singular.mobile.common.view.EditWeightDialog;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.constant.UserConstant;
import com.velnovel.singular.mobile.database.ContactDataManager;
import com.velnovel.singular.mobile.database.greendao.Contact;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.module.device.AppDeviceManager;
import com.velnovel.singular.mobile.sdk.bean.NoteBean;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Acts as its own click listener, server response listener, note-row listener and weight-dialog
 * listener, so every callback lands in the switch statements of onClick, onResponse and
 * onErrorResponse, keyed by view id or request code.
 */
public class DetailsFragment extends BaseFragment implements OnClickListener, IResponseUIListener, DetailsNotesAdapter.OnRecyclerViewListener, EditWeightDialog.OnEditWeightListener {
    private static final String TAG = "DetailsFragment";
    /**
     * REQUEST_CODE_NEW, REQUEST_CODE_EDIT and REQUEST_CODE_MAP are matched against each other in
     * onActivityResult and so must stay distinct; REQUEST_LOCATION is matched only in
     * onRequestPermissionsResult.
     */
    private final static int REQUEST_CODE_NEW = 2;
    private final static int REQUEST_CODE_EDIT = 3;
    private static final int REQUEST_CODE_MAP = 4;
    private final static int REQUEST_LOCATION = 1000;

    /**
     * Compared, ignoring case, with the stored "country" profile value in startLocationActivity;
     * when they match, the map picker is not opened and no message is shown.
     */
    private final static String CHINA_USER = "China";
    /**
     * common variable
     */
    private boolean isNew;
    /**
     * Set in initData from the activity; initViews calls methods on it in several branches without
     * a null check, so a non-null record is a precondition for creating the view.
     */
    private History mHistory;

    /**
     * The same list instance is handed to DetailsNotesAdapter and is only changed in place here
     * (clear, addAll, add, remove), each change followed by notifyDataSetChanged on the UI thread.
     */
    private ArrayList<NoteBean> mNotes = new ArrayList<>();
    private DetailsNotesAdapter mDetailsNotesAdapter;
    private RecordManager mRecordManager;
    private UserManager mUserManager;

    /**contact*/
    private ContactManager mContactManager;
    private ContactDataManager mContactDataManager;

    /**
     * user info
     */
    private String mUserNameStr;
    private String mDateStr;
    private String mLocationStr;
    private String mUserName;
    private String mUserPwd;

    private TextView mCreatorName;
    private String mCreatorNameStr;
    /**
     * Index into UserConstant.mHemoglobinSensitivityArray; it comes from the profile, the device,
     * the stored record or the fallback 4, and stays 0 when a stored record has no usable value.
     */
    private int hemoglobinSensitivity;

    /**
     * amount view
     */
    private TextView mWeight, mTemperature, mLocation;
    private TextView mVirtualArmCuff, mHemoglobinSeneitivity;
    /**
     * Read once in initViews; getWeight compares it with the lb string to decide whether to
     * convert the displayed text back.
     */
    private String mWeightUnitStr;
    private String mTempUnitStr;
    /**
     * ENGLISH symbols keep '.' as the decimal separator whatever the device locale, which lets
     * getWeight and getTemperature parse the shown text with Double.parseDouble; for example 72.46
     * is shown as "72.5".
     */
    private DecimalFormat singleDecimal = new DecimalFormat("0.0",
        new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * Index into UserConstant.mVirualArmCuffArray, filled the same ways as hemoglobinSensitivity
     * and returned by getVirtualArmCuff.
     */
    private int virtualArmCuff;
    private static final String DECIMAL_PATTERN = "0.0";

    /**
     * notes view
     */
    private LinearLayout mNoteLinear;
    private ImageView mNewNote;
    private RecyclerView mRecyclerView;

    /**
     * Adapter position of the note whose popup was opened last; the edit and delete actions, the
     * DELETE_NOTE response and the REQUEST_CODE_EDIT result all act on this index.
     */
    private int mPosition;
    /**
     * Created on the first popup and then reused for later popups.
     */
    private PopupWindow popView;
    private CancelableAlertDialog cancelableAlertDialog;
    private RecordActivity mRecordActivity;

    /**
     * Filled at the end of initViews; startLocationActivity compares it with the record's creator
     * id, and -1 is treated as having no current user.
     */
    private long currentUserId;

    private boolean isFirst = true;

    /**
     * A value of -1 counts as offline: the show-map text takes the hint color and
     * startLocationActivity shows the no-internet toast instead of opening the picker; any other
     * value restores the primary color. showMap is assigned in initViews, so this needs the view
     * to exist.
     */
    public void OnNetChange(int isConnected) {
        if (isConnected == -1) {
            showMap.setTextColor(getResources().getColor(R.color.text_color_hint_white));
            showMapClickable = false;
        } else {
            showMap.setTextColor(getResources().getColor(R.color.colorPrimary));
            showMapClickable = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before initViews because initViews reads isNew, mHistory, mDateStr and
        // mLocationStr, which initData sets.
        View view = inflater.inflate(R.layout.record_details, container, false);
        initData();
        initViews(view);
        return view;
    }

    /**
     * get data from activity and some data init, those data is always changing.
     */
    private void initData() {
        // The cast fails with ClassCastException unless the host is a RecordActivity.
        mRecordActivity = (RecordActivity) getActivity();
        isNew = mRecordActivity.isNew();
        mHistory = mRecordActivity.getHistory();

        mRecordManager = RecordManager.getInstance(getActivity().getApplication());
        mUserManager = UserManager.getInstance(getActivity().getApplication());
        /**contact*/
        mContactManager = ContactManager.getInstance(getActivity().getApplication());
        mContactDataManager = ContactDataManager.getInstance(getActivity().getApplication());

        mUserName = mUserManager.getCurrentUserName();
        mUserPwd = mUserManager.getCurrentUserPwd();

        // The end time goes from UTC to local time, then to milliseconds, then through the
        // date-time formatter; when it is null, mDateStr stays null and the date view keeps its
        // layout text.
        if (mHistory != null) {
            if (mHistory.getEndTime() != null) {
                long currentTimeMillisWithoutTimeZone = TimeTool.getTime(TimeTool.utcToLocal(mHistory.getEndTime()));
                mDateStr = TimeDisplayFormat.getInstance().getDateTimeFormat(getActivity().getApplication(), currentTimeMillisWithoutTimeZone);
            }
            // Only a stored record brings a location; a new record has none until the map picker
            // returns one in onActivityResult.
            if (!isNew) {
                mLocationStr = mHistory.getLocation();
            }
        }
    }

    private void initViews(View view) {
        // user
        TextView userView = (TextView) view.findViewById(R.id.details_user);
        mUserNameStr = userDisplayName();
        if (!TextUtils.isEmpty(mUserNameStr)) {
            userView.setText(mUserNameStr);
        }

        // age
        TextView ageView = (TextView) view.findViewById(R.id.details_age);
        ageView.setText(String.valueOf(computeAge()));
        // gender
        TextView genderView = (TextView) view.findViewById(R.id.details_gender);
        // A gender value of "1" shows male, any other non-empty value shows female, and an empty
        // value leaves the layout text.
        String gender = mUserManager.getUserInfo("gender");
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equalsIgnoreCase("1")) {
                genderView.setText(R.string.male);
            } else {
                genderView.setText(R.string.female);
            }
        }

        // email
        TextView emailView = (TextView) view.findViewById(R.id.details_email);
        emailView.setText(mUserManager.getCurrentUserName());

        // height
        TextView heightView = (TextView) view.findViewById(R.id.details_height);
        // height unit
        TextView heightUnitView = (TextView) view.findViewById(R.id.details_height_unit);
        // When unit_height matches the inch string, the stored height is multiplied by inchRate
        // for display, e.g. "180" gives 180 × 0.0328084 ≈ 5.905, shown as "5.9"; otherwise the
        // stored value is shown with one decimal under the cm label.
        double inchRate = 0.03280840069055557;
        String height = mUserManager.getUserInfo("height");
        String heightUnit = mUserManager.getUserInfo("unit_height");
        if (!TextUtils.isEmpty(height) && null != heightView) {
            if (getString(R.string.inch).equalsIgnoreCase(heightUnit)) {
                heightUnitView.setText(R.string.inch);
                double inchTemp = Double.parseDouble(height) * inchRate;
                heightView.setText(String.valueOf(singleDecimal.format(inchTemp)));
            } else {
                heightUnitView.setText(R.string.cm);
                heightView.setText(singleDecimal.format(Double.parseDouble(height)));
            }
        }

        // weight
        mWeight = (TextView) view.findViewById(R.id.details_weight);
        // weight unit
        TextView weightUnitView = (TextView) view.findViewById(R.id.details_weight_unit);
        double lbRate = 2.204622507095337;
        // A new record shows the profile weight; a stored record shows its saved weight divided by
        // RangeBean.getShowRate("weight"), or "0" when it has none.
        String weight = null;
        if (isNew) {
            weight = mUserManager.getUserInfo("weight");
        } else {
            if (mHistory.getWeight() == null) {
                weight = "0";
            } else {
                weight = String.valueOf(mHistory.getWeight().intValue() / RangeBean.getShowRate("weight"));
            }
        }
        mWeightUnitStr = mUserManager.getUserInfo("unit_weight");
        if (!TextUtils.isEmpty(weight) && null != mWeight) {
            // In lb mode the value is multiplied by lbRate, e.g. "70" becomes 70 × 2.2046 ≈
            // 154.32, shown as "154.3"; in kg mode it is shown as-is with one decimal.
            if (getString(R.string.lb).equalsIgnoreCase(mWeightUnitStr)) {
                weightUnitView.setText(R.string.lb);
                double lbTemp = Double.parseDouble(weight) * lbRate;
                mWeight.setText(String.valueOf(singleDecimal.format(lbTemp)));
            } else {
                weightUnitView.setText(R.string.kg);
                mWeight.setText(singleDecimal.format(Double.parseDouble(weight)));
            }
        }

        // 修改weight的小图标
        ImageView weightEditView = (ImageView) view.findViewById(R.id.details_weight_edit);
        // Weight can only be edited for a new record; on a stored record the icon is hidden and
        // never gets a listener.
        if (isNew) {
            weightEditView.setOnClickListener(this);
        } else {
            weightEditView.setVisibility(View.GONE);
        }
        // temperature
        mTemperature = (TextView) view.findViewById(R.id.details_temperature);
        // temperature unit
        TextView temperatureUnitView = (TextView) view.findViewById(R.id.details_temperature_unit);

        String temperature = null;
        if (isNew) {
            // A new record starts at 36.5 before unit conversion; a stored record uses its saved
            // temperature divided by RangeBean.getShowRate("temperature").
            temperature = "36.5";
        } else {
            temperature = String.valueOf(mHistory.getTemperature().intValue() / RangeBean.getShowRate("temperature"));
        }

        mTempUnitStr = mUserManager.getUserInfo("unit_temperature");
        // The unit label is set even when there is no value to show, so it always matches
        // mTempUnitStr.
        if (getString(R.string.temperature_f).equalsIgnoreCase(mTempUnitStr)) {
            temperatureUnitView.setText(R.string.temperature_f);
        } else {
            temperatureUnitView.setText(R.string.temperature_c);
        }
        if (!TextUtils.isEmpty(temperature) && null != mTemperature) {
            if (getString(R.string.temperature_f).equalsIgnoreCase(mTempUnitStr)) {
                // Celsius to Fahrenheit with a factor of about 1.8, e.g. 36.5 × 1.8 + 32 = 97.7;
                // getTemperature reverses this with the same factor.
                double lbTemp = Double.parseDouble(temperature) * 1.7999999523162842 + 32;
                mTemperature.setText(String.valueOf(singleDecimal.format(lbTemp)));
            } else {
                mTemperature.setText(singleDecimal.format(Double.parseDouble(temperature)));
            }
        }

        // 修改temperature的小图标
        ImageView temperatureEditView = (ImageView) view.findViewById(R.id.details_temperature_edit);
        if (isNew) {
            temperatureEditView.setOnClickListener(this);
        } else {
            temperatureEditView.setVisibility(View.GONE);
        }

        // duration
        TextView durationView = (TextView) view.findViewById(R.id.details_duration);

        // Both branches format the record's duration the same way; an empty result leaves the
        // layout text.
        if (isNew) {
            String duration = TimeTool.durationIntToString(getActivity(), mHistory.getDuration());
            if (!TextUtils.isEmpty(duration)) {
                durationView.setText(duration);
            }
        } else {
            String duration = TimeTool.durationIntToString(getActivity(), mHistory.getDuration());
            if (!TextUtils.isEmpty(duration)) {
                durationView.setText(duration);
            }
        }
        //virtual arm cuff & Hemoglobin sensitivity
        mVirtualArmCuff = (TextView) view.findViewById(R.id.details_arm_cuff);
        mHemoglobinSeneitivity = (TextView) view.findViewById(R.id.details_hemoglobin_sensitivity);

        // For a new record on a flat-supported device, the profile values are shown first and the
        // device replies in responseUIListener then overwrite them; other devices use index 4 for
        // both. A stored record uses its saved values only when they are non-null and inside the
        // array bounds, and otherwise shows an empty text.
        if (isNew) {
            if (DeviceUtil.isFlatSupported(getContext())) {
                virtualArmCuff = Integer.parseInt(mUserManager.getUserInfo("virtualArmCuff"));
                hemoglobinSensitivity = Integer.parseInt(mUserManager.getUserInfo("hemoglobinSensitivity"));
                //获取设备端的数据
                AppDeviceManager.getInstance(getContext()).getVirtualArmCuff(responseUIListener);
            } else {
                virtualArmCuff = 4;
                hemoglobinSensitivity = 4;
            }
            mVirtualArmCuff.setText(UserConstant.mVirualArmCuffArray[virtualArmCuff]);
            mHemoglobinSeneitivity.setText(UserConstant.mHemoglobinSensitivityArray[hemoglobinSensitivity]);
        } else {
            if (mHistory.getVirtualArmCuff() != null && mHistory.getVirtualArmCuff() < UserConstant.mVirualArmCuffArray.length) {
                virtualArmCuff = mHistory.getVirtualArmCuff();
                mVirtualArmCuff.setText(UserConstant.mVirualArmCuffArray[virtualArmCuff]);
            } else {
                mVirtualArmCuff.setText("");
            }

            if (mHistory.getHemoglobinSensitivity() != null && mHistory.getHemoglobinSensitivity() < UserConstant.mHemoglobinSensitivityArray.length) {
                hemoglobinSensitivity = mHistory.getHemoglobinSensitivity();
                mHemoglobinSeneitivity.setText(UserConstant.mHemoglobinSensitivityArray[hemoglobinSensitivity]);
            } else {
                mHemoglobinSeneitivity.setText("");
            }
        }

        // perform by
        mCreatorName = (TextView) view.findViewById(R.id.details_performed);
        if (null != mHistory) {
            // When the creator is the record's own user, the user's display name is shown.
            // Otherwise the creator is looked up as a contact of that user, and the contact's
            // display name is used unless it is null or the literal "null", in which case first
            // and last name are combined. No matching contact leaves the layout text.
            if (mHistory.getCreaterId().equals(mHistory.getUserId())) {
                mCreatorNameStr = userDisplayName();
                mCreatorName.setText(mCreatorNameStr);
            } else {
                Contact contact = mContactDataManager.queryContactById(mHistory.getUserId(), mHistory.getCreaterId());
                if (contact != null) {
                    String dispalyName = contact.getDisplayName();
                    if (dispalyName != null && !dispalyName.equals("null")) {
                        mCreatorName.setText(dispalyName);
                    } else {
                        String firstName = contact.getFirstName();
                        String lastName = contact.getLastName();
                        String name = mUserManager.getDisplayName(firstName, lastName);
                        mCreatorName.setText(name);
                    }
                }
            }
        }

        // date
        TextView dateView = (TextView) view.findViewById(R.id.details_date);
        if (!TextUtils.isEmpty(mDateStr)) {
            dateView.setText(mDateStr);
        }
        // place
        TextView showMapView = (TextView) view.findViewById(R.id.details_place_show_map);
        // Kept in a field so OnNetChange can recolor it later.
        showMap = showMapView;
        mLocation = (TextView) view.findViewById(R.id.details_place);
        if (mLocationStr != null) {
            mLocation.setText(mLocationStr);
        }

        // The show-map view is always visible and clickable; whether it does anything is decided
        // in startLocationActivity.
        showMapView.setVisibility(View.VISIBLE);
        showMapView.setOnClickListener(this);

        mNoteLinear = (LinearLayout) view.findViewById(R.id.details_note_title);

        mNewNote = (ImageView) view.findViewById(R.id.details_add_new_note);
        // The add button is always shown; onClick checks whether the current user created the
        // record.
        mNewNote.setVisibility(View.VISIBLE);

        mNewNote.setOnClickListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.details_recycler_notes);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given isNew along with the shared notes list.
        mDetailsNotesAdapter = new DetailsNotesAdapter(getActivity().getApplication(), mNotes, isNew);
        mDetailsNotesAdapter.setOnRecyclerViewListener(this);
        mRecyclerView.setAdapter(mDetailsNotesAdapter);
        mRecyclerView.setFocusable(false);

        //从server获取mNotes后，给adapter赋值
        if (mHistory != null && mHistory.getHistoryId() != null) {
            requestServerDataList(Long.valueOf(mHistory.getHistoryId()));
        }
        // Stamps the record with the viewing user's id as its source user id.
        currentUserId = UserManager.getInstance(mRecordActivity.getApplication()).getCurrentUserId();
        mHistory.setSourceUserId(currentUserId);
    }

    private String userDisplayName() {
        // A displayName profile value that is null or the literal string "null" falls back to a
        // name built from first and last name.
        String displayName = mUserManager.getUserInfo("displayName");

        if (displayName == null || displayName.equals("null")) {
            String firstName = mUserManager.getUserInfo("firstName");
            String lastName = mUserManager.getUserInfo("lastName");
            displayName = mUserManager.getDisplayName(firstName, lastName);
        }

        return displayName;
    }

    @Override
    public void onViewClick(int viewId) {

    }

    @Override
    public void onClick(View view) {

        // One intent to DetailsAddNewNote serves both the new-note and edit-note branches; the
        // measureId extra is added only when the record has an id.
        Intent intent = new Intent();

        intent.setClass(getActivity(), DetailsAddNewNote.class);
        if (mHistory != null && mHistory.getId() != null) {
            intent.putExtra("measureId", mHistory.getHistoryId());
        }
        // This local shadows the field and is read again from UserManager on every click.
        long currentUserId = UserManager.getInstance(mRecordActivity.getApplication()).getCurrentUserId();
        switch (view.getId()) {
            case R.id.details_add_new_note:
                // Only the record's creator may add a note; when the creator id is missing or
                // there is no current user (-1), nothing happens and no message is shown.
                if (mHistory != null && mHistory.getCreaterId() != null && currentUserId != -1) {
                    //根据createId判断是否有权限新建note
                    Long createId = mHistory.getCreaterId();
                    Long userId = Long.valueOf(currentUserId);
                    if (userId.equals(createId)) {
                        intent.putExtra("flag", true);
                        startActivityForResult(intent, REQUEST_CODE_NEW);
                    } else {
                        makeToast(getContext(), getString(R.string.record_add_note_warn));
                    }

                }
                break;

            case R.id.details_weight_edit:
                // The dialog starts from the shown text and unit, and reports the new value
                // through onWeightChange.
                EditWeightDialog weightDialog = new EditWeightDialog(getContext(), mWeight.getText().toString(), mWeightUnitStr);
                weightDialog.setEditWeightListener(this);
                weightDialog.show();
                break;

            case R.id.details_place_show_map:
                checkLocationPermission();
                break;

            case R.id.details_temperature_edit:
                // The dialog gets the temperature TextView itself and no listener is registered
                // here; getTemperature later parses whatever text that view holds.
                EditTemperatureDialog editTemperatureDialog = new EditTemperatureDialog(getContext(), mTemperature,
                    mTempUnitStr);
                editTemperatureDialog.show();
                break;

            // note 弹窗中的编辑
            case R.id.history_pop_cards:
                if (popView != null) {
                    popView.dismiss();
                }

                // The "flag" extra is false for editing and true for a new note, and the current
                // content and note id go along; the result comes back under REQUEST_CODE_EDIT.
                if (isHasPermission(mNotes.get(mPosition))) {
                    intent.putExtra("flag", false);
                    intent.putExtra("content", mNotes.get(mPosition).getContent());
                    intent.putExtra("noteId", mNotes.get(mPosition).getId());
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                } else {
                    makeToast(getActivity(), this.getResources().getString(R.string.error_note_permission_edit));
                }
                break;

            // note 弹窗中的删除
            case R.id.history_pop_list:
                if (popView != null) {
                    popView.dismiss();
                }

                if (isHasPermission(mNotes.get(mPosition))) {
                    cancelableAlertDialog = new CancelableAlertDialog(getActivity(),
                        getResources().getString(R.string.discard_note),
                        getResources().getString(R.string.note_delete_content),
                        getResources().getString(R.string.record_dialog_delete),
                        getResources().getString(R.string.share_cancel),
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cancelableAlertDialog.dismiss();
                                // A record stored on the server sends a delete request, and the
                                // note is removed from the list only in the DELETE_NOTE response.
                                // A record without a history id removes the note at once and hides
                                // the notes title when the list becomes empty.
                                if (mHistory.getHistoryId() != null) {
                                    if (mNotes.get(mPosition) != null) {
                                        showLoadingDialog(getString(R.string.loading), true);
                                        RecordManager.getInstance(getActivity().getApplication())
                                            .deleteNote(mNotes.get(mPosition).getId(), DetailsFragment.this);
                                    }
                                } else {
                                    if (mNotes.get(mPosition) == null || mDetailsNotesAdapter == null) {
                                        return;
                                    }
                                    mNotes.remove(mPosition);
                                    if (mNotes.size() == 0) {
                                        mNoteLinear.setVisibility(View.GONE);
                                    }
                                    mDetailsNotesAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    cancelableAlertDialog.setCancelable(true);
                    cancelableAlertDialog.show();
                } else {
                    makeToast(getActivity(), this.getResources().getString(R.string.error_note_permission_delete));
                }
                break;

            default:
                break;
        }
    }

    /**
     * weight 编辑后的回调接口
     */
    @Override
    public void onWeightChange(final double weight) {
        // Runs on the UI thread. The argument is saved as the profile weight unconverted and shown
        // through lbRate in lb mode; in kg mode it is shown with String.valueOf, not
        // singleDecimal, so 70.25 appears as "70.25".
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mUserManager.setUserInfo("weight", String.valueOf(weight));
                String unit = mUserManager.getUserInfo("unit_weight");
                if (getString(R.string.lb).equalsIgnoreCase(unit)) {
                    double lb = 2.204622507095337;
                    double lbTemp = weight * lb;
                    mWeight.setText(String.valueOf(singleDecimal.format(lbTemp)));
                } else {
                    mWeight.setText(String.valueOf(weight));
                }
            }
        });
    }

    /**
     * A note with no creator id counts as editable; notes built locally in onActivityResult never
     * set one. Otherwise the id is parsed as a number, and the unboxed Long is compared by value
     * with the current user id.
     */
    private boolean isHasPermission(NoteBean noteBean) {
        String createrUserId = noteBean.getCreaterUserId();

        if (createrUserId == null) {
            return true;
        }

        long currentUserId = mUserManager.getCurrentUserId();
        Long id = Long.parseLong(createrUserId);

        return id == currentUserId;
    }

    /**
     * server 请求成功的回调方法
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Object data, int requestCode, int extra) {
        // The loading dialog is dismissed for every reply, whatever its request code.
        dismissLoadingDialog();
        switch (requestCode) {

            case CodeConstant.REQUEST_EDIT_WEIGHT:
                // The reply is the new weight as a string; it is saved to the profile and shown,
                // converted with lbRate in lb mode.
                final String weight = (String) data;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        mUserManager.setUserInfo("weight", weight);
                        String unit = mUserManager.getUserInfo("unit_weight");
                        if (getString(R.string.lb).equalsIgnoreCase(unit)) {
                            double lb = 2.204622507095337;
                            double lbTemp = Double.parseDouble(weight) * lb;
                            mWeight.setText(String.valueOf(singleDecimal.format(lbTemp)));
                        } else {
                            mWeight.setText(weight);
                        }
                    }
                });
                break;
            case CodeConstant.REQUEST_NOTE_LIST:
                Loglog.i(TAG, "获取数据成功" + data);

                // The shared list is replaced before the UI update is posted. When the activity is
                // gone, the list still changes but the adapter is not refreshed; the notes title
                // is shown only when at least one note came back.
                mNotes.clear();
                mNotes.addAll((ArrayList<NoteBean>) data);
                if (null != getActivity())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mNotes.size() > 0) {
                                mNoteLinear.setVisibility(View.VISIBLE);
                            } else {
                                mNoteLinear.setVisibility(View.GONE);
                            }
                            if (mDetailsNotesAdapter == null) {
                                return;
                            }
                            mDetailsNotesAdapter.notifyDataSetChanged();
                        }
                    });
                break;

            case CodeConstant.DELETE_NOTE:
                Loglog.i(TAG, "删除note成功");
                // Removes the note selected when the delete was confirmed, since mPosition still
                // holds that popup's position.
                mNotes.remove(mPosition);

                if (null != getActivity())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDetailsNotesAdapter == null) {
                                return;
                            }
                            mDetailsNotesAdapter.notifyDataSetChanged();
                            if (mNotes.size() == 0) {
                                mNoteLinear.setVisibility(View.GONE);
                            }

                        }
                    });
                break;

            // Only logs; the location text and mHistory were already updated in onActivityResult
            // before the request was sent.
            case CodeConstant.EDIT_LOCATION:
                Loglog.i(TAG, "编辑地图成功");
                break;
            default:
                break;
        }

    }

    @Override
    public void onErrorResponse(int responseCode, int requestCode, int extra) {
        dismissLoadingDialog();
        switch (requestCode) {

            case CodeConstant.REQUEST_NOTE_LIST:
                Loglog.i(TAG, "获取数据失败：" + responseCode);
                // 20: no notes found
                if (responseCode == CodeConstant.NO_DATA) {
                    if (null != getActivity()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mNoteLinear.setVisibility(View.GONE);

                            }
                        });
                    }
                } else {
                    makeToastToError(responseCode);
                }
                break;

            case CodeConstant.DELETE_NOTE:
                Loglog.i(TAG, "删除note失败：" + responseCode);
                makeToastToError(responseCode);
                break;

            case CodeConstant.EDIT_LOCATION:
                Loglog.i(TAG, "修改location失败：" + responseCode);
                break;
            default:
                break;
        }
    }

    /**
     * The reply comes back to this fragment's onResponse or onErrorResponse under
     * REQUEST_NOTE_LIST.
     */
    private void requestServerDataList(long mesId) {
        RecordManager.getInstance(getActivity().getApplication()).requestNotes(mesId, this);
    }

    @Override
    public void onShowPopupWindowClick(View view, int position) {
        // Called from DetailsNotesAdapter for a note row; passes the anchor view and row position
        // on to showPopupWindow.
        showPopupWindow(view, position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_CODE_NEW:

                if (resultCode != Activity.RESULT_OK) {
                    break;
                }

                Loglog.i(TAG, "onActivityResult.requestCode = 2");

                // For a new record the note is built locally, inserted at the top with the current
                // time in UTC from getCreateOrUpTime and no creator id; a stored record reloads
                // all notes from the server instead.
                if (isNew) {

                    mNoteLinear.setVisibility(View.VISIBLE);
                    NoteBean noteBean = new NoteBean();
                    String noteStr = data.getStringExtra("content");

                    String createOrUpTime = getCreateOrUpTime();
                    noteBean.setContent(noteStr);
                    noteBean.setCreateTime(createOrUpTime);
                    mNotes.add(0, noteBean);
                    mDetailsNotesAdapter.notifyDataSetChanged();

                } else {

                    //从server拿数据显示在页面上
                    if (mHistory != null && mHistory.getHistoryId() != null) {
                        requestServerDataList(Long.parseLong(mHistory.getHistoryId()));
                    } else {
                        makeToast(getActivity(), getString(R.string.record_no_measureId));
                    }
                }
                break;

            case REQUEST_CODE_EDIT:

                if (resultCode != Activity.RESULT_OK) {
                    break;
                }

                Loglog.i(TAG, "onActivityResult.requestCode = 3");
                // For a new record the note at mPosition gets the new content and a fresh
                // timestamp in place; a stored record reloads the list from the server.
                if (isNew) {
                    String content = data.getStringExtra("content");
                    mNotes.get(mPosition).setContent(content);

                    String createOrUpTime = getCreateOrUpTime();
                    mNotes.get(mPosition).setCreateTime(createOrUpTime);
                    mDetailsNotesAdapter.notifyDataSetChanged();
                } else {
                    if (mHistory != null && mHistory.getHistoryId() != null) {
                        requestServerDataList(Long.parseLong(mHistory.getHistoryId()));
                    } else {
                        makeToast(getActivity(), getString(R.string.record_no_measureId));
                    }
                }
                break;

            case REQUEST_CODE_MAP:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // Latitude and longitude fall back to 0 when missing and are only logged. A stored
                // record sends editLocation, while the text view and mHistory change only when a
                // location string came back, although mLocationStr takes the returned value even
                // when it is null.
                String location = data.getStringExtra("location");
                Address address = data.getParcelableExtra("address");
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                mLocationStr = location;
                Loglog.i(TAG, "Location:" + location);
                Loglog.i(TAG, "latitude:" + latitude + ", longitude:" + longitude);
                if (!isNew) {
                    showLoadingDialog(getString(R.string.loading), true);
                    mRecordManager.editLocation(mHistory.getHistoryId(), mLocationStr, this);
                }
                if (address != null) {
                    Loglog.i(TAG, "Address:" + address.toString());
                }

                if (location != null) {
                    mLocation.setText(mLocationStr);
                    this.mHistory.setLocation(location);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the live list that the adapter also displays.
     */
    public ArrayList<NoteBean> getmNotes() {
        return mNotes;
    }

    public String getLocation() {
        return mLocation.getText().toString();
    }

    /**
     * Parses the shown text back; in lb mode it divides by lbRate, so "154.3" gives about 69.99,
     * and the value keeps the one-decimal rounding of the display unit. Empty text gives 0.
     */
    public double getWeight() {
        if (mWeight.getText().length() == 0) {
            return 0;
        }
        return getString(R.string.lb).equalsIgnoreCase(mWeightUnitStr) ? Double.parseDouble(mWeight.getText().toString()) / 2.204622507095337
            : Double.parseDouble(mWeight.getText().toString());
    }

    public int getVirtualArmCuff() {
        return virtualArmCuff;
    }

    public int getHemoglobinSensitivity() {
        return hemoglobinSensitivity;
    }

    /**
     * Undoes the display conversion, e.g. "97.7" in Fahrenheit gives (97.7 − 32) / 1.8 = 36.5;
     * Celsius text is parsed as-is, and empty text gives 0.
     */
    public double getTemperature() {
        if (mTemperature.getText().length() == 0) {
            return 0;
        }
        return getString(R.string.temperature_f).equalsIgnoreCase(mTempUnitStr) ? (Double
            .parseDouble(mTemperature.getText().toString()) - 32) / 1.7999999523162842 : Double.parseDouble(mTemperature.getText()
            .toString());
    }

    /**
     * Completed years: one year is taken off when the birthday has not come yet this year.
     */
    private int computeAge() {
        // The dateBirth profile value is turned into epoch milliseconds by TimeTool.getDateTime
        // before the year, month and day are read from a Calendar.
        long ageTempLong = TimeTool.getDateTime(mUserManager.getUserInfo("dateBirth"));
        Date date = new Date(ageTempLong);

        Calendar calendarBirthday = Calendar.getInstance();
        calendarBirthday.setTime(date);
        int birthYear = calendarBirthday.get(Calendar.YEAR);

        Time time = new Time();
        time.setToNow();
        int year = time.year;

        int age = year - birthYear;
        // Time.month and Calendar.MONTH are both zero-based, so they compare directly; with the
        // same month index and today on day 10 against a birthday on day 15, the year difference
        // drops by one.
        if (time.month < calendarBirthday.get(Calendar.MONTH) || (time.month == calendarBirthday.get(Calendar.MONTH)
                && time.monthDay < calendarBirthday.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Stores the row position for the edit and delete actions and shows a popup with those two
     * entries, both handled in onClick by their view ids.
     */
    private void showPopupWindow(View view, int position) {
        mPosition = position;
        int popwidth = (int) getResources().getDimension(R.dimen.popup_window_width_height);
        int popheight = (int) getResources().getDimension(R.dimen.popup_window_width_height);
        int selfheight = view.getHeight();
        // The width is read but not used.
        view.getWidth();

        int margin_top = (int) getResources().getDimension(R.dimen.popup_window_margin_top);
        int margin_right = (int) getResources().getDimension(R.dimen.popup_window_margin_right);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.history_note_popwindow, null);
        TextView cards = (TextView) contentView.findViewById(R.id.history_pop_cards);
        TextView list = (TextView) contentView.findViewById(R.id.history_pop_list);
        cards.setText(R.string.details_note_edit);
        list.setText(R.string.record_menu_delete);
        cards.setOnClickListener(this);
        list.setOnClickListener(this);
        // The PopupWindow is built lazily with the given size; outside touches dismiss it.
        if (popView == null) {
            popView = new PopupWindow(contentView, popwidth, popheight);
            popView.setTouchable(true);
            popView.setOutsideTouchable(true);
        }
        // showAsDropDown places the popup under the anchor, so the offsets move it left by its
        // width and up by the row height, then adjust by the margins; e.g. popwidth 120 and
        // margin_right 10 give an x offset of -110.
        popView.showAsDropDown(view, -popwidth + margin_right, -selfheight + margin_top);
        // Any touch on the content dismisses the popup; returning false lets the touch still reach
        // the edit and delete views.
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (popView != null) {
                    popView.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Takes the local calendar fields for now, adds one to the month because Calendar.MONTH is
     * zero-based, and converts them to a UTC string with TimeTool.localToUtc; the result is used
     * as a note's createTime.
     */
    private String getCreateOrUpTime() {
        String utc;
        long currentTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);

        utc = TimeTool.localToUtc(year, month, date, hour, min, sec);

        return utc;
    }

    /**
     * Get User Location
     */
    boolean showMapClickable = true;
    TextView showMap;

    /**
     * The fragment's own requestPermissions is used, so the answer comes back to
     * onRequestPermissionsResult here; when permission is already granted, the picker flow starts
     * directly.
     */
    private void checkLocationPermission() {
        int permission = ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),
            Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            startLocationActivity();
        }
    }

    private void startLocationActivity() {
        // When offline, a toast is shown. When the current user is not the creator, a warning
        // toast is shown. The picker opens only for the creator whose country differs from
        // CHINA_USER. A missing creator id or no current user does nothing.
        if (showMapClickable) {
            if (mHistory != null && mHistory.getCreaterId() != null && currentUserId != -1) {
                //根据createId判断是否有权限修改地图
                Long createId = mHistory.getCreaterId();
                Long userId = Long.valueOf(currentUserId);
                if (userId.equals(createId)) {
                    if (!CHINA_USER.equalsIgnoreCase(mUserManager.getUserInfo("country"))) {
                        Intent intent = new Intent(getContext(), SelectLocationActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_MAP);
                    }
                } else {
                    makeToast(getContext(), getString(R.string.record_modify_location_warn));
                }
            }
        } else {
            makeToast(getContext(), getString(R.string.no_internet_content));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) { // Request for location permission.
            // Only one permission was requested, so only the first result is checked; an empty
            // result array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationActivity();
            } else {
                // Permission was denied. Display an error message.
                Toast.makeText(getActivity(), "Permission denied was denied. Cannot show location on map.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * get device data
     */
    private IResponseUIListener responseUIListener = new IResponseUIListener() {
        @Override
        public void onResponse(Object data, int requestCode, int extra) {
            switch (requestCode) {
                // virtual arm cuff read from device
                case 12002:
                    // The device reply is unboxed to an int index and shown; hemoglobin
                    // sensitivity is requested only after this, so the two reads never run at
                    // once.
                    virtualArmCuff = Integer.valueOf((int) data);
                    mVirtualArmCuff.setText(UserConstant.mVirualArmCuffArray[virtualArmCuff]);
                    AppDeviceManager.getInstance(getContext()).getHemoglobinSensitivity(responseUIListener);
                    break;
                // hemoglobin sensitivity read from device
                case 13002:
                    hemoglobinSensitivity = Integer.valueOf((int) data);
                    mHemoglobinSeneitivity.setText(UserConstant.mHemoglobinSensitivityArray[hemoglobinSensitivity]);
                    break;
                default:
                    ;
            }
        }

        @Override
        public void onErrorResponse(int error, int requestCode, int extra) {
            switch (requestCode) {
                case 12002:
                    // The hemoglobin read is still requested after an arm cuff failure, so one
                    // failed read does not block the other.
                    AppDeviceManager.getInstance(getContext()).getHemoglobinSensitivity(responseUIListener);
                    Loglog.e(TAG, "get device arm cuff failed error :" + error);
                    break;
                case 13002:
                    Loglog.e(TAG, "get device arm cuff failed error :" + error);
                    break;
                default:
                    ;
            }
        }
    };
}
