/*
 * Wires CategoryNameInputActivity to its layout. bind looks up each required view by id, casts it
 * into the matching field of the target, and attaches debounced click listeners that all forward
 * to the target's single onClick. unbind clears the same fields. bind must run after the
 * activity's content view is set, because every lookup is required.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CategoryNameInputActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.comm.CategoryNameInputActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from source, so
        // every view listed here must exist in the layout.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.content_ll, "field 'content_ll'");
        target.content_ll = finder.castView(view, R.id.content_ll, "field 'content_ll'");
        view = finder.findRequiredView(source, R.id.empty_ll, "field 'empty_ll'");
        target.empty_ll = finder.castView(view, R.id.empty_ll, "field 'empty_ll'");
        view = finder.findRequiredView(source, R.id.input_et, "field 'inputEt'");
        target.inputEt = finder.castView(view, R.id.input_et, "field 'inputEt'");
        // clear_iv is both stored as a field and given a click listener, so the description names
        // both uses for the error report.
        view = finder.findRequiredView(source, R.id.clear_iv, "field 'clear_iv' and method 'onClick'");
        target.clear_iv = finder.castView(view, R.id.clear_iv, "field 'clear_iv'");
        // DebouncingOnClickListener drops repeated taps that arrive in quick succession. It then
        // hands the view to onClick, which switches on its id to choose clear, add or submit.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'");
        target.ctgLs = finder.castView(view, R.id.ctg_ls, "field 'ctgLs'");
        // add_btn and right_tv get only listeners, so the activity holds no field for either view.
        view = finder.findRequiredView(source, R.id.add_btn, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.right_tv, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
    }

    /**
     * Only the seven fields are cleared; the listeners stay attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.content_ll = null;
        target.empty_ll = null;
        target.inputEt = null;
        target.clear_iv = null;
        target.ctgLs = null;
    }
}
