/*
 * View that forwards every constructor and onMeasure to View, so it measures as a plain View and
 * draws nothing of its own.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class NetworkStatusView extends View {
    public NetworkStatusView(Context context) {
        super(context);
    }

    public NetworkStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21.
     */
    public NetworkStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
