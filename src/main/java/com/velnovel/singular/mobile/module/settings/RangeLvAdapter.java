/*
 * Builds one list row per entry of a key array, taking each row's data from a map of Ranges keyed
 * by those strings. In read-only mode a row shows the selected min–max as text. In edit mode it
 * wires a seek bar to two text fields: typed values move the bar when the bar accepts them, and
 * the bar's values are then written back into the Ranges. Rows are inflated fresh on every getView
 * call, so the per-position expanded flags and the edit-position fields are what carry expansion
 * and input focus across notifyDataSetChanged redraws. Keys "sis" and "dia" use a separate
 * blood-pressure seek bar.
 */
package com.velnovel.singular.mobile.module.settings;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SubscriptSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.view.BloodPressureSeekBar;
import com.velnovel.singular.mobile.common.view.SelfSeekBar;
import com.velnovel.singular.mobile.sdk.bean.Ranges;

import java.util.HashMap;

public class RangeLvAdapter extends BaseAdapter {
    /**
     * Replaced by setData, while mKeys stays fixed, so isExpands keeps its length and each
     * position keeps its expanded state after a data swap.
     */
    private HashMap<String, Ranges> mData;
    /**
     * Defines row order and row count; a key with no entry in mData still gets a row, with its
     * texts and seek bar left unset.
     */
    private String[] mKeys;
    private Context mContext;
    // Expanded state of each item
    private boolean[] isExpands;
    private boolean isReadOnly;
    // Position of the item whose input field is being edited, -1 for none
    private int mEditIndex = -1;
    // Whether the min (true) or max (false) field is being edited
    private boolean isEditMin = true;

    /**
     * The expanded flags start all false, one per key, so every edit row begins collapsed.
     */
    public RangeLvAdapter(Context context, HashMap<String, Ranges> data, String[] keys, boolean isReadOnly) {
        mContext = context;
        mData = data;
        mKeys = keys;
        this.isReadOnly = isReadOnly;
        isExpands = new boolean[mKeys.length];
    }

    public HashMap<String, Ranges> getData() {
        return mData;
    }

    /**
     * Triggers a full redraw; because getView rebuilds every row, the new values show at once in
     * both seek bars and text fields.
     */
    public void setData(HashMap<String, Ranges> data) {
        mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from the key array, not from the map's size.
        return mKeys.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a new row is inflated each time; the layout depends only on
        // the read-only flag fixed at construction.
        View convertView2 = isReadOnly ? inflater.inflate(R.layout.range_item, null) : inflater.inflate(R.layout.range_edit_item, null);

        TextView symbol = (TextView) convertView2.findViewById(R.id.range_symbol);
        TextView name = (TextView) convertView2.findViewById(R.id.range_name);
        TextView unit = (TextView) convertView2.findViewById(R.id.range_unit);
        LinearLayout layout_detail = (LinearLayout) convertView2.findViewById(R.id.layout_detail);
        TextView explaintion_header = (TextView) convertView2.findViewById(R.id.param_explanation_header);
        TextView explaintion_content = (TextView) convertView2.findViewById(R.id.param_explanation_content);
        TextView rang_default = (TextView) convertView2.findViewById(R.id.range_default);

        final String key = mKeys[position];
        // May be null when the map lacks this key, and every later use below is guarded for that
        // case.
        final Ranges range = mData.get(key);

        final boolean isDia = key.equals("dia");
        final boolean isSis = key.equals("sis");

        if (range != null) {
            setParameter(symbol, range.getSymbol());
            name.setText(range.getName());
            unit.setText(range.getUnit());
            if (isReadOnly) {
                if (range.isFold())
                    layout_detail.setVisibility(View.GONE);
                else
                    layout_detail.setVisibility(View.VISIBLE);
            }
            // Position i in the explanation list is used as the index into the params_full_name
            // and params_content string arrays, so both arrays must follow the list's order and be
            // at least as long as it.
            for (int i = 0; i < AppContext.getParamExplanationList().size(); i++) {
                if (AppContext.getParamExplanationList().get(i).getKey().equals(range.getKey())) {
                    explaintion_header.setText(Html.fromHtml(mContext.getResources().getStringArray(R.array.params_full_name)[i]));
                    explaintion_content.setText(Html.fromHtml(mContext.getResources().getStringArray(R.array.params_content)[i]));
                    break;
                }
            }
        }

        if (isReadOnly) {
            TextView range_value = (TextView) convertView2.findViewById(R.id.range_value);
            if (range != null) {
                // Key "hct" is always formatted with rate 1, which drops its fractional part;
                // other keys use their own rate.
                if (key.equals("hct"))
                    range_value.setText(formatRange(range.getSelectedMin(), range.getSelectedMax(), 1));
                else
                    range_value.setText(formatRange(range.getSelectedMin(), range.getSelectedMax(), range.getRate()));
            }

        } else {
            final View rangeTitle = convertView2.findViewById(R.id.range_title);
            final View rangeContent = convertView2.findViewById(R.id.range_content);
            final SelfSeekBar selfSeekBar = (SelfSeekBar) convertView2.findViewById(R.id.range_seek_bar);
            final BloodPressureSeekBar bloodPressureSeekBar = (BloodPressureSeekBar) convertView2.findViewById(R.id.range_blood);
            final EditText editMin = (EditText) convertView2.findViewById(R.id.range_min);
            final EditText editMax = (EditText) convertView2.findViewById(R.id.range_max);

            // Blood pressure values use their own seek bar
            if (range != null) {
                // Systolic and diastolic rows hide the general seek bar and show the
                // blood-pressure one; the isDia flag tells that bar which of the two it is
                // drawing.
                if (key.equals("sis") || isDia) {
                    bloodPressureSeekBar.setDatas(range.getSelectedMin(), range.getSelectedMax(), isDia);
                    selfSeekBar.setVisibility(View.GONE);
                    bloodPressureSeekBar.setVisibility(View.VISIBLE);
                    bloodPressureSeekBar.setTextView(editMin, editMax);
                } else {
                    if (key.equals("hct")) {
                        // Same call as the general branch except that "hct" passes rate 1 instead
                        // of range.getRate().
                        selfSeekBar.setDatas(range.getMin(), range.getMax(),
                                range.getRange(), range.getSelectedMin(), range.getSelectedMax(), 1);
                        selfSeekBar.setTextView(editMin, editMax);
                    } else {
                        selfSeekBar.setDatas(range.getMin(), range.getMax(),
                                range.getRange(), range.getSelectedMin(), range.getSelectedMax(), range.getRate());
                        selfSeekBar.setTextView(editMin, editMax);
                    }
                }
            }

            // Restores the expanded look of a row that was opened before the last redraw; a
            // collapsed row is left at the layout's own visibility.
            if (isExpands[position]) {
                rangeContent.setVisibility(View.VISIBLE);
                rangeTitle.setSelected(true);
            }


            // Toggle the content when the title is clicked
            rangeTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Clearing the edit position stops the next redraw from pulling focus back
                    // into a field of this row.
                    mEditIndex = -1;
                    if (mIRangeSetting != null) mIRangeSetting.hideInput(position);
                    if (rangeContent.getVisibility() == View.VISIBLE) {
                        rangeContent.setVisibility(View.GONE);
                        // Recorded per position because the view itself is discarded on the next
                        // redraw.
                        isExpands[position] = false;
                        rangeTitle.setSelected(false);
                    } else {
                        rangeContent.setVisibility(View.VISIBLE);
                        isExpands[position] = true;
                        rangeTitle.setSelected(true);
                    }
                }
            });


            editMin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable edit) {
                    // Empty text, or a partial entry such as a lone minus sign or point that Float
                    // cannot parse, is ignored so typing can go on without touching the data.
                    if (edit.length() == 0 || range == null) return;
                    try {
                        Float.valueOf(edit.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (!key.equals("sis") && !isDia) {
                        // The bar moves only when it reports the value as legal for the min
                        // pointer and the value differs from the bar's current one. The inequality
                        // test keeps a value that the bar itself just put into the field from
                        // being set back again.
                        if (selfSeekBar.isLegal(true, Float.valueOf(edit.toString())) && selfSeekBar.getPointer1Value() != Float.valueOf(edit.toString())) {
                            selfSeekBar.setPointer1Value(Float.valueOf(edit.toString()));
                            selfSeekBar.resetPointerCenter();
                            selfSeekBar.invalidate();
                        }
                        // Both values are copied from the bar, not from the text, so an illegal
                        // entry leaves the Ranges at the bar's last accepted values. For example,
                        // a min typed above the current max is rejected by isLegal and the old min
                        // is kept.
                        range.setSelectedMin(selfSeekBar.getPointer1Value());
                        range.setSelectedMax(selfSeekBar.getPointer2Value());
                    } else {
                        if (bloodPressureSeekBar.isLegal(true, Float.valueOf(edit.toString()), isDia)
                                && bloodPressureSeekBar.getMinValue() != Float.valueOf(edit.toString())) {
                            bloodPressureSeekBar.setMinValue(Float.valueOf(edit.toString()));
                            bloodPressureSeekBar.invalidate();
                        }
                        range.setSelectedMin(bloodPressureSeekBar.getMinValue());
                        range.setSelectedMax(bloodPressureSeekBar.getMaxValue());
                    }
                    // Puts the same object back under its key; the Ranges was already changed in
                    // place above.
                    mData.put(key, range);
                }
            });

            editMax.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable edit) {
                    // Same guard as the min field: empty or unparseable text is skipped.
                    if (edit.length() == 0 || range == null) return;
                    try {
                        Float.valueOf(edit.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }

                    if (!key.equals("sis") && !isDia) {
                        // Mirror of the min case for the second pointer, with isLegal asked about
                        // the max side.
                        if (selfSeekBar.isLegal(false, Float.valueOf(edit.toString())) && selfSeekBar.getPointer2Value() != Float.valueOf(edit.toString())) {
                            selfSeekBar.setPointer2Value(Float.valueOf(edit.toString()));
                            selfSeekBar.resetPointerCenter();
                            selfSeekBar.invalidate();
                        }
                        // Both ends are stored again even though only the max was edited, keeping
                        // the Ranges equal to what the bar shows.
                        range.setSelectedMin(selfSeekBar.getPointer1Value());
                        range.setSelectedMax(selfSeekBar.getPointer2Value());
                    } else {
                        if (bloodPressureSeekBar.isLegal(false, Float.valueOf(edit.toString()), isDia)
                                && bloodPressureSeekBar.getMaxValue() != Float.valueOf(edit.toString())) {
                            bloodPressureSeekBar.setMaxValue(Float.valueOf(edit.toString()));
                            bloodPressureSeekBar.invalidate();
                        }
                        range.setSelectedMin(bloodPressureSeekBar.getMinValue());
                        range.setSelectedMax(bloodPressureSeekBar.getMaxValue());
                    }
                    mData.put(key, range);
                }
            });

            editMin.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Records which row and field the user touched, so the focus block at the
                        // end of getView can put focus back into it after a redraw.
                        mEditIndex = position;
                        isEditMin = true;
                    }
                    // Returning false lets the EditText handle the touch itself, so it still gains
                    // focus and places the cursor.
                    return false;
                }
            });
            editMax.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mEditIndex = position;
                        isEditMin = false;
                    }
                    return false;
                }
            });
            // Reset the selected range to its defaults
            rang_default.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reset drops any pending focus restore and hides the input before the rows
                    // are rebuilt.
                    mEditIndex = -1;
                    if (mIRangeSetting != null) mIRangeSetting.hideInput(position);
                    if (range == null) return;
                    // The defaults go only into the selected values; notifyDataSetChanged then
                    // rebuilds the rows, so the seek bar and fields pick them up in setDatas.
                    range.setSelectedMin(range.getDefaultMin());
                    range.setSelectedMax(range.getDefaultMax());
                    notifyDataSetChanged();
                }
            });

            // Restore focus to the field being edited after the list is redrawn
            if (mEditIndex != -1 && mEditIndex == position) {
                // The rebuilt row has fresh EditTexts, so focus is requested again and the cursor
                // is put after the last character.
                if (isEditMin) {
                    editMin.requestFocus();
                    editMin.setSelection(editMin.getText().length());
                } else {
                    editMax.requestFocus();
                    editMax.setSelection(editMax.getText().length());
                }

            }
        }
        return convertView2;
    }

    private void setParameter(TextView name, String symbol) {
        name.setText(symbol);
        // Any symbol containing a "2" gets its last character shrunk and lowered, which is the 2
        // itself only when the symbol ends with it. For example, "O2" shows a subscript 2, while
        // "a2b" would subscript the "b".
        if (symbol.contains("2")) {
            Spannable spanText = new SpannableString(symbol);
            spanText.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.symbol)), symbol.length() - 1, symbol.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new SubscriptSpan(), symbol.length() - 1, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setText(spanText);
        }
    }

    /**
     * The range_text resource must take two string arguments, the formatted low value first and
     * the high value second.
     */
    private String formatRange(float s, float e, float rate) {
        return String.format(mContext.getResources().getString(R.string.range_text), formatValue(s, rate), formatValue(e, rate));
    }

    private String formatValue(float value, float rate) {
        // Rates 10 and 100 cut the value to one or two decimals by truncating, not rounding. For
        // example, 12.37 with rate 10 becomes (int)123.7 = 123, then 12.3; 3.456 with rate 100
        // becomes 3.45.
        if (rate == 100 || rate == 10) value = (float) ((int) (value * rate)) / rate;
        // Rate 1 drops the fraction by casting, so 5.9 prints "5". Any other rate, such as 1000,
        // prints the float untouched.
        if (rate == 1) return String.valueOf((int) value);
        else return String.valueOf(value);
    }

    /**
     * Optional callback; every use checks it for null, so the adapter works without one.
     */
    private IRangeSetting mIRangeSetting;

    public void setRangeSetting(IRangeSetting iRangeSetting) {
        mIRangeSetting = iRangeSetting;
    }
}
