/*
 * Binds the label template screen's views and click handlers onto the activity through
 * ButterKnife. bind looks up each required view by id in the source, casts it to the field's type,
 * assigns it, and attaches debounced click listeners. unbind clears the same view fields
 * afterwards. All four clickable ids (qty_ll, template_ll, space_ll and confirm_print_btn) forward
 * to the single target.onClick, which tells them apart by view id.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class LabelPrintTemplateSelectActivity$$ViewBinder<T extends LabelPrintTemplateSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.templateNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.template_name_tv, "field 'templateNameTv'"), R.id.template_name_tv, "field 'templateNameTv'");
        target.spaceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.space_tv, "field 'spaceTv'"), R.id.space_tv, "field 'spaceTv'");
        // qty_ll is both a bound field and a click source, so one lookup serves both uses, and its
        // description names both in the error raised if the view is missing.
        View view = (View) finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl' and method 'onClick'");
        target.qtyLl = (LinearLayout) finder.castView(view, R.id.qty_ll, "field 'qtyLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.qtyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
        // qtyDv is stored as a plain View, so no cast is needed.
        target.qtyDv = (View) finder.findRequiredView(source, R.id.qty_dv, "field 'qtyDv'");
        // The remaining views are only click sources, so the shared local is reused and no field
        // is assigned.
        view = (View) finder.findRequiredView(source, R.id.template_ll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.space_ll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.confirm_print_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled here; the click listeners set in bind stay on the views.
        target.leftIv = null;
        target.titleTv = null;
        target.templateNameTv = null;
        target.spaceTv = null;
        target.qtyLl = null;
        target.qtyTv = null;
        target.qtyDv = null;
    }
}
