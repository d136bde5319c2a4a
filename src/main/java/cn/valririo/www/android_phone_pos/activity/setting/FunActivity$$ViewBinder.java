/*
 * Connects the layout's views to FunActivity's view fields and sends clicks on a set of row
 * layouts to FunActivity.onClick. bind looks up each view by resource id in the source and casts
 * it to the type of the field it is stored in. For clickable rows it also attaches a debouncing
 * listener that passes the clicked view to target.onClick. unbind later sets each of those fields
 * back to null. FunActivity.onCreate calls ButterKnife.bind right after setContentView, so every
 * id looked up here must already exist in the inflated layout at that point.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Typed on FunActivity or a subclass. The fields and onClick it touches are reached directly, so
 * they must stay non-private in FunActivity, which shares this package.
 */
public class FunActivity$$ViewBinder<T extends FunActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for every lookup: castView's result goes into the field, while view keeps
        // the plain View so a click listener can be attached afterwards.
        View view;
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        // castView casts to the field's declared type, here ImageView. If the layout uses a
        // different view class, the failure happens at this point and the message names the field.
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, R.id.ip_tv, "field 'ipTv'");
        target.ipTv = finder.castView(view, R.id.ip_tv, "field 'ipTv'");
        view = finder.findRequiredView(source, R.id.fun_tv, "field 'funTv'");
        target.funTv = finder.castView(view, R.id.fun_tv, "field 'funTv'");
        // The message names both the field and onClick because this row is used twice: it is
        // stored in funLl and it is also a click source.
        view = finder.findRequiredView(source, R.id.fun_ll, "field 'funLl' and method 'onClick'");
        target.funLl = finder.castView(view, R.id.fun_ll, "field 'funLl'");
        // After one click is handled, the debouncing listener ignores further clicks until it
        // re-enables itself on the main thread, so a quick double tap on the row opens the mode
        // list only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                // All clickable rows share target.onClick, which tells them apart by v.getId(); p0
                // is the row that was tapped.
                target.onClick(p0);
            }
        });
        // The host printing checkbox is read in exit only when the mode is 0; its table row is
        // shown or hidden by refreshFunView.
        view = finder.findRequiredView(source, R.id.host_print_client_cb, "field 'hostPrintClientCb'");
        target.hostPrintClientCb = finder.castView(view, R.id.host_print_client_cb, "field 'hostPrintClientCb'");
        view = finder.findRequiredView(source, R.id.host_print_client_table_ll, "field 'hostPrintClientTableLl'");
        target.hostPrintClientTableLl = finder.castView(view, R.id.host_print_client_table_ll, "field 'hostPrintClientTableLl'");
        view = finder.findRequiredView(source, R.id.host_ip_tv, "field 'hostIpTv'");
        target.hostIpTv = finder.castView(view, R.id.host_ip_tv, "field 'hostIpTv'");
        // The host address row is both stored and clickable. onClick opens IP input prefilled with
        // hostIpTv's current text.
        view = finder.findRequiredView(source, R.id.host_ip_ll, "field 'hostIpLl' and method 'onClick'");
        target.hostIpLl = finder.castView(view, R.id.host_ip_ll, "field 'hostIpLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        // The start number row forwards to onClick, which opens the start number screen with the
        // current startNum.
        view = finder.findRequiredView(source, R.id.start_num_ll, "field 'startNumLl' and method 'onClick'");
        target.startNumLl = finder.castView(view, R.id.start_num_ll, "field 'startNumLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        // The serial port row follows the same pattern as the rows above: it is stored in a field,
        // then given the same debouncing listener that forwards to onClick.
        view = finder.findRequiredView(source, R.id.serial_port_ll, "field 'serialPortLl' and method 'onClick'");
        target.serialPortLl = finder.castView(view, R.id.serial_port_ll, "field 'serialPortLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        // The promotion row is stored and clickable. Nothing in FunActivity other than onClick
        // uses promotionLl.
        view = finder.findRequiredView(source, R.id.promotion_ll, "field 'promotionLl' and method 'onClick'");
        target.promotionLl = finder.castView(view, R.id.promotion_ll, "field 'promotionLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        // The checkout box is stored by exit in modes 1 and 6 only.
        view = finder.findRequiredView(source, R.id.checkout_cb, "field 'checkoutCb'");
        target.checkoutCb = finder.castView(view, R.id.checkout_cb, "field 'checkoutCb'");
        view = finder.findRequiredView(source, R.id.checkout_ll, "field 'checkoutLl'");
        target.checkoutLl = finder.castView(view, R.id.checkout_ll, "field 'checkoutLl'");
        view = finder.findRequiredView(source, R.id.client_setting_ll, "field 'clientSettingLl'");
        target.clientSettingLl = finder.castView(view, R.id.client_setting_ll, "field 'clientSettingLl'");
        view = finder.findRequiredView(source, R.id.hys_no_dwdh_cb, "field 'hysNoDwdhCb'");
        target.hysNoDwdhCb = finder.castView(view, R.id.hys_no_dwdh_cb, "field 'hysNoDwdhCb'");
        view = finder.findRequiredView(source, R.id.start_num_tv, "field 'startNumTv'");
        target.startNumTv = finder.castView(view, R.id.start_num_tv, "field 'startNumTv'");
        // The id and the field name differ here (hys_payment_cb goes into paymentTypeCb), and
        // likewise for hys_mode_cb, hys_et and hys_delivery_cb. Renaming either side means
        // changing the pair together.
        view = finder.findRequiredView(source, R.id.hys_payment_cb, "field 'paymentTypeCb'");
        target.paymentTypeCb = finder.castView(view, R.id.hys_payment_cb, "field 'paymentTypeCb'");
        view = finder.findRequiredView(source, R.id.hys_mode_cb, "field 'modeCb'");
        target.modeCb = finder.castView(view, R.id.hys_mode_cb, "field 'modeCb'");
        view = finder.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow'");
        target.ivArrow = finder.castView(view, R.id.iv_arrow, "field 'ivArrow'");
        view = finder.findRequiredView(source, R.id.hys_et, "field 'deliveryEt'");
        target.deliveryEt = finder.castView(view, R.id.hys_et, "field 'deliveryEt'");
        view = finder.findRequiredView(source, R.id.hys_delivery_cb, "field 'deliveryCb'");
        target.deliveryCb = finder.castView(view, R.id.hys_delivery_cb, "field 'deliveryCb'");
        view = finder.findRequiredView(source, R.id.ll_takeout, "field 'llTakeout'");
        target.llTakeout = finder.castView(view, R.id.ll_takeout, "field 'llTakeout'");
        // This view is cast to RecyclerView. FunActivity.initColorList gives it a horizontal
        // layout manager and the theme colour adapter after binding.
        view = finder.findRequiredView(source, R.id.rv_color, "field 'rvClolor'");
        target.rvClolor = finder.castView(view, R.id.rv_color, "field 'rvClolor'");
        view = finder.findRequiredView(source, R.id.hys_customer_cb, "field 'hysCustomerCb'");
        target.hysCustomerCb = finder.castView(view, R.id.hys_customer_cb, "field 'hysCustomerCb'");
        view = finder.findRequiredView(source, R.id.hys_print_based_clound_cb, "field 'hysPrintBaseCloundCb'");
        target.hysPrintBaseCloundCb = finder.castView(view, R.id.hys_print_based_clound_cb, "field 'hysPrintBaseCloundCb'");
        view = finder.findRequiredView(source, R.id.hys_nets_cb, "field 'hysNetsCb'");
        target.hysNetsCb = finder.castView(view, R.id.hys_nets_cb, "field 'hysNetsCb'");
        // This row opens the port selector. onClick searches availableSerialPorts for the current
        // path to preselect it.
        view = finder.findRequiredView(source, R.id.nets_serial_port_ll, "field 'netsSerialPortLl' and method 'onClick'");
        target.netsSerialPortLl = finder.castView(view, R.id.nets_serial_port_ll, "field 'netsSerialPortLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        // The credit row is shown or hidden together with netsSerialPortLl, in onCreate and in
        // hysNetsCb's listener.
        view = finder.findRequiredView(source, R.id.nets_credit_ll, "field 'netsCreditLl'");
        target.netsCreditLl = finder.castView(view, R.id.nets_credit_ll, "field 'netsCreditLl'");
        view = finder.findRequiredView(source, R.id.nets_serial_port_tv, "field 'netsSerialPortTv'");
        target.netsSerialPortTv = finder.castView(view, R.id.nets_serial_port_tv, "field 'netsSerialPortTv'");
        view = finder.findRequiredView(source, R.id.hys_food_card_cb, "field 'hysFoodCardCb'");
        target.hysFoodCardCb = finder.castView(view, R.id.hys_food_card_cb, "field 'hysFoodCardCb'");
        view = finder.findRequiredView(source, R.id.serial_port_tv, "field 'serialPortTv'");
        target.serialPortTv = finder.castView(view, R.id.serial_port_tv, "field 'serialPortTv'");
        view = finder.findRequiredView(source, R.id.hys_nets_credit_cb, "field 'hysNetsCreditCb'");
        target.hysNetsCreditCb = finder.castView(view, R.id.hys_nets_credit_cb, "field 'hysNetsCreditCb'");
        view = finder.findRequiredView(source, R.id.auto_login_et, "field 'autoLoginEt'");
        target.autoLoginEt = finder.castView(view, R.id.auto_login_et, "field 'autoLoginEt'");
        view = finder.findRequiredView(source, R.id.boot_auto_login_cb, "field 'bootAutoLoginCb'");
        target.bootAutoLoginCb = finder.castView(view, R.id.boot_auto_login_cb, "field 'bootAutoLoginCb'");
        // The scroll view holds the mode 4 options; refreshFunView makes it visible only in full
        // or retail mode.
        view = finder.findRequiredView(source, R.id.hys_scrollview, "field 'hysScrollview'");
        target.hysScrollview = finder.castView(view, R.id.hys_scrollview, "field 'hysScrollview'");
        view = finder.findRequiredView(source, R.id.hys_other_ll, "field 'hysOtherLl'");
        target.hysOtherLl = finder.castView(view, R.id.hys_other_ll, "field 'hysOtherLl'");
        view = finder.findRequiredView(source, R.id.hys_discount_cb, "field 'hysDiscountCb'");
        target.hysDiscountCb = finder.castView(view, R.id.hys_discount_cb, "field 'hysDiscountCb'");
        view = finder.findRequiredView(source, R.id.hys_discount_ll, "field 'hysDiscountLl'");
        target.hysDiscountLl = finder.castView(view, R.id.hys_discount_ll, "field 'hysDiscountLl'");
        view = finder.findRequiredView(source, R.id.retail_voice_ll, "field 'retailVoiceLl'");
        target.retailVoiceLl = finder.castView(view, R.id.retail_voice_ll, "field 'retailVoiceLl'");
        view = finder.findRequiredView(source, R.id.retail_voice_cb, "field 'retailVoiceCb'");
        target.retailVoiceCb = finder.castView(view, R.id.retail_voice_cb, "field 'retailVoiceCb'");
        // This row shows only in retail mode. A click opens the selector over
        // CurrencyConfig.scaleBarcodeTypeNames.
        view = finder.findRequiredView(source, R.id.scale_barcode_set_ll, "field 'scaleBarcodeSetLl' and method 'onClick'");
        target.scaleBarcodeSetLl = finder.castView(view, R.id.scale_barcode_set_ll, "field 'scaleBarcodeSetLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.scale_barcode_tv, "field 'scaleBarcodeTv'");
        target.scaleBarcodeTv = finder.castView(view, R.id.scale_barcode_tv, "field 'scaleBarcodeTv'");
        view = finder.findRequiredView(source, R.id.hys_wxfacelogin_cb, "field 'hysWxfaceloginCb'");
        target.hysWxfaceloginCb = finder.castView(view, R.id.hys_wxfacelogin_cb, "field 'hysWxfaceloginCb'");
        view = finder.findRequiredView(source, R.id.hys_weebopay_cb, "field 'hysWeeboPayCb'");
        target.hysWeeboPayCb = finder.castView(view, R.id.hys_weebopay_cb, "field 'hysWeeboPayCb'");
        // This settings row is clickable and is hidden or shown by hysWeeboPayCb's listener.
        view = finder.findRequiredView(source, R.id.hys_weebopay_setting_ll, "field 'hysWeeboPaySettingLl' and method 'onClick'");
        target.hysWeeboPaySettingLl = finder.castView(view, R.id.hys_weebopay_setting_ll, "field 'hysWeeboPaySettingLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        // The row and checkbox are bound here; refreshFunView shows the row only when a certain
        // package is installed.
        view = finder.findRequiredView(source, R.id.sunmi_pay_ll, "field 'sunmiPayLl'");
        target.sunmiPayLl = finder.castView(view, R.id.sunmi_pay_ll, "field 'sunmiPayLl'");
        view = finder.findRequiredView(source, R.id.sunmi_pay_cb, "field 'sunmiPayCb'");
        target.sunmiPayCb = finder.castView(view, R.id.sunmi_pay_cb, "field 'sunmiPayCb'");
        // This text view keeps the same snake_case name as its id. The clickable row around it,
        // hys_no_input_ll, is bound last and has no field.
        view = finder.findRequiredView(source, R.id.hys_no_input_tv, "field 'hys_no_input_tv'");
        target.hys_no_input_tv = finder.castView(view, R.id.hys_no_input_tv, "field 'hys_no_input_tv'");
        view = finder.findRequiredView(source, R.id.check_out_in_main_ll, "field 'checkOutInMainLl'");
        target.checkOutInMainLl = finder.castView(view, R.id.check_out_in_main_ll, "field 'checkOutInMainLl'");
        view = finder.findRequiredView(source, R.id.check_out_in_main_cb, "field 'checkOutInMainCb'");
        target.checkOutInMainCb = finder.castView(view, R.id.check_out_in_main_cb, "field 'checkOutInMainCb'");
        view = finder.findRequiredView(source, R.id.hys_shengsida_cb, "field 'hys_shengsida_cb'");
        target.hys_shengsida_cb = finder.castView(view, R.id.hys_shengsida_cb, "field 'hys_shengsida_cb'");
        // This row opens the port selector for shengsidaSerialPort; hys_shengsida_cb's listener
        // shows or hides it.
        view = finder.findRequiredView(source, R.id.shengsida_serial_port_ll, "field 'shengsida_serial_port_ll' and method 'onClick'");
        target.shengsida_serial_port_ll = finder.castView(view, R.id.shengsida_serial_port_ll, "field 'shengsida_serial_port_ll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.shengsida_serial_port_tv, "field 'shengsida_serial_port_tv'");
        target.shengsida_serial_port_tv = finder.castView(view, R.id.shengsida_serial_port_tv, "field 'shengsida_serial_port_tv'");
        // The face login row is made visible only for one company value in onCreate, where the
        // checkbox also gets its listener.
        view = finder.findRequiredView(source, R.id.customer_login_by_face_ll, "field 'customerLoginByFaceLl'");
        target.customerLoginByFaceLl = finder.castView(view, R.id.customer_login_by_face_ll, "field 'customerLoginByFaceLl'");
        view = finder.findRequiredView(source, R.id.customer_login_by_face_cb, "field 'customerLoginByFaceCb'");
        target.customerLoginByFaceCb = finder.castView(view, R.id.customer_login_by_face_cb, "field 'customerLoginByFaceCb'");
        // This row shows only in mode 6. A click opens a text input whose result is stored
        // immediately.
        view = finder.findRequiredView(source, R.id.device_name_ll, "field 'device_name_ll' and method 'onClick'");
        target.device_name_ll = finder.castView(view, R.id.device_name_ll, "field 'device_name_ll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.device_name_tv, "field 'device_name_tv'");
        target.device_name_tv = finder.castView(view, R.id.device_name_tv, "field 'device_name_tv'");
        // A click on this row starts TyroSettingActivity; the row is shown only for one company
        // value.
        view = finder.findRequiredView(source, R.id.tyro_setting_ll, "field 'tyro_setting_ll' and method 'onClick'");
        target.tyro_setting_ll = finder.castView(view, R.id.tyro_setting_ll, "field 'tyro_setting_ll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        // A click opens a text input prefilled from adyen_sn_tv, and the result is stored at once.
        view = finder.findRequiredView(source, R.id.adyen_setting_ll, "field 'adyen_setting_ll' and method 'onClick'");
        target.adyen_setting_ll = finder.castView(view, R.id.adyen_setting_ll, "field 'adyen_setting_ll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        // This text view shows the terminal serial number kept in AppConfig, or the value just
        // typed into the dialog.
        view = finder.findRequiredView(source, R.id.adyen_sn_tv, "field 'adyen_sn_tv'");
        target.adyen_sn_tv = finder.castView(view, R.id.adyen_sn_tv, "field 'adyen_sn_tv'");
        view = finder.findRequiredView(source, R.id.tyro_customer_pay_ll, "field 'tyro_customer_pay_ll'");
        target.tyro_customer_pay_ll = finder.castView(view, R.id.tyro_customer_pay_ll, "field 'tyro_customer_pay_ll'");
        view = finder.findRequiredView(source, R.id.tyro_customer_pay_cb, "field 'tyro_customer_pay_cb'");
        target.tyro_customer_pay_cb = finder.castView(view, R.id.tyro_customer_pay_cb, "field 'tyro_customer_pay_cb'");
        // This view is bound only for its click: no field stores it, so unbind has nothing to
        // clear for it, and the message names only the method.
        view = finder.findRequiredView(source, R.id.hys_no_input_ll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears the view references held by the activity. It covers exactly the fields that bind
     * assigned, in the same order, so a field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        // After this, any FunActivity code that reaches these fields sees null.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.ipTv = null;
        target.funTv = null;
        target.funLl = null;
        target.hostPrintClientCb = null;
        target.hostPrintClientTableLl = null;
        target.hostIpTv = null;
        target.hostIpLl = null;
        target.startNumLl = null;
        target.serialPortLl = null;
        target.promotionLl = null;
        target.checkoutCb = null;
        target.checkoutLl = null;
        target.clientSettingLl = null;
        target.hysNoDwdhCb = null;
        target.startNumTv = null;
        target.paymentTypeCb = null;
        target.modeCb = null;
        target.ivArrow = null;
        target.deliveryEt = null;
        target.deliveryCb = null;
        target.llTakeout = null;
        target.rvClolor = null;
        target.hysCustomerCb = null;
        target.hysPrintBaseCloundCb = null;
        target.hysNetsCb = null;
        target.netsSerialPortLl = null;
        target.netsCreditLl = null;
        target.netsSerialPortTv = null;
        target.hysFoodCardCb = null;
        target.serialPortTv = null;
        target.hysNetsCreditCb = null;
        target.autoLoginEt = null;
        target.bootAutoLoginCb = null;
        target.hysScrollview = null;
        target.hysOtherLl = null;
        target.hysDiscountCb = null;
        target.hysDiscountLl = null;
        target.retailVoiceLl = null;
        target.retailVoiceCb = null;
        target.scaleBarcodeSetLl = null;
        target.scaleBarcodeTv = null;
        target.hysWxfaceloginCb = null;
        target.hysWeeboPayCb = null;
        target.hysWeeboPaySettingLl = null;
        target.sunmiPayLl = null;
        target.sunmiPayCb = null;
        target.hys_no_input_tv = null;
        target.checkOutInMainLl = null;
        target.checkOutInMainCb = null;
        target.hys_shengsida_cb = null;
        target.shengsida_serial_port_ll = null;
        target.shengsida_serial_port_tv = null;
        target.customerLoginByFaceLl = null;
        target.customerLoginByFaceCb = null;
        target.device_name_ll = null;
        target.device_name_tv = null;
        target.tyro_setting_ll = null;
        target.adyen_setting_ll = null;
        target.adyen_sn_tv = null;
        target.tyro_customer_pay_ll = null;
        // This is the last stored view. hys_no_input_ll has no field, so it does not appear in
        // this list.
        target.tyro_customer_pay_cb = null;
    }
}
