/*
 * Draws a battery icon: a rounded cap, an outlined body, and either a fill level with an optional
 * charging symbol or an unknown symbol. The start percent, charging flag and border color come
 * from XML attributes. The border color also picks the white or black icon bitmaps, which are
 * rasterized once in the constructor. onMeasure derives every rectangle from the measured size,
 * and onDraw only reads them, except for the fill top, which it recomputes from percent. The
 * public setters change state and request a redraw.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.View;

import com.velnovel.singular.mobile.R;

public class BatteryView extends View {
    private Context mContext;

    private PaintDrawable topPaint;
    private Paint borderPaint;
    private Paint percentPaint;

    private Rect topRect;
    private RectF borderRect;
    private RectF percentRect;
    private RectF chargingRect;

    private Float radius = 0f;

    private boolean isCharging = false;
    private boolean isKnown = false;

    private Bitmap chargingBitmap, unknownBitmap;

    private int bordersColor;

    //控件参数
    private int topPaintWidthPercent = 50;
    private int topPaintHeightPercent = 8;
    private int borderStrokeWidthPercent = 8;
    private Float borderStroke = 0f;
    private Float percentRectTopMin = 0f;
    private int percent = 0;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.BatteryView);

        try {
            percent = a.getInt(R.styleable.BatteryView_percent, 0);
            isCharging = a.getBoolean(R.styleable.BatteryView_charging, false);
            bordersColor = a.getColor(R.styleable.BatteryView_bordersColor, getResources().getColor(R.color.black));
        } finally {
            a.recycle();
        }

        // The view starts in the unknown state and shows the unknown icon until known() is called.
        isKnown = false;

        borderPaint = new Paint();
        borderPaint.setColor(bordersColor);
        borderPaint.setStyle(Paint.Style.STROKE);

        topPaint = new PaintDrawable(bordersColor);

        // Only an exact white border selects the white icons. Every other color uses the black
        // ones.
        if (bordersColor == Color.WHITE) {
            chargingBitmap = getBitmap(R.drawable.ic_charging_white);
            unknownBitmap = getBitmap(R.drawable.ic_unknown_white);
        } else {
            chargingBitmap = getBitmap(R.drawable.ic_charging_black);
            unknownBitmap = getBitmap(R.drawable.ic_unknown_black);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = getSuggestedMinimumWidth();
        int desiredHeight = getSuggestedMinimumHeight();

        int width = getDefaultSize(desiredWidth, widthMeasureSpec);
        int height = getDefaultSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);

        // For 100 by 200 pixels: stroke 8, radius 4, and cap (25, 0, 75, 16), since the cap is
        // centered and half the width wide.
        borderStroke = new Float(borderStrokeWidthPercent * width) / 100;
        radius = borderStroke / 2;
        int topWidth = (100 - topPaintWidthPercent) / 2 * width / 100;
        int topHeight = topPaintHeightPercent * height / 100;

        topRect = new Rect(topWidth, 0, width - topWidth, topHeight);

        // A stroke is centered on its rectangle edge, so the outline is inset by half the stroke.
        // In the example it gives (4, 20, 96, 196), with its outer edge flush with the view.
        borderRect = new RectF((int) (borderStroke / 2), (int) (borderStroke / 2) + topHeight, width - (int) (borderStroke / 2), height - (int) (borderStroke / 2));

        percentRectTopMin = topHeight + borderStroke;
        // The fill sits inside the full stroke: (8, 24, 92, 192) in the example.
        percentRect = new RectF(borderStroke, percentRectTopMin, width - borderStroke, height - borderStroke);

        float left = borderStroke;
        float top = topHeight + borderStroke;
        float right = width - borderStroke;
        float bottom = height - borderStroke;
        // The icon area is trimmed vertically to a square. In the example the padding is (168 -
        // 84) / 2 = 42, giving (8, 66, 92, 150).
        float imagePadding = (bottom - top - (right - left)) / 2;
        top += imagePadding;
        bottom -= imagePadding;

        chargingRect = new RectF(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTop(canvas);
        drawBody(canvas);

        // The charging symbol is drawn only over a known level. In the unknown state the unknown
        // icon is shown, whatever the charging flag.
        if (isKnown) {
            drawProgress(canvas);
            if (isCharging)
                drawCharging(canvas);
        } else
            drawUnknown(canvas);
    }

    private void drawTop(Canvas canvas) {
        topPaint.setBounds(topRect);
        // Corner radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top of the cap is rounded.
        float[] corners = {radius, radius, radius, radius, 0, 0, 0, 0};
        topPaint.setCornerRadii(corners);
        topPaint.draw(canvas);
    }

    private void drawBody(Canvas canvas) {
        borderPaint.setStrokeWidth(borderStroke);
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }

    private void drawProgress(Canvas canvas) {
        int color = getPercentColor();
        percentPaint = new Paint();
        percentPaint.setColor(color);
        // The fill grows up from the bottom. At 25% in the example, the top is 24 + 168 × 75 / 100
        // = 150.
        percentRect.top = percentRectTopMin + (percentRect.bottom - percentRectTopMin) * (100 - percent) / 100;
        canvas.drawRect(percentRect, percentPaint);
    }

    private int getPercentColor() {
        int color;

        // Above 20% the fill is teal on a white border or colorPrimary otherwise. At 20% or less
        // it is red.
        if (percent > 20)
            if (borderPaint.getColor() == Color.WHITE)
                color = getResources().getColor(R.color.teal_900);
            else
                color = getResources().getColor(R.color.colorPrimary);
        else
            color = Color.RED;

        return color;
    }

    private void drawCharging(Canvas canvas) {
        canvas.drawBitmap(chargingBitmap, null, chargingRect, null);
    }

    private void drawUnknown(Canvas canvas) {
        canvas.drawBitmap(unknownBitmap, null, chargingRect, null);
    }

    private Bitmap getBitmap(int id) {
        Bitmap bit;

        // The drawable is painted onto a bitmap at its intrinsic size so it can later be scaled
        // into chargingRect with drawBitmap.
        Drawable drawable = AppCompatResources.getDrawable(mContext, id);
        bit = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bit);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bit;
    }

    public void charge() {
        isCharging = true;
        invalidate();
    }

    public void unCharge() {
        isCharging = false;
        invalidate();
    }

    public void unknown() {
        isKnown = false;
        invalidate();
    }

    public void known() {
        isKnown = true;
        invalidate();
    }

    public void setPercent(int p) {
        // Values outside 0 to 100 are ignored and cause no redraw.
        if (p > 100 || p < 0)
            return;
        percent = p;
        invalidate();
    }

    public int getPercent() {
        return percent;
    }
}
