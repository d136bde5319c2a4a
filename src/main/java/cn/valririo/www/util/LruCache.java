package cn.valririo.www.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most maxSize entries and drops the eldest (by access order when
 * accessOrder is true) beyond that. Safe for several threads.
 */
public class LruCache<K, V> {
    private final Map<K, V> map;

    public LruCache(final int maxSize, boolean accessOrder) {
        map = new LinkedHashMap<K, V>(16, 0.75f, accessOrder) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized int size() {
        return map.size();
    }
}
