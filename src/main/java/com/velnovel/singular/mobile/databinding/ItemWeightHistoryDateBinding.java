/*
 * Abstract binding for the item_weight_history_date layout. It exposes no view fields and only
 * holds a bindable WeightHistoryBean whose setter a subclass supplies. Every inflate and bind
 * overload goes through ViewDataBinding with R.layout.item_weight_history_date. When no component
 * is given, DataBindingUtil.getDefaultComponent() is used.
 */
package com.velnovel.singular.mobile.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.sdk.bean.WeightHistoryBean;

public abstract class ItemWeightHistoryDateBinding extends ViewDataBinding {
  /**
   * Bean shown in this row; it is set through the subclass setter and returned unchanged by
   * getWeightHistory.
   */
  @Bindable
  protected WeightHistoryBean mWeightHistory;

  /**
   * No view parameters: the subclass keeps the layout's views private.
   */
  protected ItemWeightHistoryDateBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The subclass stores the bean, sets its dirty bit and schedules a rebind.
   */
  public abstract void setWeightHistory(@Nullable WeightHistoryBean weightHistory);

  @Nullable
  public WeightHistoryBean getWeightHistory() {
    return mWeightHistory;
  }

  @NonNull
  public static ItemWeightHistoryDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null if none was ever set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemWeightHistoryDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params for the inflated view.
    return ViewDataBinding.<ItemWeightHistoryDateBinding>inflateInternal(inflater, R.layout.item_weight_history_date, root, attachToRoot, component);
  }

  @NonNull
  public static ItemWeightHistoryDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemWeightHistoryDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is not attached and gets no parent layout params.
    return ViewDataBinding.<ItemWeightHistoryDateBinding>inflateInternal(inflater, R.layout.item_weight_history_date, null, false, component);
  }

  public static ItemWeightHistoryDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWeightHistoryDateBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an item_weight_history_date layout, because the binding is chosen
    // by that layout id.
    return (ItemWeightHistoryDateBinding)bind(component, view, R.layout.item_weight_history_date);
  }
}
