/*
 * Binds the five text views of one table row to a TableAdapter.ViewHolder by id, failing at bind
 * time if the inflated row layout lacks any of them, and clears them again in unbind. The holder's
 * constructor calls ButterKnife.bind(this, view), so each new holder created in
 * TableAdapter.getView passes through here once.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HangTableActivity$TableAdapter$ViewHolder$$ViewBinder<T extends HangTableActivity.TableAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.table_tv, "field 'tableTv'");
        target.tableTv = finder.castView(view, R.id.table_tv, "field 'tableTv'");
        view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
        target.cntTv = finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
        view = finder.findRequiredView(source, R.id.info_1_tv, "field 'info1Tv'");
        target.info1Tv = finder.castView(view, R.id.info_1_tv, "field 'info1Tv'");
        view = finder.findRequiredView(source, R.id.info_2_tv, "field 'info2Tv'");
        target.info2Tv = finder.castView(view, R.id.info_2_tv, "field 'info2Tv'");
        view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
        target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
    }

    /**
     * boundTable is not touched here; only the view fields set in bind are cleared.
     */
    @Override public void unbind(
            T target
    ) {
        target.tableTv = null;
        target.cntTv = null;
        target.info1Tv = null;
        target.info2Tv = null;
        target.emptyTv = null;
    }
}
