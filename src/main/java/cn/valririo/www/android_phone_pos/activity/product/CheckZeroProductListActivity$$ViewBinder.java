/*
 * ButterKnife view binder that looks up each view of the CheckZeroProductListActivity layout by id
 * and stores it in the matching field of the target activity. Clicks on revoke_tv and ok_btn are
 * both routed to the activity's single onClick method, which switches on the view id. bind must
 * run after the layout is set, because findRequiredView throws when an id is absent, using the
 * description string in its message; unbind clears every field it set.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CheckZeroProductListActivity$$ViewBinder<T extends CheckZeroProductListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.revoke_tv, "field 'revokeTv' and method 'onClick'");
        target.revokeTv = finder.castView(view, R.id.revoke_tv, "field 'revokeTv'");
        // DebouncingOnClickListener drops a second click that arrives before the first one has
        // been handled, so a double tap does not open the revoke dialog or the commit screen
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
        target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.bottom_ll, "field 'bottomLl'");
        target.bottomLl = finder.castView(view, R.id.bottom_ll, "field 'bottomLl'");
        view = finder.findRequiredView(source, R.id.check_zero_num, "field 'checkZeroNum'");
        target.checkZeroNum = finder.castView(view, R.id.check_zero_num, "field 'checkZeroNum'");
        view = finder.findRequiredView(source, R.id.main_ll, "field 'mainLL'");
        target.mainLL = finder.castView(view, R.id.main_ll, "field 'mainLL'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the same eight fields that bind assigned releases the view references so the
        // activity no longer holds the old hierarchy.
        target.leftIv = null;
        target.revokeTv = null;
        target.titleBar = null;
        target.productLs = null;
        target.okBtn = null;
        target.bottomLl = null;
        target.checkZeroNum = null;
        target.mainLL = null;
    }
}
