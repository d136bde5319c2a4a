/*
 * Fills a unit row holder's name text and state icon from the row view passed as source, and
 * clears both on unbind.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ProductUnitActivity$UnitAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.ProductUnitActivity.UnitAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Source is the single row view, so both ids are looked up within that row, and ButterKnife
    // fails if either is absent from the row layout.
    target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
    target.stateIv = finder.castView((View) finder.findRequiredView(source, R.id.state_iv, "field 'stateIv'"), R.id.state_iv, "field 'stateIv'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.stateIv = null;
  }
}
