/*
 * Draws a divider line after each item of a RecyclerView list. A constructor picks how the line is
 * drawn: the two-argument one uses the theme drawable, or a grey Paint when there is none, and the
 * four-argument one always uses a Paint. Exactly one of mPaint and mDivider ends up set, and
 * drawLine relies on that. getItemOffsets reserves mDividerHeight px after each item, and onDraw
 * paints a line of the same thickness into that gap, so the line fills the space exactly. Changing
 * the thickness in one place but not the other leaves a gap or an overlap.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line after every item. The orientation is that of the line: HORIZONTAL (0) lays
 * horizontal lines under the rows of a vertical list, as all the lists here do; VERTICAL (1) lays
 * vertical lines right of the items of a horizontal list.
 * Without a height and colour the theme's android:listDivider is drawn (1 px light grey when the
 * theme has none).
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Compared with LinearLayoutManager.HORIZONTAL; any other value takes the vertical-line branch
     * everywhere.
     */
    private int mOrientation;
    private Drawable mDivider;
    private Paint mPaint;
    /**
     * Thickness in px, used both as the reserved gap and as the drawn size; it stays 1 unless a
     * constructor replaces it.
     */
    private int mDividerHeight = 1;

    public RecyclerViewDivider(Context context, int orientation) {
        mOrientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        if (mDivider != null) {
            // A horizontal line's thickness is the drawable's height, and a vertical line's is its
            // width.
            int size = orientation == LinearLayoutManager.HORIZONTAL
                    ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
            // A drawable with no intrinsic size reports -1, so the default of 1 px is kept rather
            // than reserving a negative gap.
            if (size > 0) {
                mDividerHeight = size;
            }
        } else {
            // This paint is only created when the theme gives no drawable, so drawLine falls back
            // to a filled light-grey rectangle.
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Color.LTGRAY);
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * @param height line thickness in px
     * @param color  line colour
     */
    public RecyclerViewDivider(Context context, int orientation, int height, int color) {
        mOrientation = orientation;
        mDividerHeight = height;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item, the last one included, gets the gap: below it for horizontal lines, right of
        // it for vertical ones.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently attached are counted, so lines are drawn for the visible
        // items and not for the whole adapter.
        int childCount = parent.getChildCount();
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // The line spans the list's width inside its padding, not the child's own width.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts under the child's margin and follows its animated translation.
                // Example: bottom 120, bottomMargin 8, translationY -10.4 rounds to -10, giving
                // top 118 and, at 1 px, a line from 118 to 119.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                drawLine(c, left, top, right, top + mDividerHeight);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                drawLine(c, left, top, left + mDividerHeight, bottom);
            }
        }
    }

    /**
     * Uses the paint when one exists, otherwise sets the theme drawable's bounds to the rectangle
     * and lets it draw itself.
     */
    private void drawLine(Canvas c, int left, int top, int right, int bottom) {
        if (mPaint != null) {
            c.drawRect(left, top, right, bottom, mPaint);
        } else {
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
