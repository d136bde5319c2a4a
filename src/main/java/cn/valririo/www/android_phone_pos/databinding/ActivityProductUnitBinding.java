package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding for the activity_product_unit layout resource file.
 */
public final class ActivityProductUnitBinding implements ViewBinding {
    private LinearLayout rootView;

    /**
     * Return type narrowed to LinearLayout, so callers get the root without casting.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
