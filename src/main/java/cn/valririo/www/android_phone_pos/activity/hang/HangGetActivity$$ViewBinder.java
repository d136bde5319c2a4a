/*
 * Binds HangGetActivity's keyword text, clear icon, receipt grid and keyboard container by id,
 * casting each to its field type. Only the clear icon gets a click listener, which debounces rapid
 * taps and forwards to target.onClick. unbind nulls all four fields.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HangGetActivity$$ViewBinder<T extends HangGetActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * target is final because the clear icon's anonymous listener captures it. findRequiredView
     * fails with a message naming the field if an id is absent.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.keywordEt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et, "field 'keywordEt'");
        View view = (View) finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
        target.clearIv = (ImageView) finder.castView(view, R.id.clear_iv, "field 'clearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.markNoGv = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.mark_no_gv, "field 'markNoGv'"), R.id.mark_no_gv, "field 'markNoGv'");
        target.keyboardFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
    }

    @Override
    public void unbind(T target) {
        target.keywordEt = null;
        target.clearIv = null;
        target.markNoGv = null;
        target.keyboardFl = null;
    }
}
