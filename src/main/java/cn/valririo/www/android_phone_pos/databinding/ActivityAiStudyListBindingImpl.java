/*
 * Casts seven mapped slots into ActivityAiStudyListBinding's fields: the root at slot 0 and six
 * id-bearing views at slots 1 to 6. Without includes or variables, its single dirty bit only marks
 * that invalidateAll has run and executeBindings has yet to clear it.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ActivityAiStudyListBindingImpl extends ActivityAiStudyListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts.
        sIncludes = null;
        // For example, R.id.title_bar_rl takes slot 1, which the constructor casts to titleBarRl.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar_rl, 1);
        sViewsWithIds.put(R.id.left_iv, 2);
        sViewsWithIds.put(R.id.search_iv, 3);
        sViewsWithIds.put(R.id.setting_iv, 4);
        sViewsWithIds.put(R.id.picture_rv, 5);
        sViewsWithIds.put(R.id.all_count_tv, 6);
    }
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout mboundView0;

    public ActivityAiStudyListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityAiStudyListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields. Arguments follow the parent's parameter order rather than slot
        // order, so slot 6 comes first.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // The root LinearLayout is in slot 0; its tag is cleared and the binding is attached to
        // the root before invalidateAll schedules the first pass.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag 0x1 that hasPendingBindings tests.
                mDirtyFlags = 0x1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; the layout has nothing bound to write.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id returns true; nothing is stored.
        return true;
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
