/*
 * Reuses the weight-dialog layout to edit a temperature: the hint, title and unit label are
 * replaced, and the field is prefilled from the caller's TextView. On OK, an empty field just
 * closes the dialog. A number strictly between 0.1 and 999 is copied back, as typed, into that
 * TextView before the dialog closes. Anything else shows the range error and keeps the dialog
 * open.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

public class EditTemperatureDialog extends Dialog implements View.OnClickListener {
    private TextInputLayout mTempLayout;
    private EditText mTemperature;
    private TextView srcValueTv;

    public EditTemperatureDialog(Context context,TextView srcTv, String tempUnit) {
        super(context, false, (DialogInterface.OnCancelListener) null);
        this.srcValueTv = srcTv;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_weight);
        // Get edit text view
        mTempLayout = (TextInputLayout) findViewById(R.id.profile_basic_edit_weight);
        if (mTempLayout != null) {
            mTempLayout.setHint(getContext().getString(R.string.temperature));
            mTemperature = mTempLayout.getEditText();
            // With a null srcTv the field starts empty, and a valid OK only validates and closes.
            if(srcTv != null) {
                mTemperature.setText(srcTv.getText());
            }
        }
        ((TextView) findViewById(R.id.dialog_edit_weight_title)).setText(R.string.profile_update_temperature);
        ((TextView) findViewById(R.id.profile_basic_edit_weight_unit)).setText(tempUnit);
        ((TextView) findViewById(R.id.dialog_edit_weight_ok)).setOnClickListener(this);
        ((TextView) findViewById(R.id.dialog_edit_weight_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTemperatureDialog.this.dismiss();
            }
        });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.dialog_edit_weight_ok){
            String text = mTemperature.getText().toString();
            if (TextUtils.isEmpty(text)) {
               dismiss();
            }else {
                // -1 remains when parsing fails, which falls outside the range check below, so
                // non-numeric text gets the range error rather than a separate message.
                double edit = -1;
                try {
                    edit = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    e.getMessage();
                }

                if (edit > 0.1 && edit < 999) {
                    mTempLayout.setError(null);
                    mTempLayout.setErrorEnabled(false);
                    if (srcValueTv!=null){
                        // The typed text is written back rather than the parsed double, so an
                        // entry like "36.50" keeps its trailing zero.
                        srcValueTv.setText(text);
                    }
                    dismiss();
                } else {
                    mTempLayout.setError(getContext().getString(R.string.temperature_range));
                    mTempLayout.setErrorEnabled(true);
                }
            }
        }
    }
}
