/*
 * Connects the views of HysMainActivity's layout to its fields through ButterKnife, and sends the
 * clicks of five of those views to the activity's single onClick method. bind looks up each view
 * by resource id, casts it to the field's declared type and stores it on the target, so the
 * activity can use those fields only after bind has run. unbind sets every field that bind filled
 * back to null, so the activity stops holding views once they should be released. The quoted field
 * and method names appear only in the error text produced when a lookup or cast fails.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.android.volley.toolbox.NetworkImageView;

import me.grantland.widget.AutofitTextView;

/**
 * The type parameter lets the same binder fill a subclass of HysMainActivity, because every
 * assignment reads only fields and methods that HysMainActivity declares.
 */
public class HysMainActivity$$ViewBinder<T extends HysMainActivity> implements ButterKnife.ViewBinder<T> {
   /**
    * The target is final because the five anonymous click listeners below capture it and call
    * target.onClick long after bind returns.
    */
   @Override
   public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // findRequiredView fails with an error naming the field if the layout has no view with this
      // id, and castView fails if the view is not a ListView. A layout change that drops or
      // retypes any of these ids therefore breaks binding at startup, not at first use.
      target.ctgLs = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'"), R.id.ctg_ls, "field 'ctgLs'");
      target.ctgLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'"), R.id.ctg_ll, "field 'ctgLl'");
      target.productGv = (GridView)finder.castView((View)finder.findRequiredView(source, R.id.product_gv, "field 'productGv'"), R.id.product_gv, "field 'productGv'");
      target.orderListRv = (RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.order_list_rv, "field 'orderListRv'"), R.id.order_list_rv, "field 'orderListRv'");
      target.titleBar = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
      target.titleTv = (AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
      target.operaLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.opera_ll, "field 'operaLl'"), R.id.opera_ll, "field 'operaLl'");
      target.productLsHeaderTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.product_ls_header_tv, "field 'productLsHeaderTv'"), R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
      target.qtyAmountTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.qty_amount_tv, "field 'qtyAmountTv'"), R.id.qty_amount_tv, "field 'qtyAmountTv'");
      // The checkout view fills a field and also receives a click handler, so it is looked up once
      // into the shared local view and that single instance serves both steps.
      View view = (View)finder.findRequiredView(source, R.id.ll_checkout_btn, "field 'llCheckoutBtn' and method 'onClick'");
      target.llCheckoutBtn = (LinearLayout)finder.castView(view, R.id.ll_checkout_btn, "field 'llCheckoutBtn'");
      // DebouncingOnClickListener calls doClick only when no earlier debounced click is still
      // being handled, so a fast double tap on checkout does not run onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            // The clicked view is passed on unchanged, so onClick must use its id to tell
            // checkout, back, right text, discount and customer clicks apart, since all five share
            // this one method.
            target.onClick(view);
         }
      });
      target.rlMain = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_main, "field 'rlMain'"), R.id.rl_main, "field 'rlMain'");
      target.myOrderLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.my_order_ll, "field 'myOrderLl'"), R.id.my_order_ll, "field 'myOrderLl'");
      target.myOrderItemLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.my_orderitem_ll, "field 'myOrderItemLl'"), R.id.my_orderitem_ll, "field 'myOrderItemLl'");
      target.hysCtgLs = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.hys_ctg_ls, "field 'hysCtgLs'"), R.id.hys_ctg_ls, "field 'hysCtgLs'");
      target.hysCtgLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.hys_ctg_ll, "field 'hysCtgLl'"), R.id.hys_ctg_ll, "field 'hysCtgLl'");
      target.hysProductLsHeaderTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.hys_product_ls_header_tv, "field 'hysProductLsHeaderTv'"), R.id.hys_product_ls_header_tv, "field 'hysProductLsHeaderTv'");
      target.hysProductLs = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.hys_product_ls, "field 'hysProductLs'"), R.id.hys_product_ls, "field 'hysProductLs'");
      target.hysOperaLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.hys_opera_ll, "field 'hysOperaLl'"), R.id.hys_opera_ll, "field 'hysOperaLl'");
      // The local view is reused here. Each listener is attached right after its own lookup and
      // before view is reassigned, so the order of these steps must stay paired.
      view = (View)finder.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onClick'");
      target.leftIv = (ImageView)finder.castView(view, R.id.left_iv, "field 'leftIv'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.onClick(view);
         }
      });
      // Same pattern as the left image. The right text view gets its own listener instance that
      // forwards to the shared onClick.
      view = (View)finder.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onClick'");
      target.rightTv = (TextView)finder.castView(view, R.id.right_tv, "field 'rightTv'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.onClick(view);
         }
      });
      target.carIv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.car_iv, "field 'carIv'"), R.id.car_iv, "field 'carIv'");
      target.llDiscount = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_discount, "field 'llDiscount'"), R.id.ll_discount, "field 'llDiscount'");
      // The discount button is clickable, while llDiscount, bound just above, is only held as a
      // field and receives no listener here.
      view = (View)finder.findRequiredView(source, R.id.ll_discount_btn, "field 'llDiscountBtn' and method 'onClick'");
      target.llDiscountBtn = (LinearLayout)finder.castView(view, R.id.ll_discount_btn, "field 'llDiscountBtn'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.onClick(view);
         }
      });
      target.originalPriceTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.original_price_tv, "field 'originalPriceTv'"), R.id.original_price_tv, "field 'originalPriceTv'");
      target.llOriginalPrice = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_original_price, "field 'llOriginalPrice'"), R.id.ll_original_price, "field 'llOriginalPrice'");
      // NetworkImageView is Volley's image view that loads from a URL, so this id must refer to
      // that class in the layout or the cast fails.
      target.customerAvatar = (NetworkImageView)finder.castView((View)finder.findRequiredView(source, R.id.customer_avatar, "field 'customerAvatar'"), R.id.customer_avatar, "field 'customerAvatar'");
      target.customerLoginTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.customer_login_tv, "field 'customerLoginTv'"), R.id.customer_login_tv, "field 'customerLoginTv'");
      target.customerNameTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.customer_name_tv, "field 'customerNameTv'"), R.id.customer_name_tv, "field 'customerNameTv'");
      target.customerBalanceTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.customer_balance_tv, "field 'customerBalanceTv'"), R.id.customer_balance_tv, "field 'customerBalanceTv'");
      target.customerDetailLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.customer_detail_ll, "field 'customerDetailLl'"), R.id.customer_detail_ll, "field 'customerDetailLl'");
      // The whole customer row is the click target, not the avatar or name views inside it, so a
      // tap anywhere in the row reaches onClick.
      view = (View)finder.findRequiredView(source, R.id.customer_ll, "field 'customerLl' and method 'onClick'");
      target.customerLl = (LinearLayout)finder.castView(view, R.id.customer_ll, "field 'customerLl'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.onClick(view);
         }
      });
      // Last lookup. Any field added to bind must also be cleared in unbind, or the activity keeps
      // a view alive after unbinding.
      target.leftBottomTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.left_bottom_tv, "field 'leftBottomTv'"), R.id.left_bottom_tv, "field 'leftBottomTv'");
   }

   /**
    * unbind only clears the fields and leaves the click listeners on the views. If the activity
    * later touches a cleared field, it gets a NullPointerException.
    */
   @Override
   public void unbind(T target) {
      // Fields are cleared in the same order they were bound, which makes it easy to check that
      // each bound field has a matching null.
      target.ctgLs = null;
      target.ctgLl = null;
      target.productGv = null;
      target.orderListRv = null;
      target.titleBar = null;
      target.titleTv = null;
      target.operaLl = null;
      target.productLsHeaderTv = null;
      target.qtyAmountTv = null;
      target.llCheckoutBtn = null;
      target.rlMain = null;
      target.myOrderLl = null;
      target.myOrderItemLl = null;
      target.hysCtgLs = null;
      target.hysCtgLl = null;
      target.hysProductLsHeaderTv = null;
      target.hysProductLs = null;
      target.hysOperaLl = null;
      target.leftIv = null;
      target.rightTv = null;
      target.carIv = null;
      target.llDiscount = null;
      target.llDiscountBtn = null;
      target.originalPriceTv = null;
      target.llOriginalPrice = null;
      target.customerAvatar = null;
      target.customerLoginTv = null;
      target.customerNameTv = null;
      target.customerBalanceTv = null;
      target.customerDetailLl = null;
      target.customerLl = null;
      // After this line all 32 fields bound above are null, matching the 32 assignments in bind
      // one for one.
      target.leftBottomTv = null;
   }
}
