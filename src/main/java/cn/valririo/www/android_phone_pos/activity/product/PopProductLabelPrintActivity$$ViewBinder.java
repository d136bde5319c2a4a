/*
 * Binds the label-print popup's views to its activity fields and routes clicks to its onClick.
 * bind finds each required view in source by id, casts it to the field's type and stores it on
 * target. The count row, the content row and the close button get debounced listeners that forward
 * to target.onClick. unbind clears the stored fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class PopProductLabelPrintActivity$$ViewBinder<T extends PopProductLabelPrintActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.nameTv = (AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.cntTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'"), R.id.cnt_tv, "field 'cntTv'");
        // The count row is both stored and clickable. The description names the field and the
        // method, so a lookup failure shows everything that depended on this id.
        View view = (View)finder.findRequiredView(source, R.id.cnt_ll, "field 'cntLl' and method 'onClick'");
        target.cntLl = (LinearLayout)finder.castView(view, R.id.cnt_ll, "field 'cntLl'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        target.contentTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.content_tv, "field 'contentTv'"), R.id.content_tv, "field 'contentTv'");
        view = (View)finder.findRequiredView(source, R.id.content_ll, "field 'contentLl' and method 'onClick'");
        target.contentLl = (LinearLayout)finder.castView(view, R.id.content_ll, "field 'contentLl'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        // dv is stored as a plain View with no cast, since the activity only changes its
        // visibility.
        target.dv = (View)finder.findRequiredView(source, R.id.dv, "field 'dv'");
        ((View)finder.findRequiredView(source, R.id.close_ib, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
        {
            // The close button is wired for clicks but never stored in a field, so unbind has
            // nothing to clear for it.
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        // Only the six stored fields are cleared; the listeners stay attached to their views.
        target.nameTv = null;
        target.cntTv = null;
        target.cntLl = null;
        target.contentTv = null;
        target.contentLl = null;
        target.dv = null;
    }
}
