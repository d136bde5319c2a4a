/*
 * ViewBinding holder whose getRoot returns the private rootView field, typed as a FrameLayout.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class HysPopChooseBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
