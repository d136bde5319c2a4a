/*
 * Connects DiscardProductListActivity's view fields to its layout and sends its clicks to onClick.
 * bind finds each view by id in source, casts it into the matching field, and attaches click
 * listeners to keyword_tv and fun1_btn that both call the target's onClick. unbind clears every
 * field that bind set, so the activity stops holding those views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class DiscardProductListActivity$$ViewBinder<T extends DiscardProductListActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception that names the field when the id is missing
        // from the layout, so a layout without keyword_tv or fun1_btn breaks at bind time rather
        // than later.
        view = finder.findRequiredView(source, R.id.keyword_tv, "field 'keywordTv' and method 'onClick'");
        target.keywordTv = finder.castView(view, R.id.keyword_tv, "field 'keywordTv'");
        // DebouncingOnClickListener drops clicks that follow each other too quickly, so a fast
        // double tap does not call onClick twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View v
                    ) {
                        target.onClick(v);
                    }
                }
        );
        target.clearIv = finder.castView(finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv'"), R.id.clear_iv, "field 'clearIv'");
        target.discardListView = finder.castView(finder.findRequiredView(source, R.id.discard_list_view, "field 'discardListView'"), R.id.discard_list_view, "field 'discardListView'");
        target.discardAmountTv = finder.castView(finder.findRequiredView(source, R.id.discard_amount_tv, "field 'discardAmountTv'"), R.id.discard_amount_tv, "field 'discardAmountTv'");
        view = finder.findRequiredView(source, R.id.fun1_btn, "field 'fun1Btn' and method 'onClick'");
        target.fun1Btn = finder.castView(view, R.id.fun1_btn, "field 'fun1Btn'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View v
                    ) {
                        target.onClick(v);
                    }
                }
        );
        target.discardBottomLl = finder.castView(finder.findRequiredView(source, R.id.discard_bottom_ll, "field 'discardBottomLl'"), R.id.discard_bottom_ll, "field 'discardBottomLl'");
        target.discardSubtotalTv = finder.castView(finder.findRequiredView(source, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'"), R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
    }

    @Override public void unbind(T target) {
        target.keywordTv = null;
        target.clearIv = null;
        target.discardListView = null;
        target.discardAmountTv = null;
        target.fun1Btn = null;
        target.discardBottomLl = null;
        target.discardSubtotalTv = null;
    }
}
