/*
 * Concrete binding for item_weight_history that fills two text views from a WeightHistoryBean: one
 * with the change time, the other with an am or pm label chosen from string resources by the
 * bean's isAm flag. The constructor maps eight views, passes seven to the base class, and calls
 * invalidateAll so the first pass runs. Setting the bean sets bit 0x1 of mDirtyFlags and requests
 * a rebind. executeBindings clears the flags under the lock and rewrites both texts when bit 0x1
 * or 0x2 is set. The other five views are only handed to the base class.
 */
package com.velnovel.singular.mobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.velnovel.singular.mobile.R;

public class ItemWeightHistoryBindingImpl extends ItemWeightHistoryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no expression, keyed to slots 3 to 7. Slots 0 to 2 hold the root,
        // time and ampm, which are located by binding index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.weight_history_date, 3);
        sViewsWithIds.put(R.id.weight, 4);
        sViewsWithIds.put(R.id.tvWeightUnit, 5);
        sViewsWithIds.put(R.id.bmi_icon, 6);
        sViewsWithIds.put(R.id.bmi_text, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ItemWeightHistoryBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root, the two expression-bound text views and the five id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemWeightHistoryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot numbers above, so changing the id map needs matching changes
        // here. Zero local observable fields means edits made inside the bean are not watched.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Resets to null the tags of the views that were located by binding index.
        this.ampm.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.time.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Makes the first executeBindings write both texts even before any bean is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 replaces any pending flags, and on its own it passes the 0x3 mask, so all
                // bound text is rewritten.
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
        // Property callbacks receive id 1, the same id that setVariable accepts.
        notifyPropertyChanged(1);
        // This only schedules the work; the texts change when executeBindings runs.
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
            // The flags are copied and cleared under the lock, so a setter called during binding
            // is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean weightHistoryAm = false;
        java.lang.String ampmAndroidStringAm = null;
        java.lang.String weightHistoryChangeTime = null;
        com.velnovel.singular.mobile.sdk.bean.WeightHistoryBean weightHistory = mWeightHistory;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null bean, weightHistoryAm stays false and the change time stays null.
                // The label therefore becomes the pm string and the time view gets null text.
                if (weightHistory != null) {
                    // read weightHistory.am
                    weightHistoryAm = weightHistory.isAm();
                    // read weightHistory.changeTime
                    weightHistoryChangeTime = weightHistory.getChangeTime();
                }
            // Records the branch taken on the local copy: 0x8 for am and 0x4 for pm, matching
            // flags 3 and 2 in the mapping below.
            if((dirtyFlags & 0x3L) != 0) {
                if(weightHistoryAm) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // pick the am or pm label
                ampmAndroidStringAm = weightHistoryAm ? ampm.getResources().getString(R.string.am)
                    : ampm.getResources().getString(R.string.pm);
        }
        // Example: a bean whose isAm is true and whose change time is "08:30" gives the am string
        // and "08:30". Both writes run whenever bit 0x1 or 0x2 is set.
        if ((dirtyFlags & 0x3L) != 0) {

            // setText skips the write when the new text equals the current one.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.ampm, ampmAndroidStringAm);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.time, weightHistoryChangeTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): weightHistory
        flag 1 (0x2L): null
        flag 2 (0x4L): am ? @string/am : @string/pm
        flag 3 (0x8L): am ? @string/am : @string/pm
    flag mapping end*/
}
