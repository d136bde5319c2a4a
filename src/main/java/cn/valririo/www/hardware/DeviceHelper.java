package cn.valririo.www.hardware;

/**
 * Holds the peripherals the main screen works with while it is shown.
 */
public class DeviceHelper {
}
