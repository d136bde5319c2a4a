/*
 * Connects a category row's ViewHolder to its three views: bind looks each view up by id under the
 * source view, requires it to exist, and casts it into the matching holder field. unbind clears
 * the same three fields so the holder no longer references those views. ButterKnife.bind in the
 * ViewHolder constructor reaches this class.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class CategoryAdapter$ViewHolder$$ViewBinder<T extends CategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
        target.hasSubCtgIv = finder.castView(view, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
        target.numTv = finder.castView(view, R.id.num_tv, "field 'numTv'");
    }

    @Override
    public void unbind(T target) {
        target.hasSubCtgIv = null;
        target.nameTv = null;
        target.numTv = null;
    }
}
