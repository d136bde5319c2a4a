/*
 * Connects the takeout settings screen's views to the activity's fields. bind looks up each view
 * by id in the source, casts it to the field's type and stores it. For views that act as buttons
 * it also installs a listener that forwards to the activity's single onClick method, and that
 * method then dispatches on the view id. unbind clears every field that bind sets. bind must run
 * before any of these fields is read, and the activity does this through ButterKnife.bind in
 * onCreate.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * T is bounded by the activity type, so the same binder also serves any subclass of that activity.
 */
public class TakeOutSettingActivity$$ViewBinder<T extends TakeOutSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source view tree, and the quoted
    // description names the field in the error. castView then casts the found view to the declared
    // field type.
    view = finder.findRequiredView(source, R.id.setting_auto_cb, "field 'settingAntuCb' and method 'onClick'");
    target.settingAntuCb = finder.castView(view, R.id.setting_auto_cb, "field 'settingAntuCb'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread. A rapid double tap therefore reaches onClick once, which matters because onClick
    // flips checkbox states.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.receive_checkbox, "field 'receiveCb' and method 'onClick'");
    target.receiveCb = finder.castView(view, R.id.receive_checkbox, "field 'receiveCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.kds_checkbox, "field 'kdsCb' and method 'onClick'");
    target.kdsCb = finder.castView(view, R.id.kds_checkbox, "field 'kdsCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.delivery_checkbox, "field 'deliveryCb' and method 'onClick'");
    target.deliveryCb = finder.castView(view, R.id.delivery_checkbox, "field 'deliveryCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.checkout_checkbox, "field 'checkoutCb' and method 'onClick'");
    target.checkoutCb = finder.castView(view, R.id.checkout_checkbox, "field 'checkoutCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.appointment_manual_cb, "field 'appointment_manual_cb' and method 'onClick'");
    target.appointment_manual_cb = finder.castView(view, R.id.appointment_manual_cb, "field 'appointment_manual_cb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.takeout_setting_cb, "field 'takeoutSettingCb' and method 'onClick'");
    target.takeoutSettingCb = finder.castView(view, R.id.takeout_setting_cb, "field 'takeoutSettingCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These checkboxes get no click listener. They toggle by themselves and are read only when the
    // activity saves its settings.
    view = finder.findRequiredView(source, R.id.order_prompt_cb, "field 'orderPromptCb'");
    target.orderPromptCb = finder.castView(view, R.id.order_prompt_cb, "field 'orderPromptCb'");
    view = finder.findRequiredView(source, R.id.print_receipt_cb, "field 'printReceiptCb'");
    target.printReceiptCb = finder.castView(view, R.id.print_receipt_cb, "field 'printReceiptCb'");
    view = finder.findRequiredView(source, R.id.receive_ele_cb, "field 'receiveEleCb' and method 'onClick'");
    target.receiveEleCb = finder.castView(view, R.id.receive_ele_cb, "field 'receiveEleCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.receive_meituan_cb, "field 'receiveMeituanCb' and method 'onClick'");
    target.receiveMeituanCb = finder.castView(view, R.id.receive_meituan_cb, "field 'receiveMeituanCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.receive_koubei_cb, "field 'receiveKoubeiCb' and method 'onClick'");
    target.receiveKoubeiCb = finder.castView(view, R.id.receive_koubei_cb, "field 'receiveKoubeiCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.receive_ziying_cb, "field 'receiveZiyingCb' and method 'onClick'");
    target.receiveZiyingCb = finder.castView(view, R.id.receive_ziying_cb, "field 'receiveZiyingCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This container gets no listener. The activity only shows or hides it, depending on the
    // loaded delivery data.
    view = finder.findRequiredView(source, R.id.fn_weight_ll, "field 'fn_weight_ll'");
    target.fn_weight_ll = finder.castView(view, R.id.fn_weight_ll, "field 'fn_weight_ll'");
    view = finder.findRequiredView(source, R.id.fn_weight_cb, "field 'fn_weight_cb'");
    target.fn_weight_cb = finder.castView(view, R.id.fn_weight_cb, "field 'fn_weight_cb'");
    view = finder.findRequiredView(source, R.id.instore_print_receipt_cb, "field 'instore_print_receipt_cb'");
    target.instore_print_receipt_cb = finder.castView(view, R.id.instore_print_receipt_cb, "field 'instore_print_receipt_cb'");
    // The sync button goes through the same shared onClick as the checkboxes, and onClick tells
    // them apart by view id.
    view = finder.findRequiredView(source, R.id.sync_web_order_btn, "field 'sync_web_order_btn' and method 'onClick'");
    target.sync_web_order_btn = finder.castView(view, R.id.sync_web_order_btn, "field 'sync_web_order_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The KDS row container is bound only so the activity can hide it when the app is not in
    // catering mode.
    view = finder.findRequiredView(source, R.id.order_kds_ll, "field 'order_kds_ll'");
    target.order_kds_ll = finder.castView(view, R.id.order_kds_ll, "field 'order_kds_ll'");
    view = finder.findRequiredView(source, R.id.web_order_print_combo_detail_cb, "field 'web_order_print_combo_detail_cb'");
    target.web_order_print_combo_detail_cb = finder.castView(view, R.id.web_order_print_combo_detail_cb, "field 'web_order_print_combo_detail_cb'");
  }

  /**
   * Nulling the fields stops the activity from holding references to its views. Listeners already
   * set on those views stay in place.
   */
  @Override
  public void unbind(T target) {
    target.settingAntuCb = null;
    target.receiveCb = null;
    target.kdsCb = null;
    target.deliveryCb = null;
    target.checkoutCb = null;
    target.appointment_manual_cb = null;
    target.takeoutSettingCb = null;
    target.orderPromptCb = null;
    target.printReceiptCb = null;
    target.receiveEleCb = null;
    target.receiveMeituanCb = null;
    target.receiveKoubeiCb = null;
    target.receiveZiyingCb = null;
    target.fn_weight_ll = null;
    target.fn_weight_cb = null;
    target.instore_print_receipt_cb = null;
    target.sync_web_order_btn = null;
    target.order_kds_ll = null;
    target.web_order_print_combo_detail_cb = null;
  }
}
