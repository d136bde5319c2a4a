/*
 * Attaches ServingActivity's header, list and confirm views to its fields by resource id, and
 * routes taps on the confirm view to the activity's no-argument onClick. bind must run after the
 * activity's layout is set, because each view is looked up in the source view tree; unbind clears
 * the same fields again.
 */
package cn.valririo.www.android_phone_pos.activity.service;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ServingActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.service.ServingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id and then cast to the type of its target field; the quoted text
   * names the field in the error raised when a required view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    // The listener is debounced, so a burst of taps on the confirm view forwards fewer clicks to
    // the activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });
  }

  /**
   * Clears every field bound above, so the activity stops holding those views after unbinding.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.listView = null;
    target.okBtn = null;
  }
}
