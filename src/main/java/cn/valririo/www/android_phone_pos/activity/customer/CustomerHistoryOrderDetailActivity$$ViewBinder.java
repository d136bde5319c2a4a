/*
 * Binds each view field of the customer history order detail screen to the view with the matching
 * id inside source, and clears those fields again. bind looks up each id with findRequiredView and
 * then casts the view with castView to the field's declared type. unbind sets the same 27 fields
 * back to null. The activity calls ButterKnife.bind(this) right after setContentView, so these
 * lookups run against its inflated layout.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CustomerHistoryOrderDetailActivity$$ViewBinder<T extends CustomerHistoryOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first requires the view: findRequiredView throws with the quoted field
   * description if the id is absent from source. A layout missing any of these 27 ids therefore
   * fails at bind time rather than later through a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries the found view from findRequiredView
    // into the castView that follows.
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    // castView takes its target type from the assigned field, here AutofitTextView, and reports
    // the same description if the view has another class.
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
    view = finder.findRequiredView(source, R.id.customer_tv, "field 'customerTv'");
    target.customerTv = finder.castView(view, R.id.customer_tv, "field 'customerTv'");
    view = finder.findRequiredView(source, R.id.customer_ll, "field 'customerLl'");
    target.customerLl = finder.castView(view, R.id.customer_ll, "field 'customerLl'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl'");
    target.remarkLl = finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
    view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
    target.infoTv = finder.castView(view, R.id.info_tv, "field 'infoTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.deliver_fee_tv, "field 'deliverFeeTv'");
    target.deliverFeeTv = finder.castView(view, R.id.deliver_fee_tv, "field 'deliverFeeTv'");
    view = finder.findRequiredView(source, R.id.deliver_fee_ll, "field 'deliverFeeLl'");
    target.deliverFeeLl = finder.castView(view, R.id.deliver_fee_ll, "field 'deliverFeeLl'");
    view = finder.findRequiredView(source, R.id.tax_fee_tv, "field 'taxFeeTv'");
    target.taxFeeTv = finder.castView(view, R.id.tax_fee_tv, "field 'taxFeeTv'");
    view = finder.findRequiredView(source, R.id.tax_fee_ll, "field 'taxFeeLl'");
    target.taxFeeLl = finder.castView(view, R.id.tax_fee_ll, "field 'taxFeeLl'");
    view = finder.findRequiredView(source, R.id.service_fee_tv, "field 'serviceFeeTv'");
    target.serviceFeeTv = finder.castView(view, R.id.service_fee_tv, "field 'serviceFeeTv'");
    view = finder.findRequiredView(source, R.id.service_fee_ll, "field 'serviceFeeLl'");
    target.serviceFeeLl = finder.castView(view, R.id.service_fee_ll, "field 'serviceFeeLl'");
    view = finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'");
    target.discountTv = finder.castView(view, R.id.discount_tv, "field 'discountTv'");
    view = finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl'");
    target.discountLl = finder.castView(view, R.id.discount_ll, "field 'discountLl'");
    view = finder.findRequiredView(source, R.id.pay_amount_tv, "field 'payAmountTv'");
    target.payAmountTv = finder.castView(view, R.id.pay_amount_tv, "field 'payAmountTv'");
    // The ids ending in ls are cast to the list and scroll classes declared on the activity
    // (NonScrollListView, ScrollView, StaticListView), not to TextView, so the layout must use
    // those classes for these ids.
    view = finder.findRequiredView(source, R.id.payments_ls, "field 'paymentsLs'");
    target.paymentsLs = finder.castView(view, R.id.payments_ls, "field 'paymentsLs'");
    view = finder.findRequiredView(source, R.id.real_take_tv, "field 'realTakeTv'");
    target.realTakeTv = finder.castView(view, R.id.real_take_tv, "field 'realTakeTv'");
    view = finder.findRequiredView(source, R.id.pay_ll, "field 'payLl'");
    target.payLl = finder.castView(view, R.id.pay_ll, "field 'payLl'");
    view = finder.findRequiredView(source, R.id.subtotal_ll, "field 'subtotalLl'");
    target.subtotalLl = finder.castView(view, R.id.subtotal_ll, "field 'subtotalLl'");
    view = finder.findRequiredView(source, R.id.data_ls, "field 'dataLs'");
    target.dataLs = finder.castView(view, R.id.data_ls, "field 'dataLs'");
    view = finder.findRequiredView(source, R.id.print_btn, "field 'printBtn'");
    target.printBtn = finder.castView(view, R.id.print_btn, "field 'printBtn'");
    view = finder.findRequiredView(source, R.id.car_info_ll, "field 'carInfoLl'");
    target.carInfoLl = finder.castView(view, R.id.car_info_ll, "field 'carInfoLl'");
    view = finder.findRequiredView(source, R.id.history_order_ls, "field 'historyOrderLs'");
    target.historyOrderLs = finder.castView(view, R.id.history_order_ls, "field 'historyOrderLs'");
  }

  /**
   * Nulls the same fields that bind set, one for one. A field added to bind needs a matching line
   * here so the activity no longer holds that view after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.customerTv = null;
    target.customerLl = null;
    target.remarkTv = null;
    target.remarkLl = null;
    target.infoTv = null;
    target.qtyTv = null;
    target.amountTv = null;
    target.deliverFeeTv = null;
    target.deliverFeeLl = null;
    target.taxFeeTv = null;
    target.taxFeeLl = null;
    target.serviceFeeTv = null;
    target.serviceFeeLl = null;
    target.discountTv = null;
    target.discountLl = null;
    target.payAmountTv = null;
    target.paymentsLs = null;
    target.realTakeTv = null;
    target.payLl = null;
    target.subtotalLl = null;
    target.dataLs = null;
    target.printBtn = null;
    target.carInfoLl = null;
    target.historyOrderLs = null;
  }
}
