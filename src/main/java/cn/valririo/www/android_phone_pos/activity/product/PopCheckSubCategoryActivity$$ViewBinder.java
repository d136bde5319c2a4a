/*
 * Binds the sub-category picker's title and list fields, and wires the close button to the
 * activity's no-argument onClick, which cancels the pick. Both fields and the close button must
 * exist in the layout, or bind fails.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopCheckSubCategoryActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopCheckSubCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    target.itemLs = finder.castView(finder.findRequiredView(source, R.id.item_ls, "field 'itemLs'"), R.id.item_ls, "field 'itemLs'");
    View view;
    // The close button gets only a listener and no field keeps it, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleTv = null;
    target.itemLs = null;
  }
}
