/*
 * Connects ProductAddActivity's view fields and click handling to its inflated layout. bind looks
 * up each view by resource id in source through the Finder, casts it to the field's declared type
 * and stores it on target. The seven clickable views (create, scan, category, OK, photo add, print
 * and unit) also get a listener that forwards to target.onClick, where the activity switches on
 * the view id. unbind clears every field again, so bind must run before the activity touches any
 * of these fields, and nothing may use them after unbind.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.refactor.library.SmoothCheckBox;

import com.andreabaccega.widget.FormEditText;

import me.grantland.widget.AutofitTextView;

/**
 * T is bounded by ProductAddActivity so the binder can write that class's package-private fields
 * directly, which is why it sits in the same package.
 */
public class ProductAddActivity$$ViewBinder<T extends ProductAddActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Lookups run in layout order and share one reused local. Every view here is required, so a
     * layout without any of these ids makes findRequiredView fail with the quoted field
     * description instead of leaving a field null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string only feeds error messages; castView uses it the same way when the
        // found view has another type, e.g. if left_iv were a TextView the ImageView cast would
        // fail naming field 'leftIv'.
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
        target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = (View) finder.findRequiredView(source, R.id.barcode_et, "field 'barcodeEt'");
        target.barcodeEt = (FormEditText) finder.castView(view, R.id.barcode_et, "field 'barcodeEt'");
        view = (View) finder.findRequiredView(source, R.id.create_btn, "field 'createBtn' and method 'onClick'");
        target.createBtn = (TextView) finder.castView(view, R.id.create_btn, "field 'createBtn'");
        // The debouncing listener drops clicks that arrive before it re-enables itself on the main
        // thread, so a fast double tap on the generate button reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // scan_dv is stored as a plain View with no cast because the activity only toggles its
        // visibility; the other views stored without a cast below are handled the same way.
        view = (View) finder.findRequiredView(source, R.id.scan_dv, "field 'scanDv'");
        target.scanDv = view;
        view = (View) finder.findRequiredView(source, R.id.scan_iv, "field 'scanIv' and method 'onClick'");
        target.scanIv = (ImageView) finder.castView(view, R.id.scan_iv, "field 'scanIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.name_et, "field 'nameEt'");
        target.nameEt = (FormEditText) finder.castView(view, R.id.name_et, "field 'nameEt'");
        view = (View) finder.findRequiredView(source, R.id.sell_price_et, "field 'sellPriceEt'");
        target.sellPriceEt = (FormEditText) finder.castView(view, R.id.sell_price_et, "field 'sellPriceEt'");
        view = (View) finder.findRequiredView(source, R.id.ctg_tv, "field 'ctgTv'");
        target.ctgTv = (TextView) finder.castView(view, R.id.ctg_tv, "field 'ctgTv'");
        view = (View) finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl' and method 'onClick'");
        target.ctgLl = (LinearLayout) finder.castView(view, R.id.ctg_ll, "field 'ctgLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.buy_price_et, "field 'buyPriceEt'");
        target.buyPriceEt = (FormEditText) finder.castView(view, R.id.buy_price_et, "field 'buyPriceEt'");
        view = (View) finder.findRequiredView(source, R.id.stock_et, "field 'stockEt'");
        target.stockEt = (FormEditText) finder.castView(view, R.id.stock_et, "field 'stockEt'");
        // The OK click is where the activity validates the form and sends the new product, so this
        // listener is the entry point of the whole add flow.
        view = (View) finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = (TextView) finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.picture_mdf_ll, "field 'pictureMdfLl'");
        target.pictureMdfLl = (LinearLayout) finder.castView(view, R.id.picture_mdf_ll, "field 'pictureMdfLl'");
        view = (View) finder.findRequiredView(source, R.id.create_dv, "field 'createDv'");
        target.createDv = view;
        view = (View) finder.findRequiredView(source, R.id.tv_photo_add, "field 'tvPhotoAdd'");
        target.tvPhotoAdd = (TextView) finder.castView(view, R.id.tv_photo_add, "field 'tvPhotoAdd'");
        // This binds the photo-add frame from the activity layout; refreshPhotoViews later
        // inflates its own add tile with the same id and sets a separate listener on that copy.
        view = (View) finder.findRequiredView(source, R.id.fl_photo_add, "field 'flPhotoAdd' and method 'onClick'");
        target.flPhotoAdd = (FrameLayout) finder.castView(view, R.id.fl_photo_add, "field 'flPhotoAdd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.content_sc, "field 'contentSc'");
        target.contentSc = (ScrollView) finder.castView(view, R.id.content_sc, "field 'contentSc'");
        view = (View) finder.findRequiredView(source, R.id.print_scb, "field 'printScb'");
        target.printScb = (SmoothCheckBox) finder.castView(view, R.id.print_scb, "field 'printScb'");
        // The label forwards to onClick, which performs a click on the print checkbox, so tapping
        // the text toggles the box too.
        view = (View) finder.findRequiredView(source, R.id.print_tv, "field 'printTv' and method 'onClick'");
        target.printTv = (TextView) finder.castView(view, R.id.print_tv, "field 'printTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.bottom_ll, "field 'bottomLl'");
        target.bottomLl = (LinearLayout) finder.castView(view, R.id.bottom_ll, "field 'bottomLl'");
        view = (View) finder.findRequiredView(source, R.id.wholesale_price_et, "field 'wholesalePriceEt'");
        target.wholesalePriceEt = (FormEditText) finder.castView(view, R.id.wholesale_price_et, "field 'wholesalePriceEt'");
        view = (View) finder.findRequiredView(source, R.id.wholesale_price_ll, "field 'wholesalePriceLl'");
        target.wholesalePriceLl = (LinearLayout) finder.castView(view, R.id.wholesale_price_ll, "field 'wholesalePriceLl'");
        view = (View) finder.findRequiredView(source, R.id.view_wholesale_price, "field 'viewWholesalePrice'");
        target.viewWholesalePrice = view;
        view = (View) finder.findRequiredView(source, R.id.unit_tv, "field 'unitTv'");
        target.unitTv = (TextView) finder.castView(view, R.id.unit_tv, "field 'unitTv'");
        view = (View) finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
        target.unitLl = (LinearLayout) finder.castView(view, R.id.unit_ll, "field 'unitLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.view_unit, "field 'viewUnit'");
        target.viewUnit = view;
        // This is the last lookup and has no listener; the activity only reads this field's text
        // when it builds the product.
        view = (View) finder.findRequiredView(source, R.id.goods_number_et, "field 'goods_number_et'");
        target.goods_number_et = (FormEditText) finder.castView(view, R.id.goods_number_et, "field 'goods_number_et'");
    }

    /**
     * Nulls the same 29 fields bind set, in the same order, dropping the activity's references to
     * its views; listeners already set on the views are not removed here.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.barcodeEt = null;
        target.createBtn = null;
        target.scanDv = null;
        target.scanIv = null;
        target.nameEt = null;
        target.sellPriceEt = null;
        target.ctgTv = null;
        target.ctgLl = null;
        target.buyPriceEt = null;
        target.stockEt = null;
        target.okBtn = null;
        target.pictureMdfLl = null;
        target.createDv = null;
        target.tvPhotoAdd = null;
        target.flPhotoAdd = null;
        target.contentSc = null;
        target.printScb = null;
        target.printTv = null;
        target.bottomLl = null;
        target.wholesalePriceEt = null;
        target.wholesalePriceLl = null;
        target.viewWholesalePrice = null;
        target.unitTv = null;
        target.unitLl = null;
        target.viewUnit = null;
        target.goods_number_et = null;
    }
}
