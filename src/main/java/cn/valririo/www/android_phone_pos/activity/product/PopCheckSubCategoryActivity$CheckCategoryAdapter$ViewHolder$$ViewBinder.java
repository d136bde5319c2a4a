/*
 * Fills a category row holder's name and info fields from the row view passed as source; both
 * views are required, and unbind drops the references.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopCheckSubCategoryActivity$CheckCategoryAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopCheckSubCategoryActivity.CheckCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.nameTv = finder.castView(finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
    // The info field is taken from the view with id ntf_msg_tv, not from an id matching the field
    // name.
    target.infoTv = finder.castView(finder.findRequiredView(source, R.id.ntf_msg_tv, "field 'infoTv'"), R.id.ntf_msg_tv, "field 'infoTv'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.infoTv = null;
  }
}
