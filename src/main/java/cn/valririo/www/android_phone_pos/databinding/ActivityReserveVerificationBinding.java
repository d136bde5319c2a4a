package cn.valririo.www.android_phone_pos.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding for the activity_reserve_verification layout resource file.
 */
public final class ActivityReserveVerificationBinding implements ViewBinding {
    private RelativeLayout rootView;

    /**
     * Narrowed to RelativeLayout to match this layout's root; callers rely on that type.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
