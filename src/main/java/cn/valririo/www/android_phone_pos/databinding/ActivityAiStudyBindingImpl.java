/*
 * Fills the ActivityAiStudyBinding fields. mapBindings gathers the root and 25 id-bearing views
 * into a 26-slot array, and the constructor casts each slot into the parent constructor. The
 * layout has no includes, variables or observed fields. Its single dirty flag only records that
 * invalidateAll has run and executeBindings, which just clears it, has not run since.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ActivityAiStudyBindingImpl extends ActivityAiStudyBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so null is handed to mapBindings.
        sIncludes = null;
        // Ids fill slots 1 to 25, and slot 0 is kept for the root; for example, R.id.clear_iv
        // takes slot 19.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar_rl, 1);
        sViewsWithIds.put(R.id.left_iv, 2);
        sViewsWithIds.put(R.id.light_iv, 3);
        sViewsWithIds.put(R.id.study_list_tv, 4);
        sViewsWithIds.put(R.id.take_photo_ll, 5);
        sViewsWithIds.put(R.id.texture_view, 6);
        sViewsWithIds.put(R.id.shoot_iv, 7);
        sViewsWithIds.put(R.id.reshoot_tv, 8);
        sViewsWithIds.put(R.id.shoot_ll, 9);
        sViewsWithIds.put(R.id.shoot_btn, 10);
        sViewsWithIds.put(R.id.used_continue_tv, 11);
        sViewsWithIds.put(R.id.used_tv, 12);
        sViewsWithIds.put(R.id.use_ll, 13);
        sViewsWithIds.put(R.id.shoot_small_iv, 14);
        sViewsWithIds.put(R.id.close_use_btn, 15);
        sViewsWithIds.put(R.id.icon, 16);
        sViewsWithIds.put(R.id.keyword_ll, 17);
        sViewsWithIds.put(R.id.keyword_et, 18);
        sViewsWithIds.put(R.id.clear_iv, 19);
        sViewsWithIds.put(R.id.opera_ll, 20);
        sViewsWithIds.put(R.id.ctg_ll, 21);
        sViewsWithIds.put(R.id.ctg_ls, 22);
        sViewsWithIds.put(R.id.product_ls_header_tv, 23);
        sViewsWithIds.put(R.id.product_ls, 24);
        sViewsWithIds.put(R.id.product_gv, 25);
    }
    /**
     * Starts with every bit set, so the binding reads as dirty until the constructor's
     * invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout mboundView0;

    public ActivityAiStudyBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 26 is root slot 0 plus the 25 ids above; the count has to cover the highest slot index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityAiStudyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing is observed. Arguments follow the parent's parameter
        // order, so bindings[19] (clear_iv) comes first and becomes clearIv.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.ListView) bindings[22]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.EditText) bindings[18]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.GridView) bindings[25]
            , (android.widget.ListView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.view.TextureView) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // Slot 0 is the root LinearLayout. Its mapping tag is cleared and the binding is attached
        // to the root before invalidateAll schedules the first pass.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, and it marks a full rebind as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings next clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; the layout has no binding expressions, so no view is written.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id and returns true without storing anything, because the layout declares no
        // variables.
        return true;
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
