/*
 * Binds FlowListNewActivity's view fields to the views with the matching resource ids, and sends
 * clicks on six of those views to the activity's single onClick handler. bind looks up each view
 * as required and casts it into its field. For the clickable views it also attaches a debouncing
 * listener that forwards to onClick. unbind later nulls the same twelve fields. bind has to run
 * after the activity's layout is set, so that every id resolves.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class FlowListNewActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the inflated layout, and the
        // description string names the field in that failure, so renaming an id in the layout
        // surfaces here.
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        // castView casts the found view to the field's declared type, for example ImageView for
        // rightIv; a mismatched widget type in the layout fails at this point.
        target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, R.id.title_mode_tv, "field 'title_mode_tv'");
        target.title_mode_tv = finder.castView(view, R.id.title_mode_tv, "field 'title_mode_tv'");
        view = finder.findRequiredView(source, R.id.title_edit_tv, "field 'title_edit_tv'");
        target.title_edit_tv = finder.castView(view, R.id.title_edit_tv, "field 'title_edit_tv'");
        view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
        target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
        view = finder.findRequiredView(source, R.id.supplier_tv, "field 'supplierTv'");
        target.supplierTv = finder.castView(view, R.id.supplier_tv, "field 'supplierTv'");
        // The description names both the field and the click method, so a missing view reports
        // both bindings that depend on it.
        view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
        target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession; the
        // activity's onClick adds its own ClickGuard check on top of this.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.in_stock_btn, "field 'inStockBtn' and method 'onClick'");
        target.inStockBtn = finder.castView(view, R.id.in_stock_btn, "field 'inStockBtn'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.subtotal_tv, "field 'subtotalTv'");
        target.subtotalTv = finder.castView(view, R.id.subtotal_tv, "field 'subtotalTv'");
        view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
        target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
        // The activity's onClick switch has no branch for this id, and the activity also installs
        // a touch listener on this checkbox that consumes touches, so the merge toggle is driven
        // through productMergeLl.
        view = finder.findRequiredView(source, R.id.product_merge_rb, "field 'productMergeRb' and method 'onClick'");
        target.productMergeRb = finder.castView(view, R.id.product_merge_rb, "field 'productMergeRb'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.product_merge_ll, "field 'productMergeLl' and method 'onClick'");
        target.productMergeLl = finder.castView(view, R.id.product_merge_ll, "field 'productMergeLl'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        // scanner_iv and ll_search only get a click listener; no field holds them, so unbind has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.scanner_iv, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.ll_search, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.rightIv = null;
        target.title_mode_tv = null;
        target.title_edit_tv = null;
        target.productLs = null;
        target.supplierTv = null;
        target.submitBtn = null;
        target.inStockBtn = null;
        target.subtotalTv = null;
        target.amountTv = null;
        target.emptyView = null;
        target.productMergeRb = null;
        target.productMergeLl = null;
    }
}
