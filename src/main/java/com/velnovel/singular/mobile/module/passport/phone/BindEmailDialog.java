/*
 * Dialog that asks the user to add an email address. Skip closes it, and Add validates the text
 * before passing it to OnBindEmailListener. Validation errors appear on the TextInputLayout, and
 * the dialog stays open after a valid Add. The caller can show the address-already-exists message
 * through setError.
 */
package com.velnovel.singular.mobile.module.passport.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.view.DelEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindEmailDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextInputLayout mEmailLayout;
    private DelEditText mEmail;
    private TextView mSkip;
    private TextView mAdd;

    private OnBindEmailListener onBindEmailListener;

    public void setOnBindEmailListener(OnBindEmailListener onBindEmailListener) {
        this.onBindEmailListener = onBindEmailListener;
    }

    public BindEmailDialog(Context context) {
        // Passing false makes the dialog non-cancelable, so the back key and taps outside it do
        // not close it.
        super(context, false, (DialogInterface.OnCancelListener) null);
        this.context = context;
        // The window feature is requested before setContentView, which Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_bind_email);
        mEmailLayout = (TextInputLayout) findViewById(R.id.bind_email_et);
        if (mEmailLayout != null) {
            // The edit field is taken from the TextInputLayout, so errors set on the layout appear
            // under this field.
            mEmail = (DelEditText) mEmailLayout.getEditText();
        }
        mSkip = (TextView) findViewById(R.id.bind_email_skip);
        mAdd = (TextView) findViewById(R.id.bind_email_add);
        mSkip.setOnClickListener(this);
        mAdd.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.bind_email_skip:
                dismiss();
                break;
            case R.id.bind_email_add:
                addEmailBind();
                break;
        }
    }

    private void addEmailBind() {
        boolean error = false;
        String email = mEmail.getText().toString();
        // Empty input and a bad format get distinct messages, and a valid address clears any
        // earlier error, including one set through setError.
        if (TextUtils.isEmpty(email)) {
            error = true;
            mEmailLayout.setError(context.getString(R.string.error_null_email));
            mEmailLayout.setErrorEnabled(true);
        } else if (!checkEmailFormat(email)) {
            error = true;
            mEmailLayout.setError(context.getString(R.string.error_email_format));
            mEmailLayout.setErrorEnabled(true);
        } else {
            mEmailLayout.setError(null);
            mEmailLayout.setErrorEnabled(false);
        }

        // On error the listener is not called and the dialog stays open.
        if (error) return;

        if (onBindEmailListener != null) {
            onBindEmailListener.onAdd(email);
        }
    }

    private boolean checkEmailFormat(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String eFormat = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
        Pattern p = Pattern.compile(eFormat);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Public so that the owner can show the bind_email_exist message on the field after handling
     * onAdd.
     */
    public void setError() {
        mEmailLayout.setError(context.getString(R.string.bind_email_exist));
        mEmailLayout.setErrorEnabled(true);
    }

    public interface OnBindEmailListener {
        void onAdd(String email);
    }

}
