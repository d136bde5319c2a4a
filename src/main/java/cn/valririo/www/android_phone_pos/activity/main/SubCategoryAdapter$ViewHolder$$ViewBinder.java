/*
 * Looks up the name, count and sub-category arrow views of a SubCategoryAdapter row by id and
 * stores them in the holder's fields, and unbind sets the same three fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class SubCategoryAdapter$ViewHolder$$ViewBinder<T extends SubCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing from the source, findRequiredView reports the quoted field name in its
    // error, and castView then converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.num_tv, "field 'numTv'");
    view = finder.findRequiredView(source, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
    target.hasSubCtgIv = finder.castView(view, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
  }

  @Override public void unbind(T target) {
    target.nameTv = null;
    target.numTv = null;
    target.hasSubCtgIv = null;
  }
}
