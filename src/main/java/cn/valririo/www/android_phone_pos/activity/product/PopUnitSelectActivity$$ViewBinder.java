/*
 * Wires the unit picker's views to its activity: bind looks up the list and the empty placeholder
 * by resource id and casts them into the activity's fields, then routes taps on the back and close
 * buttons to the activity's onClick; unbind clears the two view fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopUnitSelectActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopUnitSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.unit_recycler_view, "field 'unitRecyclerView'");
    target.unitRecyclerView = finder.castView(view, R.id.unit_recycler_view, "field 'unitRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
    // Both buttons share one handler, which tells them apart by view id, and the debouncing
    // listener filters out rapid repeat taps.
    view = finder.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.unitRecyclerView = null;
    target.emptyView = null;
  }
}
