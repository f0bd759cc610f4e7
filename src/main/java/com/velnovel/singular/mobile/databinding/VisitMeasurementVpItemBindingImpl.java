/*
 * Android data binding implementation for one view pager item layout. The public constructor maps
 * the inflated views into a five-slot array using the id table, passes four TextViews to the
 * superclass, marks the binding dirty and requests a rebind. A bean can be stored through
 * setVariable or setBean, but executeBindings only clears the dirty flags, so no view text is
 * written from it. Reads and writes of mDirtyFlags are guarded by synchronizing on this instance.
 */
package com.velnovel.singular.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.velnovel.singular.mobile.R;

public class VisitMeasurementVpItemBindingImpl extends VisitMeasurementVpItemBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each layout id maps to its slot in the bindings array; slot 0 is the root, so the size
        // of 5 passed to mapBindings covers indices 0 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.his_cards_type, 1);
        sViewsWithIds.put(R.id.his_cards_explain, 2);
        sViewsWithIds.put(R.id.his_cards_data, 3);
        sViewsWithIds.put(R.id.his_cards_unit, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;

    public VisitMeasurementVpItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VisitMeasurementVpItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views as data, explain, type, unit, which are slots 3, 2, 1, 4;
        // reordering these casts would attach each TextView to the wrong field.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag on the root layout before setRootTag stores this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is the only bit this binding ever sets; hasPendingBindings reports true
                // until executeBindings resets the flags to zero.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than the bean's leaves this false, so the caller can tell the variable was
        // not accepted.
        boolean variableSet = true;
        // 3 is the generated id of the "bean" variable
        if (3 == variableId) {
            setBean((com.velnovel.singular.mobile.bean.ParamValueBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBean(@Nullable com.velnovel.singular.mobile.bean.ParamValueBean Bean) {
        // No dirty bit is set and no rebind is requested, so assigning a bean does not schedule
        // any view update.
        this.mBean = Bean;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change notification is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and zeroed in one locked step, so a concurrent invalidateAll is
            // either fully consumed or left pending; the copied value is not used afterwards.
            mDirtyFlags = 0;
        }
    }
}
