/*
 * Binds the unique-barcode screen's title row, input field, OK button and description to the
 * activity's fields using required lookups. The OK button's clicks go through a debouncing
 * listener to the activity's onClick. unbind clears all six fields.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class UniqueBarCodeActivity$$ViewBinder<T extends UniqueBarCodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.inputEt = finder.castView((View) finder.findRequiredView(source, R.id.input_et, "field 'inputEt'"), R.id.input_et, "field 'inputEt'");
        // The OK button is looked up once and used for both the field and the listener, so its
        // failure message names both.
        View view = (View) finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        // Debouncing drops rapid repeat taps, so a double tap cannot save and finish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.descTv = finder.castView((View) finder.findRequiredView(source, R.id.desc_tv, "field 'descTv'"), R.id.desc_tv, "field 'descTv'");
    }

    @Override
    public void unbind(T target) {
        // After unbind every bound field is null.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.inputEt = null;
        target.okBtn = null;
        target.descTv = null;
    }
}
