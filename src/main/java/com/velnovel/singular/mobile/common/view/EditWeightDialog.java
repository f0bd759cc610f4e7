/*
 * Edits a weight in a non-cancelable dialog, with the field and unit label prefilled from the
 * caller's strings, and reports a number through OnEditWeightListener. On OK the text is parsed.
 * If the unit label equals the kg string, ignoring case, the number is used as it is; otherwise it
 * is first divided by 2.204622507095337. The value must lie strictly between 0.1 and 999 to be
 * reported, after which the dialog closes. Otherwise the field shows a range error, or a digits
 * error when anything in the try block throws.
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

/**
 * EditWeightDialog
 */
public class EditWeightDialog extends Dialog {
    private TextInputLayout mWeightLayout;
    private EditText mWeight;
    private TextView mWeightUnit;
    private OnEditWeightListener mEditWeight;

    public interface OnEditWeightListener {
        void onWeightChange(double weight);
    }

    public void setEditWeightListener(OnEditWeightListener listener) {
        this.mEditWeight = listener;
    }

    public EditWeightDialog(Context context, String weight, String weightUnit) {
        super(context, false, (DialogInterface.OnCancelListener) null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_weight);
        // Get edit text view
        mWeightLayout = (TextInputLayout) findViewById(R.id.profile_basic_edit_weight);
        if (mWeightLayout != null) {
            mWeight = mWeightLayout.getEditText();
            mWeight.setText(weight);
        }
        mWeightUnit = (TextView) findViewById(R.id.profile_basic_edit_weight_unit);
        // The label set here decides the branch on OK, so only text equal to R.string.kg skips the
        // division.
        mWeightUnit.setText(weightUnit);

        ((TextView) findViewById(R.id.dialog_edit_weight_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mWeight.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    mWeightLayout.setError(getContext().getString(R.string.error_null_weight));
                    mWeightLayout.setErrorEnabled(true);
                } else {
                    String unit = mWeightUnit.getText().toString();
                    // Case is ignored, so a label of "KG" also takes this branch.
                    if (unit.equalsIgnoreCase(getContext().getResources().getString(R.string.kg))) {
                        try {
                            double edit = Double.valueOf(text);
                            if (edit > 0.1 && edit < 999) {
                                mWeightLayout.setError(null);
                                mWeightLayout.setErrorEnabled(false);
                                // The listener must be set before OK is tapped; it is called
                                // without a null check, and anything it throws is caught below and
                                // shown as the digits error.
                                mEditWeight.onWeightChange(edit);
                                EditWeightDialog.this.dismiss();
                            } else {
                                mWeightLayout.setError(getContext().getString(R.string.weight_range));
                                mWeightLayout.setErrorEnabled(true);
                            }
                        } catch (Exception e) {
                            mWeightLayout.setError(getContext().getString(R.string.weight_digits));
                            mWeightLayout.setErrorEnabled(true);
                        }
                    } else {
                        try {
                            double edit = Double.valueOf(text);
                            // The range check runs on the divided value. For example, 220 becomes
                            // about 99.79 and passes, 2202 becomes about 998.81 and passes, and
                            // 2203 becomes about 999.26 and fails.
                            edit = edit / 2.204622507095337;
                            if (edit > 0.1 && edit < 999) {
                                mWeightLayout.setError(null);
                                mWeightLayout.setErrorEnabled(false);
                                mEditWeight.onWeightChange(edit);
                                EditWeightDialog.this.dismiss();
                            } else {
                                mWeightLayout.setError(getContext().getString(R.string.weight_range));
                                mWeightLayout.setErrorEnabled(true);
                            }
                        } catch (Exception e) {
                            mWeightLayout.setError(getContext().getString(R.string.weight_digits));
                            mWeightLayout.setErrorEnabled(true);
                        }
                    }

                }
            }
        });
        ((TextView) findViewById(R.id.dialog_edit_weight_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditWeightDialog.this.dismiss();
            }
        });
    }
}
