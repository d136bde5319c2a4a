/*
 * Binds StoreSelectorActivity's view fields to their layout ids, attaching one click handler that
 * sends the remark and commit views to onViewClicked. unbind sets all eight fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class StoreSelectorActivity$$ViewBinder<T extends StoreSelectorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb'");
    target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
    view = finder.findRequiredView(source, R.id.store_ls, "field 'storeLs'");
    target.storeLs = finder.castView(view, R.id.store_ls, "field 'storeLs'");
    view = finder.findRequiredView(source, R.id.null_tv, "field 'nullTv'");
    target.nullTv = finder.castView(view, R.id.null_tv, "field 'nullTv'");
    view = finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'");
    target.nullLl = finder.castView(view, R.id.null_ll, "field 'nullLl'");
    view = finder.findRequiredView(source, R.id.tv_add_remark, "field 'tvAddRemark' and method 'onViewClicked'");
    target.tvAddRemark = finder.castView(view, R.id.tv_add_remark, "field 'tvAddRemark'");
    // A debouncing listener, so several quick taps do not each reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
  }

  @Override
  public void unbind(T target) {
    // Dropping these references keeps the views from being held through the activity fields after
    // unbinding.
    target.titleTv = null;
    target.closeIb = null;
    target.storeLs = null;
    target.nullTv = null;
    target.nullLl = null;
    target.tvAddRemark = null;
    target.tvCommit = null;
    target.keywordEt = null;
  }
}
