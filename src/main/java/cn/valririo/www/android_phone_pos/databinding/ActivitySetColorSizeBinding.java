package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding for the activity_set_color_size layout resource file.
 */
public final class ActivitySetColorSizeBinding implements ViewBinding {
    private LinearLayout rootView;

    /**
     * Return type narrowed to LinearLayout, so callers get the root without casting.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
