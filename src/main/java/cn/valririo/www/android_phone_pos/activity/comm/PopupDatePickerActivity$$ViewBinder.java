/*
 * Fills PopupDatePickerActivity's four view fields by id from the source, and unbind clears them
 * again. findRequiredView fails with the given field description when an id is missing, so the
 * layout must contain all four. Taps on the close button pass through a debouncing listener, which
 * drops rapid repeats, before reaching the activity's onClick.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopupDatePickerActivity$$ViewBinder<T extends PopupDatePickerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.date_picker, "field 'datePicker'");
        target.datePicker = finder.castView(view, R.id.date_picker, "field 'datePicker'");
        view = finder.findRequiredView(source, R.id.time_picker, "field 'timePicker'");
        target.timePicker = finder.castView(view, R.id.time_picker, "field 'timePicker'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every bound field so the views are no longer held by the activity; the click
        // listener stays on the view itself.
        target.titleTv = null;
        target.closeIb = null;
        target.datePicker = null;
        target.timePicker = null;
    }
}
