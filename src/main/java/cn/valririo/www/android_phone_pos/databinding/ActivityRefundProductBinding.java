package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding for the activity_refund_product layout resource file.
 */
public final class ActivityRefundProductBinding implements ViewBinding {
    /**
     * Return type narrowed to LinearLayout, so callers need no cast from View.
     */
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
