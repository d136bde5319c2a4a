/*
 * Default device profile supplying hardware settings and lifecycle hooks, each fixed in this
 * class. Every hook method has an empty body. Getters return constants, null or false, except for
 * the two lists and the registration URL, which come from fields. A static table lists known USB
 * receipt printers, but no method here reads it.
 */
package cn.valririo.www.hardware.printer;

import android.app.Activity;
import android.content.Context;

import cn.garravan.valririo.sync.entity.Entity;
import cn.valririo.www.hardware.payment_equipment.InnerPayEquipment;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;
import java.util.List;

public class DeviceProfile {
    /**
     * Identity entries passed to the SdkUsbInfo constructor. The leading number pairs repeat
     * across some rows, for example 1155 and 22304 in the first two rows, so those two numbers
     * alone do not single out one model.
     */
    public static final SdkUsbInfo[] printerUsbInfos = new SdkUsbInfo[]{
            new SdkUsbInfo(1155, 22304, "JDD-0602-TL54U", 0, 2, 0, "Spirit", "SPRT Printer"),
            new SdkUsbInfo(1155, 22304, "SP-POS587U", 0, 2, 0, "Spirit", "SPRT Printer"),
            new SdkUsbInfo(1137, 85, "GP-3150TIN", 1, 2, 0, "ZHU HAI SUNCSW Receipt Printer Co.,Ltd.", "Gprinter USB Printer"),
            new SdkUsbInfo(1137, 85, "GP-3120TI", 1, 2, 0, "Zhuhai Howbest Label Printer Co.,Ltd.", "Gprinter USB Printer Printer Co.,Ltd."),
            new SdkUsbInfo(17224, 21892, "HTP58B", 0, 2, 0, null, "HTP58B Printer "),
            new SdkUsbInfo(4070, 33054, "Receipt Printer", 0, 2, 0, "GigaDevice", "GD32 USB Printer in FS Mode"),
            new SdkUsbInfo(4070, 33054, "RP80USE", 0, 2, 0, null, "\u001cNX"),
            new SdkUsbInfo(1137, 80, "Elite", 0, 2, 0, null, null),
            new SdkUsbInfo(26985, 4, "恒讯", 0, 2, 0, null, null),
            new SdkUsbInfo(3034, 33106, "德沃", 0, 2, 0, null, null),
            new SdkUsbInfo(10473, 649, "微领地", 0, 2, 0, null, null),
            new SdkUsbInfo(26728, 512, "恒讯", 0, 2, 0, null, null),
            new SdkUsbInfo(1305, 8211, "升腾", 0, 2, 0, null, null),
            new SdkUsbInfo(1046, 30016, "中科英泰", 0, 2, 0, null, null),
            new SdkUsbInfo(1155, 30016, "中科英泰2", 0, 2, 0, null, null)};

    /**
     * Starts empty; 4 is only the initial capacity. getPayMethods returns this same list, so
     * changes made by callers are seen by everyone.
     */
    protected List<SdkCustomerPayMethod> payMethods = new ArrayList<>(4);
    /**
     * Returned by getUsbInfos as the same list object. Nothing here adds entries to it.
     */
    protected List<SdkUsbInfo> usbInfos = new ArrayList<>();
    protected String registerUrl = "https://register.example/landing/mobile/registered.html";

    /**
     * Returns a new empty array, not printerUsbInfos and not usbInfos.
     */
    public SdkUsbInfo[] getUsbInfoArray() {
        return new SdkUsbInfo[0];
    }

    /**
     * Returns null, so callers receive no payment equipment from this profile.
     */
    public InnerPayEquipment createPayEquipment(Context context) {
        return null;
    }

    public List<SdkCustomerPayMethod> getPayMethods() {
        return payMethods;
    }

    public List<SdkUsbInfo> getUsbInfos() {
        return usbInfos;
    }

    public boolean isSupported() {
        return true;
    }

    public void onInit() {
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    public void onStop() {
    }

    public void onRelease() {
    }

    /**
     * Returns null rather than an empty list.
     */
    public List<Class<? extends Entity>> getEntityClasses() {
        return null;
    }

    public String getDefaultCode() {
        return "0";
    }

    /**
     * getSn and getModelName both return null here.
     */
    public String getSn() {
        return null;
    }

    public void exit() {
    }

    public String getModelName() {
        return null;
    }

    public boolean hasExtraFeature() {
        return false;
    }

    public boolean isDualScreen() {
        return false;
    }

    /**
     * Returns the registerUrl field, which starts as the default registration page.
     */
    public String getRegisterUrl() {
        return registerUrl;
    }
}
