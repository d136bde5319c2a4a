/*
 * Builds the concrete binding by having mapBindings collect tagged views into an array indexed
 * through sViewsWithIds, then casting each slot into the base-class fields. Construction runs in a
 * fixed order: map the views, store them, tag the root with this binding, then invalidateAll,
 * which marks it dirty and schedules a rebind. The binding declares no variables and observes no
 * fields, so executeBindings only clears the dirty state that invalidateAll and hasPendingBindings
 * share under the object's lock.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class FragmentAiCheckBindingImpl extends FragmentAiCheckBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.barcode_rl, 1);
        sViewsWithIds.put(R.id.texture_view, 2);
        sViewsWithIds.put(R.id.scan_rect_iv, 3);
        sViewsWithIds.put(R.id.pause_ll, 4);
        sViewsWithIds.put(R.id.continue_btn, 5);
        sViewsWithIds.put(R.id.notice_tv, 6);
        sViewsWithIds.put(R.id.checked_ls, 7);
        sViewsWithIds.put(R.id.detect_result_ll, 8);
        sViewsWithIds.put(R.id.title_tv, 9);
        sViewsWithIds.put(R.id.study_tv, 10);
        sViewsWithIds.put(R.id.cancel_btn, 11);
        sViewsWithIds.put(R.id.detect_ls, 12);
        sViewsWithIds.put(R.id.empty_ll, 13);
        sViewsWithIds.put(R.id.study_tv2, 14);
    }

    private final RelativeLayout rootLayout;
    /**
     * Starts at -1, every bit set, so hasPendingBindings reports true even before the constructor
     * calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public FragmentAiCheckBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the array size: the root slot plus the fourteen ID'd views put into sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, INCLUDES, sViewsWithIds));
    }

    private FragmentAiCheckBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match the slot chosen in the static block; for example, cancelBtn reads
        // bindings[11] because R.id.cancel_btn was put at 11, and a mismatch would cast the wrong
        // view or throw ClassCastException.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[1], (ImageView) bindings[11],
                (ListView) bindings[7], (Button) bindings[5], (ListView) bindings[12], (LinearLayout) bindings[8],
                (LinearLayout) bindings[13], (TextView) bindings[6], (LinearLayout) bindings[4],
                (ImageView) bindings[3], (TextView) bindings[10], (Button) bindings[14], (TextureView) bindings[2],
                (TextView) bindings[9]);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        // Stores this binding as the root view's tag, which is how the framework finds an existing
        // binding from its view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value means pending work; the lock keeps this write from racing the
            // reset in executeBindings.
            dirtyFlags = 1;
        }
        // Schedules executeBindings rather than running it now, so several invalidations can
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as accepted while storing nothing, since the layout declares
        // no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change notification ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to bind, a pass only clears the flag, after which hasPendingBindings
            // returns false until invalidateAll runs again.
            this.dirtyFlags = 0;
        }
    }


}
