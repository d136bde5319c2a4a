/*
 * Connects the fields of PopProductCheckActivity to the views in its content layout and sends taps
 * on the clickable views to the activity's single onClick method. bind looks up each view by
 * resource id, casts it to the field's declared type and assigns it. For views that act as
 * buttons, bind also attaches a DebouncingOnClickListener that forwards to target.onClick, so
 * every tap lands in one switch on the view id. unbind clears the same fields again, so its list
 * has to stay in step with bind's. bind searches source for the ids, so it only works once the
 * activity's content view has been set.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The type parameter is bounded by the activity, so bind can write the target's fields directly.
 * Those fields are package-private, which works because this class sits in the same package.
 */
public class PopProductCheckActivity$$ViewBinder<T extends PopProductCheckActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if an id is absent from source. The description string names the
        // field or method being bound, so the failure message says which binding broke.
        View view;
        view = finder.findRequiredView(source, R.id.current_stock_tv, "field 'currentStockTv'");
        // castView reuses the same description so that a type mismatch between the layout and the
        // field reports the field's name.
        target.currentStockTv = finder.castView(view, R.id.current_stock_tv, "field 'currentStockTv'");
        view = finder.findRequiredView(source, R.id.current_unit_tv, "field 'currentUnitTv'");
        target.currentUnitTv = finder.castView(view, R.id.current_unit_tv, "field 'currentUnitTv'");
        view = finder.findRequiredView(source, R.id.arrow_down, "field 'arrowDown'");
        target.arrowDown = finder.castView(view, R.id.arrow_down, "field 'arrowDown'");
        // The description names both a field and a method because this view is stored in a field
        // and is also clickable. A missing view therefore reports both bindings.
        view = finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
        target.unitLl = finder.castView(view, R.id.unit_ll, "field 'unitLl'");
        // ButterKnife's debouncing listener drops a tap that arrives while another debounced click
        // is still pending, which keeps double taps from running onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Each listener passes the tapped view through unchanged, so onClick tells the
                // views apart only by getId.
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.unit_content_ll, "field 'unitContentLl'");
        target.unitContentLl = finder.castView(view, R.id.unit_content_ll, "field 'unitContentLl'");
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
        // dv is declared as a plain View, so it is assigned without a cast. The same holds for
        // dv2, dv3 and giftDv.
        view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.dv = view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        // The quantity row is clickable. The activity also triggers this listener programmatically
        // on first focus, to make the quantity field the keyboard's first target.
        view = finder.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl' and method 'onClick'");
        target.currentStockLl = finder.castView(view, R.id.current_stock_ll, "field 'currentStockLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
        target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
        view = finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
        target.currentPriceTv = finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
        view = finder.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
        target.currentPriceLl = finder.castView(view, R.id.current_price_ll, "field 'currentPriceLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
        target.dv2 = view;
        view = finder.findRequiredView(source, R.id.total_price_tv, "field 'totalPriceTv'");
        target.totalPriceTv = finder.castView(view, R.id.total_price_tv, "field 'totalPriceTv'");
        view = finder.findRequiredView(source, R.id.total_current_price_tv, "field 'totalCurrentPriceTv'");
        target.totalCurrentPriceTv = finder.castView(view, R.id.total_current_price_tv, "field 'totalCurrentPriceTv'");
        view = finder.findRequiredView(source, R.id.total_price_ll, "field 'totalPriceLl' and method 'onClick'");
        target.totalPriceLl = finder.castView(view, R.id.total_price_ll, "field 'totalPriceLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.dv3, "field 'dv3'");
        target.dv3 = view;
        view = finder.findRequiredView(source, R.id.remark_rl, "field 'remarkRl' and method 'onClick'");
        target.remarkRl = finder.castView(view, R.id.remark_rl, "field 'remarkRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
        target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
        view = finder.findRequiredView(source, R.id.remark_title_tv, "field 'remarkTitleTv'");
        target.remarkTitleTv = finder.castView(view, R.id.remark_title_tv, "field 'remarkTitleTv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.sn_rl, "field 'snRl' and method 'onClick'");
        target.snRl = finder.castView(view, R.id.sn_rl, "field 'snRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = finder.findRequiredView(source, R.id.sn_tv, "field 'snTv'");
        target.snTv = finder.castView(view, R.id.sn_tv, "field 'snTv'");
        view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
        target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.sub_iv, "field 'subIv' and method 'onClick'");
        target.subIv = finder.castView(view, R.id.sub_iv, "field 'subIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.gift_ll, "field 'giftLl'");
        target.giftLl = finder.castView(view, R.id.gift_ll, "field 'giftLl'");
        view = finder.findRequiredView(source, R.id.gift_dv, "field 'giftDv'");
        target.giftDv = view;
        view = finder.findRequiredView(source, R.id.gift_sub_iv, "field 'giftSubIv' and method 'onClick'");
        target.giftSubIv = finder.castView(view, R.id.gift_sub_iv, "field 'giftSubIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The gift quantity text itself is the tap target, rather than a surrounding row as with
        // the other editable values.
        view = finder.findRequiredView(source, R.id.gift_qty_tv, "field 'giftQtyTv' and method 'onClick'");
        target.giftQtyTv = finder.castView(view, R.id.gift_qty_tv, "field 'giftQtyTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.gift_add_iv, "field 'giftAddIv' and method 'onClick'");
        target.giftAddIv = finder.castView(view, R.id.gift_add_iv, "field 'giftAddIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.batch_no_rl, "field 'batchNoRl' and method 'onClick'");
        target.batchNoRl = finder.castView(view, R.id.batch_no_rl, "field 'batchNoRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batchNoTv'");
        target.batchNoTv = finder.castView(view, R.id.batch_no_tv, "field 'batchNoTv'");
        // close_ib is bound for its click only and gets no field. This is why unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.currentStockTv = null;
        target.currentUnitTv = null;
        target.arrowDown = null;
        target.unitLl = null;
        target.unitContentLl = null;
        target.keyboardFl = null;
        target.rootRl = null;
        target.dv = null;
        target.nameTv = null;
        target.currentStockLl = null;
        target.priceTv = null;
        target.currentPriceTv = null;
        target.currentPriceLl = null;
        target.dv2 = null;
        target.totalPriceTv = null;
        target.totalCurrentPriceTv = null;
        target.totalPriceLl = null;
        target.dv3 = null;
        target.remarkRl = null;
        target.remarkTv = null;
        target.remarkTitleTv = null;
        target.titleTv = null;
        target.snRl = null;
        target.barcodeTv = null;
        target.snTv = null;
        target.addIv = null;
        target.subIv = null;
        target.giftLl = null;
        target.giftDv = null;
        target.giftSubIv = null;
        target.giftQtyTv = null;
        target.giftAddIv = null;
        target.batchNoRl = null;
        target.batchNoTv = null;
    }
}
