// Stand-in for the android-serialport-api SerialPortFinder: lists the serial devices of this
// machine (/dev/ttyS*, ttyUSB*, ttyACM*, ttyGS*, ttyAMA*); the property serialport.dir points it
// at another folder.
package android_serialport_api;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SerialPortFinder {
    private static final String[] PREFIXES = {"ttyS", "ttyUSB", "ttyACM", "ttyGS", "ttyAMA"};

    private List<File> findDevices() {
        File dir = new File(System.getProperty("serialport.dir", "/dev"));
        List<File> devices = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                for (String prefix : PREFIXES) {
                    if (f.getName().startsWith(prefix)) {
                        devices.add(f);
                        break;
                    }
                }
            }
        }
        return devices;
    }

    /**
     * Returns bare device names, whereas the library reads the drivers from /proc/tty/drivers and
     * appends each driver's name in parentheses.
     */
    public String[] getAllDevices() {
        List<File> devices = findDevices();
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getName();
        }
        return names;
    }

    public String[] getAllDevicesPath() {
        List<File> devices = findDevices();
        String[] paths = new String[devices.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = devices.get(i).getAbsolutePath();
        }
        return paths;
    }

    public List<String> getAllAvailableDevices() {
        List<String> paths = new ArrayList<>();
        for (File f : findDevices()) {
            if (f.canRead() && f.canWrite()) {
                paths.add(f.getAbsolutePath());
            }
        }
        return paths;
    }
}
