/*
 * Connects the checking fragment's layout to its view fields and sends clicks on two buttons to
 * its click handler, then clears those fields on unbind. bind looks up each view by id in the
 * source and casts it to the field's type, so a layout missing any of these ids fails during
 * binding rather than later. unbind sets the same ten fields back to null so the fragment keeps no
 * views once its view is gone. The continue and next buttons both call onViewClicked, which tells
 * them apart by view id.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeCheck;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CheckingFragment$$ViewBinder<T extends CheckingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, with the quoted description in its message, if the id is not
        // found in source, and castView checks that the view fits the field's declared type.
        view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
        target.infoTv = finder.castView(view, R.id.info_tv, "field 'infoTv'");
        view = finder.findRequiredView(source, R.id.status_tv, "field 'statusTv'");
        target.statusTv = finder.castView(view, R.id.status_tv, "field 'statusTv'");
        view = finder.findRequiredView(source, R.id.continue_check_btn, "field 'continueCheckBtn' and method 'onViewClicked'");
        target.continueCheckBtn = finder.castView(view, R.id.continue_check_btn, "field 'continueCheckBtn'");
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a fast double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.hint_tv, "field 'hintTv'");
        target.hintTv = finder.castView(view, R.id.hint_tv, "field 'hintTv'");
        view = finder.findRequiredView(source, R.id.others_check_tv, "field 'othersCheckTv'");
        target.othersCheckTv = finder.castView(view, R.id.others_check_tv, "field 'othersCheckTv'");
        view = finder.findRequiredView(source, R.id.progress_slv, "field 'progressSlv'");
        target.progressSlv = finder.castView(view, R.id.progress_slv, "field 'progressSlv'");
        view = finder.findRequiredView(source, R.id.check_bottom_dv, "field 'checkBottomDv'");
        // The divider field is a plain View, so the found view is stored without a cast.
        target.checkBottomDv = view;
        view = finder.findRequiredView(source, R.id.check_next_btn, "field 'checkNextBtn' and method 'onViewClicked'");
        target.checkNextBtn = finder.castView(view, R.id.check_next_btn, "field 'checkNextBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.check_bottom_ll, "field 'checkBottomLl'");
        target.checkBottomLl = finder.castView(view, R.id.check_bottom_ll, "field 'checkBottomLl'");
        view = finder.findRequiredView(source, R.id.check_ll, "field 'checkLl'");
        target.checkLl = finder.castView(view, R.id.check_ll, "field 'checkLl'");
    }

    @Override
    public void unbind(T target) {
        // Every field that bind sets is nulled here, but the click listeners stay attached to the
        // views themselves.
        target.infoTv = null;
        target.statusTv = null;
        target.continueCheckBtn = null;
        target.hintTv = null;
        target.othersCheckTv = null;
        target.progressSlv = null;
        target.checkBottomDv = null;
        target.checkNextBtn = null;
        target.checkBottomLl = null;
        target.checkLl = null;
    }
}
