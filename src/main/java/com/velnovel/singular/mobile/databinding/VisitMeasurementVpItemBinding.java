/*
 * Abstract binding for the visit_measurement_vp_item layout. It exposes four text views and a
 * bindable ParamValueBean whose setter a subclass supplies. The inflate and bind factories all
 * resolve through ViewDataBinding with R.layout.visit_measurement_vp_item. When no component is
 * given, DataBindingUtil.getDefaultComponent() is used.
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
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.ParamValueBean;

public abstract class VisitMeasurementVpItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView hisCardsData;

  @NonNull
  public final TextView hisCardsExplain;

  @NonNull
  public final TextView hisCardsType;

  @NonNull
  public final TextView hisCardsUnit;

  /**
   * Bean for this item; it is set through the subclass setter and returned unchanged by getBean.
   */
  @Bindable
  protected ParamValueBean mBean;

  /**
   * Takes the four text views already found by a subclass and keeps them in final fields.
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected VisitMeasurementVpItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView hisCardsData, TextView hisCardsExplain, TextView hisCardsType,
      TextView hisCardsUnit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hisCardsData = hisCardsData;
    this.hisCardsExplain = hisCardsExplain;
    this.hisCardsType = hisCardsType;
    this.hisCardsUnit = hisCardsUnit;
  }

  /**
   * Left to a subclass, which decides how the bean reaches the views.
   */
  public abstract void setBean(@Nullable ParamValueBean bean);

  @Nullable
  public ParamValueBean getBean() {
    return mBean;
  }

  @NonNull
  public static VisitMeasurementVpItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null if none was ever set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VisitMeasurementVpItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to root. With false, root only supplies
    // layout params.
    return ViewDataBinding.<VisitMeasurementVpItemBinding>inflateInternal(inflater, R.layout.visit_measurement_vp_item, root, attachToRoot, component);
  }

  @NonNull
  public static VisitMeasurementVpItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VisitMeasurementVpItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is not attached and gets no parent layout params.
    return ViewDataBinding.<VisitMeasurementVpItemBinding>inflateInternal(inflater, R.layout.visit_measurement_vp_item, null, false, component);
  }

  public static VisitMeasurementVpItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VisitMeasurementVpItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a visit_measurement_vp_item layout, because the binding is chosen
    // by that layout id.
    return (VisitMeasurementVpItemBinding)bind(component, view, R.layout.visit_measurement_vp_item);
  }
}
