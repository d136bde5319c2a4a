/*
 * Connects FlowListActivity to its layout. bind finds each required view by resource id in the
 * source, casts it to its field's type and stores it on the target. It also attaches debounced
 * click listeners that send fun1_btn and fun2_btn taps to onViewClicked and ll_search taps to
 * onClick. unbind sets the same thirteen fields back to null, so bind must run only after the
 * layout has been set.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class FlowListActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.FlowListActivity>
implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed with each lookup names the field and any bound method, so a failed lookup
   * reports which binding could not be made; findRequiredView throws when the id is absent from
   * the source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
    target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
    view = finder.findRequiredView(source, R.id.null_tv, "field 'nullTv'");
    target.nullTv = finder.castView(view, R.id.null_tv, "field 'nullTv'");
    view = finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'");
    target.nullLl = finder.castView(view, R.id.null_ll, "field 'nullLl'");
    view = finder.findRequiredView(source, R.id.discard_amount_tv, "field 'discardAmountTv'");
    target.discardAmountTv = finder.castView(view, R.id.discard_amount_tv, "field 'discardAmountTv'");
    view = finder.findRequiredView(source, R.id.fun1_btn, "field 'fun1Btn' and method 'onViewClicked'");
    target.fun1Btn = finder.castView(view, R.id.fun1_btn, "field 'fun1Btn'");
    // DebouncingOnClickListener ignores a click that follows another one too closely, then
    // forwards the rest as doClick to the activity's handler.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fun2_btn, "field 'fun2Btn' and method 'onViewClicked'");
    target.fun2Btn = finder.castView(view, R.id.fun2_btn, "field 'fun2Btn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onClick'");
    target.llSearch = finder.castView(view, R.id.ll_search, "field 'llSearch'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
    target.discardSubtotalTv = finder.castView(view, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
    view = finder.findRequiredView(source, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
    target.flowNtfMsgTv = finder.castView(view, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
    view = finder.findRequiredView(source, R.id.flow_ntf_ll, "field 'flowNtfLl'");
    target.flowNtfLl = finder.castView(view, R.id.flow_ntf_ll, "field 'flowNtfLl'");
    view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
    // dv is declared as a plain View, so the found view is stored without a cast.
    target.dv = view;
    view = finder.findRequiredView(source, R.id.photo_mdf_ll, "field 'photoMdfLl'");
    target.photoMdfLl = finder.castView(view, R.id.photo_mdf_ll, "field 'photoMdfLl'");
    view = finder.findRequiredView(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
    target.photoMdfHsv = finder.castView(view, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.productLs = null;
    target.nullTv = null;
    target.nullLl = null;
    target.discardAmountTv = null;
    target.fun1Btn = null;
    target.fun2Btn = null;
    target.llSearch = null;
    target.discardSubtotalTv = null;
    target.flowNtfMsgTv = null;
    target.flowNtfLl = null;
    target.dv = null;
    target.photoMdfLl = null;
    target.photoMdfHsv = null;
  }
}
