/*
 * Fills a list row holder's three view fields from the row view by resource id, and nulls them on
 * unbind. The holder's constructor runs this bind, so nameTv and checkIv are set before updateItem
 * uses them. Every lookup is required, so a row layout missing any of these ids fails when the
 * holder is built.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopSingleItemSelectorActivity$ValueAdapter$ViewHolder$$ViewBinder<T extends PopSingleItemSelectorActivity.ValueAdapter.ViewHolder>
            implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object obj)
    {
        target.nameTv = (TextView)finder.castView((View)finder.findRequiredView(obj, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.checkIv = (ImageView)finder.castView((View)finder.findRequiredView(obj, R.id.check_iv, "field 'checkIv'"), R.id.check_iv, "field 'checkIv'");
        target.rootLl = (LinearLayout)finder.castView((View)finder.findRequiredView(obj, R.id.root_ll, "field 'rootLl'"), R.id.root_ll, "field 'rootLl'");
    }

    @Override
    public void unbind(T holder)
    {
        holder.nameTv = null;
        holder.checkIv = null;
        holder.rootLl = null;
    }

}
