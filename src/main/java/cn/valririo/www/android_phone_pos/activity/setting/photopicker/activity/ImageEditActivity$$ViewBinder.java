/*
 * Wires the views of ImageEditActivity's layout into the activity's fields and detaches them
 * again. bind looks up each required view by id, casts it to the field's type and assigns it, and
 * hooks the confirm button to the activity's onClick. unbind clears the same seven fields, so the
 * activity no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.refactor.library.SmoothCheckBox;

import com.theartofdev.edmodo.cropper.CropImageView;

import me.grantland.widget.AutofitTextView;

public class ImageEditActivity$$ViewBinder<T extends ImageEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent from the inflated layout, and the quoted text
        // names the field in that error.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
        target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = finder.findRequiredView(source, R.id.cropImageView, "field 'cropImageView'");
        target.cropImageView = (CropImageView) finder.castView(view, R.id.cropImageView, "field 'cropImageView'");
        view = finder.findRequiredView(source, R.id.cb_cover, "field 'cbCover'");
        target.cbCover = (SmoothCheckBox) finder.castView(view, R.id.cb_cover, "field 'cbCover'");
        view = finder.findRequiredView(source, R.id.tv_cover, "field 'tvCover'");
        target.tvCover = (TextView) finder.castView(view, R.id.tv_cover, "field 'tvCover'");
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = (Button) finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        // The debouncing listener swallows rapid repeat clicks, so a double tap on the confirm
        // button reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }

        });
    }

    @Override
    public void unbind(T target) {
        // Clears every field set in bind, so after this the activity's view fields are null and
        // must not be touched.
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.cropImageView = null;
        target.cbCover = null;
        target.tvCover = null;
        target.okBtn = null;
    }
}
