/*
 * Binds MenuActivity's views for ButterKnife: bind looks up each required view by id in the source
 * and casts it into the matching field of the target. It also wires three of those views to the
 * target's onClick. unbind sets all eight fields back to null so the activity no longer holds the
 * views.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class MenuActivity$$ViewBinder<T extends MenuActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted field description when the id is absent, so every
		// id here must exist in the layout passed as source.
		view = finder.findRequiredView(source, R.id.menu_gv, "field 'menuGv'");
		target.menuGv = finder.castView(view, R.id.menu_gv, "field 'menuGv'");
		view = finder.findRequiredView(source, R.id.cashier_iv, "field 'cashierIv'");
		target.cashierIv = finder.castView(view, R.id.cashier_iv, "field 'cashierIv'");
		view = finder.findRequiredView(source, R.id.back_ll, "field 'backLl' and method 'onClick'");
		target.backLl = finder.castView(view, R.id.back_ll, "field 'backLl'");
		// DebouncingOnClickListener drops a click that arrives right after an earlier one, then
		// forwards to target.onClick, which tells the three views apart by id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
		target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
		view = finder.findRequiredView(source, R.id.login_time_tv, "field 'loginTimeTv'");
		target.loginTimeTv = finder.castView(view, R.id.login_time_tv, "field 'loginTimeTv'");
		view = finder.findRequiredView(source, R.id.handover_tv, "field 'handoverTv' and method 'onClick'");
		target.handoverTv = finder.castView(view, R.id.handover_tv, "field 'handoverTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.menu_ll, "field 'menuLl'");
		target.menuLl = finder.castView(view, R.id.menu_ll, "field 'menuLl'");
		view = finder.findRequiredView(source, R.id.billing_ll, "field 'billingLl' and method 'onClick'");
		target.billingLl = finder.castView(view, R.id.billing_ll, "field 'billingLl'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	/**
	 * Only the fields are cleared; the click listeners stay set on the views themselves.
	 */
	@Override public void unbind(T target) {
		target.menuGv = null;
		target.cashierIv = null;
		target.backLl = null;
		target.nameTv = null;
		target.loginTimeTv = null;
		target.handoverTv = null;
		target.menuLl = null;
		target.billingLl = null;
	}
}
