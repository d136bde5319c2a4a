/*
 * Connects each widget field of OrderSettingActivity to the view with the matching id in the
 * current layout, and clears those fields again. bind looks up every id through the Finder, casts
 * the view to the field's declared type and stores it on the target. unbind sets the same fields
 * back to null. The two methods cover the same 26 fields, so a field added to one must also be
 * added to the other. OrderSettingActivity calls setContentView before ButterKnife.bind, so the
 * ids can be found when bind runs.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

/**
 * The bound type only needs to be OrderSettingActivity or a subclass, because only fields declared
 * there are touched. Those fields are package-private, so this class, in the same package, can
 * assign them directly without reflection.
 */
public class OrderSettingActivity$$ViewBinder<T extends OrderSettingActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per bind call, reading from source through finder, and fills every annotated field
     * before the activity's init code uses any of them.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Reused as scratch storage for each lookup before it is cast and assigned.
        View view;
        // The required lookup fails with an error carrying the description string when the layout
        // has no view with this id, so a renamed or removed id surfaces as soon as the screen
        // opens.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        // castView reports the same description if the found view is not an ImageView, instead of
        // leaving a bare class-cast failure.
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        // The title is an AutofitTextView from the autofit widget library, so the layout must
        // declare that exact class at title_tv.
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, R.id.delivery_type_cb, "field 'deliveryTypeCb'");
        target.deliveryTypeCb = (CheckBox) finder.castView(view, R.id.delivery_type_cb, "field 'deliveryTypeCb'");
        view = finder.findRequiredView(source, R.id.table_no_cb, "field 'tableNoCb'");
        target.tableNoCb = (CheckBox) finder.castView(view, R.id.table_no_cb, "field 'tableNoCb'");
        view = finder.findRequiredView(source, R.id.use_default_markno_cb, "field 'useDefaultMarknoCb'");
        target.useDefaultMarknoCb = (CheckBox) finder.castView(view, R.id.use_default_markno_cb, "field 'useDefaultMarknoCb'");
        view = finder.findRequiredView(source, R.id.start_num_tv, "field 'startNumTv'");
        target.startNumTv = (TextView) finder.castView(view, R.id.start_num_tv, "field 'startNumTv'");
        view = finder.findRequiredView(source, R.id.start_num_ll, "field 'startNumLl'");
        target.startNumLl = (LinearLayout) finder.castView(view, R.id.start_num_ll, "field 'startNumLl'");
        view = finder.findRequiredView(source, R.id.min_markno_ll, "field 'minMarkNoLl'");
        target.minMarkNoLl = (LinearLayout) finder.castView(view, R.id.min_markno_ll, "field 'minMarkNoLl'");
        view = finder.findRequiredView(source, R.id.min_markno_tv, "field 'minMarkNoTv'");
        target.minMarkNoTv = (TextView) finder.castView(view, R.id.min_markno_tv, "field 'minMarkNoTv'");
        view = finder.findRequiredView(source, R.id.max_markno_ll, "field 'maxMarkNoLl'");
        target.maxMarkNoLl = (LinearLayout) finder.castView(view, R.id.max_markno_ll, "field 'maxMarkNoLl'");
        view = finder.findRequiredView(source, R.id.max_markno_tv, "field 'maxMarkNoTv'");
        target.maxMarkNoTv = (TextView) finder.castView(view, R.id.max_markno_tv, "field 'maxMarkNoTv'");
        view = finder.findRequiredView(source, R.id.payment_need_markNo_pop_cb, "field 'paymentNeedMarkNoPopCb'");
        target.paymentNeedMarkNoPopCb = (CheckBox) finder.castView(view, R.id.payment_need_markNo_pop_cb, "field 'paymentNeedMarkNoPopCb'");
        view = finder.findRequiredView(source, R.id.use_receipt_remarks_cb, "field 'useReceiptRemarksCb'");
        target.useReceiptRemarksCb = (CheckBox) finder.castView(view, R.id.use_receipt_remarks_cb, "field 'useReceiptRemarksCb'");
        view = finder.findRequiredView(source, R.id.show_customer_set_cb, "field 'showCustomerSetCb'");
        target.showCustomerSetCb = (CheckBox) finder.castView(view, R.id.show_customer_set_cb, "field 'showCustomerSetCb'");
        view = finder.findRequiredView(source, R.id.hang_markno_set_cb, "field 'hangMarkNoSetCb'");
        target.hangMarkNoSetCb = (CheckBox) finder.castView(view, R.id.hang_markno_set_cb, "field 'hangMarkNoSetCb'");
        // These two fields keep underscore names, and the description strings repeat them exactly
        // as declared.
        view = finder.findRequiredView(source, R.id.hang_wait_ll, "field 'hang_wait_ll'");
        target.hang_wait_ll = (LinearLayout) finder.castView(view, R.id.hang_wait_ll, "field 'hang_wait_ll'");
        view = finder.findRequiredView(source, R.id.hang_wait_cb, "field 'hang_wait_cb'");
        target.hang_wait_cb = (CheckBox) finder.castView(view, R.id.hang_wait_cb, "field 'hang_wait_cb'");
        view = finder.findRequiredView(source, R.id.select_bank_ll, "field 'selectBankLl'");
        target.selectBankLl = (LinearLayout) finder.castView(view, R.id.select_bank_ll, "field 'selectBankLl'");
        view = finder.findRequiredView(source, R.id.bank_tv, "field 'bankTv'");
        target.bankTv = (TextView) finder.castView(view, R.id.bank_tv, "field 'bankTv'");
        view = finder.findRequiredView(source, R.id.tw_invoice_ll, "field 'twInvoiceLl'");
        target.twInvoiceLl = (LinearLayout) finder.castView(view, R.id.tw_invoice_ll, "field 'twInvoiceLl'");
        view = finder.findRequiredView(source, R.id.payment_ll, "field 'paymentLl'");
        target.paymentLl = (LinearLayout) finder.castView(view, R.id.payment_ll, "field 'paymentLl'");
        view = finder.findRequiredView(source, R.id.landi_query_confirm_ll, "field 'landiQueryConfirmLl'");
        target.landiQueryConfirmLl = (LinearLayout) finder.castView(view, R.id.landi_query_confirm_ll, "field 'landiQueryConfirmLl'");
        view = finder.findRequiredView(source, R.id.landi_query_confirm_cb, "field 'landiQueryConfirmCb'");
        target.landiQueryConfirmCb = (CheckBox) finder.castView(view, R.id.landi_query_confirm_cb, "field 'landiQueryConfirmCb'");
        view = finder.findRequiredView(source, R.id.unique_barcode_ll, "field 'uniqueBarcodeLl'");
        target.uniqueBarcodeLl = (LinearLayout) finder.castView(view, R.id.unique_barcode_ll, "field 'uniqueBarcodeLl'");
        // Each lookup is independent of the others, so the order of the pairs has no effect on the
        // result.
        view = finder.findRequiredView(source, R.id.unique_barcode_tv, "field 'uniqueBarcodeTv'");
        target.uniqueBarcodeTv = (TextView) finder.castView(view, R.id.unique_barcode_tv, "field 'uniqueBarcodeTv'");
    }

    /**
     * Called through ButterKnife.unbind from the activity's onDestroy, after onStop has already
     * saved the settings from these widgets.
     */
    @Override
    public void unbind(T target) {
        // Once these fields are null, any listener or lifecycle code that still reads a widget
        // would throw NullPointerException.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.deliveryTypeCb = null;
        target.tableNoCb = null;
        target.useDefaultMarknoCb = null;
        target.startNumTv = null;
        target.startNumLl = null;
        target.minMarkNoLl = null;
        target.minMarkNoTv = null;
        target.maxMarkNoLl = null;
        target.maxMarkNoTv = null;
        target.paymentNeedMarkNoPopCb = null;
        target.useReceiptRemarksCb = null;
        target.showCustomerSetCb = null;
        target.hangMarkNoSetCb = null;
        target.hang_wait_ll = null;
        target.hang_wait_cb = null;
        target.selectBankLl = null;
        target.bankTv = null;
        target.twInvoiceLl = null;
        target.paymentLl = null;
        target.landiQueryConfirmLl = null;
        target.landiQueryConfirmCb = null;
        target.uniqueBarcodeLl = null;
        target.uniqueBarcodeTv = null;
    }
}
