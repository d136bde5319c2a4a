/*
 * Binds one category row for CategoryNameInputActivity's adapter: bind fills the holder's name
 * text and close icon from the row view and fails if either id is missing, and unbind clears both
 * fields. The adapter sets the close icon's click listener.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CategoryNameInputActivity$CateAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.comm.CategoryNameInputActivity.CateAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.close_iv, "field 'closeIv'");
        target.closeIv = finder.castView(view, R.id.close_iv, "field 'closeIv'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.closeIv = null;
    }
}
