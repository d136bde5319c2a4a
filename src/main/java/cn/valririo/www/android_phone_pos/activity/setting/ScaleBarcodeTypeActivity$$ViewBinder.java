/*
 * Binds the scale barcode type screen's title, list and search checkbox to the activity's fields
 * through ButterKnife, and clears them on unbind. No click listeners are set here; the activity
 * attaches the list's item listener itself.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class ScaleBarcodeTypeActivity$$ViewBinder<T extends ScaleBarcodeTypeActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        // Each lookup must succeed; a missing ID or wrong view type fails with an error naming the
        // quoted field.
        view = (View) finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = (ListView) finder.castView(view, R.id.list, "field 'list'");
        view = (View) finder.findRequiredView(source, R.id.scale_barcode_search_cb, "field 'scaleBarcodeSearchCb'");
        target.scaleBarcodeSearchCb = (CheckBox) finder.castView(view, R.id.scale_barcode_search_cb, "field 'scaleBarcodeSearchCb'");
    }

    @Override
    public void unbind(T target) {
        // Clears the three references set in bind.
        target.titleTv = null;
        target.list = null;
        target.scaleBarcodeSearchCb = null;
    }
}
