/*
 * Gives view-binding access to a layout rooted in a RelativeLayout; getRoot hands back exactly
 * what getRootLayout returns, typed as View.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentGroupSubCheckIngBinding implements ViewBinding {
  private RelativeLayout rootLayout;

  public RelativeLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }
}
