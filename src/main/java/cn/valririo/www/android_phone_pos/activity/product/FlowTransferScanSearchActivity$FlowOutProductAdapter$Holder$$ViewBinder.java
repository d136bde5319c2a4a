/*
 * Fills the four text-view fields of one product row in the list adapter. It runs from the Holder
 * constructor with the inflated row as source, so the row layout must contain every id or bind
 * throws, naming the missing field. unbind clears the same four fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class FlowTransferScanSearchActivity$FlowOutProductAdapter$Holder$$ViewBinder<T extends FlowTransferScanSearchActivity.FlowOutProductAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  /**
   * Holders are reused by the RecyclerView, so these lookups happen once per created holder, not
   * once for each item bound into it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.attr_tv, "field 'attrTv'");
    target.attrTv = (TextView) finder.castView(view, R.id.attr_tv, "field 'attrTv'");
    view = finder.findRequiredView(source, R.id.current_amount_tv, "field 'currentAmountTv'");
    target.currentAmountTv = (TextView) finder.castView(view, R.id.current_amount_tv, "field 'currentAmountTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = (TextView) finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
  }

  @Override public void unbind(T target) {
    target.nameTv = null;
    target.attrTv = null;
    target.currentAmountTv = null;
    target.qtyTv = null;
  }
}
