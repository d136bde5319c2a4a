/*
 * Connects ScanBuyActivity's view fields to the inflated layout through ButterKnife. bind looks up
 * each required view by resource id and casts it to the field's widget type. unbind nulls the same
 * five fields so the activity lets go of its views.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

public class ScanBuyActivity$$ViewBinder<T extends ScanBuyActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView fails when the id is absent from the source, and the description string
        // names the field in that failure; castView checks the widget type the same way.
        View view = (View) finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'");
        target.barcodeV = (MLCompoundBarcodeView) finder.castView(view, R.id.barcode_v, "field 'barcodeV'");
        view = (View) finder.findRequiredView(source, R.id.scan_iv, "field 'scanIv'");
        target.scanIv = (ImageView) finder.castView(view, R.id.scan_iv, "field 'scanIv'");
        view = (View) finder.findRequiredView(source, R.id.camera_rl, "field 'cameraRl'");
        target.cameraRl = (RelativeLayout) finder.castView(view, R.id.camera_rl, "field 'cameraRl'");
        view = (View) finder.findRequiredView(source, R.id.scan_ll, "field 'scanLl'");
        target.scanLl = (LinearLayout) finder.castView(view, R.id.scan_ll, "field 'scanLl'");

        view = (View) finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
        target.keywordEt = (EditText) finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    }

    @Override
    public void unbind(T target) {
        // After this, every bound view field is null, which the activity's null checks on barcodeV
        // rely on.
        target.barcodeV = null;
        target.scanIv = null;
        target.cameraRl = null;
        target.scanLl = null;
        target.keywordEt = null;
    }

}
