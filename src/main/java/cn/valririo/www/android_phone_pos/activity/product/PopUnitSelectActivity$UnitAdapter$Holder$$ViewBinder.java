/*
 * Binds one row of the unit list: bind fills the holder's name text and check icon from the row
 * view by resource id, failing if either is absent, and unbind sets both back to null so the
 * holder stops referencing them.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopUnitSelectActivity$UnitAdapter$Holder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopUnitSelectActivity.UnitAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'");
    target.checkIv = finder.castView(view, R.id.check_iv, "field 'checkIv'");
  }

  @Override public void unbind(T target) {
    target.nameTv = null;
    target.checkIv = null;
  }
}
