/*
 * Connects a child row's views to HistoryOrderItemAdapter.ChildHolder. bind looks up each of the
 * seven views by id in the inflated row and casts it into the matching holder field, and unbind
 * sets those fields back to null. ChildHolder's constructor runs bind through ButterKnife.bind, so
 * every field is set before bindItem uses it.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HistoryOrderItemAdapter$ChildHolder$$ViewBinder<T extends HistoryOrderItemAdapter.ChildHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the row layout lacks this id, so a
    // renamed id shows up on the first bind rather than as a later null.
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
    target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
    view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batchNoTv'");
    target.batchNoTv = finder.castView(view, R.id.batch_no_tv, "field 'batchNoTv'");
  }

  @Override public void unbind(T target) {
    target.iv = null;
    target.barcodeTv = null;
    target.nameTv = null;
    target.remarkTv = null;
    target.qtyTv = null;
    target.priceTv = null;
    target.batchNoTv = null;
  }
}
