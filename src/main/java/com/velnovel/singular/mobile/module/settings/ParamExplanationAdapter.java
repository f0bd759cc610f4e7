/*
 * Binds each parameter explanation to one row layout, filling the full name and content from
 * string arrays and showing or hiding the detail section from the entry's fold flag. All rows
 * share one view type and one layout.
 */
package com.velnovel.singular.mobile.module.settings;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.ParamExplanationBean;
import com.velnovel.singular.mobile.common.databinding.adapter.RecyclerBaseAdapter;
import com.velnovel.singular.mobile.common.databinding.adapter.RecyclerViewHolder;
import com.velnovel.singular.mobile.databinding.ItemParamExplanationBinding;
import com.velnovel.singular.mobile.sdk.bean.ParameterByteBean;

import java.util.List;

public class ParamExplanationAdapter extends RecyclerBaseAdapter<ParamExplanationBean> {
    private Context mContext;

    public ParamExplanationAdapter(Context context, List<ParamExplanationBean> list) {
        super(list);
        this.mContext = context;
    }

    @Override
    public int getStartMode() {
        return 1;
    }

    @Override
    public int getItemTypePosition(int position) {
        return 0;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_param_explanation;
    }

    @Override
    public int getVariableId(int viewType) {
        // data binding variable id
        return 2;
    }

    @Override
    public void bindCustomData(RecyclerViewHolder holder, int itemViewType, ParamExplanationBean data) {
        ItemParamExplanationBinding binding = (ItemParamExplanationBinding)holder.getBinding();
        // Both arrays are indexed by the position that ParameterByteBean.getParamKeyPosition gives
        // for the key, so they must list parameters in the same order; the text is parsed as HTML
        // markup.
        binding.paramContent.setText(Html.fromHtml(mContext.getResources().getStringArray(R.array.params_content)[ParameterByteBean.getParamKeyPosition(data.getKey())]));
        binding.paramFullName.setText(Html.fromHtml(mContext.getResources().getStringArray(R.array.params_full_name)[ParameterByteBean.getParamKeyPosition(data.getKey())]));
        // Folded entries show a down arrow and hide the detail, while unfolded ones show an up
        // arrow and the detail, so a tap that toggles the flag flips both.
        if(data.isFold()){
            binding.ivArrow.setImageResource(R.mipmap.list_arrow_down);
            binding.layoutDetail.setVisibility(View.GONE);
        } else {
            binding.ivArrow.setImageResource(R.mipmap.list_arrow_up);
            binding.layoutDetail.setVisibility(View.VISIBLE);
        }
    }
}
