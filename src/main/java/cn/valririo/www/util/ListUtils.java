package cn.valririo.www.util;

import cn.valririo.www.setting.PreferenceStore;

import java.util.Collection;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * Whether the list differs from the one recorded at the previous call, in this run or an
     * earlier one (compared by the elements' texts); records the list.
     */
    public static synchronized boolean isEntityListChanged(List<?> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (Object item : list) {
                sb.append(item).append(';');
            }
        }
        String digest = String.valueOf(sb.toString().hashCode());
        boolean changed = !digest.equals(PreferenceStore.getString("entityListDigest", null));
        PreferenceStore.putString("entityListDigest", digest);
        return changed;
    }
}
