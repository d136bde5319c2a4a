/*
 * Binds the seven views of the scan-search screen to the activity's package-visible fields, and
 * clears them again on unbind. During bind, each findRequiredView looks the id up in source and
 * throws, naming the quoted field, if the view is absent. castView then converts the view to the
 * field's declared type and fails the same way on a mismatch. unbind nulls exactly the fields that
 * bind filled, so a field added to one method needs a matching line in the other.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import me.grantland.widget.AutofitTextView;

public class FlowTransferScanSearchActivity$$ViewBinder<T extends FlowTransferScanSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind(this) in onCreate, right after setContentView. Source is the
   * activity itself, so every id resolves against its already inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'right_iv'");
    target.right_iv = (ImageView) finder.castView(view, R.id.right_iv, "field 'right_iv'");
    view = finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'");
    target.barcodeV = (MLCompoundBarcodeView) finder.castView(view, R.id.barcode_v, "field 'barcodeV'");
    view = finder.findRequiredView(source, R.id.product_recycler, "field 'productRecyclerView'");
    target.productRecyclerView = (RecyclerView) finder.castView(view, R.id.product_recycler, "field 'productRecyclerView'");
    view = finder.findRequiredView(source, R.id.light_iv, "field 'light_iv'");
    target.light_iv = (ImageView) finder.castView(view, R.id.light_iv, "field 'light_iv'");
    view = finder.findRequiredView(source, R.id.scan_rect_iv, "field 'scan_rect_iv'");
    target.scan_rect_iv = (ImageView) finder.castView(view, R.id.scan_rect_iv, "field 'scan_rect_iv'");
  }

  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.right_iv = null;
    target.barcodeV = null;
    target.productRecyclerView = null;
    target.light_iv = null;
    target.scan_rect_iv = null;
  }
}
