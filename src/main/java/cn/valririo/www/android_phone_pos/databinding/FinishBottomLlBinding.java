/*
 * Holds a layout's root as a plain View and returns that field directly from getRoot.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class FinishBottomLlBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
