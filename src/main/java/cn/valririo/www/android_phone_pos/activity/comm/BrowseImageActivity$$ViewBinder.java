/*
 * Binds BrowseImageActivity's image view for ButterKnife: bind finds it by id, checks its type and
 * stores it in the activity, and unbind clears that reference.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.view.BrowseImageView;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class BrowseImageActivity$$ViewBinder<T extends BrowseImageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = finder.castView(view, R.id.image, "field 'image'");
    }

    @Override
    public void unbind(T target) {
        target.image = null;
    }
}
