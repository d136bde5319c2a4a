/*
 * Binds the one TextView of a label-content grid cell. bind finds content_tv inside the cell's
 * view and stores it on the holder. unbind nulls it again. The holder calls bind from its
 * constructor.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopProductLabelSettingActivity$ContentAdapter$ViewHolder$$ViewBinder<T extends PopProductLabelSettingActivity.ContentAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.contentTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.content_tv, "field 'contentTv'"), R.id.content_tv, "field 'contentTv'");
    }

    @Override
    public void unbind(T target){
        target.contentTv = null;
    }
}
