/*
 * Shows one report row per RecordParams in a RecyclerView, grouped under hemodynamics, blood-gas,
 * hematology and biochemistry headings. The constructor turns the capability flags into four
 * static index lists. onBindViewHolder uses only the sizes of those lists to decide which row
 * opens each group. So the list it shows must already be ordered by those four groups, with one
 * row per flag equal to 1, which is how ReportParamsManager.getParams builds it with isLoginOut
 * false. Each row formats its value with a precision chosen by its symbol and passes the range
 * data to RecordReportRange. Tapping a row's name opens an explanation dialog that replaces any
 * earlier one.
 */
package com.velnovel.singular.mobile.module.record;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.ParamExplanationBean;
import com.velnovel.singular.mobile.common.view.ParamExplanationDialog;
import com.velnovel.singular.mobile.common.view.RecordReportRange;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {

    private Context mContext;

    /**
     * 存储数据源的列表
     */
    private ArrayList<RecordParams> mLists = new ArrayList<>();

    /**
     * 记录该类的所属的有的功能设备支持的数据解析标记
     */
    private byte[] capabilities;

    /**
     * 保存拥有血流动力学参数的下标集合
     */
    private static final ArrayList<Integer> HAVE_HEMODYNAMICS_POSITION = new ArrayList<>();

    /**
     * 保存拥有血气参数的下标集合
     */
    private static final ArrayList<Integer> HAVE_BLOOD_GASES_POSITION = new ArrayList<>();

    /**
     * 保存拥有血液分析的下标集合
     */
    private static final ArrayList<Integer> HAVE_HEMATOLOGY_POSITION = new ArrayList<>();

    /**
     * 保存拥有生化检测的下标集合
     */
    private static final ArrayList<Integer> HAVE_BIOCHEMISTRY_POSITION = new ArrayList<>();

    /**
     * 各分类参数在能力数组中的下标
     */
    private static final int[] ALL_HEMODYNAMICS_POSITION = {1, 2, 3, 11, 0, 10, 15, 9, 26, 27};

    /**
     * Blood-gas capability indexes. Their order here does not matter; only which of these six
     * flags equal 1 is counted. The set matches the blood-gas slots ReportParamsManager copies, so
     * row counts and header positions agree.
     */
    private static final int[] ALL_BLOOD_GASES_POSITION = {12, 7, 6, 17, 13, 29};

    private static final int[] ALL_HEMATOLOGY_POSITION = {5, 8, 14, 18, 19};

    private static final int[] ALL_BIOCHEMISTRY_POSITION = {16, 4, 20, 21, 22, 23, 24, 25, 28};

    private static final int DEVICE_TYPE_MTX_HEMODYNAMIC = 0;

    private static final int DEVICE_TYPE_MTX_BLOOD_GASES = 0x08;

    private static final int DEVICE_TYPE_MTX_HEMATOLOGY = 0x0d;

    private static final int DEVICE_TYPE_MTX_BIOCHEMISTRY = 0x10;

    /**
     * Only the most recent explanation dialog is referenced; showAlertDialog dismisses it before
     * creating the next one.
     */
    private ParamExplanationDialog mParamExplanationDialog;
    /**
     * Created on the first showAlertDialog call and reused afterwards; its only job is to close
     * the current dialog.
     */
    private View.OnClickListener mCommonAlertOnclickListener;

    // 0 代表显示整数
    // 1 代表显示1位小数即hgb/o2等...
    // 2 代表显示2位小数即ph/rbc等...
    private static final int noPoint = 0;
    private static final int onePoint = 1;
    private static final int twoPoint = 2;
    /**
     * A value exactly equal to 0 is shown as the invalid-parameter text in every format branch,
     * while the range view still receives the 0.
     */
    private static final float INVALID_RESULT = 0;

    /**
     * Rebuilds the four static group lists from capabilities. Because the lists are static,
     * creating a new adapter also changes the header positions of any other adapter instance still
     * on screen. With null capabilities all four lists stay empty and no heading is shown.
     * Non-null capabilities must hold at least 30 entries, since index 29 is read.
     */
    public ReportAdapter(Context context, byte[] capabilities, ArrayList<RecordParams> lists) {
        mContext = context;
        this.capabilities = capabilities;
        this.mLists = lists;
        HAVE_HEMODYNAMICS_POSITION.clear();
        HAVE_BLOOD_GASES_POSITION.clear();
        HAVE_HEMATOLOGY_POSITION.clear();
        HAVE_BIOCHEMISTRY_POSITION.clear();
        if (capabilities != null) {
            for (int i = 0; i < ALL_HEMODYNAMICS_POSITION.length; i++) {
                // Only a flag exactly equal to 1 counts. For example, flags of 1 at indexes 0, 1
                // and 3 give a hemodynamics group size of 3.
                if (capabilities[ALL_HEMODYNAMICS_POSITION[i]] == 1)
                    HAVE_HEMODYNAMICS_POSITION.add(ALL_HEMODYNAMICS_POSITION[i]);
            }
            for (int i = 0; i < ALL_BLOOD_GASES_POSITION.length; i++) {
                if (capabilities[ALL_BLOOD_GASES_POSITION[i]] == 1)
                    HAVE_BLOOD_GASES_POSITION.add(ALL_BLOOD_GASES_POSITION[i]);
            }
            for (int i = 0; i < ALL_HEMATOLOGY_POSITION.length; i++) {
                if (capabilities[ALL_HEMATOLOGY_POSITION[i]] == 1)
                    HAVE_HEMATOLOGY_POSITION.add(ALL_HEMATOLOGY_POSITION[i]);
            }
            for (int i = 0; i < ALL_BIOCHEMISTRY_POSITION.length; i++) {
                if (capabilities[ALL_BIOCHEMISTRY_POSITION[i]] == 1)
                    HAVE_BIOCHEMISTRY_POSITION.add(ALL_BIOCHEMISTRY_POSITION[i]);
            }
        }
    }


    /**
     * Called when RecyclerView needs a new {@link ReportViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ViewHolder, int)
     */
    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_report_items, parent, false);
        return new ReportViewHolder(view);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // Headings are drawn inside ordinary rows, not as extra items, so the count is just the
        // number of parameters.
        return mLists.size();
    }

    /**
     * Each heading is placed on the first row of its group, found from the running total of group
     * sizes. With 4 hemodynamics, 3 blood-gas, 0 hematology and 2 biochemistry flags, hemodynamics
     * shows at row 0 and blood gases at row 4. At row 7 the hematology branch fails because that
     * group is empty, so biochemistry shows there. The row's symbol must be non-null, because it
     * picks the number format.
     */
    @Override
    public void onBindViewHolder(final ReportViewHolder holder, final int position) {
        //先取出范围与数值
        float minRange = mLists.get(position).getMinRange();
        float maxRange = mLists.get(position).getMaxRange();
        float minValue = mLists.get(position).getMinValue();
        float maxValue = mLists.get(position).getMaxValue();
        float value = mLists.get(position).getValue();
        //在每个分类的第一项显示分类标题
        if (position == 0 && HAVE_HEMODYNAMICS_POSITION.size() != 0) {
            holder.deviceType.setVisibility(View.VISIBLE);
            holder.deviceType.setText(R.string.hemodynamics);
        } else if (position == HAVE_HEMODYNAMICS_POSITION.size() && HAVE_BLOOD_GASES_POSITION.size() != 0) {
            holder.deviceType.setVisibility(View.VISIBLE);
            holder.deviceType.setText(R.string.blood_gases);
        } else if (position == (HAVE_BLOOD_GASES_POSITION.size() + HAVE_HEMODYNAMICS_POSITION.size())
                && HAVE_HEMATOLOGY_POSITION.size() != 0) {
            holder.deviceType.setVisibility(View.VISIBLE);
            holder.deviceType.setText(R.string.hematology);
        } else if (position
                == (HAVE_BLOOD_GASES_POSITION.size() + HAVE_HEMODYNAMICS_POSITION.size() + HAVE_HEMATOLOGY_POSITION.size())
                && HAVE_BIOCHEMISTRY_POSITION.size() != 0) {
            holder.deviceType.setVisibility(View.VISIBLE);
            holder.deviceType.setText(R.string.biochemistry);
        } else {
            // GONE is set explicitly because a recycled holder may still show a heading from an
            // earlier position.
            holder.deviceType.setVisibility(View.GONE);
        }

        holder.name.setText(mLists.get(position).getSymbol());
        // The index i of the matching key in the explanation list is used as the index into
        // R.array.params_content, so the two must be in the same order. When no key matches, hints
        // stays null and the dialog opens with null text.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<ParamExplanationBean> mDatas = AppContext.getParamExplanationList();
                Spanned hints = null;
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).getKey().equals(mLists.get(position).getKey())) {
                        hints = Html.fromHtml(mContext.getResources().getStringArray(R.array.params_content)[i]);
                        break;
                    }
                }
                showAlertDialog("", hints);
            }
        });
        String unitString = mLists.get(position).getUnit();
        holder.content.setText(mLists.get(position).getName());
        holder.unit.setText(unitString);

        String symbol = mLists.get(position).getSymbol();

        // These ten symbols, compared case-insensitively, are shown with one decimal. For example,
        // 12.345 shows as "12.3". Formatter uses the default locale, so the decimal separator
        // follows the device settings.
        if (symbol.equalsIgnoreCase("Hgb")
                || symbol.equalsIgnoreCase("CO")
                || symbol.equalsIgnoreCase("SV")
                || symbol.equalsIgnoreCase("O2")
                || symbol.equalsIgnoreCase("HbA1C")
                || symbol.equalsIgnoreCase("k")
                || symbol.equalsIgnoreCase("ca")
                || symbol.equalsIgnoreCase("bili")
                || symbol.equalsIgnoreCase("alb")
                || symbol.equalsIgnoreCase("bicarbonate")
                ) {

            if(value == INVALID_RESULT){
                holder.value.setText(mContext.getResources().getString(R.string.parameter_invalid));
            }else{
                // String.valueOf on the Formatter returns the text it has formatted.
                holder.value.setText(String.valueOf(new Formatter().format("%.1f", value)));
            }
            holder.range.setPointer(value, unitString, maxRange, minRange, maxValue, minValue, true, onePoint);

        } else if (symbol.equalsIgnoreCase("pH") || symbol.equalsIgnoreCase("RBC")) {
            
            if(value == INVALID_RESULT){
                holder.value.setText(mContext.getResources().getString(R.string.parameter_invalid));
            }else{
                // Two decimals, so 7.4 shows as "7.40".
                holder.value.setText(String.valueOf(new Formatter().format("%.2f", value)));
            }

            holder.range.setPointer(value, unitString, maxRange, minRange, maxValue, minValue, true, twoPoint);
        } else {

            if(value == INVALID_RESULT){
                holder.value.setText(mContext.getResources().getString(R.string.parameter_invalid));
            }else{
                // The cast truncates toward zero, so 98.7 shows as "98".
                holder.value.setText(String.valueOf((int) value));
            }
            // The integer branch passes false with noPoint, where the decimal branches pass true
            // with their precision.
            holder.range.setPointer(value, unitString, maxRange, minRange, maxValue, minValue, false, noPoint);
        }
    }

    /**
     * Looks up the six views of record_report_items once per holder, so binding does no further
     * lookups. The view with id convert_draw is cast to RecordReportRange and must be that type.
     */
    public class ReportViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView content;
        TextView value;
        TextView unit;
        RecordReportRange range;
        TextView deviceType;

        public ReportViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.report_item_name);
            content = (TextView) itemView.findViewById(R.id.report_item_content);
            value = (TextView) itemView.findViewById(R.id.report_item_value);
            unit = (TextView) itemView.findViewById(R.id.report_item_unit);
            range = (RecordReportRange) itemView.findViewById(R.id.convert_draw);
            deviceType = (TextView) itemView.findViewById(R.id.report_item_deviceType);
        }
    }

    /**
     * A showing dialog is closed first. A reference to one that is no longer showing is then
     * dropped too, so only the new dialog stays referenced.
     */
    protected void showAlertDialog(String title, Spanned hints) {
        dismissCommonAlertDialog();
        if (mParamExplanationDialog != null) {
            mParamExplanationDialog.dismiss();
            mParamExplanationDialog = null;
        }
        if (mCommonAlertOnclickListener == null) {
            mCommonAlertOnclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCommonAlertDialog();
                }
            };
        }
        mParamExplanationDialog = new ParamExplanationDialog(mContext, title, hints,
                mContext.getResources().getString(R.string.ok), mCommonAlertOnclickListener);
        mParamExplanationDialog.show();
    }

    /**
     * Acts only when the dialog is showing. A hidden dialog's reference is kept here and is
     * cleared later by showAlertDialog.
     */
    protected void dismissCommonAlertDialog() {
        if (mParamExplanationDialog != null && mParamExplanationDialog.isShowing()) {
            mParamExplanationDialog.dismiss();
            mParamExplanationDialog = null;
        }
    }
}
