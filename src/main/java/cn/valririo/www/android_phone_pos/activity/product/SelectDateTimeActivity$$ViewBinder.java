/*
 * Wires the date screen's back icon, title and two date labels into the activity's fields, and
 * sends clicks on the start row, end row and OK button to the activity's single onClick. No field
 * holds the three clickable views; they are only looked up to attach listeners, and onClick tells
 * them apart by id. unbind clears the four field references, and the listeners stay on their
 * views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class SelectDateTimeActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.SelectDateTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
    target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    target.startDateTv = finder.castView((View) finder.findRequiredView(source, R.id.start_date_tv, "field 'startDateTv'"), R.id.start_date_tv, "field 'startDateTv'");
    target.endDateTv = finder.castView((View) finder.findRequiredView(source, R.id.end_date_tv, "field 'endDateTv'"), R.id.end_date_tv, "field 'endDateTv'");
    // The view variable is reused for each clickable view because none of them is kept in a field.
    view = (View) finder.findRequiredView(source, R.id.start_date_ll, "method 'onClick'");
    // Each debouncing listener filters rapid repeat taps before forwarding the view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.end_date_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.startDateTv = null;
    target.endDateTv = null;
  }
}
