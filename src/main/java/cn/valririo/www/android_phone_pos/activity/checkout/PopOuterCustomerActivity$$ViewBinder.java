/*
 * Connects PopOuterCustomerActivity to its layout: each field is looked up by id and cast to its
 * declared type, and the cancel and clear views are wired to the activity's onViewClicked through
 * a debouncing listener. ButterKnife's findRequiredView fails when an id is missing from the
 * layout, so these ids must stay in the layout. unbind clears every field so the views are no
 * longer referenced after teardown.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopOuterCustomerActivity$$ViewBinder<T extends PopOuterCustomerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The same view object is both stored in the field and given the click listener, so the
        // listener and the field refer to the same view.
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // DebouncingOnClickListener drops repeated clicks arriving in quick succession, so a
        // double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.telTv = finder.castView(finder.findRequiredView(source, R.id.tel_tv, "field 'telTv'"), R.id.tel_tv, "field 'telTv'");
        target.markNoLl = finder.castView(finder.findRequiredView(source, R.id.mark_no_ll, "field 'markNoLl'"), R.id.mark_no_ll, "field 'markNoLl'");
        target.nameTv = finder.castView(finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.numTv = finder.castView(finder.findRequiredView(source, R.id.num_tv, "field 'numTv'"), R.id.num_tv, "field 'numTv'");
        target.keyboardFl = finder.castView(finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.rootRl = finder.castView(finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
        view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
        target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls the same eight fields that bind set; a field added to bind must also be cleared
        // here.
        target.cancelBtn = null;
        target.telTv = null;
        target.markNoLl = null;
        target.nameTv = null;
        target.numTv = null;
        target.keyboardFl = null;
        target.rootRl = null;
        target.clearIv = null;
    }
}
