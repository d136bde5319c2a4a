/*
 * Connects the views of the flow scan search screen to the activity's fields and releases them
 * again. bind looks up each view in the source by resource id and casts it to the field's type,
 * failing if the view is missing or has the wrong type. The manual-input image and the floating
 * button also pass their clicks to the target's onClick. unbind sets the same nine fields to null
 * so the target stops holding the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.view.DragFloatActionButton;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import me.grantland.widget.AutofitTextView;

public class FlowScanSearchActivity$$ViewBinder<T extends FlowScanSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent and castView fails when the type does not
        // match. The quoted text names the field in that error.
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.input_manual_iv, "field 'inputManualIv' and method 'onClick'");
        target.inputManualIv = (ImageView) finder.castView(view, R.id.input_manual_iv, "field 'inputManualIv'");
        // DebouncingOnClickListener filters out rapid repeated clicks before handing the view to
        // onClick, which then switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.right_iv, "field 'right_iv'");
        target.right_iv = (ImageView) finder.castView(view, R.id.right_iv, "field 'right_iv'");
        view = (View) finder.findRequiredView(source, R.id.product_recycler, "field 'productRecyclerView'");
        target.productRecyclerView = (RecyclerView) finder.castView(view, R.id.product_recycler, "field 'productRecyclerView'");
        // Same listener shape as the manual-input button, and onClick tells the two apart by id.
        // The button and its handler are bound together, so removing either one from the activity
        // breaks this binding.
        view = (View) finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClick'");
        target.fab = (DragFloatActionButton) finder.castView(view, R.id.fab, "field 'fab'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'");
        target.barcodeV = (MLCompoundBarcodeView) finder.castView(view, R.id.barcode_v, "field 'barcodeV'");
        view = (View) finder.findRequiredView(source, R.id.barcode_rl, "field 'barcodeRl'");
        target.barcodeRl = (RelativeLayout) finder.castView(view, R.id.barcode_rl, "field 'barcodeRl'");
        view = (View) finder.findRequiredView(source, R.id.scan_rect_iv, "field 'scan_rect_iv'");
        target.scan_rect_iv = (ImageView) finder.castView(view, R.id.scan_rect_iv, "field 'scan_rect_iv'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind set, one for one, so the activity no longer
        // references its views after unbinding.
        target.leftIv = null;
        target.titleTv = null;
        target.inputManualIv = null;
        target.right_iv = null;
        target.productRecyclerView = null;
        target.fab = null;
        target.barcodeV = null;
        target.barcodeRl = null;
        target.scan_rect_iv = null;
    }
}
