/*
 * Exposes the LinearLayout field through getRoot, which is the whole ViewBinding contract for this
 * class.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class PopCheckCommitTypeBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
