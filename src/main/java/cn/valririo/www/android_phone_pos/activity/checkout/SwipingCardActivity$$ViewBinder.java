/*
 * ButterKnife binder for the card screen: it finds the card number field, the camera button and
 * the keyboard container, casts them and assigns them to the activity's fields. It routes camera
 * button clicks to the activity's onClick and clears all three fields on unbind.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class SwipingCardActivity$$ViewBinder<T extends SwipingCardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.editCardNo = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.edit_card_no, "field 'editCardNo'"), R.id.edit_card_no, "field 'editCardNo'"));
        View view = (View)finder.findRequiredView(source, R.id.camera_ib, "field 'cameraIb' and method 'onClick'");
        target.cameraIb = ((ImageButton)finder.castView(view, R.id.camera_ib, "field 'cameraIb'"));
        // The debouncing listener drops rapid repeat clicks before forwarding to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.keyboardFl = ((FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'"));
    }
    
    @Override
    public void unbind(T target) {
        // Clearing the fields releases the view references after unbind.
        target.editCardNo = null;
        target.cameraIb = null;
        target.keyboardFl = null;
    }
}
