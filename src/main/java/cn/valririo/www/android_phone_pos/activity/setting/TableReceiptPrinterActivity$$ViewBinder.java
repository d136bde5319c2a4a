/*
 * Binds the table-printer settings screen's views to the activity's fields and routes clicks on
 * two of its rows to the activity. bind runs every lookup through ButterKnife's Finder, using
 * required lookups that fail when an id is missing from the layout. It then casts each view to the
 * field's declared type. The IP row and the print-count row also get debouncing click listeners
 * that call the activity's single onClick, which tells the rows apart by view id. unbind clears
 * the same seventeen fields that bind sets.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The type bound lets this binder fill in a TableReceiptPrinterActivity or any subclass of it,
 * since the fields it writes are declared there.
 */
public class TableReceiptPrinterActivity$$ViewBinder<T extends TableReceiptPrinterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView finds the id inside source, and castView converts the view to the
        // field's type. The quoted description only appears in the error message when either step
        // fails.
        target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.tableUseReceiptPrinterCb = finder.castView((View) finder.findRequiredView(source, R.id.table_use_receipt_printer_cb, "field 'tableUseReceiptPrinterCb'"), R.id.table_use_receipt_printer_cb, "field 'tableUseReceiptPrinterCb'");
        target.needTableCntLl = finder.castView((View) finder.findRequiredView(source, R.id.need_table_cnt_ll, "field 'needTableCntLl'"), R.id.need_table_cnt_ll, "field 'needTableCntLl'");
        target.receiptIpTv = finder.castView((View) finder.findRequiredView(source, R.id.receipt_ip_tv, "field 'receiptIpTv'"), R.id.receipt_ip_tv, "field 'receiptIpTv'");
        // This view is looked up once and used both for the field and for the listener, so its
        // description names the field and the method.
        View view = (View) finder.findRequiredView(source, R.id.table_ip_ll, "field 'tableIpLl' and method 'onClick'");
        target.tableIpLl = finder.castView(view, R.id.table_ip_ll, "field 'tableIpLl'");
        // The debouncing listener drops clicks that arrive in a quick burst. This keeps a double
        // tap from launching the IP input twice, and the target must be final so the anonymous
        // class can capture it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.w58Cb = finder.castView((View) finder.findRequiredView(source, R.id.w58_cb, "field 'w58Cb'"), R.id.w58_cb, "field 'w58Cb'");
        target.widthEt = finder.castView((View) finder.findRequiredView(source, R.id.width_et, "field 'widthEt'"), R.id.width_et, "field 'widthEt'");
        target.heighEt = finder.castView((View) finder.findRequiredView(source, R.id.heigh_et, "field 'heighEt'"), R.id.heigh_et, "field 'heighEt'");
        target.usbStateTv = finder.castView((View) finder.findRequiredView(source, R.id.usb_state_tv, "field 'usbStateTv'"), R.id.usb_state_tv, "field 'usbStateTv'");
        target.usbArrow = finder.castView((View) finder.findRequiredView(source, R.id.usb_arrow, "field 'usbArrow'"), R.id.usb_arrow, "field 'usbArrow'");
        target.usbPrinterLl = finder.castView((View) finder.findRequiredView(source, R.id.usb_printer_ll, "field 'usbPrinterLl'"), R.id.usb_printer_ll, "field 'usbPrinterLl'");
        // The divider is stored as a plain View, so no cast step is needed.
        target.usbPrinterDv = (View) finder.findRequiredView(source, R.id.usb_printer_dv, "field 'usbPrinterDv'");
        target.printCntTv = finder.castView((View) finder.findRequiredView(source, R.id.print_cnt_tv, "field 'printCntTv'"), R.id.print_cnt_tv, "field 'printCntTv'");
        // The print-count row follows the same pattern as the IP row, and both end in the same
        // onClick.
        View view1 = (View) finder.findRequiredView(source, R.id.print_cnt_ll, "field 'printCntLl' and method 'onClick'");
        target.printCntLl = finder.castView(view1, R.id.print_cnt_ll, "field 'printCntLl'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.w58Ll = finder.castView((View) finder.findRequiredView(source, R.id.w58_ll, "field 'w58Ll'"), R.id.w58_ll, "field 'w58Ll'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, every view field on the target is null, so any later access to them would
        // need a null check.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.tableUseReceiptPrinterCb = null;
        target.needTableCntLl = null;
        target.receiptIpTv = null;
        target.tableIpLl = null;
        target.w58Cb = null;
        target.widthEt = null;
        target.heighEt = null;
        target.usbStateTv = null;
        target.usbArrow = null;
        target.usbPrinterLl = null;
        target.usbPrinterDv = null;
        target.printCntTv = null;
        target.printCntLl = null;
        target.w58Ll = null;
    }
}
