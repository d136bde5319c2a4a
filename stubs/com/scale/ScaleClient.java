// Stand-in for the Zhiqi scale SDK client (Bluetooth/serial scale): the scale is a file named after
// the address (device name or Bluetooth MAC) in the folder of the property scale.dir (default
// /dev); its last line "weight,tare" (for example "1.250kg,0.000") is the current reading.
package com.scale;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class ScaleClient {
    private File device;

    /**
     * address is "name:baud" or a MAC; returns 0 when the scale is there.
     */
    public int connect(String address, Context context) {
        String name = address.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}") ? address.replace(":", "")
                : address.split(":")[0];
        File file = new File(System.getProperty("scale.dir", "/dev"), name);
        if (!file.canRead()) {
            return -1;
        }
        device = file;
        return 0;
    }

    /**
     * {flag, weight, tare}: flag 0 ok, -1 port error, -2 read error, -3 bad data.
     */
    public String[] readData() {
        if (device == null) {
            return new String[]{"-1", "", ""};
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(device.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return new String[]{"-2", "", ""};
        }
        for (int i = lines.size() - 1; i >= 0; i--) {
            String line = lines.get(i).trim();
            if (!line.isEmpty()) {
                String[] parts = line.split(",");
                if (!parts[0].replace("kg", "").trim().matches("-?\\d+(\\.\\d+)?")) {
                    return new String[]{"-3", "", ""};
                }
                return new String[]{"0", parts[0].trim(), parts.length > 1 ? parts[1].trim() : "0"};
            }
        }
        return new String[]{"-3", "", ""};
    }
}
