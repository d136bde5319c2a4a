/*
 * Generated Butter Knife binder for WholeSaleActivity. bind looks up each required view in source,
 * casts it into the matching package-visible field of the target, and attaches a debouncing click
 * listener to six of them. Every listener forwards to the single target.onViewClicked, which
 * switches on the view id. unbind nulls the same nineteen fields so the activity no longer holds
 * views after unbinding.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * T is bounded by WholeSaleActivity so the field assignments and the onViewClicked call compile
 * against its package-visible members.
 */
public class WholeSaleActivity$$ViewBinder<T extends WholeSaleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the content view is set, because findRequiredView fails when an id is absent
   * from source. The order of lookups has no effect on the result.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error raised when the view is missing. It names
    // both the field and the click method bound here.
    view = finder.findRequiredView(source, R.id.scan_iv, "field 'scanIv' and method 'onViewClicked'");
    target.scanIv = finder.castView(view, R.id.scan_iv, "field 'scanIv'");
    // DebouncingOnClickListener drops a click that arrives while an earlier bound click is still
    // being handled. All six bindings share that one filter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
    target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_shoppingcar_iv, "field 'clearShoppingcarIv' and method 'onViewClicked'");
    target.clearShoppingcarIv = finder.castView(view, R.id.clear_shoppingcar_iv, "field 'clearShoppingcarIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound only as a field: list item clicks are wired in the activity, not here.
    view = finder.findRequiredView(source, R.id.data_ls, "field 'dataLs'");
    target.dataLs = finder.castView(view, R.id.data_ls, "field 'dataLs'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn' and method 'onViewClicked'");
    target.checkoutBtn = finder.castView(view, R.id.checkout_btn, "field 'checkoutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_ls, "field 'searchLs'");
    target.searchLs = finder.castView(view, R.id.search_ls, "field 'searchLs'");
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv' and method 'onViewClicked'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.remark_flag_iv, "field 'remarkFlagIv'");
    target.remarkFlagIv = finder.castView(view, R.id.remark_flag_iv, "field 'remarkFlagIv'");
    view = finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'");
    target.ctgLs = finder.castView(view, R.id.ctg_ls, "field 'ctgLs'");
    view = finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'");
    target.ctgLl = finder.castView(view, R.id.ctg_ll, "field 'ctgLl'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'");
    target.searchLl = finder.castView(view, R.id.search_ll, "field 'searchLl'");
    view = finder.findRequiredView(source, R.id.internal_remark_tv, "field 'internalRemarkTv' and method 'onViewClicked'");
    target.internalRemarkTv = finder.castView(view, R.id.internal_remark_tv, "field 'internalRemarkTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.internal_remark_flag_iv, "field 'internalRemarkFlagIv'");
    target.internalRemarkFlagIv = finder.castView(view, R.id.internal_remark_flag_iv, "field 'internalRemarkFlagIv'");
    view = finder.findRequiredView(source, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
    target.productLsHeaderTv = finder.castView(view, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
    view = finder.findRequiredView(source, R.id.product_ll, "field 'product_ll'");
    target.product_ll = finder.castView(view, R.id.product_ll, "field 'product_ll'");
  }

  /**
   * Only clears references. Listeners set during bind stay on the views, which are discarded with
   * the layout.
   */
  @Override public void unbind(T target) {
    target.scanIv = null;
    target.clearIv = null;
    target.clearShoppingcarIv = null;
    target.dataLs = null;
    target.amountTv = null;
    target.qtyTv = null;
    target.checkoutBtn = null;
    target.searchLs = null;
    target.keywordEt = null;
    target.remarkTv = null;
    target.remarkFlagIv = null;
    target.ctgLs = null;
    target.ctgLl = null;
    target.titleTv = null;
    target.searchLl = null;
    target.internalRemarkTv = null;
    target.internalRemarkFlagIv = null;
    target.productLsHeaderTv = null;
    target.product_ll = null;
  }
}
