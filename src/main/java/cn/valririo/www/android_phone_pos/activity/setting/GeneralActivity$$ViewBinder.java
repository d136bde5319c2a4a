/*
 * Connects the settings screen's view fields to their layout views and routes taps on five rows to
 * the screen's click handler. bind looks up each view by id, casts it to the field's type and
 * stores it on the target. Five rows get a tap listener: four are also stored as fields, and the
 * notify-interval and currency-symbol rows are only wired for taps. unbind clears the same fields
 * afterwards, so the screen's fields are usable only between the two calls.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The type bound T must be the settings screen or a subclass, because bind writes directly into
 * its package-private view fields.
 */
public class GeneralActivity$$ViewBinder<T extends GeneralActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.use_receipt_remarks_cb, "field 'useReceiptRemarksCb'");
    target.useReceiptRemarksCb = finder.castView(view, R.id.use_receipt_remarks_cb, "field 'useReceiptRemarksCb'");
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.customer_use_m1_card_cb, "field 'customerUseM1CardCb'");
    target.customerUseM1CardCb = finder.castView(view, R.id.customer_use_m1_card_cb, "field 'customerUseM1CardCb'");
    view = finder.findRequiredView(source, R.id.customer_use_m1_card_ll, "field 'customerUseM1CardLl'");
    target.customerUseM1CardLl = finder.castView(view, R.id.customer_use_m1_card_ll, "field 'customerUseM1CardLl'");
    view = finder.findRequiredView(source, R.id.notify_interval_tv, "field 'notifyIntervalTv'");
    target.notifyIntervalTv = finder.castView(view, R.id.notify_interval_tv, "field 'notifyIntervalTv'");
    // This row is both stored as a field and made clickable, so its description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.check_mode_ll, "field 'checkModeLl' and method 'onClick'");
    target.checkModeLl = finder.castView(view, R.id.check_mode_ll, "field 'checkModeLl'");
    // The debouncing listener from the same library drops taps that follow one another too
    // quickly, so one tap opens at most one selection screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable rows share the target's single onClick, which tells them apart by view id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_mode_tv, "field 'checkModeTv'");
    target.checkModeTv = finder.castView(view, R.id.check_mode_tv, "field 'checkModeTv'");
    view = finder.findRequiredView(source, R.id.combine_cb, "field 'combineCb'");
    target.combineCb = finder.castView(view, R.id.combine_cb, "field 'combineCb'");
    view = finder.findRequiredView(source, R.id.guider_notice_cb, "field 'guiderNoticeCb'");
    target.guiderNoticeCb = finder.castView(view, R.id.guider_notice_cb, "field 'guiderNoticeCb'");
    view = finder.findRequiredView(source, R.id.currency_symbol_tv, "field 'currencySymbolTv'");
    target.currencySymbolTv = finder.castView(view, R.id.currency_symbol_tv, "field 'currencySymbolTv'");
    view = finder.findRequiredView(source, R.id.pay_voice_ll, "field 'payVoiceLl'");
    target.payVoiceLl = finder.castView(view, R.id.pay_voice_ll, "field 'payVoiceLl'");
    view = finder.findRequiredView(source, R.id.pay_voice_cb, "field 'payVoiceCb'");
    target.payVoiceCb = finder.castView(view, R.id.pay_voice_cb, "field 'payVoiceCb'");
    view = finder.findRequiredView(source, R.id.ticket_save_time_ll, "field 'ticket_save_time_ll' and method 'onClick'");
    target.ticket_save_time_ll = finder.castView(view, R.id.ticket_save_time_ll, "field 'ticket_save_time_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ticket_save_time_tv, "field 'ticket_save_time_tv'");
    target.ticket_save_time_tv = finder.castView(view, R.id.ticket_save_time_tv, "field 'ticket_save_time_tv'");
    view = finder.findRequiredView(source, R.id.add_customer_need_guider_ll, "field 'add_customer_need_guider_ll'");
    target.add_customer_need_guider_ll = finder.castView(view, R.id.add_customer_need_guider_ll, "field 'add_customer_need_guider_ll'");
    view = finder.findRequiredView(source, R.id.add_customer_need_guider_cb, "field 'add_customer_need_guider_cb'");
    target.add_customer_need_guider_cb = finder.castView(view, R.id.add_customer_need_guider_cb, "field 'add_customer_need_guider_cb'");
    view = finder.findRequiredView(source, R.id.rfid_ll, "field 'rfid_ll'");
    target.rfid_ll = finder.castView(view, R.id.rfid_ll, "field 'rfid_ll'");
    view = finder.findRequiredView(source, R.id.barcode_length_et, "field 'barcode_length_et'");
    target.barcode_length_et = finder.castView(view, R.id.barcode_length_et, "field 'barcode_length_et'");
    view = finder.findRequiredView(source, R.id.check_net_printer_by_cmd_cb, "field 'checkNetPrinterByCmdCb'");
    target.checkNetPrinterByCmdCb = finder.castView(view, R.id.check_net_printer_by_cmd_cb, "field 'checkNetPrinterByCmdCb'");
    view = finder.findRequiredView(source, R.id.replenish_ticket_model_ll, "field 'replenishTicketModelLl' and method 'onClick'");
    target.replenishTicketModelLl = finder.castView(view, R.id.replenish_ticket_model_ll, "field 'replenishTicketModelLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.replenish_ticket_model_tv, "field 'replenishTicketModelTv'");
    target.replenishTicketModelTv = finder.castView(view, R.id.replenish_ticket_model_tv, "field 'replenishTicketModelTv'");
    // This row and the currency-symbol row below have no field on the screen; the lookup still
    // makes the id required, and the view is used only to attach the tap listener.
    view = finder.findRequiredView(source, R.id.notify_interval_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.currency_symbol_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields set in bind are cleared here. The tap listeners stay attached to their views,
   * and the two rows without fields need no clearing.
   */
  @Override
  public void unbind(T target) {
    target.useReceiptRemarksCb = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.customerUseM1CardCb = null;
    target.customerUseM1CardLl = null;
    target.notifyIntervalTv = null;
    target.checkModeLl = null;
    target.checkModeTv = null;
    target.combineCb = null;
    target.guiderNoticeCb = null;
    target.currencySymbolTv = null;
    target.payVoiceLl = null;
    target.payVoiceCb = null;
    target.ticket_save_time_ll = null;
    target.ticket_save_time_tv = null;
    target.add_customer_need_guider_ll = null;
    target.add_customer_need_guider_cb = null;
    target.rfid_ll = null;
    target.barcode_length_et = null;
    target.checkNetPrinterByCmdCb = null;
    target.replenishTicketModelLl = null;
    target.replenishTicketModelTv = null;
  }
}
