/*
 * Finds the device's MAC address by walking the network interfaces and formatting the first usable
 * hardware address as colon-separated hex.
 */
package cn.valririo.network.util;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {

    /**
     * MAC address of the first non-loopback interface that has one, as "AA:BB:..", or "" if none.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Loopback and interfaces without a hardware address are skipped. "First" follows
                // the order the platform enumerates interfaces in.
                if (ni.isLoopback() || mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X prints a byte as unsigned two-digit hex, so bytes 0x0A and 0xF3 give
                    // "0A:F3".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // A failure while listing interfaces, including a null enumeration, is only printed,
            // and the method falls through to "".
            e.printStackTrace();
        }
        return "";
    }
}
