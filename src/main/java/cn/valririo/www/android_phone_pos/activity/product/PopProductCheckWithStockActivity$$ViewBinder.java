/*
 * Connects the product quantity screen's layout to its activity. bind looks up each view by
 * resource id in the given source, stores it in the matching field of the target, and gives every
 * tappable view a click listener that forwards to the target's single onClick method. unbind
 * clears those fields again. bind needs the layout to be set on the source first, because every
 * lookup is required and raises an error when its id is missing.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Typed on the activity or any subclass of it, so one binder serves them all; it writes the
 * activity's package-private fields directly, which works because both classes are in the same
 * package.
 */
public class PopProductCheckWithStockActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopProductCheckWithStockActivity>
        implements ButterKnife.ViewBinder<T> {
  /**
   * Performs all lookups in one pass. findRequiredView takes a description string that is used
   * only in the error raised when the id is not found. castView converts the view to the field's
   * declared type, so a layout whose view has a different class fails here rather than later when
   * the field is used.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; right after a clickable view is stored, it
    // still refers to that view, which the following setOnClickListener call relies on.
    View view;
    // The quantity text view comes first; the activity later hands it to the number keyboard as
    // the initial input target.
    view = finder.findRequiredView(source, R.id.current_stock_tv, "field 'currentStockTv'");
    target.currentStockTv = finder.castView(view, R.id.current_stock_tv, "field 'currentStockTv'");
    view = finder.findRequiredView(source, R.id.current_unit_tv, "field 'currentUnitTv'");
    target.currentUnitTv = finder.castView(view, R.id.current_unit_tv, "field 'currentUnitTv'");
    view = finder.findRequiredView(source, R.id.arrow_down, "field 'arrowDown'");
    target.arrowDown = finder.castView(view, R.id.arrow_down, "field 'arrowDown'");
    // The description names both the field and onClick because this view also gets a click
    // listener just below; the same pattern repeats for every clickable view in this method.
    view = finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
    target.unitLl = finder.castView(view, R.id.unit_ll, "field 'unitLl'");
    // The debouncing listener drops further clicks that arrive before it re-enables itself, so a
    // fast double tap does not run onClick twice. The clicked view is passed on unchanged so
    // onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.unit_content_ll, "field 'unitContentLl'");
    target.unitContentLl = finder.castView(view, R.id.unit_content_ll, "field 'unitContentLl'");
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    // dv, dv2, dv3 and giftDv are plain View fields, so they are assigned without castView and no
    // type check is needed.
    view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
    target.dv = view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl' and method 'onClick'");
    target.currentStockLl = finder.castView(view, R.id.current_stock_ll, "field 'currentStockLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
    view = finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
    target.currentPriceTv = finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
    view = finder.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
    target.currentPriceLl = finder.castView(view, R.id.current_price_ll, "field 'currentPriceLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
    target.dv2 = view;
    view = finder.findRequiredView(source, R.id.total_price_tv, "field 'totalPriceTv'");
    target.totalPriceTv = finder.castView(view, R.id.total_price_tv, "field 'totalPriceTv'");
    view = finder.findRequiredView(source, R.id.total_current_price_tv, "field 'totalCurrentPriceTv'");
    target.totalCurrentPriceTv = finder.castView(view, R.id.total_current_price_tv, "field 'totalCurrentPriceTv'");
    view = finder.findRequiredView(source, R.id.total_price_ll, "field 'totalPriceLl' and method 'onClick'");
    target.totalPriceLl = finder.castView(view, R.id.total_price_ll, "field 'totalPriceLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dv3, "field 'dv3'");
    target.dv3 = view;
    view = finder.findRequiredView(source, R.id.remark_rl, "field 'remarkRl' and method 'onClick'");
    target.remarkRl = finder.castView(view, R.id.remark_rl, "field 'remarkRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.remark_title_tv, "field 'remarkTitleTv'");
    target.remarkTitleTv = finder.castView(view, R.id.remark_title_tv, "field 'remarkTitleTv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.sn_rl, "field 'snRl' and method 'onClick'");
    target.snRl = finder.castView(view, R.id.sn_rl, "field 'snRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
    target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
    view = finder.findRequiredView(source, R.id.sn_tv, "field 'snTv'");
    target.snTv = finder.castView(view, R.id.sn_tv, "field 'snTv'");
    view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
    target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sub_iv, "field 'subIv' and method 'onClick'");
    target.subIv = finder.castView(view, R.id.sub_iv, "field 'subIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The gift row, its divider and its minus, quantity and plus views are bound here; the
    // activity shows them only for one caller when a gift setting is on.
    view = finder.findRequiredView(source, R.id.gift_ll, "field 'giftLl'");
    target.giftLl = finder.castView(view, R.id.gift_ll, "field 'giftLl'");
    view = finder.findRequiredView(source, R.id.gift_dv, "field 'giftDv'");
    target.giftDv = view;
    view = finder.findRequiredView(source, R.id.gift_sub_iv, "field 'giftSubIv' and method 'onClick'");
    target.giftSubIv = finder.castView(view, R.id.gift_sub_iv, "field 'giftSubIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gift_qty_tv, "field 'giftQtyTv' and method 'onClick'");
    target.giftQtyTv = finder.castView(view, R.id.gift_qty_tv, "field 'giftQtyTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gift_add_iv, "field 'giftAddIv' and method 'onClick'");
    target.giftAddIv = finder.castView(view, R.id.gift_add_iv, "field 'giftAddIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The batch row is clickable and opens batch entry through onClick; its text view below shows
    // the first batch number.
    view = finder.findRequiredView(source, R.id.batch_no_rl, "field 'batchNoRl' and method 'onClick'");
    target.batchNoRl = finder.castView(view, R.id.batch_no_rl, "field 'batchNoRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batchNoTv'");
    target.batchNoTv = finder.castView(view, R.id.batch_no_tv, "field 'batchNoTv'");
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'");
    target.stockTv = finder.castView(view, R.id.stock_tv, "field 'stockTv'");
    view = finder.findRequiredView(source, R.id.stock_tag_tv, "field 'stockTagTv'");
    target.stockTagTv = finder.castView(view, R.id.stock_tag_tv, "field 'stockTagTv'");
    // close_ib has no field in the activity; it is looked up only so the click listener can be
    // attached, which is also why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets every bound field back to null so the activity no longer holds references to its views;
   * the click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.currentStockTv = null;
    target.currentUnitTv = null;
    target.arrowDown = null;
    target.unitLl = null;
    target.unitContentLl = null;
    target.keyboardFl = null;
    target.rootRl = null;
    target.dv = null;
    target.nameTv = null;
    target.currentStockLl = null;
    target.priceTv = null;
    target.currentPriceTv = null;
    target.currentPriceLl = null;
    target.dv2 = null;
    target.totalPriceTv = null;
    target.totalCurrentPriceTv = null;
    target.totalPriceLl = null;
    target.dv3 = null;
    target.remarkRl = null;
    target.remarkTv = null;
    target.remarkTitleTv = null;
    target.titleTv = null;
    target.snRl = null;
    target.barcodeTv = null;
    target.snTv = null;
    target.addIv = null;
    target.subIv = null;
    target.giftLl = null;
    target.giftDv = null;
    target.giftSubIv = null;
    target.giftQtyTv = null;
    target.giftAddIv = null;
    target.batchNoRl = null;
    target.batchNoTv = null;
    target.img = null;
    target.stockTv = null;
    target.stockTagTv = null;
  }
}
