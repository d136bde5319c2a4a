/*
 * Binds the label-tail input field and commit button to the target's fields. Commit clicks go
 * through a debounced listener to target.onClick with the clicked view. unbind nulls both fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopLabelTailInputActivity$$ViewBinder<T extends PopLabelTailInputActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.input_et, "field 'inputEt'");
		target.inputEt = finder.castView(view, R.id.input_et, "field 'inputEt'");
		view = finder.findRequiredView(source, R.id.commit_tv, "field 'commitTv' and method 'onClick'");
		target.commitTv = finder.castView(view, R.id.commit_tv, "field 'commitTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) { target.onClick(v); }
		});
	}

	@Override
	public void unbind(T target) {
		target.inputEt = null;
		target.commitTv = null;
	}
}
