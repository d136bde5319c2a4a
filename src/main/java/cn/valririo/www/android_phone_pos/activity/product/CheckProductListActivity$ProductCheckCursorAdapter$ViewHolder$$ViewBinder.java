/*
 * Looks up the three text views of one list row inside the row view passed as source and stores
 * them on that row's holder. unbind clears the same three fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CheckProductListActivity$ProductCheckCursorAdapter$ViewHolder$$ViewBinder<T extends CheckProductListActivity.ProductCheckCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Here source is the inflated row layout, so each lookup finds the view for that row only, not
    // one from another row or the screen.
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
