/*
 * Binds the popup's layout views into the activity's package-visible fields and sends their clicks
 * to one onClick handler on the activity. bind runs once the layout is set. It looks up each id
 * with findRequiredView and casts it to the field's declared type with castView. For the five
 * clickable ids it also installs a DebouncingOnClickListener that forwards the clicked view to
 * target.onClick, which then switches on the view id. unbind clears every field bind assigned.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class UsePassProductActivity$$ViewBinder<T extends UsePassProductActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The single local view is reused for every lookup. The quoted description strings go into the
     * error ButterKnife raises when a required id is missing or has the wrong type, so they must
     * track field renames.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.use_time_tv, "field 'useTimeTv'");
        target.useTimeTv = finder.castView(view, R.id.use_time_tv, "field 'useTimeTv'");
        view = finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'");
        target.guiderTv = finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
        // guider_ll is both stored in a field and made clickable; the listener is attached to the
        // same reference that was cast into the field.
        view = finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
        target.guiderLl = finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.print_cb, "field 'printCb'");
        target.printCb = finder.castView(view, R.id.print_cb, "field 'printCb'");
        view = finder.findRequiredView(source, R.id.print_ll, "field 'printLl' and method 'onClick'");
        target.printLl = finder.castView(view, R.id.print_ll, "field 'printLl'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        view = finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'");
        target.rootLl = finder.castView(view, R.id.root_ll, "field 'rootLl'");
        view = finder.findRequiredView(source, R.id.pass_product_name_tv, "field 'passProductNameTv'");
        target.passProductNameTv = finder.castView(view, R.id.pass_product_name_tv, "field 'passProductNameTv'");
        view = finder.findRequiredView(source, R.id.bottom_btn_ll, "field 'bottom_btn_ll'");
        target.bottom_btn_ll = finder.castView(view, R.id.bottom_btn_ll, "field 'bottom_btn_ll'");
        view = finder.findRequiredView(source, R.id.use_time_ll, "field 'use_time_ll'");
        target.use_time_ll = finder.castView(view, R.id.use_time_ll, "field 'use_time_ll'");
        view = finder.findRequiredView(source, R.id.use_time_dv, "field 'use_time_dv'");
        // use_time_dv is kept as a plain View with no cast; the activity only changes its
        // visibility.
        target.use_time_dv = view;
        // The close, cancel and confirm controls get no field; they are looked up only to attach
        // click listeners.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls exactly the eleven fields bind assigned; the click listeners set on the views are not
     * detached here.
     */
    @Override public void unbind(T target) {
        target.useTimeTv = null;
        target.guiderTv = null;
        target.guiderLl = null;
        target.printCb = null;
        target.printLl = null;
        target.keyboardFl = null;
        target.rootLl = null;
        target.passProductNameTv = null;
        target.bottom_btn_ll = null;
        target.use_time_ll = null;
        target.use_time_dv = null;
    }
}
