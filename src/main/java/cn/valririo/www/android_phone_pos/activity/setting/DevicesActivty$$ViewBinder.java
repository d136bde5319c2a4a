/*
 * Wires the device settings screen to its layout. bind looks up each required view in the source
 * by id, casts it to the field's widget type and stores it on the target activity. It also
 * attaches a debouncing click listener to seven rows, all of which forward to the target's single
 * onClick. unbind clears the same fifteen fields and leaves the click listeners on the views. The
 * description strings passed to each lookup are used only in the failure message when a view is
 * missing or has the wrong type.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

/**
 * The type parameter lets one binder serve DevicesActivty or any subclass. The fields it writes
 * must stay non-private so they can be assigned from this class in the same package.
 */
public class DevicesActivty$$ViewBinder<T extends DevicesActivty> implements ButterKnife.ViewBinder<T> {
    public DevicesActivty$$ViewBinder() {
    }

    /**
     * source is the object the views are searched in, which is the activity itself when it calls
     * ButterKnife.bind(this). If any required id is absent, or its view is not the expected type,
     * the lookup fails, so the layout must contain every one of these ids.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        // The same local view is reused for each clickable row: it is looked up once, stored in
        // the field and then given the listener. For that reason its description names both the
        // field and the onClick method.
        View view = (View)finder.findRequiredView(source, R.id.receipt_printer_add_ll, "field 'receiptPrinterAddLl' and method 'onClick'");
        target.receiptPrinterAddLl = (LinearLayout)finder.castView(view, R.id.receipt_printer_add_ll, "field 'receiptPrinterAddLl'");
        // DebouncingOnClickListener drops a click that arrives before the previous debounced click
        // has been processed, so a fast double tap reaches onClick once. doClick sends every row
        // to the one onClick, which tells the rows apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.receiptPrinterAddTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.receipt_printer_add_tv, "field 'receiptPrinterAddTv'"), R.id.receipt_printer_add_tv, "field 'receiptPrinterAddTv'");
        view = (View)finder.findRequiredView(source, R.id.label_printer_add_ll, "field 'labelPrinterAddLl' and method 'onClick'");
        target.labelPrinterAddLl = (LinearLayout)finder.castView(view, R.id.label_printer_add_ll, "field 'labelPrinterAddLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.labelPrinterAddTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.label_printer_add_tv, "field 'labelPrinterAddTv'"), R.id.label_printer_add_tv, "field 'labelPrinterAddTv'");
        target.scaleBarcodeTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.scale_barcode_tv, "field 'scaleBarcodeTv'"), R.id.scale_barcode_tv, "field 'scaleBarcodeTv'");
        view = (View)finder.findRequiredView(source, R.id.scale_barcode_set_ll, "field 'scaleBarcodeSetLl' and method 'onClick'");
        target.scaleBarcodeSetLl = (LinearLayout)finder.castView(view, R.id.scale_barcode_set_ll, "field 'scaleBarcodeSetLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.card_read_type_ll, "field 'cardReadTypeLl' and method 'onClick'");
        target.cardReadTypeLl = (LinearLayout)finder.castView(view, R.id.card_read_type_ll, "field 'cardReadTypeLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.cardReadTypeTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.card_read_type_tv, "field 'cardReadTypeTv'"), R.id.card_read_type_tv, "field 'cardReadTypeTv'");
        target.bluetoothScaleAddTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.bluetooth_scale_add_tv, "field 'bluetoothScaleAddTv'"), R.id.bluetooth_scale_add_tv, "field 'bluetoothScaleAddTv'");
        view = (View)finder.findRequiredView(source, R.id.bluetooth_scale_add_ll, "field 'bluetoothScaleAddLl' and method 'onClick'");
        target.bluetoothScaleAddLl = (LinearLayout)finder.castView(view, R.id.bluetooth_scale_add_ll, "field 'bluetoothScaleAddLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.scaleTypeTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.scale_type_tv, "field 'scaleTypeTv'"), R.id.scale_type_tv, "field 'scaleTypeTv'");
        target.serialScalePortTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.serial_scale_port_tv, "field 'serialScalePortTv'"), R.id.serial_scale_port_tv, "field 'serialScalePortTv'");
        ((View)finder.findRequiredView(source, R.id.scale_type_ll, "method \'onClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            // scale_type_ll and serial_scale_port_ll have no matching field. They are looked up
            // only to attach a listener, so they do not appear in unbind.
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View)finder.findRequiredView(source, R.id.serial_scale_port_ll, "method \'onClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls each bound field so the views are no longer reachable through the target. Any later
     * code on the target that reads these fields sees null.
     */
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.receiptPrinterAddLl = null;
        target.receiptPrinterAddTv = null;
        target.labelPrinterAddLl = null;
        target.labelPrinterAddTv = null;
        target.scaleBarcodeTv = null;
        target.scaleBarcodeSetLl = null;
        target.cardReadTypeLl = null;
        target.cardReadTypeTv = null;
        target.bluetoothScaleAddTv = null;
        target.bluetoothScaleAddLl = null;
        target.scaleTypeTv = null;
        target.serialScalePortTv = null;
    }
}
