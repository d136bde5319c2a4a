/*
 * Connects KitchenPrinterActivity's view fields to the views of a layout and later clears them.
 * bind looks up each id in source through the ButterKnife Finder, checks that the view exists and
 * has the field's type, and stores it on the target; unbind sets the same fields back to null.
 * bind must run after the target's content view is in place, because every lookup is required and
 * fails otherwise. The fields are only usable between bind and unbind. Each id is passed with a
 * description naming its field, so a failure message says which field could not be filled.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Typed to KitchenPrinterActivity or a subclass so each assignment can write the activity's fields
 * directly; this works because the fields have no access modifier and this class shares the
 * activity's package.
 */
public class KitchenPrinterActivity$$ViewBinder<T extends KitchenPrinterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views, which is the activity itself when it calls
   * ButterKnife.bind(this), and finder decides how that search is done. For each pair of calls,
   * findRequiredView throws with the quoted description when the id is absent, and castView casts
   * to the field's declared type, throwing with the same description on a mismatch. A failure
   * stops binding, so fields after the failing one stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.net_kitchen_printer_cb, "field 'netKitchenPrinterCb'");
    target.netKitchenPrinterCb = finder.castView(view, R.id.net_kitchen_printer_cb, "field 'netKitchenPrinterCb'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_0_tv, "field 'kitchenIp0Tv'");
    target.kitchenIp0Tv = finder.castView(view, R.id.kitchen_ip_0_tv, "field 'kitchenIp0Tv'");
    view = finder.findRequiredView(source, R.id.kitchen_0_tablet_tv, "field 'kitchen0TabletTv'");
    target.kitchen0TabletTv = finder.castView(view, R.id.kitchen_0_tablet_tv, "field 'kitchen0TabletTv'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_0_ll, "field 'kitchenIp0Ll'");
    target.kitchenIp0Ll = finder.castView(view, R.id.kitchen_ip_0_ll, "field 'kitchenIp0Ll'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_1_tv, "field 'kitchenIp1Tv'");
    target.kitchenIp1Tv = finder.castView(view, R.id.kitchen_ip_1_tv, "field 'kitchenIp1Tv'");
    view = finder.findRequiredView(source, R.id.kitchen_1_tablet_tv, "field 'kitchen1TabletTv'");
    target.kitchen1TabletTv = finder.castView(view, R.id.kitchen_1_tablet_tv, "field 'kitchen1TabletTv'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_1_ll, "field 'kitchenIp1Ll'");
    target.kitchenIp1Ll = finder.castView(view, R.id.kitchen_ip_1_ll, "field 'kitchenIp1Ll'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_2_tv, "field 'kitchenIp2Tv'");
    target.kitchenIp2Tv = finder.castView(view, R.id.kitchen_ip_2_tv, "field 'kitchenIp2Tv'");
    view = finder.findRequiredView(source, R.id.kitchen_2_tablet_tv, "field 'kitchen2TabletTv'");
    target.kitchen2TabletTv = finder.castView(view, R.id.kitchen_2_tablet_tv, "field 'kitchen2TabletTv'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_2_ll, "field 'kitchenIp2Ll'");
    target.kitchenIp2Ll = finder.castView(view, R.id.kitchen_ip_2_ll, "field 'kitchenIp2Ll'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_3_tv, "field 'kitchenIp3Tv'");
    target.kitchenIp3Tv = finder.castView(view, R.id.kitchen_ip_3_tv, "field 'kitchenIp3Tv'");
    view = finder.findRequiredView(source, R.id.kitchen_3_tablet_tv, "field 'kitchen3TabletTv'");
    target.kitchen3TabletTv = finder.castView(view, R.id.kitchen_3_tablet_tv, "field 'kitchen3TabletTv'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_3_ll, "field 'kitchenIp3Ll'");
    target.kitchenIp3Ll = finder.castView(view, R.id.kitchen_ip_3_ll, "field 'kitchenIp3Ll'");
    view = finder.findRequiredView(source, R.id.old_kitchen_ll, "field 'oldKitchenLl'");
    target.oldKitchenLl = finder.castView(view, R.id.old_kitchen_ll, "field 'oldKitchenLl'");
    view = finder.findRequiredView(source, R.id.net_kitchen_ll, "field 'netKitchenLl'");
    target.netKitchenLl = finder.castView(view, R.id.net_kitchen_ll, "field 'netKitchenLl'");
    view = finder.findRequiredView(source, R.id.w58_kitchen_cb, "field 'w58KitchenCb'");
    target.w58KitchenCb = finder.castView(view, R.id.w58_kitchen_cb, "field 'w58KitchenCb'");
    view = finder.findRequiredView(source, R.id.w58_kitchen_ll, "field 'w58KitchenLl'");
    target.w58KitchenLl = finder.castView(view, R.id.w58_kitchen_ll, "field 'w58KitchenLl'");
    view = finder.findRequiredView(source, R.id.one_0_cb, "field 'one0Cb'");
    target.one0Cb = finder.castView(view, R.id.one_0_cb, "field 'one0Cb'");
    view = finder.findRequiredView(source, R.id.host_one_info_ll, "field 'hostOneInfoLl'");
    target.hostOneInfoLl = finder.castView(view, R.id.host_one_info_ll, "field 'hostOneInfoLl'");
    view = finder.findRequiredView(source, R.id.one_str_tv, "field 'oneStrTv'");
    target.oneStrTv = finder.castView(view, R.id.one_str_tv, "field 'oneStrTv'");
    view = finder.findRequiredView(source, R.id.one_cb, "field 'oneCb'");
    target.oneCb = finder.castView(view, R.id.one_cb, "field 'oneCb'");
    view = finder.findRequiredView(source, R.id.one_info_ll, "field 'oneInfoLl'");
    target.oneInfoLl = finder.castView(view, R.id.one_info_ll, "field 'oneInfoLl'");
    // The title bar views are bound here as well; titleTv is cast to AutofitTextView because that
    // is the field's declared type.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.use_net_ll, "field 'useNetLl'");
    target.useNetLl = finder.castView(view, R.id.use_net_ll, "field 'useNetLl'");
    view = finder.findRequiredView(source, R.id.content_ll, "field 'contentLl'");
    target.contentLl = finder.castView(view, R.id.content_ll, "field 'contentLl'");
    view = finder.findRequiredView(source, R.id.nothing_ll, "field 'nothingLl'");
    target.nothingLl = finder.castView(view, R.id.nothing_ll, "field 'nothingLl'");
    // The layout id kitchen_use_receipt_printer_cb and the field name kitchenUseReceiptCb differ,
    // and the description uses the field name, so an error points at the Java field.
    view = finder.findRequiredView(source, R.id.kitchen_use_receipt_printer_cb, "field 'kitchenUseReceiptCb'");
    target.kitchenUseReceiptCb = finder.castView(view, R.id.kitchen_use_receipt_printer_cb, "field 'kitchenUseReceiptCb'");
    view = finder.findRequiredView(source, R.id.kitchen_info_ll, "field 'kitchenInfoLl'");
    target.kitchenInfoLl = finder.castView(view, R.id.kitchen_info_ll, "field 'kitchenInfoLl'");
    view = finder.findRequiredView(source, R.id.is_reverse_print_cb, "field 'isReversePrintCb'");
    target.isReversePrintCb = finder.castView(view, R.id.is_reverse_print_cb, "field 'isReversePrintCb'");
    view = finder.findRequiredView(source, R.id.use_host_printer_ll, "field 'use_host_printer_ll'");
    target.use_host_printer_ll = finder.castView(view, R.id.use_host_printer_ll, "field 'use_host_printer_ll'");
    view = finder.findRequiredView(source, R.id.use_host_printer_cb, "field 'use_host_printer_cb'");
    target.use_host_printer_cb = finder.castView(view, R.id.use_host_printer_cb, "field 'use_host_printer_cb'");
    // use_host_printer_dv is declared as a plain View, so the found view is stored without the
    // castView step.
    view = finder.findRequiredView(source, R.id.use_host_printer_dv, "field 'use_host_printer_dv'");
    target.use_host_printer_dv = view;
  }

  /**
   * Clears every field that bind assigned, in the same order, so the activity holds no view
   * references afterwards; the views themselves are left untouched. Reading any of these fields
   * after unbind yields null.
   */
  @Override public void unbind(T target) {
    target.netKitchenPrinterCb = null;
    target.kitchenIp0Tv = null;
    target.kitchen0TabletTv = null;
    target.kitchenIp0Ll = null;
    target.kitchenIp1Tv = null;
    target.kitchen1TabletTv = null;
    target.kitchenIp1Ll = null;
    target.kitchenIp2Tv = null;
    target.kitchen2TabletTv = null;
    target.kitchenIp2Ll = null;
    target.kitchenIp3Tv = null;
    target.kitchen3TabletTv = null;
    target.kitchenIp3Ll = null;
    target.oldKitchenLl = null;
    target.netKitchenLl = null;
    target.w58KitchenCb = null;
    target.w58KitchenLl = null;
    target.one0Cb = null;
    target.hostOneInfoLl = null;
    target.oneStrTv = null;
    target.oneCb = null;
    target.oneInfoLl = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.useNetLl = null;
    target.contentLl = null;
    target.nothingLl = null;
    target.kitchenUseReceiptCb = null;
    target.kitchenInfoLl = null;
    target.isReversePrintCb = null;
    target.use_host_printer_ll = null;
    target.use_host_printer_cb = null;
    target.use_host_printer_dv = null;
  }
}
