/*
 * Binds the two text fields of one payment row holder to the name_tv and amount_tv views inside
 * that row's view, and clears them in unbind. Because source is the row, amount_tv resolves to the
 * row's own view, not the activity's view with the same id.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CustomerHistoryOrderDetailActivity$PaymentAdapter$ViewHolder$$ViewBinder<T extends CustomerHistoryOrderDetailActivity.PaymentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.amountTv = null;
  }
}
