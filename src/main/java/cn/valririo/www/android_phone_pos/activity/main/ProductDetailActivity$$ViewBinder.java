/*
 * Connects a ProductDetailActivity to the views of its inflated layout: bind looks up each
 * resource id under source, casts the view to the declared type and stores it in a field of the
 * target, and for the clickable ones also installs a listener. Every such listener sends its click
 * to the single target.onClick(View), so one handler serves the guider, remark, quantity,
 * wholesale, batch, discount, shopping-card, root and close views. unbind clears every field that
 * bind set. The layout must already be in place under source before bind runs, because each lookup
 * is required and fails if the id is absent.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.view.CustomNetworkImageView;
import cn.valririo.www.view.PredicateLayout;

import me.grantland.widget.AutofitTextView;

/**
 * The type parameter lets the binder also serve subclasses of ProductDetailActivity, writing
 * straight into their non-private fields.
 */
public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs top to bottom with no early exit: the first id that is missing, or whose view is not the
   * declared class, throws, and the fields after that point are left unset. The quoted description
   * in each call names the field or method that was being bound, so that failure message points at
   * the right member.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Required lookups never hand back null, so code that reads image after a successful bind can
    // use it without a null check; castView then checks the view against CustomNetworkImageView.
    target.image = ((CustomNetworkImageView) finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'"));
    target.nameTv = ((AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'"));
    target.currentPriceTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'"), R.id.current_price_tv, "field 'currentPriceTv'"));
    target.oldPriceTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.old_price_tv, "field 'oldPriceTv'"), R.id.old_price_tv, "field 'oldPriceTv'"));
    target.tagRcv = ((RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.tag_rcv, "field 'tagRcv'"), R.id.tag_rcv, "field 'tagRcv'"));
    // Reused for every view that needs both a field and a listener, so the view is found once and
    // the same reference is cast into the field and given the click handler.
    View view;
    // The description here covers both the field and the onClick method, since the same lookup
    // serves the guiderLl assignment and the listener below.
    view = (View) finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = (LinearLayout) finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
    // DebouncingOnClickListener forwards to doClick only while its debounce is open, so a second
    // tap arriving in quick succession is dropped instead of running onClick twice. The handler
    // gets the clicked view itself, so any telling-apart of the 18 clickable views has to be done
    // from v inside onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // remarkTv is bound as a plain field with no listener; taps in that area reach onClick through
    // remarkLl, which is bound further down.
    target.remarkTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'"));
    view = (View) finder.findRequiredView(source, R.id.choose_btn, "field 'chooseBtn' and method 'onClick'");
    target.chooseBtn = (Button) finder.castView(view, R.id.choose_btn, "field 'chooseBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // closeIv is only stored, with no listener of its own; closing is wired through close_ll at
    // the end of bind.
    target.closeIv = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.close_iv, "field 'closeIv'"), R.id.close_iv, "field 'closeIv'"));
    view = (View) finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv' and method 'onClick'");
    target.subtractIv = (ImageView) finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Even the EditText quantity fields get a click listener, so tapping qtyEt reaches onClick
    // with the EditText as v, on top of the normal focus and typing behaviour.
    view = (View) finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt' and method 'onClick'");
    target.qtyEt = (EditText) finder.castView(view, R.id.qty_et, "field 'qtyEt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
    target.addIv = (ImageView) finder.castView(view, R.id.add_iv, "field 'addIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // rootLl, the outer container, is clickable as well, so taps on it that no child consumes also
    // arrive at onClick.
    view = (View) finder.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
    target.rootLl = (LinearLayout) finder.castView(view, R.id.root_ll, "field 'rootLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The next block fills the wholesale section (container, prices, plus and minus, quantity,
    // gift) alongside the retail fields above, so the activity holds references to both at once
    // and can switch between them.
    target.imgRl = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.img_rl, "field 'imgRl'"), R.id.img_rl, "field 'imgRl'"));
    target.notWholesaleLl = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.not_wholesale_ll, "field 'notWholesaleLl'"), R.id.not_wholesale_ll, "field 'notWholesaleLl'"));
    target.wholesaleCurrentPriceTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.wholesale_current_price_tv, "field 'wholesaleCurrentPriceTv'"), R.id.wholesale_current_price_tv, "field 'wholesaleCurrentPriceTv'"));
    target.wholesaleOldPriceTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.wholesale_old_price_tv, "field 'wholesaleOldPriceTv'"), R.id.wholesale_old_price_tv, "field 'wholesaleOldPriceTv'"));
    view = (View) finder.findRequiredView(source, R.id.wholesale_subtract_iv, "field 'wholesaleSubtractIv' and method 'onClick'");
    target.wholesaleSubtractIv = (ImageView) finder.castView(view, R.id.wholesale_subtract_iv, "field 'wholesaleSubtractIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.wholesale_qty_et, "field 'wholesaleQtyEt' and method 'onClick'");
    target.wholesaleQtyEt = (EditText) finder.castView(view, R.id.wholesale_qty_et, "field 'wholesaleQtyEt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.wholesale_add_iv, "field 'wholesaleAddIv' and method 'onClick'");
    target.wholesaleAddIv = (ImageView) finder.castView(view, R.id.wholesale_add_iv, "field 'wholesaleAddIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.wholesale_gift_tv, "field 'wholesaleGiftTv' and method 'onClick'");
    target.wholesaleGiftTv = (TextView) finder.castView(view, R.id.wholesale_gift_tv, "field 'wholesaleGiftTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // wholesaleLl and notWholesaleLl are both bound unconditionally, so the layout must contain
    // both containers even when only one of them is shown.
    target.wholesaleLl = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.wholesale_ll, "field 'wholesaleLl'"), R.id.wholesale_ll, "field 'wholesaleLl'"));
    target.sellPriceTimeUnitTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.sell_price_time_unit_tv, "field 'sellPriceTimeUnitTv'"), R.id.sell_price_time_unit_tv, "field 'sellPriceTimeUnitTv'"));
    view = (View) finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
    target.remarkLl = (LinearLayout) finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.selectedGuiderLl = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.selected_guider_ll, "field 'selectedGuiderLl'"), R.id.selected_guider_ll, "field 'selectedGuiderLl'"));
    target.guiderTitleTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.guider_title_tv, "field 'guiderTitleTv'"), R.id.guider_title_tv, "field 'guiderTitleTv'"));
    target.colorSizeLl = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.color_size_ll, "field 'colorSizeLl'"), R.id.color_size_ll, "field 'colorSizeLl'"));
    // colorPl and sizePl are PredicateLayout views from the app's own view package; castView fails
    // if the layout declares them under any other class.
    target.colorPl = ((PredicateLayout) finder.castView((View) finder.findRequiredView(source, R.id.color_pl, "field 'colorPl'"), R.id.color_pl, "field 'colorPl'"));
    target.sizePl = ((PredicateLayout) finder.castView((View) finder.findRequiredView(source, R.id.size_pl, "field 'sizePl'"), R.id.size_pl, "field 'sizePl'"));
    target.multiSizeLl = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.multi_size_ll, "field 'multiSizeLl'"), R.id.multi_size_ll, "field 'multiSizeLl'"));
    view = (View) finder.findRequiredView(source, R.id.batch_tv, "field 'batchTv' and method 'onClick'");
    target.batchTv = (TextView) finder.castView(view, R.id.batch_tv, "field 'batchTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.sizeTitleLl = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.size_title_ll, "field 'sizeTitleLl'"), R.id.size_title_ll, "field 'sizeTitleLl'"));
    target.sizeTitlePriceTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.size_title_price_tv, "field 'sizeTitlePriceTv'"), R.id.size_title_price_tv, "field 'sizeTitlePriceTv'"));
    target.batchQtyLl = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.batch_qty_ll, "field 'batchQtyLl'"), R.id.batch_qty_ll, "field 'batchQtyLl'"));
    view = (View) finder.findRequiredView(source, R.id.batch_subtract_iv, "field 'batchSubtractIv' and method 'onClick'");
    target.batchSubtractIv = (ImageView) finder.castView(view, R.id.batch_subtract_iv, "field 'batchSubtractIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.batch_add_iv, "field 'batchAddIv' and method 'onClick'");
    target.batchAddIv = (ImageView) finder.castView(view, R.id.batch_add_iv, "field 'batchAddIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.batchQtyEt = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.batch_qty_et, "field 'batchQtyEt'"), R.id.batch_qty_et, "field 'batchQtyEt'"));
    // sizeTitleDv skips castView because the field is a plain View, so any view with this id is
    // accepted.
    target.sizeTitleDv = (View) finder.findRequiredView(source, R.id.size_title_dv, "field 'sizeTitleDv'");
    target.qtyLl = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl'"), R.id.qty_ll, "field 'qtyLl'"));
    target.totalAmountTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_amount_tv, "field 'totalAmountTv'"), R.id.total_amount_tv, "field 'totalAmountTv'"));
    // The field name does not follow the id here: selectedAttrTv is read from
    // color_size_selected_tv, so renaming either side means updating this lookup.
    target.selectedAttrTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.color_size_selected_tv, "field 'selectedAttrTv'"), R.id.color_size_selected_tv, "field 'selectedAttrTv'"));
    view = (View) finder.findRequiredView(source, R.id.product_discount_ll, "field 'productDiscountLl' and method 'onClick'");
    target.productDiscountLl = (LinearLayout) finder.castView(view, R.id.product_discount_ll, "field 'productDiscountLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.discountTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'"), R.id.discount_tv, "field 'discountTv'"));
    view = (View) finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl' and method 'onClick'");
    target.discountLl = (LinearLayout) finder.castView(view, R.id.discount_ll, "field 'discountLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The shopping-card container is clickable, while the count text inside it (shoppingCardCntTv,
    // next) is only stored for display.
    view = (View) finder.findRequiredView(source, R.id.shopping_card_product_ll, "field 'shoppingCardProductLl' and method 'onClick'");
    target.shoppingCardProductLl = (LinearLayout) finder.castView(view, R.id.shopping_card_product_ll, "field 'shoppingCardProductLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.shoppingCardCntTv = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.shopping_card_cnt_tv, "field 'shoppingCardCntTv'"), R.id.shopping_card_cnt_tv, "field 'shoppingCardCntTv'"));
    // close_ll is looked up only to attach the listener and is not stored in any field, so unbind
    // has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.close_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Sets each of the stored view fields back to null, in the same order bind filled them, so the
   * activity stops holding the views afterwards. The listeners that bind set are not removed, so
   * the views themselves still point back at target through them.
   */
  @Override public void unbind(T target) {
    // Any method that reads these fields after unbind sees null, so UI updates have to stop before
    // this runs or guard against it.
    target.image = null;
    target.nameTv = null;
    target.currentPriceTv = null;
    target.oldPriceTv = null;
    target.tagRcv = null;
    target.guiderLl = null;
    target.remarkTv = null;
    target.chooseBtn = null;
    target.closeIv = null;
    target.subtractIv = null;
    target.qtyEt = null;
    target.addIv = null;
    target.rootLl = null;
    target.imgRl = null;
    target.notWholesaleLl = null;
    target.wholesaleCurrentPriceTv = null;
    target.wholesaleOldPriceTv = null;
    target.wholesaleSubtractIv = null;
    target.wholesaleQtyEt = null;
    target.wholesaleAddIv = null;
    target.wholesaleGiftTv = null;
    target.wholesaleLl = null;
    target.sellPriceTimeUnitTv = null;
    target.remarkLl = null;
    target.selectedGuiderLl = null;
    target.guiderTitleTv = null;
    target.colorSizeLl = null;
    target.colorPl = null;
    target.sizePl = null;
    target.multiSizeLl = null;
    target.batchTv = null;
    target.sizeTitleLl = null;
    target.sizeTitlePriceTv = null;
    target.batchQtyLl = null;
    target.batchSubtractIv = null;
    target.batchAddIv = null;
    target.batchQtyEt = null;
    target.sizeTitleDv = null;
    target.qtyLl = null;
    target.totalAmountTv = null;
    target.selectedAttrTv = null;
    target.productDiscountLl = null;
    target.discountTv = null;
    target.discountLl = null;
    target.shoppingCardProductLl = null;
    // This is the last field cleared; close_ll has no field and so has no line here.
    target.shoppingCardCntTv = null;
  }
}
