/*
 * ButterKnife binder for HysCategoryAdapter.ViewHolder. bind finds each of the four row views by
 * resource id in source and casts it onto the matching holder field, and unbind sets those fields
 * back to null. findRequiredView and castView take a description of the field, which ButterKnife
 * puts in its error when a view is absent or has another type.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class HysCategoryAdapter$ViewHolder$$ViewBinder<T extends HysCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
        target.hasSubCtgIv = (ImageView) finder.castView(view, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = (AutofitTextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
        target.numTv = (TextView) finder.castView(view, R.id.num_tv, "field 'numTv'");
        view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = (RelativeLayout) finder.castView(view, R.id.root_rl, "field 'rootRl'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the holder's references to the row views.
        target.hasSubCtgIv = null;
        target.nameTv = null;
        target.numTv = null;
        target.rootRl = null;
    }
}
