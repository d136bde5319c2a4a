/*
 * Binds one print-list row's image, name, count and state views into a ViewHolder's fields,
 * looking each one up by id in the row view. unbind sets them back to null. The holder calls bind
 * from its constructor, so the fields are set before bindData runs.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class LabelPrintingActivity$ProductAdapter$ViewHolder$$ViewBinder<T extends LabelPrintingActivity.ProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
    target.cntTv = finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
    view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
    target.stateTv = finder.castView(view, R.id.state_tv, "field 'stateTv'");
  }

  /**
   * Only the field references are cleared; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.nameTv = null;
    target.cntTv = null;
    target.stateTv = null;
  }
}
