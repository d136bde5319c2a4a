/*
 * Binds a PopFlowSearchActivity to its layout. It finds each view by resource id, casts it into
 * the matching activity field and, for views that can be tapped, attaches a click listener that
 * forwards to the activity's single onClick(View). bind has to run after the content view is set,
 * because every lookup is required. unbind later clears the same thirteen fields. Four ids
 * (back_iv, close_ib, scan_iv, clear_iv) get a listener but no field.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopFlowSearchActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopFlowSearchActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup throws if the id is not found under source, and the quoted description
   * goes into the error text. A layout missing any of these ids therefore fails here instead of
   * leaving a field null.
   */
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is kept in the local so the same instance is stored in inputEt and also given the
    // listener, without a second lookup.
    view = finder.findRequiredView(source, R.id.input_et, "field 'inputEt' and method 'onClick'");
    target.inputEt = finder.castView(view, R.id.input_et, "field 'inputEt'");
    // The debouncing listener ignores further clicks until the current one has been released, so a
    // fast double tap reaches onClick only once. All nine listeners route to target.onClick, which
    // tells the sources apart by view id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.productNameTv = finder.castView((View) finder.findRequiredView(source, R.id.product_name_tv, "field 'productNameTv'"), R.id.product_name_tv, "field 'productNameTv'");
    target.currentFlowQtyTv = finder.castView((View) finder.findRequiredView(source, R.id.current_flow_qty_tv, "field 'currentFlowQtyTv'"), R.id.current_flow_qty_tv, "field 'currentFlowQtyTv'");
    view = finder.findRequiredView(source, R.id.current_flow_qty_ll, "field 'currentFlowQtyLl' and method 'onClick'");
    target.currentFlowQtyLl = finder.castView(view, R.id.current_flow_qty_ll, "field 'currentFlowQtyLl'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // dv and dv2 are plain View fields, so they are stored without a cast.
    target.dv = finder.findRequiredView(source, R.id.dv, "field 'dv'");
    target.currentPriceTv = finder.castView((View) finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'"), R.id.current_price_tv, "field 'currentPriceTv'");
    view = finder.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
    target.currentPriceLl = finder.castView(view, R.id.current_price_ll, "field 'currentPriceLl'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.dv2 = finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
    target.currentUnitTv = finder.castView((View) finder.findRequiredView(source, R.id.current_unit_tv, "field 'currentUnitTv'"), R.id.current_unit_tv, "field 'currentUnitTv'");
    view = finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
    target.unitLl = finder.castView(view, R.id.unit_ll, "field 'unitLl'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.arrowDown = finder.castView((View) finder.findRequiredView(source, R.id.arrow_down, "field 'arrowDown'"), R.id.arrow_down, "field 'arrowDown'");
    view = finder.findRequiredView(source, R.id.supplier_select_rl, "field 'supplierSelectRl' and method 'onClick'");
    target.supplierSelectRl = finder.castView(view, R.id.supplier_select_rl, "field 'supplierSelectRl'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.supplierTv = finder.castView((View) finder.findRequiredView(source, R.id.supplier_tv, "field 'supplierTv'"), R.id.supplier_tv, "field 'supplierTv'");
    // These four ids are only click sources. The activity keeps no field for them, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.scan_iv, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.clear_iv, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared. The listeners attached in bind stay on the views and
   * still capture target.
   */
  public void unbind(T target) {
    target.inputEt = null;
    target.productNameTv = null;
    target.currentFlowQtyTv = null;
    target.currentFlowQtyLl = null;
    target.dv = null;
    target.currentPriceTv = null;
    target.currentPriceLl = null;
    target.dv2 = null;
    target.currentUnitTv = null;
    target.unitLl = null;
    target.arrowDown = null;
    target.supplierSelectRl = null;
    target.supplierTv = null;
  }
}
