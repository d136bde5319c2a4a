/*
 * Binds the name and amount TextViews of one payment row for
 * HistoryOrderDetailActivity.PaymentAdapter.ViewHolder by looking each up by id in the row view
 * and casting it, and nulls both in unbind; the ViewHolder constructor triggers it with
 * ButterKnife.bind(this, convertView).
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HistoryOrderDetailActivity$PaymentAdapter$ViewHolder$$ViewBinder<T extends HistoryOrderDetailActivity.PaymentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field \'nameTv\'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field \'nameTv\'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field \'amountTv\'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field \'amountTv\'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.amountTv = null;
  }
}
