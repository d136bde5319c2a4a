/*
 * Gives code that accepts any ViewBinding this layout's RelativeLayout root, with getRoot handing
 * back the same object as getRootRelativeLayout.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityAccountLoginQuickBinding implements ViewBinding {
  private RelativeLayout rootRelativeLayout;

  @Override
  public View getRoot() {
    return getRootRelativeLayout();
  }

  public RelativeLayout getRootRelativeLayout() {
    return rootRelativeLayout;
  }

}
