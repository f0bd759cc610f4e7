/*
 * Lets the user rename one device: the field's hint shows the current name and address. OK with
 * non-empty text sets the new name on the given VelnovelDevice object itself, then sends that
 * object as obj of a what=1000 message to the caller's handler. Empty text or Cancel only
 * dismisses the dialog.
 */
package com.velnovel.singular.mobile.module.device;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.view.DelEditText;

public class RenameDeviceDialog extends Dialog {

    private VelnovelDevice device;
    private Handler handler;
    private DelEditText mRenameEt;

    public RenameDeviceDialog(Context context, VelnovelDevice device, Handler handler) {
        super(context);
        this.device = device;
        this.handler = handler;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_device_setting);
        initialize();
    }

    private void initialize() {
        mRenameEt = (DelEditText) findViewById(R.id.dialog_device_setting_et);
        mRenameEt.setHint(device.getName() + " " + device.getAddress());
        ((TextView)findViewById(R.id.dialog_alert_cancelable_ok)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mRenameEt.getText().length() > 0) {
                    device.setName(mRenameEt.getText().toString());
                    // The message carries the same instance that was just renamed, not a copy.
                    Message message = handler.obtainMessage(1000);
                    message.obj = device;
                    handler.sendMessage(message);
                }
                // The dialog is dismissed whether or not a name was entered.
                dismiss();
            }
        });

        ((TextView)findViewById(R.id.dialog_alert_cancelable_cancel)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
    }
}
