package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

/**
 * Binds the header views, the two mode tabs and their indicators. findRequiredView means every id
 * must be in the layout.
 */
public class LabelPrintMainActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.LabelPrintMainActivity> implements ButterKnife.ViewBinder<T> {
    public LabelPrintMainActivity$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.banner_ll = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.banner_ll, "field 'banner_ll'"), R.id.banner_ll, "field 'banner_ll'");
        // One lookup serves both the field and the click route to onClick. The view variable is
        // reused for the second tab.
        View view = (View) finder.findRequiredView(source, R.id.label_print_tv, "field 'label_print_tv' and method 'onClick'");
        target.label_print_tv = (TextView) finder.castView(view, R.id.label_print_tv, "field 'label_print_tv'");
        // DebouncingOnClickListener drops a repeat click that arrives before the first one is
        // handled, so a double tap switches fragments once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.price_label_print_tv, "field 'price_label_print_tv' and method 'onClick'");
        target.price_label_print_tv = (TextView) finder.castView(view, R.id.price_label_print_tv, "field 'price_label_print_tv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The indicators are bound as plain View, with no cast, since only their visibility is
        // changed.
        target.label_print_indicator = (View) finder.findRequiredView(source, R.id.label_print_indicator, "field 'label_print_indicator'");
        target.price_label_print_indicator = (View) finder.findRequiredView(source, R.id.price_label_print_indicator, "field 'price_label_print_indicator'");
    }

    /**
     * Only the fields are cleared here. The click listeners stay on the tab views.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.banner_ll = null;
        target.label_print_tv = null;
        target.price_label_print_tv = null;
        target.label_print_indicator = null;
        target.price_label_print_indicator = null;
    }
}
