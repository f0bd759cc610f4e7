/*
 * Rich text editor that keeps bold, italic and underline as StyleSpan and UnderlineSpan objects on
 * its own Editable and mirrors them on three toggle buttons supplied through setButton. With a
 * caret, setFormat only flips pending flags, and onTextChanged stamps new spans on each inserted
 * run; it runs because the view registers itself as its own TextWatcher while attached. With a
 * range selected, setFormat adds spans or splits existing ones, then updateBtn re-reads the range
 * through contains. onSelectionChanged clears the pending flags and button states as the selection
 * moves, and setHtml and getHtml convert the content to and from HTML through android.text.Html.
 */
package com.velnovel.singular.mobile.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.velnovel.singular.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class FullEditText extends EditText
        implements TextWatcher {
    public static final String TAG = "FullEditText";

    /**
     * Format codes passed to setFormat and contains; any other value falls through both switches,
     * and contains then returns false.
     */
    public static final int FORMAT_BOLD = 1;
    public static final int FORMAT_ITALIC = 2;
    public static final int FORMAT_UNDERLINE = 3;

    /**
     * Pending formats for text typed at a caret; onTextChanged reads them and onSelectionChanged
     * clears them.
     */
    private boolean mIsBold = false;
    private boolean mIsItalic = false;
    private boolean mIsUnderline = false;

    /**
     * True while the last selection was a bare caret; onSelectionChanged uses it to tell a move
     * from a range back to a caret.
     */
    private boolean mSingleSelected = true;

    /**
     * Toggle buttons set by the caller through setButton; they are null until then, and the
     * refresh code in onSelectionChanged and updateBtn does nothing while any of them is null.
     */
    private Button mBoldBtn;
    private Button mItalicBtn;
    private Button mUnderlineBtn;

    public FullEditText(Context context) {
        super(context);
    }

    public FullEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument EditText constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FullEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers this view as its own TextWatcher so onTextChanged can style typed text. The
        // matching removal on detach keeps a detach and reattach from leaving two registrations.
        addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextChangedListener(this);
    }

    @Override
    protected MovementMethod getDefaultMovementMethod() {
        return super.getDefaultMovementMethod();
    }

    /**
     * Resets the pending formats and the format buttons when the selection changes. A range then
     * shows its own formats on the buttons.
     *
     * @param selStart cursor start position when text been selected
     * @param selEnd   cursor end position when text been selected
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        if (selStart == selEnd) {
            // Only a move from a range to a caret resets state. Caret-to-caret moves keep the
            // pending flags, so a format toggled before tapping elsewhere still applies to the
            // next typed text.
            if (!mSingleSelected) {
                mIsBold = false;
                mIsItalic = false;
                mIsUnderline = false;

                if (mBoldBtn != null && mItalicBtn != null && mUnderlineBtn != null) {
                    mBoldBtn.setSelected(false);
                    mBoldBtn.setBackground(getResources().getDrawable(R.mipmap.record_note_bold));

                    mItalicBtn.setSelected(false);
                    mItalicBtn.setBackground(getResources().getDrawable(R.mipmap.record_note_italic));

                    mUnderlineBtn.setSelected(false);
                    mUnderlineBtn.setBackground(getResources().getDrawable(R.mipmap.record_note_underline));
                }
            }

            mSingleSelected = true;
        } else {
            mSingleSelected = false;
            // Pending flags only style typed text. A range is styled directly by setFormat, so
            // they are dropped here, and the buttons then show the range's own formats.
            mIsBold = false;
            mIsItalic = false;
            mIsUnderline = false;
            if (mBoldBtn == null || mItalicBtn == null || mUnderlineBtn == null) {
                return;
            }

            mBoldBtn.setSelected(false);
            mBoldBtn.setBackground(getResources().getDrawable(R.mipmap.record_note_bold));

            mItalicBtn.setSelected(false);
            mItalicBtn.setBackground(getResources().getDrawable(R.mipmap.record_note_italic));

            mUnderlineBtn.setSelected(false);
            mUnderlineBtn.setBackground(getResources().getDrawable(R.mipmap.record_note_underline));
            // Shows the range's own formats: each button turns on only when every character in the
            // range carries that format.
            updateBtn();
        }
    }

    /**
     * Sets each button's selected state and drawable from contains, which reads the current
     * selection; the _on drawable marks a format present over the whole range.
     */
    private void updateBtn() {
        if (mBoldBtn == null || mItalicBtn == null || mUnderlineBtn == null)
            return;

        boolean isBold = contains(FullEditText.FORMAT_BOLD);
        mBoldBtn.setSelected(isBold);
        mBoldBtn.setBackground(getResources().getDrawable(isBold ? R.mipmap.record_note_bold_on : R.mipmap.record_note_bold));

        boolean isItalic = contains(FORMAT_ITALIC);
        mItalicBtn.setSelected(isItalic);
        mItalicBtn.setBackground(getResources().getDrawable(isItalic ? R.mipmap.record_note_italic_on : R.mipmap.record_note_italic));

        boolean isUnderline = contains(FORMAT_UNDERLINE);
        mUnderlineBtn.setSelected(isUnderline);
        mUnderlineBtn.setBackground(getResources().getDrawable(isUnderline ? R.mipmap.record_note_underline_on : R.mipmap.record_note_underline));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 设置新加内容的样式与之前一致
        int end = getSelectionEnd();
        // The caret is taken to sit just after the inserted text, so the new run spans end - count
        // to end. Typing one letter that leaves the caret at 6 gives count 1 and the range 5 to 6.
        int startPos = end - count;
        if (mIsBold) {
            // Exclusive on both ends so the span does not stretch over the next typed character;
            // each inserted run gets its own span instead.
            getEditableText().setSpan(new StyleSpan(Typeface.BOLD),
                    startPos, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mIsItalic) {
            getEditableText().setSpan(new StyleSpan(Typeface.ITALIC),
                    startPos, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mIsUnderline) {
            getEditableText().setSpan(new UnderlineSpan(),
                    startPos, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Must run before setFormat is used at a caret, since that path reads and flips these buttons'
     * selected state directly.
     */
    public void setButton(Button bold, Button italic, Button underline)
    {
        mBoldBtn = bold;
        mItalicBtn = italic;
        mUnderlineBtn = underline;
    }

    /**
     * Applies a format to the current selection. At a caret it toggles the pending flag from the
     * button's selected state and ignores apply. With a range it adds the format when apply is
     * true, or strips it otherwise, then refreshes the buttons.
     */
    public void setFormat(int format, boolean apply) {
        if (getSelectionStart() == getSelectionEnd()) {
            switch (format) {
                case FORMAT_BOLD:
                    // The button's selected state, not the flag, drives the toggle; the drawable
                    // is left unchanged on this path.
                    mIsBold = !mBoldBtn.isSelected();
                    mBoldBtn.setSelected(mIsBold);
                    break;
                case FORMAT_ITALIC:
                    mIsItalic = !mItalicBtn.isSelected();
                    mItalicBtn.setSelected(mIsItalic);
                    break;
                case FORMAT_UNDERLINE:
                    mIsUnderline = !mUnderlineBtn.isSelected();
                    mUnderlineBtn.setSelected(mIsUnderline);
                    break;
            }
        } else {
            switch (format) {
                case FORMAT_BOLD:
                    bold(apply);
                    break;
                case FORMAT_ITALIC:
                    italic(apply);
                    break;
                case FORMAT_UNDERLINE:
                    underLine(apply);
                    break;
            }
            updateBtn();
        }
    }

    /**
     * Whether current selection already contain some format, diff with getEditableText().getSpan(start, end, StyleSpan.class)
     * who just pick once style-span from selection but containStyle method calculate all
     *
     * @param format one of FORMAT_BOLD, FORMAT_ITALIC or FORMAT_UNDERLINE, would return false if is unknown
     * @return Return true if current selection all match input style, or else return false
     */
    private boolean contains(int format) {
        switch (format) {
            case FORMAT_BOLD:
                return containStyle(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
            case FORMAT_ITALIC:
                return containStyle(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
            case FORMAT_UNDERLINE:
                return containUnderline(getSelectionStart(), getSelectionEnd());
            default:
                return false;
        }
    }

    /**
     * @param style one of Typeface.ITALIC,Typeface.BOLD,Typeface.NORMAL,Typeface.BOLD_ITALIC
     * @param start text start position to determine
     * @param end   text end position to determine
     * @return false if text doesnt contain input 'style' or start is bigger than end
     */
    private boolean containStyle(int style, int start, int end) {
        if (style != Typeface.ITALIC
                && style != Typeface.BOLD
                && style != Typeface.NORMAL
                && style != Typeface.BOLD_ITALIC) {
            return false;
        }

        if (start > end) {
            return false;
        }

        // At a caret the style counts as present only when the first StyleSpan on the character
        // before and the first on the character after both match. A caret at either end of the
        // text therefore gives false.
        if (start == end) {
            if (start - 1 < 0 || start + 1 > getEditableText().length())
                return false;
            StyleSpan[] spansStart = getEditableText().getSpans(start - 1, start, StyleSpan.class);
            StyleSpan[] spansEnd = getEditableText().getSpans(start, start + 1, StyleSpan.class);
            if (spansStart.length <= 0 || spansEnd.length <= 0)
                return false;
            if (spansStart[0].getStyle() == style &&
                    spansEnd[0].getStyle() == style) {
                return true;
            } else {
                return false;
            }
        }

        // Copies, in order, each character in the range that has a matching StyleSpan, so the copy
        // equals the range's text only if no character was skipped. For "abc" with bold over the
        // first two characters the copy is "ab", and the result is false.
        StringBuilder styleStr = new StringBuilder();
        for (int i = start; i < end; ++i) {
            StyleSpan[] spans = getEditableText().getSpans(i, i + 1, StyleSpan.class);
            for (StyleSpan span : spans) {
                if (span.getStyle() == style) {
                    styleStr.append((getEditableText().subSequence(i, i + 1)).toString());
                    break;
                }
            }
        }

        return getEditableText().subSequence(start, end).toString().equals(styleStr.toString());
    }

    private boolean containUnderline(int start, int end) {
        if (start > end) {
            return false;
        }

        // At a caret, underline must cover both neighbouring characters; the result is false at
        // either end of the text.
        if (start == end) {
            if (start - 1 < 0 || start + 1 > getEditableText().length())
                return false;
            UnderlineSpan[] spansStart = getEditableText().getSpans(start - 1, start, UnderlineSpan.class);
            UnderlineSpan[] spansEnd = getEditableText().getSpans(start, start + 1, UnderlineSpan.class);
            if (spansStart.length <= 0 || spansEnd.length <= 0)
                return false;
            return true;
        }

        // Any UnderlineSpan on a character counts, and the comparison holds only when every
        // character of the range was copied.
        StringBuilder underlineStr = new StringBuilder();
        for (int i = start; i < end; ++i) {
            UnderlineSpan[] spans = getEditableText().getSpans(i, i + 1, UnderlineSpan.class);
            if (spans.length > 0) {
                underlineStr.append((getEditableText().subSequence(i, i + 1)).toString());
            }
        }

        return getEditableText().subSequence(start, end).toString().equals(underlineStr.toString());
    }

    /**
     * Chooses between adding and removing bold over the current selection; italic and underLine
     * below do the same for their formats.
     */
    private void bold(boolean bold) {
        if (bold)
            styleValid(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
        else
            styleInvalid(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
    }

    private void italic(boolean italic) {
        if (italic)
            styleValid(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
        else
            styleInvalid(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
    }

    private void underLine(boolean underline) {
        if (underline)
            underlineValid(getSelectionStart(), getSelectionEnd());
        else
            underlineInvalid(getSelectionStart(), getSelectionEnd());
    }

    private void styleValid(int style, int start, int end) {
        if (style != Typeface.ITALIC
                && style != Typeface.BOLD
                && style != Typeface.NORMAL
                && style != Typeface.BOLD_ITALIC) {
            return;
        }

        // Empty or reversed ranges add nothing, so no zero-length span is created by the restore
        // calls in styleInvalid either.
        if (start >= end) {
            return;
        }

        // Adds a new span on top of any existing ones without merging, so bolding the same text
        // twice leaves two spans over it.
        getEditableText().setSpan(new StyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Removes a style from start to end while keeping it outside that range. Every matching span
     * that touches the range is removed, and its parts before start and after end are set again as
     * new spans.
     */
    private void styleInvalid(int style, int start, int end) {
        if (style != Typeface.ITALIC
                && style != Typeface.BOLD
                && style != Typeface.NORMAL
                && style != Typeface.BOLD_ITALIC) {
            return;
        }

        if (start >= end) {
            return;
        }

        // getSpans also returns spans that only overlap the range, so each one's full extent is
        // recorded before it is removed.
        StyleSpan[] spans = getEditableText().getSpans(start, end, StyleSpan.class);
        List<Text> plans = new ArrayList<>();
        for (StyleSpan span : spans) {
            if (span.getStyle() == style) {
                plans.add(new Text(getEditableText().getSpanStart(span),
                        getEditableText().getSpanEnd(span)));

                getEditableText().removeSpan(span);
            }
        }

        // Restore the style on the parts of removed spans that lie outside the range
        for (Text v : plans) {
            // Example: bold over 2 to 10 and a range of 4 to 6 leaves new bold spans over 2 to 4
            // and 6 to 10. A span lying wholly inside the range adds nothing back.
            if (v.isValid()) {
                if (v.getStart() < start)
                    styleValid(style, v.getStart(), start);
                if (v.getEnd() > end)
                    styleValid(style, end, v.getEnd());
            }
        }
    }

    private void underlineValid(int start, int end) {
        if (start >= end) {
            return;
        }

        getEditableText().setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void underlineInvalid(int start, int end) {
        if (start >= end) {
            return;
        }

        // Unlike styleInvalid, there is no type check here, so every UnderlineSpan touching the
        // range is split the same way.
        UnderlineSpan[] spans = getEditableText().getSpans(start, end, UnderlineSpan.class);
        List<Text> plans = new ArrayList<>();
        for (UnderlineSpan span : spans) {
            plans.add(new Text(getEditableText().getSpanStart(span),
                    getEditableText().getSpanEnd(span)));

            getEditableText().removeSpan(span);
        }

        for (Text v : plans) {
            if (v.isValid()) {
                if (v.getStart() < start)
                    underlineValid(v.getStart(), start);
                if (v.getEnd() > end)
                    underlineValid(end, v.getEnd());
            }
        }
    }

    /**
     * Replaces all content and spans with the parsed HTML; b, i and u tags become the StyleSpan
     * and UnderlineSpan objects that the format code reads.
     */
    public void setHtml(String html) {
        setText(Html.fromHtml(html));
    }

    /**
     * Serialises the current Editable, turning its style and underline spans back into HTML
     * markup.
     */
    public String getHtml() {
        return Html.toHtml(getEditableText());
    }

    /**
     * Start and end of a removed span, kept so its outer parts can be restored after removal;
     * isValid rejects empty or reversed extents.
     */
    class Text {
        private int start;
        private int end;

        public Text(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public boolean isValid() {
            return start < end;
        }
    }
}
