/*
 * Binds CustomerTagEditActivity's tag list, action text and selected-tag layout to their layout
 * IDs using ButterKnife's Finder, and routes clicks on the action text, debounced, to the
 * activity's onClick; unbind nulls the same three fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.view.PredicateLayout;

public class CustomerTagEditActivity$$ViewBinder<T extends CustomerTagEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_rcv, "field 'tag_rcv'");
    target.tag_rcv = finder.castView(view, R.id.tag_rcv, "field 'tag_rcv'");
    // The view found here is the one that gets the click listener below, so the listener must be
    // attached before view is reassigned to the selected-tag layout.
    view = finder.findRequiredView(source, R.id.action_tv, "field 'actionTv' and method 'onClick'");
    target.actionTv = finder.castView(view, R.id.action_tv, "field 'actionTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.selected_tag_pl, "field 'selected_tag_pl'");
    target.selected_tag_pl = finder.castView(view, R.id.selected_tag_pl, "field 'selected_tag_pl'");
  }

  @Override
  public void unbind(T target) {
    target.tag_rcv = null;
    target.actionTv = null;
    target.selected_tag_pl = null;
  }
}
