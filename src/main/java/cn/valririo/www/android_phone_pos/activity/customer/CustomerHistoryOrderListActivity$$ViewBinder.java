/*
 * ButterKnife view binder for the order history screen. bind looks up four required views by id in
 * the given source and stores them in the activity's fields, failing with the quoted field name if
 * one is absent or of the wrong type. unbind nulls the same fields so the activity stops holding
 * those views.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

public class CustomerHistoryOrderListActivity$$ViewBinder<T extends CustomerHistoryOrderListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("ConstantConditions")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup passes the field name so that a missing or wrongly typed view is reported by
    // name.
    target.rightTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
    target.orderLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.order_ls, "field 'orderLs'"), R.id.order_ls, "field 'orderLs'");
    target.nullLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'"), R.id.null_ll, "field 'nullLl'");
    target.swipePfl = (PtrClassicFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_pfl, "field 'swipePfl'"), R.id.swipe_pfl, "field 'swipePfl'");
  }

  @Override
  public void unbind(T target) {
    // These are the same four fields assigned in bind, cleared in the same set.
    target.rightTv = null;
    target.orderLs = null;
    target.nullLl = null;
    target.swipePfl = null;
  }
}
