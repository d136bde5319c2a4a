package cn.valririo.www.android_phone_pos.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout file <code>activity_sheng_si_da_pay.xml</code>
 */
@SuppressWarnings("all")
public final class ActivityShengSiDaPayBinding implements ViewBinding {
  private RelativeLayout rootView;

  /**
   * Returns the layout's top-level RelativeLayout, as the ViewBinding interface requires.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
