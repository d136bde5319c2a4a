/*
 * Wires the views of a TakeOutActivity layout into that activity's fields and routes taps on three
 * header controls to its single onClick method. bind looks up each view by resource id through the
 * finder, casts it to the field's type, and attaches a debouncing listener to the three clickable
 * views; unbind sets the six view fields back to null. bind must run before the activity reads
 * these fields.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class TakeOutActivity$$ViewBinder<T extends TakeOutActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView takes a description that names the field when the id is absent from
        // source; castView takes the same text again for a failed cast.
        target.selectResultLl = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.select_result_ll, "field 'selectResultLl'"), R.id.select_result_ll, "field 'selectResultLl'");
        target.selectResultTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.select_result_tv, "field 'selectResultTv'"), R.id.select_result_tv, "field 'selectResultTv'");
        target.ordersRecyclerView = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.orders_recyclerview, "field 'ordersRecyclerView'"), R.id.orders_recyclerview, "field 'ordersRecyclerView'");
        target.orderNullRl = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.order_null_rl, "field 'orderNullRl'"), R.id.order_null_rl, "field 'orderNullRl'");

        View view;
        // One lookup both fills selectIv and receives the listener, so this view is a field and a
        // click target at once.
        view = finder.findRequiredView(source, R.id.right_tv_select, "field 'selectIv' and method 'onClick'");
        target.selectIv = (ImageView) finder.castView(view, R.id.right_tv_select, "field 'selectIv'");
        // Each tap reaches target.onClick with the tapped view, and the activity switches on that
        // view's id.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.right_iv_scan, "field 'rightIvScan' and method 'onClick'");
        target.rightIvScan = (ImageView) finder.castView(view, R.id.right_iv_scan, "field 'rightIvScan'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });

        // right_tv_setting is looked up only to attach the listener; no field is assigned for it.
        view = finder.findRequiredView(source, R.id.right_tv_setting, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        // Only the fields are cleared; the listeners set in bind stay on their views.
        target.selectResultLl = null;
        target.selectResultTv = null;
        target.ordersRecyclerView = null;
        target.orderNullRl = null;
        target.selectIv = null;
        target.rightIvScan = null;
    }
}
