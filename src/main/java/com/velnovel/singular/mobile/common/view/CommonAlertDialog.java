/*
 * Builds an alert dialog from a single layout, with a title, a message, an ok button and, in one
 * constructor, an optional extra button. All three constructors pass false as cancelable, so the
 * back key cannot close the dialog. None of them dismisses the dialog on ok, so closing it is up
 * to the listener. The constructors differ only in how text is supplied and whether the extra
 * button is set up.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

public class CommonAlertDialog extends Dialog{
    /**
     * Title and message are set as given; only a null okStr leaves the ok button's layout text.
     */
    public CommonAlertDialog(Context context,String title,String msg,String okStr,View.OnClickListener okOnClickListener) {
        super(context,false,(DialogInterface.OnCancelListener) null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_alert);
        TextView okButton = (TextView) findViewById(R.id.dialog_alert_ok);
        TextView titleButton = (TextView) findViewById(R.id.dialog_alert_title);
        TextView msgTextView = (TextView) findViewById(R.id.dialog_alert_content);
        titleButton.setText(title);
        msgTextView.setText(msg);
        if(okStr!=null){
            okButton.setText(okStr);
        }
        okButton.setOnClickListener(okOnClickListener);
    }
    /**
     * Title and message come from string resources here, and the ok label is never changed.
     */
    public CommonAlertDialog(Context context,int title,int msg,View.OnClickListener okOnClickListener) {
        super(context,false,(DialogInterface.OnCancelListener) null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_alert);
        TextView okButton = (TextView) findViewById(R.id.dialog_alert_ok);
        TextView titleText = (TextView) findViewById(R.id.dialog_alert_title);
        TextView msgText = (TextView) findViewById(R.id.dialog_alert_content);
        titleText.setText(title);
        msgText.setText(msg);
        okButton.setOnClickListener(okOnClickListener);
    }
    public CommonAlertDialog(Context context, String title, String msg, String ok, String neutral, View.OnClickListener okOnClickListener,View.OnClickListener otherOnClickListener) {
        super(context,false,(DialogInterface.OnCancelListener) null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_alert);
        TextView okButton = (TextView) findViewById(R.id.dialog_alert_ok);
        TextView titleText = (TextView) findViewById(R.id.dialog_alert_title);
        TextView msgText = (TextView) findViewById(R.id.dialog_alert_content);
        TextView neutralText = (TextView) findViewById(R.id.dialog_alert_other);
        titleText.setText(title);
        msgText.setText(msg);
        // The extra button gets text, listener and VISIBLE only for a non-empty label; for null or
        // empty it keeps whatever state the layout gives it.
        if(!TextUtils.isEmpty(neutral)){
            neutralText.setText(neutral);
            neutralText.setOnClickListener(otherOnClickListener);
            neutralText.setVisibility(View.VISIBLE);
        }
        if(ok!=null){
            okButton.setText(ok);
        }
        okButton.setOnClickListener(okOnClickListener);
    }

}
