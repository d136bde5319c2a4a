/*
 * Serves a FrameLayout from rootView as the ViewBinding root, using a covariant return type on
 * getRoot.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class PayMethodRvLlBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
