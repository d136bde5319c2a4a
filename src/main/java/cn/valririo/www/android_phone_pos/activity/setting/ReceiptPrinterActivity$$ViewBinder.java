/*
 * Connects the receipt printer settings screen's layout to its fields and click handler using
 * ButterKnife. bind looks up each view by ID in the source, casts it to the field's declared type
 * and stores it on the target activity. Six row layouts also get a debounced click listener that
 * forwards to the activity's single onClick, which tells the rows apart by view ID. unbind clears
 * the same twenty fields, so the activity must not touch them after unbinding.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

/**
 * Typed to ReceiptPrinterActivity or a subclass, so the fields, which have no access modifier and
 * share this package, can be assigned directly and onClick called without a cast.
 */
public class ReceiptPrinterActivity$$ViewBinder<T extends ReceiptPrinterActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Must run after the activity's content view is set; otherwise the lookups below find nothing
     * under their IDs and fail with an error that names the quoted field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One scratch reference serves every lookup; each step overwrites it before the cast and,
        // for clickable rows, before the listener is attached to it.
        View view;
        // The quoted text only labels the field in the error raised when the ID is missing or the
        // view has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.receipt_ip_tv, "field 'receiptIpTv'");
        target.receiptIpTv = (TextView) finder.castView(view, R.id.receipt_ip_tv, "field 'receiptIpTv'");
        view = (View) finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
        target.stateTv = (TextView) finder.castView(view, R.id.state_tv, "field 'stateTv'");
        // Clickable row: the label names both the field and onClick, because this one view feeds
        // both.
        view = (View) finder.findRequiredView(source, R.id.bluetooth_printer_ll, "field 'bluetoothPrinterLl' and method 'onClick'");
        target.bluetoothPrinterLl = (LinearLayout) finder.castView(view, R.id.bluetooth_printer_ll, "field 'bluetoothPrinterLl'");
        // The listener goes on the view just stored in bluetoothPrinterLl;
        // DebouncingOnClickListener drops clicks that arrive in quick succession after one is
        // accepted, so a fast double tap opens one screen rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(
                    View clickedView) {
                // target is final so the anonymous listener can capture it; the clicked view's ID
                // tells onClick which row was tapped.
                target.onClick(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.usb_state_tv, "field 'usbStateTv'");
        target.usbStateTv = (TextView) finder.castView(view, R.id.usb_state_tv, "field 'usbStateTv'");
        // Same pattern as the Bluetooth row: field, then a debounced listener forwarding to
        // onClick.
        view = (View) finder.findRequiredView(source, R.id.usb_printer_ll, "field 'usbPrinterLl' and method 'onClick'");
        target.usbPrinterLl = (LinearLayout) finder.castView(view, R.id.usb_printer_ll, "field 'usbPrinterLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(
                    View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        // The title is cast to the autofit text view type, so the element under title_tv must be
        // of that type or the cast fails.
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = (View) finder.findRequiredView(source, R.id.receipt_ip_ll, "field 'receiptIpLl' and method 'onClick'");
        target.receiptIpLl = (LinearLayout) finder.castView(view, R.id.receipt_ip_ll, "field 'receiptIpLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(
                    View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.usb_arrow, "field 'usbArrow'");
        target.usbArrow = (ImageView) finder.castView(view, R.id.usb_arrow, "field 'usbArrow'");
        view = (View) finder.findRequiredView(source, R.id.print_cnt_tv, "field 'printCntTv'");
        target.printCntTv = (TextView) finder.castView(view, R.id.print_cnt_tv, "field 'printCntTv'");
        // The print count row is clickable while its text view above is a plain field; the
        // activity updates that text after a selection.
        view = (View) finder.findRequiredView(source, R.id.print_cnt_ll, "field 'printCntLl' and method 'onClick'");
        target.printCntLl = (LinearLayout) finder.castView(view, R.id.print_cnt_ll, "field 'printCntLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(
                    View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The checkbox ID is logo_cb while the field is printLogoCb; the label keeps the field
        // name for error reports.
        view = (View) finder.findRequiredView(source, R.id.logo_cb, "field 'printLogoCb'");
        target.printLogoCb = (CheckBox) finder.castView(view, R.id.logo_cb, "field 'printLogoCb'");
        view = (View) finder.findRequiredView(source, R.id.ticket_template_tv, "field 'ticketTemplateTv'");
        target.ticketTemplateTv = (TextView) finder.castView(view, R.id.ticket_template_tv, "field 'ticketTemplateTv'");
        view = (View) finder.findRequiredView(source, R.id.ticket_template_ll, "field 'ticketTemplateLl' and method 'onClick'");
        target.ticketTemplateLl = (LinearLayout) finder.castView(view, R.id.ticket_template_ll, "field 'ticketTemplateLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(
                    View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Last of the six clickable rows; the rows below get no listener from this binder, and
        // their checkboxes are read when the activity exits.
        view = (View) finder.findRequiredView(source, R.id.pin_print_ll, "field 'pinPrintLl' and method 'onClick'");
        target.pinPrintLl = (LinearLayout) finder.castView(view, R.id.pin_print_ll, "field 'pinPrintLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(
                    View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Snake-case fields are bound the same way; the activity shows or hides these rows
        // depending on the company setting.
        view = (View) finder.findRequiredView(source, R.id.receipt_printer_enable_ll, "field 'receipt_printer_enable_ll'");
        target.receipt_printer_enable_ll = (LinearLayout) finder.castView(view, R.id.receipt_printer_enable_ll, "field 'receipt_printer_enable_ll'");
        view = (View) finder.findRequiredView(source, R.id.receipt_printer_enable_cb, "field 'receipt_printer_enable_cb'");
        target.receipt_printer_enable_cb = (CheckBox) finder.castView(view, R.id.receipt_printer_enable_cb, "field 'receipt_printer_enable_cb'");
        view = (View) finder.findRequiredView(source, R.id.disable_ping_ll, "field 'disable_ping_ll'");
        target.disable_ping_ll = (LinearLayout) finder.castView(view, R.id.disable_ping_ll, "field 'disable_ping_ll'");
        view = (View) finder.findRequiredView(source, R.id.disable_ping_cb, "field 'disable_ping_cb'");
        target.disable_ping_cb = (CheckBox) finder.castView(view, R.id.disable_ping_cb, "field 'disable_ping_cb'");
    }

    /**
     * Clears all twenty references set in bind, in the same order; the listeners attached in bind
     * are left on their views.
     */
    @Override
    public void unbind(T target) {
        target.receiptIpTv = null;
        target.stateTv = null;
        target.bluetoothPrinterLl = null;
        target.usbStateTv = null;
        target.usbPrinterLl = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.receiptIpLl = null;
        target.usbArrow = null;
        target.printCntTv = null;
        target.printCntLl = null;
        target.printLogoCb = null;
        target.ticketTemplateTv = null;
        target.ticketTemplateLl = null;
        target.pinPrintLl = null;
        target.receipt_printer_enable_ll = null;
        target.receipt_printer_enable_cb = null;
        target.disable_ping_ll = null;
        target.disable_ping_cb = null;
    }
}
