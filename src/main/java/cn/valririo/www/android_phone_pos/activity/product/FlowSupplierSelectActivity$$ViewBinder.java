/*
 * Connects the supplier select screen's layout to its activity. bind finds each view by id in the
 * source, casts it to the field's type and stores it on the target, and unbind sets the same nine
 * fields back to null. The next button is the one view here that also gets a click listener, and
 * that listener forwards to the activity's onClick. The fields are usable only between bind and
 * unbind.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.view.EmptyView;

import deadline.statebutton.StateButton;

import me.grantland.widget.AutofitTextView;

public class FlowSupplierSelectActivity$$ViewBinder<T extends FlowSupplierSelectActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, and castView fails the same way when the view is not of the field's type, so a
        // renamed id or changed widget shows up at bind time rather than as a later null.
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.supplierRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.supplier_recycler_view, "field 'supplierRecyclerView'"), R.id.supplier_recycler_view, "field 'supplierRecyclerView'");
        // The next button is kept in a local so that the same instance is both stored as nextBtn
        // and given the click listener.
        View view = (View) finder.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onClick'");
        target.nextBtn = (StateButton) finder.castView(view, R.id.next_btn, "field 'nextBtn'");
        // Rapid repeated taps are collapsed by DebouncingOnClickListener before they reach the
        // activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.supplierContentLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.supplier_content_ll, "field 'supplierContentLl'"), R.id.supplier_content_ll, "field 'supplierContentLl'");
        target.emptyView = (EmptyView) finder.castView((View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'"), R.id.empty_view, "field 'emptyView'");
        target.searchLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'"), R.id.search_ll, "field 'searchLl'");
        target.keywordEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et, "field 'keywordEt'");
    }

    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.supplierRecyclerView = null;
        target.nextBtn = null;
        target.supplierContentLl = null;
        target.emptyView = null;
        target.searchLl = null;
        target.keywordEt = null;
    }
}
