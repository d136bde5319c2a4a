/*
 * Connects the label template picker's title text and list to its activity fields by resource id,
 * and sends close button taps through a debouncing listener to the activity's onClick. unbind
 * nulls the two view fields, while the click listener stays on the view.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopupLabelTemplateSelectActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopupLabelTemplateSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.item_ls, "field 'itemLs'");
    target.itemLs = finder.castView(view, R.id.item_ls, "field 'itemLs'");
    // Only close_ib gets a listener here; list rows are handled by the activity's own item
    // listener.
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleTv = null;
    target.itemLs = null;
  }
}
