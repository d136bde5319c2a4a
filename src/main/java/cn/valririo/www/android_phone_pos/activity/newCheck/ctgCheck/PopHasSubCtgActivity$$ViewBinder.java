/*
 * Connects the sub-category popup's layout to its activity. bind stores the title, close button,
 * list and OK button on the target and sends taps on the close and OK buttons to
 * target.onViewClicked. unbind clears the four fields. The target must provide
 * onViewClicked(View), which tells the two buttons apart by view id.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import deadline.statebutton.StateButton;

public class PopHasSubCtgActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.PopHasSubCtgActivity> implements ButterKnife.ViewBinder<T> {
    public PopHasSubCtgActivity$$ViewBinder() {
    }

    /**
     * target is final so that the anonymous click listeners below can call it.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.titleTv = (TextView)((TextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'"));
        View view = (View)finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onViewClicked'");
        target.closeIb = (ImageButton)((ImageButton)finder.castView(view, R.id.close_ib, "field 'closeIb'"));
        // DebouncingOnClickListener ignores a repeat tap that arrives before the first one is
        // handled, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.lv = (ListView)((ListView)finder.castView((View)finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'"));
        view = (View)finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
        target.okBtn = (StateButton)((StateButton)finder.castView(view, R.id.ok_btn, "field 'okBtn'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Only the field references are cleared here; the listeners set in bind stay on the views.
     */
    public void unbind(T target) {
        target.titleTv = null;
        target.closeIb = null;
        target.lv = null;
        target.okBtn = null;
    }
}
