/*
 * Connects HysRecommendActivity's package-visible view fields to the views in its inflated layout,
 * and sends clicks on the close and choose views to its onClick. bind must run after the content
 * view is set, because every lookup is by id within the source. unbind nulls each of the fourteen
 * fields that bind set, so the activity no longer holds the view tree.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Generic over T, so any HysRecommendActivity subtype is bound through the same code and its
 * fields are reached directly.
 */
public class HysRecommendActivity$$ViewBinder<T extends HysRecommendActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused only for the two views that need both a field and a click listener, so
        // the looked-up view can also take setOnClickListener.
        View view;
        // findRequiredView throws with this description when the id is absent, so a layout missing
        // any bound id stops bind at that lookup, and no later field is set.
        view = (View) finder.findRequiredView(source, R.id.close_tv, "field 'close_tv' and method 'onClick'");
        target.close_tv = (TextView) finder.castView(view, R.id.close_tv, "field 'close_tv'");
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a double tap reaches onClick once. onClick tells close and choose apart by
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no listener are looked up and cast in one expression. castView throws if the
        // view at the id is not the field's type.
        target.amountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_total_amount, "field 'amountTv'"), R.id.tv_total_amount, "field 'amountTv'");
        view = (View) finder.findRequiredView(source, R.id.choose_tv, "field 'chooseTv' and method 'onClick'");
        target.chooseTv = (TextView) finder.castView(view, R.id.choose_tv, "field 'chooseTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvDelivery = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_delivery, "field 'tvDelivery'"), R.id.tv_delivery, "field 'tvDelivery'");
        target.llDelivery = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_delivery, "field 'llDelivery'"), R.id.ll_delivery, "field 'llDelivery'");
        target.deliveryTypeCb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_delivery_type, "field 'deliveryTypeCb'"), R.id.cb_delivery_type, "field 'deliveryTypeCb'");
        target.recommendRv = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recommend_rv, "field 'recommendRv'"), R.id.recommend_rv, "field 'recommendRv'");
        target.deliveryLeftTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_delivery_type_left, "field 'deliveryLeftTv'"), R.id.tv_delivery_type_left, "field 'deliveryLeftTv'");
        target.deliveryRightTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_delivery_type_right, "field 'deliveryRightTv'"), R.id.tv_delivery_type_right, "field 'deliveryRightTv'");
        target.recommendTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_recommend, "field 'recommendTv'"), R.id.tv_recommend, "field 'recommendTv'");
        target.takeOutCost = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_takeout_cost, "field 'takeOutCost'"), R.id.tv_takeout_cost, "field 'takeOutCost'");
        target.llRecommend = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_recommend, "field 'llRecommend'"), R.id.ll_recommend, "field 'llRecommend'");
        target.llDinner = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_dinner, "field 'llDinner'"), R.id.ll_dinner, "field 'llDinner'");
        target.deliveryFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.delivery_fl, "field 'deliveryFl'"), R.id.delivery_fl, "field 'deliveryFl'");
    }

    @Override
    public void unbind(T target) {
        // Nulls fields in the same set bind assigned. A field bound later but not cleared here
        // would keep its view alive after unbind.
        target.close_tv = null;
        target.amountTv = null;
        target.chooseTv = null;
        target.tvDelivery = null;
        target.llDelivery = null;
        target.deliveryTypeCb = null;
        target.recommendRv = null;
        target.deliveryLeftTv = null;
        target.deliveryRightTv = null;
        target.recommendTv = null;
        target.takeOutCost = null;
        target.llRecommend = null;
        target.llDinner = null;
        target.deliveryFl = null;
    }
}
