/*
 * Gives typed access to the twenty views of the receipt printer settings screen, each found once
 * by resource ID. Either inflate method builds the view tree from the layout resource and passes
 * its root to bind. bind resolves every required child and hands them all to the private
 * constructor, and it can also be called directly on a tree inflated elsewhere. Once built, the
 * binding holds only final, non-null references. A missing view makes bind throw instead of
 * returning a binding.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * A view binding class for the layout file <code>activity_setting_receipt_printer_v2.xml</code>
 */
@SuppressWarnings("all")
public final class ActivitySettingReceiptPrinterV2Binding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; kept private so it is reached only through the
   * ViewBinding interface.
   */
  private final LinearLayout rootView;

  public final LinearLayout bluetoothPrinterLl;

  public final CheckBox disablePingCb;

  public final LinearLayout disablePingLl;

  /**
   * Declared as AppCompatTextView, so the layout must use that class or a subclass for this ID, or
   * the cast in bind fails.
   */
  public final AppCompatTextView localIpTv;

  public final LinearLayout logoLl;

  public final AppCompatTextView logoStrTv;

  public final LinearLayout netReceiptLl;

  public final LinearLayout netReceiptTitleLl;

  public final LinearLayout pinPrintLl;

  public final LinearLayout printCntLl;

  public final AppCompatTextView printCntTv;

  public final CheckBox printLogoCb;

  public final LinearLayout receiptIpLl;

  public final AppCompatTextView receiptIpTv;

  public final CheckBox receiptPrinterEnableCb;

  public final LinearLayout receiptPrinterEnableLl;

  /**
   * Typed as a plain TextView, unlike the other text fields, so only TextView methods are
   * available on it without a cast.
   */
  public final TextView stateTv;

  public final AppCompatTextView syncCloudSettingBtn;

  public final LinearLayout ticketTemplateLl;

  public final AppCompatTextView ticketTemplateTv;

  /**
   * Only bind calls this, after checking that each argument is non-null. Several parameters share
   * a type, so a reordering at the call in bind would still compile but fill the wrong fields.
   */
  private ActivitySettingReceiptPrinterV2Binding(LinearLayout rootView,
      LinearLayout bluetoothPrinterLl, CheckBox disablePingCb, LinearLayout disablePingLl,
      AppCompatTextView localIpTv, LinearLayout logoLl, AppCompatTextView logoStrTv,
      LinearLayout netReceiptLl, LinearLayout netReceiptTitleLl, LinearLayout pinPrintLl,
      LinearLayout printCntLl, AppCompatTextView printCntTv, CheckBox printLogoCb,
      LinearLayout receiptIpLl, AppCompatTextView receiptIpTv, CheckBox receiptPrinterEnableCb,
      LinearLayout receiptPrinterEnableLl, TextView stateTv, AppCompatTextView syncCloudSettingBtn,
      LinearLayout ticketTemplateLl, AppCompatTextView ticketTemplateTv) {
    this.rootView = rootView;
    this.bluetoothPrinterLl = bluetoothPrinterLl;
    this.disablePingCb = disablePingCb;
    this.disablePingLl = disablePingLl;
    this.localIpTv = localIpTv;
    this.logoLl = logoLl;
    this.logoStrTv = logoStrTv;
    this.netReceiptLl = netReceiptLl;
    this.netReceiptTitleLl = netReceiptTitleLl;
    this.pinPrintLl = pinPrintLl;
    this.printCntLl = printCntLl;
    this.printCntTv = printCntTv;
    this.printLogoCb = printLogoCb;
    this.receiptIpLl = receiptIpLl;
    this.receiptIpTv = receiptIpTv;
    this.receiptPrinterEnableCb = receiptPrinterEnableCb;
    this.receiptPrinterEnableLl = receiptPrinterEnableLl;
    this.stateTv = stateTv;
    this.syncCloudSettingBtn = syncCloudSettingBtn;
    this.ticketTemplateLl = ticketTemplateLl;
    this.ticketTemplateTv = ticketTemplateTv;
  }

  /**
   * Narrows the interface's View return type to LinearLayout, matching the cast made in bind.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container and is attached nowhere;
   * the caller must add it to a hierarchy itself.
   */
  public static ActivitySettingReceiptPrinterV2Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters during inflation. It may be null only when attachToParent is
   * false, since addView is called on it otherwise.
   */
  public static ActivitySettingReceiptPrinterV2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater does not attach. Attaching by addView below means bind
    // receives the layout's own root rather than the parent, which inflate returns when it
    // attaches.
    View root = inflater.inflate(R.layout.activity_setting_receipt_printer_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child by ID in a fixed order and stops at the first one absent. Each cast throws
   * ClassCastException if the layout declares a different view class for that ID.
   */
  public static ActivitySettingReceiptPrinterV2Binding bind(View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Labeled block: any break skips the return and lands on the error path below, avoiding twenty
    // nested ifs.
    missingId: {
      id = R.id.bluetooth_printer_ll;
      LinearLayout bluetoothPrinterLl = (LinearLayout) rootView.findViewById(id);
      if (bluetoothPrinterLl == null) {
        break missingId;
      }

      id = R.id.disable_ping_cb;
      CheckBox disablePingCb = (CheckBox) rootView.findViewById(id);
      if (disablePingCb == null) {
        break missingId;
      }

      id = R.id.disable_ping_ll;
      LinearLayout disablePingLl = (LinearLayout) rootView.findViewById(id);
      if (disablePingLl == null) {
        break missingId;
      }

      id = R.id.local_ip_tv;
      AppCompatTextView localIpTv = (AppCompatTextView) rootView.findViewById(id);
      if (localIpTv == null) {
        break missingId;
      }

      id = R.id.logo_ll;
      LinearLayout logoLl = (LinearLayout) rootView.findViewById(id);
      if (logoLl == null) {
        break missingId;
      }

      id = R.id.logo_str_tv;
      AppCompatTextView logoStrTv = (AppCompatTextView) rootView.findViewById(id);
      if (logoStrTv == null) {
        break missingId;
      }

      id = R.id.net_receipt_ll;
      LinearLayout netReceiptLl = (LinearLayout) rootView.findViewById(id);
      if (netReceiptLl == null) {
        break missingId;
      }

      id = R.id.net_receipt_title_ll;
      LinearLayout netReceiptTitleLl = (LinearLayout) rootView.findViewById(id);
      if (netReceiptTitleLl == null) {
        break missingId;
      }

      id = R.id.pin_print_ll;
      LinearLayout pinPrintLl = (LinearLayout) rootView.findViewById(id);
      if (pinPrintLl == null) {
        break missingId;
      }

      id = R.id.print_cnt_ll;
      LinearLayout printCntLl = (LinearLayout) rootView.findViewById(id);
      if (printCntLl == null) {
        break missingId;
      }

      id = R.id.print_cnt_tv;
      AppCompatTextView printCntTv = (AppCompatTextView) rootView.findViewById(id);
      if (printCntTv == null) {
        break missingId;
      }

      id = R.id.print_logo_cb;
      CheckBox printLogoCb = (CheckBox) rootView.findViewById(id);
      if (printLogoCb == null) {
        break missingId;
      }

      id = R.id.receipt_ip_ll;
      LinearLayout receiptIpLl = (LinearLayout) rootView.findViewById(id);
      if (receiptIpLl == null) {
        break missingId;
      }

      id = R.id.receipt_ip_tv;
      AppCompatTextView receiptIpTv = (AppCompatTextView) rootView.findViewById(id);
      if (receiptIpTv == null) {
        break missingId;
      }

      id = R.id.receipt_printer_enable_cb;
      CheckBox receiptPrinterEnableCb = (CheckBox) rootView.findViewById(id);
      if (receiptPrinterEnableCb == null) {
        break missingId;
      }

      id = R.id.receipt_printer_enable_ll;
      LinearLayout receiptPrinterEnableLl = (LinearLayout) rootView.findViewById(id);
      if (receiptPrinterEnableLl == null) {
        break missingId;
      }

      id = R.id.state_tv;
      TextView stateTv = (TextView) rootView.findViewById(id);
      if (stateTv == null) {
        break missingId;
      }

      id = R.id.sync_cloud_setting_btn;
      AppCompatTextView syncCloudSettingBtn = (AppCompatTextView) rootView.findViewById(id);
      if (syncCloudSettingBtn == null) {
        break missingId;
      }

      id = R.id.ticket_template_ll;
      LinearLayout ticketTemplateLl = (LinearLayout) rootView.findViewById(id);
      if (ticketTemplateLl == null) {
        break missingId;
      }

      id = R.id.ticket_template_tv;
      AppCompatTextView ticketTemplateTv = (AppCompatTextView) rootView.findViewById(id);
      if (ticketTemplateTv == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; the root itself must be a LinearLayout or
      // this cast throws.
      return new ActivitySettingReceiptPrinterV2Binding((LinearLayout) rootView,
          bluetoothPrinterLl, disablePingCb, disablePingLl, localIpTv, logoLl, logoStrTv,
          netReceiptLl, netReceiptTitleLl, pinPrintLl, printCntLl, printCntTv, printLogoCb,
          receiptIpLl, receiptIpTv, receiptPrinterEnableCb, receiptPrinterEnableLl, stateTv,
          syncCloudSettingBtn, ticketTemplateLl, ticketTemplateTv);
    }
    // Turns the numeric ID into its full package:id/name resource name, so a layout lacking
    // state_tv yields a message ending in id/state_tv.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so no caller ever holds a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
