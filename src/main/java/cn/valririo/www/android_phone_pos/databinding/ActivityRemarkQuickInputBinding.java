package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding for the activity_remark_quick_input layout resource file.
 */
public final class ActivityRemarkQuickInputBinding implements ViewBinding {
    private LinearLayout rootView;

    /**
     * Return type narrowed to LinearLayout, so callers get the root without casting.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
