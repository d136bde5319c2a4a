/*
 * Binds the discard dialog's layout views to the activity's fields and routes their clicks to one
 * onClick handler on the activity. bind looks up each view by resource id in source, casts it to
 * the field's type and stores it on target. Eight clickable views get a DebouncingOnClickListener
 * that forwards to target.onClick, which then tells them apart by view id. unbind sets the sixteen
 * fields that bind filled back to null, so it is meant to run after bind on the same target.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

/**
 * Generic over T so that PopProductDiscardActivity and any subclass of it can be bound by the same
 * code.
 */
public class PopProductDiscardActivity$$ViewBinder<T extends PopProductDiscardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id, so every id
    // looked up here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTV'");
    target.barcodeTV = finder.castView(view, R.id.barcode_tv, "field 'barcodeTV'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    // This view is both stored in a field and given a click listener, which is why its description
    // names both the field and the method.
    view = finder.findRequiredView(source, R.id.discard_qty_ll, "field 'discardQtyLl' and method 'onClick'");
    target.discardQtyLl = finder.castView(view, R.id.discard_qty_ll, "field 'discardQtyLl'");
    // The debouncing listener filters out rapid repeat clicks before forwarding the click to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.discard_qty_tv, "field 'discardQtyTv'");
    target.discardQtyTv = finder.castView(view, R.id.discard_qty_tv, "field 'discardQtyTv'");
    view = finder.findRequiredView(source, R.id.discard_reason_ll, "field 'discardReasonLl' and method 'onClick'");
    target.discardReasonLl = finder.castView(view, R.id.discard_reason_ll, "field 'discardReasonLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.discard_reason_tv, "field 'discardReasonTv'");
    target.discardReasonTv = finder.castView(view, R.id.discard_reason_tv, "field 'discardReasonTv'");
    view = finder.findRequiredView(source, R.id.discard_arrow_down, "field 'discardArrowDown'");
    target.discardArrowDown = finder.castView(view, R.id.discard_arrow_down, "field 'discardArrowDown'");
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    // The field is declared as a plain View, so the found view is stored directly without
    // castView.
    view = finder.findRequiredView(source, R.id.discard_dv, "field 'discard_dv'");
    target.discard_dv = view;
    view = finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
    target.unitLl = finder.castView(view, R.id.unit_ll, "field 'unitLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.unit_tv, "field 'unitTv'");
    target.unitTv = finder.castView(view, R.id.unit_tv, "field 'unitTv'");
    view = finder.findRequiredView(source, R.id.unit_arrow_down, "field 'unitArrowDown'");
    target.unitArrowDown = finder.castView(view, R.id.unit_arrow_down, "field 'unitArrowDown'");
    view = finder.findRequiredView(source, R.id.unit_dv, "field 'unitDv'");
    target.unitDv = view;
    view = finder.findRequiredView(source, R.id.fun_desc_tv, "field 'funDescTv'");
    target.funDescTv = finder.castView(view, R.id.fun_desc_tv, "field 'funDescTv'");
    view = finder.findRequiredView(source, R.id.discard_iv, "field 'discardIv' and method 'onClick'");
    target.discardIv = finder.castView(view, R.id.discard_iv, "field 'discardIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.del_discard, "field 'delDiscard' and method 'onClick'");
    target.delDiscard = finder.castView(view, R.id.del_discard, "field 'delDiscard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // close_ib, sub_iv and add_iv have no fields on the activity; only their click listeners are
    // bound, and onClick tells them apart by id.
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.sub_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.add_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.barcodeTV = null;
    target.nameTv = null;
    target.discardQtyLl = null;
    target.discardQtyTv = null;
    target.discardReasonLl = null;
    target.discardReasonTv = null;
    target.discardArrowDown = null;
    target.keyboardFl = null;
    target.discard_dv = null;
    target.unitLl = null;
    target.unitTv = null;
    target.unitArrowDown = null;
    target.unitDv = null;
    target.funDescTv = null;
    target.discardIv = null;
    target.delDiscard = null;
  }
}
