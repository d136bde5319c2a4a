package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding for the activity_product_label_collect_product layout resource file.
 */
public final class ActivityProductLabelCollectProductBinding implements ViewBinding {
    private LinearLayout rootView;

    /**
     * Narrowed return type follows the layout root; change both together if the root changes.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
