/*
 * ViewBinding holder; getRoot hands back its private rootView field, typed as a ScrollView.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

public final class FragmentProductColorSizeSingleBinding implements ViewBinding {
  private ScrollView rootView;

  @Override
  public ScrollView getRoot() {
    return rootView;
  }
}
