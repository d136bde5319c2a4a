package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding for the activity_scan_verify_history_order_list layout resource file.
 */
public final class ActivityScanVerifyHistoryOrderListBinding implements ViewBinding {
    private LinearLayout rootView;

    /**
     * Narrowed return type follows the layout root; change both together if the root changes.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
