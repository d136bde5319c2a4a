/*
 * Connects CheckoutActivity's view fields to its layout and routes its clicks. bind looks up each
 * id in source through the ButterKnife finder, casts the view and stores it on the target. It then
 * gives 18 of those views a debounced listener that calls target.onClick. unbind clears the same
 * 56 fields. bind must run after the layout is in place on source and before the activity reads
 * any of these fields; after unbind each of them reads null.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import deadline.statebutton.StateButton;
import me.grantland.widget.AutofitTextView;

/**
 * Binds the view fields of CheckoutActivity from its layout and sends clicks on the views listed in
 * its @OnClick to onClick.
 */
public class CheckoutActivity$$ViewBinder<T extends CheckoutActivity> implements ButterKnife.ViewBinder<T> {
   /**
    * Fields are assigned directly, so they must be non-private and typed as declared here. If the
    * layout lacks any listed id, or holds it as another class, bind throws, and the quoted
    * description names the field.
    */
   @Override
   public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // A single scratch reference, reused for each click target below. The listeners capture
      // target, not view, so reassigning it does not touch listeners already set.
      View view;
      // findRequiredView throws when the id is absent, and castView throws when the view found is
      // not the requested class; the "field '…'" text only feeds those error messages.
      target.amountCursor = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.amount_cursor, "field 'amountCursor'"), R.id.amount_cursor, "field 'amountCursor'");
      target.amountLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.amount_ll, "field 'amountLl'"), R.id.amount_ll, "field 'amountLl'");
      target.amountSymbolTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.amount_symbol_tv, "field 'amountSymbolTv'"), R.id.amount_symbol_tv, "field 'amountSymbolTv'");
      target.amountTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
      target.cancelIb = (ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.cancel_ib, "field 'cancelIb'"), R.id.cancel_ib, "field 'cancelIb'");
      // Divider fields (changeDv, discountDv, payTypeDv, pointDv) are typed as plain View, so the
      // layout may use any view class for them.
      target.changeDv = (View)finder.castView((View)finder.findRequiredView(source, R.id.change_dv, "field 'changeDv'"), R.id.change_dv, "field 'changeDv'");
      target.changeLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.change_ll, "field 'changeLl'"), R.id.change_ll, "field 'changeLl'");
      target.changeSymbolTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.change_symbol_tv, "field 'changeSymbolTv'"), R.id.change_symbol_tv, "field 'changeSymbolTv'");
      target.changeTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.change_tv, "field 'changeTv'"), R.id.change_tv, "field 'changeTv'");
      // checkIv is an ImageView; only its type is checked here, not which image it shows.
      target.checkIv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'"), R.id.check_iv, "field 'checkIv'");
      target.combinePayLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.combine_pay_ll, "field 'combinePayLl'"), R.id.combine_pay_ll, "field 'combinePayLl'");
      // coupon_btn is bound as a TextView, so the layout can use a TextView or any subclass of it,
      // Button included.
      target.couponBtn = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_btn, "field 'couponBtn'"), R.id.coupon_btn, "field 'couponBtn'");
      target.couponDiscountBtnLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.coupon_discount_btn_ll, "field 'couponDiscountBtnLl'"), R.id.coupon_discount_btn_ll, "field 'couponDiscountBtnLl'");
      target.couponDiscountLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.coupon_discount_ll, "field 'couponDiscountLl'"), R.id.coupon_discount_ll, "field 'couponDiscountLl'");
      target.couponEmptyLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.coupon_empty_ll, "field 'couponEmptyLl'"), R.id.coupon_empty_ll, "field 'couponEmptyLl'");
      target.couponLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.coupon_ll, "field 'couponLl'"), R.id.coupon_ll, "field 'couponLl'");
      target.couponTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_tv, "field 'couponTv'"), R.id.coupon_tv, "field 'couponTv'");
      target.deliveryTypeTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.delivery_type_tv, "field 'deliveryTypeTv'"), R.id.delivery_type_tv, "field 'deliveryTypeTv'");
      target.discountCursor = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.discount_cursor, "field 'discountCursor'"), R.id.discount_cursor, "field 'discountCursor'");
      target.discountDv = (View)finder.castView((View)finder.findRequiredView(source, R.id.discount_dv, "field 'discountDv'"), R.id.discount_dv, "field 'discountDv'");
      target.discountLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl'"), R.id.discount_ll, "field 'discountLl'");
      target.discountSwitchEmptyLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.discount_switch_empty_ll, "field 'discountSwitchEmptyLl'"), R.id.discount_switch_empty_ll, "field 'discountSwitchEmptyLl'");
      target.discountTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'"), R.id.discount_tv, "field 'discountTv'");
      target.discountSwitchBtn = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.discount_switch_btn, "field 'discountSwitchBtn'"), R.id.discount_switch_btn, "field 'discountSwitchBtn'");
      // Field and id names differ here (exMoneyCursor comes from exmoney_cursor); renaming either
      // side means editing this line and its lookup string.
      target.exMoneyCursor = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.exmoney_cursor, "field 'exMoneyCursor'"), R.id.exmoney_cursor, "field 'exMoneyCursor'");
      target.exMoneySymbolTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.exmoney_symbol_tv, "field 'exMoneySymbolTv'"), R.id.exmoney_symbol_tv, "field 'exMoneySymbolTv'");
      target.exMoneyTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.exmoney_tv, "field 'exMoneyTv'"), R.id.exmoney_tv, "field 'exMoneyTv'");
      target.exPointTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.expoint_tv, "field 'exPointTv'"), R.id.expoint_tv, "field 'exPointTv'");
      target.guiderTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'"), R.id.guider_tv, "field 'guiderTv'");
      // keyboard_fl must be a FrameLayout or a subclass of it in the layout, or castView throws.
      target.keyboardFl = (FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
      target.leftIv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
      target.numberTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.number_tv, "field 'numberTv'"), R.id.number_tv, "field 'numberTv'");
      target.outerCustomerTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.outer_customer_tv, "field 'outerCustomerTv'"), R.id.outer_customer_tv, "field 'outerCustomerTv'");
      target.originalAmountTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.original_amount_tv, "field 'originalAmountTv'"), R.id.original_amount_tv, "field 'originalAmountTv'");
      target.payTypeDv = (View)finder.castView((View)finder.findRequiredView(source, R.id.pay_type_dv, "field 'payTypeDv'"), R.id.pay_type_dv, "field 'payTypeDv'");
      target.pointDv = (View)finder.castView((View)finder.findRequiredView(source, R.id.point_dv, "field 'pointDv'"), R.id.point_dv, "field 'pointDv'");
      target.pointExTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.point_ex_tv, "field 'pointExTv'"), R.id.point_ex_tv, "field 'pointExTv'");
      target.pointLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.point_ll, "field 'pointLl'"), R.id.point_ll, "field 'pointLl'");
      // payMethodRv is read from pay_type_rv, not from a pay_method id; the layout must hold a
      // RecyclerView under that id.
      target.payMethodRv = (RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.pay_type_rv, "field 'payMethodRv'"), R.id.pay_type_rv, "field 'payMethodRv'");
      // printCb is an ImageView, not a CheckBox, so it has no checked state of its own; whatever
      // marks printing on or off has to be set on its image.
      target.printCb = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.print_cb, "field 'printCb'"), R.id.print_cb, "field 'printCb'");
      target.printLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.print_ll, "field 'printLl'"), R.id.print_ll, "field 'printLl'");
      target.printTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.print_tv, "field 'printTv'"), R.id.print_tv, "field 'printTv'");
      target.realTakeCursor = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.real_take_cursor, "field 'realTakeCursor'"), R.id.real_take_cursor, "field 'realTakeCursor'");
      target.realTakeLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.real_take_ll, "field 'realTakeLl'"), R.id.real_take_ll, "field 'realTakeLl'");
      target.realTakeStrTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.real_take_str_tv, "field 'realTakeStrTv'"), R.id.real_take_str_tv, "field 'realTakeStrTv'");
      target.realTakeSymbolTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.real_take_symbol_tv, "field 'realTakeSymbolTv'"), R.id.real_take_symbol_tv, "field 'realTakeSymbolTv'");
      target.realTakeTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.real_take_tv, "field 'realTakeTv'"), R.id.real_take_tv, "field 'realTakeTv'");
      target.remarkTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
      target.reverseTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.reverse_tv, "field 'reverseTv'"), R.id.reverse_tv, "field 'reverseTv'");
      // right_sb requires the StateButton widget in the layout; a plain Button there makes
      // castView throw.
      target.right_sb = (StateButton)finder.castView((View)finder.findRequiredView(source, R.id.right_sb, "field 'right_sb'"), R.id.right_sb, "field 'right_sb'");
      // secondPayCursor comes from second_cursor, another place where the field name and the id
      // differ.
      target.secondPayCursor = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.second_cursor, "field 'secondPayCursor'"), R.id.second_cursor, "field 'secondPayCursor'");
      target.secondPayLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.second_pay_ll, "field 'secondPayLl'"), R.id.second_pay_ll, "field 'secondPayLl'");
      target.secondPaySymbolTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.second_pay_symbol_tv, "field 'secondPaySymbolTv'"), R.id.second_pay_symbol_tv, "field 'secondPaySymbolTv'");
      // secondPayTv is read from second_tv, while its neighbours use second_pay_* ids; keep this
      // exact id when editing the layout.
      target.secondPayTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.second_tv, "field 'secondPayTv'"), R.id.second_tv, "field 'secondPayTv'");
      target.secondStrTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.second_str_tv, "field 'secondStrTv'"), R.id.second_str_tv, "field 'secondStrTv'");
      // titleTv requires an AutofitTextView in the layout; a plain TextView under title_tv makes
      // the cast fail.
      target.titleTv = (AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
      // Every click id below was already found above for a field, so this second lookup returns
      // the same view and only adds the listener.
      view = (View)finder.findRequiredView(source, R.id.outer_customer_tv, "method 'onClick'");
      // DebouncingOnClickListener lets one click through and then ignores clicks on every
      // debounced view until the main thread runs its re-enable post, so a double tap reaches
      // onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            // All 18 targets share this one onClick, which has to tell them apart by the id of p0.
            target.onClick(p0);
         }
      });
      view = (View)finder.findRequiredView(source, R.id.guider_tv, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      view = (View)finder.findRequiredView(source, R.id.number_tv, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      view = (View)finder.findRequiredView(source, R.id.remark_tv, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      // point_ex_tv and point_ll are separate targets with different ids, so onClick sees either
      // one depending on where the tap lands.
      view = (View)finder.findRequiredView(source, R.id.point_ex_tv, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      // coupon_empty_ll and coupon_ll are likewise two separate ids routed to the same handler.
      view = (View)finder.findRequiredView(source, R.id.coupon_empty_ll, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      view = (View)finder.findRequiredView(source, R.id.coupon_ll, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      view = (View)finder.findRequiredView(source, R.id.point_ll, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      // For the real_take, second_pay, amount and discount rows, the click is on the row layout,
      // so p0 is the LinearLayout, not its cursor or text view.
      view = (View)finder.findRequiredView(source, R.id.real_take_ll, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      view = (View)finder.findRequiredView(source, R.id.second_pay_ll, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      view = (View)finder.findRequiredView(source, R.id.amount_ll, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      view = (View)finder.findRequiredView(source, R.id.discount_ll, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      view = (View)finder.findRequiredView(source, R.id.coupon_btn, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      view = (View)finder.findRequiredView(source, R.id.print_ll, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      // discount_switch_btn and discount_switch_empty_ll (below) both reach onClick with their own
      // ids.
      view = (View)finder.findRequiredView(source, R.id.discount_switch_btn, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      // Even the cancel button only calls onClick; what closing does is decided there, not in this
      // binder.
      view = (View)finder.findRequiredView(source, R.id.cancel_ib, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      view = (View)finder.findRequiredView(source, R.id.discount_switch_empty_ll, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      // Last of the 18 click targets; bound views left out of this list, such as amountTv or
      // titleTv, get no listener from this binder.
      view = (View)finder.findRequiredView(source, R.id.delivery_type_tv, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
   }

   /**
    * Clears the 56 fields set in bind, so the target stops referencing those views. The click
    * listeners set in bind stay on the views.
    */
   @Override
   public void unbind(T target) {
      // Each field assigned in bind needs a matching null in this list; a field left out keeps its
      // view referenced after unbind.
      target.amountCursor = null;
      target.amountLl = null;
      target.amountSymbolTv = null;
      target.amountTv = null;
      target.cancelIb = null;
      target.changeDv = null;
      target.changeLl = null;
      target.changeSymbolTv = null;
      target.changeTv = null;
      target.checkIv = null;
      target.combinePayLl = null;
      target.couponBtn = null;
      target.couponDiscountBtnLl = null;
      target.couponDiscountLl = null;
      target.couponEmptyLl = null;
      target.couponLl = null;
      target.couponTv = null;
      target.deliveryTypeTv = null;
      target.discountCursor = null;
      target.discountDv = null;
      target.discountLl = null;
      target.discountSwitchEmptyLl = null;
      target.discountTv = null;
      target.discountSwitchBtn = null;
      target.exMoneyCursor = null;
      target.exMoneySymbolTv = null;
      target.exMoneyTv = null;
      target.exPointTv = null;
      target.guiderTv = null;
      target.keyboardFl = null;
      target.leftIv = null;
      target.numberTv = null;
      target.outerCustomerTv = null;
      target.originalAmountTv = null;
      target.payTypeDv = null;
      target.pointDv = null;
      target.pointExTv = null;
      target.pointLl = null;
      target.payMethodRv = null;
      target.printCb = null;
      target.printLl = null;
      target.printTv = null;
      target.realTakeCursor = null;
      target.realTakeLl = null;
      target.realTakeStrTv = null;
      target.realTakeSymbolTv = null;
      target.realTakeTv = null;
      target.remarkTv = null;
      target.reverseTv = null;
      target.right_sb = null;
      target.secondPayCursor = null;
      target.secondPayLl = null;
      target.secondPaySymbolTv = null;
      target.secondPayTv = null;
      target.secondStrTv = null;
      // titleTv is the last field; nothing else on the target is touched here.
      target.titleTv = null;
   }
}
