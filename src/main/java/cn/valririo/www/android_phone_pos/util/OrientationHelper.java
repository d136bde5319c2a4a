/*
 * Opens a scanning screen for an activity and passes the orientation value through to
 * ActivityLauncher. With a printer connected it tries openInnerScanPayOrCamera first. It falls
 * back to openQrCode when that returns false or throws. Without a printer it calls openQrCode
 * whatever the company value is.
 */
package cn.valririo.www.android_phone_pos.util;

import android.app.Activity;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;

public class OrientationHelper {
  public static void applyOrientation(Activity activity, int orientation) {
    if (AppGlobals.isPrinterConnected()) {
      try {
        if (ActivityLauncher.openInnerScanPayOrCamera(activity, orientation)) {
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      ActivityLauncher.openQrCode(activity, orientation);
    } else {
      if (AppConfig.company.equals("chinaums")) {
        ActivityLauncher.openQrCode(activity, orientation);
      } else {
        ActivityLauncher.openQrCode(activity, orientation);
      }
    }
  }

  public static void applyDefaultOrientation(Activity activity) {
    applyOrientation(activity, 0);
  }
}
