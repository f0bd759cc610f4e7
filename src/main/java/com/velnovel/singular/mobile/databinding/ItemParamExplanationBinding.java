/*
 * Abstract data-binding class for the item_param_explanation layout. It holds six view references
 * and a bindable ParamExplanationBean, and leaves setExplanation to a subclass. Every inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.item_param_explanation, which produces the concrete binding. The overloads that take no
 * component pass DataBindingUtil.getDefaultComponent() instead.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.ParamExplanationBean;

public abstract class ItemParamExplanationBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout deviceParam;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout layoutDetail;

  @NonNull
  public final TextView paramContent;

  @NonNull
  public final TextView paramFullName;

  @NonNull
  public final TextView paramSymbol;

  @Bindable
  protected ParamExplanationBean mExplanation;

  /**
   * Receives views the subclass has already found and keeps them in final fields. The parameter
   * order must match the order in which the subclass passes its bindings array entries;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ItemParamExplanationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout deviceParam, ImageView ivArrow, LinearLayout layoutDetail,
      TextView paramContent, TextView paramFullName, TextView paramSymbol) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceParam = deviceParam;
    this.ivArrow = ivArrow;
    this.layoutDetail = layoutDetail;
    this.paramContent = paramContent;
    this.paramFullName = paramFullName;
    this.paramSymbol = paramSymbol;
  }

  /**
   * The subclass stores the bean, sets its dirty bit and schedules a rebind, so the views change
   * only when bindings execute.
   */
  public abstract void setExplanation(@Nullable ParamExplanationBean explanation);

  @Nullable
  public ParamExplanationBean getExplanation() {
    return mExplanation;
  }

  @NonNull
  public static ItemParamExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null if the app never set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemParamExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to root. With false, root only supplies
    // layout params.
    return ViewDataBinding.<ItemParamExplanationBinding>inflateInternal(inflater, R.layout.item_param_explanation, root, attachToRoot, component);
  }

  @NonNull
  public static ItemParamExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemParamExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is not attached and gets no parent layout params.
    return ViewDataBinding.<ItemParamExplanationBinding>inflateInternal(inflater, R.layout.item_param_explanation, null, false, component);
  }

  public static ItemParamExplanationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemParamExplanationBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an item_param_explanation layout, because the binding is looked up
    // by that layout id.
    return (ItemParamExplanationBinding)bind(component, view, R.layout.item_param_explanation);
  }
}
