/*
 * Gives code that accepts any ViewBinding this layout's RelativeLayout root, with getRoot
 * returning exactly what getRootRelativeLayout returns.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityAddProductBinding implements ViewBinding {
  private RelativeLayout rootRelativeLayout;

  @Override
  public View getRoot() {
    return getRootRelativeLayout();
  }

  public RelativeLayout getRootRelativeLayout() {
    return rootRelativeLayout;
  }

}
