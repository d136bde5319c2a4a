/*
 * Connects the check-list screen's views to the activity's fields by resource id. It also sends
 * clicks on the three filter tabs and on the confirm button to the activity's single onClick
 * handler. bind must run after the layout is set, because each lookup requires the view to already
 * exist. unbind sets the same seven fields back to null so the activity no longer holds references
 * to the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CheckProductListActivity$$ViewBinder<T extends CheckProductListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the error that is raised when the required view is
    // not found in the layout.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.stock_correct_tv, "field 'stockCorrectTv' and method 'onClick'");
    target.stockCorrectTv = finder.castView(view, R.id.stock_correct_tv, "field 'stockCorrectTv'");
    // Each clickable view gets its own debouncing listener, so rapid repeated taps are dropped.
    // All of them forward to the same onClick, which tells the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.stock_error_tv, "field 'stockErrorTv' and method 'onClick'");
    target.stockErrorTv = finder.castView(view, R.id.stock_error_tv, "field 'stockErrorTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.stock_has_not_check_tv, "field 'stockHasNotCheckTv' and method 'onClick'");
    target.stockHasNotCheckTv = finder.castView(view, R.id.stock_has_not_check_tv, "field 'stockHasNotCheckTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title bar and the list are bound as plain fields and get no click handling.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
    target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields that bind filled, including the ones that have click listeners.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.stockCorrectTv = null;
    target.stockErrorTv = null;
    target.stockHasNotCheckTv = null;
    target.titleBar = null;
    target.productLs = null;
    target.okBtn = null;
  }
}
