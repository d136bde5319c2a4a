/*
 * Connects the confirmation pop-up's views to its fields after its layout is set, and routes
 * clicks on the remark row and on the three buttons to the activity's single onClick(View), which
 * switches on the view id. bind looks up each view by id and fails if a required view is missing,
 * so the layout must contain all eight ids. unbind clears the same eight fields, so the activity
 * no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopCheckProductConfirmActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopCheckProductConfirmActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.msgTv = finder.castView(finder.findRequiredView(source, R.id.msg_tv, "field 'msgTv'"), R.id.msg_tv, "field 'msgTv'");
    target.remarkTv = finder.castView(finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
    // One local variable is reused for each clickable view, because that View gets both the field
    // assignment and the listener.
    View view;
    view = finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
    target.remarkLl = finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still being dispatched, so a burst of taps is not all passed on to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two button rows are bound as plain fields without listeners, because the activity only
    // toggles their visibility.
    target.doubleBtnLl = finder.castView(finder.findRequiredView(source, R.id.double_btn_ll, "field 'doubleBtnLl'"), R.id.double_btn_ll, "field 'doubleBtnLl'");
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = finder.castView(view, R.id.confirm_btn, "field 'confirmBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.singleBtnLl = finder.castView(finder.findRequiredView(source, R.id.single_btn_ll, "field 'singleBtnLl'"), R.id.single_btn_ll, "field 'singleBtnLl'");
  }

  /**
   * Only the activity's references are dropped here; the click listeners stay attached to the
   * views.
   */
  @Override
  public void unbind(T target) {
    target.msgTv = null;
    target.remarkTv = null;
    target.remarkLl = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.doubleBtnLl = null;
    target.confirmBtn = null;
    target.singleBtnLl = null;
  }
}
