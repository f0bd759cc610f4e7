package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.sdk.bean.Attachment;

import java.util.List;

/**
 * One row of attachment chips, one per attachment name in list order. While modifiable (the
 * default) each chip has a "×" that reports onItemRemove; the caller removes the item from the
 * list and calls onAttachmentsChanged. Tapping a chip reports onItemClick. Chips that do not fit
 * the width are hidden and a "+N" control is shown instead, which reports onExpand.
 * The view keeps the list it is given, so callers change that list and then call
 * onAttachmentsChanged.
 */
public class AttachmentView extends LinearLayout {

    private static final int CHIP_MAX_WIDTH_DP = 140;

    private List<Attachment> mAttachmentList;
    private boolean mModifiable = true;
    private OnAttachmentListener mOnAttachmentListener;
    private TextView mExpandTv;

    public interface OnAttachmentListener {
        void onItemRemove(int position);

        void onItemClick(int position);

        void onExpand();
    }

    public AttachmentView(Context context) {
        super(context);
        init();
    }

    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        mAttachmentList = attachmentList;
        onAttachmentsChanged();
    }

    /**
     * Hides the remove controls for good, for attachments of a message already sent.
     */
    public void setUnmodifiable() {
        mModifiable = false;
        onAttachmentsChanged();
    }

    public void setOnAttachmentListener(OnAttachmentListener onAttachmentListener) {
        mOnAttachmentListener = onAttachmentListener;
    }

    /**
     * Rebuilds the chips from the list.
     */
    public void onAttachmentsChanged() {
        removeAllViews();
        if (mAttachmentList != null) {
            for (int i = 0; i < mAttachmentList.size(); i++) {
                addView(createChip(i, mAttachmentList.get(i)));
            }
        }
        mExpandTv = new TextView(getContext());
        mExpandTv.setTextColor(Color.DKGRAY);
        mExpandTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mExpandTv.setPadding(dp(8), dp(4), dp(8), dp(4));
        mExpandTv.setBackground(chipBackground());
        mExpandTv.setVisibility(GONE);
        mExpandTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAttachmentListener != null) {
                    mOnAttachmentListener.onExpand();
                }
            }
        });
        addView(mExpandTv, chipParams());
        requestLayout();
    }

    private View createChip(final int position, Attachment attachment) {
        LinearLayout chip = new LinearLayout(getContext());
        chip.setOrientation(HORIZONTAL);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        chip.setBackground(chipBackground());
        chip.setPadding(dp(8), dp(4), dp(8), dp(4));
        chip.setLayoutParams(chipParams());

        TextView name = new TextView(getContext());
        name.setText(attachment.getFileName());
        name.setTextColor(Color.DKGRAY);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setSingleLine(true);
        // The middle is cut so the file extension stays readable.
        name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        name.setMaxWidth(dp(CHIP_MAX_WIDTH_DP));
        chip.addView(name);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAttachmentListener != null) {
                    mOnAttachmentListener.onItemClick(position);
                }
            }
        });

        if (mModifiable) {
            TextView remove = new TextView(getContext());
            remove.setText("\u00D7");
            remove.setTextColor(Color.DKGRAY);
            remove.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            remove.setPadding(dp(8), 0, 0, 0);
            remove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAttachmentListener != null) {
                        mOnAttachmentListener.onItemRemove(position);
                    }
                }
            });
            chip.addView(remove);
        }
        return chip;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int chipCount = getChildCount() - 1;
        if (mExpandTv != null && chipCount > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int[] widths = new int[chipCount];
            int total = 0;
            for (int i = 0; i < chipCount; i++) {
                View chip = getChildAt(i);
                measureChildWithMargins(chip, unspecified, 0, heightMeasureSpec, 0);
                LayoutParams lp = (LayoutParams) chip.getLayoutParams();
                widths[i] = chip.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                total += widths[i];
            }
            int shown = chipCount;
            if (total > available) {
                // Room is kept for the widest "+N" the row can need.
                mExpandTv.setText("+" + chipCount);
                measureChildWithMargins(mExpandTv, unspecified, 0, heightMeasureSpec, 0);
                LayoutParams lp = (LayoutParams) mExpandTv.getLayoutParams();
                int room = available - mExpandTv.getMeasuredWidth() - lp.leftMargin - lp.rightMargin;
                shown = 0;
                int used = 0;
                while (shown < chipCount && used + widths[shown] <= room) {
                    used += widths[shown];
                    shown++;
                }
                mExpandTv.setText("+" + (chipCount - shown));
            }
            for (int i = 0; i < chipCount; i++) {
                setVisibilityIfChanged(getChildAt(i), i < shown ? VISIBLE : GONE);
            }
            setVisibilityIfChanged(mExpandTv, shown < chipCount ? VISIBLE : GONE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private LayoutParams chipParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = dp(6);
        return params;
    }

    private GradientDrawable chipBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E8E8E8"));
        background.setCornerRadius(dp(12));
        return background;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
