/*
 * Binds the delivery-type chooser's close button and list into a PopDeliveryChooseActivity. Close
 * clicks go through a debounced listener to the target's onClick. The list is found under the id
 * lv, and unbind clears both fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopDeliveryChooseActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.PopDeliveryChooseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list gets no listener here; the activity sets its own item click listener in init.
    view = finder.findRequiredView(source, R.id.lv, "field 'deliveryTypeLs'");
    target.deliveryTypeLs = finder.castView(view, R.id.lv, "field 'deliveryTypeLs'");
  }

  @Override public void unbind(T target) {
    target.closeIb = null;
    target.deliveryTypeLs = null;
  }
}
