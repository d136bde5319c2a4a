/*
 * Wires the refund screen's views into a RefundProductActivity: bind finds each required view by
 * id in the source, casts it to the field's type and stores it on the target, and unbind clears
 * the same eight fields. The checkout button also gets a click listener that forwards to the
 * activity's onClick, which is where a refund submission starts.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class RefundProductActivity$$ViewBinder<T extends RefundProductActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so every id listed here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
    target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn' and method 'onClick'");
    target.checkoutBtn = finder.castView(view, R.id.checkout_btn, "field 'checkoutBtn'");
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling doClick, so a
    // quick double tap starts onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.car_info_ll, "field 'carInfoLl'");
    target.carInfoLl = finder.castView(view, R.id.car_info_ll, "field 'carInfoLl'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field assigned in bind, so the activity stops referring to the views after
    // unbinding.
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.productLs = null;
    target.amountTv = null;
    target.qtyTv = null;
    target.checkoutBtn = null;
    target.carInfoLl = null;
  }
}
