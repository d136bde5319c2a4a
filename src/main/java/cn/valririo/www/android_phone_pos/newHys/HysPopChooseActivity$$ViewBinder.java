/*
 * Generated ButterKnife binder that attaches views in the hys_pop_choose layout to the activity's
 * fields and clears them on unbind. bind looks up each required view by id and casts it into its
 * field, and wires the close icon to onViewClicked; unbind nulls the same three fields.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HysPopChooseActivity$$ViewBinder<T extends HysPopChooseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.include_ll, "field 'includeLl'");
        target.includeLl = finder.castView(view, R.id.include_ll, "field 'includeLl'");
        // The close icon is both stored in a field and used as the click target, so the one lookup
        // covers both.
        view = finder.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
        target.closeIv = finder.castView(view, R.id.close_iv, "field 'closeIv'");
        // The debouncing listener drops a click that arrives too soon after the previous one, so
        // rapid taps do not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing the references lets the views be released once the activity no longer needs
        // them.
        target.titleTv = null;
        target.includeLl = null;
        target.closeIv = null;
    }
}
