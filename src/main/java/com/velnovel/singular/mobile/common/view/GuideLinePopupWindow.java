/*
 * Popup that shows a guide card with an optional title, optional content text and a close icon
 * that dismisses it. Width and height come from the caller, and a null title or content leaves the
 * layout's own text in place. It is focusable and set not to react to outside touches, and it uses
 * a fixed background drawable.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

public class GuideLinePopupWindow extends PopupWindow {
    private LayoutInflater inflater;

    public GuideLinePopupWindow(Context context, final String title, final String content,
                                int width, int height) {
        super();
        inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.common_guide_line, null);
        setContentView(v);
        setWidth(width);
        setHeight(height);

        final ImageView close = v.findViewById(R.id.common_guide_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (title != null) {
            TextView titleTv = v.findViewById(R.id.common_guide_title);
            titleTv.setText(title);
        }

        if (content != null) {
            TextView contentTv = v.findViewById(R.id.common_guide_content);
            contentTv.setText(content);
        }

        setFocusable(true);
        setOutsideTouchable(false);
        setWidth(width);
        // 设置弹出窗体的背景
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_guide_line_bg));
        // Applies the settings above to the window if it is already showing.
        update();
    }
}
