package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding for the activity_selfretail_menu layout resource file.
 */
public final class ActivitySelfretailMenuBinding implements ViewBinding {
    private LinearLayout rootView;

    /**
     * Return type narrowed to LinearLayout, so callers need no cast from View.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
