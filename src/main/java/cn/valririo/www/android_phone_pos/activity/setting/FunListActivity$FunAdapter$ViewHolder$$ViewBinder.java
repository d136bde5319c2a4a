/*
 * Binds the three widgets of one function list row to a FunAdapter.ViewHolder and clears them in
 * unbind. Every lookup is required, so the row layout must contain all three ids.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class FunListActivity$FunAdapter$ViewHolder$$ViewBinder<T extends FunListActivity.FunAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public FunListActivity$FunAdapter$ViewHolder$$ViewBinder() {
    }

    /**
     * source is the inflated row view given to the holder's constructor; no listeners are attached
     * here.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.nameTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.checkIv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'"), R.id.check_iv, "field 'checkIv'");
        target.rootLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'"), R.id.root_ll, "field 'rootLl'");
    }

    public void unbind(T target) {
        target.nameTv = null;
        target.checkIv = null;
        target.rootLl = null;
    }
}
