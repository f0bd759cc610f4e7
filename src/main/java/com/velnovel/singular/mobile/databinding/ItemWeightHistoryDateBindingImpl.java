/*
 * Concrete binding for item_weight_history_date that writes a WeightHistoryBean's change date into
 * one text view. The mapping array has just two slots, the root and the changeDate view, and both
 * are kept private. Setting the bean sets bit 0x1 and requests a rebind, while invalidateAll sets
 * 0x2. executeBindings clears the flags under the lock and writes the date when either bit is set.
 */
package com.velnovel.singular.mobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class ItemWeightHistoryDateBindingImpl extends ItemWeightHistoryDateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are looked up by id, because both views are found by binding index; the id map
        // is therefore null.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView changeDate;

    public ItemWeightHistoryDateBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 is the LinearLayout root and 1 is the changeDate text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemWeightHistoryDateBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No view references go to the base class, and no fields are observed. Changes inside the
        // bean stay unseen until setWeightHistory is called again.
        super(bindingComponent, root, 0
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Resets to null the tags of the views that were located by binding index.
        this.rootLayout.setTag(null);
        this.changeDate = (android.widget.TextView) bindings[1];
        this.changeDate.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings write the date even before any bean is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 replaces any pending flags and on its own passes the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial all-ones value, means bindings are pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the binding id of the "weightHistory" variable
        if (1 == variableId) {
            setWeightHistory((com.velnovel.singular.mobile.sdk.bean.WeightHistoryBean) variable);
        }
        else {
            // Ids other than 1 are not variables of this layout, so the method returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWeightHistory(@Nullable com.velnovel.singular.mobile.sdk.bean.WeightHistoryBean WeightHistory) {
        this.mWeightHistory = WeightHistory;
        synchronized(this) {
            // ORing keeps a 0x2 that invalidateAll may have left pending.
            mDirtyFlags |= 0x1L;
        }
        // Callbacks receive id 1, the same id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so a setter called during
            // binding is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String weightHistoryChangeDate = null;
        com.velnovel.singular.mobile.sdk.bean.WeightHistoryBean weightHistory = mWeightHistory;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null bean leaves the date null, so the text view gets null text.
                if (weightHistory != null) {
                    // read weightHistory.changeDate
                    weightHistoryChangeDate = weightHistory.getChangeDate();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: after setWeightHistory, dirtyFlags is 0x1 and 0x1 & 0x3 is 1, so the date
            // is written. A pass that finds the flags at zero skips the write.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.changeDate, weightHistoryChangeDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): weightHistory
        flag 1 (0x2L): null
    flag mapping end*/
}
