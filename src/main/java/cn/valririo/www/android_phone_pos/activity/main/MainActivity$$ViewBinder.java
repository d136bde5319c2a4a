/*
 * Binds MainActivity's layout views to its fields and routes their taps to its click handler, in
 * the ButterKnife ViewBinder style. bind works through a fixed list of resource ids, finding each
 * view under source, casting it to the field's type and assigning it to the matching field on
 * target. Views that also need click handling get a DebouncingOnClickListener that forwards to
 * target.onClick, and two close buttons get only a listener, with no field. unbind later sets
 * every assigned field back to null, so the activity's view fields are usable only between a bind
 * call and the matching unbind.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The type parameter lets subclasses of MainActivity reuse this binder, since every assignment
 * goes through target typed as T; each field written here must be visible from this package, so
 * none of them can be private.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per layout inflation and must finish before the activity touches any of these
   * fields. Any lookup or cast that fails aborts the whole bind, so fields later in the sequence
   * stay unassigned.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error built from the quoted description if the id is absent
    // under source; castView then casts the found view to the field's declared class, so a layout
    // widget whose class does not match the field fails here instead of at first use.
    target.ctgLs = finder.castView(finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'"), R.id.ctg_ls, "field 'ctgLs'");
    target.ctgLl = finder.castView(finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'"), R.id.ctg_ll, "field 'ctgLl'");
    target.productLs = finder.castView(finder.findRequiredView(source, R.id.product_ls, "field 'productLs'"), R.id.product_ls, "field 'productLs'");
    // One local is reused for every view that needs both a field and a listener, so each such view
    // is looked up once and the same instance is both stored and given the listener.
    View view;
    // The description names both the field and onClick, so a missing view reports both of the
    // bindings it would have served.
    view = finder.findRequiredView(source, R.id.shopping_card_ll, "field 'shoppingCardLl' and method 'onClick'");
    target.shoppingCardLl = finder.castView(view, R.id.shopping_card_ll, "field 'shoppingCardLl'");
    // The anonymous listener captures target, which is why bind declares it final; the listener
    // keeps that reference for as long as it stays attached to the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this method forwards to the same target.onClick with the clicked view,
        // so any per-button behaviour has to be chosen there from v, not here.
        target.onClick(v);
      }
    });
    // A missing or wrongly typed view in this plain field-only group fails the same way as in the
    // first group. These views get no listener, so taps on them reach onClick only through a
    // clickable ancestor, if the layout has one.
    target.amountSymbolTv = finder.castView(finder.findRequiredView(source, R.id.amount_symbol_tv, "field 'amountSymbolTv'"), R.id.amount_symbol_tv, "field 'amountSymbolTv'");
    target.amountTv = finder.castView(finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
    target.titleBar = finder.castView(finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
    target.leftIv = finder.castView(finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
    target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    // The description strings repeat the field name exactly as declared, snake case included, and
    // are used only in error messages.
    target.rfid_title_tv = finder.castView(finder.findRequiredView(source, R.id.rfid_title_tv, "field 'rfid_title_tv'"), R.id.rfid_title_tv, "field 'rfid_title_tv'");
    target.rightIv = finder.castView(finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
    target.operaLl = finder.castView(finder.findRequiredView(source, R.id.opera_ll, "field 'operaLl'"), R.id.opera_ll, "field 'operaLl'");
    target.ntfMsgTv = finder.castView(finder.findRequiredView(source, R.id.ntf_msg_tv, "field 'ntfMsgTv'"), R.id.ntf_msg_tv, "field 'ntfMsgTv'");
    // The close icon and the notification row below it are bound as two separate clickable views,
    // each with its own listener calling the same handler.
    view = finder.findRequiredView(source, R.id.ntf_close_iv, "field 'ntfCloseIv' and method 'onClick'");
    target.ntfCloseIv = finder.castView(view, R.id.ntf_close_iv, "field 'ntfCloseIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ntf_ll, "field 'ntfLl' and method 'onClick'");
    target.ntfLl = finder.castView(view, R.id.ntf_ll, "field 'ntfLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onClick'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.right_tv_clear, "field 'rightTvClear' and method 'onClick'");
    target.rightTvClear = finder.castView(view, R.id.right_tv_clear, "field 'rightTvClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the id and the field's declared type matter for this binding; the field is not
    // registered for clicks.
    target.mainCarIv = finder.castView(finder.findRequiredView(source, R.id.main_car_iv, "field 'mainCarIv'"), R.id.main_car_iv, "field 'mainCarIv'");
    view = finder.findRequiredView(source, R.id.hang_get_iv, "field 'hangGetIv' and method 'onClick'");
    target.hangGetIv = finder.castView(view, R.id.hang_get_iv, "field 'hangGetIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.no_code_iv, "field 'noCodeIv' and method 'onClick'");
    target.noCodeIv = finder.castView(view, R.id.no_code_iv, "field 'noCodeIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound only as a field; unlike its neighbours this icon gets no listener here.
    target.checkZeroLogIv = finder.castView(finder.findRequiredView(source, R.id.check_zero_log_iv, "field 'checkZeroLogIv'"), R.id.check_zero_log_iv, "field 'checkZeroLogIv'");
    view = finder.findRequiredView(source, R.id.search_iv, "field 'searchIv' and method 'onClick'");
    target.searchIv = finder.castView(view, R.id.search_iv, "field 'searchIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.more_iv, "field 'moreIv' and method 'onClick'");
    target.moreIv = finder.castView(view, R.id.more_iv, "field 'moreIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Assigned without castView, so this field receives the plain View that findRequiredView
    // returns and its declared type must accept a View.
    target.titleBarLeftDv = finder.findRequiredView(source, R.id.title_bar_left_dv, "field 'titleBarLeftDv'");
    target.servingIv = finder.castView(finder.findRequiredView(source, R.id.serving_iv, "field 'servingIv'"), R.id.serving_iv, "field 'servingIv'");
    target.servingQtyTv = finder.castView(finder.findRequiredView(source, R.id.serving_qty_tv, "field 'servingQtyTv'"), R.id.serving_qty_tv, "field 'servingQtyTv'");
    // The container is clickable while the icon and count views bound just before it are not, so
    // taps on those children are delivered here only when the layout passes them up to this
    // container.
    view = finder.findRequiredView(source, R.id.serving_ll, "field 'servingLl' and method 'onClick'");
    target.servingLl = finder.castView(view, R.id.serving_ll, "field 'servingLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.productLsHeaderTv = finder.castView(finder.findRequiredView(source, R.id.product_ls_header_tv, "field 'productLsHeaderTv'"), R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
    target.carInfoRl = finder.castView(finder.findRequiredView(source, R.id.car_info_rl, "field 'carInfoRl'"), R.id.car_info_rl, "field 'carInfoRl'");
    target.qtyAmountTv = finder.castView(finder.findRequiredView(source, R.id.qty_amount_tv, "field 'qtyAmountTv'"), R.id.qty_amount_tv, "field 'qtyAmountTv'");
    // Two checkout-related views are bound here and further down; only the ones given listeners
    // can trigger onClick.
    view = finder.findRequiredView(source, R.id.ll_checkout_btn, "field 'llCheckoutBtn' and method 'onClick'");
    target.llCheckoutBtn = finder.castView(view, R.id.ll_checkout_btn, "field 'llCheckoutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlMain = finder.castView(finder.findRequiredView(source, R.id.rl_main, "field 'rlMain'"), R.id.rl_main, "field 'rlMain'");
    target.productGv = finder.castView(finder.findRequiredView(source, R.id.product_gv, "field 'productGv'"), R.id.product_gv, "field 'productGv'");
    // The field name and the resource id differ here: qtyTv is filled from all_qty_tv, so renaming
    // either side must keep this line in step.
    target.qtyTv = finder.castView(finder.findRequiredView(source, R.id.all_qty_tv, "field 'qtyTv'"), R.id.all_qty_tv, "field 'qtyTv'");
    target.carIv = finder.castView(finder.findRequiredView(source, R.id.car_iv, "field 'carIv'"), R.id.car_iv, "field 'carIv'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom' and method 'onClick'");
    target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.hys_setting, "field 'hysSetting' and method 'onClick'");
    target.hysSetting = finder.castView(view, R.id.hys_setting, "field 'hysSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.hysTitleBar = finder.castView(finder.findRequiredView(source, R.id.hys_title_bar, "field 'hysTitleBar'"), R.id.hys_title_bar, "field 'hysTitleBar'");
    target.hysTitleBarRv = finder.castView(finder.findRequiredView(source, R.id.hys_title_bar_rv, "field 'hysTitleBarRv'"), R.id.hys_title_bar_rv, "field 'hysTitleBarRv'");
    target.takeoutNtfMsgTv = finder.castView(finder.findRequiredView(source, R.id.takeout_ntf_msg_tv, "field 'takeoutNtfMsgTv'"), R.id.takeout_ntf_msg_tv, "field 'takeoutNtfMsgTv'");
    view = finder.findRequiredView(source, R.id.takeout_ntf_ll, "field 'takeoutNtfLl' and method 'onClick'");
    target.takeoutNtfLl = finder.castView(view, R.id.takeout_ntf_ll, "field 'takeoutNtfLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.discardBottomLl = finder.castView(finder.findRequiredView(source, R.id.discard_bottom_ll, "field 'discardBottomLl'"), R.id.discard_bottom_ll, "field 'discardBottomLl'");
    target.discardAmountTv = finder.castView(finder.findRequiredView(source, R.id.discard_amount_tv, "field 'discardAmountTv'"), R.id.discard_amount_tv, "field 'discardAmountTv'");
    // checkoutBtn is stored as a field but gets no listener here, unlike the llCheckoutBtn
    // container and checkoutTv.
    target.checkoutBtn = finder.castView(finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn'"), R.id.checkout_btn, "field 'checkoutBtn'");
    view = finder.findRequiredView(source, R.id.car_ll, "field 'carLl' and method 'onClick'");
    target.carLl = finder.castView(view, R.id.car_ll, "field 'carLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.hang_rl = finder.castView(finder.findRequiredView(source, R.id.hang_rl, "field 'hang_rl'"), R.id.hang_rl, "field 'hang_rl'");
    view = finder.findRequiredView(source, R.id.hang_tv, "field 'hangTv' and method 'onClick'");
    target.hangTv = finder.castView(view, R.id.hang_tv, "field 'hangTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.checkout_tv, "field 'checkoutTv' and method 'onClick'");
    target.checkoutTv = finder.castView(view, R.id.checkout_tv, "field 'checkoutTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.quickBottomRl = finder.castView(finder.findRequiredView(source, R.id.quick_bottom_rl, "field 'quickBottomRl'"), R.id.quick_bottom_rl, "field 'quickBottomRl'");
    target.quickCheckoutRl = finder.castView(finder.findRequiredView(source, R.id.quick_checkout_rl, "field 'quickCheckoutRl'"), R.id.quick_checkout_rl, "field 'quickCheckoutRl'");
    target.quickQtyTv = finder.castView(finder.findRequiredView(source, R.id.quick_qty_tv, "field 'quickQtyTv'"), R.id.quick_qty_tv, "field 'quickQtyTv'");
    target.quickCurrencyTv = finder.castView(finder.findRequiredView(source, R.id.quick_currency_tv, "field 'quickCurrencyTv'"), R.id.quick_currency_tv, "field 'quickCurrencyTv'");
    target.quickAmountTv = finder.castView(finder.findRequiredView(source, R.id.quick_amount_tv, "field 'quickAmountTv'"), R.id.quick_amount_tv, "field 'quickAmountTv'");
    // The network status icon is both stored and made clickable, following the same find, cast and
    // attach order as the other interactive views.
    view = finder.findRequiredView(source, R.id.net_status_iv, "field 'netStatusIv' and method 'onClick'");
    target.netStatusIv = finder.castView(view, R.id.net_status_iv, "field 'netStatusIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.selfOrderNtfMsgTv = finder.castView(finder.findRequiredView(source, R.id.self_order_ntf_msg_tv, "field 'selfOrderNtfMsgTv'"), R.id.self_order_ntf_msg_tv, "field 'selfOrderNtfMsgTv'");
    view = finder.findRequiredView(source, R.id.self_order_ntf_ll, "field 'selfOrderNtfLl' and method 'onClick'");
    target.selfOrderNtfLl = finder.castView(view, R.id.self_order_ntf_ll, "field 'selfOrderNtfLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field keeps its snake-case name, and the description must match it for the error message
    // to point at the right field.
    view = finder.findRequiredView(source, R.id.scan_mode_iv, "field 'scan_mode_iv' and method 'onClick'");
    target.scan_mode_iv = finder.castView(view, R.id.scan_mode_iv, "field 'scan_mode_iv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.message_ll, "field 'messageLl' and method 'onClick'");
    target.messageLl = finder.castView(view, R.id.message_ll, "field 'messageLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.messageIv = finder.castView(finder.findRequiredView(source, R.id.message_iv, "field 'messageIv'"), R.id.message_iv, "field 'messageIv'");
    target.messageQtyTv = finder.castView(finder.findRequiredView(source, R.id.message_qty_tv, "field 'messageQtyTv'"), R.id.message_qty_tv, "field 'messageQtyTv'");
    target.cart_info_rl = finder.castView(finder.findRequiredView(source, R.id.cart_info_rl, "field 'cart_info_rl'"), R.id.cart_info_rl, "field 'cart_info_rl'");
    target.discardSubtotalTv = finder.castView(finder.findRequiredView(source, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'"), R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
    target.flowNtfLl = finder.castView(finder.findRequiredView(source, R.id.flow_ntf_ll, "field 'flowNtfLl'"), R.id.flow_ntf_ll, "field 'flowNtfLl'");
    target.flowNtfMsgTv = finder.castView(finder.findRequiredView(source, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'"), R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
    // Like every clickable view here, this button's listener is attached only after the cast
    // succeeds, so a type mismatch leaves it without one.
    view = finder.findRequiredView(source, R.id.fun1_btn, "field 'fun1Btn' and method 'onClick'");
    target.fun1Btn = finder.castView(view, R.id.fun1_btn, "field 'fun1Btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The last field-only binding; the two lookups after it exist solely to attach listeners.
    target.bottomLl = finder.castView(finder.findRequiredView(source, R.id.bottom_ll, "field 'bottomLl'"), R.id.bottom_ll, "field 'bottomLl'");
    // This lookup gets no field, and its description mentions only the method, yet the view is
    // still required, so a layout without it fails bind.
    view = finder.findRequiredView(source, R.id.takeout_ntf_close_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The view reference is used once to attach the listener and is not kept, so the activity
    // cannot reach this close icon through a field.
    view = finder.findRequiredView(source, R.id.self_order_ntf_close_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases the view references taken in bind so the activity's fields no longer point at the old
   * layout. The listeners attached in bind are not touched here and stay on their views.
   */
  @Override
  public void unbind(T target) {
    // The fields are cleared in the same order bind assigned them, which makes it easy to check
    // that each binding has a matching reset.
    target.ctgLs = null;
    target.ctgLl = null;
    target.productLs = null;
    target.shoppingCardLl = null;
    target.amountSymbolTv = null;
    target.amountTv = null;
    target.titleBar = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rfid_title_tv = null;
    target.rightIv = null;
    target.operaLl = null;
    target.ntfMsgTv = null;
    target.ntfCloseIv = null;
    target.ntfLl = null;
    target.rightTv = null;
    target.rightTvClear = null;
    target.mainCarIv = null;
    target.hangGetIv = null;
    target.noCodeIv = null;
    target.checkZeroLogIv = null;
    target.searchIv = null;
    target.moreIv = null;
    // titleBarLeftDv is cleared like the cast fields, even though bind assigned it without a cast.
    target.titleBarLeftDv = null;
    target.servingIv = null;
    target.servingQtyTv = null;
    target.servingLl = null;
    target.productLsHeaderTv = null;
    target.carInfoRl = null;
    target.qtyAmountTv = null;
    target.llCheckoutBtn = null;
    target.rlMain = null;
    target.productGv = null;
    target.qtyTv = null;
    target.carIv = null;
    target.rlBottom = null;
    target.hysSetting = null;
    target.hysTitleBar = null;
    target.hysTitleBarRv = null;
    target.takeoutNtfMsgTv = null;
    target.takeoutNtfLl = null;
    target.discardBottomLl = null;
    target.discardAmountTv = null;
    target.checkoutBtn = null;
    target.carLl = null;
    target.hang_rl = null;
    target.hangTv = null;
    target.checkoutTv = null;
    target.quickBottomRl = null;
    target.quickCheckoutRl = null;
    target.quickQtyTv = null;
    target.quickCurrencyTv = null;
    target.quickAmountTv = null;
    target.netStatusIv = null;
    target.selfOrderNtfMsgTv = null;
    target.selfOrderNtfLl = null;
    // Field-only and listener-bearing views are cleared alike; the two close icons bound without
    // fields need no reset.
    target.scan_mode_iv = null;
    target.messageLl = null;
    target.messageIv = null;
    target.messageQtyTv = null;
    target.cart_info_rl = null;
    target.discardSubtotalTv = null;
    target.flowNtfLl = null;
    target.flowNtfMsgTv = null;
    target.fun1Btn = null;
    // After this line every field set in bind is null, so any code that reads them after unbind
    // sees null until bind runs again.
    target.bottomLl = null;
  }
}
