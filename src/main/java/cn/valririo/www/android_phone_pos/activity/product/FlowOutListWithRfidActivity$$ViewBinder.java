/*
 * Connects the flow-out screen's layout to the activity's view fields and sends three clickable
 * views to its handlers. bind resolves each id through the ButterKnife finder, casts it to the
 * field's type, stores it, and for the two function buttons and the search row installs a click
 * listener. unbind clears the same fields afterwards. The finder is given the field (and method)
 * name so that a lookup failure can name what was being bound.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class FlowOutListWithRfidActivity$$ViewBinder<T extends FlowOutListWithRfidActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a layout missing any of these ids makes bind fail at
     * once rather than leave a field null for later code to trip over.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.more_iv, "field 'moreIv'");
        target.moreIv = finder.castView(view, R.id.more_iv, "field 'moreIv'");
        view = finder.findRequiredView(source, R.id.title_edit_tv, "field 'titleEditTv'");
        target.titleEditTv = finder.castView(view, R.id.title_edit_tv, "field 'titleEditTv'");
        view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
        target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
        view = finder.findRequiredView(source, R.id.null_tv, "field 'nullTv'");
        target.nullTv = finder.castView(view, R.id.null_tv, "field 'nullTv'");
        view = finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'");
        target.nullLl = finder.castView(view, R.id.null_ll, "field 'nullLl'");
        view = finder.findRequiredView(source, R.id.discard_amount_tv, "field 'discardAmountTv'");
        target.discardAmountTv = finder.castView(view, R.id.discard_amount_tv, "field 'discardAmountTv'");
        view = finder.findRequiredView(source, R.id.fun1_btn, "field 'fun1Btn' and method 'onViewClicked'");
        target.fun1Btn = finder.castView(view, R.id.fun1_btn, "field 'fun1Btn'");
        // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks before calling
        // doClick, which forwards the view to the activity's shared onViewClicked handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fun2_btn, "field 'fun2Btn' and method 'onViewClicked'");
        target.fun2Btn = finder.castView(view, R.id.fun2_btn, "field 'fun2Btn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
        // The search row is sent to onClick, not onViewClicked, so it does not go through the
        // activity's own ClickGuard fast-click check.
        view = finder.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onClick'");
        target.llSearch = finder.castView(view, R.id.ll_search, "field 'llSearch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
        target.discardSubtotalTv = finder.castView(view, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
        view = finder.findRequiredView(source, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
        target.flowNtfMsgTv = finder.castView(view, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
        view = finder.findRequiredView(source, R.id.flow_ntf_ll, "field 'flowNtfLl'");
        target.flowNtfLl = finder.castView(view, R.id.flow_ntf_ll, "field 'flowNtfLl'");
        // dv is bound as a plain View, so no cast is needed.
        view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.dv = view;
        view = finder.findRequiredView(source, R.id.photo_mdf_ll, "field 'photoMdfLl'");
        target.photoMdfLl = finder.castView(view, R.id.photo_mdf_ll, "field 'photoMdfLl'");
        view = finder.findRequiredView(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
        target.photoMdfHsv = finder.castView(view, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
    }

    /**
     * Every field bound above is set back to null, so the activity holds no view references after
     * unbinding. The click listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.moreIv = null;
        target.titleEditTv = null;
        target.productLs = null;
        target.nullTv = null;
        target.nullLl = null;
        target.discardAmountTv = null;
        target.fun1Btn = null;
        target.fun2Btn = null;
        target.llSearch = null;
        target.discardSubtotalTv = null;
        target.flowNtfMsgTv = null;
        target.flowNtfLl = null;
        target.dv = null;
        target.photoMdfLl = null;
        target.photoMdfHsv = null;
    }
}
