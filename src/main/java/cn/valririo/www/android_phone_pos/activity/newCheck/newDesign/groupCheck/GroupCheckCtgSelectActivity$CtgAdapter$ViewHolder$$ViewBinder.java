/*
 * Finds the check icon, name text and count text inside one category row view and stores them in a
 * CtgAdapter.ViewHolder. The adapter then fills them each time it binds a row. unbind clears the
 * same three fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class GroupCheckCtgSelectActivity$CtgAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckCtgSelectActivity.CtgAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the row layout lacks the id, so the
    // row layout must contain all three.
    view = finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'");
    target.checkIv = finder.castView(view, R.id.check_iv, "field 'checkIv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
    target.cntTv = finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
  }

  @Override
  public void unbind(T target) {
    target.checkIv = null;
    target.nameTv = null;
    target.cntTv = null;
  }
}
