/*
 * Looks up each required view of ShoppingCarActivity by resource id, casts it into the matching
 * activity field, and routes clicks on the checkout and add-hang buttons to the activity's onClick
 * through a debouncing listener. unbind clears the same nine fields, so the activity stops holding
 * the views after unbinding.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

// Finds & injects all necessary views into a class.
public class ShoppingCarActivity$$ViewBinder<T extends ShoppingCarActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView raises an error if source has no view with that id, and the quoted text names
   * the field in that error; castView then checks the view against the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ls = finder.castView((View) finder.findRequiredView(source, R.id.data_ls, "field 'ls'"), R.id.data_ls, "field 'ls'");
    View view;
    view = finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn' and method 'onClick'");
    target.checkoutBtn = finder.castView(view, R.id.checkout_btn, "field 'checkoutBtn'");
    // Butter Knife's DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap
    // normally reaches onClick once; onClick also applies its own ClickGuard check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
    target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    target.rightTvClear = finder.castView((View) finder.findRequiredView(source, R.id.right_tv_clear, "field 'rightTvClear'"), R.id.right_tv_clear, "field 'rightTvClear'");
    target.amountTv = finder.castView((View) finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
    target.qtyTv = finder.castView((View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
    target.carInfoLl = finder.castView((View) finder.findRequiredView(source, R.id.car_info_ll, "field 'carInfoLl'"), R.id.car_info_ll, "field 'carInfoLl'");
    view = finder.findRequiredView(source, R.id.add_hang_btn, "field 'hangBtn' and method 'onClick'");
    target.hangBtn = finder.castView(view, R.id.add_hang_btn, "field 'hangBtn'");
    // Both buttons share one onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.ls = null;
    target.checkoutBtn = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightTvClear = null;
    target.amountTv = null;
    target.qtyTv = null;
    target.carInfoLl = null;
    target.hangBtn = null;
  }
}
