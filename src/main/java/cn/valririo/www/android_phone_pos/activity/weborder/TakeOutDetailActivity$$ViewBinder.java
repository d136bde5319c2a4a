/*
 * Connects each view field of the takeout detail activity to the view with the matching resource
 * id, and wires seven of those views to the activity's single onClick(View) handler. bind looks up
 * each id with findRequiredView, which throws when the id is missing, so the activity layout must
 * contain every id listed. castView then converts the view to the field's declared type. unbind
 * sets every field back to null so the activity keeps no view references afterwards. The fields
 * are assigned directly, which is why the activity declares them package-private in the same
 * package.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The type bound T lets this binder serve the activity or any subclass of it, since it only
 * touches fields and the onClick method declared on the activity.
 */
public class TakeOutDetailActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.weborder.TakeOutDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Called with the activity as both target and source; the Finder decides how source is searched
   * for ids. The single local view is reused for every lookup, and each click listener is attached
   * to it before the variable is reassigned to the next lookup.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
    view = finder.findRequiredView(source, R.id.delivery_tv, "field 'deliveryTv'");
    target.deliveryTv = finder.castView(view, R.id.delivery_tv, "field 'deliveryTv'");
    view = finder.findRequiredView(source, R.id.customer_info_tv, "field 'customerInfoTv'");
    target.customerInfoTv = finder.castView(view, R.id.customer_info_tv, "field 'customerInfoTv'");
    view = finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl'");
    target.remarkLl = finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.product_lv, "field 'productLv'");
    target.productLv = finder.castView(view, R.id.product_lv, "field 'productLv'");
    view = finder.findRequiredView(source, R.id.order_fee_ll, "field 'orderFeeLl'");
    target.orderFeeLl = finder.castView(view, R.id.order_fee_ll, "field 'orderFeeLl'");
    view = finder.findRequiredView(source, R.id.order_pay_ll, "field 'orderPayLl'");
    target.orderPayLl = finder.castView(view, R.id.order_pay_ll, "field 'orderPayLl'");
    // The description names both the field and the method, so a missing or wrongly typed view
    // reports both in its error message.
    view = finder.findRequiredView(source, R.id.order_receive_tv, "field 'orderReceiveTv' and method 'onClick'");
    target.orderReceiveTv = finder.castView(view, R.id.order_receive_tv, "field 'orderReceiveTv'");
    // The debouncing listener ignores further clicks until its re-enable step runs on the main
    // thread, so a fast double tap reaches onClick once. The activity's own ClickGuard check on
    // the delivery button sits behind this one.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          // Every clickable view forwards to the same handler, which tells them apart by
          // v.getId(); a new clickable id also needs a case there.
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.order_kds_tv, "field 'orderKdsTv' and method 'onClick'");
    target.orderKdsTv = finder.castView(view, R.id.order_kds_tv, "field 'orderKdsTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.order_delivery_tv, "field 'orderDeliveryTv' and method 'onClick'");
    target.orderDeliveryTv = finder.castView(view, R.id.order_delivery_tv, "field 'orderDeliveryTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.order_checkout_tv, "field 'orderCheckoutTv' and method 'onClick'");
    target.orderCheckoutTv = finder.castView(view, R.id.order_checkout_tv, "field 'orderCheckoutTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    // The field is dateTimeTv while the id is datetime_tv; the lookup goes by id, so the
    // difference in casing has no effect.
    view = finder.findRequiredView(source, R.id.datetime_tv, "field 'dateTimeTv'");
    target.dateTimeTv = finder.castView(view, R.id.datetime_tv, "field 'dateTimeTv'");
    view = finder.findRequiredView(source, R.id.order_kds_ll, "field 'orderKdsLl'");
    target.orderKdsLl = finder.castView(view, R.id.order_kds_ll, "field 'orderKdsLl'");
    view = finder.findRequiredView(source, R.id.order_kds_arrow, "field 'orderKdsArrow'");
    target.orderKdsArrow = finder.castView(view, R.id.order_kds_arrow, "field 'orderKdsArrow'");
    view = finder.findRequiredView(source, R.id.line_fl, "field 'lineFl'");
    target.lineFl = finder.castView(view, R.id.line_fl, "field 'lineFl'");
    view = finder.findRequiredView(source, R.id.indicator_iv, "field 'indicatorIv'");
    target.indicatorIv = finder.castView(view, R.id.indicator_iv, "field 'indicatorIv'");
    // deliverLl is a layout container rather than a text view, yet it forwards to the same
    // onClick, which opens the delivery detail screen for it.
    view = finder.findRequiredView(source, R.id.deliver_ll, "field 'deliverLl' and method 'onClick'");
    target.deliverLl = finder.castView(view, R.id.deliver_ll, "field 'deliverLl'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.delivertype_iv, "field 'deliverTypeIv'");
    target.deliverTypeIv = finder.castView(view, R.id.delivertype_iv, "field 'deliverTypeIv'");
    view = finder.findRequiredView(source, R.id.delivertype_tv, "field 'deliverTypeTv'");
    target.deliverTypeTv = finder.castView(view, R.id.delivertype_tv, "field 'deliverTypeTv'");
    view = finder.findRequiredView(source, R.id.deliver_status_tv, "field 'deliverStatusTv'");
    target.deliverStatusTv = finder.castView(view, R.id.deliver_status_tv, "field 'deliverStatusTv'");
    view = finder.findRequiredView(source, R.id.copy_btn, "field 'copy_btn' and method 'onClick'");
    target.copy_btn = finder.castView(view, R.id.copy_btn, "field 'copy_btn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.re_print_btn, "field 're_print_btn' and method 'onClick'");
    target.re_print_btn = finder.castView(view, R.id.re_print_btn, "field 're_print_btn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.sn_select_info_tv, "field 'sn_select_info_tv'");
    target.sn_select_info_tv = finder.castView(view, R.id.sn_select_info_tv, "field 'sn_select_info_tv'");
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.titleTv = null;
    target.rightTv = null;
    target.deliveryTv = null;
    target.customerInfoTv = null;
    target.remarkLl = null;
    target.remarkTv = null;
    target.productLv = null;
    target.orderFeeLl = null;
    target.orderPayLl = null;
    target.orderReceiveTv = null;
    target.orderKdsTv = null;
    target.orderDeliveryTv = null;
    target.orderCheckoutTv = null;
    target.dateTimeTv = null;
    target.orderKdsLl = null;
    target.orderKdsArrow = null;
    target.lineFl = null;
    target.indicatorIv = null;
    target.deliverLl = null;
    target.deliverTypeIv = null;
    target.deliverTypeTv = null;
    target.deliverStatusTv = null;
    target.copy_btn = null;
    target.re_print_btn = null;
    target.sn_select_info_tv = null;
  }
}
