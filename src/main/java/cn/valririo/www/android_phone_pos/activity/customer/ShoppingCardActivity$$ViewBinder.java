/*
 * Connects ShoppingCardActivity's view fields to its layout through Butter Knife: bind looks up
 * each required view by resource id, casts it into the matching field and routes clicks on the ok
 * button to the activity's onClick, while unbind clears the same five fields so the activity no
 * longer holds the views. Each description string names the field or method, and it is used in the
 * error raised when a required view is missing.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ShoppingCardActivity$$ViewBinder<T extends ShoppingCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
    view = finder.findRequiredView(source, R.id.card_ls, "field 'cardLs'");
    target.cardLs = finder.castView(view, R.id.card_ls, "field 'cardLs'");
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    // The debouncing listener stops a quick burst of taps from calling onClick more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.cardLs = null;
    target.okBtn = null;
  }
}
