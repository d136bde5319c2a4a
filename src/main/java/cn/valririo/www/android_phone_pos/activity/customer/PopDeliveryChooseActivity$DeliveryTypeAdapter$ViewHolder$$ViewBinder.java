/*
 * Binds the name text, check mark image and root layout of one row in the delivery-type list into
 * a DeliveryTypeAdapter.ViewHolder. Each view is looked up by id within the row view passed as
 * source. unbind clears the three fields. No row view gets a click listener, so row taps reach the
 * list's item listener instead.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopDeliveryChooseActivity$DeliveryTypeAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.PopDeliveryChooseActivity.DeliveryTypeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The source here is the inflated row, not the activity, so ids resolve within that row only.
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'");
    target.checkIv = finder.castView(view, R.id.check_iv, "field 'checkIv'");
    view = finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'");
    target.rootLl = finder.castView(view, R.id.root_ll, "field 'rootLl'");
  }

  @Override public void unbind(T target) {
    target.nameTv = null;
    target.checkIv = null;
    target.rootLl = null;
  }
}
