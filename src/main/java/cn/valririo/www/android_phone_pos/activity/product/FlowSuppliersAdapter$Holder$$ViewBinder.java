/*
 * Binds one supplier row. bind finds the name text and the check image in the row view and stores
 * them on the holder, and unbind clears both; a missing id or a wrong view type fails at bind
 * time.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class FlowSuppliersAdapter$Holder$$ViewBinder<T extends FlowSuppliersAdapter.Holder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.checkIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'"), R.id.check_iv, "field 'checkIv'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.checkIv = null;
    }
}
