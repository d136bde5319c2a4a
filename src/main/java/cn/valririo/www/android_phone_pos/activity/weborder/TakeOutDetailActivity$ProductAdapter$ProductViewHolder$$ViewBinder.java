/*
 * Binds the six view fields of one product row holder to the views in its row layout, and clears
 * them on unbind. The holder calls this through ButterKnife.bind(this, view) with the freshly
 * inflated row, so source is that row view. Each id must be present in the row layout, or
 * findRequiredView throws.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class TakeOutDetailActivity$ProductAdapter$ProductViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.weborder.TakeOutDetailActivity.ProductAdapter.ProductViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.refund_success_tv, "field 'refundSuccessTv'");
    target.refundSuccessTv = finder.castView(view, R.id.refund_success_tv, "field 'refundSuccessTv'");
    view = finder.findRequiredView(source, R.id.price_tv, "field 'price_tv'");
    target.price_tv = finder.castView(view, R.id.price_tv, "field 'price_tv'");
  }

  /**
   * Nulls each field so the holder no longer refers to its row views.
   */
  @Override
  public void unbind(T target) {
    target.iv = null;
    target.nameTv = null;
    target.remarkTv = null;
    target.qtyTv = null;
    target.refundSuccessTv = null;
    target.price_tv = null;
  }
}
