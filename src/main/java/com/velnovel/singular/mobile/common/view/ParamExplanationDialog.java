/*
 * Cancellable, untitled dialog that shows an optional title, optional formatted content and an OK
 * button bound to the caller's listener. An empty title or content hides its view. When the
 * content would be taller than half the screen, the scroll view around it is capped at half the
 * screen height, so long text scrolls inside it instead.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.velnovel.singular.mobile.R;

public class ParamExplanationDialog extends Dialog {

    public ParamExplanationDialog(Context context, String title, Spanned content, String okStr, View.OnClickListener listener) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_param_explanation);

        TextView ok = findViewById(R.id.dialog_alert_ok);
        TextView titleTv = findViewById(R.id.dialog_alert_title);
        TextView contentTv = findViewById(R.id.dialog_alert_content);
        ScrollView scrollView = findViewById(R.id.scrollView);
        if(TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        if(TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setText(content);
        }
        // The content is measured at the full screen width. On a screen 1920 pixels high, any
        // content measuring over 960 pixels caps the scroll view at 960.
        if(measureTextViewHeight(contentTv, ScreenUtils.getScreenWidth()) > (ScreenUtils.getScreenHeight()/2)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            params.height = (ScreenUtils.getScreenHeight()/2);
            scrollView.setLayoutParams(params);
        }
        // A null okStr keeps the layout's default button text.
        if (okStr!=null){
            ok.setText(okStr);
        }
        ok.setOnClickListener(listener);
    }

    /**
     * 测量文本高度
     */
    private int measureTextViewHeight(TextView textView, int width) {
        // AT_MOST lets the text wrap within the given width, while the unspecified height lets it
        // grow to its full wrapped height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }
}
