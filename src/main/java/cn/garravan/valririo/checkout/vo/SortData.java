/*
 * Stores values under keys and hands them back in the order their keys were first added.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SortData<K, V> {


    private final Map<K, V> datas = new LinkedHashMap<>();

    /**
     * Re-adding a key replaces its value but keeps the key's first position.
     */
    public void addData(K key, V value) {
        datas.put(key, value);
    }

    public V getData(K key) {
        return datas.get(key);
    }

    /**
     * The values in the order they were first added.
     */
    public List<V> getDatas() {
        return new ArrayList<>(datas.values());
    }
}
