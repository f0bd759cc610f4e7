/*
 * Non-cancellable, untitled dialog that shows a loading layout with one message line.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

public class LoadingDialog extends Dialog {

    private TextView mContent;

    public LoadingDialog(Context context) {
        super(context, false, (DialogInterface.OnCancelListener) null);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_loading);

        mContent = findViewById(R.id.dialog_loading_content);
    }

    public void setMessage(String msg) {
        // A null or empty message keeps whatever text is already shown, such as the layout
        // default.
        if (mContent == null || TextUtils.isEmpty(msg))
            return;
        mContent.setText(msg);
    }
}
