/*
 * Butter Knife binder for HysSubCategoryAdapter.ViewHolder. It fills nameTv and numTv from the row
 * view by id, with the field names used in its error messages, and clears both on unbind.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

// Generated code from Butter Knife. Do not modify!
public class HysSubCategoryAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.newHys.adapter.HysSubCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.num_tv, "field 'numTv'");
  }

  /**
   * Dropping both references lets the holder stop retaining the row's views.
   */
  @Override public void unbind(T target) {
    target.nameTv = null;
    target.numTv = null;
  }
}
