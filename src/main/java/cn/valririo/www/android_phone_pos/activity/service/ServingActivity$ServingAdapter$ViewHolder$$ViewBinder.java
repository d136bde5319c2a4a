/*
 * Fills a list row holder's table, product and time text fields from the row view passed as
 * source, looking up each child by id. unbind clears them again.
 */
package cn.valririo.www.android_phone_pos.activity.service;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ServingActivity$ServingAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.service.ServingActivity.ServingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All three children are required: a row layout without any one of these ids fails at bind
    // time, naming the missing field.
    view = finder.findRequiredView(source, R.id.table_tv, "field 'tableTv'");
    target.tableTv = finder.castView(view, R.id.table_tv, "field 'tableTv'");
    view = finder.findRequiredView(source, R.id.product_tv, "field 'productTv'");
    target.productTv = finder.castView(view, R.id.product_tv, "field 'productTv'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
  }

  @Override public void unbind(T target) {
    target.tableTv = null;
    target.productTv = null;
    target.timeTv = null;
  }
}
