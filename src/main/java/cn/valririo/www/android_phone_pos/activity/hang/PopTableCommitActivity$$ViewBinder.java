/*
 * Connects the table-commit dialog activity to its layout. bind looks up each required view by
 * resource id, casts it to the field's declared type and stores it on the activity. For the eight
 * clickable rows and buttons, it also attaches a listener that forwards the click to the
 * activity's single onClick method. unbind clears the same twenty fields so the activity stops
 * holding those views. The activity calls bind straight after setContentView, since every lookup
 * searches the given source.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Typed on T, bounded by the activity, so bind and unbind can write the activity's package-visible
 * view fields directly.
 */
public class PopTableCommitActivity$$ViewBinder<T extends PopTableCommitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused for every lookup, so each field assignment and listener attachment
    // has to happen before the next lookup replaces it.
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the source, so
    // binding stops at the first missing view. castView converts to the field's declared type,
    // here an AutofitTextView.
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // quick repeated taps reach onClick once. Every clickable view goes to the same
    // target.onClick, which tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
    target.cntTv = finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
    view = finder.findRequiredView(source, R.id.not_need_input_ll, "field 'notNeedInputLl' and method 'onClick'");
    target.notNeedInputLl = finder.castView(view, R.id.not_need_input_ll, "field 'notNeedInputLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'");
    target.guiderTv = finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
    view = finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
    target.remarkLl = finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    view = finder.findRequiredView(source, R.id.cnt_ll, "field 'cntLl' and method 'onClick'");
    target.cntLl = finder.castView(view, R.id.cnt_ll, "field 'cntLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    // ext_dv, and later seatFeeDv, are declared as plain View, so the found view is stored without
    // a cast.
    view = finder.findRequiredView(source, R.id.ext_dv, "field 'ext_dv'");
    target.ext_dv = view;
    view = finder.findRequiredView(source, R.id.ext_ll, "field 'ext_ll'");
    target.ext_ll = finder.castView(view, R.id.ext_ll, "field 'ext_ll'");
    view = finder.findRequiredView(source, R.id.wait_ll, "field 'wait_ll' and method 'onClick'");
    target.wait_ll = finder.castView(view, R.id.wait_ll, "field 'wait_ll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.wait_scb, "field 'wait_scb'");
    target.wait_scb = finder.castView(view, R.id.wait_scb, "field 'wait_scb'");
    view = finder.findRequiredView(source, R.id.print_ll, "field 'print_ll' and method 'onClick'");
    target.print_ll = finder.castView(view, R.id.print_ll, "field 'print_ll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.print_scb, "field 'print_scb'");
    target.print_scb = finder.castView(view, R.id.print_scb, "field 'print_scb'");
    view = finder.findRequiredView(source, R.id.seat_fee_ll, "field 'seatFeeLl' and method 'onClick'");
    target.seatFeeLl = finder.castView(view, R.id.seat_fee_ll, "field 'seatFeeLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.seat_fee_tv, "field 'seatFeeTv'");
    target.seatFeeTv = finder.castView(view, R.id.seat_fee_tv, "field 'seatFeeTv'");
    view = finder.findRequiredView(source, R.id.seat_fee_dv, "field 'seatFeeDv'");
    target.seatFeeDv = view;
  }

  /**
   * Nulls every field that bind set. The click listeners are not removed from the views here; only
   * the activity's references to the views are dropped.
   */
  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.cancelBtn = null;
    target.cntTv = null;
    target.notNeedInputLl = null;
    target.guiderTv = null;
    target.guiderLl = null;
    target.remarkTv = null;
    target.remarkLl = null;
    target.keyboardFl = null;
    target.rootRl = null;
    target.cntLl = null;
    target.ext_dv = null;
    target.ext_ll = null;
    target.wait_ll = null;
    target.wait_scb = null;
    target.print_ll = null;
    target.print_scb = null;
    target.seatFeeLl = null;
    target.seatFeeTv = null;
    target.seatFeeDv = null;
  }
}
