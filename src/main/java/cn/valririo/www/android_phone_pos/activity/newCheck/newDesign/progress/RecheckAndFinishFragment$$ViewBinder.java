/*
 * Connects the fragment's view fields to the views of its inflated layout and sends clicks on five
 * views to the fragment's single onViewClicked handler: the recheck, next, direct-commit and
 * zero-commit buttons, and the recheck row. bind looks up each view by resource id in the source
 * through the ButterKnife Finder, casts it to the field's declared type and stores it on the
 * target. unbind nulls those same fields. bind must run after the layout is inflated and before
 * any field is read. After unbind every listed field is null, so work that runs later, such as
 * posted runnables, has to check the fields before using them.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.view.StaticListView;

public class RecheckAndFinishFragment$$ViewBinder<T extends RecheckAndFinishFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, so the layout must contain
    // every id listed here; the quoted text only fills in that error message.
    view = finder.findRequiredView(source, R.id.data_ls, "field 'dataLs'");
    target.dataLs = finder.castView(view, R.id.data_ls, "field 'dataLs'");
    view = finder.findRequiredView(source, R.id.recheck_top_dv, "field 'recheckTopDv'");
    // Divider views are stored as plain View, so no cast is needed.
    target.recheckTopDv = view;
    view = finder.findRequiredView(source, R.id.recheck_btn, "field 'recheckBtn' and method 'onViewClicked'");
    target.recheckBtn = finder.castView(view, R.id.recheck_btn, "field 'recheckBtn'");
    // The debouncing listener drops a click that follows another too closely, so a double tap runs
    // the handler only once. The clicked view is passed on so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recheck_ll, "field 'recheckLl' and method 'onViewClicked'");
    target.recheckLl = finder.castView(view, R.id.recheck_ll, "field 'recheckLl'");
    // The row container shares the same handler; onViewClicked tells it apart from recheckBtn by
    // R.id.recheck_ll.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_bottom_dv, "field 'checkBottomDv'");
    target.checkBottomDv = view;
    view = finder.findRequiredView(source, R.id.next_hint_tv, "field 'nextHintTv'");
    target.nextHintTv = finder.castView(view, R.id.next_hint_tv, "field 'nextHintTv'");
    view = finder.findRequiredView(source, R.id.check_next_btn, "field 'checkNextBtn' and method 'onViewClicked'");
    target.checkNextBtn = finder.castView(view, R.id.check_next_btn, "field 'checkNextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_text_bottom_ll, "field 'checkTextBottomLl'");
    target.checkTextBottomLl = finder.castView(view, R.id.check_text_bottom_ll, "field 'checkTextBottomLl'");
    view = finder.findRequiredView(source, R.id.check_ll, "field 'checkLl'");
    target.checkLl = finder.castView(view, R.id.check_ll, "field 'checkLl'");
    view = finder.findRequiredView(source, R.id.direct_commit_dv, "field 'directCommitDv'");
    target.directCommitDv = view;
    view = finder.findRequiredView(source, R.id.direct_commit_btn, "field 'directCommitBtn' and method 'onViewClicked'");
    target.directCommitBtn = finder.castView(view, R.id.direct_commit_btn, "field 'directCommitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.direct_commit_ll, "field 'directCommitLl'");
    target.directCommitLl = finder.castView(view, R.id.direct_commit_ll, "field 'directCommitLl'");
    view = finder.findRequiredView(source, R.id.direct_commit_hint_tv, "field 'direct_commit_hint_tv'");
    target.direct_commit_hint_tv = finder.castView(view, R.id.direct_commit_hint_tv, "field 'direct_commit_hint_tv'");
    view = finder.findRequiredView(source, R.id.zero_commit_dv, "field 'zeroCommitDv'");
    target.zeroCommitDv = view;
    view = finder.findRequiredView(source, R.id.zero_commit_btn, "field 'zeroCommitBtn' and method 'onViewClicked'");
    target.zeroCommitBtn = finder.castView(view, R.id.zero_commit_btn, "field 'zeroCommitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zero_commit_ll, "field 'zeroCommitLl'");
    target.zeroCommitLl = finder.castView(view, R.id.zero_commit_ll, "field 'zeroCommitLl'");
    view = finder.findRequiredView(source, R.id.zero_commit_hint_tv, "field 'zero_commit_hint_tv'");
    target.zero_commit_hint_tv = finder.castView(view, R.id.zero_commit_hint_tv, "field 'zero_commit_hint_tv'");
    view = finder.findRequiredView(source, R.id.finish_bottom_rl, "field 'finishBottomRl'");
    target.finishBottomRl = finder.castView(view, R.id.finish_bottom_rl, "field 'finishBottomRl'");
    view = finder.findRequiredView(source, R.id.detail_tv, "field 'detailTv'");
    target.detailTv = finder.castView(view, R.id.detail_tv, "field 'detailTv'");
    view = finder.findRequiredView(source, R.id.arrow_iv, "field 'arrowIv'");
    target.arrowIv = finder.castView(view, R.id.arrow_iv, "field 'arrowIv'");
    view = finder.findRequiredView(source, R.id.lack_hint_tv, "field 'lackHintTv'");
    target.lackHintTv = finder.castView(view, R.id.lack_hint_tv, "field 'lackHintTv'");
    view = finder.findRequiredView(source, R.id.lack_status_tv, "field 'lackStatusTv'");
    target.lackStatusTv = finder.castView(view, R.id.lack_status_tv, "field 'lackStatusTv'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the old views, which
    // hold a reference to the target.
    target.dataLs = null;
    target.recheckTopDv = null;
    target.recheckBtn = null;
    target.recheckLl = null;
    target.checkBottomDv = null;
    target.nextHintTv = null;
    target.checkNextBtn = null;
    target.checkTextBottomLl = null;
    target.checkLl = null;
    target.directCommitDv = null;
    target.directCommitBtn = null;
    target.directCommitLl = null;
    target.direct_commit_hint_tv = null;
    target.zeroCommitDv = null;
    target.zeroCommitBtn = null;
    target.zeroCommitLl = null;
    target.zero_commit_hint_tv = null;
    target.finishBottomRl = null;
    target.detailTv = null;
    target.arrowIv = null;
    target.lackHintTv = null;
    target.lackStatusTv = null;
  }
}
