/*
 * Binds the selector popup's view fields to views in its layout, and clears them again on unbind.
 * Bind looks up each required view by resource id and casts it to the field's type. It also hooks
 * the close button to the activity's onClick. Unbind nulls the same six fields, so the activity
 * stops holding these views once it is unbound.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopSingleItemSelectorActivity$$ViewBinder<T extends PopSingleItemSelectorActivity>
            implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object obj)
    {
        target.titleTv = (TextView)finder.castView((View)finder.findRequiredView(obj, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        // The close view is looked up once and used twice: as the closeIb field and as the target
        // of the click listener.
        View closeView = (View)finder.findRequiredView(obj, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = (AppCompatImageView)finder.castView(closeView, R.id.close_ib, "field 'closeIb'");
        // The debouncing listener drops clicks that arrive too close together, so a quick double
        // tap does not run the cancel-and-finish path twice.
        closeView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view)
            {
                target.onClick();
            }

        }
);
        target.keywordEt = (EditText)finder.castView((View)finder.findRequiredView(obj, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et, "field 'keywordEt'");
        target.searchLl = (LinearLayout)finder.castView((View)finder.findRequiredView(obj, R.id.search_ll, "field 'searchLl'"), R.id.search_ll, "field 'searchLl'");
        // dv needs no cast because its field is a plain View.
        target.dv = (View)finder.findRequiredView(obj, R.id.dv, "field 'dv'");
        target.itemLs = (ListView)finder.castView((View)finder.findRequiredView(obj, R.id.item_ls, "field 'itemLs'"), R.id.item_ls, "field 'itemLs'");
    }

    @Override
    public void unbind(T activity)
    {
        activity.titleTv = null;
        activity.closeIb = null;
        activity.keywordEt = null;
        activity.searchLl = null;
        activity.dv = null;
        activity.itemLs = null;
    }

}
