/*
 * Non-cancellable, untitled alert whose content is a SpannableString that may carry links, with an
 * OK button that runs the caller's listener. Nothing here dismisses the dialog, so the listener
 * decides when it closes.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

public class HyperlinkAlertDialog extends Dialog {
    public HyperlinkAlertDialog(Context context, @StringRes int title,
                              SpannableString content, View.OnClickListener l) {
        super(context, false, (DialogInterface.OnCancelListener) null);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_common_alert);

        TextView ok = findViewById(R.id.dialog_alert_ok);
        TextView titleTv = findViewById(R.id.dialog_alert_title);
        TextView contentTv = findViewById(R.id.dialog_alert_content);

        titleTv.setText(title);
        contentTv.setText(content);
        // Without LinkMovementMethod, ClickableSpans in the content would show but not react to
        // taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        ok.setOnClickListener(l);
    }
}
