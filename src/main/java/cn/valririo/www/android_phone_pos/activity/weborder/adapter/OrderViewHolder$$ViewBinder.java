/*
 * Butter Knife binder that fills the nine view fields of OrderViewHolder from an item layout and
 * clears them again. bind looks up each id in source through the finder and casts it to the
 * field's type. unbind nulls the same fields. ButterKnife.bind in the holder's constructor runs
 * this binder, so the fields hold views only after the holder is constructed.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class OrderViewHolder$$ViewBinder<T extends OrderViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Every id here is required: findRequiredView fails when the layout lacks the view, and the
     * quoted field name is what that failure reports. castView converts the found view to the
     * field's declared type, so an id that points at a different widget class fails here during
     * binding rather than at first use.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.order_item_source_ll, "field 'orderItemSourceLl'");
        target.orderItemSourceLl = finder.castView(view, R.id.order_item_source_ll, "field 'orderItemSourceLl'");
        view = finder.findRequiredView(source, R.id.order_item_source_tv, "field 'orderItemSourceTv'");
        target.orderItemSourceTv = finder.castView(view, R.id.order_item_source_tv, "field 'orderItemSourceTv'");
        view = finder.findRequiredView(source, R.id.order_item_source_num, "field 'orderItemSourceNum'");
        target.orderItemSourceNum = finder.castView(view, R.id.order_item_source_num, "field 'orderItemSourceNum'");
        view = finder.findRequiredView(source, R.id.order_state_tv, "field 'orderItemStateTv'");
        target.orderItemStateTv = finder.castView(view, R.id.order_state_tv, "field 'orderItemStateTv'");
        view = finder.findRequiredView(source, R.id.customer_phone_tv, "field 'customerPhoneTv'");
        target.customerPhoneTv = finder.castView(view, R.id.customer_phone_tv, "field 'customerPhoneTv'");
        view = finder.findRequiredView(source, R.id.customer_delivery_time, "field 'customerDeliveryTime'");
        target.customerDeliveryTime = finder.castView(view, R.id.customer_delivery_time, "field 'customerDeliveryTime'");
        view = finder.findRequiredView(source, R.id.order_datetime_tv, "field 'orderDatetimeTv'");
        target.orderDatetimeTv = finder.castView(view, R.id.order_datetime_tv, "field 'orderDatetimeTv'");
        view = finder.findRequiredView(source, R.id.customer_address_tv, "field 'customerAddressTv'");
        target.customerAddressTv = finder.castView(view, R.id.customer_address_tv, "field 'customerAddressTv'");
        view = finder.findRequiredView(source, R.id.order_total_amount_tv, "field 'orderTotalAmountTv'");
        target.orderTotalAmountTv = finder.castView(view, R.id.order_total_amount_tv, "field 'orderTotalAmountTv'");
    }

    /**
     * Clears each field that bind sets, so the holder no longer references the item views once
     * unbound. Any field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.orderItemSourceLl = null;
        target.orderItemSourceTv = null;
        target.orderItemSourceNum = null;
        target.orderItemStateTv = null;
        target.customerPhoneTv = null;
        target.customerDeliveryTime = null;
        target.orderDatetimeTv = null;
        target.customerAddressTv = null;
        target.orderTotalAmountTv = null;
    }
}
