/*
 * Binds the views of HysComboSelectActivity's layout to its fields by resource id, and clears
 * those fields again on unbind. bind looks up each view with findRequiredView, which throws when
 * the id is absent and uses the quoted description in its message. It then casts the view to the
 * field's type and stores it on the target. The close and choose views also get debounced click
 * listeners that forward to target.onClick, which tells the two apart by view id. unbind sets the
 * same twelve fields back to null.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HysComboSelectActivity$$ViewBinder<T extends HysComboSelectActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local variable is reused for every lookup, because each view is only needed until it
        // is stored or given its listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.img, "field 'image'");
        target.image = finder.castView(view, R.id.img, "field 'image'");
        view = (View) finder.findRequiredView(source, R.id.out_of_store_iv, "field 'outOfStoreIv'");
        target.outOfStoreIv = finder.castView(view, R.id.out_of_store_iv, "field 'outOfStoreIv'");
        // The description names both the field and onClick, since this lookup feeds the field and
        // the listener below.
        view = (View) finder.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
        target.closeTv = finder.castView(view, R.id.close_tv, "field 'closeTv'");
        // ButterKnife's DebouncingOnClickListener drops further clicks that arrive before the
        // first one is handled, so a quick double tap on close calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }

        });
        view = (View) finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
        target.currentPriceTv = finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
        view = (View) finder.findRequiredView(source, R.id.old_price_tv, "field 'oldPriceTv'");
        target.oldPriceTv = finder.castView(view, R.id.old_price_tv, "field 'oldPriceTv'");
        view = (View) finder.findRequiredView(source, R.id.tag_rcv, "field 'tagRcv'");
        target.tagRcv = finder.castView(view, R.id.tag_rcv, "field 'tagRcv'");
        view = (View) finder.findRequiredView(source, R.id.choose_tv, "field 'chooseTv' and method 'onClick'");
        target.chooseTv = finder.castView(view, R.id.choose_tv, "field 'chooseTv'");
        // The same debouncing keeps a double tap on the confirm view from running the confirm path
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }

        });
        // The ExpandableTextView lives under R.id.tv_sum, and its inner text view is bound
        // separately as expandableText, which the activity reads to measure lines.
        view = (View) finder.findRequiredView(source, R.id.tv_sum, "field 'expandableTextView'");
        target.expandableTextView = finder.castView(view, R.id.tv_sum, "field 'expandableTextView'");
        view = (View) finder.findRequiredView(source, R.id.expandable_text, "field 'expandableText'");
        target.expandableText = finder.castView(view, R.id.expandable_text, "field 'expandableText'");
        view = (View) finder.findRequiredView(source, R.id.cb_showall, "field 'cbShowall'");
        target.cbShowall = finder.castView(view, R.id.cb_showall, "field 'cbShowall'");
        view = (View) finder.findRequiredView(source, R.id.hys_pop_sv, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.hys_pop_sv, "field 'scrollView'");
        view = (View) finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
        target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
    }

    @Override
    public void unbind(T target) {
        // Every field that bind set is cleared here, so the activity keeps no views after
        // unbinding.
        target.image = null;
        target.outOfStoreIv = null;
        target.closeTv = null;
        target.currentPriceTv = null;
        target.oldPriceTv = null;
        target.tagRcv = null;
        target.chooseTv = null;
        target.expandableTextView = null;
        target.expandableText = null;
        target.cbShowall = null;
        target.scrollView = null;
        target.llContent = null;
    }
}
