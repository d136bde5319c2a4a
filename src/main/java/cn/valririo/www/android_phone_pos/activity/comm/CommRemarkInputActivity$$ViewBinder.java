/*
 * Connects CommRemarkInputActivity's view fields to views in its layout and routes taps on the
 * commit view to the activity's onClick; unbind clears those fields again.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CommRemarkInputActivity$$ViewBinder<T extends CommRemarkInputActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the field when the id is missing from the
        // layout, so every id here must exist.
        target.remarkEt = finder.castView((View) finder.findRequiredView(source, R.id.remark_et, "field 'remarkEt'"), R.id.remark_et, "field 'remarkEt'");
        View view = finder.findRequiredView(source, R.id.commit_tv, "field 'commitTv' and method 'onClick'");
        target.commitTv = finder.castView(view, R.id.commit_tv, "field 'commitTv'");
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a quick double tap commits once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.noticeTv = finder.castView((View) finder.findRequiredView(source, R.id.notice_tv, "field 'noticeTv'"), R.id.notice_tv, "field 'noticeTv'");
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    }

    /**
     * Nulls every bound field so the activity stops referring to its views.
     */
    @Override
    public void unbind(T target) {
        target.remarkEt = null;
        target.commitTv = null;
        target.noticeTv = null;
        target.titleTv = null;
    }
}
