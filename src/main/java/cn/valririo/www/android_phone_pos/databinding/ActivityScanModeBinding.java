package cn.valririo.www.android_phone_pos.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding for the activity_scan_mode layout resource file.
 */
public final class ActivityScanModeBinding implements ViewBinding {
    private RelativeLayout rootView;

    /**
     * Narrowed to RelativeLayout to match this layout's root; callers rely on that type.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
