/*
 * Connects the settings screen's view fields to the views in its layout and sends clicks on six
 * setting rows to the activity's single onClick handler. bind runs one lookup per field against
 * the source. It first finds the view by id and then casts it to the field's declared type. For
 * the clickable rows, it attaches a listener to the same view before moving on. unbind clears
 * every field that bind assigned, so the two lists must change together whenever a field is added
 * to or removed from the activity.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Binder tied to LabelPrinterActivity and its subclasses through the type bound, so it can write
 * the package-visible view fields directly.
 */
public class LabelPrinterActivity$$ViewBinder<T extends LabelPrinterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single scratch variable is reused for every lookup, so each listener must be attached
        // before the next lookup overwrites it.
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // the layout, so a renamed or removed layout id breaks here at bind time rather than later
        // with a null field.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        // castView converts the found view to the field's type, inferred from the assignment; a
        // layout widget of a different class fails here with the quoted field in the message.
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, R.id.ip_str_tv, "field 'ipStrTv'");
        target.ipStrTv = finder.castView(view, R.id.ip_str_tv, "field 'ipStrTv'");
        view = finder.findRequiredView(source, R.id.ip_tv, "field 'ipTv'");
        target.ipTv = finder.castView(view, R.id.ip_tv, "field 'ipTv'");
        // The description names both the field and the onClick method because this single view
        // serves as both.
        view = finder.findRequiredView(source, R.id.printer_ip_ll, "field 'printerIpLl' and method 'onClick'");
        target.printerIpLl = finder.castView(view, R.id.printer_ip_ll, "field 'printerIpLl'");
        // The debouncing listener drops a repeat tap that arrives before the previous click has
        // been handled, so a double tap opens only one editor screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable row goes to the same target method, which tells them apart by
                // the view id.
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.size_tv, "field 'sizeTv'");
        target.sizeTv = finder.castView(view, R.id.size_tv, "field 'sizeTv'");
        view = finder.findRequiredView(source, R.id.size_ll, "field 'sizeLl' and method 'onClick'");
        target.sizeLl = finder.castView(view, R.id.size_ll, "field 'sizeLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.offset_tv, "field 'offsetTv'");
        target.offsetTv = finder.castView(view, R.id.offset_tv, "field 'offsetTv'");
        view = finder.findRequiredView(source, R.id.offset_ll, "field 'offsetLl' and method 'onClick'");
        target.offsetLl = finder.castView(view, R.id.offset_ll, "field 'offsetLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These checkboxes are only bound here, not given listeners; the activity reads their
        // checked state when it exits.
        view = finder.findRequiredView(source, R.id.label_print_barcode_cb, "field 'labelPrintBarcodeCb'");
        target.labelPrintBarcodeCb = finder.castView(view, R.id.label_print_barcode_cb, "field 'labelPrintBarcodeCb'");
        view = finder.findRequiredView(source, R.id.label_print_datetime_cb, "field 'labelPrintDatetimeCb'");
        target.labelPrintDatetimeCb = finder.castView(view, R.id.label_print_datetime_cb, "field 'labelPrintDatetimeCb'");
        view = finder.findRequiredView(source, R.id.label_shelf_life_cb, "field 'labelShelfLifeCb'");
        target.labelShelfLifeCb = finder.castView(view, R.id.label_shelf_life_cb, "field 'labelShelfLifeCb'");
        view = finder.findRequiredView(source, R.id.label_delivery_type_cb, "field 'labelDeliveryTypeCb'");
        target.labelDeliveryTypeCb = finder.castView(view, R.id.label_delivery_type_cb, "field 'labelDeliveryTypeCb'");
        view = finder.findRequiredView(source, R.id.label_print_end_cb, "field 'labelPrintEndCb'");
        target.labelPrintEndCb = finder.castView(view, R.id.label_print_end_cb, "field 'labelPrintEndCb'");
        view = finder.findRequiredView(source, R.id.type_tv, "field 'typeTv'");
        target.typeTv = finder.castView(view, R.id.type_tv, "field 'typeTv'");
        view = finder.findRequiredView(source, R.id.type_ll, "field 'typeLl' and method 'onClick'");
        target.typeLl = finder.castView(view, R.id.type_ll, "field 'typeLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
        target.stateTv = finder.castView(view, R.id.state_tv, "field 'stateTv'");
        view = finder.findRequiredView(source, R.id.bluetooth_printer_ll, "field 'bluetoothPrinterLl' and method 'onClick'");
        target.bluetoothPrinterLl = finder.castView(view, R.id.bluetooth_printer_ll, "field 'bluetoothPrinterLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.label_print_dayseq_cb, "field 'labelPrintDaySeqCb'");
        target.labelPrintDaySeqCb = finder.castView(view, R.id.label_print_dayseq_cb, "field 'labelPrintDaySeqCb'");
        view = finder.findRequiredView(source, R.id.template_tv, "field 'templateTv'");
        target.templateTv = finder.castView(view, R.id.template_tv, "field 'templateTv'");
        view = finder.findRequiredView(source, R.id.reverse_print_cb, "field 'reversePrintCb'");
        target.reversePrintCb = finder.castView(view, R.id.reverse_print_cb, "field 'reversePrintCb'");
        view = finder.findRequiredView(source, R.id.net_label_ll, "field 'netLabelLl'");
        target.netLabelLl = finder.castView(view, R.id.net_label_ll, "field 'netLabelLl'");
        // Assigned without castView because the field is typed as plain View, so no conversion is
        // needed.
        target.net_label_dv = finder.findRequiredView(source, R.id.net_label_dv, "field 'net_label_dv'");
        view = finder.findRequiredView(source, R.id.net_label_title_ll, "field 'net_label_title_ll'");
        target.net_label_title_ll = finder.castView(view, R.id.net_label_title_ll, "field 'net_label_title_ll'");
        // This is the last of the six rows routed to onClick; the others are printer IP, size,
        // offset, type and Bluetooth printer.
        view = finder.findRequiredView(source, R.id.template_ll, "field 'template_ll' and method 'onClick'");
        target.template_ll = finder.castView(view, R.id.template_ll, "field 'template_ll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls all view references on the target so it no longer holds onto views; it does not detach
     * the click listeners set in bind.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.ipStrTv = null;
        target.ipTv = null;
        target.printerIpLl = null;
        target.sizeTv = null;
        target.sizeLl = null;
        target.offsetTv = null;
        target.offsetLl = null;
        target.labelPrintBarcodeCb = null;
        target.labelPrintDatetimeCb = null;
        target.labelShelfLifeCb = null;
        target.labelDeliveryTypeCb = null;
        target.labelPrintEndCb = null;
        target.typeTv = null;
        target.typeLl = null;
        target.stateTv = null;
        target.bluetoothPrinterLl = null;
        target.labelPrintDaySeqCb = null;
        target.templateTv = null;
        target.reversePrintCb = null;
        target.netLabelLl = null;
        target.net_label_dv = null;
        target.net_label_title_ll = null;
        // This must stay the final field of bind's list. A field bound there but missing here
        // would keep its view after unbinding.
        target.template_ll = null;
    }
}
