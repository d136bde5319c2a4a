/*
 * ButterKnife binder for one row holder of the stock-check list: it finds the name, original-stock
 * and stock TextViews inside an inflated adapter_check_list row and assigns them to the holder.
 * The holder's constructor calls ButterKnife.bind(this, view), which runs this binder; unbind sets
 * all three fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CheckZeroProductListActivity$ProductCheckCursorAdapter$ViewHolder$$ViewBinder<T extends CheckZeroProductListActivity.ProductCheckCursorAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'");
    target.originalStockTv = finder.castView(view, R.id.original_stock_tv, "field 'originalStockTv'");
    view = finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'");
    target.stockTv = finder.castView(view, R.id.stock_tv, "field 'stockTv'");
  }

  @Override public void unbind(T target) {
    target.nameTv = null;
    target.originalStockTv = null;
    target.stockTv = null;
  }
}
