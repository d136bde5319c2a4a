/*
 * Binds the eight views of one child row of the handover list into a ChildViewHolder, looking up
 * each id in the row view passed as source and casting it into its field. The holder's constructor
 * calls this through ButterKnife.bind before it collects the four third-pay text views into a
 * list, so those fields must already be set here. unbind nulls all eight.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HandoverActivity$HandoverAdapter$ChildViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.loginout.HandoverActivity.HandoverAdapter.ChildViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Every id is required: a row layout that lacks one makes binding fail with the quoted field
    // description. The cast must also match the field type, such as CircularProgressBar for
    // progress.
    view = (View) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = (View) finder.findRequiredView(source, R.id.data_tv, "field 'dataTv'");
    target.dataTv = finder.castView(view, R.id.data_tv, "field 'dataTv'");
    view = (View) finder.findRequiredView(source, R.id.third_pay_scan_layout, "field 'thirdPayScanLayout'");
    target.thirdPayScanLayout = finder.castView(view, R.id.third_pay_scan_layout, "field 'thirdPayScanLayout'");
    view = (View) finder.findRequiredView(source, R.id.third_pay_tv1, "field 'thirdPayTv1'");
    target.thirdPayTv1 = finder.castView(view, R.id.third_pay_tv1, "field 'thirdPayTv1'");
    view = (View) finder.findRequiredView(source, R.id.third_pay_tv2, "field 'thirdPayTv2'");
    target.thirdPayTv2 = finder.castView(view, R.id.third_pay_tv2, "field 'thirdPayTv2'");
    view = (View) finder.findRequiredView(source, R.id.third_pay_tv3, "field 'thirdPayTv3'");
    target.thirdPayTv3 = finder.castView(view, R.id.third_pay_tv3, "field 'thirdPayTv3'");
    view = (View) finder.findRequiredView(source, R.id.third_pay_tv4, "field 'thirdPayTv4'");
    target.thirdPayTv4 = finder.castView(view, R.id.third_pay_tv4, "field 'thirdPayTv4'");
  }

  @Override
  public void unbind(T target) {
    target.progress = null;
    target.nameTv = null;
    target.dataTv = null;
    target.thirdPayScanLayout = null;
    target.thirdPayTv1 = null;
    target.thirdPayTv2 = null;
    target.thirdPayTv3 = null;
    target.thirdPayTv4 = null;
  }
}
