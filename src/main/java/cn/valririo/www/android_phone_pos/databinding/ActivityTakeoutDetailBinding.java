package cn.valririo.www.android_phone_pos.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout file <code>activity_takeout_detail.xml</code>
 */
@SuppressWarnings("all")
public final class ActivityTakeoutDetailBinding implements ViewBinding {
  private FrameLayout rootView;

  /**
   * Returns the layout's top-level FrameLayout, as the ViewBinding interface requires.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
