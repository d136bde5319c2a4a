/*
 * Exits the app by calling ValririoApp.instance.exit() first and then ManagerApp.exitApp().
 */
package cn.valririo.www.android_phone_pos.util;

import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.app.ManagerApp;

public class AppExitHelper {

  public static final void exitApp() {
    ValririoApp.instance.exit();
    ManagerApp.exitApp();
  }
}
