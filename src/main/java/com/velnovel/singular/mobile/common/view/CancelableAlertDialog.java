/*
 * Shows a modal dialog built from a fixed layout, with a title, an optional message and two
 * buttons. Passing false as cancelable means the back key does not close it. The cancel button
 * dismisses it, while the ok button runs only the caller's listener and closes nothing by itself.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

public class CancelableAlertDialog extends Dialog {
    public CancelableAlertDialog(Context context, String title, String message, String ok, String cancel, View.OnClickListener okListener) {
        super(context, false, (DialogInterface.OnCancelListener) null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancelable_alert);

        // A null message leaves the layout's own text in place.
        if (message != null) {
            TextView msgText = (TextView) findViewById(R.id.dialog_alert_cancelable_msg);
            msgText.setText(message);
        }
        TextView titleText = (TextView) findViewById(R.id.dialog_alert_cancelable_title);
        TextView okButton = (TextView) findViewById(R.id.dialog_alert_cancelable_ok);
        // A missing title is hidden with INVISIBLE, so its space is kept; null ok or cancel labels
        // keep the layout's text.
        if (title != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }
        if (ok != null)
            okButton.setText(ok);
        okButton.setOnClickListener(okListener);
        TextView cancelButton = (TextView) findViewById(R.id.dialog_alert_cancelable_cancel);
        if (cancel != null)
            cancelButton.setText(cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelableAlertDialog.this.dismiss();
            }
        });
    }
}
