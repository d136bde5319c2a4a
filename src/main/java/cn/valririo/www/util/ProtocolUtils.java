package cn.valririo.www.util;

import android.content.Context;

import cn.valririo.www.setting.LocalStorage;

public class ProtocolUtils {

    /** The text of a protocol file kept in the data folder, or null. */
    public static String readProtocol(Context context, String name) {
        return LocalStorage.readTextFile(LocalStorage.dataDir + name);
    }
}
