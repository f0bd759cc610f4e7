/*
 * Resolves layout resource ids and layout tags to binding classes for four item layouts of this
 * module. A static table first turns an R.layout id into a small local code. The view's tag is
 * then checked against the single expected tag string before the matching binding is constructed.
 * Two lazily built tables give the reverse lookups: tag to layout id, and property id to name. One
 * further mapper from the data binding library is declared as a dependency.
 */
package com.velnovel.singular.mobile;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.velnovel.singular.mobile.databinding.ItemParamExplanationBindingImpl;
import com.velnovel.singular.mobile.databinding.ItemWeightHistoryBindingImpl;
import com.velnovel.singular.mobile.databinding.ItemWeightHistoryDateBindingImpl;
import com.velnovel.singular.mobile.databinding.VisitMeasurementVpItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of these four.
   */
  private static final int LAYOUT_ITEMPARAMEXPLANATION = 1;

  private static final int LAYOUT_ITEMWEIGHTHISTORY = 2;

  private static final int LAYOUT_ITEMWEIGHTHISTORYDATE = 3;

  private static final int LAYOUT_VISITMEASUREMENTVPITEM = 4;

  /**
   * Maps each R.layout id to its local code; the static block below fills it once with exactly
   * four entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_param_explanation, LAYOUT_ITEMPARAMEXPLANATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_weight_history, LAYOUT_ITEMWEIGHTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_weight_history_date, LAYOUT_ITEMWEIGHTHISTORYDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.visit_measurement_vp_item, LAYOUT_VISITMEASUREMENTVPITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMPARAMEXPLANATION: {
          if ("layout/item_param_explanation_0".equals(tag)) {
            return new ItemParamExplanationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_param_explanation is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWEIGHTHISTORY: {
          if ("layout/item_weight_history_0".equals(tag)) {
            return new ItemWeightHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_weight_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWEIGHTHISTORYDATE: {
          if ("layout/item_weight_history_date_0".equals(tag)) {
            return new ItemWeightHistoryDateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_weight_history_date is invalid. Received: " + tag);
        }
        case  LAYOUT_VISITMEASUREMENTVPITEM: {
          if ("layout/visit_measurement_vp_item_0".equals(tag)) {
            return new VisitMeasurementVpItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for visit_measurement_vp_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class, so its table is built on first use of sKeys rather than when the outer class
   * loads; the ids mirror the constants in BR.
   */
  private static class InnerBrLookup {
    /**
     * 5 is only the initial capacity; four entries are stored.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "weightHistory");
      sKeys.put(2, "explanation");
      sKeys.put(3, "bean");
    }
  }

  /**
   * Holder for the tag-to-layout table used by getLayoutId, built on first access; its keys are
   * the same tag strings getDataBinder accepts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/item_param_explanation_0", com.velnovel.singular.mobile.R.layout.item_param_explanation);
      sKeys.put("layout/item_weight_history_0", com.velnovel.singular.mobile.R.layout.item_weight_history);
      sKeys.put("layout/item_weight_history_date_0", com.velnovel.singular.mobile.R.layout.item_weight_history_date);
      sKeys.put("layout/visit_measurement_vp_item_0", com.velnovel.singular.mobile.R.layout.visit_measurement_vp_item);
    }
  }
}
