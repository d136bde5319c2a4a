/*
 * Connects the case-product notice's title, info text and OK button to the target's fields. OK
 * taps go through a debounced listener to onViewClicked, which takes no view argument. unbind
 * nulls the three fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopIsCaseProduct$$ViewBinder<T extends PopIsCaseProduct> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
		target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
		view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
		target.infoTv = finder.castView(view, R.id.info_tv, "field 'infoTv'");
		// findRequiredView throws if ok_btn is missing, and the message names both the field and
		// the click method bound to it.
		view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
		target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) { target.onViewClicked(); }
		});
	}

	@Override
	public void unbind(T target) {
		target.titleTv = null;
		target.infoTv = null;
		target.okBtn = null;
	}
}
