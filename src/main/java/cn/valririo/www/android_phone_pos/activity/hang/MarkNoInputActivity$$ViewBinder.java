/*
 * Connects MarkNoInputActivity's seven view fields to the dialog layout by id and clears them
 * again on unbind. The confirm and close buttons both get a DebouncingOnClickListener that
 * forwards to the activity's single onClick, which tells them apart by view id. The debouncing
 * drops a second tap that arrives before the first has been handled, so a quick double tap on
 * confirm reaches onClick once.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class MarkNoInputActivity$$ViewBinder<T extends MarkNoInputActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.mark_no_et, "field 'markNoEt'");
    target.markNoEt = finder.castView(view, R.id.mark_no_et, "field 'markNoEt'");
    view = finder.findRequiredView(source, R.id.mark_no_ll, "field 'markNoLl'");
    target.markNoLl = finder.castView(view, R.id.mark_no_ll, "field 'markNoLl'");
    // The description names both the field and onClick, so a missing confirm_btn is reported for
    // either use.
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = finder.castView(view, R.id.confirm_btn, "field 'confirmBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.single_btn_ll, "field 'singleBtnLl'");
    target.singleBtnLl = finder.castView(view, R.id.single_btn_ll, "field 'singleBtnLl'");
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    view = finder.findRequiredView(source, R.id.input_header_tv, "field 'inputHeaderTv'");
    target.inputHeaderTv = finder.castView(view, R.id.input_header_tv, "field 'inputHeaderTv'");
    // The close button has no field; it is looked up only to attach the click listener, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleTv = null;
    target.markNoEt = null;
    target.markNoLl = null;
    target.confirmBtn = null;
    target.singleBtnLl = null;
    target.rootRl = null;
    target.inputHeaderTv = null;
  }
}
