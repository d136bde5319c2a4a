/*
 * Satisfies ViewBinding: getRoot returns the RelativeLayout from the rootView field, with no other
 * state involved.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutChineseFoodMainBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
