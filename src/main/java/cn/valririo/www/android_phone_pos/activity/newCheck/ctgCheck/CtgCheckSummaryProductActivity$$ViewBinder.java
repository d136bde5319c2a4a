/*
 * Puts the summary screen's views into its activity's fields. bind looks up each required view id
 * in the given source, casts it to the field's type and stores it on the target. unbind clears the
 * same nine fields so the views can be released. The activity must call bind before it touches any
 * of these fields, and after unbind they are null again.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class CtgCheckSummaryProductActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckSummaryProductActivity> implements ButterKnife.ViewBinder<T> {
    public CtgCheckSummaryProductActivity$$ViewBinder() {
    }

    /**
     * findRequiredView fails with the quoted field description when an id is not in the layout. So
     * every id used here must exist in the inflated summary layout, or bind stops at that line.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.leftIv = (ImageView)((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'"));
        target.titleTv = (AutofitTextView)((AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'"));
        target.rightIv = (ImageView)((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'"));
        target.lv = (ListView)((ListView)finder.castView((View)finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'"));
        target.sort_title_ll = (LinearLayout)((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.sort_title_ll, "field 'sort_title_ll'"), R.id.sort_title_ll, "field 'sort_title_ll'"));
        target.sort_ll = (LinearLayout)((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.sort_ll, "field 'sort_ll'"), R.id.sort_ll, "field 'sort_ll'"));
        target.sort_tv = (TextView)((TextView)finder.castView((View)finder.findRequiredView(source, R.id.sort_tv, "field 'sort_tv'"), R.id.sort_tv, "field 'sort_tv'"));
        target.sort_iv = (AppCompatImageView)((AppCompatImageView)finder.castView((View)finder.findRequiredView(source, R.id.sort_iv, "field 'sort_iv'"), R.id.sort_iv, "field 'sort_iv'"));
        // The divider stays a plain View, so this field needs only the lookup and no cast to a
        // narrower widget type.
        target.sort_title_dv = (View)finder.findRequiredView(source, R.id.sort_title_dv, "field 'sort_title_dv'");
    }

    /**
     * Nulls each field that bind sets, in the same order. A field added to bind needs a matching
     * line here, or its view stays referenced.
     */
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.lv = null;
        target.sort_title_ll = null;
        target.sort_ll = null;
        target.sort_tv = null;
        target.sort_iv = null;
        target.sort_title_dv = null;
    }
}
