/*
 * ViewBinding holder whose getRoot returns the private rootView field, typed as a LinearLayout.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class HysAdapterTagPackageBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
