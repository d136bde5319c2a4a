/*
 * Connects AboutActivity's header, logo, app name, version, contact rows, divider, detail and
 * about areas, red dot and version rows to its fields by resource id. The activity's layout must
 * already be set, because bind searches the source view tree and each view is required. Six rows
 * (website, help, protocol, tel, qq and version) get debounced listeners. Each listener passes the
 * tapped view to the activity's single onClick(View), which then branches on the view's id. unbind
 * clears every bound field, including the plain divider view.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class AboutActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.setting.AboutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The steps run in layout-id order. A missing view or a wrong type stops binding at that field,
   * and the quoted text names the field in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.logo_iv, "field 'logoIv'");
    target.logoIv = finder.castView(view, R.id.logo_iv, "field 'logoIv'");
    view = finder.findRequiredView(source, R.id.app_name_tv, "field 'appNameTv'");
    target.appNameTv = finder.castView(view, R.id.app_name_tv, "field 'appNameTv'");
    view = finder.findRequiredView(source, R.id.version_tv, "field 'versionTv'");
    target.versionTv = finder.castView(view, R.id.version_tv, "field 'versionTv'");
    view = finder.findRequiredView(source, R.id.website_tv, "field 'websiteTv'");
    target.websiteTv = finder.castView(view, R.id.website_tv, "field 'websiteTv'");
    // Every clickable row's description names both the field and the onClick method, since that
    // view gets a listener as well as being stored.
    view = finder.findRequiredView(source, R.id.website_ll, "field 'websiteLl' and method 'onClick'");
    target.websiteLl = finder.castView(view, R.id.website_ll, "field 'websiteLl'");
    // p0 is the tapped row, which onClick uses to tell the six rows apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.help_tv, "field 'helpTv'");
    target.helpTv = finder.castView(view, R.id.help_tv, "field 'helpTv'");
    view = finder.findRequiredView(source, R.id.help_ll, "field 'helpLl' and method 'onClick'");
    target.helpLl = finder.castView(view, R.id.help_ll, "field 'helpLl'");
    // The help row shares the same handler. Only its id separates it from the others inside
    // onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.protocol_tv, "field 'protocolTv'");
    target.protocolTv = finder.castView(view, R.id.protocol_tv, "field 'protocolTv'");
    view = finder.findRequiredView(source, R.id.protocol_ll, "field 'protocolLl' and method 'onClick'");
    target.protocolLl = finder.castView(view, R.id.protocol_ll, "field 'protocolLl'");
    // The protocol row, like the other link rows, is routed to onClick with itself as the
    // argument.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tel_tv, "field 'telTv'");
    target.telTv = finder.castView(view, R.id.tel_tv, "field 'telTv'");
    view = finder.findRequiredView(source, R.id.tel_ll, "field 'telLl' and method 'onClick'");
    target.telLl = finder.castView(view, R.id.tel_ll, "field 'telLl'");
    // The tel row's handler reads the number from the separately bound telTv, so both fields must
    // be bound before a tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.qq_tv, "field 'qqTv'");
    target.qqTv = finder.castView(view, R.id.qq_tv, "field 'qqTv'");
    view = finder.findRequiredView(source, R.id.qq_ll, "field 'qqLl' and method 'onClick'");
    target.qqLl = finder.castView(view, R.id.qq_ll, "field 'qqLl'");
    // The qq row's listener behaves like the others. The row can be hidden later in onCreate, in
    // which case it cannot be tapped.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The divider is stored as a plain View with no cast, because its field is declared as View.
    view = finder.findRequiredView(source, R.id.qq_dv, "field 'qq_dv'");
    // onCreate hides this divider together with the qq row.
    target.qq_dv = view;
    view = finder.findRequiredView(source, R.id.detail_ll, "field 'detailLl'");
    target.detailLl = finder.castView(view, R.id.detail_ll, "field 'detailLl'");
    view = finder.findRequiredView(source, R.id.company_iv, "field 'companyIv'");
    target.companyIv = finder.castView(view, R.id.company_iv, "field 'companyIv'");
    view = finder.findRequiredView(source, R.id.about_ll, "field 'aboutLl'");
    target.aboutLl = finder.castView(view, R.id.about_ll, "field 'aboutLl'");
    view = finder.findRequiredView(source, R.id.reddot_iv, "field 'reddotIv'");
    target.reddotIv = finder.castView(view, R.id.reddot_iv, "field 'reddotIv'");
    view = finder.findRequiredView(source, R.id.version_num_tv, "field 'versionNumTv'");
    target.versionNumTv = finder.castView(view, R.id.version_num_tv, "field 'versionNumTv'");
    // The version row triggers either the update check or the market path in onClick.
    view = finder.findRequiredView(source, R.id.version_ll, "field 'versionLl' and method 'onClick'");
    target.versionLl = finder.castView(view, R.id.version_ll, "field 'versionLl'");
    // Its debounced listener limits repeated version taps, each of which could otherwise start
    // another network check.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * After this runs, the red dot field is null. The version callback in the activity checks for
   * that before using it.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.logoIv = null;
    target.appNameTv = null;
    target.versionTv = null;
    target.websiteTv = null;
    target.websiteLl = null;
    target.helpTv = null;
    target.helpLl = null;
    target.protocolTv = null;
    target.protocolLl = null;
    target.telTv = null;
    target.telLl = null;
    target.qqTv = null;
    target.qqLl = null;
    target.qq_dv = null;
    target.detailLl = null;
    target.companyIv = null;
    target.aboutLl = null;
    target.reddotIv = null;
    target.versionNumTv = null;
    target.versionLl = null;
  }
}
