/*
 * Shows a non-cancelable, untitled dialog with an email field prefilled with the old address. On
 * OK, the entered address goes to OnEditEmailListener only when it is non-empty and matches
 * checkEmailFormat. Empty or malformed input shows an error on the TextInputLayout and keeps the
 * dialog open. A valid entry does not close the dialog either, so the caller either dismisses it
 * or calls setError when the address is already taken. Cancel only dismisses.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EditEmailDialog
 */
public class EditEmailDialog extends Dialog {
    private TextInputLayout mEmailLayout;
    private EditText mEmail;
    private OnEditEmailListener onEditEmailListener;

    /**
     * Shows the already-bound message under the field; the dialog stays open, so the user can
     * enter another address.
     */
    public void setError() {
        mEmailLayout.setError(getContext().getString(R.string.bind_email_exist));
    }

    public interface OnEditEmailListener {
        void onEmailChange(String email);
    }

    public void setEditEmailListener(OnEditEmailListener listener) {
        onEditEmailListener = listener;
    }

    public EditEmailDialog(Context context, String oldEmail) {
        super(context, false, (DialogInterface.OnCancelListener) null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_email);
        mEmailLayout = (TextInputLayout) findViewById(R.id.profile_basic_edit_email);
        if (mEmailLayout != null) {
            mEmail = mEmailLayout.getEditText();
            mEmail.setText(oldEmail);
        }
        ((TextView) findViewById(R.id.dialog_edit_email_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEmail.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    mEmailLayout.setError(getContext().getString(R.string.error_null_email));
                    mEmailLayout.setErrorEnabled(true);
                } else {
                    // notify stays false if the format check throws, so the listener runs only
                    // after a clean match.
                    boolean notify = false;
                    try {
                        boolean ismatched = checkEmailFormat(email);
                        if (ismatched) {
                            mEmailLayout.setError(null);
                            mEmailLayout.setErrorEnabled(false);
                            notify = true;
                        } else {
                            mEmailLayout.setError(getContext().getString(R.string.error_email_format));
                            mEmailLayout.setErrorEnabled(true);
                        }
                    } catch (Exception e) {
                        mEmailLayout.setError(getContext().getString(R.string.error_email_format));
                        mEmailLayout.setErrorEnabled(true);
                    }
                    if (notify) {
                        // The listener is called without a null check, so setEditEmailListener
                        // must be called before OK can be tapped.
                        onEditEmailListener.onEmailChange(email);
                    }
                }
            }
        });
        ((TextView) findViewById(R.id.dialog_edit_email_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditEmailDialog.this.dismiss();
            }
        });
    }

    private boolean checkEmailFormat(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        Pattern p = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
