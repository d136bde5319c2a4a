/*
 * Binds the four text views of one shopping card row onto a ShoppingCardAdapter.ViewHolder and
 * clears them on unbind. The description strings only label errors, and the field infoTv comes
 * from the view whose id is ntf_msg_tv, so that field name and its id differ.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ShoppingCardActivity$ShoppingCardAdapter$ViewHolder$$ViewBinder<T extends ShoppingCardActivity.ShoppingCardAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.ntf_msg_tv, "field 'infoTv'");
    target.infoTv = finder.castView(view, R.id.ntf_msg_tv, "field 'infoTv'");
    view = finder.findRequiredView(source, R.id.exp_date_tv, "field 'expDateTv'");
    target.expDateTv = finder.castView(view, R.id.exp_date_tv, "field 'expDateTv'");
    view = finder.findRequiredView(source, R.id.remain_balance_tv, "field 'remainBalanceTv'");
    target.remainBalanceTv = finder.castView(view, R.id.remain_balance_tv, "field 'remainBalanceTv'");
  }

  /**
   * Clears the same four fields that bind filled, so the holder drops its references to the row's
   * views.
   */
  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.infoTv = null;
    target.expDateTv = null;
    target.remainBalanceTv = null;
  }
}
