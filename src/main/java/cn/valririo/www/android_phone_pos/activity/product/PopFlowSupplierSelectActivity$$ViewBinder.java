/*
 * Connects the supplier-selection screen's views to the fields of its target. bind looks up each
 * required view by id in the source and casts it into the matching field. It also gives the back
 * and close buttons debounced click listeners, and both listeners pass the clicked view to
 * target.onClick. unbind nulls the same five fields so the target stops holding the views, but it
 * leaves the click listeners on the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopFlowSupplierSelectActivity$$ViewBinder<T extends PopFlowSupplierSelectActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws when the id is missing from the source, and the quoted text
		// names the field it was meant for in the error.
		view = finder.findRequiredView(source, R.id.supplier_recycler_view, "field 'supplierRecyclerView'");
		target.supplierRecyclerView = finder.castView(view, R.id.supplier_recycler_view, "field 'supplierRecyclerView'");
		view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
		target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
		view = finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'");
		target.searchLl = finder.castView(view, R.id.search_ll, "field 'searchLl'");
		view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
		target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
		view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
		target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) { target.onClick(v); }
		});
		// close_ib is never stored in a field; it only receives the listener, so unbind has
		// nothing to clear for it.
		view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) { target.onClick(v); }
		});
	}

	@Override
	public void unbind(T target) {
		target.supplierRecyclerView = null;
		target.emptyView = null;
		target.searchLl = null;
		target.keywordEt = null;
		target.backIv = null;
	}
}
