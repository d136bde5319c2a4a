/*
 * Binds the checkout activity's views by id into its fields and clears them again. bind looks up
 * six required views in source, casts each to its field's type and stores it on target. The
 * customer-pay and cancel text views also get a debouncing click listener that forwards to
 * target.onViewClicked. unbind nulls the same six fields, so the target keeps no view references
 * afterwards.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

public class PopHysPayQrcodeActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.checkout.PopHysPayQrcodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, with the quoted description, when the layout lacks the id, so a
        // renamed or missing view fails at bind time instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.payment_gv, "field 'paymentGv'");
        target.paymentGv = (GridView) finder.castView(view, R.id.payment_gv, "field 'paymentGv'");
        view = finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'");
        target.barcodeV = (MLCompoundBarcodeView) finder.castView(view, R.id.barcode_v, "field 'barcodeV'");
        view = finder.findRequiredView(source, R.id.hint_tv, "field 'hintTv'");
        target.hintTv = (TextView) finder.castView(view, R.id.hint_tv, "field 'hintTv'");
        view = finder.findRequiredView(source, R.id.customer_pay_tv, "field 'customerPayTv' and method 'onViewClicked'");
        target.customerPayTv = (TextView) finder.castView(view, R.id.customer_pay_tv, "field 'customerPayTv'");
        // Both listeners call the same onViewClicked, which tells the two views apart by the
        // clicked view's id; debouncing suppresses rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
        target.cancelTv = (TextView) finder.castView(view, R.id.cancel_tv, "field 'cancelTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.input_et, "field 'inputEt'");
        target.inputEt = (EditText) finder.castView(view, R.id.input_et, "field 'inputEt'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields assigned in bind; a field added there must be cleared here too.
        target.paymentGv = null;
        target.barcodeV = null;
        target.hintTv = null;
        target.customerPayTv = null;
        target.cancelTv = null;
        target.inputEt = null;
    }
}
