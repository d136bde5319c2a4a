/*
 * Builds the concrete binding: mapBindings finds the root, the include and every id-bearing view
 * under it and puts them in a 16-slot array, and the constructor casts each slot into a parent
 * field. No variables exist, so the dirty flags only record a full invalidate and changes reported
 * by the included app bar. executeBindings clears the flags and runs the app bar's pending
 * bindings. invalidateAll, hasPendingBindings and setLifecycleOwner each forward to includeAppbar,
 * which keeps both bindings in step.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ActivityAiSettingBindingImpl extends ActivityAiSettingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to 16 slots, the same total handed to mapBindings: slot 0 is the root, 1 the
        // include, and 2 to 15 the views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        // The include sits inside slot 0's view and is stored in slot 1 as an include_appbar
        // binding.
        sIncludes.setIncludes(0, 
            new String[] {"include_appbar"},
            new int[] {1},
            new int[] {R.layout.include_appbar});
        // Maps each resource id to its array slot; for example, R.id.backup_study_list_ll goes to
        // slot 9, which the constructor casts into backupStudyListLl.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recognition_mode_ll, 2);
        sViewsWithIds.put(R.id.recognition_mode_tv, 3);
        sViewsWithIds.put(R.id.device_name_ll, 4);
        sViewsWithIds.put(R.id.device_name_tv, 5);
        sViewsWithIds.put(R.id.model_update_ll, 6);
        sViewsWithIds.put(R.id.model_download_tv, 7);
        sViewsWithIds.put(R.id.synchronous_study_list_ll, 8);
        sViewsWithIds.put(R.id.backup_study_list_ll, 9);
        sViewsWithIds.put(R.id.clear_study_list_ll, 10);
        sViewsWithIds.put(R.id.camera_focus_mode_ll, 11);
        sViewsWithIds.put(R.id.camera_focus_mode_tv, 12);
        sViewsWithIds.put(R.id.camera_resolution_ll, 13);
        sViewsWithIds.put(R.id.camera_resolution_tv, 14);
        sViewsWithIds.put(R.id.barcode_detect_cb, 15);
    }
    /**
     * Starts with every bit set, so the binding reads as dirty until the constructor's
     * invalidateAll replaces the value.
     */
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout mboundView0;

    public ActivityAiSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root's hierarchy and returns the 16-slot array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityAiSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the one observed slot used by onFieldChange. Arguments
        // follow the parent constructor's order, not slot order, so bindings[9] comes first.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (cn.valririo.www.android_phone_pos.databinding.IncludeAppbarBinding) bindings[1]
            );
        // Slot 0 holds the root LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the tag that mapBindings read from the root view.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so the base class can find it from that view.
        setRootTag(root);
        // Runs last, after every field is assigned, to mark everything dirty and schedule the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending app-bar bit 0x1 is replaced by the
                // full-invalidate bit 0x2.
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated as well, so its views are refreshed in the same
        // pass.
        includeAppbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, such as 0x2 after invalidateAll, means this binding has work
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding's own flags are clear, pending work in the included app bar still
        // counts as pending.
        if (includeAppbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included binding observes with the same lifecycle.
        includeAppbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed local field; changes in any other slot are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeAppbar((cn.valririo.www.android_phone_pos.databinding.IncludeAppbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeAppbar(cn.valririo.www.android_phone_pos.databinding.IncludeAppbarBinding IncludeAppbar, int fieldId) {
        // Only fieldId 0 sets flag 0x1 and reports the change as handled; any other id returns
        // false and leaves the flags as they are.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the work starts, so a change that arrives
            // during the pass sets them again for the next pass.
            mDirtyFlags = 0;
        }
        // Nothing in this layout is bound to data, so the pass only runs the included app bar's
        // pending bindings.
        executeBindingsOn(includeAppbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables; every id is accepted and returns true without storing
        // anything.
        return true;
    }
    /* flag mapping
        flag 0 (0x1L): includeAppbar
        flag 1 (0x2L): null
    flag mapping end*/
}
