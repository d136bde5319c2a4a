/*
 * Binds the three views of one customer list row onto a ViewHolder. The value view is stored in
 * telTv, which bindCustomer fills with the customer's phone, and unbind nulls all three fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CustomerSearchActivity$CustomerSearchAdapter$ViewHolder$$ViewBinder<T extends CustomerSearchActivity.CustomerSearchAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
    // The value_tv id is read into the field named telTv, so the layout id and the field name
    // differ.
    view = finder.findRequiredView(source, R.id.value_tv, "field 'telTv'");
    target.telTv = (TextView) finder.castView(view, R.id.value_tv, "field 'telTv'");
    view = finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'");
    target.rootLl = (LinearLayout) finder.castView(view, R.id.root_ll, "field 'rootLl'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.telTv = null;
    target.rootLl = null;
  }
}
