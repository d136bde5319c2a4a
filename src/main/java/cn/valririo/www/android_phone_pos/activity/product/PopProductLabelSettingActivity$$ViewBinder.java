/*
 * Binds the label-settings popup's views to its activity fields and routes clicks to its onClick.
 * bind finds each required view in source by id, casts it to the declared field type and stores it
 * on target. The cancel button and the tail row also get a debounced listener that forwards to
 * target.onClick. The content grid has no listener here; the activity sets its own item-click
 * listener. unbind clears all seven stored fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class PopProductLabelSettingActivity$$ViewBinder<T extends PopProductLabelSettingActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.nameTv = (AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        // The cancel button is stored as a TextView and is clickable. The description names both
        // uses, so a missing view or a wrong view type reports both.
        View view = (View)finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = (TextView)finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        target.contentGv = (GridView)finder.castView((View)finder.findRequiredView(source, R.id.content_gv, "field 'contentGv'"), R.id.content_gv, "field 'contentGv'");
        target.tailTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tail_tv, "field 'tailTv'"), R.id.tail_tv, "field 'tailTv'");
        // The tail row forwards taps to onClick, which opens the tail input screen.
        view = (View)finder.findRequiredView(source, R.id.tail_ll, "field 'tailLl' and method 'onClick'");
        target.tailLl = (LinearLayout)finder.castView(view, R.id.tail_ll, "field 'tailLl'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        target.keyboardFl = (FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.rootRl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
    }

    @Override
    public void unbind(T target)
    {
        // Each field set in bind is nulled; the listeners stay on their views.
        target.nameTv = null;
        target.cancelBtn = null;
        target.contentGv = null;
        target.tailTv = null;
        target.tailLl = null;
        target.keyboardFl = null;
        target.rootRl = null;
    }
}
