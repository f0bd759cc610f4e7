/*
 * Binds each weight-history record to a list row showing a date header, the weight in the chosen
 * unit, and a BMI category with a coloured dot. bindCustomData reads the shared mData list to
 * compare each record's date with the one before it. As a result, rows share a single header only
 * when equal dates sit next to each other. The date text depends on isChinese, which setChinese
 * must set before rows are bound. weightUnit is fixed at construction and picks both the
 * conversion and the unit label.
 */
package com.velnovel.singular.mobile.module.statistics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.databinding.adapter.RecyclerBaseAdapter;
import com.velnovel.singular.mobile.common.databinding.adapter.RecyclerViewHolder;
import com.velnovel.singular.mobile.databinding.ItemWeightHistoryBinding;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.bean.WeightHistoryBean;
import com.velnovel.singular.mobile.sdk.common.utils.TimeTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class WeightHistoryAdapter extends RecyclerBaseAdapter<WeightHistoryBean> {
    private Context mContext;
    private String TAG = WeightHistoryAdapter.class.getSimpleName();
    /**
     * Compared case-insensitively with "kg", and any other value triggers the scaling below, so it
     * must be non-null.
     */
    private String weightUnit;
    /**
     * False until setChinese is called, so rows use the English date format by default.
     */
    private boolean isChinese;

    public WeightHistoryAdapter(Context mContext, List<WeightHistoryBean> data, String weightUnit) {
        super(data);
        this.mContext = mContext;
        this.weightUnit = weightUnit;
    }

    /*
* 是否是中文
* */
    public void setChinese(boolean chinese) {
        // Only affects rows bound after the call; rows already on screen keep their text until
        // rebound.
        isChinese = chinese;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_weight_history;
    }

    @Override
    public int getVariableId(int position) {
        return 1;
    }

    @Override
    public int getStartMode() {
        return 1;
    }

    @Override
    public int getItemTypePosition(int position) {
        // Every position reports type 0, so all rows share the one layout returned above.
        return 0;
    }

    @Override
    public void bindCustomData(RecyclerViewHolder holder, int position, WeightHistoryBean data) {
        ItemWeightHistoryBinding mBinding = (ItemWeightHistoryBinding) holder.getBinding();
        // The header shows on the first row and wherever the date string differs from the previous
        // row's. Equal strings hide it, so records with the same date must be adjacent in mData.
        if (position > 0) {
            if (mData.get(position - 1).getChangeDate().equals(data.getChangeDate())) {
                mBinding.weightHistoryDate.setVisibility(View.GONE);
            } else {
                mBinding.weightHistoryDate.setVisibility(View.VISIBLE);
            }
        } else {
            mBinding.weightHistoryDate.setVisibility(View.VISIBLE);
        }
        String str = data.getChangeDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfEN = new SimpleDateFormat("EEE,MMM dd,yyyy", Locale.ENGLISH);
        // Chinese mode puts the weekday from TimeTool in front of the unchanged yyyy-MM-dd text.
        // English mode parses that text and reformats it as weekday, month name, day and year.
        if (isChinese) {
            try {
                str = TimeTool.getWeekZH(sdf.parse(str)) + ", " + str;
            } catch (ParseException e) {
                // On a parse failure str keeps the raw date text and only a stack trace is
                // printed, so the row still shows something.
                e.printStackTrace();
            }
        } else {
            try {
                str = sdfEN.format(sdf.parse(str));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        mBinding.weightHistoryDate.setText(str);
        // The stored weight is truncated to an int and divided by the weight show rate, so the
        // unit conversion starts from the already scaled value.
        String weight = (data.getWeight().intValue() / (RangeBean.getShowRate("weight"))) + "";
        if (!weightUnit.equalsIgnoreCase("kg")) {
            // Any unit other than kg multiplies by 2.2046… and rounds to one decimal: a shown 70
            // becomes 154.32…, printed as 154.3.
            weight = Double.valueOf(weight) * 2.204622507095337 + "";
            weight = String.valueOf(new Formatter().format("%.1f", Double.valueOf(weight)));
        }
        mBinding.weight.setText(weight);
        mBinding.tvWeightUnit.setText(weightUnit);
        // Weight times 10^6 over the patient height squared, truncated to int. A height of 0 gives
        // Infinity, which casts to Integer.MAX_VALUE and lands in obese, or NaN for a zero weight,
        // which casts to 0.
        int bmi = (int) (data.getWeight().intValue() * Math.pow(10, 6) / Math.pow(AppContext.getPatientHeightInt(), 2));
        Drawable dotDrawable = null;
        // The four tests cover every value: below 18.5, 18.5 to 24.9, above 24.9 and below 30,
        // else obese, each times the bmi show rate. With a rate of 1, 24 is normal and 27
        // overweight.
        if (bmi < RangeBean.getShowRate("bmi") * 18.5F) {
            mBinding.bmiText.setText(mContext.getString(R.string.underweight));
            dotDrawable = mContext.getResources().getDrawable(R.drawable.shape_yellow_circle);
        } else if (bmi >= RangeBean.getShowRate("bmi") * 18.5F && bmi <= RangeBean.getShowRate("bmi") * 24.9F) {
            mBinding.bmiText.setText(mContext.getString(R.string.normalweight));
            dotDrawable = mContext.getResources().getDrawable(R.drawable.shape_green_circle);
        } else if (bmi > RangeBean.getShowRate("bmi") * 24.9F && bmi < RangeBean.getShowRate("bmi") * 30.0F) {
            mBinding.bmiText.setText(mContext.getString(R.string.overweight));
            dotDrawable = mContext.getResources().getDrawable(R.drawable.shape_red_circle);
        } else {
            // Obese uses the same red dot as overweight, and only the text tells them apart.
            mBinding.bmiText.setText(mContext.getString(R.string.obese));
            dotDrawable = mContext.getResources().getDrawable(R.drawable.shape_red_circle);
        }
        mBinding.bmiIcon.setImageDrawable(dotDrawable);

        Log.i(TAG, "bmi: " + bmi);
    }
}
