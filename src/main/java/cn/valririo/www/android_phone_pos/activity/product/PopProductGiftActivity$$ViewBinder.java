/*
 * Binds the gift-quantity popup's views to its activity fields and routes clicks to its onClick.
 * bind looks up each required view in source by id, casts it to the field's type and stores it on
 * target. The close button and the gift-quantity row also get a click listener that forwards to
 * target.onClick. unbind clears the same six fields after the screen is gone.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class PopProductGiftActivity$$ViewBinder<T extends PopProductGiftActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.nameTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        // The description names both the field and the onClick method, so a missing view or a
        // wrong view type reports everything that depended on this id.
        View view = (View) finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = (ImageButton) finder.castView(view, R.id.close_ib, "field 'closeIb'");
        // DebouncingOnClickListener drops a click that arrives right after one was handled, then
        // hands the view to the activity's single onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.giftQtyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.gift_qty_tv, "field 'giftQtyTv'"), R.id.gift_qty_tv, "field 'giftQtyTv'");
        view = (View) finder.findRequiredView(source, R.id.gift_qty_ll, "field 'giftQtyLl' and method 'onClick'");
        target.giftQtyLl = (LinearLayout) finder.castView(view, R.id.gift_qty_ll, "field 'giftQtyLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.keyboardFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.rootRl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is nulled here; the click listeners stay attached to the views.
        target.nameTv = null;
        target.closeIb = null;
        target.giftQtyTv = null;
        target.giftQtyLl = null;
        target.keyboardFl = null;
        target.rootRl = null;
    }
}
