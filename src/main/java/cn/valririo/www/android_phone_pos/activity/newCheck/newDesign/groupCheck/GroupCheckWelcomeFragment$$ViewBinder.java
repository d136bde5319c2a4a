/*
 * Connects GroupCheckWelcomeFragment's hint title, bottom divider, bottom button and two layout
 * containers to their ids in the given source view. Taps on the bottom button are debounced and
 * routed to the fragment's onViewClicked. The divider is stored as a plain View without a cast.
 * unbind clears all five fields, and the fragment triggers it from onDestroyView so the fields do
 * not keep the destroyed views.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class GroupCheckWelcomeFragment$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckWelcomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hint_title_tv, "field 'hintTitleTv'");
    target.hintTitleTv = finder.castView(view, R.id.hint_title_tv, "field 'hintTitleTv'");
    view = finder.findRequiredView(source, R.id.check_bottom_dv, "field 'checkBottomDv'");
    target.checkBottomDv = view;
    // The description names both the field and the click method, so a missing bottom_btn reports
    // both in its error.
    view = finder.findRequiredView(source, R.id.bottom_btn, "field 'bottomBtn' and method 'onViewClicked'");
    target.bottomBtn = finder.castView(view, R.id.bottom_btn, "field 'bottomBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.check_bottom_ll, "field 'checkBottomLl'");
    target.checkBottomLl = finder.castView(view, R.id.check_bottom_ll, "field 'checkBottomLl'");
    view = finder.findRequiredView(source, R.id.check_ll, "field 'checkLl'");
    target.checkLl = finder.castView(view, R.id.check_ll, "field 'checkLl'");
  }

  @Override
  public void unbind(T target) {
    target.hintTitleTv = null;
    target.checkBottomDv = null;
    target.bottomBtn = null;
    target.checkBottomLl = null;
    target.checkLl = null;
  }
}
