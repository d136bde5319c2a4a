/*
 * Binds the hang order detail screen's fields to views in its layout and sends the delete, print,
 * add-hang and checkout buttons to the screen's single onClick handler. bind finds each view by
 * resource id through the finder, casts it to the field's type and stores it on the target. For
 * the four buttons it also attaches a debouncing click listener. unbind clears every field that
 * bind set, so bind must run before the target reads any view field.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.view.StaticExpandableListView;

import me.grantland.widget.AutofitTextView;

/**
 * The generic bound lets the same binder serve HangOrderDetailActivity and any subclass, since it
 * only writes fields that class declares.
 */
public class HangOrderDetailActivity$$ViewBinder<T extends HangOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup here uses findRequiredView, which throws when the id is absent from the source
     * instead of leaving the field null. The description string, such as "field 'leftIv'", names
     * the field in that error.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // castView checks that the found view can be cast to the field's type. A layout whose view
        // has an incompatible class fails at bind time, not later at first use.
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        target.tableTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.table_tv, "field 'tableTv'"), R.id.table_tv, "field 'tableTv'");
        target.customerTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.customer_tv, "field 'customerTv'"), R.id.customer_tv, "field 'customerTv'");
        target.orderList = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.order_list, "field 'orderList'"), R.id.order_list, "field 'orderList'");
        target.amountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
        target.deliverFeeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.deliver_fee_tv, "field 'deliverFeeTv'"), R.id.deliver_fee_tv, "field 'deliverFeeTv'");
        target.discountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'"), R.id.discount_tv, "field 'discountTv'");
        target.payAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.pay_amount_tv, "field 'payAmountTv'"), R.id.pay_amount_tv, "field 'payAmountTv'");
        target.subtotalLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.subtotal_ll, "field 'subtotalLl'"), R.id.subtotal_ll, "field 'subtotalLl'");
        target.dataLs = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.data_ls, "field 'dataLs'"), R.id.data_ls, "field 'dataLs'");
        // The button's view is kept in a local so the same instance receives both the field
        // assignment and the click listener. The description names both the field and the onClick
        // method for the error message.
        View view = (View) finder.findRequiredView(source, R.id.del_btn, "field 'delBtn' and method 'onClick'");
        target.delBtn = (TextView) finder.castView(view, R.id.del_btn, "field 'delBtn'");
        // DebouncingOnClickListener drops a click that follows another too closely, so a double
        // tap does not run onClick twice. doClick passes the clicked view on so onClick can switch
        // on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The print button follows the same pattern as delete: field, then a debounced listener
        // that calls the shared onClick.
        view = (View) finder.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
        target.printBtn = (TextView) finder.castView(view, R.id.print_btn, "field 'printBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The id add_hang_btn is bound to the field hangBtn, so here the id and the field name
        // differ.
        view = (View) finder.findRequiredView(source, R.id.add_hang_btn, "field 'hangBtn' and method 'onClick'");
        target.hangBtn = (TextView) finder.castView(view, R.id.add_hang_btn, "field 'hangBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The checkout button is the last of the four views wired to onClick. The remaining
        // lookups below only assign fields.
        view = (View) finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn' and method 'onClick'");
        target.checkoutBtn = (TextView) finder.castView(view, R.id.checkout_btn, "field 'checkoutBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These container rows are bound only as fields; the screen toggles or fills them and
        // gives them no click handling here.
        target.carInfoLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.car_info_ll, "field 'carInfoLl'"), R.id.car_info_ll, "field 'carInfoLl'");
        target.tableLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.table_ll, "field 'tableLl'"), R.id.table_ll, "field 'tableLl'");
        target.customerLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.customer_ll, "field 'customerLl'"), R.id.customer_ll, "field 'customerLl'");
        target.remarkLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl'"), R.id.remark_ll, "field 'remarkLl'");
        target.remarkTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        // The id history_order_els feeds the field hangOrderEls: another place where id and field
        // name differ.
        target.hangOrderEls = (StaticExpandableListView) finder.castView((View) finder.findRequiredView(source, R.id.history_order_els, "field 'hangOrderEls'"), R.id.history_order_els, "field 'hangOrderEls'");
        target.qtyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
        target.discountLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl'"), R.id.discount_ll, "field 'discountLl'");
    }

    /**
     * Setting each field to null drops the target's references to the views. The click listeners
     * set in bind stay on the views, because nothing here removes them.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.tableTv = null;
        target.customerTv = null;
        target.orderList = null;
        target.amountTv = null;
        target.deliverFeeTv = null;
        target.discountTv = null;
        target.payAmountTv = null;
        target.subtotalLl = null;
        target.dataLs = null;
        target.delBtn = null;
        target.printBtn = null;
        target.hangBtn = null;
        target.checkoutBtn = null;
        target.carInfoLl = null;
        target.tableLl = null;
        target.customerLl = null;
        target.remarkLl = null;
        target.remarkTv = null;
        target.hangOrderEls = null;
        target.qtyTv = null;
        target.discountLl = null;
    }
}
