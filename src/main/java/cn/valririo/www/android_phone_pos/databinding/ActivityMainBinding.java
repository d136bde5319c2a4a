/*
 * Implements ViewBinding by returning the private RelativeLayout rootView from getRoot; the class
 * declares no constructor or factory.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

}
