/*
 * Concrete binding for item_param_explanation that copies a ParamExplanationBean's header and
 * symbol into two text views. The constructor maps the layout's eight views into an array, passes
 * six of them to the base class, and calls invalidateAll so the first pass binds everything.
 * setExplanation, or setVariable with id 2, sets bit 0x1 in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears the flags under the lock and writes both texts when bit
 * 0x1 or 0x2 is set.
 */
package com.velnovel.singular.mobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.velnovel.singular.mobile.R;

public class ItemParamExplanationBindingImpl extends ItemParamExplanationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have an id but no expression to their slot in the bindings array, using
        // slots 3 to 7. Slots 0 to 2 are left for the root and the two expression-bound text
        // views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.device_param, 3);
        sViewsWithIds.put(R.id.param_full_name, 4);
        sViewsWithIds.put(R.id.iv_arrow, 5);
        sViewsWithIds.put(R.id.layout_detail, 6);
        sViewsWithIds.put(R.id.param_content, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView paramHeader;

    public ItemParamExplanationBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight is the total slot count: the root, two bound text views and the five id-only views
        // listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemParamExplanationBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields means changes made inside the bean are not watched. Only a
        // new setExplanation call triggers a rebind, since onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Resets to null the tags of the views that were found by binding index rather than by id.
        this.rootLayout.setTag(null);
        this.paramHeader = (android.widget.TextView) bindings[2];
        this.paramHeader.setTag(null);
        this.paramSymbol.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Forces the first executeBindings to write both texts even before any bean is set; in
        // that case they get null text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 instead of ORing replaces any pending flags. On its own, 0x2 still
                // passes the 0x3 mask in executeBindings, so every bound view is rewritten.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial all-ones value, means executeBindings has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the binding id of the "explanation" variable
        if (2 == variableId) {
            setExplanation((com.velnovel.singular.mobile.bean.ParamExplanationBean) variable);
        }
        else {
            // Unknown ids are ignored and reported as false, telling the caller this layout has no
            // such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setExplanation(@Nullable com.velnovel.singular.mobile.bean.ParamExplanationBean Explanation) {
        this.mExplanation = Explanation;
        synchronized(this) {
            // ORing keeps a 0x2 that invalidateAll may already have left pending.
            mDirtyFlags |= 0x1L;
        }
        // Property callbacks receive id 2, the same id that setVariable accepts.
        notifyPropertyChanged(2);
        // This only schedules the update; the views change when executeBindings runs.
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
            // The flags are copied and cleared in one locked step. A setter that runs during
            // binding then sets fresh flags for the next pass instead of having them lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String explanationHeader = null;
        java.lang.String explanationSymbol = null;
        com.velnovel.singular.mobile.bean.ParamExplanationBean explanation = mExplanation;

        // Example: after invalidateAll dirtyFlags is 0x2, and after setExplanation it is 0x1. Both
        // 0x2 & 0x3 and 0x1 & 0x3 are nonzero, so either case reads the bean.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null bean leaves both strings null, so both text views get null text rather
                // than being skipped.
                if (explanation != null) {
                    // read explanation.header
                    explanationHeader = explanation.getHeader();
                    // read explanation.symbol
                    explanationSymbol = explanation.getSymbol();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // setText skips the write when the new text equals the current one.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.paramHeader, explanationHeader);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.paramSymbol, explanationSymbol);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): explanation
        flag 1 (0x2L): null
    flag mapping end*/
}
