/*
 * Attaches the quick-add screen's views to its activity: the title bar icons and text, the barcode
 * camera view, the message and scan info text, the info layout and the OK button. Each is found by
 * resource id and cast to the field's type, and a missing id makes bind fail with the quoted field
 * name. unbind nulls all eight fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ProductAddQuickActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.ProductAddQuickActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'");
    target.barcodeV = finder.castView(view, R.id.barcode_v, "field 'barcodeV'");
    view = finder.findRequiredView(source, R.id.ntf_msg_tv, "field 'infoTv'");
    target.infoTv = finder.castView(view, R.id.ntf_msg_tv, "field 'infoTv'");
    // okBtn is both stored and wired; taps go through the debouncing listener to the no-argument
    // onClick, so the clicked view is not passed along.
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.info_ll, "field 'infoLl'");
    target.infoLl = finder.castView(view, R.id.info_ll, "field 'infoLl'");
    view = finder.findRequiredView(source, R.id.scan_info_tv, "field 'scanInfoTv'");
    target.scanInfoTv = finder.castView(view, R.id.scan_info_tv, "field 'scanInfoTv'");
  }

  /**
   * Clears every field that bind set; the OK button's listener is not removed.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.barcodeV = null;
    target.infoTv = null;
    target.okBtn = null;
    target.infoLl = null;
    target.scanInfoTv = null;
  }
}
