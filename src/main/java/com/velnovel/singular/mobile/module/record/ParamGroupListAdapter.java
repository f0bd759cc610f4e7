/*
 * Feeds an ExpandableListView with measurement parameter groups whose values come from one raw
 * byte record. isVsm picks between two layouts: one group of three items, or four groups holding
 * sixteen items in all. Each child maps through a VALUE_POSITION table to a slot in the array
 * given to setOneData. setValue then decodes that slot's OFFSET-byte range through
 * MeasurementTools as an int or a float and formats it. setIsVsm rebinds the list, while
 * setOneData only stores the array, so new data shows after the next rebind.
 */
package com.velnovel.singular.mobile.module.record;

import android.app.Application;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SubscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.module.measurement.MeasurementTools;

public class ParamGroupListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ParamGroupListAdapter";
    private Context mContext;

    /**
     * With this empty array, setValue leaves value text untouched until data arrives; a null array
     * shows the invalid label instead.
     */
    private byte[] mOneData = new byte[]{};

    private static final int[] GROUP_NAME_VSM = new int[]{R.string.hemodynamics,};
    private static final int[] HEMODYNAMICS_ITEMS_VSM = new int[]{R.string.hemna_spo2, R.string.hemna_bp, R.string.hemna_hr};

    private static final int[] GROUP_NAME_MTX = new int[]{R.string.hemodynamics, R.string.blood_gases, R.string.hematology, R.string.biochemistry};
    private static final int[] HEMODYNAMICS_ITEMS_MTX = new int[]{R.string.hemna_spo2, R.string.hemna_bp, R.string.hemna_map, R.string.hemna_hr, R.string.hemna_co, R.string.hemna_sv, R.string.hemna_bv};
    private static final int[] BLOOD_GASES_ITEMS_MTX = new int[]{R.string.bg_ph, R.string.bg_pco2, R.string.bg_po2, R.string.bg_o2, R.string.bm_co2};
    private static final int[] HEMATOLOGY_ITEMS_MTX = new int[]{R.string.hemto_hgb, R.string.hemto_hct, R.string.hemto_rbc};
    private static final int[] BIOCHEMISTRY_ITEMS_MTX = new int[]{R.string.bm_hba1c};


    // slot of each child's value in mOneData, in group/child order
    private static final int[] VALUE_POSITION_MTX = new int[]{1, 2, 11, 0, 10, 15, 9, 12, 7, 6, 17, 13, 5, 8, 14, 16};
    /**
     * The three VSM items read slots 1, 2 and 0 in order.
     */
    private static final int[] VALUE_POSITION_VSM = new int[]{1, 2, 0};

    /**
     * Each slot spans 12 bytes: slot n covers bytes n*12 up to (n+1)*12, so slot 2 is bytes 24 to
     * 36.
     */
    private static final int OFFSET = 12;

    /**
     * Float text for slots 12 and 14 is cut to this many characters.
     */
    private static final int FLOAT_LENGTH = 5;

    private static final String SYS_DIVIDER = "/";

    private boolean isVsm = false;

    public ParamGroupListAdapter(Application app) {
        mContext = app.getApplicationContext();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the item's string resource id, or -1 when the group's name matches no
        // case.
        int id = -1;
        if (isVsm) {
            switch (GROUP_NAME_VSM[groupPosition]) {
                case R.string.hemodynamics:
                    id = HEMODYNAMICS_ITEMS_VSM[childPosition];
                    break;
            }
        } else {
            switch (GROUP_NAME_MTX[groupPosition]) {
                case R.string.hemodynamics:
                    id = HEMODYNAMICS_ITEMS_MTX[childPosition];
                    break;
                case R.string.blood_gases:
                    id = BLOOD_GASES_ITEMS_MTX[childPosition];
                    break;
                case R.string.hematology:
                    id = HEMATOLOGY_ITEMS_MTX[childPosition];
                    break;
                case R.string.biochemistry:
                    id = BIOCHEMISTRY_ITEMS_MTX[childPosition];
                    break;
            }
        }
        return id;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View v = View.inflate(mContext, R.layout.measurement_param_param, null);
        TextView text = (TextView) v.findViewById(R.id.measurement_param_param_name);
        TextView value = (TextView) v.findViewById(R.id.measurement_param_param_value);
        if (isVsm) {
            switch (GROUP_NAME_VSM[groupPosition]) {
                case R.string.hemodynamics:
                    setParameterName(text, HEMODYNAMICS_ITEMS_VSM[childPosition]);
                    setValue(value, VALUE_POSITION_VSM[childPosition]);
                    break;
            }
        } else {
            switch (GROUP_NAME_MTX[groupPosition]) {
                case R.string.hemodynamics:
                    setParameterName(text, HEMODYNAMICS_ITEMS_MTX[childPosition]);
                    setValue(value, VALUE_POSITION_MTX[childPosition]);
                    break;
                case R.string.blood_gases:
                    setParameterName(text, BLOOD_GASES_ITEMS_MTX[childPosition]);
                    // Blood-gas entries follow the seven hemodynamic ones in VALUE_POSITION_MTX,
                    // so child 0 reads table index 7, which is slot 12.
                    setValue(value, VALUE_POSITION_MTX[childPosition + HEMODYNAMICS_ITEMS_MTX.length]);
                    break;
                case R.string.hematology:
                    setParameterName(text, HEMATOLOGY_ITEMS_MTX[childPosition]);
                    // Hematology starts at table index 12, so child 0 reads slot 5.
                    setValue(value, VALUE_POSITION_MTX[childPosition + HEMODYNAMICS_ITEMS_MTX.length + BLOOD_GASES_ITEMS_MTX.length]);
                    break;
                case R.string.biochemistry:
                    setParameterName(text, BIOCHEMISTRY_ITEMS_MTX[childPosition]);
                    // Biochemistry starts at table index 15, so its single child reads slot 16.
                    setValue(value, VALUE_POSITION_MTX[childPosition + HEMODYNAMICS_ITEMS_MTX.length + BLOOD_GASES_ITEMS_MTX.length + HEMATOLOGY_ITEMS_MTX.length]);
                    break;
            }
        }
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // GROUP_NAME_MTX is used in both modes. In VSM mode getGroupCount is 1, so only group 0 is
        // asked for, and it is hemodynamics in both tables, giving three children.
        switch (GROUP_NAME_MTX[groupPosition]) {
            case R.string.hemodynamics:
                if (isVsm) {
                    count = HEMODYNAMICS_ITEMS_VSM.length;
                } else {
                    count = HEMODYNAMICS_ITEMS_MTX.length;
                }
                break;
            case R.string.blood_gases:
                count = BLOOD_GASES_ITEMS_MTX.length;
                break;
            case R.string.hematology:
                count = HEMATOLOGY_ITEMS_MTX.length;
                break;
            case R.string.biochemistry:
                count = BIOCHEMISTRY_ITEMS_MTX.length;
                break;

        }

        return count;
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's string resource id, boxed as an Integer.
        int count = 0;
        if (isVsm) {
            count = GROUP_NAME_VSM[groupPosition];
        } else {
            count = GROUP_NAME_MTX[groupPosition];
        }
        return count;
    }

    @Override
    public int getGroupCount() {
        int count = 0;
        if (isVsm) {
            count = GROUP_NAME_VSM.length;
        } else {
            count = GROUP_NAME_MTX.length;
        }
        return count;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = View.inflate(mContext, R.layout.measurement_param_group, null);
        TextView v1 = (TextView) v.findViewById(R.id.measurement_item_name);
        ImageView v2 = (ImageView) v.findViewById(R.id.measurement_item_indicator);
        // The arrow points up while the group is open and down while it is closed.
        if (isExpanded) {
            v2.setImageResource(R.mipmap.list_arrow_up);
        } else {
            v2.setImageResource(R.mipmap.list_arrow_down);
        }
        if (isVsm) {
            v1.setText(GROUP_NAME_VSM[groupPosition]);
        } else {
            v1.setText(GROUP_NAME_MTX[groupPosition]);
        }
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setIsVsm(boolean isVsm) {
        // Switching modes swaps every lookup table, so the whole list is rebound at once.
        this.isVsm = isVsm;
        notifyDataSetChanged();
    }

    public void setOneData(byte[] datas) {
        mOneData = datas;
    }

    private void setParameterName(TextView paramName, int nameId) {
        String name = mContext.getResources().getString(nameId);
        paramName.setText(name);
        // Any '2' in the name triggers the styling, but the smaller size and subscript always
        // apply to the last character only, so a name ending in 2 shows it as a subscript.
        if (name.contains("2")) {
            Spannable span = new SpannableString(name);
            span.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.symbol)), name.length() - 1, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new SubscriptSpan(), name.length() - 1, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            paramName.setText(span);
        }

    }

    /**
     * set value of parameters in Parameter page
     */
    private void setValue(TextView view, int valuePos) {
        // A null record shows the invalid label, while an empty one returns and leaves the
        // inflated layout's text.
        if (mOneData == null) {
            view.setText(R.string.parameter_invalid);
            return;
        }
        if (mOneData.length < 1) {
            return;
        }
        // Slots in this set are decoded as floats and all other slots as ints; the
        // non-short-circuit | still yields the same boolean.
        boolean isFloatValue = valuePos == 12
                | valuePos == 5
                | valuePos == 14
                | valuePos == 10
                | valuePos == 4
                | valuePos == 8
                | valuePos == 15
                | valuePos == 17
                | valuePos == 16
                | valuePos == 28
                | valuePos == 18
                | valuePos == 20
                | valuePos == 22
                | valuePos == 24
                | valuePos == 25;
        if (isFloatValue) {
            setFloatValue(view, valuePos);
        } else {
            setIntValue(view, valuePos);
        }


    }

    private void setIntValue(TextView view, int valuePos) {
        // Reads the slot's 12-byte range, and only the first decoded value is shown.
        int[] tempValue = MeasurementTools.getParametersValueI(mOneData, valuePos * OFFSET, (valuePos + 1) * OFFSET);
        int value = tempValue[0];

        /**BP is shown as the values of slots 2 and 3 joined by SYS_DIVIDER*/
        if (valuePos == 2) {
            // Slot 3 is mapped by no child and is read only here as the second half. A zero in
            // either half shows "-.-", so 120 and 0 give "120/-.-".
            tempValue = MeasurementTools.getParametersValueI(mOneData, 3 * OFFSET, 4 * OFFSET);
            int value3 = tempValue[0];
            String subS1 = value == 0 ? "-.-" : String.valueOf(value);
            String subS2 = value3 == 0 ? "-.-" : String.valueOf(value3);
            view.setText(subS1 + SYS_DIVIDER + subS2);
        } else {
            // A zero reading is shown as "-.-" rather than "0".
            if (value == 0) {
                view.setText("-.-");
                return;
            }
            view.setText(String.valueOf(value));
        }
    }

    private void setFloatValue(TextView view, int valuePos) {
        float[] tempValue = MeasurementTools.getParametersValueF(mOneData, valuePos * OFFSET, (valuePos + 1) * OFFSET);
        float value = tempValue[0];
        // The text is truncated, not rounded: 7.4213f becomes "7.4213", six characters, and is cut
        // to "7.421". Other float slots show the full Float.toString form, such as "5.0".
        if (valuePos == 12) {
            String s = String.valueOf(value);
            if (s.length() > FLOAT_LENGTH) {
                view.setText(s.substring(0, FLOAT_LENGTH));
            } else {
                view.setText(s);
            }
        } else if (valuePos == 14) {
            String s = String.valueOf(value);
            if (s.length() > FLOAT_LENGTH) {
                view.setText(s.substring(0, FLOAT_LENGTH));
            } else {
                view.setText(s);
            }

        } else {
            view.setText(String.valueOf(value));
        }
    }

}
