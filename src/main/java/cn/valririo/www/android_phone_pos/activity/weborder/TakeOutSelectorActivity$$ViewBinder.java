/*
 * Binds the selector screen's views into the activity: each required view is looked up in the
 * source, cast to its field's type and stored on the target. Three views (select, batch and close)
 * route their clicks to the activity's single onClick dispatcher through debouncing listeners. The
 * close button is bound only for its click, so no field keeps it. unbind clears the stored fields
 * again.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class TakeOutSelectorActivity$$ViewBinder<T extends TakeOutSelectorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field or method in that failure. castView then converts the view to the declared field type.
    view = finder.findRequiredView(source, R.id.source_checkbox, "field 'sourceCheckbox'");
    target.sourceCheckbox = finder.castView(view, R.id.source_checkbox, "field 'sourceCheckbox'");
    view = finder.findRequiredView(source, R.id.all_source_tv, "field 'allSourceTv'");
    target.allSourceTv = finder.castView(view, R.id.all_source_tv, "field 'allSourceTv'");
    view = finder.findRequiredView(source, R.id.source_recyclerview, "field 'sourceRecyclerview'");
    target.sourceRecyclerview = finder.castView(view, R.id.source_recyclerview, "field 'sourceRecyclerview'");
    view = finder.findRequiredView(source, R.id.state_checkbox, "field 'stateCheckbox'");
    target.stateCheckbox = finder.castView(view, R.id.state_checkbox, "field 'stateCheckbox'");
    view = finder.findRequiredView(source, R.id.all_state_tv, "field 'allStateTv'");
    target.allStateTv = finder.castView(view, R.id.all_state_tv, "field 'allStateTv'");
    view = finder.findRequiredView(source, R.id.state_recyclerview, "field 'stateRecyclerview'");
    target.stateRecyclerview = finder.castView(view, R.id.state_recyclerview, "field 'stateRecyclerview'");
    view = finder.findRequiredView(source, R.id.select_tv, "field 'selectTv' and method 'onClick'");
    target.selectTv = finder.castView(view, R.id.select_tv, "field 'selectTv'");
    // The debouncing listener swallows a rapid repeat click. A double tap therefore cannot set a
    // result and finish the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.batch_tv, "field 'batchTv' and method 'onClick'");
    target.batchTv = finder.castView(view, R.id.batch_tv, "field 'batchTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the eight fields assigned in bind are nulled, so the activity drops its view references.
   * Click listeners already set on the views are left in place.
   */
  @Override public void unbind(T target) {
    target.sourceCheckbox = null;
    target.allSourceTv = null;
    target.sourceRecyclerview = null;
    target.stateCheckbox = null;
    target.allStateTv = null;
    target.stateRecyclerview = null;
    target.selectTv = null;
    target.batchTv = null;
  }
}
