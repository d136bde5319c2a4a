/*
 * ViewBinding holder; getRoot hands back its private rootView field, typed as a RelativeLayout.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class HysPopSubcategoryBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
