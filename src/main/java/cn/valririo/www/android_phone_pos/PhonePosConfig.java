package cn.valririo.www.android_phone_pos;

/**
 * Switches of this phone/pad build.
 */
public class PhonePosConfig {
    /**
     * Whether refunds of card-type payments go through the external payment terminal
     * (ExtPayActivity); off unless the device has one.
     */
    public static boolean extPayEnabled = false;
}
