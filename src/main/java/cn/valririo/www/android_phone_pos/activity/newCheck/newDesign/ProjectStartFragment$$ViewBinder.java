/*
 * Binds the four views of ProjectStartFragment from the inflated fragment layout into its fields
 * and routes taps on the start button to onViewClicked. unbind clears the same fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ProjectStartFragment$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectStartFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hint_title_tv, "field 'hintTitleTv'");
    target.hintTitleTv = finder.castView(view, R.id.hint_title_tv, "field 'hintTitleTv'");
    view = finder.findRequiredView(source, R.id.hint_detail_tv, "field 'hintDetailTv'");
    target.hintDetailTv = finder.castView(view, R.id.hint_detail_tv, "field 'hintDetailTv'");
    view = finder.findRequiredView(source, R.id.start_btn, "field 'startBtn' and method 'onViewClicked'");
    target.startBtn = finder.castView(view, R.id.start_btn, "field 'startBtn'");
    // A debouncing listener means a quick burst of taps on the start button calls onViewClicked
    // only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onViewClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.check_ll, "field 'checkLl'");
    target.checkLl = finder.castView(view, R.id.check_ll, "field 'checkLl'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the listener set in bind is not removed.
    target.hintTitleTv = null;
    target.hintDetailTv = null;
    target.startBtn = null;
    target.checkLl = null;
  }
}
