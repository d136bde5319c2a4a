/*
 * Binds WareHouseSelectorActivity's five view fields to their layout ids and clears them again in
 * unbind. Unlike the other binder, this one attaches no click listener to close_ib.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class WareHouseSelectorActivity$$ViewBinder<T extends WareHouseSelectorActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each lookup throws with the quoted field description if its id is missing from the
        // layout, so all five ids are required.
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb'");
        target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
        view = finder.findRequiredView(source, R.id.store_ls, "field 'storeLs'");
        target.storeLs = finder.castView(view, R.id.store_ls, "field 'storeLs'");
        view = finder.findRequiredView(source, R.id.null_tv, "field 'nullTv'");
        target.nullTv = finder.castView(view, R.id.null_tv, "field 'nullTv'");
        view = finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'");
        target.nullLl = finder.castView(view, R.id.null_ll, "field 'nullLl'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every field set in bind, so the activity keeps no references to the views after
        // unbinding.
        target.titleTv = null;
        target.closeIb = null;
        target.storeLs = null;
        target.nullTv = null;
        target.nullLl = null;
    }
}
