/*
 * Binds the retail sales screen's layout views to the activity's package-private fields and sends
 * clicks on six of them to the activity's single onViewClicked method. bind looks up each view by
 * its id in the given source, casts it to the field's type and assigns it. unbind sets the same 19
 * fields back to null. bind must run after the layout has been set, or the lookups will fail.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

/**
 * Generic over any MainRetailActivity subtype, so a subclass can use this binder and still have
 * its inherited fields filled.
 */
public class MainRetailActivity$$ViewBinder<T extends MainRetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an exception when the id is absent from the layout, and the
        // quoted description names the field in that error. castView does the same when the view
        // is not of the expected class.
        target.leftIv = (ImageView) finder.castView(finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        View view;
        // The same view instance is both stored in the field and given the click listener, so the
        // lookup happens once per clickable view. The description names the method too, so an
        // error also identifies the handler.
        view = finder.findRequiredView(source, R.id.qrcode_iv, "field 'qrcodeIv' and method 'onViewClicked'");
        target.qrcodeIv = (ImageView) finder.castView(view, R.id.qrcode_iv, "field 'qrcodeIv'");
        // A debouncing listener drops a click that follows another one too quickly. This keeps a
        // double tap from running onViewClicked twice, for example opening checkout twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rightIv = (ImageView) finder.castView(finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.saleLs = (ListView) finder.castView(finder.findRequiredView(source, R.id.sale_ls, "field 'saleLs'"), R.id.sale_ls, "field 'saleLs'");
        target.qtyTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
        target.subtotalTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.subtotal_tv, "field 'subtotalTv'"), R.id.subtotal_tv, "field 'subtotalTv'");
        target.benefitTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.benefit_tv, "field 'benefitTv'"), R.id.benefit_tv, "field 'benefitTv'");
        target.currencyTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.currency_tv, "field 'currencyTv'"), R.id.currency_tv, "field 'currencyTv'");
        target.amountTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
        // The hang view is wired to the same handler as the other clickable views; onViewClicked
        // chooses what to do from the view's id.
        view = finder.findRequiredView(source, R.id.hang_tv, "field 'hangTv' and method 'onViewClicked'");
        target.hangTv = (TextView) finder.castView(view, R.id.hang_tv, "field 'hangTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.checkout_ll, "field 'checkoutLl' and method 'onViewClicked'");
        target.checkoutLl = (LinearLayout) finder.castView(view, R.id.checkout_ll, "field 'checkoutLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.keyboardFl = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.keywordEt = (EditText) finder.castView(finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et, "field 'keywordEt'");
        view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
        target.clearIv = (ImageView) finder.castView(view, R.id.clear_iv, "field 'clearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.titleLl = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.title_ll, "field 'titleLl'"), R.id.title_ll, "field 'titleLl'");
        // The scanner view's id follows a different naming style from the other ids, so it must be
        // used exactly as written.
        target.barcodeV = (MLCompoundBarcodeView) finder.castView(finder.findRequiredView(source, R.id.barcodeView, "field 'barcodeV'"), R.id.barcodeView, "field 'barcodeV'");
        target.qrRl = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.qr_rl, "field 'qrRl'"), R.id.qr_rl, "field 'qrRl'");
        view = finder.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
        target.closeIv = (ImageView) finder.castView(view, R.id.close_iv, "field 'closeIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.flash_iv, "field 'flashIv' and method 'onViewClicked'");
        target.flashIv = (ImageView) finder.castView(view, R.id.flash_iv, "field 'flashIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clears each field that bind set so the activity stops holding views after unbinding. Any
     * field added to bind must also be cleared here, or it keeps its stale view.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.qrcodeIv = null;
        target.rightIv = null;
        target.saleLs = null;
        target.qtyTv = null;
        target.subtotalTv = null;
        target.benefitTv = null;
        target.currencyTv = null;
        target.amountTv = null;
        target.hangTv = null;
        target.checkoutLl = null;
        target.keyboardFl = null;
        target.keywordEt = null;
        target.clearIv = null;
        target.titleLl = null;
        target.barcodeV = null;
        target.qrRl = null;
        target.closeIv = null;
        target.flashIv = null;
    }
}
