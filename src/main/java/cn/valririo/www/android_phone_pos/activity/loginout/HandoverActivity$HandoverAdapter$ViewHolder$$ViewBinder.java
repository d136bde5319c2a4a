/*
 * Binds the two text views of a group header row, name_tv and data_tv, from the row view into a
 * ViewHolder. ViewHolder's constructor runs it, bindPosition writes into these fields afterwards,
 * and unbind nulls them.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HandoverActivity$HandoverAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.loginout.HandoverActivity.HandoverAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Both lookups fail if the header layout lacks the id.
    view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = (View) finder.findRequiredView(source, R.id.data_tv, "field 'dataTv'");
    target.dataTv = finder.castView(view, R.id.data_tv, "field 'dataTv'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.dataTv = null;
  }
}
