/*
 * Fills AreaAdapter.ViewHolder's two text fields from a row view. bind finds name_tv and num_tv in
 * source and casts them, failing if either id is missing. unbind sets both fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class AreaAdapter$ViewHolder$$ViewBinder<T extends AreaAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.nameTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.numTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.num_tv, "field 'numTv'"), R.id.num_tv, "field 'numTv'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.numTv = null;
    }
}
