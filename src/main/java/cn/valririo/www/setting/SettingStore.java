package cn.valririo.www.setting;

import cn.valririo.www.app.AppConfig;

/**
 * Files and settings printers read: the data folder, its text files, and the price label set up.
 */
public class SettingStore extends LocalStorage {

    public static String getDataPath() {
        return dataDir;
    }

    public static String readFile(String path) {
        return readTextFile(path);
    }

    /** The label template price labels are printed with, or null when none is chosen. */
    public static Object getPriceLabelSetting() {
        return AppConfig.priceLabelTemplate;
    }
}
