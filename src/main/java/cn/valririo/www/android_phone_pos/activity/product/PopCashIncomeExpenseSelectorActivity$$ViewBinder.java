/*
 * Binds the four views of the single-item selection layout used by
 * PopCashIncomeExpenseSelectorActivity: the keyword field, search row, divider and list. bind
 * requires each id to exist in source and casts each view to its field type, except dv, which is
 * stored as a plain View. unbind clears all four fields, and no click listeners are attached here.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopCashIncomeExpenseSelectorActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopCashIncomeExpenseSelectorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'");
    target.searchLl = finder.castView(view, R.id.search_ll, "field 'searchLl'");
    view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
    target.dv = view;
    view = finder.findRequiredView(source, R.id.item_ls, "field 'itemLs'");
    target.itemLs = finder.castView(view, R.id.item_ls, "field 'itemLs'");
  }

  @Override
  public void unbind(T target) {
    target.keywordEt = null;
    target.searchLl = null;
    target.dv = null;
    target.itemLs = null;
  }
}
