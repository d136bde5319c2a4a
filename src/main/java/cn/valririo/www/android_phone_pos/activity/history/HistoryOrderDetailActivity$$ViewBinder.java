/*
 * Connects HistoryOrderDetailActivity's view fields to the views of its layout and clears them
 * again. bind looks up each field's view by resource id through the Finder and casts it to the
 * field's type; findRequiredView fails when an id is missing, so every id listed here must exist
 * in the layout. The refund, reverse, print and query buttons also get a click listener that
 * forwards to the activity's single onClick. unbind sets the same fields back to null, so it
 * belongs after bind, and the activity must not use those fields once it has run.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticExpandableListView;

import me.grantland.widget.AutofitTextView;

/**
 * ButterKnife finds this class for HistoryOrderDetailActivity and runs bind when the activity
 * calls ButterKnife.bind(this) in onCreate; the bounded type parameter lets a subclass of the
 * activity use the same binder.
 */
public class HistoryOrderDetailActivity$$ViewBinder<T extends HistoryOrderDetailActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * source is where the views are looked up; with the activity as source the Finder searches its
   * content view, so setContentView has to run before this.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only in the error message raised when the id is missing or
    // the view has the wrong type.
    view = finder.findRequiredView(source, R.id.left_iv, "field \'leftIv\'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field \'leftIv\'");
    view = finder.findRequiredView(source, R.id.title_tv, "field \'titleTv\'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field \'titleTv\'");
    view = finder.findRequiredView(source, R.id.right_tv, "field \'rightTv\'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field \'rightTv\'");
    view = finder.findRequiredView(source, R.id.table_tv, "field \'tableTv\'");
    target.tableTv = finder.castView(view, R.id.table_tv, "field \'tableTv\'");
    view = finder.findRequiredView(source, R.id.table_ll, "field \'tableLl\'");
    target.tableLl = finder.castView(view, R.id.table_ll, "field \'tableLl\'");
    view = finder.findRequiredView(source, R.id.customer_tv, "field \'customerTv\'");
    target.customerTv = finder.castView(view, R.id.customer_tv, "field \'customerTv\'");
    view = finder.findRequiredView(source, R.id.customer_ll, "field \'customerLl\'");
    target.customerLl = finder.castView(view, R.id.customer_ll, "field \'customerLl\'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field \'remarkTv\'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field \'remarkTv\'");
    view = finder.findRequiredView(source, R.id.remark_ll, "field \'remarkLl\'");
    target.remarkLl = finder.castView(view, R.id.remark_ll, "field \'remarkLl\'");
    // historyOrderEls, paymentsLs and dataLs are cast to the custom list types and the ScrollView
    // declared on the activity, so the layout must use those classes for these ids or the cast
    // fails.
    view = finder.findRequiredView(source, R.id.history_order_els, "field \'historyOrderEls\'");
    target.historyOrderEls = finder.castView(view, R.id.history_order_els, "field \'historyOrderEls\'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field \'qtyTv\'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field \'qtyTv\'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field \'amountTv\'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field \'amountTv\'");
    view = finder.findRequiredView(source, R.id.deliver_fee_tv, "field \'deliverFeeTv\'");
    target.deliverFeeTv = finder.castView(view, R.id.deliver_fee_tv, "field \'deliverFeeTv\'");
    view = finder.findRequiredView(source, R.id.discount_tv, "field \'discountTv\'");
    target.discountTv = finder.castView(view, R.id.discount_tv, "field \'discountTv\'");
    view = finder.findRequiredView(source, R.id.pay_amount_tv, "field \'payAmountTv\'");
    target.payAmountTv = finder.castView(view, R.id.pay_amount_tv, "field \'payAmountTv\'");
    view = finder.findRequiredView(source, R.id.payments_ls, "field \'paymentsLs\'");
    target.paymentsLs = finder.castView(view, R.id.payments_ls, "field \'paymentsLs\'");
    view = finder.findRequiredView(source, R.id.real_take_tv, "field \'realTakeTv\'");
    target.realTakeTv = finder.castView(view, R.id.real_take_tv, "field \'realTakeTv\'");
    view = finder.findRequiredView(source, R.id.subtotal_ll, "field \'subtotalLl\'");
    target.subtotalLl = finder.castView(view, R.id.subtotal_ll, "field \'subtotalLl\'");
    view = finder.findRequiredView(source, R.id.data_ls, "field \'dataLs\'");
    target.dataLs = finder.castView(view, R.id.data_ls, "field \'dataLs\'");
    // The description names both the field and onClick because this view also gets a listener, so
    // a lookup error can point at either use.
    view = finder.findRequiredView(source, R.id.refund_btn, "field \'refundBtn\' and method \'onClick\'");
    target.refundBtn = finder.castView(view, R.id.refund_btn, "field \'refundBtn\'");
    // Each click goes to the activity's one onClick, which tells the buttons apart by view id;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a posted reset
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reverse_btn, "field \'reverseBtn\' and method \'onClick\'");
    target.reverseBtn = finder.castView(view, R.id.reverse_btn, "field \'reverseBtn\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.print_btn, "field \'printBtn\' and method \'onClick\'");
    target.printBtn = finder.castView(view, R.id.print_btn, "field \'printBtn\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.car_info_ll, "field \'carInfoLl\'");
    target.carInfoLl = finder.castView(view, R.id.car_info_ll, "field \'carInfoLl\'");
    // refundDv is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.refund_dv, "field \'refundDv\'");
    target.refundDv = view;
    view = finder.findRequiredView(source, R.id.refund_qty_tv, "field \'refundQtyTv\'");
    target.refundQtyTv = finder.castView(view, R.id.refund_qty_tv, "field \'refundQtyTv\'");
    view = finder.findRequiredView(source, R.id.refund_payment_tv, "field \'refundPaymentTv\'");
    target.refundPaymentTv = finder.castView(view, R.id.refund_payment_tv, "field \'refundPaymentTv\'");
    view = finder.findRequiredView(source, R.id.refund_amount_tv, "field \'refundAmountTv\'");
    target.refundAmountTv = finder.castView(view, R.id.refund_amount_tv, "field \'refundAmountTv\'");
    view = finder.findRequiredView(source, R.id.refund_ll, "field \'refundLl\'");
    target.refundLl = finder.castView(view, R.id.refund_ll, "field \'refundLl\'");
    view = finder.findRequiredView(source, R.id.pay_ll, "field \'payLl\'");
    target.payLl = finder.castView(view, R.id.pay_ll, "field \'payLl\'");
    view = finder.findRequiredView(source, R.id.deliver_fee_ll, "field \'deliverFeeLl\'");
    target.deliverFeeLl = finder.castView(view, R.id.deliver_fee_ll, "field \'deliverFeeLl\'");
    view = finder.findRequiredView(source, R.id.tax_fee_ll, "field \'taxFeeLl\'");
    target.taxFeeLl = finder.castView(view, R.id.tax_fee_ll, "field \'taxFeeLl\'");
    view = finder.findRequiredView(source, R.id.tax_fee_tv, "field \'taxFeeTv\'");
    target.taxFeeTv = finder.castView(view, R.id.tax_fee_tv, "field \'taxFeeTv\'");
    view = finder.findRequiredView(source, R.id.service_fee_ll, "field \'serviceFeeLl\'");
    target.serviceFeeLl = finder.castView(view, R.id.service_fee_ll, "field \'serviceFeeLl\'");
    view = finder.findRequiredView(source, R.id.service_fee_tv, "field \'serviceFeeTv\'");
    target.serviceFeeTv = finder.castView(view, R.id.service_fee_tv, "field \'serviceFeeTv\'");
    view = finder.findRequiredView(source, R.id.discount_ll, "field \'discountLl\'");
    target.discountLl = finder.castView(view, R.id.discount_ll, "field \'discountLl\'");
    // queryBtn is the fourth and last view given a click listener, after the refund, reverse and
    // print buttons.
    view = finder.findRequiredView(source, R.id.query_btn, "field \'queryBtn\' and method \'onClick\'");
    target.queryBtn = finder.castView(view, R.id.query_btn, "field \'queryBtn\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.real_take_text, "field \'realTakeText\'");
    target.realTakeText = finder.castView(view, R.id.real_take_text, "field \'realTakeText\'");
    view = finder.findRequiredView(source, R.id.shipping_fee_ll, "field \'shippingFeeLl\'");
    target.shippingFeeLl = finder.castView(view, R.id.shipping_fee_ll, "field \'shippingFeeLl\'");
    view = finder.findRequiredView(source, R.id.shipping_fee_tv, "field \'shippingFeeTv\'");
    target.shippingFeeTv = finder.castView(view, R.id.shipping_fee_tv, "field \'shippingFeeTv\'");
    view = finder.findRequiredView(source, R.id.surcharge_ll, "field \'surchargeLl\'");
    target.surchargeLl = finder.castView(view, R.id.surcharge_ll, "field \'surchargeLl\'");
    view = finder.findRequiredView(source, R.id.surcharge_tv, "field \'surchargeTv\'");
    target.surchargeTv = finder.castView(view, R.id.surcharge_tv, "field \'surchargeTv\'");
    view = finder.findRequiredView(source, R.id.tipping_ll, "field \'tippingLl\'");
    target.tippingLl = finder.castView(view, R.id.tipping_ll, "field \'tippingLl\'");
    view = finder.findRequiredView(source, R.id.tipping_tv, "field \'tippingTv\'");
    target.tippingTv = finder.castView(view, R.id.tipping_tv, "field \'tippingTv\'");
  }

  /**
   * Clears every field that bind assigned, in the same order, so the activity holds no view
   * references afterwards; the click listeners set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.tableTv = null;
    target.tableLl = null;
    target.customerTv = null;
    target.customerLl = null;
    target.remarkTv = null;
    target.remarkLl = null;
    target.historyOrderEls = null;
    target.qtyTv = null;
    target.amountTv = null;
    target.deliverFeeTv = null;
    target.discountTv = null;
    target.payAmountTv = null;
    target.paymentsLs = null;
    target.realTakeTv = null;
    target.subtotalLl = null;
    target.dataLs = null;
    target.refundBtn = null;
    target.reverseBtn = null;
    target.printBtn = null;
    target.carInfoLl = null;
    target.refundDv = null;
    target.refundQtyTv = null;
    target.refundPaymentTv = null;
    target.refundAmountTv = null;
    target.refundLl = null;
    target.payLl = null;
    target.deliverFeeLl = null;
    target.taxFeeLl = null;
    target.taxFeeTv = null;
    target.serviceFeeLl = null;
    target.serviceFeeTv = null;
    target.discountLl = null;
    target.queryBtn = null;
    target.realTakeText = null;
    target.shippingFeeLl = null;
    target.shippingFeeTv = null;
    target.surchargeLl = null;
    target.surchargeTv = null;
    target.tippingLl = null;
    target.tippingTv = null;
  }
}
