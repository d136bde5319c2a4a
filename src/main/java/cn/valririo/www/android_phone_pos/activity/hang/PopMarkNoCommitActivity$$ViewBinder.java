/*
 * Binds each view of the dialog layout to the matching field of a PopMarkNoCommitActivity and
 * sends clicks on four of them to its onClick. bind looks up every id through the Finder, casts
 * the view to the field's declared type, and adds a click listener to the cancel button and to the
 * guider, remark and prepare rows. unbind clears the same twelve fields so the activity no longer
 * refers to the views.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class PopMarkNoCommitActivity$$ViewBinder<T extends PopMarkNoCommitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for every lookup, so each click listener must be attached right after
    // its view is found and before the variable is reassigned.
    View view;
    // findRequiredView throws if the id is not in the inflated layout, and the quoted text names
    // the field in that error. Binding therefore fails early instead of leaving a null field.
    view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (AutofitTextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = (View) finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = (TextView) finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    // DebouncingOnClickListener ignores fast repeat taps, so a double tap on cancel does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.mark_no_tv, "field 'markNoTv'");
    target.markNoTv = (TextView) finder.castView(view, R.id.mark_no_tv, "field 'markNoTv'");
    view = (View) finder.findRequiredView(source, R.id.mark_no_ll, "field 'markNoLl'");
    target.markNoLl = (LinearLayout) finder.castView(view, R.id.mark_no_ll, "field 'markNoLl'");
    view = (View) finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'");
    target.guiderTv = (TextView) finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
    view = (View) finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = (LinearLayout) finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = (TextView) finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = (View) finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
    target.remarkLl = (LinearLayout) finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.prepare_cb, "field 'prepareCb'");
    target.prepareCb = (CheckBox) finder.castView(view, R.id.prepare_cb, "field 'prepareCb'");
    view = (View) finder.findRequiredView(source, R.id.prepare_ll, "field 'prepareLl' and method 'onClick'");
    target.prepareLl = (LinearLayout) finder.castView(view, R.id.prepare_ll, "field 'prepareLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = (FrameLayout) finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    view = (View) finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    // castView checks the view against the field type, so the layout element for this id must be a
    // LinearLayout or this line throws.
    target.rootRl = (LinearLayout) finder.castView(view, R.id.root_rl, "field 'rootRl'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared. The click listeners stay on the views, and the activity must
    // not read these fields after unbind.
    target.nameTv = null;
    target.cancelBtn = null;
    target.markNoTv = null;
    target.markNoLl = null;
    target.guiderTv = null;
    target.guiderLl = null;
    target.remarkTv = null;
    target.remarkLl = null;
    target.prepareCb = null;
    target.prepareLl = null;
    target.keyboardFl = null;
    target.rootRl = null;
  }
}
