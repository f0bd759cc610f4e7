package com.velnovel.singular.mobile.module.settings;

import android.support.v7.widget.RecyclerView;
import android.databinding.DataBindingUtil;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.databinding.ItemParamExplanationBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ParamExplanationActivityTest {

    /** Settings → parameter explanations: a data-bound row per shown parameter (dia, bp, cbg, hpi, blood velocity and
     *  the two reserved slots are left out), with its symbol. */
    @Test
    public void listsEveryParameterThroughDataBinding() {
        ParamExplanationActivity activity = Robolectric.buildActivity(ParamExplanationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_explanation);
        list.measure(0, 0);
        list.layout(0, 0, 480, 8000);

        assertEquals(AppContext.getParamExplanationList().size() - 7, list.getAdapter().getItemCount());
        ItemParamExplanationBinding row = DataBindingUtil.getBinding(list.getChildAt(0));
        assertEquals(AppContext.getParamExplanationList().get(0).getSymbol(), row.paramSymbol.getText().toString());
    }
}
