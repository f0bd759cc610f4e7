package com.velnovel.singular.mobile.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices above a separate Cancel button. Use: new ActionSheetDialog(activity).builder(),
 * then setters and addSheetItem calls (chainable), then show(). Items appear in the order added
 * and are numbered from 1 in OnSheetItemClickListener.onClick. Tapping an item closes the sheet
 * before its listener runs. The sheet sits at the bottom unless setWindowGravity says otherwise.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        Black("#333333"), Red("#E53935");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;
    }

    private Context mContext;
    private Dialog mDialog;
    private LinearLayout mItemsLayout;
    private List<SheetItem> mSheetItems = new ArrayList<>();
    private int mWindowGravity = Gravity.BOTTOM;

    public ActionSheetDialog(FragmentActivity activity) {
        mContext = activity;
    }

    public ActionSheetDialog builder() {
        int gap = dp(8);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(gap, gap, gap, gap);

        mItemsLayout = new LinearLayout(mContext);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mItemsLayout.setBackground(roundBackground());
        root.addView(mItemsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = itemView(mContext.getString(android.R.string.cancel), SheetItemColor.Black);
        cancel.setBackground(roundBackground());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = gap;
        root.addView(cancel, cancelParams);

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public ActionSheetDialog setWindowGravity(int gravity) {
        mWindowGravity = gravity;
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        SheetItem item = new SheetItem();
        item.name = name;
        item.color = color;
        item.listener = listener;
        mSheetItems.add(item);
        return this;
    }

    public void show() {
        mItemsLayout.removeAllViews();
        for (int i = 0; i < mSheetItems.size(); i++) {
            final SheetItem item = mSheetItems.get(i);
            final int which = i + 1;
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                mItemsLayout.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView itemView = itemView(item.name, item.color);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            mItemsLayout.addView(itemView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }

        Window window = mDialog.getWindow();
        if (window != null) {
            // The rounded sheets draw their own backgrounds across the full screen width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(mWindowGravity);
            window.setLayout(mContext.getResources().getDisplayMetrics().widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    private TextView itemView(String text, SheetItemColor color) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(Color.parseColor(color.color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private GradientDrawable roundBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(10));
        return background;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }
}
