/*
 * Connects GroupCheckCtgSelectActivity's view fields to the views in its layout by resource id,
 * and routes taps on the create button to the activity's onViewClicked. bind must run before any
 * of these fields is read. unbind clears every field it set, so the activity stops holding views
 * from that layout.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class GroupCheckCtgSelectActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckCtgSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the source has no view with this id,
    // so all six ids must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
    target.infoTv = finder.castView(view, R.id.info_tv, "field 'infoTv'");
    view = finder.findRequiredView(source, R.id.create_btn, "field 'createBtn' and method 'onViewClicked'");
    target.createBtn = finder.castView(view, R.id.create_btn, "field 'createBtn'");
    // The debouncing listener collapses rapid repeated taps into a single call, so a quick double
    // tap does not open the confirmation screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears the same six fields that bind assigned, in the same order.
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.lv = null;
    target.infoTv = null;
    target.createBtn = null;
  }
}
