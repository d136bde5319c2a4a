/*
 * Binds five views of the customer search layout onto the activity's fields and routes clicks on
 * the clear icon and the system-keyboard strip to the activity's onClick. unbind nulls the same
 * five fields so the activity no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CustomerSearchActivity$$ViewBinder<T extends CustomerSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing view, so every id here must exist in the layout that the
    // activity sets as its content.
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = (EditText) finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
    target.clearIv = (ImageView) finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    // The debouncing listener collapses rapid repeat taps, so a double tap on the clear icon does
    // not run onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.customer_ls, "field 'customerLs'");
    target.customerLs = (ListView) finder.castView(view, R.id.customer_ls, "field 'customerLs'");
    view = finder.findRequiredView(source, R.id.system_keyboard_ll, "field 'systemKeyboardLl' and method 'onClick'");
    target.systemKeyboardLl = (LinearLayout) finder.castView(view, R.id.system_keyboard_ll, "field 'systemKeyboardLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = (FrameLayout) finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
  }

  /**
   * Only the field references are dropped; the click listeners stay attached to the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.keywordEt = null;
    target.clearIv = null;
    target.customerLs = null;
    target.systemKeyboardLl = null;
    target.keyboardFl = null;
  }
}
