/*
 * Gives view-binding access to a layout whose root is a LinearLayout; getRoot returns the same
 * object as getRootView.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogSingleItemButtonSelectBinding implements ViewBinding {
  private LinearLayout rootView;

  public LinearLayout getRootView() {
    return rootView;
  }

  @Override
  public View getRoot() {
    return getRootView();
  }
}
