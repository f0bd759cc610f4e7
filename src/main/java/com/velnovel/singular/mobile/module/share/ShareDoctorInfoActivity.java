/*
 * Shows the details of a share receiver taken from the launching intent's extras. Each non-empty
 * value is written into its TextView, and empty or missing ones leave the layout's content. The
 * clinic address is built by getAddress, which picks a part order by language, and appendBuffer
 * joins the parts with commas. The back icon, wired in initListeners, finishes the activity.
 */
package com.velnovel.singular.mobile.module.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

public class ShareDoctorInfoActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ShareDoctorInfoActivity";
    private TextView mDoctorFirstName;
    private TextView mDoctorLastName;
    private TextView mDoctorClinicPhone;
    private TextView mDoctorSpecialty;
    private TextView mDoctorLicenseNum;
    private TextView mDoctorEmail;
    private TextView mDoctorCellPhone;
    private TextView mDoctorUserCode;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mClinicAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // The layout is set here, so all later view lookups rely on this line.
        setContentView(R.layout.share_request_details);
        mDoctorFirstName = (TextView) findViewById(R.id.doctor_first_name);
        mDoctorLastName = (TextView) findViewById(R.id.doctor_last_name);
        mDoctorLicenseNum = (TextView) findViewById(R.id.doctor_license_number);
        mDoctorEmail = (TextView) findViewById(R.id.doctor_email_address);
        mDoctorSpecialty = (TextView) findViewById(R.id.doctor_specialty);
        mDoctorCellPhone = (TextView) findViewById(R.id.doctor_cell_phone);
        mDoctorClinicPhone = (TextView) findViewById(R.id.doctor_clinic_phone);
        mDoctorUserCode = (TextView) findViewById(R.id.doctor_user_code);
        mClinicAddress = (TextView) findViewById(R.id.doctor_clinic_address);
        mBackIv = (ImageView) findViewById(R.id.title_left_icon);
        mTitleTv = (TextView) findViewById(R.id.title_top_text);
        if(mTitleTv != null){
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(R.string.share_request);
        }
        // With no extras, every field keeps the layout's content.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            String firstName = bundle.getString("receiverFirstName");
            String lastName = bundle.getString("receiverLastName");
            String licenseNum = bundle.getString("idNum");
            String emailAddress = bundle.getString("email");
            String specialty = bundle.getString("specialty");
            String cellPhone = bundle.getString("mobile");
            String clinicPhone = bundle.getString("clinicPhone");
            String doctorCode = bundle.getString("receiverId");
            String country = bundle.getString("country");
            String state = bundle.getString("state");
            String city = bundle.getString("city");
            String street = bundle.getString("street");
            String houseNumber = bundle.getString("houseNumber");
            String zipCode = bundle.getString("zipcode");
            Loglog.e(TAG,"doctor details:firstName=" + firstName
                    + " lastName=" + lastName
                    + " licenseNum=" + licenseNum
                    + " emailAddress=" + emailAddress
                    + " specialty=" + specialty
                    + " cellPhone=" + cellPhone
                    + " clinicPhone=" + clinicPhone
                    + " doctorCode=" + doctorCode
                    + " country=" + country
                    + " state=" + state
                    + " city=" + city
                    + " street="+ street
                    + " houseNumber=" + houseNumber
                    + "zipCode=" + zipCode
            );
            // Null or empty values are skipped so a missing extra never blanks out a field.
            if(!TextUtils.isEmpty(firstName)){
                mDoctorFirstName.setText(firstName);
            }
            if(!TextUtils.isEmpty(lastName)){
                mDoctorLastName.setText(lastName);
            }
            if(!TextUtils.isEmpty(licenseNum)){
                mDoctorLicenseNum.setText(licenseNum);
            }
            if(!TextUtils.isEmpty(emailAddress)){
                mDoctorEmail.setText(emailAddress);
            }
            if(!TextUtils.isEmpty(specialty)){
                mDoctorSpecialty.setText(specialty);
            }
            if(!TextUtils.isEmpty(cellPhone)){
                mDoctorCellPhone.setText(cellPhone);
            }
            if(!TextUtils.isEmpty(clinicPhone)){
                mDoctorClinicPhone.setText(clinicPhone);
            }
            if(!TextUtils.isEmpty(doctorCode)){
                mDoctorUserCode.setText(doctorCode);
            }
            // When every address part is empty the result is "", and the address view is left
            // alone.
            String address = getAddress(country,state,city,street,houseNumber,zipCode);
            Loglog.e(TAG,"clinic address:" + address);
            if(!TextUtils.isEmpty(address)){
                mClinicAddress.setText(address);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_icon:
                finish();
                break;
        }
    }
    /**
     * The format key is read from user info "unit_language"; when empty, the device language
     * decides: "zh" gives zh_CN, "pt" gives pt_BR, and anything else, English included, gives
     * en_US.
     */
    private String getAddress(String country,String state,String city , String street,String houseNumber,String zipCode){
        String address = UserManager.getInstance(getApplication()).getUserInfo("unit_language");
        if(TextUtils.isEmpty(address)){
            String language = getResources().getConfiguration().locale.getLanguage();
            boolean isZh = language.equalsIgnoreCase("zh");
            boolean isEn = language.equalsIgnoreCase("en");
            boolean isPor = language.equalsIgnoreCase("pt");;
            if (isZh) {
                address = ShareClauseActivity.LANGUAGE_CH;
            } else if (isEn) {
                address = "en_US";
            } else if (isPor) {
                address = ShareClauseActivity.LANGUAGE_POR;
            } else {
                address = "en_US";
            }
        }
        StringBuilder stringBuffer = new StringBuilder();
        // Chinese order runs from largest to smallest and leaves out the zip code: country "CN",
        // state "GD", city "SZ", street "Main", no house number gives "CN,GD,SZ,Main," and the
        // trailing comma is then removed.
        if(ShareClauseActivity.LANGUAGE_CH.equalsIgnoreCase(address)){
            appendBuffer(stringBuffer,country);
            appendBuffer(stringBuffer,state);
            appendBuffer(stringBuffer,city);
            appendBuffer(stringBuffer,street);
            // The last part is appended without a comma; if it is missing, the comma left by the
            // previous part is deleted, and the length check keeps an empty builder from failing.
            if(!TextUtils.isEmpty(houseNumber)){
                stringBuffer.append(houseNumber);
            }else if(stringBuffer.length() > 0){
                stringBuffer.deleteCharAt(stringBuffer.length()-1);
            }
        }else{
            // Other languages run from smallest to largest, zip included: house "12", street
            // "Elm", empty zip, city "Rome", empty state, country "IT" gives "12,Elm,Rome,IT".
            appendBuffer(stringBuffer,houseNumber);
            appendBuffer(stringBuffer,street);
            appendBuffer(stringBuffer,zipCode);
            appendBuffer(stringBuffer,city);
            appendBuffer(stringBuffer,state);
            if(!TextUtils.isEmpty(country)){
                stringBuffer.append(country);
            }else if(stringBuffer.length() > 0){
                stringBuffer.deleteCharAt(stringBuffer.length()-1);
            }
        }
        return stringBuffer.toString();
    }
    /**
     * Each non-empty part carries its own trailing comma, so the caller only has to handle the
     * final separator.
     */
    private void appendBuffer(StringBuilder stringBuilder,String str){
        if(!TextUtils.isEmpty(str)){
            stringBuilder.append(str).append(",");
        }
    }
}
