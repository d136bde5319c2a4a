package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout file <code>activity_setting_value_selector.xml</code>
 */
@SuppressWarnings("all")
public final class ActivitySettingValueSelectorBinding implements ViewBinding {
  private LinearLayout rootView;

  /**
   * Returns the layout's top-level LinearLayout, as the ViewBinding interface requires.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
