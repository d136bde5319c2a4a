/*
 * Binds the wholesale scan screen's views to the activity's fields and sends their taps to the
 * activity's single click handler. bind looks up each view by resource id through the finder and
 * casts it to the field's type. For the clickable views it also attaches a debouncing listener
 * that forwards to onViewClicked, which tells the taps apart by view id. unbind nulls the same
 * fifteen fields, so the activity stops pointing at views after unbinding.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class WholeSaleScanSeachActivity$$ViewBinder<T extends WholeSaleScanSeachActivity>
        implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the layout. The
    // description string goes into that failure message and names both the field and the method
    // that rely on the view.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    // ButterKnife's debouncing listener ignores further taps until the current one has been
    // dispatched, so a quick double tap reaches onViewClicked once. The listener passes the tapped
    // view on so the handler can switch on its id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.light_iv, "field 'lightIv' and method 'onViewClicked'");
    target.lightIv = finder.castView(view, R.id.light_iv, "field 'lightIv'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.input_manual_iv, "field 'inputManualIv' and method 'onViewClicked'");
    target.inputManualIv = finder.castView(view, R.id.input_manual_iv, "field 'inputManualIv'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_shoppingcar_iv, "field 'clearShoppingcarIv' and method 'onViewClicked'");
    target.clearShoppingcarIv = finder.castView(view, R.id.clear_shoppingcar_iv, "field 'clearShoppingcarIv'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    // Views that take no click handler are found and cast in a single expression. The (View) cast
    // only settles the generic type that castView infers for the field.
    target.barcodeV = finder.castView((View) finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'"), R.id.barcode_v, "field 'barcodeV'");
    target.barcodeRl = finder.castView((View) finder.findRequiredView(source, R.id.barcode_rl, "field 'barcodeRl'"), R.id.barcode_rl, "field 'barcodeRl'");
    target.dataLs = finder.castView((View) finder.findRequiredView(source, R.id.data_ls, "field 'dataLs'"), R.id.data_ls, "field 'dataLs'");
    target.amountTv = finder.castView((View) finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
    target.qtyTv = finder.castView((View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn' and method 'onViewClicked'");
    target.checkoutBtn = finder.castView(view, R.id.checkout_btn, "field 'checkoutBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv' and method 'onViewClicked'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    // scan_rect_iv gets no listener; its measured width and height later size the camera's framing
    // rectangle.
    target.remarkFlagIv = finder.castView((View) finder.findRequiredView(source, R.id.remark_flag_iv, "field 'remarkFlagIv'"), R.id.remark_flag_iv, "field 'remarkFlagIv'");
    target.scan_rect_iv = finder.castView((View) finder.findRequiredView(source, R.id.scan_rect_iv, "field 'scan_rect_iv'"), R.id.scan_rect_iv, "field 'scan_rect_iv'");
    view = finder.findRequiredView(source, R.id.internal_remark_tv, "field 'internalRemarkTv' and method 'onViewClicked'");
    target.internalRemarkTv = finder.castView(view, R.id.internal_remark_tv, "field 'internalRemarkTv'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    target.internalRemarkFlagIv = finder.castView((View) finder.findRequiredView(source, R.id.internal_remark_flag_iv, "field 'internalRemarkFlagIv'"), R.id.internal_remark_flag_iv, "field 'internalRemarkFlagIv'");
  }

  /**
   * Every field assigned in bind is cleared here, including the views that have no click handler.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.lightIv = null;
    target.inputManualIv = null;
    target.clearShoppingcarIv = null;
    target.barcodeV = null;
    target.barcodeRl = null;
    target.dataLs = null;
    target.amountTv = null;
    target.qtyTv = null;
    target.checkoutBtn = null;
    target.remarkTv = null;
    target.remarkFlagIv = null;
    target.scan_rect_iv = null;
    target.internalRemarkTv = null;
    target.internalRemarkFlagIv = null;
  }
}
