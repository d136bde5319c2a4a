/*
 * Binds the billing screen's layout views into the fields of a BillingActivity and routes their
 * clicks back to it. bind looks up each required view in the source by id, casts it to the field's
 * type and stores it on the target. Six of the views (back icon, customer row, warehouse row,
 * outbound row, add-product text and guider row) also get a DebouncingOnClickListener that
 * forwards to target.onViewClicked, which switches on the view id. unbind nulls the same thirteen
 * fields that bind set.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class BillingActivity$$ViewBinder<T extends BillingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from the inflated layout, so the layout must
   * contain every id listed here. The quoted descriptions only feed that error message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener is attached to the view found just
    // before it.
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.<AutofitTextView>castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = finder.<ImageView>castView(view, R.id.left_iv, "field 'leftIv'");
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled, so a double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.customer_tv, "field 'customerTv'");
    target.customerTv = finder.<TextView>castView(view, R.id.customer_tv, "field 'customerTv'");
    view = finder.findRequiredView(source, R.id.customer_ll, "field 'customerLl' and method 'onViewClicked'");
    target.customerLl = finder.<LinearLayout>castView(view, R.id.customer_ll, "field 'customerLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.warehouse_tv, "field 'warehouseTv'");
    target.warehouseTv = finder.<TextView>castView(view, R.id.warehouse_tv, "field 'warehouseTv'");
    view = finder.findRequiredView(source, R.id.warehouse_ll, "field 'warehouseLl' and method 'onViewClicked'");
    target.warehouseLl = finder.<LinearLayout>castView(view, R.id.warehouse_ll, "field 'warehouseLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.outbound_tv, "field 'outboundTv'");
    target.outboundTv = finder.<TextView>castView(view, R.id.outbound_tv, "field 'outboundTv'");
    view = finder.findRequiredView(source, R.id.outbound_ll, "field 'outboundLl' and method 'onViewClicked'");
    target.outboundLl = finder.<LinearLayout>castView(view, R.id.outbound_ll, "field 'outboundLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // productAddTv's lookup is the one that gets the click listener, since this row has no
    // separate container view.
    view = finder.findRequiredView(source, R.id.product_add_tv, "field 'productAddTv' and method 'onViewClicked'");
    target.productAddTv = finder.<TextView>castView(view, R.id.product_add_tv, "field 'productAddTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_num_and_amount, "field 'tvNumAndAmount'");
    target.tvNumAndAmount = finder.<TextView>castView(view, R.id.tv_num_and_amount, "field 'tvNumAndAmount'");
    view = finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onViewClicked'");
    target.guiderLl = finder.<LinearLayout>castView(view, R.id.guider_ll, "field 'guiderLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'");
    target.guiderTv = finder.<TextView>castView(view, R.id.guider_tv, "field 'guiderTv'");
    // outboundLine is a plain View, so it is stored without a cast; the activity only toggles its
    // visibility.
    view = finder.findRequiredView(source, R.id.outbound_line, "field 'outboundLine'");
    target.outboundLine = view;
  }

  @Override
  public void unbind(T target) {
    target.titleTv = null;
    target.leftIv = null;
    target.customerTv = null;
    target.customerLl = null;
    target.warehouseTv = null;
    target.warehouseLl = null;
    target.outboundTv = null;
    target.outboundLl = null;
    target.productAddTv = null;
    target.tvNumAndAmount = null;
    target.guiderLl = null;
    target.guiderTv = null;
    target.outboundLine = null;
  }
}
