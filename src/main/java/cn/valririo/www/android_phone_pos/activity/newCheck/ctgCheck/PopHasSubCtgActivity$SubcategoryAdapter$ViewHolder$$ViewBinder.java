/*
 * Fills a sub-category row holder. bind looks up the name and status text views in the row view
 * passed as source and stores them on the holder, and unbind clears both. The ViewHolder
 * constructor runs bind once for each inflated row, so a row layout missing either id fails at
 * that point.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopHasSubCtgActivity$SubcategoryAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.PopHasSubCtgActivity.SubcategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public PopHasSubCtgActivity$SubcategoryAdapter$ViewHolder$$ViewBinder() {
    }

    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.nameTv = (TextView)((TextView)finder.castView((View)finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'"));
        target.statusTv = (TextView)((TextView)finder.castView((View)finder.findRequiredView(source, R.id.status_tv, "field 'statusTv'"), R.id.status_tv, "field 'statusTv'"));
    }

    public void unbind(T target) {
        target.nameTv = null;
        target.statusTv = null;
    }
}
