/*
 * Fills the five text fields of a table list row's view holder from the row layout by resource id,
 * with a cast to each field's type. The holder's constructor runs bind on an inflated row. Every
 * lookup is required, so the row layout must contain each id. unbind clears the same five fields.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HangTableSearchActivity$TableAdapter$ViewHolder$$ViewBinder<T extends HangTableSearchActivity.TableAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.tableTv = finder.castView(finder.findRequiredView(source, R.id.table_tv, "field 'tableTv'"), R.id.table_tv, "field 'tableTv'");
    target.cntTv = finder.castView(finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'"), R.id.cnt_tv, "field 'cntTv'");
    target.info1Tv = finder.castView(finder.findRequiredView(source, R.id.info_1_tv, "field 'info1Tv'"), R.id.info_1_tv, "field 'info1Tv'");
    target.info2Tv = finder.castView(finder.findRequiredView(source, R.id.info_2_tv, "field 'info2Tv'"), R.id.info_2_tv, "field 'info2Tv'");
    target.emptyTv = finder.castView(finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'"), R.id.empty_tv, "field 'emptyTv'");
  }

  @Override public void unbind(T target) {
    target.tableTv = null;
    target.cntTv = null;
    target.info1Tv = null;
    target.info2Tv = null;
    target.emptyTv = null;
  }
}
