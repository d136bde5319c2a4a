/*
 * Looks up the name and count text views inside one grid row and stores them in the row holder's
 * nameTv and numTv; unbind clears both.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class TakeOutSelectorActivity$SourceStateAdapter$ViewHolder$$ViewBinder<T extends TakeOutSelectorActivity.SourceStateAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The holder field is nameTv while the view id is order_source_tv. Rows for both sources and
    // states use this same id.
    view = finder.findRequiredView(source, R.id.order_source_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.order_source_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.order_num_tv, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.order_num_tv, "field 'numTv'");
  }

  @Override public void unbind(T target) {
    target.nameTv = null;
    target.numTv = null;
  }
}
