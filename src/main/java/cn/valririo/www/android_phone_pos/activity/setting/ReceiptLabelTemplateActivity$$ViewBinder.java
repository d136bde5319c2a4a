/*
 * Connects the template screen's five view fields to views in its layout by resource id, casting
 * each to its field's type. Unbind sets the same fields back to null. Every lookup is required, so
 * the layout must contain list, tip_tv, left_iv, title_tv and right_iv, or binding fails in
 * onCreate. No click listeners are attached here; the activity sets the list's item listener
 * itself.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class ReceiptLabelTemplateActivity$$ViewBinder<T extends ReceiptLabelTemplateActivity>
            implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T activity, Object obj)
    {
        activity.list = (ListView)finder.castView((View)finder.findRequiredView(obj, R.id.list, "field 'list'"), R.id.list, "field 'list'");
        activity.tipTv = (TextView)finder.castView((View)finder.findRequiredView(obj, R.id.tip_tv, "field 'tipTv'"), R.id.tip_tv, "field 'tipTv'");
        activity.leftIv = (ImageView)finder.castView((View)finder.findRequiredView(obj, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        // title_tv must be the auto-fitting text view type in the layout, or this cast fails.
        activity.titleTv = (AutofitTextView)finder.castView((View)finder.findRequiredView(obj, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        activity.rightIv = (ImageView)finder.castView((View)finder.findRequiredView(obj, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
    }

    @Override
    public void unbind(T activity)
    {
        activity.list = null;
        activity.tipTv = null;
        activity.leftIv = null;
        activity.titleTv = null;
        activity.rightIv = null;
    }

}
