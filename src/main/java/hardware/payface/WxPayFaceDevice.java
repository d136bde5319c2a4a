/*
 * Extends the device profile so that exit, after the parent's own exit steps, also releases the
 * WxPayFace instance.
 */
package hardware.payface;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.DeviceProfile;

import com.tencent.wxpayface.WxPayFace;

public class WxPayFaceDevice extends DeviceProfile {
    @Override
    public void exit() {
        super.exit();
        WxPayFace.getInstance().releaseWxpayface(ManagerApp.getInstance());
    }
}
