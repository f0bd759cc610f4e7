/*
 * Fills each measurement card of a history list from a ParamValueBean: the value text, plus a
 * name, unit and short label looked up in AppContext arrays by the bean's parameter position. The
 * base adapter drives binding. It asks this class for the layout, the item type and two fixed
 * settings, then calls bindCustomData for each row.
 */
package com.velnovel.singular.mobile.module.history;

import android.content.Context;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.ParamValueBean;
import com.velnovel.singular.mobile.common.databinding.adapter.RecyclerBaseAdapter;
import com.velnovel.singular.mobile.common.databinding.adapter.RecyclerViewHolder;
import com.velnovel.singular.mobile.databinding.VisitMeasurementVpItemBinding;

import java.util.List;

public class ParamValueAdapter  extends RecyclerBaseAdapter<ParamValueBean> {

    private Context mContext;

    public ParamValueAdapter(Context mContext, List<ParamValueBean> datas) {
        super(datas);
        this.mContext = mContext;
    }

    @Override
    public int getVariableId(int position) {
        return 3;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.visit_measurement_vp_item;
    }

    @Override
    public int getItemTypePosition(int position) {
        // Every row reports type 0, so all cards share the single layout above.
        return 0;
    }

    @Override
    public int getStartMode() {
        return 1;
    }

    @Override
    public void bindCustomData(RecyclerViewHolder holder, int position, ParamValueBean mV) {
        VisitMeasurementVpItemBinding binding = (VisitMeasurementVpItemBinding) holder.getBinding();
        // Concatenating with an empty string turns the value into text whatever its type.
        binding.hisCardsData.setText(""+mV.getValue());
        // Position 32 is shown with the texts of position 2 and its own type label
        if(mV.getParamPosition() == 32) {
            binding.hisCardsExplain.setText(mContext.getString(AppContext.PARAM_NAME[2]));
            binding.hisCardsUnit.setText(mContext.getString(AppContext.PARAM_UNIT[2]));
            binding.hisCardsType.setText(mContext.getString(R.string.hemna_bp));
        } else {
            // The parameter position indexes all three arrays directly, so a position outside
            // their range throws ArrayIndexOutOfBoundsException.
            binding.hisCardsExplain.setText(mContext.getString(AppContext.PARAM_NAME[mV.getParamPosition()]));
            binding.hisCardsUnit.setText(mContext.getString(AppContext.PARAM_UNIT[mV.getParamPosition()]));
            binding.hisCardsType.setText(mContext.getString(AppContext.PARAM_ABBR[mV.getParamPosition()]));
        }
        // Both branches get the same label background.
        binding.hisCardsType.setBackground(mContext.getResources().getDrawable(R.drawable.range_symbol_bg));
    }
}
