/*
 * Abstract binding for the item_weight_history layout. It holds seven view references and a
 * bindable WeightHistoryBean whose setter a subclass supplies. Every inflate and bind overload
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.item_weight_history. The overloads without a component use
 * DataBindingUtil.getDefaultComponent().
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
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.sdk.bean.WeightHistoryBean;

public abstract class ItemWeightHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView ampm;

  @NonNull
  public final ImageView bmiIcon;

  @NonNull
  public final TextView bmiText;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tvWeightUnit;

  @NonNull
  public final TextView weight;

  @NonNull
  public final TextView weightHistoryDate;

  /**
   * Bean for this row. getWeightHistory returns it, and the subclass setter assigns it before
   * requesting a rebind.
   */
  @Bindable
  protected WeightHistoryBean mWeightHistory;

  /**
   * Takes views already found by the subclass. The parameter order must match the order of the
   * bindings array entries that the subclass passes in.
   */
  protected ItemWeightHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView ampm, ImageView bmiIcon, TextView bmiText, TextView time, TextView tvWeightUnit,
      TextView weight, TextView weightHistoryDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ampm = ampm;
    this.bmiIcon = bmiIcon;
    this.bmiText = bmiText;
    this.time = time;
    this.tvWeightUnit = tvWeightUnit;
    this.weight = weight;
    this.weightHistoryDate = weightHistoryDate;
  }

  /**
   * The subclass stores the bean, sets its dirty bit and schedules a rebind; the views update only
   * when bindings execute.
   */
  public abstract void setWeightHistory(@Nullable WeightHistoryBean weightHistory);

  @Nullable
  public WeightHistoryBean getWeightHistory() {
    return mWeightHistory;
  }

  @NonNull
  public static ItemWeightHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null if none was ever set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemWeightHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to root. With false, root only supplies
    // layout params.
    return ViewDataBinding.<ItemWeightHistoryBinding>inflateInternal(inflater, R.layout.item_weight_history, root, attachToRoot, component);
  }

  @NonNull
  public static ItemWeightHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemWeightHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is not attached and gets no parent layout params.
    return ViewDataBinding.<ItemWeightHistoryBinding>inflateInternal(inflater, R.layout.item_weight_history, null, false, component);
  }

  public static ItemWeightHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWeightHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an item_weight_history layout, because the binding is chosen by
    // that layout id.
    return (ItemWeightHistoryBinding)bind(component, view, R.layout.item_weight_history);
  }
}
